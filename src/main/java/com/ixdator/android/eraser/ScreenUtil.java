/*
 * Gives the display's width and height in pixels, read from the display metrics of the context's
 * resources.
 */
package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

final class ScreenUtil {
    /**
     * The display size in pixels.
     */
    static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
