/*
 * Full-width bottom action sheet for choosing gender. Its male, female and cancel options all go
 * to one listener from the caller, which tells them apart by view id.
 */
package com.ixvivel.mobile_hgybzt.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobile_hgybzt.R;

/**
 * 修改性别对话框
 */
public class SelectSexDialog extends BaseDialog {
	
	private View.OnClickListener mOnClickListener;
	
	public SelectSexDialog(Context context,View.OnClickListener onClickListener) {
		super(context, R.layout.dialog_select_sex);
		// Stored before initView() runs because initView gives this field to the three views;
		// swapping the lines would attach null.
		mOnClickListener=onClickListener;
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
		findViewById(R.id.select_sex_male).setOnClickListener(mOnClickListener);
		findViewById(R.id.select_sex_female).setOnClickListener(mOnClickListener);
		findViewById(R.id.select_sex_cancle).setOnClickListener(mOnClickListener);
	}

}
