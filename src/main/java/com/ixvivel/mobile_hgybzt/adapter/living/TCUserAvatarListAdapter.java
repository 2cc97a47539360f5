/*
 * Keeps a newest-first list of viewer avatars for a RecyclerView, leaving out the pusher and
 * repeated user IDs and capping the list at 50. addItem and removeItem change the LinkedList and
 * send change notifications, and onBindViewHolder loads each faceUrl through PicassoUtil. A click
 * on a row or its avatar goes through MyViewHolder to the listener that was set when that holder
 * was created.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.living.TCSimpleUserInfo;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.LinkedList;

/**
 * 观众列表的Adapter类，负责维护观众列表的整体逻辑
 */
public class TCUserAvatarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	private final static int TOP_STORGE_MEMBER = 50;
	Context mContext;
	LinkedList<TCSimpleUserInfo> mUserAvatarList;
	private String mPusherId;
	private MyItemClickListener mItemClickListener;

	public TCUserAvatarListAdapter(Context context, String pusherId) {
		mContext = context;
		mPusherId = pusherId;
		mUserAvatarList = new LinkedList<TCSimpleUserInfo>();
	}

	/**
	 * Returns false and changes nothing for the pusher's ID or an ID already present, and
	 * item.userId must be non-null because equals is called on it.
	 */
	public boolean addItem(TCSimpleUserInfo item) {
		if (item.userId.equals(mPusherId))
			return false;

		// 去重
		for (TCSimpleUserInfo temp : mUserAvatarList) {
			if (temp.userId.equals(item.userId))
				return false;
		}
		mUserAvatarList.add(0, item);
		notifyItemInserted(0);
		// With 50 entries, a new user makes 51, and index 50, the oldest entry, is removed, which
		// leaves 50.
		if (mUserAvatarList.size() > TOP_STORGE_MEMBER) {
			mUserAvatarList.remove(TOP_STORGE_MEMBER);
			notifyItemRemoved(TOP_STORGE_MEMBER);
		}
		return true;
	}

	public void removeItem(String userId) {
		TCSimpleUserInfo target = null;

		// The scan keeps the last match, and there is at most one when every entry came through
		// addItem.
		for (TCSimpleUserInfo item : mUserAvatarList) {
			if (item.userId.equals(userId))
				target = item;
		}

		if (target != null) {
			mUserAvatarList.remove(target);
			notifyDataSetChanged();
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// LayoutInflater.inflate的第三个参数，如果不幸为true，会导致参数二返回的View是parent，
		// 而不符合预期的是我们只需要一个item的view
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_avatar, parent, false);
		// The listener is captured here, so setOnItemClickListener must be called before holders
		// are created or those holders never report clicks.
		MyViewHolder myViewHolder = new MyViewHolder(view, mItemClickListener);
		System.out.println("zlw=====position=====" + myViewHolder.getOldPosition());
		return myViewHolder;
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		PicassoUtil.displayImage(mContext, mUserAvatarList.get(position).faceUrl, R.drawable.gaoceng, ((MyViewHolder) holder).ivAvatar);

	}


	@Override
	public int getItemCount() {
		return mUserAvatarList != null ? mUserAvatarList.size() : 0;
	}

	/**
	 * Returns the live list itself, and changes made through it send no notifications.
	 */
	public LinkedList<TCSimpleUserInfo> getUserList() {
		return mUserAvatarList;
	}

	public interface MyItemClickListener {
		void onItemClick(View view, int postion);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private MyItemClickListener mListener;
		private ImageView ivAvatar;

		public MyViewHolder(View itemView, MyItemClickListener listener) {
			super(itemView);
			ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
			this.mListener = listener;
			// Clicks on both the row and the avatar reach onClick, which reports the holder's
			// position.
			itemView.setOnClickListener(this);
			ivAvatar.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			System.out.println("zlw=========" + mListener);
			if (mListener != null) {
				mListener.onItemClick(v, getPosition());
			}
		}
	}

}
