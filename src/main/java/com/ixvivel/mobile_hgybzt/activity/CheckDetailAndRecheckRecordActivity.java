/*
 * Shows one spot-check record on two ViewPager pages. The first page holds the stored check's
 * time, finding, responsible person, description, part, basis and photos. The second lists saved
 * review entries and, for records whose finding needs follow-up, a header form that files a new
 * review. The intent extra "flag" picks the opening page, and the "scRecordId" extra keys the
 * user-database lookups. Tapping a nav label or swiping moves the underline, sets the title and
 * fills the chosen page. Confirming a review stores it with its photos, updates the spot-check and
 * standard-inspection counters, resets the form and notifies observers. Editing hands the record
 * to NewCheckActivity and reloads the detail page on its result.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.LocalGridViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;
import com.ixvivel.mobile_hgybzt.bean.ConstructionPlanNet;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.ChaptersDetails;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.DateTimePickDialogUtil;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.OpenFiles;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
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

/**
 * The views of both pages are found once in initPagerViews and kept in fields, so the listeners
 * and the show methods can reach them whichever page is current.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class CheckDetailAndRecheckRecordActivity extends BaseActivity
{
	private ImageButton iv_return;
	private TextView tv_title;

	private ViewPager viewPager;
	private View moveView;// 移动的View
	// Stays true until the first pre-draw pass has sized and placed the underline; later draw
	// passes leave the underline alone.
	private boolean isFirstMove = true;
	// The X offset the underline was last animated to. Each TranslateAnimation starts from here,
	// so moves chain on from the previous spot instead of jumping back to zero.
	private float lastMoveX = 0;
	// Width of one nav slot, set to half the screen width. The underline takes three quarters of
	// it.
	private int moveViewWidth = 0;

	// 检查详情页field
	private TextView tv_check_detail;
	private TextView tv_check_time;
	private TextView tv_check_result_des;
	private TextView bt_recheck;
	private LinearLayout ll_recheck_time_container;
	private TextView tv_recheck_time;
	private LinearLayout ll_resp_person_container;
	private TextView tv_responsible_person;
	private TextView tv_check_des;
	private MyGridView gv_scene_photo;
	private TextView tv_check_part;
	private TextView tv_check_basis;
	private Button bt_edit;
	
	// These four containers are hidden by showDetail when their value or photo list is empty.
	private View ll_check_basis_container;
	private View ll_photo_container;
	private View ll_check_part_container;
	private View ll_check_des_container;
	

	// 复查记录页field
	private ListView lv_recheck_record;
	// The entry form, inflated from the same layout as each list row and added as the list header.
	// It is removed once a review closes the record, and tv_confirm is hidden with it.
	private View headerView;
	private TextView tv_check_time_rcr;
	private RadioGroup rg_result_select;
	private RadioButton rb_eligibility;
	private RadioButton rb_not_need_recheck;
	private RadioButton rb_need_recheck;
	private TextView tv_plan_recheck_time;
	private LinearLayout ll_rcr_time_container;
	private EditText set_recheck_time;
	private EditText et_check_des_rcr;
	private MyGridView gv_scene_photo_rcr;
	private ImageView bt_takephoto;
	private TextView tv_confirm;

	// Nav labels in child order. The list index equals the tag set on each label and also the
	// ViewPager page index, so both listeners can index it directly.
	private List<TextView> tvLists = new ArrayList<TextView>();

	private int checkResult = 0;// 0:符合 1:不符合不需复查 2:不符合需复查
	private int recheck_result = 0;// 0：复查结果符合 1：复查不符合不需继续复查 2：复查不符合需继续复查
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	// Photo adapter for the detail page. showDetail rebuilds it only when photos exist, so it
	// stays null until then; refresh checks for null before notifying it.
	private LocalGridViewAdapter gvAdapter;
	// Adapter over rcrPhotos, the photos picked for the review being entered. rcrPhotos is only
	// cleared and appended to, never replaced, so this adapter keeps seeing the current list.
	private LocalGridViewAdapter rcrAdapter;
	private ReviewRecordAdapter rRecordAdapter;
	private Context context;
	private List<Photo> cDetailPhotos;
	private List<Photo> rcrPhotos;
	// Backing list of ReviewRecordAdapter. It is replaced by fresh queries, and the adapter reads
	// the field on every call, so it follows the newest list.
	private List<ReviewRecords> reviewRecords;
	private SpotCheckRecord scRecord;

	// Intent extra choosing the opening page: "checkDetail" opens the detail page and "rcRecord"
	// opens the review page.
	private String flag = "";
	private String scRecordId;
	private StandardInspectionRecord staInRecord;
	private CreateBmpFactory mCreateBmpFactory;
	// Id of the standard inspection record linked to this spot check. Review photos are tied to
	// it, and the delete path writes counters against it.
	private String staRecordId;
	private String docPath;
	private String conPlanUrl;
	// Copied from the record. 0 means the check basis is a standard chapter and 1 means it is a
	// construction plan document. It chooses how the basis opens and which edit mode
	// NewCheckActivity receives.
	private int type;
	private ConstructionPlanNet.ConstructionPlan conPlan;
	private String docName;
	private HttpUtils_2 httpUtils;
	// Filled by a worker thread started in initView. It is read only when the basis is tapped on a
	// chapter-based record whose chapters are stored locally.
	private B_T_Chapter t_chapter;
	// True when the chapters of the record's standard are already in the local database, so no
	// network request is needed.
	private boolean isLoaclData;
	// Edit/delete menu dialog. It is held in a field so its button handlers can dismiss it.
	Dialog update_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_checkdetail_and_recheckrecord);

		// initView must run before setText and setListener, because it finds the views and loads
		// scRecord, and both of those read them.
		initView();
		setText();
		setListener();
	}

	private void initView()
	{
		context = this;
		httpUtils = new HttpUtils_2(10000);
		docPath = Constants.SDPATH + ".jky/" + getPackageName() + "/documents/";//文档路径
		rcrPhotos = new ArrayList<Photo>();
		cDetailPhotos = new ArrayList<Photo>();
		reviewRecords = new ArrayList<ReviewRecords>();
		mCreateBmpFactory = new CreateBmpFactory(this);

		iv_return = (ImageButton) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// initPagerViews assigns every page field and both list adapters. It has to run before the
		// fields are used below or in setText and setListener.
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageListener);
		moveView = findViewById(R.id.move_view);
		// Tags the labels 0 and 1 and fills tvLists before any page change can index it.
		loopAddLayout();
		// Example: on a 1080 px wide screen the slot is 540 px, so resetMoveViewW makes the
		// underline 405 px wide with a 67 px left margin.
		moveViewWidth = CalcPixelValues.getScreenW(context) / 2;
		resetMoveViewW();

		tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
		// Runs before every draw, after onCreate has read flag, but the isFirstMove guard limits
		// the work to the first pass. When the screen opens on reviews, it slides the underline
		// from 0 by the first label's width so it sits under the second label.
		tv_check_detail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				if (isFirstMove)
				{
					resetMoveViewW();
					if ("rcRecord".equals(flag))
					{
						moveFrontBg(moveView, lastMoveX, tv_check_detail.getWidth(), 0, 0);
						lastMoveX = tv_check_detail.getWidth();
					}
					isFirstMove = false;
				}
				return true;
			}
		});

		context = this;
		udb = UserDBOperation.getInstance(this);
		bztdb = BZTSystenDBOperation.getInstance(this);
		flag = getIntent().getStringExtra("flag");
		scRecordId = getIntent().getStringExtra("scRecordId");
		scRecord = udb.getSCRecordById(scRecordId);
		type = scRecord.getType();
		conPlan = udb.getConPlan(scRecord.getChapterId());
		// Only plan-based records read the document url from the construction plan looked up
		// above.
		if (type == 1)
		{
			conPlanUrl = conPlan.url;
		}
		staRecordId = udb.getStaInRecordIdBySCRId(scRecordId);
		staInRecord = udb.getStaInRecordById(staRecordId);

		// Decides, in the check basis handler, between showing the locally stored chapter and
		// requesting it from the service.
		isLoaclData = bztdb.isChaptersDownloaded(scRecord.getStandardId());
		// The chapter lookup runs off the main thread; t_chapter stays null until it finishes.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				t_chapter = bztdb.getChapterById(scRecord.getChapterId());
			}
		}.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reports session resume and pause to the analytics SDK; the pair brackets the time spent
		// on this screen.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setText()
	{
		// checkResult is primed from the record so nav taps behave correctly before showDetail has
		// run. A flag value other than the two below fills neither page here.
		checkResult = scRecord.getInspectionFindings();
		if ("checkDetail".equals(flag))
		{
			showDetail();
		}
		else if ("rcRecord".equals(flag))
		{
			showRCRecord();
		}
	}

	private void setListener()
	{
		// 返回
		iv_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		// 跳转到复查页进行复查
		bt_recheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showRCRecord();
			}
		});

		// 检查依据
		tv_check_basis.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Chapter-based records show the chapter text in a dialog. It comes from the local
				// database when the chapters are downloaded; otherwise callBack handles the
				// getChapterContent reply.
				if(type==0){
					if (!isLoaclData)
					{
						MobileEduService.getInstance().getChapterContent("getChapterContent",
								scRecord.getChapterId(), callBack);
					}
					else
					{
						showChapterDetailDialog(t_chapter.getContentUrl(), t_chapter.getCaptionUrl());
					}
				}else if(type==1){
					// Plan-based records open the plan document, downloading it into docPath first
					// when no file of that name exists. The network check gates both branches,
					// including an already cached file.
					if(Utils.checkNetInfo(context)){
						// The file name is the url text after its last slash; for example, a url
						// ending in "/plans/a.doc" gives "a.doc".
						docName = conPlanUrl.substring(conPlanUrl.lastIndexOf("/") + 1,
								conPlanUrl.length());
						if(!new File(docPath).exists()){
							new File(docPath).mkdirs();
						}
						final OpenFiles openFiles = new OpenFiles(context);
						final File docFile = new File(docPath + docName);
						if(!docFile.exists()){
							// The download writes to the same path as docFile, so onSuccess opens
							// the fresh file. On failure only a toast is shown.
							httpUtils.download(conPlanUrl, docPath + docName, new RequestCallBack<File>()
							{
								@Override
								public void onSuccess(ResponseInfo<File> arg0)
								{
									openFiles.openFile(docFile);
								}
								@Override
								public void onLoading(long total, long current, boolean isUploading)
								{
									super.onLoading(total, current, isUploading);
								}
								@Override
								public void onFailure(HttpException arg0, String arg1)
								{
									showShortToast("获取施工方案失败");
								}
							});
						}else{
							openFiles.openFile(docFile);
						}
					}else{
						showShortToast("无法查看施工方案，请检查网络连接");
					}
				}
			}
		});

		// 编辑抽查记录
		bt_edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				editSCRecordDialog(scRecord);
			}
		});

		// 复查结果选择
		rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
					case R.id.rb_eligibility:
						recheck_result = 0;
						ll_rcr_time_container.setVisibility(View.GONE);
						break;
					case R.id.rb_not_need_recheck:
						recheck_result = 1;
						ll_rcr_time_container.setVisibility(View.GONE);
						break;
					case R.id.rb_need_recheck:
						recheck_result = 2;
						ll_rcr_time_container.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		});

		// 复查
		bt_recheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showRCRecord();
			}
		});

		// 选择复查日期
		set_recheck_time.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The picker writes the chosen date and time straight into set_recheck_time.
				new DateTimePickDialogUtil(CheckDetailAndRecheckRecordActivity.this, "")
						.dateTimePicKDialog(set_recheck_time);
			}
		});
		// 拍照
		bt_takephoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Checks free storage with FileUtils before offering camera or gallery. The chosen
				// image comes back through onActivityResult.
				if (FileUtils.isAvaiableSpace(25000000))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(new String[]
					{ "拍照", "从图库中选择" }, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (which == 0)
							{
								mCreateBmpFactory.OpenCamera();
							}
							else
							{
								mCreateBmpFactory.OpenGallery();
							}
						}
					});
					builder.create().show();
				}
				else
				{
					showShortToast("内存空间不足");
				}
			}
		});

		// Files a new review entry and rolls its outcome into the spot-check and
		// standard-inspection records. It then clears the form for another entry.
		tv_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A "needs another review" entry takes the date picked in set_recheck_time (written
				// as dateToLong1 reads it, so turned into dateToLong2's layout); the others keep the
				// planned review time of the label; an empty label is passed on to dateToLong2 as is.
				String planReCheckTime = "";
				String rCRemark = "";
				if (recheck_result == 2)
				{

					planReCheckTime = TimeUtil.longToDate3(TimeUtil.dateToLong1(set_recheck_time.getText().toString().trim()));

				}
				else if (recheck_result == 0 || recheck_result == 1)
				{
					planReCheckTime = tv_plan_recheck_time.getText().toString().trim();
				}
				rCRemark = et_check_des_rcr.getText().toString().trim();
				ReviewRecords rRecord = new ReviewRecords();
				// Each review gets a fresh UUID, and the photos below are linked to it by that id.
				rRecord.setId(UUID.randomUUID().toString());
				rRecord.setSpotCheckRecordsId(scRecordId);
				// The check time is the text showRCRecord wrote with longToDate1, read back with
				// dateToLong1.
				rRecord.setCheckTime(TimeUtil.dateToLong1(tv_check_time_rcr.getText().toString()
						.trim()));
				rRecord.setInspectionFindings(recheck_result);
				rRecord.setDescription(rCRemark);
				rRecord.setReviewTime(TimeUtil.dateToLong2(planReCheckTime));
				rRecord.setUserName(Constants.U_PHONE_NUMBER);
				// The review and the standard inspection record are both marked not uploaded, so
				// both count as pending.
				rRecord.setUploaded(0);
				udb.insertReviewRecord(rRecord);
				staInRecord.setUploaded(0);
				// Each picked photo is tied to the standard inspection record and to this review.
				// Photos whose id is already stored are not inserted a second time.
				for (Photo photo : rcrPhotos)
				{
					photo.setStandardInspectionRecordsId(staRecordId);
					photo.setReviewRecordsId(rRecord.getId());
					if (!udb.isPhoto(photo.getId()))
					{
						udb.insertPhoto(photo);
					}
				}
				// Reloads the list so the adapter, notified below, shows the new entry.
				reviewRecords = udb.getReviewRecordsBySCRecordId(scRecordId);
				// The spot-check record takes the latest review's outcome and planned time.
				scRecord.setReviewFindings(recheck_result);
				scRecord.setReviewTime(TimeUtil.dateToLong2(planReCheckTime));
				udb.updateSpotCheckRecord(scRecord);
				// Closing outcomes set counters from database counts. A pass sets reviewCount to
				// the getBhgXfc value minus one, for example 3 gives 2. Closing without further
				// review does the same and also sets belowStandardCount to getBhgbXfc plus one,
				// for example 4 gives 5. Outcome 2 leaves both counters untouched.
				if (recheck_result == 0)
				{
					udb.updateByCCJLisfindings(0, scRecordId);
					int bhgXfc = udb.getBhgXfc(staInRecord.getId(),
							staInRecord.getProjectId());
					staInRecord.setReviewCount(bhgXfc - 1);
				}
				else if (recheck_result == 1)
				{
					int bhgXfc = udb.getBhgXfc(staInRecord.getId(),
							staInRecord.getProjectId());
					int bhgbXfc = udb.getBhgbXfc(staInRecord.getId(),
							staInRecord.getProjectId());
					udb.updateByCCJLisfindings(1, scRecordId);
					staInRecord.setReviewCount(bhgXfc - 1);
					staInRecord.setBelowStandardCount(bhgbXfc + 1);
				}
				else if (recheck_result == 2)
				{

				}
				
				udb.updateStaInRecord(staInRecord);
				// A closing outcome ends reviewing for this record, so the form header and the
				// confirm button are removed.
				if (recheck_result == 0 || recheck_result == 1)
				{
					lv_recheck_record.removeHeaderView(headerView);
					tv_confirm.setVisibility(View.GONE);
				}
				// Clearing rcrPhotos and then calling refresh hides the form's photo grid and
				// brings back the photo button.
				rcrPhotos.clear();
				refresh();
				rRecordAdapter.notifyDataSetChanged();
				// Resets the form: the time becomes now again and the planned time is re-read from
				// the updated record.
				tv_check_time_rcr.setText(TimeUtil.longToDate1(System.currentTimeMillis()));
				if (scRecord.getReviewTime() == 0)
				{
					tv_plan_recheck_time.setText("");
				}
				else
				{
					tv_plan_recheck_time.setText(TimeUtil.longToDate3(scRecord.getReviewTime()));
				}
				// Checking rb_eligibility fires the group listener when the selection changes.
				// That listener returns recheck_result to 0 and hides the date row.
				rb_eligibility.setChecked(true);
				rb_not_need_recheck.setChecked(false);
				rb_need_recheck.setChecked(false);
				ll_rcr_time_container.setVisibility(View.GONE);
				set_recheck_time.setText("");
				et_check_des_rcr.setText("");
				// Notifies the observers registered on MyApplication under each of these keys,
				// with no payload.
				MyApplication.getInstance().notifyObserver(MyApplication.TODAY_RECHECK, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.ADDCCJLBZPB, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.FCJLUPDATE, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.CCJLBZPB, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.UPDATEFCJLUPDATE, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.UPDATEFCJLUPDATEOK, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
				MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null, null);
			}
		});

	}

	// Opens a menu dialog with cancel, edit and delete actions for the given record.
	private void editSCRecordDialog(final SpotCheckRecord spotCheckRecord)
	{
		View view = LayoutInflater.from(context).inflate(
				R.layout.dailyactivity_dialog, null);
		TextView dialog_dismiss = (TextView) view
				.findViewById(R.id.dialog_dismiss);
		TextView dialog_update = (TextView) view
				.findViewById(R.id.dialog_update);
		TextView dialog_delete = (TextView) view
				.findViewById(R.id.dialog_delete);
		update_dialog = new Dialog(context, R.style.filletDialog);
		update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		update_dialog.setContentView(view);
		WindowManager wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The width is two thirds of the display, with the integer division done first: a 1080 px
		// display gives 1080/3*2 = 720 px.
		update_dialog.getWindow().setLayout(size.x / 3 * 2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		update_dialog.show();
		dialog_dismiss.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				update_dialog.dismiss();
			}
		});
		// 修改
		dialog_update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				/* 编辑 */
				String id = spotCheckRecord.getId();
				// Editing is refused as soon as any review entry exists for the record.
				List<ReviewRecords> rRecords = udb.getReviewRecordsBySCRecordId(id);
				if (rRecords.size() > 0)
				{
					Toast.makeText(context, "已存在复查记录，不能进行修改", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent(context, NewCheckActivity.class);
					// NewCheckActivity receives flag 2 for chapter-based records and 4 for
					// plan-based ones. Plan records also pass the document url and the plan name.
					if(type==0){
						intent.putExtra("flag", 2);
					}else if(type==1){
						intent.putExtra("flag", 4);
						intent.putExtra("conPlanUrl", conPlanUrl);
						intent.putExtra("conPlanName", conPlan.name);
					}
					intent.putExtra("checkTime", spotCheckRecord.getCheckTime());
					intent.putExtra("checkResult", spotCheckRecord.getInspectionFindings());
					intent.putExtra("reviewTime", spotCheckRecord.getReviewTime());
					intent.putExtra("responsibleId", spotCheckRecord.getResponsibleId());
					intent.putExtra("description", spotCheckRecord.getDescription());
					intent.putExtra("checkPoint", spotCheckRecord.getCheckPoint());
					intent.putExtra("scRecordId", spotCheckRecord.getId());
					intent.putExtra("projectId", spotCheckRecord.getProjectId());
					intent.putExtra("standardId", spotCheckRecord.getStandardId());
					intent.putExtra("chapterId", spotCheckRecord.getChapterId());
					intent.putExtra("staRecordId", spotCheckRecord.getStandardInspectionRecordsId());
					intent.putExtra("checkBasis", spotCheckRecord.getCheckBasis());
					// onActivityResult matches request 10001 together with result 10002 to reload
					// the detail page.
					startActivityForResult(intent, 10001);
				}
				update_dialog.dismiss();
			}
		});
		// 删除
		dialog_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Deletes the record's reviews, then the record itself. The standard inspection
				// counters are adjusted only when the record delete succeeds, and the screen
				// closes in every case.
				String id = spotCheckRecord.getId();
				String staInRecordId = spotCheckRecord
						.getStandardInspectionRecordsId();
				int checkResult = spotCheckRecord.getInspectionFindings();
				int reviewResult = spotCheckRecord.getReviewFindings();
				udb.deleteReviewRecordBySCRecordId(id);
				if (udb.deleteSCRecrodBySCRecordId(id))
				{
					StandardInspectionRecord staRecord = udb
							.getStaInRecordById(staInRecordId);
					int spotCheckCount = staRecord.getSpotCheckCount();
					int belowStandardCount = staRecord.getBelowStandardCount();
					int reviewCount = staRecord.getReviewCount();
					// The spot-check count drops for every user type except 2.
					if(Constants.U_USER_TYPE!=2){
						staRecord.setSpotCheckCount(spotCheckCount - 1);
					}
					// Counter rollback by outcome. A finding of 1 lowers belowStandardCount. A
					// finding of 2 lowers belowStandardCount when its review finding is 1, and
					// lowers reviewCount for any other nonzero review finding. A finding of 0, or
					// a review finding of 0, changes nothing.
					if (checkResult != 0)
					{
						if (checkResult == 1)
						{
							staRecord
									.setBelowStandardCount(belowStandardCount - 1);
						}
						else if (checkResult == 2)
						{
							if (reviewResult != 0)
							{
								if (reviewResult == 1)
								{
									staRecord
											.setBelowStandardCount(belowStandardCount - 1);
								}
								else if (reviewResult == 2)
								{
									staRecord.setReviewCount(reviewCount - 1);
								}
								else
								{
									staRecord.setReviewCount(reviewCount - 1);
								}
							}
						}
					}
					// Writes the three counters by column name for staRecordId within
					// Constants.projectID.
					ContentValues values = new ContentValues();
					values.put("below_standard_count",
							staRecord.getBelowStandardCount());
					values.put("review_count",
							staRecord.getReviewCount());
					values.put("spot_check_count",
							staRecord.getSpotCheckCount());
					udb.updateStandardInspectionSpot(values, staRecordId,
							Constants.projectID);
					MyApplication.getInstance().notifyObserver(
							MyApplication.PRO_AND_CKRECORD, null, null);
				}
				update_dialog.dismiss();
				finish();
			}
		});
	}

	// 初始化页面切换适配器及数据
	private List<View> initPagerViews()
	{
		List<View> viewList = new ArrayList<View>();

		// Page 0 is the detail layout. Its views go into the fields used by showDetail and the
		// listeners.
		View view0 = LayoutInflater.from(context).inflate(R.layout.check_detail_layout, null);
		tv_check_time = (TextView) view0.findViewById(R.id.tv_check_time);
		tv_check_result_des = (TextView) view0.findViewById(R.id.tv_check_result_des);
		bt_recheck = (TextView) view0.findViewById(R.id.bt_recheck);
		ll_recheck_time_container = (LinearLayout) view0
				.findViewById(R.id.ll_recheck_time_container);
		tv_recheck_time = (TextView) view0.findViewById(R.id.tv_recheck_time);
		ll_resp_person_container = (LinearLayout) view0
				.findViewById(R.id.ll_resp_person_container);
		tv_responsible_person = (TextView) view0.findViewById(R.id.tv_responsible_person);
		tv_check_des = (TextView) view0.findViewById(R.id.tv_check_des);
		gv_scene_photo = (MyGridView) view0.findViewById(R.id.gv_scene_photo);
		tv_check_part = (TextView) view0.findViewById(R.id.tv_check_part);
		tv_check_basis = (TextView) view0.findViewById(R.id.tv_check_basis);
		bt_edit = (Button) view0.findViewById(R.id.bt_edit);
		ll_check_basis_container = view0.findViewById(R.id.ll_check_basis_container);
		ll_photo_container = view0.findViewById(R.id.ll_photo_container);
		ll_check_part_container = view0.findViewById(R.id.ll_check_part_container);
		ll_check_des_container = view0.findViewById(R.id.ll_check_des_container);
		gv_scene_photo.setTag("id");

		viewList.add(view0);

		// Page 1 is the list of past reviews, with the entry form as its header.
		View view1 = LayoutInflater.from(context).inflate(R.layout.review_record_layout, null);
		lv_recheck_record = (ListView) view1.findViewById(R.id.lv_recheck_record);
		// An empty ColorDrawable is transparent, so rows show no press highlight.
		lv_recheck_record.setSelector(new ColorDrawable());
		// The header reuses the row layout. ReviewRecordAdapter hides that layout's input widgets
		// again in every list row.
		headerView = LayoutInflater.from(context).inflate(R.layout.review_recrod_item_layout, null);
		lv_recheck_record.addHeaderView(headerView);
		tv_check_time_rcr = (TextView) view1.findViewById(R.id.tv_check_time_rcr);
		rg_result_select = (RadioGroup) view1.findViewById(R.id.rg_result_select);
		rb_eligibility = (RadioButton) view1.findViewById(R.id.rb_eligibility);
		rb_not_need_recheck = (RadioButton) view1.findViewById(R.id.rb_not_need_recheck);
		rb_need_recheck = (RadioButton) view1.findViewById(R.id.rb_need_recheck);
		tv_plan_recheck_time = (TextView) view1.findViewById(R.id.tv_plan_recheck_time);
		ll_rcr_time_container = (LinearLayout) view1.findViewById(R.id.ll_rcr_time_container);
		set_recheck_time = (EditText) view1.findViewById(R.id.set_recheck_time);
		et_check_des_rcr = (EditText) view1.findViewById(R.id.et_check_des_rcr);
		gv_scene_photo_rcr = (MyGridView) view1.findViewById(R.id.gv_scene_photo_rcr);
		bt_takephoto = (ImageView) view1.findViewById(R.id.bt_takephoto);
		tv_confirm = (TextView) view1.findViewById(R.id.tv_confirm);
		lv_recheck_record = (ListView) view1.findViewById(R.id.lv_recheck_record);
		// Refresh callbacks from the adapter re-run refresh, so the grid and the photo button keep
		// matching rcrPhotos.
		rcrAdapter = new LocalGridViewAdapter(context, rcrPhotos, false);
		rRecordAdapter = new ReviewRecordAdapter();
		rcrAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener()
		{

			@Override
			public void refreshView()
			{
				refresh();
			}
		});
		gv_scene_photo_rcr.setAdapter(rcrAdapter);
		lv_recheck_record.setAdapter(rRecordAdapter);
		viewList.add(view1);

		return viewList;
	}

	// Serves the two prebuilt page views as they are. The page key is the view itself, so
	// isViewFromObject compares by identity.
	class MyPagerAdapter extends PagerAdapter
	{

		private List<View> views;

		public MyPagerAdapter(List<View> views)
		{
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount()
		{
			return views.size();
		}

		/**
		 * Adds the stored view to the pager at child index 0 and returns that view as the page
		 * key.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(views.get(position), 0);

			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

	}

	// Tags each TextView child of nav_layout with its position among the TextViews, skipping any
	// other child, and registers it as a nav label. The first label starts highlighted.
	private void loopAddLayout()
	{
		LinearLayout nav_layout = (LinearLayout) findViewById(R.id.nav_layout);
		int count = 0;
		for (int i = 0; i < nav_layout.getChildCount(); i++)
		{
			if (nav_layout.getChildAt(i) instanceof TextView)
			{
				View view = nav_layout.getChildAt(i);
				view.setOnClickListener(exchangeTextviewListener);
				view.setTag(count++);
				tvLists.add((TextView) view);
			}
		}

		if (tvLists.size() > 0)
		{
			tvLists.get(0).setTextColor(context.getResources().getColor(R.color.common_color));
		}
	}

	// Sizes the underline to 3 dp high and three quarters of a slot wide, indented by one eighth
	// of a slot. One eighth on each side plus three quarters fills the slot, so the underline is
	// centred. It is pinned to the parent's bottom.
	private void resetMoveViewW()
	{
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				moveViewWidth * 3 / 4, CalcPixelValues.dip2px(context, 3));
		linearParams.leftMargin = moveViewWidth / 8;
		linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(linearParams);
	}

	// Nav label taps. Tag 0 goes to the detail page. Tag 1 goes to the review page only when the
	// finding is 2; otherwise a notice dialog says there is no review record, and the current page
	// stays.
	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int position = (Integer) v.getTag();
			if (position == 0)
			{
				tv_title.setText("检查详情");
				viewPager.setCurrentItem(0);
			}
			else if (position == 1)
			{
				if (checkResult == 2)
				{
					tv_title.setText("复查记录");
					showRCRecord();// 调用默认的显示方式
				}
				else
				{
					// 不需复查的记录只提示没有复查记录
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CheckDetailAndRecheckRecordActivity.this.context);
					View layout = View.inflate(
							CheckDetailAndRecheckRecordActivity.this.context,
							R.layout.msg_dialog_layout, null);

					// This local tv_title shadows the activity field inside this branch and refers
					// to the dialog's title.
					TextView tv_title = (TextView)layout.findViewById(R.id.tv_title);
					TextView tv_tip_msg = (TextView)layout.findViewById(R.id.tv_tip_msg);

					tv_title.setText("提        示");
					tv_tip_msg.setText("您好，本条数据不需要整改，没有复查记录。");

					builder.setView(layout);
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create().show();
				}
			}
		}
	};

	// Runs whenever the current page changes, by swipe or by setCurrentItem. It highlights the
	// current label, slides the underline and fills that page.
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			for (int i = 0; i < tvLists.size(); i++)
			{
				if (i == position)
				{
					tvLists.get(position).setTextColor(
							context.getResources().getColor(R.color.common_color));
				}
				else
				{
					tvLists.get(i).setTextColor(context.getResources().getColor(R.color.black));
				}
			}
			// The underline moves from lastMoveX to the label's x. Because of fillAfter the view
			// stays there, and the next animation starts from that offset.
			float x = tvLists.get(position).getX();
			moveFrontBg(moveView, lastMoveX, x, 0, 0);
			lastMoveX = x;
			if (position == 0)
			{
				showDetail();
				tv_title.setText("检查详情");
			}
			else if (position == 1)
			{
				// 不需复查的记录不显示复查录入项
				if (checkResult == 0 || checkResult == 1)
				{
					lv_recheck_record.removeHeaderView(headerView);
					tv_confirm.setVisibility(View.GONE);
				}
				showRCRecord();
				tv_title.setText("复查记录");
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
	};

	// Slides the view for 150 ms and keeps it at the end position. The layout position never
	// changes, so both deltas are offsets from the laid-out spot.
	public void moveFrontBg(View view, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta)
	{
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		animation.setDuration(150);
		animation.setFillAfter(true);
		view.getLayoutParams();
		view.startAnimation(animation);
	}

	// Every result goes to CreateBmpFactory first. A non-empty image path is posted to mHandler as
	// message 546, which adds it to the review photos.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
				new CreateBmpFactory.OnFilishedListener()
				{

					@Override
					public void onFilish(String path)
					{
						if (!TextUtils.isEmpty(path))
						{
							Message msg = new Message();
							msg.obj = path;
							msg.what = 546;
							mHandler.sendMessage(msg);
						}
					}

				});
		// An edit that finished with 10002 reloads the detail page. If the finding is now 2, the
		// entry form header is added back when it had been removed.
		if (requestCode == 10001 && resultCode == 10002)
		{
			showDetail();
			if (checkResult == 2 && lv_recheck_record.getHeaderViewsCount() <= 0)
			{
				lv_recheck_record.addHeaderView(headerView);
			}
		}
	}

	// Builds a not-uploaded Photo with a fresh UUID for each picked image path. Its record links
	// are set only when the review is confirmed.
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 546)
			{
				String path = (String) msg.obj;
				Photo photo = new Photo();
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(path);
				photo.setUploaded(0);
				rcrPhotos.add(photo);
				refresh();
			}
		}
	};

	// Re-reads the record from the database and fills page 0. It also refreshes checkResult, which
	// the nav and page listeners read.
	private void showDetail()
	{
		// 显示详情布局
		viewPager.setCurrentItem(0);
		scRecord = udb.getSCRecordById(scRecordId);
		tv_check_time.setText(TimeUtil.longToDate1(scRecord.getCheckTime()));
		// A review time of 0 is treated as no planned review, so the row is hidden.
		if (scRecord.getReviewTime() == 0)
		{
			ll_recheck_time_container.setVisibility(View.GONE);
			tv_recheck_time.setText("");
		}
		else
		{
			ll_recheck_time_container.setVisibility(View.VISIBLE);
			tv_recheck_time.setText(TimeUtil.longToDate1(scRecord.getReviewTime()));
		}
		checkResult = scRecord.getInspectionFindings();
		String responsibleId;
		Responsible resp;
		// Finding 0 hides the review button, the time and the person. Finding 1 shows only the
		// person. Finding 2 shows all three, hiding the time or the person when it is absent.
		if (checkResult == 0)
		{
			tv_check_result_des.setText("符合");
			bt_recheck.setVisibility(View.GONE);
			ll_recheck_time_container.setVisibility(View.GONE);
			ll_resp_person_container.setVisibility(View.GONE);
		}
		else if (checkResult == 1)
		{
			tv_check_result_des.setText("不符合不需复查");
			bt_recheck.setVisibility(View.GONE);
			ll_recheck_time_container.setVisibility(View.GONE);
			ll_resp_person_container.setVisibility(View.VISIBLE);
			responsibleId = scRecord.getResponsibleId();
			resp = udb.getResponsibleById(responsibleId);
			if (resp != null)
			{
				ll_resp_person_container.setVisibility(View.VISIBLE);
				tv_responsible_person.setText(resp.getName());
			}
			else
			{
				ll_resp_person_container.setVisibility(View.GONE);
			}
		}
		else if (checkResult == 2)
		{
			tv_check_result_des.setText("不符合需复查");
			bt_recheck.setVisibility(View.VISIBLE);
			ll_recheck_time_container.setVisibility(View.VISIBLE);
			ll_resp_person_container.setVisibility(View.VISIBLE);
			if (scRecord.getReviewTime() == 0)
			{
				ll_recheck_time_container.setVisibility(View.GONE);
				tv_recheck_time.setText("");
			}
			else
			{
				ll_recheck_time_container.setVisibility(View.VISIBLE);
				tv_recheck_time.setText(TimeUtil.longToDate1(scRecord.getReviewTime()));
			}
			responsibleId = scRecord.getResponsibleId();
			resp = udb.getResponsibleById(responsibleId);
			if (resp != null)
			{
				ll_resp_person_container.setVisibility(View.VISIBLE);
				tv_responsible_person.setText(resp.getName());
			}
			else
			{
				ll_resp_person_container.setVisibility(View.GONE);
			}
		}
		// Rows with an empty description, part or basis are hidden instead of shown blank.
		if (TextUtils.isEmpty(scRecord.getDescription()))
		{
			ll_check_des_container.setVisibility(View.GONE);
		}
		else
		{
			ll_check_des_container.setVisibility(View.VISIBLE);
			tv_check_des.setText(scRecord.getDescription());
		}
		if (TextUtils.isEmpty(scRecord.getCheckPoint()))
		{
			ll_check_part_container.setVisibility(View.GONE);
		}
		else
		{
			ll_check_part_container.setVisibility(View.VISIBLE);
			tv_check_part.setText(scRecord.getCheckPoint());
		}
		if (TextUtils.isEmpty(scRecord.getCheckBasis()))
		{
			ll_check_basis_container.setVisibility(View.GONE);
		}
		else
		{
			ll_check_basis_container.setVisibility(View.VISIBLE);
			tv_check_basis.setText(scRecord.getCheckBasis());
		}
		cDetailPhotos = udb.getPhotosBySCRecordId(scRecordId);
		// The adapter is rebuilt on each call, so the grid always shows the latest photo list. The
		// boolean argument follows the record's uploaded flag.
		if (cDetailPhotos != null && cDetailPhotos.size() > 0)
		{
			ll_photo_container.setVisibility(View.VISIBLE);
			if (scRecord.getUploaded() == 1)
			{
				gvAdapter = new LocalGridViewAdapter(context, cDetailPhotos, true, false);
			}
			else
			{
				gvAdapter = new LocalGridViewAdapter(context, cDetailPhotos, false, false);
			}
			gv_scene_photo.setAdapter(gvAdapter);
			gvAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener()
			{

				@Override
				public void refreshView()
				{
					refresh();
				}
			});
		}
		else
		{
			ll_photo_container.setVisibility(View.GONE);
		}
	}

	// 显示复查记录方法
	private void showRCRecord()
	{
		viewPager.setCurrentItem(1);
		rg_result_select.setVisibility(View.VISIBLE);
		ll_rcr_time_container.setVisibility(View.GONE);
		tv_check_time_rcr.setText(TimeUtil.longToDate1(System.currentTimeMillis()));
		if (scRecord.getReviewTime() == 0)
		{
			tv_plan_recheck_time.setVisibility(View.GONE);
			tv_plan_recheck_time.setText("");
		}
		else
		{
			tv_plan_recheck_time.setVisibility(View.VISIBLE);
			tv_plan_recheck_time.setText(TimeUtil.longToDate3(scRecord.getReviewTime()));
		}
		// Any stored review with outcome 0 or 1 has closed the record, so the form header and the
		// confirm button are removed.
		reviewRecords = udb.getReviewRecordsBySCRecordId(scRecordId);
		for (ReviewRecords rRecord : reviewRecords)
		{
			int resultId = rRecord.getInspectionFindings();
			if (resultId == 0 || resultId == 1)
			{
				lv_recheck_record.removeHeaderView(headerView);
				tv_confirm.setVisibility(View.GONE);
			}
		}
		rRecordAdapter.notifyDataSetChanged();
		if (TextUtils.isEmpty(scRecord.getId()))
		{
			showShortToast("暂无复查记录！");
		}
		else
		{
			if (scRecord.getInspectionFindings() != 2)
			{
				showShortToast("此记录不需复查！");
			}
		}
	}

	// Handles service replies. The reply is used only when its flag is getChapterContent and
	// errorCode, an inherited field read after super.onSuccess, equals "1"; the JSON is then
	// parsed for the content and caption urls.
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this)
	{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo)
		{
			super.onSuccess(responseInfo);
			if ("getChapterContent".equals(responseInfo.getRequestFlag()) && "1".equals(errorCode))
			{
				ChaptersDetails chapterDetails = JsonParse.toObject(responseInfo.result,
						ChaptersDetails.class);
				showChapterDetailDialog(chapterDetails.ContentUrl, chapterDetails.CaptionUrl);
			}
		}
	};

	// Sizes the dialog after show() to 80% of the display width and 60% of its height; a 1080x1920
	// display gives 864x1152.
	private void showChapterDetailDialog(String chapterContent, String chapterPhoto)
	{
		ChapterDetailDialog chapterDetailDialog = new ChapterDetailDialog(context, chapterContent,
				chapterPhoto);
		chapterDetailDialog.show();
		WindowManager.LayoutParams lp = chapterDetailDialog.getWindow().getAttributes();
		lp.width = (int) (this.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		lp.height = (int) (this.getWindowManager().getDefaultDisplay().getHeight() * 0.6);
		chapterDetailDialog.getWindow().setAttributes(lp);
	}

	// Syncs the review photo grid and the photo button with rcrPhotos. 0 photos hides the grid, 3
	// makes the button invisible, and any other count shows both. Every adapter that exists is
	// then notified.
	private void refresh()
	{

		if (rcrPhotos.size() == 3)
		{
			gv_scene_photo_rcr.setVisibility(View.VISIBLE);
			bt_takephoto.setVisibility(View.INVISIBLE);
		}
		else
		{
			if (rcrPhotos.size() == 0)
			{
				gv_scene_photo_rcr.setVisibility(View.GONE);
				bt_takephoto.setVisibility(View.VISIBLE);
			}
			else
			{
				gv_scene_photo_rcr.setVisibility(View.VISIBLE);
				bt_takephoto.setVisibility(View.VISIBLE);
			}
		}
		if (gvAdapter != null)
		{
			gvAdapter.notifyDataSetChanged();
		}
		if (rcrAdapter != null)
		{
			rcrAdapter.notifyDataSetChanged();
		}
		if (rRecordAdapter != null)
		{
			rRecordAdapter.notifyDataSetChanged();
		}

	}

	// Lists reviewRecords read-only. Each row uses the entry-form layout with its inputs hidden
	// and the results shown as text.
	class ReviewRecordAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return reviewRecords.size();
		}

		@Override
		public Object getItem(int position)
		{
			return reviewRecords.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View view = null;
			// Inflates a row and caches its views only when there is no recycled view; a recycled
			// row reuses its holder.
			if (convertView == null)
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.review_recrod_item_layout,
						parent, false);
				holder.tv_check_time_rcr = (TextView) view.findViewById(R.id.tv_check_time_rcr);
				holder.rg_result_select = (RadioGroup) view.findViewById(R.id.rg_result_select);
				holder.tv_check_result = (TextView) view.findViewById(R.id.tv_check_result);
				holder.ll_rcr_time_container = (LinearLayout) view
						.findViewById(R.id.ll_rcr_time_container);
				holder.tv_plan_recheck_time = (TextView) view
						.findViewById(R.id.tv_plan_recheck_time);
				holder.et_check_des_rcr = (EditText) view.findViewById(R.id.et_check_des_rcr);
				holder.tv_check_des_rcr = (TextView) view.findViewById(R.id.tv_check_des_rcr);
				holder.gv_scene_photo_rcr = (GridView) view.findViewById(R.id.gv_scene_photo_rcr);
				holder.ll_takephoto_container = (LinearLayout) view
						.findViewById(R.id.ll_takephoto_container);

				holder.ll_desc_container = view.findViewById(R.id.ll_desc_container);
				holder.ll_photo_container = view.findViewById(R.id.ll_photo_container);

				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			ReviewRecords rRecord = reviewRecords.get(position);
			int checkResult = rRecord.getInspectionFindings();
			// Rows format the time with longToDate, unlike the form, which uses longToDate1.
			holder.tv_check_time_rcr.setText(TimeUtil.longToDate(rRecord.getCheckTime()));
			holder.rg_result_select.setVisibility(View.GONE);
			holder.tv_check_result.setVisibility(View.VISIBLE);
			if (checkResult == 0)
			{
				holder.tv_check_result.setText("符合");
			}
			else if (checkResult == 1)
			{
				holder.tv_check_result.setText("不符合不需复查");
			}
			else if (checkResult == 2)
			{
				holder.tv_check_result.setText("不符合需复查");
			}
			holder.ll_rcr_time_container.setVisibility(View.GONE);
			if (rRecord.getReviewTime() == 0)
			{
				holder.tv_plan_recheck_time.setText("");
			}
			else
			{
				holder.tv_plan_recheck_time.setText(TimeUtil.longToDate3(rRecord.getReviewTime()));
			}
			holder.et_check_des_rcr.setVisibility(View.GONE);
			holder.tv_check_des_rcr.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(rRecord.getDescription()))
			{
				holder.ll_desc_container.setVisibility(View.GONE);
			}
			else
			{
				holder.ll_desc_container.setVisibility(View.VISIBLE);
				holder.tv_check_des_rcr.setText(rRecord.getDescription());
			}
			// INVISIBLE hides the photo button but keeps the space it takes.
			holder.ll_takephoto_container.setVisibility(View.INVISIBLE);
			// Photos are queried by review id on every bind and wrapped in a new adapter.
			List<Photo> rcr_Photos = udb.getPhotosByRCRecordId(rRecord.getId());
			if (rcr_Photos.size() > 0)
			{
				holder.ll_photo_container.setVisibility(View.VISIBLE);
				holder.gv_scene_photo_rcr.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ll_photo_container.setVisibility(View.GONE);
			}
			// The grid is tagged with the review id.
			holder.gv_scene_photo_rcr.setTag(rRecord.getId());
			LocalGridViewAdapter gvprAdapter = null;
			if (rRecord.getUploaded() == 1)
			{
				gvprAdapter = new LocalGridViewAdapter(context, rcr_Photos, true);
			}
			else
			{
				gvprAdapter = new LocalGridViewAdapter(context, rcr_Photos, false);
			}
			holder.gv_scene_photo_rcr.setAdapter(gvprAdapter);
			gvprAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener()
			{
				@Override
				public void refreshView()
				{
					refresh();
				}
			});
			return view;
		}

		/**
		 * Holds the row's views in the row tag, so recycled rows skip findViewById.
		 */
		class ViewHolder
		{
			TextView tv_check_time_rcr;
			RadioGroup rg_result_select;
			TextView tv_check_result;
			LinearLayout ll_rcr_time_container;
			TextView tv_plan_recheck_time;
			EditText et_check_des_rcr;
			TextView tv_check_des_rcr;
			GridView gv_scene_photo_rcr;
			LinearLayout ll_takephoto_container;
			View ll_desc_container;
			View ll_photo_container;
		}
	}
}
