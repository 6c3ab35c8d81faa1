/*
 * Finishes the feather screen on click, so the eraser screen that started it shows again.
 */
package com.ixdator.android.eraser;

import android.view.View;

/**
 * Returns to the eraser.
 */
final class FeatherBackClickListener implements View.OnClickListener {
    private final FeatherActivity activity;

    FeatherBackClickListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
