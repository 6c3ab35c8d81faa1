/*
 * Hands every touch on the feather screen to the image view's handleTouch, so one finger pans and
 * two fingers zoom, with no cursor shown.
 */
package com.ixdator.android.eraser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Zoom and pan of the result.
 */
final class FeatherTouchListener implements View.OnTouchListener {
    private final FeatherActivity activity;

    FeatherTouchListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return activity.eraserImageView.handleTouch(event);
    }
}
