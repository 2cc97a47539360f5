/*
 * Shows one bookstore order and runs the actions allowed for its current status. init reads the
 * order id and book list from the intent and builds one ListView: a header for order and address
 * data, the books, and a footer for prices. It shows the pending-payment layout and then requests
 * the order detail. Every request shares callBack, which routes each response by its request flag
 * and then updates status and redraws the buttons through setView. For unpaid orders, a Timer
 * ticks once a minute and posts the remaining hours and minutes to handler, which writes them on
 * the UI thread.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.OrderInfoAdapter;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.PlaceOrderBookAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Area;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderBookInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderDetailInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderDetailInfoNet;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 教材--书店--订单详情
 */
public class BookOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回
     */
    private View mReturn;
    /**
     * 删除
     */
    private View mDelete;
    /**
     * Holds the header view, one row per book from mBookInfos, and the footer view.
     */
    private ListView mLvBook;
    /**
     * 订单列表头部
     */
    private View mHeaderView;
    /**
     * 订单编号
     */
    private TextView mTvOrderNumber;
    /**
     * 订单状态
     */
    private TextView mTvOrderStatus;
    /**
     * 快递信息容器
     */
    private View mExpressContainer;
    /**
     * 快递单号
     */
    private TextView mTvExpressNumber;
    /**
     * 快递名称
     */
    private TextView mTvExpressName;
    /**
     * 收货地址容器
     */
    private View mDeliveryAddressContainer;
    /**
     * 用户姓名
     */
    private TextView mTvName;
    /**
     * 收货人电话
     */
    private TextView mTvPhone;
    /**
     * 默认地址显示标记
     */
    private ImageView mIvAddressType;
    /**
     * 收货人地址
     */
    private TextView mTvAddress;
    /**
     * 底部容器
     */
    private View mFooterView;
    /**
     * 订单总额
     */
    private TextView mTvTotalPrice;
    /**
     * 运费
     */
    private TextView mTvFreight;
    /**
     * 实际支付
     */
    private TextView mTvActualPayment;
    /**
     * 创建时间
     */
    private TextView mTvCreateTime;
    /**
     * 倒计时容器
     */
    private View mCountDownContainer;
    /**
     * 小时
     */
    private TextView mTvHour;
    /**
     * 分钟
     */
    private TextView mTvMinutes;
    /**
     * 再次购买
     */
    private View mBuyAgain;
    /**
     * 查看物流
     */
    private View mLookLogistics;
    /**
     * 确认收货
     */
    private View mConfirmReceipt;
    /**
     * 取消订单
     */
    private View mCancelOrder;
    /**
     * 去付款
     */
    private View mGoPay;
    /**
     * Replaced in init by the list passed as the "orderBookInfos" extra. That same list goes to
     * the adapter and is passed on to the payment screen.
     */
    private List<OrderBookInfo> mBookInfos = new ArrayList<>();
    private PlaceOrderBookAdapter mOrderBookAdapter;
    /**
     * 1：待付款；2：待发货；3：待收货；4：已完成；5：已取消；6:已关闭
     */
    private int status;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it.
     */
    private Dialog mDialog;
    /**
     * Read from the "orderId" extra. It is sent with every order request and passed to the
     * logistics and payment screens.
     */
    private String mOrderId;
    /**
     * Set from the response's amount. It stays 0 until the detail loads, so paying before then
     * passes 0 on.
     */
    private float paymentTotalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_book_order_detail);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread so it does not keep posting ticks after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops any tick messages still queued so handleMessage cannot touch views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {

        mOrderId = getIntent().getStringExtra("orderId");
        // Unchecked cast. The caller must put a List of OrderBookInfo under this key.
        mBookInfos = (List<OrderBookInfo>) getIntent().getSerializableExtra("orderBookInfos");

        /**
         * 返回
         */
        mReturn = findViewById(R.id.iv_return);
        /**
         * 删除
         */
        mDelete = findViewById(R.id.tv_delete);
        //隐藏删除按钮
        mDelete.setVisibility(View.GONE);
        mLvBook = (ListView) findViewById(R.id.lv_book);

        // Header and footer are added before setAdapter below, which older Android versions
        // require for addHeaderView and addFooterView.
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_book_order_detail_header, null);
        mTvOrderNumber = (TextView) mHeaderView.findViewById(R.id.tv_order_number);
        mTvOrderStatus = (TextView) mHeaderView.findViewById(R.id.tv_order_status);
        mExpressContainer = mHeaderView.findViewById(R.id.ll_express_container);
        mTvExpressNumber = (TextView) mHeaderView.findViewById(R.id.tv_express_number);
        mTvExpressName = (TextView) mHeaderView.findViewById(R.id.tv_express_name);
        mDeliveryAddressContainer = mHeaderView.findViewById(R.id.ll_delivery_address_container);
        mTvName = (TextView) mHeaderView.findViewById(R.id.tv_name);
        mTvPhone = (TextView) mHeaderView.findViewById(R.id.tv_phone);
        mIvAddressType = (ImageView) mHeaderView.findViewById(R.id.iv_address_type);
        mTvAddress = (TextView) mHeaderView.findViewById(R.id.tv_address);

        mLvBook.addHeaderView(mHeaderView);

        // The default-address mark stays hidden until a response reports isDefault == 1. The
        // express container starts hidden, though the response fills in its texts.
        mIvAddressType.setVisibility(View.INVISIBLE);
        mExpressContainer.setVisibility(View.GONE);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.layout_book_order_detail_footer, null);
        mTvTotalPrice = (TextView) mFooterView.findViewById(R.id.tv_total_price);
        mTvFreight = (TextView) mFooterView.findViewById(R.id.tv_freight);
        mTvActualPayment = (TextView) mFooterView.findViewById(R.id.tv_actual_payment);
        mTvCreateTime = (TextView) mFooterView.findViewById(R.id.tv_create_time);

        mLvBook.addFooterView(mFooterView);

        /**
         * 倒计时容器
         */
        mCountDownContainer = findViewById(R.id.ll_count_down_container);
        mTvHour = (TextView) findViewById(R.id.tv_hour);
        mTvMinutes = (TextView) findViewById(R.id.tv_minutes);

        /**
         * 再次购买
         */
        mBuyAgain = findViewById(R.id.tv_buy_again);
        /**
         * 查看物流
         */
        mLookLogistics = findViewById(R.id.tv_look_logistics);
        /**
         * 确认收货
         */
        mConfirmReceipt = findViewById(R.id.tv_confirm_receipt);
        /**
         * 取消订单
         */
        mCancelOrder = findViewById(R.id.tv_cancel_order);
        /**
         * 去支付
         */
        mGoPay = findViewById(R.id.tv_go_pay);

        // One onClick handles every button and tells them apart by view id.
        mReturn.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mBuyAgain.setOnClickListener(this);
        mLookLogistics.setOnClickListener(this);
        mConfirmReceipt.setOnClickListener(this);
        mCancelOrder.setOnClickListener(this);
        mGoPay.setOnClickListener(this);

        mOrderBookAdapter = new PlaceOrderBookAdapter(context, mBookInfos);
        mLvBook.setAdapter(mOrderBookAdapter);

        // Until the detail arrives, the screen assumes the order is awaiting payment, so only
        // cancel, pay and the countdown are visible.
        status = 1;
        setView(status);

        // When offline, no request is sent and no message is shown, so the placeholder layout
        // stays.
        if (Utils.checkNetInfo(context)) {
            loadingDialog.setMessage("正在获取数据，请稍候...");
            showConnectionProgress();
            // The flag "getOrderDetail" comes back through getRequestFlag and picks the detail
            // branch in callBack.
            MobileEduService.getInstance().getOrderDetail("getOrderDetail", Constants.U_USER_ID, mOrderId, callBack);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                //返回
                finish();
                break;
            case R.id.tv_delete:
                if (Utils.checkNetInfo(context)) {
                    showDeleteDialog();
                } else {
                    showShortToast("请检查网络连接");
                }
                break;
            case R.id.tv_buy_again:
                if (Utils.checkNetInfo(context)) {
                    // Each order operation sends its own numeric type (3 here; 2, 1 and 4 below)
                    // and a flag string that callBack matches on the response.
                    MobileEduService.getInstance().orderOperation("buyAgain", Constants.U_USER_ID, mOrderId, 3, callBack);
                } else {
                    showShortToast("请检查网络连接");
                }
                break;
            case R.id.tv_look_logistics:
                //查看物流
                Intent intent = new Intent(context, LogisticsInfoActivity.class);
                intent.putExtra("orderId", mOrderId);
                context.startActivity(intent);
                break;
            case R.id.tv_confirm_receipt:
                if (Utils.checkNetInfo(context)) {
                    MobileEduService.getInstance().orderOperation("confirmReceipt", Constants.U_USER_ID, mOrderId, 2, callBack);
                } else {
                    showShortToast("请检查网络连接");
                }
                break;
            case R.id.tv_cancel_order:
                if (Utils.checkNetInfo(context)) {
                    MobileEduService.getInstance().orderOperation("cancelOrder", Constants.U_USER_ID, mOrderId, 1, callBack);
                } else {
                    showShortToast("请检查网络连接");
                }
                break;
            case R.id.tv_go_pay:
                //去支付
                Intent intent2 = new Intent(context, PaymentCenterActivity.class);
                intent2.putExtra("orderId", mOrderId);
                // Uses the first book's name, so the intent's list must not be empty.
                intent2.putExtra("name", mBookInfos.get(0).name);
                intent2.putExtra("paymentTotalPrice", paymentTotalPrice);
                intent2.putExtra("orderBookInfos", (Serializable) mBookInfos);
                context.startActivity(intent2);
                break;
        }
    }

    /**
     * Shows the status label and the buttons for that status. Statuses 2 and 3 share one layout,
     * and every other value except 1 uses the default layout.
     */
    private void setView(int status) {
        // Leaving status 1 stops the countdown. While the order stays unpaid, the timer keeps
        // running.
        if (status != 1 && mTimer != null) {
            mTimer.cancel();
        }
        mTvOrderStatus.setText(OrderInfoAdapter.getString(status));
        switch (status) {
            case 1:
                //待付款
                mCountDownContainer.setVisibility(View.VISIBLE);
                mBuyAgain.setVisibility(View.GONE);
                mLookLogistics.setVisibility(View.GONE);
                mConfirmReceipt.setVisibility(View.GONE);
                mCancelOrder.setVisibility(View.VISIBLE);
                mGoPay.setVisibility(View.VISIBLE);
                break;
            // Falls through to case 3 on purpose.
            case 2:
                //待发货
            case 3:
                //待收货
                mCountDownContainer.setVisibility(View.GONE);
                mBuyAgain.setVisibility(View.VISIBLE);
                mLookLogistics.setVisibility(View.VISIBLE);
                mConfirmReceipt.setVisibility(View.VISIBLE);
                mCancelOrder.setVisibility(View.GONE);
                mGoPay.setVisibility(View.GONE);
                break;
            default:
                //已完成、已取消、已关闭
                mCountDownContainer.setVisibility(View.GONE);
                mBuyAgain.setVisibility(View.VISIBLE);
                mLookLogistics.setVisibility(View.GONE);
                mConfirmReceipt.setVisibility(View.GONE);
                mCancelOrder.setVisibility(View.GONE);
                mGoPay.setVisibility(View.GONE);
                break;
        }
    }

    private void showDeleteDialog() {
        // Reuses the payment-center leave prompt layout and relabels its texts. The "continue"
        // button becomes cancel and the "leave" button becomes delete.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_leave_payment_center_tip, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        TextView tv_continue = (TextView) view.findViewById(R.id.tv_continue);
        TextView tv_leave = (TextView) view.findViewById(R.id.tv_leave);
        tv_title.setText("提示");
        tv_tip_msg.setText("确认要删除此订单？");
        tv_tip_msg.setGravity(Gravity.CENTER);
        tv_continue.setText("取消");
        tv_leave.setText("删除");

        mDialog = new Dialog(context, R.style.filletDialog);
        // 去掉dialog的标题
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        Window dialogWindow = mDialog.getWindow();
        // Dialog width is two thirds of the screen width, using integer math. For example, 1080 px
        // gives (1080 / 3) * 2 = 720 px.
        dialogWindow.setLayout((p.x / 3) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        tv_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open while the request runs. On success, callBack finishes the
                // activity.
                MobileEduService.getInstance().orderOperation("deleteOrder", Constants.U_USER_ID, mOrderId, 4, callBack);
            }
        });
    }

    /**
     * Minutes left until the payment deadline. It is set on the UI thread from the detail response
     * and lowered by the timer thread each tick.
     */
    long midTime;
    private Timer mTimer;
    /**
     * Built by the activity's field initializer on the main thread, so handleMessage runs on the
     * UI thread where views may be changed. arg1 holds hours and arg2 holds minutes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int hour = msg.arg1;
            int minutes = msg.arg2;

            // Adds back the minute the timer takes off on its first, immediate tick. For example,
            // left = 30 drops to 29 and is shown as 00:30.
            minutes += 1;

            // Pads values under 10 with a leading zero, so hour 7 shows as "07".
            mTvHour.setText(String.valueOf(hour >= 10 ? hour : "0" + hour));
            mTvMinutes.setText(String.valueOf(minutes >= 10 ? minutes : "0" + minutes));
        }
    };

    /**
     * Shared by all requests in this screen. super.onSuccess runs first, and each branch then
     * checks errorCode.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> response) {
            super.onSuccess(response);

            String url = response.getRequestFlag();
            String result = response.result;

            if ("getOrderDetail".equals(url)) {
                //订单详情
                OrderDetailInfoNet orderInfoNet = JsonParse.toObject(result, OrderDetailInfoNet.class);
                // Only errorCode "1" updates the screen. Any other code leaves the placeholder
                // layout as it is.
                if ("1".equals(errorCode)) {
                    //数据获取成功
                    OrderDetailInfo info = orderInfoNet.data;
                    if (info != null) {
                        status = info.status;
                        mTvOrderNumber.setText("订单编号：" + info.orderNumber);
                        // Runs before the new timer is created, so it can only cancel an earlier
                        // timer. That is why the status check after schedule is needed.
                        setView(status);
                        mTvExpressNumber.setText("快递单号：" + info.distributeNumber);
                        mTvExpressName.setText(info.distributeName);
                        mTvName.setText(info.receiptAddress.userName);
                        mTvPhone.setText(info.receiptAddress.phone);
                        if (info.receiptAddress.isDefault == 1) {
                            mIvAddressType.setVisibility(View.VISIBLE);
                        } else {
                            mIvAddressType.setVisibility(View.INVISIBLE);
                        }
                        List<Area> areaIdList = info.receiptAddress.areaIds;
                        String areaName = "";
                        // Joins the area names in list order with no separator, for example "A" +
                        // "B" gives "AB".
                        for (Area area : areaIdList) {
                            areaName += area.name;
                        }
                        String addressName = info.receiptAddress.address;
                        // Uses the first area name as a test. If the street address already
                        // contains it, the address is shown alone. Otherwise the joined areas are
                        // put in front of it. areaIds must have at least one entry.
                        if (addressName.contains(areaIdList.get(0).name)) {
                            mTvAddress.setText(addressName);
                        } else {
                            mTvAddress.setText(areaName + addressName);
                        }
                        // The goods total is shown as amount minus freight. For example, amount
                        // 52.5 and freight 6 give 46.5.
                        mTvTotalPrice.setText("¥" + Utils.formatData(info.amount - info.freight));
                        mTvFreight.setText("¥" + Utils.formatData(info.freight));
                        //支付金额
                        paymentTotalPrice = info.amount;
                        mTvActualPayment.setText("¥" + Utils.formatData(paymentTotalPrice));
                        mTvCreateTime.setText(info.createTime);

                        Calendar nowCalendar = Calendar.getInstance();
                        // createTime is parsed to milliseconds by TimeUtil.dateToLong3.
                        nowCalendar.setTimeInMillis(TimeUtil.dateToLong3(info.createTime));

                        // 下单时间加一天为付款截止时间
                        nowCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH) + 1, nowCalendar.get(Calendar.HOUR_OF_DAY), nowCalendar.get(Calendar.MINUTE), nowCalendar.get(Calendar.SECOND));
                        long currentTimeMillis = System.currentTimeMillis();
                        long expireTimeMillis = nowCalendar.getTimeInMillis();
                        // Converts milliseconds to whole minutes by integer division, so leftover
                        // seconds are dropped. For example, created at 10:00 yesterday and now
                        // 09:30 gives a deadline of 10:00 today and 30 minutes left.
                        long left = (expireTimeMillis - currentTimeMillis) / 1000 / 60;
                        midTime = left;

                        // A new Timer is started on every successful detail response; any earlier
                        // one is cancelled first, and it is cancelled when the order leaves status 1
                        // or the activity is destroyed.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimer = new Timer();
                        // Runs first with no delay and then every 60 seconds. Each run takes one
                        // minute off midTime and splits it into hours (midTime / 60) and minutes
                        // (midTime % 60). For example, 125 becomes 124, which is 2 hours 4
                        // minutes.
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                midTime -= 1;
                                long hour = midTime / 60;
                                long minutes = midTime % 60;
                                Message message = new Message();
                                message.arg1 = (int) hour;
                                message.arg2 = (int) minutes;
                                handler.sendMessage(message);
                            }
                        }, 0, 1000 * 60);
                        // A timer is still started for other statuses and then stopped here, so
                        // the countdown only keeps going for unpaid orders. setView has already
                        // hidden its container.
                        if (status != 1) {
                            mTimer.cancel();
                        }
                    }
                }
            } else if ("buyAgain".equals(url)) {
                //再次购买
                if ("1".equals(errorCode)) {
                    //成功
                    Intent intent = new Intent(BookOrderDetailActivity.this.context, BookStoreShoppingCartActivity.class);
                    BookOrderDetailActivity.this.context.startActivity(intent);
                    // Both notifications let observers refresh the cart contents and the cart
                    // badge count.
                    MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_CHANGE, null, null);
                    MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE, null, null);
                } else if ("2".equals(errorCode)) {
                    //失败
                    BookOrderDetailActivity.this.showShortToast("再次购买产品失败");
                } else if ("3".equals(errorCode)) {
                    //库存不足
                    BookOrderDetailActivity.this.showShortToast("所购买的产品库存不足，无法再次购买");
                }
            } else if ("confirmReceipt".equals(url)) {
                //确认收货
                if ("1".equals(errorCode)) {
                    //确认收货成功
                    status = 4;
                    setView(status);
                    MyApplication.getInstance().notifyObserver(MyApplication.ORDER_LIST_CHANGE, null, null);
                } else if ("4".equals(errorCode)) {
                    //当前商品还未发货，请勿确认收货
                    BookOrderDetailActivity.this.showShortToast("该订单商品还未发货，请勿确认收货");
                }
            } else if ("cancelOrder".equals(url)) {
                //取消订单
                if ("1".equals(errorCode)) {
                    //成功
                    showShortToast("取消订单成功");
                    // setView shows the cancel button only in status 1, so a cancel from this
                    // screen normally becomes 5. Any other current status becomes 6.
                    if (status == 1) {
                        status = 5;
                    } else {
                        status = 6;
                    }
                    setView(status);
                    MyApplication.getInstance().notifyObserver(MyApplication.ORDER_LIST_CHANGE, null, null);
                }
            } else if ("deleteOrder".equals(url)) {
                //删除订单
                if ("1".equals(errorCode)) {
                    //成功
                    //刷新订单页面
                    MyApplication.getInstance().notifyObserver(MyApplication.ORDER_LIST_CHANGE, null, null);
                    finish();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Failure handling is left entirely to RequestCallBackModel.
            super.onFailure(error, msg);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void re_request(String flag) {
            super.re_request(flag);
        }

    };

}
