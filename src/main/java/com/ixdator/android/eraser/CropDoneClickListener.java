/*
 * On click, passes the crop screen to the static CropActivity.startCropProcessTask; the listener
 * keeps no state beyond that activity.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class CropDoneClickListener implements View.OnClickListener {
    private final CropActivity activity;

    CropDoneClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CropActivity.startCropProcessTask(activity);
    }
}
