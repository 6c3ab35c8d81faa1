package com.ixdator.android.eraser;

/**
 * Start-up work that needs the storage permission: makes the folder where finished images are saved.
 */
final class BackgroundTaskRunnable implements Runnable {
    private final BaseActivity activity;

    BackgroundTaskRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageStore.getPictureFolder(activity).mkdirs();
    }
}
