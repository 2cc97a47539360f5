/*
 * Wraps an Android ProgressDialog that back cannot cancel. Each show call builds a new dialog,
 * hide() dismisses it and drops the reference, and isShowing() reports false while none exists.
 */
package com.ixvivel.mobile_hgybzt.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixvivel.mobile_hgybzt.R;

public class LoadingDialog {

	private ProgressDialog mProgressDialog;
	private Context context;
	private String message;
	/**
	 * These match ProgressDialog.STYLE_SPINNER and STYLE_HORIZONTAL, so they go straight to
	 * setProgressStyle.
	 */
	public static final int STYLE_SPINNER = 0; // 小型菊花样式

	public static final int STYLE_HORIZONTAL = 1; // 大型进度条样式

	public LoadingDialog(Context context) {
		this.context = context;
		message = context.getResources().getString(R.string.progress_text_message);
	}

	public void show() {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(STYLE_SPINNER);// 设置风格为圆形
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消

		mProgressDialog.show();

	}

	public void hide() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public boolean isShowing() {
		if (mProgressDialog == null) {
			return false;
		} else {
			return mProgressDialog.isShowing();
		}
	}

	public void showHorizontal() {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(STYLE_HORIZONTAL);// 设置进度条的形式为横向条型
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		mProgressDialog.show();
	}

	/**
	 * Only show() reads this field, so a new message appears on the next spinner, not on one
	 * already on screen; showHorizontal() sets no message.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
