package com.ixdator.android.eraser;

import android.graphics.Color;
import android.os.AsyncTask;

/**
 * Auto mode: erases the area joined to the seed whose colour lies within autoThreshold of the
 * seed's colour, inside the region of interest (the part of the image on screen). The result is
 * saved as a state, and the fill stays pending so that a new threshold can redo it.
 */
final class FloodFillTask extends AsyncTask<Void, Void, int[]> {
    private final EraserActivity activity;
    private final int roiWidth;
    private final int roiHeight;
    private final int roiLeft;
    private final int roiTop;
    private final int seedX;
    private final int seedY;
    private final double threshold;

    FloodFillTask(EraserActivity activity, int roiWidth, int seedY, int roiTop, int seedX, int roiLeft, int roiHeight) {
        this.activity = activity;
        this.roiWidth = roiWidth;
        this.roiHeight = roiHeight;
        this.roiLeft = roiLeft;
        this.roiTop = roiTop;
        this.seedX = seedX - roiLeft;
        this.seedY = seedY - roiTop;
        this.threshold = activity.autoThreshold;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        final int[] pixels = new int[roiWidth * roiHeight];
        activity.workingBitmap.getPixels(pixels, 0, roiWidth, roiLeft, roiTop, roiWidth, roiHeight);
        final int seed = pixels[seedY * roiWidth + seedX];
        // 1 marks a pixel that the fill may take, 2 one that it may not; the fill sets its area to 0.
        final int[] mask = new int[pixels.length];
        for (int i = 0; i < pixels.length; ++i) {
            final int pixel = pixels[i];
            final boolean near = Color.alpha(pixel) != 0
                    && Math.abs(Color.red(pixel) - Color.red(seed)) <= threshold
                    && Math.abs(Color.green(pixel) - Color.green(seed)) <= threshold
                    && Math.abs(Color.blue(pixel) - Color.blue(seed)) <= threshold;
            mask[i] = near ? 1 : 2;
        }
        activity.nativeFloodFill(mask, roiWidth, roiHeight, seedX, seedY);
        for (int i = 0; i < pixels.length; ++i) {
            if (mask[i] == 0) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        return pixels;
    }

    @Override
    protected void onPostExecute(int[] pixels) {
        activity.workingBitmap.setPixels(pixels, 0, roiWidth, roiLeft, roiTop, roiWidth, roiHeight);
        activity.imageView.invalidate();
        activity.saveEraserState();
        activity.autoPending = true;
    }
}
