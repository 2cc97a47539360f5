/*
 * Shows a standard's download information as "label:" / value rows, using the same item layout as
 * the detail rows and the context and lists fields inherited from AbstractListViewAdapter. Rows
 * labelled "下载注意" are drawn in gray and all others in black.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.StandardDetailEntityNew;

import java.util.List;

public class StandardDownloadInfoAdapter extends AbstractListViewAdapter<StandardDetailEntityNew.StandardInfo> {

    public StandardDownloadInfoAdapter(Context context, List<StandardDetailEntityNew.StandardInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A view is inflated only when no recycled row is offered; the ViewHolder stored as its
        // tag saves the findViewById lookups on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_standard_detail, parent, false);

            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.value_tv = (TextView) convertView.findViewById(R.id.value_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StandardDetailEntityNew.StandardInfo info = lists.get(position);
        holder.title_tv.setText(info.lblName + ":");

        // Both branches set the colour because a recycled row may still carry the gray from an
        // earlier "下载注意" item.
        if (info.lblName.equals("下载注意")) {
            holder.title_tv.setTextColor(context.getResources().getColor(R.color.ltgray_92));
            holder.value_tv.setTextColor(context.getResources().getColor(R.color.ltgray_92));
        } else {
            holder.title_tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.value_tv.setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.value_tv.setText(info.lblValue);

        return convertView;
    }

    class ViewHolder {
        TextView title_tv, value_tv;
    }
}
