/*
 * Shows the crop screen's help on click by reusing MainHelpClickListener.showTextDialog with the
 * help title and the crop help message resources.
 */
package com.ixdator.android.eraser;

import android.view.View;

import com.backgroundcut.editor.studio.R;

final class CropHelpClickListener implements View.OnClickListener {
    private final CropActivity activity;

    CropHelpClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainHelpClickListener.showTextDialog(activity, R.string.help, R.string.crop_help_message);
    }
}
