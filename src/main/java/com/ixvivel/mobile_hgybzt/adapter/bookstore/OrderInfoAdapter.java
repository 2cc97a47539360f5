/*
 * Binds a list of book orders to rows that show the order status, one sub-view per book item, the
 * totals and a set of action buttons that depends on the status. getView builds or reuses a row,
 * then addMiddleView fills the book container and setBottomHolder chooses and wires the buttons.
 * Buy-again, confirm-receipt, cancel and delete (the last from the confirmation dialog in
 * showDialog) send a request through MobileEduService tagged with a string flag. The shared
 * callBack branches on that flag. Each action first stores its order in mOrderInfo, which callBack
 * reads to know which order to drop from the list.
 */
package com.ixvivel.mobile_hgybzt.adapter.bookstore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookOrderDetailActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreShoppingCartActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.LogisticsInfoActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.PaymentCenterActivity;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderBookInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderInfo;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 订单
 */
public class OrderInfoAdapter extends AbstractListViewAdapter<OrderInfo> {
    private boolean isShowDivider;
    /**
     * Delete-confirmation dialog from the latest showDialog call; callBack dismisses it on any
     * deleteOrder response, so showDialog must have run before such a response arrives.
     */
    private Dialog mDialog;
    /**
     * Order that the most recent row action was taken on; it is overwritten by every button click
     * and read only inside callBack.onSuccess.
     */
    private OrderInfo mOrderInfo;

    public OrderInfoAdapter(Context context, List<OrderInfo> lists) {
        super(context, lists);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout once and caches its child views in a ViewHolder stored as
        // the tag; a recycled row reuses that holder, so every view below is reset for the current
        // position.
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_orderinfo_item, parent, false);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.iv_order_delete = (ImageView) view.findViewById(R.id.iv_order_delete);
            holder.ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
            holder.tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
            holder.tv_total_amount = (TextView) view.findViewById(R.id.tv_total_amount);
            holder.tv_buy_again = (TextView) view.findViewById(R.id.tv_buy_again);
            holder.tv_look_logistics = (TextView) view.findViewById(R.id.tv_look_logistics);
            holder.tv_confirm_receipt = (TextView) view.findViewById(R.id.tv_confirm_receipt);
            holder.tv_cancel_order = (TextView) view.findViewById(R.id.tv_cancel_order);
            holder.tv_go_pay = (TextView) view.findViewById(R.id.tv_go_pay);
            holder.divider = view.findViewById(R.id.divider);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Divider shows under every row but the last: with 3 orders, positions 0 and 1 get it,
        // position 2 (not < 2) hides it.
        if (position < lists.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        final OrderInfo orderInfo = lists.get(position);
        int status = orderInfo.status;
        // Only statuses 4, 5 and 7 (completed, cancelled, refunded) can be deleted; status 6,
        // refund in progress, shows no delete icon.
        if (status == 4 || status == 5 || status == 7) {
            holder.iv_order_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_order_delete.setVisibility(View.GONE);
        }
        // An unknown status code yields an empty label from getString.
        holder.tv_status.setText(getString(status));
        // The listener is replaced on each bind so that a recycled row acts on this position's
        // order, not the one it showed before.
        holder.iv_order_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderInfo = orderInfo;
                showDialog(orderInfo);
            }
        });
        final List<OrderBookInfo> shops = lists.get(position).shops;
        // Clears book views left from the order this recycled row showed before, otherwise items
        // would pile up.
        holder.ll_container.removeAllViews();
        // Only entries with itemType 1 become book rows here; other entries are skipped in the row
        // but still passed whole to the detail screen.
        for (OrderBookInfo orderBookInfo : shops) {
            // 中间部分
            if (orderBookInfo.itemType == 1) {
                addMiddleView(holder.ll_container, orderBookInfo);
            }
        }
        setBottomHolder(holder, orderInfo);
        // Tapping anywhere on the row opens the order detail with its id and full item list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookOrderDetailActivity.class);
                intent.putExtra("orderId", orderInfo.orderId);
                // The cast needs the list object to implement Serializable, or a
                // ClassCastException is thrown at click time.
                intent.putExtra("orderBookInfos", (Serializable) shops);
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Inflates one book line and appends it to the row's container; called once per itemType 1
     * entry, in list order.
     */
    private void addMiddleView(LinearLayout ll_container, OrderBookInfo orderBookInfo) {
        View middleView = LayoutInflater.from(context).inflate(R.layout.layout_orderinfo_middle, null);

        ImageView iv_book_cover = (ImageView) middleView.findViewById(R.id.iv_book_cover);
        TextView tv_book_name = (TextView) middleView.findViewById(R.id.tv_book_name);
        TextView tv_book_brief = (TextView) middleView.findViewById(R.id.tv_book_brief);
        TextView tv_book_publish_info = (TextView) middleView.findViewById(R.id.tv_book_publish_info);
        TextView tv_book_current_price = (TextView) middleView.findViewById(R.id.tv_book_current_price);
        TextView tv_count = (TextView) middleView.findViewById(R.id.tv_count);

        // Falls back to the default book icon as placeholder for the cover image.
        PicassoUtil.displayImage(context, orderBookInfo.imageUrl, R.drawable.book_default_icon, iv_book_cover);
        tv_book_name.setText(orderBookInfo.name);
        // A null or empty brief or publish info is shown as an empty string rather than passed to
        // setText as is.
        tv_book_brief.setText(TextUtils.isEmpty(orderBookInfo.brief) ? "" : orderBookInfo.brief);
        tv_book_publish_info.setText(TextUtils.isEmpty(orderBookInfo.publishInfo) ? "" : orderBookInfo.publishInfo);
        // Price is prefixed with the yuan sign, e.g. "¥" followed by whatever Utils.formatData
        // returns for the price.
        tv_book_current_price.setText("¥" + Utils.formatData(orderBookInfo.price));
        tv_count.setText(String.valueOf(orderBookInfo.count));
        ll_container.addView(middleView);
    }

    /**
     * Sets totals and button visibility for the order's status, then wires every button, including
     * hidden ones.
     */
    private void setBottomHolder(ViewHolder holder, final OrderInfo info) {
        // Example: allCount 3 gives "共3件商品" (3 items in total).
        holder.tv_total_count.setText("共" + info.allCount + "件商品");
        holder.tv_total_amount.setText(Utils.formatData(info.amount));
        // Status 1 (awaiting payment) shows cancel and pay; 2 and 3 (awaiting shipment or receipt)
        // show buy-again, logistics and confirm; everything else shows only buy-again.
        switch (info.status) {
            // 待支付
            case 1:
                holder.tv_buy_again.setVisibility(View.GONE);
                holder.tv_look_logistics.setVisibility(View.GONE);
                holder.tv_confirm_receipt.setVisibility(View.GONE);
                holder.tv_cancel_order.setVisibility(View.VISIBLE);
                holder.tv_go_pay.setVisibility(View.VISIBLE);
                break;
            // 待发货，待收货
            case 2:
            case 3:
                holder.tv_buy_again.setVisibility(View.VISIBLE);
                holder.tv_look_logistics.setVisibility(View.VISIBLE);
                holder.tv_confirm_receipt.setVisibility(View.VISIBLE);
                holder.tv_cancel_order.setVisibility(View.GONE);
                holder.tv_go_pay.setVisibility(View.GONE);
                break;
            // 已完成，已取消，退款处理中，已退款
            case 4:
            case 5:
            case 6:
            case 7:
            // Any status outside 1 to 7 also falls here and shows only buy-again.
            default:
                holder.tv_buy_again.setVisibility(View.VISIBLE);
                holder.tv_look_logistics.setVisibility(View.GONE);
                holder.tv_confirm_receipt.setVisibility(View.GONE);
                holder.tv_cancel_order.setVisibility(View.GONE);
                holder.tv_go_pay.setVisibility(View.GONE);
                break;

        }
        holder.tv_buy_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the order, then sends flag "buyAgain" with operation code 3; callBack
                // handles the reply.
                mOrderInfo = info;
                // 再次购买
                MobileEduService.getInstance().orderOperation("buyAgain", Constants.U_USER_ID, info.orderId, 3, callBack);
            }
        });
        // 查看物流
        holder.tv_look_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logistics only opens a screen for this order id and sends no request.
                mOrderInfo = info;

                Intent intent = new Intent(context, LogisticsInfoActivity.class);
                intent.putExtra("orderId", info.orderId);
                context.startActivity(intent);
            }
        });
        // 确认收货
        holder.tv_confirm_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderInfo = info;

                // Flag "confirmReceipt" with operation code 2.
                MobileEduService.getInstance().orderOperation("confirmReceipt", Constants.U_USER_ID, info.orderId, 2, callBack);
            }
        });
        // 取消订单
        holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderInfo = info;

                // Flag "cancelOrder" with operation code 1.
                MobileEduService.getInstance().orderOperation("cancelOrder", Constants.U_USER_ID, info.orderId, 1, callBack);
            }
        });
        // 去支付
        holder.tv_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderInfo = info;

                // Opens payment with the order id, the first item's name, the total amount and the
                // full item list.
                Intent intent = new Intent(context, PaymentCenterActivity.class);
                intent.putExtra("orderId", info.orderId);
                intent.putExtra("name", info.shops.get(0).name);
                intent.putExtra("paymentTotalPrice", info.amount);
                intent.putExtra("orderBookInfos", (Serializable) info.shops);
                context.startActivity(intent);
            }
        });
    }

    /**
     * One callback instance serves all rows and all four request kinds, so onSuccess tells them
     * apart by request flag.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // The flag is compared with the strings passed as the first argument to orderOperation
            // in this class.
            String requestFlag = responseInfo.getRequestFlag();
            if ("buyAgain".equals(requestFlag)) {
                // errorCode "1" on buy-again opens the shopping cart and notifies observers that
                // both cart contents and cart count changed; "2" and "3" show failure toasts, and
                // other codes do nothing.
                if ("1".equals(errorCode)) {
                    Intent intent = new Intent(context, BookStoreShoppingCartActivity.class);
                    context.startActivity(intent);
                    MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_CHANGE, null, null);
                    MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE, null, null);
                } else if ("2".equals(errorCode)) {
                    showShortToast("再次购买产品失败");
                } else if ("3".equals(errorCode)) {
                    showShortToast("所购买的产品库存不足，无法再次购买");
                }
            } else if ("confirmReceipt".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    // On success, the order whose id matches mOrderInfo is taken out of the list
                    // and resetList redraws the rows.
                    Iterator<OrderInfo> iterator = lists.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().orderId.equals(mOrderInfo.orderId)) {
                            iterator.remove();
                            lists.remove(mOrderInfo);
                        }
                    }
                    resetList(lists);
                } else if ("4".equals(errorCode)) {
                    // Code "4" means the goods were not shipped yet, so receipt cannot be
                    // confirmed.
                    showShortToast("该订单商品还未发货，请勿确认收货");
                }
            } else if ("cancelOrder".equals(requestFlag)) {
                // Cancel success removes the order from the list in the same way; a failed cancel
                // shows nothing.
                if ("1".equals(errorCode)) {
                    Iterator<OrderInfo> iterator = lists.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().orderId.equals(mOrderInfo.orderId)) {
                            iterator.remove();
                            lists.remove(mOrderInfo);
                        }
                    }
                    resetList(lists);
                }
            } else if ("deleteOrder".equals(requestFlag)) {
                // The dialog is dismissed after both success and failure of a delete.
                if ("1".equals(errorCode)) {
                    Iterator<OrderInfo> iterator = lists.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().orderId.equals(mOrderInfo.orderId)) {
                            iterator.remove();
                            lists.remove(mOrderInfo);
                        }
                    }
                    resetList(lists);
                    mDialog.dismiss();
                } else {
                    showShortToast("删除订单失败");
                    mDialog.dismiss();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }

        @Override
        public void re_request(String requestTag) {
            super.re_request(requestTag);
        }
    };

    /**
     * Reuses the leave-payment tip layout as a delete prompt, relabelling tv_continue as cancel
     * and tv_leave as delete.
     */
    private void showDialog(final OrderInfo orderInfo) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_leave_payment_center_tip, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv_tip_msg = (TextView) contentView.findViewById(R.id.tv_tip_msg);
        TextView tv_continue = (TextView) contentView.findViewById(R.id.tv_continue);
        TextView tv_leave = (TextView) contentView.findViewById(R.id.tv_leave);

        tv_title.setText("提示");
        tv_tip_msg.setText("确认要删除此订单？");
        tv_tip_msg.setGravity(Gravity.CENTER);
        tv_continue.setText("取消");
        tv_leave.setText("删除");
        // Creates a new Dialog on each call and replaces mDialog, which callBack later dismisses.
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(contentView);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Width is two thirds of the screen, divided first in integer math: 1080 px gives 360 × 2
        // = 720; 1000 px gives 333 × 2 = 666.
        mDialog.getWindow().setLayout(point.x / 3 * 2, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.show();

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tv_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs; callBack dismisses it when the
                // deleteOrder response comes in.
                MobileEduService.getInstance().orderOperation("deleteOrder", Constants.U_USER_ID, orderInfo.orderId, 4, callBack);
            }
        });
    }

    /**
     * Maps status codes 1 to 7 to their Chinese labels; any other code returns an empty string.
     */
    public static String getString(int status) {
        String str = "";
        switch (status) {
            case 1:
                str = "待支付";
                break;
            case 2:
                str = "待发货";
                break;
            case 3:
                str = "待收货";
                break;
            case 4:
                str = "已完成";
                break;
            case 5:
                str = "已取消";
                break;
            case 6:
                str = "退款处理中";
                break;
            case 7:
                str = "已退款";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Caches a row's child views so that getView looks them up only when the layout is first
     * inflated.
     */
    class ViewHolder {
        TextView tv_status;
        ImageView iv_order_delete;
        LinearLayout ll_container;
        TextView tv_total_count, tv_total_amount;
        TextView tv_buy_again;// 再次购买
        TextView tv_look_logistics;// 查看物流
        TextView tv_confirm_receipt;// 确认收货
        TextView tv_cancel_order;// 取消订单
        TextView tv_go_pay;// 去支付
        View divider;
    }
}
