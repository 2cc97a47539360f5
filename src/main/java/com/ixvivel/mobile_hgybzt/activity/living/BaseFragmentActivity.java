/*
 * Base activity that registers itself with MyApplication and, while alive, listens for the
 * bd_sxb_exit broadcast. When that broadcast arrives and LoginUtils reports a logged-in user, it
 * shows a non-cancelable offline dialog. Confirming logs out of IM through LoginHelper, clears
 * stored user data, drops the receiver, opens HomeActivity and finishes this activity. Subclasses
 * get this behavior by calling super.onCreate.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.HomeActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.livinghelper.LoginHelper;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;

public class BaseFragmentActivity extends FragmentActivity {
    private Context context;
    /**
     * Registered in onCreate; the dialog's confirm handler unregisters it and sets it to null
     * before finishing.
     */
    private BroadcastReceiver recv;
    /**
     * Per instance, so the confirm handler dismisses the dialog shown by this activity.
     */
    private Dialog mDialog;
    private LoginHelper mLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        context = this;

        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("bd_sxb_exit")) {

                    // A logged-out user gets no prompt, so the broadcast is ignored.
                    if (!LoginUtils.isLogin()) {
                        return;
                    } else {
                        showPrompt("您的帐号已在其他设备登录");
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("bd_sxb_exit");
        registerReceiver(recv, filter);

        mLoginHelper = new LoginHelper(context);
    }

    @Override
    protected void onDestroy() {
        // The confirm handler may already have unregistered the receiver, so an exception from
        // unregistering here is swallowed.
        try {
            unregisterReceiver(recv);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void showPrompt(String tip) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_logout_prompt_dialog, null);
        View mTvConfirm = mView.findViewById(R.id.tv_confirm);
        TextView mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        TextView mTvTipMsg = (TextView) mView.findViewById(R.id.tv_tip_msg);

        mTvTitle.setText("下线通知");
        mTvTipMsg.setText(tip);

        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);

        //获取屏幕
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // Back and outside touches cannot close the dialog, so the only way out is the confirm
        // button and its logout steps.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // The width is two thirds of the screen width, divided first in integer math: a 1080-pixel
        // width gives 1080 / 3 * 2 = 720.
        mDialog.getWindow().setLayout(point.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, and the IM logout runs
                // before user data is cleared.
                mDialog.dismiss();
                mLoginHelper.imLogout();
                LoginUtils.clearUserData(context);
                //取消广播的订阅
                unregisterReceiver(recv);
                recv = null;
                Intent intent = new Intent(context, HomeActivity.class);
                context.startActivity(intent);
                finish();
            }
        });
    }
}
