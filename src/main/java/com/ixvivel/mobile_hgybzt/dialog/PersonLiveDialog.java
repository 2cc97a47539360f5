/*
 * Full-width bottom action sheet for a live item with start, delete and cancel buttons. All three
 * share the caller's listener, which tells them apart by view id. The type passed in sets the
 * start button's text or hides it.
 */
package com.ixvivel.mobile_hgybzt.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;

public class PersonLiveDialog extends BaseDialog {
	
	private View.OnClickListener mOnClickListener;
	private TextView mStartTv;
	private int mType ;
	
	public PersonLiveDialog(Context context,int type,View.OnClickListener onClickListener) {
		super(context, R.layout.dialog_personal_live);
		// Both fields are set before initView() because it reads them; the other order would
		// attach a null listener and test type 0.
		mOnClickListener=onClickListener;
		mType=type;
		initView();
	}
	
	private void initView() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setBackgroundDrawableResource(android.R.color.transparent);//去除边框背景
		window.setWindowAnimations(R.style.modifyAvatarDialogWindowAnim);
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;
		
		mStartTv = (TextView) findViewById(R.id.start_live_btn);
		mStartTv.setOnClickListener(mOnClickListener);
		// Adding "" makes this a plain integer test: type 3 shows "开始直播", type 10 hides the
		// button, and any other value, such as 5, shows "继续直播".
		if (TextUtils.equals("3",mType+"")) {
			mStartTv.setText("开始直播");
		}else if (TextUtils.equals("10",mType+"")) {
			mStartTv.setVisibility(View.GONE);
		}else {
			mStartTv.setText("继续直播");
		}
		findViewById(R.id.delete_live_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.cancle_live_btn).setOnClickListener(mOnClickListener);
	}
	
}
