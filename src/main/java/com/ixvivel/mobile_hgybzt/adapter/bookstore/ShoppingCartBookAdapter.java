/*
 * Binds shopping cart items to list rows and lets the user toggle each item's selection and change
 * its quantity through a server call. Selection toggles and the handled server replies call the
 * OnCountChangeListener and then notifyDataSetChanged, so a listener must be set before any row is
 * clicked or a reply arrives. A quantity tap saves the old count in previousCount and the item in
 * bookInfo, changes the count locally, then sends it via MobileEduService with the shared
 * callBack. That callback keeps, caps or restores the count depending on the reply code, using the
 * two fields written by the latest tap.
 */
package com.ixvivel.mobile_hgybzt.adapter.bookstore;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.ShoppingCartBookInfo;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class ShoppingCartBookAdapter extends AbstractListViewAdapter<ShoppingCartBookInfo> {

    /**
     * Item whose count was last changed by a reduce or increase tap; callBack writes the corrected
     * count back into it.
     */
    ShoppingCartBookInfo bookInfo;
    /**
     * Count of bookInfo before its most recent change.
     */
    int previousCount;
    /**
     * Called after selection or count changes; it is not null-checked anywhere, so it must be set
     * before rows are clicked or replies arrive.
     */
    private OnCountChangeListener onCountChangeListener;
    TextView tv_count;

    public void setOnCountChangeListener(OnCountChangeListener onCountChangeListener) {
        this.onCountChangeListener = onCountChangeListener;
    }

    public ShoppingCartBookAdapter(Context context, List<ShoppingCartBookInfo> lists) {
        super(context, lists);
    }

    /**
     * Carries no data, so the receiver has to read the item list itself to learn what changed.
     */
    public interface OnCountChangeListener {
        void onCountChangeListener();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_shoppingcart_book_item, parent, false);

            holder.iv_overlay = convertView.findViewById(R.id.iv_overlay);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.ll_container_ch = convertView.findViewById(R.id.ll_container_ch);
            holder.iv_book_cover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
            holder.iv_sold_out = (ImageView) convertView.findViewById(R.id.iv_sold_out);
            holder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.tv_book_brief = (TextView) convertView.findViewById(R.id.tv_book_brief);
            holder.tv_book_publish_info = (TextView) convertView.findViewById(R.id.tv_book_publish_info);
            holder.tv_book_current_price = (TextView) convertView.findViewById(R.id.tv_book_current_price);
            holder.tv_book_original_price = (TextView) convertView.findViewById(R.id.tv_book_original_price);
            holder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_increase = (TextView) convertView.findViewById(R.id.tv_increase);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShoppingCartBookInfo cartBookInfo = lists.get(position);
        // Each visual state is set in both branches because rows are recycled; setting only one
        // case would leave stale icons or overlays from an earlier item.
        if (cartBookInfo.isSelect) {
            holder.iv_check.setBackgroundResource(R.drawable.bookstore_selected_icon);
        } else {
            holder.iv_check.setBackgroundResource(R.drawable.bookstore_unselected_icon);
        }

        if (cartBookInfo.isShowOriginPrice) {
            holder.tv_book_original_price.setVisibility(View.VISIBLE);
        } else {
            holder.tv_book_original_price.setVisibility(View.GONE);
        }

        // A stock of zero or less marks the item as sold out with both the overlay and the
        // sold-out badge.
        if (cartBookInfo.stock <= 0) {
            holder.iv_overlay.setVisibility(View.VISIBLE);
            holder.iv_sold_out.setVisibility(View.VISIBLE);
        } else {
            holder.iv_overlay.setVisibility(View.GONE);
            holder.iv_sold_out.setVisibility(View.GONE);
        }

        PicassoUtil.displayImage(context, cartBookInfo.imageUrl, R.drawable.book_default_icon, holder.iv_book_cover);
        holder.tv_book_name.setText(cartBookInfo.name);
        holder.tv_book_brief.setVisibility(View.GONE);
        holder.tv_book_publish_info.setText(TextUtils.isEmpty(cartBookInfo.publishInfo) ? "" : cartBookInfo.publishInfo);
        holder.tv_book_current_price.setText("\u00A5" + Utils.formatData(cartBookInfo.price));
        holder.tv_book_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_book_original_price.setText("\u00A5" + Utils.formatData(cartBookInfo.originPrice));

        holder.tv_count.setText(String.valueOf(cartBookInfo.count));
        // When the row is not clickable the check icon's and the container's listeners are cleared.
        if (cartBookInfo.isClickable) {
            holder.ll_container_ch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles selection in place on the list's item, then notifies the listener
                    // and redraws all rows so the check icon reflects the new state.
                    cartBookInfo.isSelect = !cartBookInfo.isSelect;
                    onCountChangeListener.onCountChangeListener();
                    notifyDataSetChanged();
                }
            });
            holder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartBookInfo.isSelect = !cartBookInfo.isSelect;
                    onCountChangeListener.onCountChangeListener();
                    notifyDataSetChanged();
                }
            });
        } else {
            // Clearing is needed because a recycled row would otherwise keep the listeners set
            // while it showed an earlier, clickable item.
            holder.iv_check.setOnClickListener(null);
            holder.ll_container_ch.setOnClickListener(null);
        }

        // Overwritten on each bind, so it ends up referring to the count view of the most recently
        // bound row.
        tv_count = holder.tv_count;
        holder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reduce never goes below 1: at count 1 the count stays 1 and the request is still
                // sent; at count 3 it becomes 2 with previousCount 3.
                previousCount = cartBookInfo.count;
                if (cartBookInfo.count <= 1) {
                    cartBookInfo.count = 1;
                } else {
                    cartBookInfo.count -= 1;
                }
                // bookInfo and previousCount are what callBack reads to correct this item after
                // the reply.
                bookInfo = cartBookInfo;
                MobileEduService.getInstance().editShoppingCartBookCount("editCount",
                        Constants.U_USER_ID, cartBookInfo.productId, cartBookInfo.count, callBack);
            }
        });

        holder.tv_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increase has no local upper limit; the server reply decides the outcome, e.g.
                // count 5 becomes 6 here and callBack may then cap or revert it.
                previousCount = cartBookInfo.count;
                cartBookInfo.count += 1;
                bookInfo = cartBookInfo;
                MobileEduService.getInstance().editShoppingCartBookCount("editCount",
                        Constants.U_USER_ID, cartBookInfo.productId, cartBookInfo.count, callBack);
            }
        });
        return convertView;
    }

    class ViewHolder {
        View iv_overlay;
        ImageView iv_check;
        View ll_container_ch;
        ImageView iv_book_cover;
        ImageView iv_sold_out;
        TextView tv_book_name;
        TextView tv_book_brief;
        TextView tv_book_publish_info;
        TextView tv_book_current_price;
        TextView tv_book_original_price;
        TextView tv_reduce;
        TextView tv_count;
        TextView tv_increase;
    }

    /**
     * One callback instance serves every count request of this adapter and acts on whichever item
     * and previous count the latest tap stored.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // errorCode is read after super.onSuccess has run; code 1 keeps the new count and only
            // notifies and refreshes, while codes other than 1, 2 and 3 change nothing and do not
            // refresh.
            if ("1".equals(errorCode)) {
                onCountChangeListener.onCountChangeListener();
                ShoppingCartBookAdapter.this.notifyDataSetChanged();
            } else if ("2".equals(errorCode)) {
                // Code 2 means the requested count exceeds stock, and the reply's stock field
                // gives the quantity available.
                String result = responseInfo.result;
                int availableCount = 0;
                try {
                    JSONObject root = new JSONObject(result);
                    availableCount = root.getInt("stock");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If stock is missing or cannot be parsed, availableCount stays 0 and the count is
                // restored. Example: count raised from 5 to 6 with stock 4 becomes 4; with stock 0
                // it goes back to 5.
                if (availableCount > 0) {
                    bookInfo.count = availableCount;
                    Utils.showShortToast(ShoppingCartBookAdapter.this.context, "库存紧张，最多只能购买" + availableCount + "件哦");
                } else {
                    // With no stock the count goes back to its value before the change.
                    bookInfo.count = previousCount;
                    Utils.showShortToast(ShoppingCartBookAdapter.this.context, "库存不足");
                }
                onCountChangeListener.onCountChangeListener();
                ShoppingCartBookAdapter.this.notifyDataSetChanged();
            } else if ("3".equals(errorCode)) {
                // On failure the local count goes back to its value before the change.
                bookInfo.count = previousCount;
                Utils.showShortToast(ShoppingCartBookAdapter.this.context, "修改失败");
                onCountChangeListener.onCountChangeListener();
                ShoppingCartBookAdapter.this.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // A network failure undoes the local change just like code 3, so the count shown is
            // not one the server never confirmed.
            bookInfo.count = previousCount;
            Utils.showShortToast(ShoppingCartBookAdapter.this.context, "修改失败");
            onCountChangeListener.onCountChangeListener();
            ShoppingCartBookAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void re_request(String response) {
            super.re_request(response);
        }
    };
}
