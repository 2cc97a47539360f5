/*
 * Shows one standard's chapters in a pull-to-refresh list with three tabs: forced chapters, all
 * chapters and commented chapters. Chapters come from the local database when the standard is
 * downloaded, and from MobileEduService otherwise. Opening the screen records a history entry and
 * a read count, then a background task picks the opening tab. Tab changes, catalog taps, pulls and
 * near-end scrolling all change the shared chapters list that ChapterAdapter draws. Every network
 * reply arrives in the single callBack, which branches on the request flag string, and
 * worker-thread results return to the UI thread through handler. Tapping a chapter opens
 * ChapterDetailDialog, and the paging state (chapterId, isRefresh, minOrdered, maxOrdered,
 * qtHasMore) carries over between a request and its reply.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;
import com.ixvivel.mobile_hgybzt.bean.HistoryRecordEntity;
import com.ixvivel.mobile_hgybzt.bean.LeftMenuItem;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.Catalog;
import com.ixvivel.mobile_hgybzt.net.info.ChaptersDetails;
import com.ixvivel.mobile_hgybzt.net.info.StandardChapters;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.StandardData;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The listeners, the inner adapters, the detail dialog and callBack all read and write the fields
 * below. The chapters list is what ChapterAdapter draws, so code that replaces or changes it then
 * calls chapterAdapter.notifyDataSetChanged() to redraw the rows.
 */
public class StandardDetailAct extends BaseActivity {
    private RelativeLayout rl_title;
    private RelativeLayout rl_title1;
    private ImageView iv_return;
    private TextView tv_standard_name;
    private ImageView iv_catelog;
    /**
     * Text inside noDataView. It is set to the reason the main list is empty, either that there
     * are no forced chapters or that there are no commented chapters.
     */
    private TextView error_tip;
    /**
     * 充值按钮
     */
    private View mRecharge;
    /**
     * The three tabs. Besides user taps, the code sets their checked states directly in groups of
     * three setChecked calls, and each group leaves one tab checked.
     */
    private RadioGroup rg_container;
    private RadioButton rb_comment;
    private RadioButton rb_all_chapter;
    private RadioButton rb_forced_chapter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView lv_chapter;
    /**
     * Catalog panel that slides in over the list. openAnimation and closeAnimation move it in and
     * out, and closelist shuts it before any tab change or title tap.
     */
    private View ll_catelog;
    private ListView lv_catelog;
    private LeftMenuDirAdapter leftMenuDirAdapter;
    private List<LeftMenuItem> leftMenuItems = new ArrayList<>(); // 左侧目录栏的集合
    private ChapterAdapter chapterAdapter;
    private TranslateAnimation openAnimation;// 导航开启动画
    private TranslateAnimation closeAnimation;// 导航关闭动画
    /**
     * The standard's identity, read from the launching Intent in init. standard_id is passed to
     * every database and network call on this screen, and the other two are shown in the title and
     * passed on to the feedback and buy screens.
     */
    private String standard_id;
    private String standard_name;
    private String serial_number;
    /**
     * Used as the starting chapter id when mFlag is 1, and as the cursor of the first remote
     * forced-chapter request.
     */
    private String content_id;
    /**
     * Read from the Intent, with -1 when the extra is absent. Only the value 1 is tested: it makes
     * the first all-chapters page start at content_id, and it stops a logged-out user from being
     * put on the forced tab at startup.
     */
    private int mFlag;
    private View noDataView;
    private Map<String, List<B_T_Chapter>> allChaptersMap = new HashMap<>();// 全部条文的集合
    private List<B_T_Chapter> chapters = new ArrayList<>();// 需要展示的条文集合
    /**
     * Bounds of getOrdered() for this standard. They come from the database when the standard is
     * downloaded, or from each chapter-page reply otherwise. Paging stops when the first row is at
     * or below minOrdered, or when the last row is at or above maxOrdered.
     */
    private int maxOrdered = 0;// 某个标准的条文最大排序值
    private int minOrdered = 0;// 某个标准的条文最小排序值
    /**
     * Chooses between database reads and network requests across the whole screen. The startup
     * task sets it, handler sets it to true after a download message, and onFailure reads it again
     * from the database.
     */
    private boolean isLoadLocalData = false;// 用来判断是否加载本地数据
    /**
     * Loaded from the user database by the startup task, and asked from the server when that value
     * is 0. Local pulls show a failure toast for 0 and the buy tip for 2, and load the next page
     * for any other value.
     */
    private int buyState = 0;// 标准的购买状态
    private int currentFlag = 1;// 强条(1)，全部条文(2)，批注(3)
    private boolean isLoading = false;// 用来标记是否正在刷新
    /**
     * Comment editor inside the open ChapterDetailDialog. It is held at activity level so the
     * getComment reply can fill it and delayRun can read it.
     */
    private EditText et_comment;// 批注的编辑框
    ChapterDetailDialog dialog;// 点击条文是弹出的dialog
    private ProgressDialog proDialog;// 刷新标准数据时的进度条对话框
    /**
     * Starts false. The first handler message 2456 with obj 0 sets it, so with local data and
     * isShowTip still true, the no-forced tip appears only from the second such message.
     */
    private boolean isfirstcomein;
    private UserDBOperation udb;
    private BZTSystenDBOperation bztdb;
    /**
     * Set by the startup task to choose the opening tab. True opens the forced tab and false opens
     * the all-chapters tab.
     */
    private boolean isforced;
    private boolean checked;
    /**
     * Id of the last tab the user was let into; only the all-chapters and forced cases store it.
     * When a logged-out user taps the comment tab, rg_container checks this id back.
     */
    private int currentCheckId;
    /**
     * Feedback list inside the open ChapterDetailDialog. It is held at activity level so the
     * getFbByChapterId reply can give it an adapter.
     */
    private ListView lv_fb_record;
    /**
     * Cleared when the all-chapters tab opens. After that, handler shows the no-forced tip only
     * when data is not local.
     */
    private boolean isShowTip = true;
    /**
     * Chapter id used as the cursor of the latest remote page or catalog request. re_request sends
     * it again, so it is set before each request whose retry must fetch the same page.
     */
    private String chapterId = "";
    private int state_fb = 0; // 1为反馈记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_standard_detail_act);
        // init reads the Intent extras before calling findView, because findView puts
        // standard_name into the title.
        init();

    }

    /**
     * Empty-state view inside the open ChapterDetailDialog; it is separate from noDataView on the
     * main list. The feedback reply hides it when records arrive while the records tab is showing.
     */
    private View no_data_view;
    @SuppressLint("NewApi")
    private byte[] bKey;
    private Context context;

    /**
     * Sets up both database helpers, reads the Intent extras, builds the views and listeners, and
     * then records the visit. Listeners are attached in setListener before anything below changes
     * a tab's checked state.
     */
    private void init() {
        context = this;
        bztdb = BZTSystenDBOperation.getInstance(this);
        udb = UserDBOperation.getInstance(this);

        Intent intent = getIntent();
        standard_id = intent.getStringExtra("standard_id");
        standard_name = intent.getStringExtra("standard_name");
        serial_number = intent.getStringExtra("serial_number");
        content_id = intent.getStringExtra("content_id");
        // The value is -1 when the Intent carries no mFlag extra.
        mFlag = intent.getIntExtra("mFlag", -1);

        findView();

        setListener();

        // Only a logged-in user gets a history entry. An existing row for this phone number and
        // standard is updated in place, or a new entity is filled in. Observers of
        // HISTORY_RECORD_CHANGE are then notified.
        if(LoginUtils.isLogin()){
            HistoryRecordEntity record = udb.getHistoryRecordEntity(Constants.U_PHONE_NUMBER, standard_id);
            if(record == null) {
                record = new HistoryRecordEntity();
            }
            record.user_name = Constants.U_PHONE_NUMBER;
            record.standard_id = standard_id;
            record.name = standard_name;
            record.serialnumber = serial_number;
            record.dataMode = "1";
            record.date = TimeUtil.getStringDate();
            udb.insertOrUpdateHistoryRecord(record);
            MyApplication.getInstance().notifyObserver(MyApplication.HISTORY_RECORD_CHANGE, null, null);
        }
        // Depends on the layout's initial check state. If the forced tab is not checked at this
        // point, the screen starts in all-chapters mode and the empty view is hidden.
        if(!rb_forced_chapter.isChecked()) {
            currentFlag = 2;
            noDataView.setVisibility(View.GONE);
        }

        MyApplication.getInstance().registerObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, fbObserver);
        MyApplication.getInstance().registerObserver(MyApplication.STANDARD_ITEM_FEDDBACK_CHANGE, fbObserver);

        // Adds one to the first of the three counts read for this standard and writes the other
        // two back unchanged. For example, {4, 1, 0} is stored as {5, 1, 0}. Count observers are
        // then notified.
        int[] counts = bztdb.getSysStandardCount(standard_id);
        bztdb.updateStandard(standard_id, counts[0] + 1, counts[1], counts[2]);
        MyApplication.getInstance().notifyObserver(MyApplication.COUNT_INFO_CHANGE, null, null);

        // The reply to the stdRead request is only logged in callBack.
        MobileEduService.getInstance().sendStandardRead("stdRead", Constants.U_TOKEN, standard_id, callBack);

    }

    /**
     * Feedback records for the chapter last opened in the dialog are refreshed when 8023 or 8070
     * fires. This needs currentSelectChapter to have been set by a tap.
     */
    private ObserverModeListener fbObserver = new ObserverModeListener() {
        @Override
        public void toUpate(Bundle args, Object obj) {
            MobileEduService.getInstance().getFbByChapterId("getFbByChapterId", Constants.U_TOKEN, standard_id, currentSelectChapter.getId(), callBack);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed with the same ids and listener, so the list screens' 8070 after this screen is
        // gone no longer calls into it.
        MyApplication.getInstance().unRegisterObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, fbObserver);
        MyApplication.getInstance().unRegisterObserver(MyApplication.STANDARD_ITEM_FEDDBACK_CHANGE, fbObserver);
    }

    /**
     * The count passed with every chapter query, local or remote. This covers the first pages,
     * catalog jumps, pulls and near-end scrolls.
     */
    private static int PAGE_COUNT = 20;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below, so the analytics library sees when
        // this screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up the views, attaches the two list adapters, and builds the catalog animations and
     * the recharge button. It ends by starting the task that chooses the opening tab, and attaches
     * the near-end scroll loader when buyState allows.
     */
    private void findView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title_container);
        rl_title1 = (RelativeLayout) findViewById(R.id.rl_title1);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_standard_name = (TextView) findViewById(R.id.tv_standard_name);
        mRecharge = findViewById(R.id.tv_recharge);
        noDataView = findViewById(R.id.no_data_view);
        error_tip = (TextView)findViewById(R.id.no_data_tv);
        rl_title.setVisibility(View.VISIBLE);
        iv_return.setVisibility(View.VISIBLE);
        tv_standard_name.setVisibility(View.VISIBLE);

        iv_catelog = (ImageView) findViewById(R.id.iv_catelog);
        iv_catelog.setVisibility(View.INVISIBLE);


        rg_container = (RadioGroup) findViewById(R.id.rg_container);
        rb_comment = (RadioButton) findViewById(R.id.rb_comment);
        rb_all_chapter = (RadioButton) findViewById(R.id.rb_all_chapter);
        rb_forced_chapter = (RadioButton) findViewById(R.id.rb_forced_chapter);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_lv);
        pullToRefreshListView.init(3);
        pullToRefreshListView.setOnRefreshListener(refreshListener);

        // lv_chapter is the ListView inside the pull-to-refresh wrapper. The adapter and the
        // setSelection calls act on it directly.
        lv_chapter = pullToRefreshListView.getRefreshableView();
        chapterAdapter = new ChapterAdapter();
        lv_chapter.setAdapter(chapterAdapter);

        ll_catelog = findViewById(R.id.ll_catelog);
        lv_catelog = (ListView) findViewById(R.id.lv_catelog);
        leftMenuDirAdapter = new LeftMenuDirAdapter();
        lv_catelog.setAdapter(leftMenuDirAdapter);
        // The catalog starts hidden, and iv_catelog starts invisible. Only the all-chapters tab
        // makes the catalog button visible.
        ll_catelog.setVisibility(View.GONE);

        tv_standard_name.setText(standard_name);

        // RELATIVE_TO_SELF on X from -1.0 to 0.0 slides the panel in from the left by its own
        // width. A 300 px wide panel starts at x = -300 and ends at 0 over 500 ms, and
        // closeAnimation runs the same path in reverse.
        openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        openAnimation.setDuration(500);
        closeAnimation.setDuration(500);

        // Tapping R.id.view slides the catalog panel out and hides it, whether or not it is shown.
        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_catelog.startAnimation(closeAnimation);
                ll_catelog.setVisibility(View.GONE);
            }
        });

        //充值
        mRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharging needs both a network connection and a login. If both are missing, the
                // network toast and the login dialog are both shown.
                if (Utils.checkNetInfo(context) && LoginUtils.isLogin()){
                    Intent intent = new Intent(context, IntegralRechargeActivity.class);
                    startActivity(intent);
                } else {
                    if (!Utils.checkNetInfo(context)) {
                        showShortToast("请检查网络连接");
                    }
                    if (!LoginUtils.isLogin()) {
                        LoginUtils.ifLoginDialog(context);
                    }
                }
            }
        });

        // Chooses the opening tab off the UI thread. It reads the stored buy state and whether the
        // chapters are downloaded, then loads the ordered bounds and the forced chapters as the
        // login state needs.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showConnectionProgress();
                allChaptersMap.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                buyState = udb.getStandardBuyState(standard_id);
                isLoadLocalData = bztdb.isChaptersDownloaded(standard_id);
                // Logged in with local data: loads the ordered bounds, and for user type 2 also
                // the forced chapters, with isforced kept false. Logged out and not opened with
                // mFlag 1: loads the forced chapters if they are downloaded and marks the forced
                // tab.
                if(LoginUtils.isLogin()){
                    if (isLoadLocalData) {
                        minOrdered = bztdb.getMinOrdered(standard_id);
                        maxOrdered = bztdb.getMaxOrdered(standard_id);
                        if (Constants.U_USER_TYPE == 2) {
                            chapters = bztdb.getForcedChaptersByStaId(standard_id);
                            isforced = false;
                        }
                    }
                } else {
                    if (mFlag != 1) {
                        if (isLoadLocalData) {
                            chapters = bztdb.getForcedChaptersByStaId(standard_id);
                        }
                        isforced = true;//有强条
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                closeConnectionProgress();
                // When isforced is true, the forced tab opens; with local data, the empty tip
                // comes from the preloaded list. Otherwise the all-chapters tab opens with the
                // catalog button. Calling setChecked(true) on a button of rg_container can also
                // fire its OnCheckedChangeListener, which runs that tab's own load in setListener.
                if (isforced) {
                    rb_comment.setChecked(false);
                    rb_all_chapter.setChecked(false);
                    rb_forced_chapter.setChecked(true);

                    iv_catelog.setVisibility(View.INVISIBLE);

                    currentFlag = 1;
                    if (isLoadLocalData) {
                        if (chapters.size() <= 0) {
                            error_tip.setText("该标准没有强条");
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With isShowTip cleared, later no-forced messages in handler show the tip
                    // only when isLoadLocalData is false.
                    isShowTip = false;
                    rb_comment.setChecked(false);
                    rb_all_chapter.setChecked(true);
                    rb_forced_chapter.setChecked(false);
                    iv_catelog.setVisibility(View.VISIBLE);//全部条文显示目录
                    currentFlag = 2;
                }
                leftMenuDirAdapter.notifyDataSetChanged();
                chapterAdapter.notifyDataSetChanged();
                // A stored buy state of 0 is checked with the server. The getStandardBuyState
                // reply writes the new value into buyState and into the user database.
                if (buyState == 0) {
                    MobileEduService.getInstance().getStandardBuyState("getStandardBuyState",standard_id, Constants.U_TOKEN,callBack);
                }
            }
        }.execute();

        // The near-end scroll loader is attached only if buyState is 1 or 3 when this line runs,
        // which is right after the task above has been started.
        if(buyState == 1 || buyState == 3 ){
            pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Fires when the last visible row is exactly five from the end. With 40 rows
                    // that is position 35. Further scroll events at that position arrive again,
                    // and isRefresh stops a second load until the first one finishes.
                    int currentItem = view.getLastVisiblePosition();
                    if (totalItemCount > 5) {
                        if (currentItem == totalItemCount - 5) {
                            if (isRefresh) {
                                pullToRefreshListView.onRefreshComplete();
                                return;
                            }
                            isRefresh = true;
                            // With local data, the forced tab loads nothing more and the
                            // all-chapters tab appends the next database page right here. The
                            // comment tab still asks the server for the next commented chapters.
                            if (isLoadLocalData) {
                                if (rb_forced_chapter.isChecked()) {
                                    isRefresh = false;
                                } else if (rb_all_chapter.isChecked()) {
                                    if (chapters.size() == 0) {
                                        pullToRefreshListView.onRefreshComplete();
                                        isRefresh = false;
                                        return;
                                    }
                                    // Stops when the last shown row already has the highest
                                    // ordered value of the standard.
                                    if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
                                        pullToRefreshListView.onRefreshComplete();
                                        isRefresh = false;
                                        return;
                                    }
                                    String id = chapters.get(chapters.size() - 1).getId();
                                    List<B_T_Chapter> tempChapters = bztdb.getChaptersBySid(
                                            standard_id, id, 2, 2, PAGE_COUNT);
                                    chapters.addAll(tempChapters);
                                    // If the new page does not start a group, the old last row no
                                    // longer ends its group. With 20 old rows and 20 new ones,
                                    // index 40 - 20 - 1 = 19 loses its last mark and gets the
                                    // middle background.
                                    if (!tempChapters.get(0).isFirst() && chapters.size() > tempChapters.size()) {
                                        chapters.get(chapters.size() - tempChapters.size() - 1).setLast(false);
                                    }
                                    chapterAdapter.notifyDataSetChanged();
                                    pullToRefreshListView.onRefreshComplete();
                                    isRefresh = false;
                                } else {// 获取批注
                                    // The last shown chapter is the cursor for the next comment
                                    // page, and the getCommentChapter reply appends that page.
                                    chapterId = chapters.get(chapters.size() - 1).getId();
                                    MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT, callBack);
                                }
                            } else {
                                // Remote forced paging stops once qtHasMore has been cleared by an
                                // empty reply. Opening the forced tab remotely sets it to true
                                // again.
                                if (rb_forced_chapter.isChecked()) {
                                    if (!qtHasMore) {
                                        pullToRefreshListView.onRefreshComplete();
                                        isRefresh = false;
                                        return;
                                    }
                                    if (chapters.size() <= 0) {
                                        pullToRefreshListView.onRefreshComplete();
                                        isRefresh = false;
                                        return;
                                    }
                                    chapterId = chapters.get(chapters.size() - 1).getId();
                                    MobileEduService.getInstance().getChapters("getForcedChaptersMore", Constants.U_TOKEN, standard_id, chapterId, 1, 2, 2, PAGE_COUNT, callBack);
                                } else if (rb_all_chapter.isChecked()) {
                                    if (chapters.size() > 0) {
                                        if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
                                            pullToRefreshListView.onRefreshComplete();
                                            isRefresh = false;
                                            return;
                                        }
                                        chapterId = chapters.get(chapters.size() - 1).getId();
                                        // The getPullUpChapter reply appends the page, updates the
                                        // bounds and clears isRefresh.
                                        MobileEduService.getInstance().getChaptersNew("getPullUpChapter", Constants.U_TOKEN, standard_id, chapterId, 2, 2, 2, PAGE_COUNT, 0, callBack);
                                    } else {
                                        pullToRefreshListView.onRefreshComplete();
                                        isRefresh = false;
                                    }
                                } else {
                                    // 获取远程批注
                                    chapterId = chapters.get(chapters.size() - 1).getId();
                                    MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT, callBack);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Wires the back button, the title area, the catalog toggle and the tab switch. Each tab case
     * resets chapters and then starts its own local or remote load.
     */
    private void setListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar only closes an open catalog panel.
                closelist();
            }
        });

        iv_catelog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown decides the direction: a hidden panel slides in and a shown one slides
                // out.
                if (!ll_catelog.isShown()) {
                    ll_catelog.startAnimation(openAnimation);
                    ll_catelog.setVisibility(View.VISIBLE);
                } else {
                    ll_catelog.startAnimation(closeAnimation);
                    ll_catelog.setVisibility(View.GONE);
                }
            }
        });

        rg_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any tab change first closes the catalog panel.
                closelist();
                switch (checkedId) {
                    case R.id.rb_comment: // 批注
                        // Comment tab: a logged-out user gets the login prompt and rg_container
                        // checks currentCheckId back. A logged-in user gets an empty list and a
                        // first-page request with an empty cursor, passing 3, the value
                        // currentFlag uses for this tab.
                        currentFlag = 3;
                        noDataView.setVisibility(View.GONE);
                        iv_catelog.setVisibility(View.INVISIBLE);
                        if (!LoginUtils.isLogin()) {
                            LoginUtils.ifLoginDialog(context);
                            rg_container.check(currentCheckId);
                        } else {
                            rb_comment.setChecked(true);
                            rb_all_chapter.setChecked(false);
                            rb_forced_chapter.setChecked(false);

                            chapters.clear();
                            chapterAdapter.notifyDataSetChanged();
                            chapterId = "";
                            // The getCommentChapter reply appends to chapters, so the list is
                            // cleared above before this first request.
                            MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT, callBack);
                        }
                        break;
                    case R.id.rb_all_chapter: // 全文

                        currentFlag = 2;

                        iv_catelog.setVisibility(View.VISIBLE);
                        // A logged-out user gets the login prompt and is moved back to the forced
                        // tab. Checking rb_forced_chapter can also run the forced case below.
                        if(!LoginUtils.isLogin()){
                            LoginUtils.ifLoginDialog(context);
                            rb_comment.setChecked(false);
                            rb_all_chapter.setChecked(false);
                            rb_forced_chapter.setChecked(true);
                            iv_catelog.setVisibility(View.INVISIBLE);
                        }else {
                            noDataView.setVisibility(View.GONE);
                            rb_comment.setChecked(false);
                            rb_all_chapter.setChecked(true);
                            rb_forced_chapter.setChecked(false);
                            currentCheckId = checkedId;

                            chapters.clear();
                            chapterAdapter.notifyDataSetChanged();
                            isShowTip = false;
                            // Local data: the catalog is read on a worker thread and posted to the
                            // UI thread. An AsyncTask then reads the first page, starting at the
                            // first catalog entry, or at content_id when mFlag is 1. If the
                            // catalog is empty, page stays null and the cleared list stays empty.
                            if (isLoadLocalData) {
                                showConnectionProgress();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        leftMenuItems = bztdb.getLeftMenuItems(standard_id, 2);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                iv_catelog.setVisibility(View.VISIBLE);
                                                leftMenuDirAdapter.notifyDataSetChanged();
                                                new AsyncTask<Void, Void, Void>() {
                                                    private List<B_T_Chapter> page;

                                                    @Override
                                                    protected Void doInBackground(Void... params) {
                                                        if (leftMenuItems != null
                                                                && leftMenuItems.size() != 0) {
                                                            String id = leftMenuItems.get(0).getId();
                                                            if (mFlag == 1) {
                                                                id = content_id;
                                                            }
                                                            page = bztdb
                                                                    .getChaptersBySid(standard_id,
                                                                            id, 1, 2, PAGE_COUNT);
                                                        }
                                                        return null;
                                                    }

                                                    @Override
                                                    protected void onPostExecute(Void result) {
                                                        if (page != null) {
                                                            chapters = page;
                                                        }
                                                        closeConnectionProgress();
                                                        chapterAdapter.notifyDataSetChanged();
                                                        // Updates this standard's history record for the
                                                        // current user once the first page is shown.
                                                        udb.updateHistoryRecord(Constants.U_PHONE_NUMBER, standard_id);
                                                    }
                                                }.execute();
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                // Remote: a progress dialog that cannot be dismissed by an outside
                                // touch covers getCatalog. Its reply installs the catalog and
                                // chains getFirstPageChapters, whose reply dismisses this dialog.
                                proDialog = new ProgressDialog(context);
                                proDialog.setMessage("正在加载中，请稍候");
                                proDialog.setCanceledOnTouchOutside(false);
                                proDialog.show();
                                MobileEduService.getInstance().getCatalog("getCatalog", Constants.U_TOKEN, standard_id, callBack);
                            }
                        }

                        break;

                    case R.id.rb_forced_chapter: // 强制
                        // Forced tab: the list is cleared and the progress indicator shown before
                        // loading. The local path closes the indicator when the worker result is
                        // posted, and the remote path closes it in the getForcedChapters reply.
                        currentFlag = 1;
                        currentCheckId = checkedId;
                        iv_catelog.setVisibility(View.INVISIBLE);
                        rb_comment.setChecked(false);
                        rb_all_chapter.setChecked(false);
                        rb_forced_chapter.setChecked(true);
                        chapters.clear();
                        chapterAdapter.notifyDataSetChanged();
                        showConnectionProgress();
                        if (isLoadLocalData) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Read on a worker thread. The list swap and the empty-state
                                    // decision run on the UI thread through handler, since the
                                    // adapter reads chapters there.
                                    final List<B_T_Chapter> forcedChapters = bztdb.getForcedChaptersByStaId(standard_id);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            chapters = forcedChapters;
                                            closeConnectionProgress();
                                            iv_catelog.setVisibility(View.INVISIBLE);
                                            if (chapters.size() <= 0) {
                                                error_tip.setText("该标准没有强条");
                                                noDataView.setVisibility(View.VISIBLE);
                                            } else {
                                                noDataView.setVisibility(View.GONE);
                                                chapterAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            // 从服务器获取
                            showConnectionProgress();
                            // qtHasMore is set back to true so a fresh remote forced list can page
                            // again. The first request uses content_id as its cursor. A logged-out
                            // user gets no request, and the progress indicator closes at once.
                            qtHasMore = true;
                            if(LoginUtils.isLogin()){
                                MobileEduService.getInstance().getChapters("getForcedChapters", Constants.U_TOKEN, standard_id, content_id, 1, 2, 2, PAGE_COUNT, callBack);
                            } else {
                                closeConnectionProgress();
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Slides the catalog panel out only when it is shown. Calling it while the panel is hidden
     * does nothing.
     */
    private void closelist() {
        if (ll_catelog.isShown()) {
            ll_catelog.startAnimation(closeAnimation);
            ll_catelog.setVisibility(View.GONE);
        }
    }

    /**
     * Created as a field while the activity is built on the UI thread, so it is bound to that
     * thread's looper. Its numbered messages and the Runnables that worker threads post to it run
     * on the UI thread, as does the delayed comment save.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 273:
                    if ((int) msg.obj == 1) {

                    } else {
                    }
                    break;
                case 2456:
                    if ((int) msg.obj == 0) {
                        // && binds tighter than ||, so the tip shows when data is not local, or
                        // when isShowTip and isfirstcomein are both true. With local data,
                        // isShowTip true and isfirstcomein false, the first obj 0 message shows
                        // nothing and only sets isfirstcomein.
                        if (isShowTip && isfirstcomein || isLoadLocalData == false) {
                            error_tip.setText("该标准没有强条");
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        isfirstcomein = true;
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                    break;
                case 513:
                    showShortToast("添加到下载列表成功");
                    break;
                case 514:
                    showShortToast("下载成功");
                    isLoadLocalData = true;
                    // After a download, the user is logged in again according to the stored
                    // platformType. 0 calls LoginUtils.login; 1 and 2 call thirdPartLogin only if
                    // UMShareAPI reports SHARE_MEDIA.QQ or SHARE_MEDIA.WEIXIN as authorized; any
                    // other value does nothing.
                    int user_type = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getInt("platformType", 0);

                    if(user_type == 0){//普通登录
                        LoginUtils.login(context);
                    } else {
                        boolean isa = false;
                        if(user_type == 1){
                            isa = UMShareAPI.get(context).isAuthorize(StandardDetailAct.this, SHARE_MEDIA.QQ);
                        } else if(user_type == 2){
                            isa = UMShareAPI.get(context).isAuthorize(StandardDetailAct.this, SHARE_MEDIA.WEIXIN);
                        }
                        if(isa){
                            LoginUtils.thirdPartLogin(context);
                        }
                    }

                    break;
                case 515:
                    showShortToast("下载失败");
                    break;
                case 277:
                    // Moves the tabs to the forced tab. The null check skips this until findView
                    // has looked up the buttons.
                    if (rb_forced_chapter != null) {
                        rb_comment.setChecked(false);
                        rb_all_chapter.setChecked(false);
                        rb_forced_chapter.setChecked(true);
                    }
                    break;
                case 2457:
                    // msg.obj holds a standard id, and only messages for this screen's standard
                    // act. arg1 of 1 is success and also tells STANDARD_UPDATE observers, -1 is
                    // failure, and other values are ignored.
                    String s = (String) msg.obj;
                    if (standard_id.equals(s)) {
                        if (msg.arg1 == 1) {
                            showShortToast("下载成功！");
                            isLoadLocalData = true;
                            MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_UPDATE, null, null);
                        } else if (msg.arg1 == -1) {
                            showShortToast("下载失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Handles both pull directions. Where getCurrentMode is checked, 1 grows the list at the top
     * and 2 at the bottom. isRefresh blocks overlapping loads; it is cleared on each early return
     * here, and by the reply when a network request was sent.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int currentMode) {
            if (isLoadLocalData) {
                if (isRefresh) {
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                isRefresh = true;
                // Local forced tab: nothing is paged, and only the flag is cleared.
                if (rb_forced_chapter.isChecked()) {
                    isRefresh = false;
                } else if (rb_all_chapter.isChecked()) {

                    if (1 == pullToRefreshListView.getCurrentMode()) {
                        if (chapters.size() == 0) {
                            pullToRefreshListView.onRefreshComplete();
                            showShortToast("无更多条文内容");
                            isRefresh = false;
                            return;
                        }
                        // Stops once the first row already has the lowest ordered value of the
                        // standard.
                        if (chapters.get(0).getOrdered() <= minOrdered) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            return;
                        }
                        // Local pages still depend on buyState: 0 shows a failure toast, 2 opens
                        // the buy tip dialog, and any other value reads the earlier page from the
                        // database.
                        if (buyState == 0) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            showShortToast("加载失败");
                        } else if (buyState == 2) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            showTipDialog();
                        } else {
                            String id = chapters.get(0).getId();
                            List<B_T_Chapter> tempChapters = bztdb.getChaptersBySid(
                                    standard_id, id, 2, 1, PAGE_COUNT);
                            // The earlier page goes to the front. If the old first row does not
                            // begin a group, the new page's last row continues into it. With 20
                            // rows prepended, index 20 is the old first row, index 19 loses its
                            // last mark, and setSelection(19) keeps the view near the rows the
                            // user was reading.
                            chapters.addAll(0, tempChapters);
                            if (!chapters.get(tempChapters.size()).isFirst()) {
                                chapters.get(tempChapters.size() - 1).setLast(false);
                            }
                            chapterAdapter.notifyDataSetChanged();
                            lv_chapter.setSelection(tempChapters.size() - 1);
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                        }
                    } else if (2 == pullToRefreshListView
                            .getCurrentMode()) {// 加载更多
                        if (chapters.size() == 0) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            return;
                        }
                        // Stops once the last row already has the highest ordered value; the same
                        // group join as in the scroll loader follows.
                        if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            return;
                        }
                        if (buyState == 0) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            showShortToast("加载失败");
                        } else if (buyState == 2) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            showTipDialog();
                        } else {
                            String id = chapters.get(chapters.size() - 1).getId();
                            List<B_T_Chapter> tempChapters = bztdb.getChaptersBySid(
                                    standard_id, id, 2, 2, PAGE_COUNT);
                            chapters.addAll(tempChapters);
                            if (!tempChapters.get(0).isFirst()
                                    && chapters.size() > tempChapters.size()) {
                                chapters.get(chapters.size() - tempChapters.size() - 1).setLast(
                                        false);
                            }
                            chapterAdapter.notifyDataSetChanged();
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                        }
                    }
                } else {// 获取批注
                    // Comment tab: pulling down does nothing. Pulling up asks the server for the
                    // page of comments after the last row, or shows a toast when the list is
                    // empty.
                    if (1 == pullToRefreshListView.getCurrentMode()) {
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                    } else if (2 == pullToRefreshListView.getCurrentMode()) {
                        Log.e("wbing", "条文数量为：  " + chapters.size());
                        if (chapters.size() > 0) {
                            chapterId = chapters.get(chapters.size() - 1).getId();
                            MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT, callBack);
                        } else {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            showShortToast("没有相关条文");
                        }
                    }
                }
            } else {
                // 从服务器获取
                if (isRefresh) {
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                isRefresh = true;
                if (rb_forced_chapter.isChecked()) {
                    // Remote forced tab: pulling up asks for the forced page after the last row
                    // while qtHasMore holds; pulling down only ends the refresh.
                    if (2 == pullToRefreshListView.getCurrentMode()) {
                        if (!qtHasMore) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            return;
                        }
                        if (chapters.size() <= 0) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            return;
                        }
                        if (chapters.size() - 1 >= 0) {
                            chapterId = chapters.get(chapters.size() - 1).getId();
                            MobileEduService.getInstance().getChapters("getForcedChaptersMore", Constants.U_TOKEN, standard_id, chapterId, 1, 2, 2, PAGE_COUNT, callBack);
                        }
                    } else if (1 == pullToRefreshListView.getCurrentMode()) {
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                    }
                }// 全部
                else if (rb_all_chapter.isChecked()) {
                    if (1 == pullToRefreshListView.getCurrentMode()) {
                        if (chapters.size() == 0) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            return;
                        }
                        if (chapters.get(0).getOrdered() <= minOrdered) {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            return;
                        }
                        chapterId = chapters.get(0).getId();
                        // The getPullDownChapter reply prepends the page. chapterId holds the
                        // first row's id, so a retry asks for the same page.
                        MobileEduService.getInstance().getChaptersNew("getPullDownChapter", Constants.U_TOKEN, standard_id, chapterId, 2, 2, 1, PAGE_COUNT, 0, callBack);
                    } else if (2 == pullToRefreshListView
                            .getCurrentMode()) {// 加载更多
                        if (chapters.size() > 0) {
                            if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
                                pullToRefreshListView.onRefreshComplete();
                                isRefresh = false;
                                return;
                            }
                            chapterId = chapters.get(chapters.size() - 1).getId();
                            MobileEduService.getInstance().getChaptersNew("getPullUpChapter", Constants.U_TOKEN, standard_id, chapterId, 2, 2, 2, PAGE_COUNT, 0, callBack);
                        } else {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                        }
                    }
                }// 批注
                else {
                    if (1 == pullToRefreshListView.getCurrentMode()) {
                        pullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                    } else if (2 == pullToRefreshListView.getCurrentMode()) {
                        Log.e("wbing", "条文数量:   " + chapters.size());
                        if (chapters.size() > 0) {
                            chapterId = chapters.get(chapters.size() - 1).getId();
                            MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT, callBack);
                        } else {
                            pullToRefreshListView.onRefreshComplete();
                            isRefresh = false;
                            showShortToast("没有相关条文");
                        }
                    }
                }
            }
        }
    };
    /**
     * True while a page load is pending. Both the pull listener and the near-end scroll loader
     * test it and return early while it is set.
     */
    private boolean isRefresh;
    /**
     * Chapter last tapped in the list. The getChapterContent reply, fbObserver, the content retry
     * and the feedback rows all read it after the tap.
     */
    private B_T_Chapter currentSelectChapter = null;
    private boolean isUpload = false; // 当前批注是否已上传
    /**
     * List position of the last tapped row. The createComment reply changes or removes the row at
     * this position.
     */
    private int currentIndex;

    /**
     * Grays out and disables the caption tab when the chapter has no caption, and colors it black
     * otherwise. Local data tests capePath, and remote data tests the caption URL.
     */
    private void isCaptionClickable(TextView tv, String capePath,
                                    B_T_Chapter chapter) {
        if (isLoadLocalData) {
            if (TextUtils.isEmpty(capePath)) {
                tv.setTextColor(getResources().getColor(R.color.gray));
                tv.setEnabled(false);
            } else {
                tv.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            if (TextUtils.isEmpty(chapter.getCaptionUrl())) {
                tv.setTextColor(getResources().getColor(R.color.gray));
                tv.setEnabled(false);
            } else {
                tv.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * 展示某个条文具体内容的dialog
     */
    class ChapterDetailDialog extends AlertDialog {
        private B_T_Chapter mChapter;
        private String conPath;
        private String capePath;
        /**
         * Passed on to getdata1. Remote chapters get 0 from the getChapterContent reply before the
         * dialog is built.
         */
        private int encrypt_state;

        protected ChapterDetailDialog(Context context, B_T_Chapter chapter, boolean isLocalData, int encrypt_state) {
            super(context);
            mChapter = chapter;
            this.encrypt_state = encrypt_state;
        }

        protected ChapterDetailDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * Deletes the content and caption files after closing, so each opening of a local chapter
         * creates and removes its own pair. Remote chapters leave both paths null and skip the
         * deletes.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            if (!TextUtils.isEmpty(conPath)) {
                new File(conPath).delete();
            }
            if (!TextUtils.isEmpty(capePath)) {
                new File(capePath).delete();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Builds the four tabs (content, caption, comment and feedback records) over one
            // content area and wires them. It ends by requesting this chapter's comment and
            // feedback records.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.chapter_detail);

            TextView tv_chapter_content = (TextView) findViewById(R.id.tv_chapter_content);
            TextView tv_chapter_caption = (TextView) findViewById(R.id.tv_chapter_caption);
            View view_bottom_line_1 = findViewById(R.id.view_bottom_line_1);
            View view_bottom_line_2 = findViewById(R.id.view_bottom_line_2);
            // no_data_view, et_comment and lv_fb_record are activity fields, so the callBack
            // replies reach this dialog's views; opening another dialog replaces them.
            no_data_view = findViewById(R.id.no_data_view);
            TextView tv_bottom_info = (TextView) no_data_view.findViewById(R.id.no_data_tv);
            TextView tv_standard_feedback = (TextView) findViewById(R.id.tv_standard_feedback);
            final WebView wv_chapter_content = (WebView) findViewById(R.id.wv_chapter_content);
            final WebView wv_chapter_caption = (WebView) findViewById(R.id.wv_chapter_caption);
            et_comment = (EditText) findViewById(R.id.et_comment);
            // Multi-line input that wraps instead of scrolling sideways.
            et_comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            et_comment.setSingleLine(false);
            et_comment.setHorizontallyScrolling(false);
            lv_fb_record = (ListView) findViewById(R.id.lv_fb_record);
            final TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
            View rl_fb_record_container = findViewById(R.id.rl_fb_record_container);
            final TextView tv_fb_record = (TextView) findViewById(R.id.tv_fb_record);
            TextView tv_count_tip = (TextView) findViewById(R.id.tv_count_tip);
            final View view_bottom_line_3 = findViewById(R.id.view_bottom_line_3);
            final View view_bottom_line_4 = findViewById(R.id.view_bottom_line_4);

            tv_count_tip.setVisibility(View.GONE);

            WebSettings webSettings1 = wv_chapter_content.getSettings();
            // Both WebViews fit wide pages to the dialog width and allow pinch zoom with the
            // built-in controls.
            webSettings1.setBuiltInZoomControls(true);
            webSettings1.setUseWideViewPort(true);
            webSettings1.setLoadWithOverviewMode(true);

            WebSettings webSettings2 = wv_chapter_caption.getSettings();
            webSettings2.setBuiltInZoomControls(true);
            webSettings2.setUseWideViewPort(true);
            webSettings2.setLoadWithOverviewMode(true);
            // Returning true consumes the long press, so the WebView's own long-press handling,
            // such as text selection, does not start.
            wv_chapter_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            wv_chapter_caption.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            wv_chapter_content.setVisibility(View.VISIBLE);
            if (!isLoadLocalData) {//没有加载本地数据
                wv_chapter_content.loadUrl(mChapter.getContentUrl());
                if (TextUtils.isEmpty(mChapter.getCaptionUrl())) {
                    tv_chapter_caption.setTextColor(getResources().getColor(R.color.gray));
                    tv_chapter_caption.setEnabled(false);
                }
            } else {
                conPath = StandardData.getdata1(mChapter, bKey, 'a', true, encrypt_state);
                capePath = StandardData.getdata1(mChapter, bKey, 'b', true, encrypt_state);

                wv_chapter_content.loadUrl("file:///" + conPath);
                if (TextUtils.isEmpty(capePath)) {
                    tv_chapter_caption.setTextColor(getResources().getColor(R.color.gray));
                    tv_chapter_caption.setEnabled(false);
                }
            }

            tv_chapter_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state_fb 0 tells the feedback reply not to switch to the records list while
                    // another tab is showing. The content is loaded again on every tap of this
                    // tab.
                    state_fb = 0;
                    wv_chapter_content.setVisibility(View.VISIBLE);
                    wv_chapter_caption.setVisibility(View.GONE);
                    et_comment.setVisibility(View.GONE);
                    lv_fb_record.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.GONE);
                    tv_chapter_content.setTextColor(getResources().getColor(R.color.common_color));
                    isCaptionClickable(tv_chapter_caption, capePath, mChapter);
                    tv_comment.setTextColor(getResources().getColor(R.color.black));
                    tv_fb_record.setTextColor(getResources().getColor(R.color.black));
                    if (isLoadLocalData){
                        wv_chapter_content.loadUrl("file:///" + conPath);
                    } else {
                        wv_chapter_content.loadUrl(mChapter.getContentUrl());
                    }
                    view_bottom_line_1.setVisibility(View.VISIBLE);
                    view_bottom_line_2.setVisibility(View.GONE);
                    view_bottom_line_3.setVisibility(View.GONE);
                    view_bottom_line_4.setVisibility(View.GONE);
                }

            });

            tv_chapter_caption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    wv_chapter_content.setVisibility(View.GONE);
                    wv_chapter_caption.setVisibility(View.VISIBLE);
                    et_comment.setVisibility(View.GONE);
                    lv_fb_record.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.GONE);
                    tv_chapter_content.setTextColor(getResources().getColor(R.color.black));
                    tv_chapter_caption.setTextColor(getResources().getColor(R.color.common_color));
                    tv_comment.setTextColor(getResources().getColor(R.color.black));
                    tv_fb_record.setTextColor(getResources().getColor(R.color.black));

                    // The caption is loaded again on every tap. An empty path or URL shows the
                    // empty view with the no-caption text instead.
                    if (isLoadLocalData) {
                        if (TextUtils.isEmpty(capePath)) {
                            no_data_view.setVisibility(View.VISIBLE);
                            wv_chapter_caption.setVisibility(View.GONE);
                            tv_bottom_info.setText("无条文说明");
                        } else {
                            no_data_view.setVisibility(View.GONE);
                            wv_chapter_caption.setVisibility(View.VISIBLE);
                            wv_chapter_caption.loadUrl("file:///" + capePath);
                        }
                    } else {
                        if (TextUtils.isEmpty(mChapter.getCaptionUrl())) {
                            no_data_view.setVisibility(View.VISIBLE);
                            wv_chapter_caption.setVisibility(View.GONE);
                            tv_bottom_info.setText("无条文说明");
                        } else {
                            no_data_view.setVisibility(View.GONE);
                            wv_chapter_caption.setVisibility(View.VISIBLE);
                            wv_chapter_caption.loadUrl(mChapter.getCaptionUrl());
                        }
                    }
                    view_bottom_line_1.setVisibility(View.GONE);
                    view_bottom_line_2.setVisibility(View.VISIBLE);
                    view_bottom_line_3.setVisibility(View.GONE);
                    view_bottom_line_4.setVisibility(View.GONE);
                }
            });

            tv_standard_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sending feedback needs a login. The feedback screen receives the standard
                    // and chapter identifiers, and the Intent carries FLAG_ACTIVITY_NEW_TASK.
                    if (!LoginUtils.isLogin()) {
                        LoginUtils.ifLoginDialog(StandardDetailAct.this);
                    } else {
                        Intent intent = new Intent(context,
                                StandardFeedBackActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("flag", 1);
                        intent.putExtra("standard_id", standard_id);
                        intent.putExtra("chapter_id", mChapter.getId());
                        intent.putExtra("serial_number", serial_number);
                        intent.putExtra("standard_name", standard_name);
                        intent.putExtra("chapter_name", mChapter.getName());
                        intent.putExtra("chapter_serial_number", mChapter.getSerialnumber());
                        startActivity(intent);
                    }
                }
            });

            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the comment tab resets isUpload so the next edit can be saved. The
                    // window flags that keep a dialog from taking input focus are cleared so the
                    // keyboard can appear for et_comment.
                    state_fb = 0;
                    isUpload = false;
                    tv_chapter_content.setTextColor(getResources().getColor(R.color.black));
                    isCaptionClickable(tv_chapter_caption, capePath, mChapter);
                    tv_comment.setTextColor(getResources().getColor(R.color.common_color));
                    tv_fb_record.setTextColor(getResources().getColor(R.color.black));
                    wv_chapter_content.setVisibility(View.GONE);
                    wv_chapter_caption.setVisibility(View.GONE);
                    et_comment.setVisibility(View.VISIBLE);
                    lv_fb_record.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//弹出小键盘设置
                    view_bottom_line_1.setVisibility(View.GONE);
                    view_bottom_line_2.setVisibility(View.GONE);
                    view_bottom_line_3.setVisibility(View.VISIBLE);
                    view_bottom_line_4.setVisibility(View.GONE);
                }
            });

            rl_fb_record_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state_fb 1 marks the records tab as open, so a later getFbByChapterId reply
                    // can show the list. Until a reply has set an adapter with records, getCount
                    // is 0 and the no-feedback text shows.
                    state_fb = 1;
                    tv_chapter_content.setTextColor(getResources().getColor(R.color.black));
                    isCaptionClickable(tv_chapter_caption, capePath, mChapter);
                    tv_comment.setTextColor(getResources().getColor(R.color.black));
                    tv_fb_record.setTextColor(getResources().getColor(R.color.common_color));
                    wv_chapter_content.setVisibility(View.GONE);
                    wv_chapter_caption.setVisibility(View.GONE);
                    et_comment.setVisibility(View.GONE);
                    lv_fb_record.setVisibility(View.VISIBLE);
                    view_bottom_line_1.setVisibility(View.GONE);
                    view_bottom_line_2.setVisibility(View.GONE);
                    view_bottom_line_3.setVisibility(View.GONE);
                    view_bottom_line_4.setVisibility(View.VISIBLE);
                    if (lv_fb_record.getCount() <= 0) {
                        no_data_view.setVisibility(View.VISIBLE);
                        lv_fb_record.setVisibility(View.GONE);
                        tv_bottom_info.setText("无反馈记录");
                    } else {
                        no_data_view.setVisibility(View.GONE);
                        lv_fb_record.setVisibility(View.VISIBLE);
                    }
                }
            });

            findViewById(R.id.chapter_detail_close_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

            // Saves the comment once typing pauses. It does nothing after a successful upload, and
            // sends only when the trimmed text differs from mComment, the last text loaded or
            // saved. Empty text is sent too, and its reply reports a deletion.
            final Runnable delayRun = new Runnable() {

                @Override
                public void run() {
                    if (!isUpload) {
                        tempComment = et_comment.getText().toString().trim();
                        if (!tempComment.equals(mComment)) {
                            MobileEduService.getInstance().createComment("createComment", Constants.U_TOKEN, standard_id, mChapter.getId(), tempComment, callBack);
                        }
                    }
                }
            };

            et_comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only logs whether the soft input mode is STATE_VISIBLE; the save scheduling
                    // below does not depend on it.
                    if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                        Log.e("wbing", "软键盘已显示");
                    } else {
                        Log.w("wbing", "软键盘已隐藏");
                    }
                    if (delayRun != null) {
                        //每次editText有变化的时候，则移除上次发出的延迟线程
                        handler.removeCallbacks(delayRun);
                    }
                    //延迟1200ms，如果不再输入字符，则执行该线程的run方法
                    isUpload = false;
                    // For example, keys typed at 0 ms and at 800 ms cancel the first scheduled run
                    // and leave one save at about 2000 ms.
                    handler.postDelayed(delayRun, 1200);
                }
            });

            // The getComment reply calls et_comment.setText, which passes through afterTextChanged
            // and schedules delayRun. mComment is set just before, so the unchanged text sends
            // nothing.
            MobileEduService.getInstance().getComment("getComment", Constants.U_TOKEN, standard_id, mChapter.getId(), callBack);//获取批注
            MobileEduService.getInstance().getFbByChapterId("getFbByChapterId", Constants.U_TOKEN, standard_id, mChapter.getId(), callBack);
        }
    }

    private String mComment; // 未编辑 的 批注
    private String tempComment = ""; // 批注 输入变化的时候 当前的 批注

    // 左侧目录的 Adapter
    class LeftMenuDirAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null catalog counts as empty, so the list can be drawn before any catalog has
            // loaded.
            return leftMenuItems != null ? leftMenuItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return leftMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StandardDetailAct.this).inflate(
                        R.layout.standard_catelog_item, parent, false);
                holder.tv_catelog = (TextView) convertView
                        .findViewById(R.id.tv_catelog);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final LeftMenuItem leftMenuItem = leftMenuItems.get(position);
            holder.tv_catelog.setText(leftMenuItem.getName());

            // The selected entry is drawn in ltgray_d2 and the others in white.
            if (leftMenuItem.isSelected()) {
                convertView.setBackgroundColor(getResources().getColor(
                        R.color.ltgray_d2));
            } else {
                convertView.setBackgroundColor(getResources().getColor(
                        R.color.white));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                private String id;

                @Override
                public void onClick(View v) {

                    // Toggles the tapped entry and clears all others, so at most one entry stays
                    // selected. Tapping the selected entry deselects it and loads nothing.
                    // chapterId takes the entry id so a retried getChaptersByMenu repeats this
                    // jump.
                    id = leftMenuItem.getId();
                    chapterId = id;
                    leftMenuItem.setSelected(!leftMenuItem.isSelected());
                    for (LeftMenuItem item : leftMenuItems) {
                        if (!item.getId().equals(id)) {
                            item.setSelected(false);
                        }
                    }
                    LeftMenuDirAdapter.this.notifyDataSetChanged();
                    if (leftMenuItem.isSelected()) {
                        if (isLoadLocalData) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces the whole shown list with a page starting at the
                                    // tapped entry, on the UI thread through the handler.
                                    final List<B_T_Chapter> page = bztdb.getChaptersBySid(
                                            standard_id, id, 1, 2, PAGE_COUNT);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            chapters = page;
                                            chapterAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            // Remote: the getChaptersByMenu reply replaces the list with the page
                            // for this entry, sets the bounds and dismisses this dialog.
                            proDialog = new ProgressDialog(StandardDetailAct.this);
                            proDialog.setMessage("正在加载中，请稍候");
                            proDialog.setCanceledOnTouchOutside(false);
                            proDialog.show();
                            MobileEduService.getInstance().getChaptersNew("getChaptersByMenu", Constants.U_TOKEN, standard_id, id, 2, 1, 2, PAGE_COUNT, 0, callBack);
                        }
                    }
                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView tv_catelog;
        }
    }

    /**
     * 条文Adapter
     */
    @SuppressWarnings("deprecation")
    class ChapterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty.
            return chapters != null ? chapters.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "NewApi"})
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Inflates a new row on each call instead of reusing convertView. The background,
            // clickability and listener set below therefore never carry over from another
            // chapter's row.
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(StandardDetailAct.this).inflate(
                    R.layout.chapter_item, parent, false);
            holder.ll_parent = (LinearLayout) convertView
                    .findViewById(R.id.ll_parent);
            holder.tv_chapter_brief = (TextView) convertView
                    .findViewById(R.id.tv_chapter_brief);
            holder.iv_is_have_fb = (ImageView) convertView
                    .findViewById(R.id.iv_is_have_fb);
            holder.iv_is_have_comment = (ImageView) convertView
                    .findViewById(R.id.iv_is_have_comment);

            final B_T_Chapter chapter = chapters.get(position);
            String brief = chapter.getBrief();
            // A brief over 99 characters gets " . . ." appended without being cut. With no brief,
            // the serial number (or nothing) and the name are joined with no separator, so serial
            // "3.1" and name "X" give "3.1X".
            if (!TextUtils.isEmpty(brief)) {
                if (brief.length() > 99) {
                    brief += " . . .";
                }
                holder.tv_chapter_brief.setText(brief);
            } else {
                String serialnumber = chapter.getSerialnumber();
                String name = chapter.getName();
                holder.tv_chapter_brief.setText((TextUtils.isEmpty(serialnumber) ? ""
                        : serialnumber) + name);
            }

            // Forced chapters are drawn in red and all others in black.
            if (chapter.isForced()) {// 是强制的
                holder.tv_chapter_brief.setTextColor(Color.RED);
            } else {
                holder.tv_chapter_brief.setTextColor(Color.BLACK);
            }

            // A row marked isFirst is a group head: it is not clickable, it gets a top margin of
            // item_padding, and it uses the single-item background when it is also isLast.
            if (chapter.isFirst()) {// 是第一条
                convertView.setClickable(false);
                int padding = Utils.px2dip(StandardDetailAct.this,
                        getResources().getDimension(R.dimen.item_padding));
                if (chapter.isLast()) {
                    holder.ll_parent.setBackgroundResource(R.drawable.detail_item_bg);
                } else {
                    holder.ll_parent.setBackgroundResource(R.drawable.chapter_top_item_bg);
                    holder.tv_chapter_brief.setPadding(padding, padding, padding, padding);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, padding, 0, 0);
                holder.ll_parent.setLayoutParams(params);
            } else {
                convertView.setClickable(true);
                // The forced and comment tabs use the plain list selector. The all-chapters tab
                // picks the bottom or the middle selector by isLast.
                if (currentFlag == 1 || currentFlag == 3) {
                    convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
                } else {
                    if (chapter.isLast()) {
                        convertView.setBackgroundResource(R.drawable.chapter_bottom_item_bg_selector);
                    } else {
                        convertView.setBackgroundResource(R.drawable.chapter_mid_item_bg_selector);
                    }
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ll_catelog.isShown()) {
                            ll_catelog.setVisibility(View.GONE);
                        }
                        // The detail dialog opens only when Utils.isClickAllowed() returns
                        // true.
                        if (Utils.isClickAllowed()){
                            // The tapped chapter and its position are stored before any loading,
                            // so the later replies know which chapter and row they refer to.
                            currentSelectChapter = chapter;
                            currentIndex = position;
                            if (isLoadLocalData) {
                                // A local chapter whose content or caption bytes are empty is
                                // reloaded in full by id before the dialog opens.
                                if ((currentSelectChapter.getContent().length == 0)
                                        || (currentSelectChapter.getCaption().length == 0)) {
                                    currentSelectChapter = bztdb.getChapterById(chapter.getId());
                                }
                                toShowChapterDetailDialog(currentSelectChapter, true);
                            } else {
                                // A remote chapter fetches its content and caption URLs first,
                                // behind a progress dialog; the getChapterContent reply opens the
                                // detail dialog.
                                if (Utils.checkNetInfo(context)) {
                                    proDialog = new ProgressDialog(StandardDetailAct.this);
                                    proDialog.setMessage("正在加载中，请稍候");
                                    proDialog.setCanceledOnTouchOutside(false);
                                    proDialog.show();
                                    MobileEduService.getInstance().getChapterContent("getChapterContent", chapter.getId(), callBack);
                                } else {
                                    showShortToast("网络连接不可用!");
                                }
                            }
                        }
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_parent;
            TextView tv_chapter_brief;
            ImageView iv_is_have_fb;
            ImageView iv_is_have_comment;
        }
    }

    private void toShowChapterDetailDialog(B_T_Chapter chapter, boolean isLocalData) {
        // Shows the dialog, then sizes its window to 95 % of the display width and 75 % of its
        // height. A 1080 x 1920 display gives 1026 x 1440. setCancelable(false) ignores the back
        // key and outside touches, which leaves the close button to dismiss it.
        dialog = new ChapterDetailDialog(context, chapter, isLocalData, chapter.getEncryptState());
        dialog.setCancelable(false);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
        p.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.75);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * One callback serves every request on this screen. Each reply carries the flag string it was
     * sent with, and onSuccess branches on it. A flag with no branch, such as the one for
     * handler-driven events, only passes through super.onSuccess.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onStart() {
        }

        // Repeats a request by its flag, using the current fields. The catalog and paging retries
        // reuse chapterId, the content retry uses currentSelectChapter, and the first forced
        // request retries with an empty cursor. Flags not listed here are not sent again.
        @Override
        public void re_request(String requestFlag) {
            if ("getCatalog".equals(requestFlag)) {
                MobileEduService.getInstance().getCatalog("getCatalog", Constants.U_TOKEN, standard_id, callBack);
            } else if ("getFirstPageChapters".equals(requestFlag)) {
                MobileEduService.getInstance().getChaptersNew("getFirstPageChapters", Constants.U_TOKEN, standard_id, chapterId, 2, 1, 2, PAGE_COUNT, 1, callBack);
            } else if ("getChaptersByMenu".equals(requestFlag)) {
                MobileEduService.getInstance().getChaptersNew("getChaptersByMenu", Constants.U_TOKEN, standard_id, chapterId, 2, 1, 2, PAGE_COUNT, 0, callBack);
            } else if ("getPullDownChapter".equals(requestFlag)) {
                MobileEduService.getInstance().getChaptersNew("getPullDownChapter", Constants.U_TOKEN, standard_id, chapterId, 2, 2, 1, PAGE_COUNT, 0, callBack);
            } else if ("getPullUpChapter".equals(requestFlag)) {
                MobileEduService.getInstance().getChaptersNew("getPullUpChapter", Constants.U_TOKEN, standard_id, chapterId, 2, 2, 2, PAGE_COUNT, 0, callBack);
            } else if ("getChapterContent".equals(requestFlag)) {
                MobileEduService.getInstance().getChapterContent("getChapterContent", currentSelectChapter.getId(), callBack);
            } else if ("getForcedChapters".equals(requestFlag)) {
                MobileEduService.getInstance().getChapters("getForcedChapters", Constants.U_TOKEN, standard_id, "", 1, 2, 2, PAGE_COUNT, callBack);
            } else if ("getForcedChaptersMore".equals(requestFlag)) {
                MobileEduService.getInstance().getChapters("getForcedChaptersMore", Constants.U_TOKEN, standard_id, chapterId, 1, 2, 2, PAGE_COUNT, callBack);
            } else if ("getCommentChapter".equals(requestFlag)) {
                MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT, callBack);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
            closeConnectionProgress();
            isLoadLocalData = bztdb.isChaptersDownloaded(standard_id);
            isRefresh = false;
            pullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // Dismissed here but kept non-null, so the getCatalog error branch below still finds
            // it.
            if (proDialog != null) {
                proDialog.dismiss();
            }
            String requestFlag = responseInfo.getRequestFlag();
            if ("getCatalog".equals(requestFlag)) {
                String resultStr = responseInfo.result;
                if (!TextUtils.isEmpty(resultStr)) {
                    Catalog ca = JsonParse.toObject(resultStr,
                            Catalog.class);
                    if (ca != null) {
                        // errorCode 1 with at least one entry installs the catalog, updates the
                        // history record and chains the first page, starting at content_id when
                        // mFlag is 1. errorCode 2 shows a failure toast and returns to the forced
                        // tab.
                        if (ca.errorCode == 1) {
                            if (ca.catalogs != null && ca.catalogs.size() > 0) {
                                leftMenuItems = ca.catalogs;
                                leftMenuDirAdapter.notifyDataSetChanged();
                                udb.updateHistoryRecord(Constants.U_PHONE_NUMBER, standard_id);
                                chapterId = "";
                                if (mFlag == 1) {
                                    chapterId = content_id;
                                }
                                // The last argument is 1 here and 0 in the other getChaptersNew
                                // calls. The reply replaces the whole list.
                                MobileEduService.getInstance().getChaptersNew("getFirstPageChapters", Constants.U_TOKEN, standard_id, chapterId, 2, 1, 2, PAGE_COUNT, 1, callBack);
                            }
                        } else if (ca.errorCode == 2) {
                            if (proDialog != null) {
                                Toast.makeText(context, "获取全部条文失败", 0).show();
                                rb_comment.setChecked(false);
                                rb_all_chapter.setChecked(false);
                                rb_forced_chapter.setChecked(true);
                                proDialog.dismiss();
                            }
                        }
                    }
                }
            } else if ("getFirstPageChapters".equals(requestFlag)) {
                String resultStr = responseInfo.result;
                if (!TextUtils.isEmpty(resultStr)) {
                    StandardChapters chapters = JsonParse.toObject(
                            resultStr, StandardChapters.class);
                    if (chapters != null) {
                        // errorCode 1 replaces the list and the ordered bounds. errorCode 3 shows
                        // the buy tip, creating mDialog the first time and showing it again later
                        // if it has been closed.
                        if (chapters.errorCode == 1) {//查询成功，有数据
                            StandardDetailAct.this.chapters.clear();
                            minOrdered = chapters.minOrdered;
                            maxOrdered = chapters.maxOrdered;
                            Log.e("wangbing", "minOrdered = " + minOrdered);
                            if (chapters.chapters != null
                                    && chapters.chapters.size() > 0) {
                                List<B_T_Chapter> chaptersList = StandardChapters.toB_T_Chapters(chapters.chapters);
                                StandardDetailAct.this.chapters.addAll(chaptersList);
                                chapterAdapter.notifyDataSetChanged();
                            }
                        } else if (chapters.errorCode == 3) {
                            if (mDialog == null) {
                                showTipDialog();
                            } else if (!mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                }
                if (proDialog != null) {
                    proDialog.dismiss();
                }
            } else if ("getChaptersByMenu".equals(requestFlag)) {
                String resultStr = responseInfo.result;
                if (!TextUtils.isEmpty(resultStr)) {
                    StandardChapters chapters = JsonParse.toObject(
                            resultStr, StandardChapters.class);
                    if (chapters != null) {
                        // Same handling as the first page, except the list is redrawn even when
                        // the page is empty.
                        if (chapters.errorCode == 1) {//查询成功，有数据
                            StandardDetailAct.this.chapters.clear();
                            minOrdered = chapters.minOrdered;
                            maxOrdered = chapters.maxOrdered;
                            Log.e("wangbing", "minOrdered = " + minOrdered);
                            if (chapters.chapters != null
                                    && chapters.chapters.size() > 0) {
                                List<B_T_Chapter> chaptersList = StandardChapters.toB_T_Chapters(chapters.chapters);
                                StandardDetailAct.this.chapters.addAll(chaptersList);
                            }
                            chapterAdapter.notifyDataSetChanged();
                        } else if (chapters.errorCode == 3) {
                            if (mDialog == null) {
                                showTipDialog();
                            } else if (!mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                }
                if (proDialog != null) {
                    proDialog.dismiss();
                }
            } else if ("getPullDownChapter".equals(requestFlag)) {
                // isRefresh is cleared as soon as the reply arrives, before parsing, so a reply
                // that cannot be parsed does not block later pulls.
                isRefresh = false;
                String resultStr = responseInfo.result;
                if (!TextUtils.isEmpty(resultStr)) {
                    StandardChapters chapters = JsonParse.toObject(
                            resultStr, StandardChapters.class);
                    if (chapters != null) {
                        if (chapters.errorCode == 1) {//查询成功，有数据
                            minOrdered = chapters.minOrdered;
                            maxOrdered = chapters.maxOrdered;
                            if (chapters.chapters != null
                                    && chapters.chapters.size() > 0) {
                                List<B_T_Chapter> chaptersList = StandardChapters
                                        .toB_T_Chapters(chapters.chapters);
                                StandardDetailAct.this.chapters.addAll(
                                        0, chaptersList);
                                // Same group join as the local pull-down. Index
                                // chaptersList.size() is the old first row, and the row just
                                // before it is the new page's last row.
                                if (!StandardDetailAct.this.chapters.get(chaptersList.size()).isFirst()) {
                                    StandardDetailAct.this.chapters.get(chaptersList.size() - 1).setLast(false);
                                }
                                chapterAdapter.notifyDataSetChanged();
                                lv_chapter.setSelection(chaptersList.size() - 1);
                            }
                        } else if (chapters.errorCode == 3) {
                            if (mDialog == null) {
                                showTipDialog();
                            } else if (!mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                }
                // onRefreshComplete runs for every reply of this flag, so the pull indicator
                // closes whatever the result.
                pullToRefreshListView.onRefreshComplete();
            } else if ("getPullUpChapter".equals(requestFlag)) {
                isRefresh = false;
                String resultStr = responseInfo.result;
                if (!TextUtils.isEmpty(resultStr)) {
                    StandardChapters chapters = JsonParse.toObject(
                            resultStr, StandardChapters.class);
                    if (chapters != null) {
                        if (chapters.errorCode == 1) {//查询成功，有数据
                            minOrdered = chapters.minOrdered;
                            maxOrdered = chapters.maxOrdered;
                            if (chapters.chapters != null
                                    && chapters.chapters.size() > 0) {
                                List<B_T_Chapter> chaptersList = StandardChapters
                                        .toB_T_Chapters(chapters.chapters);
                                StandardDetailAct.this.chapters.addAll(chaptersList);
                                // Joins the groups across the page border, as the local append
                                // does.
                                if (!chaptersList.get(0).isFirst()
                                        && StandardDetailAct.this.chapters.size() > chaptersList.size()) {
                                    StandardDetailAct.this.chapters
                                            .get(StandardDetailAct.this.chapters
                                                    .size() - chaptersList.size() - 1)
                                            .setLast(false);
                                }
                                chapterAdapter.notifyDataSetChanged();
                            }
                        } else if (chapters.errorCode == 3) {
                            if (mDialog == null) {
                                showTipDialog();
                            } else if (!mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }
                }
                pullToRefreshListView.onRefreshComplete();
            } else if ("getChapterContent".equals(requestFlag)) {// 当前点击的条文实体类
                if (proDialog != null) {
                    proDialog.dismiss();
                    proDialog = null;
                }
                ChaptersDetails details = JsonParse.toObject(responseInfo.result, ChaptersDetails.class);
                // The remote chapter gets encrypt state 0 and the URLs from the reply; the dialog
                // then opens in remote mode.
                currentSelectChapter.setEncryptState(0);
                currentSelectChapter.setCaptionUrl(details.CaptionUrl);
                currentSelectChapter.setContentUrl(details.ContentUrl);
                toShowChapterDetailDialog(currentSelectChapter, false);
            } else if ("getForcedChapters".equals(requestFlag)) {
                // Replaces the list with the first forced page and scrolls to the top. An empty
                // page shows the no-forced tip and clears qtHasMore, so pulls ask for no more.
                closeConnectionProgress();
                if (StandardDetailAct.this.chapters.size() > 0) {
                    StandardDetailAct.this.chapters.clear();
                }
                String resultStr = responseInfo.result;
                if (!TextUtils.isEmpty(resultStr)) {
                    StandardChapters chapters = JsonParse.toObject(resultStr, StandardChapters.class);
                    if (chapters.errorCode == 1) {//查询成功，有数据
                        if (chapters.chapters != null && chapters.chapters.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            List<B_T_Chapter> chaptersList = StandardChapters
                                    .toB_T_Chapters(chapters.chapters);
                            StandardDetailAct.this.chapters.addAll(chaptersList);
                            chapterAdapter.notifyDataSetChanged();
                            lv_chapter.setSelection(0);
                        } else {
                            error_tip.setText("该标准没有强条");
                            noDataView.setVisibility(View.VISIBLE);
                            qtHasMore = false;
                        }
                    }
                }
            } else if ("getForcedChaptersMore".equals(requestFlag)) {
                isRefresh = false;
                String resultStr = responseInfo.result;
                if (!TextUtils.isEmpty(resultStr)) {
                    StandardChapters chapters = JsonParse.toObject(
                            resultStr, StandardChapters.class);
                    if (chapters != null) {
                        if (chapters.errorCode == 1) {//查询成功，有数据
                            if (chapters.chapters != null
                                    && chapters.chapters.size() > 0) {
                                List<B_T_Chapter> chaptersList = StandardChapters
                                        .toB_T_Chapters(chapters.chapters);
                                StandardDetailAct.this.chapters.addAll(chaptersList);
                                chapterAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page clears qtHasMore, which ends forced paging
                                // until the tab is opened again remotely.
                                qtHasMore = false;
                            }
                        }
                    }
                }
                pullToRefreshListView.onRefreshComplete();
            } else if ("createComment".equals(requestFlag)) {// 保存批注的
                String json = responseInfo.result;
                Log.e("wbing", json);
                // Success means errorCode equals the string "1". Empty new text over a non-empty
                // old comment reports a deletion, non-empty text reports a save, and empty over
                // empty shows no toast. isUpload = true keeps delayRun from sending again until
                // the text changes.
                if ("1".equals(errorCode)) {
                    if (TextUtils.isEmpty(tempComment)) {
                        if (!TextUtils.isEmpty(mComment)) {
                            showShortToast("批注已删除");
                        }
                    } else {
                        showShortToast("批注已保存");
                    }
                    mComment = tempComment;
                    tempComment = "";
                    // In the comment tab (currentFlag 3) the list holds only chapters with
                    // comments, so the row at currentIndex is removed once its comment was
                    // emptied. In the other tabs the row stays, and only its comment mark is set
                    // to 0. currentIndex is the position captured when the row was tapped.
                    if (currentFlag == 3) {
                        if (TextUtils.isEmpty(mComment)) {
                            chapters.remove(currentIndex);
                        }
                    } else {
                        chapters.get(currentIndex).setIsComent(0);
                    }
                    chapterAdapter.notifyDataSetChanged();
                    isUpload = true;
                } else {
                    if (TextUtils.isEmpty(tempComment)) {
                        if (!TextUtils.isEmpty(mComment)) {
                            showShortToast("批注删除失败");
                        }
                    } else {
                        showShortToast("批注保存失败");
                    }
                }
            } else if ("getComment".equals(requestFlag)) {//获取批注
                String json = responseInfo.result;
                Log.e("wbing", json);
                if ("1".equals(errorCode)) {
                    // When several comments come back, the last one is used. mComment is set
                    // before setText so the TextWatcher's delayed save sees no change.
                    CommentInfoNet commentInfoNet = JsonParse.toObject(json, CommentInfoNet.class);
                    List<CommentInfo> contents = commentInfoNet.contents;
                    if (contents != null && contents.size() > 0) {
                        // 获取的时候用 倒数第一个 批注
                        CommentInfo info = contents.get(contents.size() - 1);
                        mComment = info.Comment;
                        // 编辑框设置 批注
                        et_comment.setText(info.Comment);
                    }
                }
            } else if ("getFbByChapterId".equals(requestFlag)) {//获取远程反馈
                String json = responseInfo.result;
                Log.e("wbing", json);
                if ("1".equals(errorCode)) {
                    FbInfoNet fbInfoNet = JsonParse.toObject(json,
                            FbInfoNet.class);
                    List<FbInfo> contents = fbInfoNet.contents;
                    // A new adapter is set for each reply. The records list becomes visible only
                    // if the records tab is open (state_fb 1); otherwise the tab shows it when it
                    // is next tapped.
                    if (contents.size() > 0) {
                        FbAdapter fbAdapter = new FbAdapter(context, contents);
                        lv_fb_record.setAdapter(fbAdapter);
                        if (state_fb == 1) {
                            no_data_view.setVisibility(View.GONE);
                            lv_fb_record.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if ("getCommentChapter".equals(requestFlag)) {//获取设置了批注的条文
                isRefresh = false;
                String resultStr = responseInfo.result;
                if (!TextUtils.isEmpty(resultStr)) {
                    StandardChapters chapters = JsonParse.toObject(
                            resultStr, StandardChapters.class);
                    if (chapters != null) {
                        if (chapters.errorCode == 1) {//查询成功，有数据
                            if (chapters.chapters != null
                                    && chapters.chapters.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                                // Each entry gets standard_id and standard_name before conversion,
                                // and the page is then appended with the same group join as the
                                // other appends. An empty page shows the no-comments tip only when
                                // the list is still empty.
                                for (StandardChapters.StandardChapter chapter : chapters.chapters) {
                                    chapter.standardId = standard_id;
                                    chapter.name = standard_name;
                                }
                                List<B_T_Chapter> chaptersList = StandardChapters
                                        .toB_T_Chapters(chapters.chapters);
                                StandardDetailAct.this.chapters.addAll(chaptersList);
                                if (!chaptersList.get(0).isFirst() &&
                                        StandardDetailAct.this.chapters.size() > chaptersList.size()) {
                                    StandardDetailAct.this.chapters
                                            .get(StandardDetailAct.this.chapters
                                                    .size() - chaptersList.size() - 1)
                                            .setLast(false);
                                }
                                chapterAdapter.notifyDataSetChanged();
                            } else if (StandardDetailAct.this.chapters.size() <= 0) {
                                noDataView.setVisibility(View.VISIBLE);
                                error_tip.setText("暂无有批注的条文");
                            }
                        }
                    }
                }
                pullToRefreshListView.onRefreshComplete();
            } else if ("stdRead".equals(requestFlag)){
                String resultStr = responseInfo.result;
                Log.e("wbing", "stdRead result is  :" + resultStr);
            } else if ("getStandardBuyState".equals(requestFlag)) {
                // Stores the server's buy state in the field and in the user database. If getInt
                // throws, both keep their old value.
                if("1".equals(errorCode)){
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        buyState = jsonObject.getInt("buyState");
                        udb.updateStandardBuyState(standard_id, buyState);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };
    /**
     * Whether the server may still have more forced chapters. It is set to true when the forced
     * tab loads remotely and cleared by an empty forced reply.
     */
    private boolean qtHasMore = true;

    /**
     * Builds a new untitled dialog two thirds of the screen wide, using integer division: 1080
     * gives 360 * 2 = 720 px and 1000 gives 333 * 2 = 666. Cancel closes it. Buy opens
     * StandardDownloadInfoActivity with this standard's id, name and serial number, then closes
     * it.
     */
    private void showTipDialog(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_tip, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_buy= (TextView) view.findViewById(R.id.tv_buy);
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        mDialog.getWindow().setLayout((outSize.x/3)*2,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StandardDownloadInfoActivity.class);
                intent.putExtra("standardId", standard_id);
                intent.putExtra("standardName", standard_name);
                intent.putExtra("serialNumber", serial_number);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
    }

    /**
     * The last buy tip dialog built. The reply handlers show it again while it exists, instead of
     * building another.
     */
    Dialog mDialog;

    /**
     * 批注实体类
     */
    class CommentInfoNet {
        /**
         * Field names match the JSON keys that the getComment reply is parsed with.
         */
        public List<CommentInfo> contents;
        public int errorCode;
    }

    class CommentInfo {
        /**
         * One comment as parsed from JSON; this screen reads only Comment.
         */
        public String Id;
        public String UserName;
        public String StandId;
        public String ChapterId;
        public String Comment;
        public int IsDelete;
        public String CreateDate;
        public String SrotNumber;
    }

    /**
     * 反馈实体类
     */
    class FbInfoNet {
        public int errorCode;
        public List<FbInfo> contents;
    }

    /**
     * 单个反馈实体类
     */
    class FbInfo {
        public String Id;// 主键
        public String UserName;//	发布人userName
        public String StandId;//标准id
        public String ChapterId;//条文id
        public String FeedbackDescribe;//反馈描述
        public int IsDelete;//是否删除
        public String CreateDate;//发布时间
        public int SolvedState;//	1未回复、2已解决、3已回复、4被驳回
        public int FeedBackTo;//接受反馈用户
        public int feedType;// 反馈类型
    }

    class FbAdapter extends AbstractListViewAdapter<FbInfo> {

        public FbAdapter(Context context, List<FbInfo> lists) {
            super(context, lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fb_layout,
                        parent, false);
                holder.ll_container = convertView.findViewById(R.id.ll_container);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.tv_status = (TextView) convertView
                        .findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // CreateDate is split at 'T' and its time cut to hours and minutes, so
            // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm".
            final FbInfo fbInfo = lists.get(position);
            String date = fbInfo.CreateDate;
            String[] split = date.split("T");
            String left = split[0];
            String right_tmp = split[1];
            String right = right_tmp.substring(0, 5);
            holder.tv_date.setText(left + " " + right);

            holder.tv_content.setText(fbInfo.FeedbackDescribe);

            int status = fbInfo.SolvedState;
            // SolvedState 1 to 4 each set a label and a background. Any other value makes the
            // status view invisible.
            switch (status) {
                case 1:
                    holder.tv_status.setText("未回复");
                    holder.tv_status.setBackgroundResource(R.drawable.tv_to_be_resolved_bg);
                    break;
                case 2:
                    holder.tv_status.setText("已解决");
                    holder.tv_status.setBackgroundResource(R.drawable.tv_resolved_bg);
                    break;
                case 3:
                    holder.tv_status.setText("已回复");
                    holder.tv_status.setBackgroundResource(R.drawable.tv_unresolved_bg);
                    break;
                case 4:
                    holder.tv_status.setText("被驳回");
                    holder.tv_status.setBackgroundResource(R.drawable.tv_turn_down_bg);
                    break;
                default:
                    holder.tv_status.setVisibility(View.INVISIBLE);
                    break;
            }

            holder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            StandardFeedbackRecordActivity.class);
                    intent.putExtra("feedbackId", fbInfo.Id);
                    intent.putExtra("standardSerialnumber", serial_number);
                    intent.putExtra("standardName", standard_name);
                    intent.putExtra("chapterId", fbInfo.ChapterId);
                    intent.putExtra("chapterSerialnumber", currentSelectChapter.getSerialnumber());
                    intent.putExtra("state", fbInfo.SolvedState);
                    intent.putExtra("feedbackType", fbInfo.feedType);
                    intent.putExtra("flag", 1);
                    // type is FeedBackTo plus one, so FeedBackTo 0 sends type 1.
                    // chapterSerialnumber comes from the chapter last tapped in the list.
                    intent.putExtra("type", fbInfo.FeedBackTo + 1);
                    startActivity(intent);
                }
            });
            notifyDataSetChanged();
            return convertView;
        }

        class ViewHolder {
            View ll_container;
            TextView tv_date;
            TextView tv_content;
            TextView tv_status;
        }
    }

}
