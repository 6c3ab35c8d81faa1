/*
 * Dialog button listener that holds the clicked tool button and passes its id to selectMode after
 * exitExtractorMode has run.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;
import android.view.View;

/**
 * Leaves the extractor, then selects the tool whose button was clicked.
 */
final class ExitExtractorPositiveListener implements DialogInterface.OnClickListener {
    private final EraserActivity activity;
    private final View view;

    ExitExtractorPositiveListener(EraserActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exit runs before selectMode, so the tool is chosen only after the extractor is left.
        activity.exitExtractorMode();
        activity.selectMode(view.getId(), activity.selectedExtractorButtonId);
    }
}
