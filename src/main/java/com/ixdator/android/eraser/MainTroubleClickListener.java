/*
 * Shows the troubleshooting title and message in the same text dialog that the help buttons use,
 * when the trouble button is clicked.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.view.View;

import com.backgroundcut.editor.studio.R;

final class MainTroubleClickListener implements View.OnClickListener {
    private final Activity activity;

    MainTroubleClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainHelpClickListener.showTextDialog(activity, R.string.trouble_title, R.string.trouble_message);
    }
}
