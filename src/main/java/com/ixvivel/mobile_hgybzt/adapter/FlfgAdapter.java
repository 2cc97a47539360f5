/*
 * Lists legal documents in the shared article row layout: title, category name as subtitle, and
 * date. The category comes only from the uuid given at construction, so every row of one adapter
 * shows the same subtitle. A tap opens the document's url in the web page, titled with that same
 * category name.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.net.info.FlfgInfos;

import java.util.List;

/**
 * 法律法规列表: one row per document (name and date); tapping opens the document page, titled
 * after the category the list shows (uuid "1" 法律, "2" 法规, "3" 部门规章, "4" 地方性文件).
 */
public class FlfgAdapter extends BaseAdapter {

    private Context context;
    private List<FlfgInfos.FlfgInfo> flfgList;
    /**
     * Category key; only "2", "3" and "4" are tested, everything else counts as 法律.
     */
    private String uuid;

    public FlfgAdapter(Context context, List<FlfgInfos.FlfgInfo> flfgList, String uuid) {
        this.context = context;
        this.flfgList = flfgList;
        this.uuid = uuid;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes made by the owner show after the next notify.
        return flfgList.size();
    }

    @Override
    public Object getItem(int position) {
        return flfgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row; the icon and pin views are hidden only then, since
        // no bind ever shows them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.article_item, parent, false);
            holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
            holder.tv_published_time = (TextView) convertView.findViewById(R.id.tv_published_time);
            // Documents have no picture and no pinning.
            convertView.findViewById(R.id.iv_news_icon).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_top).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FlfgInfos.FlfgInfo info = flfgList.get(position);
        holder.tv_news_title.setText(info.name);
        holder.tv_sub_title.setText(getCategoryName());
        holder.tv_published_time.setText(info.date);
        // A new listener on each bind ties a recycled row to the document it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", info.url);
                // tag 10 shows the page with the title passed in.
                intent.putExtra("tag", 10);
                intent.putExtra("title", getCategoryName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Maps uuid to a display name; "1", null and any unknown value all fall through to "法律".
     */
    private String getCategoryName() {
        if ("2".equals(uuid)) {
            return "法规";
        } else if ("3".equals(uuid)) {
            return "部门规章";
        } else if ("4".equals(uuid)) {
            return "地方性文件";
        }
        return "法律";
    }

    class ViewHolder {
        TextView tv_news_title;
        TextView tv_sub_title;
        TextView tv_published_time;
    }
}
