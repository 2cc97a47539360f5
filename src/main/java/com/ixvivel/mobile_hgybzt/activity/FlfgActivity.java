/*
 * Shows a paged, pull-to-refresh list of law and regulation entries fetched from a remote service,
 * filtered by search keyword, a primary type, a second type and an area. Each load goes through
 * getData, which reads the current filter fields and sends an asynchronous request tagged NDT
 * (first page, replaces the list) or NDT_MORE (next page, appends). The shared newsCallback
 * branches on the tag echoed back in the response and updates the list, the adapter and the paging
 * state. The paging fields page, isLoadingMore and isScroll are shared by the scroll listener, the
 * refresh listener and the callback. Category taps and the area popup change the filter fields and
 * then reload page 1.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.FlfgAdapter;
import com.ixvivel.mobile_hgybzt.bean.AreaInfo;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.FlfgInfos;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 法律法规
 */
public class FlfgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for a first-page load; the callback reads it back through getRequestFlag and replaces
     * the list.
     */
    private static final String NDT = "newsDynamicsTag";
    /**
     * Tag for a next-page load; its results are appended to the list.
     */
    private static final String NDT_MORE = "newsDynamicsTagMore";
    /**
     * Page size sent with every request. It is also used to tell whether more pages exist: if the
     * list holds fewer than page * PAGE_COUNT items, the last page came back short.
     */
    private int PAGE_COUNT = 20;
    /**
     * Handed to each new FlfgAdapter; the four second-type tabs set it to the same value as
     * mSecondType.
     */
    private String uuid = "";
    private View mNoDataView;
    private PullToRefreshListView mRefreshListView;
    /**
     * True when the next page was requested by scrolling near the end, false when it came from the
     * refresh listener; the callback only repositions the list when it is false.
     */
    private boolean isScroll;
    /**
     * Keeps the scroll listener from firing another next-page request while one is pending.
     * getData sets it, and both the NDT_MORE success branch and onFailure clear it.
     */
    private boolean isLoadingMore;
    /**
     * Pages currently loaded. Every NDT response resets it to 1, and an NDT_MORE response
     * increments it only when it brings items.
     */
    private int page = 1;
    private FlfgAdapter mAdapter;
    private ListView mListView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced.
     */
    private List<FlfgInfos.FlfgInfo> mFlfgList = new ArrayList<FlfgInfos.FlfgInfo>();
    /**
     * -1 sends an empty area filter; any other value is the id of the area picked in the popup.
     */
    private int areaId = -1;
    private TextView mAreaTv;
    private EditText mSearchEt;
    private String mKeyWord = "";
    private View mZhglView;
    private View mScglView;
    private View mZlglView;
    private View mAqglView;
    private View mFlView;
    private View mFgView;
    private View mBmgzView;
    private View mDfxwjView;
    /**
     * Empty means no primary-type filter. The zhgl/scgl/zlgl/aqgl tabs set "1" to "4", and the
     * second-type tabs reset it to empty.
     */
    private String mPrimaryType = "";
    /**
     * Set to "1" to "4" by the fl/fg/bmgz/dfxwj tabs; the default "1" matches mFlView being marked
     * selected in findView.
     */
    private String mSecondType = "1";
    private PopupWindow mAreaPop;
    private List<AreaInfo> mAreaList;


    /**
     * Index into mAreaList of the highlighted area; it starts at 0, the "全部" entry added in
     * onCreate.
     */
    private int mAreaIndex;
    private ProgressDialog mProDialog;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus();
        setContentView(R.layout.fragment_standard_and_fl_item);

        mAreaList = BZTSystenDBOperation.getInstance(context).getAreas();
        // The "all" entry goes in at index 0 with id "-1", so grid positions map straight onto
        // mAreaList and picking it parses back to areaId -1.
        mAreaList.add(0, new AreaInfo("-1", "全部"));
        mProDialog = new ProgressDialog(context);
        mProDialog.setMessage("正在加载中，请稍候...");
        mProDialog.setCanceledOnTouchOutside(false);
        // findView must run before the first getData, which reads mSearchEt and mAreaTv.
        findView();
        getData(NDT, 1);
    }

    private void findView() {
        // 刷新组件
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_refresh_view);
        mRefreshListView.setOnRefreshListener(refreshListener);
        mRefreshListView.init(3);
        mNoDataView = findViewById(R.id.no_data_view);
        ((TextView) findViewById(R.id.no_data_tv)).setText(context.getResources().getString(
                R.string.no_about_data));
        findViewById(R.id.iv_return).setOnClickListener(this);
        mAreaTv = (TextView) findViewById(R.id.tv_area_name);
        mAreaTv.setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.flfg_search_et);
        mZhglView = findViewById(R.id.zhgl_rl);
        mScglView = findViewById(R.id.scgl_rl);
        mZlglView = findViewById(R.id.zlgl_rl);
        mAqglView = findViewById(R.id.aqgl_rl);
        mFlView = findViewById(R.id.fl_rl);
        mFgView = findViewById(R.id.fg_rl);
        mBmgzView = findViewById(R.id.bmgz_rl);
        mDfxwjView = findViewById(R.id.dfxwj_rl);
        mZhglView.setOnClickListener(this);
        mScglView.setOnClickListener(this);
        mZlglView.setOnClickListener(this);
        mAqglView.setOnClickListener(this);
        mFlView.setOnClickListener(this);
        mFgView.setOnClickListener(this);
        mBmgzView.setOnClickListener(this);
        mDfxwjView.setOnClickListener(this);
        // Highlights the default tab to match the initial mSecondType of "1".
        mFlView.setSelected(true);
        mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Prefetch trigger: it fires only when the last visible row is exactly the fourth
                // from the end and no load is pending. Example: 20 items after page 1, so at
                // position 16 the size check 20 < 1 * 20 fails and page 2 is requested.
                int lastVisiblePosition = view.getLastVisiblePosition();
                if (totalItemCount > 4) {
                    if (lastVisiblePosition == totalItemCount - 4 && !isLoadingMore) {
                        // A short last page (for example 15 items with page 1) means there is
                        // nothing more to fetch, so the indicator is just closed.
                        if (mFlfgList != null && mFlfgList.size() < page * PAGE_COUNT) {
                            mRefreshListView.onRefreshComplete();
                        } else {
                            isScroll = true;
                            getData(NDT_MORE, page + 1);
                        }
                    }
                }
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int state) {
            // State 1 reloads the first page and state 2 asks for the next one, using the same
            // short-page check as the scroll listener.
            if (state == 1) {
                getData(NDT, 1);
            } else if (state == 2) {
                if (mFlfgList != null && mFlfgList.size() < page * PAGE_COUNT) {
                    mRefreshListView.onRefreshComplete();
                } else {
                    // With isScroll false, the callback moves the selection so the newly appended
                    // rows come into view.
                    isScroll = false;
                    getData(NDT_MORE, page + 1);
                }
            }
        }
    };

    /**
     * Builds the request from the current filter fields and sends it; the result arrives in
     * newsCallback. With no network, only a toast is shown and no loading state is set.
     */
    private void getData(String requestFlag, int pageNum) {
        String areaStr = "";
        if (areaId == -1) {
            areaStr = "";
        } else {
            // Appending the int to an empty string turns it into the text sent to the service, for
            // example 5 becomes "5".
            areaStr += areaId;
            if (mAreaList != null && mAreaList.size() > 0) {
                mAreaTv.setText(mAreaList.get(mAreaIndex).getName());
            }
        }
        // The keyword is read on every call, so category and area reloads also apply whatever is
        // typed in the search box.
        mKeyWord = mSearchEt.getText().toString().trim();
        if (Utils.checkNetInfo(context)) {
            if (requestFlag.equals(NDT)) {
                // The blocking dialog is shown only for first-page loads; next-page loads only set
                // isLoadingMore.
                mProDialog.show();
            } else if (requestFlag.equals(NDT_MORE)) {
                isLoadingMore = true;
            }
            MobileEduService.getInstance().getLawList(requestFlag, mKeyWord, mPrimaryType,
                    mSecondType, pageNum, PAGE_COUNT, areaStr, newsCallback);
        } else {
            Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles both tags. errorCode is a member inherited from RequestCallBackModel, read after
     * super.onSuccess, and the list is only changed when it equals "1".
     */
    private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if (NDT.equals(requestFlag)) {
                // Reset before the errorCode check, so even a rejected reload sets paging back to
                // page 1.
                page = 1;
                if ("1".equals(errorCode)) {
                    FlfgInfos flfgInfos = JsonParse.toObject(responseInfo.result, FlfgInfos.class);
                    if (mFlfgList.size() > 0) {
                        mFlfgList.clear();
                    }
                    if (flfgInfos != null && flfgInfos.data != null && flfgInfos.data.size() > 0) {
                        mFlfgList.addAll(flfgInfos.data);
                        mNoDataView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter is built on each reload so that it carries the current uuid.
                    mAdapter = new FlfgAdapter(context, mFlfgList, uuid);

                    Log.e("uuid", uuid);

                    mListView = mRefreshListView.getRefreshableView();
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // A reload always scrolls back to the top.
                    mListView.setSelection(0);

                }
                // The indicator and dialog are closed whatever errorCode says.
                mRefreshListView.onRefreshComplete();
                if (mProDialog != null) {
                    mProDialog.dismiss();
                }
            }
            if (NDT_MORE.equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    FlfgInfos flfgInfos = JsonParse.toObject(responseInfo.result, FlfgInfos.class);
                    if (flfgInfos != null && flfgInfos.data != null && flfgInfos.data.size() > 0) {
                        mFlfgList.addAll(flfgInfos.data);
                        mAdapter.notifyDataSetChanged();
                        if (!isScroll) {
                            // Example: 20 items plus 20 new gives 40 - 20 - 5 = 15, which leaves
                            // five old rows above the first new one.
                            mListView.setSelection(mFlfgList.size() - flfgInfos.data.size() - 5);
                        }
                        page++;
                    }
                }
                // Cleared on every NDT_MORE response so the scroll listener can trigger again.
                isLoadingMore = false;
                mRefreshListView.onRefreshComplete();
                if (mProDialog != null) {
                    mProDialog.dismiss();
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Whatever the tag, a failure shows the no-data view and closes the dialog and the
            // indicator.
            closeConnectionProgress();
            if (mProDialog != null) {
                mProDialog.dismiss();
            }
            isLoadingMore = false;
            mNoDataView.setVisibility(View.VISIBLE);
            mRefreshListView.onRefreshComplete();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                KeyBoardUtils.hideSoftInput(FlfgActivity.this);
                finish();
                break;
            case R.id.tv_area_name:
                showAreaPop(mAreaTv);
                break;
            case R.id.iv_search:
                // 按输入的关键字重新查询
                KeyBoardUtils.hideSoftInput(FlfgActivity.this);
                getData(NDT, 1);
                break;
            // The four primary-type tabs highlight one exclusively and set mPrimaryType, leaving
            // mSecondType, uuid and areaId as they were.
            case R.id.zhgl_rl:
                mZhglView.setSelected(true);
                mScglView.setSelected(false);
                mZlglView.setSelected(false);
                mAqglView.setSelected(false);
                mPrimaryType = "1";
                getData(NDT, 1);
                break;
            case R.id.scgl_rl:
                mZhglView.setSelected(false);
                mScglView.setSelected(true);
                mZlglView.setSelected(false);
                mAqglView.setSelected(false);
                mPrimaryType = "2";
                getData(NDT, 1);
                break;
            case R.id.zlgl_rl:
                mZhglView.setSelected(false);
                mScglView.setSelected(false);
                mZlglView.setSelected(true);
                mAqglView.setSelected(false);
                mPrimaryType = "3";
                getData(NDT, 1);
                break;
            case R.id.aqgl_rl:
                mZhglView.setSelected(false);
                mScglView.setSelected(false);
                mZlglView.setSelected(false);
                mAqglView.setSelected(true);
                mPrimaryType = "4";
                getData(NDT, 1);
                break;
            // The four second-type tabs clear the primary type and the area filter, then set
            // mSecondType and uuid to the same value. mAreaIndex is not changed.
            case R.id.fl_rl:
                mFlView.setSelected(true);
                mFgView.setSelected(false);
                mBmgzView.setSelected(false);
                mDfxwjView.setSelected(false);
                mPrimaryType = "";
                mSecondType = "1";
                uuid = "1";
                areaId = -1;
                getData(NDT, 1);
                break;
            case R.id.fg_rl:
                mFlView.setSelected(false);
                mFgView.setSelected(true);
                mBmgzView.setSelected(false);
                mDfxwjView.setSelected(false);
                mPrimaryType = "";
                mSecondType = "2";
                uuid = "2";
                areaId = -1;
                getData(NDT, 1);
                break;
            case R.id.bmgz_rl:
                mFlView.setSelected(false);
                mFgView.setSelected(false);
                mBmgzView.setSelected(true);
                mDfxwjView.setSelected(false);
                mPrimaryType = "";
                mSecondType = "3";
                uuid = "3";
                areaId = -1;
                getData(NDT, 1);
                break;
            case R.id.dfxwj_rl:
                mFlView.setSelected(false);
                mFgView.setSelected(false);
                mBmgzView.setSelected(false);
                mDfxwjView.setSelected(true);
                areaId = -1;
                mPrimaryType = "";
                mSecondType = "4";
                uuid = "4";
                getData(NDT, 1);
                break;
            default:
                break;
        }
    }

    /**
     * A new popup and adapter are built on each tap, so the grid reflects the current mAreaIndex.
     */
    private void showAreaPop(View parent) {
        View popView = LayoutInflater.from(context).inflate(R.layout.area_pop_layout, null);
        GridView gv = (GridView) popView.findViewById(R.id.gv_area);
        AreaAdapter mAdapter = new AreaAdapter();
        gv.setAdapter(mAdapter);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mAreaPop = new PopupWindow(popView);
        // Integer arithmetic divides first: a 1000-pixel-wide screen gives 333 * 2 = 666.
        mAreaPop.setWidth(size.x / 3 * 2);
        mAreaPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAreaPop.setFocusable(true);
        // Together with setOutsideTouchable, a background drawable is what lets a touch outside
        // dismiss the popup on older Android versions.
        mAreaPop.setBackgroundDrawable(new BitmapDrawable());
        mAreaPop.setOutsideTouchable(true);
        mAreaPop.showAsDropDown(parent, 6, 6);
    }

    /**
     * Grid of area names backed by mAreaList; getItem returns the position, not the AreaInfo.
     */
    private class AreaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAreaList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = LayoutInflater.from(context).inflate(R.layout.layout_text, null);
            TextView tv = (TextView) rowView.findViewById(R.id.tv_area);
            tv.setText(mAreaList.get(position).getName());
            // Only the row at mAreaIndex gets the highlighted background; the others are set
            // transparent.
            if (mAreaIndex == position) {
                tv.setBackground(context.getResources().getDrawable(R.drawable.area_text_bg));
            } else {
                tv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label is shown in parentheses here; the getData call below then rewrites
                    // it to the bare name whenever areaId is not -1.
                    mAreaTv.setText("(" + mAreaList.get(position).getName() + ")");
                    mAreaIndex = position;
                    mAreaPop.dismiss();
                    // Parsing the "全部" id "-1" turns the area filter back off.
                    areaId = Integer.parseInt(mAreaList.get(position).get_id());
                    getData(NDT, 1);
                }
            });
            return rowView;
        }
    }
}
