/*
 * Shows each StandardEquip row with its standard name and serial number, plus a check box that
 * marks whether the item is involved, and flips that state when the row is tapped. A tap sets the
 * bean's equipState to "1" or "2" and writes it through the UserDBOperation. It then recounts the
 * equipment for staRecordId, stores the counts, redraws the list and notifies observers. Only the
 * four-argument constructor sets udb and staRecordId, and the click handler reads both.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;

import java.util.List;

/**
 * 标准中是否涉及的适配器
 */
public class InvolveStandardAdapter extends AbstractListViewAdapter<StandardEquip> {
	/**
	 * Database helper used only inside the row click handler, to save the new state and recount.
	 */
	private UserDBOperation udb;
	/**
	 * Record id whose equipment totals are recomputed and saved after each toggle.
	 */
	private String staRecordId;
	public InvolveStandardAdapter(Context context, List<StandardEquip> list) {
		super(context, list);
	}
	public InvolveStandardAdapter(Context context, int resources) {
		super(context, resources);
	}
	public InvolveStandardAdapter(Context context, List<StandardEquip> list,UserDBOperation udb,String staRecordId) {
		super(context,list);
		this.staRecordId = staRecordId;
		this.udb = udb;
	}
	
	/**
	 * Holds the row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder{
		TextView mTvName;
		CheckBox mCbInvolve;
		ToggleButton mTbEquipstate;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_involve_situation, parent,	false);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_standard_name);
			holder.mCbInvolve = (CheckBox)convertView.findViewById(R.id.cb_involve);
			holder.mTbEquipstate  =(ToggleButton)convertView.findViewById(R.id.tb_equip_state);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows are reset every time: the check box is shown and the toggle button is
		// hidden.
		holder.mCbInvolve.setVisibility(View.VISIBLE);
		holder.mTbEquipstate.setVisibility(View.GONE);
		final StandardEquip equip = lists.get(position);
		final String s_id = equip.getId(); 		// 检查表(非标准中)--标准关联设备主键id
		final String t_standard_id = equip.getStandardId();// 标准中所涉及的标准id
		String serialnumber = equip.getSerialnumber();
		String standardName = equip.getStandardName();
		String equipState = equip.getEquipState(); 
		holder.mTvName.setText(standardName+"\n"+serialnumber);
		// "2" means not involved; any other value is shown as involved. equals is called on the
		// value, so a null state would throw here.
		if(equipState.equals("2")){  	// 不涉及
			holder.mCbInvolve.setChecked(false);
			holder.mCbInvolve.setText("不涉及");
		}else{
			holder.mCbInvolve.setChecked(true);
			holder.mCbInvolve.setText("涉    及");
		}
		// Copied into a final local so the anonymous listener updates this row's box.
		final CheckBox checkBox = holder.mCbInvolve;
		// The whole row is the click target. The handler reads the state from the bean, not from
		// the captured string, so repeated taps keep alternating between "1" and "2".
		convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//是否涉及1为TRUE，2为FALSE
					if(equip.getEquipState().equals("2")){
						checkBox.setChecked(true);
						equip.setEquipState("1");
						// A null standard id selects the numeric update call and a present one
						// selects the string variant; both are keyed by s_id.
						if(t_standard_id==null){
							udb.updateaddEquipState(1,s_id );
						}else{
							udb.updateEquipState_("1", s_id);
						}
					}else{
						checkBox.setChecked(false);
						equip.setEquipState("2");
						if(t_standard_id==null){
							udb.updateaddEquipState(2,s_id );
						}else{
							udb.updateEquipState_("2",s_id);
						}
					}
					// 刷新该标准所关联总设备数量
					int equipcount = udb.getStandardEquipCount(staRecordId,0)+udb.getStandardEquipCount(staRecordId,1);
					// 刷新该标准关联的检查模板检查记录表中该标准的数据
					int activeEquipCount = udb.getActiveStandardEquipCount(staRecordId);
					// equipcount adds the counts for flag 0 and flag 1. It is saved together with
					// the active count for this record under the current project.
					udb.updateEquipCountSINR(activeEquipCount,equipcount,Constants.projectID,staRecordId);
					// Rebinds every row so the check box text matches the new state.
					notifyDataSetChanged();
					// Two events tell observing screens that the project and record data and the
					// counts have changed.
					MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
					MyApplication.getInstance().notifyObserver(MyApplication.COUNT_CHANGE,null,null);
				}
		});
		return convertView;
	}
}
