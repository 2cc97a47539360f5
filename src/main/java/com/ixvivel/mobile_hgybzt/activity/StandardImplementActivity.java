/*
 * Drives a three-page screen over one selected project: page 0 lists standard inspection records
 * from the local database, page 1 lists special checks that are fetched from the server and stored
 * locally, and page 2 lists construction units with their yearly evaluation records. The selected
 * project id lives in SharedPreferences and in Constants.projectID, and every loader reads it from
 * there, so choosing a project in the popup is followed by setMainProject and fresh loads.
 * AsyncTasks read the database off the UI thread and return results through onPostExecute or
 * through handler messages, while observers registered with MyApplication let other screens
 * trigger reloads. Uploading a record is a strict callback chain: parent project, child projects,
 * the record, check items, equipment, spot checks, reviews, photos, and finally uploadSuccess. The
 * fields record, standardRecordId and the saved JSON bodies carry state from one step of that
 * chain to the next.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobile_hgybzt.adapter.ProjectAdapter;
import com.ixvivel.mobile_hgybzt.adapter.SearchProjectAdapter;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecords;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecordsDetail;
import com.ixvivel.mobile_hgybzt.bean.ItemEntity;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet.SpecialCheck;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet.SponsorUnit;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.CheckItemJson;
import com.ixvivel.mobile_hgybzt.net.info.ConsUnits;
import com.ixvivel.mobile_hgybzt.net.info.EvaRDDetail;
import com.ixvivel.mobile_hgybzt.net.info.EvaRecords;
import com.ixvivel.mobile_hgybzt.net.info.Projects;
import com.ixvivel.mobile_hgybzt.net.info.RRecordJson;
import com.ixvivel.mobile_hgybzt.net.info.SCRecordJson;
import com.ixvivel.mobile_hgybzt.net.info.SearchProjects;
import com.ixvivel.mobile_hgybzt.net.info.StandardEquipsJson;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.BitmapUtils;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Preferences;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.UploadSpecialCheckRecord_New;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.ixvivel.mobile_hgybzt.view.xlistview.XExpandableListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Activity behind the standard-implementation screen; it is also the click listener for the return
 * arrow, the tip links, the project title and the recheck badge, all dispatched by view id in
 * onClick.
 */
public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {

    private View mReturn;
    private View mMainView;
    private ImageView iv_add;
    /**
     * Pager whose swiping is switched on or off by user type; tabs still move it through
     * setCurrentItem when swiping is off.
     */
    private NoScrollViewPager viewpager;
    /**
     * Radio buttons acting as the tab bar; each button's tag holds its page index as text.
     */
    private RadioGroup radiogroup;
    private PullToRefreshListView search_project_plv;
    private ListView search_project_lv;
    private TextView tv_new_check;
    private SharedPreferences sp;
    private UserDBOperation udb;
    private Project project;
    private Dialog deleteDialog;
    AlertDialog update_dialog;
    /**
     * elv_record is the list on page 0, and gb_elv_con_unit the list on page 2, which stays null
     * when page 2 is not built.
     */
    private XExpandableListView gb_elv_con_unit, elv_record;
    private ConstructionUnits gb_conUnit;
    private Drawable drawable;
    /**
     * Rebound by hasCheckRecordInCurrentDate to the records of whichever unit the adapter is
     * asking about, so it only holds the right list straight after that call.
     */
    private List<EvaluationRecords> gb_records;
    /**
     * Maps a construction unit id to its evaluation records; GetConUnitsTask adds to it and
     * onActivityResult clears and refills it.
     */
    private Map<String, List<EvaluationRecords>> gb_recordMaps;
    private int index;
    private int position;
    /**
     * Written by the page listener, the tab listener and the TO_QYGB observer, and read by the
     * recheck count task, which resets it to 0 unless it is 2.
     */
    private int currentpage;// 当前页
    /**
     * True only during a finger-driven scroll, so fling and idle states do not toggle the
     * new-check button in onScroll.
     */
    private boolean scrollFlag;// 标记是否滚动
    private String projectId;
    private ElvConUnitAdapter elvConUnitAdapter;
    private ElvStaInRecordAdapter elvRecordAdapter;
    private List<ConstructionUnits> conUnits;
    /**
     * Cleared by GetRecordsTask before each load; the loaded records travel in the handler
     * message, not in this list.
     */
    private List<StandardInspectionRecord> staInRecords;
    /**
     * The list the record adapter holds; the handler clears and refills it in place, so an adapter
     * built on it sees the new rows.
     */
    private List<StandardInspectionRecord> tempList;
    /**
     * Replaced as a whole by getSpecialTask after each database load and handed to the
     * special-check adapter.
     */
    private List<SpecialCheckNet.SponsorUnit> sponsorUnits;
    /**
     * Evaluation record picked for upload in the unit adapter; the "upload" branch of callback
     * marks this same object uploaded.
     */
    private EvaluationRecords evaRecord;
    private ELvSpecialAdapter mSpecialAdapter;
    private PullToRefreshExpandableListView pelv_special;
    private ExpandableListView elv_special;
    /**
     * Record whose evaluate button opened the check-point popup; the popup's save button uploads
     * this record.
     */
    private StandardInspectionRecord mStaInRecord;
    /**
     * Set while the page listener checks a tab, so the tab listener does not call setCurrentItem
     * back on the pager.
     */
    private boolean iscurrentvp;
    private boolean isShowPop;
    /**
     * First visible row seen at the previous scroll event; comparing with it tells the scroll
     * direction.
     */
    private int lastVisibleItemPosition;// 最后一个可见的item
    private boolean isHave;
    /**
     * Pixel offset the tab indicator was last animated to; the next animation starts from here.
     */
    private int lastMoveX;

    private View rl_container;
    private EditText select_company_et;
    private RelativeLayout rll_tab;
    private TextView check_content_et, check_point_et, tv_today_recheck, tv_project_name;
    /**
     * Width of one tab, a third of the screen width, used for the indicator size and offsets.
     */
    private int moveViewWidth;
    private View moveView;
    private LinearLayout ll_begin_check;
    private TextView tv_conunit_name;
    private TextView mTipsUplevelTv;
    private TextView mTipsPhoneTv;
    private View mTipsView;
    private View mNoDataView;
    private View mSpcialNoDataView;
    private PopupWindow mCheckPointPop;
    /**
     * Value stepped by the plus and minus buttons of the check-point popup, kept between 1 and 100
     * by those buttons.
     */
    private int mCheckPoint;

    private ProjectAdapter mAdapter;
    private PopupWindow mSelectProjectPop;
    /**
     * Area id saved at login, -1 when absent; findView picks the tip wording from it.
     */
    private int mAreaId;
    private View noProjectView;
    private View mNoProjectView;

    /**
     * Request bodies kept in fields so each re_request can send the same request again.
     */
    private RequestParams projectParams;
    private RequestParams monomerParams;
    private RequestParams photoParams;
    /**
     * Photo list and JSON bodies of the upload chain, kept for the retry handlers and for counting
     * finished photos.
     */
    List<Photo> photos;
    String reviewRecordJson;
    String sCheckRecordJson;
    String sEquipJson;

    /**
     * Reads the inspection records of Constants.projectID on a background thread and reports to
     * the handler: message 0x160 with the list, or 0x161 when there is no project or no record.
     */
    private class GetRecordsTask extends AsyncTask<Void, Void, List<StandardInspectionRecord>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<StandardInspectionRecord> doInBackground(Void... params) {
            // With no project selected the task returns null, which onPostExecute turns into the
            // empty-list message.
            if (!TextUtils.isEmpty(Constants.projectID)) {
                staInRecords.clear();
                return udb.getStandardInspectionRecords(Constants.projectID);
            } else {
                return null;
            }
        }

        /**
         * Runs on the UI thread; the list is passed on through the handler instead of being bound
         * here.
         */
        @Override
        protected void onPostExecute(List<StandardInspectionRecord> records) {
            // A null or empty result both take the 0x161 branch, which shows the no-data view.
            if (records != null && records.size() > 0) {
                Message msg = new Message();
                msg.obj = records;
                msg.what = 0x00000160;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 0x00000161;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Lets GetConUnitsTask ask the server for units once, on its first run, when the database
     * holds none.
     */
    private boolean isFirst = true;// 是否第一次进入
    /**
     * Set in init; compared by string equality with each record's check time in
     * hasCheckRecordInCurrentDate, so both must be formatted alike for the current-date case to be
     * found.
     */
    private String gb_current_date = "";// 日期
    /**
     * Sum of today's review rows and today's special-check reviews, computed in the 0x555 handler
     * branch; the badge click only opens the review screen when it is above zero.
     */
    private int totalRecheckNumber;// 今日需要复查总数

    /**
     * Top-level projects picked by a type 6 user are appended here.
     */
    private List<Project> mProjects = new ArrayList<Project>();

    /**
     * Cleared on the first successful project response.
     */
    private boolean isFirstGet = true;
    /**
     * requestTotal is the number of units received from the server and requestTimes counts their
     * evaluation responses; equality triggers one list reload.
     */
    private int requestTimes;
    private int requestTotal;
    List<SpotCheckRecord> scRecords;
    /**
     * Entity trees built from the selected item maps and passed to the next screen as Serializable
     * extras.
     */
    private List<ItemEntity> zlfxEntities = new ArrayList<ItemEntity>();
    private List<ItemEntity> aqfxEntities = new ArrayList<ItemEntity>();
    /**
     * Selected items grouped by key, filled by GetItemTask with the category "0", "1" and "3"
     * lists respectively.
     */
    private Map<String, List<CheckItem>> zlSelectItemMaps = new HashMap<String, List<CheckItem>>();
    /**
     * Number of zl map keys per department id, built in GetItemTask; its keys drive the top level
     * of initZlfzhzData.
     */
    private Map<String, Integer> countMaps = new HashMap<String, Integer>();
    private Map<String, List<CheckItem>> aqSelectItemMaps = new HashMap<String, List<CheckItem>>();
    private List<ItemEntity> sjfxEntities = new ArrayList<ItemEntity>();
    private Map<String, List<CheckItem>> sjSelectItemMaps = new HashMap<String, List<CheckItem>>();
    List<ReviewRecords> rRecords;
    /**
     * Search keyword sent with the paged project search; an empty keyword is sent as "".
     */
    private String mSearchKeyWord = "";
    private SearchProjectAdapter mSearchProjectAdapter;
    private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<SearchProjects.ProjectBean>();
    /**
     * Evaluation text and check point taken from the popup when saving, and sent with
     * uploadStandardCheckRecord.
     */
    private String mContent = "";
    private String mCheckPointStr = "";
    /**
     * Page number and page size of the paged project search; PAGE goes back to 1 on pull-down.
     */
    private int PAGE = 1;
    private int PAGE_COUNT = 20;

    /**
     * Registered for PRO_AND_CKRECORD when a token exists; uploadSuccess notifies it, so a
     * finished upload reloads the records and, 100 ms later, recounts today's rechecks.
     */
    private ObserverModeListener observer = new ObserverModeListener() {

        @Override
        public void toUpate(Bundle args, Object object) {
            new GetRecordsTask().execute();
            // Delayed message 0x555 recounts today's rechecks after the reload has been started.
            handler.sendEmptyMessageDelayed(0x00000555, 100);
        }
    };

    /**
     * Created on the thread that builds the activity, so its messages run on the UI thread; the
     * branches touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 0x222 comes from listener on UPDATE_EQ and reloads the construction units when a
            // token exists and the user type is not 5, 6 or 7.
            if (msg.what == 0x00000222) {
                if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
                    if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7) {
                        new GetConUnitsTask().execute();
                    }
                }
            } else if (msg.what == 0x00000555) {
                // Reset before the recount starts, so a stale total is not shown if no project is
                // set.
                totalRecheckNumber = 0;
                // 获得当前时间
                long currentTime = System.currentTimeMillis();
                // Today's time is formatted and parsed back into a long, and that long is passed
                // as text to both review queries.
                final String endTime = TimeUtil.longToDate2(currentTime);
                final long todayTime = TimeUtil.dateToLong(endTime);
                // The count runs off the UI thread; onPostExecute then decides whether the badge
                // shows it.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        if (!TextUtils.isEmpty(Constants.projectID)) {
                            // The cursor is only counted and then closed; a null cursor leaves the
                            // total at 0.
                            Cursor cursor_review = udb.getToadayReviewCursor(String.valueOf(todayTime), Constants.projectID);
                            if (cursor_review != null) { // 获得复查记录
                                int count = cursor_review.getCount();
                                int specialCheckReviewNumber = udb.getSpecialCheckReviewNumber(String.valueOf(todayTime), Constants.projectID);
                                totalRecheckNumber = count + specialCheckReviewNumber;
                                cursor_review.close();
                            }
                            Log.e("imptrace", "今日复查数量：" + totalRecheckNumber);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        Log.e("imptrace", "currentpage =   " + currentpage);
                        // Off page 2 the badge gets the number drawn on it when the total is
                        // positive and the badge is showing, e.g. a total of 3 paints "3"; on page
                        // 2 the badge is hidden.
                        if (currentpage != 2) {
                            if (totalRecheckNumber > 0 && tv_today_recheck.isShown()) {
                                setRecheckNumber(tv_today_recheck, totalRecheckNumber);
                            }
                            // currentpage is set to 0 here whatever page is showing, unless it was
                            // 2.
                            currentpage = 0;
                        } else {
                            tv_today_recheck.setVisibility(View.GONE);
                        }
                    };

                }.execute();
            } else if (msg.what == 0x00000160) {

                // Cleared and refilled instead of replaced, since tempList is the list the adapter
                // holds.
                tempList.clear();
                tempList.addAll((List<StandardInspectionRecord>) (msg.obj));

                // tempList was just filled from a non-empty message list, so this branch normally
                // runs.
                if (tempList != null && tempList.size() > 0) {
                    elvRecordAdapter = new ElvStaInRecordAdapter(tempList);
                    if (elv_record != null) {
                        elv_record.setAdapter(elvRecordAdapter);
                    }
                    // Groups with spot-check children are expanded; group clicks are consumed in
                    // setBzjcListener, so they stay expanded.
                    for (int i = 0; i < tempList.size(); i++) {
                        if (tempList.get(i).getSpotCheckRecords().size() > 0) {
                            elv_record.expandGroup(i);
                        }
                    }

                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
                // Swiping is enabled for user types 1, 4, 5, 6 and 7 only; this replaces the
                // type-1-only setting made in findView.
                viewpager.setScrollble(Constants.U_USER_TYPE == 1 || Constants.U_USER_TYPE == 4 || Constants.U_USER_TYPE == 5
                        || Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 7);
                // Types 2 and 3 are sent back to page 0 whenever records load.
                if (Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
                    viewpager.setCurrentItem(0);
                }
            } else if (msg.what == 0x00000161) {
                // 0x161 binds an empty adapter so rows from an earlier project disappear, and
                // shows the no-data view.
                tempList.clear();
                elvRecordAdapter = new ElvStaInRecordAdapter(tempList);
                elv_record.setAdapter(elvRecordAdapter);
                mNoDataView.setVisibility(View.VISIBLE);
            }
        };
    };

    /**
     * Registered for UPDATE_EQ; it only forwards to the handler, which starts the unit reload.
     */
    ObserverModeListener listener = new ObserverModeListener() {

        @Override
        public void toUpate(Bundle args, Object object) {
            handler.sendEmptyMessage(0x00000222);
        }
    };

    /**
     * Moves the pager to the checked tab unless the change came from the pager itself.
     */
    RadioGroup.OnCheckedChangeListener radiogroupcheckchagnelistener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The tab's tag text is parsed as the page index, e.g. tag "2" selects page 2; a tag
            // without a number would throw.
            int currentpage = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
            // iscurrentvp is true only while onPageSelected checks a tab itself.
            if (!iscurrentvp) {
                viewpager.setCurrentItem(currentpage);
                StandardImplementActivity.this.currentpage = currentpage;
            }
        }
    };

    /**
     * Ordered like the pager pages, so onPageSelected can index it by page number.
     */
    private int[] checkIds = {R.id.rdb_bzjc, R.id.rdb_zxjc, R.id.rdb_qygb};

    /**
     * Keeps tabs, indicator, title and page data in step with the visible page.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(final int page) {
            // Set around the check so the tab listener does not move the pager again.
            iscurrentvp = true;
            radiogroup.check(checkIds[page]);
            iscurrentvp = false;

            // With a 1080 px screen the tab is 360 px wide, so selecting page 2 animates from
            // lastMoveX to 720.
            int startX = page * moveViewWidth;
            moveFrontBg(moveView, lastMoveX, startX, 0.0f, 0.0f);

            // Saved so the next animation starts where this one ends, since fillAfter leaves the
            // indicator there.
            lastMoveX = startX;
            currentpage = page;

            setTitleStatus(page);
            setNewCheckIsVisible();

            // Each branch fires an analytics event; page 0 refreshes the title, page 1 loads
            // special checks, page 2 reloads units.
            if (page == 0) {
                MobclickAgent.onEvent(context, "click_bzss_rc");
                setMainProject();
                ispage_one = true;
            } else if (page == 1) {
                MobclickAgent.onEvent(context, "click_bzss_zx");
                setMainProject();
                tv_conunit_name.setVisibility(View.GONE);
                // Without network or a project the refresh indicator is stopped and nothing is
                // requested.
                if (!Utils.checkNetInfo(context)) {
                    showShortToast("网络连接不可用，无法获取数据");
                    pelv_special.onRefreshComplete();
                    return;
                }
                if (TextUtils.isEmpty(Constants.projectID)) {
                    showShortToast("没有选择工程，无法获取数据");
                    pelv_special.onRefreshComplete();
                    return;
                }
                // Sent with the flag "getSpecialCheck", so the response takes the first branch of
                // callBack, the same branch as a pull refresh.
                MobileEduService.getInstance().getSpecialChecks("getSpecialCheck", Constants.U_TOKEN, Constants.projectID, callBack);
            } else if (page == 2) {
                MobclickAgent.onEvent(context, "click_bzss_qy");
                ispage_one = false;
                tv_conunit_name.setVisibility(View.GONE);
                new GetConUnitsTask().execute();
            }
        }

        @Override
        public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * True after page 0 is shown and false after page 2; the add button and the unit refresh act
     * only when it is false.
     */
    private boolean ispage_one;

    /**
     * Pull-down handler of the special-check list; position 1 is the only mode acted on, matching
     * init(1).
     */
    PullToRefreshBase.OnRefreshListener zxRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int position) {
            pelv_special.setRefreshTime(System.currentTimeMillis());
            // Network and project are checked first, as on page selection, so the indicator is not
            // left spinning.
            if (position == 1) {
                if (!Utils.checkNetInfo(context)) {
                    showShortToast("网络连接不可用，无法获取数据");
                    pelv_special.onRefreshComplete();
                    return;
                }
                if (TextUtils.isEmpty(Constants.projectID)) {
                    showShortToast("没有选择工程，无法获取数据");
                    pelv_special.onRefreshComplete();
                    return;
                }
                // Same flag and callback as the page-selection request, so both take the same
                // branch of callBack.
                MobileEduService.getInstance().getSpecialChecksNew("getSpecialCheck", Constants.U_TOKEN, Constants.projectID, callBack);
            }
        }
    };

    /**
     * requestCount grows by one per detail request sent and responseCount by one per detail
     * response; the refresh completes when they are equal.
     */
    private int responseCount;
    private int requestCount;

    /**
     * Handles two stages: the list of special checks per sponsor unit, then one details request
     * per check.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            // Stage one: each check is stored with its unit id and name, uploaded "0" and the
            // current user id.
            if (requestFlag.equals("getSpecialCheck")) {
                final SpecialCheckNet specialCheckNet = JsonParse.toObject(responseInfo.result, SpecialCheckNet.class);

                // A null parse, no units or an empty unit list all stop the indicator in the else
                // branch.
                if (specialCheckNet != null && specialCheckNet.sponsorUnits != null && specialCheckNet.sponsorUnits.size() > 0) {
                    // Database inserts run on a new thread; the detail requests are posted back to
                    // the handler, so they and the counters are touched on the UI thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Units whose check list is null or empty are skipped without any
                            // request.
                            for (final SpecialCheckNet.SponsorUnit sponsorUnit : specialCheckNet.sponsorUnits) {
                                final String unitId = sponsorUnit.id;
                                final String unitName = sponsorUnit.unitName;
                                final List<SpecialCheckNet.SpecialCheck> specialChecks = sponsorUnit.specialChecks;
                                if (specialChecks == null || specialChecks.size() <= 0) {
                                    continue;
                                }
                                for (int i = 0; i < specialChecks.size(); i++) {
                                    SpecialCheckNet.SpecialCheck specialCheck = specialChecks.get(i);
                                    specialCheck.unitId = unitId;
                                    specialCheck.unitName = unitName;
                                    specialCheck.uploaded = "0";
                                    specialCheck.userID = Constants.U_USER_ID;
                                    udb.insertSpecialCheckNew(specialCheck);
                                }
                                // Posted after this unit's rows are inserted, so each details
                                // request goes out after its parent row exists.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // A unit with 3 checks adds 3 to requestCount and sends 3
                                        // detail requests, one per check id.
                                        for (int i = 0; i < specialChecks.size(); i++) {
                                            requestCount++;
                                            String id = specialChecks.get(i).id;
                                            MobileEduService.getInstance().getSpecialCheckDetailsNew("getSpecialCheckDetails", Constants.U_TOKEN, id,
                                                callBack);
                                        }
                                    }
                                });
                            }
                            // Posted after every unit's detail requests: when no unit had checks,
                            // there is nothing to wait for.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (responseCount == requestCount) {
                                        pelv_special.onRefreshComplete();
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    // Nothing to store or fetch, so the indicator is stopped right away.
                    pelv_special.onRefreshComplete();
                }
            } else if (requestFlag.equals("getSpecialCheckDetails")) {
                // Counted before parsing, so an empty or unparsable response still counts toward
                // completion.
                responseCount++;
                // Stage two: each detail is tagged with the current user id and inserted on a
                // worker thread.
                final SpecialCheckDetailInfo specialCheckDetailInfo = JsonParse.toObject(responseInfo.result, SpecialCheckDetailInfo.class);
                if (specialCheckDetailInfo != null && specialCheckDetailInfo.specialCheckDetails != null
                        && specialCheckDetailInfo.specialCheckDetails.size() > 0) {
                    // The completion check is posted back after the inserts, so
                    // SPECIAL_CHECK_CHANGE listeners read the stored details.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            for (int i = 0; i < specialCheckDetailInfo.specialCheckDetails.size(); i++) {
                                SpecialCheckDetailInfo.SpecialCheckDetail specialCheckDetail = specialCheckDetailInfo.specialCheckDetails.get(i);
                                specialCheckDetail.userId = Constants.U_USER_ID;
                                udb.insertSpecialCheckDetail(specialCheckDetail);
                            }
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Completion fires only when every details request counted in
                                    // requestCount has a matching response; a details response
                                    // with no usable content makes the same check in onSuccess.
                                    if (responseCount == requestCount) {
                                        pelv_special.onRefreshComplete();
                                        MyApplication.getInstance().notifyObserver(MyApplication.SPECIAL_CHECK_CHANGE, null, null);
                                    }
                                }
                            });
                        }
                    }).start();
                } else if (responseCount == requestCount) {
                    pelv_special.onRefreshComplete();
                    MyApplication.getInstance().notifyObserver(MyApplication.SPECIAL_CHECK_CHANGE, null, null);
                }
            }
        }

        // Any failure stops the indicator and shows a toast; the counters are left as they are.
        @Override
        public void onFailure(HttpException error, String msg) {
            pelv_special.onRefreshComplete();
            showShortToast("获取专项检查数据失败");
        }

        // Only the stage-one list request is sent again on retry.
        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
            if ("getSpecialCheck".equals(requestFlag)) {
                MobileEduService.getInstance().getSpecialChecksNew("getSpecialCheck", Constants.U_TOKEN, Constants.projectID, callBack);
            }
        }
    };

    /**
     * Id of the record created by GetItemTask, passed on to the next screen as "staRecordId".
     */
    private String newStaRecordId = "";

    /**
     * Set by GetItemTask from the record count; decides whether EnterSubSummaryTask runs and which
     * extras intonext adds.
     */
    private boolean isHaveRecord = false;
    /**
     * monomerProject ends up as the last child handled in uploadMonomerProject; conUnit is looked
     * up while building the parent project request and updated when that upload succeeds.
     */
    private Project monomerProject = null;
    private ConstructionUnits conUnit = null;

	/**
	 * 上传主体工程回调
	 */
	private RequestCallBack<String> uploadProjectCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// Branches on errorCode once super.onSuccess has run; codes "2" and "3" end the chain
			// with a toast.
			if ("uploadProject".equals(requestFlag)) {
				// 参数：是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					// On "1" the parent is marked uploaded under the current phone number, and its
					// unit and the unit's projects without a user get that name too.
					Log.e("devtag", "主体工程上传成功");
					// The update uses the field project, the currently selected project, whose
					// children are uploaded next.
					if (project != null) {
						project.setUserName(Constants.U_PHONE_NUMBER);
						project.setUploaded(1);
						udb.updateProjectById(project);
						if(conUnit !=null){
							conUnit.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateConUnit(conUnit);
						}
						// Projects of the same unit that have no user yet are given the current
						// phone number before the child uploads start.
						List<Project> monomerProjects = udb.getNoUserIdOfProjectsByConUnitId(project.getConUnitId());
						for(Project monomerProject:monomerProjects){
							monomerProject.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateProjectById(monomerProject);
						}
						// Continues the chain: child projects upload next, or the record directly
						// when there are none.
						uploadMonomerProject(project);
					}
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "主体工程未上传成功");
					closeConnectionProgress();
					showShortToast("部分数据未上传成功");
				} else if ("3".equals(errorCode)) {
					closeConnectionProgress();
					showShortToast("存在同名工程，请修改工程名称后重新上传");
				}

			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			showShortToast("上传失败，请重试！");
			closeConnectionProgress();
		};

		// Resends whatever projectParams holds, which is the request built for the last parent
		// upload.
		@Override
		public void re_request(String msg) {
			if ("uploadProject".equals(msg)) {
				MobileEduService.getInstance().uploadProject(projectParams,
						uploadProjectCallBack);
			}
		};

	};

	/**
	 * 上传单体工程回调
	 */
	private int monomerProCount = 0;

	/**
	 * Children of the parent project; uploadMonomerProject replaces this list before sending.
	 */
	private List<Project> monomerProjects = new ArrayList<Project>();

	/**
	 * Counts successful child uploads and moves on to the record once every child has answered
	 * "1".
	 */
	private RequestCallBack<String> uploadMonomerProCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadMonomerProject".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					// Every child project in monomerProjects is marked uploaded once all monomer
					// requests have succeeded.
					monomerProCount++;
					// With 3 children the count goes 1, 2, 3; at 3 every child is marked uploaded
					// and the record upload starts using record, mCheckPointStr and mContent.
					if (monomerProCount == monomerProjects.size()) {
						for (Project p : monomerProjects) {
							p.setUploaded(1);
							udb.updateProjectById(p);
						}
						Log.e("devtag", "主体下的单体工程上传成功");
						showConnectionProgress();
						// Uses the fields set before the chain started; record must not be null
						// here.
						MobileEduService.getInstance().uploadStandardCheckRecord(
								"uploadStandardCheckRecord", mCheckPointStr, mContent,
								record.getId(), Constants.U_TOKEN,
								record.getProjectId(),
								TimeUtil.longToDate(record.getCheckTime()),
								uploadStandardCheckRecordCallBack);
					}
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "部分单体工程未上传成功");
					closeConnectionProgress();
					Toast.makeText(context, "部分数据未上传成功", Toast.LENGTH_SHORT)
							.show();
				} else if ("3".equals(errorCode)) {
					closeConnectionProgress();
					Toast.makeText(context, "存在同名工程，请修改工程名称后重新上传",
							Toast.LENGTH_SHORT).show();
				}

			}

		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		// Resends the request currently held in monomerParams with the same child callback.
		@Override
		public void re_request(String msg) {
			if ("uploadMonomerProject".equals(msg)) {
				MobileEduService.getInstance().uploadProject(monomerParams,
						uploadMonomerProCallBack);
			}
		};
		
	};

	/**
	 * 待上传的标准检查记录
	 */
	private StandardInspectionRecord record = null;

	/**
	 * Id of the record being uploaded; the check item, equipment, spot check, review and photo
	 * lookups all use it.
	 */
	private String standardRecordId = "";

	/**
	 * Serialized check items kept so the retry can send the same body.
	 */
	private String checkItemJson = "";

	/**
	 * 上传标准检查记录回调
	 */
	private RequestCallBack<String> uploadStandardCheckRecordCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadStandardCheckRecord".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					// On "1" the record's check items go up as (itemId, category) pairs; with
					// none, the chain skips straight to equipment or spot checks.
					Log.e("devtag", "标准检查记录上传成功");
					// 保存检查项点到后台服务器
					List<CheckItem> checkItems = udb
							.getCheckItemByStaInRecordId(standardRecordId);
					// A null or empty list skips the check item upload and takes the else branch.
					if (checkItems != null && checkItems.size() > 0) {
						List<CheckItemJson> list = new ArrayList<CheckItemJson>();
						for (CheckItem checkItem : checkItems) {
							list.add(new CheckItemJson(checkItem.getItemId(),
									checkItem.getCategory()));
						}
						Gson gson = new Gson();
						checkItemJson = gson.toJson(list);
						showConnectionProgress();
						MobileEduService.getInstance().uploadCheckItem(
								"uploadCheckItem", standardRecordId,
								checkItemJson, uploadCheckItemCallBack);
					} else {
						// isEquiped 1 sends equipment first; any other value goes straight to spot
						// checks.
						if (record.getIsEquiped() == 1) {
							uploadStandardEquips();
						} else {
							uploadSCRecord();
						}
					}
				} else if ("2".equals(errorCode)) {
					// Code "2" stops the chain; the record stays marked not uploaded.
					closeConnectionProgress();
					Log.e("devtag", "标准检查记录未上传成功");
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		// Resends the record with the same popup values and record fields as the first attempt.
		@Override
		public void re_request(String msg) {
			if ("uploadStandardCheckRecord".equals(msg)) {
				MobileEduService.getInstance().uploadStandardCheckRecord(
						"uploadStandardCheckRecord", mCheckPointStr, mContent,
						record.getId(), Constants.U_TOKEN,
						record.getProjectId(),
						TimeUtil.longToDate(record.getCheckTime()),
						uploadStandardCheckRecordCallBack);
			}

		};

		
	};

	/**
	 * 上传检查项点
	 */
	private RequestCallBack<String> uploadCheckItemCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadCheckItem".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					Log.e("devtag", "标准检查记录的分部分项上传成功");
					// After check items succeed the chain continues exactly as in the empty-items
					// case.
					if (record.getIsEquiped() == 1) {
						uploadStandardEquips();
					} else {
						uploadSCRecord();
					}
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "分布分项未上传成功");
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			if ("uploadCheckItem".equals(msg)) {
				MobileEduService.getInstance().uploadCheckItem(
						"uploadCheckItem", standardRecordId,
						checkItemJson, uploadCheckItemCallBack);
			}
		};

		

	};

	/**
	 * 上传标准配备计划
	 */
	private RequestCallBack<String> uploadStandardEquipCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// On "1" the chain moves to spot checks; "2" stops it with a toast.
			if ("uploadStandardEquip".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					Log.e("devtag", "标准配备情况上传成功");
					// Spot checks follow equipment, and uploadSCRecord goes on to reviews when
					// there are none.
					uploadSCRecord();
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "标准配备未上传成功");
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		// Defers to super.re_request without sending the equipment body again here.
		@Override
		public void re_request(String msg) {
			super.re_request(msg);
		};

	};

	/**
	 * 上传标准抽查记录回调
	 */
	private RequestCallBack<String> uploadSCRecordCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadSpotCheckRecords".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					// On "1" each spot check sent is marked uploaded locally before reviews go up.
					Log.e("devtag", "标准抽查记录上传成功");
					// The loop variable record shadows the field record only inside this loop.
					for (SpotCheckRecord record : scRecords) {
						record.setUploaded(1);
						udb.updateSpotCheckRecord(record);
					}
					uploadReviewRecord();
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "抽查记录未上传成功");
					closeConnectionProgress();
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			if ("uploadSpotCheckRecords".equals(msg)) {
				MobileEduService.getInstance().uploadSCRecords(
						"uploadSpotCheckRecords", standardRecordId,
						sCheckRecordJson, Constants.U_TOKEN,
						uploadSCRecordCallBack);
			}

		};

		
	};

	/**
	 * 上传复查记录回调
	 * 
	 */
	private RequestCallBack<String> uploadReviewRecordCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadReviewRecord".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					// Marks each sent review row uploaded, then moves on to the photos.
					Log.e("devtag", "复查记录上传成功");
					for (ReviewRecords rr : rRecords) {
						rr.setUploaded(1);
						udb.updateReviewRecord(rr);
					}
					// Photos are the last step; uploadPhoto ends in uploadSuccess when nothing
					// remains.
					uploadPhoto();
				} else if ("2".equals(errorCode)) {
					closeConnectionProgress();
					Log.e("devtag", "复查记录未上传成功");
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
				}
			}

		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			if ("uploadReviewRecord".equals(msg)) {
				MobileEduService.getInstance().uploadReviewRecord(
						"uploadReviewRecord", reviewRecordJson,
						uploadReviewRecordCallBack);
			}
		};

		
	};

	/**
	 * Counts photos finished, whether uploaded or dropped because the file was missing; reset at
	 * the start of uploadPhoto.
	 */
	int photoCount = 0;

	/**
	 * 上传照片回调
	 */
	private RequestCallBack<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// Unlike the other callbacks there is no flag check, because each photo request's flag
			// is the photo id.
			if ("1".equals(errorCode)) {
				Log.e("devtag", "照片上传成功");
				photoCount++;
				// The flag identifies the photo that succeeded, so only that row is marked
				// uploaded.
				udb.updatePhotoUploaded(requestFlag);
				// With 4 photos of which one file was missing, uploadPhoto counted 1, and the
				// third success brings the count to 4 and calls uploadSuccess.
				if (photoCount == photos.size()) {
					uploadSuccess();
				}
			} else if ("2".equals(errorCode)) {
				// 部分照片未上传成功
				Log.e("devtag", "部分照片未上传成功");
				closeConnectionProgress();
				showShortToast("部分数据未上传成功");
			} else {
				// Any code other than "1" and "2" just closes the progress dialog.
				closeConnectionProgress();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		// Resends the request currently held in photoParams.
		@Override
		public void re_request(String msg) {
			if ("uploadPhoto".equals(msg)) {
				MobileEduService.getInstance().uploadPhoto(photoParams,
						uploadPhotoCallBack);
			}
		};

	};

	/**
	 * Serves the evaluation page: "upload" results, the unit list, and per-unit record lists whose
	 * flag is the unit id.
	 */
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			String result = responseInfo.result;

			// Upload result of one evaluation record chosen in the unit adapter.
			if ("upload".equals(flag)) {
				if ("1".equals(errorCode)) {
					showShortToast("上传成功");
					// On success evaRecord is marked uploaded locally.
					evaRecord.setUploaded(1);
					udb.updateEvaRecord(evaRecord);
					// A unit without a user name is bound to the current phone number; one that
					// already has a user keeps it.
					if (gb_conUnit != null) {
						if (TextUtils.isEmpty(gb_conUnit.getUserName())) {//原来的没有绑定用户
							gb_conUnit.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateConUnit(gb_conUnit);
						}
					}

					// Redraws the rows so the upload icon shows the uploaded state.
					elvConUnitAdapter.notifyDataSetChanged();//更新界面
				} else if ("2".equals(errorCode)) {
					showShortToast("上传失败");
				} else if ("99".equals(errorCode)) {
					showShortToast("请重新登录");
				}
			} else if ("getConstructionUnits".equals(flag)) {
				// On "1" each unit is stored by update or insert, collected in conUnits, and its
				// records requested.
				if ("1".equals(errorCode)) {
					// A null parse or empty details list sends no requests and leaves the counters
					// unchanged.
					ConsUnits units = JsonParse.toObject(result, ConsUnits.class);
					if (units != null && units.details != null && units.details.size() > 0) {
						// With 3 units, requestTotal is 3 and the list reloads after the third
						// matching record response.
						requestTotal = units.details.size();
						requestTimes = 0;
						// One evaluation-records request is sent per unit, each under the unit's
						// own id.
						for (int i = 0; i < units.details.size(); i++) {
							ConstructionUnits conUnit = new ConstructionUnits();
							conUnit.setAdd_time(TimeUtil.dateToLong(units.details.get(i).addTime));
							conUnit.setId(units.details.get(i).conUnitsId);
							conUnit.setUnitsName(units.details.get(i).conUnitsName);
							conUnit.setUserName(Constants.U_PHONE_NUMBER);
							// An existing unit is updated in place, otherwise inserted, so
							// repeated syncs keep one row per id.
							if (udb.isHaveConUnit(conUnit.getId())) {
								udb.updateConUnit(conUnit);
							} else {
								udb.insertConUnit(conUnit);
							}
							// Appended to the current list, which GetConUnitsTask replaces when it
							// reloads.
							conUnits.add(conUnit);
							//如果接收到的有项目，则每个建设单位通过接口方式获取一次标准检查记录记录
							MobileEduService.getInstance().getEvaluationRecord(conUnit.getId(),
									Constants.U_TOKEN, conUnit.getId(), callback);
							showConnectionProgress();
						}
					}
				} else if ("2".equals(errorCode)) {
					showShortToast("同步失败");
				} else if ("99".equals(errorCode)) {
					showShortToast("同步失败，请重新登录");
				}
			} else {
				// Any other flag is a unit id; the loop finds the unit whose records came back.
				if (conUnits != null && conUnits.size() > 0) {
					for (int i = 0; i < conUnits.size(); i++) {
						// The flag is the unit id given as the request flag above.
						if (conUnits.get(i).getId().equals(flag)) {
							if ("1".equals(errorCode)) {
								// Each server record becomes a local EvaluationRecords row marked
								// uploaded and owned by the current phone number.
								EvaRecords recs = JsonParse.toObject(result, EvaRecords.class);
								if (recs != null && recs.records != null && recs.records.size() > 0) {
									for (int j = 0; j < recs.records.size(); j++) {
										EvaluationRecords eva = new EvaluationRecords();
										eva.setCheckTime(recs.records.get(j).checkTime);
										eva.setConUnitId(conUnits.get(i).getId());
										int count = recs.records.get(j).checkedCount;
										int fullcount = recs.records.get(j).fullScoreCount;
										System.out.println("count = " + count + "\n" + "fullcount = " + fullcount);
										// Deductions are checked minus full-score items, e.g. 13
										// checked with 10 full gives 3 deductions and 10 full; the
										// adapter adds them back to 13.
										eva.setDeductionItem(count - fullcount);
										eva.setFullMarkItem(fullcount);
										eva.setId(recs.records.get(j).id);
										eva.setScore(recs.records.get(j).totalScore);
										// Marked uploaded so the adapter shows the greyed icon for
										// server copies.
										eva.setUploaded(1);
										eva.setUserName(Constants.U_PHONE_NUMBER);
										// Existing ids are updated instead of inserted again.
										if (udb.isHaveEvaRecord(eva.getId())) {
											udb.updateEvaRecord(eva);
										} else {
											udb.insertEvaRecord(eva);
										}
									}
								}
							} else if ("2".equals(errorCode)) {
								closeConnectionProgress();
								showShortToast("同步失败");
							} else if ("99".equals(errorCode)) {
								closeConnectionProgress();
								showShortToast("同步失败");
							}
							// Counted for every matching response, error codes included, so a
							// failing unit does not hold up the reload.
							requestTimes++;
							// After the last unit answers the database list is shown again.
							if (requestTimes == requestTotal) {
								closeConnectionProgress();
								//同步成功刷新界面显示
								new GetConUnitsTask().execute();
								showShortToast("同步成功");
							}
							// Stops at the first unit with a matching id.
							break;
						}
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			// On network failure the page falls back to the units already stored locally.
			super.onFailure(e, s);
			// 网络连接失败时，更新界面上的检查项目
			new GetConUnitsTask().execute();
			System.out.println("msg = " + s);
		}
	};

	/**
	 * Builds the screen through init and reruns init whenever REFRESH_VIEW is notified.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		// Inflated into mMainView because the check-point popup is later shown at the centre of
		// this view.
		mMainView = LayoutInflater.from(context).inflate(R.layout.activity_standard_implement, null);
		setContentView(mMainView);
		init();

		// Each notification reruns init, which rebinds views, reloads data and registers its
		// observers again.
		MyApplication.getInstance().registerObserver(MyApplication.REFRESH_VIEW, new ObserverModeListener() {

			@Override
			public void toUpate(Bundle ex, Object value) {
				init();
			}
		});
	}

	/**
	 * Order matters: udb, lists and preferences must be ready before findView, which builds the
	 * pages and popups and starts the first record load.
	 */
	private void init() {
		udb = UserDBOperation.getInstance(context);
		gb_recordMaps = new HashMap<>();
		gb_records = new ArrayList<>();
		staInRecords = new ArrayList<>();
		tempList = new ArrayList<>();
		// mAreaId is read before findView, which picks the tip text from it.
		sp = getSharedPreferences(Constants.SP_FILE_NAME, 0);
		mAreaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
		gb_current_date = TimeUtil.longToDate4(System.currentTimeMillis());
		// Arrow drawn right of the project title; findView uses it, so it must be loaded first.
		drawable = getResources().getDrawable(R.drawable.xiangxia_);
		// The record and unit refresh observers are registered only when a token exists.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			MyApplication.getInstance().registerObserver(MyApplication.PRO_AND_CKRECORD, observer);
			MyApplication.getInstance().registerObserver(MyApplication.UPDATE_EQ, listener);
		}
		// Builds all pages, tabs and popups; most later code expects the views it assigns.
		findView();
		setNewCheckIsVisible();

		// Defaults to "", while setMainProject reads the same key with a null default.
		projectId = getSharedPreferences(Constants.SP_FILE_NAME, 0).getString(Constants.KEY_PROJECT_ID, "");


		//查询项目信息
		if (LoginUtils.isLogin()) {
			// Fills the project popup list; logged-out users get the login dialog instead.
			searchProjectData();
		} else {
			LoginUtils.ifLoginDialog(context);
		}

		// On logout the pager is swapped for the tip page.
		MyApplication.getInstance().registerObserver(MyApplication.LOGOUT, new ObserverModeListener() {

			@Override
			public void toUpate(Bundle ex, Object value) {
				setNewCheckIsVisible();
			}
		});

	}

	/**
	 * Type 6 uses the paged keyword search, other types except 10 fetch their whole list, and type
	 * 10 sends nothing.
	 */
	public void searchProjectData() {
		// Both requests report to mCallBack, told apart by their flags.
		if (Constants.U_USER_TYPE == 6) {
			MobileEduService.getInstance().getProjectListByKeyWord("searchProjectData", mSearchKeyWord, PAGE, PAGE_COUNT, mCallBack);
		} else if (Constants.U_USER_TYPE != 10) {
			MobileEduService.getInstance().getProject("getProject", Constants.U_TOKEN, mCallBack);
		}
	}

	/**
	 * Fills the project popup from either request and syncs fetched projects into the database.
	 */
	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Cleared on any success and not reset in this callback.
			isFirstGet = false;
			String flag = responseInfo.getRequestFlag();
			// Keyword search results: page 1 replaces the list and later pages append to it.
			if ("searchProjectData".equals(flag)) {
				search_project_plv.onRefreshComplete();
				System.out.println("==dev=-===searchProjectData=======" + responseInfo.result);
				if ("1".equals(errorCode)) {
					SearchProjects searchDatas = JsonParse.toObject(responseInfo.result, SearchProjects.class);
					if (searchDatas != null && searchDatas.data != null && searchDatas.data.size() > 0) {
						search_project_plv.setVisibility(View.VISIBLE);
						noProjectView.setVisibility(View.GONE);
						// On page 2 the next 20 results are appended to the first 20, giving 40.
						if (PAGE == 1) {
							mSearchProjects.clear();
						}
						mSearchProjects.addAll(searchDatas.data);
						// A new adapter is built on each response, with the keyword for display.
						mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, context, mSearchKeyWord);
						search_project_lv.setAdapter(mSearchProjectAdapter);
						mSearchProjectAdapter.notifyDataSetChanged();
					} else {
						search_project_plv.setVisibility(View.GONE);
						noProjectView.setVisibility(View.VISIBLE);
					}
				} else if ("2".equals(errorCode)) {
					search_project_plv.setVisibility(View.GONE);
					noProjectView.setVisibility(View.VISIBLE);
				}
			} else if ("getProject".equals(flag)) {
				search_project_plv.onRefreshComplete();
				// A null parse or empty list shows the empty view instead of the list.
				final Projects webProjectsList = JsonParse.toObject(responseInfo.result, Projects.class);
				if (webProjectsList != null && webProjectsList.projects != null && webProjectsList.projects.size() > 0) {
					search_project_plv.setVisibility(View.VISIBLE);
					noProjectView.setVisibility(View.GONE);
					// The old rows are removed before the top-level projects are added below.
					mSearchProjects.clear();
					List<Projects.ProjectBean> projects = JsonParse.toObject(responseInfo.result, Projects.class).projects;

					// Database sync runs on a new thread, storing each project as uploaded and
					// owned by the current phone number.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Every project is written, children included; only top-level ones go
							// into the popup list below.
							for (int i = 0; i < webProjectsList.projects.size(); i++) {
								Project project = new Project();
								project.setId(webProjectsList.projects.get(i).id);
								project.setAdd_time(TimeUtil.dateToLong1(webProjectsList.projects.get(i).addTime));
								project.setConUnitId(webProjectsList.projects.get(i).constructionUnitsId);
								project.setConUnitName(webProjectsList.projects.get(i).constructionUnitsName);
								project.setParentId(webProjectsList.projects.get(i).parentId);
								project.setProjectName(webProjectsList.projects.get(i).projectName);
								project.setProjectState(webProjectsList.projects.get(i).projectState);
								project.setProjectType(webProjectsList.projects.get(i).projectType);
								project.setAreaId(webProjectsList.projects.get(i).areaId);
								project.setObjid(webProjectsList.projects.get(i).objid);

								//服务项目Id
								String objid = webProjectsList.projects.get(i).objid;
								// objid is used only when non-null, not the text "null" and not
								// empty; parseInt throws on text that is not a number.
								if (objid != null && !objid.equals("null") && !TextUtils.isEmpty(objid)) {
									Constants.SERVICE_OBJECT = Integer.parseInt(objid);
								}
								//记录服务项目Id
								context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
										.edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

								// Server projects are stored as already uploaded, so the upload
								// chain does not send them again.
								project.setUploaded(1);
								project.setUserName(Constants.U_PHONE_NUMBER);
								// Insert-or-update keeps one row per project id across repeated
								// fetches.
								udb.insertOrUpdateProject(project);

								//更业主信息
								if (!TextUtils.isEmpty(project.getConUnitId())
										&& !TextUtils.isEmpty(project.getConUnitName())) {
									// Units are matched by name, so a server unit with a known
									// name reuses the local unit's id.
									ConstructionUnits tCu = udb.getConUnitByConUnitName(project.getConUnitName());
									if (tCu != null) {//如果这个建设单位已经存在，那么更改
										// The project then points at the local unit id, not the id
										// sent by the server.
										project.setConUnitId(tCu.getId());//将项目的业主id更改为本地数据库存在的业主id
										udb.updateProject(project);

										//是否项目绑定了用户
										if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
											tCu.setUserName(Constants.U_PHONE_NUMBER);
											udb.updateConUnit(tCu);
										}
										//建设单位存在则修改
										udb.updateConUnit(tCu);
									} else {//如果这个建设单位不存在，那么添加进去
										// Unknown unit names are stored as new units under the id
										// given by the server.
										ConstructionUnits conUnit = new ConstructionUnits();
										conUnit.setAdd_time(project.getAdd_time());
										conUnit.setId(project.getConUnitId());
										conUnit.setUnitsName(project.getConUnitName());
										conUnit.setUserName(Constants.U_PHONE_NUMBER);
										udb.insertOrUpdateConUnit(conUnit);
									}
								}
							}
						}
					}).start();

					// Runs on the UI thread while the worker may still be writing; only projects
					// with parentId "0" are listed.
					for (Projects.ProjectBean project : projects) {
						if ("0".equals(project.parentId)) {//如果此项目没有父项目id
							mSearchProjects.add(Projects.toBean(project));
						}
					}
					// Adapter built on mSearchProjects, which the item click reads by position.
					mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, context, mSearchKeyWord);
					search_project_lv.setAdapter(mSearchProjectAdapter);
					mSearchProjectAdapter.notifyDataSetChanged();
				} else {
					search_project_plv.setVisibility(View.GONE);
					noProjectView.setVisibility(View.VISIBLE);
				}
			}
		}

		// On failure the popup shows the empty view.
		@Override
		public void onFailure(HttpException e, String s) {
			closeConnectionProgress();
			search_project_plv.setVisibility(View.GONE);
			noProjectView.setVisibility(View.VISIBLE);
		}

		// No retry is made for project requests.
		@Override
		public void re_request(String flag) {

		}
	};

    /**
     * Binds the header views, builds the pager pages and popups, registers the navigation
     * observers and starts the first record load.
     */
    private void findView() {
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        moveView = findViewById(R.id.move_view);
        viewpager = (NoScrollViewPager) findViewById(R.id.noscroll_viewpager);
        rll_tab = (RelativeLayout) findViewById(R.id.rll_tab);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        mReturn = findViewById(R.id.iv_return);
        mReturn.setOnClickListener(this);
        rl_container = findViewById(R.id.rl_container);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_conunit_name = (TextView) findViewById(R.id.tv_conunit_name);
        tv_today_recheck = (TextView) findViewById(R.id.tv_today_recheck);

        radiogroup.setOnCheckedChangeListener(radiogroupcheckchagnelistener);
        // Checking the first tab runs the tab listener once before the pager has its adapter.
        radiogroup.check(R.id.rdb_bzjc);

        // A 1080 px wide screen gives 360 px per tab.
        moveViewWidth = CalcPixelValues.getScreenW(context) / 3;
        resetMoveViewW();

        // initViewpagerChildViews also assigns the list fields used by adapters, tasks and the
        // handler, so the pager is built before them.
        viewpager.setAdapter(new MyPagerAdapter(initViewpagerChildViews()));
        viewpager.setOnPageChangeListener(pageListener);
        viewpager.setCurrentItem(0);

        //判断是否显示"今日复查"
        if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
            // The title arrow, the project popup and the recheck badge appear only with a phone
            // number and a user type other than 2.
            if (Constants.U_USER_TYPE != 2) {
                tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                tv_project_name.setOnClickListener(this);
                rl_container.setOnClickListener(this);
                tv_today_recheck.setVisibility(View.VISIBLE);
            } else {
                tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_today_recheck.setVisibility(View.GONE);
            }
        } else {
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_today_recheck.setVisibility(View.GONE);
        }

        //----------------------提示页---------------------------------------------
        mTipsView = findViewById(R.id.standard_tips_ll);

        // The phone link dials the text shown here, so the number set below is what gets dialled.
        mTipsPhoneTv = (TextView) findViewById(R.id.standard_tips_phone_tv);
        mTipsPhoneTv.setOnClickListener(this);
        mTipsUplevelTv = (TextView) findViewById(R.id.uplevel_tv);
        mTipsUplevelTv.setOnClickListener(this);
        TextView tvTipLine1 = (TextView) findViewById(R.id.textView1);
        TextView tvTipLine2 = (TextView) findViewById(R.id.textView2);
        TextView tvTipLine5 = (TextView) findViewById(R.id.textView5);

        // The tip text and the dialled number depend on this area id, user type 2 and login state.
        if(mAreaId == 24 && Constants.U_USER_TYPE == 2 && LoginUtils.isLogin()){
            tvTipLine1.setText("标准实施功能仅对正式版开放,");
            tvTipLine2.setText("如需使用请联系当地代理商:");
            mTipsPhoneTv.setText("0000-00000000");
            tvTipLine5.setVisibility(View.GONE);
        }else{
            tvTipLine1.setText("标准实施为企业版专有功能");
            tvTipLine2.setText("如需购买企业版，请拨打服务");
            mTipsPhoneTv.setText(R.string.bzss_phone_number);
            tvTipLine5.setVisibility(View.VISIBLE);
        }

        // Underline and blue colour cover the whole displayed number.
        String phone = mTipsPhoneTv.getText().toString().trim();
        SpannableString phoneSp = new SpannableString(phone);
        // Spans run from 0 to the trimmed text length, matching the text they are set on.
        phoneSp.setSpan(new UnderlineSpan(), 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneSp.setSpan(new ForegroundColorSpan(Color.rgb(55, 160, 225)), 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsPhoneTv.setText(phoneSp);

        SpannableString upLevelSp = new SpannableString(getResources().getString(R.string.bzss_up_level_bzt));
        // Only the first two characters of the upgrade text get the link styling.
        upLevelSp.setSpan(new UnderlineSpan(), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        upLevelSp.setSpan(new ForegroundColorSpan(Color.rgb(55, 160, 225)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsUplevelTv.setText(upLevelSp);
        //-----------------------------------------------------------------------

        initCheckPointView();
        // Both popups are built once here; their views are reused each time they show.
        initSelectProjectView();

        //刷新标准检查记录
        MyApplication.getInstance().registerObserver(MyApplication.MAINPROJECTCHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                // On a project change the drawn badge is cleared first, then title, records,
                // special checks and the recheck count are refreshed.
                tv_today_recheck.setBackgroundDrawable(null);
                setMainProject();
                if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
                    new GetRecordsTask().execute();
                    if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7) {
                        setZXJCdateListener();
                    }
                    // 1365 equals 0x555, so this is the recheck recount, 100 ms later.
                    handler.sendEmptyMessageDelayed(1365, 100);
                }
            }
        });

        //刷新当前工程和综资监
        MyApplication.getInstance().registerObserver(MyApplication.SPECIAL_CHECK_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                // Notified after special check details are stored; rebuilds the special adapter
                // and reloads it from the database.
                setMainProject();
                if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7){
                    setZXJCdateListener();
                }
            }
        });

        // First load for the saved project: title, then records through GetRecordsTask.
        setMainProject();
        new GetRecordsTask().execute();
        // The tab bar is hidden for types 5, 6 and 7, which also get no pages 1 and 2.
        if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7){
            rll_tab.setVisibility(View.VISIBLE);
        }else{
            rll_tab.setVisibility(View.GONE);
        }

        // Replaced by the wider rule in the 0x160 handler branch once records load.
        viewpager.setScrollble(Constants.U_USER_TYPE == 1);

        //今日复查
        tv_today_recheck.setOnClickListener(this);

        /**
         * 回到第一页并刷新标准检查记录
         */
        MyApplication.getInstance().registerObserver(MyApplication.TO_NORMALCHECK, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                // Returns to page 0, reloads the records and recounts the rechecks.
                viewpager.setCurrentItem(0);
                setMainProject();
                new GetRecordsTask().execute();
                handler.sendEmptyMessageDelayed(1365,100);
            }
        });

        // Other screens jump to page 1 through this observer, which triggers the page listener's
        // special-check request.
        MyApplication.getInstance().registerObserver(MyApplication.TO_SPECIALCHECK, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                viewpager.setCurrentItem(1);
            }
        });

        // Sets currentpage to 2 too, so the recount task hides the badge.
        MyApplication.getInstance().registerObserver(MyApplication.TO_QYGB, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                viewpager.setCurrentItem(2);
                currentpage = 2;
            }
        });
        //上传结果回调
        MyApplication.getInstance().registerObserver(MyApplication.UPLOAD_SPECIAL_CHECK, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                // Result of a special-check upload: the code in the bundle picks the message.
                closeConnectionProgress();
                // getInt gives 0 when the bundle has no "code" key, which is then reported as
                // success.
                int code = arg0.getInt("code");
                if (code == 0) {
                    showShortToast("上传成功");
                    new getSpecialTask().execute();
                } else if (code == 1) {
                    showShortToast("部分数据上传失败");
                }
            }
        });

    }

    /**
     * Each return to the screen reloads the records and recounts today's rechecks.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs before the reload, so the list read afterwards reflects the deletion.
        udb.deleteStaRecords();
        new GetRecordsTask().execute();
        handler.sendEmptyMessageDelayed(1365,100);
    }

    /**
     * Without a token, or for user type 2, the pager is replaced by the tip page and the title
     * loses its popup.
     */
    public void setNewCheckIsVisible() {
        // The other branch leaves the tab bar and badge as they are and only swaps pager and tip
        // visibility.
        if(TextUtils.isEmpty(Constants.U_TOKEN)||Constants.U_USER_TYPE==2){
            viewpager.setVisibility(View.GONE);
            rll_tab.setVisibility(View.GONE);
            tv_today_recheck.setVisibility(View.GONE);

            mTipsView.setVisibility(View.VISIBLE);

            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_project_name.setText("标准实施");
            tv_project_name.setOnClickListener(null);
        }else{
            viewpager.setVisibility(View.VISIBLE);

            mTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Routes header and tip clicks by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.standard_tips_phone_tv://拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // toString drops the underline spans, so the dial intent gets the plain number.
                Uri data = Uri.parse("tel:" + mTipsPhoneTv.getText().toString().trim());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.uplevel_tv://升级标准通
                if (LoginUtils.isLogin()) {
                    startActivity(new Intent(context, SearchCompanyActivity.class));
                } else {
                    LoginUtils.ifLoginDialog(context);
                }
                break;
            case R.id.rl_container:
            case R.id.tv_project_name:
                // Type 10 opens a separate project screen instead of the dropdown popup.
                if (Constants.U_USER_TYPE != 10) {
                    if (mSelectProjectPop != null) {
                        mSelectProjectPop.showAsDropDown(rl_container);
                    }
                } else if (LoginUtils.isLogin()) {
                    startActivity(new Intent(context, SwapProjectActivity.class));
                } else {
                    LoginUtils.ifLoginDialog(context);
                }
                break;
            case R.id.tv_today_recheck:
                // The review screen opens only when today's recount found rechecks; otherwise a
                // toast says there are none.
                MobclickAgent.onEvent(context, "click_bzss_zx_jrfc");
                //判断今日复查
                if (totalRecheckNumber > 0) {
                    if (LoginUtils.isLogin()) {
                        startActivity(new Intent(context, TodayReviewActivity.class));
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                } else {
                    showShortToast("今日无复查！");
                }
                break;
        }
    }

    /**
     * Pager adapter over the page views built in initViewpagerChildViews.
     */
    public class MyPagerAdapter extends AbstractViewPageAdapter {

        public MyPagerAdapter(List<View> listViews) {
            super(listViews);
        }

    }

    /**
     * Reads the saved project id, publishes it to Constants.projectID, and shows the project and,
     * for types 6 and 10, its unit name.
     */
    private void setMainProject() {
        if (context == null) {
            return;
        }
        // Null when nothing is saved; the empty check below handles both null and "".
        projectId = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getString(Constants.KEY_PROJECT_ID, null);
        // Constants.projectID is what GetRecordsTask, the recheck count and the special-check
        // requests read.
        Constants.projectID = projectId;
        if (Constants.U_USER_TYPE == 2) {
            tv_project_name.setText("标准实施");
        } else {
            tv_project_name.setText("请选择工程");
        }
        System.out.println("debug============projectId====" + projectId);
        if (!TextUtils.isEmpty(projectId)) {
            project = udb.getProjectById(projectId);
            // A saved id with no database row is cleared from preferences, and the title keeps its
            // placeholder text.
            if (project == null) {
                projectId = null;
                context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                        .putString(Constants.KEY_PROJECT_ID, null).commit();
            } else {
                tv_project_name.setText(project.getProjectName());

                ConstructionUnits constructionUnits = udb
                        .getConUnitByConUnitId(project.getConUnitId());
                // The unit name line shows only for types 6 and 10; for other types it is hidden.
                if (Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 10) {
                    if (constructionUnits != null) {
                        tv_conunit_name.setVisibility(View.VISIBLE);
                        tv_conunit_name.setText(constructionUnits.getUnitsName());
                    }
                } else {
                    tv_conunit_name.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets badge visibility, title text and arrow for the given page.
     */
    private void setTitleStatus(int position) {
        if (Constants.U_USER_TYPE == 2) {
            tv_today_recheck.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                tv_today_recheck.setVisibility(View.VISIBLE);
            } else {
                tv_today_recheck.setVisibility(View.GONE);
            }
        }
        if (Constants.U_USER_TYPE == 2) {
            tv_project_name.setText("标准实施");
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // Falls back to the placeholder when no project is loaded.
            tv_project_name.setText(project == null ? "请选择工程" : project.getProjectName());
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }


        if (position == 0) {
            tv_project_name.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.GONE);
        } else if (position == 1) {
            tv_project_name.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.GONE);
        } else if (position == 2) {
            tv_project_name.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.GONE);
            if (Constants.U_USER_TYPE != 2) {
                tv_project_name.setText("企业贯标");
            }
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Page 0 is built for every user; pages 1 and 2 are added only for types other than 5, 6 and 7
     * with a token, so their list fields stay null otherwise.
     */
    private List<View> initViewpagerChildViews() {
        List<View> views = new ArrayList<>();

        //标准检查页
        View bzjcView = getLayoutInflater().inflate(R.layout.layout_vp_bzjc, viewpager, false);
        // Floating new-check button, hidden and shown by the scroll listener below.
        tv_new_check = (TextView) bzjcView.findViewById(R.id.tv_new_check);
        elv_record = (XExpandableListView) bzjcView.findViewById(R.id.elv_record);
        mNoDataView = bzjcView.findViewById(R.id.no_data_view);
        ((TextView) bzjcView.findViewById(R.id.no_data_tv))
                .setText(context.getResources().getString(R.string.no_check_data));
        elv_record.setGroupIndicator(null);
        elv_record.setPullLoadEnable(false);
        // Pull-down refresh of page 0 reloads records, special checks and the recheck count.
        elv_record.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The refresh needs a project; without one the indicator is stopped right away.
                if (TextUtils.isEmpty(projectId)) {
                    showShortToast("没有选择工程，请先选择工程！");
                    elv_record.stopRefresh();
                    elv_record.setRefreshTime(System.currentTimeMillis());
                    return;
                }
                // Clears the badge image drawn with the old number before the recount redraws it.
                tv_today_recheck.setBackgroundDrawable(null);
                setMainProject();
                new GetRecordsTask().execute();
                if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7) {
                    setZXJCdateListener();
                }
                // 1365 equals 0x555: the recount runs 10 ms later.
                handler.sendEmptyMessageDelayed(1365, 10);
                // The indicator stops right away; the reloads it started finish in the background.
                elv_record.stopRefresh();
                elv_record.setRefreshTime(System.currentTimeMillis());
            }

            @Override
            public void onLoadMore() {
            }
        });
        //上滑隐藏、下滑显示"新建检查"
        elv_record.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Tracks whether the user is dragging, for the direction check in onScroll.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // During a drag, scrolling down the list hides the button and scrolling up shows
                // it, e.g. a first visible row going from 3 to 5 hides it.
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        tv_new_check.setVisibility(View.GONE);
                    }
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        tv_new_check.setVisibility(View.VISIBLE);
                    }
                    // Same row as before: nothing changes and the saved position stays.
                    if (firstVisibleItem == lastVisibleItemPosition) {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
        setBzjcListener();
        views.add(bzjcView);

        // Pages 1 and 2 and their list fields exist only for these users.
        if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7
                && !TextUtils.isEmpty(Constants.U_TOKEN)) {
            //综资监页
            View zxjcView = getLayoutInflater().inflate(R.layout.layout_vp_zxjc, viewpager, false);
            pelv_special = (PullToRefreshExpandableListView) zxjcView.findViewById(R.id.pelv_special);
            mSpcialNoDataView = zxjcView.findViewById(R.id.no_data_view);
            ((TextView) zxjcView.findViewById(R.id.no_data_tv))
                    .setText(context.getResources().getString(R.string.no_speical_check_data));
            // Mode 1 is pull-down only, which is the mode zxRefreshListener acts on.
            pelv_special.init(1);
            pelv_special.setOnRefreshListener(zxRefreshListener);
            elv_special = pelv_special.getRefreshableView();
            elv_special.setGroupIndicator(null);
            // Installs the special adapter and starts the first database load for page 1.
            setZXJCdateListener();
            views.add(zxjcView);

            //企业贯标页
            View qygbView = getLayoutInflater().inflate(R.layout.layout_vp_qygb, viewpager, false);
            gb_elv_con_unit = (XExpandableListView) qygbView.findViewById(R.id.elv_con_unit);
            gb_elv_con_unit.setGroupIndicator(null);
            gb_elv_con_unit.setPullLoadEnable(false);
            // Unit refresh needs login and network, and is acted on only when ispage_one is false.
            gb_elv_con_unit.setXListViewListener(new XExpandableListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    if (LoginUtils.isLogin()) {
                        if (Utils.checkNetInfo(context)) {
                            // The server request reports to callback, which stores the units and
                            // reloads the page.
                            if (!ispage_one) {
                                MobileEduService.getInstance().getConstructionUnits("getConstructionUnits",
                                        Constants.U_TOKEN, callback);
                                gb_elv_con_unit.stopRefresh();
                                gb_elv_con_unit.setRefreshTime(System.currentTimeMillis());
                            }
                        } else {
                            showShortToast("网络连接不可用！");
                        }
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                }

                @Override
                public void onLoadMore() {
                }
            });
            mNoProjectView = qygbView.findViewById(R.id.no_data_view);
            ((TextView) qygbView.findViewById(R.id.no_data_tv))
                    .setText(context.getResources().getString(R.string.no_conuit));
            // Wires the add button and the one-open-group rule for the unit list.
            setQYGBListener();
            views.add(qygbView);
        }
        return views;
    }

	/**
	 * 标准实施（质量、安全巡检）点击事件
	 */
	private void setBzjcListener() {

		// Group clicks are consumed so record groups neither collapse nor expand on tap.
		elv_record.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						return true;
					}
				});
		
		// Starting a new check needs a loaded project, a valid account and a login; GetItemTask
		// then prepares the record.
		tv_new_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the loaded project and Constants.projectID are required.
				if (project == null || TextUtils.isEmpty(Constants.projectID)) {
					// 如果当前没有选择工程
					showShortToast("您当前没有选择工程，无法进行检查");
					return;
				}
				// An invalid account gets its own dialog before the login check.
				if (Constants.U_ACCOUNT_IS_INVALID == 1) {
					LoginUtils.invalidTipDialog(context, "", "");// 账户已失效
					return;
				}
				MobclickAgent.onEvent(context, "click_bzss_xjjc");
				// GetItemTask chains into EnterSubSummaryTask when records exist, and both end in
				// intonext.
				if (LoginUtils.isLogin()) {
					new GetItemTask().execute();// 项目分类检查项
				} else {
					LoginUtils.ifLoginDialog(context);// 判断是否登录
				}
			}
		});
	}

	/**
	 * Builds department, sub-department and selected-item levels from zlSelectItemMaps, dropping
	 * levels with nothing selected.
	 */
	private List<ItemEntity> initZlfzhzData() {
		List<ItemEntity> entities = new ArrayList<ItemEntity>();// 将map转换为list
		// countMaps keys are department ids, one top-level entity each.
		Set<String> sets = countMaps.keySet();
		Set<String> itemSets = zlSelectItemMaps.keySet();
		for (String set : sets) {// 循环分部分项
			ItemEntity te = new ItemEntity();
			te.entityId = set;
			List<ItemEntity> inserts = new ArrayList<ItemEntity>();
			for (String itemSet : itemSets) {
				// The first item of each list gives the department and names, so every list in the
				// map needs at least one item.
				if (set.equals(zlSelectItemMaps.get(itemSet).get(0).getDepId())) {
					te.name = zlSelectItemMaps.get(itemSet).get(0).getDepName();
					ItemEntity in = new ItemEntity();
					in.entityId = itemSet;
					in.name = zlSelectItemMaps.get(itemSet).get(0).getSubDepName();
					List<ItemEntity> cons = new ArrayList<ItemEntity>();
					for (int i = 0; i < zlSelectItemMaps.get(itemSet).size(); i++) {
						CheckItem ct = zlSelectItemMaps.get(itemSet).get(i);
						if (ct.isSelected) {
							ItemEntity con = new ItemEntity();
							con.entityId = ct.getItemId();
							con.name = ct.getItemName();
							con._id = ct.getId();
							cons.add(con);
						}
					}
					// A sub-department with no selected item is left out.
					if (cons.size() > 0) {// 如果某项下面存在控制项不为空
						in.entities = cons;
						inserts.add(in);
					}

				}
			}
			// A department with no kept sub-department is left out.
			if (inserts.size() > 0) {// 如果某划分下存在项不为空
				te.entities = inserts;
				entities.add(te);
			}
		}
		return entities;
	}

	/**
	 * Builds entities from aqSelectItemMaps, where a key is either an item itself or a group of
	 * items.
	 */
	private List<ItemEntity> initAqfzhzData() {
		List<ItemEntity> entities = new ArrayList<ItemEntity>();// 将map转换为list
		Set<String> itemSets = aqSelectItemMaps.keySet();
		for (String itemSet : itemSets) {// 循环巡检或者检查项
			ItemEntity te = new ItemEntity();
			te.entityId = itemSet;
			List<ItemEntity> inserts = new ArrayList<ItemEntity>();

			// A key with a null list adds nothing.
			List<CheckItem> cis = aqSelectItemMaps.get(itemSet);
			if (cis != null) {
				// When the first item's id equals the key, the key is a single item, kept as a
				// leaf only if selected.
				if (cis.get(0).getItemId().equals(itemSet)) {
					if (cis.get(0).isSelected) {
						te.name = cis.get(0).getItemName();
						te._id = cis.get(0).getId();
						entities.add(te);
					}
				} else {// 检查项下面存在控制巡检项
					// Otherwise the key is a group named by its department name, holding its
					// selected items.
					for (CheckItem ci : cis) {
						te.name = ci.getDepName();
						if (ci.isSelected) {
							ItemEntity ins = new ItemEntity();
							ins.entityId = ci.getItemId();
							ins.name = ci.getItemName();
							ins._id = ci.getId();
							inserts.add(ins);
						}
					}
				}
			}
			// Leaf entries never fill inserts, so they are not added twice here.
			if (inserts.size() > 0) {// 如果某划分下存在项不为空
				te.entities = inserts;
				entities.add(te);
			}
		}
		System.out.println("=====" + entities.toString());
		return entities;
	}

	/**
	 * Same tree rule as initAqfzhzData, applied to sjSelectItemMaps.
	 */
	private List<ItemEntity> initSjfzhzData() {
		List<ItemEntity> entities = new ArrayList<ItemEntity>();// 将map转换为list
		Set<String> itemSets = sjSelectItemMaps.keySet();
		for (String itemSet : itemSets) {// 循环巡检或者检查项
			ItemEntity te = new ItemEntity();
			te.entityId = itemSet;
			List<ItemEntity> inserts = new ArrayList<ItemEntity>();

			List<CheckItem> cis = sjSelectItemMaps.get(itemSet);
			if (cis != null) {
				// A key equal to its first item's id is a single selectable item.
				if (cis.get(0).getItemId().equals(itemSet)) {
					if (cis.get(0).isSelected) {
						te.name = cis.get(0).getItemName();
						te._id = cis.get(0).getId();
						entities.add(te);
					}
				} else {// 检查项下面存在控制巡检项
					for (CheckItem ci : cis) {
						te.name = ci.getDepName();
						if (ci.isSelected) {
							ItemEntity ins = new ItemEntity();
							ins.entityId = ci.getItemId();
							ins.name = ci.getItemName();
							ins._id = ci.getId();
							inserts.add(ins);
						}
					}
				}
			}
			if (inserts.size() > 0) {// 如果某划分下存在项不为空
				te.entities = inserts;
				entities.add(te);
			}
		}
		return entities;
	}

	/**
	 * Opens the item selection screen for project type "1", and shows a not-yet-available dialog
	 * for other types.
	 */
	private void intonext(Project project) {
		String projectType = project.getProjectType();

		// Any other type, null included, goes to the dialog branch.
		if ("1".equals(projectType)) {
			Intent intent = null;
			// SERVICE_OBJECT 3 uses the design screen and the sj tree; every other value uses the
			// zl and aq trees.
			if (Constants.SERVICE_OBJECT != 3) {
				aqfxEntities.clear();
				zlfxEntities.clear();
				aqfxEntities.addAll(initAqfzhzData());
				zlfxEntities.addAll(initZlfzhzData());
				intent = new Intent(context, SubItemSelectActivity.class);
			}
			else {
				sjfxEntities.clear();
				sjfxEntities.addAll(initSjfzhzData());
				intent = new Intent(context, DesignSubOptSelectActivity.class);
			}

			intent.putExtra("areaId", project.getAreaId());
			intent.putExtra("projectId", project.getId());
			intent.putExtra("project_type", project.getProjectType());
			// Trees, option ids and the new record id are sent only when the project already had
			// records; a first check gets area, project and type only.
			if (isHaveRecord) {

				// Option ids are read from the shared preferences wrapper under a fixed key.
				Preferences preferences = Preferences.getInstance(context);
				String optionIdsStr = preferences.getString("key_option_ids_str");

				if (Constants.SERVICE_OBJECT != 3){
					intent.putExtra("zlfxEntities", (Serializable) zlfxEntities);
					intent.putExtra("aqfxEntities", (Serializable) aqfxEntities);
				}
				else {
					intent.putExtra("sjfxEntities", (Serializable) sjfxEntities);
				}
				intent.putExtra("ids", optionIdsStr);

				intent.putExtra("staRecordId", newStaRecordId);
	    	}

			// intent is set in both branches above, so it is never null here.
			startActivity(intent);
		} else {
			String projectName = "";
			// Type text is parsed as a number for the dialog label; an unlisted type gives an
			// empty name.
			switch (Integer.parseInt(projectType)) {
			case 1:
				projectName = "房屋建筑";
				break;
			case 2:
				projectName = "市政工程";
				break;
			case 3:
				projectName = "轨道交通";
				break;
			default:
				break;
			}
			// The dialog cannot be cancelled and its button only closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示");
			builder.setMessage("暂未开通" + projectName + "类型，后续更新。");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * 初始化 选择工程popupwindow
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initSelectProjectView() {

		// Popup listing projects, with a search row that only type 6 users see.
		View dialog = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_project, null); // 加载布局为页面

		select_company_et = (EditText) dialog
				.findViewById(R.id.select_company_et);
		View search_project_tv = dialog.findViewById(R.id.search_project_tv);
		noProjectView = dialog.findViewById(R.id.no_data_view);
		TextView no_data_tv = (TextView) dialog.findViewById(R.id.no_data_tv);
		no_data_tv.setText("没有找到工程信息");
		search_project_plv = (PullToRefreshListView) dialog
				.findViewById(R.id.search_project_plv);

		// Type 6 gets mode 3 for pull-down and pull-up paging; others get pull-down only.
		if (Constants.U_USER_TYPE == 6) { // 到企业就要既可以下拉刷新也可以上拉加载，到个人只能下拉刷新
			search_project_plv
					.init(3);
		} else {
			search_project_plv.init(1);
		}
		search_project_lv = search_project_plv.getRefreshableView();
		// The search box and button show only for type 6, the only type whose request uses the
		// keyword.
		if (Constants.U_USER_TYPE != 6) {
			select_company_et.setVisibility(View.GONE);
			search_project_tv.setVisibility(View.GONE);
		} else {
			select_company_et.setVisibility(View.VISIBLE);
			search_project_tv.setVisibility(View.VISIBLE);
		}

		// Picking a project saves it as current; for type 6 it also replaces the user's stored
		// projects with this one and its children.
		search_project_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Type 6 results exist only in the search list, so they are written to the
				// database here.
				if (Constants.U_USER_TYPE == 6) {// 企业用户
					// All projects stored under this phone number are removed before the chosen
					// one is written.
					udb.deleteProjectByUserName(Constants.U_PHONE_NUMBER);
					Project project = new Project();
					project.setId(mSearchProjects.get(position).id);
					project.setAdd_time(TimeUtil
							.dateToLong1(mSearchProjects.get(position).addTime));
					project.setConUnitId(mSearchProjects.get(position).constructionUnitsId);
					project.setConUnitName(mSearchProjects.get(position).constructionUnitsName);
					project.setParentId(mSearchProjects.get(position).parentId);
					project.setProjectName(mSearchProjects.get(position).projectName);
					project.setProjectState(mSearchProjects.get(position).projectState);
					project.setProjectType(mSearchProjects.get(position).projectType);
					project.setAreaId(mSearchProjects.get(position).areaId);
					project.setObjid(mSearchProjects.get(position).objid);
					// As in the sync thread, a numeric objid updates SERVICE_OBJECT, which is
					// persisted right after.
					String objid = mSearchProjects.get(position).objid;
					if (objid != null && !objid.equals("null") && !TextUtils.isEmpty(objid)) {
						Constants.SERVICE_OBJECT = Integer.parseInt(objid);
					}
					getSharedPreferences(Constants.SP_FILE_NAME, 0)
							.edit()
							.putInt(Constants.KEY_TO_SERVICE_PROJECT,
									Constants.SERVICE_OBJECT).commit();

					project.setUploaded(1);
					project.setUserName(Constants.U_PHONE_NUMBER);
					udb.insertOrUpdateProject(project);
					// Child items from the result are stored as projects, each with its unit
					// matched by name.
					if (mSearchProjects.get(position).pitem.size() > 0) {
						for (int j = 0; j < mSearchProjects.get(position).pitem
								.size(); j++) {
							Project project2 = new Project();
							project2.setId(mSearchProjects.get(position).pitem
									.get(j).id);
							project2.setAdd_time(TimeUtil
									.dateToLong1(mSearchProjects.get(position).pitem
											.get(j).addTime));
							project2.setConUnitId(mSearchProjects.get(position).pitem
									.get(j).constructionUnitsId);
							project2.setConUnitName(mSearchProjects.get(position).pitem
									.get(j).constructionUnitsName);
							project2.setParentId(mSearchProjects.get(position).pitem
									.get(j).parentId);
							project2.setProjectName(mSearchProjects.get(position).pitem
									.get(j).projectName);
							project2.setProjectState(mSearchProjects.get(position).pitem
									.get(j).projectState);
							project2.setProjectType(mSearchProjects.get(position).pitem
									.get(j).projectType);
							project2.setAreaId(mSearchProjects.get(position).pitem
									.get(j).areaId);
							project2.setObjid(mSearchProjects.get(position).pitem
									.get(j).objid);
							// Each child with a numeric objid overwrites SERVICE_OBJECT, so the
							// last one wins.
							String id2 = mSearchProjects.get(position).pitem
									.get(j).objid;
							if (id2 != null && !id2.equals("null")
									&& !TextUtils.isEmpty(id2)) {
								Constants.SERVICE_OBJECT = Integer
										.parseInt(id2);
							}
							getSharedPreferences(
									Constants.SP_FILE_NAME, 0)
									.edit()
									.putInt(Constants.KEY_TO_SERVICE_PROJECT,
											Constants.SERVICE_OBJECT).commit();

							project2.setUploaded(1);
							project2.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertOrUpdateProject(project2);

							// 判断是否有有施工单位信息
							if (!TextUtils.isEmpty(project2.getConUnitId())
									&& !TextUtils.isEmpty(project2
											.getConUnitName())) {
								// 是否本地有此款施工单位信息
								ConstructionUnits unit1 = udb
										.getConUnitByConUnitName(project2
												.getConUnitName());
								// A known unit name makes the child point at the local unit id.
								if (unit1 != null) {
									project2.setConUnitId(unit1.getId());
									// 更新 子工程
									udb.updateProject(project2);
									if (!TextUtils
											.isEmpty(Constants.U_PHONE_NUMBER)) {
										unit1.setUserName(Constants.U_PHONE_NUMBER);
										udb.updateConUnit(unit1);
									}
									// 更新施工单位
									udb.updateConUnit(unit1);
								} else {
									// 否则，新增添加一款施工单位信息
									ConstructionUnits unit2 = new ConstructionUnits();
									unit2.setAdd_time(project2.getAdd_time());
									unit2.setId(project2.getConUnitId());
									unit2.setUnitsName(project2
											.getConUnitName());
									unit2.setUserName(Constants.U_PHONE_NUMBER);
									udb.insertOrUpdateConUnit(unit2);
								}
							}
						}
					} else {
						// Without children a single child is made with a random id, the chosen
						// project as parent and the same fields.
						Project project2 = new Project();
						project2.setId(UUID.randomUUID().toString());
						project2.setAdd_time(TimeUtil
								.dateToLong1(mSearchProjects.get(position).addTime));
						project2.setConUnitId(mSearchProjects.get(position).constructionUnitsId);
						project2.setConUnitName(mSearchProjects.get(position).constructionUnitsName);
						// The chosen project's id becomes the parent id, so uploadMonomerProject
						// finds this child.
						project2.setParentId(mSearchProjects.get(position).id);
						project2.setProjectName(mSearchProjects.get(position).projectName);
						project2.setProjectState(mSearchProjects.get(position).projectState);
						project2.setProjectType(mSearchProjects.get(position).projectType);
						project2.setAreaId(mSearchProjects.get(position).areaId);
						project2.setObjid(mSearchProjects.get(position).objid);
						String id2 = mSearchProjects.get(position).objid;
						if (id2 != null && !id2.equals("null")
								&& !TextUtils.isEmpty(id2)) {
							Constants.SERVICE_OBJECT = Integer.parseInt(id2);
						}
						getSharedPreferences(Constants.SP_FILE_NAME, 0)
								.edit()
								.putInt(Constants.KEY_TO_SERVICE_PROJECT,
										Constants.SERVICE_OBJECT).commit();
						project2.setUploaded(1);
						project2.setUserName(Constants.U_PHONE_NUMBER);
						udb.insertOrUpdateProject(project2);
					}
					// Only top-level projects are kept in mProjects.
					if ("0".equals(project.getParentId())) {// 父项目
						mProjects.add(project);
					}
					// 判断是否有有施工单位信息
					if (!TextUtils.isEmpty(project.getConUnitId())
							&& !TextUtils.isEmpty(project.getConUnitName())) {
						// 是否本地有此款施工单位信息
						ConstructionUnits unit1 = udb
								.getConUnitByConUnitName(project
										.getConUnitName());
						if (unit1 != null) {
							project.setConUnitId(unit1.getId());
							// 更新 工程
							udb.updateProject(project);
							if (!TextUtils
									.isEmpty(Constants.U_PHONE_NUMBER)) {
								unit1.setUserName(Constants.U_PHONE_NUMBER);
								udb.updateConUnit(unit1);
							}
							// 更新施工单位
							udb.updateConUnit(unit1);
						} else {
							// 否则，新增添加一款施工单位信息
							ConstructionUnits unit2 = new ConstructionUnits();
							unit2.setAdd_time(project.getAdd_time());
							unit2.setId(project.getConUnitId());
							unit2.setUnitsName(project
									.getConUnitName());
							unit2.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertOrUpdateConUnit(unit2);
						}
					}
				}
				// Every user type saves the chosen id; setMainProject reads it back below.
				context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit()
						.putString(Constants.KEY_PROJECT_ID, mSearchProjects.get(position).id)
						.commit();
				// 设置全局变量
				Constants.projectID = mSearchProjects.get(position).id;

				// The popup closes before the screen reloads for the new project.
				if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
					mSelectProjectPop.dismiss();
				}
				// Removes the badge image drawn with the previous project's count.
				tv_today_recheck.setBackgroundDrawable(null);// 清除背景
				// 设置主页的工程名称
				setMainProject();
				new GetRecordsTask().execute();
				// Special checks and the recount reload only for users who have page 1.
				if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6
						&& Constants.U_USER_TYPE != 7 && !TextUtils.isEmpty(Constants.U_TOKEN)) {
					setZXJCdateListener();
					handler.sendEmptyMessageDelayed(
							1365, 100);
				}
			}
		});
		// Search hides the keyboard and sends the typed keyword as the search term.
		search_project_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.hideSoftInput(StandardImplementActivity.this);
				// getText is not null here; the empty check keeps the keyword at "".
				mSearchKeyWord = select_company_et.getText().toString();
				if (TextUtils.isEmpty(mSearchKeyWord)) {
					mSearchKeyWord = "";
				}
				searchProjectData();
			}
		});
		// size is filled but not read; the popup uses MATCH_PARENT.
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		// Full-screen and focusable, so the back key and touches go to the popup.
		mSelectProjectPop = new PopupWindow(dialog, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mSelectProjectPop.setFocusable(true);
		mSelectProjectPop.setTouchable(true);
		mSelectProjectPop.setOutsideTouchable(false);
		mSelectProjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// A touch reaching the popup root, outside views that consume touches, closes it.
		dialog.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
					mSelectProjectPop.dismiss();
					return true;
				}
				return false;
			}
		});
		// Mode 1 restarts at page 1; mode 2 asks for the next page only when the current one came
		// back full.
		search_project_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int mode) {
				// Mode 1 is the pull-down refresh of the whole list.
				if (mode == 1) {
					PAGE = 1;
					searchProjectData();
				} else if (mode == 2) {
					// With PAGE 1 and 20 rows, PAGE becomes 2; with 15 rows no request is sent.
					if (mSearchProjects.size() == PAGE * PAGE_COUNT) {
						PAGE += 1;
						searchProjectData();
					}
				}
			}
		});

	}

    /**
     * Builds the popup used to rate an inspection record and start its upload.
     */
    private void initCheckPointView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_check_record, null);
        check_content_et = (EditText) view.findViewById(R.id.check_content_et);
        check_point_et = (EditText) view.findViewById(R.id.check_point_et);
        view.findViewById(R.id.add_point_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field counts as 0.
                        String item = check_point_et.getText().toString();
                        if (TextUtils.isEmpty(item)) {
                            item = "0";
                        }
                        // Plus stops at 100, e.g. 99 becomes 100 and 100 stays 100.
                        mCheckPoint = Integer.parseInt(item);
                        // Only values below 100 are raised.
                        if (mCheckPoint < 100) {
                            mCheckPoint++;
                        }
                        check_point_et.setText("" + mCheckPoint);

                    }
                });
        view.findViewById(R.id.remove_point_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same empty-as-zero reading as the plus button.
                        String item = check_point_et.getText().toString();
                        if (TextUtils.isEmpty(item)) {
                            item = "0";
                        }
                        mCheckPoint = Integer.parseInt(item);
                        // Minus stops at 1, e.g. 5 becomes 4, while an empty field gives 0 and
                        // stays 0.
                        if (mCheckPoint > 1) {
                            mCheckPoint--;
                        }
                        check_point_et.setText("" + mCheckPoint);

                    }
                });
        // Cancel only closes the popup; nothing typed is kept.
        view.findViewById(R.id.cancle_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 状态(取消)
                        mCheckPointPop.dismiss();
                    }
                });
        // Save captures the popup text, closes it and starts the upload chain for mStaInRecord.
        view.findViewById(R.id.save_upload_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read into fields before dismissing, since the record upload step reads
                        // them later.
                        mContent = check_content_et.getText().toString();
                        mCheckPointStr = check_point_et.getText().toString();
                        // The popup closes even when the network or user-type checks below stop
                        // the upload.
                        if (mCheckPointPop != null)
                            mCheckPointPop.dismiss();
                        // 保存并上传
                        if (!Utils.checkNetInfo(context)) {
                            showShortToast("请检查网络连接！");
                            return;
                        }

                        if (Constants.U_USER_TYPE == 2) {
                            showShortToast("对不起，个人用户不能上传记录");
                            return;
                        }

                        // Login is checked last, after network and user type.
                        if (LoginUtils.isLogin()) {
                            loadingDialog.setMessage("正在上传评价内容，请稍后");
                            showConnectionProgress();
                            // Every step of the chain reads record and standardRecordId, so both
                            // are set before the first request.
                            record = mStaInRecord;
                            standardRecordId = mStaInRecord.getId();
                            // The lookup takes the record's id; when it finds a project that is
                            // not yet uploaded, that project goes first.
                            Project projectNoUpload = udb
                                    .getNoUploadProjectById(mStaInRecord.getId());
                            // Otherwise the chain starts at the child project step.
                            if (projectNoUpload != null) {
                                projectParams = new RequestParams();
                                projectParams.setRequestFlag("uploadProject");
                                projectParams.addBodyParameter("id",
                                        projectNoUpload.getId());
                                projectParams
                                        .addBodyParameter("token", Constants.U_TOKEN);
                                projectParams.addBodyParameter("parentId",
                                        projectNoUpload.getParentId());
                                projectParams.addBodyParameter("projectName",
                                        projectNoUpload.getProjectName());
                                String proType = projectNoUpload.getProjectType();
                                // An empty type is sent as "0" and an empty state as "1".
                                if (TextUtils.isEmpty(proType)) {
                                    proType = "0";
                                }
                                projectParams.addBodyParameter("projectType", proType);

                                // The unit name is looked up from its id and sent as "" when
                                // missing.
                                String conUnitId = projectNoUpload
                                        .getConUnitId();
                                if (TextUtils.isEmpty(conUnitId)) {
                                    projectParams.addBodyParameter(
                                            "constructionUnitsId", "");
                                    projectParams.addBodyParameter(
                                            "constructionUnitsName", "");
                                } else {
                                    projectParams.addBodyParameter(
                                            "constructionUnitsId", conUnitId);
                                    conUnit = udb
                                            .getConUnitByConUnitId(conUnitId);
                                    if (conUnit != null) {
                                        projectParams.addBodyParameter(
                                                "constructionUnitsName", ""
                                                        + conUnit
                                                        .getUnitsName());
                                    } else {
                                        projectParams.addBodyParameter(
                                                "constructionUnitsName", "");
                                    }
                                }
                                String proState = projectNoUpload
                                        .getProjectState();

                                /**
                                 * 参数8,9
                                 */
                                if (TextUtils.isEmpty(proState)) {
                                    proState = "1";
                                }
                                projectParams.addBodyParameter(
                                        "projectState", proState);
                                // 参数9
                                projectParams.addBodyParameter("addTime",
                                        TimeUtil.longToDate(projectNoUpload
                                                .getAdd_time()));

                                System.out.println("area_id = "
                                        + projectNoUpload.getAreaId());
                                if (!TextUtils.isEmpty(projectNoUpload
                                        .getAreaId())) {
                                    projectParams.addBodyParameter("areaId",
                                            projectNoUpload.getAreaId());
                                } else {
                                    projectParams.addBodyParameter("areaId", "");
                                }

                                // 上传项目记录
                                MobileEduService.getInstance().uploadProject(
                                        projectParams, uploadProjectCallBack);

                            } else {
                                // Starts from the selected main project when there is no project
                                // waiting for upload.
                                uploadMonomerProject(project);
                            }

                        } else {
                            // Logged out: the progress just opened is closed and the login dialog
                            // shown.
                            closeConnectionProgress();
                            LoginUtils.ifLoginDialog(context);
                        }
                    }
                });
        // Full-screen and focusable, shown from the evaluate button of a record row.
        mCheckPointPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mCheckPointPop.setFocusable(true);

        mCheckPointPop.setTouchable(true);

        mCheckPointPop.setOutsideTouchable(false);

        mCheckPointPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // A touch reaching the popup root, outside its inner views, closes it.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCheckPointPop != null && mCheckPointPop.isShowing()) {
                    mCheckPointPop.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Confirm dialog for deleting one inspection record with its equipment rows.
     */
    private void deleteDialog(final StandardInspectionRecord staInRecord) {
        View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        // The view with id tv_buy is the confirm button, labelled here; the view with id tv_cancle
        // only closes the dialog.
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_buy);
        TextView tv_buy = (TextView) view.findViewById(R.id.tv_cancle);
        tv_tip_msg.setGravity(Gravity.CENTER);
        tv_title.setText("提示");
        tv_tip_msg.setText("确认要删除吗？");
        tv_cancle.setText("确定");

        // Custom dialog style without a title.
        deleteDialog = new Dialog(context, R.style.filletDialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(view);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Two thirds of the screen width in integer steps, e.g. 1080 gives 360 times 2 = 720.
        deleteDialog.getWindow().setLayout(outSize.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.show();

        // Confirm deletes the record and its equipment, then reloads and recounts.
        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the project has exactly one record for this user, updateStaEquip runs with
                // the record id before the delete.
                if (udb.getStaRecordCount(projectId, Constants.U_PHONE_NUMBER) == 1) {
                    udb.updateStaEquip(staInRecord.getId());
                }
                // Equipment rows are deleted whatever the record delete returns; the result only
                // picks the message.
                boolean isDel = udb.deleteStaRecordById(staInRecord.getId());
                udb.deleteRecordEquip(staInRecord.getId());
                // On failure the dialog stays open for another try.
                if (!isDel) {
                    showShortToast("删除失败 请重试");
                } else {
                    new GetRecordsTask().execute();
                    handler.sendEmptyMessageDelayed(1365, 100);
                    deleteDialog.dismiss();
                }
            }
        });
        // The other button only closes the dialog.
        tv_buy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Sends each child project of the given project, or sends the record straight away when it has
     * none.
     */
    private void uploadMonomerProject(Project project) {
        // Replaces the list the child callback compares its count against.
        monomerProjects = udb.getProjectsByPid(project.getId());
        if (monomerProjects.size() > 0) {
            // Reset before sending, so the callback counts only this batch.
            monomerProCount = 0;
            // Each child gets its own request object, which monomerParams then points to.
            for (Project p : monomerProjects) {
                monomerProject = p;
                monomerParams = new RequestParams();
                monomerParams.setRequestFlag("uploadMonomerProject");
                monomerParams.addBodyParameter("id", p.getId());
                monomerParams.addBodyParameter("token", Constants.U_TOKEN);
                monomerParams.addBodyParameter("parentId", p.getParentId());
                monomerParams.addBodyParameter("projectName", p.getProjectName());
                String type = "0";
                monomerParams.addBodyParameter("projectType", type);
                // A new random id is sent as the unit id with an empty unit name.
                monomerParams.addBodyParameter("constructionUnitsId", getGuidString());
                monomerParams.addBodyParameter("constructionUnitsName", "");
                monomerParams.addBodyParameter("projectState", "0");
                monomerParams.addBodyParameter("addTime", TimeUtil.longToDate(p.getAdd_time()));
                showConnectionProgress();
                MobileEduService.getInstance().uploadProject(monomerParams, uploadMonomerProCallBack);
            }
        } else {
            // With no children the chain goes straight to the record upload.
            showConnectionProgress();
            //上传检查点详情,[记录编号：检查点评价内容：检查点位置 ]
            MobileEduService.getInstance().uploadStandardCheckRecord("uploadStandardCheckRecord", mCheckPointStr, mContent, record.getId(), Constants.U_TOKEN, record.getProjectId(), TimeUtil.longToDate(record.getCheckTime()), uploadStandardCheckRecordCallBack);
        }
    }

    /**
     * Sends the record's equipment rows as one JSON list, or moves on to spot checks when there
     * are none.
     */
    private void uploadStandardEquips() {
        List<String> eqid = udb.getStandardEquipIds(standardRecordId);
        // A null or empty id list skips straight to spot checks.
        if (eqid != null && eqid.size() > 0) {
            List<StandardEquipsJson> eqjs = new ArrayList<StandardEquipsJson>();
            for (String eqId : eqid) {
                StandardEquip eq = udb.getStandardEquipById(eqId);
                if (eq != null) {
                    StandardEquipsJson eqj = new StandardEquipsJson();
                    eqj.setId(eqId);
                    // Integer.valueOf throws when the state is not numeric text.
                    eqj.setEquipState(Integer.valueOf(eq.getEquipState()));
                    String standardId = eq.getStandardId();
                    // An empty standard id is replaced by a new random id.
                    if (!TextUtils.isEmpty(standardId)) {
                        eqj.setStandardId(standardId);
                    } else {
                        eqj.setStandardId(getGuidString());
                    }
                    eqj.setStandardName(eq.getStandardName());
                    eqj.setItemsId(eq.getItemId());
                    eqjs.add(eqj);
                }
            }
            // Saved in a field along with the other upload bodies.
            sEquipJson = new Gson().toJson(eqjs);
            showConnectionProgress();
            MobileEduService.getInstance().uploadStandardEquip("uploadStandardEquip",
                    standardRecordId, sEquipJson, Constants.U_TOKEN,
                    uploadStandardEquipCallBack);
        } else {
            // Same next step as after a successful equipment upload.
            uploadSCRecord();
        }
    }

    /**
     * Sends the record's spot checks as one JSON list, or moves on to reviews when there are none.
     */
    private void uploadSCRecord() {
        scRecords = udb.getSCheckRecordsBySIRecordId(standardRecordId);
        // An empty list goes on to reviews; the callback marks sent rows uploaded.
        if (scRecords.size() > 0) {
            List<SCRecordJson> scjs = new ArrayList<SCRecordJson>();
            for (SpotCheckRecord scr : scRecords) {
                SCRecordJson scj = new SCRecordJson();
                scj.setId(scr.getId());
                scj.setCheckTime(TimeUtil.longToDate(scr.getCheckTime()));
                scj.setInspectionFindings(scr.getInspectionFindings());
                scj.setReviewTime(TimeUtil.longToDate(scr.getReviewTime()));
                scj.setReviewFindings(scr.getReviewFindings());
                String reponsibleId = scr.getResponsibleId();
                // With a known responsible person their id and name are sent; otherwise a new
                // random id and the current phone number.
                if (!TextUtils.isEmpty(reponsibleId)) {
                    Responsible responsible = udb
                            .getResponsibleById(reponsibleId);
                    if (responsible != null) {
                        scj.setResponsibleId(reponsibleId);
                        scj.setResponsible(responsible.getName());
                    } else {
                        scj.setResponsibleId(getGuidString());
                        scj.setResponsible(Constants.U_PHONE_NUMBER);
                    }
                } else {
                    scj.setResponsibleId(getGuidString());
                    scj.setResponsible(Constants.U_PHONE_NUMBER);
                }
                scj.setDescription(scr.getDescription());
                scj.setProjectId(scr.getProjectId());
                scj.setCheckPoint(scr.getCheckPoint());
                // Type 0 sends the standard and chapter ids; type 1 sends the chapter id as the
                // plan id.
                if (scr.getType() == 0) {
                    scj.setStandardId(scr.getStandardId());
                    scj.setChapterId(scr.getChapterId());
                } else if (scr.getType() == 1) {
                    // Type 1 rows carry their plan id in the chapter id field.
                    scj.setPlanId(scr.getChapterId());
                }
                scjs.add(scj);
            }
            // Kept in a field so the retry sends the same body.
            sCheckRecordJson = new Gson().toJson(scjs);
            showConnectionProgress();
            MobileEduService.getInstance().uploadSCRecords(
                    "uploadSpotCheckRecords", standardRecordId,
                    sCheckRecordJson, Constants.U_TOKEN,
                    uploadSCRecordCallBack);
        } else {
            // Same next step as after a successful spot-check upload.
            uploadReviewRecord();
        }
    }

    /**
     * Sends the record's reviews as one JSON list, or moves on to photos when there are none.
     */
    private void uploadReviewRecord() {
        rRecords = udb.getReviewRecordsByStaInRecordId(standardRecordId);
        // An empty list goes on to photos; the callback marks sent rows uploaded.
        if (rRecords.size() > 0) {
            List<RRecordJson> rrjs = new ArrayList<RRecordJson>();
            for (ReviewRecords rr : rRecords) {
                RRecordJson rrj = new RRecordJson();
                rrj.setId(rr.getId());
                rrj.setSpotCheckRecordsId(rr.getSpotCheckRecordsId());
                rrj.setCheckTime(TimeUtil.longToDate(rr.getCheckTime()));
                rrj.setInspectionFindings(rr.getInspectionFindings());
                rrj.setDescription(rr.getDescription());
                rrj.setReviewTime(TimeUtil.longToDate(rr.getReviewTime()));
                rrjs.add(rrj);
            }
            // Kept in a field so the retry sends the same body.
            reviewRecordJson = new Gson().toJson(rrjs);
            showConnectionProgress();
            MobileEduService.getInstance().uploadReviewRecord(
                    "uploadReviewRecord", reviewRecordJson,
                    uploadReviewRecordCallBack);
        } else {
            uploadPhoto();
        }
    }

    /**
     * Sends each photo of the record as its own request and calls uploadSuccess once every photo
     * is finished.
     */
    private void uploadPhoto() {
        // Reset here because the photo callback compares it with the size of this photo list.
        photoCount = 0; // 记录上传结束的照片个数
        System.out.println("上传照片...");
        photos = udb.getPhotosByStaInRecordId(standardRecordId);
        if (photos.size() > 0) {
            for (Photo p : photos) {
                String filePath = p.getPath();
                File file = new File(filePath);
                if (!file.exists()) { // 文件不存在则删除在本地数据库中记录
                    // A missing file counts as finished and its row is deleted, so it does not
                    // hold up completion.
                    photoCount++;
                    udb.deletePhoto(p.getId());
                    // When every photo file is missing the count reaches the size here, e.g. 2
                    // missing photos call uploadSuccess on the second.
                    if (photoCount >= photos.size()) {
                        uploadSuccess();
                    }
                    continue;
                } else {
                    photoParams = new RequestParams();
                    // The photo id is used as the request flag so the callback can mark this
                    // photo.
                    photoParams.setRequestFlag(p.getId());
                    photoParams.addBodyParameter("id", p.getId());
                    photoParams.addBodyParameter("spotCheckRecordsId",
                            p.getSpotCheckRecordsId());
                    photoParams.addBodyParameter("reviewRecordsId",
                            p.getReviewRecordsId());
                    photoParams.addBodyParameter("standardFeedbackId",
                            p.getStandardFeedbackId());
                    Bitmap zoomBitmap = null;
                    BitmapFactory.Options options = null;
                    options = new BitmapFactory.Options();
                    // inSampleSize 2 halves width and height, a quarter of the pixels, before
                    // encoding.
                    options.inSampleSize = 2;
                    Log.e("dev_user", "photo path  =  " + filePath);
                    zoomBitmap = BitmapFactory.decodeFile(filePath, options);
                    // An undecodable file ends the loop; requests already sent for earlier photos
                    // still complete.
                    if (zoomBitmap == null) {
                        closeConnectionProgress();
                        showShortToast("部分数据未上传成功");
                        return;
                    }

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Re-encoded as JPEG at quality 100 whatever the source format, matching the
                    // "jpg" extension sent.
                    zoomBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                    // The image is sent as Base64 text in the form body.
                    String base = Base64.encodeToString(bos.toByteArray(),
                            Base64.DEFAULT);
                    // Released once the bytes are encoded, since each photo decodes its own
                    // bitmap.
                    zoomBitmap.recycle();

                    photoParams.addBodyParameter("fileStream", base);
                    photoParams.addBodyParameter("extension", "jpg");

                    showConnectionProgress();
                    MobileEduService.getInstance().uploadPhoto(photoParams,
                            uploadPhotoCallBack);
                }
            }
            System.gc();
        } else {
            // Without photos the chain ends here.
            uploadSuccess();
        }
    }

    /**
     * Ends the chain: marks the record uploaded, tells PRO_AND_CKRECORD observers and closes the
     * progress dialog.
     */
    private void uploadSuccess() {
        if (record != null) {
            record.setUploaded(1);
            udb.updateStaInRecord(record);
        }
        // Reaches observer above, which reloads the records and recounts the rechecks.
        MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD, null, null);
        showShortToast("上传成功");
        closeConnectionProgress();
    }

    /**
     * Installs an empty special-check adapter and starts getSpecialTask to fill it from the
     * database.
     */
    private void setZXJCdateListener() {
        // A fresh empty list; getSpecialTask later replaces it with the loaded units.
        sponsorUnits = new ArrayList<>();
        // Built before the null check, so getSpecialTask finds an adapter and calls setData on it.
        mSpecialAdapter = new ELvSpecialAdapter(context, sponsorUnits.size(), sponsorUnits);
        // Users without page 1 have no list, and no load is started for them.
        if (elv_special == null) {
            return;
        }
        elv_special.setAdapter(mSpecialAdapter);
        // The list is empty here, so this expands nothing; getSpecialTask expands groups after
        // loading.
        for (int i = 0; i < sponsorUnits.size(); i++) {
            elv_special.expandGroup(i);
        }

        //父类groupItem点击事件
        elv_special.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Group clicks are consumed so units stay expanded.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //返回true，点击分组时不展开也不收起
                return true;
            }
        });

        //利用一个异步方法执行专项检查的数据请求
        new getSpecialTask().execute();
    }

    /**
     * 提交评价记录
     */
    private void uploadRecord(String conUnitName) {
        // Collects the record's detail rows, serializes them with Gson and sends them under the
        // "upload" flag.
        List<EvaluationRecordsDetail> evaRecordDetails = udb.getEvaRecordDetails(evaRecord.getId());
        List<EvaRDDetail> details = new ArrayList<EvaRDDetail>();
        if (evaRecordDetails != null) {
            for (int i = 0; i < evaRecordDetails.size(); i++) {
                EvaRDDetail detail = new EvaRDDetail();
                detail.setDetailId(evaRecordDetails.get(i).getId());
                detail.setEvaluationCriteriaId(evaRecordDetails.get(i).getEvaluationCriteriaId());
                detail.setScore(evaRecordDetails.get(i).getScore());
                details.add(detail);
            }
        }
        Gson gson = new Gson();
        String s = gson.toJson(details);

        // The check time is cast to int for the request; callback handles the result under
        // "upload".
        MobileEduService.getInstance().uploadEvaluationRecord("upload",evaRecord.getId(),
                (int) evaRecord.getCheckTime(),
                evaRecord.getConUnitId(), conUnitName, Constants.U_TOKEN, s, callback);
    }

    /**
     * Wires the unit page's add button and its one-open-group rule.
     */
    private void setQYGBListener() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed only when ispage_one is false.
                if (!ispage_one) {
                    showAddConUnitDialog();
                }
            }
        });
        // Opening a unit closes any other open one, so at most one group is open.
        gb_elv_con_unit.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // getGroupCount also toggles the empty view as a side effect.
                for (int i = 0; i < elvConUnitAdapter.getGroupCount(); i++) {
                    if (i != groupPosition && gb_elv_con_unit.isGroupExpanded(i)) {
                        gb_elv_con_unit.collapseGroup(i);
                    }
                }

            }
        });
    }

    /**
     * Dialog asking for a unit name; an empty name keeps it open.
     */
    private void showAddConUnitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_con_unit, null);
        final EditText name = (EditText) view.findViewById(R.id.et_add_con_unit);
        Button confirm = (Button) view.findViewById(R.id.btn_confirm);
        Button cancle = (Button) view.findViewById(R.id.btn_cancle);
        // Confirm stores a trimmed non-empty name and closes the dialog.
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String conUnitName = name.getText().toString().trim();
                // Whitespace alone counts as empty after trim.
                if (TextUtils.isEmpty(conUnitName)) {
                    showShortToast("请输入工程名称！");
                } else {
                    add2DB(conUnitName);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }

        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Stores a new unit under a random id with the current time and phone number.
     */
    private void add2DB(String isf_name) {
        String id = UUID.randomUUID().toString();
        ConstructionUnits units = new ConstructionUnits();

        units.setAdd_time(System.currentTimeMillis());
        units.setId(id);
        units.setUnitsName(isf_name);
        units.setUserName(Constants.U_PHONE_NUMBER);
        // A result of 1 from insertConUnit is reported as a duplicate name and the unit is not
        // added to the list.
        if (udb.insertConUnit(units) == 1) {
            showShortToast("有相同的施工单位名");
        } else {
            showShortToast("添加成功");
            // Added to the shown list so the page updates without a reload.
            conUnits.add(units);
            if (elvConUnitAdapter != null) {
                elvConUnitAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Lists construction units as groups; a unit's children are its evaluation records, led by a
     * start row when it has none for the current year.
     */
    class ElvConUnitAdapter extends BaseExpandableListAdapter {

        /**
         * Also shows or hides the empty view as the list size changes.
         */
        @Override
        public int getGroupCount() {
            // conUnits must be set before the list first asks for counts.
            if (conUnits.size() == 0) {
                mNoProjectView.setVisibility(View.VISIBLE);
            } else {
                mNoProjectView.setVisibility(View.GONE);
            }
            return conUnits.size();
        }

        /**
         * A unit with 2 older records and none this year has 3 children, the start row and both
         * records; with a current-year record among the 2 it has 2.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // This call also sets gb_records to the unit's list, which the lines below read.
            boolean child = hasCheckRecordInCurrentDate(groupPosition);
            // Starts at 1 for the start row, kept when no record exists this year.
            int count = 1;
            if (child) {
                count = gb_records.size();
            } else {
                if (gb_records != null) {
                    count += gb_records.size();
                }
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return conUnits.get(groupPosition);
        }

        /**
         * Without a current-year record, child 0 is the start row and child n is record n - 1.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            boolean child = hasCheckRecordInCurrentDate(groupPosition);
            if (child) {
                return gb_records.get(childPosition);
            } else {
                // Returns null for the start row when the unit has no records at all.
                return gb_records != null && gb_records.size() > 0 ? gb_records.get(childPosition - 1) : null;
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Shifted by one in the start-row case, like getChild.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            boolean child = hasCheckRecordInCurrentDate(groupPosition);
            if (child) {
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
         * Inflated once per recycled view and filled with the unit name.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.con_unit_item, parent, false);
            }
            TextView isfName = (TextView) convertView.findViewById(R.id.tv_con_unit_name);
            isfName.setText(conUnits.get(groupPosition).getUnitsName());
            return convertView;
        }

        /**
         * Builds each row from a freshly inflated layout, a record row or the start row.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Records the last group and child drawn in the activity fields.
            index = groupPosition;
            position = childPosition;
            // Rebinds gb_records to this unit's list before any index is read.
            boolean child = hasCheckRecordInCurrentDate(groupPosition);
            if (child) {
                // Child positions map straight onto records when the current year already has one.
                final EvaluationRecords contents = gb_records.get(childPosition);
                convertView = LayoutInflater.from(context).inflate(R.layout.ep_qua_record_item, parent, false);
                TextView tv_check_year = (TextView) convertView.findViewById(R.id.tv_check_year);
                TextView tv_check_count = (TextView) convertView.findViewById(R.id.tv_check_count);
                TextView tv_check_score = (TextView) convertView.findViewById(R.id.tv_check_score);
                TextView tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                final ImageView iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
                // The check time value is shown as a year label.
                tv_check_year.setText(contents.getCheckTime() + "年");
                int total = contents.getDeductionItem() + contents.getFullMarkItem();
                tv_check_count.setText(contents.getDeductionItem() + "/" + total);
                int score = contents.getScore();
                String result = "";
                // A grade is given only when 13 items are counted: 95 and up, 85 and up, 75 and
                // up, or below 75; e.g. 13 items scoring 88 get the second grade, while 12 items
                // show the in-progress label.
                if (total == 13) {
                    if (score >= 95) {
                        result = "优秀";
                    } else if (score >= 85) {
                        result = "良好";
                    } else if (score >= 75) {
                        result = "合格";
                    } else if (score < 75) {
                        result = "不合格";
                    }
                } else {
                    result = "检查中";
                }
                tv_check_score.setText("得分：" + String.valueOf(score));
                tv_check_result.setText("评定等级：" + result);
                // 0 shows an active upload icon; 1 shows the greyed icon.
                final int uploaded = contents.getUploaded();
                if (uploaded == 0) {
                    iv_upload.setImageResource(R.drawable.standard_upload);
                    iv_upload.setClickable(true);
                    iv_upload.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An invalid account gets its own dialog before the login check.
                            if (Constants.U_ACCOUNT_IS_INVALID == 1) {
                                LoginUtils.invalidTipDialog(context, "", "");
                                return;
                            }
                            if (!LoginUtils.isLogin()) {
                                LoginUtils.ifLoginDialog(context);
                            } else {
                                // Sets the fields the "upload" branch of callback updates when the
                                // server answers.
                                StandardImplementActivity.this.evaRecord = contents;
                                gb_conUnit = conUnits.get(groupPosition);
                                uploadRecord(gb_conUnit.getUnitsName());
                            }
                        }
                    });
                } else if (uploaded == 1) {
                    // 已上传
                    iv_upload.setImageResource(R.drawable.standard_upload_default);
                    iv_upload.setClickable(true);
                }

                // Opening a record passes its uploaded state as the flag and waits for result code
                // 200.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                EpQuaTableActivity.class);
                        // flag carries the uploaded value here; the start row sends 1 and older
                        // records send 2.
                        intent.putExtra("flag", uploaded);
                        intent.putExtra("evaRecordId", contents.getId());
                        intent.putExtra("conUnitId", conUnits.get(groupPosition).getId());
                        startActivityForResult(intent, 120);
                    }
                });

            } else {
                // Start row: a tap creates a new evaluation for the current year and opens its
                // table.
                if (childPosition == 0) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_begin_check_item, parent, false);
                    ll_begin_check = (LinearLayout) convertView.findViewById(R.id.ll_begin_check);
                    TextView tvCheckTime = (TextView) convertView.findViewById(R.id.tv_check_time);
                    // Shows the year label from gb_current_date.
                    tvCheckTime.setText(gb_current_date + "年");
                    TextView startCheckButton = (TextView) convertView.findViewById(R.id.startCheckButton);
                    startCheckButton.setText("开始评价");
                    ll_begin_check.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The unit is taken from the list at tap time.
                            gb_conUnit = conUnits.get(groupPosition);
                            if (gb_conUnit != null) {
                                // The year comes from the current time in the China locale
                                // calendar.
                                Calendar cal = Calendar.getInstance(Locale.CHINA);
                                cal.setTimeInMillis(System.currentTimeMillis());
                                int year = cal.get(Calendar.YEAR);

                                // 插入评价记录到数据库
                                String consId = gb_conUnit.getId();
                                // A new record with a random id, the current year and zero counts
                                // and score, tied to the unit.
                                EvaluationRecords evaRecord = new EvaluationRecords(UUID.randomUUID().toString(),
                                        year, 0, 0, 0, consId, 0);
                                if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER))
                                    evaRecord.setUserName(Constants.U_PHONE_NUMBER);
                                // Inserted before opening the table, which receives the new id.
                                udb.insertEvaRecord(evaRecord);
                                Intent intent = new Intent(context,
                                        EpQuaTableActivity.class);
                                // flag 1 for a new evaluation.
                                intent.putExtra("flag", 1);
                                intent.putExtra("evaRecordId", evaRecord.getId());
                                intent.putExtra("conUnitId", gb_conUnit.getId());
                                startActivityForResult(intent, 120);
                            }
                        }
                    });
                } else if (gb_records != null && gb_records.size() > 0) {
                    // Shifted by one past the start row.
                    final EvaluationRecords contents = gb_records.get(childPosition - 1);
                    convertView = LayoutInflater.from(context).inflate(R.layout.ep_qua_record_item, parent, false);
                    TextView tv_check_year = (TextView) convertView.findViewById(R.id.tv_check_year);
                    TextView tv_check_count = (TextView) convertView.findViewById(R.id.tv_check_count);
                    TextView tv_check_score = (TextView) convertView.findViewById(R.id.tv_check_score);
                    TextView tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                    final ImageView iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
                    tv_check_year.setText(contents.getCheckTime() + "年");
                    int total = contents.getDeductionItem() + contents.getFullMarkItem();
                    tv_check_count.setText(contents.getDeductionItem() + "/" + total);
                    int score = contents.getScore();
                    String result = "";
                    // Same grading rule as the current-year branch: 13 items for a grade.
                    if (total == 13) {
                        if (score >= 95) {
                            result = "优秀";
                        } else if (score >= 85) {
                            result = "良好";
                        } else if (score >= 75) {
                            result = "合格";
                        } else if (score < 75) {
                            result = "不合格";
                        }
                    } else {
                        result = "检查中";
                    }
                    tv_check_score.setText("得分：" + String.valueOf(score));
                    tv_check_result.setText("评定等级：" + result);
                    final int uploaded = contents.getUploaded();
                    if (uploaded == 0) {
                        iv_upload.setImageResource(R.drawable.standard_upload);
                        iv_upload.setClickable(true);
                        iv_upload.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!LoginUtils.isLogin()) {
                                    LoginUtils.ifLoginDialog(context);
                                } else {
                                    StandardImplementActivity.this.evaRecord = contents;
                                    gb_conUnit = conUnits.get(groupPosition);
                                    uploadRecord(gb_conUnit.getUnitsName());
                                }
                            }
                        });
                    } else if (uploaded == 1) {
                        // 已上传
                        iv_upload.setImageResource(R.drawable.standard_upload_default);
                        iv_upload.setClickable(true);
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, EpQuaTableActivity.class);
                            // Older records open with flag 2.
                            intent.putExtra("flag", 2);
                            intent.putExtra("evaRecordId", contents.getId());
                            intent.putExtra("conUnitId", conUnits.get(groupPosition).getId());
                            startActivityForResult(intent, 120);
                        }
                    });
                } else {
                    // A row without a record returns null.
                    convertView = null;
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * 判断当前日期的评价记录是否存在
         */
        private boolean hasCheckRecordInCurrentDate(int groupPosition) {
            // Looks the unit up by position, so conUnits must hold at least that many units.
            String consId = conUnits.get(groupPosition).getId();
            // Side effect the adapter relies on: gb_records now holds this unit's records.
            gb_records = gb_recordMaps.get(consId);
            if (gb_records != null && gb_records.size() > 0) {
                for (EvaluationRecords record : gb_records) {
                    // The check time is compared as text with gb_current_date.
                    String year = String.valueOf(record.getCheckTime());
                    // The first record matching the current year ends the search.
                    if (gb_current_date.equals(year)) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    /**
     * Reloads units and their evaluation records from the database, and on the first run asks the
     * server when there are none.
     */
    class GetConUnitsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled off the UI thread and moved into the activity fields in onPostExecute.
         */
        private List<ConstructionUnits> loadedUnits;
        /**
         * Each run gets its own map, which getConUnit fills by unit id.
         */
        private Map<String, List<EvaluationRecords>> loadedMaps = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // The progress dialog closes in onPostExecute.
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // getConUnit fills the map it is handed with the records of each unit.
            loadedUnits = udb.getConUnit(loadedMaps);
            return null;
        }

        /**
         * Swaps in the loaded data and builds a new adapter on the UI thread.
         */
        @Override
        protected void onPostExecute(Void result) {
            // The old list is emptied before the field points at the new one.
            if (conUnits != null && conUnits.size() > 0) {
                conUnits.clear();
            }
            // A null result leaves conUnits null, which the first-run check below accepts.
            conUnits = loadedUnits;
            // putAll adds to the existing map, so ids not loaded this time keep their earlier
            // lists.
            gb_recordMaps.putAll(loadedMaps);
            elvConUnitAdapter = new ElvConUnitAdapter();
            if (gb_elv_con_unit != null) {
                gb_elv_con_unit.setAdapter(elvConUnitAdapter);
            }
            // Runs once per activity instance; isFirst is never set back to true in this class.
            if (isFirst) {
                isFirst = false;
                // Server units are fetched only when none are stored and the user is logged in;
                // callback reloads with this task when done.
                if ((conUnits == null || conUnits.size() == 0)
                        && LoginUtils.isLogin()) {
                    MobileEduService.getInstance().getConstructionUnits("getConstructionUnits",
                            Constants.U_TOKEN, callback);
                }
            }
            // Closes the dialog opened in onPreExecute.
            closeConnectionProgress();
        }
    }

    /**
     * After an evaluation table returns code 200, units and records are reloaded and the list
     * redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 120 is the request code every evaluation table is opened with.
        if (requestCode == 120 && resultCode == 200) {

            // The database read runs off the UI thread; the adapter is told in onPostExecute.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // Cleared first so deleted records do not linger in the map.
                    if (gb_recordMaps.size() > 0) {
                        gb_recordMaps.clear();
                    }
                    // conUnits is replaced by the loaded list, which the existing adapter reads.
                    conUnits = udb.getConUnit(gb_recordMaps);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The adapter reads conUnits and gb_recordMaps directly, so a notify shows the
                    // new data.
                    elvConUnitAdapter.notifyDataSetChanged();
                }

            }.execute();
        }
    }

    /**
     * Draws the count onto a snapshot of the badge and sets it as the badge background.
     */
    private void setRecheckNumber(View v, int i) {
        int vWide = v.getWidth();
        int vHeigh = v.getHeight();
        Log.e("wbing", "vWide: " + vWide + "     vHeigh: " + vHeigh);
        // The snapshot is taken from the view as drawn at this moment.
        Bitmap btp = BitmapUtils.createViewBitmap(v);
        // Position values are scaled from the badge width, e.g. 200 px wide passes 20 and 25.
        btp = BitmapUtils.drawNumberToBitmap(btp, "" + i, vWide / 10,
                vWide / 8);

        // Wrapped with the activity resources so density scaling is applied.
        Drawable d = new BitmapDrawable(
                StandardImplementActivity.this.getResources(), btp);
        // Callers clear this background on project change so the next draw starts from a plain
        // badge.
        v.setBackgroundDrawable(d);
    }

    /**
     * A new random id on each call, used where a field must not be empty.
     */
    public String getGuidString() {
        return UUID.randomUUID().toString();
    }

    /**
     * 指示条宽度为移动视图宽度的3/4并居中，贴底显示
     */
    private void resetMoveViewW() {
        // With 360 px per tab the indicator is 270 px wide, 3 px high in dips, with a 45 px
        // margin: 45 + 270 + 45 = 360.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(moveViewWidth * 3 / 4,
                CalcPixelValues.dip2px(context, 3.0F));
        // An eighth on each side centres the three-quarter bar.
        params.leftMargin = moveViewWidth / 8;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveView.setLayoutParams(params);
    }

    /**
     * Slides the view over 200 ms and keeps it at the end position.
     */
    public void moveFrontBg(View v, float fromX, float toX, float fromY, float toY) {
        // The translation is from the laid-out position, so x values are absolute tab offsets.
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(200L);
        // Keeps the indicator under the new tab after the animation ends.
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

	/**
	 * 展示本地专项数据
	 */
	class ELvSpecialAdapter extends AbstractExpandableListViewAdapter
	{
		/**
		 * Units shown as groups, each with its special checks as children.
		 */
		private List<SponsorUnit> sponsorUnits;

		/**
		 * The group count goes to the base class separately; setData keeps it equal to the list
		 * size.
		 */
		public ELvSpecialAdapter(Context context, int groupCount,
				List<SponsorUnit> sponsorUnits)
		{
			super(context, groupCount);
			this.sponsorUnits = sponsorUnits;
		}

		/**
		 * Replaces the data and group count together before notifying.
		 */
		public void setData(List<SponsorUnit> sponsorUnits)
		{
			this.sponsorUnits = sponsorUnits;
			// Must follow the list, or the base class would report a stale number of groups.
			groupCount = sponsorUnits.size();
			notifyDataSetChanged();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return sponsorUnits.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return sponsorUnits.get(groupPosition).specialChecks
					.get(childPosition);
		}

		/**
		 * Each unit's specialChecks must be non-null, since its size is read directly.
		 */
		@Override
		public int getChildrenCount(int groupPosition)
		{
			Log.e("adapter_log", "执行了  getChildrenCount   方法");
			// Group count, child count and indexes all come from this one list.
			return sponsorUnits.get(groupPosition).specialChecks.size();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			Log.e("adapter_log", "执行了  getGroupView  方法");
			GroupViewHolder holder;
			// A recycled view carries its holder in its tag.
			if (convertView == null)
			{
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_special_check_item, parent, false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv_indicator = (ImageView) convertView
						.findViewById(R.id.iv_indicator);
				convertView.setTag(holder);
			} else
			{
				holder = (GroupViewHolder) convertView.getTag();
			}

			SponsorUnit unit = sponsorUnits.get(groupPosition);
			holder.tv_name.setText(unit.unitName);
			// The indicator is hidden, since groups cannot be collapsed.
			holder.iv_indicator.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			// Fills a child row and rebinds its listeners to this row's check.
			Log.e("adapter_log", "执行了  getChildView  方法");
			ChildViewHolder holder;
			if (convertView == null)
			{
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_specialcheck_item, parent, false);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_score);
				holder.ibtn_uploaded = (ImageView) convertView
						.findViewById(R.id.ibtn_uploaded);

				convertView.setTag(holder);
			} else
			{
				holder = (ChildViewHolder) convertView.getTag();
			}
			// The check drawn in this row; the listeners below capture it.
			final SpecialCheck scItem = sponsorUnits.get(groupPosition).specialChecks
					.get(childPosition);
			// Start and end dates are shown on two lines.
			holder.tv_date.setText(scItem.beginCheckDate+"-\n"+scItem.endCheckDate);
			holder.tv_name.setText(scItem.specialCheckName);
			/** true 说明有未完成的检查项 */
			final boolean hasUnchecked = udb.hasUncheckedSpecialCheckDetail(scItem.id, scItem.projectId, scItem.userID);
			/** 数据是否已通过网络上传...*/
			final int upload = Integer.parseInt(scItem.uploaded);
			// hasUnchecked is true when unfinished items remain, so this branch is
			// the unfinished case and shows the default (disabled-looking) upload icon regardless
			// of the uploaded value.
			if(hasUnchecked){
				holder.tv_state.setText("未完成");
				holder.tv_state.setBackgroundResource(R.drawable.tv_unresolved_bg);
				holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload_default);
			}else{
				// All items checked: uploaded "0" shows the unfinished label with an active upload
				// icon, any other value shows the finished label.
				if(upload == 0){
					holder.tv_state.setText("未完成");
					holder.tv_state.setBackgroundResource(R.drawable.tv_unresolved_bg);
					holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload);
				}else{
					holder.tv_state.setText("已完成");
					holder.tv_state.setBackgroundResource(R.drawable.tv_resolved_bg);
					holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload_default);
					
				}
			}
			// The listener is reattached on each bind because convertView is recycled across rows;
			// the captured hasUnchecked, upload and scItem must belong to the row currently shown.
			holder.ibtn_uploaded.setOnClickListener(new OnClickListener(){
				// Uploads only when no item is unchecked and the check is not yet marked uploaded.
				@Override
				public void onClick(View v) {
					// Unchecked items block the upload with a toast.
					if(hasUnchecked){
						showShortToast("有未完成检查项，不能上传数据");
					}else{
						// Any value other than 0 counts as already uploaded.
						if(upload == 0){
							// The upload helper reports its result through the
							// UPLOAD_SPECIAL_CHECK observer, which closes this progress dialog.
							loadingDialog.setMessage("正在上传中，请稍候...");
							showConnectionProgress();
							/** 上传检查数据... */
							new UploadSpecialCheckRecord_New(context, scItem)
									.upload();
						}else{
							showShortToast("已经上传");
						}
					}
					
				}
				
			});

			// A tap on the row opens the check with its id and name.
			convertView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
						Intent intent = new Intent(context,
								SpecialCheckActivity.class);
						intent.putExtra("specialCheckId", scItem.id);
						intent.putExtra("name", scItem.specialCheckName);
						startActivity(intent);

				}
			});
			return convertView;
		}

		class GroupViewHolder
		{
			TextView tv_name;
			ImageView iv_indicator;
		}

		class ChildViewHolder
		{
			TextView tv_name;
			TextView tv_date;
			TextView tv_state;
			ImageView ibtn_uploaded;
		}

	}

	/**
	 * Loads the special checks stored for the current user and project, then shows them with every
	 * group expanded.
	 */
	private class getSpecialTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Written off the UI thread and moved into sponsorUnits in onPostExecute.
		 */
		private List<SponsorUnit> loaded;

		/**
		 * Progress is closed in onPostExecute.
		 */
		@Override
		protected void onPreExecute()
		{
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Without a project the list is empty and the no-data view shows.
			if (!TextUtils.isEmpty(Constants.projectID))
			{
				// Runs off the UI thread; onPostExecute puts the list in the activity field on the
				// UI thread, which the shown adapter reads.
				loaded = udb.getSpecialChecksNew(Constants.U_USER_ID,
						Constants.projectID);
			} else
			{
				// An empty list so onPostExecute never sees null for this path.
				loaded = new ArrayList<SponsorUnit>();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Replaces the field on the UI thread, where the adapter reads it.
			sponsorUnits = loaded;
			closeConnectionProgress();
			// The no-data view follows the size of the loaded list.
			if (sponsorUnits.size() <= 0)
			{
				mSpcialNoDataView.setVisibility(View.VISIBLE);
			} else
			{
				mSpcialNoDataView.setVisibility(View.GONE);
			}
			// A null adapter is created here; setZXJCdateListener normally creates one first, so
			// setData is the usual path.
			if (mSpecialAdapter == null)
			{
				mSpecialAdapter = new ELvSpecialAdapter(context,
						sponsorUnits.size(), sponsorUnits);
				elv_special.setAdapter(mSpecialAdapter);
				for (int i = 0; i < sponsorUnits.size(); i++)
				{
					elv_special.expandGroup(i);
				}
			} else
			{
				// setData keeps the group count in step before groups are expanded.
				mSpecialAdapter.setData(sponsorUnits);
				for (int i = 0; i < sponsorUnits.size(); i++)
				{
					elv_special.expandGroup(i);
				}
			}
		}
	}

	/**
	 * Prepares a new check for the selected project and ends in intonext, through
	 * EnterSubSummaryTask when records already exist.
	 */
	class GetItemTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Clears the new-record id and the three selection maps so each run starts fresh.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showConnectionProgress();
			loadingDialog.setMessage("正在新建检查记录，请稍候...");
			// Emptied so doInBackground makes a new record.
			Constants.staRecordId = "";
			// The empty id is what lets doInBackground create a record.
			newStaRecordId = "";
			// Cleared here, while countMaps keeps its earlier counts.
			zlSelectItemMaps.clear();
			aqSelectItemMaps.clear();
			sjSelectItemMaps.clear();
			
		}
		@Override
		protected Void doInBackground(Void... params) {
			//查询项目下是否有记录
	        int recordCount = udb.getStaRecordCount(project.getId());
			// The count decides isHaveRecord and so the rest of this task.
			Log.e("recdebug", "recordCount =   " + recordCount);
	        isHaveRecord = recordCount > 0;
	        //项目下已有记录时，新建检查记录
	        if(isHaveRecord){
        		//尚无新记录id时新建CheckRecord
				if(TextUtils.isEmpty(newStaRecordId)){
					//0.检查项目存在的自检项目
					List<CheckItem> selfCheckItems = udb.getCheckItems(projectId, Constants.U_PHONE_NUMBER);
					//1.创建自检记录
					StandardInspectionRecord record = new StandardInspectionRecord();
					//data数据库创建 记录，返回记录id
					newStaRecordId = udb.addCheckRecord(record, projectId);
					// Published in Constants as well, so other screens can read the new record id.
					Constants.staRecordId = newStaRecordId;
					//2.创建自检项到记录里
					for(CheckItem ci :selfCheckItems){
						udb.addCheckItem(newStaRecordId, ci.getItemId(), 
								ci.getItemName(), ci.getSubDepId(), 
								ci.getSubDepName(), ci.getDepId(), 
								ci.getDepName(), ci.getCategory());
					}
				}
				// SERVICE_OBJECT 3 loads the category "3" items; other values load "0" and "1".
				if(Constants.SERVICE_OBJECT != 3){
					//根据检查记录id,category=0  获取检查项
					zlSelectItemMaps = udb.getSelectItems(newStaRecordId, "0");
					// A key counts as one entry for its department, taken from the list's first
					// item.
					if(zlSelectItemMaps.size() > 0){
						Iterator<String> iter = zlSelectItemMaps.keySet().iterator();
						while(iter.hasNext()){
							String key = iter.next();
							// Each list in the map needs at least one item.
							CheckItem ci = zlSelectItemMaps.get(key).get(0);
							//获取部门id
							String depId = ci.getDepId();
							// With keys A and B under department D1 and C under D2 this adds {D1:
							// 2, D2: 1}.
							Integer count = countMaps.get(depId);
							if(count == null){
								countMaps.put(depId, 1);
							}else{
								countMaps.put(depId, ++count);
							}
						}
					}
					// Category "1" items, used by initAqfzhzData.
					aqSelectItemMaps = udb.getSelectItems(newStaRecordId, "1");
				}else{
					// Category "3" items, used by initSjfzhzData.
					sjSelectItemMaps = udb.getSelectItems(newStaRecordId, "3");
				}	
	        }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//新建子检查记录
			if(isHaveRecord){
				// Existing records need the equipment step before the next screen opens.
				new EnterSubSummaryTask().execute();
			}else{
				// A project without records goes straight to the next screen.
				closeConnectionProgress();
				intonext(project);
			}
		}
	}

	/**
	 * Copies the standard equipment tied to the new record's items into the database, then opens
	 * the next screen.
	 */
	class EnterSubSummaryTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// isHaveRecord was set by GetItemTask; when false nothing is written.
			if(isHaveRecord){
				// Wraps the equipment insert and the count update in one transaction.
				SQLiteDatabase userDB2 = udb.getUserDB();
				userDB2.beginTransaction();
				//根据记录id获取自检项
				List<CheckItem> checkItems = udb.getAllCheckItem(newStaRecordId);
				// No items means no equipment; the transaction is still committed and ended.
				if(checkItems.size()>0){
					//获取项目下所有标准设备（自检项关联）
					List<UserDBOperation.Standard> standards = udb.getAllStandardEquips(projectId, checkItems, newStaRecordId, project.getAreaId());
					//插入标准设备
					udb.addStandardEquips(projectId, newStaRecordId, standards); 
					// checkItemIds is built but not passed on.
					StringBuilder checkItemIds = new StringBuilder();
					for(CheckItem ci : checkItems){
						checkItemIds.append(ci.getItemId());
						checkItemIds.append(",");
					}
					// The stored equipment count is read back after the insert.
					int standardEquipCount = udb.getStandardEquipCount(newStaRecordId);
					// Both count arguments get the same value, e.g. 5 stored rows give 5 and 5.
					udb.updateEquipCountSINR(standardEquipCount, standardEquipCount, projectId, newStaRecordId);
					// Commit, then end, on the same thread that began the transaction.
					userDB2.setTransactionSuccessful();
					userDB2.endTransaction();
				}else{
					// Empty branch commits too, so the transaction always ends.
					userDB2.setTransactionSuccessful();
					userDB2.endTransaction();
				}	
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Opens the next screen on the UI thread once the database work is done.
			closeConnectionProgress();
			intonext(project);
		}
	}

	/**
	 * Lists inspection records as groups with their spot checks as children; group rows hold
	 * upload, evaluate, detail and delete actions.
	 */
	class ElvStaInRecordAdapter extends BaseExpandableListAdapter {
		
		/**
		 * Held as given, so refilling that list and notifying redraws it.
		 */
		private List<StandardInspectionRecord> mStaInRecords;
		
		public ElvStaInRecordAdapter(List<StandardInspectionRecord> staInRecords) {
			mStaInRecords = staInRecords;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// A record without spot checks returns null.
			List<SpotCheckRecord> spotCheckRecords = mStaInRecords.get(groupPosition).getSpotCheckRecords();
			if(spotCheckRecords!=null && spotCheckRecords.size()>0) {
				return spotCheckRecords.get(childPosition);
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The holder is kept in the view tag for recycled rows.
			final ChildViewHolder vh;
			if(convertView==null) {
				vh = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.spotcheckrecord_item_layout, parent,false);
				vh.tv_check_time = (TextView)convertView.findViewById(R.id.tv_check_time);
				vh.tv_record_des = (TextView)convertView.findViewById(R.id.tv_record_des);
				vh.if_re_check_tv = (TextView)convertView.findViewById(R.id.if_re_check_tv);
				
				convertView.setTag(vh);
			}else {
				vh = (ChildViewHolder) convertView.getTag();
			}
			
			//设置显示数据
			final SpotCheckRecord spotCheckRecord = mStaInRecords.get(groupPosition).getSpotCheckRecords().get(childPosition);
			// Inspection result 2 and review result 2 both show the recheck tag.
			int inspectionFindings = spotCheckRecord.getInspectionFindings();//检查结果：0合格，1不合格，2漏检
			int reviewFindings = spotCheckRecord.getReviewFindings();//复查结果：0对符合标准项目全部复查合格，1复查不合格，2对漏检项目复查
			// Review -1 uses the inspection result; any other review value uses the review result.
			if (reviewFindings == -1) {
				if (inspectionFindings == 2) {// 未复查,点击漏检
					vh.if_re_check_tv.setVisibility(View.VISIBLE);
				} else {
					vh.if_re_check_tv.setVisibility(View.INVISIBLE);
				}
			} else {
				if (reviewFindings == 2) {// 复查了漏检，点击漏检
					vh.if_re_check_tv.setVisibility(View.VISIBLE);
				} else {
					vh.if_re_check_tv.setVisibility(View.INVISIBLE);
				}
			}
			// Formatted time of the spot check.
			String time = TimeUtil.longToDate1(spotCheckRecord.getCheckTime());
			// Shows the text from index 10 on, trimmed; the string must be at least 10 characters
			// long.
			vh.tv_check_time.setText(time.substring(10).trim());
			vh.tv_record_des.setText(spotCheckRecord.getDescription());
			// A tap opens the spot check's detail screen in check-detail mode.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CheckDetailAndRecheckRecordActivity.class);
					intent.putExtra("scRecordId", spotCheckRecord.getId());
					intent.putExtra("flag", "checkDetail");
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null spot-check list counts as no children.
			List<SpotCheckRecord> spotCheckRecords = mStaInRecords.get(groupPosition).getSpotCheckRecords();
			if(spotCheckRecords!=null) {
				return spotCheckRecords.size();
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Returns null for an empty list.
			if(mStaInRecords!=null && mStaInRecords.size()>0) {
				return mStaInRecords.get(groupPosition);
			}
			return null;
		}

		/**
		 * A null list shows no groups.
		 */
		@Override
		public int getGroupCount() {
			if(mStaInRecords!=null) {
				return mStaInRecords.size();
			}
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final GroupViewHolder vh;
			if(convertView==null) {
				vh = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.stainrecord_item_layout, parent,false);
				vh.tv_check_time = (TextView)convertView.findViewById(R.id.tv_check_time);
				vh.tv_equip_count = (TextView)convertView.findViewById(R.id.tv_equip_count);
				vh.tv_execute_count = (TextView)convertView.findViewById(R.id.tv_execute_count);
				vh.iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
				vh.evaluate_tv = (TextView) convertView.findViewById(R.id.evaluate_tv);
				convertView.setTag(vh);
			}else {
				vh = (GroupViewHolder) convertView.getTag();
			}
			// The record drawn in this group row; listeners below capture it.
			final StandardInspectionRecord staInRecord = mStaInRecords.get(groupPosition);
			//设置显示数据
			String time = TimeUtil.longToDate5(staInRecord.getCheckTime());
			// The label is the time, a dash and the check number padded to three digits.
			String endTime = time + "—";//显示的记录时间与次序
			// Check number of the record, padded below.
			int timesCount = staInRecord.getTimesCount();//检查次序
			// 7 gives "007", 42 gives "042" and 123 gives "123"; four or more digits leave only
			// the time and dash.
			if (("" + timesCount).length() == 1) {
				endTime = time + "—00" + timesCount;
			}
			if (("" + timesCount).length() == 2) {
				endTime = time + "—0" + timesCount;
			}
			if (("" + timesCount).length() == 3) {
				endTime = time + "—" + timesCount;
			}
			vh.tv_check_time.setText(endTime);
			
			// isEquiped 0 hides the equipment ratio.
			int isEquiped = staInRecord.getIsEquiped();
			System.out.println("dbg=====Constants.U_USER_TYPE=="+Constants.U_USER_TYPE+"==staInRecord.getEquipCount()======="+staInRecord.getEquipCount()+"=====staInRecord.getStandardEquipCount()=="+staInRecord.getStandardEquipCount());
			// Types 5, 6 and 7 with spot checks show the execution ratio and the evaluate button
			// instead of the upload icon.
			if(Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 7){
				if(getChildrenCount(groupPosition) > 0){
					// Spot checks minus reviews minus below-standard ones over spot checks, e.g.
					// 10, 2 and 1 give "7/10".
					String scRatio = (staInRecord.getSpotCheckCount()-staInRecord.getReviewCount()-staInRecord.getBelowStandardCount())
					+"/"+String.valueOf(staInRecord.getSpotCheckCount());
					vh.tv_execute_count.setText("执行："+scRatio);
					vh.tv_execute_count.setVisibility(View.VISIBLE);
					vh.evaluate_tv.setVisibility(View.VISIBLE);
					vh.iv_upload.setVisibility(View.GONE);
				}else{
					vh.tv_execute_count.setVisibility(View.INVISIBLE);
					vh.evaluate_tv.setVisibility(View.INVISIBLE);//评定按钮
					vh.iv_upload.setVisibility(View.VISIBLE);
				}
			}else{
				vh.tv_execute_count.setVisibility(View.GONE);
				vh.evaluate_tv.setVisibility(View.GONE);
				vh.iv_upload.setVisibility(View.VISIBLE);
			}
			// Equipment ratio is the equipped count over the standard count, e.g. "3/5".
			if(isEquiped == 0){
				vh.tv_equip_count.setVisibility(View.INVISIBLE);
			}else{
				// Counts as written to the record by EnterSubSummaryTask.
				String equipRatio = staInRecord.getEquipCount()+"/"+staInRecord.getStandardEquipCount();
				vh.tv_equip_count.setText("配备："+equipRatio);
				vh.tv_equip_count.setVisibility(View.VISIBLE);
			}
			
			// Evaluate clears the popup text and opens it for this record.
			vh.evaluate_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (check_content_et != null)
						check_content_et.setText("");
					
					if (mCheckPointPop != null) {
						// The popup's save button uploads mStaInRecord, so it is set before
						// showing.
						mStaInRecord = staInRecord;
                		mCheckPointPop
                		.showAtLocation(mMainView,
                				Gravity.CENTER, -1,
                				-1);
					}
				}
			});
			
			// 0 leaves upload and evaluate active; 1 greys both out.
			int uploaded = staInRecord.getUploaded();
			// Upload needs network, a user type other than 2 and a login.
			if (uploaded == 0) {
				vh.iv_upload.setImageResource(R.drawable.upload_selector);
				vh.iv_upload.setClickable(true);
				vh.evaluate_tv.setBackgroundColor(getResources().getColor(R.color.yellow_green_color));
				vh.evaluate_tv.setClickable(true);
				vh.iv_upload.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The checks run in order: network, user type, then login.
						if (Utils.checkNetInfo(context)) {
			    			if (Constants.U_USER_TYPE == 2) {
			    				showShortToast("对不起，个人用户不能上传记录");
			    				return;
							}else {
								if (LoginUtils.isLogin()) {// 账号有效才去上传
									loadingDialog.setMessage("正在上传记录，请稍候...");
									showConnectionProgress();
									// 上传记录
									record = staInRecord;
									// The chain reads record and standardRecordId, so both are set
									// first.
									standardRecordId = staInRecord.getId();
									// The lookup takes the record id; a result means that project
									// is sent first.
									Project project = udb.getNoUploadProjectById(staInRecord.getId());
									if (project != null) {
										projectParams = new RequestParams();
										projectParams.setRequestFlag("uploadProject");
										projectParams.addBodyParameter("id", project.getId());
										projectParams.addBodyParameter("token", Constants.U_TOKEN);
										projectParams.addBodyParameter("parentId", project.getParentId());
										projectParams.addBodyParameter("projectName", project.getProjectName());
										String projectType = project.getProjectType();
										projectParams.addBodyParameter(
												"projectType",
												TextUtils.isEmpty(projectType) ? "0" : projectType);
										String conUnitId = project.getConUnitId();
										if (TextUtils.isEmpty(conUnitId)) {
											projectParams.addBodyParameter("constructionUnitsId", "");
											projectParams.addBodyParameter("constructionUnitsName", "");
										} else {
											projectParams.addBodyParameter("constructionUnitsId", conUnitId);
											conUnit = udb.getConUnitByConUnitId(conUnitId);
											if (conUnit != null) {
												projectParams.addBodyParameter(
														"constructionUnitsName",
														conUnit.getUnitsName() + "");
											} else {
												projectParams.addBodyParameter(
														"constructionUnitsName", "");
											}
										}
										String projectState = project.getProjectState();
										projectParams.addBodyParameter(
												"projectState",
												TextUtils.isEmpty(projectState) ? "1" : projectState);
										long add_time = project.getAdd_time();
										projectParams.addBodyParameter("addTime", TimeUtil.longToDate(add_time));
										System.out.println("area_id = " + project.getAreaId());
										if (!TextUtils.isEmpty(project.getAreaId())) {
											projectParams.addBodyParameter("areaId", project.getAreaId());
										} else {
											projectParams.addBodyParameter("areaId", "");
										}
										// Same project request as the popup save path, under the
										// same callback.
										MobileEduService.getInstance().uploadProject(projectParams, uploadProjectCallBack);
									} else {
										// Without a pending project the chain starts from the
										// children of the activity's selected project.
										uploadMonomerProject(StandardImplementActivity.this.project);
									}
								} else {
									closeConnectionProgress();
									LoginUtils.ifLoginDialog(context);
								}
							}
							
		    			}else{
		    				showShortToast("请检查网络连接！");
		    			}
					}
				});
			} else if (uploaded == 1) {
				// Uploaded records show the greyed icon and cannot be evaluated again.
				vh.iv_upload.setImageResource(R.drawable.standard_upload_default);
				vh.evaluate_tv.setBackgroundColor(getResources().getColor(R.color.gray));
				vh.evaluate_tv.setClickable(false);
				vh.iv_upload.setClickable(false);
			}
			
			// A tap opens the record's details for the selected project.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent action_detail = new Intent (context, StandardFulfillAndMentActivity.class);
					action_detail.putExtra("projectId", project.getId());
					action_detail.putExtra("staRecordId", staInRecord.getId());
					// The current network state is passed so the details screen knows whether it
					// is online.
					boolean hasNetwork = Utils.checkNetInfo(context);	
					action_detail.putExtra("hasNetwork", hasNetwork);
					action_detail.putExtra("project_type", project.getProjectType());
					action_detail.putExtra("flag", 11);
					action_detail.putExtra("areaId", project.getAreaId());
					startActivity(action_detail);
				}
			});
			
			// A long press offers to delete this record.
			convertView.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Opens the confirm dialog for this row's record.
					deleteDialog(staInRecord);
					return false;
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		/**
		 * View references of one group row, kept in its tag.
		 */
		class GroupViewHolder {
			TextView tv_check_time;
			TextView tv_equip_count;
			TextView tv_execute_count;
			ImageView iv_upload;
			TextView evaluate_tv;
		}
		
		/**
		 * View references of one spot-check row; iv_top_line is not bound in getChildView.
		 */
		class ChildViewHolder {
			TextView tv_check_time;
			TextView tv_record_des;
			View iv_top_line;
			TextView if_re_check_tv;
		}
		
	}
}
