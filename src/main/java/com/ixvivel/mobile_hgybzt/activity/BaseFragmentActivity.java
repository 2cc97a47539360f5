/*
 * Base for screens built on the support FragmentActivity. onCreate records the activity as
 * context, and setTranslucentStatus gives the same translucent, tinted status bar as BaseActivity;
 * there is no loading dialog and no toast helper here.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.util.SystemStatusManager;

/**
 * Base for the activities that host support fragments (pagers of fragments).
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Null until onCreate has run.
     */
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 沉浸式状态栏
     */
    public void setTranslucentStatus() {
        // Below API 19 the window flag is skipped and only the SystemStatusManager tint is
        // applied.
        if (Build.VERSION.SDK_INT >= 19) {// 透明状态栏
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);// 激活状态栏的着色
        tintManager.setStatusBarTintResource(R.color.common_color);// 为其设置颜色
    }
}
