/*
 * Binds store home-page Book items in a flat ListView, using the same row layout and binding rules
 * as the browse-history child rows. Views are reused through a ChildViewHolder kept as the row's
 * tag. isShow shows or hides the selection area, and isSelect picks its icon. Toggling selection
 * flips the Book's flag, redraws, and sends FAVORITE_RECORD_SELECT_COUNT_CHANGE through
 * MyApplication.notifyObserver. A tap elsewhere opens BookDetailActivity. setData replaces the
 * list and its count together.
 */
package com.ixvivel.mobile_hgybzt.adapter.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookDetailActivity;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;

import java.util.List;

/**
 * 商城首页列表
 */
public class HomePageBookAdapter extends AbstractListViewAdapter<Book> {

    public HomePageBookAdapter(Context context, List<Book> list) {
        super(context, list);
    }

    public void setData(List<Book> list) {
        lists = list;
        // counts is set from the new list so the count and the data change together before the
        // refresh.
        counts = list.size();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs at error level on every row bind.
        Log.e("wbing", "getChildView");
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_info_layout, parent, false);
            holder.ll_select_container = convertView.findViewById(R.id.ll_select_container);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.mIvBookCover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
            holder.mTvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.mTvBookBrief = (TextView) convertView.findViewById(R.id.tv_book_brief);
            holder.mTvBookPublishInfo = (TextView) convertView.findViewById(R.id.tv_book_publish_info);
            holder.mTvBookCurrentPrice = (TextView) convertView.findViewById(R.id.tv_book_current_price);
            holder.mTvBookOriginalPrice = (TextView) convertView.findViewById(R.id.tv_book_original_price);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this position's Book.
        final Book book = lists.get(position);
        PicassoUtil.displayImage(context, book.imageUrl, R.drawable.book_default_icon, holder.mIvBookCover);
        holder.mTvBookName.setText(book.name);
        // Null or empty brief and publish info become empty strings so that recycled rows do not
        // show stale text.
        holder.mTvBookBrief.setText(TextUtils.isEmpty(book.brief) ? "" : book.brief);
        holder.mTvBookPublishInfo.setText(TextUtils.isEmpty(book.publishInfo) ? "" : book.publishInfo);

        holder.mTvBookCurrentPrice.setText("¥" + Utils.formatData(book.price));
        // The original price is struck through to set it apart from the current price; both are
        // prefixed with a yen sign.
        holder.mTvBookOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mTvBookOriginalPrice.setText("¥" + Utils.formatData(book.originPrice));

        // Visibility and icon are set in both branches because convertView may still show another
        // book's selection state.
        if (book.isShow) {
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.ll_select_container.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.GONE);
            holder.ll_select_container.setVisibility(View.GONE);
        }

        if (book.isSelect) {
            holder.iv_select.setImageResource(R.drawable.bookstore_selected_icon);
        } else {
            holder.iv_select.setImageResource(R.drawable.bookstore_unselected_icon);
        }

        // Listeners are replaced on each bind so that clicks always refer to the book currently
        // bound.
        holder.ll_select_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the shared Book object, so it persists across scrolling;
                // notifyDataSetChanged redraws the icon.
                book.isSelect = !book.isSelect;
                notifyDataSetChanged();

                MyApplication.getInstance().notifyObserver(MyApplication.FAVORITE_RECORD_SELECT_COUNT_CHANGE, null, null);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 商品详情页
                Intent intent = new Intent(context, BookDetailActivity.class);
                // Same extras as the browse-history rows: product id, cover URL and publish info.
                intent.putExtra("productId", book.productId);
                intent.putExtra("imgUrl", book.imageUrl);
                intent.putExtra("publishInfo",book.publishInfo);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class GroupViewHolder {
        TextView text;
    }

    class ChildViewHolder {
        ImageView iv_select;
        ImageView mIvBookCover;
        TextView mTvBookName;
        TextView mTvBookBrief;
        TextView mTvBookPublishInfo;
        TextView mTvBookCurrentPrice;
        TextView mTvBookOriginalPrice;
        View ll_select_container;
    }

}
