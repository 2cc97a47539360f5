/*
 * Runs a keyword search over standards in two modes. With searchType 1 it pages through content
 * matches from getSearchStandardContent into an expandable list and opens each group that holds
 * content. With searchType 2 it pages through standard titles, fetched from getStandardList when a
 * network was found at start-up or read from the local database through StandardCursorTask
 * otherwise. Both modes page with the static counters CONTENT_PAGER and PAGER, 20 rows per page:
 * page 1 clears the shown list and later pages append to it, so a counter must go back to 1 before
 * each new search. Scrolling near the end, pull gestures, the search button and the type popup
 * start requests, and two callbacks rebuild the adapters and switch between each list and the
 * empty view. Tapping a title opens a detail screen or a PDF viewer, chosen by the standard's data
 * mode.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.SearchContentAdapter;
import com.ixvivel.mobile_hgybzt.adapter.SearchTitleAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;
import com.ixvivel.mobile_hgybzt.bean.StandardNet;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.StandardInfos;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.TextUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.xlistview.XExpandableListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class FullSearchActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private RadioButton mRbCheckItem;
    private RadioButton mRbChapter;
    private EditText mSearchEt;
    private SearchTitleAdapter mTitleAdapter;
    private PullToRefreshListView mStandardTitleLv;
    private List<B_T_Standard> mStandardTitleList;
    /**
     * Current page of the title search. Being static, it is shared by every instance of this
     * activity, which is why init sets it back to 1.
     */
    private static int PAGER = 1;
    private static final int PAGER_COUNT = 20;

    /**
     * Current page of the content search; static like PAGER and reset to 1 in init, on pull-down
     * refresh and before each new content search.
     */
    private static int CONTENT_PAGER = 1;
    private static final int CONTENT_PAGER_COUNT = 20;

    private String mKeyWord;
    /**
     * Set to true when a content page was requested by scrolling and false when it came from the
     * pull-up "load more"; only in the false case does the content callback move the list to the
     * previous page's position.
     */
    private boolean isScroll;
    private TextView mSearchType;
    PopupWindow typePop;
    /**
     * Popup labels; position 0 maps to searchType 1 (content) and position 1 to searchType 2
     * (name) in showTypePop.
     */
    private String[] types = {"搜索内容", "搜索名称"};
    private View mNoData;
    /**
     * Passed unchanged as the language argument of every getStandardList request.
     */
    private int lang = -1;
    private int moveViewWidth;
    private SearchContentAdapter mContentAdapter;
    private List<StandardInfos.StandardInfo> mSearchContentList;
    private XExpandableListView mContentLv;
    /**
     * 1 selects the content search and 2 the name search; it defaults to 1 when the intent carries
     * no "searchType" extra.
     */
    private int searchType = 1;
    private String[] mKeylist;
    /**
     * Network state is read once in init; later paging of the title search keeps using that value
     * even if connectivity changes.
     */
    private boolean isNet;
    /**
     * Guards the scroll-triggered content request so only one is in flight; cleared by callBack on
     * both success and failure.
     */
    private boolean isContentLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_full_search);
        init();
    }

    private void init() {
        // A missing "keyword" extra becomes an empty string so the setSelection call below can use
        // its length and place the cursor after the text.
        mKeyWord = getIntent().getStringExtra("keyword");
        searchType = getIntent().getIntExtra("searchType", 1);
        if (mKeyWord == null) {
            mKeyWord = "";
        }
        mStandardTitleList = new ArrayList<>();
        mSearchContentList = new ArrayList<>();

        isNet = Utils.checkNetInfo(context);

        mSearchEt = (EditText) findViewById(R.id.et_search);
        mSearchEt.setText(mKeyWord);
        mSearchEt.setSelection(mKeyWord.length());
        mSearchType = (TextView) findViewById(R.id.tv_search_type);
        mSearchType.setOnClickListener(this);
        if (searchType == 1) {
            mSearchType.setText("内容");
        } else if (searchType == 2) {
            mSearchType.setText("名称");
        }
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.cancle_tv).setOnClickListener(this);
        findViewById(R.id.search_iv).setOnClickListener(this);
        mRbCheckItem = (RadioButton) findViewById(R.id.rb_check_item);
        mRbChapter = (RadioButton) findViewById(R.id.rb_chapter);
        // The radio listeners are attached further down, so checking this button here fires no
        // onCheckedChanged; the visible list is chosen by searchType instead.
        mRbCheckItem.setChecked(true);


        mContentLv = (XExpandableListView) findViewById(R.id.pelv_chapter);
        mContentLv.setGroupIndicator(null);
        mContentLv.setPullLoadEnable(true);
        mContentLv.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {// 下拉刷新
                // Pull-down restarts the content search from page 1, so callBack clears the old
                // results before adding the new page.
                CONTENT_PAGER = 1;
                getContentData();
                // Refresh is stopped as soon as the request is sent, not when its response
                // arrives.
                mContentLv.stopRefresh();
                mContentLv.setRefreshTime(System.currentTimeMillis());
            }

            @Override
            public void onLoadMore() {// 上拉加载更多
                // 加载下一页
                isScroll = false;
                CONTENT_PAGER++;
                MobileEduService.getInstance().
                        getSearchStandardContent("getSearchStandardContent", Constants.U_TOKEN, CONTENT_PAGER, CONTENT_PAGER_COUNT, mKeyWord, callBack);
            }
        });
        mContentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisibleItem = view.getLastVisiblePosition();
                // The next content page is requested when the last visible row reaches four rows
                // before the end; with 40 rows that is row 36. While that request is pending,
                // further scroll callbacks send nothing.
                if (!isContentLoading && totalItemCount > 4 && lastVisibleItem == totalItemCount - 4) {
                    isScroll = true;
                    isContentLoading = true;
                    CONTENT_PAGER++;
                    MobileEduService.getInstance().
                            getSearchStandardContent("getSearchStandardContent", Constants.U_TOKEN, CONTENT_PAGER, CONTENT_PAGER_COUNT, mKeyWord, callBack);
                }
            }
        });
        // The adapter holds mStandardTitleList itself, so the callbacks only change that list and
        // call notifyDataSetChanged.
        mTitleAdapter = new SearchTitleAdapter(mStandardTitleList, context, mKeyWord);
        mStandardTitleLv = (PullToRefreshListView) findViewById(R.id.plv_standard);
        // 2: pull up to refresh
        mStandardTitleLv.init(2);
        mStandardTitleLv.getRefreshableView().setAdapter(mTitleAdapter);
        mStandardTitleLv.setOnRefreshListener(refreshListener);
        mStandardTitleLv.getRefreshableView().setOnItemClickListener(itemListener);
        mRbCheckItem.setOnCheckedChangeListener(this);
        mRbChapter.setOnCheckedChangeListener(this);

        moveViewWidth = CalcPixelValues.getScreenW(FullSearchActivity.this) / 2;
        resetMoveViewW();

        mNoData = findViewById(R.id.no_data_view);
        TextView noDataTv = (TextView) mNoData.findViewById(R.id.no_data_tv);
        noDataTv.setText("暂无相关数据");
        PAGER = 1;
        CONTENT_PAGER = 1;
        // The starting mode decides which list is shown and which request runs first; a searchType
        // other than 1 or 2 shows neither list and requests nothing.
        if (searchType == 1) {
            mStandardTitleLv.setVisibility(View.GONE);
            mContentLv.setVisibility(View.VISIBLE);
            getContentData();
        } else if (searchType == 2) {
            mStandardTitleLv.setVisibility(View.VISIBLE);
            mContentLv.setVisibility(View.GONE);
            getData();
        }

        mStandardTitleLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = view.getLastVisiblePosition();
                // Same threshold as the content list: fires when the last visible row is four rows
                // before the end.
                if (totalItemCount > 4 && lastItem == totalItemCount - 4) {
                    /**
                     * 最后一页返回的数据是满的, 即这次返回的数据数量等于PAGER_COUNT
                     */
                    if (mStandardTitleList != null && mStandardTitleList.size() == PAGER * PAGER_COUNT) {
                        PAGER++;
                        if (isNet) {
                            MobileEduService.getInstance().getStandardList("getStandardList", Constants.U_TOKEN, "", "", "", "", mKeyWord, "",
                                    PAGER, PAGER_COUNT, lang, mCallBack);
                        } else {
                            // Offline, the task reads page PAGER from the database; the Integer
                            // argument is not read by doInBackground.
                            new StandardCursorTask().execute(1);
                        }
                    }

                    // Any running pull-to-refresh indicator is closed whether or not a new page
                    // was requested.
                    mStandardTitleLv.onRefreshComplete();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void resetMoveViewW() {
        int width = moveViewWidth * 3 / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, CalcPixelValues.dip2px(this, 3));
        layoutParams.leftMargin = moveViewWidth / 8;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two radio buttons are kept exclusive by hand: checking one unchecks the other, and
        // that second callback, with isChecked false, does nothing.
        switch (buttonView.getId()) {
            case R.id.rb_check_item:
                if (isChecked) {
                    mStandardTitleLv.setVisibility(View.VISIBLE);
                    mContentLv.setVisibility(View.GONE);
                    // The empty view follows the count of whichever list becomes visible.
                    if (mStandardTitleLv.getRefreshableView().getCount() > 0) {
                        mNoData.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                    }
                    mRbChapter.setChecked(false);
                }
                break;
            case R.id.rb_chapter:
                if (isChecked) {
                    mStandardTitleLv.setVisibility(View.GONE);
                    mContentLv.setVisibility(View.VISIBLE);

                    if (mContentLv.getCount() > 0) {
                        mNoData.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                    }
                    mRbCheckItem.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int refreshMode) {
            // Mode 2 is the pull-up gesture set by init(2); it loads the next title page under the
            // same full-page rule as the scroll listener, and other modes do nothing.
            if (refreshMode == 2) {
                if (mStandardTitleList != null && mStandardTitleList.size() == PAGER * PAGER_COUNT) {
                    PAGER++;
                    if (isNet) {
                        MobileEduService.getInstance().getStandardList("getStandardList", Constants.U_TOKEN, "", "", "", "", mKeyWord, "",
                                PAGER, PAGER_COUNT, lang, mCallBack);
                    } else {
                        new StandardCursorTask().execute(1);
                    }

                }

                // Completing at once keeps the pull indicator from staying open when no further
                // page exists.
                mStandardTitleLv.onRefreshComplete();
            }
        }
    };
    private RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onStart() {
            // The base class's start handling runs only for the first page, not for appended
            // pages.
            if (PAGER == 1) {
                super.onStart();
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String json = responseInfo.result;
            mStandardTitleLv.onRefreshComplete();
            // errorCode belongs to RequestCallBackModel and is read after super.onSuccess has run;
            // "1" adds the parsed titles, "2" shows a failure toast on the first page only, and
            // any other value changes nothing.
            if ("1".equals(errorCode)) {
                if (PAGER == 1) {
                    // A first page replaces earlier results; later pages append to them.
                    mStandardTitleList.clear();
                }
                try {
                    StandardNet info = JsonParse.toObject(json, StandardNet.class);
                    List<StandardNet.Standard> infoList = info.data;
                    if (infoList != null && infoList.size() > 0) {
                        List<B_T_Standard> standards = StandardNet.toBtStandards(infoList);
                        mStandardTitleList.addAll(standards);
                    }

                    // The adapter is rebuilt only if it is missing; otherwise it gets the current
                    // keyword and redraws from the shared list.
                    if (mTitleAdapter == null) {
                        mTitleAdapter = new SearchTitleAdapter(mStandardTitleList, context, mKeyWord);
                        mStandardTitleLv.getRefreshableView().setAdapter(mTitleAdapter);
                    } else {
                        mTitleAdapter.setmKeyWords(mKeyWord);
                        mTitleAdapter.notifyDataSetChanged();
                    }

                    // The count comes from the list view rather than the data list, and an empty
                    // result hides both lists and shows the empty view.
                    if (mStandardTitleLv.getRefreshableView().getCount() > 0) {
                        mStandardTitleLv.setVisibility(View.VISIBLE);
                        mContentLv.setVisibility(View.GONE);
                        mNoData.setVisibility(View.GONE);
                    } else {
                        mStandardTitleLv.setVisibility(View.GONE);
                        mContentLv.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("2".equals(errorCode)) {
                if (PAGER == 1) {
                    showShortToast("获取数据失败");
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
        }

        @Override
        public void re_request(String reqType) {
            super.re_request(reqType);
        }
    };

    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onStart() {
            if (CONTENT_PAGER == 1) {
                super.onStart();
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // Clearing the flag first lets the scroll listener request the next page even if
            // handling this response fails.
            isContentLoading = false;
            String flag = responseInfo.getRequestFlag();
            // Only responses tagged as content searches are handled; any other request flag is
            // ignored.
            if ("getSearchStandardContent".equals(flag)) {
                if (CONTENT_PAGER == 1) {
                    if (mSearchContentList != null && mSearchContentList.size() > 0) {
                        mSearchContentList.clear();
                    }
                }
                StandardInfos standardInfos = JsonParse.toObject(responseInfo.result, StandardInfos.class);
                if (standardInfos.data != null && standardInfos.data.size() > 0) {
                    mSearchContentList.addAll(standardInfos.data);
                }
                mKeylist = standardInfos.keylist;
                // A new adapter is built for every page with the full accumulated list and the
                // latest keylist, instead of updating the old one.
                mContentAdapter = new SearchContentAdapter(context, mSearchContentList, mKeylist);
                mContentLv.setAdapter(mContentAdapter);
                mContentAdapter.notifyDataSetChanged();
                if (CONTENT_PAGER > 1) {
                    if (!isScroll) {
                        // After a pull-up load, this moves the list to the last group of the
                        // previous page minus three; with 40 rows and a fresh page of 20, group 17
                        // is selected. With no data on the last page the list is left where it is.
                        if (standardInfos.data != null) {
                            mContentLv.setSelectedGroup(mSearchContentList.size() - standardInfos.data.size() - 3);//滚动到指定位置
                        }
                    }
                }
                // Setting a new adapter resets which groups are open, so each group whose Content
                // list is not empty is opened again here.
                for (int i = 0; i < mSearchContentList.size(); i++) {
                    int count = mSearchContentList.get(i).Content.size();
                    Log.e("ssss", "size:" + count);
                    if (count > 0) {
                        mContentLv.expandGroup(i);
                    }
                }
                // The empty view depends only on the accumulated content list, so a later empty
                // page keeps earlier results visible.
                if (mSearchContentList.size() > 0) {
                    mNoData.setVisibility(View.GONE);
                } else {
                    mNoData.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            // Clearing the flag on failure lets the next scroll retry; CONTENT_PAGER has already
            // been advanced.
            isContentLoading = false;
        }

        @Override
        public void re_request(String flag) {
        }
    };

    private void getData() {
        // The keyword is re-read from the edit box; PAGER must already be set by the caller, and
        // init and the search paths set it to 1.
        mKeyWord = mSearchEt.getText().toString().trim();
        if (isNet) {
            MobileEduService.getInstance().getStandardList("getStandardList", Constants.U_TOKEN, "", "", "", "", mKeyWord, "",
                    PAGER, PAGER_COUNT, lang, mCallBack);
        } else {
            new StandardCursorTask().execute();
        }
    }


    /**
     * Uses mKeyWord and CONTENT_PAGER as they stand, so callers reset the page before starting a
     * new search.
     */
    private void getContentData() {
        MobileEduService.getInstance().getSearchStandardContent("getSearchStandardContent", Constants.U_TOKEN, CONTENT_PAGER, CONTENT_PAGER_COUNT, mKeyWord, callBack);
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations removes the transition when this screen goes to the
        // background.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                overridePendingTransition(0, 0);
                KeyBoardUtils.hideSoftInput(this);
                SearchActivity.finishAc(new SearchActivity());
                finish();
                break;
            case R.id.cancle_tv:
                // Only the text is cleared; results already shown stay until the next search.
                mSearchEt.setText("");
                KeyBoardUtils.hideSoftInput(this);
                break;

            case R.id.search_iv:
                mKeyWord = mSearchEt.getText().toString().trim();
                // An empty or blank keyword stops here with a toast, so no request is ever sent
                // for it.
                if (TextUtils.isEmpty(mKeyWord)) {
                    showShortToast("请输入搜索关键词");
                    return;
                }
                // The button re-runs the current mode from page 1 and makes that mode's list
                // visible before the request goes out.
                if (searchType == 1) {
                    mStandardTitleLv.setVisibility(View.GONE);
                    mContentLv.setVisibility(View.VISIBLE);
                    CONTENT_PAGER = 1;
                    getContentData();
                } else if (searchType == 2) {
                    mStandardTitleLv.setVisibility(View.VISIBLE);
                    mContentLv.setVisibility(View.GONE);
                    PAGER = 1;
                    getData();
                }
                KeyBoardUtils.hideSoftInput(this);
                break;
            case R.id.tv_search_type:
                showTypePop(v);
                break;
            default:
                break;
        }

    }

    private void showTypePop(View v) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_search_type_pop, null);
        ListView lv = (ListView) contentView.findViewById(R.id.lv_search_type);
        lv.setAdapter(new TypeAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyword is checked first: when it is empty the mode does not change, a toast
                // is shown and the popup still closes.
                mKeyWord = mSearchEt.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyWord)) {
                    showShortToast("请输入搜索关键词");
                } else {
                    // Position 0 switches to the content search and position 1 to the name search;
                    // each resets its page counter and searches again at once.
                    if (position == 0) {
                        searchType = 1;
                        mSearchType.setText("内容");
                        mStandardTitleLv.setVisibility(View.GONE);
                        mContentLv.setVisibility(View.VISIBLE);
                        CONTENT_PAGER = 1;
                        getContentData();
                    } else if (position == 1) {
                        searchType = 2;
                        mSearchType.setText("名称");
                        mStandardTitleLv.setVisibility(View.VISIBLE);
                        mContentLv.setVisibility(View.GONE);
                        PAGER = 1;
                        getData();
                    }
                }
                typePop.dismiss();
            }
        });
        // Size is given in pixels, 300 wide by 280 high, and the popup appears below the tapped
        // type label.
        typePop = new PopupWindow(contentView, 300, 280);
        typePop.setFocusable(true);
        // A background drawable together with outside touch lets a tap outside the popup close it.
        typePop.setBackgroundDrawable(new BitmapDrawable());
        typePop.setOutsideTouchable(true);
        typePop.showAsDropDown(v);
    }

    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per entry of types, so the popup always shows the two choices in array
            // order.
            return types.length;
        }

        @Override
        public Object getItem(int position) {
            return types[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflated rows are reused through the ViewHolder tag, so findViewById runs only once
            // per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.keyword_search_type_item, parent, false);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvType.setText(types[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tvType;
        }
    }

    /**
     * 查询本地标准数据
     *
     */
    class StandardCursorTask extends AsyncTask<Integer, Void, List<B_T_Standard>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<B_T_Standard> doInBackground(Integer... params) {
            // The filtered keyword replaces mKeyWord, and the title adapter later receives that
            // filtered value.
            mKeyWord = TextUtil.StringFilter(mKeyWord);
            // Reads PAGER_COUNT rows starting at offset (PAGER - 1) * PAGER_COUNT; for page 3 that
            // is 20 rows from row 40.
            return BZTSystenDBOperation.getInstance(context).getStandardData(mKeyWord, context, PAGER_COUNT, (PAGER - 1) * PAGER_COUNT, 0);
        }

        @Override
        protected void onPostExecute(List<B_T_Standard> result) {
            // Mirrors the network callback: page 1 replaces the list, later pages append, and an
            // empty result adds nothing.
            if (PAGER == 1) {
                if (mStandardTitleList != null) {
                    mStandardTitleList.clear();
                }
            }
            if (result != null && result.size() > 0) {
                mStandardTitleList.addAll(result);
            }

            mStandardTitleLv.onRefreshComplete();


            if (mTitleAdapter == null) {
                mTitleAdapter = new SearchTitleAdapter(mStandardTitleList, context, mKeyWord);
                mStandardTitleLv.getRefreshableView().setAdapter(mTitleAdapter);
            } else {
                mTitleAdapter.setmKeyWords(mKeyWord);
                mTitleAdapter.notifyDataSetChanged();
            }

            // Chooses between the title list and the empty view by count, and keeps the content
            // list hidden either way.
            if (mStandardTitleLv.getRefreshableView().getCount() > 0) {
                mStandardTitleLv.setVisibility(View.VISIBLE);
                mContentLv.setVisibility(View.GONE);
                mNoData.setVisibility(View.GONE);
            } else {
                mStandardTitleLv.setVisibility(View.GONE);
                mContentLv.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
            Intent intent = null;
            // The row position indexes mStandardTitleList directly, the same list the adapter
            // draws from.
            B_T_Standard standard = mStandardTitleList.get(position);
            String dataMode = mStandardTitleList.get(position).getDataMode();
            // Data mode "1" opens the detail screen with the standard's id, name, serial number,
            // project type, level and area; "2" opens the PDF viewer with the id only.
            if (dataMode.equals("1")) {
                intent = new Intent(context, StandardDetailActivity.class);
                intent.putExtra("standard_id", standard.getId());
                intent.putExtra("standard_name", standard.getName());
                intent.putExtra("serial_number", standard.getSerialnumber());
                intent.putExtra("project_type", standard.getProject_type());
                intent.putExtra("level", standard.getStandard_level());
                intent.putExtra("area_id", standard.getArea_id());
            } else if (dataMode.equals("2")) {
                intent = new Intent(context, PDFViewActivity.class);
                intent.putExtra("standard_id", standard.getId());
            }
            // Starts the chosen screen with request code 300.
            startActivityForResult(intent, 300);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Turns off the exit animation after the default back handling has run.
        overridePendingTransition(0, 0);
        finish();
    }
}
