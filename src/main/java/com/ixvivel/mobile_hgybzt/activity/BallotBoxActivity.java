/*
 * Shows the standards currently in the vote box and lets the user remove some of them locally or
 * submit the box. The list is the same object as Constants.mBallotBoxStandards. Edit mode, tracked
 * by mTag, lets items be ticked into mSelectedStandards. Confirming a delete removes the ticked
 * items, writes the list back to Constants and notifies observers through MyApplication.
 * Submitting sends the ids of every remaining standard in the "deleteVoteBox" request. A
 * successful reply shows a dialog that opens WebActivity for the vote.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.VoteStandListAdapter;
import com.ixvivel.mobile_hgybzt.bean.VoteSelectJson;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 投票箱
 */
public class BallotBoxActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageButton title_back;//左方返回按钮
    private TextView mEditTv;//编辑/完成
    private String mKeyWords = "";//关键字
    private PullToRefreshListView mPullList;
    private View mNoDataView;
    /**
     * Reassigned in onCreate to the shared list in Constants, so this initial empty ArrayList is
     * replaced before the adapter ever sees it.
     */
    private List<VoteSelectJson.VoteSelectStand> mDefaultStandList = new ArrayList<>();//列表数据源
    private VoteStandListAdapter mVoteSelectStandAdapter;//投票箱列表适配器
    private TextView mDelTv;//删除
    private TextView mTvCommit;//提交
    private int mTag; // 0 不是编辑模式 1 编辑模式
    /**
     * Holds only the items ticked while in edit mode. It is cleared after a confirmed delete and
     * when leaving edit mode.
     */
    private List<VoteSelectJson.VoteSelectStand> mSelectedStandards = new ArrayList<>(); //选中的标准列表
    /**
     * Grows with every confirmed delete and is never cleared here, so each observer notification
     * carries every standard removed during this screen's lifetime.
     */
    private List<VoteSelectJson.VoteSelectStand> mDeletedStandards = new ArrayList<>(); //删除的标准列表
    private final int PAGE_COUNT = 20;
    private int pageNum = 1;
    private String mVoteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_ballot_box);
        mVoteId = getIntent().getStringExtra("mVoteId");
        mVoteTitle = getIntent().getStringExtra("title");
        mVoteUrl = getIntent().getStringExtra("url");
        // Assignment shares the list reference, so removals made on this screen change
        // Constants.mBallotBoxStandards directly, even before it is written back on delete.
        mDefaultStandList = Constants.mBallotBoxStandards;
        initView();
    }

    private void initView() {
        context = this;
        title_back = (ImageButton) findViewById(R.id.title_back);
        mEditTv = (TextView) findViewById(R.id.commit_tv);
        mPullList = (PullToRefreshListView) findViewById(R.id.lv_project_list);
        mNoDataView = findViewById(R.id.no_data_view);
        ((TextView) findViewById(R.id.no_data_tv)).setText(context.getResources().getString(R.string.no_project_data));
        mDelTv = (TextView) findViewById(R.id.del_stand_tv);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mDelTv.setOnClickListener(this);
        title_back.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        mVoteSelectStandAdapter = new VoteStandListAdapter(mDefaultStandList, this, mKeyWords, "1");
        mPullList.getRefreshableView().setAdapter(mVoteSelectStandAdapter);
        mPullList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps only change selection in edit mode (mTag == 1). Outside it they do nothing.
                if (mTag == 1) {
                    VoteSelectJson.VoteSelectStand standBean = (VoteSelectJson.VoteSelectStand) parent.getItemAtPosition(position);
                    if (standBean.isCheck) {
                        standBean.isCheck = false;
                        // Unticking removes every selected entry with the same id through the
                        // iterator, which avoids ConcurrentModificationException and also drops
                        // any duplicates.
                        Iterator<VoteSelectJson.VoteSelectStand> iterator = mSelectedStandards.iterator();
                        while (iterator.hasNext()) {
                            VoteSelectJson.VoteSelectStand next = iterator.next();
                            if (next.id.equals(standBean.id)) {
                                iterator.remove();
                            }
                        }
                    } else {
                        standBean.isCheck = true;
                        mSelectedStandards.add(standBean);
                    }
                    // The adapter is refreshed with the same list so the changed isCheck flag is
                    // redrawn.
                    mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                }
            }
        });

    }


    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // The refresh spinner is stopped for every response, whatever its flag or result.
            if (mPullList != null) {
                mPullList.onRefreshComplete();
            }
            String flag = responseInfo.getRequestFlag();
            // Only a successful "deleteVoteBox" reply (errorCode "1") leads to the result dialog.
            // Other flags and codes produce no visible result here.
            if ("deleteVoteBox".equals(flag)) {
                if ("1".equals(errorCode)) {
                    showResultDialog();
                }
            }

        }

        @Override
        public void re_request(String reFlag) {

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the progress indicator is closed and the list's refresh state is ended,
            // with no message shown.
            closeConnectionProgress();
            if (mPullList != null) {
                mPullList.onRefreshComplete();
            }
        }
    };

    public void deleteVoteBox(String standIds) {
        // Sends the comma-separated standard ids together with the vote id taken from the
        // launching intent.
        MobileEduService.getInstance().deleteVoteBox("deleteVoteBox", mVoteId, standIds, mCallBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);           //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.del_stand_tv:
                // Delete needs at least one ticked item. Otherwise only a toast is shown.
                if (mSelectedStandards.size() <= 0) {
                    showShortToast("请选择要删除的数据");
                    return;
                }
                deleteDialog();
                break;
            case R.id.tv_commit:
                if (mDefaultStandList.size() <= 0) {
                    showShortToast("投票箱中没有任何标准");
                    return;
                }
                // Joins every standard id still in the box, ticked or not, into one string. For
                // ids 3, 7 and 9 the loop builds "3,7,9," and the substring removes the final
                // comma, giving "3,7,9".
                String standIds = "";
                Iterator<VoteSelectJson.VoteSelectStand> iterator = mDefaultStandList.iterator();
                while (iterator.hasNext()) {
                    VoteSelectJson.VoteSelectStand next = iterator.next();
                    standIds += next.id + ",";
                }
                if (standIds.length() > 0) {
                    standIds = standIds.substring(0, standIds.length() - 1);
                }
                deleteVoteBox(standIds);
                break;
            case R.id.commit_tv:  //编辑/完成
                // Entering edit mode sets isHide on every item, swaps the submit button for the
                // delete button and relabels the toggle as done.
                if (mTag == 0) { // 进入编辑模式
                    mDelTv.setVisibility(View.VISIBLE);
                    mTvCommit.setVisibility(View.GONE);
                    for (int i = 0; i < mDefaultStandList.size(); i++) {
                        mDefaultStandList.get(i).setIsHide(true);
                    }
                    mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                    mEditTv.setText("完成");
                    mTag = 1;   // 变成编辑模式
                } else { // 退出编辑模式
                    mDelTv.setVisibility(View.GONE);
                    mTvCommit.setVisibility(View.VISIBLE);
                    // Leaving edit mode clears every tick and the selection list, so the next edit
                    // session starts with nothing selected.
                    for (int i = 0; i < mDefaultStandList.size(); i++) {
                        mDefaultStandList.get(i).isCheck = false;
                        mDefaultStandList.get(i).setIsHide(false);
                    }
                    mSelectedStandards.clear();
                    mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                    mEditTv.setText("编辑");
                    mTag = 0;   // 变成非编辑模式
                }

                break;
        }
    }

    private Dialog deleteDialog;

    /**
     * Builds a confirm dialog whose message includes the number of ticked items. Confirming
     * removes them from the box. Cancelling only closes the dialog.
     */
    private void deleteDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tvTipMsg = (TextView) inflate.findViewById(R.id.tv_tip_msg);
        TextView tvBuy = (TextView) inflate.findViewById(R.id.tv_buy);
        TextView tvCancle = (TextView) inflate.findViewById(R.id.tv_cancle);
        tvTipMsg.setGravity(Gravity.CENTER);
        tvTitle.setText("提示");
        tvTipMsg.setText("确认要删除这" + mSelectedStandards.size() + "项吗？");
        tvBuy.setText("确定");
        deleteDialog = new Dialog(context, R.style.filletDialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(inflate);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Width is two thirds of the screen width, computed with integer division first: a 1000 px
        // wide screen gives 333 * 2 = 666 px.
        deleteDialog.getWindow().setLayout((outSize.x / 3) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.show();
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background step does nothing. All the removal work is in onPostExecute,
                // which runs on the UI thread after execute().
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Removes every item whose isCheck is set, using the iterator so the list
                        // can shrink while it is walked.
                        Iterator<VoteSelectJson.VoteSelectStand> iterator = mDefaultStandList.iterator();
                        while (iterator.hasNext()) {
                            VoteSelectJson.VoteSelectStand next = iterator.next();
                            if (next.isCheck) {
                                iterator.remove();
                            }
                        }
                        mVoteSelectStandAdapter.setDatas(mDefaultStandList);

                        // The deleted items are added to the running list before observers are
                        // notified, so listeners receive the new removals along with earlier ones.
                        mDeletedStandards.addAll(mSelectedStandards);
                        Constants.mBallotBoxStandards = mDefaultStandList;
                        MyApplication.getInstance().notifyObserver(MyApplication.BALLOT_BOX_STANDARD_CHANGE, null, mDeletedStandards);
                        mSelectedStandards.clear();

                        showShortToast("删除成功");
                        // mTag is left at 1, so the screen stays in edit mode with the delete
                        // button shown after a successful delete.
                        mDelTv.setVisibility(View.VISIBLE);
                        mTvCommit.setVisibility(View.GONE);
                        mEditTv.setVisibility(View.VISIBLE);
                        deleteDialog.dismiss();
                    }
                }.execute();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    private Dialog mDialog;

    /**
     * Shown after the server accepts the submit. Its single button opens WebActivity with the
     * vote's url, id and title passed from this screen's intent, plus the tag value 17.
     */
    private void showResultDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.ballot_box_tip_layout, null);
        View tvSee = inflate.findViewById(R.id.tv_see);
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(inflate);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        mDialog.getWindow().setLayout((outSize.x / 3) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        tvSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", mVoteUrl);
                intent.putExtra("mVoteId", mVoteId);
                intent.putExtra("tag", 17);
                intent.putExtra("title", mVoteTitle);
                startActivity(intent);
            }
        });
    }

    /**
     * Filled from the launching intent in onCreate and read only when the result dialog's button
     * opens WebActivity.
     */
    private String mVoteUrl;
    private String mVoteTitle;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
