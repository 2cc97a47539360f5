/*
 * Formats a seconds count as a zero-padded clock string.
 */
package com.ixvivel.mobile_hgybzt.util.living;

import java.util.Locale;

/**
 * Helpers of the live screens.
 */
public class TCUtils {

    /** A duration in seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String formattedTime(long seconds) {
        // Hours do not wrap at 24, so 90000 gives "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
