/*
 * Robolectric tests of the eraser screen that drive it through its buttons and touch strokes on
 * the image view, then read the result from the activity's fields. Touch points come from finger,
 * which turns an image pixel into a place on the view, so each check can name the image pixel it
 * expects to change. Alpha is read from workingBitmap after each step. Undo and redo are checked
 * both from memory and after bitmapCache is emptied; in that second case idle() runs the load
 * before the check. The last test follows the result into the feather screen.
 */
package com.ixdator.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.backgroundcut.editor.studio.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class EraserScreenTest extends AppRun {
    /**
     * Reads only the alpha byte, so a check holds whatever colour an erased or repaired pixel
     * keeps.
     */
    static int alphaAt(EraserActivity eraser, int x, int y) {
        return Color.alpha(eraser.workingBitmap.getPixel(x, y));
    }

    /** A manual stroke along row 75 of the image, from x 40 to x 160. */
    static void eraseRow75(EraserActivity eraser) {
        // Three touch points make a down, a move and an up, so the tool draws one continuous line
        // through the middle of the 200 x 150 test photo.
        stroke(eraser.imageView, finger(eraser, 40, 75), finger(eraser, 100, 75), finger(eraser, 160, 75));
    }

    @Test
    public void initShowsTheImageAsTheFirstStateWithTheManualTool() throws Exception {
        Bitmap photo = photo(200, 150);
        EraserActivity eraser = openEraser(photo);
        assertTrue(eraser.workingBitmap.sameAs(photo));
        // The opened image is already one undo state, so each stroke adds one more and the list
        // starts at 1.
        assertEquals(1, eraser.eraserUndoList.size());
        assertTrue(eraser.manualButton.isSelected());
        assertTrue(eraser.doneButton.isClickable() && eraser.titleBackButton.isClickable());
    }

    @Test
    public void manualErasesUnderTheCursorAsWideAsTheSizeAndRepairBringsItBack() throws Exception {
        Bitmap photo = photo(200, 150);
        EraserActivity eraser = openEraser(photo);
        eraseRow75(eraser);
        // 15 dip on a screen that shows the image 1.41 times as large: 10.6 pixels wide
        assertEquals(0, alphaAt(eraser, 100, 75));
        // Half of the 10.6 pixel width is 5.3, so row 79 (4 below the stroke) is erased while rows
        // 82 and 68 (7 away) keep full alpha.
        assertEquals(0, alphaAt(eraser, 100, 79));
        assertEquals(255, alphaAt(eraser, 100, 82));
        assertEquals(255, alphaAt(eraser, 100, 68));
        // The erase stroke adds its state after the first one.
        assertEquals(2, eraser.eraserUndoList.size());
        eraser.repairButton.performClick();
        // a stroke beside the soft edge at (100, 69) leaves its alpha as it was
        int edge = alphaAt(eraser, 100, 69);
        assertTrue(0 < edge && edge < 255);
        stroke(eraser.imageView, finger(eraser, 100, 55), finger(eraser, 120, 69));
        assertEquals(edge, alphaAt(eraser, 100, 69));
        stroke(eraser.imageView, finger(eraser, 60, 75), finger(eraser, 140, 75));
        // Repair puts back the photo's own pixel, colour included, not just its alpha.
        assertEquals(photo.getPixel(100, 75), eraser.workingBitmap.getPixel(100, 75));
        // x 45 lies 15 pixels left of where the repair stroke starts at 60, beyond its half width
        // of 5.3, so it stays erased.
        assertEquals(0, alphaAt(eraser, 45, 75));
    }

    @Test
    public void twoFingersZoomAndStrokesFollowTheCursor() throws Exception {
        EraserActivity eraser = openEraser(photo(200, 150));
        eraser.zoomButton.performClick();
        float[] middle = onView(eraser.imageView, 200, 150, 100, 75);
        // View pixels per image pixel before the zoom, taken as the view distance between two
        // neighbouring image pixels.
        float scale = onView(eraser.imageView, 200, 150, 101, 75)[0] - middle[0];
        PointerProperties[] ids = {new PointerProperties(), new PointerProperties()};
        ids[1].id = 1;
        PointerCoords[] at = {new PointerCoords(), new PointerCoords()};
        at[0].y = at[1].y = middle[1];
        // the fingers go from 20 to 80 pixels apart around the middle: four times as large
        for (int half : new int[] {10, 40}) {
            at[0].x = middle[0] - half;
            at[1].x = middle[0] + half;
            // The first event puts the second finger (pointer index 1, shifted by 8 into the
            // action) down at 20 pixels apart. The second moves both fingers to 80 apart, so the
            // scale grows by 80 / 20 = 4.
            int action = half == 10 ? MotionEvent.ACTION_POINTER_DOWN | (1 << 8) : MotionEvent.ACTION_MOVE;
            eraser.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        eraser.manualButton.performClick();
        // a finger 40 image pixels right of the middle before the zoom is 10 pixels right of it now
        stroke(eraser.imageView, new float[] {middle[0] + 40 * scale, middle[1] + 90});
        // The touch is 90 view pixels below the middle, yet row 75 is what gets erased, so the
        // tool works above the finger rather than under it.
        assertEquals(0, alphaAt(eraser, 110, 75));
        assertEquals(255, alphaAt(eraser, 100, 75));
    }

    @Test
    public void undoAndRedoStepThroughTheStatesAlsoFromTheirFiles() throws Exception {
        EraserActivity eraser = openEraser(photo(200, 150));
        eraseRow75(eraser);
        eraser.undoButton.performClick();
        assertEquals(255, alphaAt(eraser, 100, 75));
        // Each button shows as its text how many steps it can take.
        assertEquals("1", eraser.redoButton.getText().toString());
        eraser.redoButton.performClick();
        assertEquals(0, alphaAt(eraser, 100, 75));
        assertEquals("1", eraser.undoButton.getText().toString());
        // With the cache empty, the state has to come back from its file. idle() lets that load
        // finish before the alpha is read.
        eraser.bitmapCache.evictAll();
        eraser.undoButton.performClick();
        idle();
        assertEquals(255, alphaAt(eraser, 100, 75));
        eraser.bitmapCache.evictAll();
        eraser.redoButton.performClick();
        idle();
        assertEquals(0, alphaAt(eraser, 100, 75));
        eraser.undoButton.performClick();
        idle();
        // A new stroke after an undo starts a new branch, so every redo state is dropped and the
        // button is disabled.
        stroke(eraser.imageView, finger(eraser, 100, 20));
        assertEquals(0, eraser.eraserRedoList.size());
        assertFalse(eraser.redoButton.isEnabled());
    }

    @Test
    public void statesToolAndBackgroundSurviveRecreation() throws Exception {
        EraserActivity eraser = openEraser(photo(200, 150));
        eraseRow75(eraser);
        eraser.repairButton.performClick();
        eraser.seekBar.setProgress(30);
        eraser.backgroundColorButton.performClick();
        // The new activity gets the same intent and the saved bundle, as the system would give it
        // when the screen is recreated.
        ActivityController<EraserActivity> controller = Robolectric.buildActivity(EraserActivity.class, eraser.getIntent());
        android.os.Bundle state = new android.os.Bundle();
        eraser.onSaveInstanceState(state);
        EraserActivity again = controller.setup(state).get();
        idle();
        // The restored list has to match the old one entry by entry, and the image is reloaded
        // from its last state.
        assertEquals(eraser.eraserUndoList, again.eraserUndoList);
        assertTrue(again.repairButton.isSelected());
        assertEquals(30, again.seekBar.getProgress());
        // The eraser starts bright, so one click before saving must come back as dark.
        assertFalse(again.isBright);
        assertEquals(0, alphaAt(again, 100, 75));
    }

    @Test
    public void backgroundTogglesTheBackdropAndItsIcon() throws Exception {
        EraserActivity eraser = openEraser(photo(20, 20));
        eraser.backgroundColorButton.performClick();
        // The backdrop and the button icon are checked at a pixel of their bitmaps, since both are
        // drawn as bitmaps.
        assertEquals(0xFF303030, ((BitmapDrawable) eraser.frameLayout.getBackground()).getBitmap().getPixel(0, 0));
        assertEquals(0xFF212121, ((BitmapDrawable) eraser.backgroundColorButton.getCompoundDrawables()[1]).getBitmap().getPixel(12, 12));
        eraser.backgroundColorButton.performClick();
        // A second click goes back to the light backdrop.
        assertEquals(0xFFE0E0E0, ((BitmapDrawable) eraser.frameLayout.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void backAsksAndStopLeavesWhileCancelStays() throws Exception {
        EraserActivity eraser = openEraser(photo(20, 20));
        eraser.titleBackButton.performClick();
        // The negative button closes the question and leaves the screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(eraser.isFinishing());
        // The hardware back key asks the same question as the title's back button.
        eraser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving is only seen after idle() has run what the positive button posted.
        idle();
        assertTrue(eraser.isFinishing());
    }

    @Test
    public void helpShowsTheEraserHelp() throws Exception {
        EraserActivity eraser = openEraser(photo(20, 20));
        eraser.findViewById(R.id.eraserHelpButton).performClick();
        assertTrue(MainScreenTest.dialogText().startsWith("Auto: tap a colour"));
    }

    @Test
    public void doneHandsTheErasedImageToTheFeatherScreen() throws Exception {
        EraserActivity eraser = openEraser(photo(200, 150));
        eraseRow75(eraser);
        eraser.doneButton.performClick();
        FeatherActivity feather = next(eraser, FeatherActivity.class).get();
        // The feather screen gets the erased pixels as its original bitmap: row 75 is clear and
        // row 20, away from the stroke, is whole.
        assertEquals(0, Color.alpha(feather.originalBitmap.getPixel(100, 75)));
        assertEquals(255, Color.alpha(feather.originalBitmap.getPixel(100, 20)));
    }
}
