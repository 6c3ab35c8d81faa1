/*
 * Dialog button listener whose click only dismisses the dialog, so the extractor's marks, states
 * and mode stay as they were.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;

/**
 * Stays in the extractor with its marks.
 */
final class ExitExtractorNegativeListener implements DialogInterface.OnClickListener {
    private final EraserActivity activity;

    ExitExtractorNegativeListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
