/*
 * Collects one feedback entry and posts it through MobileEduService.createOpinion, tagged with the
 * newsId from the launching Intent. The entry has a kind (opinion or suggestion), an optional
 * chapter number and a required description. The radio group keeps the type field in step with the
 * checked button. The submit handler validates the input, shows the progress dialog and sends the
 * request. The callback closes the screen when errorCode is "1" and otherwise only toasts a
 * failure.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 添加意见反馈Activity
 */
public class CreateOpnionFeedbackActivity extends BaseActivity {
	private View mReturn;
	private RadioGroup mRgOpinionType;
	private EditText mEtChapterNumber;
	private EditText mEtOpnionDescription;
	private View mSubmit;

	
	/**
	 * Read from the "newsId" Intent extra in init and sent to the server as is, even if the caller
	 * did not supply it.
	 */
	private String newsId;
	/**
	 * Starts at 1 and changes only when rb_opinion or rb_suggestion is checked; any other checked
	 * id leaves the last value in place.
	 */
	private int type = 1;//1-意见，0-建议
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_create_opinion_feedback);
		init();
	}
	
	private void init() {
		newsId = getIntent().getStringExtra("newsId");
		
		mReturn = findViewById(R.id.iv_return);
		mRgOpinionType = (RadioGroup) findViewById(R.id.rg_opinion_type);
		mEtChapterNumber = (EditText) findViewById(R.id.et_chapter_number);
		mEtOpnionDescription = (EditText) findViewById(R.id.et_opnion_description);
		mSubmit = findViewById(R.id.bt_submit);
		
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRgOpinionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId) {
				case R.id.rb_opinion:
					type = 1;
					break;
				case R.id.rb_suggestion:
					type = 0;
					break;
				}
			}
		});
		
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String chapterNumber = mEtChapterNumber.getText().toString().trim();
				String opnionDescription = mEtOpnionDescription.getText().toString().trim();
				// Only the description is required; an empty chapter number is still sent, as an
				// empty string after trimming.
				if (TextUtils.isEmpty(opnionDescription)) {
					showShortToast("请输入描述内容");
					return;
				}
				
				loadingDialog.setMessage("正在提交数据，请稍候...");
				showConnectionProgress();
				MobileEduService.getInstance().createOpinion("", Constants.U_TOKEN, newsId, type, opnionDescription, chapterNumber, callBack);
			}
		});
	}
	
	/**
	 * errorCode is tested only after super.onSuccess has handled the response; on any other code
	 * the screen stays open so the user can resubmit.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onStart() {
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			super.onSuccess(info);
			if ("1".equals(errorCode)) {
				showShortToast("提交成功");
				finish();
			} else {
				showShortToast("提交失败");
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			// The progress dialog opened by the submit handler is closed here before the failure
			// toast.
			closeConnectionProgress();
			showShortToast("提交失败");
		}
	};
}
