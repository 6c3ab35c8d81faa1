package com.ixdator.android.eraser;

import android.view.View;

/**
 * Toggles the bright and dark background behind the image.
 */
final class BackgroundToggleListener implements View.OnClickListener {
    private final EraserActivity activity;

    BackgroundToggleListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isBright = !activity.isBright;
        activity.applyBackgroundColor();
    }
}
