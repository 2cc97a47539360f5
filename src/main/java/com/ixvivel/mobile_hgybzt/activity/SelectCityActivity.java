/*
 * Lists every area from local_area_data.json, flattened from its groups into one list. A tap
 * stores the area's numeric id in the shared preferences, notifies AREA_CHANGE observers with that
 * id and closes the screen. mAreas and the adapter's name list are filled in the same loop, so a
 * row's position indexes the matching AreaInfo. Leaving by the return icon saves and announces
 * nothing.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.AreaBean;
import com.ixvivel.mobile_hgybzt.bean.AreaInfo;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Manual choice of the user's area, opened by net.LocationService (as a new task, no extras) when
 * the area cannot be worked out from the location. The areas are the app's own (assets
 * local_area_data.json, as on the register and personal-data screens). The chosen area is saved
 * as LocationService saves a located one (Constants.KEY_USER_AREAID) and announced with
 * MyApplication.AREA_CHANGE and the extra "areaid".
 */
public class SelectCityActivity extends BaseActivity {

    /**
     * Kept parallel to the names shown: index i here is row i of the list.
     */
    private List<AreaInfo> mAreas = new ArrayList<AreaInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_select_city);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<String> names = new ArrayList<String>();
        // Groups are walked in file order, and the areas within each group in order, so the list
        // keeps the order of the file.
        for (AreaBean areaBean : JsonParser.getAreas("local_area_data.json", context)) {
            for (AreaInfo area : areaBean.area) {
                mAreas.add(area);
                names.add(area.getName());
            }
        }
        ListView lvArea = (ListView) findViewById(R.id.lv_area);
        lvArea.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored as text in AreaInfo and must parse as an int; an id that does
                // not parse throws NumberFormatException here.
                int areaId = Integer.parseInt(mAreas.get(position).get_id());
                SharedPreferences sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
                // commit() writes synchronously, so the value is already stored when observers
                // hear of the change.
                sp.edit().putInt(Constants.KEY_USER_AREAID, areaId).commit();
                Bundle flag = new Bundle();
                flag.putInt("areaid", areaId);
                MyApplication.getInstance().notifyObserver(MyApplication.AREA_CHANGE, flag, null);
                finish();
            }
        });
    }
}
