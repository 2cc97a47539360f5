/*
 * Creates a new spot-check record under a standard inspection record, or edits an existing one,
 * and keeps that record's counters in step. init reads the intent (flag 1 for new, 2 for edit,
 * plus the old values when editing), loads the standard inspection record and the list of
 * responsible people, then wires views (findView), listeners (setListener) and initial values
 * (setText) in that order. The confirm button gathers the form and finds or inserts the
 * responsible person. It then saves the SpotCheckRecord, links the photos, adjusts the parent
 * record's counts, notifies observers and closes. Photos come back through onActivityResult and
 * mHandler into the shared photos list, and refresh redraws the photo area. The nested
 * ResponsibleAdapter filters people by name prefix for the autocomplete field.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.LocalGridViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.DateTimePickDialogUtil;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.util.VoiceDictationUtil;
import com.ixvivel.mobile_hgybzt.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fields fall into two groups: views, and the values passed in when editing (checkTime,
 * checkResult_in, reviewTime, responsibleId, description, checkPoint, scRecordId, monomerId).
 * setText and the confirm handler read the second group to restore and compare the old record.
 */
public class ConPlanNewCheckActivity extends BaseActivity {
	private ImageButton ib_back;
	private Button button_comfirm;
	private EditText tv_check_time;
	private RadioGroup rg_result_select;
	private RadioButton rb_eligibility; // 合格
	private RadioButton rb_not_need_recheck;// 不合格，不需要复查
	private RadioButton rb_need_recheck; // 不合格，需要复查
	private LinearLayout ll_recheck_time_container;
	private EditText set_recheck_time;// 复查时间
	private LinearLayout ll_resp_person_container;
	private AutoCompleteTextView et_responsible_person;// 复查责任人
	private Spinner sp_responsible_person; // 责任人
	private EditText et_check_des;
	private MyGridView gv_scene_photo;
	private ImageView bt_takephoto;
	private LocalGridViewAdapter gvAdapter;
	private EditText set_check_part;
	private TextView tv_check_basis;
	private TextView standard_feedback;
	private CreateBmpFactory mCreateBmpFactory;
	/**
	 * Result code used throughout: 0 pass, 1 fail with no recheck, 2 fail with recheck. Both the
	 * radio listener and the confirm handler set it.
	 */
	private int checkResult = 0;
	/**
	 * Zero means no review time; setText and the radio listener then show an empty field instead
	 * of a formatted date.
	 */
	private Long reviewTime = 0l;// 复查时间
	private Long checkTime; // 检查时间
	private String description;// 问题描述
	private String checkPoint;// 复查部位
	private String scRecordId;// 现场检查记录id
	private String monomerId;// 所属单体
	private List<Photo> photos;
	private int flag = 1;// 1:新建;2:修改
	/**
	 * The result the record had before editing; on confirm it is compared with checkResult to
	 * decide which parent counters change.
	 */
	private int checkResult_in;
	private String responsibleId;// 责任人id
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	private ResponsibleAdapter rAdapter;
	private List<Responsible> responsibles;
	private TextView tv_datail_title;
	private StandardInspectionRecord staInRecord;// 标准检查记录
	private VoiceDictationUtil voiceUtil;// 语音转写
	private ImageView iv_voice;

	/**
	 * Runs on the main thread. Message 546 carries a picture path posted from onActivityResult; a
	 * Photo with a random id and uploaded 0 is appended to the list and the view is redrawn.
	 * Photos reach the database only when the form is confirmed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 546) {
				String picPath = (String) msg.obj;
				Photo photo = new Photo();
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(picPath);
				photo.setUploaded(0);
				photos.add(photo);
				refresh();
			}
		};
	};

	private String conPlanId;
	private String conPlanName;
	private String conPlanUrl;

	private String checkBasis;
	private String staRecordId;

	/**
	 * position and part remember the last choice made on the part screen and are sent back to it
	 * when it is reopened.
	 */
	private int position = 0;
	private String part = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_new_check);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the dictation helper built in findView.
		voiceUtil.destroy();
	}

	/**
	 * Order matters: the lists and database handles must exist before findView, because the
	 * adapters are built around the photos and responsibles lists, and staInRecord must be loaded
	 * first because its project id selects the responsible people.
	 */
	private void init() {
		photos = new ArrayList<Photo>();
		responsibles = new ArrayList<Responsible>();
		udb = UserDBOperation.getInstance(this);
		bztdb = BZTSystenDBOperation.getInstance(this);
		mCreateBmpFactory = new CreateBmpFactory(this);
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
		// A missing extra defaults to 1, so the screen opens in create mode unless the caller asks
		// for edit.
		flag = getIntent().getIntExtra("flag", 1);
		if (flag == 2) {
			checkTime = getIntent().getLongExtra("checkTime", 0l);
			checkResult_in = getIntent().getIntExtra("checkResult", 0);// 检查结果
			reviewTime = getIntent().getLongExtra("reviewTime", 0l);// 复查时间
			responsibleId = getIntent().getStringExtra("responsibleId");// 责任人
			description = getIntent().getStringExtra("description");// 问题描述
			checkPoint = getIntent().getStringExtra("checkPoint");// 复查部位
			scRecordId = getIntent().getStringExtra("scRecordId");// 现场检查记录id
			monomerId = getIntent().getStringExtra("projectId");// 所属单体
			checkBasis = getIntent().getStringExtra("checkBasis");// 标准条款
		}

		staRecordId = getIntent().getStringExtra("staRecordId");
		staInRecord = udb.getStaInRecordById(staRecordId);
		conPlanId = getIntent().getStringExtra("conPlanId");
		conPlanName = getIntent().getStringExtra("conPlanName");
		conPlanUrl = getIntent().getStringExtra("conPlanUrl");
		// With no phone number set, people are queried with an empty string; otherwise by phone
		// number and the parent record's project.
		if (TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			responsibles = udb.getResponsibles("", staInRecord.getProjectId());
		} else {
			responsibles = udb.getResponsibles(Constants.U_PHONE_NUMBER,
					staInRecord.getProjectId());
			// When the query finds nobody, the current user is stored as a responsible person (id
			// U_USER_ID, name the phone number) and added, so the dropdown has at least one entry.
			if (responsibles == null || responsibles.size() <= 0) {
				Responsible resp = new Responsible();
				resp.setId(Constants.U_USER_ID);
				resp.setName(Constants.U_PHONE_NUMBER);
				resp.setUserName(Constants.U_PHONE_NUMBER);
				udb.insertResponsible(resp);
				responsibles.add(resp);
			}
		}
		findView();
		setListener();
		setText();
	}

	private void findView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_datail_title = (TextView) findViewById(R.id.tv_datail_title);
		button_comfirm = (Button) findViewById(R.id.button_comfirm);
		tv_check_time = (EditText) findViewById(R.id.tv_check_time);
		rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
		rb_eligibility = (RadioButton) findViewById(R.id.rb_eligibility);
		rb_not_need_recheck = (RadioButton) findViewById(R.id.rb_not_need_recheck);
		rb_need_recheck = (RadioButton) findViewById(R.id.rb_need_recheck);
		ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
		// Both containers start hidden; the radio listener or setText shows them when a failing
		// result is chosen.
		ll_recheck_time_container.setVisibility(View.GONE);
		set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
		ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);
		ll_resp_person_container.setVisibility(View.GONE);
		et_responsible_person = (AutoCompleteTextView) findViewById(R.id.et_responsible_person);
		sp_responsible_person = (Spinner) findViewById(R.id.sp_responsible_person);
		et_check_des = (EditText) findViewById(R.id.et_check_des);
		gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
		bt_takephoto = (ImageView) findViewById(R.id.bt_takephoto);
		set_check_part = (EditText) findViewById(R.id.set_check_part);
		tv_check_basis = (TextView) findViewById(R.id.tv_check_basis);
		standard_feedback = (TextView) findViewById(R.id.standard_feedback);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		voiceUtil = new VoiceDictationUtil(context, et_check_des);

		// Both branches set up the same thing: the autocomplete field shown, the spinner hidden,
		// and suggestions after one typed character.
		if (Constants.U_USER_TYPE == 1) {
			rAdapter = new ResponsibleAdapter(responsibles);
			et_responsible_person.setVisibility(View.VISIBLE);
			sp_responsible_person.setVisibility(View.GONE);
			et_responsible_person.setAdapter(rAdapter);
			et_responsible_person.setThreshold(1);
		} else {
			rAdapter = new ResponsibleAdapter(responsibles);
			et_responsible_person.setVisibility(View.VISIBLE);
			sp_responsible_person.setVisibility(View.GONE);
			et_responsible_person.setAdapter(rAdapter);
			et_responsible_person.setThreshold(1);
		}

		// The adapter starts with the empty photos list; refresh hands it the current list later,
		// which matters in edit mode where setText replaces photos.
		gvAdapter = new LocalGridViewAdapter(context, photos, true);
		gv_scene_photo.setAdapter(gvAdapter);
		// Lets the adapter ask the activity to recompute the grid and camera button visibility,
		// for example after it changes the photo list.
		gvAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener() {
			@Override
			public void refreshView() {
				refresh();
			}
		});
		standard_feedback.setVisibility(View.GONE);
	}

	private void setListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only user type 1 may pick the check time; other users keep the time filled in by
		// setText.
		if (Constants.U_USER_TYPE == 1) {
			tv_check_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							ConPlanNewCheckActivity.this, "");
					dateTimePicKDialog.dateTimePicKDialog(tv_check_time);
				}
			});
		}

		// These locals shadow the fields of the same names, so the fields still hold the values
		// passed in for editing while the form values are gathered here.
		button_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查时间
				String checkTime = tv_check_time.getText().toString().trim();
				// 责任人、复查时间
				String responsibleId = "";
				String reviewTime = "";
				String respName = "";
				// 问题描述
				String description = "";
				// 检查部位
				String checkPoint = "";
				// 检查依据
				String checkBasis = "";

				// The radio state is read again here; if no button is checked, checkResult keeps
				// its last value, which starts at 0.
				if (rb_eligibility.isChecked()) {
					checkResult = 0;
				} else if (rb_not_need_recheck.isChecked()) {
					checkResult = 1;
				} else if (rb_need_recheck.isChecked()) {
					checkResult = 2;
				}
				if (checkResult != 0) {
					// Person lookup: the field's tag holds the Responsible picked from the
					// dropdown. With no tag, or when the typed name differs from the tagged name,
					// a new person with a random UUID is inserted under the current phone number.
					// Example: pick "Li", edit the text to "Lin", and a new record "Lin" is stored
					// and used.
					if (checkResult == 1) { // 不合格，不需复查
						respName = et_responsible_person.getText().toString()
								.trim();
						if (TextUtils.isEmpty(respName)) {
							showShortToast("请输入责任人");
							return;
						}
						Object obj = et_responsible_person.getTag();
						if (obj == null) {
							Responsible resp = new Responsible();
							resp.setId(UUID.randomUUID().toString());
							resp.setName(respName);
							resp.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertResponsible(resp);
							responsibleId = resp.getId();
						} else {
							Responsible resp = (Responsible) obj;
							if (!resp.getName().equals(respName)) {
								resp = new Responsible();
								resp.setId(UUID.randomUUID().toString());
								resp.setName(respName);
								resp.setUserName(Constants.U_PHONE_NUMBER);
								udb.insertResponsible(resp);
								responsibleId = resp.getId();
							} else {
								responsibleId = resp.getId();
							}
						}

					} else if (checkResult == 2) { // 不合格，需要复查
						// The review time is read only for result 2; when it is empty, the
						// record's review time is left unchanged below.
						reviewTime = set_recheck_time.getText().toString()
								.trim();
						respName = et_responsible_person.getText().toString()
								.trim();
						if (TextUtils.isEmpty(respName)) {
							showShortToast("请输入责任人");
							return;
						}
						Object obj = et_responsible_person.getTag();
						if (obj == null) {
							Responsible resp = new Responsible();
							resp.setId(UUID.randomUUID().toString());
							resp.setName(respName);
							resp.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertResponsible(resp);
							responsibleId = resp.getId();
						} else {
							Responsible resp = (Responsible) obj;
							if (!resp.getName().equals(respName)) {
								resp = new Responsible();
								resp.setId(UUID.randomUUID().toString());
								resp.setName(respName);
								resp.setUserName(Constants.U_PHONE_NUMBER);
								udb.insertResponsible(resp);
								responsibleId = resp.getId();
							} else {
								responsibleId = resp.getId();
							}
						}
					}
				}
				description = et_check_des.getText().toString().trim();
				checkPoint = set_check_part.getText().toString().trim();
				checkBasis = tv_check_basis.getText().toString().trim();
				// In edit mode the stored record is loaded by scRecordId and its fields are
				// overwritten; in create mode a fresh record gets a random id.
				SpotCheckRecord spotCheckRecord = null;
				if (flag == 1) {
					spotCheckRecord = new SpotCheckRecord();
					spotCheckRecord.setId(UUID.randomUUID().toString());
				} else if (flag == 2) {
					spotCheckRecord = udb.getSCRecordById(scRecordId);
				}
				// The text is converted back with dateToLong1, the counterpart of the longToDate1
				// format used to display it.
				spotCheckRecord.setCheckTime(TimeUtil.dateToLong1(checkTime));
				spotCheckRecord.setStandardInspectionRecordsId(staRecordId);
				spotCheckRecord.setCheckBasis(checkBasis);
				spotCheckRecord.setInspectionFindings(checkResult);
				if (!TextUtils.isEmpty(reviewTime)) {
					spotCheckRecord.setReviewTime(TimeUtil
							.dateToLong1(reviewTime));// 修改复查时间
				}
				spotCheckRecord.setResponsibleId(responsibleId);
				spotCheckRecord.setDescription(description);
				// The part tag holds a project id set from the intent when editing or from the
				// part selection screen; when it is
				// empty, the intent's projectId is tried, then the first project returned for
				// Constants.projectID.
				Object objPro = set_check_part.getTag();// 取工程
				if (!TextUtils.isEmpty((String) objPro)) {
					spotCheckRecord.setProjectId((String) objPro);
				} else {
					monomerId = getIntent().getStringExtra("projectId");// 所属单体
					if (!TextUtils.isEmpty(monomerId)) {
						spotCheckRecord.setProjectId(monomerId);
					} else {
						List<Project> projects = udb
								.getProjects(Constants.projectID);
						spotCheckRecord.setProjectId(projects.get(0).getId());
					}
				}
				spotCheckRecord.setCheckPoint(checkPoint);
				// Zero marks the record as not yet uploaded so it is sent on the next sync.
				spotCheckRecord.setUploaded(0);

				// In create mode, user type 2 must have at least one project; the existing checks
				// for those projects are deleted before the new record is inserted.
				if (flag == 1) {
					if (Constants.U_USER_TYPE == 2) {
						List<String> pids = udb
								.getProjectIdByUserName(Constants.U_PHONE_NUMBER);
						if (pids == null || pids.size() <= 0) {
							showShortToast("没有工程，请选择工程");
							return;
						} else {
							udb.deleteCheck(pids); // 删除所有检查以及与检查相关的东西
							udb.insertSpotCheckRecord(spotCheckRecord);
						}
					} else {
						udb.insertSpotCheckRecord(spotCheckRecord);
					}
				} else if (flag == 2) {
					udb.updateSpotCheckRecord(spotCheckRecord);
				}
				// 标准检查记录及与它相关联的照片都要设为未上传
				staInRecord.setUploaded(0);
				udb.updateStaInRecord(staInRecord);
				// Every photo, new or loaded, is linked to both records; only photos whose id is
				// not yet stored are inserted, so saving an edited record again adds no duplicate
				// rows.
				for (Photo p : photos) {
					p.setStandardInspectionRecordsId(staRecordId);
					p.setSpotCheckRecordsId(spotCheckRecord.getId());
					if (!udb.isPhoto(p.getId())) {
						udb.insertPhoto(p);
					}
				}
				// For a new record, each counter is set to the queried count plus one. Example:
				// the spot-check query returns 4, so spotCheckCount becomes 5; a result of 1 or 2
				// also bumps the below-standard or review count the same way.
				if (flag == 1) {
					int totalCount = udb.getStandardInspectionRecordsCount(
							staInRecord.getId(), staInRecord.getProjectId());
					staInRecord.setSpotCheckCount(totalCount + 1);
					if (checkResult != 0) {
						if (checkResult == 1) {
							int unQualCount = udb
									.getStandardInspectionRecordsCount1(
											staInRecord.getId(),
											staInRecord.getProjectId());
							staInRecord.setBelowStandardCount(unQualCount + 1);
						} else if (checkResult == 2) {
							int reCheckCount = udb
									.getStandardInspectionRecordsCount2(
											staInRecord.getId(),
											staInRecord.getProjectId());
							staInRecord.setReviewCount(reCheckCount + 1);
						}
					}
					udb.updateStaInRecord(staInRecord);
				} else if (flag == 2) {
					// In edit mode counters change only when the result changed: the old category
					// drops by one and the new one rises by one. For example 1→2 gives
					// below-standard −1 and review +1, 2→0 gives review −1, and 0→1 gives
					// below-standard +1. The total spot-check count is untouched. These queries
					// use the part tag as the project id.
					if (checkResult != checkResult_in) {
						if (checkResult_in == 0) {
							if (checkResult == 1) {
								int unQualCount = udb
										.getStandardInspectionRecordsCount1(
												staRecordId, (String) objPro);
								staInRecord.setBelowStandardCount(unQualCount + 1);
							} else if (checkResult == 2) {
								int reCheckCount = udb
										.getStandardInspectionRecordsCount2(
												staRecordId, (String) objPro);
								staInRecord.setReviewCount(reCheckCount + 1);
							}
						} else if (checkResult_in == 1) {
							int unQualCount = udb
									.getStandardInspectionRecordsCount1(
											staRecordId, (String) objPro);
							staInRecord.setBelowStandardCount(unQualCount - 1);
							if (checkResult != 0) {
								if (checkResult == 2) {
									int reCheckCount = udb
											.getStandardInspectionRecordsCount2(
													staRecordId, (String) objPro);
									staInRecord.setReviewCount(reCheckCount + 1);
								}
							}
						} else if (checkResult_in == 2) {
							int reCheckCount = udb
									.getStandardInspectionRecordsCount2(
											staRecordId, (String) objPro);
							staInRecord.setReviewCount(reCheckCount - 1);
							if (checkResult != 0) {
								if (checkResult == 1) {
									int unQualCount = udb
											.getStandardInspectionRecordsCount1(
													staRecordId, (String) objPro);
									staInRecord.setBelowStandardCount(unQualCount + 1);
								}
							}
						}
						udb.updateStaInRecord(staInRecord);
					}
				}
				// Observers are told about the change so other screens can reload their project,
				// check and recheck data.
				MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD,
						null, null);
				MyApplication.getInstance().notifyObserver(
						MyApplication.ADDCCJLBZPB, null, null);
				MyApplication.getInstance().notifyObserver(
						MyApplication.UPDATEFCJLUPDATE, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.TODAY_RECHECK,
						null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null,
						null);
				if (flag == 2) {
					// Result code 10002 is returned only after an edit, telling the caller that
					// the record changed.
					setResult(10002);
				}
				finish();
			}
		});
		// Choosing pass hides and clears the recheck time and person fields; the two failing
		// choices show the person field, and only "need recheck" also shows the time.
		rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_eligibility:
					// 合格,隐藏复查时间和责任人框
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.GONE);
					set_recheck_time.setText("");
					et_responsible_person.setText("");
					checkResult = 0;
					break;
				case R.id.rb_not_need_recheck:
					// 不合格，不需复查
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					checkResult = 1;
					break;
				case R.id.rb_need_recheck:
					// 不合格，需要复查
					ll_recheck_time_container.setVisibility(View.VISIBLE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					checkResult = 2;
					// When editing, switching to "need recheck" refills the person and the
					// original review time from the values passed in.
					if (flag == 2) {
						Responsible resp = udb
								.getResponsibleById(responsibleId);
						if (resp != null) {
							et_responsible_person.setTag(resp);
							et_responsible_person.setText(resp.getName());
							et_responsible_person.setSelection(resp.getName()
									.length());
						}
						if (reviewTime == 0l) {
							set_recheck_time.setText("");
						} else {
							set_recheck_time.setText(TimeUtil
									.longToDate1(reviewTime));
						}
					}
					break;
				default:
					break;
				}
			}
		});
		set_recheck_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ConPlanNewCheckActivity.this, "");
				dateTimePicKDialog.dateTimePicKDialog(set_recheck_time);
			}
		});

		// The dropdown opens on focus and on click, so the full list appears without typing.
		et_responsible_person.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		et_responsible_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AutoCompleteTextView) v).showDropDown();
			}
		});
		// position indexes the currently filtered list; publishResults points responsibles at the
		// same list as mObjects, so both lookups here hit the same item. The tag keeps the chosen
		// person for the confirm handler.
		et_responsible_person
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Responsible re = responsibles.get(position);
						et_responsible_person.setText(rAdapter.mObjects.get(
								position).getName());
						et_responsible_person.setSelection(rAdapter.mObjects
								.get(position).getName().length());
						et_responsible_person.setTag(re);
					}
				});

		// Request code 210 pairs with result 211 in onActivityResult; the previous position and
		// part are passed so the part screen can show the earlier choice.
		set_check_part.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConPlanNewCheckActivity.this,
						CheckPartActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("part", part);
				startActivityForResult(intent, 210);
			}
		});

		tv_check_basis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		bt_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Free space is checked before any camera or gallery intent is started.
				if (!FileUtils.isAvaiableSpace(25000000)) {
					showShortToast("内存空间不足");
					return;
				}
				// Item 0 opens the camera and any other item opens the gallery; either way the
				// picture returns through onActivityResult.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setItems(new String[] { "拍照", "从图库中选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									// 选择拍照
									mCreateBmpFactory.OpenCamera();
								} else {
									mCreateBmpFactory.OpenGallery();
								}
							}
						});
				builder.create().show();
			}
		});
		iv_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dictation needs a network connection; voiceUtil writes the recognised text into
				// the description field.
				if (!Utils.checkNetInfo(context)) {
					showShortToast("网络连接不可用，无法进行听写");
					return;
				}
				voiceUtil.click();
			}
		});
	}

	/**
	 * Create mode shows the current time. Edit mode restores the radio choice, the containers, the
	 * person, the review time, the photos, the description and the part with its project id. Both
	 * modes show conPlanName as the check basis.
	 */
	private void setText() {
		if (flag == 1) {
			tv_datail_title.setText("新建检查");
			tv_check_time.setText(TimeUtil.longToDate1(System
					.currentTimeMillis()));
		} else if (flag == 2) {
			tv_datail_title.setText("修改记录");
			tv_check_time.setText(TimeUtil.longToDate1(checkTime));
			if (checkResult_in == 0) { // 合格
				ll_recheck_time_container.setVisibility(View.GONE);
				ll_resp_person_container.setVisibility(View.GONE);
				set_recheck_time.setText("");
				et_responsible_person.setText("");
				rb_eligibility.setChecked(true);
				rb_not_need_recheck.setChecked(false);
				rb_need_recheck.setChecked(false);
			} else if (checkResult_in == 1) { // 不合格，不需复查
				rb_eligibility.setChecked(false);
				rb_not_need_recheck.setChecked(true);
				rb_need_recheck.setChecked(false);
				ll_recheck_time_container.setVisibility(View.GONE);
				ll_resp_person_container.setVisibility(View.VISIBLE);
				Responsible resp = udb.getResponsibleById(responsibleId);
				// For result 1 the stored person is used only if it also has a non-empty id.
				if (resp != null && !TextUtils.isEmpty(resp.getId())) {
					et_responsible_person.setTag(resp);
					et_responsible_person.setText(resp.getName());
					et_responsible_person.setSelection(resp.getName().length());
				}
			} else if (checkResult_in == 2) { // 不合格，需要复查
				rb_eligibility.setChecked(false);
				rb_not_need_recheck.setChecked(false);
				rb_need_recheck.setChecked(true);
				ll_recheck_time_container.setVisibility(View.VISIBLE);
				ll_resp_person_container.setVisibility(View.VISIBLE);
				Responsible resp = udb.getResponsibleById(responsibleId);
				if (resp != null) {
					et_responsible_person.setTag(resp);
					et_responsible_person.setText(resp.getName());
					et_responsible_person.setSelection(resp.getName().length());
				}
				if (reviewTime == 0l) {
					set_recheck_time.setText("");
				} else {
					set_recheck_time.setText(TimeUtil.longToDate1(reviewTime));
				}
			}

			// The photos field now points to the list stored for this record; refresh passes that
			// new list to the adapter.
			photos = udb.getPhotosBySCRecordId(scRecordId);
			refresh();
			et_check_des.setText(description);
			set_check_part.setText(checkPoint);
			// The tag carries the project id that the confirm handler saves on the record.
			set_check_part.setTag(monomerId);
		}
		tv_check_basis.setText(conPlanName);
	}

	/**
	 * With 3 photos the camera button becomes invisible but keeps its space; with 0 the grid is
	 * removed; with 1 or 2 both are shown. The limit of three depends only on hiding the button.
	 */
	private void refresh() {
		if (photos.size() == 3) {
			gv_scene_photo.setVisibility(View.VISIBLE);
			bt_takephoto.setVisibility(View.INVISIBLE);
		} else if (photos.size() == 0) {
			gv_scene_photo.setVisibility(View.GONE);
			bt_takephoto.setVisibility(View.VISIBLE);
		} else {
			gv_scene_photo.setVisibility(View.VISIBLE);
			bt_takephoto.setVisibility(View.VISIBLE);
		}
		gvAdapter.setPhotos(photos, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to CreateBmpFactory first; a non-empty picture path is posted to
		// mHandler as message 546.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
				new CreateBmpFactory.OnFilishedListener() {
					@Override
					public void onFilish(String picPath) {
						if (!TextUtils.isEmpty(picPath)) {
							Message msg = new Message();
							msg.obj = picPath;
							msg.what = 546;
							mHandler.sendMessage(msg);// 将消息发送到Handler的消息队列中
						}
					}
				});
		// The part screen returns part text, a project id and a position. Empty part text leaves
		// the field text as it was, but the tag and position are still replaced.
		if (requestCode == 210 && resultCode == 211) {
			part = data.getStringExtra("part");
			if (!TextUtils.isEmpty(part)) {
				set_check_part.setText(part);
			}
			monomerId = data.getStringExtra("projectId");
			set_check_part.setTag(monomerId);
			position = data.getIntExtra("position", 0);
		}
	}

	/**
	 * mObjects is the list currently shown; mOriginalValues is a full copy taken on the first
	 * filter call and used as the source for every later filter.
	 */
	class ResponsibleAdapter extends BaseAdapter implements Filterable {
		/**
		 * Guards the list copies, since Filter runs performFiltering on a worker thread while the
		 * UI thread can replace mObjects.
		 */
		private final Object mLock = new Object();
		private List<Responsible> mObjects;
		private ArrayList<Responsible> mOriginalValues;
		private ArrayFilter mFilter;

		public ResponsibleAdapter(List<Responsible> objects) {
			mObjects = objects;
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Items have no stable id, so the position serves as the id.
			return position;
		}

		/**
		 * Rows are reused via ViewHolder, so each call only sets the person's name on the cached
		 * TextView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.standard_clause_item_layout, parent, false);
				holder.tv_standard_clause = (TextView) convertView
						.findViewById(R.id.tv_standard_clause);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_standard_clause.setText(mObjects.get(position).getName());
			return convertView;
		}

		@Override
		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		class ViewHolder {
			TextView tv_standard_clause;
		}

		/**
		 * <p>
		 * An array filter constrains the content of the array adapter with a
		 * prefix. Each item that does not start with the supplied prefix is
		 * removed from the list.
		 * </p>
		 */
		private class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// The snapshot is taken once, so a later, shorter prefix still searches the full
				// list instead of the last narrowed result.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<Responsible>(mObjects);
					}
				}

				// An empty or null prefix returns a copy of the full list.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<Responsible> list;
					synchronized (mLock) {
						list = new ArrayList<Responsible>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					String prefixString = prefix.toString().toLowerCase();
					ArrayList<Responsible> values;
					synchronized (mLock) {
						values = new ArrayList<Responsible>(mOriginalValues);
					}
					final int count = values.size();
					final ArrayList<Responsible> newValues = new ArrayList<Responsible>();

					for (int i = 0; i < count; i++) {
						final Responsible value = values.get(i);
						final String valueText = value.getName().toLowerCase();
						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString)) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;
							// Start at index 0, in case valueText starts with
							// space(s)
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread. The shown list is replaced and the activity's
				// responsibles field is pointed at it; clearing the old list leaves
				// mOriginalValues intact, because that is a separate copy.
				mObjects = (List<Responsible>) results.values;
				responsibles.clear();
				responsibles = mObjects;
				// A non-empty result redraws the list; an empty one marks the data as invalid.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

		}
	}

}
