/*
 * Serves as the shared base for xUtils request callbacks, optionally tied to a BaseActivity or
 * BaseFragment whose progress indicator opens on start and closes on completion. onSuccess checks
 * String replies for errorCode or code "99". It then records the request's flag and starts a token
 * request that reports back to this same callback instance. When that token reply succeeds, the
 * new token is stored globally and in preferences, and re_request is called for every recorded
 * flag; subclasses override it to resend. Login-expired replies show a dialog and clear the user's
 * session. Subclasses overriding onSuccess or onStart call super so this handling still runs.
 */
package com.ixvivel.mobile_hgybzt.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.HomeActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.living.BaseFragmentActivity;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.interfa.ReRequest;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.UmengRegistrar;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * xutils框架进行网络请求抽象类
 * 
 * @param <T> 请求类型
 */
public abstract class RequestCallBackModel<T> extends RequestCallBack<T> implements ReRequest{
	/**
	 * Each constructor sets at most one host; context is derived from it and stays null for the
	 * no-argument constructor.
	 */
	private BaseActivity baseActivity;
	private BaseFragment baseFragment;
	private BaseFragmentActivity baseFragmentActivity;
	private Context context;
	private String tempFlag;
	/**
	 * Static, so it is shared by every instance.
	 */
	private static Dialog mDialog;
	/**
	 * Counts token requests sent by this instance. It is reset when a token reply arrives or any
	 * request fails, so only one refresh is in flight at a time.
	 */
	private int count = 0;
	/**
	 * Keeps its previous value when a reply has neither key.
	 */
	public String errorCode;
	/**
	 * The set drops duplicate flags; nothing here removes entries, so each later successful
	 * refresh resends every flag recorded so far.
	 */
	Set<String> tempFlags = new HashSet<String>();
	private static final String RB_BZCYNAME = "standard_read_name";
	private static final String RB_BZSSNAME = "standard_fulfill_name";
	private static final String RB_BZDTNAME = "standard_dynamic_name";
	private static final String RB_GRZXNAME = "personal_center_name";
	private static final String RB_FEEDBACK = "standard_feedback_name";
	
	
	
	/**
	 * 不关联界面，不显示加载框
	 */
	public RequestCallBackModel() {
		
	}
	/**
	 * 关联baseFragment，请求时显示加载框
	 */
	public RequestCallBackModel(BaseFragment fragment) {
		// Takes the fragment's activity at construction time, which is null if the fragment is not
		// attached yet.
		this.baseFragment = fragment;
		this.context = fragment.getActivity();
	}
	/**
	 * 关联baseFragment，请求时显示加载框
	 */
	public RequestCallBackModel(BaseFragment fragment, boolean b) {
		this.baseFragment = fragment;
		this.context = fragment.getActivity();
	}
	
	
	/**
	 * 关联baseActivity，请求时显示加载框
	 */
	public RequestCallBackModel(BaseActivity activity) {
		this.baseActivity = activity;
		this.context = activity;
	}
	/**
	 * 关联baseActivity，请求时显示加载框
	 */
	public RequestCallBackModel(BaseActivity activity, boolean b) {
		this.baseActivity = activity;
		this.context = activity;
	}

	@Override
	public Object getUserTag() {
		return super.getUserTag();
	}

	@Override
	public void setUserTag(Object userTag) {
		super.setUserTag(userTag);
	}

	/**
	 * Shows progress on whichever host was supplied and does nothing for the no-argument
	 * constructor.
	 */
	@Override
	public void onStart() {
		if (baseActivity != null) {
			baseActivity.showConnectionProgress();
		}
		if (baseFragment != null) {
			baseFragment.showConnectionProgress();
		}
	}

	@Override
	public void onCancelled() {
		if (baseActivity != null) {
			baseActivity.closeConnectionProgress();
		}
		if (baseFragment != null) {
			baseFragment.closeConnectionProgress();
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		if (baseActivity != null) {
			baseActivity.closeConnectionProgress();
		}
		if (baseFragment != null) {
			baseFragment.closeConnectionProgress();
		}
		// Only String results are checked for token expiry.
		if(responseInfo.result instanceof String) {
			try {
				JSONObject jsonObj = new JSONObject((String) responseInfo.result);
				// "errorCode" takes precedence over "code".
				if(!jsonObj.isNull("errorCode")) {
					errorCode = jsonObj.getString("errorCode");
				} else if(!jsonObj.isNull("code")) {
					errorCode = jsonObj.getString("code");
				}
				
				// 99：token错误或过期，重新获取token
				if("99".equals(errorCode)) {
					tempFlag = responseInfo.getRequestFlag();
					tempFlags.add(tempFlag);
					// Later "99" replies only add their flags while a refresh is pending.
					if(count == 0) {
						getToken();
					} 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Token replies return to this instance because getToken passes this, tagged with the
			// flag "getToken".
			if ("getToken".endsWith(responseInfo.getRequestFlag())) {
				try {				
					// Reset before parsing, so a malformed token reply does not block the next
					// refresh.
					count = 0;
					JSONObject jsonObj = new JSONObject((String) responseInfo.result);
					int errorCode1 = jsonObj.getInt("errorCode");
					// 1：生成token成功 2：登录失效 3：登录状态已经失效
					if (errorCode1 == 1) {// 获得新的token成功
						// Constants.U_TOKEN is static and read by later requests.
						Constants.U_TOKEN = jsonObj.getString("token");
						Constants.CREATELIVE = jsonObj.getInt("createlive");
						Log.d("appdev", "token refreshed");
						
						/* 保存token进sp文件 */
						if (baseActivity != null) {
							// With no host the token lives only in memory; context is not used
							// here.
							SharedPreferences sp = baseActivity.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN);
							edit.commit();
						} else if (baseFragment != null) {
							SharedPreferences sp = baseFragment.getActivity().getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN);
							edit.commit();
						}
						
						/* 重发网络请求 */
						Iterator<String> it = tempFlags.iterator();
						while(it.hasNext()) {
							String tempFlag = it.next();
							Log.e("appdv", "tempFlag =   " + tempFlag);
							// The token request's own flag is skipped; the default re_request does
							// nothing, so only overriding subclasses resend.
							if (!"getToken".equals(tempFlag)) {
								re_request(tempFlag);
							}
						}
					} else if(errorCode1 == 2) {//登录失效，需重新登录
						// The dialog needs a non-null context; any exception here is caught and
						// logged below.
						showPrompt("登录失效，请到登录界面重新登录");
						logout();
					} else if(errorCode1 == 3) {
						showPrompt("您的登录状态已经失效 ，请您重新登录");
						logout();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Clearing count here stops a failed token request from blocking future refreshes.
		count = 0;
		if (baseActivity != null) {
			baseActivity.closeConnectionProgress();
			baseActivity.showShortToast("获取失败，请检查网络！");
		}
		if (baseFragment != null) {
			baseFragment.closeConnectionProgress();
			baseFragment.showShortToast("获取失败，请检查网络！");
		}
		System.out.println("error info: " + msg);
	}
	
	/**重新获取令牌*/
	@SuppressLint("DefaultLocale")
	private void getToken() {
		count++;
		Log.e("111111", "getToken count is  " + count);
		// The same timestamp string is sent alongside the uppercased MD5 of phone number and
		// timestamp.
		String currentTime = TimeUtil.longToDate(System.currentTimeMillis());
		String registrationID = UmengRegistrar.getRegistrationId(context);
		MobileEduService.getInstance().getToken("getToken", Constants.U_PHONE_NUMBER, currentTime, Utils.md5Encrypt(Constants.U_PHONE_NUMBER, currentTime).toUpperCase(), MyApplication.getInstance().uniqueID, registrationID, "1", this);
		
	}
	
	/**清除用户信息并通知退出登录*/
	private void logout() {
		// Clears the global session; U_USER_TYPE -1 means no user type.
		Constants.U_TOKEN = "";
		Constants.U_PHONE_NUMBER = "";
		Constants.U_USER_TYPE = -1;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
			Editor edit = sp.edit();
			edit.putString(Constants.KEY_USER_TOKEN, "");
			edit.commit();
		}
		// LOGOUT observers are notified even when context is null.
		MyApplication.getInstance().notifyObserver(MyApplication.LOGOUT, null, null);
		
		
	}
	
	// 弹出登录失效提示框
	private void showPrompt(String type) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_logout_prompt_dialog, null);
		View tvConfirm = view.findViewById(R.id.tv_confirm);
		TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
		tv_tip_msg.setText(type);

		mDialog = new Dialog(context, R.style.filletDialog);
		
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Width is two thirds of the screen, dividing first: 1080 px gives 1080 / 3 * 2 = 720.
		mDialog.getWindow().setLayout(point.x / 3 * 2, WindowManager.LayoutParams.WRAP_CONTENT);
		
		mDialog.show();

		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {// 回到首页
				// Confirm opens HomeActivity and finishes the host's activity.
				mDialog.dismiss();
				Intent intent = new Intent(context, HomeActivity.class);
				context.startActivity(intent);
				if (baseActivity != null) {
					baseActivity.finish();
				}
				if (baseFragment != null) {
					baseFragment.getActivity().finish();
				}
			}
		});
		
	}

	/** 获取新token后重新发送请求 */
	@Override
	public void re_request(String tempFlag) {
	}
}
