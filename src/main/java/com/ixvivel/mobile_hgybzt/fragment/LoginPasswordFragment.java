/*
 * Handles password login: it reads the username and password from the form, checks them, and sends
 * a login request carrying an MD5 of the password. On success it stores the account in the local
 * database, in static fields of Constants and in shared preferences. Control runs from onClick
 * through login and loginCheck to callBack, which also requests a signature; mCallBack then passes
 * that signature to LoginHelper for a second login. Afterwards MyApplication observers are
 * notified, and the fragment either returns RESULT_OK to the calling activity or broadcasts
 * LOGIN_SUCCESS, depending on mTag. The QQ and WEIXIN buttons toggle third-party authorization
 * through UMShareAPI, which depends on onActivityResult and onSaveInstanceState being forwarded to
 * it.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.ForgotPwdActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.RegisterActivity;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.User;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.livinghelper.LoginHelper;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.download.AppProtectService;
import com.ixvivel.mobile_hgybzt.net.info.LoginBackData;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码登录
 */
public class LoginPasswordFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Inflated root view, kept across onCreateView calls so the form is built and init runs only
     * once per fragment instance.
     */
    private View view;

	/**
	 * Preferences file named by Constants.SP_FILE_NAME. initData must run before login or
	 * saveUserData, because both write through mEditor.
	 */
	private SharedPreferences mShare;
	private SharedPreferences.Editor mEditor;

	private EditText mEtUserName;
	private EditText mEtPassword;
	private View mLogin;
	private View mForgotPwd;

	private View mRegister;
	private TextView mQQLogin;
	private TextView mWXLogin;

	/**
	 * Credentials accepted by login, copied here so the asynchronous callbacks and saveUserData
	 * use exactly the values the request was sent with.
	 */
	private String userName;
	private String password;

	/**
	 * Login wait dialog. Null means none is showing. Every outcome of the request dismisses it and
	 * sets it back to null, so the next attempt can create a fresh one.
	 */
	private ProgressDialog mDialog;

	// 第三方授权时显示的等待框
	private ProgressDialog dialog;

	/**
	 * Area id from the login response, or -1 when the server sends none. It is written to
	 * preferences in saveUserData.
	 */
	private int mAreaId;

	private UserDBOperation udb;

	// 判断是单击登录还是跳转登录的标识，为null时单击登录，不为null时跳转登录
	private String mTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates with a clone bound to the context field from BaseFragment, not the inflater's
		// own context.
		LayoutInflater mInflater = inflater.cloneInContext(context);
		// A cached view may still be attached to the container of an earlier view creation. It is
		// detached here so it can be returned and added again without a parent conflict.
		if (view != null) {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		} else {
			view = mInflater.inflate(R.layout.fragment_login_password, container, false);
			// Listeners, dialogs and restored authorization are set up only on first inflation; a
			// reused view keeps its earlier state.
			init(savedInstanceState);
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets UMShareAPI save a pending authorization, which fetchAuthResultWithBundle in init
		// picks up again after recreation.
		UMShareAPI.get(getActivity()).onSaveInstanceState(outState);
	}

	private void init(final Bundle savedInstanceState) {
		udb = UserDBOperation.getInstance(context);
		// mTag comes from the hosting activity's intent and later decides how a successful login
		// is reported.
		mTag = getActivity().getIntent().getStringExtra("tag");
		mEtUserName = (EditText) view.findViewById(R.id.et_username);
		mEtPassword = (EditText) view.findViewById(R.id.et_password);
		mLogin = view.findViewById(R.id.tv_login);
		mForgotPwd = view.findViewById(R.id.tv_forgot_pwd);
		mRegister = view.findViewById(R.id.tv_register);

		mQQLogin = (TextView) view.findViewById(R.id.qq_login);
		mWXLogin = (TextView) view.findViewById(R.id.wx_login);

		mLogin.setOnClickListener(this);
		mForgotPwd.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mQQLogin.setOnClickListener(this);
		mWXLogin.setOnClickListener(this);

		// Spinner dialog shared by both authorization listeners, shown on start and closed on
		// every outcome.
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("请稍候...");
		// Resumes an authorization that was in progress when state was saved. Each outcome updates
		// the button labels through refreshView and closes the shared dialog.
		UMShareAPI.get(getActivity()).fetchAuthResultWithBundle(getActivity(), savedInstanceState, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				SocializeUtils.safeShowDialog(dialog);
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				showShortToast("onRestoreInstanceState Authorize succeed   " + i);
				refreshView();
				SocializeUtils.safeCloseDialog(dialog);
				// Only the keys of the returned map are logged; the values are not used.
				for (String key : map.keySet()) {
					Log.e("kdev", key + "  ----  ");
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				showShortToast("onRestoreInstanceState Authorize onError   " + i);
				refreshView();
				SocializeUtils.safeCloseDialog(dialog);
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				showShortToast("onRestoreInstanceState Authorize onCancel   " + i);
				refreshView();
				SocializeUtils.safeCloseDialog(dialog);
			}
		});
		initData();
	}

	private void initData() {
		mShare = getActivity().getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		mEditor = mShare.edit();
		// Prefills the last saved username, empty on first run, and puts the cursor at its end.
		String userName = mShare.getString(Constants.KEY_USER_NAME, "");
		mEtUserName.setText(userName);
		mEtUserName.setSelection(userName.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.tv_login:// 登录
				// Network is checked here and again in loginCheck, so an offline tap only shows a
				// toast.
				if (Utils.checkNetInfo(context)) {
					login();
				} else {
					showShortToast("请检查网络连接");
				}
                break; // 忘记密码
            case R.id.tv_forgot_pwd:
				forgetPassword();
                break; // 注册
            case R.id.tv_register:
				register();
                break;
			case R.id.qq_login:
				// Acts as a toggle. If QQ is already authorized the tap revokes it; otherwise it
				// starts authorization. Both calls report to authListener.
				if (UMShareAPI.get(context).isAuthorize(getActivity(), SHARE_MEDIA.QQ)) {
					UMShareAPI.get(context).deleteOauth(getActivity(), SHARE_MEDIA.QQ, authListener);
				} else {
					UMShareAPI.get(context).doOauthVerify(getActivity(), SHARE_MEDIA.QQ, authListener);
				}
                break;

			case R.id.wx_login:
				if (UMShareAPI.get(context).isAuthorize(getActivity(), SHARE_MEDIA.WEIXIN)) {
					UMShareAPI.get(context).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
				} else {
					UMShareAPI.get(context).doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
				}
				break;
		}
	}

	private void login() {
		// Trimmed locals shadow the fields, which are assigned only after validation passes.
		String userName = mEtUserName.getText().toString().trim();
		String password = mEtPassword.getText().toString().trim();

		if (TextUtils.isEmpty(userName)) {
			showShortToast("用户名不能为空");
			return;
		}
		// Length is counted after trimming, so "ab" is rejected and "abc" passes; the upper limit
		// is 18 characters.
		if (TextUtils.isEmpty(password) || password.length() < 3 || password.length() > 18) {
			showShortToast("密码长度必须是3~18位！");
			return;
		}
		// A new dialog is created only when none is showing, so repeated taps during a pending
		// request do not stack dialogs.
		if (mDialog == null) {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage("正在登录，请稍候...");
			mDialog.show();
		}
		this.userName = userName;
		this.password = password;

		// The username is saved before the request, so it is prefilled next time even if login
		// fails.
		mEditor.putString(Constants.KEY_USER_NAME, userName);
		mEditor.commit();
		// Clears the previous session's phone number and token while the request is pending;
		// saveUserData sets them again on success.
		Constants.U_PHONE_NUMBER = "";
		Constants.U_TOKEN = "";
		loginCheck();
	}

	private void loginCheck() {
		if (Utils.checkNetInfo(context)) {
			// loadingDialog belongs to BaseFragment; only its message is changed here.
			loadingDialog.setMessage("正在登录中，请稍候...");
			KeyBoardUtils.hideSoftInput(getActivity());

			String umTokenId = UmengRegistrar.getRegistrationId(context);

			// Sends the method name, username, MD5 of the password, the device uniqueID, the push
			// registration id, the constant 1, and callBack.
			MobileEduService.getInstance().login("login", userName, Utils.md5Encrypt(password), MyApplication.getInstance().uniqueID, umTokenId, 1, callBack);

		} else {
			showShortToast("网络连接不可用!");
		}
	}

	/**
	 * Handles the login reply by errorCode. 1 is success, 3 and any other code show a
	 * wrong-credentials toast, 4 shows an info dialog, and unparseable JSON shows a generic
	 * failure. Every branch dismisses mDialog.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			try {
				JSONObject object = new JSONObject(result);
				System.out.println("pdev===login==");
				int errorCode = object.getInt("errorCode");
				if (errorCode == 1) {
					LoginBackData busBean = JsonParse.toObject(result,
							LoginBackData.class);
					// Collects the type of each isBuyData entry; duplicates collapse. The set
					// stays empty when the list is missing or empty.
					Set<String> set = new HashSet<>();
					if (busBean != null && busBean.isBuyData != null
							&& busBean.isBuyData.size() > 0) {
						for (int i = 0; i < busBean.isBuyData.size(); i++) {
							set.add(busBean.isBuyData.get(i).type);
						}
					}

					Constants.U_USER_TYPE = object.getInt("userType");
					// Responsible entries are read only for user type 1. Each is stored together
					// with the current userName.
					if (Constants.U_USER_TYPE == 1 && object.has("responses")) {
						JSONArray array = object.getJSONArray("responses");
						if (array != null && array.length() > 0) {
							UserDBOperation instance = UserDBOperation.getInstance(context);
							for (int i = 0; i < array.length(); i++) {
								Responsible responsible = new Responsible();
								responsible.setId(array.getJSONObject(i)
										.getString("id"));
								responsible.setName(array.getJSONObject(i)
										.getString("name"));
								responsible.setProjectId(array.getJSONObject(i)
										.getString("projectid"));
								responsible
										.setUserName(userName);
								instance.insertOrUpdateResponsible(responsible);
							}
						}
					}

					User user = new User();
					user.setUserId(object.getString("userId"));
					user.setUserName(userName);
					user.setUserNickName(object.getString("displayname"));
					user.setImgUrl(object.getString("imgurl"));
					user.setUserType(object.getInt("userType"));
					udb.insertUser(user);
					// Example: "12" becomes 12, while "", "null" or "NULL" becomes -1.
					String Id = object.getString("areaId");
					if (!TextUtils.isEmpty(Id) && !"null".equals(Id) && !"NULL".equals(Id)) {
						mAreaId = Integer.valueOf(Id);
					} else {
						mAreaId = -1;
					}
					Constants.U_USER_ID = object.getString("userId");

					//获取sig
					MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, mCallBack);
					saveUserData(object, set);
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
				} else if (errorCode == 3) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					showShortToast("用户名或密码错误");
				} else if (errorCode == 4) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("云南地区开通标准请拨打热线电话：0000-00000000").setPositiveButton("确定", null).show();

				} else {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					showShortToast("用户名或密码错误");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showShortToast("登录失败");
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			}

		}

		@Override
		public void onFailure(HttpException e, String s) {
			showShortToast("登录失败");
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}

		@Override
		public void onStart() {
		}
	};

	/**
	 * Copies response fields into Constants and preferences. A missing key throws JSONException,
	 * which stops the copying and skips the commit. The observer notifications and the result
	 * reporting after the try still run.
	 */
	private void saveUserData(JSONObject object, Set<String> set) {
		try {
			Constants.U_NICK_NAME = object.getString("displayname");
			Constants.U_IMG_URL = object.getString("imgurl");
			Constants.U_PHONE_NUMBER = userName;
			Constants.U_TOKEN = object.getString("token");
			Constants.U_USER_TYPE = object.getInt("userType");
			Constants.U_USER_ID = object.getString("userId");
			Constants.CREATELIVE = object.getInt("createlive");
			Constants.U_HOME_PAGE_WEB_URL = object.getString("weburl");
			Constants.U_HOME_PAGE_WEB_TITLE = object.getString("webtitle");
			Constants.U_ACCOUNT_IS_INVALID = object.getInt("isavailable");// 是否过期信息
			Constants.U_EXPIRE_DATE = object.getString("expireDate");// 过期日期
			Constants.U_ORGRNAME = object.getString("orgrname");// 客服id（考吧）
			Constants.ISHLFIRST = object.getInt("isHLFirst");// 是否开通护理版 （考吧）

			// A JSON null is returned by the library as JSONObject.NULL, whose equals(null) is
			// true, so the integral becomes "0". Any other value is stored as its string form.
			Object obj = object.get("Integral");// 积分
			if (obj.equals(null)) {
				// 如果返回为空则设置为0
				Constants.U_INTEGRAL = "0";
			} else {
				Constants.U_INTEGRAL = String.valueOf(obj);
			}

			Constants.LOGIN_WAY = 1;
			// The preference keys mirror the Constants fields so the session can be restored
			// without logging in again.
			mEditor.putStringSet(Constants.KEY_BUY_DATA, set);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL,
					Constants.U_HOME_PAGE_WEB_URL);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE,
					Constants.U_HOME_PAGE_WEB_TITLE);
			// Stores the same MD5 digest that was sent in the request, not the plain password.
			mEditor.putString(Constants.KEY_USER_PASSWORD,
					Utils.md5Encrypt(password));
			mEditor.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN);
			mEditor.putString(Constants.KEY_USER_NAME, userName);
			mEditor.putString(Constants.KEY_USER_NICK_NAME,
					Constants.U_NICK_NAME);
			mEditor.putString(Constants.KEY_USER_IMG_URL, Constants.U_IMG_URL);
			mEditor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
			mEditor.putString(Constants.KEY_USER_ID, Constants.U_USER_ID);
			mEditor.putInt(Constants.KEY_USER_AREAID, mAreaId);
			mEditor.putInt(Constants.KEY_ACCOUNT_IS_INVALID,
					Constants.U_ACCOUNT_IS_INVALID);
			mEditor.putString(Constants.KEY_EXPIRE_DATE,
					Constants.U_EXPIRE_DATE);
			mEditor.putInt(Constants.KEY_ISHLFIRST, Constants.ISHLFIRST);

			// A single commit writes all the keys put above.
			mEditor.commit();
			System.out.println("pdev==login=====Constants.ISHLFIRST==="
					+ Constants.ISHLFIRST);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Refreshes the screens that observe login state, then resets the download manager's info
		// list.
		MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);// 更新个人信息界面UI
		MyApplication.getInstance().notifyObserver(MyApplication.UPDATE_EQ, null, null);// 退出登陆吧刷新页面
		MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);// 退出登陆，刷新公开课页面
		MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null, null);// 更新直播table主界面
		AppProtectService.getDownloadManager(context).resetDownloadInfoList();

		// When opened with a tag, the calling activity gets RESULT_OK; otherwise observers receive
		// LOGIN_SUCCESS.
		if (mTag != null) {
			getActivity().setResult(Activity.RESULT_OK);
		} else {
			MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_SUCCESS, null, null);
		}
	}

	private void register() {
		startActivity(new Intent(getActivity(), RegisterActivity.class));
	}

	private void forgetPassword() {
		startActivity(new Intent(getActivity(), ForgotPwdActivity.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the result of doOauthVerify would not reach authListener.
		UMShareAPI.get(getActivity()).onActivityResult( requestCode, resultCode, data);
	}

	/**
	 * Receives the result of a button-started authorization or revocation. Only success refreshes
	 * the button labels.
	 */
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			SocializeUtils.safeShowDialog(dialog);
		}

		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			SocializeUtils.safeCloseDialog(dialog);
			showShortToast("成功了");
			refreshView();
			for (String key : map.keySet()) {
				Log.e("kdev", key + "  ----  ");
			}
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			SocializeUtils.safeCloseDialog(dialog);
			// Shows the throwable's message after closing the dialog.
			showShortToast("失败：" + throwable.getMessage());
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			SocializeUtils.safeCloseDialog(dialog);
			showShortToast("取消了");
		}
	};

	/**
	 * Sets each button label from the current authorization state, so the label shows whether a
	 * tap will start or cancel authorization.
	 */
	private void refreshView() {
		if (UMShareAPI.get(context).isAuthorize(getActivity(), SHARE_MEDIA.QQ))
			mQQLogin.setText("取消QQ登录");
		else
			mQQLogin.setText("QQ登录");
		if (UMShareAPI.get(context).isAuthorize(getActivity(), SHARE_MEDIA.WEIXIN))
			mWXLogin.setText("取消微信登录");
		else
			mWXLogin.setText("微信登录");
	}

	/**
	 * Handles the signature reply. When errorCode equals "0", it reads data.sign, sets LOGIN_TYPE
	 * to 1000, and logs in through LoginHelper with the stored user id and the signature.
	 */
	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Log.e("kdev", "result received");
			try {
				JSONObject object = new JSONObject(responseInfo.result);
				if (errorCode.equals("0")) {
					String userSig = object.getJSONObject("data").getString("sign");
					System.out.println("pdev=sign==获取sig========");
					LoginHelper helper = new LoginHelper(context);
					Constants.LOGIN_TYPE = 1000;
					helper.imLogin(Constants.U_USER_ID, userSig);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed signature request is only logged; the user sees no message and nothing
			// retries it.
			Log.e("kdev", "errorMsg =   "+  msg);
		}

		@Override
		public void onStart() {
		}

	};
}
