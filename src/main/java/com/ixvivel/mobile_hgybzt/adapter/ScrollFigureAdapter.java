/*
 * Supplies the pages of an endlessly looping image banner, where each page shows one photo entry's
 * picture and, on tap, opens either the live player or a web page built from that entry. Pages
 * removed by destroyItem are parked in a pool, and instantiateItem hands those out before
 * inflating any new layout, so only a few page views exist at once. The photo list is held by
 * reference and indexed with the page position modulo its size.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.activity.living.LocalLiveActivity;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.net.info.PhotoNews;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能：资讯列表的滚动图片适配器
 */
public class ScrollFigureAdapter extends PagerAdapter {

	/**
	 * Pool of detached page views. destroyItem appends to it and instantiateItem takes from the
	 * front.
	 */
	private LinkedList<View> views = new LinkedList<View>();
	private Context mContext;
	private List<PhotoNews.PhotoNew> mPhotoList = new ArrayList<PhotoNews.PhotoNew>();
	/**
	 * A nonzero value sends every tap to the live player. Zero selects one of the web page routes
	 * in the click handler.
	 */
	private int mTag;

	public ScrollFigureAdapter(Context context, List<PhotoNews.PhotoNew> photoNews, int mTag) {
		this.mContext = context;
		this.mPhotoList = photoNews;
		this.mTag = mTag;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		// Reports a near-endless page count so the pager appears to loop; every position is folded
		// back onto the photo list with a modulo. An empty list reports no pages.
		return mPhotoList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// The position is folded onto the list; with 3 photos, position 7 reads entry 7 % 3 = 1.
		// getCount reports zero pages for an empty list, so the modulo by zero is not reached
		// then.
		final String photoUrl = mPhotoList.get(position%mPhotoList.size()).photoUrl;
		final String webUrl = mPhotoList.get(position%mPhotoList.size()).webUrl;
		final String title = mPhotoList.get(position%mPhotoList.size()).title;
		final String liveId = mPhotoList.get(position%mPhotoList.size()).liveId;
		final int videoSource = mPhotoList.get(position%mPhotoList.size()).videoSource;
		final String voteId = mPhotoList.get(position%mPhotoList.size()).voteId;
		final String voteName = mPhotoList.get(position%mPhotoList.size()).voteName;
		final String voteUrl = mPhotoList.get(position%mPhotoList.size()).voteUrl;
		int pressType = mPhotoList.get(position%mPhotoList.size()).pressType;

		View view = null;
		ImageView imageView = null;

		// 实例化ImageView view
		if (views.size() > 0) {
			view = views.getFirst();
			views.removeFirst();

			imageView = (ImageView) view.findViewById(R.id.imageview);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_photo, null);
			imageView = (ImageView) view.findViewById(R.id.imageview);
		}

		// 将图片资源设置到ImageView上
		PicassoUtil.displayImage(mContext, photoUrl,
				R.drawable.banner_default, imageView);
		
		// Copied into a final local so the anonymous click listener can capture it.
		final int pressTypeFinal = pressType;

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTag != 0) {
					Intent intent = new Intent(mContext,
							LocalLiveActivity.class);
					// The live details are stored statically in CurLiveInfo before startActivity
					// so the live screen can read them. A liveId that is not a number makes
					// parseInt throw NumberFormatException inside the click.
					CurLiveInfo.setPlayUrl(webUrl);
					CurLiveInfo.setCoverurl(photoUrl);
					CurLiveInfo.setTitle(title);
					if (!TextUtils.isEmpty(liveId)) {
						CurLiveInfo.setLiveId(Integer.parseInt(liveId));
					}
					CurLiveInfo.setVideoSource(videoSource);
					mContext.startActivity(intent);
				} else {
					// pressType 1 opens the vote page with its id and name. Any other value opens
					// the entry's webUrl, and an entry with an empty webUrl does nothing on tap.
					if (pressTypeFinal == 1) {
						Intent intent = new Intent(mContext,
								WebActivity.class);
						intent.putExtra("url", voteUrl);
						intent.putExtra("mVoteId", voteId);
						intent.putExtra("tag", 17);
						intent.putExtra("title", voteName);
						mContext.startActivity(intent);
					} else if (!TextUtils.isEmpty(webUrl)) {
						Intent intent = new Intent(mContext,
								WebActivity.class);
						intent.putExtra("url", webUrl);
						intent.putExtra("tag", 10);
						intent.putExtra("title", title);
						mContext.startActivity(intent);
					}
				}
			}
		});

		// The page must be attached and also returned, because isViewFromObject matches the
		// returned key to the page by identity.
		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The view is already detached from the container, so a pooled view can be attached again
		// by a later instantiateItem.
		if (object != null) {
			views.addLast(view);
		}
	}

}
