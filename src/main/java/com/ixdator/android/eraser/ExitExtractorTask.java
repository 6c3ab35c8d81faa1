package com.ixdator.android.eraser;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Leaving the extractor drops the marks, their states and the image they were made on; the empty
 * marks become the first state of the next visit.
 */
final class ExitExtractorTask extends AsyncTask<Void, Void, Void> {
    private final EraserActivity activity;
    private final ArrayList droppedStates = new ArrayList();

    ExitExtractorTask(EraserActivity activity) {
        this.activity = activity;
        droppedStates.addAll(activity.extractorUndoList);
        droppedStates.addAll(activity.extractorRedoList);
        activity.extractorUndoList.clear();
        activity.extractorRedoList.clear();
        activity.extractorCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        activity.markerBitmap = null;
        activity.saveExtractorState();
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (Object state : droppedStates) {
            DiscardEraserStateTask.discard(activity, (String) state);
        }
        return null;
    }
}
