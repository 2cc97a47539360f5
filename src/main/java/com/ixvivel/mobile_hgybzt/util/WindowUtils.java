/*
 * Reads the screen width in pixels and the density, as pixels per dp, from the activity's resource
 * display metrics.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.app.Activity;

/**
 * Screen measures of an activity.
 */
public class WindowUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Pixels per dp. */
    public static float getDesity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }
}
