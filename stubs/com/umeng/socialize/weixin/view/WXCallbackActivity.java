// Stand-in for Umeng social share: the screen WeChat opens to hand a share or sign-in result
// back. WeChat is not installed here, so there is never a result: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
