package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * State bitmaps by state name, up to maxBytes of pixels. An evicted state is read back from its
 * state file when it is needed again.
 */
final class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(EraserActivity activity, int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String stateName, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
