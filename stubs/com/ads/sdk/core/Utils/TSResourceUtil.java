/*
 * Stand-in for the ad library's resource helper: looks up an id resource of the app by its name.
 */
package com.ads.sdk.core.Utils;

import android.content.Context;

public final class TSResourceUtil {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
