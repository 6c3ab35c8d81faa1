/*
 * Stand-in for the support library's ActivityCompat: only the two calls that MainActivity makes,
 * handed on to the Activity's own permission methods.
 */
package androids.support.v4.app;

import android.app.Activity;

public final class ActivityCompat {
    public static int checkSelfPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
