/*
 * Converts dp to pixels using the screen density and reports the screen width in pixels.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;

/**
 * Pixel sizes from dp and the screen.
 */
public class CalcPixelValues {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5
        // + 0.5, which becomes 5.
        return (int) (dp * density + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
