package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.backgroundcut.editor.studio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Where the images of an edit live: the cropped image that the eraser reads, the erased image
 * that the feather screen reads and the undo states, all in internal storage; and the folder of
 * the public pictures directory that finished images are saved in.
 */
final class ImageStore {
    static String newStateName() {
        return UUID.randomUUID().toString();
    }

    static File getStateFolder(Context context) {
        return new File(context.getFilesDir(), "states");
    }

    static File getStateFile(Context context, String stateName) {
        return new File(getStateFolder(context), stateName + ".png");
    }

    static File getCropFile(Context context) {
        return new File(context.getFilesDir(), "crop.png");
    }

    static File getEraserFile(Context context) {
        return new File(context.getFilesDir(), "eraser.png");
    }

    static File getPictureFolder(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
    }

    static Bitmap loadBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Writes the bitmap as a PNG, transparency included. False when it could not be written.
     */
    static boolean saveBitmap(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
