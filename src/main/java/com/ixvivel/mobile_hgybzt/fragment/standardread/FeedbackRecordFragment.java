/*
 * Shows the user's feedback records as tabs in a ViewPager with a TabPageIndicator. The set of
 * tabs depends on the login data: an empty token or user type 2 gives one tab holding
 * EditorFbFragment, and any other case gives two tabs. init builds the first set. onResume
 * rebuilds it each time the fragment resumes with a network connection and a logged-in user. The
 * adapter then returns POSITION_NONE so that the pager discards its old pages and shows the new
 * fragment instances.
 */
package com.ixvivel.mobile_hgybzt.fragment.standardread;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.fragment.EditorFbFragment;
import com.ixvivel.mobile_hgybzt.fragment.EnterpriseExpertFbFragment;
import com.ixvivel.mobile_hgybzt.fragment.GeneralExpertFbFragment;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.PhoneUtil;
import com.ixvivel.mobile_hgybzt.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description:反馈记录
 */
public class FeedbackRecordFragment extends BaseFragment {
    private View view;
    private View mReturn;
    private TabPageIndicator mIndicator;//viewpager的标签指示器
    private ViewPager mViewPager;
    private String[] TITLE;
    private List<Fragment> mFragments;
    private TabPageIndicatorAdapter mPagerAdapter;
    /**
     * Passed to setOffscreenPageLimit only in init; onResume updates it without passing it to the
     * pager again.
     */
    private int VIEW_PAGE_SIZE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = inflater.cloneInContext(context);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = mInflater.inflate(R.layout.layout_stdfeedback_list_fragment, container, false);
            init();
        }
        return view;
    }

    private void init() {
        mReturn = view.findViewById(R.id.iv_return);
        mIndicator = (TabPageIndicator) view.findViewById(R.id.pagerIndicator_fb);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager_fb);

        mFragments = new ArrayList<>();

        mFragments.clear();

        // Same rule as in onResume, which decides one tab or two.
        if (TextUtils.isEmpty(Constants.U_TOKEN)
                || Constants.U_USER_TYPE == 2) {
            VIEW_PAGE_SIZE = 2;
            TITLE = new String[]{"核工业标准化研究所"};
            mFragments.add(new EditorFbFragment());
        } else {
            VIEW_PAGE_SIZE = 2;
            TITLE = new String[]{"本单位标准管理员", "核工业标准化研究所"};
            mFragments.add(new EnterpriseExpertFbFragment());
            mFragments.add(new GeneralExpertFbFragment());

        }

        mViewPager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
        // The adapter keeps this same list instance, so clearing mFragments in onResume also
        // empties the adapter's list until resetData runs.
        mPagerAdapter = new TabPageIndicatorAdapter(getChildFragmentManager(), mFragments, TITLE);
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewPager);

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network connection the existing tabs are left as they are.
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            return;
        } else {

            if (LoginUtils.isLogin()) {

                // Fresh fragment instances are created on every qualifying resume.
                mFragments.clear();

                if (TextUtils.isEmpty(Constants.U_TOKEN)
                        || Constants.U_USER_TYPE == 2) {
                    VIEW_PAGE_SIZE = 1;
                    TITLE = new String[]{"核工业标准化研究所"};
                    mFragments.add(new EditorFbFragment());
                } else {
                    VIEW_PAGE_SIZE = 2;
                    TITLE = new String[]{"本单位标准管理员", "核工业标准化研究所"};
                    mFragments.add(new EnterpriseExpertFbFragment());
                    mFragments.add(new GeneralExpertFbFragment());

                }

                // resetData makes the pager rebuild its pages, and the indicator is notified
                // separately so the tab titles redraw.
                mPagerAdapter.resetData(mFragments, TITLE);
                mIndicator.notifyDataSetChanged();
            }
        }
    }

    /**
     * ViewPagerAdapter
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

        List<Fragment> mFragments;

        String[] TITLE;

        public TabPageIndicatorAdapter(FragmentManager fm, List<Fragment> mFragments, String[] title) {
            super(fm);
            this.mFragments = mFragments;
            this.TITLE = title;
        }

        @Override
        public int getCount() {
            // The count comes from the titles, so TITLE and mFragments must have the same length
            // or getItem goes out of range.
            return TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within the title array.
            return TITLE[position % TITLE.length];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        public void resetData(List<Fragment> mFragments, String[] title) {
            this.mFragments = mFragments;
            this.TITLE = title;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the ViewPager remove all current pages on
            // notifyDataSetChanged and call getItem again, which picks up the new instances from
            // resetData.
            return POSITION_NONE;
        }
    }
}
