/*
 * Supplies banner images to a ViewPager as a carousel with no practical end: getCount reports
 * Integer.MAX_VALUE whenever banners exist, and instantiateItem maps each page position onto the
 * list. Page views removed in destroyItem go into a LinkedList pool. instantiateItem takes views
 * back out of that pool before inflating any new one, so a view is inflated only when the pool is
 * empty.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.mobile_hgybzt.bean.living.LiveListBannerNet;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.LinkedList;
import java.util.List;

public class LiveBannerAdapter extends PagerAdapter {
    private List<LiveListBannerNet.LiveBanner> lists;
    private Context mContext;
    /**
     * Pool of detached page views. destroyItem adds to it, and instantiateItem takes views from
     * its front.
     */
    private LinkedList<View> views = new LinkedList<View>();

    public LiveBannerAdapter(Context context, List<LiveListBannerNet.LiveBanner> lists) {
        this.mContext = context;
        this.lists = lists;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position is reduced modulo the list size so any page maps onto a banner; getCount reports
        // no pages for an empty list, so this is only reached with banners present.
        String imgUrl = lists.get(position%lists.size()).imgUrl;
        final String webUrl = lists.get(position%lists.size()).webUrl;
        // The full image URL is the base returned by HttpRequestUrl.at followed directly by the
        // banner's imgUrl, with no separator added.
        String url = HttpRequestUrl.at("http://203.0.113.1:8084/live") + imgUrl;

        final ImageView mImageView;
        View convertView;
        // A pooled view is reused when one exists. The ImageView is looked up again because the
        // pool holds bare page views.
        if (views.size() > 0) {
            convertView = views.getFirst();
            views.removeFirst();
            mImageView = (ImageView) convertView.findViewById(com.ixvivel.mobile_hgybzt.R.id.imageview);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(com.ixvivel.mobile_hgybzt.R.layout.item_index_photo, null);
            mImageView = (ImageView) convertView.findViewById(com.ixvivel.mobile_hgybzt.R.id.imageview);
        }
        PicassoUtil.displayImage(mContext, url, com.ixvivel.mobile_hgybzt.R.drawable.banner_default, mImageView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The page is attached to the container here. The same view is returned as the key, and
        // isViewFromObject compares that key by identity.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if(object!=null){
            views.addLast(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // With 3 banners, page 7 shows banner 7 % 3 = 1, so the large count just cycles through
        // the same banners.
        return  lists.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
