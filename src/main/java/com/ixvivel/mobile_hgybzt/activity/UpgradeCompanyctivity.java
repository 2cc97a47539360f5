/*
 * Shows a company's invitation to upgrade the account, filled from intent extras, and sends the
 * user's accept or decline to the server. onNewIntent replaces the stored intent so onResume can
 * show a later invitation delivered to the running activity. mType is set before each request so
 * the shared callback knows which answer it handles: code 1 after acceptance opens LoginActivity,
 * code 3 keeps the screen open, and any code other than 1 or 3 closes it.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 升级为企业用户
 */
public class UpgradeCompanyctivity extends BaseActivity implements View.OnClickListener {
	/** 企业名称TV **/
	private TextView mCompanyNameTv;
	/** 企业备注 **/
	private TextView mRemarkTv;
	/** 邀请方的CID **/
	private String mCompanyId;
	/** 邀请方的名称 **/
	private String mCompanyName;
	/** 邀请方的备注 **/
	private String mRemark;
	/** 有两种类型，1表示同意，2表示拒绝 **/
	private int mType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_upgrade_company);

		// The three fields are taken from the intent only when a companyId extra is present.
		if (getIntent().getStringExtra("companyId") != null) {
			mCompanyName = getIntent().getStringExtra("companyName");
			mCompanyId = getIntent().getStringExtra("companyId");
			mRemark = getIntent().getStringExtra("remark");
		}
		findView();
	}

	/**
	 * 查找控件ID
	 */
	private void findView() {
		mCompanyNameTv = (TextView) findViewById(R.id.company_name_tv);
		mRemarkTv = (TextView) findViewById(R.id.remark_tv);
		findViewById(R.id.sure_btn).setOnClickListener(this);
		findViewById(R.id.refuse_btn).setOnClickListener(this);
		findViewById(R.id.iv_return).setOnClickListener(this);
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				String value = bundle.getString(key);
				if (key.equals("companyName")) {
					mCompanyName = value;
				} else if (key.equals("applyId")) {
					// Here the inviter id comes from applyId, not companyId. Because onResume runs
					// after onCreate, an applyId extra overrides the companyId value read there.
					mCompanyId = value;
				} else if (key.equals("remark")) {
					mRemark = value;
				}
				System.out.println("zlw======key====" + key + "===value===" + value);
			}
		}
		refreshView();
	}

	private void refreshView() {
		// 邀请方名称
		if (TextUtils.isEmpty(mCompanyName)) {
			mCompanyName = "";
		}
		mCompanyNameTv.setText(mCompanyName + "邀请您升级为企业用户");

		// 备注
		if (TextUtils.isEmpty(mRemark) || mRemark.equals("null")) {
			// The literal text null is treated like a missing remark, so the label shows only the
			// prefix.
			mRemark = "";
		}
		mRemarkTv.setText("备注：" + mRemark);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			mType = 1;
			pushSevice();
			break;
		case R.id.refuse_btn:
			mType = 2;
			pushSevice();
			break;
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}

	private void pushSevice() {
		// Both values are sent as strings: mType 1 means accept and 2 means refuse.
		MobileEduService.getInstance().reciveCompanyTreat("", mCompanyId + "", mType + "", callBack);
	}

	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> res) {
			super.onSuccess(res);
			// A body that fails to parse or lacks errorCode is swallowed, leaving the screen open
			// with no message.
			try {
				JSONObject jsonLog = new JSONObject(res.result);
				int errorCode = jsonLog.getInt("errorCode");
				if (errorCode == 1) {
					if (mType == 1) {
						showShortToast("成功升级为企业用户，请重新登录");
						startActivity(new Intent(UpgradeCompanyctivity.this, LoginActivity.class));
						finish();
					} else if (mType == 2) {
						finish();
					}
				} else if (errorCode == 3) {
					showShortToast("邀情正在处理中");
				} else {
					finish();
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure closes the screen whichever answer was sent.
			finish();
		}
	};

}
