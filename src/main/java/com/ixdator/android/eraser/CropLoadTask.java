package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picked image into the crop view, at most about the display's pixel count, then
 * enables the buttons. An image that cannot be decoded closes the screen.
 */
final class CropLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final CropActivity activity;
    private final int maxPixels;
    private final BitmapFactory.Options bounds = new BitmapFactory.Options();

    CropLoadTask(CropActivity activity) {
        this.activity = activity;
        this.maxPixels = CropActivity.computeCropSize(activity);
    }

    /**
     * Decodes the image at uri, sampled down by the smallest power of two that brings it to at most
     * maxPixels pixels. bounds receives the full size of the image. Null when it can't be read.
     */
    static Bitmap decode(Context context, Uri uri, int maxPixels, BitmapFactory.Options bounds) {
        try {
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            while ((long) (bounds.outWidth / options.inSampleSize) * (bounds.outHeight / options.inSampleSize) > maxPixels) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decode(activity, activity.imageUri, maxPixels, bounds);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            activity.closeWithAnimation();
            return;
        }
        activity.cropImageView.setImageBitmap(bitmap, bounds.outWidth, bounds.outHeight);
        activity.setButtonsEnabled(true);
    }
}
