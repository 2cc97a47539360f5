/*
 * Feeds a ViewPager with banner images that seem to loop without end. getCount reports
 * Integer.MAX_VALUE whenever there are banners, and instantiateItem maps each page position back
 * onto infos with a modulo. Page views go through a LinkedList pool: destroyItem adds removed
 * views to its end, and instantiateItem takes one from its front before it inflates a new layout.
 * Each page's object is the view itself, which is why isViewFromObject can compare by identity.
 */
package com.ixvivel.mobile_hgybzt.adapter.bookstore;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BookBannerNewsJson;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.LinkedList;
import java.util.List;

public class BookStoreBannerAdapter extends PagerAdapter {

    private List<BookBannerNewsJson.BannerNewsInfo> infos; // banner的所有信息
    private LinkedList<View> views = new LinkedList<View>();// 回收的view，重复利用
    private Context mContext;

    public BookStoreBannerAdapter() {

    }

    public BookStoreBannerAdapter(Context mContext, List<BookBannerNewsJson.BannerNewsInfo> infos) {
        this.mContext = mContext;
        this.infos = infos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;
        ImageView imageView = null;

        // The modulo keeps the index inside infos even though positions run up to
        // Integer.MAX_VALUE; for example, with 3 banners, position 7 reads entry 7 % 3 = 1.
        String imgUrl = infos.get(position % infos.size()).imgUrl;
        int pressType = infos.get(position % infos.size()).pressType;
        String webUrl = infos.get(position % infos.size()).webUrl;
        String productId = infos.get(position % infos.size()).productId;
        // instantiateItem 加载页面
        if (views.size() > 0) {
            view = views.getFirst();
            views.removeFirst();// 从回收池中取出

            imageView = (ImageView) view.findViewById(R.id.imageview);
        } else {
            // Inflated with no parent because container.addView attaches it a few lines later.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_index_photo, null);
            imageView = (ImageView) view.findViewById(R.id.imageview);
        }

        // The image is loaded for reused views too, so a recycled page shows this position's
        // banner rather than the one it held before.
        PicassoUtil.displayImage(mContext, imgUrl, R.drawable.banner_default, imageView);
        container.addView(view);
        return view;
    }

    /**
     * 加载多少个页面
     */
    @Override
    public int getCount() {
        // Effectively unbounded page count; instantiateItem relies on the modulo to stay inside
        // infos. No pages at all when there are no banners.
        return infos == null || infos.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * 销毁页面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The view must leave the container before it goes into the pool, because an Android view
        // that still has a parent cannot be added to a container again.
        container.removeView(view);// 一定要从容器中移出去
        if (object != null) {
            views.addLast(view);// 将删除的对象保存到回收池中
        }
    }

    /**
     * 页面的view是否与该对象对应
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
