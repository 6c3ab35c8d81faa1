package com.ixdator.android.eraser;

import android.view.View;
import android.widget.Toast;

import com.backgroundcut.editor.studio.R;

import java.io.File;
import java.io.IOException;

/**
 * Saves the result as a new PNG, transparency included, in the app's folder of the public
 * pictures directory, and tells where.
 */
final class FeatherDoneClickListener implements View.OnClickListener {
    private final FeatherActivity activity;

    FeatherDoneClickListener(FeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final File folder = ImageStore.getPictureFolder(activity);
        folder.mkdirs();
        String message = activity.getString(R.string.save_failed);
        try {
            final File file = File.createTempFile("image_", ".png", folder);
            if (ImageStore.saveBitmap(activity.resultBitmap, file)) {
                message = activity.getString(R.string.saved_message) + " " + file.getPath();
            }
        } catch (IOException e) {
            // the folder can't be written: the message says it wasn't saved
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
