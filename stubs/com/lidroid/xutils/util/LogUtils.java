// Stand-in for xUtils 2 (com.lidroid.xutils.util.LogUtils): logging to logcat.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "xUtils";

    public static void e(String content, Throwable tr) {
        // Logs under the fixed tag xUtils, where the library builds the tag from the calling
        // class.
        Log.e(TAG, String.valueOf(content), tr);
    }
}
