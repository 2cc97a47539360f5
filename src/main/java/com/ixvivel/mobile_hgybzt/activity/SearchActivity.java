/*
 * Lets the user pick a search keyword and a search mode, then opens FullSearchActivity with
 * "keyword" and "searchType" extras. At start, hot words come from the server when a network is
 * available; otherwise GetHotWordsTask reads them from the local database, or falls back to a
 * built-in list when the database has none. After the hot-word chips are built,
 * GetSearchRecordTask loads this user's past keywords into a list that is sized to its content.
 * The hotWords and searchWords lists are shared between the background work and the views and
 * adapters that read them.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.KeyWord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.XCFlowLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 此类是搜索关键字的下一级。即点击搜索之后，分为按内容搜索和按标题搜索
 */
public class SearchActivity extends BaseActivity {

    private XCFlowLayout mFlowLayout;
    private EditText et_search;
    private ImageView iv_return;
    private LinearLayout ll_search_record;
    private ListView lv_search_record;
    private TextView mSearchType;
    private ImageView iv_search;
    private Context context;
    private View mCancel;
    private UserDBOperation udb;
    /**
     * Created anew on every showTypePop call; the item click listener dismisses the popup through
     * this field.
     */
    PopupWindow typePop;
    /**
     * Row order matters: row 0 selects searchType 1 (content) and row 1 selects searchType 2
     * (name), as mapped in showTypePop.
     */
    private String[] types = {"搜索内容", "搜索名称"};
    /**
     * The network callback appends to this list, while GetHotWordsTask replaces the whole list
     * with the database result.
     */
    private List<String> hotWords = new ArrayList<String>();
    /**
     * Replaced on a background thread by GetSearchRecordTask; SearchRecordAdapter reads the field
     * on every call, so it sees the new list.
     */
    private List<String> searchWords = new ArrayList<String>();
    /**
     * Starts in name mode (2) and is read at click time, so a mode chosen after the views are
     * built still applies.
     */
    private int searchType = 2;

    /**
     * Created with the activity on the main thread, so runnables posted from worker threads can
     * touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {
        context = this;
        udb = UserDBOperation.getInstance(context);
        findViews();
        setListener();
        // Picks the hot-word source: with a network, the server request; without one, the local
        // database task.
        if (Utils.checkNetInfo(context)) {
            loadingDialog.setMessage("加载中，请稍等...");
            showConnectionProgress();
            // The "getHotWord" flag must match the flag that the callback checks, or the response
            // is ignored. The callBack field is initialised before onCreate runs, so it is not
            // null here.
            MobileEduService.getInstance().getHotWord("getHotWord", 1, callBack);
        } else {
            new GetHotWordsTask().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Finishing on pause means any screen that covers this one, including FullSearchActivity, ends
     * it, so nothing here survives leaving the page.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        this.finish();
    }

    /**
     * Built-in fallback, used only when the database returned no hot words; it appends to whatever
     * hotWords already holds.
     */
    private void initCacheHotWords() {
        hotWords.add("混凝土结构工程");
        hotWords.add("结构");
        hotWords.add("装饰装修");
        hotWords.add("脚手架");
        hotWords.add("砌体结构工程");
        hotWords.add("防水");
        hotWords.add("铝合金");
        hotWords.add("钢筋");
        hotWords.add("模板");
        hotWords.add("门窗");
        hotWords.add("公共建筑节能设计标准");
        hotWords.add("屋面");
        hotWords.add("防雷工程技术规范");
        hotWords.add("消防");
        hotWords.add("合成材料");
        hotWords.add("喷雾灭火系统");
    }

    private void findViews() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        mSearchType = (TextView) findViewById(R.id.tv_search_type);
        mCancel = findViewById(R.id.tv_cancel);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        mFlowLayout = (XCFlowLayout) findViewById(R.id.xcf_hot_words);
        ll_search_record = (LinearLayout) findViewById(R.id.ll_search_record);
        lv_search_record = (ListView) findViewById(R.id.lv_search_record);
    }

    /**
     * 初始化热搜词条
     */
    @SuppressLint("NewApi")
    private void initHotWordViews() {
        // A single LayoutParams object is shared by every chip; the margins are raw pixels, not
        // dp.
        MarginLayoutParams lp = new MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.topMargin = 8;
        lp.bottomMargin = 8;
        // Each hot word becomes a clickable TextView appended to the flow layout. The layout is
        // not cleared first, so call this only once per list.
        for (int i = 0; i < hotWords.size(); i++) {
            // A final copy, so the click listener captures this iteration's word.
            final String hotWord = hotWords.get(i);
            TextView mTextView = new TextView(this);
            mTextView.setGravity(Gravity.CENTER);

            mTextView.setText(hotWords.get(i));
            mTextView.setTextColor(Color.BLACK);
            // View.setBackground needs API 16, hence the NewApi suppression on this method.
            mTextView.setBackground(getResources().getDrawable(R.drawable.hot_word_selector));
            mFlowLayout.addView(mTextView, lp);
            mTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this, FullSearchActivity.class);
                    intent.putExtra("keyword", hotWord);
                    intent.putExtra("searchType", searchType);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    //保存搜索记录

                    saveWord(hotWord);
                    // The keyboard is hidden before finishing so it does not stay open over the
                    // next screen.
                    KeyBoardUtils.hideSoftInput(SearchActivity.this);
                    SearchActivity.this.finish();
                }
            });
        }
    }

    private void setListener() {
        iv_return.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideSoftInput(SearchActivity.this);
                SearchActivity.this.finish();
            }
        });
        mSearchType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTypePop(v);
            }
        });
        mCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only clears the text; the chosen search mode is kept.
                et_search.setText("");
            }
        });
        iv_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty and is rejected.
                String keyword = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showShortToast("您没有输入关键词");
                } else {
                    Intent intent = new Intent(SearchActivity.this, FullSearchActivity.class);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("searchType", searchType);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    //保存搜索记录
                    saveWord(keyword);
                    KeyBoardUtils.hideSoftInput(SearchActivity.this);
                    SearchActivity.this.finish();
                }
            }
        });
    }

    /**
     * 保存搜索关键词到数据库
     *
     * @param keyword
     */
    private void saveWord(String keyword) {
        // Each call gets a new random id, so repeating a keyword adds another row rather than
        // reusing an id.
        KeyWord word = new KeyWord();
        word.setId(UUID.randomUUID().toString());
        word.setUserName(Constants.U_PHONE_NUMBER);
        word.setWord(keyword);
        // History rows are stored with isLocal 0, whereas hot words downloaded from the server are
        // stored with isLocal 1; both use type 0.
        word.setIsLocal(0);
        word.setType(0);
        udb.insertKeyword(word);
    }

    @SuppressWarnings("static-access")
    public static void finishAc(Activity context) {
        context.finish();
    }

    /**
     * 重新设置listview的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        SearchRecordAdapter listAdapter = (SearchRecordAdapter) listView.getAdapter();
        // The cast means only a SearchRecordAdapter can be used here; with no adapter set, the
        // height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with a null convertView and measured unconstrained. Example:
            // 3 records plus the clear row gives 4 rows; at 100 px each that is 400 px.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one. Continuing the example with a 2
        // px divider: 400 + 2 × 3 = 406 px.
        if (listView.getDividerHeight() > 0) {
            //说明有分隔线
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        } else {
            params.height = totalHeight;
        }
        listView.setLayoutParams(params);
    }

    /**
     * 弹出窗口进行搜索内容，搜索名称
     *
     * @param v
     */
    private void showTypePop(View v) {
        // The popup content is inflated again on each tap, with a new adapter over the fixed types
        // array.
        View popView = LayoutInflater.from(context).inflate(R.layout.layout_search_type_pop, null);
        ListView lv_search_type = (ListView) popView.findViewById(R.id.lv_search_type);
        TypeAdapter adapter = new TypeAdapter();
        lv_search_type.setAdapter(adapter);
        lv_search_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and 1 follow the order of the types array; any other position leaves
                // the mode unchanged but still dismisses.
                if (position == 0) {
                    //搜索内容
                    searchType = 1;
                    mSearchType.setText("内容");
                } else if (position == 1) {
                    //搜索标题
                    searchType = 2;
                    mSearchType.setText("名称");
                }
                typePop.dismiss();
            }
        });

        // The size is fixed at 300 by 280 pixels, not measured from its content.
        typePop = new PopupWindow(popView, 300, 280);
        typePop.setFocusable(true);
        // On older Android versions a PopupWindow needs a background drawable before outside
        // touches and the back key will dismiss it.
        typePop.setBackgroundDrawable(new BitmapDrawable());
        typePop.setOutsideTouchable(true);
        // Anchored just below the mode label that was tapped.
        typePop.showAsDropDown(v);
    }

    /**
     * Supplies the two mode labels from types to the popup list; the item id is the position.
     */
    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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

        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: the TextView is looked up once per inflated row and kept in
            // the tag.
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
     * Loads this user's search history (type 0) and then shows or hides the history section.
     */
    class GetSearchRecordTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and swaps in a new list object rather than filling the old
            // one.
            searchWords = udb.getSearchWords(Constants.U_PHONE_NUMBER, 0);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so views can be changed here.
            if (searchWords.size() > 0) {
                ll_search_record.setVisibility(View.VISIBLE);
                SearchRecordAdapter adapter = new SearchRecordAdapter();
                lv_search_record.setAdapter(adapter);
                // Must come after setAdapter, because the height is measured through the adapter
                // attached to the list.
                setListViewHeightBasedOnChildren(lv_search_record);
            } else {
                ll_search_record.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows one row per past keyword plus a final "clear" row. Example: 3 words give a count of 4,
     * with positions 0 to 2 as words (type 0) and position 3 as the clear row (type 1).
     */
    class SearchRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no history the count is 0, so no lone clear row is shown.
            return searchWords.size() > 0 ? searchWords.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            if (position < searchWords.size()) {
                return searchWords.get(position);
            } else if (position == searchWords.size()) {
                // Placeholder item for the clear row, which has no keyword.
                return new Object();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the list from passing a recycled clear row to a keyword row, or
            // the other way round.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == searchWords.size()) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 1) {
                // The clear row is inflated on every call and never reused, so its listener is
                // always freshly attached.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_clear_search_record, parent, false);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The database clear runs on a new thread; only hiding the section is
                        // posted back to the main thread through handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                udb.clearSearchRecord(Constants.U_PHONE_NUMBER, 0);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_search_record.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }).start();
                    }
                });
            } else if (type == 0) {
                final String searchWord;
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_record_item, parent, false);
                    holder.divider = convertView.findViewById(R.id.divider);
                    holder.tv_search_word = (TextView) convertView.findViewById(R.id.tv_search_word);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The first keyword row hides its divider so there is no line above the top entry.
                if (position == 0) {
                    holder.divider.setVisibility(View.GONE);
                }
                searchWord = searchWords.get(position);
                holder.tv_search_word.setText(searchWord);
                // Tapping a history entry launches without saving again or finishing here; onPause
                // still ends this activity once it is covered.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyBoardUtils.hideSoftInput(SearchActivity.this);
                        Intent intent = new Intent(SearchActivity.this, FullSearchActivity.class);
                        intent.putExtra("keyword", searchWord);
                        intent.putExtra("searchType", searchType);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_search_word;
            View divider;
        }
    }

    /**
     * 请求网络数据，获得热搜词组
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        // Acts only on responses flagged "getHotWord". errorCode 1 with a non-empty list shows the
        // words; an empty list, errorCode 2, or any exception while parsing falls back to
        // GetHotWordsTask.
        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            Log.e("SearchActivity", "responseInfo:" + responseInfo);
            Log.e("requestFlag", requestFlag);
            if ("getHotWord".equals(requestFlag)) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    int errorCode = obj.getInt("errorCode");
                    Log.e("SearchActivity", "errorCode:" + errorCode);
                    if (errorCode == 1) {
                        String hotWordsStr = obj.getString("hotWord");
                        if (!TextUtils.isEmpty(hotWordsStr)) {
                            // Splitting on commas without trimming: "钢筋,模板" gives two words, and
                            // any spaces around them are kept.
                            String[] wordsarr = hotWordsStr.split(",");
                            for (String word : wordsarr) {
                                hotWords.add(word);
                            }

                            // The chips are built on the main thread before the progress dialog is
                            // closed.
                            initHotWordViews();
                            closeConnectionProgress();

                            // Hot words are written to the database off the main thread, marked
                            // isLocal 1. History loading starts only after every word has been
                            // inserted.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //保存热搜词条到数据库
                                    for (String word : hotWords) {
                                        KeyWord keyWord = new KeyWord();
                                        keyWord.setId(UUID.randomUUID().toString());
                                        keyWord.setUserName(Constants.U_PHONE_NUMBER);
                                        keyWord.setWord(word);
                                        keyWord.setIsLocal(1);
                                        keyWord.setType(0);
                                        udb.insertKeyword(keyWord);
                                    }
                                    new GetSearchRecordTask().execute();
                                }
                            }).start();

                        } else {
                            //如果热搜词条为空，则执行AsyncTask
                            new GetHotWordsTask().execute();
                        }
                    } else if (errorCode == 2) {
                        new GetHotWordsTask().execute();
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing key or invalid JSON, falls back to the
                    // local source.
                    new GetHotWordsTask().execute();
                }
            }
        }

        ;

        public void onFailure(HttpException error, String msg) {
            // The progress dialog is closed first, since GetHotWordsTask opens its own.
            closeConnectionProgress();
            new GetHotWordsTask().execute();
        };
    };

    /**
     * Loads hot words from the database, falls back to the built-in list when that is empty,
     * builds the chips, then starts the history load.
     */
    class GetHotWordsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the calling thread before the background work, so the dialog shows while the
            // database is read.
            loadingDialog.setMessage("加载中，请稍等...");
            showConnectionProgress();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Replaces the list reference entirely, dropping anything appended earlier.
            hotWords = udb.getHotWords(0);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            // An empty database result triggers the built-in words, so the chip area is never left
            // empty.
            if (hotWords.size() <= 0) {
                initCacheHotWords();
            }
            initHotWordViews();
            // History is loaded only after the hot words are shown, which matches the order on the
            // network path.
            new GetSearchRecordTask().execute();
        }
    }
}
