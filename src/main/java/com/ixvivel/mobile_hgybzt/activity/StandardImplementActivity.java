package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ProjectAdapter;
import com.ixvivel.mobile_hgybzt.adapter.SearchProjectAdapter;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecords;
import com.ixvivel.mobile_hgybzt.bean.ItemEntity;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.SearchProjects;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.ixvivel.mobile_hgybzt.view.xlistview.XExpandableListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {

    private View mReturn;
    private View mMainView;
    private ImageView iv_add;
    private NoScrollViewPager viewpager;
    private RadioGroup radiogroup;
    private PullToRefreshListView search_project_plv;
    private ListView search_project_lv;
    private TextView tv_new_check;
    private SharedPreferences sp;
    private UserDBOperation udb;
    private Project project;
    private Dialog deleteDialog;
    AlertDialog update_dialog;
    private XExpandableListView gb_elv_con_unit, elv_record;
    private ConstructionUnits gb_conUnit;
    private Drawable drawable;
    private List<EvaluationRecords> gb_records;
    private Map<String, List<EvaluationRecords>> gb_recordMaps;
    private int index;
    private int position;
    private int currentpage;// 当前页
    private boolean scrollFlag;// 标记是否滚动
    private String projectId;
    private ElvConUnitAdapter elvConUnitAdapter;
    private ElvStaInRecordAdapter elvRecordAdapter;
    private List<ConstructionUnits> conUnits;
    private List<StandardInspectionRecord> staInRecords;
    private List<StandardInspectionRecord> tempList;
    private List<SpecialCheckNet.SponsorUnit> sponsorUnits;
    private EvaluationRecords evaRecord;
    private ELvSpecialAdapter mSpecialAdapter;
    private PullToRefreshExpandableListView pelv_special;
    private ExpandableListView elv_special;
    private StandardInspectionRecord mStaInRecord;
    private boolean iscurrentvp;
    private boolean isShowPop;
    private int lastVisibleItemPosition;// 最后一个可见的item
    private boolean isHave;
    private int lastMoveX;

    private View rl_container;
    private EditText select_company_et;
    private RelativeLayout rll_tab;
    private TextView check_content_et, check_point_et, tv_today_recheck, tv_project_name;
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
    private int mCheckPoint;

    private ProjectAdapter mAdapter;
    private PopupWindow mSelectProjectPop;
    private int mAreaId;
    private View noProjectView;
    private View mNoProjectView;

    private RequestParams projectParams;
    private RequestParams monomerParams;
    private RequestParams photoParams;
    List<Photo> photos;
    String reviewRecordJson;
    String sCheckRecordJson;
    String sEquipJson;

    private class GetRecordsTask extends AsyncTask<Void, Void, List<StandardInspectionRecord>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<StandardInspectionRecord> doInBackground(Void... params) {
            // Without a selected project nothing is loaded and null is returned, which
            // onPostExecute treats like an empty result.
            if (!TextUtils.isEmpty(Constants.projectID)) {
                // staInRecords is cleared on the background thread, while the returned list is
                // passed to the handler instead of being stored in it.
                staInRecords.clear();
                return udb.getStandardInspectionRecords(Constants.projectID);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<StandardInspectionRecord> records) {
            // A non-empty result is sent to the handler as message 0x00000160; null or empty sends
            // 0x00000161 so the list is cleared.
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

    private boolean isFirst = true;// 是否第一次进入
    private String gb_current_date = "";// 日期
    private int totalRecheckNumber;// 今日需要复查总数

    private List<Project> mProjects = new ArrayList<Project>();

    private boolean isFirstGet = true;
    private int requestTimes;
    private int requestTotal;
    List<SpotCheckRecord> scRecords;
    private List<ItemEntity> zlfxEntities = new ArrayList<ItemEntity>();
    private List<ItemEntity> aqfxEntities = new ArrayList<ItemEntity>();
    private Map<String, List<CheckItem>> zlSelectItemMaps = new HashMap<String, List<CheckItem>>();
    private Map<String, Integer> countMaps = new HashMap<String, Integer>();
    private Map<String, List<CheckItem>> aqSelectItemMaps = new HashMap<String, List<CheckItem>>();
    private List<ItemEntity> sjfxEntities = new ArrayList<ItemEntity>();
    private Map<String, List<CheckItem>> sjSelectItemMaps = new HashMap<String, List<CheckItem>>();
    List<ReviewRecords> rRecords;
    private String mSearchKeyWord = "";
    private SearchProjectAdapter mSearchProjectAdapter;
    private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<SearchProjects.ProjectBean>();
    private String mContent = "";
    private String mCheckPointStr = "";
    private int PAGE = 1;
    private int PAGE_COUNT = 20;

    private ObserverModeListener observer = new ObserverModeListener() {

        @Override
        public void toUpate(Bundle args, Object object) {
            // An update reloads the inspection records and, 100 ms later, recounts today's
            // rechecks.
            new GetRecordsTask().execute();
            handler.sendEmptyMessageDelayed(0x00000555, 100);
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0x00000222) {
                if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
                    // Construction units are loaded only for a logged-in user whose type is not 5,
                    // 6 or 7.
                    if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7) {
                        new GetConUnitsTask().execute();
                    }
                }
            } else if (msg.what == 0x00000555) {
                // The count is reset before the background query so a missing project leaves it at
                // zero rather than a stale total.
                totalRecheckNumber = 0;
                // 获得当前时间
                long currentTime = System.currentTimeMillis();
                final String endTime = TimeUtil.longToDate2(currentTime);
                // The current time is turned into a date string and back so todayTime marks the
                // day rather than the exact moment.
                final long todayTime = TimeUtil.dateToLong(endTime);
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        if (!TextUtils.isEmpty(Constants.projectID)) {
                            Cursor cursor_review = udb.getToadayReviewCursor(String.valueOf(todayTime), Constants.projectID);
                            if (cursor_review != null) { // 获得复查记录
                                int count = cursor_review.getCount();
                                int specialCheckReviewNumber = udb.getSpecialCheckReviewNumber(String.valueOf(todayTime), Constants.projectID);
                                // Today's rechecks are the review rows for today plus the special
                                // check reviews for today, both filtered by the current project.
                                totalRecheckNumber = count + specialCheckReviewNumber;
                            }
                            Log.e("imptrace", "今日复查数量：" + totalRecheckNumber);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        Log.e("imptrace", "currentpage =   " + currentpage);
                        // On page 2 the recheck counter is hidden; on other pages it is shown only
                        // when there is something to recheck and the view is already visible, and
                        // currentpage is then reset to 0.
                        if (currentpage != 2) {
                            if (totalRecheckNumber > 0 && tv_today_recheck.isShown()) {
                                setRecheckNumber(tv_today_recheck, totalRecheckNumber);
                            }
                            currentpage = 0;
                        } else {
                            tv_today_recheck.setVisibility(View.GONE);
                        }
                    };

                }.execute();
            } else if (msg.what == 0x00000160) {

                // tempList is cleared before copying so the adapter shows only the latest query
                // result.
                tempList.clear();
                tempList.addAll((List<StandardInspectionRecord>) (msg.obj));

                if (tempList != null && tempList.size() > 0) {
                    elvRecordAdapter = new ElvStaInRecordAdapter(tempList);
                    if (elv_record != null) {
                        elv_record.setAdapter(elvRecordAdapter);
                    }
                    // Only groups that have spot check records are expanded; elv_record is used
                    // here without the null check made above.
                    for (int i = 0; i < tempList.size(); i++) {
                        if (tempList.get(i).getSpotCheckRecords().size() > 0) {
                            elv_record.expandGroup(i);
                        }
                    }

                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
                // Paging is enabled for user types 1, 4, 5, 6 and 7; types 2 and 3 are held on the
                // first page.
                viewpager.setScrollble(Constants.U_USER_TYPE == 1 || Constants.U_USER_TYPE == 4 || Constants.U_USER_TYPE == 5
                        || Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 7);
                if (Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
                    viewpager.setCurrentItem(0);
                }
            } else if (msg.what == 0x00000161) {
                // An empty or missing result still installs an adapter over the cleared list so
                // the old records disappear behind the no-data view.
                tempList.clear();
                elvRecordAdapter = new ElvStaInRecordAdapter(tempList);
                elv_record.setAdapter(elvRecordAdapter);
                mNoDataView.setVisibility(View.VISIBLE);
            }
        };
    };

    ObserverModeListener listener = new ObserverModeListener() {

        @Override
        public void toUpate(Bundle args, Object object) {
            // This observer only triggers the construction unit reload through the handler.
            handler.sendEmptyMessage(0x00000222);
        }
    };

    RadioGroup.OnCheckedChangeListener radiogroupcheckchagnelistener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The page number is read from the tag of the checked radio button, so each button's
            // tag must hold an integer string that is a valid pager index.
            int currentpage = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
            if (!iscurrentvp) {
                viewpager.setCurrentItem(currentpage);
                StandardImplementActivity.this.currentpage = currentpage;
            }
        }
    };

    private int[] checkIds = {R.id.rdb_bzjc, R.id.rdb_zxjc, R.id.rdb_qygb};

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(final int page) {
            // iscurrentvp is true only while the radio button is checked from here, so the radio
            // listener does not call setCurrentItem back and loop between the two listeners.
            iscurrentvp = true;
            // checkIds is indexed by page, so the pager must have no more than three pages.
            radiogroup.check(checkIds[page]);
            iscurrentvp = false;

            // The tab indicator slides from its last x to page times the indicator width; for
            // example with a width of 120, moving to page 2 targets x = 240.
            int startX = page * moveViewWidth;
            moveFrontBg(moveView, lastMoveX, startX, 0.0f, 0.0f);

            lastMoveX = startX;
            currentpage = page;

            setTitleStatus(page);
            setNewCheckIsVisible();

            if (page == 0) {
                MobclickAgent.onEvent(context, "click_bzss_rc");
                setMainProject();
                ispage_one = true;
            } else if (page == 1) {
                MobclickAgent.onEvent(context, "click_bzss_zx");
                setMainProject();
                tv_conunit_name.setVisibility(View.GONE);
                // Page 1 needs both a network connection and a selected project; either missing
                // shows a toast and closes any pending refresh instead of requesting.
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

    private boolean ispage_one;

    PullToRefreshBase.OnRefreshListener zxRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int position) {
            pelv_special.setRefreshTime(System.currentTimeMillis());
            // Only a refresh from position 1 fetches special checks; other positions do nothing
            // here and are left open.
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
                MobileEduService.getInstance().getSpecialChecksNew("getSpecialCheck", Constants.U_TOKEN, Constants.projectID, callBack);
            }
        }
    };

    private int responseCount;
    private int requestCount;

    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if (requestFlag.equals("getSpecialCheck")) {
                // Parsed results are written to the database on a worker thread so the inserts do
                // not block the main thread.
                final SpecialCheckNet specialCheckNet = JsonParse.toObject(responseInfo.result, SpecialCheckNet.class);

                if (specialCheckNet != null && specialCheckNet.sponsorUnits != null && specialCheckNet.sponsorUnits.size() > 0) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            for (final SpecialCheckNet.SponsorUnit sponsorUnit : specialCheckNet.sponsorUnits) {
                                final String unitId = sponsorUnit.id;
                                final String unitName = sponsorUnit.unitName;
                                final List<SpecialCheckNet.SpecialCheck> specialChecks = sponsorUnit.specialChecks;
                                // Units with a null or empty check list are skipped, so they
                                // produce no database rows and no detail requests.
                                if (specialChecks == null || specialChecks.size() <= 0) {
                                    continue;
                                }
                                for (int i = 0; i < specialChecks.size(); i++) {
                                    SpecialCheckNet.SpecialCheck specialCheck = specialChecks.get(i);
                                    // Each check gets the owning unit's id and name copied onto it
                                    // before insertion, and is marked as not uploaded ("0") and
                                    // tagged with the current user id.
                                    specialCheck.unitId = unitId;
                                    specialCheck.unitName = unitName;
                                    specialCheck.uploaded = "0";
                                    specialCheck.userID = Constants.U_USER_ID;
                                    udb.insertSpecialCheckNew(specialCheck);
                                }
                                // Detail requests are posted back to the handler so they are sent
                                // from the main thread, after this unit's checks have been written
                                // to the database by the background loop above.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (int i = 0; i < specialChecks.size(); i++) {
                                            // requestCount is raised on the main thread just
                                            // before each details request is sent, and
                                            // responseCount is raised in onSuccess, so both
                                            // counters grow across refreshes and are never reset
                                            // in the shown code; only their equality matters here.
                                            requestCount++;
                                            String id = specialChecks.get(i).id;
                                            MobileEduService.getInstance().getSpecialCheckDetailsNew("getSpecialCheckDetails", Constants.U_TOKEN, id,
                                                callBack);
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    // With no sponsor units in the response there are no detail requests to wait
                    // for, so the pull-to-refresh is closed here directly.
                    pelv_special.onRefreshComplete();
                }
            } else if (requestFlag.equals("getSpecialCheckDetails")) {
                responseCount++;
                final SpecialCheckDetailInfo specialCheckDetailInfo = JsonParse.toObject(responseInfo.result, SpecialCheckDetailInfo.class);
                if (specialCheckDetailInfo != null && specialCheckDetailInfo.specialCheckDetails != null
                        && specialCheckDetailInfo.specialCheckDetails.size() > 0) {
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
                                    // with no usable content still increments responseCount but
                                    // never reaches this check, so a later response must arrive
                                    // for the refresh to finish.
                                    if (responseCount == requestCount) {
                                        pelv_special.onRefreshComplete();
                                        MyApplication.getInstance().notifyObserver(0x00001f56, null, null);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Any failed request, whether the list or a details call, closes the refresh and shows
            // the same toast.
            pelv_special.onRefreshComplete();
            showShortToast("获取专项检查数据失败");
        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
            // Only the list request is re-sent; a details request passed here is not repeated.
            if ("getSpecialCheck".equals(requestFlag)) {
                MobileEduService.getInstance().getSpecialChecksNew("getSpecialCheck", Constants.U_TOKEN, Constants.projectID, callBack);
            }
        }
    };

    private String newStaRecordId = "";

    private boolean isHaveRecord = false;
    private Project monomerProject = null;
    private ConstructionUnits conUnit = null;
}
