/*
 * Shows the feather screen's help on click through MainHelpClickListener.showTextDialog, the same
 * dialog the crop screen uses with its own message.
 */
package com.ixdator.android.eraser;

import android.view.View;

import com.backgroundcut.editor.studio.R;

final class FeatherHelpClickListener implements View.OnClickListener {
    private final FeatherActivity activity;

    FeatherHelpClickListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainHelpClickListener.showTextDialog(activity, R.string.help, R.string.feather_help_message);
    }
}
