package com.ixdator.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Runs the app as Android does: MainActivity from the launcher, then each screen from the intent
 * that the one before started. Background tasks run in order, on the test's thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    @Before
    public void runTasksInOrder() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // the start-up and resume work runs on threads of the app's own
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join(5000);
            }
        }
        return main;
    }

    /** A photo of w x h pixels where each pixel's colour tells its place. */
    static Bitmap photo(int w, int h) {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                photo.setPixel(x, y, Color.rgb(x % 256, y % 256, (x + y) % 256));
            }
        }
        return photo;
    }

    /** From the start: load the photo (written as a PNG file) and show it on the crop screen. */
    static ActivityController<CropActivity> openCrop(Bitmap photo) throws IOException, InterruptedException {
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = startMain();
        ShadowStatFs.registerStats(main.getFilesDir(), 1000000, 1000000, 1000000);
        main.loadButton.performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());
        assertEquals(2, picker.requestCode);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ActivityController<CropActivity> crop = next(main, CropActivity.class);
        crop.windowFocusChanged(true);
        idle();
        return crop;
    }

    /** From the start: the whole photo, framed, on the eraser screen. */
    static EraserActivity openEraser(Bitmap photo) throws IOException, InterruptedException {
        CropActivity crop = openCrop(photo).get();
        crop.doneButton.performClick();
        idle();
        return next(crop, EraserActivity.class).get();
    }

    static void touch(View view, int action, float[] point) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point[0], point[1], 0));
    }

    /** Where pixel (x, y) of a w x h image fitted into the view lies on it. */
    static float[] onView(View view, int w, int h, double x, double y) {
        float scale = Math.min(view.getWidth() / (float) w, view.getHeight() / (float) h);
        return new float[] {(float) ((view.getWidth() - w * scale) / 2 + x * scale),
                (float) ((view.getHeight() - h * scale) / 2 + y * scale)};
    }

    /** Where the finger goes for the eraser's cursor, drawn the offset (90 dip) above it, to be on image pixel (x, y). */
    static float[] finger(EraserActivity eraser, double x, double y) {
        float[] point = onView(eraser.imageView, eraser.workingBitmap.getWidth(), eraser.workingBitmap.getHeight(), x, y);
        point[1] += 90 * eraser.getResources().getDisplayMetrics().density;
        return point;
    }

    /** A one-finger stroke through the given points, each the finger's place on the view. */
    static void stroke(View view, float[]... points) {
        touch(view, MotionEvent.ACTION_DOWN, points[0]);
        for (int i = 1; i < points.length; ++i) {
            touch(view, MotionEvent.ACTION_MOVE, points[i]);
        }
        touch(view, MotionEvent.ACTION_UP, points[points.length - 1]);
        idle();
    }

    /** Starts the screen that from started last, as Android would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }
}
