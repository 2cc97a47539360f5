/*
 * Shows the user's construction units in an expandable list, with each unit's evaluation records
 * as its children, and keeps them in step with a local database and the server. GetConUnitsTask
 * reads units and per-unit record lists from UserDBOperation off the main thread and swaps them
 * into conUnits and recordMaps, which ElvConUnitAdapter reads. A server sync first asks for the
 * unit list, then sends one record request per unit tagged with the unit id, and counts the
 * replies before reloading from the database. Adding, deleting, starting or uploading a record
 * writes to the database first, and the list is then refreshed. An observer registered in init and
 * a 200 result from the evaluation page both trigger a reload.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.EpQuaTableActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecords;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecordsDetail;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.ConsUnits;
import com.ixvivel.mobile_hgybzt.net.info.EvaRDDetail;
import com.ixvivel.mobile_hgybzt.net.info.EvaRecords;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Set-up starts in onActivityCreated rather than onCreateView, so the inflated view exists before
 * init looks up its children.
 */
public class EnterpriseQualityFragment extends BaseFragment {

	private View view;
	
	private ImageButton add_con_unit;
	private TextView error_tip;
	// 施工单位集合
	private List<ConstructionUnits> conUnits;
	// 施工单位id对应的评价记录集合
	private Map<String, List<EvaluationRecords>> recordMaps;
	// 施工单位对应的评价记录集合
	private List<EvaluationRecords> records;
	/**
	 * Gets a new ElvConUnitAdapter after every GetConUnitsTask run; other refreshes call
	 * notifyDataSetChanged on the current adapter.
	 */
	private ExpandableListView elv_con_unit;
	private UserDBOperation udb;
	private ElvConUnitAdapter elvConUnitAdapter;
	/**
	 * The record being uploaded. A click handler sets it before uploadRecord runs, and the upload
	 * branch of callback and re_request read it later, so it must not change while an upload is
	 * pending.
	 */
	private EvaluationRecords evaRecord;
	// 当前时间
	private String current_date = "";

	
	private LinearLayout ll_begin_check;
	/**
	 * Holds the group of the child view built most recently by getChildView, not necessarily the
	 * group the user touched; upload, re_request and the click handlers read its id and name.
	 */
	private ConstructionUnits conUnit = null;

	// 最近一次显示的子项所在的施工单位位置与子项位置
	private int index;
	private int position;

	// 上传参数：评价记录详情的json
	private String recordDetails;

	// 收到更新通知后重新加载本地施工单位
	private Handler handler = new Handler() {

		// Message 273 is the only one handled; every other what value is ignored.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				new GetConUnitsTask().execute();
			}
		}

	};

	/**
	 * The observer only posts message 273, so the reload is started from the handler, whose
	 * no-argument constructor binds it to the looper of the thread that built this fragment.
	 */
	ObserverModeListener listener = new ObserverModeListener() {

		@Override
		public void toUpate(Bundle args, Object data) {

			handler.sendEmptyMessage(273);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates through a copy of the inflater bound to the fragment's context, not attached to
		// the container, and keeps the root so findView can look up children.
		view = inflater.cloneInContext(context).inflate(R.layout.fragment_enterprise_qua, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * udb and both collections must exist before findView, because findView starts
	 * GetConUnitsTask, which reads through udb.
	 */
	private void init() {
		udb = UserDBOperation.getInstance(getActivity());
		recordMaps = new HashMap<String, List<EvaluationRecords>>();
		records = new ArrayList<EvaluationRecords>();
		current_date = TimeUtil.longToDate4(System.currentTimeMillis());
		findView();
		setListener();

		// Registered under MyApplication.UPDATE_EQ so that other screens can ask this list to
		// reload.
		MyApplication.getInstance().registerObserver(MyApplication.UPDATE_EQ, listener);
	}

	private void findView() {
		add_con_unit = (ImageButton) view.findViewById(R.id.add_con_unit);
		error_tip = (TextView) view.findViewById(R.id.error_tip);
		// User types 1 and 3 to 7 hide the add button, and type 2 shows it; any other value leaves
		// the visibility set by the layout.
		if (Constants.U_USER_TYPE == 1 || Constants.U_USER_TYPE == 3
				|| Constants.U_USER_TYPE == 4 || Constants.U_USER_TYPE == 5
				|| Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 7) {
			add_con_unit.setVisibility(View.GONE);
		}else if(Constants.U_USER_TYPE == 2){
			add_con_unit.setVisibility(View.VISIBLE);
		}
		
		// Starts a full server sync, which has to be logged in and online; otherwise it shows the
		// login dialog or a toast and sends nothing.
		view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 参照初次向服务器获取施工单位
				if(LoginUtils.isLogin()){
					
				if(Utils.checkNetInfo(getActivity())){					
					MobileEduService
							.getInstance()
							.getConstructionUnits("getConstructionUnits",
									Constants.U_TOKEN, callback);
				}else{
					showShortToast("网络连接不可用！");
				}
				}else{
					LoginUtils.ifLoginDialog(context);
				}
				
				
				
			}
		});
		elv_con_unit = (ExpandableListView) view.findViewById(R.id.elv_con_unit);

		add_con_unit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddConUnitDialog();
			}
		});

		// The first load reads only the local database; GetConUnitsTask then asks the server only
		// if that finds no units.
		new GetConUnitsTask().execute();
		
		
	}

	// 已完成的评价记录请求次数
	private int requestTimes = 0;
	// 需要请求评价记录的施工单位数量
	private int requestTotal;
	/**
	 * Cleared by the first GetConUnitsTask run, so the server is asked automatically at most once
	 * per fragment instance.
	 */
	private boolean isFirst = true;
	/**
	 * One callback serves all requests and branches on the request flag: "upload",
	 * "getConstructionUnits", or otherwise a unit id naming a per-unit records reply. errorCode
	 * comes from the base class; "1" is handled as success and "2" as failure.
	 */
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(
			this) {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {

			super.onSuccess(arg0);
			String tag = arg0.getRequestFlag();
			String result = arg0.result;
			// An upload counts as done only when errorCode is "1". The record is then flagged in
			// the database and in the in-memory list, so the row changes without a reload.
			if ("upload".equals(tag)) {
				if ("1".equals(errorCode)) {
					showShortToast("上传成功");
					// 上传的评价记录，修改标识为1
					evaRecord.setUploaded(1);
					// 更新本地该条记录
					udb.updateEvaRecord(evaRecord);
					// 第一次上传时，更新施工单位上传该记录的用户
					if (conUnit != null
							&& TextUtils.isEmpty(conUnit.getUserName())) {
						conUnit.setUserName(Constants.U_PHONE_NUMBER);
						udb.updateConUnit(conUnit);
					}
					// The uploaded record's entry in the list is flagged so the adapter shows the
					// new state without reloading.
					List<EvaluationRecords> list = recordMaps.get(evaRecord.getConUnitId());
					if (list != null) {
						for (EvaluationRecords evaRD : list) {
							if (evaRecord.getId().equals(evaRD.getId())) {
								evaRD.setUploaded(1);
							}
						}
					}
					// The adapter shows recordMaps objects, not evaRecord, so the list entries
					// with the same id had to be flagged above before this refresh shows the
					// change.
					elvConUnitAdapter.notifyDataSetChanged();

				} else if ("2".equals(errorCode)) {
					showShortToast("上传失败");
				}
			} else if (tag.equals("getConstructionUnits")) {
				// Each unit from the reply is upserted into the database, appended to conUnits and
				// sent its own records request, tagged with its id so the reply comes back through
				// the final branch.
				if ("1".equals(errorCode)) {
					ConsUnits consUnits = JsonParse.toObject(result,
							ConsUnits.class);
					if (consUnits != null && consUnits.details != null
							&& consUnits.details.size() > 0) {
						// 施工单位的数量
						requestTotal = consUnits.details.size();
						// The counter is reset before any per-unit request goes out; the final
						// branch compares it with requestTotal to know when every reply has
						// arrived.
						requestTimes = 0;
						for (int i = 0; i < consUnits.details.size(); i++) {
							// 施工单位
							ConstructionUnits constructionUnit = new ConstructionUnits();
							String addTime = consUnits.details.get(i).addTime;
							// The add time is kept only when it is non-empty and all digits, so a
							// missing or malformed value does not make parseLong throw.
							if (!TextUtils.isEmpty(addTime) && TextUtils.isDigitsOnly(addTime)) {
								constructionUnit.setAdd_time(Long
										.parseLong(addTime));
							}
							constructionUnit
									.setId(consUnits.details.get(i).conUnitsId);
							constructionUnit
									.setUnitsName(consUnits.details.get(i).conUnitsName);
							constructionUnit.setUserName(Constants.U_PHONE_NUMBER);
							// Updates when the id is already stored and inserts otherwise, so a
							// second sync overwrites a row instead of adding it twice.
							if (udb.isHaveConUnit(constructionUnit.getId())) {
								udb.updateConUnit(constructionUnit);
							} else {
								udb.insertConUnit(constructionUnit);
							}
							// 存入数组
							conUnits.add(constructionUnit);
							// 获取该施工单位的评价记录
							MobileEduService
									.getInstance()
									.getEvaluationRecord(
											constructionUnit.getId(),
											Constants.U_TOKEN,
											constructionUnit.getId(),
											callback);
							// Called once for each unit sent; it is closed on a "2" reply or once
							// the last reply arrives.
							showConnectionProgress();

						}
					}
				} else if ("2".equals(errorCode)) {
					showShortToast("同步失败");
				}

			} else {
				// The tag is matched against conUnits ids; a reply whose tag matches no unit
				// leaves the counter unchanged.
				if (conUnits != null && conUnits.size() > 0) {
					for (int i = 0; i < conUnits.size(); i++) {
						// tag 是施工单位的id
						if (conUnits.get(i).getId().equals(tag)) {
							if ("1".equals(errorCode)) {
								EvaRecords evaRecord = JsonParse.toObject(
										result, EvaRecords.class);
								if (evaRecord != null
										&& evaRecord.records != null
										&& evaRecord.records.size() > 0) {
									for (int j = 0; j < evaRecord.records
											.size(); j++) {
										EvaluationRecords evaluationRecord = new EvaluationRecords();
										evaluationRecord
												.setCheckTime(evaRecord.records
														.get(j).checkTime);
										evaluationRecord.setConUnitId(conUnits
												.get(i).getId());
										// Deductions are derived from the two server counts. For
										// example checkedCount 13 and fullScoreCount 10 give 3
										// deducted items and 10 full-mark items, so the adapter
										// adds them back to 13.
										int count = evaRecord.records.get(j).checkedCount;
										int fullcount = evaRecord.records
												.get(j).fullScoreCount;
										System.out.println("count = " + count
												+ "\nfullcount = " + fullcount);
										evaluationRecord
												.setDeductionItem(count
														- fullcount);
										evaluationRecord
												.setFullMarkItem(fullcount);
										evaluationRecord
												.setId(evaRecord.records.get(j).id);
										evaluationRecord
												.setScore(evaRecord.records
														.get(j).totalScore);
										// Records that come from the server are stored as already
										// uploaded, so their rows get no upload click handler.
										evaluationRecord.setUploaded(1);
										evaluationRecord
												.setUserName(Constants.U_PHONE_NUMBER);
										if (udb.isHaveEvaRecord(evaluationRecord
												.getId())) {
											udb.updateEvaRecord(evaluationRecord);
										} else {
											udb.insertEvaRecord(evaluationRecord);
										}
									}
								}
							} else if ("2".equals(errorCode)) {

								// A failed unit still counts as a reply below, so the sync can
								// still finish when the remaining replies come in.
								closeConnectionProgress();
								showShortToast("同步失败");
							}

							// With three units, the third reply of either result makes
							// requestTimes equal requestTotal, closes the progress, reloads from
							// the database and shows the success toast.
							requestTimes++;
							if (requestTimes == requestTotal) {
								closeConnectionProgress();
								new GetConUnitsTask().execute();
								showShortToast("同步成功");
							}
							// Stops after the first unit with this id, so the reply is counted
							// only once.
							return;
						}
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			super.onFailure(arg0, arg1);
			// Any failed request falls back to reloading the local data, so the list still shows
			// what the database holds.
			new GetConUnitsTask().execute();
			System.out.println("msg = " + arg1);

		}

		@Override
		public void re_request(String tag) {
			// Resends the request named by the tag. An upload reuses the evaRecord, conUnit and
			// recordDetails left by the last uploadRecord call; other tags are not resent here.
			if ("upload".equals(tag)) {

				MobileEduService
						.getInstance()
						.uploadEvaluationRecord("upload", evaRecord.getId(),
								(int) evaRecord.getCheckTime(),
								evaRecord.getConUnitId(),
								conUnit.getUnitsName(), Constants.U_TOKEN,
								recordDetails, callback);
			} else if ("getConstructionUnits".equals(tag)) {
				MobileEduService
						.getInstance()
						.getConstructionUnits("getConstructionUnits",
								Constants.U_TOKEN, callback);
			}
		}
	};

	/**
	 * Loads units and per-unit records from the database in the background, then replaces both
	 * shown collections on the main thread in one step.
	 */
	class GetConUnitsTask extends AsyncTask<Void, Void, Void> {

		private Map<String, List<EvaluationRecords>> loadedMaps = new HashMap<String, List<EvaluationRecords>>();
		private List<ConstructionUnits> loadedUnits;

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The units are read from the database here, and that call also fills a new map
			// with each unit's records; both replace the shown data in onPostExecute.
			loadedUnits = udb.getConUnit(loadedMaps);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The old unit list is cleared before the reference is swapped, so anything still
			// holding the old list sees it empty.
			if (conUnits != null && conUnits.size() > 0) {
				conUnits.clear();
			}
			conUnits = loadedUnits;
			recordMaps = loadedMaps;
			// 首次进入本地施工单位及其评价记录数据为空时，从服务器获取
			if (isFirst) {
				// Checked only on the first run, so a list emptied later by deletes does not
				// trigger another server request.
				isFirst = false;
				if ((conUnits == null || conUnits.size() == 0)
						&& LoginUtils.isLogin()) {
					MobileEduService.getInstance().getConstructionUnits(
							"getConstructionUnits", Constants.U_TOKEN,
							callback);

				}
			}
			// A fresh adapter is set each time, so groups that were expanded come back collapsed
			// after a reload.
			elvConUnitAdapter = new ElvConUnitAdapter();
			elv_con_unit.setAdapter(elvConUnitAdapter);
			closeConnectionProgress();
		}

	}

	/**
	 * Group rows are conUnits entries. A group's children are its records, plus a leading start
	 * row at child 0 when none of its records matches current_date.
	 */
	class ElvConUnitAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// The empty-list tip is switched here, as the list reads the group count whenever it
			// lays out.
			if (conUnits.size() == 0) {
				error_tip.setVisibility(View.VISIBLE);
			} else {
				error_tip.setVisibility(View.GONE);
			}
			return conUnits.size();
		}

		/**
		 * Child count depends on the current-date check. If a unit has 2 records and neither
		 * matches, the count is 3: row 0 starts a new evaluation and rows 1 and 2 show the
		 * records. A unit with no record list shows only the start row.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// 当年已有考评信息
			if (hasCheckRecordInCurrentDate(groupPosition)) {
				return records.size();
			} else {
				if (records != null) {
					// 无当年的考评记录则比施工单位下的考评记录长度+1，即将开始考评布局加载
					return records.size() + 1;
				} else {
					// 无当年的考评记录且对应的考评记录为空，则只加载开始考评的布局
					return 1;
				}
			}
		}

		/**
		 * Sets the shared records field to the group's list as a side effect; the child methods
		 * call it before indexing records, so records always refers to the group being asked
		 * about.
		 */
		private boolean hasCheckRecordInCurrentDate(int groupPosition) {
			String conUnitId = conUnits.get(groupPosition).getId();
			records = recordMaps.get(conUnitId);
			boolean hasCheckInCurrentDate = false;
			if (records != null && records.size() > 0) {
				for (EvaluationRecords evaluationRecords : records) {
					String checkTime = String.valueOf(evaluationRecords
							.getCheckTime());
					// The check time is compared as text, so a record matches only when its value
					// prints exactly as current_date.
					if (current_date.equals(checkTime)) {
						hasCheckInCurrentDate = true;
						return hasCheckInCurrentDate;
					}
				}
			}

			return hasCheckInCurrentDate;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return conUnits.get(groupPosition);
		}

		/**
		 * When the start row is present, child positions are one ahead of list indexes, so child 1
		 * returns records[0]; child 0 and a group with no records return null.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (hasCheckRecordInCurrentDate(groupPosition)) {
				return records.get(childPosition);
			} else {
				if (records != null && records.size() > 0) {
					return records.get(childPosition - 1);
				}
			}
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * The ids follow the same offset as getChild, so with a start row child 0 gets id 1.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			if (hasCheckRecordInCurrentDate(groupPosition)) {
				return childPosition;
			} else {
				return childPosition + 1;
			}
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * The group row is reused when convertView is given, and only the unit name is set on it.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.con_unit_item, parent, false);

			}
			TextView tv_con_unit_name = (TextView) convertView
					.findViewById(R.id.tv_con_unit_name);
			tv_con_unit_name.setText(conUnits.get(groupPosition).getUnitsName());

			return convertView;
		}

		/**
		 * Records the group and child positions, then inflates a new layout on every call rather
		 * than reusing convertView.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			conUnit = conUnits.get(groupPosition);
			index = groupPosition;
			position = childPosition;
			TextView tv_check_year = null;
			TextView tv_check_score = null;
			TextView tv_check_result = null;
			TextView tv_check_count = null;
			ImageView iv_upload = null;
			if (hasCheckRecordInCurrentDate(groupPosition)) {
				// 给最终布局填入评价记录
				final EvaluationRecords evaluationRecords = records
						.get(childPosition);
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.ep_qua_record_item, parent, false);
				tv_check_year = (TextView) convertView
						.findViewById(R.id.tv_check_year);
				tv_check_count = (TextView) convertView
						.findViewById(R.id.tv_check_count);
				tv_check_score = (TextView) convertView
						.findViewById(R.id.tv_check_score);
				tv_check_result = (TextView) convertView
						.findViewById(R.id.tv_check_result);
				iv_upload = (ImageView) convertView
						.findViewById(R.id.iv_upload);
				tv_check_year.setText(evaluationRecords.getCheckTime() + "年度");
				// The shown total is deductions plus full-mark items, shown as deductions over
				// that total; for server records this equals checkedCount.
				int count = evaluationRecords.getDeductionItem()
						+ evaluationRecords.getFullMarkItem();
				tv_check_count.setText(evaluationRecords.getDeductionItem()
						+ "/" + count);
				int score = evaluationRecords.getScore();
				String res = "";
				// A grade is given only when the total is 13; any other total shows the
				// in-progress text. Score 90 with total 13 falls below 95 and reaches 85, giving
				// the second grade.
				if (count == 13) {
					if (score >= 95) {
						res = "优秀";
					} else if (score >= 85) {
						res = "良好";
					} else if (score >= 75) {
						res = "合格";
					} else if (score < 75) {
						res = "不合格";
					}
				} else {
					res = "检查中";
				}
				tv_check_score.setText(String.valueOf(score));
				tv_check_result.setText(res);
				// Only records with upload flag 0 get an upload click handler; records flagged 1
				// show the same icon without one.
				final int uploaded = evaluationRecords.getUploaded();
				if (uploaded == 0) {
					iv_upload
							.setImageResource(R.drawable.standard_upload);
					iv_upload.setClickable(true);
					iv_upload.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 该编辑评价表尚未上传时

							if (!LoginUtils.isLogin()) {

								LoginUtils.ifLoginDialog(context);

							} else {

								// evaRecord is set before uploadRecord, which reads it, and it
								// stays set for the reply and any re_request.
								evaRecord = evaluationRecords;
								uploadRecord();
							}
						}
					});
				} else if (uploaded == 1) {
					iv_upload
							.setImageResource(R.drawable.standard_upload);
					iv_upload.setClickable(true);
				}
				// Opens the evaluation page with the record's upload flag as "flag" and request
				// code 120, so onActivityResult can reload when it returns.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击进入评价详情
						Intent intent = new Intent(getActivity(),
								EpQuaTableActivity.class);
						intent.putExtra("flag", uploaded);
						intent.putExtra("evaRecordId",
								evaluationRecords.getId());
						intent.putExtra("conUnitId",
								conUnit.getId());
						startActivityForResult(intent, 120);

					}
				});
			} else {		
				// Child 0 without a current-date record is the start row; its click creates a
				// record for the current year.
				if (childPosition == 0) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.layout_begin_check_item, parent, false);
					ll_begin_check = (LinearLayout) convertView
							.findViewById(R.id.ll_begin_check);
					TextView tv_check_time = (TextView) convertView
							.findViewById(R.id.tv_check_time);
					tv_check_time.setText(current_date + "年度");
					TextView textView = (TextView) convertView
							.findViewById(R.id.startCheckButton);
					textView.setText("开始评价");
					ll_begin_check.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (conUnit != null) {
								// The year is read from a China-locale calendar; the new record
								// gets a random UUID and zeros for the other numeric constructor
								// arguments.
								Calendar current = Calendar
										.getInstance(Locale.CHINA);
								current.setTimeInMillis(System
										.currentTimeMillis());
								int year = current.get(Calendar.YEAR);
								// 向本地数据库插入当年的评价表数据
								String conUnitId = conUnit.getId();
								final EvaluationRecords evaluationRecords2 = new EvaluationRecords(
										UUID.randomUUID().toString(), year, 0,
										0, 0, conUnitId, 0);
								if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
									evaluationRecords2
											.setUserName(Constants.U_PHONE_NUMBER);
								}
								// The record is inserted before the page opens, so the evaluation
								// page can find it by evaRecordId; a username is stored only if a
								// phone number is set.
								udb.insertEvaRecord(evaluationRecords2);
								// 跳转到开始评价页面
								Intent intent = new Intent(getActivity(),
										EpQuaTableActivity.class);
								intent.putExtra("flag", 1);
								intent.putExtra("evaRecordId",
										evaluationRecords2.getId());
								intent.putExtra("conUnitId",
										conUnit.getId());
								startActivityForResult(intent, 120);
								
							}						

						}
					});
				} else {
					// Rows after the start row show the record at one index lower; the upload icon
					// here only warns when no phone number is set.
					if (records != null && records.size() > 0) {
						final EvaluationRecords evaluationRecords = records
								.get(childPosition - 1);
						convertView = LayoutInflater.from(getActivity())
								.inflate(R.layout.ep_qua_record_item, parent,
										false);
						tv_check_year = (TextView) convertView
								.findViewById(R.id.tv_check_year);
						tv_check_count = (TextView) convertView
								.findViewById(R.id.tv_check_count);
						tv_check_score = (TextView) convertView
								.findViewById(R.id.tv_check_score);
						tv_check_result = (TextView) convertView
								.findViewById(R.id.tv_check_result);
						iv_upload = (ImageView) convertView
								.findViewById(R.id.iv_upload);
						tv_check_year.setText(evaluationRecords.getCheckTime()
								+ "年度");
						int count = evaluationRecords.getDeductionItem()
								+ evaluationRecords.getFullMarkItem();
						tv_check_count.setText(evaluationRecords
								.getDeductionItem() + "/" + count);
						int score = evaluationRecords.getScore();
						String res = "";
						if (count == 13) {
							if (score >= 95) {
								res = "优秀";
							} else if (score >= 85) {
								res = "良好";
							} else if (score >= 75) {
								res = "合格";
							} else if (score < 75) {
								res = "不合格";
							}
						} else {
							res = "检查中";
						}
						tv_check_score.setText(String.valueOf(score));
						tv_check_result.setText(res);
						final int uploaded = evaluationRecords.getUploaded();
						if (uploaded == 0) {
							iv_upload
									.setImageResource(R.drawable.standard_upload);
							iv_upload.setClickable(true);
							iv_upload.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 该编辑评价表尚未上传时

									if (TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
										Toast.makeText(getActivity(), "你还没有登录",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						} else if (uploaded == 1) {
							iv_upload
									.setImageResource(R.drawable.standard_upload);
							iv_upload.setClickable(true);
						}
						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 点击进入评价详情
								Intent intent = new Intent(getActivity(),
										EpQuaTableActivity.class);
								// Rows for records without a current-date match always open the
								// page with flag 2, unlike the current-date rows, which pass their
								// upload flag.
								intent.putExtra("flag", 2);
								intent.putExtra("evaRecordId",
										evaluationRecords.getId());
								intent.putExtra("conUnitId",
										conUnit.getId());
								startActivityForResult(intent, 120);

							}
						});
					} else {
						// Returns no view when there are no records, which the child count
						// prevents by giving such a group only the start row.
						convertView = null;
					}
				}

			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	/**
	 * 显示添加单位对话框
	 */
	private void showAddConUnitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(), 3)
				.create();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_add_con_unit, null);
		final EditText name = (EditText) view
				.findViewById(R.id.et_add_con_unit);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is trimmed, so input of only spaces is rejected like empty input and
				// the dialog stays open.
				String con_unit_name = name.getText().toString().trim();
				if (TextUtils.isEmpty(con_unit_name)) {
					showShortToast("请输入工程名称！");
				} else {
					add2DB(con_unit_name);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * Creates a unit with a random UUID and the current time, owned by the current phone number.
	 */
	private void add2DB(String con_unit_name) {
		String con_unit_id = UUID.randomUUID().toString();
		ConstructionUnits constructionUnits = new ConstructionUnits();

		constructionUnits.setAdd_time(System.currentTimeMillis());
		constructionUnits.setId(con_unit_id);
		constructionUnits.setUnitsName(con_unit_name);
		constructionUnits.setUserName(Constants.U_PHONE_NUMBER);
		// A return value of 1 from insertConUnit is handled as a duplicate name, so nothing is
		// added to the list.
		if (udb.insertConUnit(constructionUnits) == 1) {
			showShortToast("有相同的施工单位名");

		} else {
			showShortToast("添加成功");
			// Appended in memory instead of reloaded; with no recordMaps entry the new group shows
			// only the start row.
			conUnits.add(constructionUnits);
			if (elvConUnitAdapter != null)
				elvConUnitAdapter.notifyDataSetChanged();
		}
	}

	private void setListener() {
		elv_con_unit
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every other expanded group, so at most one unit is open at a
						// time.
						for (int i = 0; i < elvConUnitAdapter.getGroupCount(); i++) {
							if (i != groupPosition
									&& elv_con_unit.isGroupExpanded(i)) {
								elv_con_unit.collapseGroup(i);
							}
						}

					}
				});

		elv_con_unit.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int itemPosition, long id) {
				// The long-pressed flat position is converted to a packed position and its group
				// index is taken, so pressing a child row also targets its unit.
				final int groupPosition = ExpandableListView.getPackedPositionGroup(
						elv_con_unit.getExpandableListPosition(itemPosition));
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity()).setTitle("提示");
				builder.setMessage("是否删除该施工单位？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// groupPosition is the group index derived from the flat list position.
						if (conUnits.size() > 0
								&& !TextUtils.isEmpty(conUnits.get(groupPosition)
										.getId())) {
							// Deletes by id and then reloads from the database instead of removing
							// the row from conUnits.
							udb.deleteConUnit(conUnits.get(groupPosition)
									.getId());
							new GetConUnitsTask().execute();

						}

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();

				// Returns false, so the long click is not consumed.
				return false;
			}
		});
	}

	/**
	 * 上传编辑评价表
	 */
	private void uploadRecord() {

		// Converts the record's stored details to EvaRDDetail objects; a null detail list becomes
		// an empty JSON array.
		List<EvaluationRecordsDetail> evaRecordDetails = udb
				.getEvaRecordDetails(evaRecord.getId());
		List<EvaRDDetail> listTemp = new ArrayList<EvaRDDetail>();
		if (evaRecordDetails != null) {
			for (int i = 0; i < evaRecordDetails.size(); i++) {
				EvaRDDetail evaRDDetail = new EvaRDDetail();
				evaRDDetail.setDetailId(evaRecordDetails.get(i).getId());
				evaRDDetail.setEvaluationCriteriaId(evaRecordDetails.get(i)
						.getEvaluationCriteriaId());
				evaRDDetail.setScore(evaRecordDetails.get(i).getScore());
				listTemp.add(evaRDDetail);
			}
		}
		Gson gson = new Gson();
		// The JSON is kept in recordDetails so re_request can resend the same upload body.
		recordDetails = gson.toJson(listTemp);
		MobileEduService.getInstance().uploadEvaluationRecord(
				"upload",
				evaRecord.getId(),
				(int) evaRecord.getCheckTime(),
				evaRecord.getConUnitId(),
				conUnit.getUnitsName(),
				Constants.U_TOKEN, recordDetails, callback);
	}

	/**
	 * Returns a new random UUID string on each call.
	 */
	public String getGuidString() {
		return UUID.randomUUID().toString();
	}

	// 评价页面返回后刷新数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 120 with result code 200 from the evaluation page triggers a reload;
		// other results leave the list as it is.
		if (requestCode == 120) {
			// Only result code 200 from the evaluation page reloads data; getConUnit rebuilds the
			// records into a new map that replaces recordMaps.
			if (resultCode == 200) {
				new AsyncTask<Void, Void, Void>() {
					private Map<String, List<EvaluationRecords>> loadedMaps = new HashMap<String, List<EvaluationRecords>>();
					private List<ConstructionUnits> loadedUnits;

					@Override
					protected Void doInBackground(Void... params) {
						loadedUnits = udb.getConUnit(loadedMaps);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (recordMaps.size() > 0) {
							recordMaps.clear();
						}
						// The old map is cleared before the swap, and the units and records are
						// replaced together before the current adapter is told to redraw.
						recordMaps = loadedMaps;
						conUnits = loadedUnits;
						// Reuses the existing adapter, so this depends on GetConUnitsTask having
						// set one already.
						elvConUnitAdapter.notifyDataSetChanged();
					}
				}.execute();
			}
		}
	}
}
