/*
 * Reuses the download row layout with its size and progress views hidden, and relabels its update
 * button as "查阅". Each bind picks the row's mode from the record's isShow flag and rebinds both
 * listeners to the current record, so a recycled row always acts on the record it shows. Selection
 * is kept in the records themselves, not in the adapter.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.PDFViewActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailActivity;
import com.ixvivel.mobile_hgybzt.bean.HistoryRecordEntity;

import java.util.List;

/**
 * 浏览记录: standards the user opened, shown like the download list. Outside edit mode the
 * "查阅" button opens the standard again (data mode "2" in the PDF viewer, otherwise as text);
 * in edit mode (isShow) a check mark toggles the record's selection for deletion.
 */
public class HistoryRecordAdapter extends AbstractListViewAdapter<HistoryRecordEntity> {

    public HistoryRecordAdapter(Context context, List<HistoryRecordEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_downloaded, parent, false);
            holder.tv_load_name = (TextView) convertView.findViewById(R.id.tv_load_name);
            holder.tv_standsnumber = (TextView) convertView.findViewById(R.id.tv_standsnumber);
            holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            // The size and progress views are hidden once at inflation and never shown again.
            convertView.findViewById(R.id.tv_size).setVisibility(View.GONE);
            convertView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HistoryRecordEntity record = lists.get(position);
        holder.tv_load_name.setText(record.name);
        holder.tv_standsnumber.setText(record.serialnumber);
        if (record.isShow) {
            holder.iv_check.setVisibility(View.VISIBLE);
            holder.btn_update.setVisibility(View.GONE);
        } else {
            holder.iv_check.setVisibility(View.GONE);
            holder.btn_update.setVisibility(View.VISIBLE);
        }
        // The icon is set in both modes, but it is visible only in edit mode.
        holder.iv_check.setImageResource(record.isSelected ? R.drawable.icon_selected : R.drawable.icon_unselect);
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the shared record, then redraws so the icon follows it.
                record.isSelected = !record.isSelected;
                notifyDataSetChanged();
            }
        });
        // The button is relabelled on every bind, because the layout's own label is not the one
        // this list needs.
        holder.btn_update.setText("查阅");
        holder.btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "2" picks the PDF viewer; null or any other mode opens the
                // text detail.
                Intent intent = new Intent(context,
                        "2".equals(record.dataMode) ? PDFViewActivity.class : StandardDetailActivity.class);
                intent.putExtra("standard_id", record.standard_id);
                intent.putExtra("standard_name", record.name);
                intent.putExtra("serial_number", record.serialnumber);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_load_name;
        TextView tv_standsnumber;
        Button btn_update;
        ImageView iv_check;
    }
}
