/*
 * Click listener that forwards a back-button click to the eraser screen's showStopEditingDialog,
 * holding only that activity.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    private final EraserActivity activity;

    BackButtonListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showStopEditingDialog();
    }
}
