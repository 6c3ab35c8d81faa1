/*
 * Saving a marks state clears the extractor's redo list, not the eraser's, and afterwards
 * re-enables only the extractor's undo and redo.
 */
package com.ixdator.android.eraser;

import android.graphics.Bitmap;

/**
 * SaveEraserStateTask for the extractor's marks and lists.
 */
final class SaveExtractorStateTask extends SaveEraserStateTask {
    SaveExtractorStateTask(EraserActivity activity, Bitmap bitmap, String stateName) {
        super(activity, bitmap, stateName, activity.extractorRedoList);
    }

    @Override
    void enableUndoRedo() {
        activity.setExtractorUndoRedoEnabled(true);
    }
}
