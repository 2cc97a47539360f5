/*
 * Shows each StandardEquip as a row with its name and serial number, and each item's isShowDelete
 * flag picks one of two behaviours. In delete mode, the row's icon deletes the equipment record on
 * a background thread, recounts the equipment stored for staRecordId, saves the new counts, and
 * removes the inspection record once the count reaches zero. The UI thread then removes every list
 * entry with the same standard id and notifies observers. Otherwise, tapping the row saves a
 * history entry and opens the detail screen. Every row shares the project, record and item ids
 * given at construction.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailListForNetActivity;
import com.ixvivel.mobile_hgybzt.bean.HistoryRecordEntity;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StandardAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * The constructor replaces this list with the caller's own list, so removals made by the
	 * delete flow also change the caller's list.
	 */
	private List<StandardEquip> mList=new ArrayList<StandardEquip>();
	/**
	 * Only forwarded to the detail activity as an intent extra.
	 */
	private String itemIds;
	private String projectId;//查询数据库用
	private String staRecordId;//查询数据库用
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	public StandardAdapter(Context context,List<StandardEquip> list,String projectId,String itemIds,String staRecordId) {
		this.mContext=context;
		this.mList=list;
		this.projectId=projectId;
		this.itemIds=itemIds;
		this.staRecordId=staRecordId;
		// Both database helpers are fetched once here and shared by all row listeners.
		this.udb=UserDBOperation.getInstance(mContext);
		this.bztdb=BZTSystenDBOperation.getInstance(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a deletion removes entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_involve_situation, parent, false);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_standard_name);
			holder.mCbInvolve = (CheckBox) convertView.findViewById(R.id.cb_involve);
			holder.mTbEquipstate=(ToggleButton)convertView.findViewById(R.id.tb_equip_state);
			holder.mIvDeleteStandard=(ImageView)convertView.findViewById(R.id.iv_delete_standard);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The checkbox and toggle in the shared row layout are hidden on every bind, because this
		// adapter uses neither.
		holder.mCbInvolve.setVisibility(View.GONE);
		holder.mTbEquipstate.setVisibility(View.GONE);
		// These final copies are captured by the listeners below, which are reattached on each
		// bind, so a recycled row acts on the item bound now.
		final View view=convertView;
		final StandardEquip equip=mList.get(position);
		final String s_id=equip.getId();
		final String t_standard_id=equip.getStandardId();
		final String serialnumber=equip.getSerialnumber();
		final String name=equip.getStandardName();
		final String standardLevel=equip.getStandardLevel();
		if(equip.isShowDelete()){
			holder.mIvDeleteStandard.setVisibility(View.VISIBLE);
			// Only the delete icon reacts in this mode; tapping the row itself does nothing.
			view.setOnClickListener(null);
			view.setClickable(false);
			holder.mIvDeleteStandard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					///删除设备操作
					final String staInRecordId=equip.getStandardInspectionRecordId();
					new AsyncTask<Void, Void, Void>() {
						protected Void doInBackground(Void... params) {
							// Counts are recomputed only after a successful delete. Example: if
							// there are 2 rows of type 1 and 3 of type 0, expense is 2 and total
							// is 5. If both are zero, the total is 0 and the record identified by
							// staInRecordId is deleted.
							if(udb.deleteRecordEquipNew(staInRecordId, s_id)){
								int expense_number=udb.getStandardEquipCount(staRecordId, 1);
								int count_number=expense_number+udb.getStandardEquipCount(staRecordId, 0);
								udb.updateEquipCountSINR(expense_number, count_number, projectId, staRecordId);
								if(count_number==0){
									udb.deleteStaRecordById(staInRecordId);
								}
							}
							return null;
						}
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							//刷新集合与界面
							for (Iterator iterator = mList.iterator(); iterator.hasNext();) {
								StandardEquip equip_a = (StandardEquip) iterator.next();
								if(t_standard_id!=null&&t_standard_id.equals(equip_a.getStandardId())){//移除
									iterator.remove();
									// Runs on the UI thread, once for each matching entry.
									udb.deleteStandardEquip(s_id, t_standard_id);
								}
							}
							// The list is refreshed first. Then the project/record observers are
							// notified, and DELETEBZPB is sent with tag 2.
							notifyDataSetChanged();
							MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
						    Bundle bundle = new Bundle();
					        bundle.putInt("tag", 2);
							MyApplication.getInstance().notifyObserver(MyApplication.DELETEBZPB, bundle, null);
						}
					}.execute();
				}
			});
		}else{
			// Rows without a delete icon open the standard's detail instead; the row listener is
			// cleared on the delete branch, so a recycled view does not keep a listener from an
			// earlier bind.
			holder.mIvDeleteStandard.setVisibility(View.GONE);
			///标准详情list
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//保存到历史记录
					if(!"".equals(t_standard_id)&&t_standard_id!=null){///系统库中存在的
						// An existing history entry for this user and standard is reused when
						// found, otherwise a new one is filled in.
						HistoryRecordEntity historyEntity=udb.getHistoryRecordEntity(Constants.U_PHONE_NUMBER, t_standard_id);
						if(historyEntity==null){
							historyEntity=new HistoryRecordEntity();
						}
						historyEntity.user_name=Constants.U_PHONE_NUMBER;
						historyEntity.standard_id=t_standard_id;
						historyEntity.name=name;
						historyEntity.type=bztdb.getProTypeByStandardId(t_standard_id);
						historyEntity.serialnumber = serialnumber;
	   					// The area is looked up again for the intent extra below, and there it is
	   					// passed as its raw type.
	   					historyEntity.area_id = String.valueOf(bztdb.getAreaByStandardId(t_standard_id));
						historyEntity.standard_level=standardLevel;
						historyEntity.date=TimeUtil.getStringDate();
						udb.insertOrUpdateHistoryRecord(historyEntity);
						MyApplication.getInstance().notifyObserver(MyApplication.HISTORY_RECORD_CHANGE, null, null);
						
						// The dialog is dismissed in this same handler right after startActivity,
						// which returns without waiting for the activity.
						final ProgressDialog dialog=new ProgressDialog(mContext);
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("正在加载,请稍后....");
						dialog.show();
						
						boolean isCustomizeGroup = udb.getIsCustomizeGroup(projectId, t_standard_id, staRecordId);
						
						Intent intent = new Intent(mContext, StandardDetailListForNetActivity.class);
						intent.putExtra("projectId", projectId);
						intent.putExtra("standardId", t_standard_id);
						intent.putExtra("serialnumber", serialnumber);
						intent.putExtra("standardName", name);
						intent.putExtra("staRecordId", staRecordId);
						intent.putExtra("itemIds", itemIds);
						intent.putExtra("area_id", bztdb.getAreaByStandardId(t_standard_id));
						intent.putExtra("isCustomizeGroup", isCustomizeGroup);
						mContext.startActivity(intent);
						dialog.dismiss();
					}else{
						Toast.makeText(mContext, "此标准为手动添加，系统库中还未录入.", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		// The name and serial number go on separate lines. A null value is printed as "null" by
		// string concatenation.
		holder.mTvName.setText(name+"\n"+serialnumber);
		return convertView;
	}
	
	/**
	 * Stored in the row's tag so recycled rows skip the findViewById calls.
	 */
	class ViewHolder{
		TextView mTvName;//标准名称
		ImageView mIvDeleteStandard;
		CheckBox mCbInvolve;//是否收录
		ToggleButton mTbEquipstate;//采集设备状态
	}
	
}
