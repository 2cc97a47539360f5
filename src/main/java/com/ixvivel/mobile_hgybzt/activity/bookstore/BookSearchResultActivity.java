/*
 * Shows book search results for a keyword and an optional category passed in the launching intent,
 * with paging, price or sales sorting and a right-side category drawer. Every book query goes
 * through MobileEduService.getSearchBooks with one shared callback. The flag string decides
 * whether onSuccess replaces the list (first page) or appends to it (more). The getSelectionInfo
 * flag fills the drawer's category list instead. Page number, sort field, direction, category id
 * and keyword live in fields that each UI action updates before it sends the query again, and
 * PAGER is static, so every instance shares it. Whether the two login-related arguments are zero
 * or Constants values depends on whether Constants.U_USER_ID is empty.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.NewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.SearchBookAdapter;
import com.ixvivel.mobile_hgybzt.bean.NewData;
import com.ixvivel.mobile_hgybzt.bean.SelectionInfoJson;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.bean.bookstore.SearchBookInfoJson;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：图书搜索结果的界面
 */

public class BookSearchResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in init and used as the Context for adapters, layout inflation and the
     * network check.
     */
    private Context context;

    private DrawerLayout drawerLayout;
    /**
     * Drawer panel; init sizes it to the full screen height and five sixths of the screen width,
     * and it ends up holding drawerView as its only child.
     */
    private FrameLayout flContainer;
    /**
     * Inflated by initDrawerView from the right selection layout, then added to flContainer after
     * its existing children are removed.
     */
    private View drawerView;
    private View mReturn;
    private EditText mEtSearch;
    private View mSearch;
    private TextView mTvSortPrice;
    private TextView mTvSortSalesVolume;
    private TextView mTvSelection;
    /**
     * mLvBook is the inner ListView of this wrapper: the adapter and scroll position are set on
     * the inner list, while refresh state and visibility are set on the wrapper.
     */
    private PullToRefreshListView mPlvBook;
    private ListView mLvBook;
    private View mDrawerReturn;
    /**
     * A RecyclerView with a vertical LinearLayoutManager, fed by newAdapter.
     */
    private RecyclerView mElvSelection;

    /**
     * Backing list handed to mBookAdapter; the callback clears or extends it, then passes it back
     * through resetList.
     */
    private List<Book> mBooks;
    private SearchBookAdapter mBookAdapter;
    /**
     * Sort field sent to the server: 1 while the price header is active, 2 while the sales header
     * is active.
     */
    private int order = 1;
    /**
     * Sort direction sent with order: 1 pairs with the low-to-high icon and 0 with the high-to-low
     * icon; switching to the other header resets it to 1.
     */
    private int asc = 1;
    /**
     * Category filter; taken from the intent in init, where null becomes "" only if the network
     * check passes, and later replaced by drawer selections.
     */
    private String typeId = "";
    private String typeName = "";
    /**
     * Search text; taken from the intent at start and re-read, trimmed, from the search box on
     * search and sort taps, but not on pull refresh or category picks.
     */
    private String mKeyword;
    /**
     * Next page number to request. Because it is static, every instance of this activity shares
     * it. Each first-page request resets it to 1 and each non-empty response adds 1: the first
     * load asks for page 1 and leaves 2, the next load-more asks for 2 and leaves 3.
     */
    private static int PAGER = 1; // 搜索书--分页
    /**
     * Page size sent with every search request.
     */
    private static int PAGER_COUNT = 10;
    private int currentSort = 0; // 当前排序，0表示价格在前，1表示销量在前
    private View mNoData;
    private TextView mTvNoDataTip;
    /**
     * Checked after a load-more; while it is false the list is moved to show the newly added rows.
     */
    private boolean isScroll;


    /**
     * Category entries shown in the drawer; the same list object is given to NewAdapter, so adding
     * to it and then calling notifyDataSetChanged updates the drawer. It stays empty until the
     * first getSelectionInfo success.
     */
    private List<NewData.DataBean> selectionInfos=new ArrayList<>();

    private NewAdapter newAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_booksearch_result);

        // init must run after setContentView because it looks up every view by id.
        init();
    }

    /**
     * Reads the intent extras, binds views and click handlers, sizes and locks the drawer, sends
     * the first-page request when the network is available, and registers the pull-to-refresh
     * handler.
     */
    private void init() {
        context=this;
        // 传过来的keyword
        mKeyword = getIntent().getStringExtra("keyword");
        // typeId and typeName are null when the extras are absent; typeName only replaces the
        // filter label text when it is non-empty.
        typeId = getIntent().getStringExtra("typeId");
        typeName = getIntent().getStringExtra("typeName");
        mBooks = new ArrayList<Book>();

        drawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
        flContainer= (FrameLayout) findViewById(R.id.fl_container);
        mReturn = findViewById(R.id.iv_return);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mSearch = findViewById(R.id.iv_search);
        mTvSortPrice = (TextView) findViewById(R.id.tv_sort_price);
        mTvSortSalesVolume = (TextView) findViewById(R.id.tv_sort_sales_volume);
        mTvSelection = (TextView) findViewById(R.id.tv_selection);
        mPlvBook = (PullToRefreshListView) findViewById(R.id.plv_book);
        mPlvBook.init(3);
        mLvBook = mPlvBook.getRefreshableView();
        // The adapter gets the same mBooks list that the callback later clears and fills.
        mBookAdapter = new SearchBookAdapter(context, mBooks);
        mLvBook.setAdapter(mBookAdapter);
        mNoData = findViewById(R.id.no_data_view);
        mTvNoDataTip = (TextView) mNoData.findViewById(R.id.no_data_tv);
        mTvNoDataTip.setText("没有找到相关商品");

        mEtSearch.setText(mKeyword);
        if (!TextUtils.isEmpty(typeName)) {
            mTvSelection.setText(typeName);
        }
        mReturn.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mTvSortPrice.setOnClickListener(this);
        mTvSortSalesVolume.setOnClickListener(this);
        mTvSelection.setOnClickListener(this);

        // Screen size in pixels drives the drawer panel size below.
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int widthPixels=dm.widthPixels;
        int heightPixels=dm.heightPixels;

        ViewGroup.LayoutParams layoutParams= flContainer.getLayoutParams();
        layoutParams.height=heightPixels;
        // Integer math multiplies before dividing, so a 1080 px wide screen gives 5*1080/6 = 900
        // px.
        layoutParams.width=5*widthPixels/6;
        flContainer.setLayoutParams(layoutParams);
        //默认禁用抽屉的滑动打开
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, flContainer);

        // initDrawerView must run before the next two lines because they add the view it inflates;
        // the drawer stays locked closed until the filter label opens it.
        initDrawerView();
        //把页面的内容全部去掉
        flContainer.removeAllViews();
        flContainer.addView(drawerView);
        //初始化数据
        if (Utils.checkNetInfo(context)) {
            // Null extras become empty strings so requests carry "" rather than null; this happens
            // only inside the network check.
            if (TextUtils.isEmpty(mKeyword)) {
                mKeyword = "";
            }
            if (TextUtils.isEmpty(typeId)) {
                typeId = "";
            }
            // Reset because PAGER is static and may still hold a value left by an earlier
            // instance.
            PAGER = 1;
            loadingDialog.setMessage("正在加载中，请稍候...");
            //说明是未登录的状态
            if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                // An empty Constants.U_USER_ID selects the logged-out form with 0, 0; otherwise
                // Constants.ISHLFIRST and Constants.ISAuthTag are sent. The same split repeats
                // before every request in this class.
                MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", 0, 0, order, asc,
                        typeId,mKeyword, PAGER, PAGER_COUNT, callBack);

            } else {
                //调用已经登录了的接口Constants.ISHLFIRST, Constants.ISAuthTag
                MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", Constants.ISHLFIRST,
                        Constants.ISAuthTag, order, asc, typeId,mKeyword, PAGER,
                        PAGER_COUNT, callBack);
            }

        }
        // refreshId 1 restarts from page 1 with the first-page flag, so the response replaces the
        // list; refreshId 2 asks for page PAGER with the more flag, so the response is appended.
        // Any other id sends nothing.
        mPlvBook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshId) {
                // The refresh indicator is dismissed right away, before the request is sent, not
                // when the response arrives.
                mPlvBook.onRefreshComplete();
                if (refreshId == 1) {
                    PAGER = 1;
                    if (TextUtils.isEmpty(Constants.U_USER_ID)) {//说明未登录
                        MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", 0, 0,
                                order, asc, typeId,mKeyword, PAGER,
                                PAGER_COUNT, callBack);

                    } else {
                        //调用已经登录了的接口
                        MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", Constants.ISHLFIRST, Constants.ISAuthTag,
                                order, asc, typeId, mKeyword, PAGER,
                                PAGER_COUNT, callBack);
                    }
                } else if (refreshId == 2) {
                    // PAGER is not reset here: it already points at the page after the last one
                    // loaded.
                    if (TextUtils.isEmpty(Constants.U_USER_ID)) {//说明未登录
                        MobileEduService.getInstance().getSearchBooks("getMoreSearchBooks", 0, 0,
                                order, asc, typeId,mKeyword, PAGER,
                                PAGER_COUNT, callBack);
                    } else {
                        //调用已经登录了的接口
                        MobileEduService.getInstance().getSearchBooks("getMoreSearchBooks", Constants.ISHLFIRST, Constants.ISAuthTag,
                                order, asc, typeId, mKeyword, PAGER,
                                PAGER_COUNT, callBack);
                    }
                }
            }
        });

    }

    /**
     * Builds the drawer content, a category list backed by selectionInfos and a back arrow. The
     * inflated view has no parent until init adds it to flContainer.
     */
    private void initDrawerView(){
        drawerView=LayoutInflater.from(context).inflate(R.layout.layout_right_selection_drawer,null);
        mDrawerReturn = drawerView.findViewById(R.id.iv_drawer_return);
        mElvSelection = (RecyclerView) drawerView.findViewById(R.id.elv_selection);
        mElvSelection.setLayoutManager(new LinearLayoutManager(this));

        newAdapter=new NewAdapter(this,selectionInfos);
        mElvSelection.setAdapter(newAdapter);

        // Picking a category highlights it, makes its id the filter, shows its name on the filter
        // label, closes the drawer and reruns the search from page 1 with the current keyword and
        // sort.
        newAdapter.setBaoDianItemOnClick(new NewAdapter.baoDianItemOnClick() {
            @Override
            public void baoDianItemOnclick(int position) {
                newAdapter.setSelectedIndex(position);
                PAGER = 1;

                // position indexes selectionInfos, the same list the adapter shows.
                typeId = selectionInfos.get(position).getCategoryId();
                mTvSelection.setText(selectionInfos.get(position).getName());

                if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                    MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", 0, 0, order,
                            asc, typeId, mKeyword, PAGER,
                            PAGER_COUNT, callBack);
                } else {
                    //调用已经登录了的接口
                    MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", Constants.ISHLFIRST, Constants.ISAuthTag,
                            order, asc, typeId, mKeyword, PAGER,
                            PAGER_COUNT, callBack);
                }
                drawerLayout.closeDrawers();
            }
        });
        // Closing through the back arrow sends no request. The label is restored only when
        // tempSelectedInfo is non-null, and only SelectionAdapter's click handlers set it.
        mDrawerReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭侧边栏
                drawerLayout.closeDrawers();
                //如果用户之前选择了内容，则继续显示之前的内容
                if (null != tempSelectedInfo) {
                    mTvSelection.setText(tempSelectedInfo.name);
                }
            }
        });
    }

    /**
     * Handles taps on the back arrow, search, both sort headers and the filter label; every search
     * path resets PAGER to 1 and sends a first-page request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回上一级
            case R.id.iv_return:
                KeyBoardUtils.hideSoftInput(this);
                finish();
                break;

            //根据关键字搜索
            case R.id.iv_search:
                loadingDialog.setMessage("正在加载中，请稍候...");
                PAGER = 1;
                KeyBoardUtils.hideSoftInput(this);
                // The typed text replaces the keyword from the intent, while typeId and the sort
                // fields are kept.
                mKeyword = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyword)) {
                    mKeyword = "";
                }
                if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                    MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", 0, 0, order,
                            asc, typeId, mKeyword, PAGER,
                            PAGER_COUNT, callBack);
                } else {
                    MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", Constants.ISHLFIRST, Constants.ISAuthTag,
                            order, asc, typeId, mKeyword, PAGER,
                            PAGER_COUNT, callBack);
                }
                break;
            // 按价格排序
            case R.id.tv_sort_price:
                loadingDialog.setMessage("正在加载中，请稍候...");
                PAGER = 1;
                // Price sort always uses order 1.
                order = 1;
                // Starting from currentSort 0 and asc 1, the first price tap gives asc 0 and the
                // high-to-low icon; a second tap gives asc 1 and the low-to-high icon again.
                switch (currentSort) {
                    case 0: // 当前价格排序在前
                        if (asc == 1) {
                            asc = 0;
                            mTvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    getResources().getDrawable(R.drawable.sort_from_high_to_low), null);
                        } else if (asc == 0) {
                            asc = 1;
                            mTvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    getResources().getDrawable(R.drawable.sort_from_low_to_high), null);
                        }
                        break;
                    case 1: // 当前销量排序在前，则价格变成排序在前
                        // Coming from sales sort, price sort always starts ascending.
                        asc = 1;
                        currentSort = 0;
                        mTvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.sort_from_low_to_high), null);
                        break;
                    default:
                        break;
                }
                // The inactive header gets the default icon and black text, while the active one
                // turns red.
                mTvSortSalesVolume.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.sort_default), null);
                mTvSortPrice.setTextColor(getResources().getColor(R.color.red));
                mTvSortSalesVolume.setTextColor(getResources().getColor(R.color.black));
                // Re-read the search box so the sort applies to what is typed now, even if search
                // was not tapped.
                mKeyword = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyword)) {
                    mKeyword = "";
                }
                if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                    MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks",0, 0, order,
                            asc,typeId, mKeyword, PAGER, PAGER_COUNT, callBack);
                } else {
                    MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", Constants.ISHLFIRST, Constants.ISAuthTag,
                            order, asc, typeId, mKeyword, PAGER, PAGER_COUNT, callBack);
                }
                break;
            // 按销量排序
            case R.id.tv_sort_sales_volume:
                loadingDialog.setMessage("正在加载中，请稍候...");
                PAGER = 1;
                // Sales sort uses order 2; asc is shared with price sort.
                order = 2;
                // From price sort (currentSort 0), the first sales tap sets currentSort 1 and asc
                // 1; the next tap gives asc 0 and the high-to-low icon.
                switch (currentSort) {
                    case 0: // 当前价格排序在前，则现在销量排序在前
                        asc = 1;
                        currentSort = 1;
                        mTvSortSalesVolume.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.sort_from_low_to_high), null);
                        break;
                    case 1: // 当前销量排序在前
                        if (asc == 1) {
                            asc = 0;
                            mTvSortSalesVolume.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    getResources().getDrawable(R.drawable.sort_from_high_to_low), null);
                        } else if (asc == 0) {
                            asc = 1;
                            mTvSortSalesVolume.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    getResources().getDrawable(R.drawable.sort_from_low_to_high), null);
                        }
                        break;
                    default:
                        break;
                }
                mTvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.sort_default), null);
                mTvSortPrice.setTextColor(getResources().getColor(R.color.black));
                mTvSortSalesVolume.setTextColor(getResources().getColor(R.color.red));
                mKeyword = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyword)) {
                    mKeyword = "";
                }
                if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                    MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", 0, 0, order,
                            asc, typeId,mKeyword, PAGER, PAGER_COUNT, callBack);
                } else {
                    MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", Constants.ISHLFIRST, Constants.ISAuthTag,
                            order, asc, typeId,mKeyword, PAGER, PAGER_COUNT, callBack);
                }

                break;
            // 选择分类
            case R.id.tv_selection:
                //还没有加载到分类内容时才去加载
                if (selectionInfos == null || selectionInfos.size() <= 0) {
                    // Categories are requested only while selectionInfos is empty. The results
                    // arrive through callBack under the getSelectionInfo flag, and the drawer
                    // opens at once without waiting for them.
                    if (Utils.checkNetInfo(context)) {
                        if(TextUtils.isEmpty(Constants.U_USER_ID)){
                            MobileEduService.getInstance().getSelectionInfo("getSelectionInfo", 0, 0, callBack);
                        }
                        else{
                            MobileEduService.getInstance().getSelectionInfo("getSelectionInfo", Constants.ISHLFIRST, Constants.ISAuthTag, callBack);
                        }
                    }
                }
                // Opening also unlocks the drawer, so from then on it can be swiped open; nothing
                // in this class locks it again.
                drawerLayout.openDrawer(flContainer);
                //允许手势滑动
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, flContainer);
                break;
        }
    }

    /*
     * 抽屉打开时返回键先关闭抽屉
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(flContainer)) {
            drawerLayout.closeDrawers();
        } else {

            super.onBackPressed();
        }
    }

    /**
     * One callback serves every request. As a field initializer it exists before onCreate runs.
     * onSuccess branches on the response's request flag, matching the string passed as the first
     * argument of each service call.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // super.onSuccess runs first; each branch below then reads the inherited errorCode and
            // goes on only when it equals "1".
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            String result = responseInfo.result;
            if ("getFirstSearchBooks".equals(flag)) {
                if ("1".equals(errorCode)) {
                    SearchBookInfoJson bookJson = JsonParse.toObject(result, SearchBookInfoJson.class);
                    // A null parse result, null data or an empty page all take the no-data branch.
                    if (bookJson != null && bookJson.data != null && bookJson.data.size() > 0) {
                        // A first page replaces the list rather than appending, so a new search,
                        // sort or category never mixes with old results.
                        mBooks.clear();
                        mPlvBook.setPullToRefreshEnabled(true);
                        mPlvBook.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                        mBooks.addAll(bookJson.data);
                        mBookAdapter.resetList(mBooks);

                        // After page 1 succeeds PAGER becomes 2, the page the next load-more will
                        // request.
                        PAGER++;
                    } else {
                        // Hides the list and disables pulling, so neither refresh nor load-more
                        // can start until a later first-page request returns data.
                        mNoData.setVisibility(View.VISIBLE);
                        mPlvBook.setVisibility(View.GONE);
                        mBooks.clear();
                        mBookAdapter.resetList(mBooks);
                        mPlvBook.setPullToRefreshEnabled(false);
                    }
                }

            } else if ("getMoreSearchBooks".equals(flag)) {
                if ("1".equals(errorCode)) {
                    SearchBookInfoJson bookJson = JsonParse.toObject(result, SearchBookInfoJson.class);
                    // An empty or unparsable extra page changes nothing and leaves PAGER as it is,
                    // so the next load-more asks for the same page.
                    if (bookJson != null && bookJson.data != null && bookJson.data.size() > 0) {
                        mBooks.addAll(bookJson.data);
                        mBookAdapter.resetList(mBooks);
                        if (PAGER > 1 && !isScroll) {// 如果有第二页以后的，且当前没有在滚动，将ListView滚动到中间位置
                            // Moves the list to five rows above the first new row: 10 old rows
                            // plus 10 new gives 20 - 10 - 5 = 5.
                            mLvBook.setSelection(mBooks.size() - bookJson.data.size() - 5);
                        }
                        PAGER++;
                    }
                }

            }else if ("getSelectionInfo".equals(flag)) {
                if ("1".equals(errorCode)) {
                    // Categories are appended to the existing list rather than replacing it, then
                    // the drawer adapter is told to redraw.
                    NewData newData= JsonParse.toObject(result, NewData.class);
                    selectionInfos.addAll(newData.getData());
                    Log.e("3333",selectionInfos.size()+"");
                    newAdapter.notifyDataSetChanged();
                }
            }
        }

        // On a failed request the refresh indicator and progress display are closed; the list and
        // PAGER stay as they were.
        @Override
        public void onFailure(HttpException error, String msg) {
            mPlvBook.onRefreshComplete();
            closeConnectionProgress();
        }

        @Override
        public void re_request(String flag) {

        }
    };

    /**
     * Two-level expandable category adapter over SelectionInfoJson.SelectionInfo groups and their
     * items. Tapping a leaf row toggles its selection, moves tempSelectedInfo to it, closes the
     * drawer and reruns the search from page 1 with that entry's categoryId.
     */
    class SelectionAdapter extends AbstractExpandableListViewAdapter<SelectionInfoJson.SelectionInfo> {

        /**
         * Shadows the activity's selectionInfos field; this one holds the adapter's own groups.
         */
        private List<SelectionInfoJson.SelectionInfo> selectionInfos;

        public SelectionAdapter(Context context, int currenPageCount, List<SelectionInfoJson.SelectionInfo> selectionInfos) {
            super(context, currenPageCount);
            this.selectionInfos = selectionInfos;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group's child count is the size of its items list.
            return selectionInfos.get(groupPosition).items.size();
        }


        /**
         * Updates the inherited groupCount along with the list before redrawing, so the count and
         * the data stay in step.
         */
        public void setData(List<SelectionInfoJson.SelectionInfo> selectionInfos) {
            this.selectionInfos = selectionInfos;
            groupCount = selectionInfos.size();
            notifyDataSetChanged();
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpand, View view,
                                 ViewGroup arg3) {

            // Rows are reused through the view tag; a view with no tag is inflated fresh with a
            // new holder.
            ViewHolderGroup holderGroup = null;
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(context).inflate(R.layout.start_check_group_item, null);
                holderGroup = new ViewHolderGroup();
                holderGroup.text = (TextView) view.findViewById(R.id.text);
                view.setTag(holderGroup);
            } else {
                holderGroup = (ViewHolderGroup) view.getTag();
            }
            // Group rows are fixed at 50 dp tall, converted to pixels for this context.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CalcPixelValues
                    .dip2px(context, 50));
            holderGroup.text.setLayoutParams(params);
            holderGroup.text.setGravity(Gravity.CENTER_VERTICAL);
            final SelectionInfoJson.SelectionInfo firstInfo = selectionInfos.get(groupPosition);
            int childCount = firstInfo.items.size();
            // A group with no items acts as a selectable leaf. A group with items only shows an up
            // or down arrow for its expanded state and is not clickable itself.
            if (childCount == 0) {
                if (firstInfo.isSelected) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.selected_icon);
                    holderGroup.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    holderGroup.text.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    holderGroup.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holderGroup.text.setTextColor(context.getResources().getColor(R.color.black));
                }
                view.setClickable(true);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadingDialog.setMessage("正在加载中，请稍候...");
                        // Toggle, then keep tempSelectedInfo on the selected entry: selecting
                        // clears the previous entry's flag, and deselecting drops the reference if
                        // it pointed here.
                        firstInfo.isSelected = !firstInfo.isSelected;
                        if (firstInfo.isSelected) {
                            if (null != tempSelectedInfo) {
                                tempSelectedInfo.isSelected = false;
                            }
                            tempSelectedInfo = firstInfo;
                        } else {
                            if (tempSelectedInfo == firstInfo) {
                                tempSelectedInfo = null;
                            }
                        }
                        notifyDataSetChanged();
                        drawerLayout.closeDrawers();
                        PAGER = 1;
                        // The search uses this group's categoryId whether the tap selected or
                        // deselected it.
                        typeId = firstInfo.categoryId;
                        if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                            MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", 0, 0, order,
                                    asc, typeId,mKeyword, PAGER, PAGER_COUNT, callBack);
                        } else {
                            MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", Constants.ISHLFIRST, Constants.ISAuthTag,
                                    order, asc, typeId, mKeyword, PAGER, PAGER_COUNT, callBack);
                        }
                    }
                });
            } else {
                view.setClickable(false);
                if (isExpand) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.book_xiangshang);
                    holderGroup.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.book_xiangxia);
                    holderGroup.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }

            holderGroup.text.setText(firstInfo.name);

            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isExpand, View view,
                                 ViewGroup arg3) {

            ViewHolderChild holderChild = null;
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(context).inflate(R.layout.start_check_child_item, null);
                holderChild = new ViewHolderChild();
                holderChild.text = (TextView) view.findViewById(R.id.text);
                view.setTag(holderChild);
            } else {
                holderChild = (ViewHolderChild) view.getTag();
            }
            // Child rows look up their entry by group position, then child position.
            final SelectionInfoJson.SelectionInfo info = selectionInfos.get(groupPosition).items.get(childPosition);
            if (info.isSelected) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.selected_icon);
                holderChild.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                holderChild.text.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holderChild.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holderChild.text.setTextColor(context.getResources().getColor(R.color.black));
            }
            // Child rows are fixed at 55 dp, a little taller than group rows.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CalcPixelValues
                    .dip2px(context, 55));
            holderChild.text.setLayoutParams(params);
            holderChild.text.setGravity(Gravity.CENTER_VERTICAL);
            // A positive bookCount is appended, so bookCount 12 gives the name followed by "
            // (12)"; zero or less shows the name alone.
            holderChild.text.setText(info.name + (info.bookCount > 0 ? "  (" + info.bookCount + ")" : ""));

            // Same toggle rule as a leaf group, but this handler also updates the filter label
            // while an entry remains selected.
            holderChild.text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    info.isSelected = !info.isSelected;
                    if (info.isSelected) {
                        if (null != tempSelectedInfo) {
                            tempSelectedInfo.isSelected = false;
                        }
                        tempSelectedInfo = info;
                    } else {
                        if (tempSelectedInfo == info) {
                            tempSelectedInfo = null;
                        }
                    }
                    notifyDataSetChanged();
                    drawerLayout.closeDrawers();
                    if (null != tempSelectedInfo) {
                        mTvSelection.setText(tempSelectedInfo.name);
                    }
                    // Even after a deselecting tap, typeId is set to this child's categoryId.
                    PAGER = 1;
                    typeId = info.categoryId;
                    if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                        MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", 0, 0, order,
                                asc, typeId,mKeyword, PAGER, PAGER_COUNT, callBack);
                    } else {
                        MobileEduService.getInstance().getSearchBooks("getFirstSearchBooks", Constants.ISHLFIRST, Constants.ISAuthTag,
                                order, asc, typeId,mKeyword, PAGER, PAGER_COUNT, callBack);
                    }
                }

            });

            return view;
        }

        /**
         * Holder stored in the row's tag so a reused view skips findViewById.
         */
        class ViewHolderGroup {
            TextView text;
        }

        class ViewHolderChild {
            TextView text;
        }

    }

    /**
     * The selected category entry across both adapter levels, or null; the drawer back arrow reads
     * it to restore the filter label.
     */
    private SelectionInfoJson.SelectionInfo tempSelectedInfo;
}
