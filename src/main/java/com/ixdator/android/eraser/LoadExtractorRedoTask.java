/*
 * Redo of the marks: the redo list's head moves onto the undo list, then the split is recomputed.
 */
package com.ixdator.android.eraser;

final class LoadExtractorRedoTask extends LoadExtractorUndoTask {
    LoadExtractorRedoTask(EraserActivity activity, String stateName) {
        super(activity, stateName, activity.extractorCanvas, activity.extractorRedoList, activity.extractorUndoList);
    }
}
