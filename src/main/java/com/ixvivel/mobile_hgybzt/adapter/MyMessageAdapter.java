/*
 * Backs an expandable list. Each group is a message category with an icon, name, description and
 * unread badge; each child is one message with a title, an optional description, a date and an
 * unread marker. Each child row's clickable area carries the tag "group=child", and taps on it go
 * to the MessageViewCallback given to the constructor, which can read that tag to find the
 * message. Group views are inflated fresh on every call, while child views are recycled through
 * ChildHolderOne.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.MyMessageInfo;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.ArrayList;

/**
 * 我的消息列表adapter
 */
public class MyMessageAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	/**
	 * The group list. Each bean's getMessageList holds that group's children. The constructor
	 * replaces this initial empty list with the one passed in.
	 */
	ArrayList<MyMessageInfo.MyMessageInfoBean> mMessageList=new ArrayList<>();
	/**
	 * Stored as a field and assigned each time a child row is inflated.
	 */
	LayoutInflater inflater;
	public interface MessageViewCallback {
		void click(View view);
	}

	private Context mContext;
	private MessageViewCallback mCallback;

	public MyMessageAdapter(Context context, ArrayList<MyMessageInfo.MyMessageInfoBean> messageList,MessageViewCallback callback) {
		this.mContext = context;
		this.mMessageList = messageList;
		this.mCallback = callback;
	}

	@Override
	public int getGroupCount() {
		// Unlike getChildrenCount, this has no null check on the list.
		return mMessageList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null or empty list, or a group whose message list is null or empty, gives 0 children.
		if (mMessageList == null || mMessageList.size() == 0) {
			return 0;
		}

		if (mMessageList.get(groupPosition).getMessageList() == null || mMessageList.get(groupPosition).getMessageList().size() == 0) {
			return 0;
		}else {
			return mMessageList.get(groupPosition).getMessageList().size();
		}

	}

	@Override
	public Object getGroup(int groupPosition) {
		return mMessageList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No bounds checks; the positions must come from the counts reported above.
		return mMessageList.get(groupPosition).getMessageList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only unique within their group, and hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflated with no parent and with convertView ignored, so every call builds a new row.
		View inflate = View.inflate(mContext, R.layout.item_my_message_group_view, null);
		GroupHolder holder = new GroupHolder(inflate);

		// An empty list or a null group returns the row blank.
		if (mMessageList == null || mMessageList.size() == 0) {
			return inflate;
		}

		if (mMessageList.get(groupPosition) == null) {
			return inflate;
		}

		MyMessageInfo.MyMessageInfoBean message = mMessageList.get(groupPosition);
		holder.title_tv.setText(message.getName());
		holder.desc_tv.setText(message.getDesc());
		// An empty icon URL shows the launcher icon directly; otherwise PicassoUtil loads the URL
		// with the launcher icon as its placeholder.
		if (!TextUtils.isEmpty(message.getIconUrl())) {
			PicassoUtil.displayImage(mContext, message.getIconUrl(), R.drawable.ic_launcher, holder.icon_iv);
		} else {
			holder.icon_iv.setImageResource(R.drawable.ic_launcher);
		}

		// The count string is parsed as an int, and a non-numeric value throws
		// NumberFormatException. A badge is attached only for a positive count, so 0 leaves the
		// icon plain.
		int i = Integer.parseInt(message.getCount());
		if (i>0) {
			BadgeView bv = new BadgeView(mContext);
			bv.setTargetView(holder.icon_iv);
			bv.setBadgeCount(i);
		}

		return inflate;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		int childType= getChildType(groupPosition, childPosition);
		ChildHolderOne holderOne;
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.item_my_message_child_view, parent, false);
			holderOne = new ChildHolderOne(convertView);
			convertView.setTag(holderOne);
		} else {
			holderOne = (ChildHolderOne) convertView.getTag();
		}

		MyMessageInfo.MyMessageInfoBean.MessageInfoJson messageInfo = mMessageList.get(groupPosition).getMessageList().get(childPosition);
		holderOne.title_tv.setText(messageInfo.getTitle());
		// An empty description hides the view, but its text is still set below.
		if (TextUtils.isEmpty(messageInfo.getTitleDesc())){
			holderOne.desc_tv.setVisibility(View.GONE);
		}else {
			holderOne.desc_tv.setVisibility(View.VISIBLE);
		}
		holderOne.desc_tv.setText(messageInfo.getTitleDesc());
		holderOne.date_tv.setText(messageInfo.getDate());
		// The adapter itself handles the click. The tag records both positions, so group 2, child
		// 5 gives "2=5".
		holderOne.view_ll.setOnClickListener(this);
		holderOne.view_ll.setTag(groupPosition + "=" + childPosition);

		// State 0 marks the message unread and shows the marker; any other value hides it.
		if (messageInfo.getState() == 0){
			holderOne.unread_message_tv.setVisibility(View.VISIBLE);
		} else {
			holderOne.unread_message_tv.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable so the list reports child clicks.
		return true;
	}

	class ChildHolderOne {

		ImageView unread_message_tv;
		TextView title_tv;
		TextView desc_tv;
		TextView date_tv;
		View view_ll;

		public ChildHolderOne(View itemView) {
			title_tv = (TextView) itemView.findViewById(R.id.title_tv);
			desc_tv = (TextView) itemView.findViewById(R.id.desc_tv);
			date_tv = (TextView) itemView.findViewById(R.id.date_tv);
			view_ll = itemView.findViewById(R.id.view_ll);
			unread_message_tv = (ImageView) itemView.findViewById(R.id.unread_message_tv);
		}
	}


	class GroupHolder {
		ImageView icon_iv;
		TextView title_tv;
		TextView desc_tv;

		public GroupHolder(View itemView) {
			icon_iv = (ImageView) itemView.findViewById(R.id.icon_iv);
			title_tv = (TextView) itemView.findViewById(R.id.title_tv);
			desc_tv = (TextView) itemView.findViewById(R.id.desc_tv);
		}
	}

	@Override
	public void onClick(View view) {
		// Passes the tapped view, carrying its position tag, to the callback.
		mCallback.click(view);
	}
}
