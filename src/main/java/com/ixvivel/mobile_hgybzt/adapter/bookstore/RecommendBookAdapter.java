/*
 * Fills one nested-list item per recommended Book with cover, name, brief, publish info, current
 * price and struck-through original price. The context given to the constructor is kept because
 * the base constructor takes only the layout id and data, and the image loader needs it.
 */
package com.ixvivel.mobile_hgybzt.adapter.bookstore;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.nestListView.NestFullListViewAdapter;
import com.ixvivel.mobile_hgybzt.view.nestListView.NestFullViewHolder;

import java.util.List;

/**
 * 书籍推荐
 */
public class RecommendBookAdapter extends NestFullListViewAdapter<Book> {
    private Context context;

    public RecommendBookAdapter(Context context, int layoutId, List<Book> datas) {
        super(layoutId, datas);
        this.context = context;
    }

    @Override
    public void onBind(int position, Book bookInfo, NestFullViewHolder holder) {
        // The cover is loaded with the default book icon as placeholder.
        ImageView iv_book_cover = (ImageView) holder.getView(R.id.iv_book_cover);
        PicassoUtil.displayImage(context, bookInfo.imageUrl, R.drawable.book_default_icon, iv_book_cover);
        holder.setText(R.id.tv_book_name, bookInfo.name);
        // A null or empty brief or publish info is shown as an empty string.
        holder.setText(R.id.tv_book_brief, TextUtils.isEmpty(bookInfo.brief) ? "" : bookInfo.brief);
        holder.setText(R.id.tv_book_publish_info, TextUtils.isEmpty(bookInfo.publishInfo) ? "" : bookInfo.publishInfo);
        holder.setText(R.id.tv_book_current_price, "¥" + Utils.formatData(bookInfo.price));
        TextView tv_book_original_price = (TextView) holder.getView(R.id.tv_book_original_price);
        // Strike-through marks the original price as the price before the one shown as current.
        tv_book_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.setText(R.id.tv_book_original_price, "¥" + Utils.formatData(bookInfo.originPrice));
    }
}
