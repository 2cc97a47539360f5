/*
 * Runs the page where a user picks a recharge product and pays for it with Alipay, WeChat or
 * UnionPay. On start it loads the product list into a grid and preselects the first entry. The
 * next button sends a buy request for the selected product and chosen pay type. The reply carries
 * either an order id or channel data that starts the matching payment SDK. All three server
 * requests share one callback that branches on the request flag. After payment, whether reported
 * by the Alipay listener, the WeChat success observer or the UnionPay activity result, user info
 * is fetched again and copied into the global Constants so other screens can refresh.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.alipay.AlipayUtils;
import com.ixvivel.mobile_hgybzt.bean.BalanceListNet;
import com.ixvivel.mobile_hgybzt.bean.BalanceListNet.Balance;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.UserEntity;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分或余额充值页面
 */
public class IntegralRechargeActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Created in onCreate before any click can happen, then used both for the WeChat version check
     * on the next button and for sending the pay request.
     */
    private IWXAPI api;
    /**
     * The product name, description and price below mirror whichever grid item is currently
     * checked. The Alipay branch uses them to build the order title and the amount.
     */
    private String name;
    private String des;
    private float totalMoney;

    /**
     * Selects the branch taken when the buyBalance reply arrives, and is sent as a string to the
     * server. Its default of 4 means UnionPay is used if the user never taps a payment row.
     */
    private int payType = 4;// 1支付宝，2微信，4银联

    private View mViewReturn;// 返回按钮
    private GridView mGvRecharge;// 充值点的gridview列表
    private View mRlWxPayment, mRlZfbPayment, mRlYlPayment;// 微信、支付宝、银联支付选择按钮
    private CheckBox mCbWxCheck, mCbZfbCheck, mCbYlCheck;// 选中标识
    private View mRechargeInstructionContainer;// 充值说明的容器
    private TextView mTvRechargeInstruction;// 充值说明
    private Button mBtNext;// 点击充值按钮

    /**
     * Shared by the adapter and the item click handler. At most one entry has isChecked set, and
     * that entry is the one mProductId points to.
     */
    private List<Balance> balances;// 充值点列表
    private BalanceAdapter mAdapter;// 适配器
    /**
     * Stays empty until the list loads or an item is tapped. The next button refuses to submit
     * while it is empty.
     */
    private String mProductId;// 产品id

    private final String mMode = "00";// 01：测试     00：正式环境
    /**
     * Records which request was issued last. onFailure only acts on the value 1, so a failed buy
     * or refresh just shows a toast.
     */
    private int getType = 1;//1 获取变更信息；2.支付成功；3提交成功。

    /**
     * Overwritten by each buy reply. If a reply lacks orderId, the previous order's id is kept.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_integral_recharge);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        init();// 初始化
    }

    /**
     * Binds the views, attaches one shared adapter to the balances list, requests the product
     * list, and registers the WeChat success observer.
     */
    private void init() {
        balances = new ArrayList<Balance>();
        mViewReturn = findViewById(R.id.iv_return);
        mGvRecharge = (GridView) findViewById(R.id.gv_recharge_list);
        mRlWxPayment = findViewById(R.id.rl_wx_payment);
        mCbWxCheck = (CheckBox) findViewById(R.id.cb_wx_check);
        mRlZfbPayment = findViewById(R.id.rl_zfb_payment);
        mCbZfbCheck = (CheckBox) findViewById(R.id.cb_zfb_check);
        mRlYlPayment = findViewById(R.id.rl_yl_payment);
        mCbYlCheck = (CheckBox) findViewById(R.id.cb_yl_check);
        mRechargeInstructionContainer = findViewById(R.id.ll_recharge_instruction_container);
        mTvRechargeInstruction = (TextView) findViewById(R.id.tv_recharge_instruction);
        mBtNext = (Button) findViewById(R.id.bt_next);

        mAdapter = new BalanceAdapter(context, balances);
        mGvRecharge.setAdapter(mAdapter);

        mViewReturn.setOnClickListener(this);
        mRlWxPayment.setOnClickListener(this);
        mRlZfbPayment.setOnClickListener(this);
        mRlYlPayment.setOnClickListener(this);
        mBtNext.setOnClickListener(this);

        // getType is set before the request so that onFailure can tell that the list load itself
        // failed.
        getType = 1;
        MobileEduService.getInstance().getBalanceList("getBalanceList",Constants.U_TOKEN,"1",callBack);
        mGvRecharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping the already-checked item does nothing. Tapping another one copies its
            // fields, then walks the list so only the matching id is checked. For example, with
            // items A (checked) and B, tapping B sets mProductId to B's id, clears A and checks B
            // before the grid redraws.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Balance mBalance = balances.get(i);
                if (mBalance.isChecked){
                    return;
                }
                mProductId = mBalance.id;
                name = mBalance.name;
                des = mBalance.des;
                totalMoney = mBalance.price;
                for (Balance balance : balances){
                    if (balance.id.equals(mBalance.id)){
                        balance.isChecked = true;
                    }else {
                        balance.isChecked = false;
                    }
                }
                mAdapter.resetList(balances);
            }
        });

        //  注册     微信支付完成  后调用  刷新信息
        MyApplication.getInstance().registerObserver(MyApplication.RECHARGE_PAY_SUCCESS, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle mBundle, Object threadEntity) {
                getType = 2;
                Log.e("recharge_dev","微信充值支付成功");
                MobileEduService.getInstance().getUserInfo("getUserInfo",Constants.U_TOKEN,callBack);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // The three payment rows behave like a radio group: each tap checks its own box, clears
        // the other two and sets payType. Only the WeChat and UnionPay rows also set
        // Constants.BUY_CONTENT to 1.
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.rl_zfb_payment:
                payType = 1;
                mCbWxCheck.setChecked(false);
                mCbZfbCheck.setChecked(true);
                mCbYlCheck.setChecked(false);
                break;
            case R.id.rl_wx_payment:
                payType = 2;
                Constants.BUY_CONTENT = 1;
                mCbWxCheck.setChecked(true);
                mCbZfbCheck.setChecked(false);
                mCbYlCheck.setChecked(false);
                break;
            case R.id.rl_yl_payment:
                payType = 4;
                Constants.BUY_CONTENT = 1;
                mCbYlCheck.setChecked(true);
                mCbWxCheck.setChecked(false);
                mCbZfbCheck.setChecked(false);
                break;
            case R.id.bt_next:// 点击按钮，我要充值
                // 微信支付需要支持支付接口的微信版本
                if (payType == 2 && api.getWXAppSupportAPI() < 570425345) {
                    showShortToast("您没安装最新版的微信！");
                    return;
                }
                if (TextUtils.isEmpty(mProductId)){
                    showShortToast("您没有选择充值金额");
                    return;
                }
                if (Utils.checkNetInfo(context)) {
                    if (LoginUtils.isLogin()) {
                        // getType 3 marks a buy request, which onFailure handles with only a
                        // toast.
                        getType = 3;
                        MobileEduService.getInstance().buyBalance("buyBalance",Constants.U_TOKEN,mProductId,String.valueOf(payType),callBack);
                    } else {
                        showShortToast("您还没有登录，无法充值");
                    }
                } else {
                    showShortToast("无法进行充值，请检查网络连接");
                }
                break;

            default:
                break;
        }
    }

    /**
     * One callback serves getBalanceList, buyBalance and getUserInfo. The request flag given as
     * the first argument of each service call is what selects the branch below.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            String result = responseInfo.result;
            if ("getBalanceList".equals(requestFlag)) {
                if (!TextUtils.isEmpty(result)) {
                    System.out.println("qx=====================充值===="+result);
                    BalanceListNet balanceListNet = JsonParse.toObject(result, BalanceListNet.class);
                    // An errorCode of 1 means success and 2 shows a failure toast. Any other code
                    // is ignored without feedback.
                    if (balanceListNet.errorCode == 1){
                        List<Balance> mList = balanceListNet.data;
                        String tip = balanceListNet.tip;
                        // The first product is preselected and its fields copied, so the next
                        // button works without a tap. The items are appended to the list the
                        // adapter already holds rather than replacing it.
                        if (mList != null && mList.size()>0){
                            mBtNext.setClickable(true);
                            mList.get(0).isChecked = true;
                            mProductId = mList.get(0).id;
                            name = mList.get(0).name;
                            des = mList.get(0).des;
                            totalMoney = mList.get(0).price;
                            balances.addAll(mList);
                            mAdapter.resetList(balances);
                        }
                        // The instruction panel is shown only when the server sends non-empty tip
                        // text.
                        if (TextUtils.isEmpty(tip)){
                            mRechargeInstructionContainer.setVisibility(View.GONE);
                        }else {
                            mRechargeInstructionContainer.setVisibility(View.VISIBLE);
                            mTvRechargeInstruction.setText(tip);
                        }
                    }else if (balanceListNet.errorCode == 2){
                        showShortToast("获取失败");
                    }
                } else {
                    showShortToast("获取失败");
                }
            }else if ("buyBalance".equals(requestFlag)) {

                if (!TextUtils.isEmpty(result)) {
                    if ("1".equals(errorCode)) {
                        try {
                            // The order id is stored both here and in Constants.ORDER_NUM. A parse
                            // error is only printed, and the flow still goes on to the payment
                            // branch.
                            JSONObject object = new JSONObject(result);
                            if (!object.isNull("orderId")) {
                                mOrderId = object.getString("orderId");
                                Constants.ORDER_NUM = mOrderId;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 充值支付宝
                        if (payType == 1) {
                            // For example, the name "Recharge" with the description " 50" and
                            // price 50.0f gives the title "Recharge 50" and the amount string
                            // "50.0". The listener is attached after pay is called.
                            String title = name + des;
                            AlipayUtils zfb = new AlipayUtils(context);
                            zfb.setType(2);
                            zfb.pay(title, mOrderId, totalMoney+"");
                            zfb.setPayListener(payListener);
                        } // 充值微信
                        else if (payType == 2) {

                            try {
                                // Every field of the WeChat request is read from a top-level key
                                // of the reply. If any key is missing, getString throws and no
                                // request is sent to WeChat, leaving only a log line.
                                JSONObject json = new JSONObject(result);
                                mOrderId = json.getString("orderId");
                                PayReq req = new PayReq();
                                req.appId = json.getString("appid");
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
                                Log.e("PAY_GET", "异常：" + e.getMessage());
                            }
                        } // 充值银联
                        else if (payType == 4) {

                            try {
                                // For UnionPay the reply's "data" value is the transaction number
                                // passed to the plugin together with mMode.
                                JSONObject json = new JSONObject(result);
                                System.out.println("yt==银联支付==result = " + result);
                                final String tn = json.getString("data");

                                doStartUnionPayPlugin(IntegralRechargeActivity.this, tn, mMode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if ("2".equals(errorCode)) {
                        showShortToast("请求失败，请重试！");
                    }
                }
            } else if ("getUserInfo".equals(requestFlag)) {
                // Copies the returned user fields into Constants, saves the user type to shared
                // preferences, and notifies BALANCE_CHANGE observers. Integer.parseInt throws if
                // userType is not numeric.
                if ("1".equals(errorCode)) {
                    UserEntity userEntity = JsonParse.toObject(responseInfo.result, UserEntity.class);
                    Constants.U_NICK_NAME = userEntity.user.displayname;
                    Constants.U_IMG_URL = userEntity.user.imgurl;
                    Constants.U_USER_TYPE = Integer.parseInt(userEntity.user.userType);
                    // The organisation name is filled only when none is stored yet, so an existing
                    // value is never replaced.
                    if (TextUtils.isEmpty(Constants.U_ORGRNAME)) {
                        Constants.U_ORGRNAME = userEntity.user.orgrname;
                    }
                    Constants.U_INTEGRAL = String.valueOf(userEntity.user.integral);
                    Constants.U_BALANCE = userEntity.user.balance;
                    Constants.U_ISSIGN = userEntity.user.isSign;

                    getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit().putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE).commit();
                    MyApplication.getInstance().notifyObserver(MyApplication.BALANCE_CHANGE, null, null);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            closeConnectionProgress();
            showShortToast("获取失败");
            Log.w("recharge_dev","getType"+getType);
            if (getType == 1){
                mBtNext.setVisibility(View.GONE);
            }
        }

        @Override
        public void re_request(String string) {
            super.re_request(string);
            closeConnectionProgress();
            if ("getBalanceList".equals(string)){
                MobileEduService.getInstance().getBalanceList("getBalanceList",Constants.U_TOKEN,"1",callBack);
            }else if ("getUserInfo".equals(string)){
                MobileEduService.getInstance().getUserInfo("getUserInfo", Constants.U_TOKEN, callBack);
            }
        }

    };

    /**
     * Starts the UnionPay plugin with this activity, the transaction number and the mode. The
     * return value of startPay is only logged, and the payment outcome comes back through
     * onActivityResult.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {

        Log.e("", "" + UPPayAssistEx.startPay(this, null, null, tn, mode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // The message is "支付成功！" whenever pay_result is success, even if result_data is
            // missing or is not valid JSON, since the JSON error is swallowed.
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verify(dataOrg, sign, mMode);
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";

        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        // The message is copied to a final local so the dialog listener can read it. Closing the
        // page depends on comparing that text with the success string.
        final String finalMsg = msg;
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (TextUtils.equals(finalMsg,"支付成功！")){
                    // 支付成功后关闭当前页面
                    IntegralRechargeActivity.this.finish();
                }
                dialogInterface.dismiss();

            }
        });
        builder.create().show();
        // User info is refreshed for every outcome, including fail and cancel, once the dialog has
        // been shown.
        MobileEduService.getInstance().getUserInfo("getUserInfo", Constants.U_TOKEN, callBack);
    }

    private boolean verify(String dataOrg, String sign, String mMode2) {
        // 未做签名校验，始终返回 true
        return true;
    }
    
    /**
     * A true result refreshes user info and closes the page. A false result does nothing, so the
     * user stays on the page to retry.
     */
    public AlipayUtils.PayListener payListener = new AlipayUtils.PayListener() {

        @Override
        public void payResult(boolean isResult) {
            if (isResult) {
                MobileEduService.getInstance().getUserInfo("getUserInfo", Constants.U_TOKEN, callBack);
                IntegralRechargeActivity.this.finish();
            } 
            
        }
    };

    /**
     * Draws each product cell by reusing views through a ViewHolder kept in the tag, and styles
     * the cell from the item's isChecked flag.
     */
    class BalanceAdapter extends AbstractListViewAdapter<Balance> {

        public BalanceAdapter(Context context, List<Balance> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // A new cell is inflated only when there is no recycled view. Otherwise the holder
            // saved in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.balance_item_layout, parent, false);
                holder.tv_balance_name = (TextView) convertView.findViewById(R.id.tv_balance_name);
                holder.tv_balance_des = (TextView) convertView.findViewById(R.id.tv_balance_des);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Balance balance = lists.get(position);
            holder.tv_balance_name.setText(balance.name);
            // The description view is always hidden, so only the name is visible. Its colour is
            // still set to match the selection state.
            holder.tv_balance_des.setVisibility(View.GONE);
            // The background and colours are set in both branches, because a recycled view may
            // still carry the other state's style.
            if (balance.isChecked){
                convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.balance_bg_checked));
                holder.tv_balance_name.setTextColor(getResources().getColor(R.color.white_f3));
                holder.tv_balance_des.setTextColor(getResources().getColor(R.color.white_f3));
            }else {
                convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.balance_bg_default));
                holder.tv_balance_name.setTextColor(getResources().getColor(R.color.common_color));
                holder.tv_balance_des.setTextColor(getResources().getColor(R.color.common_color));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_balance_name, tv_balance_des;
        }

    }


}
