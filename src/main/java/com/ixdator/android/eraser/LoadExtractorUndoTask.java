package com.ixdator.android.eraser;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * LoadEraserUndoTask for the marks; the split is then computed again from the restored marks.
 */
class LoadExtractorUndoTask extends LoadEraserUndoTask {
    LoadExtractorUndoTask(EraserActivity activity, String stateName) {
        super(activity, stateName, activity.extractorCanvas, activity.extractorUndoList, activity.extractorRedoList);
    }

    LoadExtractorUndoTask(EraserActivity activity, String stateName, Canvas canvas, ArrayList fromList, ArrayList toList) {
        super(activity, stateName, canvas, fromList, toList);
    }

    @Override
    void done() {
        activity.setExtractorUndoRedoEnabled(true);
        activity.refreshExtractor();
    }
}
