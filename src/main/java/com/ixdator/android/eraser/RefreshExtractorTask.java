package com.ixdator.android.eraser;

import android.os.AsyncTask;

/**
 * Runs the watershed of the marks off the UI thread, then redraws.
 */
final class RefreshExtractorTask extends AsyncTask<Void, Void, Void> {
    private final EraserActivity activity;

    RefreshExtractorTask(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.runWaterShed();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.imageView.invalidate();
    }
}
