/*
 * Binds live replay entries to a grid, putting each LiveInfoJson's cover, shortened title and
 * free-flag badge onto a recycled cell. setmList swaps in the list, and getView reads it by
 * position. Tapping a cover either shows a reminder dialog for a free-flagged item that lacks
 * permission or validity, or copies the item's fields into CurLiveInfo through static setters and
 * starts LocalLiveActivity with an intent that carries no extras.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.living.LocalLiveActivity;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.dialog.RemindDialog;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.living.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplayLiveGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<LiveInfoJson> mList = new ArrayList<LiveInfoJson>();

	public ReplayLiveGridViewAdapter(Context context) {
		mContext = context;
	}

	public List<LiveInfoJson> getmList() {
		return mList;
	}

	/**
	 * Replaces the list reference without notifying the view, so callers must call
	 * notifyDataSetChanged afterwards to redraw the grid.
	 */
	public void setmList(List<LiveInfoJson> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public LiveInfoJson getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChildHolderOne holder;
		// Each cell is inflated once and its children are cached in a ChildHolderOne tag, so
		// recycled cells skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_live_show, parent, false);
			holder = new ChildHolderOne();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.live_title);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
			holder.llCanWatck = (LinearLayout) convertView.findViewById(R.id.ll_cant_watch);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolderOne) convertView.getTag();
		}
		final LiveInfoJson data = mList.get(position);
		// An empty or null cover URL sets the placeholder directly, which replaces any image left
		// over from a recycled cell.
		if (!TextUtils.isEmpty(data.getCover())) {
			PicassoUtil.displayImage(mContext, data.getCover(), R.drawable.cover_background, holder.ivCover);
		} else {
			holder.ivCover.setImageResource(R.drawable.cover_background);
		}
		holder.tvTitle.setText(UIUtils.getLimitString(data.getTitle(), 10));

		// The badge is shown only when isFree is exactly 1, and any other value hides it, so a
		// recycled cell never keeps a stale badge.
		if (data.getIsFree() == 1) {
			holder.llCanWatck.setVisibility(View.VISIBLE);
		} else {
			holder.llCanWatck.setVisibility(View.GONE);
		}

		// The listener is reattached on every bind so it captures this position's data and not the
		// item the recycled view showed before.
		holder.ivCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// These checks apply only when isFree is 1, and missing permission is checked
				// before expiry, so no permission with isVaild 0 shows the permission message.
				// With isFree 0 both checks fail and playback goes ahead.
				if (!data.isOwnPermission() && data.getIsFree() == 1) {
					showRemindDialog("本课程需获取相关权限");
				} else if (data.getIsVaild() != 1 && data.getIsFree() == 1) {
					showRemindDialog("您的权限已过期");

				} else {
					String url = data.getUrl();
					if (!TextUtils.isEmpty(url)) {
						Intent intent = new Intent(mContext, LocalLiveActivity.class);
						System.out.println("zlw==data======" + data);
						CurLiveInfo.setPlayUrl(url);
						CurLiveInfo.setCoverurl(data.getCover());
						CurLiveInfo.setLiveId(data.getLiveId());
						CurLiveInfo.setLiveType(data.getType());
						CurLiveInfo.setTitle(data.getTitle());
						// The member count is stored as one more than the watch count, so 41
						// becomes 42. An empty URL skips this block, and the tap then does
						// nothing.
						CurLiveInfo.setMembers(data.getWatchCount() + 1);
						CurLiveInfo.setAdmires(data.getAdmireCount());
						CurLiveInfo.setIsFree(data.getIsFree());
						CurLiveInfo.setIsCourse(data.getIsCourse());
						mContext.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

	private void showRemindDialog(String message) {
		// Builds a dialog with a fixed title, the given message and one button label, and its
		// confirm callback does nothing.
		RemindDialog mRemindDialog = new RemindDialog(mContext, "温馨提醒", message, "确定", false);
		mRemindDialog.SetOnMyRemindDialogListener(new RemindDialog.OnMyRemindDialogListener() {

			@Override
			public void onMySure() {
			}
		});
	}

	class ChildHolderOne {
		TextView tvTitle;
		ImageView ivCover;
		LinearLayout llCanWatck;
	}
}
