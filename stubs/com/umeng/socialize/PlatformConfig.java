// Stand-in for the Umeng social SDK: the keys of the sign-in/share platforms. There is no QQ or
// WeChat here, so the keys are only accepted.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
