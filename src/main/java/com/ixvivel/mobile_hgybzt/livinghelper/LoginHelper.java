/*
 * Logs the current user into the Tencent IM SDK with a signature and, after a normal login
 * succeeds, pushes the stored nickname and avatar to the IM profile. If a login fails with code
 * 70005, mCallBack asks MobileEduService for a new signature, and a fresh LoginHelper repeats
 * imLogin with it. The shared static Constants.LOGIN_TYPE picks the path: 1000 or 1001 mark a
 * silent re-login, which only resets the flag to -1. On failure, any other value counts as a first
 * login, which reports to the LoginView and opens HomeActivity. mIsRetry stops a first login from
 * fetching a signature twice.
 */
package com.ixvivel.mobile_hgybzt.livinghelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.activity.HomeActivity;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.view.living.LoginView;
import com.ixvivel.mobile_hgybzt.view.living.LogoutView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper extends Presenter {
    private static final String TAG = "LoginHelper";
    private int RoomId = -1;

    private Context mContext;
    private LoginView mLoginView;
    private LogoutView mLogoutView;
    // Set on the helper that repeats a first login with a new signature.
    private boolean mIsRetry;
    // Whether the pending signature request belongs to a first login.
    private boolean mRetryFirstLogin;

	public LoginHelper(Context context) {
        mContext = context;
	}

	/**
	 * The view given here is passed on to the retry helper that mCallBack builds.
	 */
	public LoginHelper(Context context, LoginView loginView) {
        mContext = context;
		mLoginView = loginView;
	}

	public LoginHelper(Context context, LogoutView logoutView) {
        mContext = context;
	    mLogoutView = logoutView;
    }


	/**
	 * The app id and account type are fixed here. id becomes the TIM identifier, and sig must be
	 * the signature issued for it. The result arrives asynchronously in the callback below, which
	 * reads and resets Constants.LOGIN_TYPE.
	 */
	public void imLogin(final String id, String sig) {
        int SDK_APPID = 1400016736;
        TIMUser user = new TIMUser();
        user.setAccountType("7950");
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));
        user.setIdentifier(id);
        TIMManager.getInstance().login(SDK_APPID, user, sig, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("imhelper", "IMLogin fail ：" + code + " msg " + desc);
                        // On code 70005 a new signature is fetched, and mCallBack then calls
                        // imLogin again, with LOGIN_TYPE set to 1000 for a silent re-login.
                        if (code == 70005 && !mIsRetry) {
                            // Worked case: LOGIN_TYPE -1 gives true, so this helper waits for
                            // mCallBack and returns. LOGIN_TYPE 1000 gives false, so the code
                            // below also resets LOGIN_TYPE to -1 while the signature request is
                            // still in flight.
                            mRetryFirstLogin = Constants.LOGIN_TYPE != 1000 && Constants.LOGIN_TYPE != 1001;
                            MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, mCallBack);
                            // A first login must not report failure yet, because the retry may
                            // still succeed. If the signature request fails, failFirstLogin
                            // reports it instead.
                            if (mRetryFirstLogin) {
                                return;
                            }
                        }
                        // A failed silent re-login never touches the UI; it only clears the flag.
                        if (Constants.LOGIN_TYPE  == 1000 ||
                                Constants.LOGIN_TYPE == 1001) {
                            Constants.LOGIN_TYPE = -1;
                        }else {
                            if(mLoginView != null){
                                mLoginView.loginFail();
                            }
                            if (mContext != null) {
                                Intent intent = new Intent(mContext, HomeActivity.class);  //退出登录
                                mContext.startActivity(intent);
                            }

                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Re-logins of type 1000 or 1001 end here with the flag cleared. Only
                        // other types update the IM profile.
                        if (Constants.LOGIN_TYPE  == 1000) {
                            Constants.LOGIN_TYPE = -1;

                        }else if(Constants.LOGIN_TYPE == 1001 ) {
                            Constants.LOGIN_TYPE = -1;
                        }else {
                            String uIdentifier;
                            // Example: with an empty nickname and a phone number set, the phone
                            // number becomes the IM nickname.
                            if(TextUtils.isEmpty(Constants.U_NICK_NAME)){
                                uIdentifier = Constants.U_PHONE_NUMBER;
                            }else {
                                uIdentifier = Constants.U_NICK_NAME;
                            }
                            System.out.println("dbg==登录成功后 ==111==="+uIdentifier+"======="+Constants.U_IMG_URL);
                            // Nickname and face URL are set as two independent requests. A failure
                            // of either is only printed and does not undo the login.
                            TIMFriendshipManager.getInstance().setNickName(uIdentifier, new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    System.out.println("dbg====setNickName failed: " + code + " desc");
                                }
                                @Override
                                public void onSuccess() {
                                    System.out.println("dbg========setNickName succ");
                                }
                            });

                            TIMFriendshipManager.getInstance().setFaceUrl(Constants.U_IMG_URL, new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    System.out.println("dbg====setFaceUrl fail");
                                }
                                @Override
                                public void onSuccess() {
                                    System.out.println("dbg===setFaceUrl succ====");
                                }
                            });
                        }


                    }
                });
    }


	/**
	 * Logout errors are ignored, and nothing is reported to any view.
	 */
	public void imLogout() {
		TIMManager.getInstance().logout(new TIMCallBack(){
			@Override
			public void onError(int i, String s) {
			}

			@Override
			public void onSuccess() {
				Log.e("imhelper", "im退出登录");
			}
		});
	}

    @Override
    public void onDestory() {
        mLoginView = null;
        mLogoutView = null;
        mContext = null;
    }


    /** A first login whose new signature can't be had fails as any other first login does. */
    private void failFirstLogin() {
        // Only first logins report here. A failed signature fetch during a silent re-login is
        // dropped, and LOGIN_TYPE has already been reset to -1 by then.
        if (mRetryFirstLogin) {
            if (mLoginView != null) {
                mLoginView.loginFail();
            }
            if (mContext != null) {
                mContext.startActivity(new Intent(mContext, HomeActivity.class));
            }
        }
    }

    /**
     * Handles the getCosSig reply. Success needs errorCode "0" and a data.sign string in the JSON
     * body; every other outcome goes to failFirstLogin.
     */
    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            failFirstLogin();
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // super.onSuccess runs first. errorCode, which is compared below, is a field of
            // RequestCallBackModel.
            super.onSuccess(responseInfo);
            JSONObject jsonobject;
            try {
                jsonobject = new JSONObject(responseInfo.result);
                if (errorCode.equals("0")) {
                    JSONObject jsonData = jsonobject.getJSONObject("data");
                    String sign = jsonData.getString("sign");
                    System.out.println("dbg=sign==获取sig========"+sign);
                    // The retry runs on a new helper, so its flags start fresh. With mIsRetry
                    // true, a second 70005 on a first login goes straight to the failure branch.
                    LoginHelper loginHelper = new LoginHelper(mContext, mLoginView);
                    if (mRetryFirstLogin) {
                        loginHelper.mIsRetry = true;
                    } else {
                        // A non-first login retries as type 1000, so whether it succeeds or fails
                        // it only clears the flag again.
                        Constants.LOGIN_TYPE = 1000;
                    }
                    loginHelper.imLogin(Constants.U_USER_ID,sign);

                } else {
                    failFirstLogin();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON, or that lacks data.sign, is treated as a failed fetch.
                failFirstLogin();
            }

        }

        ;
    };

}
