/*
 * Moves the eraser's cursor as the offset seek bar changes; only the progress value matters, and
 * touch start and stop do nothing.
 */
package com.ixdator.android.eraser;

import android.widget.SeekBar;

/**
 * The cursor's distance above the finger, in dip.
 */
final class OffsetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final EraserActivity activity;

    OffsetSeekBarListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress is used as the dip value itself; invalidate redraws the cursor at the new
        // offset at once.
        activity.imageView.setCursorOffsetDip(progress);
        activity.imageView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
