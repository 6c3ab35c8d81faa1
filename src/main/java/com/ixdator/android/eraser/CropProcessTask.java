/*
 * Runs the crop between onPreExecute, which disables the buttons, and onPostExecute, which opens
 * EraserActivity on success or turns the buttons back on. The frame and image width are read from
 * the view in the constructor, on the calling thread, before any background work starts.
 */
package com.ixdator.android.eraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;

/**
 * Cuts the frame out of the picked image, scales it down to at most maxPixels pixels, writes it
 * where EraserActivity reads it and opens EraserActivity. The image is decoded at most
 * maxDecodePixels large; a cut larger than maxHalvingPixels is first halved in steps, which keeps
 * more detail than one large scaling step.
 */
final class CropProcessTask extends AsyncTask<Void, Void, Boolean> {
    private final CropActivity activity;
    private final int maxHalvingPixels;
    private final int maxPixels;
    private final int maxDecodePixels;
    private final Rect frame;
    private final int imageWidth;

    CropProcessTask(CropActivity activity, int maxHalvingPixels, int maxPixels, int maxDecodePixels) {
        this.activity = activity;
        this.maxHalvingPixels = maxHalvingPixels;
        this.maxPixels = maxPixels;
        this.maxDecodePixels = maxDecodePixels;
        this.frame = activity.cropImageView.getCropRect();
        this.imageWidth = activity.cropImageView.getImageWidth();
    }

    @Override
    protected void onPreExecute() {
        activity.setButtonsEnabled(false);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Bitmap source = CropLoadTask.decode(activity, activity.imageUri, maxDecodePixels, new BitmapFactory.Options());
        if (source == null) {
            return false;
        }
        // The frame is in full-image pixels but the source may be sampled down; e.g. a 4000-wide
        // image decoded at 1000 wide gives a ratio of 0.25.
        final float ratio = source.getWidth() / (float) imageWidth;
        // Edges are clamped so the cut lies inside the source and is at least 1x1, which
        // createBitmap needs.
        final int left = Math.min(source.getWidth() - 1, Math.round(frame.left * ratio));
        final int top = Math.min(source.getHeight() - 1, Math.round(frame.top * ratio));
        final int right = Math.max(left + 1, Math.min(source.getWidth(), Math.round(frame.right * ratio)));
        final int bottom = Math.max(top + 1, Math.min(source.getHeight(), Math.round(frame.bottom * ratio)));
        Bitmap bitmap = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
        // Each pass halves both sides, quartering the pixel count, until it is at most
        // maxHalvingPixels.
        while ((long) bitmap.getWidth() * bitmap.getHeight() > maxHalvingPixels) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        }
        final long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels > maxPixels) {
            // Square root because scaling both sides by factor scales the pixel count by its
            // square; e.g. 4,000,000 pixels down to 1,000,000 gives 0.5.
            final double factor = Math.sqrt(maxPixels / (double) pixels);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * factor)),
                    Math.max(1, (int) (bitmap.getHeight() * factor)), true);
        }
        // False leaves the crop screen open with its buttons enabled again.
        return ImageStore.saveBitmap(bitmap, ImageStore.getCropFile(activity));
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            activity.startActivity(new Intent(activity, EraserActivity.class));
        } else {
            activity.setButtonsEnabled(true);
        }
    }
}
