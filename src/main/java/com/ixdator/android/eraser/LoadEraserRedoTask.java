package com.ixdator.android.eraser;

/**
 * Redo when the state to show is no longer cached: the head of the redo list moves to the front
 * of the undo list.
 */
final class LoadEraserRedoTask extends LoadEraserUndoTask {
    LoadEraserRedoTask(EraserActivity activity, String stateName) {
        super(activity, stateName, activity.eraserCanvas, activity.eraserRedoList, activity.eraserUndoList);
    }
}
