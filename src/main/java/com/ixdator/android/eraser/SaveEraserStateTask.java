package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Writes a new eraser state to its state file. A new state drops the redo list, with the files
 * and cache entries of its states. Then undo and redo are usable again.
 */
class SaveEraserStateTask extends AsyncTask<Void, Void, Void> {
    final EraserActivity activity;
    private final Bitmap bitmap;
    private final String stateName;

    SaveEraserStateTask(EraserActivity activity, Bitmap bitmap, String stateName) {
        this(activity, bitmap, stateName, activity.eraserRedoList);
    }

    SaveEraserStateTask(EraserActivity activity, Bitmap bitmap, String stateName, ArrayList redoList) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.stateName = stateName;
        for (Object droppedState : redoList) {
            new DiscardEraserStateTask(activity, (String) droppedState).execute();
        }
        redoList.clear();
    }

    @Override
    protected Void doInBackground(Void... params) {
        ImageStore.saveBitmap(bitmap, ImageStore.getStateFile(activity, stateName));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        enableUndoRedo();
    }

    void enableUndoRedo() {
        activity.setEraserUndoRedoEnabled(true);
    }
}
