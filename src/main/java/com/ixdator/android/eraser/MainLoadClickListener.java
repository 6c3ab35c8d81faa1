/*
 * Load button: starts the storage check that leads either to the image picker or to the
 * low-storage dialog.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class MainLoadClickListener implements View.OnClickListener {
    private final MainActivity activity;

    MainLoadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.startPrepareTask(activity);
    }
}
