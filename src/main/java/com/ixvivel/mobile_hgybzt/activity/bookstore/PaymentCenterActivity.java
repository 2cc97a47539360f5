/*
 * Lets the user pick Alipay, WeChat or UnionPay for an existing book order, asks the server to
 * prepare payment for that order, and passes the server's answer to the matching payment SDK.
 * Intent extras supply the order id, display name, amount and book list. The click handler stores
 * the choice in payType, and the shared callBack reads payType again when the "buyBook" response
 * arrives, so the choice current at confirm time picks the branch. Success arrives by three
 * routes: the Alipay listener, the bookstore buy-state observer, and onActivityResult for the
 * UnionPay plugin. Each opens the order detail screen, notifies the order list and bookstore count
 * observers, and finishes.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.alipay.AlipayUtils;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderBookInfo;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.DialogUtil;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:支付中心
 */

public class PaymentCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate and used twice: for the support check before a WeChat order is sent, and
     * to send the PayReq built from the server response.
     */
    private IWXAPI api;
    private View mReturn;
    private TextView mTvTotalAmount;
    private View mRlZfb;
    private CheckBox mCbUseZfb;
    private CheckBox mCbUseWx;
    private View mRlWx;
    private View mConfirm;
    private String orderId;
    private String name;
    private float totalMoney;
    /**
     * The codes are 1 for Alipay, 2 for WeChat and 3 for UnionPay. The value is sent to the server
     * unchanged and also chooses the branch in callBack.
     */
    private int payType = 3; //默认银联支付
    /**
     * Holds the payment order id returned by the server, which is separate from orderId taken from
     * the intent. It is passed to Alipay and copied into Constants.ORDER_NUM.
     */
    private String mPaymentOrderId;
    /**
     * Passed unchanged as the run mode to UPPayAssistEx.startPay.
     */
    private final String mMode = "00";//yl支付
    private View mRlYlPayment;
    private CheckBox mCbYlCheck;
    /**
     * Comes from the intent and defaults to 0. When it is 1, leaving through the exit dialog opens
     * the order detail screen first.
     */
    private int flag = 0;
    //调起支付的处理结果
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(PaymentCenterActivity.this) {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            String result = responseInfo.result;
            // Only responses tagged "buyBook" are handled. An empty result body is ignored and
            // shows nothing to the user.
            if ("buyBook".equals(requestFlag)) {
                if (!TextUtils.isEmpty(result)) {
                    // "1" means the order was accepted and payment can start, "2" shows a retry
                    // toast, and "3" means out of stock. Any other code does nothing.
                    if ("1".equals(errorCode)) {//下单成功，直接去支付
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // If the key is absent, mPaymentOrderId keeps its earlier value (null
                            // on the first call) and Constants.ORDER_NUM is left unchanged.
                            if (!jsonObject.isNull("orderId")) {
                                mPaymentOrderId = jsonObject.getString("orderId");
                                Constants.ORDER_NUM = mPaymentOrderId;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (payType == 1) {//支付宝支付
                            String payProductName = name;
                            AlipayUtils alipayUtils = new AlipayUtils(context);
                            alipayUtils.setType(3);//buytype 写死为3
                            // The amount is the float turned into a string, so 12.5f becomes
                            // "12.5" and 10f becomes "10.0".
                            alipayUtils.pay(payProductName, mPaymentOrderId, totalMoney + "");
                            alipayUtils.setPayListener(payListener);
                        } else if (payType == 2) {//微信支付
                            try {
                                JSONObject json = new JSONObject(result);
                                // Unlike the isNull check above, getString throws when a key is
                                // missing. Any missing field makes the catch skip sendReq, and no
                                // message is shown.
                                mPaymentOrderId = json.getString("orderId");
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.timeStamp = json.getString("timestamp");
                                req.partnerId = json.getString("partnerid");
                                req.prepayId = json.getString("prepayid");
                                req.nonceStr = json.getString("noncestr");
                                req.packageValue = json.getString("package");
                                req.sign = json.getString("sign");
                                req.extData = "app data"; // optional
                                api.sendReq(req);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (payType == 3) {//银联支付
                            //0. 先拿到交易流水号(tn)
                            try {
                                JSONObject json = new JSONObject(result);
                                System.out.println("zlw==银联支付==result = " + result);
                                // The UnionPay plugin needs the "tn" transaction number. Its
                                // outcome comes back through onActivityResult, not through this
                                // callback.
                                String orderid = json.getString("tn");
                                doStartUnionPayPlugin(PaymentCenterActivity.this, orderid, mMode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else if ("2".equals(errorCode)) {
                        showShortToast("请求失败，请重试！");
                    } else if ("3".equals(errorCode)) {//库存不足
                        // This default stays when "message" is missing, empty or not parseable,
                        // because the catch below swallows every exception.
                        String soldOutMessage = "库存不足";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String sMessage = jsonObject.getString("message");
                            soldOutMessage = TextUtils.isEmpty(sMessage) ? "库存不足" : sMessage;
                        } catch (Exception e) {
                        }
                        //库存不足时，弹出提示框，点击按钮后关闭当前界面
                        DialogUtil.getInstance().showSoldOutDialog(context, soldOutMessage);
                        // Pressing the dialog button closes both the dialog and this screen, so a
                        // sold-out order cannot be retried from here.
                        DialogUtil.getInstance().setMyOnClickListener(new DialogUtil.MyOnClickListener() {
                            @Override
                            public void myOnClick(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network failure only closes the progress indicator; the user gets no message and
            // can press confirm again.
            closeConnectionProgress();
        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
        }
    };
    private List<OrderBookInfo> mBookInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_payment_center);
        // Uses the same app id as the PayReq built in callBack.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        init();
    }

    private void init() {
        // Missing extras fall back to flag 0 and amount 0, while orderId and name become null.
        // mBookInfos is replaced by the extra, which may be null, and is passed on unchanged.
        flag = getIntent().getIntExtra("flag", 0);
        orderId = getIntent().getStringExtra("orderId");
        name = getIntent().getStringExtra("name");
        totalMoney = getIntent().getFloatExtra("paymentTotalPrice", 0);
        mBookInfos = (List<OrderBookInfo>) getIntent().getSerializableExtra("orderBookInfos");
        mReturn = findViewById(R.id.iv_return);
        mTvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        mRlZfb = findViewById(R.id.zfb_rl);
        mRlWx = findViewById(R.id.wechat_rl);
        mCbUseZfb = (CheckBox) findViewById(R.id.cb_zfb_check);
        mCbUseWx = (CheckBox) findViewById(R.id.cb_wx_check);
        mRlYlPayment = findViewById(R.id.rl_yl_payment);
        mCbYlCheck = (CheckBox) findViewById(R.id.cb_yl_check);
        mConfirm = findViewById(R.id.tv_confirm);

        mTvTotalAmount.setText(Utils.formatData(totalMoney));

        mReturn.setOnClickListener(this);
        mRlZfb.setOnClickListener(this);
        mRlWx.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mRlYlPayment.setOnClickListener(this);

        // When MyApplication notifies this key, the same success path runs as for Alipay: a toast,
        // the detail screen, the two observer notifications, then finish.
        MyApplication.getInstance().registerSingleObserver(MyApplication.BOOKSTORE_BUY_STATE_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object para) {
                showShortToast("支付成功");
                Intent intent = new Intent(PaymentCenterActivity.this.context, BookOrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderBookInfos", (Serializable) mBookInfos);
                startActivity(intent);
                MyApplication.getInstance().notifyObserver(MyApplication.ORDER_LIST_CHANGE, null, null);
                MyApplication.getInstance().notifyObserver(MyApplication.BOOK_STORE_COUNT_CHANGE, null, null);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                // Checking isShowing stops repeated taps from stacking several exit dialogs.
                if (mDialog == null || !mDialog.isShowing()) {
                    showDialog();
                }
                break;
            case R.id.tv_confirm://支付
                //判断是否可以调起微信支付
                if (payType == 2) {
                    boolean isPaySupported =
                            api.getWXAppSupportAPI() >= 570425345;
                    if (!isPaySupported) {
                        showShortToast("您没安装最新版的微信！");
                        return;
                    }
                }
                // With no network or no login, the click does nothing here. The request carries
                // the intent's orderId and the current payType.
                if (Utils.checkNetInfo(context) && LoginUtils.isLogin()) {
                    MobileEduService.getInstance().buyBookOrderPayment("buyBook", Constants.U_USER_ID, orderId, payType, callBack);
                }
                break;
            case R.id.zfb_rl://选择支付宝
                // The three checkboxes act as a radio group by hand: each row click checks one and
                // clears the other two.
                mCbUseZfb.setChecked(true);
                mCbUseWx.setChecked(false);
                mCbYlCheck.setChecked(false);
                payType = 1;
                break;
            case R.id.wechat_rl:
                mCbUseZfb.setChecked(false);
                mCbUseWx.setChecked(true);
                mCbYlCheck.setChecked(false);
                payType = 2;
                // Constants.BUY_CONTENT is set only when WeChat is chosen.
                Constants.BUY_CONTENT = 3;
                break;
            case R.id.rl_yl_payment://选择银联支付
                mCbUseZfb.setChecked(false);
                mCbUseWx.setChecked(false);
                mCbYlCheck.setChecked(true);
                payType = 3;
                break;
            default:
                break;
        }
    }


    /**
     * 调用银联控件发起支付
     *
     * @param activity 上下文环境
     * @param orderid  交易流水号，由服务器返回
     * @param mMode    银联控件的运行模式
     */
    public void doStartUnionPayPlugin(Activity activity, String orderid, String mMode) {
        // Passes this activity and null for the two middle arguments. The returned string is only
        // logged.
        String ret = UPPayAssistEx.startPay(this, null, null, orderid, mMode);
        Log.e("", ret + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If no data is returned, no result dialog appears and the user stays on this screen.
        if (data == null) {
            return;
        }
        String msg = "";
        // This assumes the extras bundle and "pay_result" are present; it reads the value without
        // a null check.
        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                // JSON errors in result_data are ignored, so the success message below does not
                // depend on parsing it.
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");//签名数据
                    String dataOrg = resultJson.getString("data");//订单支付结果的详细数据
                    verify(dataOrg, sign, "00");
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";
        } else if (payResult.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (payResult.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        // The message is copied to a final local so the listener can read it. Only the exact
        // success text leads to the detail screen; "fail", "cancel" or an unknown result (empty
        // message) just close the dialog.
        final String finalMsg = msg;
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.equals(finalMsg, "支付成功！")) {
                    Intent intent = new Intent(PaymentCenterActivity.this.context, BookOrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderBookInfos", (Serializable) mBookInfos);
                    startActivity(intent);
                    MyApplication.getInstance().notifyObserver(MyApplication.ORDER_LIST_CHANGE, null, null);
                    MyApplication.getInstance().notifyObserver(MyApplication.BOOK_STORE_COUNT_CHANGE, null, null);
                    finish();
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 校验银联支付结果的签名，此处不做本地验签，直接返回 true
     *
     * @param msg    待验签的订单支付结果返回的data数据
     * @param sign64 签名数据
     * @param mode   运行模式
     */
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key can leave only through the dialog's
        // leave button.
        if (mDialog == null || !mDialog.isShowing()) {
            showDialog();
        }
    }

    /**
     * Kept only for the isShowing guard; showDialog builds a new Dialog on every call.
     */
    private Dialog mDialog;

    private void showDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_leave_payment_center_tip, null);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tvTipMsg = (TextView) inflate.findViewById(R.id.tv_tip_msg);
        TextView tvContinue = (TextView) inflate.findViewById(R.id.tv_continue);
        TextView tvLeave = (TextView) inflate.findViewById(R.id.tv_leave);
        mDialog = new Dialog(context, com.ixvivel.mobile_hgybzt.R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(inflate);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        // 设置dialog的宽为屏幕的2/3
        mDialog.getWindow().setLayout(width / 3 * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        tvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // With flag 1 the order detail screen opens before finishing. Otherwise the screen
                // just closes, and no observers are notified on either path.
                if (PaymentCenterActivity.this.flag == 1){
                    Intent intent = new Intent(PaymentCenterActivity.this.context, BookOrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderBookInfos", (Serializable) mBookInfos);
                    startActivity(intent);
                }
                finish();
            }
        });
    }


    //支付宝支付回调
    public AlipayUtils.PayListener payListener = new AlipayUtils.PayListener() {
        @Override
        public void payResult(boolean finish) {
            // A false result is ignored, so the user stays on this screen and can choose again.
            if (finish) {
                showShortToast("支付成功");
                Intent intent = new Intent(PaymentCenterActivity.this.context, BookOrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderBookInfos", (Serializable) mBookInfos);
                startActivity(intent);
                MyApplication.getInstance().notifyObserver(MyApplication.ORDER_LIST_CHANGE, null, null);
                MyApplication.getInstance().notifyObserver(MyApplication.BOOK_STORE_COUNT_CHANGE, null, null);
                finish();
            }
        }
    };
}
