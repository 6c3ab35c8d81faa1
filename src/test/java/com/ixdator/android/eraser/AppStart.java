package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;

/**
 * The app's start (README): MainActivity launched as the launcher does, and a picture of its
 * screen in target/main-screen.png.
 */
public class AppStart extends AppRun {
    @Test
    public void start() throws Exception {
        View screen = startMain().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started MainActivity; its screen is in target/main-screen.png");
    }
}
