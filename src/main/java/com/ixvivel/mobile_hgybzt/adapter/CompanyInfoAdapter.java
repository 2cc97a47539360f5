/*
 * Lists companies by name. Clicks on each row's status view go to the hosting context, which must
 * therefore implement View.OnClickListener. Each status view is tagged with its row position, so
 * the listener can read the tag and look up the matching company.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.CompanyEntity;

import java.util.ArrayList;
import java.util.List;

public class CompanyInfoAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty initial list is replaced by the constructor argument, which may be null.
	 */
	private List<CompanyEntity.ComPanyEntityInfo> mCompanyInfoList = new ArrayList<CompanyEntity.ComPanyEntityInfo>();

	public CompanyInfoAdapter(Context context, List<CompanyEntity.ComPanyEntityInfo> companyInfoList) {
		this.mContext = context;
		this.mCompanyInfoList = companyInfoList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mCompanyInfoList != null ? mCompanyInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCompanyInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_company, parent, false);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CompanyEntity.ComPanyEntityInfo info = mCompanyInfoList.get(position);
		holder.name_tv.setText(info.companyName);
		// The cast throws ClassCastException if the context does not implement
		// View.OnClickListener.
		holder.status_tv.setOnClickListener((View.OnClickListener) mContext);
		// The tag is reset on every bind because a recycled row would otherwise report an older
		// position to the listener.
		holder.status_tv.setTag(position);

		return convertView;
	}

	class ViewHolder {
		TextView name_tv,status_tv;
	}
}
