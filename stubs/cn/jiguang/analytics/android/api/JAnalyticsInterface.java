// Stand-in for the JiGuang analytics SDK: start-up calls only; nothing is counted or sent.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }
}
