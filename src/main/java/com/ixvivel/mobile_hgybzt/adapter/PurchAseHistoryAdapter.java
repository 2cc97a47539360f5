/*
 * Renders purchase history rows, each showing an order's standard name, price, amount and paid
 * total. Views are cached in a ViewHolder stored as the tag of each recycled row.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.info.OrderListInfo;

import java.util.ArrayList;
import java.util.List;

public class PurchAseHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderListInfo.OrderInfo> lists = new ArrayList<OrderListInfo.OrderInfo>();

	public PurchAseHistoryAdapter(Context context, List<OrderListInfo.OrderInfo> lists) {
		this.mContext = context;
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
		// Reuses a recycled row's holder; findViewById runs only for new rows.
		if (convertView == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_purchase_history, parent, false);
			vh.tv_standard_name = (TextView) view.findViewById(R.id.standard_name_tv);
			vh.standard_price_tv = (TextView) view.findViewById(R.id.standard_price_tv);
			// This view shows the order's amount, as set below.
			vh.standard_year_tv = (TextView) view.findViewById(R.id.standard_year_tv);
			vh.total_money_tv = (TextView) view.findViewById(R.id.total_money_tv);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}
		System.out.println("position is " + position);
		OrderListInfo.OrderInfo orderInfo = lists.get(position);
		vh.tv_standard_name.setText(orderInfo.standardName);
		// Adding "" makes this the CharSequence overload; a bare int argument would pick
		// setText(int), which looks up a string resource id.
		vh.standard_year_tv.setText(orderInfo.amount + "");
		vh.standard_price_tv.setText(orderInfo.price);
		vh.total_money_tv.setText(orderInfo.payMoney);
		return view;
	}

	class ViewHolder {
		TextView tv_standard_name;
		TextView standard_price_tv;
		TextView standard_year_tv;
		TextView total_money_tv;
	}
}
