/*
 * Renders logistics tracking entries as a vertical timeline list. Each row shows a date and a time
 * split from createTime, a dot with a vertical line, an optional status description, and the
 * detail text. The dot depends on the data: with a status description it is the big index dot with
 * the line shown; with no status but a time it is the small dot with the line shown; with neither
 * it is the icon_lbs_on dot with the line hidden. Views are reused through a ViewHolder tag.
 */
package com.ixvivel.mobile_hgybzt.adapter.bookstore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.LogisticsInfo;

import java.util.List;

public class LogisticsInfoAdapter extends AbstractListViewAdapter<LogisticsInfo> {

    public LogisticsInfoAdapter(Context context, List<LogisticsInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_logistics_info_item, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.dot = convertView.findViewById(R.id.dot);
            holder.verticalLine = convertView.findViewById(R.id.vertical_line);
            holder.stateDes = (TextView) convertView.findViewById(R.id.tv_state_des);
            holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LogisticsInfo logisticsInfo = lists.get(position);
        // INVISIBLE rather than GONE keeps the space of the date and time, so the rows' dots stay
        // aligned whether or not a time is present.
        if (!TextUtils.isEmpty(logisticsInfo.createTime)) {
            holder.date.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            // createTime is expected as a date part and a time part separated by a space; for
            // example "D T" splits into ["D", "T"], which fill the date and time views in that
            // order.
            String[] times = logisticsInfo.createTime.split(" ");
            holder.date.setText(times[0]);
            holder.time.setText(times[1]);
        } else {
            holder.date.setVisibility(View.INVISIBLE);
            holder.time.setVisibility(View.INVISIBLE);
        }

        // With no status description, createTime decides the dot: a time gives the small dot with
        // the line, and no time gives icon_lbs_on with no line.
        if (TextUtils.isEmpty(logisticsInfo.statusDes)) {
            holder.stateDes.setVisibility(View.GONE);
            if (TextUtils.isEmpty(logisticsInfo.createTime)) {
                holder.dot.setBackgroundResource(R.drawable.icon_lbs_on);
                holder.verticalLine.setVisibility(View.GONE);
            } else {
                holder.dot.setBackgroundResource(R.drawable.logistics_info_small_index);
                holder.verticalLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.stateDes.setVisibility(View.VISIBLE);
            holder.dot.setBackgroundResource(R.drawable.logistics_info_big_index);
            holder.verticalLine.setVisibility(View.VISIBLE);
        }

        // The text is set even when the view is hidden, so a recycled row never keeps an earlier
        // entry's status or detail.
        holder.stateDes.setText(logisticsInfo.statusDes);
        holder.detail.setText(logisticsInfo.des);

        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView time;
        View dot;
        View verticalLine;
        TextView stateDes;
        TextView detail;
    }

}
