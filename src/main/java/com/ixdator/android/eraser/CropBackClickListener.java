/*
 * Closes the crop screen on click through closeWithAnimation, the same call CropLoadTask makes
 * when the image cannot be decoded.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class CropBackClickListener implements View.OnClickListener {
    private final CropActivity activity;

    CropBackClickListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeWithAnimation();
    }
}
