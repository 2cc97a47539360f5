// Stand-in for the Umeng push SDK (old API): the device's push registration id. With no push
// service the device is never registered, and the SDK answers "" for that.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
