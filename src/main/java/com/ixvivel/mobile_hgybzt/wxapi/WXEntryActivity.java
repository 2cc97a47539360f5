/*
 * Opens the WeChat callback activity and inherits all of its callback handling.
 */
package com.ixvivel.mobile_hgybzt.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
    }
