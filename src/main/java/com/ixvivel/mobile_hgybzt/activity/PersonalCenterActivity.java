/*
 * Shows the user's personal center and keeps it in step with the session. Cached profile values
 * are loaded from shared preferences into the static fields of Constants and drawn, then refreshed
 * from the server, written back through mEditor and drawn again. setAccountType is the single
 * renderer: it reads Constants and the upgrade fields and sets what each view shows. One callBack
 * receives every server response and branches on the request flag ("getUserInfo", "sign" or
 * "getShareResult"), and re_request sends a request again under the same flag. A login-state
 * observer registered in onCreate reloads the profile or clears the views when the login state
 * changes elsewhere.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.living.ConcernOrFansActivity;
import com.ixvivel.mobile_hgybzt.activity.living.PersonalDataEditActivity;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.UserEntity;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Preferences;
import com.ixvivel.mobile_hgybzt.util.TextUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.CircularImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/** 个人中心 */
public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Menu rows opened from onClick. findView gives each one a click handler, including
	 * rl_app_market, which it hides.
	 */
	private View mReturn, rl_buy_history, rl_app_market, rl_member,
			rl_integration_record, rl_my_message, rl_feed_back, rl_q_and_s,
			rl_setting, rl_about_us;
	private View mEditView;
	private TextView tv_account, tv_account_type, tv_add_integral,
			tv_integral_recharge, tv_r_and_e_record, tv_upgrade_accout;
	private TextView icon_message_circle;
	private CircularImageView iv_icon;
	/**
	 * Set in onResume to whether the user is both logged in and online. When it is false, leaving
	 * through the return button or the back key opens HomeActivity first.
	 */
	private boolean flag;
	/**
	 * signInteral is the number of points added locally after a successful sign-in. It stays 2
	 * until a getUserInfo response replaces it. areaId is used only when getDevelopInfo is sent
	 * again.
	 */
	private int areaId, signInteral = 2;// 签到积分(默认是2)
	/**
	 * Filled from the "result" extra in onResume, where "1" and "2" choose the upgrade-outcome
	 * toast.
	 */
	private String result; // 判断升级之后的状态
	private String msgtype;

	/**
	 * Upgrade-application details copied from the latest getUserInfo response. setAccountType
	 * shows mApplaymsg for type-2 users, and a click on the account-type label passes the other
	 * three values to UpgradeCompanyctivity.
	 */
	private String mRemark;
	private String mApplyId;
	private String mCompanyName;

	private String mApplaymsg;
	private UserDBOperation udb;
	private TextView tv_integral, tv_balance;
	private View ll_container;
	private View view_divider;

	/**
	 * mEditor writes refreshed values back to the same file findView reads, so a later offline
	 * start still has them.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor mEditor;
	/**
	 * Request codes let onActivityResult tell which started screen returned. Returning from the
	 * two-dimension-code or settings screen triggers a profile reload.
	 */
	public static final int REQUEST_TWO_CODE = 544;
	public static final int REQUEST_SETTING_CODE = 816;
	/**
	 * Also used as the login test in onClick. When tv_account's trimmed text equals this label,
	 * the handlers treat the user as having no session and open LoginActivity.
	 */
	public static final String NOT_LOGIN_IN = "点击登录";
	public static final int REQUEST_EDIT_PERSON = 272;
	private IWXAPI wxApi;
	private int shareType = 1;

	private TextView tv_sign_in;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_personal_center);
		wxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
		mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", context);

		PushAgent mPush = PushAgent.getInstance(context);
		mPush.onAppStart();
		mPush.enable();
		udb = UserDBOperation.getInstance(context);
		// sp and mEditor must exist before findView runs, because findView may start getUserInfo
		// and its response is written through mEditor.
		sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		mEditor = sp.edit();
		findView();
		// From here on, a login-state change made on another screen reaches this screen through
		// listener.
		MyApplication.getInstance().registerObserver(MyApplication.LOGIN_STATE_CHANGED, listener);
	}

	/**
	 * A non-empty token means a session exists, so the profile is reloaded. Otherwise the account
	 * label, the cached account-type text and the avatar are reset to the logged-out state, and
	 * setAccountType then hides the points and balance block.
	 */
	private ObserverModeListener listener = new ObserverModeListener() {
		@Override
		public void toUpate(Bundle resultData, Object result) {
			if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
				getPersonData();
			} else {
				tv_account_type.setVisibility(View.GONE);
				tv_upgrade_accout.setVisibility(View.GONE);
				Preferences.getInstance(context)
						.putString("key_account_type_value", "");
				tv_account.setText(NOT_LOGIN_IN);
				iv_icon.setImageResource(R.drawable.weidenglu);
				setAccountType();
			}
		}
	};

	/**
	 * The response arrives in callBack under "getUserInfo". That branch stores the values and
	 * calls setAccountType.
	 */
	public void getPersonData() {
		MobileEduService.getInstance().getUserInfo("getUserInfo",
				Constants.U_TOKEN, callBack);
	}

	private void findView() {
		mReturn = findViewById(R.id.iv_return);
		rl_buy_history = findViewById(R.id.rl_buy_history);
		rl_app_market = findViewById(R.id.rl_app_market);
		rl_member = findViewById(R.id.rl_member);
		rl_integration_record = findViewById(R.id.rl_integration_record);
		rl_my_message = findViewById(R.id.rl_my_message);
		rl_feed_back = findViewById(R.id.rl_feed_back);
		rl_q_and_s = findViewById(R.id.rl_q_and_s);
		rl_setting = findViewById(R.id.rl_setting);
		rl_about_us = findViewById(R.id.rl_about_us);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account_type = (TextView) findViewById(R.id.tv_account_type);
		tv_upgrade_accout = (TextView) findViewById(R.id.tv_upgrade_accout);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_add_integral = (TextView) findViewById(R.id.tv_add_integral);
		view_divider = findViewById(R.id.view_divider);

		ll_container = findViewById(R.id.ll_container);
		tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
		tv_integral_recharge = (TextView) findViewById(R.id.tv_integral_recharge);
		tv_r_and_e_record = (TextView) findViewById(R.id.tv_r_and_e_record);
		iv_icon = (CircularImageView) findViewById(R.id.user_photo_iv);
		icon_message_circle = (TextView) findViewById(R.id.icon_message_circle);
		// The app-market row is hidden but still gets a click handler below.
		rl_app_market.setVisibility(View.GONE);
		findViewById(R.id.rl_share).setOnClickListener(this);
		mReturn.setOnClickListener(this);
		rl_app_market.setOnClickListener(this);
		rl_member.setOnClickListener(this);
		rl_integration_record.setOnClickListener(this);
		rl_my_message.setOnClickListener(this);
		tv_account.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		rl_buy_history.setOnClickListener(this);
		rl_feed_back.setOnClickListener(this);
		rl_q_and_s.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		mEditView = findViewById(R.id.edit_user_rl);
		mEditView.setOnClickListener(this);
		tv_sign_in.setOnClickListener(this);
		tv_integral_recharge.setOnClickListener(this);
		tv_r_and_e_record.setOnClickListener(this);
		// Reads the same preferences file as the field sp and loads the cached session into
		// Constants. A missing user type defaults to 2 and the numeric values default to 0.
		SharedPreferences sp = getSharedPreferences(Constants.SP_FILE_NAME,
				MODE_PRIVATE);
		Constants.U_TOKEN = sp.getString(Constants.KEY_USER_TOKEN, "");
		Constants.U_ISSIGN = sp.getInt(Constants.KEY_ISSIGN, 0);
		Constants.U_INTEGRAL = String.valueOf(sp.getInt(Constants.KEY_INTEGRAL,
				0));
		Constants.U_NICK_NAME = sp.getString(Constants.KEY_USER_NICK_NAME, "");
		Constants.U_BALANCE = sp.getFloat(Constants.KEY_BALANCE, 0);
		Constants.U_IMG_URL = sp.getString(Constants.KEY_IMG_URL, "");
		Constants.U_USER_TYPE = sp.getInt(Constants.KEY_USER_TYPE, 2);
		Constants.U_ORGRNAME = sp.getString(Constants.KEY_ORGRNAME, "");
		// Chooses the first display. With a token and a network, fresh data is fetched. With a
		// token while offline, the cached values are drawn. Without a token, the logged-out state
		// is shown.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			tv_account.setText(Constants.U_NICK_NAME);
			if (Utils.checkNetInfo(context)) {
				getPersonData();
			} else {
				setAccountType();
			}
		} else {
			tv_account.setText(NOT_LOGIN_IN);
			iv_icon.setImageResource(R.drawable.weidenglu);
			tv_account_type.setVisibility(View.GONE);
			tv_integral.setVisibility(View.GONE);
			view_divider.setVisibility(View.GONE);
			ll_container.setVisibility(View.GONE);
		}

	}

	/** 界面数据填充 */
	public void setAccountType() {
		// Can be called any number of times: callers update Constants or the upgrade fields first,
		// and this method rebuilds the views from them. The account-type label it settles on is
		// also saved to Preferences.
		String acountTypeVal = Preferences.getInstance(context).getString(
				"key_account_type_value", "");
		if (TextUtils.isEmpty(acountTypeVal)) {
			tv_account_type.setText(acountTypeVal);
		}
		// The message badge shows the count only when it is positive. With zero it is hidden.
		if (Constants.U_MSG_COUNT > 0) {
			icon_message_circle.setVisibility(View.VISIBLE);
			icon_message_circle.setText(Constants.U_MSG_COUNT + "");
		} else {
			icon_message_circle.setVisibility(View.GONE);
		}
		// Login decides whether the points, balance and sign-in block is visible at all.
		if (LoginUtils.isLogin()) {
			tv_account_type.setVisibility(View.VISIBLE);
			tv_balance.setVisibility(View.VISIBLE);
			tv_integral.setVisibility(View.VISIBLE);
			view_divider.setVisibility(View.VISIBLE);
			ll_container.setVisibility(View.VISIBLE);
			// U_ISSIGN 1 means signed in today (the server sends 2 for not yet). Only 1 shows the
			// signed state and disables the button so a second sign request cannot be sent.
			if (Constants.U_ISSIGN != 1) {
				tv_sign_in.setText("签到");
				tv_sign_in.setTextColor(getResources().getColor(
						R.color.common_color));
				Drawable drawable = getResources().getDrawable(
						R.drawable.sign_default);
				tv_sign_in.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				tv_sign_in.setEnabled(true);
				tv_sign_in.setClickable(true);
			} else {
				tv_sign_in.setText("已签到");
				tv_sign_in.setTextColor(getResources()
						.getColor(R.color.gray_99));
				Drawable drawable = getResources().getDrawable(
						R.drawable.signed_icon);
				tv_sign_in.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				tv_sign_in.setEnabled(false);
				tv_sign_in.setClickable(false);
			}
			// An empty points string is shown as 0, so the label never reads "积分:分".
			if (!TextUtils.isEmpty(Constants.U_INTEGRAL)) {
				tv_integral.setText("积分:" + Constants.U_INTEGRAL
						+ "分");
			} else {
				tv_integral.setText("积分:" + "0"
						+ "分");
			}
			if (!TextUtils.isEmpty(Constants.U_NICK_NAME)) {
				tv_account.setText(Constants.U_NICK_NAME);
			}
			// The ".00" pattern prints no leading digit for values below one. That is why the
			// branch below one prepends "0". For example, a zero balance formats as ".00" and
			// is shown as "0.00".
			DecimalFormat df = new DecimalFormat(".00");
			if (Constants.U_BALANCE < 1) {
				tv_balance.setText("余额:" + "0"
						+ df.format(Constants.U_BALANCE) + "元");
			} else {
				tv_balance.setText("余额:"
						+ df.format(Constants.U_BALANCE) + "元");
			}
		} else {
			tv_account_type.setVisibility(View.GONE);
			tv_balance.setVisibility(View.GONE);
			tv_integral.setVisibility(View.GONE);
			view_divider.setVisibility(View.GONE);
			ll_container.setVisibility(View.GONE);
		}
		// With no avatar URL the default drawable is used; otherwise it is also the placeholder
		// while Picasso loads.
		if (TextUtils.isEmpty(Constants.U_IMG_URL)) {
			iv_icon.setImageResource(R.drawable.gaoceng);
		} else {
			PicassoUtil.displayImage(context, Constants.U_IMG_URL,
					R.drawable.gaoceng, iv_icon);
		}
		// Type 2 either shows the pending application message or, for a logged-in user, an
		// underlined upgrade link. Type 3 gets a fixed label. Every other type shows the
		// organisation name or, without one, a label chosen by the type number.
		if (Constants.U_USER_TYPE == 2) {
			if (!TextUtils.isEmpty(mApplaymsg)) {
				tv_account_type.setVisibility(View.VISIBLE);
				tv_upgrade_accout.setVisibility(View.GONE);
				tv_account_type.setText(mApplaymsg);
				Preferences.getInstance(context).putString(
						"key_account_type_value", mApplaymsg);
				// The label becomes clickable only when an application id exists, since the click
				// passes that id on.
				if (!TextUtils.isEmpty(mApplyId)) {
					tv_account_type.setOnClickListener(this);
				}
			} else {
				tv_account_type.setVisibility(View.GONE);
				// A type-2 user without a token gets no upgrade link. With a token, the link opens
				// TwoDimenCodeActivity for a result.
				if (TextUtils.isEmpty(Constants.U_TOKEN)) {
					tv_upgrade_accout.setVisibility(View.GONE);
				} else {
					tv_upgrade_accout.setVisibility(View.VISIBLE);
				}
				tv_upgrade_accout.setText("升级为企业账号");
				TextUtil.setUnderline(tv_upgrade_accout, context,
						R.color.common_color);

				tv_upgrade_accout.setOnClickListener(this);
			}
		} else if (Constants.U_USER_TYPE == 3) {
			tv_upgrade_accout.setVisibility(View.GONE);
			tv_account_type.setText("专家用户");
			Preferences.getInstance(context).putString("key_account_type_value",
					"专家用户");
		} else {
			tv_upgrade_accout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(Constants.U_ORGRNAME)) {
				tv_account_type.setText(Constants.U_ORGRNAME);
				Preferences.getInstance(context).putString("key_account_type_value",
						Constants.U_ORGRNAME);
			} else {
				if (Constants.U_USER_TYPE == 4) {
					tv_account_type.setText("企业专家");
				} else if (Constants.U_USER_TYPE == 5) {
					tv_account_type.setText("企业标准员");
				} else if (Constants.U_USER_TYPE == 6) {
					tv_account_type.setText("监管机构标准员");
				} else if (Constants.U_USER_TYPE == 7) {
					tv_account_type.setText("项目标准员");
				} else if (Constants.U_USER_TYPE == 8) {
					tv_account_type.setText("标准员");
				} else if (Constants.U_USER_TYPE == 10) {
					tv_account_type.setText("监管用户");
				} else {
					tv_account_type.setText("企业用户");
				}
				Preferences.getInstance(context).putString("key_account_type_value",
						"企业用户");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// flag comes from the last onResume. When it is false, HomeActivity is started before
			// this screen finishes.
			if (!flag) {
				startActivity(new Intent(context, HomeActivity.class));
			}
			finish();
			break;
		// The same activity opens with "flag" 1 from the concern container and 2 from the fans
		// container, both for the current user id.
		case R.id.ll_concern_container: {
			Intent intent = new Intent(context, ConcernOrFansActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("hostUid", Constants.U_USER_ID);
			startActivity(intent);
		}
			break;
		case R.id.ll_fans_container: {
			Intent intent = new Intent(context, ConcernOrFansActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("hostUid", Constants.U_USER_ID);
			startActivity(intent);
		}
			break;
		case R.id.edit_user_rl:
			// A label equal to NOT_LOGIN_IN means there is no session, so editing sends the user
			// to login instead.
			if (NOT_LOGIN_IN.equals(tv_account.getText().toString().trim())) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				Intent intent = new Intent(context,
						PersonalDataEditActivity.class);
				intent.putExtra("companyName", Constants.U_ORGRNAME);
				// Started for a result so onActivityResult can redraw the avatar and name after
				// editing.
				startActivityForResult(intent, REQUEST_EDIT_PERSON);
			}
			break;
		case R.id.user_photo_iv:
			if (NOT_LOGIN_IN.equals(tv_account.getText().toString().trim())) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				Intent intent = new Intent(context, PersonalDataEditActivity.class);
				intent.putExtra("companyName", Constants.U_ORGRNAME);
				startActivityForResult(intent, REQUEST_EDIT_PERSON);
			}
			break;
		case R.id.tv_account:
			if (NOT_LOGIN_IN.equals(tv_account.getText().toString().trim())) {
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;

		case R.id.tv_upgrade_accout:
			startActivityForResult(new Intent(context,
					TwoDimenCodeActivity.class), REQUEST_TWO_CODE);
			break;
		// This handler is reached only after setAccountType has made the label clickable, which
		// needs a non-empty mApplyId.
		case R.id.tv_account_type: {
			Intent intent = new Intent(context, UpgradeCompanyctivity.class);
			intent.putExtra("companyName", mCompanyName);
			intent.putExtra("companyId", mApplyId);
			intent.putExtra("remark", mRemark);
			startActivity(intent);
		}
			break;
		case R.id.tv_sign_in:
			// 进行签到
			if (Utils.checkNetInfo(context) && LoginUtils.isLogin()) {
				showConnectionProgress();
				MobileEduService.getInstance().signin("sign",
						Constants.U_TOKEN, callBack);
			} else {
				showShortToast("请检查网络连接");
			}
			break;
		case R.id.tv_integral_recharge:

			// Each missing condition gets its own response here, so a user who is both offline and
			// logged out sees the toast and the login dialog.
			if (Utils.checkNetInfo(context) && LoginUtils.isLogin()) {
				startActivity(new Intent(context, IntegralRechargeActivity.class));
			} else {
				if (!Utils.checkNetInfo(context)) {
					showShortToast("请检查网络连接");
				}
				if (!LoginUtils.isLogin()) {
					LoginUtils.ifLoginDialog(context);
				}
			}
			break;
		case R.id.rl_integration_record:
		case R.id.tv_r_and_e_record:
			startActivity(new Intent(context, ReceiptsAndExpenditureRecordActivity.class));
			break;
		case R.id.rl_my_message:
			// The login dialog appears only when online. When offline, the message screen opens
			// even without a session.
			if (!LoginUtils.isLogin() && Utils.checkNetInfo(context)) {
				LoginUtils.ifLoginDialog(context);
				return;
			}
			startActivity(new Intent(context, MyMessageActivity.class));
			break;
		case R.id.rl_feed_back:
			// Feedback checks the network first. It then logs the analytics event and only
			// afterwards checks login.
			if (!Utils.checkNetInfo(context)) {
				showShortToast("请检查网络连接");
				return;
			}
			MobclickAgent.onEvent(context, "click_grzx_xzjl");
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(context, StandardFBActivity.class));
			} else {
				LoginUtils.ifLoginDialog(context);
			}
			break;
		case R.id.rl_q_and_s:
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(context, QuesAndSugActivity.class));
			} else {
				LoginUtils.ifLoginDialog(context);
			}
			break;
		case R.id.rl_buy_history:
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(context, PurchaserHistoryActivity.class));
			} else {
				LoginUtils.ifLoginDialog(context);
			}
			break;
		case R.id.rl_app_market:
			MobclickAgent.onEvent(context, "click_grzx_yysc");
			startActivity(new Intent(context, AppMarketActivity.class));
			break;
		case R.id.rl_share:

			MobclickAgent.onEvent(context, "click_grzx_fx");
			startActivity(new Intent(context, ShareActivity.class));
			break;
		case R.id.rl_setting:
			MobclickAgent.onEvent(context, "click_grzx_sz");
			// Started for a result so that returning from settings, where the session may change,
			// reloads the profile.
			startActivityForResult(new Intent(context, SettingActivity.class), REQUEST_SETTING_CODE);
			break;
		case R.id.rl_about_us:
			MobclickAgent.onEvent(context, "click_grzx_gy");
			startActivity(new Intent(context, AboutActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Extras on the launching intent carry the upgrade outcome. Each value is read as a
		// string, and only "msgtype" and "result" are kept.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			for (String key : bundle.keySet()) {
				// 取出<key,value>对
				String value = bundle.getString(key);
				if (key.equals("msgtype")) {
					msgtype = value;
				} else if (key.equals("result")) {
					result = value;
				}
				Log.w("wbing", "result =  " + result);
			}
			// "1" gives the success toast and "2" the rejection toast. Any other value shows
			// nothing.
			if (!TextUtils.isEmpty(result)) {
				if ("1".equals(result)) {
					showShortToast("您已成功升级为企业用户");
				} else if ("2".equals(result)) {
					showShortToast("您的申请未通过审核");
				}
			}
		}
		// Because getPersonData is asynchronous, setAccountType first draws the values already in
		// Constants. It is called again when the response arrives.
		if (LoginUtils.isLogin() && Utils.checkNetInfo(context)) {
			flag = true;
			getPersonData();
		} else {
			flag = false;
		}
		if (flag) {
			setAccountType();
		}

	}

	@Override
	public void onBackPressed() {
		// Same rule as the return button: without a live session at the last resume, HomeActivity
		// is opened before this screen finishes.
		if (!flag) {
			startActivity(new Intent(context, HomeActivity.class));
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * Created in onCreate. QQ share results reach BaseUiListener through onActivityResult.
	 */
	private Tencent mTencent;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10103 / 10104: QQ share request codes
		if (requestCode == 10103
				|| requestCode == 10104) {
			// Hands the QQ result to BaseUiListener, which then reports the share or shows a
			// toast.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					BaseUiListener);
		} else if (requestCode == REQUEST_EDIT_PERSON) {
			System.out.println("zlw==onActivityResult======result =   "
					+ Constants.U_IMG_URL
					+ "=====Constants.U_NICK_NAME==="
					+ Constants.U_NICK_NAME);
			// The edit screen is expected to have updated Constants. The avatar is reloaded with
			// Picasso's memory and network caching bypassed, so a new image at an unchanged URL is
			// fetched again.
			if (TextUtils.isEmpty(Constants.U_IMG_URL)) {
				iv_icon.setImageResource(R.drawable.gaoceng);
			} else {
				Picasso.with(context).load(Constants.U_IMG_URL)
						.memoryPolicy(MemoryPolicy.NO_CACHE)
						.networkPolicy(NetworkPolicy.NO_CACHE).into(iv_icon);
			}
			// The token, not the label, decides whether the nickname or the login prompt is shown.
			if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
				tv_account.setText(Constants.U_NICK_NAME);
			} else {
				tv_account.setText(NOT_LOGIN_IN);
			}
		} else if (requestCode == REQUEST_TWO_CODE) {
			getPersonData();
		} else if (requestCode == REQUEST_SETTING_CODE) {
			getPersonData();
		}
	}

	/**
	 * On a completed share, a logged-in user's share is reported to the server, and the answer
	 * arrives in callBack under "getShareResult". A guest only gets the success toast.
	 */
	IUiListener BaseUiListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			if (LoginUtils.isLogin()) {
				MobileEduService.getInstance().getShareResult(
						"getShareResult", Constants.U_TOKEN,
						Constants.SHARE_FLAG, callBack);
			} else {
				showShortToast("分享成功！");
			}
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Serves every request in this screen, and the flag given when the call was made selects the
	 * branch. The branches read errorCode, which this code does not set, after super.onSuccess has
	 * run.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();

			System.out.println("zlw==PersonalCenterActivity=======requestFlag=="
					+ requestFlag + "====result=====" + responseInfo.result);
			if ("getShareResult".equals(requestFlag)) {
				// Error code "2" reports a failed share check. "1" confirms success and may
				// trigger the re-login below.
				if ("2".equals(errorCode)) {
					Toast.makeText(PersonalCenterActivity.this.context, "分享结果失败,您可以重新分享",
							Toast.LENGTH_SHORT).show();
				} else if ("1".equals(errorCode)) {
					Toast.makeText(PersonalCenterActivity.this.context, "分享成功",
							Toast.LENGTH_SHORT).show();
					// For type-2 users, an isShared of 0 in the response leads to a new login. A
					// stored platformType of 0 uses the account login. Values 1 and 2 use the
					// third-party login only if the QQ or WeChat authorisation is still held.
					if (Constants.U_USER_TYPE == 2) {
						try {
							if (new JSONObject(responseInfo.result)
									.getInt("isShared") == 0) {
								SharedPreferences sharedPreferences = PersonalCenterActivity.this.context
										.getSharedPreferences(
												Constants.SP_FILE_NAME,
												Context.MODE_PRIVATE);
								int platformType = sharedPreferences.getInt(
										"platformType", 0);
								if(platformType == 0){
									LoginUtils.login(PersonalCenterActivity.this.context);
								}
								else{
									if (platformType == 1) {
										if (UMShareAPI.get(
												PersonalCenterActivity.this.context)
												.isAuthorize(
														PersonalCenterActivity.this,
														SHARE_MEDIA.QQ)) {
											LoginUtils
													.thirdPartLogin(PersonalCenterActivity.this.context);
										}
									} else if (platformType == 2) {
										if (UMShareAPI.get(
												PersonalCenterActivity.this.context)
												.isAuthorize(
														PersonalCenterActivity.this,
														SHARE_MEDIA.WEIXIN)) {
											LoginUtils
													.thirdPartLogin(PersonalCenterActivity.this.context);
										}
									}
								}
							}
						} catch (JSONException e) {
							// A response without a readable isShared only prints the trace, after
							// the success toast has already appeared.
							e.printStackTrace();
						}
					}
				}

			} else if ("getUserInfo".equals(requestFlag)) {
				// Every profile field is copied into Constants or the upgrade fields, the numeric
				// ones are saved through mEditor, and setAccountType then redraws. userType must
				// parse as an integer, or parseInt throws.
				if ("1".equals(errorCode)) {
					UserEntity userEntity = JsonParse.toObject(
							responseInfo.result, UserEntity.class);
					Constants.U_NICK_NAME = userEntity.user.displayname;
					Constants.U_IMG_URL = userEntity.user.imgurl;
					Constants.U_USER_TYPE = Integer
							.parseInt(userEntity.user.userType);
					// An empty orgrname keeps the previously cached organisation name.
					if (!TextUtils.isEmpty(userEntity.user.orgrname)) {
						Constants.U_ORGRNAME = userEntity.user.orgrname;
					}
					Constants.U_INTEGRAL = String.valueOf(userEntity.user.integral);
					mApplaymsg = userEntity.user.applaymsg;
					mApplyId = userEntity.user.applyId;
					mCompanyName = userEntity.user.companyName;
					mRemark = userEntity.user.remark;
					Constants.U_BALANCE = userEntity.user.balance;
					signInteral = userEntity.user.signInteral;
					Constants.U_ISSIGN = userEntity.user.isSign;

					// Only the type, balance, points and sign state are written here. The
					// nickname, avatar URL and organisation name are not written back in this
					// method.
					mEditor.putInt(Constants.KEY_USER_TYPE,
							Constants.U_USER_TYPE);
					mEditor.putFloat(Constants.KEY_BALANCE,
							Constants.U_BALANCE);
					// U_INTEGRAL was just built from an int, so converting it back succeeds. For
					// example, an integral of 35 becomes "35" and is stored again as 35.
					mEditor.putInt(Constants.KEY_INTEGRAL,
							Integer.valueOf(Constants.U_INTEGRAL));
					mEditor.putInt(Constants.KEY_ISSIGN, Constants.U_ISSIGN);
					mEditor.commit();
					tv_account.setText(Constants.U_NICK_NAME);

					setAccountType();
				}
			}
			// 签到
			else if ("sign".equals(requestFlag)) {
				// The sign-in progress dialog is closed first, whatever the outcome.
				closeConnectionProgress();
				if ("1".equals(errorCode)) {
					// On success the new total is computed locally. With U_INTEGRAL "35" and
					// signInteral 2, the stored and shown total becomes 37. It is saved together
					// with U_ISSIGN 1, so an offline restart still shows the signed state.
					Constants.U_ISSIGN = 1;
					tv_add_integral.setText("+" + signInteral);
					tv_add_integral.setVisibility(View.VISIBLE);
					Constants.U_INTEGRAL = String.valueOf(Integer
							.valueOf(Constants.U_INTEGRAL) + signInteral);
					mEditor.putInt(Constants.KEY_INTEGRAL,
							Integer.valueOf(Constants.U_INTEGRAL));
					mEditor.putInt(Constants.KEY_ISSIGN, Constants.U_ISSIGN);
					mEditor.commit();
					Animation scaleAnim = AnimationUtils.loadAnimation(context,
							R.anim.add_integral_anim);
					tv_add_integral.startAnimation(scaleAnim);
					// The badge animates first. Only when the animation ends are the new total and
					// the disabled signed-in button drawn.
					scaleAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							tv_add_integral.setVisibility(View.GONE);
							tv_integral.setText("积分:"
									+ Constants.U_INTEGRAL
									+ "分");
							tv_sign_in.setText("已签到");
							tv_sign_in.setTextColor(getResources().getColor(
									R.color.gray_99));
							Drawable drawable = getResources().getDrawable(
									R.drawable.signed_icon);
							tv_sign_in.setCompoundDrawablesWithIntrinsicBounds(
									drawable, null, null, null);
							tv_sign_in.setEnabled(false);
							tv_sign_in.setClickable(false);
						}
					});

				} else if ("2".equals(errorCode)) {
					// Code "2" only shows the failure toast and leaves the button enabled for
					// another try.
					showShortToast("签到失败");
				} else if ("3".equals(errorCode)) {
					// Code "3" only greys and disables the button. The text and U_ISSIGN are left
					// unchanged.
					tv_sign_in.setTextColor(getResources().getColor(
							R.color.gray_99));
					Drawable drawable = getResources().getDrawable(
							R.drawable.signed_icon);
					tv_sign_in.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);
					tv_sign_in.setEnabled(false);
					tv_sign_in.setClickable(false);
				}

			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Any failed request closes the progress dialog and redraws from the values in
			// Constants, so the last known profile stays on screen.
			closeConnectionProgress();
			setAccountType();
		}

		@Override
		public void re_request(String flag) {
			// Sends the request named by flag again with the same callback. The share check is
			// repeated only while logged in, and it passes 2 where the first call passed
			// SHARE_FLAG.
			if ("getShareResult".equals(flag)) {
				if (LoginUtils.isLogin()) {
					MobileEduService.getInstance().getShareResult(
							"getShareResult", Constants.U_TOKEN, 2, callBack);
				}
			} else if ("getUserInfo".equals(flag)) {
				MobileEduService.getInstance().getUserInfo("getUserInfo",
						Constants.U_TOKEN, callBack);
			} else if ("getDevelopInfo".equals(flag)) {
				MobileEduService.getInstance().getDevelopInfo("getDevelopInfo",
						areaId, callBack);
			}
			// 签到
			else if ("sign".equals(flag)) {
				MobileEduService.getInstance().signin("sign",
						Constants.U_TOKEN, callBack);
			}
		}
	};
}
