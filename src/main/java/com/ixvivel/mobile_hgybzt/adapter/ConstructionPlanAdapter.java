/*
 * Lists construction plans by name for one inspection record. Tapping a row opens NewCheckActivity
 * with the record id and the plan's id, name and address, plus flag 3. Rows are drawn from this
 * class's own list field, which only the list constructor fills.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.NewCheckActivity;
import com.ixvivel.mobile_hgybzt.bean.ConstructionPlanNet;

import java.util.List;

/**
 * 施工方案列表Adapter
 */
public class ConstructionPlanAdapter extends AbstractListViewAdapter<ConstructionPlanNet.ConstructionPlan> {

	/**
	 * This hides the superclass lists field. getView reads this one, which only the list
	 * constructor sets, while resetList replaces only the superclass field.
	 */
	private List<ConstructionPlanNet.ConstructionPlan> lists;
	private String staRecordId;

	/**
	 * This constructor leaves both list fields and staRecordId null, so it only sets a row count.
	 */
	public ConstructionPlanAdapter(Context context, int count) {
		super(context, count);
	}

	public ConstructionPlanAdapter(Context context, List<ConstructionPlanNet.ConstructionPlan> list, String staRecordId) {
		super(context, list);
		// Both list fields point at the same list object after construction.
		lists = list;
		this.staRecordId = staRecordId;
	}

	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		if(v == null){
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.layout_construction_plan_item, parent, false);
			holder.conPlanName = (TextView) v.findViewById(R.id.tv_con_plan_name);
			
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		
		// Held final so the click listener below can still reach this row's plan after getView
		// returns.
		final ConstructionPlanNet.ConstructionPlan constructionPlan = lists.get(position);
		holder.conPlanName.setText(constructionPlan.name);
		
		// A new listener is set on each bind, so a recycled row opens the plan it now shows.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewCheckActivity.class);
				intent.putExtra("staRecordId", staRecordId);
				intent.putExtra("conPlanId", constructionPlan.id);
				intent.putExtra("conPlanName", constructionPlan.name);
				intent.putExtra("conPlanUrl", constructionPlan.url);
				// flag 3 tells NewCheckActivity which entry path was used; its meaning depends on
				// NewCheckActivity.
				intent.putExtra("flag", 3);

				context.startActivity(intent);
				
			}
		});

		return v;
	}

	class ViewHolder{
		TextView conPlanName;
	}
}
