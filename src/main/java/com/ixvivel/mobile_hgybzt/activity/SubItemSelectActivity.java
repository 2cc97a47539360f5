/*
 * Lets the user pick check items from a tree of up to three levels, split across two tabs by
 * category, and then writes the picks to the user database before opening a summary or a
 * fulfilment screen. GetDbDataTask loads the group rows for the current category from bztdb and
 * rebuilds mSelectItemMaps, mItemMaps and countMaps from what is stored for staRecordId. The list
 * and dialog adapters read and change those same maps on each tap. The two action buttons run a
 * chain: addOrDeleteCheckItem, then SMentAsyncTask, then EnterStandrdMentAsyncTask, which rebuilds
 * the record's equipment rows and starts the next activity. pDialog is shared along the chain:
 * tasks create it only when it is null, and later tasks dismiss it and set it back to null.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.MyPagerAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_CheckItem;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.ItemEntity;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubItemSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Chooses the GetDbDataTask mode: 2 while true, 0 or 1 while false.
     * GetDbDataTask.onPostExecute resets it to false, so only the first load after it is set
     * clears the in-memory selection.
     */
    private boolean isEdit;
    private String projectId;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private View mReturn;
    private View mItemSummary;
    private View mStartCheck;
    /**
     * Set by onClick before the save chain starts: 0 for the new-check button, 1 for the summary
     * button. EnterStandrdMentAsyncTask.onPostExecute reads it to choose the next activity.
     */
    private int mType;
    /**
     * Third-level rows for the dialog. A worker thread in getChildView replaces this list with the
     * result of getThirdCheckItems.
     */
    private List<B_T_CheckItem> items;
    /**
     * Group rows for the tab being loaded. GetDbDataTask replaces the whole list on each run, and
     * each new FxListAdapter is built over it.
     */
    private List<B_T_CheckItem> mItems;
    /**
     * Tab category, 0 or 1, set by rgCheckChangeListener before a load starts. GetDbDataTask
     * queries with it and then picks which ExpandableListView gets the new adapter. It starts at
     * 0, so the first load fills the first tab.
     */
    private int category;
    private UserDBOperation udb;
    private ProgressDialog pDialog;
    private BZTSystenDBOperation bztdb;
    /**
     * The adapters look entries up in this map by a group's own id, by a first-level id and by a
     * second-level id. An unselected entry stays in its list with isSelected false, which lets
     * addOrDeleteCheckItem find and delete its stored row.
     */
    private Map<String, List<CheckItem>> mSelectItemMaps;// 保存的是被选中了的寄存器（父分项为key，子分项即为value的list集合）
    private Map<String, List<CheckItem>> mItemMaps;// 保存的是被选中了的寄存器（只保存父分项项为key,value为其下属的二级分项或者被选中的0级分项）
    private HashSet<CheckItem> tempList;//保存选中项的变化，用于最后点击确定后保存到数据库，点击取消将不会存储到数据库
    private String areaId;
    private FxListAdapter mAdapter;
    private ExpandableListView zlfxElv;
    private ExpandableListView aqfxElv;
    /**
     * Indexed by pager page: page 0 pairs with rdb_zhiliang and page 1 with rdb_anquan.
     * onPageSelected uses this table to keep the radio group in step with swipes.
     */
    private int[] checkIds = {R.id.rdb_zhiliang, R.id.rdb_anquan};
    private String staRecordId;
    /**
     * Created on the main thread. Worker threads post third-level results through it, and
     * thirdDialog uses it to clear isShowThirdItem after a delay.
     */
    private Handler handler = new Handler();
    private String project_type;
    /**
     * The second-level row whose third-level dialog is open. The dialog's cancel and confirm
     * handlers read and update it.
     */
    private B_T_CheckItem mSecondItem;
    private static final int REQUEST_CODE_SUB_SUMMARY = 300;
    /**
     * Comma-separated item ids of every check item in the record. EnterStandrdMentAsyncTask builds
     * it and passes it to both next activities.
     */
    private String ids = "";
    /**
     * Maps a group id to the number shown in brackets after the group's name. A missing entry or 0
     * shows no number.
     */
    private Map<String, Integer> countMaps = new HashMap<>();
    /**
     * Tree built by initFxhzData just before the summary screen opens. It is passed to that screen
     * as a Serializable extra.
     */
    private List<ItemEntity> fxhzEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_sub_item_select);
        init();
    }

    private void init() {
        items = new ArrayList<>();
        mItems = new ArrayList<>();
        tempList = new HashSet<>();
        mSelectItemMaps = new HashMap<>();
        mItemMaps = new HashMap<>();
        udb = UserDBOperation.getInstance(SubItemSelectActivity.this);
        bztdb = BZTSystenDBOperation.getInstance(SubItemSelectActivity.this);
        // staRecordId may be missing. In that case GetDbDataTask mode 0 creates a new record and
        // fills this field.
        projectId = getIntent().getStringExtra("projectId");
        staRecordId = getIntent().getStringExtra("staRecordId");
        Log.w("wbing", "staRecordId =  " + staRecordId);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        areaId = getIntent().getStringExtra("areaId");
        project_type = getIntent().getStringExtra("project_type");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // Must run after the extras are read, because initPagerView starts the first GetDbDataTask
        // using isEdit.
        findView();
    }

    private void findView() {
        mReturn = findViewById(R.id.left);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_container);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mItemSummary = findViewById(R.id.next_btn);
        mStartCheck = findViewById(R.id.new_check_tv);
        mReturn.setOnClickListener(this);
        mItemSummary.setOnClickListener(this);
        mStartCheck.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(rgCheckChangeListener);
        mViewPager.setOnPageChangeListener(pageListener);
        // initPagerView also starts the first data load, so the view fields the task fills must
        // exist before its onPostExecute runs.
        List<View> viewList = initPagerView();
        MyPagerAdapter adapter = new MyPagerAdapter(viewList);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                isExit();
                break;
            case R.id.new_check_tv:
                // mType must be set before the chain starts, since its last task reads it to
                // decide where to go.
                mType = 0;
                addOrDeleteCheckItem();
                break;
            case R.id.next_btn:
                mType = 1;
                addOrDeleteCheckItem();
                break;
        }
    }

    private List<View> initPagerView() {
        List<View> lists = new ArrayList<>();
        View zlfxView = getLayoutInflater().inflate(R.layout.start_check_expandlistview_layout, null);
        zlfxElv = (ExpandableListView) zlfxView.findViewById(R.id.expandableListView1);
        // Mode 0 may create a record and then merges the stored selection into memory. Mode 2
        // clears the in-memory selection before reloading it. category is still 0 here, so the
        // first tab's rows are loaded.
        if (!isEdit) {
            new GetDbDataTask().execute(0);
        } else {
            new GetDbDataTask().execute(2);
        }
        // Keeps at most one group expanded on the first tab, tracked in expandFlag. Returning true
        // stops the default toggle. Example: expandFlag -1, tap 3 expands 3 and sets 3; tapping 3
        // again collapses it and sets -1; then tap 5 with 3 open collapses 3, expands 5 and sets
        // 5.
        zlfxElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long groupId) {
                if (expandFlag == -1) {
                    expandableListView.expandGroup(groupPosition);
                    expandableListView.setSelectedGroup(groupPosition);
                    expandFlag = groupPosition;
                } else if (expandFlag == groupPosition) {
                    expandableListView.collapseGroup(expandFlag);
                    expandFlag = -1;
                } else {
                    expandableListView.collapseGroup(expandFlag);
                    expandableListView.expandGroup(groupPosition);
                    expandableListView.setSelectedGroup(groupPosition);
                    expandFlag = groupPosition;
                }
                return true;
            }
        });
        zlfxElv.setGroupIndicator(null);
        lists.add(zlfxView);
        View aqZyView = getLayoutInflater().inflate(R.layout.start_check_expandlistview_layout, null);
        aqfxElv = (ExpandableListView) aqZyView.findViewById(R.id.expandableListView1);
        // The second tab uses an expand listener instead. Each time a group opens, every other
        // group is collapsed, while the default tap handling still toggles the tapped group.
        aqfxElv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < aqfxElv.getExpandableListAdapter().getGroupCount(); i++) {
                    if (i != groupPosition) {
                        aqfxElv.collapseGroup(i);
                    }
                }
            }
        });
        aqfxElv.setGroupIndicator(null);
        lists.add(aqZyView);
        return lists;
    }

    private void addOrDeleteCheckItem() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Creates the progress dialog only when none is showing from a load still running.
                // SMentAsyncTask dismisses it later in the chain.
                if (pDialog == null) {
                    pDialog = new ProgressDialog(context);
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setMessage("正在加载...");
                    pDialog.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Walks every stored list and acts only on leaf items, those without sub-items.
                // Container rows built in memory are skipped. A selected leaf with an empty id,
                // not yet stored, is inserted. An unselected leaf that has an id gets its row and
                // its equipment for that item deleted. Selected stored items and unselected
                // unstored items are left as they are.
                Collection<List<CheckItem>> values = mSelectItemMaps.values();
                for (List<CheckItem> list : values) {
                    for (CheckItem item : list) {
                        if (item.getSubItems() == null || item.getSubItems().size() == 0) {
                            String id = item.getId();
                            if (TextUtils.isEmpty(id) && item.isSelected) {
                                udb.addCheckItem(staRecordId, item.getItemId(), item.getItemName(), item.getSubDepId(), item.getSubDepName(), item.getDepId(), item.getDepName(), item.getCategory());
                            } else if (!item.isSelected && !TextUtils.isEmpty(id)) {
                                udb.deleteCheckItem(id);
                                udb.deleteEquip(item.getItemId(), staRecordId);
                            }
                        }
                    }
                }
                Log.e("wbing", "addOrDeleteCheckItem mItemMaps.size = " + mItemMaps.size());
                return null;
            }

            // Runs on the main thread after the writes finish. It tells observers the stored items
            // changed, then moves to the next step of the chain.
            protected void onPostExecute(Void result) {
                MyApplication.getInstance().notifyObserver(MyApplication.ITEM_ADD_DB_CHANGE, null, null);
                new SMentAsyncTask().execute();
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Turns mItemMaps into the summary tree, with one top entity per key. A group with no children
     * that is selected becomes a top entry without children. A leaf stored under a parent becomes
     * a child of a top entry named by its depName. An item with sub-items becomes a middle entry
     * holding its selected sub-items. A top entry is added only if something under it is selected.
     */
    private List<ItemEntity> initFxhzData() {
        List<ItemEntity> datas = new ArrayList<>();
        Set<String> keys = mItemMaps.keySet();
        for (String key : keys) {
            List<CheckItem> list = mItemMaps.get(key);
            ItemEntity item = new ItemEntity();
            item.entityId = key;
            if (list.size() == 1) {
                CheckItem checkItem = list.get(0);
                List<ItemEntity> entities = new ArrayList<>();
                item.category = checkItem.getCategory();
                // A single item whose id equals its key is a group without children, which
                // FxListAdapter stores under the group's own id.
                if (checkItem.getItemId().equals(key)) {
                    if (checkItem.isSelected) {
                        item.name = checkItem.getItemName();
                        item._id = checkItem.getId();
                        item.entities = null;
                        datas.add(item);
                    }

                } else {
                    List<CheckItem> subItems = checkItem.getSubItems();
                    if (subItems == null || subItems.size() == 0) {
                        item.name = checkItem.getDepName();
                        if (checkItem.isSelected) {
                            ItemEntity fxhzEntity = new ItemEntity();
                            fxhzEntity.entityId = checkItem.getItemId();
                            fxhzEntity.name = checkItem.getItemName();
                            fxhzEntity._id = checkItem.getId();
                            fxhzEntity.category = checkItem.getCategory();
                            entities.add(fxhzEntity);
                        }
                    } else {
                        // Example: key "A", one item "B" with sub-items x (selected) and y (not)
                        // gives A, then B, then [x]. If neither were selected, B and A would both
                        // be left out.
                        item.name = checkItem.getDepName();
                        ItemEntity fxhzEntity1 = new ItemEntity();
                        fxhzEntity1.entityId = checkItem.getItemId();
                        fxhzEntity1.name = checkItem.getItemName();
                        fxhzEntity1.category = checkItem.getCategory();
                        List<ItemEntity> entities2 = new ArrayList<>();
                        for (CheckItem subItem : subItems) {
                            if (subItem.isSelected) {
                                ItemEntity fxhzEntity = new ItemEntity();
                                fxhzEntity.entityId = subItem.getItemId();
                                fxhzEntity.name = subItem.getItemName();
                                fxhzEntity._id = subItem.getId();
                                fxhzEntity.category = subItem.getCategory();
                                entities2.add(fxhzEntity);
                            }
                        }
                        if (entities2.size() > 0) {
                            fxhzEntity1.entities = entities2;
                            entities.add(fxhzEntity1);
                        }
                    }
                }
                if (entities.size() > 0) {
                    item.entities = entities;
                    datas.add(item);
                }
            } else if (list.size() > 1) {
                List<ItemEntity> entities = new ArrayList<>();
                for (CheckItem checkItem : list) {
                    List<CheckItem> subItems = checkItem.getSubItems();
                    if (subItems == null || subItems.size() == 0) {
                        item.name = checkItem.getDepName();
                        item.category = checkItem.getCategory();
                        if (checkItem.isSelected) {
                            ItemEntity fxhzEntity = new ItemEntity();
                            fxhzEntity.entityId = checkItem.getItemId();
                            fxhzEntity.name = checkItem.getItemName();
                            fxhzEntity._id = checkItem.getId();
                            fxhzEntity.category = checkItem.getCategory();
                            entities.add(fxhzEntity);
                        }
                    } else {
                        item.name = checkItem.getDepName();
                        ItemEntity fxhzEntity1 = new ItemEntity();
                        fxhzEntity1.entityId = checkItem.getItemId();
                        fxhzEntity1.name = checkItem.getItemName();
                        fxhzEntity1.category = checkItem.getCategory();
                        List<ItemEntity> entities2 = new ArrayList<>();
                        for (CheckItem subItem : subItems) {
                            if (subItem.isSelected) {
                                ItemEntity fxhzEntity = new ItemEntity();
                                fxhzEntity.entityId = subItem.getItemId();
                                fxhzEntity.name = subItem.getItemName();
                                fxhzEntity._id = subItem.getId();
                                fxhzEntity.category = subItem.getCategory();
                                entities2.add(fxhzEntity);
                            }
                        }
                        if (entities2.size() > 0) {
                            fxhzEntity1.entities = entities2;
                            entities.add(fxhzEntity1);
                        }
                    }
                }
                if (entities.size() > 0) {
                    item.entities = entities;
                    datas.add(item);
                }
            }
        }
        return datas;
    }

    RadioGroup.OnCheckedChangeListener rgCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // category is set before the task starts because doInBackground reads it to pick the
            // rows. Mode 1 reloads rows only and keeps the in-memory selection.
            int position = 1;
            Log.w("111111", "checkedId == " + checkedId);
            switch (checkedId) {
                case R.id.rdb_zhiliang:
                    position = 0;
                    category = 0;
                    if (!isEdit) {
                        new GetDbDataTask().execute(1);
                    } else {
                        new GetDbDataTask().execute(2);
                    }
                    break;
                case R.id.rdb_anquan:
                    category = 1;
                    position = 1;
                    if (!isEdit) {
                        new GetDbDataTask().execute(1);
                    } else {
                        new GetDbDataTask().execute(2);
                    }
                    break;
            }
            // Changing the page fires onPageSelected, which checks the same button again.
            // RadioGroup ignores a check of the already checked id, so the two listeners do not
            // call each other in a loop.
            mViewPager.setCurrentItem(position);
        }
    };
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // arg0 is the page index, 0 or 1. A swipe checks the matching radio button, which sets
            // category and loads that tab's rows.
            mRadioGroup.check(checkIds[arg0]);
        }
    };

    /**
     * params[0] is the mode. 0 is the first load: it creates a record when none is given, then
     * merges the stored selection. 1 reloads group rows only. 2 clears countMaps and
     * mSelectItemMaps and then rebuilds them from the database.
     */
    class GetDbDataTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list, so the shown tab's adapter keeps its rows until the new ones are set.
            mItems = new ArrayList<>();
            if (pDialog == null) {
                pDialog = new ProgressDialog(context);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setMessage("正在加载,请稍候...");
                pDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // Loads the group list for the current tab (category 0 or 1) into a list of its own,
            // which onPostExecute shows.
            mItems = bztdb.getB_T_checkItems(category, areaId, String.valueOf(project_type));
            // With no record id yet, reads the project's check items for the current phone number,
            // adds a new record, and shares its id through Constants. It then copies each project
            // item into that record and notifies PRO_AND_CKRECORD observers.
            if (params[0] == 0) {
                if (TextUtils.isEmpty(staRecordId)) {
                    List<CheckItem> checkItems = udb.getCheckItems(projectId, Constants.U_PHONE_NUMBER);
                    StandardInspectionRecord standardInspectionRecord = new StandardInspectionRecord();
                    staRecordId = udb.addCheckRecord(standardInspectionRecord, projectId);
                    Constants.staRecordId = staRecordId;
                    for (CheckItem checkItem : checkItems) {
                        udb.addCheckItem(staRecordId, checkItem.getItemId(), checkItem.getItemName(), checkItem.getSubDepId(), checkItem.getSubDepName(), checkItem.getDepId(), checkItem.getDepName(), checkItem.getCategory());
                    }
                    MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                }
            } else if (params[0] == 2) {
                countMaps.clear();
                mSelectItemMaps.clear();
            } else if (params[0] == 1) {
                // A tab switch keeps the selection held in memory, changes not yet saved included.
                return null;
            }
            // Reads the stored selection for categories "0" and "1" and merges both into memory.
            // For a key present in both, the category "1" list replaces the other.
            Map<String, List<CheckItem>> QuailtyTemp = udb.getSelectItems(staRecordId, "0");
            Map<String, List<CheckItem>> SaftyTemp = udb.getSelectItems(staRecordId, "1");
            mSelectItemMaps.putAll(QuailtyTemp);
            mSelectItemMaps.putAll(SaftyTemp);
            // Rebuilds mItemMaps and countMaps from the selection. A single item whose id equals
            // its key is a group without children: it is stored as is and not counted. Any other
            // single item adds 1 to its depId count. A list under a sub-department key is wrapped
            // in a level-2 CheckItem and collected for grouping below.
            if (mSelectItemMaps.size() > 0) {
                countMaps.clear();
                mItemMaps.clear();
                HashSet<String> firstIds = new HashSet<>();
                HashSet<ItemObject> items = new HashSet<>();
                Set<String> sets = mSelectItemMaps.keySet();
                for (String key : sets) {
                    List<CheckItem> checks = mSelectItemMaps.get(key);
                    HashSet<CheckItem> checksTemp = new HashSet<>();
                    if (checks.size() == 1) {
                        CheckItem checkItem = checks.get(0);
                        if (checkItem.getItemId().equals(key)) {
                            mItemMaps.put(key, checks);
                        } else {
                            String depId = checkItem.getDepId();
                            Integer count = countMaps.get(depId);
                            Log.e("wbing", "被选中的2级分项名称为： " + checkItem.getSubDepName());
                            // Example: key "D1" holding one item with depId "D1". mItemMaps gets
                            // D1 mapped to that list, and countMaps D1 goes from absent to 1.
                            if (depId.equals(key)) {
                                mItemMaps.put(depId, checks);
                            } else {
                                // The wrapper stands for the sub-department: its id and name come
                                // from the sub-department, its sub-items are the stored list, and
                                // it is stored under depId.
                                CheckItem newCheckItem = new CheckItem();
                                newCheckItem.setId(checkItem.getId());
                                newCheckItem.first_id = depId;
                                newCheckItem.setDepId(depId);
                                newCheckItem.setDepName(checkItem.getDepName());
                                newCheckItem.setItemId(checkItem.getSubDepId());
                                newCheckItem.setItemName(checkItem.getSubDepName());
                                newCheckItem.setSubItems(checks);
                                newCheckItem.setCategory(checkItem.getCategory());
                                newCheckItem.level = 2;
                                newCheckItem.isSelected = true;
                                List<CheckItem> lists = new ArrayList<>();
                                lists.add(newCheckItem);
                                mItemMaps.put(depId, lists);
                            }
                            if (count == null) {
                                countMaps.put(depId, 1);
                            } else {
                                countMaps.put(depId, count + 1);
                            }
                        }
                    } else if (checks.size() > 1) {
                        CheckItem checkItem = checks.get(0);
                        String depId = checkItem.getDepId();
                        String sub_id = checkItem.getSubDepId();
                        Integer count = countMaps.get(depId);
                        // Several items stored directly under their first-level id are kept as
                        // they are. The count grows by the list size, so 3 items under D1 add 3.
                        if (depId.equals(key)) {
                            Log.e("wbing", "被选中的2级分项名称为： " + checkItem.getSubDepName());
                            mItemMaps.put(depId, checks);
                            if (count == null) {
                                countMaps.put(depId, checks.size());
                            } else {
                                countMaps.put(depId, count + checks.size());
                            }

                        } else {
                            Log.w("wbing", "被选中的2级分项名称为： " + checkItem.getSubDepName());
                            // A list stored under a sub-department id becomes one level-2 wrapper.
                            // It is put into an ItemObject so that all wrappers of the same
                            // first-level id can be gathered after the loop.
                            if (sub_id.equals(key)) {
                                CheckItem newCheckItem = new CheckItem();
                                newCheckItem.setId(checkItem.getId());
                                newCheckItem.first_id = depId;
                                newCheckItem.setDepId(depId);
                                newCheckItem.setDepName(checkItem.getDepName());
                                newCheckItem.setItemId(checkItem.getSubDepId());
                                newCheckItem.setItemName(checkItem.getSubDepName());
                                newCheckItem.setSubItems(checks);
                                newCheckItem.setCategory(checkItem.getCategory());
                                newCheckItem.level = 2;
                                newCheckItem.isSelected = true;
                                checksTemp.add(newCheckItem);
                                ItemObject itemObject = new ItemObject();
                                itemObject.depId = depId;
                                itemObject.subDepId = checkItem.getSubDepId();
                                itemObject.secondList = checksTemp;
                                items.add(itemObject);
                                Set<ItemObject> set = items;
                                // Bumps secondCount on every collected object of the same
                                // first-level id and remembers that id in firstIds for the
                                // grouping pass.
                                for (ItemObject obj : set) {
                                    if (obj.depId.equals(itemObject.depId)) {
                                        obj.secondCount++;
                                        firstIds.add(itemObject.depId);
                                    }
                                }
                            } else {
                                Log.e("wbing", "出现了错误");
                            }
                        }
                    }
                }
                Log.w("wbing", "被选中的3级分项中2级分项的集合大小为：  " + items.size());
                // For each first-level id with third-level picks, the count becomes the number of
                // sub-department objects found, and mItemMaps gets their wrappers. This replaces
                // whatever the loop above stored for that id. Example: D1 with S1 (2 items) and S2
                // (3 items) gives count 2 and D1 mapped to [wrap S1, wrap S2].
                for (String id : firstIds) {
                    List<ItemObject> objs = new ArrayList<>();
                    HashSet<CheckItem> secondItems = new HashSet<>();
                    for (ItemObject obj : items) {
                        if (id.equals(obj.depId)) {
                            objs.add(obj);
                            secondItems.addAll(obj.secondList);
                        }
                    }
                    if (objs.size() > 0) {
                        countMaps.put(id, objs.size());
                        List<CheckItem> it = new ArrayList<>();
                        it.addAll(secondItems);
                        mItemMaps.put(id, it);
                    }
                }
            } else {
                // Nothing stored for the record, so no group shows a count or appears in the
                // summary.
                countMaps.clear();
                mItemMaps.clear();
            }
            Log.e("wbing", "GetDbDataTask doInBackground mItemMaps.size = " + mItemMaps.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Later tab switches now use mode 0 or 1 and no longer clear the selection.
            isEdit = false;
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            closeConnectionProgress();
            // With no rows loaded, the previous adapter stays in place. Otherwise a new adapter
            // over mItems goes into the list view for the current category.
            if (mItems.size() > 0) {
                mAdapter = new FxListAdapter(SubItemSelectActivity.this, mItems.size(), mItems);
                if (category == 0) {
                    zlfxElv.setAdapter(mAdapter);
                } else {
                    aqfxElv.setAdapter(mAdapter);
                }
            }
        }
    }

    class ItemObject {
        public String depId;
        public String subDepId;
        public String itemId;
        public int secondCount;
        public HashSet<CheckItem> secondList;

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((subDepId == null) ? 0 : subDepId.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ItemObject other = (ItemObject) obj;
            if (subDepId == null) {
                if (other.subDepId != null)
                    return false;
            } else if (!subDepId.equals(other.subDepId))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "ItemObject [depId=" + depId + ", subDepId=" + subDepId + ", itemId=" + itemId + ", secondCount=" + secondCount + ", secondList=" + secondList + "]";
        }
    }

    /**
     * Groups are the B_T_CheckItem rows in lists, and each group's children are its getCheckItems.
     * The group count passed to the base class is the row count when the adapter is built.
     */
    class FxListAdapter extends AbstractExpandableListViewAdapter {
        private List<B_T_CheckItem> lists;

        public FxListAdapter(Context context, int groupSize, List<B_T_CheckItem> lists) {
            super(context, groupSize);
            this.lists = lists;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Children come from the group row itself, so a row whose check-item list is empty has
            // 0 children. getGroupView treats such a row as a selectable group.
            return lists.get(groupPosition).getCheckItems().size();
        }

        public void setData(List<B_T_CheckItem> lists) {
            this.lists = lists;
            this.groupCount = lists.size();
            notifyDataSetChanged();
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderGroup viewHolder;
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.start_check_group_item, null);
                viewHolder = new ViewHolderGroup();
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderGroup) convertView.getTag();
            }
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CalcPixelValues.dip2px(context, 50));
            viewHolder.text.setLayoutParams(lp);
            viewHolder.text.setGravity(Gravity.CENTER_VERTICAL);
            final B_T_CheckItem currItem = lists.get(groupPosition);
            List<B_T_CheckItem> subItems = currItem.getCheckItems();
            int subSize = subItems.size();
            final TextView text = viewHolder.text;
            if (subSize == 0) {
                // The stored state wins only when the first stored entry's id equals the row id.
                // Otherwise the row keeps its own selected flag.
                final List<CheckItem> selectLists = mSelectItemMaps.get(currItem.get_id());
                if (selectLists != null && selectLists.get(0) != null && selectLists.get(0).getItemId().equals(currItem.get_id())) {
                    currItem.setSelected(selectLists.get(0).isSelected);
                }
                if (currItem.isSelected()) {
                    Drawable d = context.getResources().getDrawable(R.drawable.cb_checked_1);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                } else {
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.cb_default_1), null);
                }
                convertView.setBackgroundColor(context.getResources().getColor(R.color.color_lt_gray));
                convertView.setClickable(true);
                // Unselecting marks the matching stored entry false but keeps it, so
                // addOrDeleteCheckItem can delete its row, and removes the group from mItemMaps.
                // Selecting re-marks an existing entry or appends a new one. When no list exists
                // yet, it creates a level-1 entry in a new list stored under the group id. Either
                // way the group then maps to that list in mItemMaps.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<CheckItem> lists = mSelectItemMaps.get(currItem.get_id());
                        Boolean isSelected = currItem.isSelected();
                        Drawable dChecked = context.getResources().getDrawable(R.drawable.cb_checked_1);
                        if (isSelected) {
                            Iterator<CheckItem> iterator = lists.iterator();
                            while (iterator.hasNext()) {
                                CheckItem item = iterator.next();
                                String id = item.getItemId();
                                if (currItem.get_id().equals(id)) {
                                    item.isSelected = false;
                                    break;
                                }
                            }
                            currItem.setSelected(false);
                            Drawable dDefault = context.getResources().getDrawable(R.drawable.cb_default_1);
                            text.setCompoundDrawablesWithIntrinsicBounds(null, null, dDefault, null);
                            mItemMaps.remove(currItem.get_id());
                        } else {
                            boolean isExit = false;
                            if (lists != null) {
                                Iterator<CheckItem> iterator = lists.iterator();
                                while (iterator.hasNext()) {
                                    CheckItem item = iterator.next();
                                    String id = item.getItemId();
                                    if (currItem.get_id().equals(id)) {
                                        item.isSelected = true;
                                        isExit = true;
                                        break;
                                    }
                                }
                                if (!isExit) {
                                    CheckItem item = new CheckItem();
                                    item.setStandardInspectionRecordsId(staRecordId);
                                    item.setItemId(currItem.get_id());
                                    item.setItemName(currItem.getName());
                                    item.setSubDepId(currItem.getSecond_id());
                                    item.setSubDepName(currItem.getSecond_name());
                                    item.setDepId(currItem.getFirst_id());
                                    item.setDepName(currItem.getFirst_name());
                                    item.setCategory(currItem.getCategory());
                                    item.isSelected = true;
                                    lists.add(item);
                                }
                            } else {
                                lists = new ArrayList<>();
                                CheckItem item = new CheckItem();
                                item.setStandardInspectionRecordsId(staRecordId);
                                item.setItemId(currItem.get_id());
                                item.setItemName(currItem.getName());
                                item.setSubDepId(currItem.getSecond_id());
                                item.setSubDepName(currItem.getSecond_name());
                                item.setDepId(currItem.getFirst_id());
                                item.setDepName(currItem.getFirst_name());
                                item.setCategory(currItem.getCategory());
                                item.isSelected = true;
                                item.level = 1;
                                lists.add(item);
                                mSelectItemMaps.put(currItem.get_id(), lists);
                            }
                            currItem.setSelected(true);
                            mItemMaps.put(currItem.get_id(), lists);
                            text.setCompoundDrawablesWithIntrinsicBounds(null, null, dChecked, null);
                        }
                        Log.e("wbing", "FxListAdapter getGroupView mItemMaps.size = " + mItemMaps.size());
                    }
                });
            } else if (subSize > 0) {
                convertView.setClickable(false);
                // All children of one group share the same first_id, so the first child's first_id
                // finds the list that holds their stored entries.
                List<CheckItem> selectItems = mSelectItemMaps.get(subItems.get(0).getFirst_id());
                if (selectItems != null && selectItems.size() > 0) {
                    for (B_T_CheckItem item : subItems) {
                        String id = item.get_id();
                        Iterator<CheckItem> iterator = selectItems.iterator();
                        while (iterator.hasNext()) {
                            CheckItem checkItem = iterator.next();
                            if (id.equals(checkItem.getItemId())) {
                                item.setSelected(checkItem.isSelected);
                            }
                        }
                    }
                }
                // Expanded and collapsed groups use different arrow drawables. The white
                // background is set only on collapsed rows.
                if (isExpanded) {
                    Drawable d = context.getResources().getDrawable(R.drawable.group_xiangzuo);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                } else {
                    Drawable d = context.getResources().getDrawable(R.drawable.group_xiangzuo_);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
            Integer count = countMaps.get(currItem.get_id());
            String number = (count == null || count == 0) ? "" : " （" + count + "）";
            // Example: countMaps holds 3 for this group, so the text reads the name followed by "
            // （3）". A missing count or 0 adds nothing.
            viewHolder.text.setText(lists.get(groupPosition).getName() + number);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild viewHolder;
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.start_check_child_item, null);
                viewHolder = new ViewHolderChild();
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderChild) convertView.getTag();
            }
            final B_T_CheckItem secondItem = lists.get(groupPosition).getCheckItems().get(childPosition);
            viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (secondItem.isSelected()) {
                if (secondItem.subCount == 0) {
                    Drawable d = context.getResources().getDrawable(R.drawable.cb_checked_1);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                } else {
                    Drawable d = context.getResources().getDrawable(R.drawable.group_xiangzuo_);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }
            } else {
                if (secondItem.subCount == 0) {
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable d = context.getResources().getDrawable(R.drawable.group_xiangzuo_);
                    viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }
            }
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CalcPixelValues.dip2px(context, 50));
            viewHolder.text.setLayoutParams(lp);
            viewHolder.text.setGravity(Gravity.CENTER_VERTICAL);
            final List<CheckItem> selectLists = mSelectItemMaps.get(secondItem.get_id());
            int selectedCount = 0;
            if (selectLists != null) {
                Iterator<CheckItem> iterator = selectLists.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isSelected) {
                        selectedCount++;
                    }
                }
            }
            String number = selectedCount == 0 ? "" : " （" + selectedCount + "）";
            viewHolder.text.setText(secondItem.getName() + number);
            final int count = selectedCount;
            viewHolder.text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Blocks a second tap while a dialog is loading or just opened. The flag is
                    // cleared when no third-level items exist, or one second after the dialog
                    // shows.
                    if (isShowThirdItem) {
                        return;
                    }
                    isShowThirdItem = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Runs on a worker thread. The result is handed back through handler,
                            // so the checks and the dialog run on the main thread.
                            items.clear();
                            items = bztdb.getThirdCheckItems(secondItem.get_id(), areaId);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // When third-level items exist, each one is marked selected if
                                    // a selected stored entry with its id sits under this row's
                                    // id. Then the row is remembered in mSecondItem and the dialog
                                    // opens with the count computed when the row was drawn.
                                    if (items.size() > 0) {
                                        List<CheckItem> selectLists = mSelectItemMaps.get(secondItem.get_id());
                                        if (selectLists != null && selectLists.size() > 0) {
                                            for (int j = 0; j < items.size(); j++) {
                                                B_T_CheckItem item = items.get(j);
                                                String thirdId = item.get_id();
                                                Iterator<CheckItem> iterator = selectLists.iterator();
                                                while (iterator.hasNext()) {
                                                    CheckItem item2 = iterator.next();
                                                    if (thirdId.equals(item2.getItemId())) {
                                                        if (item2.isSelected) {
                                                            item.setSelected(true);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        Log.w("wangbing", "items.size() == " + items.size());
                                        mSecondItem = secondItem;
                                        thirdDialog(context, items, secondItem.getName(), count);
                                    } else {
                                        // No third-level items, so the second-level row is toggled
                                        // as a leaf inside the list stored under its first-level
                                        // id. This follows the same rules as a group without
                                        // children.
                                        isShowThirdItem = false;
                                        Boolean isSelected = secondItem.isSelected();
                                        List<CheckItem> selectLists = mSelectItemMaps.get(secondItem.getFirst_id());
                                        if (isSelected) {
                                            Iterator<CheckItem> iterator = selectLists.iterator();
                                            while (iterator.hasNext()) {
                                                CheckItem item = iterator.next();
                                                String id = item.getItemId();
                                                if (secondItem.get_id().equals(id)) {
                                                    item.isSelected = false;
                                                    break;
                                                }
                                            }
                                            secondItem.setSelected(false);
                                        } else {
                                            boolean isExit = false;
                                            if (selectLists != null) {
                                                Iterator<CheckItem> iterator = selectLists.iterator();
                                                while (iterator.hasNext()) {
                                                    CheckItem item = iterator.next();
                                                    String id = item.getItemId();
                                                    if (secondItem.get_id().equals(id)) {
                                                        item.isSelected = true;
                                                        isExit = true;
                                                        break;
                                                    }
                                                }
                                                if (!isExit) {
                                                    CheckItem item = new CheckItem();
                                                    item.setStandardInspectionRecordsId(staRecordId);
                                                    item.setItemId(secondItem.get_id());
                                                    item.setItemName(secondItem.getName());
                                                    item.setSubDepId(secondItem.getSecond_id());
                                                    item.setSubDepName(secondItem.getSecond_name());
                                                    item.setDepId(secondItem.getFirst_id());
                                                    item.setDepName(secondItem.getFirst_name());
                                                    item.first_id = secondItem.getFirst_id();
                                                    item.second_id = secondItem.getSecond_id();
                                                    item.setCategory(secondItem.getCategory());
                                                    item.isSelected = true;
                                                    selectLists.add(item);
                                                }
                                            } else {
                                                selectLists = new ArrayList<>();
                                                CheckItem item = new CheckItem();
                                                item.setStandardInspectionRecordsId(staRecordId);
                                                item.setItemId(secondItem.get_id());
                                                item.setItemName(secondItem.getName());
                                                item.setSubDepId(secondItem.getSecond_id());
                                                item.setSubDepName(secondItem.getSecond_name());
                                                item.setDepId(secondItem.getFirst_id());
                                                item.setDepName(secondItem.getFirst_name());
                                                item.setCategory(secondItem.getCategory());
                                                selectLists.add(item);
                                                mSelectItemMaps.put(secondItem.getFirst_id(), selectLists);
                                                Log.e("wbing", "secondItem.getFirst_id() = " + secondItem.getFirst_id());
                                            }
                                            secondItem.setSelected(true);
                                        }
                                        // The parent group then maps to this list in mItemMaps.
                                        // Its count becomes the number of selected entries in the
                                        // list: 3 entries with 2 selected gives 2. The adapter
                                        // redraws so the new number shows.
                                        mItemMaps.put(secondItem.getFirst_id(), selectLists);
                                        int selectedCount = 0;
                                        Iterator<CheckItem> iterator = selectLists.iterator();
                                        while (iterator.hasNext()) {
                                            CheckItem item = iterator.next();
                                            if (item.isSelected) {
                                                selectedCount++;
                                            }
                                        }
                                        countMaps.put(secondItem.getFirst_id(), selectedCount);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });

            return convertView;
        }

        class ViewHolderGroup {
            TextView text;
        }

        class ViewHolderChild {
            TextView text;
        }
    }

    /**
     * Guards against opening two third-level dialogs from quick repeated taps.
     */
    private boolean isShowThirdItem = false;

    /**
     * Lists third-level rows in the dialog. Toggling a row changes stored entries in place or adds
     * pending entries to tempList, and the dialog's confirm or cancel settles them.
     */
    class ThirdDialogAdatpter extends AbstractListViewAdapter<B_T_CheckItem> {
        int height = 0;
        int padding = 0;

        public ThirdDialogAdatpter(Context context, List<B_T_CheckItem> list, int count) {
            super(context, list);
        }

        public void initData() {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The pixel sizes are worked out on the first getView call only, while they are still
            // 0.
            if (height <= 0) {
                height = CalcPixelValues.dip2px(context, 40);
                padding = CalcPixelValues.dip2px(context, 10);
            }
            ViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.third_list_item, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final B_T_CheckItem item = lists.get(position);
            holder.textView.setText(item.getName());
            if (item.isSelected()) {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.cb_checked_1), null);
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.cb_default_1), null);
            }

            holder.textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    B_T_CheckItem it = lists.get(position);
                    boolean isSelected = it.isSelected();
                    // Third-level entries are stored under the second-level id they belong to.
                    List<CheckItem> lists1 = mSelectItemMaps.get(it.getSecond_id());
                    // Unselecting marks the matching stored entry false and drops any pending new
                    // entry for the same item from tempList. The loop breaks right after the
                    // removal, so the iterator is not advanced over the changed set.
                    if (isSelected) {
                        if (lists1 != null) {
                            Iterator<CheckItem> iterator = lists1.iterator();
                            while (iterator.hasNext()) {
                                CheckItem temp = iterator.next();
                                String id = temp.getItemId();
                                if (it.get_id().equals(id)) {
                                    temp.isSelected = false;
                                    break;
                                }
                            }
                        }
                        Iterator<CheckItem> iterator = tempList.iterator();
                        while (iterator.hasNext()) {
                            CheckItem temp = iterator.next();
                            String id = temp.getItemId();
                            if (it.get_id().equals(id)) {
                                // Removing from the set while iterating it would throw on the next
                                // iterator step; the break right after prevents that step.
                                tempList.remove(temp);
                                break;
                            }
                        }
                        it.setSelected(false);
                        isStateChange = true;
                    } else {
                        // Selecting re-marks an existing stored entry, or else adds a new entry
                        // for this item to tempList. Nothing new goes into mSelectItemMaps until
                        // confirm.
                        if (lists1 != null && lists1.size() != 0) {
                            boolean isExit = false;
                            Iterator<CheckItem> iterator = lists1.iterator();
                            while (iterator.hasNext()) {
                                CheckItem temp = iterator.next();
                                String id = temp.getItemId();
                                if (it.get_id().equals(id)) {
                                    temp.isSelected = true;
                                    isExit = true;
                                    break;
                                }
                            }
                            if (!isExit) {
                                CheckItem item = new CheckItem();
                                item.setStandardInspectionRecordsId(staRecordId);
                                item.setItemId(it.get_id());
                                item.setItemName(it.getName());
                                item.setSubDepId(it.getSecond_id());
                                item.setSubDepName(it.getSecond_name());
                                item.setDepId(it.getFirst_id());
                                item.setDepName(it.getFirst_name());
                                item.setCategory(it.getCategory());
                                item.isSelected = true;
                                tempList.add(item);
                            }
                        } else {
                            lists1 = new ArrayList<>();
                            CheckItem temp = new CheckItem();
                            temp.setStandardInspectionRecordsId(staRecordId);
                            temp.setItemId(it.get_id());
                            temp.setItemName(it.getName());
                            temp.setSubDepId(it.getSecond_id());
                            temp.setSubDepName(it.getSecond_name());
                            temp.setDepId(it.getFirst_id());
                            temp.setDepName(it.getFirst_name());
                            temp.setCategory(it.getCategory());
                            tempList.add(temp);
                        }
                        it.setSelected(true);
                        // isStateChange tells the confirm button that there is something to apply,
                        // and tells the dismiss listener to refresh the group list.
                        isStateChange = true;
                    }
                    Log.e("wbing", "ThirdAdapter 被选中的2级分项数量为     ：   " + countMaps.get(it.getFirst_id()));
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            Button icon_close;
        }
    }

    /**
     * Builds and shows the third-level dialog for mSecondItem. Cancel undoes in-place changes and
     * drops the pending ones. Confirm writes the result back into the maps and deletes unselected
     * rows. Either button closes the dialog, and closing refreshes the group list when something
     * changed.
     */
    private void thirdDialog(Context context, List<B_T_CheckItem> checkList, String title, int count) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.third_item_dialog);
        dialog.setCancelable(false);
        ListView lv = (ListView) dialog.findViewById(R.id.item_third_dialog_lv);
        TextView tv = (TextView) dialog.findViewById(R.id.title);
        tv.setText(title);
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    isStateChange = false;
                    // Cancel marks every stored entry under the second-level id selected again and
                    // discards the pending entries.
                    List<CheckItem> lists = mSelectItemMaps.get(mSecondItem.get_id());
                    if (lists != null) {
                        Iterator<CheckItem> iterator = lists.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().isSelected = true;
                        }
                    }
                    tempList.clear();
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merges the stored entries into tempList, so one pass sees both pending new items
                // and changed stored ones.
                if (isStateChange) {
                    List<CheckItem> lists = mSelectItemMaps.get(mSecondItem.get_id());
                    if (lists != null) {
                        Iterator<CheckItem> iterator = lists.iterator();
                        while (iterator.hasNext()) {
                            tempList.add(iterator.next());
                        }
                    }
                    List<CheckItem> keptItems = new ArrayList<>();
                    // keptItems collects the items that stay selected. Unselected ones are
                    // removed from the database by record and item id right away, while selected
                    // ones are stored later by addOrDeleteCheckItem.
                    for (CheckItem item : tempList) {
                        if (item.isSelected) {
                            keptItems.add(item);
                        } else {
                            udb.deleteCheckItem(staRecordId, item.getItemId());
                        }
                    }
                    // The second-level id now maps to the kept items only. mSecondItem counts as
                    // selected while at least one item is kept.
                    mSelectItemMaps.put(mSecondItem.get_id(), keptItems);
                    if (keptItems.size() > 0) {
                        mSecondItem.setSelected(true);
                    } else {
                        mSecondItem.setSelected(false);
                    }
                    // The first-level list gets a level-2 wrapper for this second-level row,
                    // holding the kept items as its sub-items. If a wrapper with the same item id
                    // is already there, its flag and sub-items are updated instead of adding a new
                    // one.
                    List<CheckItem> it = mSelectItemMaps.get(mSecondItem.getFirst_id());
                    if (it == null) {
                        it = new ArrayList<>();
                    }
                    CheckItem item = new CheckItem();
                    item.setItemId(mSecondItem.get_id());
                    item.setItemName(mSecondItem.getName());
                    item.setSubDepId(mSecondItem.getSecond_id());
                    item.setSubDepName(mSecondItem.getSecond_name());
                    item.setDepId(mSecondItem.getFirst_id());
                    item.setDepName(mSecondItem.getFirst_name());
                    item.setCategory(mSecondItem.getCategory());
                    item.isSelected = mSecondItem.isSelected();
                    item.first_id = mSecondItem.getFirst_id();
                    item.second_id = mSecondItem.getSecond_id();
                    item.setSubItems(keptItems);
                    item.level = 2;
                    boolean isExit = false;
                    for (CheckItem b : it) {
                        if (b.getItemId().equals(item.getItemId())) {
                            b.isSelected = mSecondItem.isSelected();
                            b.setSubItems(keptItems);
                            isExit = true;
                        }
                    }
                    if (!isExit) {
                        it.add(item);
                        mSelectItemMaps.put(mSecondItem.getFirst_id(), it);
                        // On a new wrapper, mItemMaps for the first-level id becomes the union of
                        // the updated list and what it already held.
                        List<CheckItem> lists1 = mItemMaps.get(mSecondItem.getFirst_id());
                        HashSet<CheckItem> set = new HashSet<>();
                        set.addAll(it);
                        if (lists1 != null && lists1.size() > 0) {
                            set.addAll(lists1);
                            mItemMaps.put(mSecondItem.getFirst_id(), new ArrayList<CheckItem>(set));
                        } else {
                            mItemMaps.put(mSecondItem.getFirst_id(), it);
                        }
                    }
                    // Recomputes the count for the first-level id from the selected entries in
                    // mItemMaps. Example: [wrap S1 selected, wrap S2 not] gives 1. A result of 0
                    // removes the entry, so no number shows.
                    Set<String> keys = mItemMaps.keySet();
                    for (String key : keys) {
                        List<CheckItem> lists1 = mItemMaps.get(key);
                        if (key.equals(mSecondItem.getFirst_id())) {
                            int number = 0;
                            Iterator<CheckItem> iterator1 = lists1.iterator();
                            while (iterator1.hasNext()) {
                                CheckItem item1 = iterator1.next();
                                if (item1.isSelected) {
                                    number++;
                                }
                            }
                            if (number > 0) {
                                countMaps.put(key, number);
                            } else {
                                countMaps.remove(key);
                            }
                        }
                    }
                }
                // Pending entries are cleared on every confirm, whether or not anything changed.
                tempList.clear();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ThirdDialogAdatpter adapter = new ThirdDialogAdatpter(context, checkList, count);
        lv.setAdapter(adapter);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int dividerCount = adapter.getCount();
        // Measures the first row to size the list. The caller opens the dialog only when there is
        // at least one row.
        View view = adapter.getView(0, null, lv);
        view.measure(0, 0);
        int itemHeight = view.getMeasuredHeight();
        // More than 6 rows caps the list height. Example: screen height 1920, row 120 px, divider
        // 1 px, 10 rows gives (960 - 240) - (10 - 1) = 711 px.
        if (checkList.size() > 6) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (size.y / 2 - itemHeight * 2) - (lv.getDividerHeight() * dividerCount - 1));
            lv.setLayoutParams(lp);
        }
        // The window is 4/5 of the screen wide. Its height is half the screen when the rows
        // together exceed that, and wraps its content otherwise. Example: 10 rows of 120 px is
        // 1200 > 960, so the window is 864 x 960 on a 1080 x 1920 screen.
        int height = itemHeight * dividerCount;
        if (height > size.y / 2) {
            dialog.getWindow().setLayout(size.x / 5 * 4, size.y / 2);
        } else {
            dialog.getWindow().setLayout(size.x / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        // Clears the double-tap guard one second after the dialog is shown.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                isShowThirdItem = false;
            }
        }, 1000);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Confirm leaves isStateChange set, so closing after a change redraws the group
                // list. Cancel clears it first, so nothing is redrawn.
                if (isStateChange) {
                    mAdapter.notifyDataSetChanged();
                    isStateChange = false;
                }
            }
        });
    }

    /**
     * Set by third-level toggles, cleared by cancel or by the dismiss listener after it refreshes
     * the list.
     */
    boolean isStateChange = false;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registers again on each resume. A Boolean from observers sets isEdit and reloads: false
        // runs mode 0, true runs mode 2. Null data is ignored.
        MyApplication.getInstance().registerObserver(MyApplication.EDIT_SUB_ITEM, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle info, Object data) {
                if (data != null) {
                    isEdit = (Boolean) data;
                    if (!isEdit) {
                        new GetDbDataTask().execute(0);
                    } else {
                        new GetDbDataTask().execute(2);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        isExit();
    }

    /**
     * Before leaving, deletes the record when (isEquiped is 0 and spotCheckCount is at most 0) or
     * equipCount is 0, since && binds tighter than ||. Example: isEquiped 1 and equipCount 0 still
     * deletes. Observers are then told the project and record lists changed.
     */
    private void isExit() {
        StandardInspectionRecord record = udb.getStaInRecordById(staRecordId);
        if (record != null) {
            if (record.getIsEquiped() == 0 && record.getSpotCheckCount() <= 0 || record.getEquipCount() == 0) {
                udb.deleteStaRecordById(record.getId());
            }
        }
        MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
        finish();
    }

    private static Dialog mDialog;

    /**
     * Shows a confirm dialog 2/3 of the screen wide. Yes applies the same record-deletion rule as
     * isExit and then finishes the activity; no only closes the dialog.
     */
    public void isExitDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.show_tip_layout, null);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        tv_msg.setText("您的操作将放弃新建标准配备并返回记录列表页面，是否继续");
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mDialog.getWindow().setLayout(size.x / 3 * 2, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandardInspectionRecord record = udb.getStaInRecordById(staRecordId);
                if (record != null) {
                    if (record.getIsEquiped() == 0 && record.getSpotCheckCount() <= 0 || record.getEquipCount() == 0) {
                        udb.deleteStaRecordById(record.getId());
                    }
                }
                MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                mDialog.dismiss();
                finish();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }


    /**
     * -1 means no group is expanded. Only the first tab's group click listener reads and sets it.
     */
    private int expandFlag = -1;//控制列表的展开

    /**
     * Does no background work. Its onPostExecute runs on the main thread once the item writes have
     * finished: it closes the progress dialog, rebuilds fxhzEntities from mItemMaps and starts the
     * equipment step.
     */
    class SMentAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
            closeConnectionProgress();
            fxhzEntities.clear();
            Log.e("wbing", "SMentAsyncTask mItemMaps.size = " + mItemMaps.size());
            fxhzEntities.addAll(initFxhzData());
            new EnterStandrdMentAsyncTask().execute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    class EnterStandrdMentAsyncTask extends AsyncTask<Void, Void, List<CheckItem>> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Removes the record's old equipment, then inside a transaction reads every stored check
         * item of the record. When there are items, it computes and adds their standard equipment,
         * builds ids, updates the record's equipment counts and notifies observers with 100. With
         * no items it commits an empty transaction. The item list is returned to onPostExecute.
         */
        @Override
        protected List<CheckItem> doInBackground(Void... params) {
            udb.deleteRecordEquip(staRecordId);
            SQLiteDatabase db = udb.getUserDB();
            db.beginTransaction();
            List<CheckItem> allCheckItems = udb.getAllCheckItem(staRecordId);
            if (allCheckItems.size() > 0) {
                List<UserDBOperation.Standard> results = udb.getAllStandardEquips(projectId, allCheckItems, staRecordId, areaId);
                udb.addStandardEquips(projectId, staRecordId, results);
                StringBuilder sb = new StringBuilder();
                for (CheckItem checkItem : allCheckItems) {
                    sb.append(checkItem.getItemId());
                    sb.append(",");    //以逗号隔开添加分项ID
                }
                // Drops the trailing comma: items a, b and c give "a,b,c," and then "a,b,c". This
                // runs only when at least one item exists.
                ids = sb.substring(0, sb.length() - 1);
                int equipCount = udb.getStandardEquipCount(staRecordId);
                udb.updateEquipCountSINR(equipCount, equipCount, projectId, staRecordId);
                db.setTransactionSuccessful();
                db.endTransaction();
                MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, 100);
            } else {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            return allCheckItems;
        }

        @Override
        protected void onPostExecute(List<CheckItem> result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
            // The summary button needs at least one stored item; without any it shows a message
            // and goes nowhere. The new-check button goes on even with no items.
            if (result == null || result.size() <= 0) {
                if (mType == 1) {
                    showShortToast("您没有选择分项，无法开始分项汇总");
                    return;
                }
            }
            if (mType == 1) {
                // Opens the summary for a result, so onActivityResult can reload the selection
                // when it returns. fxhzEntities, an ArrayList, travels as a Serializable extra.
                Intent intent = new Intent(context, SubSummaryActivity.class);
                intent.putExtra("fxhzEntities", (Serializable) fxhzEntities);
                intent.putExtra("ids", ids);
                intent.putExtra("areaId", areaId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("staRecordId", staRecordId);
                intent.putExtra("project_type", project_type);
                intent.putExtra("startFlag", 1002);
                startActivityForResult(intent, REQUEST_CODE_SUB_SUMMARY);
            } else {
                Intent intent = new Intent(context, StandardFulfillAndMentActivity.class);
                intent.putExtra("areaId", areaId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("ids", ids);
                intent.putExtra("staRecordId", staRecordId);
                intent.putExtra("project_type", project_type);
                intent.putExtra("mIntentFlag", "0");
                intent.putExtra("flag", "");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves the screen as it is. Otherwise mode 2 clears the in-memory
        // selection and rebuilds it from what the database now holds for the record.
        if (requestCode == REQUEST_CODE_SUB_SUMMARY) {
            if (data == null) {
                return;
            }
            new GetDbDataTask().execute(2);
        }
    }
}
