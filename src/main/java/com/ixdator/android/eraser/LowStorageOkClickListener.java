/*
 * OK of the low-storage dialog: closes it and enables the main screen's buttons again, which
 * MainPrepareTask turned off before checking the storage.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;

final class LowStorageOkClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    LowStorageOkClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainPrepareTask.setButtonsEnabled(activity, true);
    }
}
