/*
 * Tests of the extractor tool on an image whose parts are easy to tell apart: a dark disc on a
 * light field. Strokes with the keep marker paint blue into extractorBitmap, the remove marker
 * paints red, and unselect clears the marks. After each stroke, workingBitmap holds the split
 * those marks give. split() turns the result into one string, so a single assertion checks both
 * the field and the disc. Undo and redo of marks are tested both from memory and from files, and
 * so is what leaving the tool does to the marks and to the eraser's own undo list.
 */
package com.ixdator.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExtractorTest extends AppRun {
    /**
     * The disc's exact colour; split compares a pixel to it to tell whether the disc is whole.
     */
    static final int DISC = Color.rgb(30, 30, 60);

    /** A dark disc (radius 40) on a light field, in the extractor with the keep marker. */
    static EraserActivity openDisc() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.rgb(230, 230, 200));
        Paint paint = new Paint();
        paint.setColor(DISC);
        canvas.drawCircle(100, 75, 40, paint);
        EraserActivity eraser = openEraser(image);
        // The tool has to be chosen after the image is open, as a user would do it.
        eraser.extractorButton.performClick();
        return eraser;
    }

    static void markDiscAndField(EraserActivity eraser) {
        // The keep mark crosses the disc's centre and the remove mark runs down the field at x 20,
        // well outside the disc's radius of 40.
        stroke(eraser.imageView, finger(eraser, 90, 75), finger(eraser, 110, 75));
        eraser.extractorRemoveButton.performClick();
        stroke(eraser.imageView, finger(eraser, 20, 20), finger(eraser, 20, 130));
    }

    /** The field's alpha, then whether the disc is whole. */
    static String split(EraserActivity eraser) {
        // (180, 10) lies in the field, and (100, 40) lies 35 pixels above the centre, inside the
        // disc. "255 true" means nothing is removed and "0 true" means the field is gone while the
        // disc stays whole.
        return EraserScreenTest.alphaAt(eraser, 180, 10) + " " + (eraser.workingBitmap.getPixel(100, 40) == DISC);
    }

    @Test
    public void keepAndRemoveMarksSplitTheImage() throws Exception {
        EraserActivity eraser = openDisc();
        stroke(eraser.imageView, finger(eraser, 90, 75), finger(eraser, 110, 75));
        assertEquals(Color.BLUE, eraser.extractorBitmap.getPixel(100, 75));
        // A keep mark alone removes nothing.
        assertEquals("255 true", split(eraser));
        eraser.extractorRemoveButton.performClick();
        stroke(eraser.imageView, finger(eraser, 20, 20), finger(eraser, 20, 130));
        assertEquals(Color.RED, eraser.extractorBitmap.getPixel(20, 75));
        assertEquals("0 true", split(eraser));
        // The list holds the opening state plus one state for each of the two marks.
        assertEquals(3, eraser.extractorUndoList.size());
        eraser.extractorUnselectButton.performClick();
        stroke(eraser.imageView, finger(eraser, 20, 10), finger(eraser, 20, 140));
        // Unselect sets the marks to fully transparent 0, not to another colour, and with no
        // remove mark left the field comes back.
        assertEquals(0, eraser.extractorBitmap.getPixel(20, 75));
        assertEquals("255 true", split(eraser));
    }

    @Test
    public void undoAndRedoRestoreTheMarksAndTheSplit() throws Exception {
        EraserActivity eraser = openDisc();
        markDiscAndField(eraser);
        eraser.extractorUndoButton.performClick();
        idle();
        assertEquals("255 true", split(eraser));
        eraser.extractorRedoButton.performClick();
        idle();
        assertEquals("0 true", split(eraser));
        // An empty cache makes undo and redo read the marks from their files, which idle() lets
        // finish.
        eraser.bitmapCache.evictAll();
        eraser.extractorUndoButton.performClick();
        idle();
        assertEquals(0, eraser.extractorBitmap.getPixel(20, 75));
        assertEquals("255 true", split(eraser));
        eraser.bitmapCache.evictAll();
        eraser.extractorRedoButton.performClick();
        idle();
        assertEquals("0 true", split(eraser));
    }

    @Test
    public void leavingAsksOnlyWithMarksAndKeepsTheSplitAsAnEraserState() throws Exception {
        EraserActivity eraser = openDisc();
        // With no marks yet, leaving asks nothing and switches tools at once.
        eraser.manualButton.performClick();
        assertFalse(eraser.extractorMode);
        eraser.extractorButton.performClick();
        markDiscAndField(eraser);
        eraser.manualButton.performClick();
        // With marks, leaving asks first, and the negative button keeps the extractor and its
        // marks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(eraser.extractorMode && eraser.extractorButton.isSelected());
        eraser.manualButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!eraser.extractorMode && eraser.manualButton.isSelected());
        // Confirming drops the marks and their history back to a single state, but keeps the split
        // image as a new eraser state.
        assertEquals(1, eraser.extractorUndoList.size());
        assertEquals(0, eraser.extractorBitmap.getPixel(20, 75));
        assertEquals("0 true", split(eraser));
        eraser.undoButton.performClick();
        // An eraser undo therefore takes back the whole split at once.
        assertEquals("255 true", split(eraser));
        eraser.redoButton.performClick();
        // the next visit marks the image as it is now
        eraser.extractorButton.performClick();
        stroke(eraser.imageView, finger(eraser, 90, 75), finger(eraser, 110, 75));
        assertEquals("0 true", split(eraser));
    }
}
