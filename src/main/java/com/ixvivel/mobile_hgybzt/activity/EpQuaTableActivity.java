/*
 * Shows and edits one enterprise evaluation record scored against thirteen criteria, some of which
 * are split into sub-items. setText reads the criteria tree from the local database, fills the
 * title, max-score and range fields for each row, then loads the record's detail rows into the
 * score cells, totals them and writes the total and item counts back to the record. Tapping a
 * score cell opens a stepper dialog bounded by that row's min and max. Confirm stores the cell,
 * recomputes every cell, inserts or updates detail rows marked not uploaded, and keeps the
 * sub-items of sections 5, 6 and 9 to 12 mutually exclusive. When logged in and opened with flag
 * 1, server details replace the local ones and setText runs again.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.EvaluationCriteria;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecords;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecordsDetail;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.EvaRecordDetails;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 企业贯标评价表
 */
public class EpQuaTableActivity extends BaseActivity {
	/**
	 * Grade labels for the legend dialog. They pair by index with scores, so both lists must stay
	 * the same length, because EvaCriAdapter sizes itself from levels but also reads scores at the
	 * same position.
	 */
	private List<String> levels = new ArrayList<String>();
	/**
	 * Score thresholds shown beside each grade label, at the same index as in levels.
	 */
	private List<String> scores = new ArrayList<String>();
	/**
	 * Created on the first tap of the legend button and reused after that. Each tap still inflates
	 * a new dialog view and attaches this same adapter to it.
	 */
	private EvaCriAdapter eCriAdapter;
	/* 控件属性 */
	private RelativeLayout rl_title;
	/**
	 * Back arrow in the shared title bar. Its click sets result 200 and finishes, the same as
	 * onBackPressed.
	 */
	private ImageView bt_return;
	private TextView tv_title;
	/**
	 * Title-bar button reused for the grade legend. findView swaps its background and clears its
	 * image, and setListener makes it open showListDialog.
	 */
	private ImageView bt_appraise_standard;// 评定等级说明
	/**
	 * Set at the start of init, so it is already assigned when onResume hands it to the analytics
	 * agent and when the dialogs inflate their layouts.
	 */
	private Context context;
	/**
	 * Top-level criteria read under parent id "0". Each setText call replaces the list, and the
	 * switch on each entry's sort value decides which row it fills.
	 */
	private List<EvaluationCriteria> evaCriterias = new ArrayList<>();
	/* 质量评估标准 */
	private TextView evaluation_criteria_one;
	private TextView evaluation_criteria_two;
	private TextView evaluation_criteria_three;
	private TextView evaluation_criteria_four;
	private TextView evaluation_criteria_five;
	private TextView evaluation_criteria_five_one;
	private TextView evaluation_criteria_five_two;
	private TextView evaluation_criteria_five_three;
	private TextView evaluation_criteria_six;
	private TextView evaluation_criteria_six_one;
	private TextView evaluation_criteria_six_two;
	private TextView evaluation_criteria_seven;
	private TextView evaluation_criteria_eight;
	private TextView evaluation_criteria_nine;
	private TextView evaluation_criteria_nine_one;
	private TextView evaluation_criteria_nine_two;
	private TextView evaluation_criteria_nine_three;
	private TextView evaluation_criteria_ten;
	private TextView evaluation_criteria_ten_one;
	private TextView evaluation_criteria_ten_two;
	private TextView evaluation_criteria_eleven;
	private TextView evaluation_criteria_eleven_one;
	private TextView evaluation_criteria_eleven_two;
	private TextView evaluation_criteria_twelve;
	private TextView evaluation_criteria_twelve_one;
	private TextView evaluation_criteria_twelve_two;
	private TextView evaluation_criteria_thirteen;
	private TextView evaluation_criteria_thirteen_one;
	/* 评分标准 */
	private TextView tv_score_one;
	private TextView tv_score_two;
	private TextView tv_score_three;
	private TextView tv_score_four;
	private TextView tv_score_five_one;
	private TextView tv_score_five_two;
	private TextView tv_score_five_three;
	private TextView tv_score_six_one;
	private TextView tv_score_six_two;
	private TextView tv_score_seven;
	private TextView tv_score_eight;
	private TextView tv_score_nine_one;
	private TextView tv_score_nine_two;
	private TextView tv_score_nine_three;
	private TextView tv_score_ten_one;
	private TextView tv_score_ten_two;
	private TextView tv_score_eleven_one;
	private TextView tv_score_eleven_two;
	private TextView tv_score_twelve_one;
	private TextView tv_score_twelve_two;
	private TextView tv_score_thirteen_one;
	/* 实际分数 */
	private TextView real_score_one;
	private TextView real_score_two;
	private TextView real_score_three;
	private TextView real_score_four;
	private TextView real_score_five_one;
	private TextView real_score_five_two;
	private TextView real_score_five_three;
	private TextView real_score_six_one;
	private TextView real_score_six_two;
	private TextView real_score_seven;
	private TextView real_score_eight;
	private TextView real_score_nine_one;
	private TextView real_score_nine_two;
	private TextView real_score_nine_three;
	private TextView real_score_ten_one;
	private TextView real_score_ten_two;
	private TextView real_score_eleven_one;
	private TextView real_score_eleven_two;
	private TextView real_score_twelve_one;
	private TextView real_score_twelve_two;
	private TextView real_score_thirteen_one;
	/* 综合总分 */
	private TextView composite_score;
	/**
	 * Recomputed from scratch on each setText call as the plain sum of every detail row loaded for
	 * the record.
	 */
	private int totalScore;// 保存实际分数或统计总分
	/* 表信息 */
	private EvaluationRecords evaRecord;
	/**
	 * Replaced on each setText with the record's detail rows from the database. Only setText
	 * iterates it.
	 */
	private List<EvaluationRecordsDetail> evaDetails = new ArrayList<>();

	/**
	 * Shared local database helper used for criteria, details and the record itself.
	 */
	private UserDBOperation uRDbHelp = UserDBOperation.getInstance(this);
	/**
	 * Read from the intent, defaulting to -1 when missing. Only the value 1, together with a
	 * logged-in user, triggers the server fetch in init.
	 */
	private int flag = -1;// 从哪跳转过来的标识
	/**
	 * Overwritten in init by the intent extra. getStringExtra returns null when the extra is
	 * absent, so the empty initializer does not survive init.
	 */
	private String evaRecordId = "";// 质量保证评价表id
	/**
	 * Holds the most recently opened score dialog. Confirm and cancel both dismiss through this
	 * field, not through a local.
	 */
	private Dialog dialog;
	/**
	 * Handles the detail fetch started in init. It acts only when the response carries the request
	 * flag used there and errorCode, set by the superclass, is "1". It first deletes the local
	 * details for this record, then upserts each server detail under its server id with uploaded
	 * set to 1, and finally calls setText. setText runs even when the JSON does not parse, so the
	 * table is redrawn from whatever the database then holds.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			if ("getEvaluationRecordDetail".equals(responseInfo.getRequestFlag()) && "1".equals(errorCode)) {
				String result = responseInfo.result;
				// Runs before parsing, so the server response replaces the record's local details,
				// not merges with them.
				uRDbHelp.deleteERDByERId(evaRecordId);// 删除服务器更新
				EvaRecordDetails erd = JsonParse.toObject(result, EvaRecordDetails.class);
				if (null != erd) {
					// 把服务器返回的评价项写入数据库
					if (null != erd.details && erd.details.size() > 0) {
						EvaluationRecordsDetail ercd;
						// Each server item becomes a local detail tied to this record. Uploaded is
						// set to 1 because the row came from the server.
						for (int i = 0; i < erd.details.size(); i++) {
							ercd = new EvaluationRecordsDetail();
							ercd.setId(erd.details.get(i).detailId);
							ercd.setEvaluationRecordsId(evaRecordId);
							ercd.setEvaluationCriteriaId(erd.details.get(i).evaluationCriteriaId);
							ercd.setScore(erd.details.get(i).score);
							ercd.setUploaded(1);
							// Upsert keyed by detail id: a new id is inserted, and an id already
							// present is overwritten with the server's criterion and score.
							if (!uRDbHelp.evaDetailExist(ercd.getId())) {
								uRDbHelp.insertEvaRecordDetails(ercd);
							}else{
								uRDbHelp.updateEvaRecordDetails(ercd);
							}
						}
					}
				}
				// Re-reads criteria and details, refreshes every cell and tag, and rewrites the
				// record's total and counts from the new rows.
				setText();
			}
		};
	};
	/* 评价标准记录 */
	private int max_score_one = 0;
	private int min_score_one = 0;
	private int max_score_two = 0;
	private int min_score_two = 0;
	private int max_score_three = 0;
	private int min_score_three = 0;
	private int max_score_four = 0;
	private int min_score_four = 0;
	private int max_score_five_one = 0;
	private int min_score_five_one = 0;
	private int max_score_five_two = 0;
	private int min_score_five_two = 0;
	private int max_score_five_three = 0;
	private int min_score_five_three = 0;
	private int max_score_six_one = 0;
	private int min_score_six_one = 0;
	private int max_score_six_two = 0;
	private int min_score_six_two = 0;
	private int max_score_seven = 0;
	private int min_score_seven = 0;
	private int max_score_eight = 0;
	private int min_score_eight = 0;
	private int max_score_nine_one = 0;
	private int min_score_nine_one = 0;
	private int max_score_nine_two = 0;
	private int min_score_nine_two = 0;
	private int max_score_nine_three = 0;
	private int min_score_nine_three = 0;
	private int max_score_ten_one = 0;
	private int min_score_ten_one = 0;
	private int max_score_ten_two = 0;
	private int min_score_ten_two = 0;
	private int max_score_eleven_one = 0;
	private int min_score_eleven_one = 0;
	private int max_score_eleven_two = 0;
	private int min_score_eleven_two = 0;
	private int max_score_twelve_one = 0;
	private int min_score_twelve_one = 0;
	private int max_score_twelve_two = 0;
	private int min_score_twelve_two = 0;
	private int max_score_thirteen_one = 0;
	private int min_score_thirteen_one = 0;
	/* 计算实际得分参数 */
	private int sum = 0;
	/**
	 * Current stepper value of the open score dialog. There is one field for all rows, reset to
	 * the row's max each time ShowScoreDialog opens.
	 */
	private int score = 00;

	/* 统计扣分项与满分项 */
	private int deItems = 0;
	private int fullItems = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init needs the content view to exist because findView looks up every row in
		// activity_ep_qua_table.
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_ep_qua_table);
		/* 初始化 */
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		context = this;
		// Both intent values are read before anything else because the database lookup, the detail
		// query in setText and the fetch decision all depend on them.
		flag = getIntent().getIntExtra("flag", -1);
		evaRecordId = getIntent().getStringExtra("evaRecordId");
		// Must precede setText, which writes the total and item counts into this object and saves
		// it.
		evaRecord = uRDbHelp.getEvaRecordsById(evaRecordId);
		// Four grades with matching thresholds in scores. They are only displayed by the legend
		// adapter and are not used to grade the record.
		levels.add("优秀");
		levels.add("良好");
		levels.add("合格");
		levels.add("不合格");
		scores.add("95分及以上");
		scores.add("85分及以上");
		scores.add("75分及以上");
		scores.add("75分以下");
		// Order matters: findView binds the views that setText fills and tags, and setText sets
		// the bounds that the listeners read. The listeners read those fields at click time, so a
		// later setText from the server callback takes effect without re-registering anything.
		findView();
		setText();
		setListener();
		// 登录 && 服务器
		if(LoginUtils.isLogin() && flag==1){
			MobileEduService.getInstance().getEvaluationRecordDetail("getEvaluationRecordDetail", evaRecordId, callBack);
		}
	}

	/**
	 * 获取控件
	 */
	private void findView() {
		// Reuses the common title bar: the view with id confirm becomes the legend button, and the
		// title text is set here, not in the layout.
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		bt_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_advanced_search);
		composite_score = (TextView) findViewById(R.id.composite_score);
		bt_appraise_standard = (ImageView) findViewById(R.id.confirm);
		bt_appraise_standard.setBackgroundResource(R.drawable.selector_qygb_pj);
		bt_appraise_standard.setImageDrawable(null);
		rl_title.setVisibility(View.VISIBLE);
		bt_return.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("企业贯标评价表");
		bt_appraise_standard.setVisibility(View.VISIBLE);
		/* 获取质量评估标准 */
		evaluation_criteria_one = (TextView) findViewById(R.id.evaluation_criteria_one);
		tv_score_one = (TextView) findViewById(R.id.score_one);
		real_score_one = (TextView) findViewById(R.id.real_score_one);
		evaluation_criteria_two = (TextView) findViewById(R.id.evaluation_criteria_two);
		tv_score_two = (TextView) findViewById(R.id.score_two);
		real_score_two = (TextView) findViewById(R.id.real_score_two);
		evaluation_criteria_three = (TextView) findViewById(R.id.evaluation_criteria_three);
		tv_score_three = (TextView) findViewById(R.id.score_three);
		real_score_three = (TextView) findViewById(R.id.real_score_three);
		evaluation_criteria_four = (TextView) findViewById(R.id.evaluation_criteria_four);
		tv_score_four = (TextView) findViewById(R.id.score_four);
		real_score_four = (TextView) findViewById(R.id.real_score_four);
		evaluation_criteria_five = (TextView) findViewById(R.id.evaluation_criteria_five);
		evaluation_criteria_five_one = (TextView) findViewById(R.id.evaluation_criteria_five_one);
		evaluation_criteria_five_two = (TextView) findViewById(R.id.evaluation_criteria_five_two);
		evaluation_criteria_five_three = (TextView) findViewById(R.id.evaluation_criteria_five_three);
		tv_score_five_one = (TextView) findViewById(R.id.score_five_one);
		tv_score_five_two = (TextView) findViewById(R.id.score_five_two);
		tv_score_five_three = (TextView) findViewById(R.id.score_five_three);
		real_score_five_one = (TextView) findViewById(R.id.real_score_five_one);
		real_score_five_two = (TextView) findViewById(R.id.real_score_five_two);
		real_score_five_three = (TextView) findViewById(R.id.real_score_five_three);
		evaluation_criteria_six = (TextView) findViewById(R.id.evaluation_criteria_six);
		evaluation_criteria_six_one = (TextView) findViewById(R.id.evaluation_criteria_six_one);
		evaluation_criteria_six_two = (TextView) findViewById(R.id.evaluation_criteria_six_two);
		tv_score_six_one = (TextView) findViewById(R.id.score_six_one);
		tv_score_six_two = (TextView) findViewById(R.id.score_six_two);
		real_score_six_one = (TextView) findViewById(R.id.real_score_six_one);
		real_score_six_two = (TextView) findViewById(R.id.real_score_six_two);
		evaluation_criteria_seven = (TextView) findViewById(R.id.evaluation_criteria_seven);
		tv_score_seven = (TextView) findViewById(R.id.score_seven);
		real_score_seven = (TextView) findViewById(R.id.real_score_seven);
		evaluation_criteria_eight = (TextView) findViewById(R.id.evaluation_criteria_eight);
		tv_score_eight = (TextView) findViewById(R.id.score_eight);
		real_score_eight = (TextView) findViewById(R.id.real_score_eight);
		evaluation_criteria_nine = (TextView) findViewById(R.id.evaluation_criteria_nine);
		evaluation_criteria_nine_one = (TextView) findViewById(R.id.evaluation_criteria_nine_one);
		evaluation_criteria_nine_two = (TextView) findViewById(R.id.evaluation_criteria_nine_two);
		evaluation_criteria_nine_three = (TextView) findViewById(R.id.evaluation_criteria_nine_three);
		tv_score_nine_one = (TextView) findViewById(R.id.score_nine_one);
		tv_score_nine_two = (TextView) findViewById(R.id.score_nine_two);
		tv_score_nine_three = (TextView) findViewById(R.id.score_nine_three);
		real_score_nine_one = (TextView) findViewById(R.id.real_score_nine_one);
		real_score_nine_two = (TextView) findViewById(R.id.real_score_nine_two);
		real_score_nine_three = (TextView) findViewById(R.id.real_score_nine_three);
		evaluation_criteria_ten = (TextView) findViewById(R.id.evaluation_criteria_ten);
		evaluation_criteria_ten_one = (TextView) findViewById(R.id.evaluation_criteria_ten_one);
		evaluation_criteria_ten_two = (TextView) findViewById(R.id.evaluation_criteria_ten_two);
		tv_score_ten_one = (TextView) findViewById(R.id.score_ten_one);
		tv_score_ten_two = (TextView) findViewById(R.id.score_ten_two);
		real_score_ten_one = (TextView) findViewById(R.id.real_score_ten_one);
		real_score_ten_two = (TextView) findViewById(R.id.real_score_ten_two);
		evaluation_criteria_eleven = (TextView) findViewById(R.id.evaluation_criteria_eleven);
		evaluation_criteria_eleven_one = (TextView) findViewById(R.id.evaluation_criteria_eleven_one);
		evaluation_criteria_eleven_two = (TextView) findViewById(R.id.evaluation_criteria_eleven_two);
		tv_score_eleven_one = (TextView) findViewById(R.id.score_eleven_one);
		tv_score_eleven_two = (TextView) findViewById(R.id.score_eleven_two);
		real_score_eleven_one = (TextView) findViewById(R.id.real_score_eleven_one);
		real_score_eleven_two = (TextView) findViewById(R.id.real_score_eleven_two);
		evaluation_criteria_twelve = (TextView) findViewById(R.id.evaluation_criteria_twelve);
		evaluation_criteria_twelve_one = (TextView) findViewById(R.id.evaluation_criteria_twelve_one);
		evaluation_criteria_twelve_two = (TextView) findViewById(R.id.evaluation_criteria_twelve_two);
		tv_score_twelve_one = (TextView) findViewById(R.id.score_twelve_one);
		tv_score_twelve_two = (TextView) findViewById(R.id.score_twelve_two);
		real_score_twelve_one = (TextView) findViewById(R.id.real_score_twelve_one);
		real_score_twelve_two = (TextView) findViewById(R.id.real_score_twelve_two);
		evaluation_criteria_thirteen = (TextView) findViewById(R.id.evaluation_criteria_thirteen);
		evaluation_criteria_thirteen_one = (TextView) findViewById(R.id.evaluation_criteria_thirteen_one);
		// The single child row of section 13 uses the ids score_thirteen and real_score_thirteen,
		// unlike the other rows.
		tv_score_thirteen_one = (TextView) findViewById(R.id.score_thirteen);
		real_score_thirteen_one = (TextView) findViewById(R.id.real_score_thirteen);
	}

	/**
	 * 显示标准文本
	 */
	private void setText() {
		// Parent id "0" returns the top-level criteria. Each entry's sort value, 1 to 13, picks
		// its row, and any other sort value is ignored by the default branch.
		evaCriterias = uRDbHelp.getEvaCriterias("0");// 从数据库获取评价准则
		for (EvaluationCriteria evaluationCriteria : evaCriterias) {
			String id = evaluationCriteria.getId();
			String criteriaContent = evaluationCriteria.getCriteriaContent();
			int max_score = evaluationCriteria.getMax_score();
			int min_score = evaluationCriteria.getMin_score();
			int sort = evaluationCriteria.getSort();
			// Single rows (sorts 1 to 4, 7 and 8) take text, max, id and range from the criterion
			// itself. Grouped sorts show only the group title from the parent and fetch their
			// children by the parent id.
			switch (sort) {
			case 1:
				evaluation_criteria_one.setText(criteriaContent);
				tv_score_one.setText(String.valueOf(max_score));
				tv_score_one.setTag(id);
				this.max_score_one = max_score;
				this.min_score_one = min_score;
				break;
			case 2:
				evaluation_criteria_two.setText(criteriaContent);
				tv_score_two.setText(String.valueOf(max_score));
				tv_score_two.setTag(id);
				this.max_score_two = max_score;
				this.min_score_two = min_score;
				break;
			case 3:
				evaluation_criteria_three.setText(criteriaContent);
				tv_score_three.setText(String.valueOf(max_score));
				tv_score_three.setTag(id);
				this.max_score_three = max_score;
				this.min_score_three = min_score;
				break;
			case 4:
				evaluation_criteria_four.setText(criteriaContent);
				tv_score_four.setText(String.valueOf(max_score));
				tv_score_four.setTag(id);
				this.max_score_four = max_score;
				this.min_score_four = min_score;
				break;
			case 5:
				evaluation_criteria_five.setText(criteriaContent);
				// Children fill slots by list position: index 0 to the first sub-row, 1 to the
				// second, 2 to the third. Extra children fall to default and are ignored. With
				// fewer children, the unfilled slots keep whatever text and tag they had before.
				List<EvaluationCriteria> five_child = uRDbHelp.getEvaCriterias(id);
				// Stored bounds for this group come only from the children, which is why no max or
				// min is recorded for the parent row of section 5.
				for (int i = 0; i < five_child.size(); i++) {
					switch (i) {
					case 0:
						EvaluationCriteria ec5 = five_child.get(0);
						evaluation_criteria_five_one.setText(ec5.getCriteriaContent());
						tv_score_five_one.setText(String.valueOf(ec5.getMax_score()));
						tv_score_five_one.setTag(ec5.getId());
						this.max_score_five_one = ec5.getMax_score();
						this.min_score_five_one = ec5.getMin_score();
						break;
					case 1:
						EvaluationCriteria ec5_one = five_child.get(1);
						evaluation_criteria_five_two.setText(ec5_one.getCriteriaContent());
						tv_score_five_two.setText(String.valueOf(ec5_one.getMax_score()));
						tv_score_five_two.setTag(ec5_one.getId());
						this.max_score_five_two = ec5_one.getMax_score();
						this.min_score_five_two = ec5_one.getMin_score();
						break;
					case 2:
						EvaluationCriteria ec5_two = five_child.get(2);
						evaluation_criteria_five_three.setText(ec5_two.getCriteriaContent());
						tv_score_five_three.setText(String.valueOf(ec5_two.getMax_score()));
						tv_score_five_three.setTag(ec5_two.getId());
						this.max_score_five_three = ec5_two.getMax_score();
						this.min_score_five_three = ec5_two.getMin_score();
						break;
					default:
						break;
					}
				}
				break;
			case 6:
				evaluation_criteria_six.setText(criteriaContent);
				// Section 6 has two slots; a third child would be ignored.
				List<EvaluationCriteria> six_child = uRDbHelp.getEvaCriterias(id);
				for (int i = 0; i < six_child.size(); i++) {
					switch (i) {
					case 0:
						EvaluationCriteria ec6 = six_child.get(0);
						evaluation_criteria_six_one.setText(ec6.getCriteriaContent());
						tv_score_six_one.setText(String.valueOf(ec6.getMax_score()));
						tv_score_six_one.setTag(ec6.getId());
						this.max_score_six_one = ec6.getMax_score();
						this.min_score_six_one = ec6.getMin_score();
						break;
					case 1:
						EvaluationCriteria ec6_one = six_child.get(1);
						evaluation_criteria_six_two.setText(ec6_one.getCriteriaContent());
						tv_score_six_two.setText(String.valueOf(ec6_one.getMax_score()));
						tv_score_six_two.setTag(ec6_one.getId());
						this.max_score_six_two = ec6_one.getMax_score();
						this.min_score_six_two = ec6_one.getMin_score();
						break;
					default:
						break;
					}
				}
				break;
			case 7:
				evaluation_criteria_seven.setText(criteriaContent);
				tv_score_seven.setText(String.valueOf(max_score));
				tv_score_seven.setTag(id);
				this.max_score_seven = max_score;
				this.min_score_seven = min_score;
				break;
			case 8:
				evaluation_criteria_eight.setText(criteriaContent);
				tv_score_eight.setText(String.valueOf(max_score));
				tv_score_eight.setTag(id);
				this.max_score_eight = max_score;
				this.min_score_eight = min_score;
				break;
			case 9:
				evaluation_criteria_nine.setText(criteriaContent);
				// Section 9 has three slots, like section 5.
				List<EvaluationCriteria> nine_child = uRDbHelp.getEvaCriterias(id);
				for (int i = 0; i < nine_child.size(); i++) {
					switch (i) {
					case 0:
						EvaluationCriteria ec9 = nine_child.get(0);
						evaluation_criteria_nine_one.setText(ec9.getCriteriaContent());
						tv_score_nine_one.setText(String.valueOf(ec9.getMax_score()));
						tv_score_nine_one.setTag(ec9.getId());
						this.max_score_nine_one = ec9.getMax_score();
						this.min_score_nine_one = ec9.getMin_score();
						break;
					case 1:
						EvaluationCriteria ec9_one = nine_child.get(1);
						evaluation_criteria_nine_two.setText(ec9_one.getCriteriaContent());
						tv_score_nine_two.setText(String.valueOf(ec9_one.getMax_score()));
						tv_score_nine_two.setTag(ec9_one.getId());
						this.max_score_nine_two = ec9_one.getMax_score();
						this.min_score_nine_two = ec9_one.getMin_score();
						break;
					case 2:
						EvaluationCriteria ec9_two = nine_child.get(2);
						evaluation_criteria_nine_three.setText(ec9_two.getCriteriaContent());
						tv_score_nine_three.setText(String.valueOf(ec9_two.getMax_score()));
						tv_score_nine_three.setTag(ec9_two.getId());
						this.max_score_nine_three = ec9_two.getMax_score();
						this.min_score_nine_three = ec9_two.getMin_score();
						break;
					default:
						break;
					}
				}
				break;
			case 10:
				evaluation_criteria_ten.setText(criteriaContent);
				// Sections 10, 11 and 12 each have two slots.
				List<EvaluationCriteria> ten_child = uRDbHelp.getEvaCriterias(id);
				for (int i = 0; i < ten_child.size(); i++) {
					switch (i) {
					case 0:
						EvaluationCriteria ec10 = ten_child.get(0);
						evaluation_criteria_ten_one.setText(ec10.getCriteriaContent());
						tv_score_ten_one.setText(String.valueOf(ec10.getMax_score()));
						tv_score_ten_one.setTag(ec10.getId());
						this.max_score_ten_one = ec10.getMax_score();
						this.min_score_ten_one = ec10.getMin_score();
						break;
					case 1:
						EvaluationCriteria ec10_one = ten_child.get(1);
						evaluation_criteria_ten_two.setText(ec10_one.getCriteriaContent());
						tv_score_ten_two.setText(String.valueOf(ec10_one.getMax_score()));
						tv_score_ten_two.setTag(ec10_one.getId());
						this.max_score_ten_two = ec10_one.getMax_score();
						this.min_score_ten_two = ec10_one.getMin_score();
						break;
					default:
						break;
					}
				}
				break;
			case 11:
				evaluation_criteria_eleven.setText(criteriaContent);
				List<EvaluationCriteria> eleven_child = uRDbHelp.getEvaCriterias(id);
				for (int i = 0; i < eleven_child.size(); i++) {
					switch (i) {
					case 0:
						EvaluationCriteria ec11 = eleven_child.get(0);
						evaluation_criteria_eleven_one.setText(ec11.getCriteriaContent());
						tv_score_eleven_one.setText(String.valueOf(ec11.getMax_score()));
						tv_score_eleven_one.setTag(ec11.getId());
						this.max_score_eleven_one = ec11.getMax_score();
						this.min_score_eleven_one = ec11.getMin_score();
						break;
					case 1:
						EvaluationCriteria ec11_one = eleven_child.get(1);
						evaluation_criteria_eleven_two.setText(ec11_one.getCriteriaContent());
						tv_score_eleven_two.setText(String.valueOf(ec11_one.getMax_score()));
						tv_score_eleven_two.setTag(ec11_one.getId());
						this.max_score_eleven_two = ec11_one.getMax_score();
						this.min_score_eleven_two = ec11_one.getMin_score();
						break;
					default:
						break;
					}
				}
				break;
			case 12:
				evaluation_criteria_twelve.setText(criteriaContent);
				List<EvaluationCriteria> twelve_child = uRDbHelp.getEvaCriterias(id);
				for (int i = 0; i < twelve_child.size(); i++) {
					switch (i) {
					case 0:
						EvaluationCriteria ec12 = twelve_child.get(0);
						evaluation_criteria_twelve_one.setText(ec12.getCriteriaContent());
						tv_score_twelve_one.setText(String.valueOf(ec12.getMax_score()));
						tv_score_twelve_one.setTag(ec12.getId());
						this.max_score_twelve_one = ec12.getMax_score();
						this.min_score_twelve_one = ec12.getMin_score();
						break;
					case 1:
						EvaluationCriteria ec12_one = twelve_child.get(1);
						evaluation_criteria_twelve_two.setText(ec12_one.getCriteriaContent());
						tv_score_twelve_two.setText(String.valueOf(ec12_one.getMax_score()));
						tv_score_twelve_two.setTag(ec12_one.getId());
						this.max_score_twelve_two = ec12_one.getMax_score();
						this.min_score_twelve_two = ec12_one.getMin_score();
						break;
					default:
						break;
					}
				}
				break;
			case 13:
				evaluation_criteria_thirteen.setText(criteriaContent);
				// Section 13 has one slot, so only its first child is displayed and scored.
				List<EvaluationCriteria> thirteen_child = uRDbHelp.getEvaCriterias(id);
				for (int i = 0; i < thirteen_child.size(); i++) {
					switch (i) {
					case 0:
						EvaluationCriteria ec13 = thirteen_child.get(0);
						evaluation_criteria_thirteen_one.setText(ec13.getCriteriaContent());
						tv_score_thirteen_one.setText(String.valueOf(ec13.getMax_score()));
						tv_score_thirteen_one.setTag(ec13.getId());
						this.max_score_thirteen_one = ec13.getMax_score();
						this.min_score_thirteen_one = ec13.getMin_score();
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
		}
		// 质量保证表明细
				evaDetails = uRDbHelp.getEvaRecordDetails(evaRecordId);
				// Every score cell is cleared first, so that text or tags from an earlier render,
				// such as before a server sync, do not linger when a detail no longer exists.
				for (TextView realTv : new TextView[] { real_score_one, real_score_two, real_score_three,
						real_score_four, real_score_five_one, real_score_five_two, real_score_five_three,
						real_score_six_one, real_score_six_two, real_score_seven, real_score_eight,
						real_score_nine_one, real_score_nine_two, real_score_nine_three, real_score_ten_one,
						real_score_ten_two, real_score_eleven_one, real_score_eleven_two, real_score_twelve_one,
						real_score_twelve_two, real_score_thirteen_one }) {
					realTv.setText("");
					realTv.setTag(null);
				}
				// Locals rather than the deItems and fullItems fields. This pass writes its counts
				// straight into the record.
				totalScore = 0;
				int fullMarkCount = 0;
				int deductionCount = 0;
				// Every detail adds to totalScore, even one whose criterion id matches no tag.
				// Only matched details fill a cell and change a count. Each detail's criterion id
				// must be non-null, since equals is called on it.
				for (EvaluationRecordsDetail erde : evaDetails) {
					String evaCriId = erde.getEvaluationCriteriaId();
					int score = erde.getScore();
					totalScore += score;
					String str_score = String.valueOf(score);
					// The if chain stops at the first match, in row order. A detail's tag is
					// compared with a String id, and untagged rows have a null tag, which equals
					// never matches.
					if (evaCriId.equals(tv_score_one.getTag())) {
						real_score_one.setText("" + str_score);
						real_score_one.setTag(erde);
						// A score below the row's max counts as a deduction, otherwise as full
						// marks. With max 10, a score of 8 adds to deductionCount and a score of
						// 10 adds to fullMarkCount.
						if (score < max_score_one) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_two.getTag())) {
						real_score_two.setText(str_score);
						real_score_two.setTag(erde);
						if (score < max_score_two) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_three.getTag())) {
						real_score_three.setText(str_score);
						real_score_three.setTag(erde);
						if (score < max_score_three) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_four.getTag())) {
						real_score_four.setText(str_score);
						real_score_four.setTag(erde);
						if (score < max_score_four) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_five_one.getTag())) {
						real_score_five_one.setText(str_score);
						real_score_five_one.setTag(erde);
						if (score < max_score_five_one) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_five_two.getTag())) {
						real_score_five_two.setText(str_score);
						real_score_five_two.setTag(erde);
						// The second and third sub-items of a group always count as deductions,
						// whatever the score. Only the first sub-item is compared with its max.
						deductionCount++;
					} else if (evaCriId.equals(tv_score_five_three.getTag())) {
						real_score_five_three.setText(str_score);
						real_score_five_three.setTag(erde);
						deductionCount++;
					}else if (evaCriId.equals(tv_score_six_one.getTag())) {
						real_score_six_one.setText(str_score);
						real_score_six_one.setTag(erde);
						if (score < max_score_six_one) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_six_two.getTag())) {
						real_score_six_two.setText(str_score);
						real_score_six_two.setTag(erde);
						deductionCount++;
					} else if (evaCriId.equals(tv_score_seven.getTag())) {
						real_score_seven.setText(str_score);
						real_score_seven.setTag(erde);
						if (score < max_score_seven) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					}else if (evaCriId.equals(tv_score_eight.getTag())) {
						real_score_eight.setText(str_score);
						real_score_eight.setTag(erde);
						if (score < max_score_eight) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					}else if (evaCriId.equals(tv_score_nine_one.getTag())) {
						real_score_nine_one.setText(str_score);
						real_score_nine_one.setTag(erde);
						if (score < max_score_nine_one) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_nine_two.getTag())) {
						real_score_nine_two.setText(str_score);
						real_score_nine_two.setTag(erde);
						deductionCount++;
					} else if (evaCriId.equals(tv_score_nine_three.getTag())) {
						real_score_nine_three.setText(str_score);
						real_score_nine_three.setTag(erde);
						deductionCount++;
					}else if (evaCriId.equals(tv_score_ten_one.getTag())) {
						real_score_ten_one.setText(str_score);
						real_score_ten_one.setTag(erde);
						if (score < max_score_ten_one) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_ten_two.getTag())) {
						real_score_ten_two.setText(str_score);
						real_score_ten_two.setTag(erde);
						deductionCount++;
					}else if (evaCriId.equals(tv_score_eleven_one.getTag())) {
						real_score_eleven_one.setText(str_score);
						real_score_eleven_one.setTag(erde);
						if (score < max_score_eleven_one) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_eleven_two.getTag())) {
						real_score_eleven_two.setText(str_score);
						real_score_eleven_two.setTag(erde);
						deductionCount++;
					}else if (evaCriId.equals(tv_score_twelve_one.getTag())) {
						real_score_twelve_one.setText(str_score);
						real_score_twelve_one.setTag(erde);
						if (score < max_score_twelve_one) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					} else if (evaCriId.equals(tv_score_twelve_two.getTag())) {
						real_score_twelve_two.setText(str_score);
						real_score_twelve_two.setTag(erde);
						deductionCount++;
					}else if (evaCriId.equals(tv_score_thirteen_one.getTag())) {
						real_score_thirteen_one.setText(str_score);
						real_score_thirteen_one.setTag(erde);
						if (score < max_score_thirteen_one) {//如果该项实际得分小于最大值
							deductionCount++;
						} else {
							fullMarkCount++;
						}

					}
				}
				// Written and saved on every render, including the first one in init. The uploaded
				// flag is left as it is here, unlike in confirm.
				evaRecord.setFullMarkItem(fullMarkCount);
				evaRecord.setDeductionItem(deductionCount);
				evaRecord.setScore(totalScore);
				uRDbHelp.updateEvaRecord(evaRecord);
				// Matches the total just saved to the record.
				composite_score.setText(String.valueOf(totalScore));
	}

	private void setListener() {
		bt_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 200 tells the caller this screen closed. Back does the same in
				// onBackPressed.
				setResult(200);
				finish();
			}
		});

		// Opens the grade legend; it has no effect on scores.
		bt_appraise_standard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showListDialog();
			}
		});

		// Each cell passes its own bounds, read when tapped, so values refreshed by a later
		// setText are used. The clicked view is always the score cell itself, so the cast holds.
		real_score_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ShowScoreDialog((TextView) v, min_score_one, max_score_one);

			}
		});
		real_score_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_two, max_score_two);
			}
		});

		real_score_three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_three, max_score_three);
			}
		});
		real_score_four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_four, max_score_four);
			}
		});
		real_score_five_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_five_one, max_score_five_one);
			}
		});

		real_score_five_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_five_two, max_score_five_two);
			}
		});
		real_score_five_three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_five_three, max_score_five_three);
			}
		});
		real_score_six_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_six_one, max_score_six_one);
			}
		});

		real_score_six_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_six_two, max_score_six_two);
			}
		});
		real_score_seven.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_seven, max_score_seven);
			}
		});
		real_score_eight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_eight, max_score_eight);
			}
		});
		real_score_nine_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_nine_one, max_score_nine_one);
			}
		});

		real_score_nine_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_nine_two, max_score_nine_two);
			}
		});
		real_score_nine_three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_nine_three, max_score_nine_three);
			}
		});
		real_score_ten_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_ten_one, max_score_ten_one);
			}
		});

		real_score_ten_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_ten_two, max_score_ten_two);
			}
		});
		real_score_eleven_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_eleven_one, max_score_eleven_one);
			}
		});
		real_score_eleven_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_eleven_two, max_score_eleven_two);
			}
		});
		real_score_twelve_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_twelve_one, max_score_twelve_one);
			}
		});

		real_score_twelve_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_twelve_two, max_score_twelve_two);
			}
		});
		real_score_thirteen_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowScoreDialog((TextView) v, min_score_thirteen_one, max_score_thirteen_one);
			}
		});
		
		
	}

	/**
	 * 用自定义对话框显示评分表
	 * 
	 * @param scoreTv
	 * @param minScore
	 * @param maxScore
	 */
	private void ShowScoreDialog(final TextView scoreTv, final int minScore, final int maxScore) {
		// Builds a new dialog each time. The previous one, if any, is already dismissed or is
		// simply replaced in the dialog field.
		View scoreView = LayoutInflater.from(context).inflate(R.layout.score_dialog_layout, null, false);
		final Button bt_score_reduce = (Button) scoreView.findViewById(R.id.bt_score_reduce);
		final EditText et_score = (EditText) scoreView.findViewById(R.id.et_score);
		// The editor always starts at the row's max, not at the cell's current value.
		et_score.setText(String.valueOf(maxScore));
		Button bt_score_increase = (Button) scoreView.findViewById(R.id.bt_score_increase);
		Button cofirm = (Button) scoreView.findViewById(R.id.cofirm);
		Button cancle = (Button) scoreView.findViewById(R.id.cancle);
		dialog = new AlertDialog.Builder(context).setView(scoreView).create();
		dialog.show();
		// Seeds the stepper from the text just set, so score equals maxScore when the dialog
		// opens.
		score = Integer.valueOf(et_score.getText().toString().trim());

		// Steps down one at a time, stopping at minScore. With min 6 and max 10, four taps reach 6
		// and a fifth does nothing.
		bt_score_reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (score > minScore) {
					score = score - 1;
					et_score.setText(String.valueOf(score));
				}

			}
		});

		// Steps up to maxScore. The buttons track the score field, not the editor text, so a value
		// typed by hand does not move the stepper's starting point.
		bt_score_increase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (score < maxScore) {
					score = score + 1;
					et_score.setText(String.valueOf(score));
				}

			}
		});
		// Confirm first puts the edited text into the tapped cell, then rebuilds sum and both
		// counts from every cell in row order, saving each non-empty cell's detail along the way.
		// The cell's text must be an integer string, because Integer.valueOf throws
		// NumberFormatException otherwise.
		cofirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String scoreStr = et_score.getText().toString().trim();
				scoreTv.setText(scoreStr);
				/*** 保存评价项记录，并更新评价表，把计算综合评分,统计项数 ***/
				sum = 0;
				// 记录扣分项与满分项个数
				deItems = 0;
				fullItems = 0;

				/********* 计算得分 *********/
				String tv_one = real_score_one.getText().toString().trim();
				// Empty cells are skipped: they add nothing to the total, count as neither
				// deduction nor full, and get no detail row.
				if (!TextUtils.isEmpty(tv_one)) {
					int score = Integer.valueOf(tv_one);
					sum += score;
					if (score < max_score_one) {
						deItems++;
					} else {
						fullItems++;
					}
					// The criterion id from the max-score view's tag links a new detail to its
					// criterion.
					String evaCriId = (String)tv_score_one.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_one.getTag();
					// No tag means no saved detail yet. A new one gets a random UUID and uploaded
					// 0, and is stored as the tag so the next confirm updates it instead of
					// inserting a duplicate.
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_one.setTag(erde);
					} else {
						// 当修改分数保存
						if (erde.getScore() != score) {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.updateEvaRecordDetails(erde);
							real_score_one.setTag(erde);
						}
					}
				}

				String tv_two = real_score_two.getText().toString().trim();
				if (!TextUtils.isEmpty(tv_two)) {
					int score = Integer.valueOf(tv_two);
					sum = sum + score;
					if (score < max_score_two) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_two.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_two.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_two.setTag(erde);
					} else {
						// 当修改分数保存
						if (erde.getScore() != score) {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.updateEvaRecordDetails(erde);
							real_score_two.setTag(erde);
						}
					}
				}

				String tv_three = real_score_three.getText().toString().trim();
				if (!TextUtils.isEmpty(tv_three)) {
					int score = Integer.valueOf(tv_three);
					sum = sum + score;
					if (score < max_score_three) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_three.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_three.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_three.setTag(erde);
					} else {
						// 当修改分数保存
						if (erde.getScore() != score) {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.updateEvaRecordDetails(erde);
							real_score_three.setTag(erde);
						}
					}
				}

				String tv_four = real_score_four.getText().toString().trim();
				if (!TextUtils.isEmpty(tv_four)) {
					int score = Integer.valueOf(tv_four);
					sum = sum + score;
					if (score < max_score_four) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_four.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_four.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_four.setTag(erde);
					} else {
						// 当修改分数保存
						if (erde.getScore() != score) {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.updateEvaRecordDetails(erde);
							real_score_four.setTag(erde);
						}
					}
				}
				/*******
				 * 评分标准5:选项唯一，选择其中一项时删除并清空其余选项
				 *********/
				if (scoreTv.equals(real_score_five_one)) {
					EvaluationRecordsDetail erde_five_two = (EvaluationRecordsDetail) real_score_five_two.getTag();
					EvaluationRecordsDetail erde_five_three = (EvaluationRecordsDetail) real_score_five_three.getTag();
					if (null != erde_five_two) {
						uRDbHelp.deleteEvaRecordDetailById(erde_five_two.getId());
					}
					if (null != erde_five_three) {
						uRDbHelp.deleteEvaRecordDetailById(erde_five_three.getId());
					}
					real_score_five_two.setText("");
					real_score_five_three.setText("");
				} else if (scoreTv.equals(real_score_five_two)) {
					EvaluationRecordsDetail erde_five_one = (EvaluationRecordsDetail) real_score_five_one.getTag();
					EvaluationRecordsDetail erde_five_three = (EvaluationRecordsDetail) real_score_five_three.getTag();
					if (null != erde_five_one) {
						uRDbHelp.deleteEvaRecordDetailById(erde_five_one.getId());
					}
					if (null != erde_five_three) {
						uRDbHelp.deleteEvaRecordDetailById(erde_five_three.getId());
					}
					real_score_five_one.setText("");
					real_score_five_three.setText("");
				} else if (scoreTv.equals(real_score_five_three)) {
					EvaluationRecordsDetail erde_five_one = (EvaluationRecordsDetail) real_score_five_one.getTag();
					EvaluationRecordsDetail erde_five_two = (EvaluationRecordsDetail) real_score_five_two.getTag();
					if (null != erde_five_one) {
						uRDbHelp.deleteEvaRecordDetailById(erde_five_one.getId());
					}
					if (null != erde_five_two) {
						uRDbHelp.deleteEvaRecordDetailById(erde_five_two.getId());
					}
					real_score_five_one.setText("");
					real_score_five_two.setText("");
				}
				// 保存评价项明细
				String realScoreFiveOne = real_score_five_one.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreFiveOne)) {
					int score = Integer.valueOf(realScoreFiveOne);
					sum = sum + score;
					if (score < max_score_five_one) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_five_one.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_five_one.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_five_one.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_five_one.setTag(erde);
					}
				}
				String realScoreFiveTwo = real_score_five_two.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreFiveTwo)) {
					int score = Integer.valueOf(realScoreFiveTwo);
					sum = sum + score;
					// As in setText, this sub-item counts as a deduction whatever its value.
					deItems++;
					String evaCriId = (String)tv_score_five_two.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_five_two.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_five_two.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_five_two.setTag(erde);
					}
				}
				String realScoreFiveThree = real_score_five_three.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreFiveThree)) {
					int score = Integer.valueOf(realScoreFiveThree);
					sum = sum + score;
					deItems++;
					String evaCriId = (String)tv_score_five_three.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_five_three.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_five_three.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_five_three.setTag(erde);
					}
				}
				/*******
				 * 评分标准6:选项唯一，选择其中一项时删除并清空另一选项
				 *********/
				if (scoreTv.equals(real_score_six_one)) {
					EvaluationRecordsDetail erde_six_two = (EvaluationRecordsDetail) real_score_six_two.getTag();
					if (null != erde_six_two) {
						uRDbHelp.deleteEvaRecordDetailById(erde_six_two.getId());
					}
					real_score_six_two.setText("");
				} else if (scoreTv.equals(real_score_six_two)) {
					EvaluationRecordsDetail erde_six_one = (EvaluationRecordsDetail) real_score_six_one.getTag();
					if (null != erde_six_one) {
						uRDbHelp.deleteEvaRecordDetailById(erde_six_one.getId());
					}
					real_score_six_one.setText("");
				}
				// 保存评价项明细
				String realScoreSixOne = real_score_six_one.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreSixOne)) {
					int score = Integer.valueOf(realScoreSixOne);
					sum = sum + score;
					if (score < max_score_six_one) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_six_one.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_six_one.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_six_one.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_six_one.setTag(erde);
					}
				}
				// The second sub-item of section 6 always adds a deduction.
				String realScoreSixTwo = real_score_six_two.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreSixTwo)) {
					int score = Integer.valueOf(realScoreSixTwo);
					sum = sum + score;
					deItems++;
					String evaCriId = (String)tv_score_six_two.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_six_two.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_six_two.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_six_two.setTag(erde);
					}
				}
				// Section 7 is a single row, so its tag always points to a row still in the
				// database and a plain update is enough.
				String realScoreSeven = real_score_seven.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreSeven)) {
					int score = Integer.valueOf(realScoreSeven);
					sum = sum + score;
					if (score < max_score_seven) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_seven.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_seven.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_seven.setTag(erde);
					} else {
						// 当修改分数保存
						if (erde.getScore() != score) {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.updateEvaRecordDetails(erde);
							real_score_seven.setTag(erde);
						}
					}
				}
				
				// Section 8 is a single row handled like section 7.
				String realScoreEight = real_score_eight.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreEight)) {
					int score = Integer.valueOf(realScoreEight);
					sum = sum + score;
					if (score < max_score_eight) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_eight.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_eight.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_eight.setTag(erde);
					} else {
						// 当修改分数保存
						if (erde.getScore() != score) {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.updateEvaRecordDetails(erde);
							real_score_eight.setTag(erde);
						}
					}
				}
				/**
				 * 评价标准9
				 */
				if (scoreTv.equals(real_score_nine_one)) {
					EvaluationRecordsDetail erde_nine_two = (EvaluationRecordsDetail) real_score_nine_two.getTag();
					EvaluationRecordsDetail erde_nine_three = (EvaluationRecordsDetail) real_score_nine_three.getTag();
					if (null != erde_nine_two) {
						uRDbHelp.deleteEvaRecordDetailById(erde_nine_two.getId());
					}
					if (null != erde_nine_three) {
						uRDbHelp.deleteEvaRecordDetailById(erde_nine_three.getId());
					}
					real_score_nine_two.setText("");
					real_score_nine_three.setText("");
				} else if (scoreTv.equals(real_score_nine_two)) {
					EvaluationRecordsDetail erde_nine_one = (EvaluationRecordsDetail) real_score_nine_one.getTag();
					EvaluationRecordsDetail erde_nine_three = (EvaluationRecordsDetail) real_score_nine_three.getTag();
					if (null != erde_nine_one) {
						uRDbHelp.deleteEvaRecordDetailById(erde_nine_one.getId());
					}
					if (null != erde_nine_three) {
						uRDbHelp.deleteEvaRecordDetailById(erde_nine_three.getId());
					}
					real_score_nine_one.setText("");
					real_score_nine_three.setText("");
				} else if (scoreTv.equals(real_score_nine_three)) {
					EvaluationRecordsDetail erde_nine_one = (EvaluationRecordsDetail) real_score_nine_one.getTag();
					EvaluationRecordsDetail erde_nine_two = (EvaluationRecordsDetail) real_score_nine_two.getTag();
					if (null != erde_nine_one) {
						uRDbHelp.deleteEvaRecordDetailById(erde_nine_one.getId());
					}
					if (null != erde_nine_two) {
						uRDbHelp.deleteEvaRecordDetailById(erde_nine_two.getId());
					}
					real_score_nine_one.setText("");
					real_score_nine_two.setText("");
				}
				// 保存评价项明细
				String realScoreNineOne = real_score_nine_one.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreNineOne)) {
					int score = Integer.valueOf(realScoreNineOne);
					sum = sum + score;
					if (score < max_score_nine_one) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_nine_one.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_nine_one.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_nine_one.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_nine_one.setTag(erde);
					}
				}
				// The second and third sub-items of section 9 always add a deduction.
				String realScoreNineTwo = real_score_nine_two.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreNineTwo)) {
					int score = Integer.valueOf(realScoreNineTwo);
					sum = sum + score;
					deItems++;
					String evaCriId = (String)tv_score_nine_two.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_nine_two.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_nine_two.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_nine_two.setTag(erde);
					}
				}
				String realScoreNineThree = real_score_nine_three.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreNineThree)) {
					int score = Integer.valueOf(realScoreNineThree);
					sum = sum + score;
					deItems++;
					String evaCriId = (String)tv_score_nine_three.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_nine_three.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_nine_three.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_nine_three.setTag(erde);
					}
				}
				/********标准10 *********/
				if (scoreTv.equals(real_score_ten_one)) {
					EvaluationRecordsDetail erde_ten_two = (EvaluationRecordsDetail) real_score_ten_two.getTag();
					if (null != erde_ten_two) {
						uRDbHelp.deleteEvaRecordDetailById(erde_ten_two.getId());
					}
					real_score_ten_two.setText("");
				} else if (scoreTv.equals(real_score_ten_two)) {
					EvaluationRecordsDetail erde_ten_one = (EvaluationRecordsDetail) real_score_ten_one.getTag();
					if (null != erde_ten_one) {
						uRDbHelp.deleteEvaRecordDetailById(erde_ten_one.getId());
					}
					real_score_ten_one.setText("");
				}
				// 保存评价项明细
				String realScoreTenOne = real_score_ten_one.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreTenOne)) {
					int score = Integer.valueOf(realScoreTenOne);
					sum = sum + score;
					if (score < max_score_ten_one) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_ten_one.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_ten_one.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_ten_one.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_ten_one.setTag(erde);
					}
				}
				// The second sub-item of section 10 always adds a deduction.
				String realScoreTenTwo = real_score_ten_two.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreTenTwo)) {
					int score = Integer.valueOf(realScoreTenTwo);
					sum = sum + score;
					deItems++;
					String evaCriId = (String)tv_score_ten_two.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_ten_two.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_ten_two.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_ten_two.setTag(erde);
					}
				}
				/******** 标准11 *******/
				if (scoreTv.equals(real_score_eleven_one)) {
					EvaluationRecordsDetail erde_eleven_two = (EvaluationRecordsDetail) real_score_eleven_two.getTag();
					if (null != erde_eleven_two) {
						uRDbHelp.deleteEvaRecordDetailById(erde_eleven_two.getId());
					}
					real_score_eleven_two.setText("");
				} else if (scoreTv.equals(real_score_eleven_two)) {
					EvaluationRecordsDetail erde_eleven_one = (EvaluationRecordsDetail) real_score_eleven_one.getTag();
					if (null != erde_eleven_one) {
						uRDbHelp.deleteEvaRecordDetailById(erde_eleven_one.getId());
					}
					real_score_eleven_one.setText("");
				}
				// 保存评价项明细
				String realScoreElevenOne = real_score_eleven_one.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreElevenOne)) {
					int score = Integer.valueOf(realScoreElevenOne);
					sum = sum + score;
					if (score < max_score_eleven_one) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_eleven_one.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_eleven_one.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_eleven_one.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_eleven_one.setTag(erde);
					}
				}
				// The second sub-item of section 11 always adds a deduction.
				String realScoreElevenTwo = real_score_eleven_two.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreElevenTwo)) {
					int score = Integer.valueOf(realScoreElevenTwo);
					sum = sum + score;
					deItems++;
					String evaCriId = (String)tv_score_eleven_two.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_eleven_two.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_eleven_two.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_eleven_two.setTag(erde);
					}
				}
				/*******标准12 *******/
				if (scoreTv.equals(real_score_twelve_one)) {
					EvaluationRecordsDetail erde_twelve_two = (EvaluationRecordsDetail) real_score_twelve_two.getTag();
					if (null != erde_twelve_two) {
						uRDbHelp.deleteEvaRecordDetailById(erde_twelve_two.getId());
					}
					real_score_twelve_two.setText("");
				} else if (scoreTv.equals(real_score_twelve_two)) {
					EvaluationRecordsDetail erde_twelve_one = (EvaluationRecordsDetail) real_score_twelve_one.getTag();
					if (null != erde_twelve_one) {
						uRDbHelp.deleteEvaRecordDetailById(erde_twelve_one.getId());
					}
					real_score_twelve_one.setText("");
				}
				// 保存评价项明细
				String realScoreTwelveOne = real_score_twelve_one.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreTwelveOne)) {
					int score = Integer.valueOf(realScoreTwelveOne);
					sum = sum + score;
					if (score < max_score_twelve_one) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_twelve_one.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_twelve_one.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_twelve_one.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_twelve_one.setTag(erde);
					}
				}
				// The second sub-item of section 12 always adds a deduction.
				String realScoreTwelveTwo = real_score_twelve_two.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreTwelveTwo)) {
					int score = Integer.valueOf(realScoreTwelveTwo);
					sum = sum + score;
					deItems++;
					String evaCriId = (String)tv_score_twelve_two.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_twelve_two.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_twelve_two.setTag(erde);
					} else {
						// 当修改分数保存
						if (uRDbHelp.isHaveERDetail(erde.getId())) {
							if (erde.getScore() != score) {
								erde.setScore(score);
								erde.setUploaded(0);
								uRDbHelp.updateEvaRecordDetails(erde);
							}
						} else {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.insertEvaRecordDetails(erde);
						}
						real_score_twelve_two.setTag(erde);
					}
				}
				/*******标准13 *******/
				String realScoreThirteenOne = real_score_thirteen_one.getText().toString().trim();
				if (!TextUtils.isEmpty(realScoreThirteenOne)) {
					int score = Integer.valueOf(realScoreThirteenOne);
					sum = sum + score;
					if (score < max_score_thirteen_one) {
						deItems++;
					} else {
						fullItems++;
					}
					String evaCriId = (String)tv_score_thirteen_one.getTag();
					EvaluationRecordsDetail erde = (EvaluationRecordsDetail) real_score_thirteen_one.getTag();
					if (null == erde) {
						erde = new  EvaluationRecordsDetail(UUID.randomUUID().toString(),
										  evaRecordId,
										  evaCriId,
										  score,
										  0);
						uRDbHelp.insertEvaRecordDetails(erde);
						real_score_thirteen_one.setTag(erde);
					} else {
						// 当修改分数保存
						if (erde.getScore() != score) {
							erde.setScore(score);
							erde.setUploaded(0);
							uRDbHelp.updateEvaRecordDetails(erde);
							real_score_thirteen_one.setTag(erde);
						}
					}
				}
				
				// The record is saved only when the total or either count changed, and it is then
				// marked not uploaded. A confirm that leaves the total unchanged, such as
				// re-entering the same score, does not touch it.
				if (evaRecord.getScore() != sum ||
						evaRecord.getDeductionItem() != deItems ||
						evaRecord.getFullMarkItem() != fullItems) {
					evaRecord.setScore(sum);
					evaRecord.setDeductionItem(deItems);
					evaRecord.setFullMarkItem(fullItems);
					evaRecord.setUploaded(0);
					uRDbHelp.updateEvaRecord(evaRecord);
				}
				// Shows the total from this confirm, computed over displayed cells only, while
				// setText totals every loaded detail.
				composite_score.setText(String.valueOf(sum));
				dialog.dismiss();
			}
		});

		// Cancel discards the stepper value. The tapped cell and the database are left unchanged.
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示评定等级对话框
	 */
	private void showListDialog() {
		// The adapter only reads levels and scores, which do not change after init, so one
		// instance is reused across dialogs.
		if (null == eCriAdapter) {
			eCriAdapter = new EvaCriAdapter();
		}
		View listView = LayoutInflater.from(context).inflate(R.layout.eva_cri_dialog_layout, null);
		ListView lv_eva_cri = (ListView) listView.findViewById(R.id.lv_eva_cri);
		lv_eva_cri.setAdapter(eCriAdapter);
		new AlertDialog.Builder(context).setView(listView).show();
	}

	/**
	 * 等级评定适配器
	 */
	class EvaCriAdapter extends BaseAdapter {

		/**
		 * Row count follows levels, so scores needs at least as many entries for getView to avoid
		 * an IndexOutOfBoundsException.
		 */
		@Override
		public int getCount() {
			return levels.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the grade label; nothing in this class reads it.
			return levels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as a stable id, since the list never changes.
			return position;
		}

		/**
		 * ViewHolder recycling: a new row is inflated and its two text views cached in the tag,
		 * and a recycled row reuses the cached views. Both are then set from the lists at the same
		 * index.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.eva_cri_dialog_item, parent, false);
				viewHolder.tv_eva_level = (TextView) convertView.findViewById(R.id.tv_eva_level);
				viewHolder.tv_eva_score = (TextView) convertView.findViewById(R.id.tv_eva_score);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_eva_level.setText(levels.get(position));
			viewHolder.tv_eva_score.setText(scores.get(position));
			return convertView;
		}

		/**
		 * Caches the grade and threshold views of one legend row, stored in the row's tag.
		 */
		class ViewHolder {
			TextView tv_eva_level;
			TextView tv_eva_score;
		}

		/**
		 * Every row is disabled, so the legend only displays and its rows react to no clicks.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	/**
	 * Returns the same 200 result as the title-bar back arrow. Nothing is saved here, since every
	 * confirm already writes to the database.
	 */
	@Override
	public void onBackPressed() {
		setResult(200);
		finish();

	}
}
