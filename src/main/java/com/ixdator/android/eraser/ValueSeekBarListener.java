package com.ixdator.android.eraser;

import android.widget.SeekBar;

/**
 * In auto mode the seek bar is the threshold: while the last fill is pending it is taken back and
 * done again at the same point with the new threshold. Otherwise it is the width of the eraser,
 * repair brush or marker, in dip.
 */
final class ValueSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final EraserActivity activity;

    ValueSeekBarListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.autoButton.isSelected()) {
            activity.autoThreshold = progress;
            if (activity.autoPending) {
                activity.autoPending = false;
                EraserActivity.revertLastEraserState(activity);
                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.floodFillAtCursor();
                    }
                }, activity.delayMillis);
            }
        } else {
            activity.eraserWidthDip = progress;
        }
        activity.updateSeekBarValue();
        activity.imageView.setCursorWidthDip(activity.eraserWidthDip);
        activity.imageView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
