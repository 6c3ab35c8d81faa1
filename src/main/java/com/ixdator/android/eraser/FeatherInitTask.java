/*
 * Background work fills originalBitmap and resultBitmap on the activity; only when it ends does
 * onPostExecute hand the result to the view and make the buttons clickable, so both are set up
 * only once the bitmaps exist.
 */
package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Button;

/**
 * Loads the erased image, applies the selected smoothing, shows the result and makes back and
 * done clickable.
 */
final class FeatherInitTask extends AsyncTask<Void, Void, Void> {
    private final FeatherActivity activity;
    private final Button backButton;
    private final Button doneButton;

    FeatherInitTask(FeatherActivity activity, Button backButton, Button doneButton) {
        this.activity = activity;
        this.backButton = backButton;
        this.doneButton = doneButton;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Bitmap bitmap = ImageStore.loadBitmap(ImageStore.getEraserFile(activity));
        activity.originalBitmap = bitmap;
        // Empty result of the original's size, set before applySmoothing is called.
        activity.resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        activity.applySmoothing();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Null marks, so no marks layer is drawn over the result.
        activity.eraserImageView.setImageBitmap(activity.resultBitmap, null);
        backButton.setClickable(true);
        doneButton.setClickable(true);
    }
}
