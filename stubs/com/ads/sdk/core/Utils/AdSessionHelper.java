/*
 * Stand-in for the ad library's session helper. There are no ads here, so every call does nothing.
 */
package com.ads.sdk.core.Utils;

import android.app.Activity;

public final class AdSessionHelper {
    public static void init_forSplash(Activity activity) {
    }

    public static void onActivityCreate(Activity activity) {
    }

    public static void initialize(Activity activity) {
    }

    public static void setupAds(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void init(Activity activity) {
    }

    public static void pause(Activity activity) {
    }

    public static void resume(Activity activity) {
    }
}
