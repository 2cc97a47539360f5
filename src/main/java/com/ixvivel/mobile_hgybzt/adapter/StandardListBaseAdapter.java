/*
 * Lists standards with a checkbox each and records the selection in two maps supplied by the
 * caller. checkMaps holds the checked flag for each standard id, and standardMaps holds the
 * selected standards by id. getView binds the serial number and name, sets a missing flag to
 * false, and attaches two toggles, one on the checkbox and one on the whole row. Both toggles flip
 * the flag and add or remove the standard, so the caller reads the current selection straight from
 * standardMaps.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;

import java.util.List;
import java.util.Map;

public class StandardListBaseAdapter extends BaseAdapter {

    /**
     * Keyed by B_T_Standard id; entries are created as rows are bound, so ids never shown have no
     * entry.
     */
    private  Map<String, Boolean> checkMaps;
    private List<B_T_Standard> list;
    private Context context;
    /**
     * Kept in step with checkMaps by both click listeners: a flag turned true puts the standard
     * here, and a flag turned false removes it.
     */
    private Map<String, B_T_Standard> standardMaps;

    public StandardListBaseAdapter(List<B_T_Standard> list, Map<String, Boolean> checkMaps,
                                   Map<String, B_T_Standard> standardMaps, Context context) {
        this.list = list;
        this.context = context;
        this.checkMaps = checkMaps;
        this.standardMaps = standardMaps;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.standard_list_item, null);
            holder.tv_standard_serialnumber = (TextView) convertView
                    .findViewById(R.id.tv_standard_serialnumber);
            holder.tv_standard_name = (TextView) convertView
                    .findViewById(R.id.tv_standard_name);
            holder.ck_select = (CheckBox) convertView
                    .findViewById(R.id.ck_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final  B_T_Standard standard=list.get(position);
        final String  _id=list.get(position).getId();
        String  serialnumber=list.get(position).getSerialnumber();
        String name=list.get(position).getName();
        holder.tv_standard_serialnumber.setText(serialnumber);
        holder.tv_standard_name.setText(name);
        // Sets unseen ids to false, so the Boolean unboxing in setChecked and in both listeners
        // always gets a value.
        if(checkMaps.get(_id)==null){
            checkMaps.put(_id, false);
        }
        holder.ck_select.setChecked(checkMaps.get(_id));
        // The CheckBox already shows its new state when this runs, so only the maps change and no
        // redraw is needed.
        holder.ck_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMaps.put(_id, !checkMaps.get(_id));
                if(checkMaps.get(_id)){
                    standardMaps.put(_id, standard);
                }
                else{
                    standardMaps.remove(_id);
                }
            }
        });

        // A tap elsewhere on the row reads the old flag b, where true removes the standard and
        // false adds it; notifyDataSetChanged then redraws the checkbox from checkMaps. Example:
        // tapping an unchecked row gives b false, so the flag becomes true and the standard goes
        // into standardMaps.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean b= checkMaps.get(_id);
                checkMaps.put(_id,!b );
                if(b){
                    standardMaps.remove(_id);
                }
                else{
                    standardMaps.put(_id, standard);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_standard_serialnumber;
        TextView tv_standard_name;
        CheckBox ck_select;
    }
}
