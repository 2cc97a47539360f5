/*
 * Single-button notice built on AlertDialog, with a custom layout holding a title, scrollable
 * content and a confirm button. The constructor stores the texts, builds the dialog and shows it
 * at once, so callers never call show themselves. Confirm dismisses the dialog and then calls the
 * optional OnMyRemindDialogListener. The listener is read at click time, so it can be set after
 * construction.
 */
package com.ixvivel.mobile_hgybzt.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;

public class RemindDialog implements View.OnClickListener{
	private AlertDialog mDialog;
	private Button mSureBtn;
	public TextView mTitleTv,mContentTv;
	public ScrollView mContentView;
	private Context mContext;
	/**
	 * Kept so showMyRemindDialog() can apply them again each time it shows the dialog.
	 */
	private String mTextTitle,mTextContent,mTextSure;
	private boolean mCanceledOnTouchOutside=true;
	

	public RemindDialog(Context context,String textTitle,String textContent,String textSure,boolean canceledOnTouchOutside) {
		mContext=context;
		mTextTitle=textTitle;
		mTextContent=textContent;
		mTextSure=textSure;
		mCanceledOnTouchOutside=canceledOnTouchOutside;
		createDialog();
	}

	private void createDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View diaLogView = LayoutInflater.from(mContext).inflate(R.layout.layout_remind_dialog, null);

		mTitleTv = (TextView) diaLogView.findViewById(R.id.dialog_tv_title);
		mContentTv = (TextView) diaLogView.findViewById(R.id.dialog_tv_content);
		mSureBtn = (Button) diaLogView.findViewById(R.id.dialog_btn_sure);
		mContentView = (ScrollView) diaLogView.findViewById(R.id.view_content);
		// Every Linkify kind of link in the content becomes clickable.
		mContentTv.setAutoLinkMask(Linkify.ALL);
		mSureBtn.setOnClickListener(this);
		mTitleTv.setOnClickListener(this);
		builder.setView(diaLogView);
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		showMyRemindDialog();
	}

	public void showMyRemindDialog() {

		// A second call while the dialog is on screen neither resets the texts nor shows it again.
		if (!mDialog.isShowing()) {
			mTitleTv.setText(mTextTitle);
			mContentTv.setText(mTextContent);
			mSureBtn.setText(mTextSure);
			mDialog.show();
			// Size is changed after show() and written back with setAttributes, with the height
			// wrapping the content.
			WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
			DisplayMetrics screenDm = mContext.getResources().getDisplayMetrics();
			int windowWidth = (int) (screenDm.widthPixels * 0.8);
			p.width = windowWidth;
			p.width = 800;
			p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mDialog.getWindow().setAttributes(p);
		}

	}

	/**
	 * Does nothing when the dialog is already hidden.
	 */
	public void disMissMyRemindDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public interface OnMyRemindDialogListener {
		void onMySure();
	}

	private OnMyRemindDialogListener mRemindDialogistener;
	
	public void SetOnMyRemindDialogListener(OnMyRemindDialogListener onMyRemindDialogistener){
		mRemindDialogistener = onMyRemindDialogistener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.dialog_btn_sure:
			// Dismissed before the callback, so the listener runs with the dialog closed and may
			// open another.
			disMissMyRemindDialog();
			if (mRemindDialogistener != null) {
				mRemindDialogistener.onMySure();
			}
			break;
		}
	}


	/**
	 * mDialog is never null here, because the constructor always builds it.
	 */
	public boolean isShowing (){
		return mDialog.isShowing();
	}

}
