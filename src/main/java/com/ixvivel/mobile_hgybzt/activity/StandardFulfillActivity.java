/*
 * Shows, for one inspection record, the standards and the forced-clause chapters that apply to the
 * chosen check items, with an item filter and paged lists. init reads the intent extras and wires
 * the lists. getData then builds the item id lists and the item tree in the background, and starts
 * GetFcChaptersTask when standard ids exist. Chapters come from the local databases in small pages
 * when offline, or from MobileEduService, whose callBack merges each page into groupList and
 * childList. Two popups, an item tree and a tab selector, reload the visible list, and all of
 * these share ids, mBuffItemIds and the page counters.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AllItemAdapter;
import com.ixvivel.mobile_hgybzt.adapter.ForcedChapterElvAdapter;
import com.ixvivel.mobile_hgybzt.adapter.StandardAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.ForcedChapterNet;
import com.ixvivel.mobile_hgybzt.bean.MyNodeBean;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.tree.Node;
import com.ixvivel.mobile_hgybzt.view.tree.TreeListViewAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity handles its own button clicks and the two filter checkboxes. All background tasks,
 * listeners and the network callback are inner classes that read and write the fields below.
 */
public class StandardFulfillActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final int PAGE_COUNT_QT = 2;
	/**
	 * True while the matching popup is showing. They are set when a checkbox opens a popup and
	 * reset by that popup's dismiss listener, and they decide whether a dismiss call is needed.
	 */
	private boolean isShowItemPop, isShowSelectPop;
	/**
	 * ids is a comma-separated list of unescaped item ids. getData extends it with the selected
	 * group ids, and both the local queries and the server chapter requests use it.
	 */
	private String staRecordId, ids, projectId, areaId, project_type;
	private PopupWindow mItemPop, mCheckSelectPop;
	private View mReturn, mStandardMent, mCompleteCheck;
	private CheckBox mCbCheckItem, mCbChapter;
	private PullToRefreshExpandableListView mPelvChapter;
	private ExpandableListView mElvChapter;
	private PullToRefreshListView mPlvStandard;
	private ListView mLvStandard;
	private StandardAdapter mAdapter;
	private List<StandardEquip> mEquipList;
	private List<CheckItem> mItems;
	private List<MyNodeBean> mDatas;
	private AllItemAdapter mItemAdapter;
	/**
	 * The same item ids, each quoted by DatabaseUtils.sqlEscapeString and joined by commas: ids
	 * "a,b" gives 'a','b'. It feeds the local chapter and check-item queries and StandardAdapter.
	 */
	private StringBuffer mBuffItemIds;
	/**
	 * Read from the "flag" extra. In getData the value 11 makes the record's standard equipment
	 * rows get built and counted.
	 */
	private int mFlag = -1;// 标记complete或tmp两种状态
	private String mIntentFlag;
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	private ImageView mIvArrow1, mIvArrow2;
	private ForcedChapterElvAdapter mFcAdapter;
	/**
	 * seList collects every equipment row read offline across pages, and subSeList holds only the
	 * latest page.
	 */
	private List<StandardEquip> seList = new ArrayList<StandardEquip>();
	private List<StandardEquip> subSeList = new ArrayList<StandardEquip>();
	/**
	 * groupList and childList are parallel: childList.get(i) holds the chapters shown under
	 * groupList.get(i). callBack can replace groupList with a new list, so the adapter is rebuilt
	 * whenever that happens.
	 */
	private List<StandardEquip> groupList =  new ArrayList<StandardEquip>();
	private List<List<B_T_Chapter>> childList = new ArrayList<List<B_T_Chapter>>();

	/**
	 * PAGE_QT is the last local page read, at two rows per page. PAGE_QT_R is how many batches of
	 * three chapter groups have been asked for offline. PAGE_NUM is the server page.
	 */
	private int PAGE_QT = 1;// 强条数据页码
	private int PAGE_QT_R = 1;// 强条数据查询页码
	private int PAGE_NUM = 1;// 强条数据判定页码
	/**
	 * Page size shared by the server chapter requests and the local standard equipment query.
	 */
	private int PAGE_COUNT = 20;// 强条数据页码
	private int PAGE_STANDARD_NUM = 1;//标准数据页码
	private String standardIds = "";
	/**
	 * hasMore turns false once the server returns an empty page. loadingMore blocks a second
	 * "more" request while one is in flight. pageCount counts the groups accepted offline.
	 */
	private boolean hasMore = true;
	private boolean hasNetwork = true;
	private int pageCount;
	private boolean refreshing;
	private boolean loadingMore;
	
	/**
	 * Values of the mIntentFlag extra. With SUB_SUM, the return button only finishes this screen.
	 */
	public static final String INTENT_FLAG_SUB_SUM = "0";
	public static final String INTENT_FLAG_STANDARD = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		// Registered with the application so it can be tracked alongside the other open
		// activities.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_standard_fulfill);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		udb = UserDBOperation.getInstance(context);
		bztdb = BZTSystenDBOperation.getInstance(context);
		
		// The extras must be read before getData runs, because the background work relies on
		// staRecordId, ids, mFlag and the other values read here.
		staRecordId = getIntent().getStringExtra("staRecordId");
		projectId = getIntent().getStringExtra("projectId");
		areaId = getIntent().getStringExtra("areaId");
		project_type = getIntent().getStringExtra("project_type");
		ids = getIntent().getStringExtra("ids");
		hasNetwork = getIntent().getBooleanExtra("hasNetwork", true);
		mFlag = getIntent().getIntExtra("flag", -1);
		mIntentFlag = getIntent().getStringExtra("mIntentFlag");
		
		mEquipList = new ArrayList<StandardEquip>();
		mItems = new ArrayList<CheckItem>();
		mDatas = new ArrayList<MyNodeBean>();
		mBuffItemIds = new StringBuffer();
		
		mCbCheckItem = (CheckBox) findViewById(R.id.cb_check_item);
		mCbChapter = (CheckBox) findViewById(R.id.cb_chapter);
		mIvArrow1 = (ImageView)findViewById(R.id.iv_arrow_one);
		mIvArrow2 = (ImageView)findViewById(R.id.iv_arrow_two);
		
		mPelvChapter = (PullToRefreshExpandableListView) findViewById(R.id.pelv_chapter);
		mPelvChapter.init(2);
		// The refresh listeners below act only on pull-up, mode 2. Pull-down does nothing.
		mPelvChapter.setOnRefreshListener(moreFcChapterListener);
		mElvChapter = mPelvChapter.getRefreshableView();
		// The adapter is bound to the shared, still-empty group and child lists. Later additions
		// show up after notifyDataSetChanged or after the adapter is rebuilt.
		mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context,staRecordId);
		mElvChapter.setAdapter(mFcAdapter);
		
		mPlvStandard = (PullToRefreshListView) findViewById(R.id.plv_standard);
		mPlvStandard.init(2);
		mPlvStandard.setOnRefreshListener(moreStandardListener);
		mLvStandard = mPlvStandard.getRefreshableView();
		
		mCbCheckItem.setOnCheckedChangeListener(this);
		mCbChapter.setOnCheckedChangeListener(this);
		
		// Asynchronous: the click listeners below are wired before its results arrive.
		getData();
		
		mReturn = findViewById(R.id.iv_return);
		mStandardMent = findViewById(R.id.tv_standard_ment);
		mCompleteCheck = findViewById(R.id.tv_complete_check);

		mCompleteCheck.setOnClickListener(this);
		mReturn.setOnClickListener(this);
		mStandardMent.setOnClickListener(this);
		
		mPlvStandard.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Requests the next page only when the last visible row is exactly four from the
				// end. It also needs every loaded page to be full: with PAGE_STANDARD_NUM 2, 40
				// rows asks for page 3, while 35 rows means the last page was short, so nothing is
				// requested.
				int lastItem = view.getLastVisiblePosition();   
		        if(totalItemCount > 4){
	                if (lastItem == totalItemCount -4 ){
        				if (mEquipList != null
        						&& mEquipList.size() == PAGE_STANDARD_NUM * PAGE_COUNT) {
        					PAGE_STANDARD_NUM++;
        					new GetStandardEquipTask(ids).execute(2);
        				}
		    		}
			  }
			}
		});
		mPelvChapter.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				 int lastItem = view.getLastVisiblePosition();   
			        // Scroll paging applies only online. Offline chapters page only through the
			        // pull-up listener.
			        if(hasNetwork && totalItemCount > 4){
		                  if (lastItem == totalItemCount -4){
		                	  if (!Utils.checkNetInfo(context)) {
									showShortToast("网络连接异常，加载数据失败");
									return;
								}
								// The loadingMore guard keeps repeated scroll events from sending
								// duplicate page requests. PAGE_NUM advances before the request,
								// and callBack clears the guard.
								if (hasMore && !loadingMore) {
									loadingMore = true;
									PAGE_NUM++;
									MobileEduService.getInstance().getChaptersByItemIds("getChaptersMore", 
											ids, standardIds, PAGE_NUM,
											PAGE_COUNT, callBack);
								} 
			        }
			  }
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// These counts feed only the EXTRA_EQUIP_SIZE extra of the return case, but they are
		// queried on every click.
		int count1 = udb.getStandardEquipCount(staRecordId, 1);// 检查完成的设备数量
		int count2 = udb.getStandardEquipCount(staRecordId, 0);// 检查未完成的设备数量
		int count = count1 + count2;
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_return:
			// Opened from the sub-item summary, so just return to it. Otherwise open the selection
			// screen that SERVICE_OBJECT calls for, with 3 choosing the design screen.
			if(!TextUtils.isEmpty(mIntentFlag)&&mIntentFlag.equals(INTENT_FLAG_SUB_SUM)){
				finish();
				return;
			}
			if (Constants.SERVICE_OBJECT != 3) {
				intent = new Intent(context, SubItemSelectActivity.class);
			} else {
				intent = new Intent(context, DesignSubOptSelectActivity.class);
			}
			intent.putExtra("projectId", projectId);
			intent.putExtra("staRecordId", staRecordId);
			intent.putExtra("project_type", project_type);
			intent.putExtra("areaId", areaId);
			intent.putExtra("EXTRA_EQUIP_SIZE", count);
			startActivity(intent);
			finish();
			break;
	
		case R.id.tv_standard_ment:// 标准量化
			intent = new Intent(context, StandardMentActivity.class);
			intent.putExtra("projectId", projectId);
			intent.putExtra("staRecordId", staRecordId);
			intent.putExtra("areaId", areaId);
			startActivity(intent);
			break;
	
		case R.id.tv_complete_check:// 完成检查
			// 未设置且无抽查数据的记录直接删除
			StandardInspectionRecord staInRecordById = udb.getStaInRecordById(staRecordId);
			int visivity = staInRecordById.getIsEquiped();
			int spotCheckCount = staInRecordById.getSpotCheckCount();
			// The record is removed only when it is both not equipped (0) and has no spot checks.
			// A record with either is kept.
			if (visivity == 0 && spotCheckCount <= 0) {
				udb.deleteStaRecordById(staInRecordById.getId());
			}
			intent = new Intent(context, StandardImplementActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_check_item:
			if (isChecked) {
				// Checking one filter box unchecks the other, so at most one popup shows at a
				// time.
				mCbChapter.setChecked(false);
				if(isShowSelectPop){
					mCheckSelectPop.dismiss();
				}
				if (mItems.size() > 0) {
					// The item popup is built on first use and then reused.
					if (mItemPop != null) {
						mItemPop.showAsDropDown(buttonView);
					} else {
						showItemPop(buttonView);
					}
					isShowItemPop = true;
					mIvArrow1.setImageResource(R.drawable.icon_arrow_bottom);
				} else {
					// With no items, the box is unchecked again. That re-enters this listener with
					// isChecked false, and since isShowItemPop is still false, nothing is
					// dismissed.
					showShortToast("没有已选分项");
					mCbCheckItem.setChecked(false);
				}
			} else {
				if (isShowItemPop) {
					// Dismissing runs the popup's dismiss listener, which also resets the flag and
					// the arrow icon.
					mItemPop.dismiss();
				}
			}
			break;
		case R.id.cb_chapter:
			if(isChecked){
				mCbCheckItem.setChecked(false);
				if(isShowItemPop){
					mItemPop.dismiss();
				}
				// Built once on first check, then only shown again.
				if(mCheckSelectPop != null){
					mCheckSelectPop.showAsDropDown(buttonView);
				}else{
					showCheckSelectPop(buttonView);
				}
				isShowSelectPop = true;
				mIvArrow2.setImageResource(R.drawable.icon_arrow_bottom);
			}else{
				if(isShowSelectPop){
					mCheckSelectPop.dismiss();
				}
			}
			break;

		default:
			break;
		}
	}

	// 查询已选分项对应标准设备数量
	private void getData() {
		// Runs all database work off the main thread. onPostExecute starts the chapter load only
		// when some standard ids were found.
		new AsyncTask<Integer, Void, String>() {
			@Override
			protected void onPreExecute() {}

			@Override
			protected String doInBackground(Integer... params) {
				// 判断ids是否为空，即ids是否为已设置项的所有分项
				if (TextUtils.isEmpty(ids)) {
					StringBuilder sb1 = null;
					List<CheckItem> items = udb.getAllCheckItem(staRecordId);// 查询所有CheckItem
					ids = "";
					if (items.size() > 0) {
						sb1 = new StringBuilder();
						for (CheckItem item : items) {
							sb1.append(item.getItemId());
							sb1.append(",");
						}
						ids = sb1.substring(0, sb1.length() - 1);
						
						// With flag 11, equipment rows are created for the items, finished and
						// unfinished counts are stored (count2 becomes the total), and observers
						// are notified.
						if(mFlag == 11){
							List<UserDBOperation.Standard> standardEquips = udb.getAllStandardEquips(
									projectId, items, staRecordId, areaId);
							udb.addStandardEquips(projectId, staRecordId, standardEquips);

							int count1 = udb.getStandardEquipCount(staRecordId, 1);
							int count2 = udb.getStandardEquipCount(staRecordId, 0);
							count2 += count1;

							// 将该检查记录对对应的设备总数和完成检设备数量存入数据库
							udb.updateEquipCountSINR(count1, count2, projectId,
									staRecordId);
							
							MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
						}
					}
				}
				// Each id is quoted separately so the joined string can be used inside a SQL IN
				// list: "a,b" becomes 'a','b'.
				if (!TextUtils.isEmpty(ids)) {
					String[] items = ids.split(",");
					for (int i = 0; i < items.length; i++) {
						if (i == items.length - 1) {
							mBuffItemIds.append(DatabaseUtils.sqlEscapeString(items[i]));
						} else {
							mBuffItemIds.append(DatabaseUtils.sqlEscapeString(items[i]) + ",");
						}
					}
					//根据工程类型进行切分
					if (Constants.SERVICE_OBJECT != 3) {// 施工
						mItems.addAll(udb.getCheckItems(staRecordId,
								mBuffItemIds.toString(), "0"));
						mItems.addAll(udb.getCheckItems(staRecordId,
								mBuffItemIds.toString(),
								"1"));
					} else {// 设计
						mItems.addAll(udb.getCheckItems(staRecordId,
								mBuffItemIds.toString(), "3"));
					}
					// 组装分项数据
					mDatas.add(new MyNodeBean("1", "0", "全部", "", mItems.size(),
							true));
					for (CheckItem item : mItems) {
						List<CheckItem> subItems = item.getSubItems();
						if (subItems != null && subItems.size() > 0) {
							mDatas.add(new MyNodeBean(item.getItemId(), "1",
									item.getItemName(), item.getId(),
									subItems.size(), true));
							for (CheckItem subItem : subItems) {
								List<CheckItem> subSubItems = subItem
										.getSubItems();
								if (subSubItems != null
										&& subSubItems.size() > 0) {
									mDatas.add(new MyNodeBean(subItem
											.getItemId(), item.getItemId(),
											subItem.getItemName(), subItem
													.getId(), subSubItems
													.size(), true));
								} else {
									mDatas.add(new MyNodeBean(subItem
											.getItemId(), item.getItemId(),
											subItem.getItemName(), subItem
													.getId(), 0, true));
								}
							}
						} else {
							mDatas.add(new MyNodeBean(item.getItemId(), "1",
									item.getItemName(), item.getId(), 0, true));
						}
					}
				}

				// Group ids are appended after the escaped list and the tree are built. They reach
				// ids and standardIds but not mBuffItemIds: ids "a" with groups g1 and g2 becomes
				// "a,g1,g2".
				StringBuilder sb = new StringBuilder();
				List<String> ids1 = udb.getSelectGroupIds(staRecordId);
				if (ids1.size() > 0) {
					for (String id : ids1) {
						sb.append(id);
						sb.append(",");
					}
					String id = sb.substring(0, sb.length() - 1);
					if(!TextUtils.isEmpty(ids)){
						ids += "," + id;
					}else{
						ids = id;
					}
				}
				standardIds = udb.getStandardIds(staRecordId, ids);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if(!TextUtils.isEmpty(standardIds)){
					new GetFcChaptersTask().execute();
				}
			}
		}.execute();
	}

	/** 展开合并强条章节 **/
	private void expandChapter(int flag) {
		// Flag 1 expands every group and swallows group clicks, so groups stay open. Flag 2
		// instead collapses all other groups whenever one is expanded.
		if (flag == 1) {
			for (int i = 0; i < groupList.size(); i++) {
				mElvChapter.expandGroup(i);
			}
			mElvChapter.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							return true;
						}
					});
		} else if (flag == 2) {
			mElvChapter.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					for (int i = 0; i < groupList.size(); i++) {
						if (groupPosition != i) {
							mElvChapter.collapseGroup(i);
						}
					}
				}
			});
		}
	}
	
	//查找标准设备指定分项数据
	class GetStandardEquipTask extends AsyncTask<Integer, Void, List<StandardEquip>> {
		/**
		 * Captured when the task is built, so later changes to the activity's ids do not affect a
		 * running task.
		 */
		private String ids;
		private int mode;
		
		public GetStandardEquipTask(String ids) {
			this.ids = ids;
		}

		@Override
		protected List<StandardEquip> doInBackground(Integer... params) {
			// Reads PAGE_STANDARD_NUM when it runs. Page 3 fetches 20 rows at offset 40.
			List<StandardEquip> temp = udb.getStandardEquips(staRecordId, PAGE_COUNT,
					PAGE_COUNT * (PAGE_STANDARD_NUM - 1), ids, 0, "-1");
			// Mode 1 replaces the list (a new selection) and mode 2 appends to it (paging). The
			// clear runs in onPostExecute, before the new rows are added.
			mode = params[0];
			return temp;
		}

		@Override
		protected void onPostExecute(List<StandardEquip> result) {
			super.onPostExecute(result);
			// An empty result adds nothing. After a mode-1 clear, the list is then shown empty.
			if (mode == 1) {
				mEquipList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			if (result.size() > 0) {
				mEquipList.addAll(result);
				// The first non-empty result creates the adapter. Later results notify it and
				// scroll near the first new row: 40 rows after adding 20 selects 20 - 5 = 15.
				if (mAdapter == null) {
					mAdapter = new StandardAdapter(context, mEquipList, projectId, mBuffItemIds.toString(), staRecordId);
					mLvStandard.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
					int size = mEquipList.size() - result.size();
					mLvStandard.setSelection(size - 5);
				}
			}
		}

	}
	
	/**
	 * Created on the main thread, so messages posted from background tasks can show toasts. 0x112
	 * is the code GetFcChaptersTask sends when no network is available.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x112:
				showShortToast("网络连接异常，无法获取数据");
				break;
			default:
				break;
			}
		};
	};
	
	// 上拉加载更多强条章节
		private PullToRefreshBase.OnRefreshListener moreFcChapterListener = new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				// Only pull-up loads more. The refresh indicator is cleared at once, and loading
				// goes on in the background.
				if (mode == 2) {
					mPelvChapter.onRefreshComplete();
					if (!hasNetwork) {
						// Offline paging continues only while every local page read so far was
						// full. PAGE_QT 3 needs 6 rows, and an empty last page leaves PAGE_QT
						// ahead of the row count, which stops further loads.
						if (seList == null || seList.size() != PAGE_QT * 2) {
							return;
						}
						// Raises the target: the loop runs until pageCount reaches PAGE_QT_R * 3
						// groups in total, e.g. 6 after the second pull.
						PAGE_QT_R++;
						new AsyncTask<Void, Void, Void>() {
							private List<StandardEquip> pendingGroups = new ArrayList<StandardEquip>();
							private List<List<B_T_Chapter>> pendingChildren = new ArrayList<List<B_T_Chapter>>();
							@Override
							protected void onPreExecute() {
							}
		
							@Override
							protected Void doInBackground(Void... params) {
								refreshing = true;
								// Each pass reads two rows at offset (PAGE_QT - 1) * 2. A row
								// becomes a group only if it has forced chapters and its equip
								// state is not "2".
								do {
									PAGE_QT++;
									subSeList = udb.getStandardEquips(staRecordId,
											2, (PAGE_QT - 1) * 2);
									seList.addAll(subSeList);
									for (int i = 0; i < subSeList.size(); i++) {
										List<B_T_Chapter> subItems = bztdb.getChapterBySId(subSeList.get(i)
												.getStandardId(),mBuffItemIds.toString(),1);
										if (subItems.size() > 0
												&& !"2".equals(subSeList.get(i).getEquipState())) {
											pendingGroups
											.add(subSeList.get(i));
											pendingChildren.add(subItems);
											pageCount++;
										} 
									}
								 } while (pageCount < PAGE_QT_R * 3 && subSeList.size() > 0);
								refreshing = false;
								return null;
							}
		
							@Override
							protected void onPostExecute(Void result) {
								// New groups go into the shared lists only here on the main
								// thread. The pending lists keep the background work away from the
								// lists the adapter is drawing.
								if (!refreshing) {
									groupList.addAll(pendingGroups);
									childList.addAll(pendingChildren);
									if (mFcAdapter == null) {
										mFcAdapter = new ForcedChapterElvAdapter(
												groupList, childList, context,staRecordId);
										mElvChapter.setAdapter(mFcAdapter);
									}
									mFcAdapter.notifyDataSetChanged();
									expandChapter(1);
								}
							}
						}.execute();
					} else {
						// Online, this does the same as the scroll listener: it checks the
						// network, guards with loadingMore and requests the next server page.
						Log.w("wbing", "PAGE_NUM ==   " + PAGE_NUM);
						if (!Utils.checkNetInfo(context)) {
							showShortToast("网络连接异常，加载数据失败");
							return;
						}
						if (hasMore && !loadingMore) {
							loadingMore = true;
							PAGE_NUM++;
							MobileEduService.getInstance().getChaptersByItemIds("getChaptersMore", 
									ids, standardIds, PAGE_NUM,
									PAGE_COUNT, callBack);
						} 
					}
				}
			}
		};
		private PullToRefreshBase.OnRefreshListener moreStandardListener = new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int mode) {
				if (mode == 2) {
					mPlvStandard.onRefreshComplete();
					// Same full-page rule as the scroll listener: only when each loaded page
					// returned PAGE_COUNT rows.
					if (mEquipList != null
							&& mEquipList.size() == PAGE_STANDARD_NUM * PAGE_COUNT) {
						PAGE_STANDARD_NUM++;
						new GetStandardEquipTask(ids).execute(2);
					}
				}
			}
		};
	
		/**
		 * 查询已选分项对应标准的强条章节
		 */
		class GetFcChaptersTask extends AsyncTask<Integer, Void, Void> {
			private List<StandardEquip> pendingGroups = new ArrayList<StandardEquip>();
			private List<List<B_T_Chapter>> pendingChildren = new ArrayList<List<B_T_Chapter>>();
			@Override
			protected void onPreExecute() {
				// Clears the lists and resets the offline counters so each run, after an item
				// change or a tab switch, starts from the first page.
				seList.clear();
				groupList.clear();
				childList.clear();
				if (mFcAdapter != null) {
					mFcAdapter.notifyDataSetChanged();
				}
				PAGE_QT = 1;
				PAGE_QT_R = 1;
				pageCount = 0;
			}
		
			@Override
			protected Void doInBackground(Integer... params) {
				// Offline, it reads local page 1 and then further pages until at least three
				// groups are accepted or a page comes back empty. Page 1 giving 1 group and page 2
				// giving 2 stops at pageCount 3.
				if (!hasNetwork) {
					subSeList = udb.getStandardEquips(staRecordId,
							2, (PAGE_QT - 1) * 2);
					seList.addAll(subSeList);
					// seList holds only page 1 at this point, so this loop covers just the first
					// page.
					for (int i = 0; i < seList.size(); i++) {
						List<B_T_Chapter> subItems = bztdb.getChapterBySId(seList.get(i)
								.getStandardId(),mBuffItemIds.toString(),1);
						if (subItems.size() > 0
								&& !"2".equals(seList.get(i).getEquipState())) {// 数据库中有对应的强条条文
							pendingGroups
							.add(seList.get(i));
							pendingChildren.add(subItems);
							pageCount++;
						} 
					}
					System.out.println("sbf.toString() = "+mBuffItemIds.toString());
					do {
						PAGE_QT++;
						subSeList = udb.getStandardEquips(staRecordId,
								2, (PAGE_QT - 1) * 2);
						seList.addAll(subSeList);
						for (int i = 0; i < subSeList.size(); i++) {
							List<B_T_Chapter> subItems = bztdb.getChapterBySId(subSeList.get(i)
									.getStandardId(),mBuffItemIds.toString(),1);
							if (subItems.size() > 0
									&& !"2".equals(subSeList.get(i).getEquipState())) {// 数据库中有对应的强条条文
								pendingGroups
								.add(subSeList.get(i));
								pendingChildren.add(subItems);
								pageCount++;
							} 
						}
					 } while(pageCount < PAGE_QT_R * 3 && subSeList.size() > 0);
					return null;
				}
				// The toast must be shown on the main thread, so the handler posts it.
				if (!Utils.checkNetInfo(context)) {// 网络不可用时提示
					handler.sendEmptyMessage(0x112);
					return null;
				}
				// Online, server paging restarts at page 1. The results arrive in callBack, and
				// pendingGroups stays empty, so onPostExecute adds nothing.
				PAGE_NUM = 1;
				hasMore = true;
				// Both a null ids and the text "null" are sent as an empty string.
				if("null".equals(ids)||ids==null){
					ids = "";
				}
				MobileEduService.getInstance().getChaptersByItemIds("getChaptersByItemIds", 
						ids, standardIds, PAGE_NUM,
						PAGE_COUNT, callBack);
				return null;
			}
		
			@Override
			protected void onPostExecute(Void result) {
				groupList.addAll(pendingGroups);
				childList.addAll(pendingChildren);
				// A new adapter is made only when offline loading found groups.
				if (groupList.size() > 0) {
					mFcAdapter = new ForcedChapterElvAdapter(
							groupList, childList, context,staRecordId);
					mElvChapter.setAdapter(mFcAdapter);
					expandChapter(1);
				}
			}
		}
		/**
		 * 数据请求反馈
		 */
		private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
			
			@Override
			public void re_request(String requestFlag) {
				
			}
			
			@Override
			public void onStart() {
				// The progress view is shown only for the first page, not for paging.
				if (PAGE_NUM == 1) {
					showConnectionProgress();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String requestFlag = responseInfo.getRequestFlag();
				if ("getChaptersByItemIds".equals(requestFlag)) {
					ForcedChapterNet net = JsonParse.toObject(responseInfo.result, ForcedChapterNet.class);
					if (net != null && net.errorCode == 1) {//读取结果成功
						if (net != null && net.contents.size() > 0) {
							// The first page replaces everything: groupList becomes the converted
							// list, childList is rebuilt in the same order, and the adapter is
							// recreated and scrolled to group 0.
							if(groupList.size()>0){
								groupList.clear();
							}
							if(childList.size()>0){
								childList.clear();
							}
							groupList = ForcedChapterNet.toStandardEquip(net.contents);
							for(int i = 0;i<net.contents.size();i++){
								List<B_T_Chapter> b_T_Chapters = ForcedChapterNet.toB_T_Chapters(net.contents.get(i).chapters);
								childList.add(b_T_Chapters);
							}
							mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
							mElvChapter.setAdapter(mFcAdapter);
							mElvChapter.setSelectedGroup(0);
							expandChapter(1);
						} else {
							// An empty first page stops further paging.
							hasMore = false;
						}
					}else if (net != null){
						int errorCode = net.errorCode;
					}
				}else if("getChaptersMore".equals(requestFlag)){
					// Cleared before parsing so the next scroll or pull can request again.
					loadingMore = false;
					ForcedChapterNet net = JsonParse.toObject(responseInfo.result, ForcedChapterNet.class);
					if (net != null && net.contents.size() > 0) {
						List<StandardEquip> equips = ForcedChapterNet.toStandardEquip(net.contents);
						// A standard's chapters can span two pages. When the new page starts with
						// the last shown standard, its entries are dropped from equips and its
						// chapters are added to the last child list. Shown A,B plus page B,C gives
						// groups A,B,C, with B's list extended.
						if(equips.get(0).getStandardId().equals(groupList.get(groupList.size() - 1).getStandardId())){
							Iterator<StandardEquip> iterator = equips.iterator();
							while(iterator.hasNext()){
								StandardEquip next = iterator.next();
								if(next.getStandardId().equals(groupList.get(groupList.size() - 1).getStandardId())){
									iterator.remove();
								}
							}
							groupList.addAll(equips);
							List<B_T_Chapter> b_T_Chapters = ForcedChapterNet.toB_T_Chapters(net.contents.get(0).chapters);
							// 续接到最后一组已有的标准章节
							childList.get(childList.size() - 1).addAll(b_T_Chapters);
							for(int i = 1;i<net.contents.size();i++){
								List<B_T_Chapter> b_T_Chapters1 = ForcedChapterNet.toB_T_Chapters(net.contents.get(i).chapters);
								childList.add(b_T_Chapters1);
							}
						}else{
							groupList.addAll(equips);
							for(int i = 0;i<net.contents.size();i++){
								List<B_T_Chapter> b_T_Chapters = ForcedChapterNet.toB_T_Chapters(net.contents.get(i).chapters);
								childList.add(b_T_Chapters);
							}
						}
						// The adapter is rebuilt because groupList may be a new object. With five
						// groups, the view scrolls to group 3 to keep the reader near the new
						// rows.
						mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
						mElvChapter.setAdapter(mFcAdapter);
						expandChapter(1);
						if (groupList.size() > 2) {
							mElvChapter.setSelectedGroup(groupList.size() - 2);
						}
					} else {
						// An empty page ends online paging until the next first-page request.
						hasMore = false;
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// A failed page must also clear the guard, or no further page could be requested.
				loadingMore = false;
			}
		};
	
	/**
	 * Builds the item-tree popup, called only when mItemPop is still null. Node check changes
	 * rebuild ids and reload the visible tab.
	 */
	private void showItemPop(View v) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.layout_allitem_pop, null);
		ListView lv = (ListView) inflate.findViewById(R.id.lv_all_item);
		mItemPop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		mItemPop.setFocusable(true);
		mItemPop.setTouchable(true);
		mItemPop.setOutsideTouchable(false);

		// 对tree赋值
		initItemPopDatas();
		try {
			mItemAdapter = new AllItemAdapter(lv, context, mDatas, 10,isHide);

			lv.setAdapter(mItemAdapter);

			mItemAdapter
					.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
							Log.e("wbing", "node is checked  :   " + node.isChecked());
						}

						@Override
						public void onCheckChange(Node node, int position,
								List<Node> checkedNodes) {
							// Remembered so a rebuilt tree can show the same checks. Only leaf
							// nodes add ids: a count of 0 adds the node's own id, and a larger
							// count adds the item ids the database lists under it.
							mCheckedNodes = checkedNodes;
							StringBuilder sb = new StringBuilder();
							if (checkedNodes.size() > 0) {
								for (Node n : checkedNodes) {
									if(n.isLeaf()){
										String id = n.getId();
										if(n.getCount() == 0){
											sb.append(id);
											sb.append(",");
										}else{
											List<String> items = udb.getCheckItemIds(staRecordId, id);
											for(String item:items){
												sb.append(item);
												sb.append(",");
											}
										}
									}
								}
								// Removes the final comma; when no checked node yields an item id,
								// ids is empty. When no node is checked, ids becomes empty and no
								// escaped list is rebuilt, so mBuffItemIds keeps the previous
								// selection.
								ids = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
							}else{
								ids = "";
							}
							Log.w("111111", "ids =  " + ids);
							// Server paging restarts, and standardIds is recomputed for the new
							// selection.
							PAGE_NUM = 1;
							standardIds = udb.getStandardIds(staRecordId, ids);
							if(ids.length()>0){
								String[] items = ids.split(",");
								mBuffItemIds = new StringBuffer();
								for (int i = 0; i < items.length; i++) {
									if (i == items.length - 1) {
										mBuffItemIds.append(DatabaseUtils.sqlEscapeString(items[i]));
									} else {
										mBuffItemIds.append(DatabaseUtils.sqlEscapeString(items[i]) + ",");
									}
								}
							}
							
							// Only the visible tab reloads: tab 0 replaces the standard list (mode
							// 1) from page 1, and tab 1 reruns the chapter load.
							if(currentPage==0){
								PAGE_STANDARD_NUM = 1;
								new GetStandardEquipTask(ids).execute(1);
							}else if(currentPage == 1){
								new GetFcChaptersTask().execute();
							}
						}
					});
		//条目的展开缩起实现
		if (isHide)
			isHide = false;
		else
			isHide = true;
		mItemAdapter.updateView(isHide);
		} catch (Exception e) {

			e.printStackTrace();
		}

	
		// Dismissing by any route resets the flag, unchecks the filter box and restores the arrow.
		mItemPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowItemPop=false;
				mCbCheckItem.setChecked(false);
				mIvArrow1.setImageResource(R.drawable.icon_arrow_top);
			}
		});
		// A touch on the popup's root view dismisses it and consumes the touch.
		inflate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mItemPop != null && mItemPop.isShowing()) {
					mItemPop.dismiss();
					return true;
				}
				return false;
			}
		});
		// A background is set, drawn at alpha 60 out of 255.
		mItemPop.setBackgroundDrawable(new BitmapDrawable());
		mItemPop.getBackground().setAlpha(60);
		mItemPop.showAsDropDown(v);
	}

	/**
	 * Nodes checked in the item tree the last time it changed.
	 */
	private List<Node> mCheckedNodes = new ArrayList<Node>();
	private boolean isHide = true;
	/**
	 * 0 is the standard list and 1 the forced-chapter list. It starts at 1, matching the tab
	 * checked first in the selector popup.
	 */
	private int currentPage = 1;

	private void initItemPopDatas() {
		List<String> checkedIds = new ArrayList<String>();
		// With nothing checked yet, the check flags set when the tree was built are kept.
		if (mCheckedNodes.size() > 0) {
			for (Node n : mCheckedNodes) {
				checkedIds.add(n.getId());
			}
			for (MyNodeBean data : mDatas) {
				if (checkedIds.contains(data.getId())) {
					data.setChecked(true);
				} else {
					data.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Dismissing here also runs the dismiss listeners, which uncheck the filter boxes.
		if (mItemPop != null && mItemPop.isShowing()) {
			mItemPop.dismiss();
		}
		if(mCheckSelectPop != null && mCheckSelectPop.isShowing()){
			mCheckSelectPop.dismiss();
		}
	}
	
	
	private void showCheckSelectPop(View v) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.layout_checkselect_pop, null);
		RadioGroup rg = (RadioGroup) inflate.findViewById(R.id.rg_container);
		final RadioButton rb = (RadioButton) inflate.findViewById(R.id.rb_all_chapter);
		final RadioButton rb2 = (RadioButton) inflate.findViewById(R.id.rb_forced_chapter);
		final RadioButton rb3 = (RadioButton) inflate.findViewById(R.id.rb_standard_name);
		// The forced-chapter tab starts selected, consistent with currentPage 1.
		rg.check(R.id.rb_forced_chapter);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unchecking the box closes the popup through onCheckedChanged, whose dismiss
				// listener resets isShowSelectPop.
				mCbChapter.setChecked(false);
				if(isShowSelectPop){
					mCheckSelectPop.dismiss();
				}
				switch (checkedId) {
				case R.id.rb_all_chapter:
					// Hides the chapter list, which leaves the standard list showing, and loads it
					// from page 1 only if it is still empty.
					currentPage = 0;
					rb.setChecked(true);
					rb2.setChecked(false);
					rb3.setChecked(false);
					mCbChapter.setText("显示标准名称");
					mPelvChapter.setVisibility(View.GONE);
					if(mEquipList.size()<=0){
						PAGE_STANDARD_NUM = 1;
						new GetStandardEquipTask(ids).execute(1);
					}
					break;
				case R.id.rb_forced_chapter:
					// Shows the chapter list and loads chapters only if no groups are present yet.
					currentPage = 1;
					rb.setChecked(false);
					rb2.setChecked(true);
					rb3.setChecked(false);
					mCbChapter.setText("仅查看强条");
					mPelvChapter.setVisibility(View.VISIBLE);
					if(groupList.size()<=0){
						new GetFcChaptersTask().execute(1);
					}
					break;
			
				default:
					break;
				}
			}
		});
		mCheckSelectPop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		mCheckSelectPop.setFocusable(true);
		mCheckSelectPop.setTouchable(true);
		mCheckSelectPop.setOutsideTouchable(false);
		mCheckSelectPop.setBackgroundDrawable(new BitmapDrawable());
		mCheckSelectPop.getBackground().setAlpha(60);
		mCheckSelectPop.showAsDropDown(v);
		// Resets the flag, the checkbox and the arrow however the popup is closed.
		mCheckSelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowSelectPop=false;
				mCbChapter.setChecked(false);
				mIvArrow2.setImageResource(R.drawable.icon_arrow_top);
			}
		});
		// A touch on the popup's root view closes it and consumes the touch.
		inflate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mCheckSelectPop != null && mCheckSelectPop.isShowing()) {
					mCheckSelectPop.dismiss();
					return true;
				}
				return false;
			}
		});
	}
}
