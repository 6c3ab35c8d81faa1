/*
 * Tests of the feather screen, which smooths the edge of an image whose background is already
 * erased. openBlock builds a coloured block with a thin spike on a white field, erases the field
 * with the auto tool and presses done, so every test starts with the real hand-over from the
 * eraser. Each smooth button sets smoothValue and recomputes resultBitmap from originalBitmap.
 * Other tests cover state that survives recreation, the backdrop, panning, help, back, and the PNG
 * written by done.
 */
package com.ixdator.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;

import com.backgroundcut.editor.studio.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeatherScreenTest extends AppRun {
    /**
     * A fixed colour, so that a pixel deep inside the block can be checked as untouched by
     * smoothing.
     */
    static final int BLOCK = Color.rgb(40, 90, 160);

    /**
     * From the start: a block (20 to 79) with a one-pixel spike on its top edge (x 50, y 14 to 19)
     * on a white field, the field erased with the auto tool, then done.
     */
    static FeatherActivity openBlock() throws Exception {
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        // The clip is 20 to 80 with the right and bottom edges excluded, so the block covers
        // pixels 20 to 79.
        canvas.clipRect(20, 20, 80, 80);
        canvas.drawColor(BLOCK);
        for (int y = 14; y < 20; ++y) {
            image.setPixel(50, y, BLOCK);
        }
        EraserActivity eraser = openEraser(image);
        eraser.autoButton.performClick();
        // A tap in the white corner removes the whole white field, leaving the block and its spike
        // on transparency.
        AutoToolTest.tap(eraser, 5, 5);
        eraser.doneButton.performClick();
        return next(eraser, FeatherActivity.class).get();
    }

    static int alphaAt(FeatherActivity feather, int x, int y) {
        return Color.alpha(feather.resultBitmap.getPixel(x, y));
    }

    @Test
    public void initShowsTheErasedImageSmoothedOnce() throws Exception {
        FeatherActivity feather = openBlock();
        assertEquals(0, Color.alpha(feather.originalBitmap.getPixel(5, 5)));
        assertEquals(1, feather.smoothValue);
        // Even the starting smoothing of 1 clears the one-pixel spike.
        assertEquals(0, alphaAt(feather, 50, 17));
        assertTrue(feather.findViewById(R.id.featherDoneButton).isClickable());
    }

    @Test
    public void eachSmoothValueDropsTheSpikeMovesTheEdgeAndSoftensIt() throws Exception {
        FeatherActivity feather = openBlock();
        feather.smoothButtons[0].performClick();
        // Button 0 gives no smoothing, so the result equals the input.
        assertTrue(feather.resultBitmap.sameAs(feather.originalBitmap));
        feather.smoothButtons[3].performClick();
        assertTrue(feather.smoothButtons[3].isSelected() && !feather.smoothButtons[1].isSelected());
        assertEquals(0, alphaAt(feather, 50, 17));
        // At value 3 the edge moves in: x 21, one pixel inside the block, is cleared, x 22 is
        // partly clear, and the centre keeps its colour exactly.
        assertEquals(0, alphaAt(feather, 21, 50));
        int edge = alphaAt(feather, 22, 50);
        assertTrue(edge > 0 && edge < 255);
        assertEquals(BLOCK, feather.resultBitmap.getPixel(50, 50));
        feather.findViewById(R.id.featherBackgroundColorButton).performClick();
        Bundle state = new Bundle();
        feather.onSaveInstanceState(state);
        FeatherActivity again = Robolectric.buildActivity(FeatherActivity.class, feather.getIntent()).setup(state).get();
        idle();
        assertEquals(3, again.smoothValue);
        // The feather screen starts dark, so one click saved in the bundle must come back as
        // bright.
        assertTrue(again.isBright);
        assertEquals(0, alphaAt(again, 21, 50));
    }

    @Test
    public void backgroundZoomHelpAndBack() throws Exception {
        FeatherActivity feather = openBlock();
        feather.backgroundColorButton.performClick();
        assertEquals(0xFFE0E0E0, ((BitmapDrawable) feather.frameLayout.getBackground()).getBitmap().getPixel(0, 0));
        float[] from = onView(feather.eraserImageView, 100, 100, 50, 50);
        // The drag moves the view 100 pixels to the right, which brings the image's left edge into
        // view. The visible part then starts at x 0 and ends before x 100, so it is less than the
        // whole width.
        stroke(feather.eraserImageView, from, new float[] {from[0] + 100, from[1]});
        Rect visible = feather.eraserImageView.getVisibleRectOnImage();
        assertEquals(0, visible.left);
        assertTrue(visible.right < 100);
        feather.findViewById(R.id.featherHelpButton).performClick();
        assertTrue(MainScreenTest.dialogText().startsWith("Choose how much to smooth"));
        feather.findViewById(R.id.featherTitleAndBackButton).performClick();
        // Back on this screen leaves at once, without asking.
        assertTrue(feather.isFinishing());
    }

    @Test
    public void doneSavesEachTimeANewTransparentPng() throws Exception {
        FeatherActivity feather = openBlock();
        feather.findViewById(R.id.featherDoneButton).performClick();
        String said = ShadowToast.getTextOfLatestToast();
        // The toast gives the saved path, which starts at its first slash.
        File saved = new File(said.substring(said.indexOf('/')));
        assertEquals(ImageStore.getPictureFolder(feather), saved.getParentFile());
        Bitmap png = ImageStore.loadBitmap(saved);
        assertTrue(png.sameAs(feather.resultBitmap));
        // The field erased on the eraser screen is still transparent in the saved file.
        assertEquals(0, Color.alpha(png.getPixel(5, 5)));
        feather.findViewById(R.id.featherDoneButton).performClick();
        assertNotEquals(said, ShadowToast.getTextOfLatestToast());
        // A second save writes a second file rather than overwriting the first, so the folder ends
        // with two.
        assertEquals(2, saved.getParentFile().list().length);
    }
}
