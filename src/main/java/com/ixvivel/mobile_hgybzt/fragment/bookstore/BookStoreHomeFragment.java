/*
 * Loads the bookstore home tab. On creation it places a category child fragment and, if the
 * network is up, sends the banner request and page 1 of the book list. Both requests share one
 * callBack and are told apart by their flag string, which re_request also uses to resend a call.
 * PAGEINDEX is shared by the pull listener, getHomePageBooks and onSuccess. The listener sets it
 * before sending a request, and onSuccess reads it when the answer arrives to decide whether to
 * clear the list first.
 */
package com.ixvivel.mobile_hgybzt.fragment.bookstore;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.BookStoreBannerAdapter;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.HomePageBookAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BookBannerNewsJson;
import com.ixvivel.mobile_hgybzt.bean.bookstore.HomePageBookInfoJson;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城首页: the banner (getBookBannerNews), the category browser with its search box
 * (BookCategoryFragment) and the home page book list (getHomePageBooks), which pages on pull-up and
 * reloads on pull-down. Books open their detail through HomePageBookAdapter.
 */
public class BookStoreHomeFragment extends BaseFragment {

    /**
     * Page size sent with each request; it is also used to tell a full page from the last one.
     */
    private final static int PAGESIZE = 20;

    private View view;
    private ViewPager mBannerPager;
    private TextView mTvTitle;
    private PullToRefreshListView mPlvBook;
    private ListView mLvBook;
    private HomePageBookAdapter mBookAdapter;
    /**
     * One list, shared with the adapter and filled page after page; the arrival of page 1 clears
     * it.
     */
    private List<Book> mBooks = new ArrayList<Book>();
    /**
     * 1-based number of the last page requested.
     */
    private int PAGEINDEX = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view recreation, as in the other store tabs, so the lists are
        // loaded once.
        if (view != null) {
            // A kept view is still attached to its old container, so it is detached first; Android
            // throws when a view that already has a parent is added again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // cloneInContext(context) makes the inflated views use the fragment's context field
            // instead of the inflater's own context.
            view = inflater.cloneInContext(context).inflate(R.layout.fragment_bookstore_home, container, false);
            // init runs once per fragment instance, together with the first inflation.
            init();
        }
        return view;
    }

    private void init() {
        mBannerPager = (ViewPager) view.findViewById(R.id.viewpager);
        // commit is asynchronous, so the category fragment is added after this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_category, new BookCategoryFragment()).commit();
        mTvTitle = (TextView) view.findViewById(R.id.tv_book_title);
        mPlvBook = (PullToRefreshListView) view.findViewById(R.id.plv_book);
        // Both directions are enabled: pulling down reloads page 1, and pulling up asks for the
        // next page.
        mPlvBook.init(PullToRefreshBase.MODE_BOTH);
        mLvBook = mPlvBook.getRefreshableView();
        mBookAdapter = new HomePageBookAdapter(context, mBooks);
        mLvBook.setAdapter(mBookAdapter);

        mPlvBook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshType) {
                // Closes the header or footer at once, before any request is sent, so no loading
                // indicator stays open while the request runs or after the no-network return.
                mPlvBook.onRefreshComplete();
                if (!Utils.checkNetInfo(context)) {
                    showShortToast("无法获取数据，请检查网络连接");
                    return;
                }
                // 1 is MODE_PULL_DOWN_TO_REFRESH; any other value is handled as a pull up.
                if (refreshType == 1) {
                    PAGEINDEX = 1;
                    MobileEduService.getInstance().getBookBannerNews("getBookBannerNews", callBack);
                    getHomePageBooks();
                } else if (mBooks.size() == PAGEINDEX * PAGESIZE) {
                    // Only a full last page means there may be more.
                    PAGEINDEX++;
                    // Worked case: after two pages there are 40 books, and 40 == 2 * 20, so page 3
                    // is requested; 35 books would show a short last page, and nothing is sent.
                    getHomePageBooks();
                }
            }
        });

        // The first load runs only when there is a network; without one the list stays empty until
        // a pull-down succeeds.
        if (Utils.checkNetInfo(context)) {
            MobileEduService.getInstance().getBookBannerNews("getBookBannerNews", callBack);
            getHomePageBooks();
        } else {
            showShortToast("无法获取数据，请检查网络连接");
        }
    }

    /** A guest asks with both flags 0, a signed-in user with the stored ones. */
    private void getHomePageBooks() {
        // TextUtils.isEmpty treats both a null and an empty user id as signed out.
        if (TextUtils.isEmpty(Constants.U_USER_ID)) {
            MobileEduService.getInstance().getHomePageBooks("getHomePageBooks", 0, 0, PAGEINDEX, PAGESIZE, callBack);
        } else {
            MobileEduService.getInstance().getHomePageBooks("getHomePageBooks", Constants.ISHLFIRST,
                    Constants.ISAuthTag, PAGEINDEX, PAGESIZE, callBack);
        }
    }

    /**
     * The callback is built on RequestCallBackModel and is given this fragment; errorCode, checked
     * below, is read only after super.onSuccess has run.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // The flag passed to MobileEduService comes back here and decides which branch handles
            // the result.
            String flag = responseInfo.getRequestFlag();
            String result = responseInfo.result;
            // Answers whose errorCode is not "1", and unknown flags, change nothing on screen.
            if ("getBookBannerNews".equals(flag) && "1".equals(errorCode)) {
                BookBannerNewsJson banner = JsonParse.toObject(result, BookBannerNewsJson.class);
                // The banner adapter needs at least one entry; without any the banner is hidden.
                if (banner != null && banner.data != null && banner.data.size() > 0) {
                    mBannerPager.setVisibility(View.VISIBLE);
                    mBannerPager.setAdapter(new BookStoreBannerAdapter(context, banner.data));
                } else {
                    mBannerPager.setVisibility(View.GONE);
                }
            } else if ("getHomePageBooks".equals(flag) && "1".equals(errorCode)) {
                HomePageBookInfoJson info = JsonParse.toObject(result, HomePageBookInfoJson.class);
                // The list is cleared only once page 1 has arrived, so the old books stay visible
                // during a reload.
                if (PAGEINDEX == 1) {
                    mBooks.clear();
                }
                // The books of every section are shown in one list, under the first section's
                // title.
                if (info != null && info.data != null && info.data.size() > 0) {
                    mTvTitle.setText(info.data.get(0).title);
                    for (HomePageBookInfoJson.BookInfoNet section : info.data) {
                        if (section.products != null) {
                            mBooks.addAll(section.products);
                        }
                    }
                }
                // The title is hidden whenever no books are shown, e.g. when page 1 comes back
                // empty.
                mTvTitle.setVisibility(mBooks.isEmpty() ? View.GONE : View.VISIBLE);
                // Passes the same list instance the adapter was constructed with.
                mBookAdapter.setData(mBooks);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Adds nothing to the superclass handling; a failed page leaves mBooks as it was.
            super.onFailure(error, msg);
        }

        @Override
        public void re_request(String flag) {
            if ("getBookBannerNews".equals(flag)) {
                MobileEduService.getInstance().getBookBannerNews("getBookBannerNews", this);
            } else if ("getHomePageBooks".equals(flag)) {
                getHomePageBooks();
            }
        }
    };
}
