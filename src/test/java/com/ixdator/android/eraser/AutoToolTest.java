/*
 * Tests the auto tool on a drawn image: a tap erases the joined area within the threshold as one
 * undo state, and moving the threshold redoes the last fill until another tool is chosen.
 */
package com.ixdator.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

public class AutoToolTest extends AppRun {
    /** White, with a red ring (radius 30 to 44) around a white middle, and a grey band 30 darker on the left. */
    static EraserActivity openRing() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(14);
        paint.setColor(Color.RED);
        canvas.drawCircle(100, 75, 37, paint);
        canvas.clipRect(0, 0, 20, 150);
        canvas.drawColor(Color.rgb(225, 225, 225));
        EraserActivity eraser = openEraser(image);
        eraser.autoButton.performClick();
        return eraser;
    }

    static void tap(EraserActivity eraser, double x, double y) {
        stroke(eraser.imageView, finger(eraser, x, y));
    }

    /**
     * Each alpha takes one byte, so 0x00FFFFFF means only the outside is clear and 0x00FFFF00
     * means the outside and the band are.
     */
    static int alphas(EraserActivity eraser) {
        // outside the ring, the middle, the ring, the band
        return EraserScreenTest.alphaAt(eraser, 50, 10) << 24 | EraserScreenTest.alphaAt(eraser, 100, 75) << 16
                | EraserScreenTest.alphaAt(eraser, 100, 38) << 8 | EraserScreenTest.alphaAt(eraser, 10, 10);
    }

    /**
     * A tap at (50, 10) clears everything joined to the white outside, down to the far corner; the
     * ring keeps the middle apart, and the start threshold does not span the band's difference of
     * 30. The first state plus the fill make two undo entries.
     */
    @Test
    public void aTapErasesTheJoinedAreaOfItsColourAsAState() throws Exception {
        EraserActivity eraser = openRing();
        tap(eraser, 50, 10);
        assertEquals(0x00FFFFFF, alphas(eraser));
        assertEquals(0, EraserScreenTest.alphaAt(eraser, 199, 149));
        assertEquals(2, eraser.eraserUndoList.size());
        eraser.undoButton.performClick();
        assertEquals(0xFFFFFFFF, alphas(eraser));
    }

    /**
     * A point left of the image and one on its edge add no state, and a second tap on the already
     * clear outside adds none either.
     */
    @Test
    public void tapsOutsideTheImageOnTheEdgeOrOnClearPixelsDoNothing() throws Exception {
        EraserActivity eraser = openRing();
        tap(eraser, -5, 75);
        tap(eraser, 0, 75);
        assertEquals(1, eraser.eraserUndoList.size());
        tap(eraser, 50, 10);
        tap(eraser, 50, 10);
        assertEquals(2, eraser.eraserUndoList.size());
    }

    /**
     * Threshold 40 spans the band and 10 does not; each change redoes the fill in place, so the
     * count stays 2, and idling 20 ms lets the delayed refill run. After zoom and auto, nothing is
     * pending and 40 changes nothing.
     */
    @Test
    public void aNewThresholdRedoesThePendingFillUntilAnotherButton() throws Exception {
        EraserActivity eraser = openRing();
        tap(eraser, 50, 10);
        eraser.seekBar.setProgress(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(0x00FFFF00, alphas(eraser));
        assertEquals(2, eraser.eraserUndoList.size());
        eraser.seekBar.setProgress(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(0x00FFFFFF, alphas(eraser));
        eraser.zoomButton.performClick();
        eraser.autoButton.performClick();
        eraser.seekBar.setProgress(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(0x00FFFFFF, alphas(eraser));
        assertEquals(2, eraser.eraserUndoList.size());
    }
}
