/*
 * Shows the equipment standards of one check record as a paged list, filtered by check-item ids.
 * On start, a background task reads the record's check items and builds the comma-separated filter
 * in ids. It also builds the item tree in mDatas and appends the record's selected group ids, then
 * starts GetStandardEquipTask for page one. A popup tree lets the user tick items, and each change
 * rebuilds ids and reloads page one. Pulling up loads the next page. When flag is 11, standard
 * equipment is first added for the record and its counts are updated.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AllItemAdapter;
import com.ixvivel.mobile_hgybzt.adapter.EquipStandardAdapter;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.MyNodeBean;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.view.tree.Node;
import com.ixvivel.mobile_hgybzt.view.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the return and complete
 * views.
 */
public class StandardMentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, View.OnClickListener {

	private View mCheckItemContainer;
	private CheckBox mCbCheckItem;
	private ImageView mIvArrow;
	private List<CheckItem> mAllItems;
	/**
	 * Whether the item popup is taken to be open; toggled by the container click and cleared by
	 * the dismiss listener and onPause.
	 */
	private boolean isShowPop;
	private PopupWindow mAllItemPop;
	private UserDBOperation udb;
	/**
	 * The ids from ids, each wrapped in single quotes, as passed to getCheckItems, e.g. '5','7'.
	 */
	private StringBuffer mBuffItemIds;
	/**
	 * ids is the comma-separated item filter handed to each GetStandardEquipTask; getData fills it
	 * once and updateData replaces it.
	 */
	private String ids, projectId, staRecordId;

	// 设备标准
	private List<MyNodeBean> mDatas;
	/**
	 * Starts true, is passed to AllItemAdapter at construction and is then flipped before
	 * updateView.
	 */
	private boolean isHide;
	/**
	 * The checked nodes last reported by the tree; initPopDatas restores ticks from it and
	 * updateData builds the filter from it.
	 */
	private List<Node> mCheckedNodes;
	private PullToRefreshListView mPlvStandardment;
	private List<StandardEquip> mEquipList;
	private EquipStandardAdapter mEquipAdapter;
	private ListView mLvList;
	/**
	 * One-based page number, static so its value is shared by every instance of this activity;
	 * reset to 1 before each first-page load.
	 */
	private static int PAGE_NUM = 1;
	private static int PAGE_COUNT = 20;
	private String areaId;
	/**
	 * Read from the intent with -1 as default; only the value 11 changes getData.
	 */
	private int flag = -1;
	private View mComplete;
	private View mReturn;
	private AllItemAdapter mItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_standard_ment);
		init();
	}

	private void init() {
		udb = UserDBOperation.getInstance(context);
		isHide = true;
		mCheckedNodes = new ArrayList<Node>();
		projectId = getIntent().getStringExtra("projectId");
		staRecordId = getIntent().getStringExtra("staRecordId");
		Log.e("wangbing", "检查记录 id 为 ： "+staRecordId);
		areaId = getIntent().getStringExtra("areaId");
		flag = getIntent().getIntExtra("flag", -1);
		mEquipList = new ArrayList<StandardEquip>();
		mAllItems = new ArrayList<CheckItem>();
		mDatas = new ArrayList<MyNodeBean>();

		mReturn = findViewById(R.id.iv_return);
		mCheckItemContainer = findViewById(R.id.rl_checkItem_container);
		mCbCheckItem = (CheckBox) findViewById(R.id.cb_check_item);
		mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
		mPlvStandardment = (PullToRefreshListView) findViewById(R.id.plv_standardment);
		mLvList = mPlvStandardment.getRefreshableView();
		mComplete = findViewById(R.id.tv_complete_check);

		// The adapter is given mEquipList, which the load task fills and hands back through
		// resetList.
		mEquipAdapter = new EquipStandardAdapter(context, mEquipList, udb, staRecordId);
		mLvList.setAdapter(mEquipAdapter);

		getData();

		// mAllItems is filled by getData in the background, so until it finishes a click only
		// shows the toast; the popup is built on first use and reused later.
		mCheckItemContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAllItems.size() > 0) {
					if (isShowPop) {
						mAllItemPop.dismiss();
					} else {
						if (mAllItemPop != null) {
							mAllItemPop.showAsDropDown(v);
						} else {
							showAllItemPop(v);
						}
						// The box and arrow mirror the open state, and the popup's dismiss
						// listener resets both.
						mCbCheckItem.setChecked(true);
						mIvArrow.setImageResource(R.drawable.icon_arrow_bottom);
					}
					isShowPop = !isShowPop;
				} else {
					showShortToast("没有已选分项");
				}
			}
		});
		mCbCheckItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (mAllItems.size() > 0) {
						if (mAllItemPop != null) {
							mAllItemPop.showAsDropDown(mCheckItemContainer);
						} else {
							showAllItemPop(mCheckItemContainer);
						}
						mIvArrow.setImageResource(R.drawable.icon_arrow_bottom);

					} else {
						showShortToast("没有已选分项");
						// Unticking here fires this listener again with false; with no popup built
						// yet, that call does nothing.
						mCbCheckItem.setChecked(false);
						mIvArrow.setImageResource(R.drawable.icon_arrow_top);
					}

				} else if (mAllItemPop != null) {
					mAllItemPop.dismiss();
				}
			}
		});
		mReturn.setOnClickListener(this);
		mComplete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the return and the complete view just close the activity.
		switch (v.getId()) {
		case R.id.iv_return:
		case R.id.tv_complete_check:
			finish();
			break;
		}
	}

	/**
	 * doInBackground does all database work, and onPostExecute runs on the main thread, where it
	 * starts the first page load with the ids built here.
	 */
	private void getData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// ids is null on the first call, so it is built from the record's check items only
				// when still empty.
				if (TextUtils.isEmpty(ids)) {
					List<CheckItem> items = udb.getAllCheckItem(staRecordId);
					ids = "";
					if (items.size() > 0) {
						StringBuilder sb1 = new StringBuilder();
						for (CheckItem item : items) {
							sb1.append(item.getItemId());
							sb1.append(",");
						}
						// Drops the trailing comma: items 5 and 7 give "5,".
						ids = sb1.substring(0, sb1.length() - 1);

						// With flag 11, standards are added for the record and counted by state 1
						// and state 0. For example, 3 and 2 give a planned count of 5, stored with
						// the standard count before observers of PRO_AND_CKRECORD are notified.
						if (flag == 11) {
							List<UserDBOperation.Standard> standards = udb.getAllStandardEquips(projectId, items, staRecordId, areaId);
							udb.addStandardEquips(projectId, staRecordId, standards);
							int standardCount = udb.getStandardEquipCount(staRecordId, 1);
							int omittedCount = udb.getStandardEquipCount(staRecordId, 0);
							int plannedCount = standardCount + omittedCount;
							udb.updateEquipCountSINR(standardCount, plannedCount, projectId, staRecordId);
							MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
						}
					}
				}
				// Quotes each id: "5,7" becomes '5','7'.
				if (!TextUtils.isEmpty(ids)) {
					String[] idArr = ids.split(",");
					mBuffItemIds = new StringBuffer();
					for (int i = 0; i < idArr.length; i++) {
						if (i == idArr.length - 1) {
							mBuffItemIds.append("'" + idArr[i] + "'");

						} else {
							mBuffItemIds.append("'" + idArr[i] + "',");
						}
					}
					// Which item types are read ("0" and "1", or only "3") depends on
					// Constants.SERVICE_OBJECT.
					if (Constants.SERVICE_OBJECT != 3) {
						mAllItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "0"));
						mAllItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "1"));
					} else {
						mAllItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "3"));
					}
					// A root node with id "1" and parent "0" counts the level-1 items; level-1
					// nodes take parent "1" and level-2 nodes take their level-1 item id. The
					// count is the number of children, 0 for a leaf, so level-3 items are counted
					// but not added.
					mDatas.add(new MyNodeBean("1", "0", "全部", "", mAllItems.size(), true));
					for (CheckItem level1 : mAllItems) {
						List<CheckItem> level2Items = level1.getSubItems();
						if (level2Items != null && level2Items.size() > 0) {
							mDatas.add(new MyNodeBean(level1.getItemId(), "1", level1.getItemName(), level1.getId(), level2Items.size(), true));
							for (CheckItem level2 : level2Items) {
								List<CheckItem> level3Items = level2.getSubItems();
								if (level3Items != null && level3Items.size() > 0) {
									mDatas.add(new MyNodeBean(level2.getItemId(), level1.getItemId(), level2.getItemName(), level2.getId(), level3Items.size(), true));
								} else {
									mDatas.add(new MyNodeBean(level2.getItemId(), level1.getItemId(), level2.getItemName(), level2.getId(), 0, true));
								}
							}
						} else {
							mDatas.add(new MyNodeBean(level1.getItemId(), "1", level1.getItemName(), level1.getId(), 0, true));
						}
					}
				}
				// The record's selected group ids are appended to ids on every call, or become ids
				// when it is empty.
				StringBuilder sb2 = new StringBuilder();
				List<String> selectedids = udb.getSelectGroupIds(staRecordId);
				if (selectedids.size() > 0) {
					for (String sin : selectedids) {
						sb2.append(sin);
						sb2.append(",");
					}
					String selectIds = sb2.substring(0, sb2.length() - 1);
					if (!TextUtils.isEmpty(ids)) {
						ids = ids + "," + selectIds;
					} else {
						ids = selectIds;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The page number is reset so the task reads from offset 0.
				PAGE_NUM = 1;
				new GetStandardEquipTask(ids).execute(1);
			}
		}.execute();
	}

	@Override
	public void onRefresh(int refreshMode) {
		// 2: pull up to load the next page
		if (refreshMode == 2) {
			// The refresh indicator is closed at once and any page load runs afterwards.
			mPlvStandardment.onRefreshComplete();
			// Only a full last page suggests more rows: with 20 rows and PAGE_NUM 1, page 2 loads
			// at offset 20, and with 15 rows nothing more loads.
			if (mEquipList != null && mEquipList.size() == PAGE_NUM * PAGE_COUNT) {
				PAGE_NUM++;
				new GetStandardEquipTask(ids).execute(2);
			}
		}
	}

	/**
	 * Loads one page at offset PAGE_COUNT*(PAGE_NUM-1), using the PAGE_NUM read when
	 * doInBackground runs. Argument 1 replaces the list and 2 appends to it; the filter is fixed
	 * at construction.
	 */
	class GetStandardEquipTask extends AsyncTask<Integer, Void, List<StandardEquip>> {

		private String ids;
		private boolean reload;

		public GetStandardEquipTask(String ids) {
			this.ids = ids;
		}

		@Override
		protected List<StandardEquip> doInBackground(Integer... type) {
			List<StandardEquip> equips = udb.getStandardEquips(staRecordId, PAGE_COUNT, PAGE_COUNT * (PAGE_NUM - 1), ids, 0, "-1");
			// 1: reload from the first page
			if (type[0] == 1) {
				// The list is cleared in onPostExecute on the main thread, just before the
				// adapter's list is reset.
				reload = true;
			}
			return equips;
		}

		@Override
		protected void onPostExecute(List<StandardEquip> equips) {
			super.onPostExecute(equips);
			if (reload) {
				// Clearing happens here on the main thread, so the adapter never sees a list
				// changed from the background.
				mEquipList.clear();
			}
			if (equips.size() > 0) {
				mEquipList.addAll(equips);
			}
			mEquipAdapter.resetList(mEquipList);
			if (mEquipList.size() > 0) {
				// After each load the list scrolls to its last row.
				mLvList.setSelection(mEquipList.size() - 1);
			}
		}
	}

	/**
	 * Builds the full-screen popup with the item tree, restores earlier ticks and shows it under
	 * anchor; later opens reuse mAllItemPop.
	 */
	private void showAllItemPop(View anchor) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_allitem_pop, null);
		ListView lvAllitem = (ListView) view.findViewById(R.id.lv_all_item);
		mAllItemPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mAllItemPop.setFocusable(true);
		mAllItemPop.setTouchable(true);
		mAllItemPop.setOutsideTouchable(false);
		// Ticks are restored into mDatas before the adapter is built from it.
		initPopDatas();
		try {
			mItemAdapter = new AllItemAdapter(lvAllitem, context, mDatas, 10, isHide);
			lvAllitem.setAdapter(mItemAdapter);
			mItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
				}

				@Override
				public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
					// Each tick change replaces the stored nodes and reloads page one with a new
					// filter.
					mCheckedNodes = checkedNodes;
					updateData();
				}
			});
			if (isHide) {
				isHide = false;
			} else {
				isHide = true;
			}
			mItemAdapter.updateView(isHide);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any dismissal, by touch, box or onPause, resets the open flag, the box and the arrow.
		mAllItemPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowPop = false;
				mCbCheckItem.setChecked(false);
				mIvArrow.setImageResource(R.drawable.icon_arrow_top);
			}
		});
		// A touch that reaches the popup's root view closes it and is consumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mAllItemPop != null && mAllItemPop.isShowing()) {
					mAllItemPop.dismiss();
					return true;
				}
				return false;
			}
		});
		mAllItemPop.setBackgroundDrawable(new BitmapDrawable());
		// Alpha 60 out of 255 on the popup background.
		mAllItemPop.getBackground().setAlpha(60);
		mAllItemPop.showAsDropDown(anchor);
	}

	/**
	 * Marks each node in mDatas as checked only if its id is among mCheckedNodes; with none
	 * checked, the flags set in getData stay as they are.
	 */
	private void initPopDatas() {
		List<String> ids = new ArrayList<String>();
		if (mCheckedNodes.size() > 0) {
			for (Node checkedNode : mCheckedNodes) {
				ids.add(checkedNode.getId());
			}
			for (MyNodeBean m : mDatas) {
				if (ids.contains(m.getId())) {
					m.setChecked(true);
				} else {
					m.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAllItemPop != null && mAllItemPop.isShowing()) {
			mAllItemPop.dismiss();
			isShowPop = false;
		}
	}

	/**
	 * Only leaf nodes are used: a leaf with count 0 adds its own id, and any other leaf adds the
	 * ids from getCheckItemIds. For example, leaf A with count 0 and leaf B with children B1 and
	 * B2 give "A,B1,B2". This replaces ids, so the group ids appended in getData are not kept.
	 */
	private void updateData() {
		StringBuilder sb = new StringBuilder();
		if (mCheckedNodes.size() > 0) {
			for (Node node : mCheckedNodes) {
				boolean isLeaf = node.isLeaf();
				if (isLeaf) {
					String itemId = node.getId();
					if (node.getCount() == 0) {
						sb.append(itemId);
						sb.append(",");
					} else {
						List<String> ids = udb.getCheckItemIds(staRecordId, itemId);
						for (String id : ids) {
							sb.append(id);
							sb.append(",");
						}
					}
				}
			}
			// If no checked node yields an item id, sb stays empty and the filter is empty.
			ids = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
		} else {
			// With nothing checked, the filter becomes empty.
			ids = "";
		}
		Log.w("111111", "ids =  "+ids);
		PAGE_NUM = 1;
		new GetStandardEquipTask(ids).execute(1);

	}

}
