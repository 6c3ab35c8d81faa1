/*
 * Runs when load is pressed: the buttons go off first, a background thread compares the free bytes
 * of the files directory with the space an edit needs, and the result picks the next screen.
 */
package com.ixdator.android.eraser;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.StatFs;

/**
 * Checks the free internal storage, then opens the image picker (request code 2) or the
 * low-storage dialog. The buttons stay disabled until then.
 */
final class MainPrepareTask extends AsyncTask<Void, Void, Boolean> {
    private final MainActivity activity;
    private final long requiredBytes;

    /**
     * A crop size of 250000 pixels gives 250000 * 4 * 16 = 16000000 required bytes; exactly that
     * many free bytes counts as enough.
     */
    MainPrepareTask(MainActivity activity) {
        this.activity = activity;
        // The same figure that showLowStorageDialog names.
        this.requiredBytes = CropActivity.computeCropSize(activity) * 4 * 16L;
    }

    /**
     * Turns all five main buttons off or on together; LowStorageOkClickListener turns them back on
     * after the low-storage dialog.
     */
    static void setButtonsEnabled(MainActivity activity, boolean enabled) {
        activity.helpButton.setEnabled(enabled);
        activity.troubleButton.setEnabled(enabled);
        activity.mailButton.setEnabled(enabled);
        activity.shareButton.setEnabled(enabled);
        activity.loadButton.setEnabled(enabled);
    }

    @Override
    protected void onPreExecute() {
        setButtonsEnabled(activity, false);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return new StatFs(activity.getFilesDir().getPath()).getAvailableBytes() >= requiredBytes;
    }

    @Override
    protected void onPostExecute(Boolean enoughStorage) {
        if (enoughStorage) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 2);
        } else {
            MainActivity.showLowStorageDialog(activity);
        }
    }
}
