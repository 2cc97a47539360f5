/*
 * Shows the standard equipment attached to one inspection record and lets the user add, delete and
 * switch the state of each item. Record, project and area ids come from the hosting activity's
 * intent. getData then builds the item id list and three catalog trees off the main thread, loads
 * page one of the equipment list, and builds the slide-in catalog panel. A second list of
 * candidate standards fills the add panel; GetAddStandardTask or GetSearchAddStandardTask loads
 * it, and both lists page in steps of PAGE_COUNT. The isAddState and isDeleteState flags switch
 * the screen between browse, add and delete modes, and observers registered with MyApplication
 * reload the lists after additions or deletions.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.AddStandardListAdapter;
import com.ixvivel.mobile_hgybzt.adapter.AllItemAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.MyNodeBean;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.tree.Node;
import com.ixvivel.mobile_hgybzt.view.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The fragment itself handles only the four buttons wired at the end of init. The catalog, the
 * tree rows, the title bar and the list rows get their own anonymous listeners.
 */
public class StandardMentFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Inflated once and kept across onCreateView calls, so the fields bound in init stay attached
     * to the same views for the fragment's life.
     */
    private View view;
    private UserDBOperation udb;
    private BZTSystenDBOperation bztdb;
    private View mTitle;
    private View mCatalog;
    private View mAddStandard;

    private View mDeleteStandard;
    /**
     * Inspection record id from the intent. It is passed to the udb queries that read, count or
     * update this record's equipment and check items.
     */
    private String staRecordId;
    private String projectId;
    /**
     * Rows behind the equipment list. GetStandardEquipTask clears and refills it, then hands it to
     * the adapter through resetList.
     */
    private List<StandardEquip> mEquipList;
    private PullToRefreshListView mPlvStandardment;
    private ListView mLvList;
    private EquipStandardAdapter mEquipAdapter;
    /**
     * Holds -1 until init reads it from the intent. Clicks on the catalog tabs later overwrite it
     * with 1 for the first tab or 2 for the second tab.
     */
    private int flag = -1;
    /**
     * Comma-separated item ids of every check item on the record. getData builds it only while it
     * is empty, and it is used to reload the equipment list without a catalog filter.
     */
    private String ids;
    private String areaId;
    private ProgressDialog proDialog;
    /**
     * Static, so the current page is shared by every instance of this fragment. It is 1-based and
     * gives the offset PAGE_COUNT*(PAGE_NUM-1); for example, page 3 starts at row 40.
     */
    private static int PAGE_NUM=1;//第几页
    private static int PAGE_COUNT=20;//每页数量
    private View mNodataView;
    private TextView mTvNodataTip;
    private View mAddStandardContainer;
    private EditText mEtSearchText;
    private View mSearch;
    private PullToRefreshListView mPlvAddStandardList;
    private ListView mLvAddStandardList;
    private AddStandardListAdapter baseAdapter;
    private boolean isAddState ;
    private String mKeyWord;
    private boolean isDeleteState;
    private AllItemAdapter mZlItemAdapter;
    private AllItemAdapter mSjItemAdapter;
    private AllItemAdapter mAqItemAdapter;
    private View ll_catalog;
    private TextView tv_zl_item, tv_aq_item;
    private ListView lv_catalog;
    private List<MyNodeBean> mZlDatas;
    private List<MyNodeBean> mAqDatas;
    private List<MyNodeBean> mSjDatas;
    private List<CheckItem> mZlItems;
    private List<CheckItem> mAqItems;
    private List<CheckItem> mSjItems;
    /**
     * Quoted form of ids, for example a,b becomes 'a','b', passed to getCheckItems. getData
     * appends to it and never clears it.
     */
    private StringBuffer mBuffItemIds;
    private TranslateAnimation openAnimation,closeAnimation;
    private String tempId;
    /**
     * Set only when GetStandardEquipTask runs with argument 1, so a catalog filter chosen for page
     * one also applies to every page loaded after it.
     */
    private String pageIds;// 第一页所用的检验项目id，加载更多沿用
    /**
     * Becomes 1 when the search button is pressed; the pull-up pager then queries
     * getStandardMoHuList instead of getAllstandardList. Nothing in this class sets it back to 0.
     */
    private int refreshFlag;
    /**
     * 1-based page of the add list, kept apart from PAGE_NUM. The search button and the DELETEBZPB
     * observer reset it to 1.
     */
    private int PAGER = 1;
    /**
     * Every row loaded so far into the add list. Each load task appends the page it fetched.
     */
    private List<B_T_Standard> b_T_Standards = new ArrayList<>();
    /**
     * The page most recently fetched in the background. A worker thread writes it and
     * onPostExecute reads it.
     */
    private List<B_T_Standard> b_T_Standards_item = new ArrayList<>();
    /**
     * getData fills this from getStandardIds, and the search task replaces it with
     * getAllEquipStandardIds; the search pager passes it to getStandardMoHuList.
     */
    private String standardIds="";
    /**
     * Used only as a monitor by the two observer callbacks while they reset a page counter and
     * start a reload.
     */
    private Lock lock = new ReentrantLock();

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * On later calls the cached view is returned after being detached from its old parent, since a
     * View can have only one parent. As a result, init runs only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Rebinds the inflater to the fragment's context field before inflating.
        inflater = inflater.cloneInContext(context);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.layout_standard_equipment, container, false);
            // init must follow the inflate, because every findViewById in it reads from view.
            init();
        }
        return view;
    }

    /**
     * Reads the intent, binds every view and listener, and starts the first loads of both lists.
     * It also registers the two observers that reload them later.
     */
    private void init() {
        udb = UserDBOperation.getInstance(context);
        bztdb = BZTSystenDBOperation.getInstance(context);
        mEquipList = new ArrayList<>();
        staRecordId = getActivity().getIntent().getStringExtra("staRecordId");
        projectId = getActivity().getIntent().getStringExtra("projectId");
        staRecordId = getActivity().getIntent().getStringExtra("staRecordId");
        Log.e("wbing", "检查记录 id 为 ： " + staRecordId);
        areaId = getActivity().getIntent().getStringExtra("areaId");
        // Defaults to -1 when the intent carries no flag.
        flag = getActivity().getIntent().getIntExtra("flag", -1);
        mZlItems = new ArrayList<>();
        mAqItems = new ArrayList<>();
        mSjItems = new ArrayList<>();
        mZlDatas = new ArrayList<>();
        mAqDatas = new ArrayList<>();
        mSjDatas = new ArrayList<>();
        mBuffItemIds = new StringBuffer();
        mTitle = view.findViewById(R.id.rl_title_container);
        mCatalog = view.findViewById(R.id.iv_catalog_equipment);
        mPlvStandardment = (PullToRefreshListView) view.findViewById(R.id.plv_standardment);
        mPlvStandardment.init(2);
        mPlvStandardment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshType) {
                // Type 2 is the pull-up load-more gesture here. The spinner stops at once, and a
                // new page is requested only when the last page was full. For example, 40 rows on
                // page 2 (20*2) fetch page 3 with the filter kept in pageIds, while 35 rows fetch
                // nothing.
                if (refreshType == 2){
                    mPlvStandardment.onRefreshComplete();
                    if (mEquipList != null && mEquipList.size() == PAGE_COUNT*PAGE_NUM){
                        PAGE_NUM++;
                        // Argument 2 leaves firstPage false, so the new rows are appended instead
                        // of replacing the list.
                        new GetStandardEquipTask(pageIds).execute(2);
                    }
                }
            }
        });
        mLvList = mPlvStandardment.getRefreshableView();
        // The adapter starts over the still-empty list and is refreshed by GetStandardEquipTask.
        mEquipAdapter = new EquipStandardAdapter(context, mEquipList, udb, staRecordId);
        mLvList.setAdapter(mEquipAdapter);
        mNodataView = view.findViewById(R.id.no_data_view); // 加载无数据或无请求时显示的视图
        mTvNodataTip = (TextView) mNodataView.findViewById(R.id.no_data_tv);
        mTvNodataTip.setText("没有相关数据");
        mAddStandard = view.findViewById(R.id.iv_add_standard);
        mDeleteStandard = view.findViewById(R.id.iv_delete_standard);
        mAddStandardContainer = view.findViewById(R.id.ll_add_standard_container);
        mEtSearchText = (EditText) view.findViewById(R.id.et_search_text);
        mSearch = view.findViewById(R.id.iv_search_standard);
        mPlvAddStandardList = (PullToRefreshListView) view.findViewById(R.id.plv_add_standard_list);
        mPlvAddStandardList.init(2);
        mPlvAddStandardList.setOnRefreshListener(refreshListener);
        mLvAddStandardList = mPlvAddStandardList.getRefreshableView();
        mPlvAddStandardList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Prefetches the next add-list page once the last visible position is four rows
                // from the end, for example position 16 of 20. The full-page check stops paging
                // after a short page arrives, and mKeyWord decides between the plain task and the
                // search task.
                int lastItemIndex = view.getLastVisiblePosition();
                if (totalItemCount > 4 && lastItemIndex == totalItemCount - 4) {
                    if (b_T_Standards != null && b_T_Standards.size() == PAGE_COUNT * PAGER) {
                        PAGER++;
                        if (TextUtils.isEmpty(mKeyWord)) {
                            new GetAddStandardTask().execute();
                        } else {
                            new GetSearchAddStandardTask().execute();
                        }
                    }
                }

            }
        });
        ll_catalog = view.findViewById(R.id.ll_catalog);
        tv_zl_item = (TextView) view.findViewById(R.id.tv_zl_item);
        tv_aq_item = (TextView) view.findViewById(R.id.tv_aq_item);
        lv_catalog = (ListView) view.findViewById(R.id.lv_catalog);

        // Both loads start back to back. GetAddStandardTask uses only staRecordId, not the ids
        // that getData builds.
        getData();
        new GetAddStandardTask().execute();

        // After an addition, reloads page 1 of the equipment list with the full ids, which drops
        // any catalog filter that was in force.
        MyApplication.getInstance().registerObserver(MyApplication.ADDBZPB, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object objectdata) {
                synchronized (lock){
                    PAGE_NUM = 1;
                    new GetStandardEquipTask(ids).execute(1);
                }


            }
        });
        // After a deletion, restarts the add list at page 1. The delete handler in
        // EquipStandardAdapter posts this event, so the add list is reloaded after each deletion
        // made here.
        MyApplication.getInstance().registerObserver(MyApplication.DELETEBZPB, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object objectdata) {
                synchronized (lock){
                    PAGER=1;
                    new GetAddStandardTask().execute();
                }

            }
        });
        mCatalog.setOnClickListener(this);
        mAddStandard.setOnClickListener(this);
        mDeleteStandard.setOnClickListener(this);
        mSearch.setOnClickListener(this);
    }
    /**
     * Pull-up load-more for the add list. Unlike the scroll prefetch, it chooses its query by
     * refreshFlag rather than by mKeyWord, and it only appends, never clears.
     */
    PullToRefreshBase.OnRefreshListener refreshListener =new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int refreshView) {
            Log.e("wbing","执行了获取更多方法");
            if (refreshView==2) {
                mPlvAddStandardList.onRefreshComplete();
                if(b_T_Standards!=null&&b_T_Standards.size() == PAGE_COUNT*PAGER){
                    PAGER+=1;
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {

                        }
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Read again from the record's equipment for every page.
                            String ids=udb.getAllEquipStandardIds(staRecordId);
                            if (refreshFlag==1) {
                                // Offset (PAGER-1)*PAGE_COUNT; for example, PAGER 2 reads rows 20
                                // to 39.
                                b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGE_COUNT,(PAGER-1)*PAGE_COUNT);
                            }else {
                                b_T_Standards_item = bztdb.getAllstandardList(ids,PAGE_COUNT,(PAGER-1)*PAGE_COUNT);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            b_T_Standards.addAll(b_T_Standards_item);
                            // The adapter is created on the first page and reused for every page
                            // after it.
                            if (baseAdapter==null) {
                                baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
                                mLvAddStandardList.setAdapter(baseAdapter);
                            } else {
                                baseAdapter.resetList( b_T_Standards);
                            }
                            // Scrolls so the row five above the first new row sits at the top. For
                            // example, 40 rows after a 20-row page give position 15.
                            if (b_T_Standards_item != null && b_T_Standards_item.size() > 0) {
                                mLvAddStandardList.setSelection( b_T_Standards.size()- b_T_Standards_item.size() - 5);
                            }

                        }
                    }.execute();

                }

            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_catalog_equipment:
                // Toggles the catalog panel using the slide animations built in setCatalog.
                if (!ll_catalog.isShown()) {
                    ll_catalog.startAnimation(openAnimation);
                    ll_catalog.setVisibility(View.VISIBLE);
                } else {
                    ll_catalog.startAnimation(closeAnimation);
                    ll_catalog.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_add_standard: //添加标准配备
                // Entering add mode also leaves delete mode. The delete icons are hidden on every
                // row and the delete button is restored, then the equipment list and the catalog
                // button are hidden behind the add panel.
                if (!isAddState) {
                    isDeleteState = false;
                    for (StandardEquip se : mEquipList) {
                        se.setShowDelete(false);
                    }
                    if (mEquipAdapter != null) {
                        mEquipAdapter.notifyDataSetChanged();
                    } else {
                        mEquipAdapter = new EquipStandardAdapter(context, mEquipList, udb, staRecordId);
                        mLvList.setAdapter(mEquipAdapter);
                    }
                    // Restores the delete button's look, since delete mode is now off.
                    mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_default);
                    isAddState = true;
                    mCatalog.setVisibility(View.GONE);
                    mPlvStandardment.setVisibility(View.GONE);
                    mAddStandardContainer.setVisibility(View.VISIBLE);
                    mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_pressed);
                } else {
                    // Leaving add mode shows the equipment list again; its rows are not reloaded
                    // here.
                    isAddState = false;
                    mCatalog.setVisibility(View.VISIBLE);
                    mPlvStandardment.setVisibility(View.VISIBLE);
                    mAddStandardContainer.setVisibility(View.GONE);
                    mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_default);
                }
                break;
            case R.id.iv_delete_standard: // 删除标准配备
                // With no rows there is nothing to delete. The extra isDeleteState test still lets
                // an active delete mode be switched off.
                if (mEquipList.isEmpty() && !isDeleteState) {
                    showShortToast("没有任何标准配备，无法进行删除操作");
                    return;
                }
                // Delete mode forces add mode off and flags every row, so getView shows a delete
                // icon in place of the state toggle.
                if (!isDeleteState) {
                    isAddState = false;
                    mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_default);
                    for (StandardEquip se : mEquipList) {
                        se.setShowDelete(true);
                    }
                    mEquipAdapter.notifyDataSetChanged();
                    isDeleteState = true;
                    mCatalog.setVisibility(View.GONE);
                    mPlvStandardment.setVisibility(View.VISIBLE);
                    mAddStandardContainer.setVisibility(View.GONE);
                    mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_pressed);
                } else {
                    // Turning delete mode off clears the flags, so the rows show their state
                    // toggle again.
                    for (StandardEquip se : mEquipList) {
                        se.setShowDelete(false);
                    }
                    mEquipAdapter.notifyDataSetChanged();
                    isDeleteState = false;
                    mCatalog.setVisibility(View.VISIBLE);
                    mPlvStandardment.setVisibility(View.VISIBLE);
                    mAddStandardContainer.setVisibility(View.GONE);
                    mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_default);
                }
                break;
            case R.id.iv_search_standard:
                // The search runs only when Utils.isClickAllowed returns true for this click.
                if (Utils.isClickAllowed()){
                    KeyBoardUtils.hideSoftInput(getActivity());
                    // Emptying the list and adapter first keeps old candidates off the screen
                    // while the search runs.
                    b_T_Standards.clear();
                    if (baseAdapter != null) {
                        baseAdapter.resetList(b_T_Standards);
                    }
                    PAGER = 1;
                    // Switches the pull-up pager to search paging, even when the keyword turns out
                    // to be empty.
                    refreshFlag = 1;
                    // The keyword is trimmed; an empty one falls back to the plain candidate list.
                    mKeyWord = mEtSearchText.getText().toString().trim();
                    if (!TextUtils.isEmpty(mKeyWord)) {
                        new GetSearchAddStandardTask().execute();
                    } else {
                        new GetAddStandardTask().execute();
                    }
                }
                break;
        }
    }
    /**
     * Works in the background behind a progress dialog that cannot be cancelled. It builds ids
     * when empty, the quoted id list, the item lists and their flattened tree nodes, and
     * standardIds. Back on the main thread it then loads the first equipment page and builds the
     * catalog.
     */
    private void getData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (proDialog == null) {
                    proDialog = new ProgressDialog(context);
                    proDialog.setCancelable(false);
                    proDialog.setCanceledOnTouchOutside(false);
                    proDialog.setMessage("正在加载,请稍后....");
                }
                proDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // ids is built once and reused later. Each item id is followed by a comma and the
                // last comma is cut; for example, items 7 and 9 give 7,9. With no items, ids stays
                // empty and the whole tree build is skipped.
                if (TextUtils.isEmpty(ids)) {
                    List<CheckItem> allItems = udb.getAllCheckItem(staRecordId);
                    ids = "";
                    if (allItems.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (CheckItem item : allItems) {
                            sb.append(item.getItemId());
                            sb.append(",");
                        }
                        ids = sb.substring(0, sb.length() - 1);
                    }
                }

                if (!TextUtils.isEmpty(ids)) {
                    // Wraps each id in quotes and drops the comma after the last one; for example,
                    // 7,9 becomes '7','9'.
                    String[] arr_ids = ids.split(",");
                    for (int i = 0; i < arr_ids.length; i++) {
                        if (i == (arr_ids.length - 1))
                            mBuffItemIds.append("'" + arr_ids[i] + "'");
                        else
                            mBuffItemIds.append("'" + arr_ids[i] + "',");
                    }
                    // SERVICE_OBJECT 3 loads type 3 items for the design tree. Any other value
                    // loads type 0 and type 1 items for the two-tab catalog, matching the
                    // setCatalog(2) or setCatalog(1) call made afterwards.
                    if (Constants.SERVICE_OBJECT != 3) {
                        mZlItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "0"));
                        mAqItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "1"));
                    } else {
                        mSjItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "3"));
                    }

                    // Flattens the first tab's items into tree nodes. The second argument is the
                    // parent item id, with 0 marking a root, and the fifth is the child count.
                    // Here a top item is added only when it has sub-items, and a sub-item only
                    // when it has children of its own, which are then added as leaves with a count
                    // of 0.
                    for (CheckItem item : mZlItems) {
                        List<CheckItem> subItem = item.getSubItems();
                        if (subItem != null && subItem.size() > 0) {
                            mZlDatas.add(new MyNodeBean(item.getItemId(), "0",
                                    item.getItemName(), item.getId(), subItem.size(), false));
                            for (CheckItem cItem : subItem) {
                                List<CheckItem> subSubItem = cItem.getSubItems();
                                if (subSubItem != null && subSubItem.size() > 0) {
                                    mZlDatas.add(new MyNodeBean(cItem.getItemId(), item.getItemId(),
                                            cItem.getItemName(), cItem.getId(), subSubItem.size(), false));
                                    for (CheckItem cciItem : subSubItem) {
                                        mZlDatas.add(new MyNodeBean(cciItem.getItemId(), cItem.getItemId(),
                                                cciItem.getItemName(), cciItem.getId(), 0, false));
                                    }
                                }
                            }
                        }
                    }

                    // The mAq tree stops at two levels but keeps every item. Items without
                    // children are added with a child count of 0.
                    for (CheckItem item : mAqItems) {
                        List<CheckItem> subItem = item.getSubItems();
                        if (subItem != null && subItem.size() > 0) {
                            mAqDatas.add(new MyNodeBean(item.getItemId(), "0",
                                    item.getItemName(), item.getId(), subItem.size(), false));
                            for (CheckItem cItem : subItem) {
                                List<CheckItem> subSubItem = cItem.getSubItems();
                                if (subSubItem != null && subSubItem.size() > 0) {
                                    mAqDatas.add(new MyNodeBean(cItem.getItemId(), item.getItemId(),
                                            cItem.getItemName(), cItem.getId(), subSubItem.size(), false));
                                } else {
                                    mAqDatas.add(new MyNodeBean(cItem.getItemId(), item.getItemId(),
                                            cItem.getItemName(), cItem.getId(), 0, false));
                                }
                            }
                        } else {
                            mAqDatas.add(new MyNodeBean(item.getItemId(), "0",
                                    item.getItemName(), item.getId(), 0, false));
                        }
                    }

                    // The design tree keeps every item at all three levels. Items without children
                    // become leaves with a count of 0.
                    for (CheckItem item : mSjItems) {
                        List<CheckItem> subItem = item.getSubItems();
                        if (subItem != null && subItem.size() > 0) {
                            mSjDatas.add(new MyNodeBean(item.getItemId(), "0",
                                    item.getItemName(), item.getId(), subItem.size(), false));
                            for (CheckItem cItem : subItem) {
                                List<CheckItem> subSubItem = cItem.getSubItems();
                                if (subSubItem != null && subSubItem.size() > 0) {
                                    mSjDatas.add(new MyNodeBean(cItem.getItemId(), item.getItemId(),
                                            cItem.getItemName(), cItem.getId(), subSubItem.size(), false));
                                    for (CheckItem cciItem : subSubItem) {
                                        mSjDatas.add(new MyNodeBean(cciItem.getItemId(), cItem.getItemId(),
                                                cciItem.getItemName(), cciItem.getId(), 0, false));
                                    }
                                } else {
                                    mSjDatas.add(new MyNodeBean(cItem.getItemId(), item.getItemId(),
                                            cItem.getItemName(), cItem.getId(), 0, false));
                                }
                            }
                        } else {
                            mSjDatas.add(new MyNodeBean(item.getItemId(), "0",
                                    item.getItemName(), item.getId(), 0, false));
                        }
                    }
                }
                // Computed even when ids is empty.
                standardIds = udb.getStandardIds(staRecordId, ids);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The dialog is dropped after dismiss, so the next task builds a fresh one with
                // its own message.
                if (proDialog != null) {
                    proDialog.dismiss();
                    proDialog = null;
                }
                // Page 1 loads only now, once ids is ready, and the catalog is built once its item
                // trees exist.
                PAGE_NUM=1;
                new GetStandardEquipTask(ids).execute(1);
                if (Constants.SERVICE_OBJECT != 3) {
                    setCatalog(1);
                } else {
                    setCatalog(2);
                }
            }
        }.execute();
    }
    /**
     * Sizes the catalog panel to two fifths of the screen width; for example, 1080 px gives
     * (1080/5)*2 = 432. It builds 500 ms animations that slide the panel in from, and back out to,
     * one panel width on the left. Type 1 shows two tabs with the first selected, and type 2 shows
     * a single design tab.
     */
    private void setCatalog(int type) {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        ViewGroup.LayoutParams params = ll_catalog.getLayoutParams();
        params.width = (point.x / 5) * 2;
        ll_catalog.setLayoutParams(params);

        openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0F);
        closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1F,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        openAnimation.setDuration(500);
        closeAnimation.setDuration(500);
        try {
            if (type == 1) {
                tv_zl_item.setText("质量分项");
                tv_zl_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
                tv_aq_item.setVisibility(View.VISIBLE);
                setItemAdapter(0);
            } else if (type == 2) {
                tv_zl_item.setText("设计分项");
                tv_zl_item.setBackgroundResource(R.drawable.catalog_title_default_);
                tv_aq_item.setVisibility(View.GONE);
                setItemAdapter(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Consuming every touch keeps taps on the open panel from reaching the list beneath it.
        ll_catalog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Tapping the title bar closes the panel.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedirectory();
            }
        });

        tv_zl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With only the design tab shown (type 2), a tap on the first tab does nothing.
                if (type == 1) {
                    flag = 1;
                    toggleMenuItem(flag);
                }

            }
        });

        tv_aq_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                toggleMenuItem(flag);
            }
        });

    }
    /**
     * Highlights the chosen tab and swaps in that tab's tree. Any value other than 1 selects the
     * second tab.
     */
    private void toggleMenuItem(int flag) {
        if (flag == 1) {
            tv_zl_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
            tv_aq_item.setBackgroundResource(R.drawable.catalog_title_default_);
            setItemAdapter(0);
        } else {
            tv_zl_item.setBackgroundResource(R.drawable.catalog_title_default_);
            tv_aq_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
            setItemAdapter(1);
        }
    }
    /**
     * Animates only when the panel is visible, so calling it while the panel is closed does
     * nothing.
     */
    protected void closedirectory() {
        if (ll_catalog.isShown()) {
            ll_catalog.startAnimation(closeAnimation);
            ll_catalog.setVisibility(View.GONE);
        }

    }
    /**
     * Builds a new AllItemAdapter over one of the three flattened trees: 0 for the first tab, 1
     * for the second, 2 for design. Only leaf clicks act. An unchecked leaf filters the equipment
     * list to its own id, and a checked leaf reloads it with the full ids, both from page 1. The
     * click then marks the selection and closes the panel.
     */
    private void setItemAdapter(int flag) {
        try {
            if (flag == 0) {
                mZlItemAdapter = new AllItemAdapter(lv_catalog, context, mZlDatas, 10, true);
                lv_catalog.setAdapter(mZlItemAdapter);
                mZlItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        if (node.isLeaf()) {
                            Log.e("wbing", "node.isChecked = " + node.isChecked());
                            if (!node.isChecked()) {
                                tempId = node.getId();
                                Log.e("wbing", "select itemId = " + tempId);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(tempId).execute(1);
                            } else {
                                Log.e("wbing", "ids = " + ids);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(ids).execute(1);
                            }
                            // Matches the clicked node back to its bean by id, so the adapter can
                            // mark that row as selected.
                            for (MyNodeBean ca : mZlDatas) {
                                if (ca.getId().equals(node.getId())) {
                                    String iid = ca.getId();
                                    mZlItemAdapter.updateSelectView(iid);
                                }
                            }
                            closedirectory();
                        }
                    }

                    @Override
                    public void onCheckChange(Node node, int position, List<Node> list) {

                    }
                });
                mZlItemAdapter.updateView(true);
            } else if (flag == 1) {
                mAqItemAdapter = new AllItemAdapter(lv_catalog, context, mAqDatas, 10, true);
                lv_catalog.setAdapter(mAqItemAdapter);
                mAqItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        if (node.isLeaf()) {
                            Log.e("wbing", "node.isChecked = " + node.isChecked());
                            if (!node.isChecked()) {
                                tempId = node.getId();
                                Log.e("wbing", "select itemId = " + tempId);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(tempId).execute(1);
                            } else {
                                Log.e("wbing", "ids = " + ids);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(ids).execute(1);
                            }
                            for (MyNodeBean ca : mAqDatas) {
                                if (ca.getId().equals(node.getId())) {
                                    String iid = ca.getId();
                                    mAqItemAdapter.updateSelectView(iid);
                                }
                            }
                            closedirectory();
                        }
                    }

                    @Override
                    public void onCheckChange(Node node, int position, List<Node> list) {

                    }
                });
                mAqItemAdapter.updateView(true);
            } else if (flag == 2) {
                mSjItemAdapter = new AllItemAdapter(lv_catalog, context, mSjDatas, 10, true);
                lv_catalog.setAdapter(mSjItemAdapter);
                mSjItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        if (node.isLeaf()) {
                            Log.e("wbing", "node.isChecked = " + node.isChecked());
                            if (!node.isChecked()) {
                                tempId = node.getId();
                                Log.e("wbing", "select itemId = " + tempId);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(tempId).execute(1);
                            } else {
                                Log.e("wbing", "ids = " + ids);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(ids).execute(1);
                            }
                            for (MyNodeBean ca : mSjDatas) {
                                if (ca.getId().equals(node.getId())) {
                                    String iid = ca.getId();
                                    mSjItemAdapter.updateSelectView(iid);
                                }
                            }
                            closedirectory();
                        }
                    }

                    @Override
                    public void onCheckChange(Node node, int position, List<Node> list) {

                    }
                });
                mSjItemAdapter.updateView(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of the record's equipment, filtered by the given item ids. Argument 1 means a
     * fresh first page that replaces the list; any other value appends to it.
     */
    class GetStandardEquipTask extends AsyncTask<Integer,Void,List<StandardEquip>>{
        private String ids;
        private boolean firstPage;

        public GetStandardEquipTask(String ids) {
            this.ids = ids;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<StandardEquip> doInBackground(Integer... params) {
            // Limit PAGE_COUNT and offset PAGE_COUNT*(PAGE_NUM-1); for example, page 2 skips the
            // first 20 rows.
            List<StandardEquip> stands = udb.getStandardEquips(staRecordId,PAGE_COUNT,PAGE_COUNT*(PAGE_NUM-1),ids,0,"-1");
            // The list is cleared in onPostExecute, after the query, so that the old rows stay on
            // screen while the query runs.
            if (params[0]==1){
                firstPage = true;
                // Recording the filter makes later load-more pages query the same items.
                pageIds = ids;
            }
            return stands;
        }

        @Override
        protected void onPostExecute(List<StandardEquip> standardEquips) {
            super.onPostExecute(standardEquips);
            if (firstPage) {
                mEquipList.clear();
            }
            // An empty page leaves the list as it was. This also stops further paging, since the
            // size no longer matches a full page; for example, 20 rows on page 2 is not 40.
            if (standardEquips.size() > 0) {
                mEquipList.addAll(standardEquips);
            }
            // Reapplies the current mode to every row, so newly loaded rows match it.
            if (isDeleteState) {
                for (StandardEquip se : mEquipList) {
                    se.setShowDelete(true);
                }
            } else {
                for (StandardEquip se : mEquipList) {
                    se.setShowDelete(false);
                }
            }
            // While the add panel is open the list stays hidden, so neither the empty view nor the
            // adapter is touched.
            if (!isAddState) {
                if (mEquipList.isEmpty()) {
                    mNodataView.setVisibility(View.VISIBLE);
                    mPlvStandardment.setVisibility(View.GONE);
                } else {
                    mNodataView.setVisibility(View.GONE);
                    mPlvStandardment.setVisibility(View.VISIBLE);
                    mEquipAdapter.resetList(mEquipList);
                }
            }
        }
    }

    /**
     * Renders each equipment row as its name and serial number, followed by either a state toggle
     * or, in delete mode, a delete icon. Deletions and toggles write through udb and then notify
     * PRO_AND_CKRECORD observers.
     */
    public class EquipStandardAdapter extends AbstractListViewAdapter<StandardEquip>{
        private UserDBOperation udb;
        private String staRecordId;

        public EquipStandardAdapter(Context context, List<StandardEquip> lists, UserDBOperation udb, String staRecordId) {
            super(context, lists);
            this.staRecordId = staRecordId;
            this.udb = udb;
        }

        /**
         * Leaves udb and staRecordId null.
         */
        public EquipStandardAdapter(Context context, List<StandardEquip> lists) {
            super(context, lists);
        }

        /**
         * Leaves udb and staRecordId null.
         */
        public EquipStandardAdapter(Context context, int listSize) {
            super(context, listSize);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views carry their ViewHolder in the tag, so findViewById runs only for
            // newly inflated rows.
            ViewHolder holder = null;
            if (null==convertView){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_involve_situation, parent, false);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_standard_name);
                holder.mCbInvolve = (CheckBox) convertView.findViewById(R.id.cb_involve);
                holder.mTbEquipstate = (ToggleButton) convertView.findViewById(R.id.tb_equip_state);
                holder.mIvDeleteStandard = (ImageView) convertView.findViewById(R.id.iv_delete_standard);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }
            // The involve checkbox from the shared row layout is hidden for every row here.
            holder.mCbInvolve.setVisibility(View.GONE);
            holder.mTbEquipstate.setVisibility(View.VISIBLE);
            final StandardEquip equip = lists.get(position);
            final String id = equip.getId();
            final String standardId = equip.getStandardId();
            final String sn = equip.getSerialnumber();
            final String equipName = equip.getStandardName();
            final String equipState = equip.getEquipState();
            // Name and serial number are shown on two lines.
            holder.mTvName.setText(equipName+"\n"+sn);
            if (equip.isShowDelete()) {
                holder.mTbEquipstate.setVisibility(View.GONE);
                holder.mIvDeleteStandard.setVisibility(View.VISIBLE);
                // The listener is set again on each bind, so a recycled view always acts on its
                // current row.
                holder.mIvDeleteStandard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes this row, then recounts the record's equipment in state 1 and
                        // state 0 and writes the totals back. When none remain, the inspection
                        // record row itself is deleted.
                        final String staInRecordId = equip.getStandardInspectionRecordId();
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                if (proDialog == null) {
                                    proDialog = new ProgressDialog(context);
                                    proDialog.setCancelable(false);
                                    proDialog.setCanceledOnTouchOutside(false);
                                    proDialog.setMessage("正在删除,请稍后....");
                                }
                                proDialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                boolean isDelSuccess = udb.deleteRecordEquipNew(staInRecordId, id);
                                if (isDelSuccess) {
                                    int countY = udb.getStandardEquipCount(staRecordId, 1);
                                    int countN = udb.getStandardEquipCount(staRecordId, 0);
                                    int tempCountZong = countY + countN;
                                    udb.updateEquipCountSINR(countY, tempCountZong, projectId, staRecordId);
                                    if (tempCountZong == 0) {
                                        udb.deleteStaRecordById(staInRecordId);
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                if (proDialog != null) {
                                    proDialog.dismiss();
                                    proDialog = null;
                                }
                                //删除列表数据，并删除数据库数据
                                Iterator<StandardEquip> iterator = lists.iterator();
                                while (iterator.hasNext()) {
                                    StandardEquip item = iterator.next();
                                    if (standardId != null && standardId.equals(item.getStandardId())) {
                                        iterator.remove();
                                        udb.deleteStandardEquip(id,standardId);
                                    }
                                }
                                resetList(lists);
                                MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                                Bundle bundle=new Bundle();
                                bundle.putInt("tag",2);
                                // DELETEBZPB with tag 2 also reaches this fragment's own observer,
                                // which reloads the add list from page 1.
                                MyApplication.getInstance().notifyObserver(MyApplication.DELETEBZPB,bundle,null);

                            }
                        }.execute();
                    }
                });
            }else {
                holder.mTbEquipstate.setVisibility(View.VISIBLE);
                holder.mIvDeleteStandard.setVisibility(View.GONE);
                // State 1 shows the toggle off and state 0 shows it on. Any other value leaves the
                // recycled toggle as it was.
                if (equipState.equals("1")) {
                    holder.mTbEquipstate.setChecked(false);
                } else if (equipState.equals("0")) {
                    holder.mTbEquipstate.setChecked(true);
                }
                final ToggleButton toggleButton = holder.mTbEquipstate;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is read from the bean at click time, not from the bound value,
                        // so repeated taps keep flipping between 0 and 1. Rows without a
                        // standardId are saved with updateaddEquipState, and the others with
                        // updateEquipState_.
                        String equipState = equip.getEquipState();
                        if (equipState.equals("0")) {
                            toggleButton.setChecked(false);
                            equip.setEquipState("1");
                            if (standardId == null) {
                                udb.updateaddEquipState(1, id);
                            } else {
                                udb.updateEquipState_("1", id);
                            }
                        } else if (equipState.equals("1")) {
                            toggleButton.setChecked(true);
                            equip.setEquipState("0");
                            if (standardId == null) {
                                udb.updateaddEquipState(0, id);
                            } else {
                                udb.updateEquipState_("0", id);
                            }
                        }
                        // Totals are recomputed from the database after each change: the state 0
                        // and state 1 counts sum to the total, and getActiveStandardEquipCount
                        // gives the first number passed to updateEquipCountSINR.
                        int countY = udb.getStandardEquipCount(staRecordId, 0);
                        int countN = udb.getStandardEquipCount(staRecordId, 1);
                        int countZong = countY + countN;
                        int countYT = udb.getActiveStandardEquipCount(staRecordId);
                        udb.updateEquipCountSINR(countYT, countZong, Constants.projectID, staRecordId);
                        notifyDataSetChanged();
                        MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);

                    }
                });
            }
            return convertView;
        }
        class ViewHolder{
            TextView mTvName;
            CheckBox mCbInvolve;
            ToggleButton mTbEquipstate;
            ImageView mIvDeleteStandard;
        }
    }

    /**
     * Loads one page of candidate standards without a keyword. firstPage is read from PAGER when
     * the task runs, so a page-1 load replaces the list and later pages append to it.
     */
    class GetAddStandardTask extends AsyncTask<Void,Void,Void>{
        private boolean firstPage;
        private List<B_T_Standard> items;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            firstPage = PAGER == 1;
            String ids=udb.getAllEquipStandardIds(staRecordId);
            b_T_Standards_item = bztdb.getAllstandardList(ids,PAGE_COUNT,(PAGER-1)*PAGE_COUNT);
            // The task keeps its own reference, because b_T_Standards_item is a shared field that
            // other tasks overwrite.
            items = b_T_Standards_item;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (firstPage) {
                b_T_Standards.clear();
            }
            b_T_Standards.addAll(items);
            // The adapter is created only once there is something to show; after that it is
            // refreshed even when the list has become empty.
            if (b_T_Standards.size() > 0 || baseAdapter != null) {
                if (baseAdapter == null) {
                    baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
                    mLvAddStandardList.setAdapter(baseAdapter);
                } else {
                    baseAdapter.resetList(b_T_Standards);
                }
            }
        }
    }

    /**
     * Searches candidate standards by keyword behind a progress dialog. Page 1 clears the list
     * before the query, and later pages append.
     */
    class GetSearchAddStandardTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (proDialog == null) {
                proDialog = new ProgressDialog(context);
                proDialog.setCancelable(false);
                proDialog.setCanceledOnTouchOutside(false);
                proDialog.setMessage("正在搜索,请稍后....");
            }
            proDialog.show();
            if (PAGER == 1) {
                b_T_Standards.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Re-reads the keyword from the text box, so each later page follows what is typed at
            // that moment.
            mKeyWord = mEtSearchText.getText().toString().trim();
            // Refreshes standardIds, which the pull-up pager reuses for later search pages.
            standardIds=udb.getAllEquipStandardIds(staRecordId);
            b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGE_COUNT,(PAGER-1)*PAGE_COUNT);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            b_T_Standards.addAll(b_T_Standards_item);
            if (b_T_Standards.size() > 0 || baseAdapter != null) {
                if (baseAdapter == null) {
                    baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
                    mLvAddStandardList.setAdapter(baseAdapter);
                } else {
                    baseAdapter.resetList(b_T_Standards);
                }

            }
            // The dialog is dismissed and dropped only after the results are shown.
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }

        }
    }
}
