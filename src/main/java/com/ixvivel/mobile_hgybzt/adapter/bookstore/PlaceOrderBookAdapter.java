/*
 * Shows the books of an order being placed as a read-only list, reusing the shopping-cart item
 * layout. getView inflates or recycles a row, caches its views in a ViewHolder, then fills cover,
 * name, brief, publish info, current price, struck-through original price and the quantity. The
 * cart's check mark and the plus and minus controls are hidden, so quantities cannot be changed
 * from here.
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
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderBookInfo;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;

import java.util.List;

/**
 * 结算中心书籍列表
 */
public class PlaceOrderBookAdapter extends AbstractListViewAdapter<OrderBookInfo> {
    public PlaceOrderBookAdapter(Context context, List<OrderBookInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row inflates the layout and stores its looked-up views in the tag; a recycled
        // row reads them back, so all views are set again below.
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_shoppingcart_book_item, parent, false);
            holder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
            holder.iv_book_cover = (ImageView) view.findViewById(R.id.iv_book_cover);
            holder.tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            holder.tv_book_brief = (TextView) view.findViewById(R.id.tv_book_brief);
            holder.tv_book_publish_info = (TextView) view.findViewById(R.id.tv_book_publish_info);
            holder.tv_book_current_price = (TextView) view.findViewById(R.id.tv_book_current_price);
            holder.tv_book_original_price = (TextView) view.findViewById(R.id.tv_book_original_price);
            holder.tv_reduce = (TextView) view.findViewById(R.id.tv_reduce);
            holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            holder.tv_increase = (TextView) view.findViewById(R.id.tv_increase);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final OrderBookInfo info = lists.get(position);
        // GONE removes the check mark from the layout, since no selection happens when placing an
        // order.
        holder.iv_check.setVisibility(View.GONE);
        PicassoUtil.displayImage(context, info.imageUrl, R.drawable.book_default_icon, holder.iv_book_cover);
        holder.tv_book_name.setText(info.name);
        // A null or empty brief or publish info becomes an empty string.
        holder.tv_book_brief.setText(TextUtils.isEmpty(info.brief) ? "" : info.brief);
        holder.tv_book_publish_info.setText(TextUtils.isEmpty(info.publishInfo) ? "" : info.publishInfo);
        holder.tv_book_current_price.setText("¥" + Utils.formatData(info.price));
        // Marks the original price with strike-through so it reads as the price before the
        // discount shown above it.
        holder.tv_book_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_book_original_price.setText("¥" + Utils.formatData(info.originPrice));
        // Quantity shows as a multiplier, e.g. count 2 gives "x 2".
        holder.tv_count.setText("x " + info.count);
        // INVISIBLE rather than GONE keeps the space of the minus and plus controls, so the count
        // stays where it sits in the cart layout.
        holder.tv_reduce.setVisibility(View.INVISIBLE);
        holder.tv_count.setVisibility(View.VISIBLE);
        holder.tv_increase.setVisibility(View.INVISIBLE);

        // The row gets a listener that does nothing, so a tap on it runs no action.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Holds the child views of one cart-item row, including the check and plus/minus controls that
     * this adapter hides.
     */
    class ViewHolder {
        ImageView iv_check, iv_book_cover;
        TextView tv_book_name, tv_book_brief, tv_book_publish_info, tv_book_current_price, tv_book_original_price;
        TextView tv_reduce, tv_count, tv_increase;
    }
}
