/*
 * Lists standards that can still be added to one inspection record and handles their add button. A
 * tap removes the standard from the shown list and redraws it at once. A background task then
 * stores a new standard-equipment row for projectId and links it to staRecordId. It recounts that
 * record's equipment, writes both totals back, and tells observers on the main thread once the
 * writes are done.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 进场复验-添加新标准Adapter
 * 
 */
public class AddStandardListAdapter extends AbstractListViewAdapter<B_T_Standard> {

	private UserDBOperation udb;
	private String projectId;//工程ID
	private String staRecordId;//记录ID

	public AddStandardListAdapter(Context context, List<B_T_Standard> list, String projectId, String staRecordId) {
		super(context, list);
		this.projectId = projectId;
		this.staRecordId = staRecordId;
		// A single database helper serves every row's background task.
		udb = UserDBOperation.getInstance(context);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if(v==null){
			holder=new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.add_standard_list_item, null);
			holder.tv_standard_serialnumber = (TextView) v.findViewById(R.id.tv_standard_serialnumber);
			holder.tv_standard_name = (TextView) v.findViewById(R.id.tv_standard_name);
			holder.iv_add_standard = (ImageView) v.findViewById(R.id.iv_add_standard);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}
		
		// Held final so the click listener below can still read this row's standard after getView
		// returns.
		final B_T_Standard standard = lists.get(position);
		final String id = standard.getId();
		String serialnumber = standard.getSerialnumber();
		String name = standard.getName();
		
		holder.tv_standard_serialnumber.setText(serialnumber);
		holder.tv_standard_name.setText(name);

		// A new listener is set on every bind, so a recycled row never adds the standard it showed
		// before.
		holder.iv_add_standard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An explicit iterator lets the match be removed while the loop runs. resetList
				// then recomputes counts from the shorter list and redraws it.
				for (Iterator<B_T_Standard> it = lists.iterator(); it.hasNext();) {
					if (it.next().getId().equals(id)) {
						it.remove();
						resetList(lists);
						
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								
								// 标准规范表
								ContentValues values = new ContentValues();
								// This random UUID becomes the new row's _id and is reused below
								// as standard_equip_id, which ties the record link to this row.
								String equipId = UUID.randomUUID().toString();
								values.put("_id", equipId);
								values.put("project_id", projectId);
								values.put("equip_state", 1);
								values.put("t_standard_id", id);
								values.put("serialnumber", standard.getSerialnumber());
								values.put("standard_name", standard.getName());
								values.put("standard_type", standard.getCategory());
								values.put("upload", 0);
								udb.insertStandardEquip(values);
								// 记录落地
								ContentValues values1 = new ContentValues();
								// The link row joins the inspection record to the new equipment
								// row, with an empty t_item_id.
								values1.put("standard_inspection_record_id", staRecordId);
								values1.put("standard_equip_id", equipId);
								values1.put("t_item_id", "");
								udb.insertRecordsEquip(values1);
								
								// 计算总标准数
								int checkTotal = udb.getStandardEquipCount(staRecordId, 1);
								int total = udb.getStandardEquipCount(staRecordId, 0) + checkTotal;
								udb.updateEquipCountSINR(checkTotal, total, projectId, staRecordId);

								return null;
							}
							
							@Override
							protected void onPostExecute(Void result) {
								// onPostExecute runs on the main thread after doInBackground
								// returns, so observers see the new rows and counts.
								MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
								MyApplication.getInstance().notifyObserver(MyApplication.ADDBZPB, null, null);
							}
						}.execute();
					}
				}
			}
		});

		return v;
	}
	
	class ViewHolder{
		TextView tv_standard_serialnumber, tv_standard_name;
		ImageView iv_add_standard;
	}
}
