/*
 * Shows the eraser screen's help, with the help title and the eraser help message, in the app's
 * shared text dialog when clicked.
 */
package com.ixdator.android.eraser;

import android.view.View;

import com.backgroundcut.editor.studio.R;

final class HelpButtonListener implements View.OnClickListener {
    private final EraserActivity activity;

    HelpButtonListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainHelpClickListener.showTextDialog(activity, R.string.help, R.string.eraser_help_message);
    }
}
