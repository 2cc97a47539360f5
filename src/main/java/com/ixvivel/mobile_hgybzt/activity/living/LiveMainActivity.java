/*
 * Hosts the live section, with three tabbed list fragments in a ViewPager, a button that opens the
 * publish screen, and an IM login. On create it requests a COS signature. A successful reply
 * passes the returned sign to LoginHelper.imLogin for the current user, and that helper is
 * released in onDestroy. Activity results that no fragment started are handed to the first
 * fragment and, recursively, to its child fragments.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.fragment.live.LiveListFragment;
import com.ixvivel.mobile_hgybzt.fragment.live.LiveViewHistoryListFragment;
import com.ixvivel.mobile_hgybzt.fragment.live.LivingReplayListFragment;
import com.ixvivel.mobile_hgybzt.fragment.live.VoteFragment;
import com.ixvivel.mobile_hgybzt.livinghelper.LoginHelper;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.SystemStatusManager;
import com.ixvivel.mobile_hgybzt.view.PagerSlidingTabStrip;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表板块的Activity
 */
public class LiveMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = LiveMainActivity.class.getSimpleName();
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    /**
     * These titles supply both the tab labels and getCount, so their order must match the cases in
     * getItem.
     */
    private String[] titles = {"课程", "直播", "历史"};
    private View mStartLiveBtn;
    private View mFlContainer;
    private LivingReplayListFragment mLivingReplayListFragment;
    private LiveViewHistoryListFragment mListViewHistoryListFragment;
    private LiveListFragment mLivingListFragment;
    private VoteFragment mVoteListFragment;
    private LoginHelper mLoginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_live_main);
        // 在此请求cos的签名
        MobileEduService.getInstance().getCosSig("", Constants.U_USER_ID, callBack);
        initView();
    }

    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            super.onSuccess(info);
            String requestFlag = info.getRequestFlag();
            try {
                JSONObject json = new JSONObject(info.result);
                if (errorCode.equals("0")) {
                    // A missing "data" or "sign" key throws JSONException, which is caught, so the
                    // IM login does not happen.
                    JSONObject data = json.getJSONObject("data");
                    String sign = data.getString("sign");
                    System.out.println("devB=sign==获取sig========");

                    // Each successful reply creates a new helper, and onDestroy releases only the
                    // last one.
                    mLoginHelper = new LoginHelper(LiveMainActivity.this);
                    mLoginHelper.imLogin(Constants.U_USER_ID, sign);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
        }
    };

    private void initView() {
        dm = getResources().getDisplayMetrics();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        PagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        tabs.setViewPager(pager);
        tabs.setSelectedPosition(0);
        tabs.setSelectedTextColor(getResources().getColor(R.color.white));
        mFlContainer = findViewById(R.id.fl_container);
        mStartLiveBtn = findViewById(R.id.start_live_btn);
        mStartLiveBtn.setOnClickListener(this);
        findViewById(R.id.iv_return).setOnClickListener(this);
        mFlContainer.setVisibility(View.GONE);
        setTabsValue();
    }

    private void setTabsValue() {
        tabs.setShouldExpand(true);// 是否充满屏幕
        tabs.setDividerColor(Color.TRANSPARENT);// 隐藏下方竖线
        // 下划线高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 选中的 下划线高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // 顶部字体大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setIndicatorColor(Color.WHITE); // 选中的 下划线颜色
        tabs.setSelectedTextColor(Color.WHITE); // 选中后的顶部字体颜色
        tabs.setTabBackground(Color.TRANSPARENT);
    }

    /**
     * FragmentStatePagerAdapter can call getItem again after a page was destroyed, so each field
     * holds only the latest instance for its tab.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    mLivingReplayListFragment = new LivingReplayListFragment();
                    return mLivingReplayListFragment;
                case 1:
                    mLivingListFragment = new LiveListFragment();
                    return mLivingListFragment;
                case 2:
                    mListViewHistoryListFragment = new LiveViewHistoryListFragment();
                    return mListViewHistoryListFragment;
            }
            // Unreachable while positions stay within getCount, which is 0 to 2.
            return null;

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.start_live_btn:
                Intent intent = new Intent(this, PublishLiveActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Null when the signature request never succeeded.
        if (null != mLoginHelper) {
            mLoginHelper.onDestory();
        }
        super.onDestroy();
    }

    /* 设置透明的顶部 */
    public void setTranslucentStatus() {
        // The translucent flag is set only on API 19 and above, but the tint manager is applied on
        // every version.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        SystemStatusManager systemStatusManager = new SystemStatusManager(this);
        systemStatusManager.setStatusBarTintEnabled(true);
        systemStatusManager.setStatusBarTintResource(R.color.common_color);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started from a fragment were already delivered by the base class.
        if ((requestCode >> 16) != 0) {
            return;
        }

        // 结果只交给第一个Fragment（及其子Fragment）处理
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Only the fragment at index 0 receives the result, even when other tab fragments exist.
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(0);

            if (fragment == null) {
                Log.w(TAG, "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
            } else {
                handleResult(fragment, requestCode, resultCode, data);
            }
            return;
        }
        // Reached only when the manager holds no fragments.
        Log.w(TAG, "Activity result fragment index out of range: 0x" + Integer.toHexString(requestCode));
    }

    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are passed on; a top-level code such as 5 stays 5. The full code is
        // passed down the recursion and masked again at each level.
        fragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);

        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                if (childFragment != null) {
                    handleResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }


}
