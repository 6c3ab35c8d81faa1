/*
 * Flips the feather screen's isBright flag on each click, then lets updateBackground apply it; the
 * flag is the only state changed.
 */
package com.ixdator.android.eraser;

import android.view.View;

/**
 * Toggles the bright and dark background behind the image.
 */
final class FeatherBackgroundClickListener implements View.OnClickListener {
    private final FeatherActivity activity;

    FeatherBackgroundClickListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isBright = !activity.isBright;
        activity.updateBackground();
    }
}
