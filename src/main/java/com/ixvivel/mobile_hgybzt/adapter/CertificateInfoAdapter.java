/*
 * Shows certificate details as label–value rows. Each row prints the label with a trailing colon
 * and its value beside it.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.InfoNet;

import java.util.ArrayList;
import java.util.List;

public class CertificateInfoAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The initial empty list is replaced by the constructor argument, so this field can become
	 * null.
	 */
	private List<InfoNet.CertificateInfo> mChapters = new ArrayList<InfoNet.CertificateInfo>();

	public CertificateInfoAdapter(Context context, List<InfoNet.CertificateInfo> mChapters) {
		this.mContext = context;
		this.mChapters = mChapters;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never reached with it.
		return mChapters != null ? mChapters.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mChapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Silences lint's ViewHolder and NewApi warnings for this method only, with no effect at
	 * runtime.
	 */
	@SuppressLint({ "ViewHolder", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_standard_detail, parent, false);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.value_tv = (TextView) convertView.findViewById(R.id.value_tv);
			holder.unitContainer = (LinearLayout) convertView.findViewById(R.id.ll_unit_container);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions come from the ListView, which stays within getCount, so get() receives valid
		// indexes.
		final InfoNet.CertificateInfo info = mChapters.get(position);
		
		// The colon is added here, so lblName values should not carry their own.
		holder.title_tv.setText(info.lblName + ":");
		// Both texts are set on every bind, so a recycled row never shows another item's label or
		// value.
		holder.value_tv.setText(info.lblValue);

		return convertView;
	}

	class ViewHolder {
		TextView title_tv, value_tv;
		LinearLayout unitContainer;
	}

}
