/*
 * Provides the screen for creating or editing one spot check record, either against a standard
 * chapter (flag 1 or 2) or against a construction plan (flag 3 or 4). init reads the mode and the
 * intent extras, loads the parent standard inspection record and the responsible-person list, then
 * runs findView, setListener and setText in that order to build and fill the form. Photos come
 * back from the camera or gallery through onActivityResult and a Handler message into the shared
 * photos list, which refresh mirrors into the grid. The confirm button resolves or creates the
 * responsible person, inserts or updates the SpotCheckRecord, stores new photos, adjusts the
 * parent record's tallies and notifies observers before finishing.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;
import com.ixvivel.mobile_hgybzt.bean.Bean_T_Standard;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.ChaptersDetails;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.DateTimePickDialogUtil;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.OpenFiles;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.util.VoiceDictationUtil;
import com.ixvivel.mobile_hgybzt.view.ChapterDetailDialog;
import com.ixvivel.mobile_hgybzt.view.MyGridView;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewCheckActivity extends BaseActivity {
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	/**
	 * Parent record that the check belongs to; its project ID scopes the responsible list, and its
	 * tallies and uploaded flag are rewritten on every save.
	 */
	private StandardInspectionRecord staInRecord;
	private CreateBmpFactory mCreateBmpFactory;
	private HttpUtils_2 httpUtils;
	/**
	 * Working photo list shared by the Handler, refresh and the grid adapter; in edit mode setText
	 * replaces it with the photos already stored for the record.
	 */
	private List<Photo> photos;
	private List<Responsible> responsibles;
	private ResponsibleAdapter rAdapter;
	private String scRecordId,staRecordId,description,checkPoint,monomerId,standardId,chapterId;
	private String checkBasis,conPlanId,conPlanName,conPlanUrl,responsibleId;
	/**
	 * reviewTime stays 0 when no review time was passed, and setText and the radio listener treat
	 * 0 as an empty review-time field.
	 */
	private Long checkTime,reviewTime=0L;
	/**
	 * Result stored on the record being edited (flags 2 and 4); the save handler compares it with
	 * the new result to decide which tallies move.
	 */
	private int checkResult_in;
	private String docPath,docName;
	/**
	 * True when the standard's chapters are in the local database, so the check-basis click can
	 * show chapter content without a network request.
	 */
	private boolean isLocal;
	private int checkResult=0;//检查结果：0-合格 1-不需复查 2-复查 
	private Context context;
	private int flag=1;//1-新建飞行检查 2-编辑飞行检查 3-新建巡查 4-编辑巡查
	private ImageButton ib_back;
	private TextView tv_datail_title;
	private Button button_comfirm;
	private EditText tv_check_time;
	private RadioGroup rg_result_select;
	private RadioButton rb_eligibility;//合格
	private RadioButton rb_not_need_recheck;//不需复查
	private RadioButton rb_need_recheck;//复查
	private LinearLayout ll_recheck_time_container;//复查时间容器
	private EditText set_recheck_time;//复查时间
	private LinearLayout ll_resp_person_container;//责任人容器
	private AutoCompleteTextView et_responsible_person;//责任人输入框
	private Spinner sp_responsible_person;//责任人选择
	private EditText et_check_des;//情况描述
	private MyGridView gv_scene_photo;//现场照片
	private ImageView bt_takephoto;//拍照
	private EditText set_check_part;//检查部位
	private TextView tv_check_basis;//检查依据
	private TextView standard_feedback;//标准反馈
	private ImageView iv_voice;//语音输入
	private LocalGridViewAdapter gvAdapter;
	private VoiceDictationUtil voiceUtil;
	
	private Bean_T_Standard t_Standard;
	private B_T_Chapter t_chapter;
	/**
	 * Handles the chapter-content request made from the check-basis click; the dialog only opens
	 * when the request flag matches and errorCode, checked after super.onSuccess runs, equals "1".
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			if ("getChapterContent".equals(responseInfo
					.getRequestFlag())) {
				if("1".equals(errorCode)){
					ChaptersDetails details = JsonParse.toObject(responseInfo.result, ChaptersDetails.class);
					showChapterDetailDialog(details.ContentUrl,details.CaptionUrl);
				}
			}
		}
	};
	/**
	 * Receives the 546 message posted from onActivityResult once a camera or gallery image has a
	 * file path, and turns that path into a new Photo.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 546://拍照或选图完成
                {
                	// Each new photo gets a random UUID and uploaded 0, so the save loop treats it
                	// as a row not yet in the database and inserts it.
                	Photo photo = new Photo();
        			photo.setId(UUID.randomUUID().toString());
        			photo.setPath((String) msg.obj);
        			photo.setUploaded(0);
        			photos.add(photo);
        			refresh();
                }
                break;
            }
        };
    };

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

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// voiceUtil is created in findView, which init always reaches, so it exists by the time
		// the activity is destroyed.
		voiceUtil.destroy();
	}

	@SuppressLint("ShowToast")
	private void init() {
		context = this;
		photos = new ArrayList<Photo>();
		responsibles = new ArrayList<Responsible>();
		udb = UserDBOperation.getInstance(this);
		bztdb = BZTSystenDBOperation.getInstance(this);
		mCreateBmpFactory = new CreateBmpFactory(this);
		// Used only for downloading construction plan documents in flag 3 and 4.
		httpUtils = new HttpUtils_2(10000);
		// Downloaded plan documents are cached here by file name, so a second click opens the
		// local copy without downloading again.
		docPath = Constants.SDPATH + ".jky/" + getPackageName()+ "/documents/";
		
		if (loadingDialog != null)
			loadingDialog.hide();

		// The mode decides which extras are read: flag 1 needs only standard and chapter IDs, flag
		// 3 only the plan fields, and the edit modes 2 and 4 also carry the stored check values.
		flag = getIntent().getIntExtra("flag", 1);
		if (flag == 1) {
			standardId = getIntent().getStringExtra("standardId");
			chapterId = getIntent().getStringExtra("chapterId");
		} else if (flag == 2) {
			checkTime = getIntent().getLongExtra("checkTime", 0);
			checkResult_in = getIntent().getIntExtra("checkResult", 0);
			reviewTime = getIntent().getLongExtra("reviewTime", 0);
			responsibleId = getIntent().getStringExtra("responsibleId");
			description = getIntent().getStringExtra("description");
			checkPoint = getIntent().getStringExtra("checkPoint");
			scRecordId = getIntent().getStringExtra("scRecordId");
			monomerId = getIntent().getStringExtra("projectId");
			checkBasis = getIntent().getStringExtra("checkBasis");
			standardId = getIntent().getStringExtra("standardId");
			chapterId = getIntent().getStringExtra("chapterId");
		}else if(flag == 3){
			conPlanId = getIntent().getStringExtra("conPlanId");
			conPlanName = getIntent().getStringExtra("conPlanName");
			conPlanUrl = getIntent().getStringExtra("conPlanUrl");
		}else if(flag == 4){
			checkTime = getIntent().getLongExtra("checkTime", 0);
			checkResult_in = getIntent().getIntExtra("checkResult", 0);
			reviewTime = getIntent().getLongExtra("reviewTime", 0);
			responsibleId = getIntent().getStringExtra("responsibleId");
			description = getIntent().getStringExtra("description");
			checkPoint = getIntent().getStringExtra("checkPoint");
			scRecordId = getIntent().getStringExtra("scRecordId");
			monomerId = getIntent().getStringExtra("projectId");
			checkBasis = getIntent().getStringExtra("checkBasis");
			standardId = getIntent().getStringExtra("standardId");
			conPlanId = getIntent().getStringExtra("chapterId");
			conPlanName = getIntent().getStringExtra("conPlanName");
			conPlanUrl = getIntent().getStringExtra("conPlanUrl");
		}

		// staRecordId is read in every mode, because each saved check and photo is linked to this
		// parent record.
		staRecordId = getIntent().getStringExtra("staRecordId");
		Constants.standardId = standardId;
		staInRecord = udb.getStaInRecordById(staRecordId);
		// Standard and chapter lookups apply only to standard-based checks; plan-based modes leave
		// t_Standard and t_chapter null.
		if (flag == 1 || flag == 2) {
			isLocal = bztdb.isChaptersDownloaded(standardId);
			t_Standard = bztdb.getStandardById(standardId);
			t_chapter = bztdb.getChapterById(chapterId);
			// The chapter falls back first to a serialized chapter passed in the intent, then to a
			// bare chapter holding only the two IDs, so later code can read t_chapter without a
			// null check.
			if(t_chapter == null){
				t_chapter = (B_T_Chapter)getIntent().getSerializableExtra("B_T_Chapter");
			}
			if(t_chapter==null){
				t_chapter = new B_T_Chapter();
				t_chapter.setId(chapterId);
				t_chapter.setStandardId(standardId);
			}
			Constants.category = bztdb.getStandardCategory(standardId);
		}

		// Without a phone number, responsibles are queried with an empty user name; with one, an
		// empty result causes the current user to be stored as a responsible and added to the
		// list.
		if (TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			responsibles = udb.getResponsibles("",staInRecord.getProjectId());
		} else {
			responsibles = udb.getResponsibles(Constants.U_PHONE_NUMBER,staInRecord.getProjectId());
			if (responsibles == null || responsibles.size() <= 0) {
				Responsible r = new Responsible();
				r.setId(Constants.U_USER_ID);
				r.setName(Constants.U_PHONE_NUMBER);
				r.setUserName(Constants.U_PHONE_NUMBER);
				udb.insertResponsible(r);
				responsibles.add(r);
			}
		}

		// setListener runs before setText, so the radio group listener also fires when setText
		// checks a result button in edit mode.
		findView();
		setListener();
		setText();
	}

	private void findView() {
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		tv_datail_title = (TextView)findViewById(R.id.tv_datail_title);
		button_comfirm = (Button)findViewById(R.id.button_comfirm);
		tv_check_time = (EditText)findViewById(R.id.tv_check_time);
		rg_result_select = (RadioGroup)findViewById(R.id.rg_result_select);
		rb_eligibility = (RadioButton)findViewById(R.id.rb_eligibility);
		rb_not_need_recheck = (RadioButton)findViewById(R.id.rb_not_need_recheck);
		rb_need_recheck = (RadioButton)findViewById(R.id.rb_need_recheck);
		ll_recheck_time_container = (LinearLayout)findViewById(R.id.ll_recheck_time_container);
		ll_recheck_time_container.setVisibility(View.GONE);
		set_recheck_time = (EditText)findViewById(R.id.set_recheck_time);
		ll_resp_person_container = (LinearLayout)findViewById(R.id.ll_resp_person_container);
		ll_resp_person_container.setVisibility(View.GONE);
		et_responsible_person = (AutoCompleteTextView)findViewById(R.id.et_responsible_person);
		sp_responsible_person = (Spinner)findViewById(R.id.sp_responsible_person);
		et_check_des = (EditText)findViewById(R.id.et_check_des);
		gv_scene_photo = (MyGridView)findViewById(R.id.gv_scene_photo);
		bt_takephoto = (ImageView)findViewById(R.id.bt_takephoto);
		set_check_part = (EditText)findViewById(R.id.set_check_part);
		tv_check_basis = (TextView)findViewById(R.id.tv_check_basis);
		standard_feedback = (TextView)findViewById(R.id.standard_feedback);
		iv_voice = (ImageView)findViewById(R.id.iv_voice);
		
		voiceUtil=new VoiceDictationUtil(context,et_check_des);
		
		// For either user type the autocomplete field is shown and the spinner hidden; a threshold
		// of 1 starts suggestions after one typed character.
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
		
		// The grid adapter's refresh callback re-runs refresh, so the take-photo button and grid
		// visibility follow any change the adapter reports.
		gvAdapter=new LocalGridViewAdapter(context, photos,false);
		gv_scene_photo.setAdapter(gvAdapter);
		gvAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener() {
			
			@Override
			public void refreshView() {
				refresh();
			}
		});
		
		// Standard feedback is offered only when creating a check against a standard.
		if (flag == 1) {
			standard_feedback.setVisibility(View.VISIBLE);
		} else if (flag == 2 || flag == 3 || flag == 4) {
			standard_feedback.setVisibility(View.GONE);
		}
	}

	private void setText() {
		// New checks default the check time to now; edits show the stored time and restore the
		// result buttons, responsible, review time, photos, description and check part.
		if (flag == 1 || flag == 3) {
			tv_datail_title.setText("新建检查");
			tv_check_time.setText(TimeUtil.longToDate1(System.currentTimeMillis()));//默认为当前系统时间
		} else if (flag == 2 || flag == 4) {
			tv_datail_title.setText("修改记录");
			tv_check_time.setText(TimeUtil.longToDate1(checkTime));
			if (checkResult_in == 0) {//合格
				ll_recheck_time_container.setVisibility(View.GONE);
				ll_resp_person_container.setVisibility(View.GONE);
				set_recheck_time.setText("");
				et_responsible_person.setText("");
				rb_eligibility.setChecked(true);
				rb_not_need_recheck.setChecked(false);
				rb_need_recheck.setChecked(false);
			} else if (checkResult_in == 1) {//不需复查
				rb_eligibility.setChecked(false);
				rb_not_need_recheck.setChecked(true);
				rb_need_recheck.setChecked(false);

				ll_recheck_time_container.setVisibility(View.GONE);
				ll_resp_person_container.setVisibility(View.VISIBLE);
				Responsible r = udb.getResponsibleById(responsibleId);
				if (r != null) {
					if (!TextUtils.isEmpty(r.getId())) {
						et_responsible_person.setTag(r);
						et_responsible_person.setText(r.getName());
						et_responsible_person.setSelection(r.getName().length());
					}
				}
			} else if (checkResult_in == 2) {//复查
				rb_eligibility.setChecked(false);
				rb_not_need_recheck.setChecked(false);
				rb_need_recheck.setChecked(true);

				ll_recheck_time_container.setVisibility(View.VISIBLE);
				ll_resp_person_container.setVisibility(View.VISIBLE);

				Responsible rr = udb.getResponsibleById(responsibleId);
				if (rr != null) {
					et_responsible_person.setTag(rr);
					et_responsible_person.setText(rr.getName());
					et_responsible_person.setSelection(rr.getName().length());
				}
				// A review time of 0 means none was stored, so the field is left empty instead of
				// showing the date for 0.
				if (reviewTime == 0) {
					set_recheck_time.setText("");
				} else {
					set_recheck_time.setText(TimeUtil.longToDate1(reviewTime));
				}
			}
			photos = udb.getPhotosBySCRecordId(scRecordId);
			refresh();
			et_check_des.setText(description);
			set_check_part.setText(checkPoint);
			// The check part's tag holds the project ID, and the save handler reads it first when
			// choosing the record's project.
			set_check_part.setTag(monomerId);
		}

		// Check basis text, built in this order: with a chapter serial number it reads "standard
		// serial  standard name  chapter serial"; otherwise the stored checkBasis; otherwise the
		// serial and name alone. Nothing is set when the standard is not found.
		if (flag == 1 || flag == 2) {
			if(t_Standard!=null){
				if (!TextUtils.isEmpty(t_chapter.getSerialnumber())) {
					tv_check_basis.setText(t_Standard.getSerialnumber() + "  "
							+ t_Standard.getName() + "  "
							+ t_chapter.getSerialnumber());
				} else if (!TextUtils.isEmpty(checkBasis)) {
					tv_check_basis.setText(checkBasis);
				} else {
					tv_check_basis.setText(t_Standard.getSerialnumber() + "  "
							+ t_Standard.getName());
				}
			}
		} else if (flag == 3 || flag == 4) {
			tv_check_basis.setText(conPlanName);
		}
	}

	private void setListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// User type 2 gets no date picker, so that user keeps the default or stored check time.
		if (Constants.U_USER_TYPE != 2) {
			tv_check_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							NewCheckActivity.this, "");
					dateTimePicKDialog.dateTimePicKDialog(tv_check_time);
				}
			});
		}
		button_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Check time is read back from the displayed text and converted with dateToLong1,
				// so the picker must write text in a form that method can parse.
				String checkTime_out = tv_check_time.getText().toString().trim();
				String reviewTime_out = "";
				String responsibleId = "";
				// checkResult is derived again from the radio buttons at save time instead of
				// trusting the value the group listener last set.
				if (rb_eligibility.isChecked()) {
					checkResult = 0;
				} else if (rb_not_need_recheck.isChecked()) {
					checkResult = 1;
				} else if (rb_need_recheck.isChecked()) {
					checkResult = 2;
				}

				// For result 0 no responsible is resolved, and the record is saved with an empty
				// responsible ID and no new review time.
				if (checkResult != 0) {
					if (checkResult == 1) {//区分选择的责任人(选择责任人--不需复查)
						String responsible_person = et_responsible_person.getText().toString().trim();
						if (TextUtils.isEmpty(responsible_person)) {
							showShortToast("请输入责任人");
							return;
						}
						// A tagged responsible is reused only while its name equals the typed
						// text; otherwise a new responsible with a random ID is inserted. Example:
						// picking "Li" from the list and then typing "Lin" stores a new entry
						// named "Lin".
						Responsible r = (Responsible) et_responsible_person.getTag();
						if (r == null) {
							r = new Responsible();
							r.setId(UUID.randomUUID().toString());
							r.setName(responsible_person);
							r.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertResponsible(r);
						} else {
							if (!r.getName().equals(responsible_person)) {
								r = new Responsible();
								r.setId(UUID.randomUUID().toString());
								r.setName(responsible_person);
								r.setUserName(Constants.U_PHONE_NUMBER);
								udb.insertResponsible(r);
							}
						}
						responsibleId = r.getId();
					} else if (checkResult == 2) {//区分选择的责任人(选择责任人--复查)
						// Review time is only collected for result 2; when it is empty,
						// setReviewTime is skipped and an edited record keeps its stored review
						// time.
						reviewTime_out = set_recheck_time.getText().toString().trim();
						String responsible_person = et_responsible_person.getText().toString().trim();
						if (TextUtils.isEmpty(responsible_person)) {
							showShortToast("请输入责任人");
							return;
						}

						Responsible r = (Responsible) et_responsible_person.getTag();
						if (r == null) {
							r = new Responsible();
							r.setId(UUID.randomUUID().toString());
							r.setName(responsible_person);
							r.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertResponsible(r);
						} else {
							if (!r.getName().equals(responsible_person)) {
								r = new Responsible();
								r.setId(UUID.randomUUID().toString());
								r.setName(responsible_person);
								r.setUserName(Constants.U_PHONE_NUMBER);
								udb.insertResponsible(r);
							}
						}
						responsibleId = r.getId();
					}
				}

				String description_out = et_check_des.getText().toString().trim();// 情况描述
				String checkPoint_out = set_check_part.getText().toString().trim();// 检查部位
				String checkBasis_out = tv_check_basis.getText().toString().trim();// 检查依据

				SpotCheckRecord scRecord = null;
				// New checks get a fresh UUID and a type of 0 or 1, while edits load the stored
				// record by scRecordId and overwrite its fields.
				if (flag == 1 || flag == 3) {
					scRecord = new SpotCheckRecord();
					scRecord.setId(UUID.randomUUID().toString());
					if (flag == 1) {
						scRecord.setType(0);// 0-新建飞行检查
					} else {
						scRecord.setType(1);// 1-新建巡查
					}
				} else if (flag == 2 || flag == 4) {
					scRecord = udb.getSCRecordById(scRecordId);
				}
				scRecord.setCheckTime(TimeUtil.dateToLong1(checkTime_out));
				String standardInspectionRecordsId_out = staRecordId;
				scRecord.setStandardInspectionRecordsId(standardInspectionRecordsId_out);// 标准检查记录ID
				if (flag == 1 || flag == 2) {
					scRecord.setStandardId(standardId);//标准ID
					scRecord.setChapterId(chapterId);//章节ID
				} else if (flag == 3 || flag == 4) {
					scRecord.setChapterId(conPlanId);//施工方案ID
				}
				// The saved check basis is the text currently on screen, which setText built from
				// the standard, chapter or plan name.
				scRecord.setCheckBasis(checkBasis_out);
				scRecord.setInspectionFindings(checkResult);
				if (!TextUtils.isEmpty(reviewTime_out)) {
					scRecord.setReviewTime(TimeUtil.dateToLong1(reviewTime_out));
				}
				scRecord.setResponsibleId(responsibleId);
				scRecord.setDescription(description_out);
				// The project ID comes from the check-part tag, which is set from the intent in
				// edit mode or from the part selection screen. If that is empty, the intent's projectId is used, and after that the
				// first project from the query. The last fallback expects the query to return at
				// least one project.
				String monomerId_out = (String) set_check_part.getTag();
				// Example: editing with a tag of "p1" saves project "p1"; a new check whose part
				// was never chosen and whose intent has no projectId falls through to the first
				// project returned for Constants.projectID.
				if (!TextUtils.isEmpty(monomerId_out)) {
					scRecord.setProjectId(monomerId_out);
				} else {
					monomerId = getIntent().getStringExtra("projectId");
					if (!TextUtils.isEmpty(monomerId)) {
						scRecord.setProjectId(monomerId);
					} else {
						List<Project> projects = udb.getProjects(Constants.projectID);
						scRecord.setProjectId(projects.get(0).getId());
					}
				}
				scRecord.setCheckPoint(checkPoint_out);
				// Every save marks the record as not uploaded, and the parent record below is
				// marked the same way.
				scRecord.setUploaded(0);
				if (flag == 1 || flag == 3) {
					// For user type 2, a new check needs at least one project ID for the phone
					// number; deleteCheck is called with those IDs before the insert, and with
					// none the save stops with a toast.
					if (Constants.U_USER_TYPE == 2) {
						List<String> ids = udb.getProjectIdByUserName(Constants.U_PHONE_NUMBER);
						if (ids == null || ids.size() <= 0) {
							showShortToast("没有工程，请选择工程");
							return;
						}
						udb.deleteCheck(ids);
						udb.insertSpotCheckRecord(scRecord);
					} else {
						udb.insertSpotCheckRecord(scRecord);
					}
				} else if (flag == 2 || flag == 4) {
					udb.updateSpotCheckRecord(scRecord);
				}
				
				staInRecord.setUploaded(0);
				udb.updateStaInRecord(staInRecord);
				
				// Every photo in the list is linked to the parent and to this record; in edit mode
				// photos loaded from the database already exist, so only newly added ones are
				// inserted and existing rows are left as stored.
				for(Photo p : photos){
					p.setStandardInspectionRecordsId(staRecordId);
					p.setSpotCheckRecordsId(scRecord.getId());
					if(!udb.isPhoto(p.getId())){ //防止主键重名(flag==2)
						udb.insertPhoto(p);
					}
				}

				// For a new check each tally is set to its stored count plus one: the spot check
				// count always, and the below-standard or review count only for result 1 or 2.
				if (flag == 1 || flag == 3) {
					int count = udb.getStandardInspectionRecordsCount(staInRecord.getId(), staInRecord.getProjectId());
					staInRecord.setSpotCheckCount(count + 1);
					if (checkResult == 1) {//不需复查
						int count2 = udb.getStandardInspectionRecordsCount1(staInRecord.getId(), staInRecord.getProjectId());
						staInRecord.setBelowStandardCount(count2 + 1);
					} else if (checkResult == 2) {//复查
						int count3 = udb.getStandardInspectionRecordsCount2(staInRecord.getId(), staInRecord.getProjectId());
						staInRecord.setReviewCount(count3 + 1);
					}
					udb.updateStaInRecord(staInRecord);
				} else if (flag == 2 || flag == 4) {
					// On edit the tallies only move when the result changed. Example: 1 to 2 sets
					// the below-standard count to its stored value minus one and the review count
					// to its stored value plus one; 2 to 0 only lowers the review count.
					if (checkResult != checkResult_in) {
						if (checkResult_in == 0) {//合格->不需复查
							if (checkResult == 1) {
								// Edits count by staRecordId and the resolved project ID
								// monomerId_out, while new checks use the parent record's own ID
								// and project ID.
								int count2 = udb.getStandardInspectionRecordsCount1(staRecordId, monomerId_out);
								staInRecord.setBelowStandardCount(count2 + 1);
							} else if (checkResult == 2) {//合格->复查
								int count3 = udb.getStandardInspectionRecordsCount2(staRecordId, monomerId_out);
								staInRecord.setReviewCount(count3 + 1);
							}
						} else if (checkResult_in == 1) {//不需复查->合格
							int count2 = udb.getStandardInspectionRecordsCount1(staRecordId, monomerId_out);
							staInRecord.setBelowStandardCount(count2 - 1);
							if (checkResult == 2) {//不需复查->复查
								int count3 = udb.getStandardInspectionRecordsCount2(staRecordId, monomerId_out);
								staInRecord.setReviewCount(count3 + 1);
							}
						} else if (checkResult_in == 2) {
							int count3 = udb.getStandardInspectionRecordsCount2(staRecordId, monomerId_out);
							staInRecord.setReviewCount(count3 - 1);
							if (checkResult == 1) {
								int count2 = udb.getStandardInspectionRecordsCount1(staRecordId, monomerId_out);
								staInRecord.setBelowStandardCount(count2 + 1);
							}
						}
						udb.updateStaInRecord(staInRecord);
					}
				}
				
				// The save is announced on five observer channels so that other open screens
				// holding these records can refresh.
				MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.ADDCCJLBZPB, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.UPDATEFCJLUPDATE, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.TODAY_RECHECK, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null, null);
				
				// Result code 10002 is sent for edits (flight check and construction plan).
				if(flag == 2 || flag == 4)
					setResult(10002);
				
				finish();
			}
		});
		// Switching the result shows or hides the review-time and responsible fields; choosing a
		// pass clears their text but leaves any responsible tag in place.
		rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				switch (checkId) {
				case R.id.rb_eligibility:
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.GONE);
					set_recheck_time.setText("");
					et_responsible_person.setText("");
					checkResult = 0;
					break;
				case R.id.rb_not_need_recheck:
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					checkResult = 1;
					break;
				case R.id.rb_need_recheck:
					ll_recheck_time_container.setVisibility(View.VISIBLE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					checkResult = 2;
					// Only in flag 2 does choosing review restore the stored responsible and
					// review time; flag 4 leaves the fields as they are.
					if (flag == 2) {
						Responsible r = udb.getResponsibleById(responsibleId);
						if (r != null) {
							et_responsible_person.setTag(r);
							et_responsible_person.setText(r.getName());
							et_responsible_person.setSelection(r.getName().length());
						}
						if (reviewTime == 0) {
							set_recheck_time.setText("");
						} else {
							set_recheck_time.setText(TimeUtil.longToDate1(reviewTime));
						}
					}
					break;
				}
			}
		});

		set_recheck_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						NewCheckActivity.this, "");
				dateTimePicKDialog.dateTimePicKDialog(set_recheck_time);
			}
		});

		// Focusing or clicking the responsible field opens the dropdown straight away, so the full
		// list can be chosen from before anything is typed.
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
		et_responsible_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// After a filter runs, responsibles and the adapter's mObjects are the
						// same filtered list, so position indexes the entry the user tapped.
						Responsible r = responsibles.get(position);
						et_responsible_person.setText(rAdapter.mObjects.get(position).getName());
						et_responsible_person.setSelection(rAdapter.mObjects.get(position).getName().length());
						et_responsible_person.setTag(r);
					}
				});

		set_check_part.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewCheckActivity.this,CheckPartActivity.class);
				// The last selected position and part are sent back so the part screen can start
				// from the previous choice; its reply comes back as request 210 with result 211.
				intent.putExtra("position", position);
				intent.putExtra("part", part);
				startActivityForResult(intent, 210);
			}
		});
		
		tv_check_basis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Standard-based checks show chapter content, from local data when downloaded and
				// otherwise through the chapterContent request handled by callBack.
				if(flag == 1 || flag == 2){
					if(isLocal){
						showChapterDetailDialog(t_chapter.getContentUrl(), t_chapter.getCaptionUrl());
					}else{
						MobileEduService.getInstance().getChapterContent(
								"getChapterContent", chapterId, callBack);
					}
				}else if(flag == 3 || flag == 4){
					// The network check runs before the cache check, so even a plan document
					// already on disk is not opened while offline.
					if (Utils.checkNetInfo(context)) {
						// The document name is the last path segment of the URL; for example
						// ".../plans/a.doc" gives "a.doc", stored as docPath plus "a.doc".
						docName = conPlanUrl.substring(conPlanUrl.lastIndexOf("/") + 1, conPlanUrl.length());
						File file = new File(docPath);
						if (!file.exists())
							file.mkdirs();
						final OpenFiles openFile = new OpenFiles(context);
						final File docFile = new File(docPath + docName);
						if (!docFile.exists()){
							// The download writes to the same path as docFile, so the success
							// callback opens that file.
							httpUtils.download(conPlanUrl, docPath + docName,new RequestCallBack<File>() {
									@Override
									public void onLoading(long total,long current, boolean isUploading) {
									}

									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										openFile.openFile(docFile);
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										Log.e("checklog", "error: "+error.getMessage()+"  -- msg:   "+msg);
										showShortToast("获取施工方案失败");
									}
								});
						}else{
							openFile.openFile(docFile);
						}
					} else {
						showShortToast("无法查看施工方案，请检查网络连接");
					}
				}
			}
		});

		bt_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The photo choice is offered only when FileUtils.isAvaiableSpace(25000000)
				// returns true; item 0 opens the camera and any other item the gallery, and both
				// answer through onActivityResult.
				if(FileUtils.isAvaiableSpace(25000000)){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					String[] types = { "拍照", "从图库中选择" };
					builder.setItems(types, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	if (which == 0) {
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}
				        }
				    });
				    builder.create().show();
				}else{
					showShortToast("内存空间不足");
				}
			}
		});
		
		standard_feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Feedback needs a logged-in user; otherwise the login dialog is shown and nothing
				// is sent.
				if(!LoginUtils.isLogin()){
					LoginUtils.ifLoginDialog(NewCheckActivity.this);
				}else{
					Intent intent = new Intent(context,StandardFeedBackActivity.class);
					intent.putExtra("flag", 1);//标准检查
					intent.putExtra("standard_id", standardId);
					intent.putExtra("chapter_id", chapterId);
					intent.putExtra("serial_number", t_Standard.getSerialnumber());//标准编号
					intent.putExtra("standard_name", t_Standard.getName());//标准名称
					intent.putExtra("chapter_name", t_chapter.getName());//章节名称
					intent.putExtra("chapter_serial_number", t_chapter.getSerialnumber());
					startActivity(intent);
				}
			}
		});
		
		iv_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.checkNetInfo(context)){
					showShortToast("网络连接不可用，无法进行听写");
				}else{
					voiceUtil.click();
				}
			}
		});
	}
	
	/**
	 * The size is set after show(): width 80% and height 60% of the display, so a 1080 by 1920
	 * screen gives an 864 by 1152 dialog.
	 */
	private void showChapterDetailDialog(String contentUrl,String captionUrl){
		ChapterDetailDialog chapterDetailDialog = new ChapterDetailDialog(
				context, contentUrl,captionUrl);
		chapterDetailDialog.show();
		WindowManager.LayoutParams params = chapterDetailDialog.getWindow().getAttributes();
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.8);
		params.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.6);
		chapterDetailDialog.getWindow().setAttributes(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

					@Override
					public void onFilish(String path) {
						if (!TextUtils.isEmpty(path)) {
							Message msg = new Message();
							msg.obj = path;
							msg.what = 546;
							mHandler.sendMessage(msg);
						}
					}
				});
		if(requestCode == 210 && resultCode == 211){
			// Part text changes only when the reply has a part, but the project tag and position
			// are always replaced, even by a null project ID.
			part = data.getStringExtra("part");
			if(!TextUtils.isEmpty(part)) 
				set_check_part.setText(part);
			monomerId = data.getStringExtra("projectId");
			set_check_part.setTag(monomerId);
			position = data.getIntExtra("position", 0);
		}
	}
	
	/**
	 * Maps each character separately: a space becomes 12288, and any other character below 127 is
	 * shifted by 65248, so 'A' (65) becomes 65313; characters from 127 upward are unchanged. A
	 * null input throws when toCharArray is called.
	 */
	public static String ToSBC(String input) 
    { 
        char[] c = input.toCharArray(); 
        for(int   i = 0; i < c.length; i++) 
        { 
            if(c[i] == ' ') 
                c[i] = 12288; 
            else if((int)c[i] < 127) 
            { 
                int result = c[i]; 
                result += 65248;
                c[i] = (char)result; 
            } 
        } 
        return new String(c); 
    }
	
	/**
	 * With three photos the take-photo button becomes invisible but keeps its space; with none the
	 * grid is removed from the layout; otherwise both are shown. The list is always handed to the
	 * adapter again.
	 */
	private void refresh(){
		if(photos.size() == 3){
			gv_scene_photo.setVisibility(View.VISIBLE);
			bt_takephoto.setVisibility(View.INVISIBLE);
		}else if(photos.size() == 0){
			gv_scene_photo.setVisibility(View.GONE);
			bt_takephoto.setVisibility(View.VISIBLE);
		}else{
			gv_scene_photo.setVisibility(View.VISIBLE);
			bt_takephoto.setVisibility(View.VISIBLE);
		}
		gvAdapter.setPhotos(photos,false);
	}

	/**
	 * Last choice from the check-part screen, kept so it can be sent back when that screen is
	 * opened again.
	 */
	private int position = 0;
	private String part = "";			
	/**
	 * Backs the responsible autocomplete; mObjects starts as the activity's responsibles list, and
	 * filtering swaps in new lists and updates the activity's reference to match.
	 */
	class ResponsibleAdapter extends BaseAdapter implements Filterable {
		private ArrayList<Responsible> mOriginalValues;
		private List<Responsible> mObjects;
		private final Object mLock = new Object();
		private ArrayFilter mFilter;

		public ResponsibleAdapter(List<Responsible> lists) {
			this.mObjects = lists;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse convertView and its ViewHolder, so the row layout is inflated only for
			// new rows.
			ViewHolder holder = null;
			View v = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(R.layout.standard_clause_item_layout,parent, false);
				holder.tv_standard_clause = (TextView)v.findViewById(R.id.tv_standard_clause);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_standard_clause.setText(mObjects.get(position).getName());

			return v;
		}

		class ViewHolder {
			TextView tv_standard_clause;
		}

		@Override
		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		private class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				// The first filter call snapshots the current list into mOriginalValues, and every
				// later filter works from that snapshot instead of from the last filtered result.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<Responsible>(mObjects);
					}
				}

				if (prefix == null || prefix.length() == 0) {
					ArrayList<Responsible> list;
					synchronized (mLock) {
						list = new ArrayList<Responsible>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					// Matching ignores case: a name matches when it starts with the prefix or when
					// any space-separated word does; for example "wang li" matches the prefix "li"
					// through its second word.
					String prefixString = prefix.toString().toLowerCase();
					final ArrayList<Responsible> values;
					synchronized (mLock) {
						values = new ArrayList<Responsible>(mOriginalValues);
					}

					final int count = values.size();
					final ArrayList<Responsible> newValues = new ArrayList<Responsible>();

					for (int i = 0; i < count; i++) {
						final Responsible value = values.get(i);
						final String valueText = value.getName().toLowerCase();
						if (valueText.startsWith(prefixString)) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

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

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The old list is cleared before the activity's field is pointed at the new one;
				// on the first run the snapshot was already copied from that old list, so it keeps
				// its entries.
				mObjects = (List<Responsible>) results.values;
				responsibles.clear();
				responsibles = mObjects;
				// An empty result invalidates the data set, and a non-empty one notifies the
				// adapter's observers of the change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}
}
