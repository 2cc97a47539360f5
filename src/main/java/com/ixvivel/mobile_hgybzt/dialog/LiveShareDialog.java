/*
 * Builds a full-width dialog from dialog_live_share, fixed to the bottom of the screen, and wires
 * its share entries to one listener supplied by the caller.
 */
package com.ixvivel.mobile_hgybzt.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobile_hgybzt.R;

/**
 * 分享对话框: bottom sheet with the four share targets (WeChat friend, WeChat moments, QQ friend,
 * Qzone). Taps on a target go to the caller's listener, which tells them apart by view id and
 * dismisses the dialog; the cancel entry just closes it.
 */
public class LiveShareDialog extends BaseDialog {

    /**
     * One listener serves all four share entries; if it is null, setOnClickListener(null) leaves
     * those entries with no action on tap.
     */
    private View.OnClickListener mOnClickListener;

    public LiveShareDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.layout.dialog_live_share);
        mOnClickListener = onClickListener;
        // Runs only after the listener has been stored, because initView passes mOnClickListener
        // to the views; swapping these lines would register null.
        initView();
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Clears the window's own background, so only what the layout itself draws shows around
        // the sheet.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.modifyAvatarDialogWindowAnim);
        // Full width, height fitted to the content and bottom gravity together make the dialog sit
        // as a sheet along the bottom edge.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // The edited attributes take effect only once they are set back on the window.
        window.setAttributes(layoutParams);

        findViewById(R.id.tv_share_wx).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_share_wx_pyq).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_share_qq).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_share_qq_kj).setOnClickListener(mOnClickListener);
        // Cancel has its own listener, so the caller's listener never receives taps on it.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
