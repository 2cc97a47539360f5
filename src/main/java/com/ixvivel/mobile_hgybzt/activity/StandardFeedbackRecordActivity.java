/*
 * Shows one feedback thread with its replies, and lets the user add a text reply with emoticons
 * and up to three photos. The thread can be a suggestion or question about a standard, or a
 * software issue. For some questions the user can instead rate whether an expert's answer resolved
 * it. onCreate reads the thread's ids and mode ints from the Intent, then initView wires the views
 * and loads the first page of replies through MobileEduService. Every server reply comes back to
 * the shared callBack, which branches on the request flag string. When sending, the text is posted
 * first, and only after it succeeds are pending photos Base64-encoded and uploaded, one request
 * each; the list reloads once photoCount reaches the number of photos.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.QandAItemAdapter;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.UserRecordsContentNet;
import com.ixvivel.mobile_hgybzt.expression.Expression;
import com.ixvivel.mobile_hgybzt.expression.ExpressionImageAdapter;
import com.ixvivel.mobile_hgybzt.expression.ExpressionUtil;
import com.ixvivel.mobile_hgybzt.expression.MyOnPageChangeListener;
import com.ixvivel.mobile_hgybzt.expression.MyPagerAdapter;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.ChaptersDetails;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.EtAddImageUtil;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.util.VoiceDictationUtil;
import com.ixvivel.mobile_hgybzt.view.ChapterDetailDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own OnClickListener, so every view registered in initView is handled by the
 * single onClick switch on view id.
 */
public class StandardFeedbackRecordActivity extends BaseActivity implements View.OnClickListener {

    private ListView mLvDetail;
    private EditText mEtTextContent;
    private TextView mBtnSend, mTvIntegral;
    private ImageView mBtnMore, mIvReturn;
    private Button mBtnVoiceInput;
    private View mFaceContainer, mEmoticonNormal, mEmoticonChecked, mMoreContainer, mSendMsgContainer, mSelectPhoto, mTakePhoto;
    /**
     * Public and static, so it holds the dot row of the most recently created instance; initView
     * reassigns it each time.
     */
    public static LinearLayout mExpressionDot;
    private ViewPager mExpressionViewpager;
    private PullToRefreshListView mPlvSfeedbackDetail;
    private TextView mTvTitle, mTvStatement, mTvRelateChapter, mTvQuestionStatus, mTvNoData;
    private View mRelated, mNoData, mIsResolveContainer, mTvUnResolved, mTVResolved;

    /**
     * Set in onCreate before initView, which hands it to QandAItemAdapter as its context.
     */
    public static StandardFeedbackRecordActivity self;
    private String feedbackId, standardSerialnumber, standardName, chapterId, chapterSerialnumber;
    private InputMethodManager manager;

    private int feedbackType = 0;     //类型：0建议，1问题，2、3软件问题建议
    /**
     * Sets replyType when sending: 1 stays 1, any other value gives 2. A value of 3 also makes
     * sendMsg check the thread state first and attach the reply to the latest type 1 record.
     */
    private int flag = 1;     //问题列表（我的问题）标记(1,问题，2子问题,3补充回复)
    private int replyType = 1;    //用户回复类型(1,问题，2子问题,3继续回复)
    private int type = 0;             //问题所有者类型 0：其它用户，1：自己
    /**
     * onCreate sets -1 when the Intent has no state, a value that matches none of the listed
     * states.
     */
    private int state;         //问题状态(0,正在解决，1等待回复，2终止解决，3,已经解决);
    private List<UserRecordsContentNet.RecordContentItem> records;
    private QandAItemAdapter adapter;
    /**
     * -1 when not passed. Only a positive value shows the points label; for example, 5 displays as
     * 获得5分.
     */
    private int integral;     //可获取的积分
    /**
     * Recreated by each showAppraisalDialog call. It is dismissed after a successful submit, and
     * by onFailure if it is still showing.
     */
    private Dialog apprailsalDialog;
    /**
     * Read from the RatingBar as a float and truncated by (int) when sent, so 3.5 stars go out as
     * 3.
     */
    private float score;      //问题解决的满意评分
    private int isResolved;   //用户是否解决问题（1未解决，2解决）
    private int isChange;     //用户是否更换问题（1不更换，2更换）

    private VoiceDictationUtil voiceUtil;

    /**
     * Static, so all instances share it. This class only ever sets it to 1, so only the first 20
     * records are requested.
     */
    private static int PAGE_NUM = 1;
    private static int PAGE_COUNT = 20;
    private String lastTime;

    /**
     * The reply being sent. sendMsg builds it; the CheckFkStates branch and re_request read it
     * again. It is appended to records locally when no photo upload follows.
     */
    private UserRecordsContentNet.RecordContentItem item;

    /**
     * Single callback for most requests of this screen. onSuccess branches on the request flag,
     * which is the same string passed as the first argument of each MobileEduService call.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(StandardFeedbackRecordActivity.this) {

        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // This local flag shadows the activity's flag field for the rest of onSuccess.
            String flag = responseInfo.getRequestFlag();
            if ("getAllContents".equals(flag)) {
                // errorCode is inherited from RequestCallBackModel and is read only after
                // super.onSuccess has run; "1" is handled as success.
                if ("1".equals(errorCode)) {
                    // Clearing first makes a reload replace the list rather than append duplicates
                    // of records already shown.
                    if (records.size() > 0) {
                        records.clear();
                    }
                    UserRecordsContentNet content = JsonParse.toObject(responseInfo.result, UserRecordsContentNet.class);
                    if (content.contents.size() > 0) {
                        if (integral != -1 && integral > 0) {
                            mTvIntegral.setVisibility(View.VISIBLE);
                            mTvIntegral.setText("获得" + integral + "分");
                        } else {
                            mTvIntegral.setVisibility(View.GONE);
                        }

                        mNoData.setVisibility(View.GONE);
                        mPlvSfeedbackDetail.setVisibility(View.VISIBLE);
                        records.addAll(content.contents);
                        adapter.resetList(records);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                        mPlvSfeedbackDetail.setVisibility(View.GONE);
                    }
                } else if ("2".equals(errorCode)) {
                    mNoData.setVisibility(View.VISIBLE);
                    mTvIntegral.setVisibility(View.GONE);
                    mPlvSfeedbackDetail.setVisibility(View.GONE);
                }
                // Recomputes the list's bottom margin once this branch has settled visibility.
                setMarginBottom();
            } else if ("uploadUserAddContent".equals(flag)) {
                // The text reply is stored and the input cleared. With photos pending, the list is
                // refreshed later by uploadPhotos or uploadPhotoCallBack; without photos, item is
                // appended here straight away.
                if ("1".equals(errorCode)) {
                    mEtTextContent.setText("");
                    if (photos.size() > 0) {
                        uploadPhotos();
                    } else {
                        records.add(item);
                        adapter.resetList(records);
                        //刷新评论数
                        MyApplication.getInstance().notifyObserver(MyApplication.RECEIVE_DATA_CHANGE, null, null);
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("发送失败");
                } else if ("3".equals(errorCode)) {
                    showShortToast("此问题已有专家回复");
                    finish();
                    MyApplication.getInstance().notifyObserver(MyApplication.RECEIVE_DATA_CHANGE, null, null);
                }
            } else if ("getChapterContent".equals(flag)) {
                // The parsed ContentUrl and CaptionUrl are passed straight into the chapter
                // dialog.
                ChaptersDetails object = JsonParse.toObject(responseInfo.result, ChaptersDetails.class);
                showChapterDetailDialog(object.ContentUrl, object.CaptionUrl);
            } else if ("resolveOrNotResolve".equals(flag)) {
                if ("1".equals(errorCode)) {
                    showShortToast("数据提交成功");
                    apprailsalDialog.dismiss();
                    // An unresolved answer leaves the status label as it is. A resolved one turns
                    // it into a plain, non-clickable label. The rating bar is hidden in both
                    // cases.
                    if (isResolved == 1) {
                        //未解决问题
                    } else if (isResolved == 2) {
                        //解决了的问题
                        mTvQuestionStatus.setClickable(false);
                        mTvQuestionStatus.setBackgroundColor(getResources().getColor(R.color.white));
                        mTvQuestionStatus.setTextColor(getResources().getColor(R.color.common_color));
                    }
                    mIsResolveContainer.setVisibility(View.GONE);
                    MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, null, null);
                } else if ("2".equals(errorCode)) {
                    showShortToast("数据提交失败，请重新提交");
                }
            } else if ("resolved".equals(flag)) {
                if ("1".equals(errorCode)) {
                    showShortToast("数据提交成功");
                    mTvQuestionStatus.setClickable(false);
                    mTvQuestionStatus.setBackgroundColor(getResources().getColor(R.color.white));
                    mTvQuestionStatus.setTextColor(getResources().getColor(R.color.common_color));
                    MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, null, null);
                } else if ("2".equals(errorCode)) {
                    showShortToast("数据提交失败");
                }
            } else if ("CheckFkStates".equals(flag)) {
                if ("1".equals(errorCode)) {
                    loadingDialog.setMessage("正在发送中，请稍等");
                    MobileEduService.getInstance().uploadUserAddContent("uploadUserAddContent", Constants.U_TOKEN, item.id, item.pid, replyType, item.des, item.date, callBack);
                } else if ("3".equals(errorCode)) {
                    showShortToast("此问题已回复");
                } else {
                    showShortToast("提交失败");
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Only a showing appraisal dialog reacts here. Failures of other requests get no
            // message from this override.
            if (apprailsalDialog != null && apprailsalDialog.isShowing()) {
                showShortToast("数据提交失败");
                apprailsalDialog.dismiss();
            }
        }

        // Rebuilds the request for a flag from the current fields (feedbackId, item, replyType,
        // score, isResolved, isChange), so those must still hold the values of the first attempt.
        // getChapterContent and CheckFkStates have no branch here.
        public void re_request(String flag) {
            if ("getAllContents".equals(flag)) {
                MobileEduService.getInstance().getAllContentsNew("getAllContents", Constants.U_TOKEN, feedbackId, PAGE_NUM, PAGE_COUNT, callBack);
            } else if ("uploadUserAddContent".equals(flag)) {
                MobileEduService.getInstance().uploadUserAddContent("uploadUserAddContent", Constants.U_TOKEN, item.id, item.pid, replyType, item.des, item.date, callBack);
            } else if ("resolveOrNotResolve".equals(flag)) {
                // Same truncation as the first submit: the float score is cast to int.
                MobileEduService.getInstance().resolveOrNotResolve("resolveOrNotResolve", Constants.U_TOKEN, feedbackId, (int) score, isResolved, isChange, callBack);
            } else if ("resolved".equals(flag)) {
                MobileEduService.getInstance().resolveOrNotResolve("resolved", Constants.U_TOKEN, feedbackId, -1, 2, -1, callBack);
            } else if ("".equals(flag)) {

            }
        }
    };

    private CreateBmpFactory mCreateBmpFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_sfeedback_record);
        // Opens the camera or gallery in getPhoto and turns their result into a file path in
        // onActivityResult.
        mCreateBmpFactory = new CreateBmpFactory(this);
        etAddImageUtil = new EtAddImageUtil(this);
        // Must exist before initView, which builds the adapter on this same list instance.
        records = new ArrayList<UserRecordsContentNet.RecordContentItem>();
        self = this;
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        feedbackId = intent.getStringExtra("feedbackId");
        standardSerialnumber = intent.getStringExtra("standardSerialnumber");
        standardName = intent.getStringExtra("standardName");
        chapterId = intent.getStringExtra("chapterId");
        chapterSerialnumber = intent.getStringExtra("chapterSerialnumber");
        // Defaults to 1 (question) when absent, overriding the field's initial 0.
        feedbackType = intent.getIntExtra("feedbackType", 1);
        flag = intent.getIntExtra("flag", 1);
        type = intent.getIntExtra("type", 0);
        // -1 for both state and integral marks a value not passed in the Intent.
        state = intent.getIntExtra("state", -1);
        integral = intent.getIntExtra("integral", -1);

        // Runs after all Intent values are read, since the chapter label and setViewStatus depend
        // on them.
        initView();
    }

    private void initView() {
        mIvReturn = (ImageView) findViewById(R.id.iv_return);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRelated = findViewById(R.id.ll_related);
        mTvStatement = (TextView) findViewById(R.id.tv_statement);
        mTvRelateChapter = (TextView) findViewById(R.id.tv_relate_chapter);
        mTvQuestionStatus = (TextView) findViewById(R.id.tv_question_status);
        mPlvSfeedbackDetail = (PullToRefreshListView) findViewById(R.id.plv_standard_feedback_detail);
        // The pull-to-refresh wrapper exposes its inner ListView, and the adapter is set on that.
        mLvDetail = mPlvSfeedbackDetail.getRefreshableView();
        adapter = new QandAItemAdapter(self, records);
        mLvDetail.setAdapter(adapter);
        mTvIntegral = (TextView) findViewById(R.id.tv_integral);
        mNoData = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText("您没有获取到任何数据");
        mIsResolveContainer = findViewById(R.id.ll_isresolve_container);
        mTvUnResolved = findViewById(R.id.tv_unresolved);
        mTVResolved = findViewById(R.id.tv_resolved);
        mSendMsgContainer = findViewById(R.id.ll_send_msg_container);
        mBtnVoiceInput = (Button) findViewById(R.id.btn_set_mode_voice);
        mEtTextContent = (EditText) findViewById(R.id.et_text_content);
        mEmoticonNormal = findViewById(R.id.iv_emoticons_normal);
        mEmoticonChecked = findViewById(R.id.iv_emoticons_checked);
        mBtnMore = (ImageView) findViewById(R.id.iv_more);
        mBtnSend = (TextView) findViewById(R.id.tv_send);
        mFaceContainer = findViewById(R.id.ll_face_container);
        mExpressionViewpager = (ViewPager) findViewById(R.id.vPager);
        mExpressionDot = (LinearLayout) findViewById(R.id.ll_vp_selected_index);
        mMoreContainer = findViewById(R.id.ll_more_container);
        mSelectPhoto = findViewById(R.id.btn_select_photo);
        mTakePhoto = findViewById(R.id.btn_take_photo);

        // For example, serial "GB1", name "X" and chapter "3.2" give "GB1 《X》3.2". An empty, null
        // or literal "null" chapter serial drops the last part.
        mTvRelateChapter.setText(standardSerialnumber + " 《" + standardName + "》" + (!TextUtils.isEmpty(chapterSerialnumber) && (!"null".equals(chapterSerialnumber)) ? (chapterSerialnumber) : ("")));
        // Only with a chapterId is the label underlined, coloured and clickable to fetch chapter
        // content. setUnderline copies the text just set, so the order matters.
        if (!TextUtils.isEmpty(chapterId)) {
            setUnderline(mTvRelateChapter);
            mTvRelateChapter.setClickable(true);

            mTvRelateChapter.setOnClickListener(this);
        }
        mExpressionViewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        voiceUtil = new VoiceDictationUtil(context, mEtTextContent);
        // Needs the Intent fields and the views found above, and must run before the first load.
        setViewStatus();
        mEtTextContent.setHint("输入新消息");
        mIvReturn.setOnClickListener(this);
        mTvStatement.setOnClickListener(this);           //标准反馈免责声明
        mTvQuestionStatus.setOnClickListener(this);      //对专家的回复状态进行评价
        mTvUnResolved.setOnClickListener(this);          //未解决问题评价
        mTVResolved.setOnClickListener(this);            //解决的问题的评价
        mBtnVoiceInput.setOnClickListener(this);         //语音听写
        mEtTextContent.setOnClickListener(this);          //编辑文件的点击事件
        mEmoticonNormal.setOnClickListener(this);         //未选中表情
        mEmoticonChecked.setOnClickListener(this);        //选中表情
        mBtnMore.setOnClickListener(this);                //发布更多内容，如图片
        mBtnSend.setOnClickListener(this);              //编辑文件状态下发送评论的点击事件
        mSelectPhoto.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        //监听编辑文件是否获取到焦点
        mEtTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mFaceContainer.setVisibility(View.GONE);
                    mMoreContainer.setVisibility(View.GONE);
                    mEmoticonNormal.setVisibility(View.GONE);
                    mEmoticonChecked.setVisibility(View.GONE);
                }
            }
        });

        mEtTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The send button appears only while the box holds some text.
                if (!TextUtils.isEmpty(s)) {
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //获取回复
        showConnectionProgress();
        // Sent after all views are wired, because callBack writes to them when the reply arrives.
        MobileEduService.getInstance().getAllContentsNew("getAllContents", Constants.U_TOKEN, feedbackId, PAGE_NUM, PAGE_COUNT, callBack);
    }

    private void setViewStatus() {

        // Both emoticon toggles start hidden whatever the feedback type.
        mEmoticonNormal.setVisibility(View.GONE);

        mEmoticonChecked.setVisibility(View.GONE);

        if (feedbackType == 0) {
            mTvTitle.setText("反馈记录-建议");
            mTvStatement.setVisibility(View.VISIBLE);
        } else if (feedbackType == 1) {
            mTvTitle.setText("反馈记录-问题");
            mTvStatement.setVisibility(View.VISIBLE);

        } else if (feedbackType == 2 || feedbackType == 3) {   //软件问题建议
            // Software issues hide the related-standard row, the points label and the statement.
            mRelated.setVisibility(View.GONE);
            mTvTitle.setText("软件问题建议");
            mTvIntegral.setVisibility(View.GONE);
            mTvStatement.setVisibility(View.GONE);
        }
        // For example, feedbackType 1, flag 1, type 0 and state 3 shows the rating bar. The same
        // values with type 1 (the user's own question) hide it.
        if (feedbackType == 1 && flag == 1 && type != 1 && state == 3) {
            mIsResolveContainer.setVisibility(View.VISIBLE);
        } else {
            mIsResolveContainer.setVisibility(View.GONE);
        }
        // Input is shown for the user's own thread with flag 1 or 3, or for any question with flag
        // 3 in state 1. For example, type 0, flag 3, state 1, feedbackType 1 shows it.
        if (type == 1 && (flag == 1 || flag == 3)) {  //type=1自己的问题 flag = 1 问题
            mSendMsgContainer.setVisibility(View.VISIBLE);
        } else if (flag == 3 && state == 1 && feedbackType == 1) {
            mSendMsgContainer.setVisibility(View.VISIBLE);
        } else {
            mSendMsgContainer.setVisibility(View.GONE);
        }
        setMarginBottom();
    }

    /**
     * Underlines and colours the whole current text of the view. It has to be called after
     * setText, because it wraps the text already there.
     */
    private void setUnderline(TextView textView) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置ListView距离Bottom的距离
     */
    private void setMarginBottom() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlvSfeedbackDetail.getLayoutParams();
        // isShown also needs every ancestor visible, so the margin follows whether the container
        // is actually on screen, not only its own visibility flag.
        if (mIsResolveContainer.isShown()) {
            // 45 dp, converted to pixels by Utils.dip2px.
            lp.bottomMargin = Utils.dip2px(context, 45);
        } else {
            lp.bottomMargin = 0;
        }

        mPlvSfeedbackDetail.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_statement:
                LoginUtils.isBuyDialog(context, "免责声明", "此处解答不代表示范机构", 1);
                break;
            case R.id.tv_relate_chapter:               //获取标准对应的化解
                // The chapter request goes out only when Utils.checkNetInfo reports a connection.
                if (Utils.checkNetInfo(context)) {
                    MobileEduService.getInstance().getChapterContent("getChapterContent", chapterId, callBack);
                } else {
                    showShortToast("网络连接不可用!");
                }
                break;
            case R.id.tv_unresolved:   //未解决的问题
                // isResolved must be set before the dialog, since the dialog layout, the submit
                // and the success branch all read it.
                isResolved = 1;
                showAppraisalDialog();
                break;
            case R.id.tv_resolved:   //解决的问题
                isResolved = 2;
                showAppraisalDialog();
                break;
            case R.id.iv_more:      //选中更多图标
                mEmoticonNormal.setVisibility(View.GONE);
                mEmoticonChecked.setVisibility(View.GONE);
                mFaceContainer.setVisibility(View.GONE);

                // Toggles the more panel. Opening it hides the soft keyboard; closing it forces
                // the keyboard back onto the text box.
                if (!mMoreContainer.isShown()) {
                    mMoreContainer.setVisibility(View.VISIBLE);
                    KeyBoardUtils.hideSoftInput(this);
                } else {
                    mMoreContainer.setVisibility(View.GONE);
                    showKeyboard(mEtTextContent);
                }
                break;
            case R.id.btn_set_mode_voice:      //语音听写
                if (Utils.checkNetInfo(context)) {
                    voiceUtil.click();
                } else {
                    showShortToast("网络连接不可用，无法进行听写");
                }
                break;
            case R.id.et_text_content:        //选中编辑文本情况
                if (mFaceContainer.isShown()) {
                    mFaceContainer.setVisibility(View.GONE);
                }
                if (mMoreContainer.isShown()) {
                    mMoreContainer.setVisibility(View.GONE);
                }
                mEmoticonNormal.setVisibility(View.GONE);
                mEmoticonChecked.setVisibility(View.GONE);
                break;
            case R.id.iv_emoticons_normal:                     //选中未选中表情
                mEmoticonNormal.setVisibility(View.GONE);
                mEmoticonChecked.setVisibility(View.GONE);
                mMoreContainer.setVisibility(View.GONE);
                // Opens the emoticon panel only; tapping again while it is shown just keeps the
                // toggles hidden.
                if (!mFaceContainer.isShown()) {
                    mFaceContainer.setVisibility(View.VISIBLE);
                    KeyBoardUtils.hideSoftInput(this);
                }

                break;
            case R.id.iv_emoticons_checked:                   //选中选中表情
                mEmoticonNormal.setVisibility(View.GONE);
                mEmoticonChecked.setVisibility(View.GONE);
                if (mFaceContainer.isShown()) {
                    mFaceContainer.setVisibility(View.GONE);
                    showKeyboard(mEtTextContent);
                }
                break;
            case R.id.tv_send: //编辑文件状态下发送评论的点击事件

                // The thread mode picks the reply type, so flag 2 and flag 3 both send replyType
                // 2.
                if (flag == 1) {
                    replyType = 1;
                } else {
                    replyType = 2;
                }
                sendMsg();
                break;
            case R.id.btn_select_photo:
                getPhoto(1);
                break;
            case R.id.btn_take_photo:
                getPhoto(0);
                break;
        }
    }

    private void getPhoto(int resId) {
        // Counts the photos still pending, so a fourth is refused until a send clears the list.
        if (photos.size() < 3) {

            //检测可用空间是否足够
            if (FileUtils.isAvaiableSpace(25000000)) {
                // 0 opens the camera; any other value opens the gallery.
                if (resId == 0) {
                    mCreateBmpFactory.OpenCamera();
                } else {
                    mCreateBmpFactory.OpenGallery();
                }
            } else {
                showShortToast("内存空间不足");
            }
        } else {
            showShortToast("拍摄的照片不能超过3张");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume. setExpression builds the emoticon pages only once.
        setExpression();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Marker text passed to getBitmapMime for each inserted photo. sendMsg strips it from the
     * content, so it does not reach the reply text.
     */
    private String replace = "&replace";

    /**
     * Created with the activity on the main thread, so inserting into the text box happens on the
     * UI thread. onActivityResult posts messages with what 546.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String path = (String) msg.obj;
                //保存起来路径，
                Photo photo = new Photo();
                // A random id, later sent as the "id" body parameter when this photo uploads.
                photo.setId(UUID.randomUUID().toString());
                photo.setPath(path);
                photo.setUploaded(0);
                // Added before any reply exists; sendMsg later stamps every pending photo with the
                // reply's id.
                photos.add(photo);

                Log.e("devlog", "path ==== " + path);
                Uri uri = etAddImageUtil.setUri(path);
                Bitmap bitmap = etAddImageUtil.getBitmap(uri);
                etAddImageUtil.insertIntoEditText(mEtTextContent, etAddImageUtil.getBitmapMime(bitmap, replace));
            }
        }
    };

    private void showKeyboard(View etText) {
        // SHOW_FORCED brings up the keyboard even though no key or touch event asked for it.
        manager.showSoftInput(etText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Pending photos for the next reply, capped at three by getPhoto and cleared once all of them
     * are done.
     */
    private List<Photo> photos = new ArrayList<Photo>();  //照片存储列表

    /**
     * Example: three photos with one file missing. photoCount becomes 1 in the loop and two
     * uploads go out. Their two successes in uploadPhotoCallBack raise it to 3, which equals
     * photos.size(), and the list reloads.
     */
    private void uploadPhotos() {
        photoCount = 0;
        if (photos.size() > 0) {
            for (Photo photo : photos) {
                String path = photo.getPath();
                BitmapFactory.Options opts = new BitmapFactory.Options();// 解析位图的附加条件
                opts.inSampleSize = 2;// 按比例压缩，设为2，代表宽，高，都压缩为原来的二分一
                // A photo that can't be decoded is passed over as a missing one is.
                Bitmap bitmap = new File(path).exists() ? BitmapFactory.decodeFile(path, opts) : null;
                if (bitmap != null) {
                    // Shared field: after the loop it holds the last photo's request until replies
                    // start to arrive.
                    photoParams = new RequestParams();
                    photoParams.setRequestFlag("uploadPhoto");
                    photoParams.addBodyParameter("id", photo.getId());
                    photoParams.addBodyParameter("spotCheckRecordsId", photo.getSpotCheckRecordsId());
                    photoParams.addBodyParameter("reviewRecordsId", photo.getReviewRecordsId());
                    photoParams.addBodyParameter("standardFeedbackId", photo.getStandardFeedbackId());
                    Log.e("devlog", "photo path  =  " + path);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encoded as JPEG at quality 100, then sent Base64 as fileStream with
                    // extension jpg.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    String encode = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    // Recycled once its bytes are in the Base64 string, so each decoded bitmap is
                    // released before the next one is decoded.
                    bitmap.recycle();
                    photoParams.addBodyParameter("fileStream", encode);
                    photoParams.addBodyParameter("extension", "jpg");
                    showConnectionProgress();
                    loadingDialog.setMessage("正在发送数据，请稍候");
                    uploadPhoto(photoParams);

                } else {
                    photoCount++;
                    // This covers only the case where the last remaining photos were all missing
                    // or undecodable.
                    // If even one photo was uploaded, completion is detected in
                    // uploadPhotoCallBack instead.
                    if (photoCount >= photos.size()) {
                        // In this path the reply is appended locally instead of the list being
                        // reloaded from the server.
                        photos.clear();
                        records.add(item);
                        adapter.resetList(records);
                        break;
                    }
                }
            }
            System.gc();
        }
    }

    private RequestParams photoParams;
    /**
     * Counts photos finished for the current send, skipped ones and uploaded ones alike; reset at
     * the start of uploadPhotos.
     */
    int photoCount = 0;

    /** Sends one photo; its reply reaches uploadPhotoCallBack with photoParams set to its request. */
    private void uploadPhoto(final RequestParams params) {
        // A new wrapper per call keeps params bound to its own request. onFailure delegates
        // without touching photoParams.
        MobileEduService.getInstance().uploadPhoto(params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                photoParams = params;
                uploadPhotoCallBack.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                uploadPhotoCallBack.onFailure(error, msg);
            }
        });
    }

    /**
     * Counts successful uploads. On "2" it closes progress and resends; on a failure it only
     * closes progress.
     */
    private RequestCallBack<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            if ("1".equals(errorCode)) {
                Log.e("devlog", "照片上传成功");
                photoCount++;
                // For example, with 3 photos the third success makes 3 == 3, so page 1 is
                // requested again and the new reply comes back from the server.
                if (photoCount == photos.size()) {
                    PAGE_NUM = 1;
                    MobileEduService.getInstance().getAllContentsNew("getAllContents", Constants.U_TOKEN, feedbackId, PAGE_NUM, PAGE_COUNT, callBack);
                    // Cleared after the reload is requested, so the next reply starts with no
                    // photos.
                    photos.clear();
                    //刷新评论数
                    MyApplication.getInstance().notifyObserver(MyApplication.RECEIVE_DATA_CHANGE, null, null);
                }
            } else if ("2".equals(errorCode)) {
                Log.e("devlog", "部分照片未发送成功");
                closeConnectionProgress();
                // On error code "2" the upload is sent again with photoParams, which uploadPhoto
                // sets to the request of the photo whose reply this is.
                uploadPhoto(photoParams);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            closeConnectionProgress();
        }

        // Resends whatever request photoParams holds at the moment this runs.
        public void re_request(String requestFlag) {
            if ("uploadPhoto".equals(requestFlag)) {
                MobileEduService.getInstance().uploadPhoto(photoParams, uploadPhotoCallBack);
            }
        }
    };

    /**
     * 发送评论
     */
    private void sendMsg() {
        //发起网络请求
        String content = mEtTextContent.getText().toString().trim();
        // Content is trimmed, so text of only whitespace counts as empty.
        if (TextUtils.isEmpty(content)) {
            showShortToast("请输入内容");
        } else {
            // RecordContentItem is an inner class, so it needs an enclosing UserRecordsContentNet
            // instance.
            item = new UserRecordsContentNet().new RecordContentItem();
            item.id = UUID.randomUUID().toString();
            // The local named replace shadows the field, hence this.replace. For example,
            // "hi&replace" becomes "hi".
            String replace = content.replace(this.replace, "");
            item.des = replace;
            if (photos.size() > 0) {
                // Each pending photo gets the reply's id, which uploadPhotos sends as
                // standardFeedbackId.
                for (Photo photo : photos) {
                    photo.setStandardFeedbackId(item.id);
                }
            }

            List<UserRecordsContentNet.RecordContentItem> replies = getReplies();
            item.date = TimeUtil.longToDate(System.currentTimeMillis());
            // With flag 3 the item attaches to the most recent type 1 record, and the upload waits
            // for the CheckFkStates answer.
            if (flag == 3) {
                item.pid = replies.get(replies.size() - 1).id;
                item.type = 2;
                MobileEduService.getInstance().CheckFkStates("CheckFkStates", Constants.U_TOKEN, feedbackId, callBack);
            } else {
                item.type = 1;
                // Otherwise the reply attaches directly to the feedback thread itself.
                item.pid = feedbackId;
                loadingDialog.setMessage("正在发送中，请稍等");
                MobileEduService.getInstance().uploadUserAddContent("uploadUserAddContent", Constants.U_TOKEN, item.id, item.pid, replyType, item.des, item.date, callBack);
            }

        }

    }

    /**
     * 获取类型为1的回复内容
     */
    private List<UserRecordsContentNet.RecordContentItem> getReplies() {
        // Keeps the type 1 records in list order, so the last one is the newest as loaded.
        List<UserRecordsContentNet.RecordContentItem> replies = new ArrayList<UserRecordsContentNet.RecordContentItem>();
        for (UserRecordsContentNet.RecordContentItem item : records) {
            if (item.type == 1) {
                replies.add(item);
            }
        }
        return replies;
    }

    ArrayList<GridView> grids;
    int columns = 7;
    int rows = 3;
    /**
     * 7 columns × 3 rows give 21 cells; 20 emoticons per page leaves one cell free.
     */
    int pageExpressionCount = columns * rows - 1;

    /**
     * 显示化解内容对话框
     */
    private void showChapterDetailDialog(String contentUrl, String captionUrl) {
        // Resized after show() to 80% of display width and 60% of height; a 1080×1920 display
        // gives 864×1152.
        ChapterDetailDialog dialog = new ChapterDetailDialog(context, contentUrl, captionUrl);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
        dialog.getWindow().setAttributes(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the camera or gallery result to a file name. Only a non-empty name is handed to
        // mHandler as a message.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String bmpFileName) {
                if (!TextUtils.isEmpty(bmpFileName)) {
                    Message message = new Message();
                    message.obj = bmpFileName;
                    message.what = 546;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Static, and replaced by the list built on the first setExpression call.
     */
    public static List<Expression> expressionList = new ArrayList<Expression>();
    private EtAddImageUtil etAddImageUtil;
    /**
     * Stays null until setExpression has built the pages, so it doubles as the built-once marker.
     */
    MyPagerAdapter myPagerAdapter;

    /**
     * Runs on every onResume. The static expressionList, the pages, their dots and the pager
     * adapter are built only once, when myPagerAdapter is still null. That way, resuming does not
     * add duplicate dots to mExpressionDot, and the list keeps the codes the replies are shown with.
     */
    private void setExpression() {
        if (myPagerAdapter == null) {
            expressionList = ExpressionUtil.initExpression();
            List<List<Expression>> gridData = ExpressionUtil.initGridViewData(expressionList, pageExpressionCount);
            grids = new ArrayList<GridView>();
            int chat_gv_padding_lr = (int) getResources().getDimension(R.dimen.chat_gv_padding_lr);
            int chat_gv_padding_bt = (int) getResources().getDimension(R.dimen.chat_gv_padding_bt);
            int chat_gv_spacing = (int) getResources().getDimension(R.dimen.chat_gv_spacing);
            int chat_dot_margin_lr = (int) getResources().getDimension(R.dimen.chat_dot_margin_lr);
            int chat_dot_wh = (int) getResources().getDimension(R.dimen.chat_dot_wh);
            // One grid and one dot are added per non-null page of emoticons.
            for (int i = 0; i < gridData.size(); i++) {
                final List<Expression> list = gridData.get(i);
                if (list != null) {
                    final GridView gv = new GridView(this);
                    gv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    gv.setNumColumns(columns);
                    gv.setGravity(Gravity.CENTER);
                    gv.setPadding(chat_gv_padding_lr, chat_gv_padding_bt, chat_gv_padding_lr, 0);
                    gv.setHorizontalSpacing(chat_gv_spacing);
                    gv.setVerticalSpacing(chat_gv_spacing);
                    ExpressionImageAdapter gvAdapter = new ExpressionImageAdapter(this, list);
                    gv.setAdapter(gvAdapter);
                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Expression expression = (Expression) gv.getItemAtPosition(position);
                            Log.e("devlog", "点击表情_   " + expression.code);
                            // Only the part before the cursor is searched, so deletion works from
                            // the cursor backward.
                            int index = mEtTextContent.getSelectionStart();   //当前光标的位置
                            Editable available = mEtTextContent.getEditableText();
                            String content_all = available.toString();
                            String content_forward = content_all.substring(0, index);
                            Log.e("devlog", "content_all = " + content_all + "  ||    content_forward = " + content_forward);
                            // A negative drawable id marks the delete cell. It removes a whole
                            // trailing code such as "[#12]" (4 to 6 chars) or else one character,
                            // and does nothing at index 0.
                            if (expression.getDrawableId() < 0) {
                                boolean isDelete = false;
                                if (index > 0) {
                                    String patternStr = "\\[#[0-9][0-9]?[0-9]?\\]";
                                    Pattern pattern = Pattern.compile(patternStr);
                                    Matcher matcher = pattern.matcher(content_forward);
                                    // The search starts 4, 5 or 6 chars before the end, so only a
                                    // code near the cursor can match. For example, in "ab[#12]"
                                    // with the cursor at 7, the search starts at 1 and finds
                                    // "[#12]" at 2..7.
                                    if (content_forward.length() < 4) {
                                        isDelete = false;
                                    } else if (content_forward.length() == 4) {
                                        isDelete = matcher.find(content_forward.length() - 4);
                                    } else if (content_forward.length() == 5) {
                                        isDelete = matcher.find(content_forward.length() - 5);
                                    } else {
                                        isDelete = matcher.find(content_forward.length() - 6);
                                    }
                                    if (isDelete) {
                                        String group = matcher.group();
                                        String substring = content_forward.substring(content_forward.length() - group.length(), content_forward.length());
                                        // The match must be exactly the tail. In "[#1]x" the match
                                        // "[#1]" is not the last four chars, so only "x" is
                                        // deleted.
                                        if (substring.equals(group)) {
                                            available.delete(index - group.length(), index);
                                            isDelete = true;
                                        } else {
                                            isDelete = false;
                                        }
                                    }
                                    if (!isDelete) {
                                        available.delete(index - 1, index);
                                    }
                                }
                            } else {

                                // The code text is inserted under an ImageSpan, so the box shows
                                // the picture while getText still holds the code.
                                ImageSpan imageSpan = new ImageSpan(BitmapFactory.decodeResource(getResources(), expression.getDrawableId()));
                                SpannableString spannableString = new SpannableString(expression.code);
                                spannableString.setSpan(imageSpan, 0, expression.code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                Log.w("devlog", "spannableString = " + spannableString.toString() + "    index = " + index);
                                // A cursor at the end (index == length) or no cursor (-1) appends;
                                // any other position inserts at the cursor.
                                if (index < 0 || index >= available.length()) {
                                    available.append(spannableString);
                                } else {
                                    available.insert(index, spannableString);
                                }
                            }
                        }
                    });

                    grids.add(gv);
                    //添加点
                    ImageView imageView = new ImageView(this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(chat_dot_wh, chat_dot_wh);
                    params.leftMargin = chat_dot_margin_lr;
                    params.rightMargin = chat_dot_margin_lr;
                    imageView.setLayoutParams(params);
                    // dot2 marks the first page as selected and the rest use dot1, before any page
                    // change is seen.
                    if (i == 0) {
                        imageView.setBackgroundResource(R.drawable.dot2);
                    } else {
                        imageView.setBackgroundResource(R.drawable.dot1);
                    }
                    mExpressionDot.addView(imageView);
                }

            }
            myPagerAdapter = new MyPagerAdapter(grids);
            mExpressionViewpager.setAdapter(myPagerAdapter);
        }
    }

    private void showAppraisalDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_appraisal_dialog, null);
        final RatingBar ratbarScore = (RatingBar) view.findViewById(R.id.ratb_score);
        View changeContainer = view.findViewById(R.id.ll_change_container);
        final CheckBox chbChange = (CheckBox) view.findViewById(R.id.chb_change);
        TextView commitButton = (TextView) view.findViewById(R.id.tv_commit);
        // The keep-or-change choice appears only for an unresolved answer.
        if (isResolved == 1) {
            changeContainer.setVisibility(View.VISIBLE);
        } else if (isResolved == 2) {
            changeContainer.setVisibility(View.GONE);
        }
        apprailsalDialog = new Dialog(this, R.style.filletDialog);
        apprailsalDialog.setContentView(view);
        WindowManager.LayoutParams params = apprailsalDialog.getWindow().getAttributes();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // On a 1080×1920 display this gives 756 wide, and 864 tall when unresolved or 672 when
        // resolved.
        params.width = (int) (size.x * 0.7);
        if (isResolved == 1) {
            changeContainer.setVisibility(View.VISIBLE);
            params.height = (int) (size.y * 0.45);
        } else if (isResolved == 2) {
            changeContainer.setVisibility(View.GONE);
            params.height = (int) (size.y * 0.35);
        }
        apprailsalDialog.getWindow().setAttributes(params);
        apprailsalDialog.show();

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Kept in fields so re_request can resend the same values. An unchecked box gives
                // 1 and a checked one 2, including for resolved answers where the box is hidden.
                score = ratbarScore.getRating();
                isChange = chbChange.isChecked() ? 2 : 1;
                MobileEduService.getInstance().resolveOrNotResolve("resolveOrNotResolve", Constants.U_TOKEN, feedbackId, (int) score, isResolved, isChange, callBack);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoticon panel first, then the more panel, and only then finishes the
        // activity.
        if (mFaceContainer.isShown()) {
            mEmoticonNormal.setVisibility(View.GONE);

            mEmoticonChecked.setVisibility(View.GONE);
            mFaceContainer.setVisibility(View.GONE);
        } else if (mMoreContainer.isShown()) {
            mMoreContainer.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
