/*
 * Runs an image background-eraser screen where the user paints with the tool chosen by a row of
 * buttons, and the strokes are drawn onto canvases held in fields. Auto mode hands a flood fill
 * from the cursor to FloodFillTask. Manual strokes clear pixels, and repair strokes copy pixels
 * back from originalBitmap. Extractor mode paints keep and remove markers, which runWaterShed
 * passes to native code. Undo and redo are lists of state names, newest at index 0, whose bitmaps
 * live in bitmapCache and in files reached through ImageStore, with async tasks doing most saving
 * and loading. onCreate builds views and paints, onResume starts InitTask once, and onTouch routes
 * each gesture by the selected button.
 */
package com.ixdator.android.eraser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.LruCache;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ads.sdk.core.Utils.TSResourceUtil;
import com.ads.sdk.core.Utils.AdSessionHelper;
import com.ads.sdk.core.Views.TSBannerAdViewEx;
import com.backgroundcut.editor.studio.R;

import java.util.ArrayList;

/**
 * Acts as the click and touch listener for its own views, so onClick and onTouch dispatch on view
 * ids. The buttons' selected flags double as the current tool state, which onTouch and
 * onSaveInstanceState read back.
 */
public class EraserActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    static {
        // Runs once when the class is initialised, so the eraser library is linked before
        // nativeFloodFill or nativeWaterShed can be called. If loading fails, it throws and the
        // class cannot be initialised.
        System.loadLibrary("eraser");
    }

    /**
     * Null until selectMode copies workingBitmap into it on entering extractor mode. runWaterShed
     * reads its pixels as the first array for the native call.
     */
    Bitmap markerBitmap = null;
    /**
     * Scratch layer for repair strokes. overlayCanvas composes a white mask and the restored
     * pixels here, and only the dirty rectangle of it is then copied onto eraserCanvas.
     */
    Bitmap overlayBitmap;
    /**
     * The edited image. Eraser undo states are ARGB_8888 copies of it, repair reads its alpha as a
     * mask, runWaterShed writes its result into it, and auto mode skips a seed that lands on one
     * of its transparent pixels.
     */
    Bitmap workingBitmap;
    /**
     * Unedited source pixels. Repair copies from it, and imageView shows it whenever extractor
     * mode is not active.
     */
    Bitmap originalBitmap;
    /**
     * Marker layer for extractor mode. Extractor undo states are copies of it, and runWaterShed
     * reads it as the second array.
     */
    Bitmap extractorBitmap;
    FrameLayout frameLayout;
    Button backgroundColorButton;
    boolean isBright = true;
    EraserImageView imageView;
    LinearLayout extractorPanel;

    Button extractorKeepButton;
    Button extractorRemoveButton;
    Button extractorUnselectButton;
    Button extractorZoomButton;

    Button extractorUndoButton;
    Button extractorRedoButton;
    TextView seekBarTitle;
    SeekBar seekBar;
    TextView seekBarValue;
    Button undoButton;
    Button redoButton;

    Button extractorButton;
    Button autoButton;
    Button manualButton;
    Button repairButton;
    Button zoomButton;

    /**
     * Raw lists of state names as strings, newest first. Index 0 of an undo list is the state on
     * screen, so a single entry leaves nothing to undo. Example: undo [C, B, A] shows C; an undo
     * draws B and leaves undo [B, A] and redo [C].
     */
    ArrayList eraserUndoList;
    ArrayList eraserRedoList;
    ArrayList extractorUndoList;
    ArrayList extractorRedoList;

    /**
     * Restored from the bundle in onCreate. selectedExtractorButtonId is the tool that selectMode
     * reapplies whenever the extractor button is clicked.
     */
    int selectedEraserButtonId;
    int selectedExtractorButtonId;

    /**
     * srcPaint replaces destination pixels, and srcInPaint keeps the source only where the
     * destination already has alpha. overlayPaint draws white repair strokes, extractorPaint draws
     * markers, eraserPaint clears pixels, and colorMatrixPaint turns any visible pixel white.
     */
    Paint srcPaint;
    Paint srcInPaint;
    Paint overlayPaint;
    Paint extractorPaint;
    Paint eraserPaint;
    Paint colorMatrixPaint;
    /**
     * Maps state names to bitmaps. On a miss, each reader loads the state file through ImageStore
     * and puts the bitmap back under the same name.
     */
    LruCache bitmapCache;

    Canvas extractorCanvas;
    Canvas eraserCanvas;
    Canvas overlayCanvas;
    /**
     * Reused image-space bounds of the latest repair segment, so each repair step composes only
     * that area.
     */
    Rect dirtyRect;
    /**
     * Previous cursor point in image coordinates, which is the start of the next stroke segment.
     */
    double lastX;
    double lastY;
    /**
     * Stroke diameter in image pixels, fixed at ACTION_DOWN as twice the cursor radius on the
     * image and kept for the whole stroke.
     */
    double cursorWidth;
    /**
     * eraserWidthDip is shared by the manual, repair and extractor marker sizes and defaults to
     * 15. autoThreshold defaults to 25.
     */
    double eraserWidthDip;
    double autoThreshold;
    /**
     * Right and bottom clamps for the repair rectangle, in image pixels.
     */
    double maxX;
    double maxY;
    long delayMillis = 10;
    /**
     * Set false by any touch on the image and by every click except the auto button.
     */
    boolean autoPending = false;
    /**
     * True from the first extractor click in selectMode until exitExtractorMode. While it is true,
     * setEraserUndoRedoEnabled keeps the eraser undo and redo buttons disabled.
     */
    boolean extractorMode = false;
    /**
     * Holds the result of the last runWaterShed. When it is true on exit, exitExtractorMode saves
     * workingBitmap as a new eraser state.
     */
    boolean waterShedApplied = false;
    /**
     * Bundle keys shared by onSaveInstanceState and the restore paths. Renaming one means a value
     * saved under the old key is not found.
     */
    private final String eraserUndoKey = "KEY_OF_UNDO_ARRAY_LIST_ERASER";
    private final String eraserRedoKey = "KEY_OF_REDO_ARRAY_LIST_ERASER";
    private final String extractorUndoKey = "KEY_OF_UNDO_ARRAY_LIST_EXTRACTOR";
    private final String extractorRedoKey = "KEY_OF_REDO_ARRAY_LIST_EXTRACTOR";
    private final String eraserWidthKey = "KEY_OF_ERASER_WIDTH_DIP";
    private final String autoThresholdKey = "KEY_OF_AUTO_THRESHOLD";
    private final String eraserButtonKey = "KEY_OF_SELECTED_ERASER_BUTTON_ID";
    private final String extractorButtonKey = "KEY_OF_SELECTED_EXTRACTOR_BUTTON_ID";
    /**
     * Lets onResume launch InitTask once per activity instance. It is not put in the bundle, so a
     * recreated activity launches InitTask again.
     */
    private boolean initStarted = false;
    /**
     * Found by resource name in onCreate. onPause, onResume and onDestroy forward to it.
     */
    private TSBannerAdViewEx mAdBannerView;
    /**
     * Selects an extractor tool by button id. It updates the four selected flags, sets the
     * imageView mode (5 keep, 6 remove, 7 unselect, 8 zoom) and configures extractorPaint. Keep
     * paints blue and remove paints red, both with SRC, so a new stroke overwrites earlier
     * markers. Unselect switches to CLEAR, which erases markers whatever the color. Unselect and
     * zoom leave the restore-cursor flag as it was. An id matching none of the four changes
     * nothing.
     */
    private void setExtractorTool(int viewId) {
        if (viewId == extractorKeepButton.getId()) {
            selectedExtractorButtonId = viewId;
            extractorKeepButton.setSelected(true);
            extractorRemoveButton.setSelected(false);
            extractorUnselectButton.setSelected(false);
            extractorZoomButton.setSelected(false);
            imageView.setMode(5);
            extractorPaint.setColor(Color.BLUE);
            extractorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            imageView.setRestoreCursor(true);
            setSeekBarEnabled(true);
        }
        else if (viewId == extractorRemoveButton.getId()) {
            selectedExtractorButtonId = viewId;
            extractorKeepButton.setSelected(false);
            extractorRemoveButton.setSelected(true);
            extractorUnselectButton.setSelected(false);
            extractorZoomButton.setSelected(false);
            imageView.setMode(6);
            extractorPaint.setColor(Color.RED);
            extractorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            imageView.setRestoreCursor(false);
            setSeekBarEnabled(true);
        }
        else if (viewId == extractorUnselectButton.getId()) {
            selectedExtractorButtonId = viewId;
            extractorKeepButton.setSelected(false);
            extractorRemoveButton.setSelected(false);
            extractorUnselectButton.setSelected(true);
            extractorZoomButton.setSelected(false);
            imageView.setMode(7);
            extractorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setSeekBarEnabled(true);
        }
        else if (viewId == extractorZoomButton.getId()) {
            selectedExtractorButtonId = viewId;
            extractorKeepButton.setSelected(false);
            extractorRemoveButton.setSelected(false);
            extractorUnselectButton.setSelected(false);
            extractorZoomButton.setSelected(true);
            imageView.setMode(8);
            setSeekBarEnabled(false);
        }
    }

    /**
     * Enables or disables the size seek bar, its value, and the cursor offset seek bar together
     * with their labels. The zoom tools pass false, and onCreate ends with false until a mode is
     * chosen.
     */
    private void setSeekBarEnabled(Boolean isEnabled) {
        seekBarTitle.setEnabled(isEnabled);
        seekBarValue.setEnabled(isEnabled);
        seekBar.setEnabled(isEnabled);
        offsetTitle.setEnabled(isEnabled);
        offsetSeekBar.setEnabled(isEnabled);
    }

    /**
     * With false, both buttons are disabled unconditionally. With true, each is enabled only when
     * its list allows and extractorMode is off. The undo label is the list size minus one, since
     * index 0 is the current state; the redo label is the full size. Example: undo size 3 and redo
     * size 0 give an undo labelled 2 and a disabled redo with its plain text.
     */
    void setEraserUndoRedoEnabled(boolean isEnabled) {
        if (isEnabled == false) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        }
        else {
            final int uSize = eraserUndoList.size();
            if (1 < uSize && extractorMode == false) {
                undoButton.setEnabled(true);
                undoButton.setText("" + (uSize - 1));
            }
            else {
                undoButton.setEnabled(false);
                undoButton.setText(getText(R.string.undo));
            }
            final int rSize = eraserRedoList.size();
            if (0 < rSize && extractorMode == false) {
                redoButton.setEnabled(true);
                redoButton.setText("" + rSize);
            }
            else {
                redoButton.setEnabled(false);
                redoButton.setText(getText(R.string.redo));
            }
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the panel keeps its space in the layout.
     */
    private void setExtractorPanelVisible(Boolean isVisible) {
        if (isVisible) {
            extractorPanel.setVisibility(View.VISIBLE);
        }
        else {
            extractorPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the same counting and labels as setEraserUndoRedoEnabled, but has no extractorMode
     * condition.
     */
    void setExtractorUndoRedoEnabled(boolean isEnabled) {
        if (isEnabled == false) {
            extractorUndoButton.setEnabled(false);
            extractorRedoButton.setEnabled(false);
        }
        else {
            final int uSize = extractorUndoList.size();
            if (1 < uSize) {
                extractorUndoButton.setEnabled(true);
                extractorUndoButton.setText("" + (uSize - 1));
            }
            else {
                extractorUndoButton.setEnabled(false);
                extractorUndoButton.setText(getText(R.string.undo));
            }
            final int rSize = extractorRedoList.size();
            if (0 < rSize) {
                extractorRedoButton.setEnabled(true);
                extractorRedoButton.setText("" + rSize);
            }
            else {
                extractorRedoButton.setEnabled(false);
                extractorRedoButton.setText(getText(R.string.redo));
            }
        }
    }

    // drops the newest eraser state and shows the one before it
    static void revertLastEraserState(EraserActivity activity) {
        // Needs at least two entries: the current state and the one to fall back to. The dropped
        // name goes to DiscardEraserStateTask, not to the redo list, so this step cannot be
        // redone.
        if (activity.eraserUndoList.size() > 1) {
            final String stateString = (String) activity.eraserUndoList.get(1);
            Bitmap resultBitmap = (Bitmap) activity.bitmapCache.get(stateString);
            if (resultBitmap == null) {
                // On a cache miss, the bitmap is read from its file on the calling thread and
                // cached again.
                resultBitmap = ImageStore.loadBitmap(ImageStore.getStateFile(activity, stateString));
                activity.bitmapCache.put(stateString, resultBitmap);
            }
            // The clear is needed because drawBitmap with a null paint blends over what is there.
            // Without it, areas that are transparent in the restored state would keep the old
            // pixels.
            activity.eraserCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            activity.eraserCanvas.drawBitmap(resultBitmap, 0, 0, null);
            final String removedState = (String) activity.eraserUndoList.remove(0);
            new DiscardEraserStateTask(activity, removedState).execute();
        }
    }

    /**
     * Pushes a snapshot of workingBitmap as the new current state. The copy is cached and its name
     * is put at index 0 at once, and SaveEraserStateTask gets the same bitmap and name to write.
     * The buttons are disabled first, and this method does not enable them again.
     */
    final void saveEraserState() {
        //disable undo and redo until saved
        setEraserUndoRedoEnabled(false);
        //get a bitmap
        final Bitmap resultBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        final String fileName = ImageStore.newStateName();
        eraserUndoList.add(0, fileName);
        bitmapCache.put(fileName, resultBitmap);
        new SaveEraserStateTask(EraserActivity.this, resultBitmap, fileName).execute();
    }

    /**
     * Redraws the current state at index 0 without changing either list, after clearing for the
     * same reason as in revertLastEraserState. onTouch uses it to discard a short stroke when a
     * second finger lands. It does nothing when the list is empty.
     */
    void showEraserState() {
        if (0 < eraserUndoList.size()) {
            final String stateString = (String) eraserUndoList.get(0);
            Bitmap resultBitmap = (Bitmap) bitmapCache.get(stateString);
            //load
            if (resultBitmap == null) {
                resultBitmap = ImageStore.loadBitmap(ImageStore.getStateFile(this, stateString));
                bitmapCache.put(stateString, resultBitmap);
            }
            eraserCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            eraserCanvas.drawBitmap(resultBitmap, 0, 0, null);
            imageView.invalidate();
        }
    }

    /**
     * Works like saveEraserState for the marker layer. Caching before pushing the name makes no
     * difference here, since both steps run on the calling thread before the task starts.
     */
    void saveExtractorState() {
        //disable undo and redo until saved
        setExtractorUndoRedoEnabled(false);
        //get a bitmap
        final Bitmap resultBitmap = extractorBitmap.copy(Bitmap.Config.ARGB_8888, true);
        final String fileName = ImageStore.newStateName();
        bitmapCache.put(fileName, resultBitmap);
        extractorUndoList.add(0, fileName);
        new SaveExtractorStateTask(EraserActivity.this, resultBitmap, fileName).execute();
    }

    /**
     * Marker-layer counterpart of showEraserState: it draws the newest saved markers back through
     * extractorCanvas after a full clear.
     */
    void showExtractorState() {
        if (0 < extractorUndoList.size()) {
            final String stateString = (String) extractorUndoList.get(0);
            Bitmap resultBitmap = (Bitmap) bitmapCache.get(stateString);
            //load
            if (resultBitmap == null) {
                resultBitmap = ImageStore.loadBitmap(ImageStore.getStateFile(this, stateString));
                bitmapCache.put(stateString, resultBitmap);
            }
            extractorCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            extractorCanvas.drawBitmap(resultBitmap, 0, 0, null);
            imageView.invalidate();
        }
    }

    /**
     * Starts a fresh RefreshExtractorTask on each call. It is called after a marker stroke ends
     * and after an extractor undo or redo that found its bitmap in the cache.
     */
    void refreshExtractor() {
        new RefreshExtractorTask(EraserActivity.this).execute();
    }
    /**
     * Sets the frame backdrop and the toggle button's top icon from the same flag, so the two
     * always match. onCreate calls it after isBright is read from the bundle.
     */
    final void applyBackgroundColor() {
        final Resources r = getResources();
        if (isBright) {
            frameLayout.setBackgroundDrawable(r.getDrawable(R.drawable.background_bright));
            backgroundColorButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bright, 0, 0);
        }
        else {
            frameLayout.setBackgroundDrawable(r.getDrawable(R.drawable.background_dark));
            backgroundColorButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dark, 0, 0);
        }
    }

    /**
     * Implemented in the eraser library; it takes a pixel array with its width and height, plus a
     * seed point.
     */
    final native void nativeFloodFill(int pixels[], int width, int height, int seedX, int seedY);

    /**
     * Implemented in the eraser library; it returns a success flag. runWaterShed reads the first
     * array back after the call returns.
     */
    private native boolean nativeWaterShed(int markerPixels[], int imagePixels[], int width, int height);

    /**
     * offsetSeekBar runs from 0 to 90 and starts at 90. Its value is handed to
     * imageView.setCursorOffsetDip, and setSeekBarEnabled toggles it with the size seek bar.
     */
    TextView offsetTitle;
    SeekBar offsetSeekBar;
    /**
     * Both buttons get their listeners in onCreate but start unclickable there.
     */
    Button titleBackButton;
    Button doneButton;
    /**
     * extractorButtonId is used only when entering extractor mode. markerBitmap is copied from
     * workingBitmap when it is null; ExitExtractorTask drops it, so each entry copies the image as
     * it is then. Entering and leaving extractor mode is decided here and in exitExtractorMode.
     */
    final void selectMode(int viewId, int extractorButtonId) {
        if (viewId == extractorButton.getId()) {
            extractorButton.setSelected(true);
            autoButton.setSelected(false);
            manualButton.setSelected(false);
            repairButton.setSelected(false);
            zoomButton.setSelected(false);
            // Setup happens only on the first extractor click. Later clicks re-show the panel and
            // reapply the saved tool, without copying markerBitmap again.
            if (extractorMode == false) {
                extractorMode = true;
                seekBarTitle.setText(getResources().getString(R.string.marker_size));
                // The marker size reuses eraserWidthDip. setProgress clamps the value to the seek
                // bar's range of 0 to 50.
                seekBar.setProgress((int) eraserWidthDip);
                updateSeekBarValue();
                setEraserUndoRedoEnabled(false);// disable eraser undo and redo
                if (markerBitmap == null) {
                    markerBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                // imageView shows this copy instead of originalBitmap until exitExtractorMode puts
                // originalBitmap back.
                imageView.setOriginalBitmap(markerBitmap);
            }
            setExtractorPanelVisible(true);
            setExtractorTool(extractorButtonId);
        } else if (viewId == autoButton.getId()) {
            extractorButton.setSelected(false);
            autoButton.setSelected(true);
            manualButton.setSelected(false);
            repairButton.setSelected(false);
            zoomButton.setSelected(false);
            seekBarTitle.setText(getResources().getString(R.string.auto_threshold));
            // Auto mode uses the seek bar for autoThreshold rather than a size, so switching modes
            // reloads the bar from a different field.
            seekBar.setProgress((int) autoThreshold);
            updateSeekBarValue();
            imageView.setMode(1);
            imageView.setRestoreCursor(false);
            setSeekBarEnabled(true);
            setExtractorPanelVisible(false);
        } else if (viewId == manualButton.getId()) {
            extractorButton.setSelected(false);
            autoButton.setSelected(false);
            manualButton.setSelected(true);
            repairButton.setSelected(false);
            zoomButton.setSelected(false);
            seekBarTitle.setText(getResources().getString(R.string.manual_size));
            seekBar.setProgress((int) eraserWidthDip);
            updateSeekBarValue();
            imageView.setMode(2);
            imageView.setRestoreCursor(false);
            setSeekBarEnabled(true);
            setExtractorPanelVisible(false);
        } else if (viewId == repairButton.getId()) {
            extractorButton.setSelected(false);
            autoButton.setSelected(false);
            manualButton.setSelected(false);
            repairButton.setSelected(true);
            zoomButton.setSelected(false);
            seekBarTitle.setText(getResources().getString(R.string.repair_size));
            seekBar.setProgress((int) eraserWidthDip);
            updateSeekBarValue();
            imageView.setMode(3);
            // Repair and extractor keep are the two tools that turn the restore cursor on.
            imageView.setRestoreCursor(true);
            setSeekBarEnabled(true);
            setExtractorPanelVisible(false);
        } else if (viewId == zoomButton.getId()) {
            extractorButton.setSelected(false);
            autoButton.setSelected(false);
            manualButton.setSelected(false);
            repairButton.setSelected(false);
            zoomButton.setSelected(true);
            // Zoom leaves the seek bar's title and value as they were and only disables it,
            // together with the offset bar.
            imageView.setMode(4);
            setSeekBarEnabled(false);
            setExtractorPanelVisible(false);
        }
        imageView.invalidate();
    }

    /**
     * Pads single-digit values with a leading space, so 5 shows as " 5" and 15 as "15", both two
     * characters long.
     */
    final void updateSeekBarValue() {
        final int value = seekBar.getProgress();
        if (value < 10) {
            seekBarValue.setText(" " + value);
        } else {
            seekBarValue.setText(String.valueOf(value));
        }
    }

    /**
     * The flag is cleared first because setEraserUndoRedoEnabled(true) keeps the buttons off while
     * extractorMode is true. When the watershed changed workingBitmap, that result is saved as a
     * new eraser state before the buttons are re-enabled from the list sizes. imageView then goes
     * back to originalBitmap, and ExitExtractorTask finishes the exit.
     */
    final void exitExtractorMode() {
        extractorMode = false;
        if (waterShedApplied) {
            waterShedApplied = false;
            saveEraserState();
        }
        setEraserUndoRedoEnabled(true);
        imageView.setOriginalBitmap(originalBitmap);
        new ExitExtractorTask(EraserActivity.this).execute();
    }

    /**
     * Both arrays are sized from markerBitmap. extractorBitmap and workingBitmap must be at least
     * as large, or getPixels and setPixels throw. The first array is written into workingBitmap
     * whatever the native result, and that result only decides whether exitExtractorMode saves a
     * state.
     */
    final boolean runWaterShed() {
        final int width = markerBitmap.getWidth();
        final int height = markerBitmap.getHeight();
        final int size = width * height;
        final int markerIntArray[] = new int[size];
        final int imageIntArray[] = new int[size];
        markerBitmap.getPixels(markerIntArray, 0, width, 0, 0, width, height);
        extractorBitmap.getPixels(imageIntArray, 0, width, 0, 0, width, height);
        final boolean result = nativeWaterShed(markerIntArray, imageIntArray, width, height);
        workingBitmap.setPixels(markerIntArray, 0, width, 0, 0, width, height);
        waterShedApplied = result;
        return result;
    }

    /**
     * Runs on ACTION_UP in auto mode. The seed is the cursor point on the image, and the region is
     * the part of the image visible in imageView. Nothing happens when that rectangle is null.
     */
    final void floodFillAtCursor() {
        int seedX = (int) imageView.getCursorPointXOnImage();
        int seedY = (int) imageView.getCursorPointYOnImage();
        final Rect visibleRect = imageView.getVisibleRectOnImage();
        if (visibleRect != null) {
            final int ROI_LEFT = visibleRect.left;
            final int ROI_TOP = visibleRect.top;
            final int ROI_RIGHT = visibleRect.right;
            final int ROI_BOTTOM = visibleRect.bottom;
            final int ROI_WIDTH = ROI_RIGHT - ROI_LEFT;
            final int ROI_HEIGHT = ROI_BOTTOM - ROI_TOP;
            // Rejects an empty region, a seed not at least one pixel inside the region, or a seed
            // on a fully transparent pixel. Example: with the region (0,0,100,100), seeds from 1
            // to 99 pass, while 0 and 100 fail. The bounds tests come first, so getPixel is
            // reached only for a seed inside the region.
            if (ROI_WIDTH == 0 || ROI_HEIGHT == 0 || seedX < ROI_LEFT + 1 || seedY < ROI_TOP + 1 ||
                    seedX > ROI_RIGHT-1 || seedY > ROI_BOTTOM-1 || Color.alpha(workingBitmap.getPixel(seedX, seedY)) == 0) {
            }
            else { //run flood fill
                // Arguments are passed in the order region width, seedY, top, seedX, left, height.
                new FloodFillTask(EraserActivity.this, ROI_WIDTH, seedY, ROI_TOP, seedX, ROI_LEFT, ROI_HEIGHT).execute();
            }
        }
    }

    /**
     * Themed through a ContextThemeWrapper with AppAlertDialog. Each button gets a listener
     * holding this activity, and onKeyDown opens it for the back key.
     */
    public final void showStopEditingDialog() {
        final Context parent = new ContextThemeWrapper(EraserActivity.this, R.style.AppAlertDialog);
        new AlertDialog.Builder(parent)
            .setTitle(getResources().getText(R.string.dialog_title_stop_editing))
            .setMessage(getResources().getText(R.string.dialog_message_stop_editing))
            .setPositiveButton(getResources().getText(R.string.stop_editing), new StopEditingPositiveListener(EraserActivity.this))
            .setNegativeButton(getResources().getText(R.string.cancel), new StopEditingNegativeListener(EraserActivity.this))
            .show();
    }

    /**
     * A single listener for all tool, tool-panel, undo and redo buttons, dispatched on the clicked
     * view's id.
     */
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        // The auto button is the only click that leaves autoPending as it was.
        if (viewId != R.id.eraserAutoButton) {
            autoPending = false;
        }
        switch (viewId) {
            case R.id.eraserUndoButton: {
                final int uSize = eraserUndoList.size();
                // Undo needs the current state plus one earlier state. When the earlier bitmap is
                // cached, the swap happens here at once; otherwise LoadEraserUndoTask gets the
                // name, and the buttons stay disabled in the meantime.
                if (1 < uSize) {
                    //disable both buttons until it's done
                    setEraserUndoRedoEnabled(false);
                    final String stateString = (String) eraserUndoList.get(1);
                    final Bitmap resultBitmap = (Bitmap) bitmapCache.get(stateString);
                    if (resultBitmap != null) {
                        eraserCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        eraserCanvas.drawBitmap(resultBitmap, 0, 0, null);
                        imageView.invalidate();
                        //redo
                        final String removedState = (String) eraserUndoList.get(0);
                        eraserRedoList.add(0, removedState);
                        eraserUndoList.remove(removedState);
                        setEraserUndoRedoEnabled(true);
                    }
                    else {
                        new LoadEraserUndoTask(EraserActivity.this, stateString).execute();
                    }
                }
                break;
            }
            case R.id.eraserRedoButton: {
                final int rSize = eraserRedoList.size();
                // Redo moves the head of the redo list back to index 0 of the undo list. It
                // mirrors undo, with LoadEraserRedoTask used on a cache miss.
                if (0 < rSize) {
                    setEraserUndoRedoEnabled(false);
                    final String addedState = (String) eraserRedoList.get(0);
                    final Bitmap resultBitmap = (Bitmap) bitmapCache.get(addedState);
                    if (resultBitmap != null) {
                        eraserCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        eraserCanvas.drawBitmap(resultBitmap, 0, 0, null);
                        imageView.invalidate();
                        eraserUndoList.add(0, addedState);
                        eraserRedoList.remove(addedState);
                        setEraserUndoRedoEnabled(true);
                    }
                    else {
                        new LoadEraserRedoTask(EraserActivity.this, addedState).execute();
                    }
                }
                break;
            }
            case R.id.eraserExtractorUndoButton: {
                final int uSize = extractorUndoList.size();
                if (1 < uSize) {
                    //disable both buttons until it's done
                    setExtractorUndoRedoEnabled(false);
                    final String stateString = (String) extractorUndoList.get(1);
                    final Bitmap resultBitmap = (Bitmap) bitmapCache.get(stateString);
                    if (resultBitmap != null) {
                        extractorCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        extractorCanvas.drawBitmap(resultBitmap, 0, 0, null);
                        imageView.invalidate();
                        //redo
                        final String removedState = (String) extractorUndoList.get(0);
                        extractorRedoList.add(0, removedState);
                        extractorUndoList.remove(removedState);
                        setExtractorUndoRedoEnabled(true);
                        // After the markers change, the extraction is refreshed, as after a
                        // stroke.
                        refreshExtractor();
                    }
                    else {
                        new LoadExtractorUndoTask(EraserActivity.this, stateString).execute();
                    }
                }
                break;
            }
            case R.id.eraserExtractorRedoButton: {
                final int rSize = extractorRedoList.size();
                if (0 < rSize) {
                    setExtractorUndoRedoEnabled(false);
                    final String addedState = (String) extractorRedoList.get(0);
                    final Bitmap resultBitmap = (Bitmap) bitmapCache.get(addedState);
                    if (resultBitmap != null) {
                        extractorCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        extractorCanvas.drawBitmap(resultBitmap, 0, 0, null);
                        imageView.invalidate();
                        extractorUndoList.add(0, addedState);
                        extractorRedoList.remove(addedState);
                        setExtractorUndoRedoEnabled(true);
                        refreshExtractor();
                    }
                    else {
                        new LoadExtractorRedoTask(EraserActivity.this, addedState).execute();
                    }
                }
                break;
            }
            case R.id.eraserExtractorKeepButton:
            case R.id.eraserExtractorRemoveButton:
            case R.id.eraserExtractorUnselectButton:
            case R.id.eraserExtractorZoomButton: {
                // Switches only the tool inside the extractor panel; extractorMode is not changed.
                setExtractorTool(view.getId());
                imageView.invalidate();
                break;
            }
            case R.id.eraserExtractorButton: {
                // Reapplies the last extractor tool, so re-entering the extractor restores the
                // previously chosen tool.
                selectMode(view.getId(), selectedExtractorButtonId);
                break;
            }
            case R.id.eraserAutoButton:
            case R.id.eraserManualButton:
            case R.id.eraserRepairButton:
            case R.id.eraserZoomButton: {
                if (extractorMode) { //check for extractor mode
                    // With no marker history (at most one undo entry and no redo), extractor mode
                    // is left silently. Otherwise a dialog asks first, and its positive listener
                    // is given the clicked view.
                    if (extractorUndoList.size() < 2 && extractorRedoList.size() == 0) { //check undo stack
                        exitExtractorMode();
                        selectMode(view.getId(), selectedExtractorButtonId);
                    }
                    else { //ask before leaving the extractor
                        final Context parent = new ContextThemeWrapper(EraserActivity.this, R.style.AppAlertDialog);
                        new AlertDialog.Builder(parent)
                            .setTitle(getResources().getText(R.string.dialog_title_exit_extractor))
                            .setMessage(getResources().getText(R.string.dialog_message_exit_extractor))
                            .setPositiveButton(getResources().getText(R.string.exit_extractor), new ExitExtractorPositiveListener(EraserActivity.this, view))
                            .setNegativeButton(getResources().getText(R.string.cancel), new ExitExtractorNegativeListener(EraserActivity.this))
                            .show();
                    }
                }
                else {
                    selectMode(view.getId(), selectedExtractorButtonId);
                }
                break;
            }
        }
    }

    /**
     * Builds every view reference, listener and paint before anything can draw. Bitmaps and
     * canvases are not assigned here, and InitTask is started later from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);

        AdSessionHelper.init(this);
        mAdBannerView = findViewById(TSResourceUtil.getId(this, "ad_banner_id"));

        titleBackButton = findViewById(R.id.eraserTitleAndBackButton);
        offsetSeekBar = findViewById(R.id.eraserOffsetSeekBar);
        offsetTitle = findViewById(R.id.eraserOffsetSeekBarTitleTextView);
        final Button helpButton = findViewById(R.id.eraserHelpButton);
        doneButton = findViewById(R.id.eraserDoneButton);

        // The back and done buttons start unclickable.
        titleBackButton.setOnClickListener(new BackButtonListener(EraserActivity.this));
        titleBackButton.setClickable(false);
        helpButton.setOnClickListener(new HelpButtonListener(EraserActivity.this));
        doneButton.setOnClickListener(new DoneButtonListener(EraserActivity.this));
        doneButton.setClickable(false);

        frameLayout = findViewById(R.id.eraserFrameLayout);
        backgroundColorButton = findViewById(R.id.eraserBackgroundColorButton);
        backgroundColorButton.setOnClickListener(new BackgroundToggleListener(EraserActivity.this));
        // Bright is the default and is replaced by the saved value when the activity is recreated.
        isBright = true;

        if (savedInstanceState != null) {
            isBright = savedInstanceState.getBoolean("KEY_OF_IS_BRIGHT");
        }

        applyBackgroundColor();

        imageView = findViewById(R.id.eraserImageView);
        imageView.setOnTouchListener(this);
        extractorPanel = findViewById(R.id.eraserExtractorPanel);
        extractorKeepButton = findViewById(R.id.eraserExtractorKeepButton);
        extractorRemoveButton = findViewById(R.id.eraserExtractorRemoveButton);
        extractorUnselectButton = findViewById(R.id.eraserExtractorUnselectButton);
        extractorZoomButton = findViewById(R.id.eraserExtractorZoomButton);
        extractorUndoButton = findViewById(R.id.eraserExtractorUndoButton);
        extractorRedoButton = findViewById(R.id.eraserExtractorRedoButton);
        extractorKeepButton.setOnClickListener(this);
        extractorRemoveButton.setOnClickListener(this);
        extractorUnselectButton.setOnClickListener(this);
        extractorZoomButton.setOnClickListener(this);
        extractorUndoButton.setOnClickListener(this);
        extractorRedoButton.setOnClickListener(this);
        extractorKeepButton.setSelected(false);
        extractorRemoveButton.setSelected(false);
        extractorUnselectButton.setSelected(false);
        extractorZoomButton.setSelected(false);
        seekBarTitle = findViewById(R.id.eraserSeekBarTitleTextView);
        seekBar = findViewById(R.id.eraserSeekBar);
        seekBarValue = findViewById(R.id.eraserSeekBarValueTextView);
        undoButton = findViewById(R.id.eraserUndoButton);
        redoButton = findViewById(R.id.eraserRedoButton);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        extractorButton = findViewById(R.id.eraserExtractorButton);
        autoButton = findViewById(R.id.eraserAutoButton);
        manualButton = findViewById(R.id.eraserManualButton);
        repairButton = findViewById(R.id.eraserRepairButton);
        zoomButton = findViewById(R.id.eraserZoomButton);
        extractorButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        repairButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        extractorButton.setSelected(false);
        autoButton.setSelected(false);
        manualButton.setSelected(false);
        repairButton.setSelected(false);
        zoomButton.setSelected(false);

        extractorPaint = new Paint();
        extractorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        extractorPaint.setStrokeCap(Paint.Cap.ROUND);
        extractorPaint.setStrokeJoin(Paint.Join.ROUND);
        // Without anti-aliasing, marker edges keep exact blue or red pixels and have no blended
        // colors.
        extractorPaint.setAntiAlias(false);// no anti-aliasing
        extractorPaint.setColor(Color.BLUE);

        eraserPaint = new Paint();
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setAntiAlias(true);

        colorMatrixPaint = new Paint();
        // The matrix computes R = G = B = 255 × alpha with alpha in 0..255 and clamps the result
        // to 255, while alpha passes through unchanged. So even alpha 1 gives white at that alpha,
        // and only fully transparent pixels stay transparent.
        final int pre = 255;// opaque pixels become white
        colorMatrixPaint.setColorFilter(new ColorMatrixColorFilter(
                new ColorMatrix(new float[] {
                        0, 0, 0, pre, 0,
                        0, 0, 0, pre, 0,
                        0, 0, 0, pre, 0,
                        0, 0, 0, 1, 0 })));

        // Repair strokes are drawn white, so they join the white mask of kept pixels on the
        // overlay.
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
        overlayPaint.setStrokeJoin(Paint.Join.ROUND);
        overlayPaint.setAntiAlias(true);

        // SRC_IN keeps source pixels only where the overlay already has alpha. srcPaint then
        // copies the overlay region over eraserCanvas, replacing what was there.
        srcInPaint = new Paint();
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        srcPaint = new Paint();
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        dirtyRect = new Rect();

        // The cursor offset starts at its maximum of 90 dip and is pushed to imageView before the
        // listener is attached.
        offsetSeekBar.setMax(90);
        offsetSeekBar.setProgress(90);
        imageView.setCursorOffsetDip(offsetSeekBar.getProgress());
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekBarListener(EraserActivity.this));

        seekBar.setMax(50);
        seekBar.setOnSeekBarChangeListener(new ValueSeekBarListener(EraserActivity.this));

        final long heapSize = Runtime.getRuntime().totalMemory();
        // The budget is a quarter of the heap still obtainable: maxMemory minus the bytes in use,
        // where in use is totalMemory minus freeMemory. Example: a 256 MB max with 64 MB total and
        // 16 MB free gives (256 − 48) / 4 = 52 MB.
        final int cacheBudget = (int) ((Runtime.getRuntime().maxMemory() - (heapSize - Runtime.getRuntime().freeMemory())) / 4L);
        bitmapCache = new BitmapLruCache(EraserActivity.this, cacheBudget);

        {//new or restore
            if (savedInstanceState != null) {
                // On recreation, the lists come back from the bundle entries written by
                // onSaveInstanceState. Both button sets start disabled until state is shown.
                eraserUndoList = savedInstanceState.getStringArrayList(eraserUndoKey);
                eraserRedoList = savedInstanceState.getStringArrayList(eraserRedoKey);
            }
            else {
                eraserUndoList = new ArrayList();
                eraserRedoList = new ArrayList();
            }
            setEraserUndoRedoEnabled(false);
        }
        {//new or restore
            if (savedInstanceState != null) {
                extractorUndoList = savedInstanceState.getStringArrayList(extractorUndoKey);
                extractorRedoList = savedInstanceState.getStringArrayList(extractorRedoKey);
            }
            else {
                extractorUndoList = new ArrayList();
                extractorRedoList = new ArrayList();
            }
            setExtractorUndoRedoEnabled(false);
        }

        // These defaults are set on every create, so values restored later in
        // onRestoreInstanceState replace them.
        eraserWidthDip = 15.0;
        autoThreshold = 25.0;

        if (savedInstanceState != null) {
            selectedEraserButtonId = savedInstanceState.getInt(eraserButtonKey);
            selectedExtractorButtonId = savedInstanceState.getInt(extractorButtonKey);
            //onRestoreInstanceState will restore width and threshold
        }
        else {
            selectedEraserButtonId = manualButton.getId();
            selectedExtractorButtonId = extractorKeepButton.getId();
        }
        // The seek bars stay disabled until a mode is selected.
        setSeekBarEnabled(false);
    }

    /**
     * The ad session is paused and the banner destroyed before the framework teardown.
     */
    @Override
    protected void onDestroy() {
        AdSessionHelper.pause(this);
        mAdBannerView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showStopEditingDialog();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    /**
     * Ad work is paused before the framework's onPause.
     */
    @Override
    protected void onPause() {
        AdSessionHelper.pause(this);
        mAdBannerView.onPause();
        super.onPause();
    }

    /**
     * Runs after onStart and so after onCreate has set the defaults. getDouble gives 0.0 for a
     * missing key.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            eraserWidthDip = savedInstanceState.getDouble(eraserWidthKey);
            autoThreshold = savedInstanceState.getDouble(autoThresholdKey);
        } catch (Exception e) {
        }
    }

    /**
     * The first resume of this instance launches InitTask, and later resumes only resume the ad
     * views.
     */
    @Override
    protected void onResume() {
        AdSessionHelper.resume(this);
        mAdBannerView.onResume();
        super.onResume();
        //lazy init
        if (initStarted == false) {
            initStarted = true;
            new InitTask(EraserActivity.this).execute();
        }
    }

    /**
     * Saves the four history lists as names only, since the bitmaps live in the cache and in state
     * files, together with the brush settings and background choice.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList(eraserUndoKey, eraserUndoList);
        outState.putStringArrayList(eraserRedoKey, eraserRedoList);
        outState.putStringArrayList(extractorUndoKey, extractorUndoList);
        outState.putStringArrayList(extractorRedoKey, extractorRedoList);
        outState.putDouble(eraserWidthKey, eraserWidthDip);
        outState.putDouble(autoThresholdKey, autoThreshold);
        outState.putBoolean("KEY_OF_IS_BRIGHT", isBright);
        // The mode is derived from the selected flags with manual as the default, checking
        // extractor, auto, repair and then zoom. If nothing is selected yet, the manual id is
        // saved.
        int eraserButtonId = manualButton.getId();
        if (extractorButton.isSelected()) {
            eraserButtonId = extractorButton.getId();
        }
        else if (autoButton.isSelected()) {
            eraserButtonId = autoButton.getId();
        }
        else if (repairButton.isSelected()) {
            eraserButtonId = repairButton.getId();
        }
        else if (zoomButton.isSelected()) {
            eraserButtonId = zoomButton.getId();
        }
        outState.putInt(eraserButtonKey, eraserButtonId);
        // The extractor tool defaults to keep in the same way when neither remove, unselect nor
        // zoom is selected.
        int extractorButtonId = extractorKeepButton.getId();
        if (extractorRemoveButton.isSelected()) {
            extractorButtonId = extractorRemoveButton.getId();
        }
        else if (extractorUnselectButton.isSelected()) {
            extractorButtonId = extractorUnselectButton.getId();
        }
        else if (extractorZoomButton.isSelected()) {
            extractorButtonId = extractorZoomButton.getId();
        }
        outState.putInt(extractorButtonKey, extractorButtonId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * multiTouchStarted marks a gesture that has had a second finger. movedBefore2Touches counts
     * the MOVE events since the last ACTION_DOWN.
     */
    Boolean multiTouchStarted = false;
    int movedBefore2Touches = 0;

    /**
     * Handles touches on the image view only. While a zoom tool is selected, every event goes to
     * imageView.handleTouch; otherwise the selected tool draws with the cursor point on the image
     * rather than the raw finger point.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isConsumed = false;
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.eraserImageView: {
                autoPending = false;
                // The counting and two-finger handling apply only outside both zoom tools.
                if (zoomButton.isSelected() == false && extractorZoomButton.isSelected() == false) {// count moves for each gesture
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        movedBefore2Touches = 0;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        movedBefore2Touches++;
                    }

                    if (event.getPointerCount() > 1) { // revert to previous
                                                       // action/result or keep
                                                       // current action/result
                        if (multiTouchStarted == false) {
                            multiTouchStarted = true;
                            // Fewer than five moves before the second finger counts as an
                            // accidental stroke, and the last saved state is redrawn. Five or more
                            // keeps the stroke and saves it. Example: DOWN, three MOVEs, then a
                            // second finger gives a count of 3, so the stroke is undone. Auto mode
                            // draws nothing, so neither branch acts for it.
                            if (movedBefore2Touches < 5) {
                                if (extractorButton.isSelected()) {
                                    showExtractorState();
                                } else if (manualButton.isSelected()) {
                                    showEraserState();
                                } else if (repairButton.isSelected()) {
                                    showEraserState();
                                }
                            } else {
                                if (extractorButton.isSelected()) {
                                    saveExtractorState();
                                } else if (manualButton.isSelected()) {
                                    saveEraserState();
                                } else if (repairButton.isSelected()) {
                                    saveEraserState();
                                }
                            }
                        }
                        // Once two fingers are down, the gesture goes to imageView.handleTouch
                        // instead of drawing.
                        isConsumed = imageView.handleTouch(event);
                        break;
                    } else if (multiTouchStarted == true) {// if lifted from finger two, ignore movement until
                                                           // all fingers are lifted
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            multiTouchStarted = false;
                            isConsumed = imageView.handleTouch(event);// consume this UP
                                                                      // only
                        } else {
                            isConsumed = true;// consume all other
                        }
                        break;
                    }
                }

                // Extractor strokes work like manual erasing, but paint onto the marker layer with
                // extractorPaint.
                if (extractorButton.isSelected() && extractorZoomButton.isSelected() == false) {
                    // on ACTION_DOWN mark starting point
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Width is fixed from the current zoom at ACTION_DOWN, and the dot drawn
                        // here covers a tap that has no moves.
                        cursorWidth = imageView.getCursorRadiusOnImage() * 2.0;
                        extractorPaint.setStrokeWidth((float) cursorWidth);
                        final double X = event.getX();
                        final double Y = event.getY();
                        imageView.moveCursor(X, Y);
                        final double imageX = imageView.getCursorPointXOnImage();
                        final double imageY = imageView.getCursorPointYOnImage();
                        lastX = imageX;
                        lastY = imageY;
                        extractorCanvas.drawCircle((float) imageX, (float) imageY, (float) cursorWidth / 2.0f, extractorPaint);
                        imageView.invalidate();
                        isConsumed = true;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        final double X = event.getX();
                        final double Y = event.getY();
                        imageView.moveCursor(X, Y);
                        final double imageX = imageView.getCursorPointXOnImage();
                        final double imageY = imageView.getCursorPointYOnImage();
                        // Each MOVE draws one segment from the last point, and round caps and
                        // joins keep the stroke continuous.
                        extractorCanvas.drawLine((float) lastX, (float) lastY, (float) imageX, (float) imageY, extractorPaint);
                        imageView.invalidate();
                        lastX = imageX;
                        lastY = imageY;
                        isConsumed = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The stroke is saved before the refresh, so the extraction works from
                        // markers that are already on the undo list.
                        saveExtractorState();
                        refreshExtractor();
                        isConsumed = true;
                    }
                } else if (autoButton.isSelected()) {
                    // Down and move only place the cursor. The fill runs once, where the finger
                    // lifts.
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        final double X = event.getX();
                        final double Y = event.getY();
                        imageView.moveCursor(X, Y);
                        imageView.invalidate();
                        isConsumed = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        final double X = event.getX();
                        final double Y = event.getY();
                        imageView.moveCursor(X, Y);
                        imageView.invalidate();
                        floodFillAtCursor();
                        isConsumed = true;
                    }
                } else if (manualButton.isSelected()) {
                    // on ACTION_DOWN mark starting point
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Manual erase works like the extractor stroke, but clears pixels from
                        // workingBitmap's canvas with eraserPaint.
                        cursorWidth = imageView.getCursorRadiusOnImage() * 2.0;
                        eraserPaint.setStrokeWidth((float) cursorWidth);
                        final double X = event.getX();
                        final double Y = event.getY();
                        imageView.moveCursor(X, Y);
                        final double imageX = imageView.getCursorPointXOnImage();
                        final double imageY = imageView.getCursorPointYOnImage();
                        lastX = imageX;
                        lastY = imageY;
                        eraserCanvas.drawCircle((float) imageX, (float) imageY, (float) cursorWidth / 2.0f, eraserPaint);
                        imageView.invalidate();
                        isConsumed = true;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        final double X = event.getX();
                        final double Y = event.getY();
                        imageView.moveCursor(X, Y);
                        final double imageX = imageView.getCursorPointXOnImage();
                        final double imageY = imageView.getCursorPointYOnImage();
                        eraserCanvas.drawLine((float) lastX, (float) lastY, (float) imageX, (float) imageY, eraserPaint);
                        imageView.invalidate();
                        lastX = imageX;
                        lastY = imageY;
                        isConsumed = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Each finished stroke becomes a new eraser state.
                        saveEraserState();
                        isConsumed = true;
                    }
                } else if (repairButton.isSelected()) {
                    // on ACTION_DOWN mark starting point
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        cursorWidth = imageView.getCursorRadiusOnImage() * 2.0;
                        overlayPaint.setStrokeWidth((float) cursorWidth);
                        final double X = event.getX();
                        final double Y = event.getY();
                        imageView.moveCursor(X, Y);
                        final double imageX = imageView.getCursorPointXOnImage();
                        final double imageY = imageView.getCursorPointYOnImage();
                        // lastX and lastY are set before the rectangle is built, so on ACTION_DOWN
                        // it collapses to a square of cursorWidth around the point.
                        lastX = imageX;
                        lastY = imageY;
                        // Bounds are clamped to the image, with 0 at the left and top and maxX,
                        // maxY at the right and bottom. Example: from (100,50) to (130,60) with
                        // width 20 gives left 90, top 40, right 140 and bottom 70.
                        dirtyRect.set(
                                (int) Math.max(0, Math.min(imageX, lastX) - cursorWidth / 2.0),//LEFT
                                (int) Math.max(0, Math.min(imageY, lastY) - cursorWidth / 2.0),//TOP
                                (int) Math.min(maxX, Math.max(imageX, lastX) + cursorWidth / 2.0),//RIGHT
                                (int) Math.min(maxY, Math.max(imageY, lastY) + cursorWidth / 2.0)//BOTTOM
                                );
                        // Composition steps: clear the overlay, put a white mask of
                        // workingBitmap's visible pixels, add the white stroke, fill mask and
                        // stroke with original pixels through SRC_IN, then replace that rectangle
                        // on eraserCanvas. Kept pixels stay as they were, and the stroke brings
                        // back original pixels.
                        overlayCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);//overwrite
                        overlayCanvas.drawBitmap(workingBitmap, dirtyRect, dirtyRect, colorMatrixPaint);
                        overlayCanvas.drawCircle((float) imageX, (float) imageY, (float) cursorWidth / 2.0f, overlayPaint);
                        overlayCanvas.drawBitmap(originalBitmap, dirtyRect, dirtyRect, srcInPaint);
                        eraserCanvas.drawBitmap(overlayBitmap, dirtyRect, dirtyRect, srcPaint);
                        imageView.invalidate();
                        isConsumed = true;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        final double X = event.getX();
                        final double Y = event.getY();
                        imageView.moveCursor(X, Y);
                        final double imageX = imageView.getCursorPointXOnImage();
                        final double imageY = imageView.getCursorPointYOnImage();
                        dirtyRect.set(
                                (int) Math.max(0, Math.min(imageX, lastX) - cursorWidth / 2.0),//LEFT
                                (int) Math.max(0, Math.min(imageY, lastY) - cursorWidth / 2.0),//TOP
                                (int) Math.min(maxX, Math.max(imageX, lastX) + cursorWidth / 2.0),//RIGHT
                                (int) Math.min(maxY, Math.max(imageY, lastY) + cursorWidth / 2.0)//BOTTOM
                                );
                        overlayCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);//overwrite
                        overlayCanvas.drawBitmap(workingBitmap, dirtyRect, dirtyRect, colorMatrixPaint);
                        // The segment replaces the dot from ACTION_DOWN. The rectangle spans both
                        // endpoints plus half the width, so round caps stay inside it.
                        overlayCanvas.drawLine((float) lastX, (float) lastY, (float) imageX, (float) imageY, overlayPaint);
                        overlayCanvas.drawBitmap(originalBitmap, dirtyRect, dirtyRect, srcInPaint);
                        eraserCanvas.drawBitmap(overlayBitmap, dirtyRect, dirtyRect, srcPaint);
                        imageView.invalidate();
                        // The end point becomes the start of the next segment only after drawing,
                        // since the rectangle needs both points.
                        lastX = imageX;
                        lastY = imageY;
                        isConsumed = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // As with manual erasing, each repair stroke is saved as one eraser state.
                        saveEraserState();
                        isConsumed = true;
                    }
                } else if (zoomButton.isSelected() || extractorZoomButton.isSelected()) {// handle zoom/pan
                    isConsumed = imageView.handleTouch(event);
                }
                break;
            }
        }
        return isConsumed;
    }

}
