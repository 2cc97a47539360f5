/*
 * Shows one standard as the only group of an expandable list whose children are its clauses,
 * fetched from MobileEduService in pages of PAGE_COUNT. onCreate reads the record, standard and
 * item ids from the intent, builds the group with an empty child list and requests the first page.
 * Pulling up requests the next page, which is worked out from how many clauses are already shown.
 * Both kinds of request share one callback, which appends each page to the same child list,
 * updates hasMore and toggles the no-data view. The request flag tells the first load from a later
 * page, and re_request repeats whichever of the two was asked.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ForcedChapterElvAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;
import com.ixvivel.mobile_hgybzt.bean.ForcedChapterNet;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准详情list（网络）。Opened from a standard of an inspection record (StandardAdapter): lists that
 * standard's clauses for the record's inspection items, loaded page by page from the server
 * (getChaptersByItemIds with this one standard id). Tapping a clause starts a new check on it
 * (ForcedChapterElvAdapter).
 */
public class StandardDetailListForNetActivity extends BaseActivity {

    /**
     * Page size; a reply with fewer clauses than this ends paging.
     */
    private static final int PAGE_COUNT = 20;

    private String staRecordId;
    private String standardId;
    // Comma-separated inspection item ids as the server takes them.
    private String ids;

    private PullToRefreshExpandableListView mPelvChapter;
    private ExpandableListView mElvChapter;
    private View mNodataView;
    private ForcedChapterElvAdapter mAdapter;
    // One group, this standard, with all clauses loaded so far.
    private List<StandardEquip> groupList = new ArrayList<StandardEquip>();
    private List<List<B_T_Chapter>> childList = new ArrayList<List<B_T_Chapter>>();
    /**
     * 1-based number of the page requested last; re_request reuses it, so a retry asks for the
     * same page.
     */
    private int PAGE_NUM = 1;
    /**
     * Cleared when a page arrives short; once it is false, pulling up sends nothing.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_standard_detail_list_for_net);

        staRecordId = getIntent().getStringExtra("staRecordId");
        standardId = getIntent().getStringExtra("standardId");
        String standardName = getIntent().getStringExtra("standardName");
        String serialnumber = getIntent().getStringExtra("serialnumber");
        // itemIds comes quoted for SQL ('a','b'); the server takes the bare ids. A standard of a
        // customised group is not tied to the items, so all its clauses are asked for.
        if (getIntent().getBooleanExtra("isCustomizeGroup", false)) {
            ids = "";
        } else {
            String itemIds = getIntent().getStringExtra("itemIds");
            // For example, 'a','b' becomes a,b; a missing extra is sent as an empty string, the
            // same as in the customised case.
            ids = itemIds == null ? "" : itemIds.replace("'", "");
        }

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText(standardName);
        mNodataView = findViewById(R.id.no_data_view);

        // The group row is built from the intent alone, so it shows even when no clause loads.
        StandardEquip standard = new StandardEquip();
        standard.setStandardId(standardId);
        standard.setStandardName(standardName);
        standard.setSerialnumber(serialnumber);
        groupList.add(standard);
        // childList.get(0) is the only child list and every page is appended to it; index 0
        // matches group 0.
        childList.add(new ArrayList<B_T_Chapter>());

        mPelvChapter = (PullToRefreshExpandableListView) findViewById(R.id.pelv_chapter);
        // 2: pull up only, to load the next page
        mPelvChapter.init(2);
        mPelvChapter.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refrshFlag) {
                // The pull indicator is closed at once; the list grows later, when the callback
                // runs.
                mPelvChapter.onRefreshComplete();
                if (refrshFlag == 2 && hasMore && Utils.checkNetInfo(context)) {
                    // Next page after the clauses already shown, so a page whose load failed is asked again.
                    PAGE_NUM = childList.get(0).size() / PAGE_COUNT + 1;
                    MobileEduService.getInstance().getChaptersByItemIds("getChaptersMore", ids, standardId,
                            PAGE_NUM, PAGE_COUNT, callBack);
                }
            }
        });
        mElvChapter = mPelvChapter.getRefreshableView();
        mAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
        mElvChapter.setAdapter(mAdapter);

        // Without a connection the first page is never requested; pulling up also checks the
        // network before each later page.
        if (Utils.checkNetInfo(context)) {
            MobileEduService.getInstance().getChaptersByItemIds("getChaptersByItemIds", ids, standardId,
                    PAGE_NUM, PAGE_COUNT, callBack);
        } else {
            showShortToast("无法获取数据，请检查网络连接");
            mNodataView.setVisibility(View.VISIBLE);
        }
    }

    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            // Replies that carry any other request flag are ignored.
            if (!"getChaptersByItemIds".equals(flag) && !"getChaptersMore".equals(flag)) {
                return;
            }
            ForcedChapterNet bean = JsonParse.toObject(responseInfo.result, ForcedChapterNet.class);
            List<B_T_Chapter> page = new ArrayList<B_T_Chapter>();
            // A reply that does not parse, has an errorCode other than 1 or has no contents counts
            // as an empty page, which also ends paging.
            if (bean != null && bean.errorCode == 1 && bean.contents != null) {
                for (ForcedChapterNet.StandardNet standardNet : bean.contents) {
                    // Clauses from every standard in the reply are merged into the one group.
                    page.addAll(ForcedChapterNet.toB_T_Chapters(standardNet.chapters));
                }
            }
            // A short page is the last one.
            hasMore = page.size() >= PAGE_COUNT;
            childList.get(0).addAll(page);
            mAdapter.notifyDataSetChanged();
            // Expanded again after each page, so new clauses are visible without a tap.
            mElvChapter.expandGroup(0);
            // The no-data view depends on the total loaded, so a later empty page keeps the
            // earlier clauses on screen.
            mNodataView.setVisibility(childList.get(0).isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Nothing beyond the base handling happens here; hasMore and the list stay as they
            // were, so a later pull-up asks for the same page again.
            super.onFailure(error, msg);
        }

        @Override
        public void re_request(String flag) {
            // Only these two flags are repeated, with the current PAGE_NUM, ids and standard id.
            if ("getChaptersByItemIds".equals(flag) || "getChaptersMore".equals(flag)) {
                MobileEduService.getInstance().getChaptersByItemIds(flag, ids, standardId, PAGE_NUM, PAGE_COUNT,
                        this);
            }
        }
    };
}
