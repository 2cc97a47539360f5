/*
 * Gives every screen a shared base. onCreate stores the activity as context and builds one
 * LoadingDialog, which subclasses show and hide through showConnectionProgress and
 * closeConnectionProgress. Those two methods only post a message to a Handler tied to the looper
 * of the thread that constructed the activity, so the dialog itself is touched only inside
 * handleMessage on that thread. showShortToast keeps at most one toast alive, and
 * setTranslucentStatus makes the status bar translucent and tints it with the common colour.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.dialog.LoadingDialog;
import com.ixvivel.mobile_hgybzt.util.SystemStatusManager;

/**
 * Activity counterpart of fragment.BaseFragment: context, a shared loading dialog toggled through a
 * handler (so requests may call it from any thread), short toasts and the tinted status bar.
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends Activity {

    /**
     * Set to this in onCreate and null before then; subclasses hand it on wherever a Context is
     * needed.
     */
    public Context context;
    /**
     * The toast shown last, kept so the next message can cancel it instead of waiting behind it.
     */
    private Toast toast;
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (loadingDialog == null) {
            // The dialog needs a Context, so it is built here rather than when the fields are
            // initialised; a second onCreate on the same instance keeps the existing one.
            loadingDialog = new LoadingDialog(context);
        }
    }

    public void showShortToast(String msg) {
        // A null or empty message shows nothing and leaves any current toast on screen.
        if (!TextUtils.isEmpty(msg)) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 沉浸式状态栏
     */
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older systems get only the tint set
        // below.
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

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == MyApplication.WHAT_SHOW_PROGRESS) {
                    // A show request while the dialog is already up does nothing, so repeated
                    // requests do not stack.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else if (msg.what == MyApplication.WHAT_CLOSE_PROGRESS) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        // hide() keeps the same dialog instance, so the next show request reuses
                        // it.
                        loadingDialog.hide();
                    }
                }
            } catch (Exception e) {
                // Any exception while showing or hiding is only printed, so a message handled late
                // cannot crash the screen.
                e.printStackTrace();
            }
        };
    };

    public void showConnectionProgress() {
        // Callable off the main thread; the dialog appears only when the handler processes the
        // message.
        handler.sendEmptyMessage(MyApplication.WHAT_SHOW_PROGRESS);
    }

    public void closeConnectionProgress() {
        handler.sendEmptyMessage(MyApplication.WHAT_CLOSE_PROGRESS);
    }
}
