/*
 * Keeps a crop frame in picked-image pixels and maps it to the screen by recomputing a fit scale
 * and offset on every draw and every touch. setImageBitmap must come first: until a bitmap is set,
 * onDraw paints nothing and onTouchEvent declines events. CropLoadTask supplies the bitmap and the
 * full image size, and CropProcessTask reads the result through getCropRect and getImageWidth.
 */
package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picked image fitted into the view with a crop frame over it. Dragging inside the
 * frame moves it, dragging near a corner moves that corner; the frame stays inside the image.
 * The frame is kept in the pixels of the picked image, which may be larger than the bitmap shown.
 */
public class CropImageView extends View {
    /**
     * Touch radius in dip; onTouchEvent multiplies it by density and divides by scale, so on a 2x
     * screen at scale 0.5 it covers 96 image pixels.
     */
    private static final float TOUCH_RADIUS_DIP = 24;

    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;
    /**
     * Frame in picked-image pixels, not shown-bitmap or view pixels.
     */
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Image-to-view scale and the view position of the image's top-left corner, set only by fit.
     */
    private float scale;
    private float left;
    private float top;
    // 0 none, 1 move, 2..5 the corner top-left, top-right, bottom-left, bottom-right
    private int dragMode;
    /**
     * Last touch point in image pixels; each move applies the difference from it.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap for an image of imageWidth x imageHeight pixels, framed whole.
     */
    void setImageBitmap(Bitmap bitmap, int imageWidth, int imageHeight) {
        this.bitmap = bitmap;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // A new image starts with the frame covering all of it, so nothing is cropped away until
        // the user drags.
        frame.set(0, 0, imageWidth, imageHeight);
        invalidate();
    }

    int getImageWidth() {
        return imageWidth;
    }

    /**
     * The frame in the picked image's pixels.
     */
    Rect getCropRect() {
        Rect rect = new Rect();
        // Each edge is rounded to the nearest integer, e.g. 10.4..20.6 becomes 10..21.
        frame.round(rect);
        return rect;
    }

    private void fit() {
        // Largest scale that fits the whole image in the view; e.g. a 4000x3000 image in a
        // 1000x1000 view gives min(0.25, 0.333) = 0.25, and the top offset is (1000 - 750) / 2 =
        // 125.
        scale = Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
        left = (getWidth() - imageWidth * scale) / 2;
        top = (getHeight() - imageHeight * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fit();
        // The bitmap is stretched to the image's fitted size, so a sampled-down bitmap still lines
        // up with a frame kept in full-image pixels.
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + imageWidth * scale, top + imageHeight * scale), paint);
        RectF shown = new RectF(left + frame.left * scale, top + frame.top * scale,
                left + frame.right * scale, top + frame.bottom * scale);
        paint.setStyle(Paint.Style.FILL);
        // Four rectangles dim everything outside the frame: above, below, then left and right
        // between its top and bottom, so no area is dimmed twice.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), shown.top, paint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        // A 2 dip outline, drawn after the dimming so it stays bright.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(shown, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !isEnabled()) {
            return false;
        }
        fit();
        // Touch point converted to image pixels, the units of the frame.
        final float x = (event.getX() - left) / scale;
        final float y = (event.getY() - top) / scale;
        final float radius = TOUCH_RADIUS_DIP * getResources().getDisplayMetrics().density / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final boolean nearLeft = Math.abs(x - frame.left) < radius;
                final boolean nearRight = Math.abs(x - frame.right) < radius;
                final boolean nearTop = Math.abs(y - frame.top) < radius;
                final boolean nearBottom = Math.abs(y - frame.bottom) < radius;
                // Corners are tested before the move case, so a touch near a corner resizes even
                // inside the frame; in a small frame where corners overlap, top-left wins.
                if (nearTop && nearLeft) {
                    dragMode = 2;
                } else if (nearTop && nearRight) {
                    dragMode = 3;
                } else if (nearBottom && nearLeft) {
                    dragMode = 4;
                } else if (nearBottom && nearRight) {
                    dragMode = 5;
                } else {
                    // Away from the corners, a touch inside the frame moves it whole and one
                    // outside drags nothing.
                    dragMode = frame.contains(x, y) ? 1 : 0;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float dx = x - lastX;
                final float dy = y - lastY;
                // Smallest frame side: twice the touch radius, capped by the image's shorter side
                // so it always fits.
                final float min = Math.min(2 * radius, Math.min(imageWidth, imageHeight));
                if (dragMode == 1) {
                    // The shift is clamped so no edge leaves the image; e.g. with left at 10 and
                    // dx -30 the frame moves by only -10.
                    frame.offset(Math.max(-frame.left, Math.min(imageWidth - frame.right, dx)),
                            Math.max(-frame.top, Math.min(imageHeight - frame.bottom, dy)));
                } else if (dragMode == 2 || dragMode == 4) {
                    // The dragged edge stays inside the image and at least min away from the
                    // opposite edge.
                    frame.left = Math.max(0, Math.min(frame.right - min, frame.left + dx));
                } else if (dragMode == 3 || dragMode == 5) {
                    frame.right = Math.min(imageWidth, Math.max(frame.left + min, frame.right + dx));
                }
                // The vertical edge is handled apart from the horizontal one, so each corner mode
                // changes one x edge and one y edge.
                if (dragMode == 2 || dragMode == 3) {
                    frame.top = Math.max(0, Math.min(frame.bottom - min, frame.top + dy));
                } else if (dragMode == 4 || dragMode == 5) {
                    frame.bottom = Math.min(imageHeight, Math.max(frame.top + min, frame.bottom + dy));
                }
                invalidate();
                break;
            }
            default:
                // Up, cancel and any other action end the drag.
                dragMode = 0;
        }
        // Updated on every event, touch-down included, so the first move measures from where the
        // finger went down.
        lastX = x;
        lastY = y;
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
