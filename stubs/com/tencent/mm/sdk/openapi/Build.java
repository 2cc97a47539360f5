// Stand-in for the WeChat SDK: the lowest WeChat API level that can pay (the app also uses the
// number itself, 570425345).
package com.tencent.mm.sdk.openapi;

public final class Build {
    public static final int PAY_SUPPORTED_SDK_INT = 570425345;
}
