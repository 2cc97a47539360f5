package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.ixvivel.mobile_hgybzt.view.xlistview.XExpandableListView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 标准实施
 */
public class StandardImplementActivity extends BaseActivity implements View.OnClickListener{

    private RadioGroup radiogroup;
    private View moveView;
    private NoScrollViewPager viewpager;
    private RelativeLayout rll_tab;
    private View rl_container;//标题项目或企业标贯
    private View mReturn;
    private ImageView iv_add;
    private TextView tv_project_name;
    private TextView tv_conunit_name;
    private TextView tv_today_recheck;//今日复查
    private PopupWindow mSelectProjectPop;//选择项目弹出窗
    private int moveViewWidth = 0;//移动item宽度为三分之一
    private Drawable drawable;
    private TextView tv_new_check;

    /** 项目id */
    private String projectId;

    private Project project;

    private View mNoDataView;//无数据提示图
    private View mNoProjectView;//无工程数据提示图
    private View mSpcialNoDataView;//综资监提示图

    private int currentpage;

//----------------------提示页---------------------------------------------
    /** 功能不可用时的提示图 */
    private View mTipsView;
    private TextView mTipsPhoneTv;
    private TextView mTipsUplevelTv;

    private UserDBOperation udb;

//--------------------------综资监------------------------------------

    private PullToRefreshExpandableListView pelv_special;
    private ExpandableListView elv_special;

    //---------------------建设单位--------------------------
    private boolean ispage_one;
    private XExpandableListView gb_elv_con_unit;

    //-------------------标准实施记录----------------------------------
    private XExpandableListView elv_record;// 标准实施列表View
    private int totalRecheckNumber; // 存在有效复查
    private int lastVisibleItemPosition;//标准实施当前item位置
    private boolean scrollFlag;
    private int mAreaId;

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
        // Checking the default tab fires the listener at once, so the listener must not rely on
        // fields that are set later in this method, such as the pager's adapter.
        radiogroup.check(R.id.rdb_bzjc);

        // Each tab indicator is one third of the screen width; on a 1080 px wide screen that is
        // 360 px.
        moveViewWidth = CalcPixelValues.getScreenW(context) / 3;
        resetMoveViewW();

        // The pages are built before the observers below are registered and before setMainProject
        // runs, so the page listeners are attached to lists that may still be empty.
        viewpager.setAdapter(new MyPagerAdapter(initViewpagerChildViews()));
        viewpager.setOnPageChangeListener(pageListener);
        viewpager.setCurrentItem(0);

        //判断是否显示"今日复查"
        if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
            // User type 2, or no phone number, gets a title with no drop-down arrow and no "今日复查"
            // link. Only other logged-in users with a phone number can open the project picker
            // from the title.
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

        mTipsPhoneTv = (TextView) findViewById(R.id.standard_tips_phone_tv);
        mTipsPhoneTv.setOnClickListener(this);
        mTipsUplevelTv = (TextView) findViewById(R.id.uplevel_tv);
        mTipsUplevelTv.setOnClickListener(this);
        TextView tvTipLine1 = (TextView) findViewById(R.id.textView1);
        TextView tvTipLine2 = (TextView) findViewById(R.id.textView2);
        TextView tvTipLine5 = (TextView) findViewById(R.id.textView5);

        // In area 24, a logged-in type 2 user sees the local dealer notice and the fifth tip line
        // is hidden. Every other case shows the enterprise edition purchase text and the phone
        // number string resource.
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

        // The span covers the whole trimmed text, so the phone number set above must be the only
        // text in this view. onClick dials this same trimmed text.
        String phone = mTipsPhoneTv.getText().toString().trim();
        SpannableString phoneSp = new SpannableString(phone);
        phoneSp.setSpan(new UnderlineSpan(), 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneSp.setSpan(new ForegroundColorSpan(Color.rgb(55, 160, 225)), 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsPhoneTv.setText(phoneSp);

        SpannableString upLevelSp = new SpannableString(getResources().getString(R.string.bzss_up_level_bzt));
        // Only the first two characters of the upgrade string are underlined and coloured.
        // Changing the string resource also changes what looks like a link.
        upLevelSp.setSpan(new UnderlineSpan(), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        upLevelSp.setSpan(new ForegroundColorSpan(Color.rgb(55, 160, 225)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsUplevelTv.setText(upLevelSp);
        //-----------------------------------------------------------------------

        initCheckPointView();
        initSelectProjectView();

        //刷新标准检查记录
        MyApplication.getInstance().registerObserver(8014, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                tv_today_recheck.setBackgroundDrawable(null);
                setMainProject();
                if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
                    new GetRecordsTask().execute();
                    if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7) {
                        setZXJCdateListener();
                    }
                    handler.sendEmptyMessageDelayed(1365, 100);
                }
            }
        });

        //刷新当前工程和综资监
        MyApplication.getInstance().registerObserver(8022, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                setMainProject();
                if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7){
                    setZXJCdateListener();
                }
            }
        });

        setMainProject();
        new GetRecordsTask().execute();
        if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7){
            rll_tab.setVisibility(View.VISIBLE);
        }else{
            rll_tab.setVisibility(View.GONE);
        }

        // Paging by swipe is allowed only for user type 1. All other users change pages only
        // through code, such as the observers below.
        viewpager.setScrollble(Constants.U_USER_TYPE == 1);

        //今日复查
        tv_today_recheck.setOnClickListener(this);

        /**
         * 回到第一页并刷新标准检查记录
         */
        MyApplication.getInstance().registerObserver(8016, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                viewpager.setCurrentItem(0);
                setMainProject();
                new GetRecordsTask().execute();
                handler.sendEmptyMessageDelayed(1365,100);
            }
        });

        MyApplication.getInstance().registerObserver(8017, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                viewpager.setCurrentItem(1);
            }
        });

        MyApplication.getInstance().registerObserver(8018, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                // Only this observer records page 2 in currentpage. Page changes made in other
                // ways leave it unchanged.
                viewpager.setCurrentItem(2);
                currentpage = 2;
            }
        });
        //上传结果回调
        MyApplication.getInstance().registerObserver(8020, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle arg0, Object arg1) {
                closeConnectionProgress();
                // This expects a Bundle holding "code": 0 means all uploaded and the special list
                // is reloaded, 1 means a partial failure, and any other value only closes the
                // progress dialog.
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

    @Override
    public void onResume() {
        super.onResume();

        // Stored inspection records are deleted through udb on every resume before the reload, so
        // the page is rebuilt each time it comes back to the front.
        udb.deleteStaRecords();
        new GetRecordsTask().execute();
        // Message 1365 is sent 100 ms after the task starts rather than from onPostExecute, so its
        // handler may run before or after the records arrive.
        handler.sendEmptyMessageDelayed(1365,100);
    }

    public void setNewCheckIsVisible() {
        // With no token, or for user type 2, the pager, tabs and recheck link are hidden and the
        // upgrade tips are shown instead, with a fixed title that cannot be clicked.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.standard_tips_phone_tv://拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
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
                // All user types except 10 use the drop-down picker, which does nothing if it has
                // not been created. Type 10 opens the project switch screen, and must be logged in
                // to do so.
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

    public class MyPagerAdapter extends AbstractViewPageAdapter {

        public MyPagerAdapter(List<View> listViews) {
            super(listViews);
        }

    }

    private void setMainProject() {
        if (context == null) {
            return;
        }
        // The chosen project id is read from shared preferences each time and copied to
        // Constants.projectID, which GetRecordsTask reads.
        projectId = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getString(Constants.KEY_PROJECT_ID, null);
        Constants.projectID = projectId;
        if (Constants.U_USER_TYPE == 2) {
            tv_project_name.setText("标准实施");
        } else {
            tv_project_name.setText("请选择工程");
        }
        System.out.println("debug============projectId====" + projectId);
        if (!TextUtils.isEmpty(projectId)) {
            project = udb.getProjectById(projectId);
            // If the stored id has no project in the local database, both the field and the
            // preference are cleared, so the title keeps its placeholder text.
            if (project == null) {
                projectId = null;
                context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                        .putString(Constants.KEY_PROJECT_ID, null).commit();
            } else {
                tv_project_name.setText(project.getProjectName());

                ConstructionUnits constructionUnits = udb
                        .getConUnitByConUnitId(project.getConUnitId());
                // The construction unit name is shown only for user types 6 and 10, and only when
                // it is found. Otherwise the view keeps its earlier visibility.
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
            // When no project is loaded the title falls back to the placeholder "请选择工程".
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

    private List<View> initViewpagerChildViews() {
        List<View> views = new ArrayList<>();

        //标准检查页
        View bzjcView = getLayoutInflater().inflate(R.layout.layout_vp_bzjc, viewpager, false);
        tv_new_check = (TextView) bzjcView.findViewById(R.id.tv_new_check);
        elv_record = (XExpandableListView) bzjcView.findViewById(R.id.elv_record);
        mNoDataView = bzjcView.findViewById(R.id.no_data_view);
        ((TextView) bzjcView.findViewById(R.id.no_data_tv))
                .setText(context.getResources().getString(R.string.no_check_data));
        elv_record.setGroupIndicator(null);
        elv_record.setPullLoadEnable(false);
        elv_record.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh with no project shows a toast and ends the refresh at once, so
                // the spinner does not stay.
                if (TextUtils.isEmpty(projectId)) {
                    showShortToast("没有选择工程，请先选择工程！");
                    elv_record.stopRefresh();
                    elv_record.setRefreshTime(System.currentTimeMillis());
                    return;
                }
                tv_today_recheck.setBackgroundDrawable(null);
                setMainProject();
                new GetRecordsTask().execute();
                if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7) {
                    setZXJCdateListener();
                }
                handler.sendEmptyMessageDelayed(1365, 10);
                elv_record.stopRefresh();
                elv_record.setRefreshTime(System.currentTimeMillis());
            }

            @Override
            public void onLoadMore() {
            }
        });
        //上滑隐藏、下滑显示"新建检查"
        elv_record.setOnScrollListener(new AbsListView.OnScrollListener() {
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
                if (scrollFlag) {
                    // While the user is dragging the list, "新建检查" is hidden when scrolling down
                    // and shown when scrolling up. Flings and idle states do not change it.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        tv_new_check.setVisibility(View.GONE);
                    }
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        tv_new_check.setVisibility(View.VISIBLE);
                    }
                    // The position is stored only when the first visible item changes, so small
                    // scrolls within the same item are ignored.
                    if (firstVisibleItem == lastVisibleItemPosition) {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
        setBzjcListener();
        views.add(bzjcView);

        // The 综资监 and 企业贯标 pages exist only with a token and for user types other than 5, 6 and 7.
        // Otherwise the pager has a single page, and pelv_special and gb_elv_con_unit stay null.
        if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7
                && !TextUtils.isEmpty(Constants.U_TOKEN)) {
            //综资监页
            View zxjcView = getLayoutInflater().inflate(R.layout.layout_vp_zxjc, viewpager, false);
            pelv_special = (PullToRefreshExpandableListView) zxjcView.findViewById(R.id.pelv_special);
            mSpcialNoDataView = zxjcView.findViewById(R.id.no_data_view);
            ((TextView) zxjcView.findViewById(R.id.no_data_tv))
                    .setText(context.getResources().getString(R.string.no_speical_check_data));
            pelv_special.init(1);
            pelv_special.setOnRefreshListener(zxRefreshListener);
            elv_special = pelv_special.getRefreshableView();
            elv_special.setGroupIndicator(null);
            setZXJCdateListener();
            views.add(zxjcView);

            //企业贯标页
            View qygbView = getLayoutInflater().inflate(R.layout.layout_vp_qygb, viewpager, false);
            gb_elv_con_unit = (XExpandableListView) qygbView.findViewById(R.id.elv_con_unit);
            gb_elv_con_unit.setGroupIndicator(null);
            gb_elv_con_unit.setPullLoadEnable(false);
            gb_elv_con_unit.setXListViewListener(new XExpandableListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    if (LoginUtils.isLogin()) {
                        if (Utils.checkNetInfo(context)) {
                            // A refresh is sent only while ispage_one is false. The indicator is
                            // stopped right after the request is sent, not when the callback
                            // answers.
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
            setQYGBListener();
            views.add(qygbView);
        }
        return views;
    }

    /**
     * Loads the current project's inspection records off the main thread, then passes the result
     * to the handler.
     */
    private class GetRecordsTask extends AsyncTask<Void,Void,List<StandardInspectionRecord>>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<StandardInspectionRecord> doInBackground(Void... params) {


            // The query uses the static Constants.projectID, not this activity's projectId field;
            // setMainProject copies the field into it, so it must run before this task for the
            // current project to be read. With no project selected the result is null and the
            // handler gets message 353, the empty case.
            if (!TextUtils.isEmpty(Constants.projectID)) {
                // The shared staInRecords list is cleared here on the background thread, before
                // the new records exist, so a list bound to it may show empty until the handler
                // receives message 352.
                staInRecords.clear();
               return udb.getStandardInspectionRecords(Constants.projectID);
            }else{
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<StandardInspectionRecord> result) {
            // A null result and an empty list both go to message 353; only a non-empty list is
            // passed on in msg.obj with what 352.
            if (result != null && result.size() > 0) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = 352;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 353;
                handler.sendMessage(msg);
            }
        }

    }

}
