/*
 * Receives WeChat payment results and, when WeChat reports success, confirms the order with the
 * backend according to what was bought. onCreate and onNewIntent both hand the launching intent to
 * the IWXAPI, which calls back onResp on this activity. The branch taken depends on the global
 * Constants.BUY_CONTENT, which the logs mark as 1 recharge, 2 international standard purchase and
 * 3 bookstore product. The order is identified by Constants.U_TOKEN and Constants.ORDER_NUM, so
 * all three must be set before payment starts. Outcomes are broadcast through MyApplication
 * observers and shown as toasts, and each handled outcome closes the activity.
 */
package com.ixvivel.mobile_hgybzt.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.activity.BuyStandardActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.OrderDetailActivity;
import com.ixvivel.mobile_hgybzt.dialog.LoadingDialog;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Created in onCreate; onNewIntent relies on it already existing when the activity is reused
     * for a later result.
     */
    private IWXAPI api;
    /**
     * Shown while the server confirms the order and hidden in the callbacks; the null and
     * isShowing checks stop repeated show or hide calls.
     */
    private LoadingDialog loadingDialog;
    /**
     * Kept so the asynchronous callbacks can read shared preferences and start login.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        context = this;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // handleIntent parses the WeChat result carried in the intent and calls onReq or onResp on
        // this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest payment result
        // rather than the one that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            Log.e("wbing", "微信支付返回响应码为 ：  " + resp.errCode);
            // In the WeChat SDK errCode 0 means success; any other value, such as a cancel, goes
            // to the failure toast at the end.
            if (resp.errCode == 0) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                // The switch only logs the purchase kind; the work is done by the if chain below
                // on the same value, and values outside 1 to 3 match neither.
                switch (Constants.BUY_CONTENT) {
                case 1:
                    Log.e("wbing", "进行充值");
                    break;

                case 2:
                    Log.e("wbing", "购买国际标准");
                    break;

                case 3:
                    Log.e("wbing", "购买书城产品");
                    break;
                }

                if (Constants.BUY_CONTENT == 1) {//微信充值
                    // The fourth argument "2" is the channel code that the standard purchase
                    // branch labels as WeChat.
                    MobileEduService.getInstance().orderCheckRecharge("orderCheckRecharge", Constants.U_TOKEN, Constants.ORDER_NUM, "2", new RequestCallBackModel<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            // errorCode is inherited from RequestCallBackModel and is read only
                            // after super.onSuccess has handled the response.
                            Log.e("wbing", "微信充值订单确认结果错误码为 ：  " + errorCode);
                            // "1" means the server confirmed payment and "2" means it did not; any
                            // other code closes the activity without a toast.
                            if ("1".equals(errorCode)) {
                                MyApplication.getInstance().notifyObserver(MyApplication.RECHARGE_PAY_SUCCESS, null, null);
                                Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            } else if ("2".equals(errorCode)) {
                                Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                            WXPayEntryActivity.this.finish();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A network failure of the confirmation call is shown to the user as a
                            // failed payment.
                            Log.e("wbing", "微信充值订单确认失败信息：  " + msg);
                            Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            WXPayEntryActivity.this.finish();
                        }
                    });
                } else if (Constants.BUY_CONTENT == 2) {//微信支付购买国际标准订单确认
                    String orderType = "2";//微信：2
                    MobileEduService.getInstance().orderCheck("orderCheck", Constants.U_TOKEN, Constants.ORDER_NUM, orderType, new RequestCallBackModel<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            Log.e("wbing", "微信订单支付结果错误码为 ：  " + errorCode);
                            if ("1".equals(errorCode)) {
                                // If the response body is not valid JSON the parse throws, the
                                // detail screen is not opened and only the stack trace is printed.
                                try {
                                    JSONObject obj = new JSONObject(responseInfo.result);
                                    Intent intent = new Intent(WXPayEntryActivity.this, OrderDetailActivity.class);
                                    // The detail screen gets the order number, the standard id
                                    // held statically by BuyStandardActivity, and type "2".
                                    intent.putExtra("orderId", Constants.ORDER_NUM);
                                    intent.putExtra("mStandardId", BuyStandardActivity.mStandardId);
                                    intent.putExtra("type", "2");
                                    startActivity(intent);
                                    WXPayEntryActivity.this.finish();

                                    // Reads the stored login kind, which defaults to 0: 0 runs the
                                    // account login, 1 and 2 check QQ or WeChat authorization
                                    // first; for example platformType 2 with WeChat no longer
                                    // authorized makes no login call.
                                    int platformType = context.getSharedPreferences(com.ixvivel.mobile_hgybzt.util.Constants.SP_FILE_NAME, MODE_PRIVATE).getInt("platformType", 0);
                                    boolean authorize = false;
                                    if (platformType == 0) {
                                        LoginUtils.login(context);
                                    } else {
                                        if (platformType == 1) {
                                            authorize = UMShareAPI.get(context).isAuthorize(WXPayEntryActivity.this, SHARE_MEDIA.QQ);
                                        } else if (platformType == 2) {
                                            authorize = UMShareAPI.get(context).isAuthorize(WXPayEntryActivity.this, SHARE_MEDIA.WEIXIN);
                                        }
                                        if (authorize) {
                                            LoginUtils.thirdPartLogin(context);
                                        }
                                    }
                                    // Observers registered with MyApplication receive
                                    // BUY_STATE_CHANGE after the login step.
                                    MyApplication.getInstance().notifyObserver(MyApplication.BUY_STATE_CHANGE, null, null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("2".equals(errorCode)) {
                                Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                            WXPayEntryActivity.this.finish();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            // The confirmation call failed, so the payment state is unknown and
                            // the user is told to check the purchase records.
                            Toast.makeText(WXPayEntryActivity.this, "支付异常，查询购买记录", Toast.LENGTH_SHORT).show();
                            WXPayEntryActivity.this.finish();
                        }
                    });
                } else if (Constants.BUY_CONTENT == 3) {
                    // Bookstore purchases make no server check; the success toast and the observer
                    // update rest on the WeChat errCode alone.
                    Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    MyApplication.getInstance().updateObserver(MyApplication.BOOKSTORE_BUY_STATE_CHANGE,null,null);
                    finish();
                }

            } else {
                // Any non-zero errCode ends here with a failure toast and no server call.
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
