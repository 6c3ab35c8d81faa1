package com.ixdator.android.eraser;

import java.io.File;

/**
 * Back on the main screen an edit has ended: deletes its working files.
 */
final class MainResumeRunnable implements Runnable {
    private final MainActivity activity;

    MainResumeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File[] states = ImageStore.getStateFolder(activity).listFiles();
        if (states != null) {
            for (File file : states) {
                file.delete();
            }
        }
        ImageStore.getCropFile(activity).delete();
        ImageStore.getEraserFile(activity).delete();
    }
}
