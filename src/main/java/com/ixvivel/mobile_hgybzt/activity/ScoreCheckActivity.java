/*
 * Edits the score of one special-check item and records it. initData reads the item from the
 * intent and loads its spot-check record by detail id, and initView fills the screen from both.
 * The minus, plus and commit buttons all go through readScore, the only place where the typed text
 * becomes mScore. Commit refuses a record that is already uploaded. Otherwise saveScore inserts or
 * updates the record, writes the score and part back into the detail row, marks the whole special
 * check as not uploaded and notifies observers before closing.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;

import java.util.UUID;

/**
 * 专项检查评分项（按分对应实际分）。Opened from SpecialCheckActivity for an item of check type 1: the
 * user gives the item a score between 0 and its full score and may set the checked part and a
 * description. Saving writes the score and part into the special check detail, and a spot-check
 * record linked to the detail (finding 0 for full marks, 1 for a deduction), then tells the list
 * (observers 8014 and 8022) to reload.
 */
public class ScoreCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Obtained through UserDBOperation.getInstance in initData, before anything else uses it.
     */
    private UserDBOperation udb;

    // 扣分依据
    private String mScoreAccordingTo;
    // 检查内容
    private String mContent;
    // 应得分（满分）
    private float mShouldScore;
    // 专项检查明细id
    private String mDetailId;
    // 检查部位
    private String mPart;
    // 专项检查id
    private String mSpecialCheckId;
    private String mTitleName;

    // 该明细的检查记录；id为空表示还未检查过
    private SpotCheckRecord mCheckResult;
    /**
     * The working score; readScore replaces it with the typed value before each step and before
     * saving.
     */
    private float mScore;

    private TextView tv_check_part;
    private EditText et_score;
    private EditText et_check_des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_score_check);
        initData();
        initView();
    }

    private void initData() {
        udb = UserDBOperation.getInstance(this);
        Intent intent = getIntent();
        mScoreAccordingTo = intent.getStringExtra("scoreAccordingTo");
        mContent = intent.getStringExtra("content");
        // Without this extra the full score is 0, which makes 0 the only score readScore accepts.
        mShouldScore = intent.getFloatExtra("should_score", 0);
        mDetailId = intent.getStringExtra("id");
        mPart = intent.getStringExtra("part");
        mSpecialCheckId = intent.getStringExtra("special_check_id");
        mTitleName = intent.getStringExtra("name");

        mCheckResult = udb.getSpotCkRecord(mDetailId);
        // An item already checked starts at its saved score, a new one at full marks.
        if (!TextUtils.isEmpty(mCheckResult.getId())) {
            // If an already checked item arrives without a "score" extra, it starts at full marks
            // as well.
            mScore = intent.getFloatExtra("score", mShouldScore);
        } else {
            mScore = mShouldScore;
        }
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(mTitleName);
        ((TextView) findViewById(R.id.tv_score_according)).setText(mScoreAccordingTo);
        ((TextView) findViewById(R.id.tv_content)).setText(mContent);
        ((TextView) findViewById(R.id.tv_check_score)).setText("应得分：" + formatScore(mShouldScore));

        tv_check_part = (TextView) findViewById(R.id.tv_check_part);
        // saveScore reads the part back from this TextView, not from mPart, so whatever the view
        // shows is what gets saved.
        if (!TextUtils.isEmpty(mPart)) {
            tv_check_part.setText(mPart);
        }
        tv_check_part.setOnClickListener(this);

        et_score = (EditText) findViewById(R.id.et_score);
        et_score.setText(formatScore(mScore));
        findViewById(R.id.bt_score_reduce).setOnClickListener(this);
        findViewById(R.id.bt_score_increase).setOnClickListener(this);

        et_check_des = (EditText) findViewById(R.id.et_check_des);
        // The description comes from the stored record, so a first check starts with whatever the
        // layout puts in the field.
        String description = mCheckResult.getDescription();
        if (!TextUtils.isEmpty(description)) {
            et_check_des.setText(description);
        }

        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_check_part:
                // 100 is the request code; CheckPartActivity answers 211 with the part.
                Intent intent = new Intent(context, CheckPartActivity.class);
                intent.putExtra("part", mPart);
                startActivityForResult(intent, 100);
                break;
            case R.id.bt_score_reduce:
                // The buttons step by one point and stay within 0 and the full score.
                readScore();
                // Reading first makes the step start from the typed value, for example 7.5 becomes
                // 6.5; if the text is invalid, readScore shows its message and the step applies to
                // the last valid score.
                mScore = Math.max(0, mScore - 1);
                et_score.setText(formatScore(mScore));
                break;
            case R.id.bt_score_increase:
                readScore();
                // For example, with a full score of 10 and 9.5 typed, plus gives min(10, 10.5),
                // which is 10.
                mScore = Math.min(mShouldScore, mScore + 1);
                et_score.setText(formatScore(mScore));
                break;
            case R.id.btn_commit:
                // The uploaded check comes before readScore, so no score message is shown for a
                // locked record.
                if (mCheckResult.getUploaded() == 1) {
                    showShortToast("已上传的检查记录不能修改！");
                } else if (readScore()) {
                    saveScore();
                }
                break;
        }
    }

    /**
     * Takes the typed score into mScore. Returns false, with a message, when it is not a number
     * between 0 and the full score.
     */
    private boolean readScore() {
        String text = et_score.getText().toString().trim();
        float score;
        try {
            score = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            // An empty field also throws here and is reported as no score entered.
            showShortToast("请输入得分");
            return false;
        }
        // Both ends are accepted: 0 and the full score itself are valid.
        if (score < 0 || score > mShouldScore) {
            showShortToast("得分应在0到" + formatScore(mShouldScore) + "之间");
            return false;
        }
        mScore = score;
        return true;
    }

    private void saveScore() {
        String part = tv_check_part.getText().toString().trim();
        // An empty id means no record exists yet for this detail, as loaded in initData.
        boolean isNew = TextUtils.isEmpty(mCheckResult.getId());
        if (isNew) {
            // A new UUID becomes the record's key, and the detail id links the record to the
            // scored item; both are set only on the first save, so later edits update the same
            // row.
            mCheckResult.setId(UUID.randomUUID().toString());
            mCheckResult.setStandardInspectionRecordsId(mDetailId);
        }
        mCheckResult.setDescription(et_check_des.getText().toString().trim());
        mCheckResult.setCheckTime(System.currentTimeMillis());
        // 0：满分（合格），1：有扣分
        mCheckResult.setInspectionFindings(mScore < mShouldScore ? 1 : 0);
        mCheckResult.setProjectId(Constants.projectID);
        mCheckResult.setCheckPoint(part);
        // Reset to 0 on every save, new or edited, so the record counts as not uploaded.
        mCheckResult.setUploaded(0);
        if (isNew) {
            udb.insertSpotCheckRecord(mCheckResult);
        } else {
            udb.updateSpotCheckRecord(mCheckResult);
        }
        // 更新评分表的得分和部位
        udb.updateSpecialCheckDetail(mScore, part, mDetailId);
        // 专项检查有了新数据，标记为未上传
        udb.updateSpecialCheckUploaded(mSpecialCheckId, Constants.projectID, Constants.U_USER_ID, 0);
        // The observers are notified only after all the database writes, so a reloading list reads
        // the new score and part.
        MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null, null);
        MyApplication.getInstance().notifyObserver(MyApplication.SPECIAL_CHECK_CHANGE, null, null);
        showShortToast("保存成功！");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the CheckPartActivity reply with 211 and a "part" extra counts; backing out of that
        // screen leaves the part unchanged.
        if (requestCode == 100 && resultCode == 211 && data != null && data.hasExtra("part")) {
            mPart = data.getStringExtra("part");
            tv_check_part.setText(mPart);
        }
    }

    /** Whole scores without decimals, for example 10 rather than 10.0. */
    private static String formatScore(float score) {
        // The int cast truncates, so whole values print without ".0" while 7.5 stays "7.5".
        return score == (int) score ? String.valueOf((int) score) : String.valueOf(score);
    }
}
