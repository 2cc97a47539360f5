/*
 * Logs a user in with a phone number and a one-time SMS code, then stores the session. The phone
 * field's watcher turns the code button on only for a number that passes Utils.isMobileNO. The
 * code button asks the server for a code, and the login link checks both fields, then sends
 * loginSms. On success, callBackSms copies the reply into the static fields of Constants, the
 * local user database and SharedPreferences. It then asks for a signature, which mCallBack uses to
 * start the IM login. The progress dialog is shared by every step, and each exit path dismisses it
 * and sets it to null.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.ixvivel.mobile_hgybzt.util.TimeButton;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.UmengRegistrar;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：LoginSMSCodeFragment
 * 功   能：短信登录fragment
 */
public class LoginSMSCodeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Opened in initData, which init calls at the end, so both preference fields are null until
     * the view has been inflated once.
     */
    private SharedPreferences mShare;
    private SharedPreferences.Editor mEditor;
    /**
     * Progress dialog shared by the login flow; null means no login is in progress, and every path
     * that ends a login dismisses it and sets it back to null.
     */
    private ProgressDialog mDialog;
    private EditText mEtPhone, mEtSMSCode;
    private UserDBOperation udb;
    private TimeButton mBtGetCode;
    private View mSMSLogin, mSMSForgotPwd, mSMSRegister;
    /**
     * Phone and code captured when the login is submitted, so the callbacks use the submitted
     * values even if the fields change later.
     */
    private String mPhone, mSmsCode;
    /**
     * Area id from the login reply, or -1 when the server sends an empty or null value;
     * saveUserData stores it under KEY_USER_AREAID.
     */
    private int mAreaId;
    /**
     * Intent extra "tag"; if present, a successful login sets RESULT_OK on the host activity
     * instead of sending LOGIN_SUCCESS.
     */
    private String mTag;
    /**
     * Inflated layout kept across view re-creation, so init and its listeners run only once per
     * fragment instance.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation uses a clone of the inflater bound to the fragment's context field, not the
        // inflater passed in.
        LayoutInflater myInflater = inflater.cloneInContext(context);
        // A cached view may still be attached to the parent from an earlier onCreateView; it must
        // be detached before it is returned again, or adding it to the new container would fail.
        if (view != null) {
            ViewGroup viewParent = (ViewGroup) view.getParent();
            if (viewParent != null)
                viewParent.removeView(view);
        } else {
            view = myInflater.inflate(R.layout.fragment_login_smscode, container, false);
            init();
        }
        return view;
    }

    private void init() {
        udb = UserDBOperation.getInstance(context);
        // Read from the host activity's intent, so a fragment can only be inflated while it is
        // attached to an activity.
        mTag = getActivity().getIntent().getStringExtra("tag");
        //用户名输入框
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        //验证码
        mEtSMSCode = (EditText) view.findViewById(R.id.et_verification_code);
        mEtPhone.addTextChangedListener(watcher);
        mBtGetCode = (TimeButton) view.findViewById(R.id.bt_get_sms_code);
        // The button starts grey and disabled; only the text watcher enables it, after a number
        // passes the mobile check.
        mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
        mBtGetCode.setTextColor(getResources().getColor(R.color.white));
        mBtGetCode.setEnabled(false);
        mSMSLogin = view.findViewById(R.id.tv_sms_login);
        mSMSForgotPwd = view.findViewById(R.id.tv_sms_forgot_pwd);
        mSMSRegister = view.findViewById(R.id.tv_sms_register);
        mBtGetCode.setOnClickListener(this);
        mSMSLogin.setOnClickListener(this);
        mSMSForgotPwd.setOnClickListener(this);
        mSMSRegister.setOnClickListener(this);
        // initData prefills the phone field with the saved user name; the watcher is already
        // attached, so a valid saved number enables the code button right away.
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sms_login://登录
                // Both network actions check connectivity first and show a toast instead of
                // sending a request when the device is offline.
                if (Utils.checkNetInfo(context)) {
                    loginSMS();
                } else {
                    showShortToast("请检查网络连接");
                }
                break;
            case R.id.bt_get_sms_code://获取验证码
                if (Utils.checkNetInfo(context)) {
                    getVerifyCode();
                } else {
                    showShortToast("请检查网络连接");
                }
                break;
            case R.id.tv_sms_forgot_pwd://忘记密码
                forgetPassword();
                break;
            case R.id.tv_sms_register://注册
                register();
                break;
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs after every edit to the phone field and checks the whole trimmed text, not the
        // change, so pasting or deleting gives the same result as typing.
        @Override
        public void afterTextChanged(Editable s) {
            String phoneNum = mEtPhone.getText().toString().trim();
            System.out.println("zlw======" + phoneNum);
            if (TextUtils.isEmpty(phoneNum)) {
                mBtGetCode.setEnabled(false);
                mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
                mBtGetCode.setTextColor(getResources().getColor(R.color.white));
            } else {
                // A non-empty value that fails the mobile check is treated like an empty one: grey
                // and disabled.
                if (Utils.isMobileNO(phoneNum)) {
                    mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code));
                    mBtGetCode.setTextColor(getResources().getColor(R.color.white));
                    mBtGetCode.setEnabled(true);
                } else {
                    mBtGetCode.setEnabled(false);
                    mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
                    mBtGetCode.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    };

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Checks the number again even though the watcher already gates the button.
        String phoneNum = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            showShortToast("请输入手机号");
        } else {
            if (!Utils.isMobileNO(phoneNum)) {
                showShortToast("手机号码格式错误");
            } else {
                // Sets the countdown labels and a length of 60 * 1000 (60000) before the request
                // is sent.
                mBtGetCode.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000);
                // Request flag "verifyCode" is what the shared callback checks before it reads the
                // reply.
                MobileEduService.getInstance().getVerifyCode("verifyCode", phoneNum, String.valueOf(3), callback);
            }
        }
    }


    /**
     * 短信登录
     */
    private void loginSMS() {
        // A dialog is created and shown only when none exists, so a second tap while a login is
        // pending reuses the open dialog.
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage("正在登录，请稍候...");
            mDialog.show();
        }

        String phoneNum = mEtPhone.getText().toString().trim();
        String smsCode = mEtSMSCode.getText().toString().trim();
        // An empty phone or code returns before any request, and the progress dialog is
        // dismissed in that case.
        if (TextUtils.isEmpty(phoneNum)) {
            showShortToast("用户名不能为空");
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        } else if (TextUtils.isEmpty(smsCode)) {
            showShortToast("验证码不能为空");
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        } else {
            // The fields are copied only after validation, so the success callback always sees
            // non-empty values.
            mPhone = phoneNum;
            mSmsCode = smsCode;
            // 保存用户名
            mEditor.putString(Constants.KEY_USER_NAME, phoneNum);
            mEditor.commit();
            //清空登录参数
            Constants.U_PHONE_NUMBER = "";
            Constants.U_TOKEN = "";
            loginCheckSMS();
        }
    }

    /**
     * 向服务器验证短信验证码并登录
     */
    private void loginCheckSMS() {
        if (Utils.checkNetInfo(context)) {
            // Sets the message on loadingDialog, which is not declared in this file; the dialog
            // actually shown by this flow is mDialog.
            loadingDialog.setMessage("正在登录中，请稍候...");
            KeyBoardUtils.hideSoftInput(getActivity());
            // Umeng push registration id, sent with the login so the server can link the device.
            String device_token = UmengRegistrar.getRegistrationId(context);
            System.out.println("zlw==login=====" + "device_token" + "=============" + device_token);

            MobileEduService.getInstance().loginSms("loginSms", mPhone, mSmsCode,
                    MyApplication.getInstance().uniqueID, device_token, 1, callBackSms);
        } else {
            showShortToast("网络连接不可用!");
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    RequestCallBack<String> callBackSms = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);

            String result = responseInfo.result;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errorCode = jsonObject.getInt("errorCode");
                // errorCode 1 is success; 3 means expired, 4 shows a hotline notice, and any other
                // value is reported as a wrong name or code.
                if (errorCode == 1) {//登录成功
                    String token = jsonObject.getString("token");
                    // The same body is parsed a second time into LoginBackData, only to read the
                    // isBuyData list.
                    LoginBackData loginBackData = JsonParse.toObject(result, LoginBackData.class);
                    Constants.U_PHONE_NUMBER = mPhone;
                    Constants.U_TOKEN = token;
                    Constants.U_USER_TYPE = jsonObject.getInt("userType");
                    Constants.U_USER_ID = jsonObject.getString("userId");
                    Constants.CREATELIVE = jsonObject.getInt("createlive");
                    Constants.U_HOME_PAGE_WEB_URL = jsonObject.getString("weburl");
                    Constants.U_HOME_PAGE_WEB_TITLE = jsonObject.getString("webtitle");
                    Constants.U_EXPIRE_DATE = jsonObject.getString("expireDate");
                    Constants.ISHLFIRST = jsonObject.getInt("isHLFirst");
                    Constants.U_NICK_NAME = jsonObject.getString("displayname");
                    Constants.U_IMG_URL = jsonObject.getString("imgurl");
                    //积分
                    Object integral = jsonObject.get("Integral");
                    // Under org.json a JSON null is returned as JSONObject.NULL, whose
                    // equals(null) is true, so a null Integral becomes "0"; a number such as 120
                    // becomes "120".
                    if (integral.equals(null)) {
                        Constants.U_INTEGRAL = "0";
                    } else {
                        Constants.U_INTEGRAL = String.valueOf(integral);
                    }
                    Constants.LOGIN_WAY = 2; //1：上次登陆方式为login  2:上次登陆方式为loginSms
                    Constants.U_ORGRNAME = jsonObject.getString("orgrname");
                    Set<String> types = new HashSet<String>();
                    // Collects the distinct type values of the purchase list; the set is empty
                    // when the list is absent or empty.
                    if (loginBackData != null && loginBackData.isBuyData != null && loginBackData.isBuyData.size() > 0) {
                        for (int i = 0; i < loginBackData.isBuyData.size(); i++) {
                            types.add(loginBackData.isBuyData.get(i).type); //更新isbuy数据
                        }
                    }
                    // Responsible records are stored only for userType 1 with a "responses" array,
                    // each keyed to the logged-in phone number.
                    if (Constants.U_USER_TYPE == 1 && jsonObject.has("responses")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("responses");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                Responsible responsible = new Responsible();
                                responsible.setId(jsonArray.getJSONObject(j).getString("id"));
                                responsible.setName(jsonArray.getJSONObject(j).getString("name"));
                                responsible.setProjectId(jsonArray.getJSONObject(j).getString("projectid"));
                                responsible.setUserName(Constants.U_PHONE_NUMBER);
                                udb.insertOrUpdateResponsible(responsible);
                            }
                        }
                    }
                    //保存用户数据到数据库
                    User user = new User();
                    user.setUserId(jsonObject.getString("userId"));
                    user.setUserName(mPhone);
                    user.setUserNickName(jsonObject.getString("displayname"));
                    user.setImgUrl(jsonObject.getString("imgurl"));
                    user.setUserType(jsonObject.getInt("userType"));
                    udb.insertUser(user);
                    String userAreaId = jsonObject.getString("areaId");
                    // The area id may come as an empty string or as the text "null" or "NULL", and
                    // each of these gives -1; "530100" would become 530100.
                    if (TextUtils.isEmpty(userAreaId) || "null".equals(userAreaId) || "NULL".equals(userAreaId))
                        mAreaId = -1;
                    else
                        mAreaId = Integer.valueOf(userAreaId);
                    //获取sig
                    MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, mCallBack);
                    // The dialog is dismissed only after the data has been saved and the observers
                    // have been told.
                    saveUserData(token, jsonObject, types);
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                } else if (errorCode == 3) {//过期了
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    showShortToast("账号已过期");
                } else if (errorCode == 4) {//开通标准请拨打热线电话
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // The alert needs getActivity(), so the fragment must still be attached when
                    // the reply arrives.
                    new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("云南地区开通标准请拨打热线电话：000-00000000").setPositiveButton("确定", null)
                            .show();
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    showShortToast("用户名或验证码错误");
                }
            } catch (JSONException e) {
                // A malformed body or a missing key ends the login with a toast and closes the
                // dialog; the globals set before the failing key keep their new values.
                showShortToast("登录失败");
                e.printStackTrace();
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A transport failure is handled like a parse failure.
            showShortToast("登录失败");
            /* 关闭dialog */
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    };

    /**
     * 获取签名并登录IM
     */
    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            try {
                JSONObject object = new JSONObject(responseInfo.result);
                // errorCode here is not declared in this file, and "0" is treated as success,
                // unlike the 1 used by the login reply.
                if (errorCode.equals("0")) {
                    String sig = object.getJSONObject("data").getString("sign");
                    LoginHelper loginHelper = new LoginHelper(context);
                    // LOGIN_TYPE is set to 1000 before imLogin, so the helper sees it during the
                    // IM login.
                    Constants.LOGIN_TYPE = 1000;
                    loginHelper.imLogin(Constants.U_USER_ID, sig);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

            // A failed signature request is only logged; the app login itself has already
            // succeeded.
            Log.e("wbing", "errorMsg =   " + msg);
        }

        @Override
        public void onStart() {

        }
    };

    /**
     * Called only after a successful login, when the Constants fields already hold the server's
     * values.
     */
    private void saveUserData(String token, JSONObject jsonObject, Set<String> types) {
        try {
            // 保存用户账户类型、token、用户姓名、头像、用户密码、用户UserId，并持久化
            mEditor.putStringSet(Constants.KEY_BUY_DATA, types);
            mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL, Constants.U_HOME_PAGE_WEB_URL);
            mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, Constants.U_HOME_PAGE_WEB_TITLE);
            // The MD5 of the SMS code is stored under the password key.
            mEditor.putString(Constants.KEY_USER_PASSWORD, Utils.md5Encrypt(mSmsCode));
            mEditor.putString(Constants.KEY_USER_TOKEN, token);
            mEditor.putString(Constants.KEY_USER_NAME, mPhone);
            mEditor.putString(Constants.KEY_USER_NICK_NAME, jsonObject.getString("displayname"));
            mEditor.putString(Constants.KEY_USER_IMG_URL, jsonObject.getString("imgurl"));
            mEditor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
            mEditor.putString(Constants.KEY_USER_ID, Constants.U_USER_ID);
            mEditor.putInt(Constants.KEY_USER_AREAID, mAreaId);
            mEditor.putString(Constants.KEY_EXPIRE_DATE, Constants.U_EXPIRE_DATE);
            mEditor.putInt(Constants.KEY_ISHLFIRST, Constants.ISHLFIRST);
            // commit writes to disk synchronously on the calling thread and returns only when the
            // write is done.
            mEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Observers are told after the commit, so they read the new login data from preferences.
        MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
        MyApplication.getInstance().notifyObserver(MyApplication.UPDATE_EQ, null, null);
        MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
        MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null, null);
        // The download list is reset so entries from the previous account are not kept.
        AppProtectService.getDownloadManager(context).resetDownloadInfoList();
        // If a tag was passed, the caller receives RESULT_OK and the LOGIN_SUCCESS broadcast is
        // skipped.
        if (mTag != null) {
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_SUCCESS, null, null);
        }

    }

    /**
     * The base is given the fragment itself, unlike the two login callbacks.
     */
    private RequestCallBack<String> callback = new RequestCallBackModel<String>(LoginSMSCodeFragment.this) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);

            // Only replies with the "verifyCode" flag are handled; others are ignored after the
            // base handling.
            if ("verifyCode".equals(responseInfo.getRequestFlag())) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    int error = jsonObject.getInt("errorCode");
                    // 1 is success, 2 shows the server's msg, 3 means the number is already
                    // registered; any other code shows nothing.
                    if (error == 1) {//成功
                        showShortToast("获取验证码成功");
                    } else if (error == 2) {//失败
                        String msg = jsonObject.getString("msg");
                        showShortToast(msg);
                    } else if (error == 3) {
                        showShortToast("此手机号已注册");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 为输入框设置值
     */
    private void initData() {
        mShare = getActivity().getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mShare.edit();
        // Defaults to an empty string, so setSelection gets 0 on a first launch.
        String userName = mShare.getString(Constants.KEY_USER_NAME, "");
        mEtPhone.setText(userName);
        // Puts the cursor at the end of the prefilled number; "13800000000" puts it at index 11.
        mEtPhone.setSelection(userName.length());
    }

    private void register() {
        // Registration and password reset open their own activities and leave this fragment
        // unchanged.
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        startActivity(new Intent(getActivity(), ForgotPwdActivity.class));
    }
}
