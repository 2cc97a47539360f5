/*
 * Shows a fixed list of area names and, on a tap, finishes with that area's number under the extra
 * "areaId" and result code 200. The return icon finishes without a result, which the caller sees
 * as RESULT_CANCELED.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvivel.mobile_hgybzt.R;

/**
 * 选择地区 for SearchCompanyActivity, which starts it with request code 100. Choosing an area
 * returns result code 200 with the extra "areaId": the area's 1-based position (as a String) in
 * the list below, which is SearchCompanyActivity's cities in the same order without its last,
 * "全国": that one is the search's starting state (sent as no area), not an area of its own.
 */
public class SelectAreaActivity extends BaseActivity {

    /**
     * The order here is the contract. The returned id is the position plus one, so inserting or
     * moving a name changes the id that every later entry sends back.
     */
    private String[] cities = new String[]{"北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽",
            "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "甘肃", "四川", "贵州", "海南", "云南", "青海", "陕西", "广西", "西藏", "宁夏", "新疆", "内蒙古"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_select_area);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lvArea = (ListView) findViewById(R.id.lv_area);
        lvArea.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cities));
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // For example, the first row returns "1" and the last of the 31 rows returns "31";
                // the id always travels as a String, not an int.
                data.putExtra("areaId", String.valueOf(position + 1));
                setResult(200, data);
                finish();
            }
        });
    }
}
