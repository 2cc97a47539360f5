/*
 * Full-width bottom action sheet for changing the user photo, with three buttons that all report
 * to the single listener passed in. The caller tells them apart by view id.
 */
package com.ixvivel.mobile_hgybzt.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobile_hgybzt.R;

/**
 * 上传头像对话框
 */
public class UploadUserPhotoDialog extends BaseDialog {
	private View.OnClickListener mOnClickListener;

	public UploadUserPhotoDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.layout.dialog_update_photo);
		// Assigned before initView() because that method passes this field to every button; the
		// other order would give them null.
		mOnClickListener = onClickListener;
		initView();
	}

	private void initView() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setBackgroundDrawableResource(android.R.color.transparent);// 去除边框背景
		window.setWindowAnimations(R.style.modifyAvatarDialogWindowAnim);
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;
		findViewById(R.id.update_photo_carma_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.update_photo_picture_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.update_photo_cancle_btn).setOnClickListener(mOnClickListener);
	}

}
