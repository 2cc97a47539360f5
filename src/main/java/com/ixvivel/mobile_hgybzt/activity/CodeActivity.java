/*
 * Lets the user type a code by hand and sends it, with the user token, to the scan-code service.
 * The reply is then dispatched on its numeric type. Type 1 shows the reply's message unless
 * errorCode is "99". Type 2 opens the reply's url in WebActivity. Type 3 parses certificate data
 * and opens CertificateInfoActivity when there is at least one entry. Types 4 and 5 show an
 * "unrecognised" toast. The entered code is kept in mCode so a retry sends the same value.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.InfoNet;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

public class CodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText mCodeEt;
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_code);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.sure_btn).setOnClickListener(this);
        mCodeEt = (EditText) findViewById(R.id.et_username);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.sure_btn:
                // Only an empty field is rejected here. The code is stored before the request so
                // re_request can resend exactly this value.
                mCode = mCodeEt.getText().toString();
                if (TextUtils.isEmpty(mCode)) {
                    showShortToast("请输入编码");
                    return;
                }
                MobileEduService.getInstance().getScanCodeResult("getScanCodeResult", Constants.U_TOKEN, mCode, callBack);
                break;
        }

    }

    /**
     * A single shared callback serves both the first request and its retries. An empty body, or a
     * type outside 1–5, changes nothing on screen.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        public void onStart() {
        }

        public void onSuccess(ResponseInfo<String> arg0) {
            super.onSuccess(arg0);
            String result = arg0.result;
            if (!TextUtils.isEmpty(result)) {
            /*
             * type: 1 消息体，2 Url，3 资质证书，4、5 无法识别
			 */
                try {
                    // Any JSON error, such as a missing "type" or missing "msg"/"url" key, falls
                    // through to the catch block and is only printed, with no message to the user.
                    JSONObject obj = new JSONObject(arg0.result);
                    int type = obj.getInt("type");
                    if (type == 1) {
                        String msg = obj.getString("msg");
                        if (!errorCode.equals("99")) {
                            showShortToast(msg);
                        }
                    } else if (type == 2) {
                        String url = obj.getString("url");
                        Intent urlIntent = new Intent(context, WebActivity.class);
                        urlIntent.putExtra("url", url);
                        // Passes tag 10 and an empty title to WebActivity, which reads these
                        // extras.
                        urlIntent.putExtra("tag", 10);
                        urlIntent.putExtra("title", "");
                        startActivity(urlIntent);
                    } else if (type == 3) {
                        InfoNet info = JsonParse.toObject(result, InfoNet.class);
                        if (info != null) {
                            // The certificate screen opens only when the parsed data list has at
                            // least one entry. A null parse or an empty list leaves the user on
                            // this screen without feedback.
                            if (info.data != null && info.data.size() > 0) {
                                Intent i = new Intent(context,
                                        CertificateInfoActivity.class);
                                i.putExtra("info", info.data);
                                startActivity(i);
                            }
                        }
                    } else if (type == 4) {
                        Log.e("wbing", "code =   " + mCode);
                        showShortToast("无法识别");
                    } else if (type == 5) {
                        showShortToast("无法识别");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onFailure(HttpException arg0, String arg1) {
            super.onFailure(arg0, arg1);
        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
            // The retry reuses the stored mCode and the current token rather than rereading the
            // text field.
            MobileEduService.getInstance().getScanCodeResult("getScanCodeResult", Constants.U_TOKEN, mCode, callBack);
        }


    };
}
