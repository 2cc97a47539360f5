/*
 * Binds each ConcernOrFans entry from the inherited list into a row with an avatar, nickname,
 * signature and a follow-state button, reusing inflated rows through a ViewHolder kept in the
 * row's tag. Tapping the button passes the row's status and userId to a ConcernListener that
 * callers install with setListener. Tapping the row or the avatar opens
 * OtherPersonalCenterActivity for that user.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.living.OtherPersonalCenterActivity;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.living.ConcernOrFans;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.List;

public class ConcernOrFansListAdapter  extends AbstractListViewAdapter<ConcernOrFans> {
	/**
	 * Stays null until setListener is called, and button taps do nothing while it is null.
	 */
	public ConcernListener listener;
	public ConcernOrFansListAdapter(Context context, List<ConcernOrFans> lists) {
		super(context, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// A new row is inflated and its child views are cached in a ViewHolder on the tag. A
		// recycled row reuses that holder, so every field below must be bound again for the
		// current position.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_concern_or_fans, parent,false);

			viewHolder.ivHeadPotrait = (ImageView) convertView.findViewById(R.id.iv_head_potrait);
			viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_introduction);
			viewHolder.tvConcernStatus = (TextView) convertView.findViewById(R.id.tv_concern_status);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ConcernOrFans concernOrFans =  lists.get(position);
		PicassoUtil.displayImage(context,concernOrFans.imageUrl,R.drawable.head_potrait_icon,viewHolder.ivHeadPotrait);
		viewHolder.tvNickName.setText(concernOrFans.nickName);
		viewHolder.tvIntroduction.setText(concernOrFans.signature);

		final int status  = concernOrFans.status;
		// The status picks the button state: 0 hides it, 1 shows it with the concern background,
		// and 2 shows it with the cancel-concern background.
		if(status == 0){
			viewHolder.tvConcernStatus.setVisibility(View.GONE);
		}else if(status == 1){
			viewHolder.tvConcernStatus.setVisibility(View.VISIBLE);
			viewHolder.tvConcernStatus.setBackgroundResource(R.drawable.concern_icon);
		}else if(status == 2){
			viewHolder.tvConcernStatus.setVisibility(View.VISIBLE);
			viewHolder.tvConcernStatus.setBackgroundResource(R.drawable.cancel_concern_icon);
		}

		// Listeners are set again on every bind so a recycled row reports its current item. The
		// status sent is the value captured at bind time and is not read again on click.
		viewHolder.tvConcernStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onConcernListener(status,concernOrFans.userId);
				}
			}
		});

		// The row and the avatar open the same profile screen, and both pass the user id as the
		// hostUid extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OtherPersonalCenterActivity.class);
				intent.putExtra("hostUid",concernOrFans.userId);
				context.startActivity(intent);
			}
		});

		viewHolder.ivHeadPotrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OtherPersonalCenterActivity.class);
				intent.putExtra("hostUid",concernOrFans.userId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder{
		ImageView ivHeadPotrait;
		TextView tvNickName;
		TextView tvIntroduction;
		TextView tvConcernStatus;
	}


	public void setListener(ConcernListener listener){
		this.listener = listener;
	}
	/**
	 * Called with the status the button was bound with and the row's user id. The status is 1 or 2
	 * here, because status 0 hides the button.
	 */
	public interface ConcernListener{
		void onConcernListener(int status, String userId);
	}
}
