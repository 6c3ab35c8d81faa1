/*
 * Opens the main screen's help as a text dialog; showTextDialog is the shared builder that the
 * eraser help and trouble buttons also call.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.backgroundcut.editor.studio.R;

final class MainHelpClickListener implements View.OnClickListener {
    private final Activity activity;

    MainHelpClickListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * A dialog with a title, a text and OK, as every help button of the app shows it.
     */
    static void showTextDialog(Activity activity, int titleId, int messageId) {
        // The wrapper applies the AppAlertDialog style to the dialog; OK has no listener, so
        // pressing it only closes the dialog.
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppAlertDialog))
                .setTitle(activity.getText(titleId))
                .setMessage(activity.getText(messageId))
                .setPositiveButton(activity.getText(R.string.ok), null)
                .show();
    }

    @Override
    public void onClick(View view) {
        showTextDialog(activity, R.string.help_title, R.string.help_message);
    }
}
