/*
 * Positive button of the stop-editing dialog: finishes the eraser activity without dismissing the
 * dialog first, unlike the negative button.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;

/**
 * Leaves the eraser.
 */
final class StopEditingPositiveListener implements DialogInterface.OnClickListener {
    private final EraserActivity activity;

    StopEditingPositiveListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
