package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;

/**
 * Loads the cropped image and makes the bitmaps and canvases that the eraser draws on. A fresh
 * edit records the image as the first eraser state and the empty marks as the first extractor
 * state; a restored edit shows the states at the heads of its undo lists. Then the saved tool is
 * selected and back and done become clickable.
 */
final class InitTask extends AsyncTask<Void, Void, Bitmap> {
    private final EraserActivity activity;

    InitTask(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageStore.loadBitmap(ImageStore.getCropFile(activity));
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        final EraserActivity a = activity;
        final int width = image.getWidth();
        final int height = image.getHeight();
        a.originalBitmap = image;
        a.workingBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        a.eraserCanvas = new Canvas(a.workingBitmap);
        a.overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        a.overlayCanvas = new Canvas(a.overlayBitmap);
        a.extractorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        a.extractorCanvas = new Canvas(a.extractorBitmap);
        a.maxX = width;
        a.maxY = height;
        a.imageView.setOriginalBitmap(a.originalBitmap);
        a.imageView.setImageBitmap(a.workingBitmap, a.extractorBitmap);
        a.imageView.setCursorWidthDip(a.eraserWidthDip);
        if (a.eraserUndoList.isEmpty()) {
            a.saveEraserState();
        } else {
            a.showEraserState();
        }
        a.selectMode(a.selectedEraserButtonId, a.selectedExtractorButtonId);
        if (a.extractorUndoList.isEmpty()) {
            a.saveExtractorState();
        } else {
            a.showExtractorState();
            if (a.extractorMode) {
                a.refreshExtractor();
            }
        }
        a.setEraserUndoRedoEnabled(true);
        a.setExtractorUndoRedoEnabled(true);
        a.titleBackButton.setClickable(true);
        a.doneButton.setClickable(true);
    }
}
