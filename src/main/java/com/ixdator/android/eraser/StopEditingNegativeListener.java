/*
 * Negative button of the stop-editing dialog: closes the dialog and leaves the activity and its
 * edit untouched.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;

/**
 * Stays with the edit as it is.
 */
final class StopEditingNegativeListener implements DialogInterface.OnClickListener {
    private final EraserActivity activity;

    StopEditingNegativeListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
