/*
 * Shows the user's messages as a grouped list with pull-down refresh, keeping every group
 * expanded. On resume it fetches from the server when the network is up; otherwise it parses the
 * last cached response on a worker thread and hands it to a main-thread Handler. A single callback
 * serves three requests told apart by their request flag: the message list, which is cached and
 * shown on success; the message count, which is stored in Constants.U_MSG_COUNT; and marking a
 * message read, which triggers a fresh fetch. Tapping a child item opens its page in WebActivity
 * and sends the read request.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.MyMessageAdapter;
import com.ixvivel.mobile_hgybzt.bean.MyMessageInfo;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.util.CacheHandler;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity implements MyMessageAdapter.MessageViewCallback,
        View.OnClickListener {
    private PullToRefreshExpandableListView mListView;
    private MyMessageAdapter mAdapter;
    private View mNoDataView;
    /**
     * Built once at construction from the class name and the phone number held at that moment, so
     * each user has a separate cache entry; a later account change does not alter this activity's
     * key.
     */
    private String cacheKey = this.getClass().getName() + Constants.U_PHONE_NUMBER;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so that the
     * adapter keeps the same reference.
     */
    private ArrayList<MyMessageInfo.MyMessageInfoBean> mMessageList = new ArrayList<MyMessageInfo.MyMessageInfoBean>();

    /**
     * Created on the main thread, so messages posted from readCacheForList's worker thread are
     * handled here on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 10001 is the code readCacheForList uses to deliver parsed cached data.
            if (msg.what == 10001) {
                mMessageList.clear();
                MyMessageInfo dataInfo = (MyMessageInfo) msg.obj;

                if (dataInfo != null && dataInfo.data != null
                        && dataInfo.data.size() > 0) {

                    mMessageList.addAll(dataInfo.data);
                    mAdapter.notifyDataSetChanged();

                    // There is one group per list entry, so expanding indexes 0 to size-1 opens
                    // every group; e.g. 3 entries expand groups 0, 1 and 2.
                    for (int x = 0; x < mMessageList.size(); x++) {
                        //默认展开
                        mListView.getRefreshableView().expandGroup(x);
                    }
                    mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Returning true consumes group clicks, so tapping an expanded group
                            // cannot collapse it.
                            return true;
                        }
                    });
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.fragment_my_message);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        mNoDataView = findViewById(R.id.no_data_view);
        TextView textView = (TextView) findViewById(R.id.no_data_tv);
        textView.setText(context.getResources().getString(R.string.no_msg));
        mListView = (PullToRefreshExpandableListView) findViewById(R.id.list_refresh_view);
        // 下拉刷新模式
        mListView.init(1);
        mListView.setOnRefreshListener(refreshListener);
        mListView.getRefreshableView().setGroupIndicator(null);
        // The adapter receives this activity as its MessageViewCallback, so taps on child items
        // arrive in click().
        mAdapter = new MyMessageAdapter(context, mMessageList, this);
        mListView.getRefreshableView().setAdapter(mAdapter);
    }

    /**
     * Both requests share newsCallback, which routes each response by the flag passed as the first
     * argument.
     */
    public void getData() {
        MobileEduService.getInstance().getUserMsg("getUserMsg",
                newsCallback);
        MobileEduService.getInstance().getMsgCount("getMsgCount",
                newsCallback);
    }

    // 刷新监听器的实现
    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        // Direction 1 matches the pull-down mode set by init(1); any other direction does nothing.
        @Override
        public void onRefresh(int direction) {
            // 下拉刷新
            if (direction == 1)
                getData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Without a network the last saved response is shown instead, so the previous list stays
        // visible offline.
        if (Utils.checkNetInfo(context)) {
            getData();
        } else {
            readCacheForList();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void readCacheForList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the UI thread; when the cached text yields no object, the no-data view
                // is shown through runOnUiThread because views may only be changed on the UI
                // thread.
                String result = CacheHandler
                        .getResultFromCache(cacheKey);
                MyMessageInfo dataInfo = JsonParse.toObject(result,
                        MyMessageInfo.class);

                if (dataInfo != null) {
                    Message msg = new Message();
                    msg.obj = dataInfo;
                    msg.what = 10001;
                    handler.sendMessage(msg);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {
        /**
         * 请求后成功调用
         **/
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode, checked below, is read only after the base class's onSuccess has run.
            super.onSuccess(responseInfo);
            String requester = responseInfo.getRequestFlag();
            if ("getUserMsg".equals(requester)) {//消息通知
                mMessageList.clear();
                // When errorCode is not "1", the list has already been cleared, so the adapter is
                // notified of the empty list and the refresh is completed.
                if ("1".equals(errorCode)) {

                    MyMessageInfo dataInfo = JsonParse.toObject(
                            responseInfo.result, MyMessageInfo.class);
                    if (dataInfo != null && dataInfo.data != null
                            && dataInfo.data.size() > 0) {
                        mMessageList.addAll(dataInfo.data);
                        mAdapter.notifyDataSetChanged();
                        mNoDataView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // Only a successful, non-empty response is cached, so the offline view
                        // shows the last list that had data.
                        CacheHandler.saveResultToCache(
                                responseInfo.result, cacheKey);
                        for (int x = 0; x < mMessageList.size(); x++) {
                            //默认展开
                            mListView.getRefreshableView().expandGroup(x);
                        }
                        mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                return true;
                            }
                        });
                    } else {
                        mListView.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Ends the pull-to-refresh animation for every getUserMsg outcome; onFailure does
                // the same for failed requests.
                mListView.onRefreshComplete();
            } else if ("readMsg".equals(requester)) {
                // Marking a message read refetches both the list and the count, so the new read
                // state is shown.
                getData();
            } else if ("getMsgCount".equals(requester)) {
                try {
                    // A missing or non-integer msgcount leaves U_MSG_COUNT unchanged and only
                    // prints the stack trace.
                    Constants.U_MSG_COUNT = new JSONObject(responseInfo.result).getInt("msgcount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 请求失败调用
         **/
        @Override
        public void onFailure(HttpException error, String msg) {
            // Runs for any failed request, including getMsgCount and readMsg, and only stops the
            // refresh animation; the list on screen is kept.
            mListView.onRefreshComplete();
        }


    };


    @Override
    public void click(View view) {
        // The tag holds a group index and a child index joined by "="; e.g. "2=0" selects child 0
        // of group 2. A tag in any other form makes parseInt or the array index throw.
        String tag = (String) view.getTag();
        int x = Integer.parseInt(tag.split("=")[0]);
        int y = Integer.parseInt(tag.split("=")[1]);

        MyMessageInfo.MyMessageInfoBean.MessageInfoJson json = mMessageList.get(x).getMessageList().get(y);

        // The page opens before the read request is sent; that request's response later triggers
        // getData.
        Intent open_web = new Intent(context, WebActivity.class);
        open_web.putExtra("url", json.getWebUrl());
        open_web.putExtra("tag", 15);
        open_web.putExtra("title", mMessageList.get(x).getName());
        startActivity(open_web);

        MobileEduService.getInstance().readMsg("readMsg", json.getId(), newsCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }
}
