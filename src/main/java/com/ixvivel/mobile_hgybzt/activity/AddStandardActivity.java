/*
 * Lets the user pick national standards to link to an inspection record. It pages through the
 * standards table 20 rows at a time, either as a full list or filtered by a search keyword. The
 * shared list, selection maps and page counters are read and changed by the initial load, the
 * search button and the refresh listener. On confirm, each selected standard becomes a project
 * equipment row plus a row linking it to the record. Observers are then notified and the screen
 * closes.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.StandardListBaseAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 添加关联的国家标准规范
 * */
public class AddStandardActivity extends BaseActivity {

	private TextView tv_confirm;// 添加
	private ImageView iv_return;// 返回
	private ImageView iv_search_standard;// 搜索按钮
	private EditText et_search_text;// 搜索模糊查询
	/** 上拉加载的列表 */
	private PullToRefreshListView refreshListView;

	private ListView lv_standard_list;// 规范列表

	/**
	 * Holds every page loaded so far. The adapter is built on this same list instance, so adding
	 * to it and calling notifyDataSetChanged is enough to show new rows.
	 */
	private List<B_T_Standard> b_T_Standards = new ArrayList<B_T_Standard>();// 国家标准属性列表
	/**
	 * Holds only the page returned by the latest query. It is appended to b_T_Standards, and the
	 * refresh listener uses its size to position the list.
	 */
	private List<B_T_Standard> b_T_Standards_item = new ArrayList<B_T_Standard>();// 国家标准属性列表
	private StandardListBaseAdapter baseAdapter;// 关联国家标准的adapter
	private String mKeyWord;// 搜索关键字

	/**
	 * Both maps are handed to the adapter. The confirm button reads only standardMaps, and refuses
	 * to add anything while it is empty.
	 */
	private Map<String, Boolean> checkMaps; // 选中设备id + '/' + 属性id为键，值为是否选中
	private Map<String, B_T_Standard> standardMaps;// 键是属性id，值是标准属性实体

	private ProgressDialog proDialog; // 进度框
	private BZTSystenDBOperation bztdb;// 数据库操作
	private UserDBOperation udb;// 用户DB
	/**
	 * Paging uses offset (PAGER - 1) * PAGER_COUNT, so page 3 reads rows from offset 40.
	 */
	private static final int PAGER_COUNT = 20;
	private int PAGER = 1;
	/**
	 * Set to 1 by the search button and never reset here. Once a search has run, later page loads
	 * keep using the search query.
	 */
	private int refreshFlag;
	private String projectId;// 工程Id
	/**
	 * Only the search button assigns this field, and paging in search mode reuses it rather than
	 * re-reading the ids.
	 */
	private String standardIds; // 国家规范所有关联设备的ID
	private String staRecordId;// APP中建立的检查记录Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_add_standard);
		init();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		// context must be set before the DB singletons and the progress dialog are created from
		// it.
		context = this;
		checkMaps = new HashMap<String, Boolean>();
		standardMaps = new HashMap<String, B_T_Standard>();
		bztdb = BZTSystenDBOperation.getInstance(context);
		udb = UserDBOperation.getInstance(context);
		projectId = getIntent().getStringExtra("projectId");
		staRecordId = getIntent().getStringExtra("staRecordId");
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		et_search_text = (EditText) findViewById(R.id.et_search_text);
		iv_search_standard = (ImageView) findViewById(R.id.iv_search_standard);

		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_standard_list);
		refreshListView.init(2);
		refreshListView.setOnRefreshListener(refreshListener);
		lv_standard_list = refreshListView.getRefreshableView();

		// Loads the first unfiltered page in the background behind a non-cancelable dialog.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				proDialog = new ProgressDialog(context);
				proDialog.setCancelable(false);
				proDialog.setCanceledOnTouchOutside(false);
				proDialog.setMessage("正在加载,请稍后....");
				proDialog.show();
			}

			protected Void doInBackground(Void... params) {
				// The ids of the standards already linked to this record are passed to the
				// standards query.
				String standardIds = udb.getAllEquipStandardIds(staRecordId);
				b_T_Standards_item = bztdb.getAllstandardList(standardIds,
						PAGER_COUNT, (PAGER - 1) * PAGER_COUNT);
				// Unlike the search and paging tasks, this one appends in doInBackground rather
				// than in onPostExecute.
				b_T_Standards.addAll(b_T_Standards_item);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Whichever task finishes first creates the adapter. Later tasks only notify it,
				// because it already wraps b_T_Standards.
				if (baseAdapter == null) {
					baseAdapter = new StandardListBaseAdapter(b_T_Standards,
							checkMaps, standardMaps, AddStandardActivity.this);
					lv_standard_list.setAdapter(baseAdapter);
				} else {
					baseAdapter.notifyDataSetChanged();
				}

				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
			}

		}.execute();
	}

	@Override
	protected void onStop() {
		// Observers are told to refresh every time this screen stops, not only after a successful
		// add.
		super.onStop();
		// 通知观察者刷新
		MyApplication.getInstance().notifyObserver(
				MyApplication.PRO_AND_CKRECORD, null, null);
	}

	private void setListener() {
		// 返回
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 关联国家规范 按钮
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (standardMaps.size() == 0) {
					Toast.makeText(context, "你没有选择规范,无法添加", 0).show();
					return;
				} else {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected void onPreExecute() {
							proDialog = new ProgressDialog(context);
							proDialog.setCancelable(false);
							proDialog.setCanceledOnTouchOutside(false);
							proDialog.setMessage("正在添加,请稍后....");
							proDialog.show();
						}

						@Override
						protected Void doInBackground(Void... params) {
							if (standardMaps != null && standardMaps.size() > 0) {
								// Each selected standard produces two inserts: an equipment row
								// with upload set to 0, then a link row tying it to the inspection
								// record.
								for (String key : standardMaps.keySet()) {// 将关联好的规范添加进去
									ContentValues cvConstantEquip = new ContentValues();
									// A single UUID serves as both the equipment row's _id and the
									// link row's standard_equip_id. Generating it once is what
									// connects the two inserts.
									String stanEquipId = UUID.randomUUID()
											.toString();
									cvConstantEquip.put("_id", stanEquipId);
									cvConstantEquip.put("project_id", projectId);
									cvConstantEquip.put("equip_state", 1);
									cvConstantEquip.put("t_standard_id",
											standardMaps.get(key).getId());
									cvConstantEquip.put("serialnumber",
											standardMaps.get(key)
													.getSerialnumber());
									cvConstantEquip.put("standard_name",
											standardMaps.get(key).getName());
									cvConstantEquip.put("standard_type",
											Integer.valueOf(standardMaps.get(key).getCategory()));
									cvConstantEquip.put("upload", 0);
									udb.insertStandardEquip(cvConstantEquip);
									// 关联检查记录与规范
									ContentValues cvContantRecord = new ContentValues();
									cvContantRecord.put(
											"standard_inspection_record_id",
											staRecordId);
									cvContantRecord.put("standard_equip_id",
											stanEquipId);
									// 将这个设备把属性字段赋值为空默认设备
									cvContantRecord.put("t_item_id", "");
									udb.insertRecordsEquip(cvContantRecord);
								}
								// Clearing the map after inserting means a later pass over it
								// finds nothing left to insert.
								standardMaps.clear();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// 通知观察者刷新
							MyApplication.getInstance().notifyObserver(
									MyApplication.PRO_AND_CKRECORD, null,
									null);
							MyApplication.getInstance().notifyObserver(
									MyApplication.ADDBZPB, null, null);
							super.onPostExecute(result);
							if (proDialog != null) {
								proDialog.dismiss();
								proDialog = null;
							}
							// The screen closes only after both observer notifications have been
							// sent.
							finish();
						}

					}.execute();
				}
			}
		});
		// 搜索按钮
		iv_search_standard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.hideSoftInput(AddStandardActivity.this);
				// A new search empties the list and restarts at page 1, so results from an earlier
				// browse or search are not mixed in.
				b_T_Standards.clear();
				if (baseAdapter != null) {
					baseAdapter.notifyDataSetChanged();
				}
				PAGER = 1;
				refreshFlag = 1;
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						proDialog = new ProgressDialog(context);
						proDialog.setCancelable(false);
						proDialog.setCanceledOnTouchOutside(false);
						proDialog.setMessage("正在搜索,请稍后....");
						proDialog.show();
					}

					@Override
					protected Void doInBackground(Void... params) {
						// The keyword is trimmed and saved in mKeyWord so later page loads repeat
						// the same filter.
						mKeyWord = et_search_text.getText().toString().trim();
						standardIds = udb.getAllEquipStandardIds(staRecordId);
						b_T_Standards_item = bztdb.getStandardMoHuList(
								standardIds, mKeyWord, PAGER_COUNT,
								(PAGER - 1) * PAGER_COUNT);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						b_T_Standards.addAll(b_T_Standards_item);
						if (baseAdapter == null) {
							baseAdapter = new StandardListBaseAdapter(
									b_T_Standards, checkMaps, standardMaps,
									AddStandardActivity.this);
							lv_standard_list.setAdapter(baseAdapter);
						} else {
							baseAdapter.notifyDataSetChanged();
						}

						if (proDialog != null) {
							proDialog.dismiss();
							proDialog = null;
						}
					}

				}.execute();

			}
		});

	}

	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int state) {
			// The listener reacts only to state 2. It ends the refresh animation at once, before
			// any data arrives.
			if (state == 2) {
				refreshListView.onRefreshComplete();
				// A next page is requested only when every page so far came back full. For
				// example, 20 rows on page 1 gives 20 == 20 * 1, so page 2 is loaded from offset
				// 20. A first page of 15 rows stops paging.
				if (b_T_Standards != null
						&& b_T_Standards.size() == PAGER_COUNT * PAGER) {
					PAGER++;
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {

						}

						protected Void doInBackground(Void... params) {
							String equipStandardIds = udb
									.getAllEquipStandardIds(staRecordId);
							if (refreshFlag == 1) {
								// 搜索模式下沿用搜索时保存的ID
								b_T_Standards_item = bztdb.getStandardMoHuList(
										standardIds, mKeyWord, PAGER_COUNT,
										(PAGER - 1) * PAGER_COUNT);
							} else {
								// In browse mode the linked ids are re-read on each page load.
								b_T_Standards_item = bztdb.getAllstandardList(
										equipStandardIds, PAGER_COUNT,
										(PAGER - 1) * PAGER_COUNT);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							b_T_Standards.addAll(b_T_Standards_item);
							if (baseAdapter == null) {
								baseAdapter = new StandardListBaseAdapter(
										b_T_Standards, checkMaps, standardMaps,
										AddStandardActivity.this);
								lv_standard_list.setAdapter(baseAdapter);
							} else {
								baseAdapter.notifyDataSetChanged();
							}
							if (b_T_Standards_item != null
									&& b_T_Standards_item.size() > 0) {
								// The list scrolls back to 5 rows above the first new row. For
								// example, after page 2 arrives the list holds 40 rows, the new
								// page holds 20, and the selection is 40 - 20 - 5 = 15.
								lv_standard_list.setSelection(b_T_Standards
										.size()
										- b_T_Standards_item.size() - 5);
							}
						}
					}.execute();
				}
			}
		}
	};
}
