/*
 * Shows browse history as an expandable list: each BrowseRecordInfo group is headed by its title
 * and holds a products list of Book rows. Group and child rows reuse convertView through holder
 * objects stored as view tags. Each Book carries its own UI state: isShow controls whether the
 * selection area is visible and isSelect picks its icon. Tapping the selection area flips
 * isSelect, redraws, and sends BROWSE_RECORD_SELECT_COUNT_CHANGE through
 * MyApplication.notifyObserver. Tapping the rest of the row opens BookDetailActivity for that
 * book. setAndNotifyData swaps in a new group list.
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
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookDetailActivity;
import com.ixvivel.mobile_hgybzt.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BrowseRecordInfo;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;

import java.util.List;

/**
 * 浏览记录adapter
 */
public class BrowseRecordInfoAdapter extends AbstractExpandableListViewAdapter<BrowseRecordInfo> {

    public BrowseRecordInfoAdapter(Context context, List<BrowseRecordInfo> list) {
        super(context, list);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this reads products without a null check; a group with null
        // products reports 0 children, so the list has no child position to request for it.
        return lists.get(groupPosition).products.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose products list is null is treated as empty rather than failing.
        return lists.get(groupPosition).products != null ? lists.get(groupPosition).products.size() : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            // Inflating against the parent with attach set to false gives the row the list's
            // layout params while leaving it to the list to attach the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_browse_record_group_item, parent, false);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tv_date.setText(lists.get(groupPosition).title);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_info_layout, parent, false);
            holder.ll_select_container = convertView.findViewById(R.id.ll_select_container);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.iv_book_cover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
            holder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.tv_book_brief = (TextView) convertView.findViewById(R.id.tv_book_brief);
            holder.tv_book_publish_info = (TextView) convertView.findViewById(R.id.tv_book_publish_info);
            holder.tv_book_current_price = (TextView) convertView.findViewById(R.id.tv_book_current_price);
            holder.tv_book_original_price = (TextView) convertView.findViewById(R.id.tv_book_original_price);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Declared final so that both click listeners below act on this row's Book.
        final Book book = lists.get(groupPosition).products.get(childPosition);
        PicassoUtil.displayImage(context, book.imageUrl, R.drawable.book_default_icon, holder.iv_book_cover);
        holder.tv_book_name.setText(book.name);
        // Empty or null text is written as an empty string so that a recycled row does not keep
        // the previous book's brief; the publish info line is handled the same way.
        holder.tv_book_brief.setText(TextUtils.isEmpty(book.brief) ? "" : book.brief);
        holder.tv_book_publish_info.setText(TextUtils.isEmpty(book.publishInfo) ? "" : book.publishInfo);

        holder.tv_book_current_price.setText("¥" + Utils.formatData(book.price));
        // The original price is drawn struck through beside the current price; both get a yen sign
        // in front of the Utils.formatData result.
        holder.tv_book_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_book_original_price.setText("¥" + Utils.formatData(book.originPrice));

        // Both branches set visibility, and both set the icon below, because a recycled view still
        // carries the previous row's state.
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

        // New listeners are attached on every bind, so a recycled view's clicks act on the book
        // now shown, not on the one it was created for.
        holder.ll_select_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is changed on the Book held in lists, so the choice survives scrolling;
                // notifyDataSetChanged rebinds the row and picks the new icon.
                book.isSelect = !book.isSelect;
                notifyDataSetChanged();

                // Lets registered observers react to the change in how many history items are
                // selected; both extra arguments are null.
                MyApplication.getInstance().notifyObserver(MyApplication.BROWSE_RECORD_SELECT_COUNT_CHANGE, null, null);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 商品详情页
                Intent intent = new Intent(context, BookDetailActivity.class);
                // The detail screen gets the product id, cover URL and publish info under these
                // extra keys.
                intent.putExtra("productId", book.productId);
                intent.putExtra("imgUrl", book.imageUrl);
                intent.putExtra("publishInfo",book.publishInfo);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public void setAndNotifyData(List<BrowseRecordInfo> lists) {
        // groupCount is updated together with lists before the refresh, so the adapter's count and
        // data stay in step.
        groupCount = lists.size();
        this.lists = lists;
        notifyDataSetChanged();
    }

    class GroupViewHolder {
        TextView tv_date;
    }

    class ChildViewHolder {
        ImageView iv_select;
        ImageView iv_book_cover;
        TextView tv_book_name;
        TextView tv_book_brief;
        TextView tv_book_publish_info;
        TextView tv_book_current_price;
        TextView tv_book_original_price;
        View ll_select_container;
    }

}
