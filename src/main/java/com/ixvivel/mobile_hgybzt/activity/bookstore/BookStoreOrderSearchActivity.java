/*
 * Shows the user's past order-search keywords and opens the order search result screen for a typed
 * or tapped keyword. init wires the views and, when the network is up, requests the keyword list.
 * The shared callBack tells responses apart by request flag, refills mSearchRecords and switches
 * between the record list and the empty view. The inner adapter draws those records plus a
 * trailing clear row, whose click empties the list locally and asks the server to clear it. Both
 * search paths pass the keyword to the result screen under the extra "keyword" and close this
 * screen.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderKeywordRecord;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderKeywordRecordNet;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class BookStoreOrderSearchActivity extends BaseActivity implements View.OnClickListener{


    private View mReturn,mDelete,mSearch;

    private TextView mTvNoData;
    private View mNoDataView,mLlSearchRecord;
    private EditText mEtSearch;
    private ListView mLvSearchRecord;

    /**
     * Backing list read by the adapter; only the network callback and the clear row change it, and
     * after each change the empty view and record section are shown or hidden to match.
     */
    private List<OrderKeywordRecord> mSearchRecords;
    private SearchRecordAdapter mAdapter;
    /**
     * Set when a search may add a keyword the server has not yet listed; onResume refetches only
     * while it is true, and a successful list response resets it to false.
     */
    private boolean isNewKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_bookstore_order_search);
        init();
    }

    private void init() {
        mReturn=findViewById(R.id.iv_return);
        mEtSearch= (EditText) findViewById(R.id.et_search);
        mDelete=findViewById(R.id.iv_delete);
        mSearch=findViewById(R.id.tv_search);

        mNoDataView=findViewById(R.id.no_data_view);
        mTvNoData= (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText("暂无搜索记录");
        mLlSearchRecord=findViewById(R.id.ll_search_record);
        mLvSearchRecord= (ListView) findViewById(R.id.lv_search_record);
        mSearchRecords=new ArrayList<OrderKeywordRecord>();

        // Start in the empty state; the record section only appears once a non-empty keyword list
        // arrives.
        mLlSearchRecord.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);

        mReturn.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so the clear icon appears on
                // any typing or paste; deletions leave it as it is, and only the clear click hides
                // it again.
                if (count>0){
                    mDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAdapter=new SearchRecordAdapter();
        mLvSearchRecord.setAdapter(mAdapter);

        // Without a connection no request is sent and the empty view stays showing.
        if (Utils.checkNetInfo(context)){
            MobileEduService.getInstance().getKeywordsRecordList("getKeywordsRecordList", Constants.U_USER_ID, callBack);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetch on return only after a search may have added a keyword, which avoids a request
        // on every resume.
        if (Utils.checkNetInfo(context)&& isNewKeyword){
            MobileEduService.getInstance().getKeywordsRecordList("getKeywordsRecordList", Constants.U_USER_ID, callBack);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:

                // Hide the keyboard before finishing so it does not stay up over the previous
                // screen.
                KeyBoardUtils.hideSoftInput(this);
                finish();


                break;
            case R.id.iv_delete:

                // Clearing only acts when the trimmed text is non-empty; text of only spaces is
                // left in place and the icon stays visible.
                if (!TextUtils.isEmpty(mEtSearch.getText().toString().trim())){
                    mEtSearch.setText("");
                    mDelete.setVisibility(View.INVISIBLE);
                }

                break;

            case R.id.tv_search:
                // Trimmed before use, so "  abc " searches for "abc" and text of only spaces
                // counts as no keyword.
                String keyword=mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)){
                    showShortToast("您没有输入关键词");
                }else{
                    // isNewKeyword becomes true when there are no records, or when at least one
                    // stored name differs from the keyword; for records [a, b] and keyword a it is
                    // true because b differs.
                    if (mSearchRecords.size()>0) {
                        for (OrderKeywordRecord record : mSearchRecords) {
                            if (!record.name.equals(keyword)) {
                                isNewKeyword = true;
                            }
                        }
                    }else {
                        isNewKeyword=true;
                    }
                    Intent intent=new Intent(context,BookOrderSearchResultActivity.class);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                    // Zero enter and exit animations make the result screen replace this one
                    // without a transition, and finish drops this screen from the back stack.
                    overridePendingTransition(0, 0);
                    finish();
                }

                break;
            default:
                break;
        }
    }


    /**
     * Rows 0 to size-1 are keyword rows and row size is the clear row; an empty list gives no rows
     * at all.
     */
    class SearchRecordAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // one extra row at the end for the "clear records" item
            return mSearchRecords.size()>0? mSearchRecords.size()+1:0;
        }

        @Override
        public Object getItem(int position) {
            // With 3 records, positions 0 to 2 return records, position 3 returns a placeholder
            // object for the clear row, and anything higher returns null.
            if (position<mSearchRecords.size()) {
                return mSearchRecords.get(position);
            }else if(position==mSearchRecords.size()){
                return new Object();
            }else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the ListView from handing a recycled clear row to a keyword row,
            // or the other way round.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            if (position==mSearchRecords.size()){
                return 1;
            }

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            ViewHolder holder = null;
            // The clear row is inflated fresh on each call, and its listener empties and hides the
            // list at once, before the server answers; the answer is handled under the
            // clearRecords flag.
            if (type==1){
                convertView= LayoutInflater.from(context).inflate(R.layout.layout_clear_search_record, parent, false);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 清空搜索记录
                        mSearchRecords.clear();
                        mLlSearchRecord.setVisibility(View.GONE);
                        MobileEduService.getInstance().deleteRecords("clearRecords",
                                Constants.U_USER_ID,4,"",callBack);
                    }
                });
            }else if (type==0) {

                // The holder caches child views on the recycled row so findViewById runs only when
                // a row is first inflated.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_record_item, parent, false);
                    holder.divider = convertView.findViewById(R.id.divider);
                    holder.tv_search_word = (TextView) convertView.findViewById(R.id.tv_search_word);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The first row hides its divider so dividers only appear between keyword rows.
                if (position == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                // Captured as final so the click listener searches for this row's word even after
                // the row is recycled.
                final String searchWord = mSearchRecords.get(position).name;
                holder.tv_search_word.setText(searchWord);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyBoardUtils.hideSoftInput(BookStoreOrderSearchActivity.this);

                        Intent intent=new Intent(BookStoreOrderSearchActivity.this,BookOrderSearchResultActivity.class);
                        intent.putExtra("keyword", searchWord);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
            }

            return convertView;
        }

        class ViewHolder{
            View divider;
            TextView tv_search_word;
        }
    }

    /**
     * One callback serves every request here; the flag given when sending picks the branch, and
     * errorCode, a member of the callback base, is checked after super.onSuccess has run.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag=responseInfo.getRequestFlag();
            String result = responseInfo.result;
            if ("getKeywordsRecordList".equals(requestFlag)){
                // Code 1 rebuilds the list from the parsed payload; code 2 only shows the empty
                // view and leaves mSearchRecords as it was.
                if ("1".equals(errorCode)){
                    // Clear before adding so that a refetch from onResume replaces the records
                    // instead of appending duplicates.
                    mSearchRecords.clear();
                    isNewKeyword=false;
                    OrderKeywordRecordNet recordNet= JsonParse.toObject(result,OrderKeywordRecordNet.class);
                    List<OrderKeywordRecord> searchRecords=recordNet.data;
                    if (searchRecords!=null&&searchRecords.size()>0) {
                        mSearchRecords.addAll(searchRecords);
                    }
                    // The adapter is notified only when records exist; when empty, the whole
                    // section is hidden instead.
                    if (mSearchRecords.size()>0){
                        mNoDataView.setVisibility(View.GONE);
                        mLlSearchRecord.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        mNoDataView.setVisibility(View.VISIBLE);
                        mLlSearchRecord.setVisibility(View.GONE);
                    }

                }else if("2".equals(errorCode)){
                    mNoDataView.setVisibility(View.VISIBLE);
                    mLlSearchRecord.setVisibility(View.GONE);
                }

            }else if ("clearRecords".equals(requestFlag)){

                // Code 1 clears again and shows the empty view; code 2 only shows a toast, since
                // the clear row's click has already emptied and hidden the list.
                if ("1".equals(errorCode)){
                    showShortToast("清空检索记录成功");
                    mSearchRecords.clear();
                    mNoDataView.setVisibility(View.VISIBLE);
                    mLlSearchRecord.setVisibility(View.GONE);
                }else if ("2".equals(errorCode)){
                    showShortToast("清空检索记录失败");
                }
            }
        }
        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
        }

        @Override
        public void re_request(String requestFalg) {
            super.re_request(requestFalg);
        }
    };
}
