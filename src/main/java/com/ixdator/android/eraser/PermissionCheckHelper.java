package com.ixdator.android.eraser;

import android.Manifest;
import android.content.pm.PackageManager;

import android.support.v4.app.ActivityCompat;

final class PermissionCheckHelper {
    /**
     * True when the storage permission is granted. Otherwise it is asked for and false is returned.
     */
    static boolean checkPermissions(MainActivity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        MainActivity.verifyStoragePermissions(activity);
        return false;
    }
}
