/*
 * Shows a user's standard-feedback records in up to four swipeable tabs: enterprise, expert,
 * editor and suggestions. Each tab is a pull-to-refresh list with its own record list, adapter,
 * page counter and total count. Constants.U_TOKEN and Constants.U_USER_TYPE decide which tabs are
 * built. init builds the pages, sizes the sliding indicator and links the radio group to the
 * ViewPager, so choosing either one moves the other. Every request goes through the one callBack
 * and carries a string flag; onSuccess uses it to pick which list to replace or extend, and
 * re_request resends by that flag. Two application observers, registered in onCreate and removed
 * in onDestroy, reload the lists on a feedback change and rebuild the screen on logout.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobile_hgybzt.adapter.UserRecordAdapter;
import com.ixvivel.mobile_hgybzt.bean.UserRecordsNet;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * context, setTranslucentStatus, showConnectionProgress and showShortToast are used here but not
 * declared in this class, so they come from BaseActivity; every request callback and listener
 * below reads and writes the fields of this one activity instance.
 */
public class StandardFBActivity extends BaseActivity {

    private RadioGroup radiogroup;
    private ViewPager viewpager;
    /**
     * True only while onPageSelected is checking a radio button. This lets the radio listener tell
     * a swipe-driven change from a tap, so it does not call setCurrentItem back on the pager it is
     * following.
     */
    private boolean iscurrentvp = false;
    private ImageView iv_return;
    private RelativeLayout rl_title;
    private TextView tv_title;
    // viewpager的childview的容器
    private List<View> mListViews = new ArrayList<View>();

    private View moveView;
    /**
     * Pixel offset where the indicator's last slide ended. A TranslateAnimation only moves the
     * drawing and never the layout position, so this value is needed as the start of the next
     * slide. It is never reset, including when init runs again on logout.
     */
    private int lastMoveX;
    // 移动背景宽
    private int moveViewMoveWidth;
    // 移动宽度
    private int moveViewWidth;
    private UserDBOperation udb;

    /**
     * 1-based page numbers last requested for each list. A refresh sets them to 1, a load-more
     * recomputes them from the rows already held, and re_request reads them, so a retry asks for
     * the same page as the attempt that failed.
     */
    private int ENTERPRISE_PROBLEM_PAGE_NUM = 1;
    private int EXPERT_PROBLEM_PAGE_NUM = 1;
    private int EDITOR_PROBLEM_PAGE_NUM = 1;
    private int SUGGESTION_PAGE_NUM = 1;
    /**
     * Each holds the totalCount from that list's latest successful refresh response. A load-more
     * is only sent while the list holds fewer rows than this. The count starts at 0, and appended
     * pages never update it.
     */
    private int sugesstionTotalCount;
    private int enterpriseTotalCount;
    private int expertTotalCount;
    private int editorTotalCount;
    /**
     * Rows asked for per page. Every request sends it, and the load-more handlers divide the rows
     * held by it to get the next page number.
     */
    private int PAGE_COUNT = 20;

    /**
     * The enterprise widget is only assigned when the enterprise page is built, so it can stay
     * null; the callback checks it for null before stopping its spinner.
     */
    private PullToRefreshListView plv_enterprise_problem;
    private PullToRefreshListView plv_expert_problem;
    private PullToRefreshListView plv_editor_problem;

    private ListView lv_enterprise_problem;
    private UserRecordAdapter enterpriseRecordAdapter;

    private ListView lv_expert_problem;
    private UserRecordAdapter expertRecordAdapter;

    private ListView lv_editor_problem;
    private UserRecordAdapter editorRecordAdapter;

    /**
     * Private preferences file named by Constants.SP_FILE_NAME, opened each time init runs.
     */
    private SharedPreferences sp;

    private ListView lv_suggestion;
    private UserRecordAdapter userSuggestionAdapter;
    private PullToRefreshListView plv_suggestion;
    // tab个数
    private int mtabCount;
    /**
     * Radio ids indexed by page position when the enterprise tab is shown. The order must match
     * the order initViewpagerChildViews adds pages, because onPageSelected checks
     * checkIds[position].
     */
    private int[] checkIds = new int[]{R.id.rdb_qy, R.id.rdb_expert, R.id.rdb_editor,
            R.id.rdb_suggest};
    /**
     * Radio ids indexed by page position when there is no enterprise tab, so page 0 is the expert
     * list. It has three entries, matching the three pages built in that case.
     */
    private int[] checkIdsNoQy = new int[]{R.id.rdb_expert, R.id.rdb_editor,
            R.id.rdb_suggest};
    // 没有数据界面
    private View mNoDataSuggestionView;
    /**
     * Each tab has a no-data view and a text. The text starts as the no_standard_data string and
     * is replaced by a not-logged-in or fetch-failed message. The callback toggles between this
     * view and the list.
     */
    private TextView mTvNoDataSuggestion;
    private View mNoDataEnterPriseView;
    private TextView mTvNoDataEnterPrise;
    private View mNoDataExpertView;
    private TextView mTvNoDataExpert;
    private View mNoDataEditorView;
    private TextView mTvNoDataEditor;
    @SuppressWarnings("unused")
    private boolean isShowIntegralTip;
    /**
     * Each list is handed to its adapter when the adapter is created, then refilled in place by
     * the callback: cleared and filled on refresh, appended to on load-more. Their sizes drive the
     * paging math, so they must hold exactly the rows shown.
     */
    private List<UserRecordsNet.RecordNet> enterpriseRecords = new ArrayList<UserRecordsNet.RecordNet>();
    private List<UserRecordsNet.RecordNet> expertRecords = new ArrayList<UserRecordsNet.RecordNet>();
    private List<UserRecordsNet.RecordNet> editorRecords = new ArrayList<UserRecordsNet.RecordNet>();
    private List<UserRecordsNet.RecordNet> userSuggestions = new ArrayList<UserRecordsNet.RecordNet>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before init, because init finds every view by id.
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_standard_feedback);
        init();
        // The same listener objects are passed to unRegisterObserver in onDestroy; registering new
        // instances here would leave those unremovable.
        MyApplication.getInstance().registerObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, observerModeListener1);
        MyApplication.getInstance().registerObserver(MyApplication.LOGOUT, observerModeListener2);
    }

    @Override
    public void onDestroy(
    ) {
        // Removing both observers stops the application from calling init or sending requests for
        // an activity that has been destroyed.
        super.onDestroy();
        MyApplication.getInstance().unRegisterObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, observerModeListener1);
        MyApplication.getInstance().unRegisterObserver(MyApplication.LOGOUT, observerModeListener2);
    }

    @SuppressWarnings("deprecation")
    private void init(
    ) {
        // init runs again on logout, so the preference read and every view lookup below are
        // repeated each time.
        sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        isShowIntegralTip = sp.getBoolean("isShowIntegralTip", false);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        moveView = findViewById(R.id.move_view);
        udb = UserDBOperation.getInstance(context);
        // The listener is attached before any check() call below, so those calls already run
        // onCheckedChanged, with iscurrentvp false.
        radiogroup.setOnCheckedChangeListener(radiogroupcheckchagnelistener);

        // Screen width in pixels. moveViewWidth is the distance the indicator travels per page;
        // for example, w = 1080 gives 360 with three tabs and 270 with four.
        int w = CalcPixelValues.getScreenW(context);
        // With no token, or with user type 2 or 3, the enterprise radio is hidden and the expert
        // radio is checked, giving three tabs.
        if (TextUtils.isEmpty(Constants.U_TOKEN)
                || Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
            radiogroup.findViewById(R.id.rdb_qy)
                    .setVisibility(View.GONE);
            radiogroup.check(R.id.rdb_expert);
            mtabCount = 3;
            moveViewWidth = w / mtabCount;
        } else if (!TextUtils.isEmpty(Constants.U_TOKEN)
                || Constants.U_USER_TYPE == 1 || Constants.U_USER_TYPE == 4
                || Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6
                || Constants.U_USER_TYPE == 7) {
            // Reached whenever a token is present and the type is neither 2 nor 3, because the
            // token clause alone then makes this condition true. The enterprise radio is shown and
            // checked, giving four tabs.
            radiogroup.check(R.id.rdb_qy);
            radiogroup.findViewById(R.id.rdb_qy)
                    .setVisibility(View.VISIBLE);
            mtabCount = 4;
            moveViewWidth = w / mtabCount;
        }
        // Fixed at a quarter of the screen whatever the tab count; resetMoveViewW scales it by 3 /
        // mtabCount to get the indicator width.
        moveViewMoveWidth = w / 4;
        resetMoveViewW();
        // The page list is built from the same token and type tests, and its order gives the page
        // indices that the radio mappings use.
        mListViews = initViewpagerChildViews();
        viewpager.setAdapter(new MyPagerAdapter(mListViews));
        // setOnPageChangeListener is the deprecated call this method's SuppressWarnings annotation
        // covers.
        viewpager.setOnPageChangeListener(pageListener);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_advanced_search);
        rl_title.setVisibility(View.VISIBLE);
        iv_return.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("标准反馈");
        // The return arrow and onBackPressed both start PersonalCenterActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task is brought forward with the
        // activities above it removed, and then this one finishes.
        iv_return.setOnClickListener(new View.OnClickListener(
                ) {

            @Override
            public void onClick(
                    View arg0
                    ) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Builds a fresh TextView for every row, with 14sp text and fixed pixel padding, from the
     * lists and context held by AbstractListViewAdapter. It ignores convertView, so rows are never
     * recycled.
     */
    class TypeSelectAdapter extends AbstractListViewAdapter<String> {
        public TypeSelectAdapter(Context context, List<String> lists) {
            super(context, lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(25, 15, 0, 15);
            tv.setText(lists.get(position));
            return tv;
        }
    }

    /**
     * Adds nothing to AbstractViewPageAdapter; it just supplies the page views built by
     * initViewpagerChildViews.
     */
    public class MyPagerAdapter extends AbstractViewPageAdapter {

        public MyPagerAdapter(List<View> listViews) {
            super(listViews);
        }
    }

    /**
     * 初始化viewpager子view
     */
    @SuppressLint("InflateParams") private List<View> initViewpagerChildViews(
    ) {
        // Pages are added in a fixed order: enterprise (only for logged-in types 1, 4, 5, 6 and
        // 7), then expert, editor and suggestions. Each page is inflated with the pager as parent
        // but not attached, so its layout params apply while the ViewPager adds it itself. Each
        // page sends its first-page request as it is built.
        List<View> listViews = new ArrayList<View>();

        // 企业
        if (!TextUtils.isEmpty(Constants.U_TOKEN)
                && (Constants.U_USER_TYPE == 1 || Constants.U_USER_TYPE == 4
                || Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6
                || Constants.U_USER_TYPE == 7)) {
            View enterprise_view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_sfeedback_vp_child, viewpager,
                            false);
            View ll_receive_container = enterprise_view.findViewById(R.id.ll_receive_container);
            View ll_company_summary_container = enterprise_view
                    .findViewById(R.id.ll_company_summary_container);
            // Type 1 hides the received-questions entry and type 4 shows it; for types 5 to 7 it
            // keeps the visibility set in the layout.
            if (Constants.U_USER_TYPE == 1) {
                ll_receive_container.setVisibility(View.GONE);
            } else if (Constants.U_USER_TYPE == 4) {
                ll_receive_container.setVisibility(View.VISIBLE);
            }
            ll_company_summary_container.setVisibility(View.VISIBLE);
            plv_enterprise_problem = (PullToRefreshListView) enterprise_view
                    .findViewById(R.id.plv_problem);
            plv_enterprise_problem.init(3);
            mNoDataEnterPriseView = enterprise_view.findViewById(R.id.no_data_view);
            mTvNoDataEnterPrise = (TextView) enterprise_view.findViewById(R.id.no_data_tv);
            mTvNoDataEnterPrise.setText(context.getResources()
                    .getString(R.string.no_standard_data));
            lv_enterprise_problem = plv_enterprise_problem.getRefreshableView();
            enterpriseRecordAdapter = new UserRecordAdapter(context, enterpriseRecords, 0);
            lv_enterprise_problem.setAdapter(enterpriseRecordAdapter);

            // The progress indicator is shown only before this first enterprise request, since
            // enterprise users land on this tab.
            showConnectionProgress();
            // The getEnterpriseUserRecords flag routes the reply to the replace branch of
            // onSuccess, which clears the list before filling it.
            MobileEduService.getInstance()
                    .getUserRecordsNew("getEnterpriseUserRecords",
                            Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM,
                            PAGE_COUNT, 1, 1, callBack);

            // Mode 2 is the pull-up load-more and mode 1 the pull-down refresh, as the inline
            // comments mark. Load-more stops the spinner at once, while a refresh leaves it
            // running until onSuccess or onFailure stops it.
            plv_enterprise_problem
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(
                    ) {

                        @Override
                        public void onRefresh(
                                int pullToRefreshMode
                                ) {
                            // Example: 20 rows held with a total of 45 asks for page 20 / 20 + 1 =
                            // 2. After that, 40 rows asks for page 3. At 45 rows the size check
                            // fails, so nothing is sent and no toast is shown.
                            if (pullToRefreshMode == 2) {
                                plv_enterprise_problem.onRefreshComplete();
                                // 加载更多
                                if (enterpriseRecords != null) {
                                    if (enterpriseRecords.size() == 0) {
                                        showShortToast("没有获取到任何数据");
                                    } else if (enterpriseRecords.size() > 0
                                            && enterpriseRecords.size() < enterpriseTotalCount) {
                                        // The page number is worked out from the rows held, so a
                                        // retry, or a pull-up after a failure, asks for the same page.
                                        ENTERPRISE_PROBLEM_PAGE_NUM = enterpriseRecords.size() / PAGE_COUNT + 1;
                                        MobileEduService.getInstance()
                                                .getUserRecordsNew("getMoreEnterpriseUserRecords",
                                                        Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM,
                                                        PAGE_COUNT, 1, 1, callBack);
                                    }
                                }
                            } else if (pullToRefreshMode == 1) {
                                // 刷新
                                ENTERPRISE_PROBLEM_PAGE_NUM = 1;
                                // Resetting to 1 here and clearing in the replace branch of
                                // onSuccess together leave the list holding page 1 only.
                                MobileEduService.getInstance()
                                        .getUserRecordsNew("getEnterpriseUserRecords",
                                                Constants.U_TOKEN,
                                                ENTERPRISE_PROBLEM_PAGE_NUM,
                                                PAGE_COUNT, 1, 1, callBack);
                            }

                        }
                    });

            // Opens the detail screen for the tapped row. type 1 marks it as coming from the
            // enterprise list; the other lists send 2, 3 and 4, and every list sends flag 1.
            lv_enterprise_problem
                    .setOnItemClickListener(new AdapterView.OnItemClickListener(
                    ) {
                        @Override
                        public void onItemClick(
                                AdapterView<?> parent, View view, int position,
                                long id
                                ) {

                            UserRecordsNet.RecordNet recordNet = (UserRecordsNet.RecordNet) parent
                                    .getItemAtPosition(position);
                            Intent intent = new Intent(context,
                                    StandardFeedbackRecordActivity.class);
                            intent.putExtra("feedbackId", recordNet.id);
                            intent.putExtra("standardSerialnumber", recordNet.standardSerialnumber);
                            intent.putExtra("standardName", recordNet.standardName);
                            intent.putExtra("chapterId", recordNet.chapterId);
                            intent.putExtra("chapterSerialnumber", recordNet.chapterSerialnumber);
                            intent.putExtra("state", recordNet.state);
                            intent.putExtra("feedbackType", recordNet.FeedbackType);
                            intent.putExtra("flag", 1);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    });
            listViews.add(enterprise_view);

            // Both entries open EnterpriseRecordSummaryActivity. The flag extra (1 here, 2 for the
            // company summary, and 3, 4 and 5 on the other tabs) tells it which entry was tapped.
            ll_receive_container.setOnClickListener(new View.OnClickListener(
                    ) {
                @Override
                public void onClick(
                        View v
                        ) {
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            });

            ll_company_summary_container.setOnClickListener(new View.OnClickListener(
                    ) {
                @Override
                public void onClick(
                        View v
                        ) {
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                }
            });
        }

        // 专家
        View expert_view = LayoutInflater.from(context)
                .inflate(R.layout.layout_sfeedback_vp_child, viewpager,
                        false);

        // The expert page is always built. For type 3 it gets a received-questions entry; for
        // everyone else it gets a white background.
        mNoDataExpertView = expert_view.findViewById(R.id.no_data_view);
        mTvNoDataExpert = (TextView) expert_view.findViewById(R.id.no_data_tv);
        mTvNoDataExpert.setText(context.getResources().getString(R.string.no_standard_data));
        plv_expert_problem = (PullToRefreshListView) expert_view
                .findViewById(R.id.plv_problem);
        View expert_view_ll_receive_container = expert_view
                .findViewById(R.id.ll_receive_container);
        TextView expert_view_tv_receive = (TextView) expert_view.findViewById(R.id.tv_receive);
        View expert_view_ll_company_summary_container = expert_view
                .findViewById(R.id.ll_company_summary_container);
        // Only type 3 sees the received entry, labelled as questions received by the expert group,
        // which opens the summary with flag 3.
        if (Constants.U_USER_TYPE == 3) {
            expert_view_ll_receive_container.setVisibility(View.VISIBLE);
            expert_view_tv_receive.setText("专家组收到的提问");
            expert_view_ll_receive_container.setOnClickListener(new View.OnClickListener(
                    ) {
                @Override
                public void onClick(
                        View v
                        ) {
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });
        } else {
            expert_view_ll_receive_container.setVisibility(View.GONE);
            expert_view.setBackgroundColor(getResources().getColor(R.color.white));
            // With no token the list is hidden and the no-data view says the user is not logged
            // in. No request is sent in that case, so the list stays empty.
            if (TextUtils.isEmpty(Constants.U_TOKEN)) {
                mNoDataExpertView.setVisibility(View.VISIBLE);
                plv_expert_problem.setVisibility(View.GONE);
                mTvNoDataExpert.setText("您还没有登录，无法获取数据");
            }
        }
        // Only the enterprise page shows the company summary entry.
        expert_view_ll_company_summary_container.setVisibility(View.GONE);
        plv_expert_problem.init(3);
        lv_expert_problem = plv_expert_problem.getRefreshableView();
        expertRecordAdapter = new UserRecordAdapter(context, expertRecords, 0);
        lv_expert_problem.setAdapter(expertRecordAdapter);

        // Progress is shown only for logged-in types 2 and 3, who land on the expert tab first;
        // the request itself goes out for any logged-in user.
        if (!TextUtils.isEmpty(Constants.U_TOKEN)
                && (Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3)) {
            showConnectionProgress();
        }
        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
            MobileEduService.getInstance()
                    .getUserRecordsNew("getExpertUserRecords", Constants.U_TOKEN,
                            EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2,
                            callBack);
        }

        plv_expert_problem
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(
                ) {

                    @Override
                    public void onRefresh(
                            int pullToRefreshMode
                            ) {
                        // Expert load-more: an empty list gives a toast, fewer rows than
                        // expertTotalCount fetches the next page (computed as for the enterprise
                        // list), and a full list does nothing.
                        if (pullToRefreshMode == 2) {
                            plv_expert_problem.onRefreshComplete();
                            // 加载更多
                            if (expertRecords != null) {
                                if (expertRecords.size() == 0) {
                                    showShortToast("没有获取到任何数据");
                                } else if (expertRecords.size() < expertTotalCount) {
                                    // Example: 40 rows held gives page 40 / 20 + 1 = 3. A partly
                                    // filled last page, such as 25 rows, gives 25 / 20 + 1 = 2.
                                    EXPERT_PROBLEM_PAGE_NUM = expertRecords.size() / PAGE_COUNT + 1;
                                    MobileEduService.getInstance()
                                            .getUserRecordsNew("getMoreExpertUserRecords",
                                                    Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM,
                                                    PAGE_COUNT, 1, 2, callBack);
                                }
                            } else {
                                showShortToast("没有获取到任何数据");
                            }
                        } else if (pullToRefreshMode == 1) {
                            // 刷新
                            EXPERT_PROBLEM_PAGE_NUM = 1;
                            // Pull-down refresh restarts at page 1. Its reply goes to the
                            // getExpertUserRecords branch of onSuccess, which replaces the list.
                            MobileEduService.getInstance()
                                    .getUserRecordsNew("getExpertUserRecords",
                                            Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM,
                                            PAGE_COUNT, 1, 2, callBack);
                        }

                    }
                });

        // Same detail screen as the enterprise tab, with type 2 marking the expert list.
        lv_expert_problem.setOnItemClickListener(new AdapterView.OnItemClickListener(
                ) {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id
                    ) {
                UserRecordsNet.RecordNet recordNet = (UserRecordsNet.RecordNet) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(context,
                        StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId", recordNet.id);
                intent.putExtra("standardSerialnumber", recordNet.standardSerialnumber);
                intent.putExtra("standardName", recordNet.standardName);
                intent.putExtra("chapterId", recordNet.chapterId);
                intent.putExtra("chapterSerialnumber", recordNet.chapterSerialnumber);
                intent.putExtra("state", recordNet.state);
                intent.putExtra("feedbackType", recordNet.FeedbackType);
                intent.putExtra("flag", 1);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        listViews.add(expert_view);

        // 编辑
        View editor_view = LayoutInflater.from(context)
                .inflate(R.layout.layout_sfeedback_vp_child, viewpager,
                        false);
        // The editor page mirrors the expert page. Type 3 gets a received entry that opens the
        // summary with flag 4, without changing its label; other types get a white background and,
        // with no token, the not-logged-in message.
        mNoDataEditorView = editor_view.findViewById(R.id.no_data_view);
        mTvNoDataEditor = (TextView) editor_view.findViewById(R.id.no_data_tv);
        mTvNoDataEditor.setText(context.getResources().getString(R.string.no_standard_data));
        plv_editor_problem = (PullToRefreshListView) editor_view
                .findViewById(R.id.plv_problem);
        View editor_view_ll_receive_container = editor_view
                .findViewById(R.id.ll_receive_container);
        View editor_view_ll_company_summary_container = editor_view
                .findViewById(R.id.ll_company_summary_container);
        if (Constants.U_USER_TYPE == 3) {
            editor_view_ll_receive_container.setVisibility(View.VISIBLE);
            editor_view_ll_receive_container.setOnClickListener(new View.OnClickListener(
                    ) {
                @Override
                public void onClick(
                        View v
                        ) {
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag", 4);
                    startActivity(intent);
                }
            });
        } else {
            editor_view_ll_receive_container.setVisibility(View.GONE);
            editor_view.setBackgroundColor(getResources().getColor(R.color.white));
            if (TextUtils.isEmpty(Constants.U_TOKEN)) {
                mNoDataEditorView.setVisibility(View.VISIBLE);
                plv_editor_problem.setVisibility(View.GONE);
                mTvNoDataEditor.setText("您还没有登录，无法获取数据");
            }
        }
        editor_view_ll_company_summary_container.setVisibility(View.GONE);
        plv_editor_problem.init(3);
        lv_editor_problem = plv_editor_problem.getRefreshableView();
        editorRecordAdapter = new UserRecordAdapter(context, editorRecords, 0);
        lv_editor_problem.setAdapter(editorRecordAdapter);
        // The first editor page is requested only with a token. The reply goes to the
        // getEditorUserRecords branch.
        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
            MobileEduService.getInstance()
                    .getUserRecordsNew("getEditorUserRecords", Constants.U_TOKEN,
                            EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3,
                            callBack);
        }

        plv_editor_problem
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(
                ) {
                    @Override
                    public void onRefresh(
                            int pullToRefreshMode
                            ) {
                        // Load-more and refresh follow the same rules as the expert list, using
                        // editorRecords, editorTotalCount and list number 3 in the request.
                        if (pullToRefreshMode == 2) {
                            plv_editor_problem.onRefreshComplete();
                            // 加载更多
                            if (editorRecords != null) {
                                if (editorRecords.size() == 0) {
                                    showShortToast("没有获取到任何数据");
                                } else if (editorRecords.size() < editorTotalCount) {
                                    EDITOR_PROBLEM_PAGE_NUM = editorRecords.size() / PAGE_COUNT + 1;
                                    MobileEduService.getInstance()
                                            .getUserRecordsNew("getMoreEditorUserRecords",
                                                    Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM,
                                                    PAGE_COUNT, 1, 3,
                                                    callBack);
                                }
                            } else {
                                showShortToast("没有获取到任何数据");
                            }
                        } else if (pullToRefreshMode == 1) {
                            // 刷新
                            EDITOR_PROBLEM_PAGE_NUM = 1;
                            MobileEduService.getInstance()
                                    .getUserRecordsNew("getEditorUserRecords",
                                            Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM,
                                            PAGE_COUNT, 1, 3,
                                            callBack);
                        }

                    }
                });

        // type 3 marks the editor list for the detail screen.
        lv_editor_problem.setOnItemClickListener(new AdapterView.OnItemClickListener(
                ) {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id
                    ) {
                UserRecordsNet.RecordNet recordNet = (UserRecordsNet.RecordNet) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(context,
                        StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId", recordNet.id);
                intent.putExtra("standardSerialnumber", recordNet.standardSerialnumber);
                intent.putExtra("standardName", recordNet.standardName);
                intent.putExtra("chapterId", recordNet.chapterId);
                intent.putExtra("chapterSerialnumber", recordNet.chapterSerialnumber);
                intent.putExtra("state", recordNet.state);
                intent.putExtra("feedbackType", recordNet.FeedbackType);
                intent.putExtra("flag", 1);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        listViews.add(editor_view);

        // 建议
        View suggestion_view = LayoutInflater.from(context)
                .inflate(R.layout.layout_vp_child_suggestion,
                        viewpager, false);
        mNoDataSuggestionView = suggestion_view.findViewById(R.id.no_data_view);
        mTvNoDataSuggestion = (TextView) suggestion_view.findViewById(R.id.no_data_tv);
        mTvNoDataSuggestion.setText(context.getResources().getString(R.string.no_standard_data));
        plv_suggestion = (PullToRefreshListView) suggestion_view
                .findViewById(R.id.plv_suggestion);
        View suggestion_view_ll_receive_container = suggestion_view
                .findViewById(R.id.ll_receive_container);
        View suggestion_view_ll_company_summary_container = suggestion_view
                .findViewById(R.id.ll_company_summary_container);
        TextView suggestion_view_tv_receive = (TextView) suggestion_view
                .findViewById(R.id.tv_receive);
        // Type 3 sees an entry labelled as suggestions received, which opens the summary with flag
        // 5.
        if (Constants.U_USER_TYPE == 3) {
            suggestion_view_ll_receive_container.setVisibility(View.VISIBLE);
            suggestion_view_tv_receive.setText("您收到的建议");
            suggestion_view_ll_receive_container.setOnClickListener(new View.OnClickListener(
                    ) {
                @Override
                public void onClick(
                        View v
                        ) {
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag", 5);
                    startActivity(intent);
                }
            });
        } else {
            suggestion_view_ll_receive_container.setVisibility(View.GONE);
            suggestion_view.setBackgroundColor(getResources().getColor(R.color.white));
            if (TextUtils.isEmpty(Constants.U_TOKEN)) {
                plv_suggestion.setVisibility(View.GONE);
                mNoDataSuggestionView.setVisibility(View.VISIBLE);
                mTvNoDataSuggestion.setText("您还没有登录，无法获取数据");
            }
        }
        suggestion_view_ll_company_summary_container.setVisibility(View.GONE);
        plv_suggestion.init(3);
        lv_suggestion = plv_suggestion.getRefreshableView();
        userSuggestionAdapter = new UserRecordAdapter(context, userSuggestions, 0);
        lv_suggestion.setAdapter(userSuggestionAdapter);

        // The first suggestions page is requested only with a token. Its reply goes to the
        // getSuggestions branch.
        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
            MobileEduService.getInstance()
                    .getUserRecordsNew("getSuggestions", Constants.U_TOKEN,
                            SUGGESTION_PAGE_NUM, PAGE_COUNT, 1, 4, callBack);
        }
        plv_suggestion
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(
                ) {

                    @Override
                    public void onRefresh(
                            int pullToRefreshMode
                            ) {
                        // Load-more and refresh follow the same rules as the other lists, using
                        // userSuggestions, sugesstionTotalCount and list number 4.
                        if (pullToRefreshMode == 2) {
                            plv_suggestion.onRefreshComplete();
                            // 加载更多
                            if (userSuggestions != null) {
                                if (userSuggestions.size() == 0) {
                                    showShortToast("没有获取到任何数据");
                                } else if (userSuggestions.size() < sugesstionTotalCount) {
                                    SUGGESTION_PAGE_NUM = userSuggestions.size() / PAGE_COUNT + 1;
                                    MobileEduService.getInstance()
                                            .getUserRecordsNew("getMoreSuggestions",
                                                    Constants.U_TOKEN, SUGGESTION_PAGE_NUM,
                                                    PAGE_COUNT, 1, 4, callBack);
                                }
                            } else {
                                showShortToast("没有获取到任何数据");
                            }
                        } else if (pullToRefreshMode == 1) {
                            // 刷新
                            SUGGESTION_PAGE_NUM = 1;
                            MobileEduService.getInstance()
                                    .getUserRecordsNew("getSuggestions",
                                            Constants.U_TOKEN, SUGGESTION_PAGE_NUM,
                                            PAGE_COUNT, 1, 4, callBack);
                        }

                    }
                });

        // Unlike the other lists, the suggestion detail also passes the record's integral value.
        // type 4 marks this list.
        lv_suggestion.setOnItemClickListener(new AdapterView.OnItemClickListener(
                ) {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id
                    ) {

                UserRecordsNet.RecordNet recordNet = (UserRecordsNet.RecordNet) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(context,
                        StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId", recordNet.id);
                intent.putExtra("standardSerialnumber", recordNet.standardSerialnumber);
                intent.putExtra("standardName", recordNet.standardName);
                intent.putExtra("chapterId", recordNet.chapterId);
                intent.putExtra("chapterSerialnumber", recordNet.chapterSerialnumber);
                intent.putExtra("integral", recordNet.integral);
                intent.putExtra("state", recordNet.state);
                intent.putExtra("feedbackType", recordNet.FeedbackType);
                intent.putExtra("flag", 1);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });
        listViews.add(suggestion_view);
        return listViews;
    }

    /**
     * The indicator is 3dp high, pinned to the parent's bottom, with width moveViewMoveWidth * 3 /
     * mtabCount and left margin moveViewWidth / 2 / mtabCount, both using integer division. For w
     * = 1080 with four tabs that gives width 202 and margin 33; with three tabs it gives width 270
     * and margin 60.
     */
    @SuppressLint("NewApi") private void resetMoveViewW(
    ) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(moveViewMoveWidth * 3
                / mtabCount, CalcPixelValues.dip2px(context, 3));
        params.leftMargin = moveViewWidth / 2 / mtabCount;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveView.setLayoutParams(params);
    }

    /**
     * Only onPageSelected does anything. It keeps the radio group and indicator in step with
     * swipes and with setCurrentItem calls made by the radio listener.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener(
            ) {

        @Override
        public void onPageScrollStateChanged(
                int arg0
                ) {
        }

        @Override
        public void onPageScrolled(
                int arg0, float arg1, int arg2
                ) {
        }

        @Override
        public void onPageSelected(
                int position
                ) {
            // Set before check() so that the radio listener, if it fires, skips setCurrentItem. It
            // is cleared afterwards so later taps move the pager again.
            iscurrentvp = true;

            // The three-tab case uses the same test as init, so position 0 to 2 indexes
            // checkIdsNoQy. Each tab logs its own MobclickAgent event, and the suggestions tab
            // also sets isShowIntegralTip.
            if (TextUtils.isEmpty(Constants.U_TOKEN)
                    || Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
                radiogroup.check(checkIdsNoQy[position]);
                if (position == 0) {
                    MobclickAgent.onEvent(context, "click_bzfk_zjz");
                } else if (position == 1) {
                    MobclickAgent.onEvent(context, "click_bzfk_zb");
                } else if (position == 2) {
                    MobclickAgent.onEvent(context, "click_bzfk_jy");
                    if (isShowIntegralTip == false) {
                        isShowIntegralTip = true;
                    }
                }
            } else if (!TextUtils.isEmpty(Constants.U_TOKEN)
                    || Constants.U_USER_TYPE == 1 || Constants.U_USER_TYPE == 4
                    || Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6
                    || Constants.U_USER_TYPE == 7) {
                radiogroup.check(checkIds[position]);
                if (position == 0) {
                    MobclickAgent.onEvent(context, "click_bzfk_qy");
                } else if (position == 1) {
                    MobclickAgent.onEvent(context, "click_bzfk_zjz");
                } else if (position == 2) {
                    MobclickAgent.onEvent(context, "click_bzfk_zb");
                } else if (position == 3) {
                    MobclickAgent.onEvent(context, "click_bzfk_jy");
                    if (isShowIntegralTip == false) {
                        isShowIntegralTip = true;
                    }
                }

            }

            iscurrentvp = false;

            // The target offset is absolute rather than relative to the last page. Example: three
            // tabs on a 1080-pixel screen, moving from page 0 to page 2, slides from 0 to 2 * 360
            // = 720.
            int tx = position * moveViewWidth;
            moveFrontBg(moveView, lastMoveX, tx, 0, 0);
            lastMoveX = tx;

        }

    };

    RadioGroup.OnCheckedChangeListener radiogroupcheckchagnelistener = new RadioGroup.OnCheckedChangeListener(
            ) {

        @Override
        public void onCheckedChanged(
                RadioGroup group, int checkedId
                ) {

            // Maps the checked radio id to a page index. Without the enterprise tab every later
            // index shifts down by one; for example, rdb_editor gives 1 instead of 2. An unlisted
            // id keeps the default of 1.
            int cur = 1;

            switch (checkedId) {
                case R.id.rdb_qy:
                    cur = 0;
                    break;
                case R.id.rdb_expert:
                    cur = 1;
                    if (TextUtils.isEmpty(Constants.U_TOKEN)
                            || Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
                        cur = 0;
                    }
                    break;
                case R.id.rdb_editor:
                    cur = 2;
                    if (TextUtils.isEmpty(Constants.U_TOKEN)
                            || Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
                        cur = 1;
                    } else if (!TextUtils.isEmpty(Constants.U_TOKEN)
                            || Constants.U_USER_TYPE == 1 || Constants.U_USER_TYPE == 4
                            || Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6
                            || Constants.U_USER_TYPE == 7) {
                        cur = 2;
                    }
                    break;
                case R.id.rdb_suggest:
                    cur = 3;
                    if (TextUtils.isEmpty(Constants.U_TOKEN)
                            || Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
                        cur = 2;
                    } else if (!TextUtils.isEmpty(Constants.U_TOKEN)
                            || Constants.U_USER_TYPE == 1 || Constants.U_USER_TYPE == 4
                            || Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6
                            || Constants.U_USER_TYPE == 7) {
                        cur = 3;
                    }
                    break;
                default:
                    break;
            }

            // Only taps move the pager. setCurrentItem then fires onPageSelected, which checks the
            // same button with iscurrentvp set, so any further call here does not move the pager
            // again.
            if (!iscurrentvp) {
                viewpager.setCurrentItem(cur);
            }
        }
    };

    /**
     * Runs on a STANDARD_FEEDBACK_CHANGE notice and refetches page 1 of each list through the
     * replace branches. Enterprise is refetched only for logged-in types 1 and 4 to 7, expert only
     * for logged-in types 2 and 3, and editor and suggestions every time, even when the token is
     * empty.
     */
    ObserverModeListener observerModeListener1 = new ObserverModeListener(
            ) {

        @Override
        public void toUpate(
                Bundle bundle, Object obj
                ) {

                /* 刷新企业 */
            if (!TextUtils.isEmpty(Constants.U_TOKEN)
                    && (Constants.U_USER_TYPE == 1 || Constants.U_USER_TYPE == 4
                    || Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6
                    || Constants.U_USER_TYPE == 7)) {
                ENTERPRISE_PROBLEM_PAGE_NUM = 1;
                MobileEduService.getInstance()
                        .getUserRecordsNew("getEnterpriseUserRecords",
                                Constants.U_TOKEN,
                                ENTERPRISE_PROBLEM_PAGE_NUM,
                                PAGE_COUNT, 1, 1, callBack);
            }

                /* 刷新专家 */
            if (!TextUtils.isEmpty(Constants.U_TOKEN)
                    && (Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3)) {
                EXPERT_PROBLEM_PAGE_NUM = 1;
                MobileEduService.getInstance()
                        .getUserRecordsNew("getExpertUserRecords",
                                Constants.U_TOKEN,
                                EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2,
                                callBack);
            }

                /* 刷新编辑 */
            EDITOR_PROBLEM_PAGE_NUM = 1;
            MobileEduService.getInstance()
                    .getUserRecordsNew("getEditorUserRecords",
                            Constants.U_TOKEN,
                            EDITOR_PROBLEM_PAGE_NUM,
                            PAGE_COUNT, 1, 3, callBack);

                /* 刷新建议 */
            SUGGESTION_PAGE_NUM = 1;
            MobileEduService.getInstance()
                    .getUserRecordsNew("getSuggestions", Constants.U_TOKEN,
                            SUGGESTION_PAGE_NUM, PAGE_COUNT, 1, 4, callBack);
        }
    };
    /**
     * One callback serves every request on this screen. The request flag, the first argument given
     * to getUserRecordsNew, is the only thing that tells replies apart.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onStart(
        ) {
        }

        @Override
        public void onSuccess(
                ResponseInfo<String> responseInfo
                ) {
            // super.onSuccess runs before the inherited errorCode is read. Here "1" leads to
            // parsing and display and "2" to a failure message; any other value only stops the
            // refresh spinner.
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            // Refresh reply: stops the spinner, stores the new total, clears the list and refills
            // it. If the parsed object or its contents are null or empty, the list widget is
            // hidden and the no-data view is shown.
            if ("getEnterpriseUserRecords".equals(flag)) { // 刷新
                if (plv_enterprise_problem != null)
                    plv_enterprise_problem.onRefreshComplete();
                if ("1".equals(errorCode)) {
                    UserRecordsNet urn = JsonParse.toObject(responseInfo.result,
                            UserRecordsNet.class);
                    if (urn != null) {
                        // When parsing fails, urn is null and the previous total is kept, even
                        // though the list is still cleared below.
                        enterpriseTotalCount = urn.totalCount;
                    }
                    if (enterpriseRecords.size() > 0) {
                        enterpriseRecords.clear();
                    }
                    if (urn != null && urn.contents != null
                            && urn.contents.size() > 0) {
                        // The list and no-data view must be toggled here, because an earlier empty
                        // or failed reply may have hidden the list.
                        plv_enterprise_problem.setVisibility(View.VISIBLE);
                        mNoDataEnterPriseView.setVisibility(View.GONE);
                        enterpriseRecords.addAll(urn.contents);
                        enterpriseRecordAdapter.resetList(enterpriseRecords);
                        // Scrolls back to the top, because the list now holds only page 1.
                        lv_enterprise_problem.setSelection(0);
                    } else {
                        plv_enterprise_problem.setVisibility(View.GONE);
                        mNoDataEnterPriseView.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(errorCode)) {
                    // On a reported failure the list widget is hidden and the failure text shown.
                    // enterpriseRecords keeps whatever it held.
                    plv_enterprise_problem.setVisibility(View.GONE);
                    mNoDataEnterPriseView.setVisibility(View.VISIBLE);
                    mTvNoDataEnterPrise.setText("获取数据失败");
                }
            } else if ("getMoreEnterpriseUserRecords".equals(flag)) {
                if ("1".equals(errorCode)) {
                    UserRecordsNet urn = JsonParse.toObject(responseInfo.result,
                            UserRecordsNet.class);
                    if (urn != null && urn.contents != null
                            && urn.contents.size() > 0) {
                        enterpriseRecords.addAll(urn.contents);
                        enterpriseRecordAdapter.resetList(enterpriseRecords);
                        lv_enterprise_problem
                                .setSelection(enterpriseRecords.size()
                                        - urn.contents.size() - 5);
                    } else {
                        // An empty or unparsable page only shows a toast, and the rows already
                        // held stay as they are.
                        showShortToast("没有更多数据");
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("获取数据失败");
                }
            } else if ("getExpertUserRecords".equals(flag)) { // 刷新
                if (plv_expert_problem != null)
                    plv_expert_problem.onRefreshComplete();
                if ("1".equals(errorCode)) {
                    UserRecordsNet urn = JsonParse.toObject(responseInfo.result,
                            UserRecordsNet.class);
                    if (urn != null) {
                        expertTotalCount = urn.totalCount;
                    }
                    if (expertRecords.size() > 0) {
                        expertRecords.clear();
                    }
                    if (urn != null && urn.contents != null
                            && urn.contents.size() > 0) {
                        plv_expert_problem.setVisibility(View.VISIBLE);
                        mNoDataExpertView.setVisibility(View.GONE);
                        expertRecords.addAll(urn.contents);
                        expertRecordAdapter.resetList(expertRecords);
                        lv_expert_problem.setSelection(0);
                    } else {
                        plv_expert_problem.setVisibility(View.GONE);
                        mNoDataExpertView.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(errorCode)) {
                    plv_expert_problem.setVisibility(View.GONE);
                    mNoDataExpertView.setVisibility(View.VISIBLE);
                    mTvNoDataExpert.setText("获取数据失败");
                }
            } else if ("getMoreExpertUserRecords".equals(flag)) {
                if ("1".equals(errorCode)) {
                    UserRecordsNet urn = JsonParse.toObject(responseInfo.result,
                            UserRecordsNet.class);
                    if (urn != null && urn.contents != null
                            && urn.contents.size() > 0) {
                        expertRecords.addAll(urn.contents);
                        expertRecordAdapter.resetList(expertRecords);
                        lv_expert_problem.setSelection(expertRecords.size()
                                - urn.contents.size() - 5);
                    } else {
                        showShortToast("没有更多数据");
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("获取数据失败");
                }
            } else if ("getEditorUserRecords".equals(flag)) { // 刷新
                plv_editor_problem.onRefreshComplete();
                if ("1".equals(errorCode)) {
                    UserRecordsNet urn = JsonParse.toObject(responseInfo.result,
                            UserRecordsNet.class);
                    if (urn != null) {
                        editorTotalCount = urn.totalCount;
                    }
                    if (editorRecords.size() > 0) {
                        editorRecords.clear();
                    }
                    if (urn != null && urn.contents != null
                            && urn.contents.size() > 0) {
                        plv_editor_problem.setVisibility(View.VISIBLE);
                        mNoDataEditorView.setVisibility(View.GONE);
                        editorRecords.addAll(urn.contents);
                        editorRecordAdapter.resetList(editorRecords);
                        lv_editor_problem.setSelection(0);
                    } else {
                        plv_editor_problem.setVisibility(View.GONE);
                        mNoDataEditorView.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(errorCode)) {
                    plv_editor_problem.setVisibility(View.GONE);
                    mNoDataEditorView.setVisibility(View.VISIBLE);
                    mTvNoDataEditor.setText("获取数据失败");
                }
            } else if ("getMoreEditorUserRecords".equals(flag)) {
                if ("1".equals(errorCode)) {
                    UserRecordsNet urn = JsonParse.toObject(responseInfo.result,
                            UserRecordsNet.class);
                    if (urn != null && urn.contents != null
                            && urn.contents.size() > 0) {
                        editorRecords.addAll(urn.contents);
                        editorRecordAdapter.resetList(editorRecords);
                        lv_editor_problem.setSelection(editorRecords.size()
                                - urn.contents.size() - 5);
                    } else {
                        showShortToast("没有更多数据");
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("获取数据失败");
                }
            } else if ("getSuggestions".equals(flag)) { // 刷新
                if (plv_suggestion != null)
                    plv_suggestion.onRefreshComplete();
                if ("1".equals(errorCode)) {
                    UserRecordsNet urn = JsonParse.toObject(responseInfo.result,
                            UserRecordsNet.class);
                    if (urn != null) {
                        sugesstionTotalCount = urn.totalCount;
                    }
                    if (userSuggestions.size() > 0) {
                        userSuggestions.clear();
                    }
                    if (urn != null && urn.contents != null
                            && urn.contents.size() > 0) {
                        plv_suggestion.setVisibility(View.VISIBLE);
                        mNoDataSuggestionView.setVisibility(View.GONE);
                        userSuggestions.addAll(urn.contents);
                        userSuggestionAdapter.resetList(userSuggestions);
                        lv_suggestion.setSelection(0);
                    } else {
                        plv_suggestion.setVisibility(View.GONE);
                        mNoDataSuggestionView.setVisibility(View.VISIBLE);
                    }

                } else if ("2".equals(errorCode)) {
                    plv_suggestion.setVisibility(View.GONE);
                    mNoDataSuggestionView.setVisibility(View.VISIBLE);
                    mTvNoDataSuggestion.setText("获取数据失败");
                }
            } else if ("getMoreSuggestions".equals(flag)) {
                if ("1".equals(errorCode)) {
                    UserRecordsNet urn = JsonParse.toObject(responseInfo.result,
                            UserRecordsNet.class);
                    if (urn != null && urn.contents != null
                            && urn.contents.size() > 0) {
                        userSuggestions.addAll(urn.contents);
                        userSuggestionAdapter.resetList(userSuggestions);
                        lv_suggestion.setSelection(userSuggestions.size()
                                - urn.contents.size() - 5);
                    } else {
                        showShortToast("没有更多数据");
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("获取数据失败");
                }
            } else if ("".equals(flag)) {

            }

        }

        // The failing request's flag is not examined, so every list that exists has its spinner
        // stopped. List contents and visibility stay unchanged.
        @Override
        public void onFailure(
                HttpException error, String msg
                ) {
            super.onFailure(error, msg);

            if (plv_enterprise_problem != null)
                plv_enterprise_problem.onRefreshComplete();
            if (plv_expert_problem != null)
                plv_expert_problem.onRefreshComplete();
            if (plv_editor_problem != null)
                plv_editor_problem.onRefreshComplete();
            if (plv_suggestion != null)
                plv_suggestion.onRefreshComplete();

        }

        // Sends the request named by the flag again with the page counter's current value.
        // Load-more counters were already set before the first try, so the same page is asked
        // for.
        @Override
        public void re_request(
                String flag
                ) {
            // Only the eight flags sent by this activity are resent; any other flag does nothing.
            // List numbers 1 to 4 match the ones used when each request was first sent.
            if ("getEnterpriseUserRecords".equals(flag)) {
                MobileEduService.getInstance()
                        .getUserRecordsNew("getEnterpriseUserRecords",
                                Constants.U_TOKEN,
                                ENTERPRISE_PROBLEM_PAGE_NUM,
                                PAGE_COUNT, 1, 1, callBack);
            } else if ("getMoreEnterpriseUserRecords".equals(flag)) {
                MobileEduService.getInstance()
                        .getUserRecordsNew("getMoreEnterpriseUserRecords",
                                Constants.U_TOKEN,
                                ENTERPRISE_PROBLEM_PAGE_NUM,
                                PAGE_COUNT, 1, 1, callBack);
            } else if ("getExpertUserRecords".equals(flag)) {
                MobileEduService.getInstance()
                        .getUserRecordsNew("getExpertUserRecords",
                                Constants.U_TOKEN,
                                EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2,
                                callBack);
            } else if ("getMoreExpertUserRecords".equals(flag)) {
                MobileEduService.getInstance()
                        .getUserRecordsNew("getMoreExpertUserRecords",
                                Constants.U_TOKEN,
                                EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2,
                                callBack);
            } else if ("getEditorUserRecords".equals(flag)) {
                MobileEduService.getInstance()
                        .getUserRecordsNew("getEditorUserRecords",
                                Constants.U_TOKEN,
                                EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3,
                                callBack);
            } else if ("getMoreEditorUserRecords".equals(flag)) {
                MobileEduService.getInstance()
                        .getUserRecordsNew("getMoreEditorUserRecords",
                                Constants.U_TOKEN,
                                EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3,
                                callBack);
            } else if ("getSuggestions".equals(flag)) {
                MobileEduService.getInstance()
                        .getUserRecordsNew("getSuggestions", Constants.U_TOKEN,
                                SUGGESTION_PAGE_NUM, PAGE_COUNT, 1, 4, callBack);
            } else if ("getMoreSuggestions".equals(flag)) {
                MobileEduService.getInstance()
                        .getUserRecordsNew("getMoreSuggestions",
                                Constants.U_TOKEN, SUGGESTION_PAGE_NUM,
                                PAGE_COUNT, 1, 4, callBack);
            }
        }
    };
    /**
     * Runs on a LOGOUT notice and calls init again. That rereads the token and type, redoes the
     * tabs and builds new pages and a new pager adapter. The record lists, page counters, totals
     * and lastMoveX are not reset here, and the new adapters are built over the same list objects.
     */
    ObserverModeListener observerModeListener2 = new ObserverModeListener(
            ) {

        @Override
        public void toUpate(
                Bundle bundle, Object obj
                ) {
            init();
        }
    };

    /**
     * Slides the view over 150 ms. fillAfter keeps it drawn at toX once the animation ends, but
     * its layout position never changes, so every offset is measured from the original layout
     * spot; that is why callers pass lastMoveX as fromX.
     */
    public void moveFrontBg(
            View v, float fromX, float toX, float fromY, float toY
            ) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(150);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * super.onBackPressed is not called; back goes to PersonalCenterActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and then finishes, exactly as the title bar's return arrow does.
     */
    @Override
    public void onBackPressed(
    ) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
