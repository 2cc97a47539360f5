/*
 * Static screen: it sets the translucent status bar, shows its layout and finishes when the return
 * icon is tapped; it reads no extras and returns no result.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.os.Bundle;
import android.view.View;

import com.ixvivel.mobile_hgybzt.R;

/**
 * 服务协议: shows the user agreement text (R.string.user_agreement, the same text the first-start
 * agreement dialog shows). Opened from AboutActivity.
 */
public class ServiceAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_service_agreement);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
