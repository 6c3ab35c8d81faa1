/*
 * Saves on the main thread during the click; if saving fails, nothing opens and the user stays on
 * the eraser.
 */
package com.ixdator.android.eraser;

import android.content.Intent;
import android.view.View;

/**
 * Writes the erased image where FeatherActivity reads it and opens FeatherActivity.
 */
final class DoneButtonListener implements View.OnClickListener {
    private final EraserActivity activity;

    DoneButtonListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // FeatherInitTask later loads this same eraser file.
        if (ImageStore.saveBitmap(activity.workingBitmap, ImageStore.getEraserFile(activity))) {
            activity.startActivity(new Intent(activity, FeatherActivity.class));
        }
    }
}
