/*
 * Each bind shows one standard either with a state toggle or with a delete icon, depending on its
 * show-delete flag. A row tap changes the state in memory and in the database, recomputes the
 * record's active and total counts, stores them with the record and notifies observers. Deleting
 * runs in an AsyncTask: a modal progress dialog first, then the database delete and count update
 * on a background thread, then list removal and further notices on the UI thread. Both paths use
 * the database helper and record id given at construction.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;

import java.util.Iterator;
import java.util.List;

/**
 * 标准设备列表: the standards of one inspection record with their equipment state. Tapping a row
 * flips the state ("0" checked, "1" unchecked) and updates the record's counts; rows marked for
 * deletion show a delete icon instead, which removes the standard from the record.
 */
public class EquipStandardAdapter extends AbstractListViewAdapter<StandardEquip> {

    /**
     * Database helper from the caller; every state, count and delete operation in this adapter
     * goes through it.
     */
    private UserDBOperation udb;
    /**
     * Record whose counts are recomputed after each change; the delete itself uses the record id
     * stored in the item.
     */
    private String staRecordId;
    /**
     * Held in a field so onPostExecute can dismiss the dialog that onPreExecute showed.
     */
    private ProgressDialog proDialog;

    public EquipStandardAdapter(Context context, List<StandardEquip> lists, UserDBOperation udb, String staRecordId) {
        super(context, lists);
        this.udb = udb;
        this.staRecordId = staRecordId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_involve_situation, parent, false);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_standard_name);
            holder.mCbInvolve = (CheckBox) convertView.findViewById(R.id.cb_involve);
            holder.mTbEquipstate = (ToggleButton) convertView.findViewById(R.id.tb_equip_state);
            holder.mIvDeleteStandard = (ImageView) convertView.findViewById(R.id.iv_delete_standard);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shared row layout has an involvement checkbox that this list never shows.
        holder.mCbInvolve.setVisibility(View.GONE);
        final StandardEquip equip = lists.get(position);
        final String id = equip.getId();
        final String standardId = equip.getStandardId();
        holder.mTvName.setText(equip.getStandardName() + "\n" + equip.getSerialnumber());
        if (equip.isShowDelete()) {
            holder.mTbEquipstate.setVisibility(View.GONE);
            holder.mIvDeleteStandard.setVisibility(View.VISIBLE);
            // Clears a row-tap listener left on a recycled row, so a delete row reacts only
            // through its icon.
            convertView.setOnClickListener(null);
            holder.mIvDeleteStandard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteStandard(equip.getStandardInspectionRecordId(), id, standardId);
                }
            });
        } else {
            holder.mTbEquipstate.setVisibility(View.VISIBLE);
            holder.mIvDeleteStandard.setVisibility(View.GONE);
            // Checked means state "0"; any other value, null included, shows unchecked.
            holder.mTbEquipstate.setChecked("0".equals(equip.getEquipState()));
            // Captured so the row listener flips the toggle of the row bound here.
            final ToggleButton toggleButton = holder.mTbEquipstate;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: state "0" becomes "1" and the toggle unchecks; any other state,
                    // null included, becomes "0" and the toggle checks.
                    String newState = "0".equals(equip.getEquipState()) ? "1" : "0";
                    toggleButton.setChecked("0".equals(newState));
                    equip.setEquipState(newState);
                    // Standards added by hand have no standard id and are kept in the int-state
                    // table.
                    if (standardId == null) {
                        // parseInt always succeeds here, since newState is only ever "0" or "1".
                        udb.updateaddEquipState(Integer.parseInt(newState), id);
                    } else {
                        udb.updateEquipState_(newState, id);
                    }
                    // The total counts rows in state 0 plus state 1, while the active count comes
                    // from its own query. Both are written to the record before any observer hears
                    // of the change.
                    int countZong = udb.getStandardEquipCount(staRecordId, 0) + udb.getStandardEquipCount(staRecordId, 1);
                    int countYT = udb.getActiveStandardEquipCount(staRecordId);
                    udb.updateEquipCountSINR(countYT, countZong, Constants.projectID, staRecordId);
                    // Redraws the rows first, then tells other screens showing the record that it
                    // changed.
                    notifyDataSetChanged();
                    MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                }
            });
        }
        return convertView;
    }

    private void deleteStandard(final String staInRecordId, final String id, final String standardId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                proDialog = new ProgressDialog(context);
                proDialog.setCancelable(false);
                proDialog.setCanceledOnTouchOutside(false);
                proDialog.setMessage("正在删除,请稍后....");
                proDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Counts are recomputed only after a successful delete; a record left without
                // standards is removed as well.
                if (udb.deleteRecordEquipNew(staInRecordId, id)) {
                    // Example: three rows in state 1 and two in state 0 give countY 3 and
                    // countZong 5.
                    int countY = udb.getStandardEquipCount(staRecordId, 1);
                    int countZong = countY + udb.getStandardEquipCount(staRecordId, 0);
                    udb.updateEquipCountSINR(countY, countZong, Constants.projectID, staRecordId);
                    if (countZong == 0) {
                        udb.deleteStaRecordById(staInRecordId);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread after the background work, whatever the delete returned.
                proDialog.dismiss();
                // The iterator allows removal while traversing. Every entry with this standard id
                // is removed, so a null standard id removes nothing from the list.
                Iterator<StandardEquip> iterator = lists.iterator();
                while (iterator.hasNext()) {
                    StandardEquip item = iterator.next();
                    if (standardId != null && standardId.equals(item.getStandardId())) {
                        iterator.remove();
                        // Called once for each matching entry, always with the same id and
                        // standard id.
                        udb.deleteStandardEquip(id, standardId);
                    }
                }
                // Hands the trimmed list back to the parent adapter.
                resetList(lists);
                // 8000: equipment changed; 8038 with tag 2: the add-standard list reloads.
                MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 2);
                MyApplication.getInstance().notifyObserver(MyApplication.DELETEBZPB, bundle, null);
            }
        }.execute();
    }

    class ViewHolder {
        TextView mTvName;
        CheckBox mCbInvolve;
        ToggleButton mTbEquipstate;
        ImageView mIvDeleteStandard;
    }
}
