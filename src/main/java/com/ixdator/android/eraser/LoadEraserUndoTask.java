package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Undo when the state to show is no longer cached: reads it back from its state file, caches and
 * shows it, and moves the head of the undo list to the front of the redo list.
 */
class LoadEraserUndoTask extends AsyncTask<Void, Void, Bitmap> {
    final EraserActivity activity;
    private final String stateName;
    private final Canvas canvas;
    private final ArrayList fromList;
    private final ArrayList toList;

    LoadEraserUndoTask(EraserActivity activity, String stateName) {
        this(activity, stateName, activity.eraserCanvas, activity.eraserUndoList, activity.eraserRedoList);
    }

    LoadEraserUndoTask(EraserActivity activity, String stateName, Canvas canvas, ArrayList fromList, ArrayList toList) {
        this.activity = activity;
        this.stateName = stateName;
        this.canvas = canvas;
        this.fromList = fromList;
        this.toList = toList;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageStore.loadBitmap(ImageStore.getStateFile(activity, stateName));
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        activity.bitmapCache.put(stateName, bitmap);
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmap, 0, 0, null);
        activity.imageView.invalidate();
        toList.add(0, fromList.remove(0));
        done();
    }

    void done() {
        activity.setEraserUndoRedoEnabled(true);
    }
}
