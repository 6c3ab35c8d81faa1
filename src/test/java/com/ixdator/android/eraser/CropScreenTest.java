/*
 * Tests the crop screen through the whole app from load: the frame starts around the whole photo,
 * drags move it within the photo, done writes the framed pixels to the crop file the eraser reads,
 * large photos are scaled down, and back and help behave as on other screens.
 */
package com.ixdator.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.backgroundcut.editor.studio.R;

import org.junit.Test;

public class CropScreenTest extends AppRun {
    @Test
    public void loadShowsThePhotoFramedWholeAndEnablesTheButtons() throws Exception {
        CropActivity crop = openCrop(photo(200, 150)).get();
        assertEquals(new Rect(0, 0, 200, 150), crop.cropImageView.getCropRect());
        assertTrue(crop.doneButton.isEnabled());
    }

    @Test
    public void theMovedFrameArrivesAtTheEraserWithItsPixels() throws Exception {
        Bitmap photo = photo(200, 150);
        CropActivity crop = openCrop(photo).get();
        CropImageView view = crop.cropImageView;
        // the top-left corner in by (50, 30), then the frame dragged left by 20 and down by 200 (kept inside)
        stroke(view, onView(view, 200, 150, 0, 0), onView(view, 200, 150, 50, 30));
        // The corner drag gives (50, 30, 200, 150); the move of (-20, +200) shifts it left to
        // 30..180 and not down at all, as its bottom already lies on the photo's 150.
        stroke(view, onView(view, 200, 150, 100, 100), onView(view, 200, 150, 80, 300));
        assertEquals(new Rect(30, 30, 180, 150), view.getCropRect());
        crop.doneButton.performClick();
        idle();
        next(crop, EraserActivity.class);
        Bitmap cut = ImageStore.loadBitmap(ImageStore.getCropFile(crop));
        assertEquals(150, cut.getWidth());
        assertEquals(120, cut.getHeight());
        // The photo's colours encode each pixel's place, so matching every seventh pixel against
        // the photo shifted by (30, 30) proves the offset as well as the size.
        for (int y = 0; y < 120; y += 7) {
            for (int x = 0; x < 150; x += 7) {
                assertEquals(photo.getPixel(x + 30, y + 30), cut.getPixel(x, y));
            }
        }
    }

    @Test
    public void aPhotoOverTheCropSizeIsScaledDownToIt() throws Exception {
        CropActivity crop = openCrop(photo(600, 400)).get();
        assertEquals(new Rect(0, 0, 600, 400), crop.cropImageView.getCropRect());
        crop.doneButton.performClick();
        idle();
        Bitmap cut = ImageStore.loadBitmap(ImageStore.getCropFile(crop));
        // 600 x 400 is over the crop size, so the result fits the pixel budget, keeps the 1.5
        // ratio within 0.01 and stays wider than 480.
        assertTrue(cut.getWidth() * cut.getHeight() <= CropActivity.computeCropSize(crop));
        assertEquals(1.5, cut.getWidth() / (double) cut.getHeight(), 0.01);
        assertTrue(cut.getWidth() > 480);
    }

    @Test
    public void backButtonAndKeyCloseWithTheAnimations() throws Exception {
        CropActivity crop = openCrop(photo(20, 20)).get();
        crop.titleBackButton.performClick();
        assertTrue(crop.isFinishing());
        assertEquals(R.anim.close_exit, shadowOf(crop).getPendingTransitionExitAnimationResourceId());
        CropActivity again = openCrop(photo(20, 20)).get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void helpShowsTheCropHelp() throws Exception {
        CropActivity crop = openCrop(photo(20, 20)).get();
        crop.helpButton.performClick();
        assertTrue(MainScreenTest.dialogText().startsWith("Drag the frame"));
    }
}
