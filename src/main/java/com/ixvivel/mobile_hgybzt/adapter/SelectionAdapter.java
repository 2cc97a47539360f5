/*
 * Builds the group rows of an expandable day-selection list, with one SelectionInfo per group. A
 * group with no items works as a toggle: tapping it flips its isSelected flag and shows or clears
 * a check icon on the right. A group that has items is made non-clickable. The context and
 * groupCount fields come from AbstractExpandableListViewAdapter, and setData keeps groupCount
 * equal to the list size.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.SelectionInfoJson;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;

import java.util.List;

/**
 * 打卡状态页面，日选adapter
 */
public class SelectionAdapter extends AbstractExpandableListViewAdapter{
	private List<SelectionInfoJson.SelectionInfo> selectionInfos;
	public SelectionAdapter(Context context,int groupCount,List<SelectionInfoJson.SelectionInfo> selectionInfos){
		super(context,groupCount);
		this.selectionInfos=selectionInfos;
	}
	
	public int getChildrenCount(int arg0){
		// Indexes the list and its items directly, so both must be non-null for every group
		// position.
		return selectionInfos.get(arg0).items.size();
	}
	
	public void setData(List<SelectionInfoJson.SelectionInfo> selectionInfos){
		this.selectionInfos=selectionInfos;
		// groupCount lives in the base class, so it is updated along with the list before views
		// are refreshed.
		groupCount=selectionInfos.size();
		notifyDataSetChanged();
	}
	
	public View getGroupView(final int arg0, boolean arg1, View arg2, ViewGroup arg3){
		View view=null;
		ViewHolderGroup holder=null;
		// A recycled view without a holder tag is treated as unusable and replaced by a fresh
		// inflate.
		if(arg2==null||arg2.getTag()==null){
			view=LayoutInflater.from(context).inflate(R.layout.start_check_group_item, null);
			holder=new ViewHolderGroup();
			holder.text=(TextView)view.findViewById(R.id.text);
			view.setTag(holder);
		}else{
			holder=(ViewHolderGroup)arg2.getTag();
			view=arg2;
		}
		// Each group's text gets a height of 50dp converted to pixels and is centered vertically.
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CalcPixelValues.dip2px(context, 50));
		holder.text.setLayoutParams(params);
		holder.text.setGravity(Gravity.CENTER_VERTICAL);
		final SelectionInfoJson.SelectionInfo firstInfo=selectionInfos.get(arg0);
		final TextView text;
		if(firstInfo.items.size()==0){
			text=holder.text;
			// The icon is set from the current flag on each bind so a recycled row shows the right
			// state.
			if(firstInfo.isSelected){
				Drawable right=context.getResources().getDrawable(R.drawable.selected_icon);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
			}else{
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			view.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is written straight onto the shared SelectionInfo, so the choice
					// survives rebinding. The drawable is changed on the captured TextView without
					// notifying the adapter.
					Boolean isSelected=firstInfo.isSelected;
					Drawable right=context.getResources().getDrawable(R.drawable.selected_icon);
					if(isSelected){
						text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						firstInfo.isSelected=false;
					}else{
						text.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
						firstInfo.isSelected=true;
					}
				}
			});
		}else{
			view.setClickable(false);
		}
		return view;
	}
	
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent){
		return null;
	}
	
	class ViewHolderChild{
		TextView text;
	}
	
	class ViewHolderGroup{
		TextView text;
	}
	
}
