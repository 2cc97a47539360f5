/*
 * Renders a reading list of standards, one row per entry. Each row shows the name, the serial
 * number with its class name, the release date, read and download counts, a hot marker and a
 * download-state icon. getView reuses rows through a ViewHolder and turns field values into
 * visibility and text. formatToString shortens large counts with a unit suffix, and setData swaps
 * in a whole new list and redraws.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的阅读标准适配器
 */
public class StandardReadAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the list reference given to the constructor or setData; the list is not copied.
     */
    private List<B_T_Standard> mStandardList = new ArrayList<B_T_Standard>();

    public StandardReadAdapter(Context context, List<B_T_Standard> list) {
        this.mContext = context;
        this.mStandardList = list;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setData(List<B_T_Standard> list) {
        mStandardList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStandardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStandardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.standard_item_new, viewGroup, false);
            holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
            holder.tv_standard_no = (TextView) convertView.findViewById(R.id.tv_standard_no);
            holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
            holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.tv_release_date = (TextView) convertView.findViewById(R.id.tv_release_date);
            holder.tv_read_count = (TextView) convertView.findViewById(R.id.tv_read_count);
            holder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        B_T_Standard standard = mStandardList.get(position);
        holder.tv_standard_name.setText(standard.getName());
        holder.tv_standard_no.setText(standard.getSerialnumber() + "[" + standard.getClassName() + "]"); //class_name
        // States "0" and "2" hide the icon and "1" shows the downloaded icon; any other value,
        // null included, leaves the icon visible with its current background.
        if ("0".equals(standard.getState())) {
            holder.iv_state.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_state.setVisibility(View.VISIBLE);
            if ("1".equals(standard.getState())) {
                holder.iv_state.setBackgroundResource(R.drawable.downlaoded_icon);
            } else if ("2".equals(standard.getState())) {
                holder.iv_state.setVisibility(View.INVISIBLE);
            }
        }
        // A non-empty date is passed through TimeUtil.dateToLong3 and then TimeUtil.longToDate2
        // before display; an empty or null date leaves only the prefix.
        if (!TextUtils.isEmpty(standard.getReleast_date())) {
            holder.tv_release_date.setText("实施日期:" + TimeUtil.longToDate2(TimeUtil.dateToLong3(standard.getReleast_date())));
        } else {
            holder.tv_release_date.setText("实施日期:");
        }

        int readCount = standard.getReadCount();
        int downloadCount = standard.getDownloadCount();

        // 级别为8或9时隐藏阅读数和下载数
        if (TextUtils.equals(standard.getStandard_level(), "8") || TextUtils.equals(standard.getStandard_level(), "9")) {
            holder.tv_read_count.setVisibility(View.GONE);
            holder.tv_download_count.setVisibility(View.GONE);
        } else {
            holder.tv_read_count.setVisibility(View.VISIBLE);
            holder.tv_download_count.setVisibility(View.VISIBLE);
        }

        // The count texts are set even while hidden, so a recycled row already holds the right
        // numbers if it is later shown.
        holder.tv_read_count.setText("阅读:" + formatToString(readCount));
        holder.tv_download_count.setText("下载:" + formatToString(downloadCount));

        // Any non-zero isHot value shows the hot marker.
        if (standard.getIsHot() == 0) {
            holder.iv_hot.setVisibility(View.GONE);
        } else {
            holder.iv_hot.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Counts below 10,000 are shown as they are. From 10,000 the count is divided by 10,000, and
     * from 10,000,000 by 10,000,000, then given one decimal and the matching suffix. Examples:
     * 9999 gives "9999", 25000 gives "2.5" plus the 10,000 suffix, and 12,345,678 gives "1.2" plus
     * the 10,000,000 suffix.
     */
    private String formatToString(int value) {
        String result = "";
        // The ".0" pattern prints exactly one fraction digit and rounds in DecimalFormat's default
        // HALF_EVEN mode, so 10000 becomes "1.0".
        DecimalFormat decimalFormat = new DecimalFormat(".0");

        if (value >= 10000000) {
            result = decimalFormat.format((double) value / 10000000) + "千万";
        } else if (value >= 10000) {
            result = decimalFormat.format((double) value / 10000) + "万";
        } else {
            result = String.valueOf(value);
        }

        return result;
    }

    class ViewHolder {
        TextView tv_standard_name, tv_standard_no, tv_release_date, tv_read_count, tv_download_count;
        ImageView iv_hot, iv_state;
    }
}
