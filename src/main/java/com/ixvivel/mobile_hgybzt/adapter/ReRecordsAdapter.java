/*
 * Lists balance and points transactions. Each row shows a label picked by the record's type code,
 * the record name in parentheses, its date and a signed amount. Types 1 and 2 show balance as
 * money with two decimals, and types 3 and 4 show integral as points. Types 1 and 3 get a plus
 * sign and common_color, while 2 and 4 get a minus sign and red. Any other type code leaves the
 * label and amount views unchanged.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.RERecordNet;

import java.text.DecimalFormat;
import java.util.List;

public class ReRecordsAdapter extends BaseAdapter {
	private Context context;
	private List<RERecordNet.RecordInfo> lists;

	public ReRecordsAdapter(Context context, List<RERecordNet.RecordInfo> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// lists must not be null, because size() is called on it without a check.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		View view = null;
		// Inflates only new rows; recycled rows bring their holder in the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.r_and_e_record_item, parent, false);
			vh.tv_record_type = (TextView) view
					.findViewById(R.id.tv_record_type);
			vh.tv_get_or_pay_mode = (TextView) view
					.findViewById(R.id.tv_get_or_pay_mode);
			vh.tv_date = (TextView) view.findViewById(R.id.tv_date);
			vh.tv_num = (TextView) view.findViewById(R.id.tv_num);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		// The pattern always gives two decimals and puts no digit before the point for zero, so
		// 12.5 formats as "12.50" and 0.5 as ".50"; rounding uses DecimalFormat's default
		// half-even mode.
		DecimalFormat df = new DecimalFormat(".00");
		RERecordNet.RecordInfo recordInfo = lists.get(position);
		// The record name is shown in parentheses, so "Card" displays as "(Card)".
		vh.tv_get_or_pay_mode.setText("(" + recordInfo.name + ")");
		vh.tv_date.setText(recordInfo.date);
		String balanceStr = "";
		// ".00" drops the integer digit for amounts below one, so add the leading zero
		if (recordInfo.balance < 1) {
			balanceStr = "0" + df.format(recordInfo.balance);
		} else {
			balanceStr = df.format(recordInfo.balance);
		}
		// Types 1 and 2 use the formatted balance with a 元 suffix, while 3 and 4 use the raw
		// integral value with a 积分 suffix.
		if (recordInfo.type == 1) {
			vh.tv_record_type.setText("余额充值");
			vh.tv_num.setText("+" + balanceStr + "元");
			vh.tv_num.setTextColor(context.getResources().getColor(
					R.color.common_color));
		} else if (recordInfo.type == 2) {
			vh.tv_record_type.setText("余额支付");
			vh.tv_num.setText("-" + balanceStr + "元");
			vh.tv_num
					.setTextColor(context.getResources().getColor(R.color.red));
		}else if (recordInfo.type == 3) {
			vh.tv_record_type.setText("积分获取");
			vh.tv_num.setText("+" + recordInfo.integral + "积分");
			vh.tv_num.setTextColor(context.getResources().getColor(
					R.color.common_color));
		} else if (recordInfo.type == 4) {
			vh.tv_record_type.setText("积分消费");
			vh.tv_num.setText("-" +  recordInfo.integral + "积分");
			vh.tv_num.setTextColor(context.getResources().getColor(
					R.color.red));
		}
		return view;
	}

	class ViewHolder {
		TextView tv_record_type;
		TextView tv_get_or_pay_mode;
		TextView tv_date;
		TextView tv_num;
	}
}
