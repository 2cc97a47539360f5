/*
 * Binds a list of Book items to the rows of a search result list, reusing inflated rows through a
 * ViewHolder stored as each row's tag. Each row shows the cover, name, brief, publish info,
 * current price and struck-through original price. A tap on a row opens BookDetailActivity with
 * the book's productId, image URL and publish info as extras.
 */
package com.ixvivel.mobile_hgybzt.adapter.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookDetailActivity;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;

import java.util.List;

public class SearchBookAdapter extends AbstractListViewAdapter<Book> {

    public SearchBookAdapter(Context context, int res) {
        super(context, res);
    }

    public SearchBookAdapter(Context context, List<Book> lists) {
        super(context, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the six findViewById lookups run only for a new row; recycled rows take
        // the holder from the tag set below, so every row built from this layout must carry a
        // ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_info_layout, parent, false);
            holder.mIvBookCover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
            holder.mTvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.mTvBookBrief = (TextView) convertView.findViewById(R.id.tv_book_brief);
            holder.mTvBookPublishInfo = (TextView) convertView.findViewById(R.id.tv_book_publish_info);
            holder.mTvBookCurrentPrice = (TextView) convertView.findViewById(R.id.tv_book_current_price);
            holder.mTvBookOriginalPrice = (TextView) convertView.findViewById(R.id.tv_book_original_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The book is final so that the click listener created below captures this position's
        // item, not whatever the recycled row showed before.
        final Book book = lists.get(position);
        PicassoUtil.displayImage(context, book.imageUrl, R.drawable.book_default_icon, holder.mIvBookCover);
        holder.mTvBookName.setText(book.name);
        // A null or empty brief or publish info becomes an empty string, which also clears text
        // left over from a recycled row.
        holder.mTvBookBrief.setText(TextUtils.isEmpty(book.brief) ? "" : book.brief);
        holder.mTvBookPublishInfo.setText(TextUtils.isEmpty(book.publishInfo) ? "" : book.publishInfo);
        // Prices are prefixed with the ¥ sign and formatted by Utils.formatData.
        holder.mTvBookCurrentPrice.setText("\u00A5" + Utils.formatData(book.price));
        holder.mTvBookOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mTvBookOriginalPrice.setText("\u00A5" + Utils.formatData(book.originPrice));
        // A fresh listener is set on every bind, replacing the one a recycled row carried, so a
        // tap opens the book currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookDetailActivity.class);
                intent.putExtra("productId", book.productId);
                intent.putExtra("imgUrl", book.imageUrl);
                intent.putExtra("publishInfo", book.publishInfo);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView mIvBookCover;
        TextView mTvBookName;
        TextView mTvBookBrief;
        TextView mTvBookPublishInfo;
        TextView mTvBookCurrentPrice;
        TextView mTvBookOriginalPrice;
    }
}
