/*
 * Checkout for buying a standard for a chosen number of years, paid through Alipay or WeChat.
 * initView reads the standard id, name and yearly price from the intent. The click handler adjusts
 * the year count and total, selects the payment method, toggles the invoice fields, and on confirm
 * sends an order request to the endpoint for the chosen method. The callback reads the order id
 * and then either starts an Alipay payment or builds a WeChat PayReq from the response. mPayWay,
 * mCountYear and totalMoney are shared between the click handler and the callback, so payment uses
 * their values at the time the response arrives. A successful Alipay payment opens the order
 * details and notifies observers.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.alipay.AlipayUtils;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyStandardActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Static and overwritten each time initView runs, so readers outside this class see the id
     * from the most recently opened purchase screen.
     */
    public static String mStandardId;
    private String mStandardName;
    private TextView mStandardNameTv;
    private TextView mStandardPriceTv;
    private EditText mYearEt;
    private TextView mPriceCountTv;
    private View mWechatRl;
    private View mZfbRl;
    private EditText mAddressEt;
    private EditText mCompanyNameEt;
    private View mReturn;



    /**
     * Years to buy. The minus button never takes it below 1, and there is no upper bound.
     */
    private int mCountYear = 1;
    /**
     * 支付方式（1：支付宝，2：微信）默认支付宝
     */
    private int mPayWay = 1;
    /**
     * Yearly price from the "price" extra, or 0 when the extra is missing.
     */
    private int mPrice = 0;

    private IWXAPI api;
    /**
     * Order id from the server. It is used as the payment order number and passed on to
     * OrderDetailActivity.
     */
    private String mOrderid;
    /**
     * Tracks whether com_fp_ll is visible. It starts false to match the GONE set in initView.
     */
    private boolean flag=false;

    /**
     * Amount handed to Alipay. It starts at one year's price and is recomputed on every plus or
     * minus click.
     */
    private float totalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_standard);
        // The same IWXAPI instance is used for the version check on confirm and for sending the
        // PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        initView();
    }

    private void initView() {
        mStandardId = getIntent().getStringExtra("standardId");
        mStandardName = getIntent().getStringExtra("standardName");
        mPrice = getIntent().getIntExtra("price", 0);
        totalMoney = mPrice;
        mReturn = findViewById(R.id.iv_return);
        mStandardNameTv = (TextView) findViewById(R.id.standard_name_tv);
        mStandardNameTv.setText(mStandardName);
        mStandardPriceTv = (TextView) findViewById(R.id.standard_price_tv);
        mYearEt = (EditText) findViewById(R.id.year_et);
        mPriceCountTv = (TextView) findViewById(R.id.price_count_tv);
        mWechatRl = findViewById(R.id.wechat_rl);
        mZfbRl = findViewById(R.id.zfb_rl);
        mAddressEt = (EditText) findViewById(R.id.address_et);
        mCompanyNameEt = (EditText) findViewById(R.id.company_name_et);
        mStandardPriceTv.setText(String.valueOf(mPrice));
        mPriceCountTv.setText(String.valueOf(mPrice));
        // Invoice fields start hidden, and fp_rl toggles them.
        findViewById(R.id.com_fp_ll).setVisibility(View.GONE);

        mWechatRl.setOnClickListener(this);
        mZfbRl.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        findViewById(R.id.fp_rl).setOnClickListener(this);
        findViewById(R.id.sure_tv).setOnClickListener(this);
        findViewById(R.id.minus_tv).setOnClickListener(this);
        findViewById(R.id.plus_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.minus_tv:
                // At one year the click still rewrites the text and total, leaving them at one
                // year's price.
                if (mCountYear > 1) {
                    mCountYear--;
                }
                mYearEt.setText(mCountYear + "年");
                mPriceCountTv.setText("" + mPrice * mCountYear);
                // The int product is formatted and parsed back as a float. For example, price 30
                // and 3 years display "90" and set totalMoney to 90.0.
                totalMoney=Float.parseFloat(mPrice * mCountYear+"");
                break;
            case R.id.plus_tv:
                mCountYear++;
                mYearEt.setText(mCountYear + "年");
                mPriceCountTv.setText("" + mPrice * mCountYear);
                totalMoney=Float.parseFloat(mPrice * mCountYear+"");
                break;
            // The background colours only mark the selection. mPayWay alone decides the endpoint
            // and the payment path.
            case R.id.zfb_rl:
                mPayWay = 1;
                mWechatRl.setBackgroundColor(context.getResources().getColor(R.color.white));
                mZfbRl.setBackgroundColor(context.getResources().getColor(R.color.buy_stand_color));
                break;
            case R.id.wechat_rl:
                mPayWay = 2;
                // BUY_CONTENT is set to 2 only on this branch. Selecting Alipay afterwards does
                // not reset it.
                Constants.BUY_CONTENT = 2;
                mWechatRl.setBackgroundColor(context.getResources().getColor(R.color.buy_stand_color));
                mZfbRl.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.fp_rl:
                if(flag){
                    findViewById(R.id.com_fp_ll).setVisibility(View.GONE);
                    flag=false;
                }else{
                    findViewById(R.id.com_fp_ll).setVisibility(View.VISIBLE);
                    flag=true;
                }
                break;
            case R.id.sure_tv:
                String address = mAddressEt.getText().toString();
                String companyName = mCompanyNameEt.getText().toString();

                // Invoice details are optional, but both fields must be filled or both left empty.
                // A company without an address prompts for the address, an address without a
                // company prompts for the company, and two empty fields proceed.
                if(TextUtils.isEmpty(companyName)){
                    if(!TextUtils.isEmpty(address)){
                        showShortToast("请输入付款单位名称");
                        return;
                    }
                }else{
                    if(TextUtils.isEmpty(address)){
                        showShortToast("请输入发票邮寄地址");
                        return;
                    }
                }

                if (mPayWay == 2) {
                    // Compares the installed WeChat API level with the SDK's payment level. If it
                    // is too low, the WeChat path stops before any order request is sent.
                    boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.sdk.openapi.Build.PAY_SUPPORTED_SDK_INT;
                    if (isPaySupported == false) {
                        Toast.makeText(this, "您没安装最新版的微信！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mPayWay == 1) {//支付宝
                    // The year count is sent as a string. The callback ignores the request flag
                    // and branches on mPayWay instead, so both endpoints share one handler.
                    MobileEduService.getInstance().buyStandardForZfb("buyVipService", companyName, address, mStandardId, mCountYear + "", callBack);
                } else {
                    MobileEduService.getInstance().buyStandardForWX("buyVipServiceWX", companyName, address, mStandardId, mCountYear + "", callBack);
                }
                break;
        }
    }

    /**
     * 网络请求回调
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            responseInfo.getRequestFlag();
            System.out.println("pay==========" + responseInfo.result);
            // Codes other than "99", "2" and "1" produce no feedback at all.
            if ("99".equals(errorCode)) {
                showShortToast("与服务器断开连接，请重新登录！");
            } else if ("2".equals(errorCode)) {
                showShortToast("请求失败，请重试！");
            } else if ("1".equals(errorCode)) {
                //获取订单号
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Without an orderId field, mOrderid keeps its previous value, which is null
                    // on the first order.
                    if (!object.isNull("orderId")) {
                        mOrderid = object.getString("orderId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mStandardName = mStandardNameTv.getText().toString();
                // For example, name "标准A" with 2 years gives "标准Ax2" as the Alipay subject.
                String standardName2=mStandardName+"x"+mCountYear;
                if (mPayWay == 1) {
                    AlipayUtils alipayUtils = new AlipayUtils(context);
                    alipayUtils.setType(1); // 设置支付类型

                    // totalMoney is passed in float form, so 90.0 is sent as "90.0".
                    alipayUtils.pay(standardName2, mOrderid,totalMoney+""); // 支付
                    alipayUtils.setPayListener(payListener); // 获取支付结果
                } else {
                    try {
                        // This branch parses the response again and requires every field. Any
                        // missing field throws JSONException, which is logged, and no payment
                        // request is sent.
                        JSONObject jsonObject   = new JSONObject(responseInfo.result);

                        mOrderid=jsonObject.getString("orderId");
                        // The order number is also kept in a shared static, so it can be read
                        // outside this activity.
                        Constants.ORDER_NUM=mOrderid;

                        PayReq req = new PayReq();
                        req.appId = jsonObject.getString("appid");
                        req.partnerId = jsonObject.getString("partnerid");
                        req.prepayId = jsonObject.getString("prepayid");
                        req.nonceStr = jsonObject.getString("noncestr");
                        req.timeStamp = jsonObject.getString("timestamp");
                        req.packageValue = jsonObject.getString("package");
                        req.sign = jsonObject.getString("sign");
                        req.extData = "app data";
                        // Hands the request to WeChat. This class handles no WeChat payment
                        // result.
                        api.sendReq(req);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("PAY_GET", "异常：" + e.getMessage());
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // Closes the progress display before telling the user to retry.
            closeConnectionProgress();
            showShortToast("请求失败，请重试！");
        }

        @Override
        public void re_request(String flag) {
        }
    };

    // 支付结果
            public AlipayUtils.PayListener payListener = new AlipayUtils.PayListener() {
                @Override
                public void payResult(boolean isSuccess) {
                    if (isSuccess) {
                        // 支付成功
                        Intent intent=new Intent(context,OrderDetailActivity.class);
                        intent.putExtra("orderId", mOrderid);
                        intent.putExtra("mStandardId", mStandardId);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                        finish();
                        // finish only schedules closing the activity, so this notification still
                        // runs after the order details screen is started.
                        MyApplication.getInstance().notifyObserver(MyApplication.BUY_STATE_CHANGE, null, null);
                    }
                }
            };
}
