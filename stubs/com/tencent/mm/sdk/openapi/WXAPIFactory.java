// Stand-in for the WeChat SDK: makes the handle on WeChat. WeChat is not installed here, so the
// handle answers as the SDK does then: no API level, requests not sent, no intent to handle.
// Only a test may make WeChat count as installed (setInstalledApi): the handle then reports that
// API level and takes requests, and nothing answers them unless the test does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static int installedApi = 0;

    /** For tests: the API level of an installed WeChat, 0 for none. */
    public static void setInstalledApi(int api) {
        installedApi = api;
    }

    /**
     * Ignores context and appId, which the SDK uses to reach WeChat.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return installedApi;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return installedApi > 0;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
