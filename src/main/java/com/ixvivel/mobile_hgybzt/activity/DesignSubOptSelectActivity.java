/*
 * Lets the user pick design-analysis check items (category 3) for an inspection record. The items
 * sit in a one-page ViewPager that holds an expandable list of first-level items and their
 * children, and third-level items are chosen in a dialog. Picks are kept in sjSelectItemMaps, and
 * per-first-level counts in countMaps. GetDbDataTask refills both from the user database and
 * rebuilds the list adapter. The add and next buttons run addOrDeleteCheckItem, which writes the
 * picks to the database and then chains SMentAsyncTask and EnterStandrdMentAsyncTask; those save
 * standard equipment and open the next screen chosen by mType.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.MyPagerAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_CheckItem;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.CustomizeGroup;
import com.ixvivel.mobile_hgybzt.bean.ItemEntity;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.Preferences;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles clicks for the add, next and back views registered in initView; the adapters, dialog and
 * tasks below are inner classes that read and write this activity's selection fields directly.
 */
public class DesignSubOptSelectActivity extends BaseActivity implements OnClickListener {
	private RadioGroup mRadioGroup;
	private ViewPager viewPager;
	/**
	 * Maps a pager page index to its radio button id; it has one entry, so only page 0 has a
	 * button.
	 */
	private int[] checkDesignIds = new int[] { R.id.rdb_design };
	/**
	 * Set to the screen width in initView; used as the indicator bar's width, its left margin and
	 * the offset per page index when it slides.
	 */
	private int moveViewWidth = 0;
	/**
	 * X offset where the last indicator animation ended, used as the start of the next one because
	 * fillAfter leaves the bar there.
	 */
	private float lastMoveX;
	/**
	 * Created on the main thread, so runnables posted from the worker thread in getChildView run
	 * on the UI thread; also delays the reset of isShowThirdItem.
	 */
	private Handler handler = new Handler();

	/**
	 * Shared progress dialog: every task checks for null before creating one, so only one shows at
	 * a time, and whoever dismisses it sets it back to null.
	 */
	private ProgressDialog pro;
	private String projectId;
	private BZTSystenDBOperation bztdb;
	private UserDBOperation udb;
	private String areaId;
	private List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
	private View moveView;
	/**
	 * Comma-separated check item ids, followed by customize group ids, built in
	 * EnterStandrdMentAsyncTask and passed to the next screen.
	 */
	private String ids = "";
	private static final int REQUEST_CODE_SUB_SUMMARY = 300;
	private List<ItemEntity> sjfxEntities = new ArrayList<ItemEntity>();

	private String project_type;
	/**
	 * 0 after the add button and 1 after the next button; EnterStandrdMentAsyncTask.onPostExecute
	 * uses it to choose which activity to start.
	 */
	private int mType;

	/**
	 * Inspection record id from the intent; when it is empty, GetDbDataTask creates a record and
	 * stores the new id here.
	 */
	private String staRecordId;
	private ExpandableListView sjfxElv;// 设计分析展示

	private List<B_T_CheckItem> sjfxItems;
	private List<CustomizeGroup.Group> groups;
	private List<CustomizeGroup.Group> selectGroups;

	/**
	 * Equipment count from the intent or the summary screen's result, -1 when the extra is absent.
	 */
	private int equipCount = -1;
	private DesignFxExpandAdapter DesignFxAdapter;
	/**
	 * Third-level items toggled in the open dialog, held until confirm merges them into
	 * sjSelectItemMaps; both confirm and cancel clear it.
	 */
	private HashSet<CheckItem> tempList = new HashSet<CheckItem>();

	/**
	 * Keyed by item id: a first-level id holds that item itself or its second-level picks, and a
	 * second-level id holds its third-level picks. Entries stay in the map with isSelected false
	 * so addOrDeleteCheckItem can delete their rows.
	 */
	private Map<String, List<CheckItem>> sjSelectItemMaps = new HashMap<String, List<CheckItem>>();
	/**
	 * Selection count per first-level id, shown in parentheses on group titles when
	 * Constants.SERVICE_OBJECT is not 3.
	 */
	private Map<String, Integer> countMaps = new HashMap<String, Integer>();
	/**
	 * Second-level item whose third-level dialog is open; the dialog's confirm and cancel handlers
	 * key sjSelectItemMaps by its ids.
	 */
	private B_T_CheckItem mSecondItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_design_subopt_select);
		// init must run first, because initView starts GetDbDataTask, which reads projectId,
		// areaId and staRecordId.
		init();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		sjfxItems = new ArrayList<B_T_CheckItem>();
		groups = new ArrayList<CustomizeGroup.Group>();
		udb = UserDBOperation.getInstance(this);
		bztdb = BZTSystenDBOperation.getInstance(this);
		projectId = getIntent().getStringExtra("projectId");
		// May be missing for a new inspection; GetDbDataTask then creates the record.
		staRecordId = getIntent().getStringExtra("staRecordId");
		areaId = getIntent().getStringExtra("areaId");
		project_type = getIntent().getStringExtra("project_type");

		// Defaults to -1 when the caller did not pass the extra.
		equipCount = getIntent().getIntExtra("EXTRA_EQUIP_SIZE", -1);

		// Reloads selections whenever ITEM_ADD_DB_CHANGE is notified, including the notification
		// this activity sends after addOrDeleteCheckItem writes to the database.
		MyApplication.getInstance().registerObserver(
				MyApplication.ITEM_ADD_DB_CHANGE, new ObserverModeListener() {

					@Override
					public void toUpate(Bundle bundle, Object data) {
						new GetDbDataTask().execute();
					}
				});
	}

	private void initView() {

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageListener);
		mRadioGroup = (RadioGroup) findViewById(R.id.suboption_select_nav_layout);
		mRadioGroup.setOnCheckedChangeListener(rgCheckChangeListener);
		moveView = findViewById(R.id.move_view);
		int screenW = CalcPixelValues.getScreenW(context);
		// initPagerView assigns sjfxElv before starting GetDbDataTask, so the list exists by the
		// time the task's onPostExecute sets its adapter.
		viewPager.setAdapter(new MyPagerAdapter(initPagerView()));

		// Checking the button fires rgCheckChangeListener, which moves the pager to page 0.
		mRadioGroup.check(R.id.rdb_design);
		moveViewWidth = screenW;
		// With a 1080 px screen the bar is 1080 px wide and placed at a left margin of 1080 px.
		resetMoveViewW();
		findViewById(R.id.new_check_tv).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.left).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.new_check_tv:
			// 添加
			mType = 0;
			addOrDeleteCheckItem();
			break;
		case R.id.next_btn:

			// Same write path as the add button; only mType differs, which picks the screen opened
			// at the end of the task chain.
			mType = 1;
			addOrDeleteCheckItem();
			break;
		case R.id.left:
			StandardInspectionRecord bean = udb.getStaInRecordById(staRecordId);
			// Back deletes the record only when it has no equipment flag and no spot checks, then
			// tells observers to refresh record data before closing.
			if (bean.getIsEquiped() == 0 && bean.getSpotCheckCount() <= 0) {
				// 删除本地创建的空的StandardInspectionRecord
				udb.deleteStaRecordById(bean.getId());
			}
			// 更新检查中 检查项内容
			MyApplication.getInstance().notifyObserver(
					MyApplication.PRO_AND_CKRECORD, null, null);
			this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the summary screen's result is handled; a missing result Intent leaves the current
		// selections untouched.
		if (requestCode == REQUEST_CODE_SUB_SUMMARY) {
			if (data == null) {
				return;
			}
			equipCount = data.getIntExtra("EXTRA_EQUIP_SIZE", -1);
			// The task installs a new adapter when it finishes; this refresh redraws the current
			// adapter in the meantime.
			new GetDbDataTask().execute();
			if (DesignFxAdapter != null)
				DesignFxAdapter.notifyDataSetChanged();
		}
	}

	private void resetMoveViewW() {
		// The bar is the full computed width and 3 dp tall, aligned to the parent's bottom edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(moveViewWidth,
				CalcPixelValues.dip2px(context, 3));
		lp.leftMargin = moveViewWidth;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(lp);
	}

	private boolean showSelected = false;
	private boolean isShowThirdItem = false;

	public void moveFrontBg(View view, float fromx, float tox, float fromy,
			float toy) {
		TranslateAnimation animation = new TranslateAnimation(fromx, tox, fromy,
				toy);
		// A 150 ms slide; fillAfter keeps the view at its end position, which lastMoveX records.
		animation.setDuration(150);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			// Keeps the radio button and the indicator in step with swipes; for page 0 the bar
			// slides from lastMoveX to 0.
			mRadioGroup.check(checkDesignIds[index]);
			moveFrontBg(moveView, lastMoveX, moveViewWidth * index, 0, 0);
			lastMoveX = moveViewWidth * index;
		}

		public void onPageScrolled(int i, float v, int i2) {

		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	private List<View> initPagerView() {
		List<View> mPageViews = new ArrayList<View>();

		// Builds the only pager page, the expandable list of design-analysis items.
		View sjfx_view = getLayoutInflater().inflate(
				R.layout.start_check_expandlistview_layout, null);
		sjfxElv = (ExpandableListView) sjfx_view
				.findViewById(R.id.expandableListView1);
		new GetDbDataTask().execute();

		sjfxElv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// 只保留一个展开的分组
				for (int i = 0; i < sjfxElv.getExpandableListAdapter()
						.getGroupCount(); i++) {
					if (i != groupPosition) {
						sjfxElv.collapseGroup(i);
					}
				}
			}
		});
		sjfxElv.setGroupIndicator(null);// 去掉自带的向下箭头
		mPageViews.add(sjfx_view);

		return mPageViews;
	}

	RadioGroup.OnCheckedChangeListener rgCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup rg, int checkedId) {
			int index = 0;
			Log.w("111111", "checkedId == " + checkedId);
			// Any id other than rdb_design maps to page index 1.
			switch (checkedId) {
			case R.id.rdb_design:
				index = 0;
				break;
			default:
				index = 1;
				break;
			}
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * Set by any toggle inside the third-level dialog; confirm rebuilds the stored picks only when
	 * it is true, and cancel resets it.
	 */
	boolean isStateChange = false;

	/**
	 * Shows the third-level items of mSecondItem in a list dialog. size is the number of picks
	 * already stored for the second-level item, and it is handed to the adapter.
	 */
	private void thirdDialog(Context context, List<B_T_CheckItem> itemss,
			String title, final int size) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.third_item_dialog);
		ListView lv = (ListView) dialog.findViewById(R.id.item_third_dialog_lv);
		TextView tv_title = (TextView) dialog.findViewById(R.id.title);
		tv_title.setText(title);
		View tvCancle = dialog.findViewById(R.id.tv_cancle);
		tvCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					isStateChange = false;
					// Cancel sets isSelected back to true on every entry stored under the
					// second-level id and drops the buffered changes in tempList.
					List<CheckItem> l = sjSelectItemMaps.get(mSecondItem
							.get_id());
					if (l != null) {
						for (CheckItem it : l) {
							it.isSelected = true;
						}
					}

					tempList.clear();

					dialog.dismiss();
				}
			}
		});
		View tvConfirm = dialog.findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isStateChange) {
					// Merges the stored picks into tempList, a HashSet, so an entry already
					// buffered is not added twice (as far as CheckItem equality allows). Only the
					// selected items are kept, and they replace the stored list.
					List<CheckItem> l = sjSelectItemMaps.get(mSecondItem
							.get_id());
					if (l != null) {
						for (CheckItem it : l) {
							tempList.add(it);
						}
					}
					List<CheckItem> newCheckItems = new ArrayList<CheckItem>();
					for (CheckItem it : tempList) {
						if (it.isSelected) {
							newCheckItems.add(it);
						}
					}
					sjSelectItemMaps.put(mSecondItem.get_id(), newCheckItems);
					int count = 0;

					// Counts the keys in the whole map that have a non-empty list, not only those
					// under this first-level id. For example, keys A with 2 items and B with 0
					// give a count of 1.
					for (String key : sjSelectItemMaps.keySet()) {
						List<CheckItem> childs = sjSelectItemMaps.get(key);
						if (childs.size() > 0) {
							count++;
						}
					}

					if (count > 0) {
						countMaps.put(mSecondItem.getFirst_id(), count);
					} else {
						countMaps.remove(mSecondItem.getFirst_id());
					}

				}
				tempList.clear();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		ThirdDialogAdatpter listAdapter = new ThirdDialogAdatpter(context,
				itemss, size);

		lv.setAdapter(listAdapter);

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size1 = new Point();
		display.getSize(size1);

		int count = listAdapter.getCount();
		// Measures the first row to get a row height; callers only open the dialog when the list
		// is non-empty, so row 0 exists.
		View view = listAdapter.getView(0, null, lv);
		view.measure(0, 0);
		int measuredHeight = view.getMeasuredHeight();

		// Above 6 rows the list height is capped. With a screen height of 1920, rows of 120, a
		// divider of 2 and 8 rows: 960 - 240 - (16 - 1) = 705 px.
		if (itemss.size() > 6) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					size1.y / 2 - measuredHeight * 2 - ((lv.getDividerHeight())
							* count - 1));
			lv.setLayoutParams(lp);
		}

		int y = count * measuredHeight;
		// The dialog is four fifths of the screen width (864 px on a 1080 px screen) and half its
		// height when the rows would exceed that, otherwise it wraps its content.
		if (y > size1.y / 2) {
			dialog.getWindow().setLayout((size1.x / 5) * 4, size1.y / 2);
		} else {
			dialog.getWindow().setLayout((size1.x / 5) * 4,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		dialog.show();

		// Re-enables opening a third-level dialog one second after this one shows, which absorbs
		// repeated taps.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isShowThirdItem = false;
			}
		}, 1000);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Redraws the main list after confirm or cancel so the counts and checkmarks
				// reflect the new picks.
				DesignFxAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Writes the map to the database, then starts the summary and equipment chain. The progress
	 * dialog shown here is dismissed by a later task's onPostExecute.
	 */
	private void addOrDeleteCheckItem() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (pro == null) {
					pro = new ProgressDialog(context);
					pro.setCancelable(false);
					pro.setCanceledOnTouchOutside(false);
					pro.setMessage("正在加载...");
					pro.show();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {

				Collection<List<CheckItem>> values = sjSelectItemMaps.values();
				for (List<CheckItem> list : values) {
					for (CheckItem c : list) {
						String id = c.getId();
						// An entry without a database id has not been stored yet: it is inserted
						// (category 3) only if selected. An entry with an id is deleted, together
						// with its equipment, only if deselected. Other combinations need no
						// write.
						if (TextUtils.isEmpty(id)) {
							if (c.isSelected) {
								// 未插入
								udb.addCheckItem(staRecordId, c.getItemId(),
										c.getItemName(), c.getSubDepId(),
										c.getSubDepName(), c.getDepId(),
										c.getDepName(), 3);
							}

						} else {
							if (!c.isSelected && !TextUtils.isEmpty(id)) {
								udb.deleteCheckItem(id);
								udb.deleteEquip(c.getItemId(), staRecordId);
							}
						}
					}

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// 更新检查中 检查项内容
				MyApplication.getInstance().notifyObserver(
						MyApplication.ITEM_ADD_DB_CHANGE, null, null);

				new SMentAsyncTask().execute();
			}
		}.execute();
	}

	/**
	 * Turns the map into the summary tree. A key whose first entry has the key as its own item id
	 * is a standalone first-level item: it becomes a leaf if selected. Any other key becomes a
	 * parent named after the entries' department, holding its selected entries as children. Keys
	 * with nothing selected add nothing.
	 */
	private List<ItemEntity> initSjfzhzData() {
		List<ItemEntity> resultList = new ArrayList<ItemEntity>();
		Set<String> st = sjSelectItemMaps.keySet();
		for (String key : st) {
			ItemEntity item = new ItemEntity();
			item.entityId = key;
			item.category = 3;
			List<ItemEntity> childList = new ArrayList<ItemEntity>();
			List<CheckItem> list = sjSelectItemMaps.get(key);
			if (list != null && !list.isEmpty()) {
				if (list.get(0).getItemId().equals(key)) {// 一级标题
					if (list.get(0).isSelected) {
						item.name = list.get(0).getItemName();
						item._id = list.get(0).getId();
						resultList.add(item);
					}
				} else {
					for (CheckItem ch : list) {
						item.name = ch.getDepName();
						if (ch.isSelected) {
							ItemEntity itemm = new ItemEntity();
							itemm.entityId = ch.getItemId();
							itemm.name = ch.getItemName();
							itemm._id = ch.getId();
							childList.add(itemm);
						}
					}
				}
			}
			// A standalone first-level item never gets children, so it cannot be added a second
			// time here.
			if (childList.size() > 0) {
				item.entities = childList;
				resultList.add(item);
			}
		}
		return resultList;
	}

	/**
	 * Groups are the first-level items and children are each item's getCheckItems; a group with no
	 * children acts as a checkbox itself.
	 */
	class DesignFxExpandAdapter extends AbstractExpandableListViewAdapter {
		private List<B_T_CheckItem> lists;

		public DesignFxExpandAdapter(Context context, int groupCount,
				List<B_T_CheckItem> lists) {
			super(context, groupCount);
			this.lists = lists;

		}

		public int getChildrenCount(int groupPosition) {
			return lists.get(groupPosition).getCheckItems().size();
		}

		/**
		 * Replaces the data and the group count together so the count always matches the list
		 * size.
		 */
		public void setData(List<B_T_CheckItem> lists) {
			this.lists = lists;
			this.groupCount = lists.size();
			notifyDataSetChanged();
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderGroup holder = null;
			final View.OnClickListener cacheClicker;
			// A recycled view without a holder tag is inflated again instead of cast.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.start_check_group_item, null);
				holder = new ViewHolderGroup();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGroup) convertView.getTag();
			}

			AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					CalcPixelValues.dip2px(context, 50));
			holder.text.setLayoutParams(lp1);
			holder.text.setGravity(Gravity.CENTER_VERTICAL);
			final B_T_CheckItem firstItem = lists.get(groupPosition);
			final List<B_T_CheckItem> checkItems = firstItem.getCheckItems();
			int size = checkItems.size();
			final TextView text = holder.text;
			int currentCount = 0;

			// A childless group takes its checked state from the map when exactly one entry is
			// stored under its id.
			if (size == 0) {
				List<CheckItem> items = sjSelectItemMaps
						.get(firstItem.get_id());
				if (items != null && items.size() == 1) {
					Log.w("wangbing",
							"list.get(0).isSelected  =  "
									+ items.get(0).isSelected);
					firstItem.setSelected(items.get(0).isSelected);
				}

				Boolean firstItemsIsSel = firstItem.isSelected();
				Log.e("wangbing",
						"firstItem.isSelected()  =  " + firstItem.isSelected());

				if (firstItemsIsSel) {
					Drawable d1 = context.getResources().getDrawable(
							R.drawable.cb_checked_1);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d1, null);
				} else {
					Drawable d1 = context.getResources().getDrawable(
							R.drawable.cb_default_1);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d1, null);
				}

				// Clicking toggles the group. The first selection creates a single level-1,
				// category-0 entry under the item's id; later toggles flip that entry's
				// isSelected.
				convertView.setClickable(true);
				cacheClicker = new OnClickListener() {

					@Override
					public void onClick(View v) {
						List<CheckItem> list = sjSelectItemMaps
								.get(firstItem.get_id());
						Boolean title1IsSel = firstItem.isSelected();
						Drawable d1 = context.getResources().getDrawable(
								R.drawable.cb_checked_1);
						if (!title1IsSel) {
							if (list == null) {
								// 之前项未存值。
								list = new ArrayList<CheckItem>();
								CheckItem item = new CheckItem();
								item.setStandardInspectionRecordsId(staRecordId);
								item.setItemId(firstItem.get_id());
								item.setItemName(firstItem.getName());
								item.setSubDepId(firstItem.getSecond_id());
								item.setSubDepName(firstItem.getSecond_name());
								item.setDepId(firstItem.getFirst_id());
								item.setDepName(firstItem.getFirst_name());
								item.setCategory(0);
								item.level = 1;

								item.setCount(0);
								list.add(item);
								sjSelectItemMaps.put(firstItem.get_id(), list);
							} else {
								list.get(0).isSelected = true;
							}
							text.setCompoundDrawablesWithIntrinsicBounds(null,
									null, d1, null);
							firstItem.setSelected(true);
						} else {
							list.get(0).isSelected = false;
							Drawable d2 = context.getResources().getDrawable(
									R.drawable.cb_default_1);
							text.setCompoundDrawablesWithIntrinsicBounds(null,
									null, d2, null);
							firstItem.setSelected(false);
						}
						Log.e("wangbing",
								"zl fenxiang  " + sjSelectItemMaps.size());
					}
				};
				convertView.setOnClickListener(cacheClicker);

			} else if (size > 0) {
				convertView.setClickable(false);
				if (Constants.SERVICE_OBJECT == 3) {
					// Copies the stored selection onto each second-level child, matched by item
					// id, and counts the selected entries for the title.
					List<CheckItem> current = sjSelectItemMaps.get(checkItems
							.get(0).getFirst_id());
					if (current != null && current.size() > 0) {
						for (B_T_CheckItem secondItem : checkItems) {
							String secondId = secondItem.get_id();
							for (CheckItem item : current) {
								if (secondId.equals(item.getItemId())) {
									secondItem.setSelected(item.isSelected);
								}
							}

						}
					}

					if (current != null) {
						for (CheckItem item1 : current) {
							if (item1.isSelected)
								currentCount++;
						}
					}

					// The arrow drawable and background color follow the expanded state; this is
					// the same in both service modes.
					if (isExpanded) {
						Drawable dd = context.getResources().getDrawable(
								R.drawable.xiangxia_);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, dd, null);
						convertView.setBackgroundColor(context.getResources()
								.getColor(R.color.common_color));
					} else {
						Drawable dd = context.getResources().getDrawable(
								R.drawable.group_xiangzuo_);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, dd, null);
						convertView.setBackgroundColor(context.getResources()
								.getColor(R.color.white));
					}
				} else {
					if (isExpanded) {
						Drawable dd = context.getResources().getDrawable(
								R.drawable.xiangxia_);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, dd, null);
						convertView.setBackgroundColor(context.getResources()
								.getColor(R.color.common_color));
					} else {
						Drawable dd = context.getResources().getDrawable(
								R.drawable.group_xiangzuo_);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, dd, null);
						convertView.setBackgroundColor(context.getResources()
								.getColor(R.color.white));
					}
				}

			}
			// The count appears in full-width parentheses only when it is non-zero or present in
			// countMaps, e.g. "Name （2）".
			if (Constants.SERVICE_OBJECT == 3) {
				holder.text.setText(lists.get(groupPosition).getName()
						+ (currentCount == 0 ? "" : " （" + currentCount
								+ "）"));
			} else {

				Integer count = countMaps.get(firstItem.get_id());
				StringBuilder sb = new StringBuilder();
				sb.append(lists.get(groupPosition).getName());
				sb.append((count == null) ? "" : " （" + count + "）");
				holder.text.setText(sb.toString());
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolderChild holder = null;
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.start_check_child_item, null);
				holder = new ViewHolderChild();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}

			final B_T_CheckItem secondItem = lists.get(
					groupPosition).getCheckItems().get(childPosition);

			AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					CalcPixelValues.dip2px(context, 50));
			holder.text.setLayoutParams(lp1);
			holder.text.setGravity(Gravity.CENTER_VERTICAL);

			// The number of selected third-level picks stored under this child's id, shown after
			// its name.
			int seleCount = 0;
			List<CheckItem> list_select = sjSelectItemMaps.get(secondItem
					.get_id());
			if (list_select != null) {
				for (CheckItem sel_item : list_select) {
					if (sel_item.isSelected)
						seleCount++;
				}
			}
			holder.text.setText(secondItem.getName()
					+ (seleCount == 0 ? "" : " （" + seleCount + "）"));

			final int thirdItemSize = secondItem.getCheckItems().size();
			TextView text = holder.text;
			// Checkbox drawables are shown only when SERVICE_OBJECT is 3 and the child has no
			// third-level items; otherwise the drawables are cleared.
			if (Constants.SERVICE_OBJECT != 3) {
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			} else {

				if (thirdItemSize == 0) {
					Drawable d1 = context.getResources().getDrawable(
							R.drawable.cb_default_1);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d1, null);

					Boolean secondItemIsSel = secondItem.isSelected();
					Log.e("wangbing", "secondItem.isSelected() =   "
							+ secondItem.isSelected());
					if (secondItemIsSel) {
						Drawable d1_1 = context.getResources().getDrawable(
								R.drawable.cb_checked_1);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, d1_1, null);
					} else {
						Drawable d1_2 = context.getResources().getDrawable(
								R.drawable.cb_default_1);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, d1_2, null);
					}
				}
			}
			final TextView tv = text;
			final int seles = seleCount;
			holder.text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A child without third-level items toggles directly. Its entry is stored
					// under the first-level id as level 2, category 2, and is reused if it already
					// exists.
					if (thirdItemSize == 0) {
						Boolean secondItemsIsSel = secondItem.isSelected();
						List<CheckItem> list = sjSelectItemMaps
								.get(secondItem.getFirst_id());
						if (secondItemsIsSel) {

							for (CheckItem item : list) {
								String checkId = item.getItemId();
								if (secondItem.get_id().equals(checkId)) {
									item.isSelected = false;
									break;
								}
							}
							secondItem.setSelected(false);
						} else {
							boolean isExist = false;
							if (list != null) {
								for (CheckItem item : list) {
									String checkId = item.getItemId();
									if (secondItem.get_id().equals(checkId)) {
										item.isSelected = true;
										isExist = true;
										break;
									}
								}
								if (!isExist) {
									CheckItem item = new CheckItem();
									item.setStandardInspectionRecordsId(staRecordId);
									item.setItemId(secondItem.get_id());
									item.setItemName(secondItem.getName());
									item.setSubDepId(secondItem.getSecond_id());
									item.setSubDepName(secondItem
											.getSecond_name());
									item.setDepId(secondItem.getFirst_id());
									item.setDepName(secondItem.getFirst_name());
									item.setCategory(2);
									item.level = 2;
									item.setCount(0);
									item.isSelected = true;

									list.add(item);
								}

							} else {
								list = new ArrayList<CheckItem>();
								CheckItem item = new CheckItem();
								item.setStandardInspectionRecordsId(staRecordId);
								item.setItemId(secondItem.get_id());
								item.setItemName(secondItem.getName());
								item.setSubDepId(secondItem.getSecond_id());
								item.setSubDepName(secondItem.getSecond_name());
								item.setDepId(secondItem.getFirst_id());
								item.setDepName(secondItem.getFirst_name());
								item.setCategory(2);
								item.level = 2;
								item.setCount(0);
								list.add(item);
								sjSelectItemMaps.put(secondItem.getFirst_id(),
										list);
							}
							secondItem.setSelected(true);
						}
						notifyDataSetChanged();
					} else {
						// Blocks a second tap from starting another load while a dialog is
						// opening; the flag is reset after a delay or when no third-level items
						// are found.
						if (isShowThirdItem) {
							return;
						} else {
							isShowThirdItem = true;
						}
						new Thread(new Runnable() {

							@Override
							public void run() {

								// The database query runs off the main thread, and the results are
								// handed back through handler so that dialog and view work run on
								// the UI thread.
								items.clear();
								items = bztdb.getThirdCheckItems(
										secondItem.get_id(), areaId);
								handler.post(new Runnable() {
									@Override
									public void run() {
										// click to show third item data.
										if (items.size() > 0) {
											List<CheckItem> list = sjSelectItemMaps
													.get(secondItem.get_id());
											List<B_T_CheckItem> index = new ArrayList<B_T_CheckItem>();
											// Marks each dialog row as selected when a selected
											// stored entry has the same id. When showSelected is
											// true, the rows that are not selected are removed
											// from the list.
											if (list != null && list.size() > 0) {

												// 展示 已经选择的数据。
												for (int i = 0; i < items.size(); i++) {
													B_T_CheckItem dialogItem = items
															.get(i);
													String diaId = dialogItem
															.get_id();
													for (CheckItem k : list) {
														String selectId_k = k
																.getItemId();
														if (diaId
																.equals(selectId_k)
																&& k.isSelected) {
															dialogItem
																	.setSelected(true);
															break;
														}
													}
													if (!dialogItem
															.isSelected()) {
														index.add(dialogItem);
													}
												}

												if (showSelected) {
													Log.w("wangbing",
															"index.size() ==> "
																	+ index.size());
													for (B_T_CheckItem ite : index) {

														boolean isDelete = items
																.remove(ite);
														Log.e("wangbing",
																"isDelete = "
																		+ isDelete);
													}
												}

											} else {
												// 无数据
												if (showSelected) {
													items.clear();
												}
											}

											Log.w("wangbing", "items.size() == "
													+ items.size());
											// Records the item before opening the dialog, because
											// the confirm and cancel handlers key the map by
											// mSecondItem.
											mSecondItem = secondItem;
											thirdDialog(context, items,
													secondItem.getName(), seles);
										} else {
											// No third item

											Boolean secondItemIsSel = secondItem
													.isSelected();
											Drawable d1 = context
													.getResources()
													.getDrawable(
															R.drawable.cb_checked_1);
											// When the database returns no third-level items, the
											// row toggles its own checkmark locally and releases
											// the tap guard right away.
											if (!secondItemIsSel) {
												tv.setCompoundDrawablesWithIntrinsicBounds(
														null, null, d1, null);
												secondItem.setSelected(true);
											} else {
												Drawable d1_2 = context
														.getResources()
														.getDrawable(
																R.drawable.cb_default_1);
												tv.setCompoundDrawablesWithIntrinsicBounds(
														null, null, null, null);
												secondItem.setSelected(false);
											}
											isShowThirdItem = false;
										}
									}
								});
							}
						}).start();
					}
				}
			});

			return convertView;
		}

		class ViewHolderChild {
			TextView text;
		}

		class ViewHolderGroup {
			TextView text;
		}
	}

	/**
	 * Reloads the item tree and the saved picks, then rebuilds the list adapter.
	 */
	class GetDbDataTask extends AsyncTask<Void, Void, Void> {
		long startTime = 0;
		long endTime = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing runs in onPreExecute, so the adapter sees empty maps until the reload
			// finishes.
			sjSelectItemMaps.clear();
			countMaps.clear();
			startTime = System.currentTimeMillis();
			if (pro == null) {
				pro = new ProgressDialog(context);
				pro.setCanceledOnTouchOutside(false);
				pro.setMessage("正在加载,请稍候...");
				pro.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			sjfxItems = bztdb.getAllLevelCheckItems(3, areaId, project_type);
			// For a new inspection, creates a record, copies the user's existing check items for
			// the project into it, and publishes the new id through Constants.staRecordId.
			if (TextUtils.isEmpty(staRecordId)) {
				// 如果创建新检查，生成一条standratRilRecord，将其id改变成staRecordId

				List<CheckItem> temp = udb.getCheckItems(projectId,
						Constants.U_PHONE_NUMBER);
				StandardInspectionRecord staRecord = new StandardInspectionRecord();

				staRecordId = udb.addCheckRecord(staRecord, projectId);
				Constants.staRecordId = staRecordId;

				for (CheckItem item : temp) {
					udb.addCheckItem(staRecordId, item.getItemId(),
							item.getItemName(), item.getSubDepId(),
							item.getSubDepName(), item.getDepId(),
							item.getDepName(), item.getCategory());
				}
				MyApplication.getInstance().notifyObserver(
						MyApplication.PRO_AND_CKRECORD, null, null);
			}
			// Replaces the map object with the picks stored for category "3".
			sjSelectItemMaps = udb.getSelectItems(staRecordId, "3");
			if (sjSelectItemMaps.size() > 0) {
				// Counts keys per department id of each list's first entry. For example, keys A
				// and B that both have department D give D = 2. Entries with an empty department
				// id are skipped.
				for (String key : sjSelectItemMaps.keySet()) {
					Log.e("111111", "  key   ==   " + key);
					List<CheckItem> item = sjSelectItemMaps.get(key);
					CheckItem i = item.get(0);

					String id = i.getDepId();
					if (!TextUtils.isEmpty(id)) {
						Integer res = countMaps.get(id);
						if (res == null) {
							countMaps.put(id, 1);
						} else {
							countMaps.put(id, res + 1);
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pro != null && pro.isShowing()) {
				pro.dismiss();
				pro = null;
			}

			// With no items loaded, the previous adapter, if any, stays in place.
			if (sjfxItems.size() > 0) {
				DesignFxAdapter = new DesignFxExpandAdapter(
						DesignSubOptSelectActivity.this, sjfxItems.size(),
						sjfxItems);
				sjfxElv.setAdapter(DesignFxAdapter);
			}
		}
	}

	/**
	 * Builds the summary entities off the main thread, then starts EnterStandrdMentAsyncTask.
	 */
	class SMentAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Cleared first so repeated runs do not append duplicates.
			sjfxEntities.clear();
			List<ItemEntity> sjList = initSjfzhzData();
			sjfxEntities.addAll(sjList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			new EnterStandrdMentAsyncTask().execute();
		}
	}

	class EnterStandrdMentAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			SQLiteDatabase db = udb.getUserDB();
			// The equipment writes and the count update share one transaction; both branches mark
			// it successful before ending it.
			db.beginTransaction();
			if (selectGroups != null && selectGroups.size() > 0) {
				udb.addCustomizeStandardEquip(selectGroups, projectId,
						staRecordId);
			}

			// Standard equipment is derived from every check item on the record, saved, and then
			// counted to update the record's equipment totals.
			List<CheckItem> itemsi = udb.getAllCheckItem(staRecordId);

			if (itemsi.size() > 0) {
				List<UserDBOperation.Standard> temp = udb.getAllStandardEquips(projectId,
						itemsi, staRecordId, areaId);
				udb.addStandardEquips(projectId, staRecordId, temp);

				StringBuilder sb = new StringBuilder();
				for (CheckItem item : itemsi) {
					sb.append(item.getItemId());
					sb.append(",");
				}

				// The list is non-empty here, so removing the last character drops only the
				// trailing comma: items a and b give "a,b".
				ids = sb.substring(0, sb.length() - 1);

				int equipCount = udb.getStandardEquipCount(staRecordId);
				udb.updateEquipCountSINR(equipCount, equipCount, projectId,
						staRecordId);

				db.setTransactionSuccessful();
				db.endTransaction();
				// 更新检查中 检查项内容
				MyApplication.getInstance().notifyObserver(
						MyApplication.PRO_AND_CKRECORD, null, null);
			} else {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			StringBuilder sb = new StringBuilder();
			// Group ids are appended after the item ids, e.g. "a,b" plus group g1 gives "a,b,g1".
			if (groups.size() > 0) {
				for (CustomizeGroup.Group g : groups) {
					sb.append(g.groupId);
					sb.append(",");
				}
				String str = sb.substring(0, sb.length() - 1);
				if (!TextUtils.isEmpty(ids)) {
					ids = ids + "," + str;
				} else {
					ids = str;
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pro != null && pro.isShowing()) {
				pro.dismiss();
				pro = null;
			}
			// Next opens the summary for a result and also saves the entities and ids in
			// preferences. Add opens the fulfilment screen without waiting for a result.
			if (mType == 1) {
				Intent intent = new Intent(context, SubSummaryActivity.class);
				intent.putExtra("fxhzEntities",
						(Serializable) sjfxEntities);
				intent.putExtra("areaId", areaId);
				intent.putExtra("projectId", projectId);
				intent.putExtra("ids", ids);
				Preferences.getInstance(context).setDataList(
						"key_option_sjfx_list", sjfxEntities);
				Preferences.getInstance(context).putString(
						"key_option_ids_str", ids);
				intent.putExtra("staRecordId", staRecordId);
				intent.putExtra("project_type", project_type);
				intent.putExtra("flag", getIntent().getIntExtra(
						"flag", -1));
				intent.putExtra("startFlag", 1002);
				startActivityForResult(intent, REQUEST_CODE_SUB_SUMMARY);
			} else {

				Intent intent = new Intent(context,
						StandardFulfillAndMentActivity.class);
				intent.putExtra("sjfxEntities",
						(Serializable) sjfxEntities);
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

	/**
	 * Rows of the third-level dialog; toggles are buffered in tempList until the dialog's confirm
	 * handler merges them.
	 */
	class ThirdDialogAdatpter extends AbstractListViewAdapter<B_T_CheckItem> {

		int size = 0;

		public ThirdDialogAdatpter(Context context,
				List<B_T_CheckItem> subThirdItems, int size) {
			super(context, subThirdItems);
			this.size = size;
		}

		public void initData() {

		}

		int height = 0;
		int padding = 0;

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View view, final ViewGroup vg) {
			// Pixel sizes are computed on the first getView only.
			if (height <= 0) {
				height = CalcPixelValues.dip2px(context, 40);
				padding = CalcPixelValues.dip2px(context, 10);
			}

			ViewHolder holder = null;
			if ((view == null) || (view.getTag() == null)) {
				holder = new ViewHolder();

				view = LayoutInflater.from(context).inflate(
						R.layout.third_list_item, vg, false);
				holder.textView = (TextView) view.findViewById(R.id.text1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final B_T_CheckItem dialogItem = lists.get(position);

			holder.textView.setText(dialogItem.getName());
			if (dialogItem.isSelected()) {
				Drawable d1 = context.getResources().getDrawable(
						R.drawable.cb_checked_1);
				holder.textView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, d1, null);
			} else {
				Drawable d2 = context.getResources().getDrawable(
						R.drawable.cb_default_1);
				holder.textView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, d2, null);
			}
			holder.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					B_T_CheckItem dialogItem = lists.get(position);

					boolean isSelect = dialogItem.isSelected();
					// Stored picks for a third-level item are keyed by its second-level id.
					List<CheckItem> list = sjSelectItemMaps.get(dialogItem
							.getSecond_id());

					if (isSelect) {
						if (list != null) {
							for (CheckItem item : list) {
								String checkId = item.getItemId();
								if (dialogItem.get_id().equals(checkId)) {
									item.isSelected = false;
									break;
								}
							}
						}

						// Removing inside the for-each is followed at once by break, so the
						// iterator is never advanced after the set changes.
						for (CheckItem tempItem : tempList) {
							String checkId = tempItem.getItemId();
							if (dialogItem.get_id().equals(checkId)) {
								tempList.remove(tempItem);
								break;
							}
						}

						dialogItem.setSelected(false);
						isStateChange = true;
					} else {

						// Selecting updates the stored entry if one exists; otherwise it buffers a
						// new level-3, category-2 entry in tempList.
						if (list == null || list.size() == 0) {
							list = new ArrayList<CheckItem>();
							CheckItem item = new CheckItem();
							item.setStandardInspectionRecordsId(staRecordId);

							item.setItemId(dialogItem.get_id());
							item.setItemName(dialogItem.getName());

							item.setSubDepId(dialogItem.getSecond_id());
							item.setSubDepName(dialogItem.getSecond_name());

							item.setDepId(dialogItem.getFirst_id());
							item.setDepName(dialogItem.getFirst_name());

							item.setCategory(2);
							item.level = 3;
							item.setCount(0);
							tempList.add(item);
						} else {
							boolean isExist = false;
							for (CheckItem item : list) {
								String checkId = item.getItemId();
								if (dialogItem.get_id().equals(checkId)) {
									item.isSelected = true;
									isExist = true;
									break;
								}
							}
							if (!isExist) {
								CheckItem item = new CheckItem();
								item.setStandardInspectionRecordsId(staRecordId);

								item.setItemId(dialogItem.get_id());
								item.setItemName(dialogItem.getName());

								item.setSubDepId(dialogItem.getSecond_id());
								item.setSubDepName(dialogItem.getSecond_name());

								item.setDepId(dialogItem.getFirst_id());
								item.setDepName(dialogItem.getFirst_name());

								item.setCategory(2);
								item.level = 3;
								item.setCount(0);
								item.isSelected = true;
								tempList.add(item);
							}
						}

						dialogItem.setSelected(true);
						isStateChange = true;
					}
					notifyDataSetChanged();
				}
			});

			return view;

		}

		class ViewHolder {
			TextView textView;
			Button icon_close;
		}
	}

	/**
	 * Lists customize groups with a checkmark that follows each group's isSelected flag.
	 */
	class CustomizeAdapter extends AbstractListViewAdapter<CustomizeGroup.Group> {

		public CustomizeAdapter(Context context, List<CustomizeGroup.Group> lists) {
			super(context, lists);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a null view is inflated again, and any recycled view is assumed to carry this
			// holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.start_check_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					CalcPixelValues.dip2px(context, 50));
			// The padding is in raw pixels, not dp.
			holder.text.setPadding(20, 0, 20, 0);
			holder.text.setLayoutParams(lp);
			holder.text.setGravity(Gravity.CENTER_VERTICAL);

			CustomizeGroup.Group group = lists.get(position);

			holder.text.setText(group.groupName);
			if (group.isSelected) {
				Drawable d1 = context.getResources().getDrawable(
						R.drawable.cb_checked_1);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,
						d1, null);
			} else {
				Drawable d1 = context.getResources().getDrawable(
						R.drawable.cb_default_1);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,
						d1, null);
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	}

}
