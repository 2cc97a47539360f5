/*
 * Binds each LiveInfoJson in the list to a row of item_liveshow, showing its cover, host avatar
 * and name, title, praise count and address. It switches the status logo, counter, label and
 * countdown on the item's type: 1 for live, 2 for finished, and any other value for upcoming. Rows
 * are recycled through a ViewHolder kept in the view's tag, so every bind resets each widget it
 * touches. Tapping the avatar opens OtherPersonalCenterActivity with the host's uid.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.living.OtherPersonalCenterActivity;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.living.UIUtils;
import com.ixvivel.mobile_hgybzt.view.CircularImageView;

import java.util.ArrayList;

public class LiveShowAdapter extends ArrayAdapter<LiveInfoJson> {

    /**
     * Activity used as the image-loading context and to start the host page; the same activity is
     * passed to ArrayAdapter as its context.
     */
    private Activity mActivity;

    /**
     * Caches a row's child views after the first findViewById lookups, so a recycled row skips
     * them.
     */
    private class ViewHolder {
        ImageView ivCover;
        ImageView living_logo;
        ImageView lived_logo;
        ImageView pre_live_logo;
        TextView tvTitle;
        TextView tvHost;
        TextView tvMembers;
        TextView tvAdmires;
        TextView watching_tv;
        TextView tvLbs;
        CircularImageView ivAvatar;
        View living_watch_ll;
        TextView tv_count_down;
    }

    private static String TAG = LiveShowAdapter.class.getSimpleName();

    public LiveShowAdapter(Activity activity, int resource, ArrayList<LiveInfoJson> infos) {
        super(activity, resource, infos);
        this.mActivity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already carries its holder in the tag set below; only a new row is
        // inflated and looked up.
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            // Inflated with a null parent, so the root's layout_ attributes get no parent to apply
            // against.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_liveshow, null);
            holder = new ViewHolder();
            holder.ivCover = (ImageView) view.findViewById(R.id.cover);
            holder.living_logo = (ImageView) view.findViewById(R.id.living_logo);
            holder.lived_logo = (ImageView) view.findViewById(R.id.lived_logo);
            holder.pre_live_logo = (ImageView) view.findViewById(R.id.pre_live_logo);
            holder.tvTitle = (TextView) view.findViewById(R.id.live_title);
            holder.tvHost = (TextView) view.findViewById(R.id.host_name);
            holder.watching_tv = (TextView) view.findViewById(R.id.watching_tv);
            holder.tvMembers = (TextView) view.findViewById(R.id.live_members);
            holder.tvAdmires = (TextView) view.findViewById(R.id.praises);
            holder.tvLbs = (TextView) view.findViewById(R.id.live_lbs);
            holder.ivAvatar = (CircularImageView) view.findViewById(R.id.avatar);
            holder.living_watch_ll = view.findViewById(R.id.living_watch_ll);
            holder.tv_count_down = (TextView) view.findViewById(R.id.tv_count_down);
            view.setTag(holder);
        }
        final LiveInfoJson data = getItem(position);
        // TextUtils.isEmpty also covers a null URL, so a missing cover shows the default drawable
        // without a Picasso request.
        if (!TextUtils.isEmpty(data.getCover())) {
            PicassoUtil.displayImage(mActivity, data.getCover(), R.drawable.cover_background, holder.ivCover);
        } else {
            holder.ivCover.setImageResource(R.drawable.cover_background);
        }
        if (data.getHost() != null && !TextUtils.isEmpty(data.getHost().getAvatar())) {
            PicassoUtil.displayImage(mActivity, data.getHost().getAvatar(), R.drawable.gaoceng, holder.ivAvatar);
        } else {
            // With no host or no avatar URL, the bundled avatar is decoded and passed through
            // UIUtils.createCircleImage before being shown.
            Bitmap avater = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gaoceng);
            Bitmap roundAvater = UIUtils.createCircleImage(avater, 0);
            holder.ivAvatar.setImageBitmap(roundAvater);
        }
        // Stays empty for finished items, whose countdown view is hidden below.
        String time = "";
        long currentMills = System.currentTimeMillis();
        // Each branch sets all three logos and the countdown visibility because a recycled row may
        // still show another type's state; type 1 shows the current watch count and the time
        // elapsed since the start description.
        if (data.getType() == 1) {
            holder.tvMembers.setText(data.getWatchCount() + "");
            holder.living_logo.setVisibility(View.VISIBLE);
            holder.lived_logo.setVisibility(View.GONE);
            holder.pre_live_logo.setVisibility(View.GONE);
            holder.tv_count_down.setVisibility(View.VISIBLE);
            time = TimeUtil.getDifTime("距开播已过去",TimeUtil.longToDate(currentMills),data.getStartTimeDesc());
            holder.watching_tv.setText("在看");
        } else if (data.getType() == 2) {
            holder.living_logo.setVisibility(View.GONE);
            holder.lived_logo.setVisibility(View.VISIBLE);
            holder.pre_live_logo.setVisibility(View.GONE);
            holder.tv_count_down.setVisibility(View.GONE);
            holder.tvMembers.setText(data.getWatchCount() + "");
            holder.watching_tv.setText("已看");
        } else {
            holder.tvMembers.setText(data.getReserveCounts() + "");
            holder.living_logo.setVisibility(View.GONE);
            holder.lived_logo.setVisibility(View.GONE);
            time = TimeUtil.getDifTime("离直播开播还有",TimeUtil.longToDate(currentMills),data.getStartTimeDesc());
            holder.pre_live_logo.setVisibility(View.VISIBLE);
            holder.tv_count_down.setVisibility(View.VISIBLE);
            holder.watching_tv.setText("已报名");
        }

        holder.tv_count_down.setText(time);
        // Titles and host names are capped by UIUtils.getLimitString at 10; the address below is
        // capped at 9.
        holder.tvTitle.setText(UIUtils.getLimitString(data.getTitle(), 10));
        // Like the avatar check above, a null host is handled; its name is left empty.
        if (data.getHost() == null) {
            holder.tvHost.setText("");
        } else if (!TextUtils.isEmpty(data.getHost().getUsername())) {
            holder.tvHost.setText(UIUtils.getLimitString(data.getHost().getUsername(), 10));
        } else {
            holder.tvHost.setText(UIUtils.getLimitString(data.getHost().getUid(), 10));
        }
        holder.tvAdmires.setText(data.getAdmireCount() + "");
        // An empty address falls back to the live_unknown string resource.
        if (!TextUtils.isEmpty(data.getLbs().getAddress())) {
            holder.tvLbs.setText(UIUtils.getLimitString(data.getLbs().getAddress(), 9));
        } else {
            holder.tvLbs.setText(getContext().getString(R.string.live_unknown));
        }

        // A new listener is set on every bind, so a recycled avatar view opens the host of the
        // item now shown, not that of an earlier item.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a host there is no uid to send, so the tap does nothing.
                if (data.getHost() == null) {
                    return;
                }
                String uid = data.getHost().getUid();
                Intent intent = new Intent(mActivity, OtherPersonalCenterActivity.class);
                intent.putExtra("hostUid", uid);
                mActivity.startActivity(intent);
            }
        });


        return view;
    }
}
