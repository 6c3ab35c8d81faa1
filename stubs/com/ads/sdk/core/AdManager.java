/*
 * Stand-in for the ad library's manager. With no ad to show before leaving, back finishes the screen.
 */
package com.ads.sdk.core;

import android.app.Activity;

public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
    }

    public void handleBackPressed(Activity activity) {
        activity.finish();
    }
}
