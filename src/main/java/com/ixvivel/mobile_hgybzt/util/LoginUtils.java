/*
 * Manages the user's session. It rebuilds a logged-in state from credentials saved in shared
 * preferences, using either account and password or a third-party platform uid and token, and it
 * shows the small dialogs for login prompts, purchase tips, expiry notices and logout. Both login
 * paths send a request through MobileEduService. On a success code of 1 they copy the response
 * into static Constants fields, persist those fields to the same preferences file and store
 * responsible areas in the user database, then chain a second request for a messaging signature.
 * The static Constants token is the shared state: isLogin reads it, the login callbacks set it and
 * clearUserData empties it.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.HomeActivity;
import com.ixvivel.mobile_hgybzt.activity.LoginActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.RegisterActivity;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.livinghelper.LoginHelper;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.download.AppProtectService;
import com.ixvivel.mobile_hgybzt.net.info.LoginBackData;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.message.UmengRegistrar;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members except showShortToast are static, so callers use the class directly and pass
 * whatever Context should host the dialog or own the preferences.
 */
public class LoginUtils {

	/**
	 * Holds the most recent login prompt. The click listeners dismiss through this field rather
	 * than a local, so opening a second prompt before the first is closed redirects those
	 * dismissals to the newer one.
	 */
	private static Dialog loginDialog;

	/**
	 * Session state is decided only by the in-memory token, not by preferences. It becomes true
	 * once a login callback stores a token and false again after clearUserData sets it to an empty
	 * string.
	 */
	public static boolean isLogin(){
		return !TextUtils.isEmpty(Constants.U_TOKEN);
	}

	public static void ifLoginDialog(final Context context) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.login_tip_layout, null);
		TextView tvTipMsg=(TextView)view.findViewById(R.id.tv_tip_msg);
		TextView tvLogin=(TextView) view.findViewById(R.id.tv_login);
		TextView tvRegister=(TextView) view.findViewById(R.id.tv_register);
		TextView tvCancel=(TextView) view.findViewById(R.id.tv_cancle);
		tvTipMsg.setGravity(Gravity.CENTER);
		loginDialog = new Dialog(context, R.style.filletDialog);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.setContentView(view);

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Width is two thirds of the display width, with the integer division done first. For
		// example, 1080 px gives 1080 / 3 = 360, times 2 = 720. A width of 1000 gives 333 * 2 =
		// 666, because the remainder is dropped.
		loginDialog.getWindow().setLayout((size.x / 3 * 2), LayoutParams.WRAP_CONTENT);
		loginDialog.show();
		tvLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				Intent intent = new Intent(context,LoginActivity.class);
				context.startActivity(intent);
				loginDialog.dismiss();
				
			}
			
		});
		
		tvRegister.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				Intent intent = new Intent(context,RegisterActivity.class);
				// The register screen receives flag 1 so it can tell that it was opened from this
				// prompt.
				intent.putExtra("flag", 1);
				context.startActivity(intent);
				loginDialog.dismiss();
				
			}
			
		});
		
		tvCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancelling the prompt also wipes stored user data through Utils.deleteUserData,
				// so the user is left fully logged out.
				loginDialog.dismiss();
				Utils.deleteUserData(context);				
			}
			
		});

	}
	
	/**
	 * Silent password login using the account name and password already saved in preferences. The
	 * callback does all the state work. Nothing is returned, and when the network check fails no
	 * request is sent at all.
	 */
	public static void login(final Context context){

		RequestCallBackModel<String> callback=new RequestCallBackModel<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				String jsonStr = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// getInt throws JSONException if errorCode is missing. That exception is
					// caught below and the response is ignored, just like any code other than 1.
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 1) {
						String token = jsonObject.getString("token");
						// The token is committed to preferences right away, before any other field
						// is parsed. A later parse failure therefore still leaves this token
						// saved.
						context.getSharedPreferences(Constants.SP_FILE_NAME,0).edit().putString(Constants.KEY_USER_TOKEN, token).commit();
						Constants.U_TOKEN = token;
						Constants.U_USER_TYPE=jsonObject.getInt("userType");
						Constants.U_USER_ID = jsonObject.getString("userId");
						Constants.U_NICK_NAME = jsonObject.getString("displayname");
						Constants.U_IMG_URL = jsonObject.getString("imgurl");
						Constants.U_ORGRNAME = jsonObject.getString("orgrname");
						Constants.U_BALANCE=jsonObject.getLong("balance");
						Constants.CREATELIVE=jsonObject.getInt("createlive");
						Constants.U_HOME_PAGE_WEB_URL = jsonObject.getString("weburl");
						Constants.U_HOME_PAGE_WEB_TITLE=jsonObject.getString("webtitle");
						Constants.U_ACCOUNT_IS_INVALID=jsonObject.getInt("isavailable");
						Constants.U_EXPIRE_DATE=jsonObject.getString("expireDate");
						// Looks up a preference whose key is the user id just received, so each
						// account can keep its own project id. The result is null when nothing was
						// stored under that id.
						Constants.projectID=context.getSharedPreferences(Constants.SP_FILE_NAME, 0).getString(Constants.U_USER_ID, null);
						Object temIntegral = jsonObject.get("Integral");
						// org.json represents a JSON null as JSONObject.NULL, whose equals(null)
						// returns true. A null Integral therefore becomes "0", while a number such
						// as 35 becomes "35".
						if(temIntegral.equals(null)){
							Constants.U_INTEGRAL = "0";
						}else{
							Constants.U_INTEGRAL =String.valueOf(temIntegral);
						}
											
						//判断是哪种方式登陆
						Constants.LOGIN_WAY = 1;
																	
						SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, 0);
						// A HashSet collapses duplicate purchase types. Two entries with type "A"
						// produce a set holding one "A".
						Set<String> buyData = new HashSet<String>();
						LoginBackData loginBackData = JsonParse.toObject(jsonStr, LoginBackData.class);
						SharedPreferences.Editor edit = sp.edit();
						// If the response has no purchase list or an empty one, the set stays
						// empty. The empty set is still written below, which replaces any
						// purchases saved by an earlier session.
						if (loginBackData != null && loginBackData.isBuyData != null) {
							if (loginBackData.isBuyData.size() > 0) {
								for (int j = 0; j < loginBackData.isBuyData.size(); j++) {
									buyData.add(loginBackData.isBuyData.get(j).type);
								}						
							}
						}
						// Responsible areas are stored only for user type 1 and only when the key
						// is present. Each entry is inserted or updated, so logging in again
						// refreshes existing rows instead of duplicating them.
						if (Constants.U_USER_TYPE == 1 && jsonObject.has("responses")) {
							// 将负责区域信息解析并存储起来
							JSONArray ja = jsonObject.getJSONArray("responses");
							if (ja != null && ja.length() > 0) {
								UserDBOperation db = UserDBOperation.getInstance(context);			
								for (int i = 0; i < ja.length(); i++) {
									Responsible responsible = new Responsible();
									responsible.setId((ja.getJSONObject(i)).getString("id"));
									responsible.setName((ja.getJSONObject(i)).getString("name"));
									responsible.setProjectId((ja.getJSONObject(i)).getString("projectid"));					
									// The owner name is the phone number that login set from the
									// saved account name before sending the request, because this
									// response is not read for an account field.
									responsible.setUserName(Constants.U_PHONE_NUMBER);									
									db.insertOrUpdateResponsible(responsible);																			
								}								
							}
						}
						edit.putStringSet(Constants.KEY_BUY_DATA, buyData).commit();
						// This second editor commits the purchase set again together with the
						// profile fields in a single batch. The purchase set is therefore present
						// whether or not the earlier single-key commit succeeded.
						SharedPreferences.Editor editor = context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit();
						editor.putStringSet(Constants.KEY_BUY_DATA, buyData);
						editor.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN);
						editor.putString(Constants.KEY_USER_NICK_NAME, Constants.U_NICK_NAME);
						editor.putString(Constants.KEY_USER_IMG_URL, Constants.U_IMG_URL);
						editor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
						editor.putString(Constants.KEY_USER_ID,Constants.U_USER_ID);						
						editor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL, Constants.U_HOME_PAGE_WEB_URL);
						editor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, Constants.U_HOME_PAGE_WEB_TITLE);	
						editor.putFloat(Constants.KEY_BALANCE, Constants.U_BALANCE);
						// Integer.valueOf parses the integral string, so a value such as "0" or
						// "35" works. The catch below covers only JSONException.
						editor.putInt(Constants.KEY_INTEGRAL, Integer.valueOf(Constants.U_INTEGRAL));
						editor.putInt(Constants.KEY_ISSIGN, Constants.U_ISSIGN);
						
						// optInt yields 0 when areaId is missing or not numeric. Only positive ids
						// are written, and otherwise the area id saved by a previous session is
						// kept.
						Integer area = jsonObject.optInt("areaId");
						if (area != null && area >0) {
							editor.putInt(Constants.KEY_USER_AREAID, jsonObject.getInt("areaId"));
						}
						editor.putInt(Constants.KEY_ACCOUNT_IS_INVALID, Constants.U_ACCOUNT_IS_INVALID);
						editor.putString(Constants.KEY_EXPIRE_DATE, Constants.U_EXPIRE_DATE);
						// commit writes synchronously, so the observers notified below can already
						// read the new values from preferences.
						editor.commit();
						
						/*******************Tim获取sign进行Tim登录start******************/
						RequestCallBackModel<String> callback = new RequestCallBackModel<String>() {

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								super.onSuccess(arg0);
								try {
									JSONObject jsonObject = new JSONObject(arg0.result);
									// The signature endpoint reports success as the string "0",
									// unlike the login endpoint, which uses integer 1.
									if (jsonObject.getString("errorCode").equals("0")) {
										String sign = jsonObject.getJSONObject("data").getString("sign");
										System.out.println("zlw=sign=="+"获取sig========");
										LoginHelper loginHelper = new LoginHelper(context);
										// LOGIN_TYPE is set before imLogin so that it is already
										// in place when that call runs.
										Constants.LOGIN_TYPE = 1001;
										loginHelper.imLogin(Constants.U_USER_ID, sign);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						// The signature request is started only after the user id is stored in
						// Constants, because both the request and its callback read the id from
						// there.
						MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, callback);
						/*********************************end******************************/
						
						MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
						// Observers hear about the state change first and then the success, both
						// after the session fields and preferences are updated.
						MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_SUCCESS, null, null);
						AppProtectService.getDownloadManager(context).resetDownloadInfoList();
						Constants.isupdatePersonalinfo=true;
						Constants.LOGIN_SUCCESS=true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed login request is ignored. The in-memory state keeps whatever was set before
			// the request was sent.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			

		};
		if(Utils.checkNetInfo(context)){
			// Each missing preference defaults to an empty string, so a request is still sent with
			// empty credentials when nothing was saved.
			String  userId =context.getSharedPreferences(
					Constants.SP_FILE_NAME, 0).getString(Constants.KEY_USER_NAME, ""); 
			String password =context.getSharedPreferences(
					Constants.SP_FILE_NAME, 0).getString(Constants.KEY_USER_PASSWORD, "");
			String displayname =context.getSharedPreferences(
					Constants.SP_FILE_NAME, 0).getString(Constants.KEY_USER_NICK_NAME, "");
			String imgurl =context.getSharedPreferences(
					Constants.SP_FILE_NAME, 0).getString(Constants.KEY_USER_IMG_URL, "");
			
			String registrationId = UmengRegistrar.getRegistrationId(context);
			// These Constants are filled before the request so the UI has the cached name and
			// image straight away. On success the response overwrites the nickname and image.
			Constants.U_PHONE_NUMBER = userId;
            Constants.U_NICK_NAME = displayname;
            Constants.U_IMG_URL = imgurl;
            
            MobileEduService.getInstance().login("login",userId, password,MyApplication.getInstance().uniqueID,registrationId,1,callback);
		}
		
	}
	
	/**
	 * Third-party variant of login. It authenticates with the platform uid, access token and
	 * platform type saved in preferences, and it also handles a non-success code by opening the
	 * home screen.
	 */
	public static void thirdPartLogin(final Context context) {
		RequestCallBackModel<String> callback = new RequestCallBackModel<String>() {
			
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				String jsonStr = arg0.result;
				Log.e("wbing", "第三方自动登录返回的数据： " + " ");
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 1) {
						String token = jsonObject.getString("token");
						context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit().putString(Constants.KEY_USER_TOKEN, token).commit();
						Constants.U_TOKEN = token;
						Constants.U_USER_TYPE = jsonObject.getInt("userType");
						// Unlike login, the account is read from the response here, so the
						// responsible records below are tagged with the server's account name.
						Constants.U_PHONE_NUMBER = jsonObject.getString("account");
						Constants.U_USER_ID = jsonObject.getString("userId");
						Constants.U_NICK_NAME = jsonObject.getString("displayname");
						Constants.U_IMG_URL = jsonObject.getString("imgurl");
						Constants.U_ORGRNAME = jsonObject.getString("orgrname");
						Constants.U_BALANCE=jsonObject.getLong("balance");
						Constants.CREATELIVE=jsonObject.getInt("createlive");
						Constants.U_HOME_PAGE_WEB_URL = jsonObject.getString("weburl");
						Constants.U_HOME_PAGE_WEB_TITLE=jsonObject.getString("webtitle");
						Constants.U_ACCOUNT_IS_INVALID=jsonObject.getInt("isavailable");
						Constants.U_EXPIRE_DATE=jsonObject.getString("expireDate");
						Constants.projectID=context.getSharedPreferences(Constants.SP_FILE_NAME, 0).getString(Constants.U_USER_ID, null);
						// isHLFirst is required here, and getInt throws if it is absent. Any
						// exception in this callback is caught as a general Exception and only
						// logged.
						Constants.ISHLFIRST= jsonObject.getInt("isHLFirst");
						Object temIntegral = jsonObject.get("Integral");
						if(temIntegral.equals(null)){
							Constants.U_INTEGRAL = "0";
						}else{
							Constants.U_INTEGRAL =String.valueOf(temIntegral);
						}
						
						// 判断是哪种方式登陆
						Constants.LOGIN_WAY = 2;

						SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, 0);
						Set<String> buyData = new HashSet<String>();
						LoginBackData loginBackData = JsonParse.toObject(jsonStr, LoginBackData.class);
						SharedPreferences.Editor edit = sp.edit();
						if (loginBackData != null && loginBackData.isBuyData != null) {
							if (loginBackData.isBuyData.size() > 0) {
								for (int j = 0; j < loginBackData.isBuyData.size(); j++) {
									buyData.add(loginBackData.isBuyData.get(j).type);
								}
							}
						}
						if (Constants.U_USER_TYPE == 1 && jsonObject.has("responses")) {
							// 将负责区域信息解析并存储起来
							JSONArray ja = jsonObject.getJSONArray("responses");
							if (ja != null && ja.length() > 0) {
								UserDBOperation db = UserDBOperation.getInstance(context);								
								for (int i = 0; i < ja.length(); i++) {
									Responsible responsible = new Responsible();
									responsible.setId((ja.getJSONObject(i)).getString("id"));
									responsible.setName((ja.getJSONObject(i)).getString("name"));
									responsible.setProjectId((ja.getJSONObject(i)).getString("projectid"));									
									responsible.setUserName(Constants.U_PHONE_NUMBER);									
									db.insertOrUpdateResponsible(responsible);									
								}								
							}
						}
						// Same two-stage purchase write as in login. The set is committed alone
						// first and then again with the batch below.
						edit.putStringSet(Constants.KEY_BUY_DATA, buyData).commit();
						SharedPreferences.Editor editor = context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit();
						editor.putStringSet(Constants.KEY_BUY_DATA, buyData);
						editor.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN);
						editor.putString(Constants.KEY_USER_NICK_NAME, Constants.U_NICK_NAME);
						editor.putString(Constants.KEY_USER_IMG_URL, Constants.U_IMG_URL);
						editor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
						editor.putString(Constants.KEY_USER_ID,Constants.U_USER_ID);
						editor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL, Constants.U_HOME_PAGE_WEB_URL);
						editor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, Constants.U_HOME_PAGE_WEB_TITLE);		
						editor.putInt(Constants.KEY_ISHLFIRST, Constants.ISHLFIRST);
						// getString throws if areaId is absent, which aborts the rest of this
						// callback through the general catch.
						String areaId = jsonObject.getString("areaId");							
						// An empty, "null" or "NULL" area id is stored as -1 instead of being
						// parsed. For example, "12" stores 12 and "null" stores -1. Any other
						// non-numeric text throws NumberFormatException, which the general catch
						// handles.
						editor.putInt(Constants.KEY_USER_AREAID, ((areaId != null && !"".equals(areaId) && !"null".equals(areaId) && !"NULL".equals(areaId)) ? Integer.valueOf(areaId) : -1));
						editor.putInt(Constants.KEY_ACCOUNT_IS_INVALID, Constants.U_ACCOUNT_IS_INVALID);
						editor.putString(Constants.KEY_EXPIRE_DATE, Constants.U_EXPIRE_DATE);
						editor.commit();
						/*******************Tim获取sign进行Tim登录start******************/
						RequestCallBackModel<String> callback = new RequestCallBackModel<String>() {

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								super.onSuccess(arg0);
								try {
									JSONObject jsonObject = new JSONObject(arg0.result);
									// As in login, the signature success code is the string "0".
									if (jsonObject.getString("errorCode").equals("0")) {
										String sign = jsonObject.getJSONObject("data").getString("sign");
										System.out.println("zlw=sign==" + "获取sig========");
										LoginHelper loginHelper = new LoginHelper(context);
										Constants.LOGIN_TYPE = 1001;
										loginHelper.imLogin(Constants.U_USER_ID, sign);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, callback);
						/*********************************end******************************/
						MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
						MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_SUCCESS, null, null);
						AppProtectService.getDownloadManager(context).resetDownloadInfoList();					
						Constants.isupdatePersonalinfo=true;
						Constants.LOGIN_SUCCESS=true;
					}else {
						// Any error code other than 1 sends the user to the home screen without
						// changing the stored session.
						Intent intent = new Intent(context,HomeActivity.class);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					// Parse and conversion errors anywhere in the success handling are only
					// logged. Fields assigned before the failure keep their new values.
					Log.e("wbing", "第三方自动登录失败   e.toString =  " + e.toString());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Network failure is logged but leaves the session unchanged, and no screen is
				// opened.
				Log.e("wbing", "onFailure 第三方自动登录失败   " + " " + arg1);
			}

			@Override
			public void re_request(String errorCode) {
				super.re_request(errorCode);
			}

			@Override
			public void onStart() {
			}

		};
		
		if (Utils.checkNetInfo(context)) {
			// The third-party uid and token default to an empty string and the platform type to 0
			// when they were never saved.
			String uid = context.getSharedPreferences(Constants.SP_FILE_NAME, 0).getString("uid", "");
			String access_token = context.getSharedPreferences(Constants.SP_FILE_NAME, 0).getString("access_token", "");
			int platformType = context.getSharedPreferences(Constants.SP_FILE_NAME, 0).getInt("platformType", 0);
			// 友盟推送
			String registrationId = UmengRegistrar.getRegistrationId(context);

			Log.e("wbing", "进行了第三方自动登陆");
			MobileEduService.getInstance().loginByPlatform("loginByPlatform", MyApplication.getInstance().uniqueID, 1, registrationId, platformType, uid,access_token, callback);
		}
	}

public void showShortToast(String msg,Context context){
		
		// The duration value 0 is Toast.LENGTH_SHORT.
		Toast.makeText(context, msg, 0).show();		
	}


/**
 * Holds the latest tip dialog for the cancel listener, which dismisses whichever dialog was
 * created last.
 */
private static Dialog isBuyDialog;
/**
 * flag =0 表示 显示购买 或者取消  
 * flag =1 表示 隐藏按钮区域 
 * flag =3 表示确定退出app
 * flag =4 表示 显示确定 或者取消
 */
public static void isBuyDialog(final Context context, String title, String tipMsg, final int flag) {

	// flag selects the button area. A flag of 0 shows it with the label 购买, 1 hides it with its
	// divider, and 3 or 4 show it with the label 确定 and a centred message. For 2 or any other
	// value the layout's own settings are kept.
	View view = LayoutInflater.from(context).inflate(
			R.layout.buy_service_tip_layout, null);
	TextView tvTitle=(TextView)view.findViewById(R.id.tv_title);
	TextView tvTipMsg=(TextView)view.findViewById(R.id.tv_tip_msg);
	View lineV=view.findViewById(R.id.line_1);
	LinearLayout llContainer=(LinearLayout)view.findViewById(R.id.ll_container);
	TextView tvBuy=(TextView) view.findViewById(R.id.tv_buy);
	TextView tvCancel=(TextView) view.findViewById(R.id.tv_cancle);
	tvTipMsg.setText(tipMsg);
	// An empty or null title leaves the title that the layout defines. The message is always set,
	// even when it is empty.
	if (!TextUtils.isEmpty(title)) {
	    tvTitle.setText(title);
	}
	if (flag == 0) {// 显示购买 或者取消
		lineV.setVisibility(View.VISIBLE);
		llContainer.setVisibility(View.VISIBLE);
		tvBuy.setText("购买");
	} else if (flag == 1) {// 隐藏按钮区域
		lineV.setVisibility(View.GONE);
		llContainer.setVisibility(View.GONE);
	} else if (flag == 2) {
	} else if(flag==3||flag==4){
		lineV.setVisibility(View.VISIBLE);
		llContainer.setVisibility(View.VISIBLE);
		tvBuy.setText("确定");
		tvTipMsg.setGravity(Gravity.CENTER);
	}
	isBuyDialog = new Dialog(context, R.style.filletDialog);
	isBuyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	isBuyDialog.setContentView(view);

	Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);

	isBuyDialog.getWindow().setLayout((size.x / 3 * 2), LayoutParams.WRAP_CONTENT);
	isBuyDialog.show();
	tvBuy.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Only flag 3 acts on the confirm button, by calling the application's exit. For every
			// other flag the click runs no code and the dialog stays open.
			if(flag==0){
				
			}else if(flag==1){
				
			}else if(flag==2){
				
				
			}else if(flag==3){//退出app

				MyApplication.getInstance().exit();
			}else if(flag==4){
				
			}
			
		}
		
	});
	tvCancel.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			
			// Cancel dismisses the dialog for every flag and performs no other action.
			isBuyDialog.dismiss();
		}
		
	});		
}

/**
 * Holds the latest expiry tip so its single button can dismiss it.
 */
private static Dialog invalidTipDialog;
public static void invalidTipDialog(final Context context, String title, String tipMsg) {

	View view = LayoutInflater.from(context).inflate(R.layout.invalid_tip_layout, null);
	TextView tvTitle=(TextView)view.findViewById(R.id.tv_title);
	TextView tvTipMsg=(TextView)view.findViewById(R.id.tv_tip_msg);
	View lineV=view.findViewById(R.id.line_1);
	LinearLayout llContainer=(LinearLayout)view.findViewById(R.id.ll_container);
	TextView tvBuy=(TextView) view.findViewById(R.id.tv_buy);
	
	// Empty title or message arguments leave the layout's default text in place.
	if (!TextUtils.isEmpty(title)) {
	    tvTitle.setText(title);
	}
	
	if(!TextUtils.isEmpty(tipMsg)){
		tvTipMsg.setText(tipMsg);
	}	
	
	invalidTipDialog = new Dialog(context, R.style.filletDialog);
	invalidTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	invalidTipDialog.setContentView(view);

	Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);

	invalidTipDialog.getWindow().setLayout((size.x / 3 * 2), LayoutParams.WRAP_CONTENT);
	invalidTipDialog.show();
	// The only button just closes the dialog. This dialog never changes session state.
	tvBuy.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			invalidTipDialog.dismiss();
		}
		
	});	
}

/**
 * Holds the latest logout confirmation for its two listeners.
 */
private static Dialog logoutDialog;
/**
 * The handler belongs to the caller and receives message 273 once the logout has been carried out.
 */
public static void logoutDialog(final Handler handler,final Context context) {

	View view = LayoutInflater.from(context).inflate(
			R.layout.buy_service_tip_layout, null);
	TextView tvTitle=(TextView)view.findViewById(R.id.tv_title);
	TextView tvTipMsg=(TextView)view.findViewById(R.id.tv_tip_msg);
	TextView tvBuy=(TextView) view.findViewById(R.id.tv_buy);
	TextView tvCancel=(TextView) view.findViewById(R.id.tv_cancle);
	// Reuses the purchase tip layout with fixed title, message and confirm label, and the button
	// area left visible.
	tvTitle.setText("提示");
	tvTipMsg.setText("确定注销吗？");
	tvTipMsg.setGravity(Gravity.CENTER);
	tvBuy.setText("确定");
	
	logoutDialog = new Dialog(context, R.style.filletDialog);
	logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	logoutDialog.setContentView(view);

	Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);

	logoutDialog.getWindow().setLayout((size.x / 3 * 2), LayoutParams.WRAP_CONTENT);
	logoutDialog.show();
	tvBuy.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// Confirming opens the login screen, closes this dialog, clears the session and then
			// signals the caller, in that order.
			Intent intent = new Intent(context,LoginActivity.class);
			context.startActivity(intent);
			logoutDialog.dismiss();
			
            clearUserData(context);
			
            // The message is sent only after clearUserData has returned, so the caller's handler
            // sees an empty token and isLogin is false.
            handler.sendEmptyMessage(273);
		}
		
	});
	tvCancel.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			logoutDialog.dismiss();
		}
		
	});	
}


/**
 * Resets the in-memory session and overwrites the matching preference keys. Saved account name,
 * password, purchase set and area id are not written here and keep their values.
 */
public static void clearUserData(Context context) {
	Constants.U_TOKEN = "";
	Constants.ISHLFIRST= 0;
	Constants.U_PHONE_NUMBER = "";
	// User type goes back to 2, and the same value is written to preferences below so that memory
	// and storage agree after logout.
	Constants.U_USER_TYPE = 2;
	Constants.U_USER_ID = "";
	Constants.projectID="";
	Constants.U_IMG_URL = "";
	Constants.U_HOME_PAGE_WEB_URL = "";
	Constants.U_HOME_PAGE_WEB_TITLE = "";
	Constants.U_NICK_NAME = "";
	Constants.U_MSG_COUNT = 0;
	SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME,0);
	// Each key is committed through a separate editor, so every write is saved by its own
	// synchronous commit, one after another.
	sp.edit().putInt(Constants.KEY_IS_GET_DATA, -1).commit();
	sp.edit().putString(Constants.KEY_USER_NICK_NAME, "").commit();
	sp.edit().putString(Constants.KEY_USER_IMG_URL, "").commit();
	sp.edit().putString(Constants.KEY_USER_TOKEN, "").commit();
	sp.edit().putInt(Constants.KEY_USER_TYPE, 2).commit();
	sp.edit().putString(Constants.KEY_USER_ID, "").commit();
	sp.edit().putString(Constants.KEY_PROJECT_ID, "").commit();
	//重置账号模块类型
	Preferences.getInstance(context).putString("key_account_type_value", "");
	// Runs after the account type value has been blanked through the same Preferences helper.
	Preferences.clear();
}

}
