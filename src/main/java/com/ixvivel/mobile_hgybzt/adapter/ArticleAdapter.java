/*
 * Shows news articles with a title, a subtitle, a publish time, a pinned marker and a thumbnail.
 * The subtitle falls back to the title when it is empty. The placeholder image depends on an area
 * id read from shared preferences on each bind. Tapping a row records an analytics event and opens
 * WebActivity with the article's address, id and title. The adapter's flag is passed along as the
 * "tag" extra, and any attached standard's fields are added when present.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.net.info.NewsInfos;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsInfos.NewsInfo> mNewsDynamics;
	/**
	 * Stored only to be forwarded as the "tag" extra when a row is opened.
	 */
	private int flag = -1;

	public ArticleAdapter(Context context, List<NewsInfos.NewsInfo> newsTitleInfos, int flag) {
		super();
		mNewsDynamics = newsTitleInfos;
		this.mContext = context;
		this.flag = flag;
		// The list must be non-null here, since size() is called on it straight away.
		Log.e("ArticleAdapter", "mNewsDynamics.size()" + ":" + mNewsDynamics.size());
	}

	@Override
	public int getCount() {
		return mNewsDynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsDynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.article_item, parent, false);
			holder.iv_news_icon = (ImageView) convertView.findViewById(R.id.iv_news_icon);
			holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
			holder.tv_published_time = (TextView) convertView.findViewById(R.id.tv_published_time);
			holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NewsInfos.NewsInfo newsInfo = mNewsDynamics.get(position);

		holder.tv_news_title.setText(newsInfo.newsTitle);
		// TextUtils.isEmpty treats null and "" the same, so either one shows the title twice.
		if (!TextUtils.isEmpty(newsInfo.subTitle)) {
			holder.tv_sub_title.setText(newsInfo.subTitle);
		}else{
			holder.tv_sub_title.setText(newsInfo.newsTitle);
		}
		
		// 0：非置顶 1：置顶
		int isTop = newsInfo.isTop;
		// Only 0 and 1 are handled, and any other value leaves the marker as the recycled view had
		// it.
		if (isTop == 0) {
			holder.iv_top.setVisibility(View.GONE);
		}else if (isTop == 1) {
			holder.iv_top.setVisibility(View.VISIBLE);
		}
		
		holder.tv_published_time.setText(newsInfo.publishedTime);
		SharedPreferences sp = mContext.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		// A missing key reads as 0, which falls to the generic placeholder below.
		int areaId = sp.getInt(Constants.KEY_USER_AREAID, 0);
		
		// Area ids 1 and 27 each get their own placeholder, and every other id, including the
		// default 0, uses defelt_icon.
		if (areaId == 1){
			PicassoUtil.displayImage(mContext, newsInfo.imageUrl, R.drawable.defelt_icon_bj, holder.iv_news_icon);
		}else if (areaId == 27) {
			PicassoUtil.displayImage(mContext, newsInfo.imageUrl, R.drawable.defelt_icon_gx, holder.iv_news_icon);
		}else {
			PicassoUtil.displayImage(mContext, newsInfo.imageUrl, R.drawable.defelt_icon, holder.iv_news_icon);
		}
		
		
		//设置条目点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "click_bzdt_wzlb");
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("url", newsInfo.newsUrl);
				Log.e("ArticleAdapter", newsInfo.newsUrl.toString());
				
				intent.putExtra("tag", flag);
				// The type is always 100 for rows opened from this list.
				intent.putExtra("type", 100);
				intent.putExtra("id", newsInfo.newsId);
				intent.putExtra("newsTitle", newsInfo.newsTitle);
				// The four standard extras are sent only when the article has one, so WebActivity
				// must accept them being absent.
				if (newsInfo.standard != null) {
					intent.putExtra("standardId", newsInfo.standard.standardId);
					intent.putExtra("standardSerialnumber", newsInfo.standard.standardSerialnumber);
					intent.putExtra("standardName", newsInfo.standard.standardName);
					intent.putExtra("datamode", newsInfo.standard.datamode);
				}
				mContext.startActivity(intent);		
			}
		});


		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_news_icon, iv_top;
		TextView tv_news_title, tv_sub_title, tv_published_time;
	}

}
