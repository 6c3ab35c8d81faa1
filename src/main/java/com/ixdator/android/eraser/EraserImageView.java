package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the image being edited over the frame's background, fitted into the view, then zoomed and
 * panned by handleTouch. In repair mode (3) and the extractor modes (5 to 8) the original image
 * shows faintly beneath it, and in the extractor modes the marks show over it. The cursor is drawn
 * the offset above the finger, as wide as the eraser, red where it erases and blue where it
 * restores or keeps; in auto mode (1) it is a cross. Zoom modes (4, 8) show no cursor.
 */
public class EraserImageView extends View {
    private Bitmap imageBitmap;
    private Bitmap marksBitmap;
    private Bitmap originalBitmap;
    private int mode;
    private boolean restoreCursor;
    private final float density = getResources().getDisplayMetrics().density;
    private double cursorOffsetPx;
    private double cursorWidthDip;
    private boolean cursorVisible;
    private double cursorX;
    private double cursorY;
    private boolean fitted;
    private float scale = 1;
    private float translateX;
    private float translateY;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private int lastPointerCount;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2 * density);
    }

    /**
     * The image to show and edit, and the marks drawn over it in the extractor modes (or null).
     */
    void setImageBitmap(Bitmap image, Bitmap marks) {
        imageBitmap = image;
        marksBitmap = marks;
        fitted = false;
        invalidate();
    }

    void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        invalidate();
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void setRestoreCursor(boolean restoreCursor) {
        this.restoreCursor = restoreCursor;
    }

    void setCursorOffsetDip(double dip) {
        cursorOffsetPx = dip * density;
    }

    void setCursorWidthDip(double dip) {
        cursorWidthDip = dip;
    }

    private void fit() {
        if (!fitted && imageBitmap != null && getWidth() > 0 && getHeight() > 0) {
            fitted = true;
            scale = Math.min(getWidth() / (float) imageBitmap.getWidth(), getHeight() / (float) imageBitmap.getHeight());
            translateX = (getWidth() - imageBitmap.getWidth() * scale) / 2;
            translateY = (getHeight() - imageBitmap.getHeight() * scale) / 2;
        }
    }

    /**
     * Puts the cursor the offset above the finger at (x, y) on the view.
     */
    void moveCursor(double x, double y) {
        fit();
        cursorVisible = true;
        cursorX = x;
        cursorY = y - cursorOffsetPx;
    }

    double getCursorPointXOnImage() {
        fit();
        return (cursorX - translateX) / scale;
    }

    double getCursorPointYOnImage() {
        fit();
        return (cursorY - translateY) / scale;
    }

    /**
     * Half the eraser width, given in dip on the screen, in image pixels.
     */
    double getCursorRadiusOnImage() {
        fit();
        return cursorWidthDip * density / 2.0 / scale;
    }

    /**
     * The part of the image on the view, in image pixels; null without an image.
     */
    Rect getVisibleRectOnImage() {
        fit();
        if (imageBitmap == null) {
            return null;
        }
        final int left = Math.max(0, (int) Math.floor(-translateX / scale));
        final int top = Math.max(0, (int) Math.floor(-translateY / scale));
        final int right = Math.min(imageBitmap.getWidth(), (int) Math.ceil((getWidth() - translateX) / scale));
        final int bottom = Math.min(imageBitmap.getHeight(), (int) Math.ceil((getHeight() - translateY) / scale));
        return new Rect(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    /**
     * Zoom and pan: one finger drags the image, two fingers also scale it around their middle.
     */
    boolean handleTouch(MotionEvent event) {
        fit();
        cursorVisible = false;
        final int count = event.getPointerCount();
        float x = event.getX(0);
        float y = event.getY(0);
        float span = 0;
        if (count > 1) {
            span = (float) Math.hypot(event.getX(1) - x, event.getY(1) - y);
            x = (x + event.getX(1)) / 2;
            y = (y + event.getY(1)) / 2;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
            float newScale = scale;
            if (span > 0 && lastSpan > 0) {
                newScale = Math.max(0.1f, Math.min(100f, scale * span / lastSpan));
            }
            translateX = x - (lastX - translateX) / scale * newScale;
            translateY = y - (lastY - translateY) / scale * newScale;
            scale = newScale;
            invalidate();
        }
        // After a finger is lifted the next move only sets the new starting point.
        lastPointerCount = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : count;
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fitted = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fit();
        if (imageBitmap == null) {
            return;
        }
        final boolean extractor = mode >= 5;
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        if ((mode == 3 || extractor) && originalBitmap != null) {
            bitmapPaint.setAlpha(0x50);
            canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        }
        bitmapPaint.setAlpha(0xFF);
        canvas.drawBitmap(imageBitmap, 0, 0, bitmapPaint);
        if (extractor && marksBitmap != null) {
            bitmapPaint.setAlpha(0x80);
            canvas.drawBitmap(marksBitmap, 0, 0, bitmapPaint);
        }
        canvas.restore();
        if (cursorVisible && mode != 0 && mode != 4 && mode != 8) {
            final float x = (float) cursorX;
            final float y = (float) cursorY;
            cursorPaint.setColor(restoreCursor ? Color.BLUE : Color.RED);
            if (mode == 1) {
                canvas.drawLine(x - 10 * density, y, x + 10 * density, y, cursorPaint);
                canvas.drawLine(x, y - 10 * density, x, y + 10 * density, cursorPaint);
            } else {
                canvas.drawCircle(x, y, (float) (cursorWidthDip * density / 2.0), cursorPaint);
            }
        }
    }
}
