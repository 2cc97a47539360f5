/*
 * Edits one line of profile text passed in the intent, caps it at 30 characters with a live
 * counter, and returns the trimmed text as the updateStr extra with RESULT_OK. Only the flag value
 * 1 rejects empty text on confirm.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;

/**
 * 更改昵称与真实姓名界面
 *
 */
public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener{

	/** 编辑框控件 **/
	private EditText mUpdateEt;
	/** 标题文字控件 **/
	private TextView mTitleTv;
	/** 编辑文字内容 **/
	private String mUpdateStr;
	/** 区分用户是要输入姓名还是修改昵称 **/
	private int flag;
	/** 输入的文字数量 **/
	private TextView mTvCount;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_update_user_info);
		findView();
	}

	/**
	 * 查找控件ID
	 */
	private void findView() {
		mUpdateEt = (EditText) findViewById(R.id.update_et);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTvCount = (TextView) findViewById(R.id.tv_count);
		
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		// Defaults to -1 when the caller sends no flag, so empty text passes confirm.
		flag = getIntent().getIntExtra("flag",-1);
		String title = getIntent().getStringExtra("title");
		String info = getIntent().getStringExtra("info");
		if(!TextUtils.isEmpty(info)){
			mUpdateEt.setText(info);
			// Moves the cursor after the prefilled text. The counter is only set here when info is
			// non-empty; otherwise it keeps the layout's text until the first edit.
			mUpdateEt.setSelection(info.length());
			mTvCount.setText(info.length()+"/30");
		}
		if(!TextUtils.isEmpty(title)){
			mTitleTv.setText(title);
		}
		mUpdateEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				Log.e("wbing", "输入的文本长度为：  " + sequence.length());
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				int selectionStart = mUpdateEt.getSelectionStart();
				int selectionEnd = mUpdateEt.getSelectionEnd();
				if (editable.length() > 30) {
					showShortToast("您输入的文字超过指定长度，无法输入更多文字");
					// Removes every character over the limit from just before the cursor, so a
					// paste is trimmed back to 30 characters in one pass.
					int overflow = editable.length() - 30;
					// Example: 33 characters with the cursor at the end gives overflow 3 and
					// deleteEnd 33, so indexes 30 to 33 go and the cursor lands at 30. With the
					// cursor near the start, Math.max keeps the range from starting below index 0.
					int deleteEnd = Math.max(selectionEnd, overflow);
					editable.delete(deleteEnd - overflow, deleteEnd);
					// setText runs this watcher again, but the text is now exactly 30 long, so the
					// trim branch is skipped on that pass.
					mUpdateEt.setText(editable);
					mUpdateEt.setSelection(deleteEnd - overflow);
				}
				mTvCount.setText(editable.length()+"/30");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.iv_return:
			// Finishing without setResult leaves the caller with the default cancelled result.
			finish();
			break;
		//确定按钮
		case R.id.tv_confirm:

			mUpdateStr = mUpdateEt.getText().toString().trim();
			// The text is trimmed first, so whitespace-only input counts as empty when flag is 1.
			if(flag == 1 && TextUtils.isEmpty(mUpdateStr)){
				showShortToast("姓名不能为空");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("updateStr", mUpdateStr);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
