/*
 * Deletes a dropped state's file off the main thread; discard is also called directly by
 * ExitExtractorTask from its own background work.
 */
package com.ixdator.android.eraser;

import android.os.AsyncTask;

/**
 * Deletes a dropped state's file and cache entry.
 */
final class DiscardEraserStateTask extends AsyncTask<Void, Void, Void> {
    private final EraserActivity activity;
    private final String stateName;

    DiscardEraserStateTask(EraserActivity activity, String stateName) {
        this.activity = activity;
        this.stateName = stateName;
    }

    /**
     * Drops the cache entry first, then the file; the result of delete is ignored, so a missing
     * file changes nothing.
     */
    static void discard(EraserActivity activity, String stateName) {
        activity.bitmapCache.remove(stateName);
        ImageStore.getStateFile(activity, stateName).delete();
    }

    @Override
    protected Void doInBackground(Void... params) {
        discard(activity, stateName);
        return null;
    }
}
