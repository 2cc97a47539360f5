/*
 * Shows technology items with an image, title, subtitle and date, and opens the item's url in
 * WebActivity when a row is tapped. If a keyword is given, the first occurrence of it in each
 * title turns red. This is done by building an HTML string and parsing it with Html.fromHtml, so
 * the title text itself is also read as HTML.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.net.info.TechnologyInfos;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.List;

public class TechnologyAdapter extends BaseAdapter {
	private Context mContext;
	private int mType;
	private String mKeyWord;
	private List<TechnologyInfos.TechnologyInfo> mTechNologyList;
	
	public TechnologyAdapter(Context ctx, List<TechnologyInfos.TechnologyInfo> list, String keyword) {
		mTechNologyList = list;
		this.mContext = ctx;
		this.mKeyWord = keyword;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView still index into the list.
		return mTechNologyList != null ? mTechNologyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTechNologyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		ImageView techIv;
		TextView techTitleTv, techSubTitleTv, techDateTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_technology, parent, false);
			holder.techIv = (ImageView) view.findViewById(R.id.iv_news_icon);
			holder.techTitleTv = (TextView) view.findViewById(R.id.tv_news_title);
			holder.techSubTitleTv = (TextView) view.findViewById(R.id.tv_sub_title);
			holder.techDateTv = (TextView) view.findViewById(R.id.tv_published_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Declared final so the click listener below captures the item bound to this row.
		final TechnologyInfos.TechnologyInfo techinfo = mTechNologyList.get(position);
		String title = techinfo.title;
		if(TextUtils.isEmpty(mKeyWord)) {
			holder.techTitleTv.setText(title);
		} else {
			if(title != null && title.contains(mKeyWord)) {
				// Only the first match is highlighted. Example: title "abcXYZdef" with keyword
				// "XYZ" gives start 3 and len 3, producing "abc<font color=#FF0000>XYZ</font>def".
				int start = title.indexOf(mKeyWord);
				int len = mKeyWord.length();
				Spanned sp = Html.fromHtml(title.substring(0, start) + "<font color=#FF0000>" + title.substring(start, start+len) + "</font>" + title.substring(start+len, title.length()));  
				holder.techTitleTv.setText(sp);
			} else {
				holder.techTitleTv.setText(title);
			}
		}
		
		// A null or empty subtitle falls back to the title.
		if(!TextUtils.isEmpty(techinfo.subTitle)) {
			holder.techSubTitleTv.setText(techinfo.subTitle);
		} else {
			holder.techSubTitleTv.setText(techinfo.title);			
		}
		holder.techDateTv.setText(techinfo.date);
		PicassoUtil.displayImage(mContext, techinfo.imgurl, R.drawable.default_kjcg, holder.techIv);
		
		// The listener is replaced on each bind, so a recycled row opens the url of the item it
		// currently shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("url", techinfo.url);
				intent.putExtra("tag", 5);
				mContext.startActivity(intent);
			}
		});

		return view;
	}
}
