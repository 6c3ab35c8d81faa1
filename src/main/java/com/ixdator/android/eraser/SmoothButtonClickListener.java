package com.ixdator.android.eraser;

import android.view.View;

/**
 * Selects smoothing value i and shows the image smoothed with it.
 */
final class SmoothButtonClickListener implements View.OnClickListener {
    private final FeatherActivity activity;
    private final int value;

    SmoothButtonClickListener(FeatherActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        activity.smoothValue = value;
        activity.updateSmoothSelection();
        // Before the init task has loaded the image, it applies the value itself.
        if (activity.resultBitmap != null) {
            activity.applySmoothing();
            activity.eraserImageView.invalidate();
        }
    }
}
