/*
 * Shows the logged-in user's browsing history from the local user database, a page at a time, and
 * lets the user select entries and delete them. The view is inflated once. init wires the widgets,
 * starts the first GetHistoryRecordTask and registers an observer that reloads from page 1.
 * Pulling up asks for the next page only when the list holds exactly the full pages loaded so far.
 * The edit, select-all and delete buttons set flags on each HistoryRecordEntity and then hand the
 * list to the adapter. mHistoryRecords and PAGER_HISTORY are shared between the background task
 * and the UI thread code.
 */
package com.ixvivel.mobile_hgybzt.fragment.standardread;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.HistoryRecordAdapter;
import com.ixvivel.mobile_hgybzt.bean.HistoryRecordEntity;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * Description:浏览记录
 */
public class BrowserRecordFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private View mReturn;
    private TextView mHrEdit;
    private PullToRefreshListView mPlvHistoryRecord;
    private ListView mLvHistoryRecord;
    private View mHrAllSelect;
    private View mHrDelete;
    private View mHrContainer;
    private HistoryRecordAdapter mHistoryRecordAdapter;

    private Dialog deleteDialog;
    /**
     * True while edit mode is on; the edit button flips it, and deleteHistory clears it when the
     * last entry is removed.
     */
    private boolean isHrShow;
    /**
     * Flipped on every select-all tap, and the new value is written to every entry's isSelected.
     */
    private boolean isHrAllSelect;
    private View mHistoryRecordNoDataView;
    private TextView mNoHistoryRecord;
    private UserDBOperation udb;
    /**
     * Page size that the pull-up check assumes: a full page holds this many rows.
     */
    private static int PAGER_COUNT = 20;
    /**
     * One-based number of the last page requested. onPostExecute reads it again to decide whether
     * to replace or append, so it must still equal the page the query used.
     */
    private int PAGER_HISTORY = 1;
    /**
     * One list instance, handed to the adapter at construction and on every resetList, so it is
     * changed in place and never replaced.
     */
    private List<HistoryRecordEntity> mHistoryRecords = new ArrayList<>();
    private ObserverModeListener historyObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so the observer does not outlive this fragment.
        MyApplication.getInstance().unRegisterObserver(MyApplication.HISTORY_RECORD_CHANGE, historyObserver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = inflater.cloneInContext(context);
        // The view is cached across onCreateView calls; a reused view is first detached from its
        // old parent so the container can add it again, and init is skipped so listeners are not
        // wired twice.
        if(view!=null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }else{
            view = mInflater.inflate(R.layout.layout_history_record_fragment,container,false);
            init();
        }
        return view;
    }

    private void init(){
        udb = UserDBOperation.getInstance(context);
        mReturn =  view.findViewById(R.id.iv_return);
        mHrEdit = (TextView) view.findViewById(R.id.tv_hr_edit);
        mPlvHistoryRecord = (PullToRefreshListView) view.findViewById(R.id.plv_history_record);
        // 2: pull up to refresh
        mPlvHistoryRecord.init(2);
        mPlvHistoryRecord.setOnRefreshListener(historyRefreshListener);
        mLvHistoryRecord = mPlvHistoryRecord.getRefreshableView();
        mHrAllSelect = view.findViewById(R.id.tv_hr_all_select);
        mHrDelete = view.findViewById(R.id.tv_hr_delete);
        mHrContainer = view.findViewById(R.id.ll_container);
        mHrAllSelect = view.findViewById(R.id.tv_hr_all_select);
        mHrDelete = view.findViewById(R.id.tv_hr_delete);

        mHistoryRecordNoDataView = view.findViewById(R.id.no_data_view);
        mNoHistoryRecord = (TextView) view.findViewById(R.id.no_data_tv);
        mNoHistoryRecord.setText(context.getResources().getString(R.string.no_history_record_data));

        mHistoryRecordAdapter = new HistoryRecordAdapter(context,mHistoryRecords);
        mLvHistoryRecord.setAdapter(mHistoryRecordAdapter);

        mReturn.setOnClickListener(this);
        mHrEdit.setOnClickListener(this);
        mHrAllSelect.setOnClickListener(this);
        mHrDelete.setOnClickListener(this);

        // Starting from page 1 makes the first result replace the list rather than append to it.
        PAGER_HISTORY = 1;
        if(LoginUtils.isLogin()){
            new GetHistoryRecordTask().execute();
        }else{
            // When logged out no query runs; only the empty-state text changes.
            mNoHistoryRecord.setText("您还没有登录，无法获取数据");
        }
        // Any notification on channel 8044 reloads from page 1. The listener is registered once
        // per inflation, because init runs only when the view is first created, and removed in
        // onDestroy.
        MyApplication.getInstance().registerObserver(MyApplication.HISTORY_RECORD_CHANGE, historyObserver = new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object object) {
                // Resetting to page 1 makes onPostExecute clear the list, so a change notice
                // replaces every loaded page with a fresh first page.
                PAGER_HISTORY = 1;
                new GetHistoryRecordTask().execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_return:
                getActivity().finish();
                break;
            case R.id.tv_hr_edit:
                // Edit mode cannot be entered on an empty list.
                if (mHistoryRecords.size() == 0) {
                    showShortToast("没有浏览记录");
                    return;
                }
                isHrShow = !isHrShow;
                if (isHrShow) {
                    mHrEdit.setText("完成");
                    mHrContainer.setVisibility(View.VISIBLE);
                    // Entering edit mode clears every earlier selection.
                    for (HistoryRecordEntity historyRecord : mHistoryRecords) {
                        historyRecord.isShow = false;
                        historyRecord.isSelected = false;
                    }
                } else {
                    mHrEdit.setText("编辑");
                    mHrContainer.setVisibility(View.GONE);
                }
                // The flag sent is true when leaving edit mode and false when entering it.
                MyApplication.getInstance().notifyObserver(MyApplication.STD_READ_VIEW_CHANGE, null, !isHrShow);
                // Every entry's isShow ends up equal to the edit-mode flag.
                for (HistoryRecordEntity historyRecord : mHistoryRecords) {
                    historyRecord.isShow = isHrShow;
                }
                if (mHistoryRecordAdapter != null)
                    mHistoryRecordAdapter.resetList(mHistoryRecords);
                break;
            case R.id.tv_hr_all_select:
                isHrAllSelect = !isHrAllSelect;
                for (HistoryRecordEntity historyRecord : mHistoryRecords) {
                    historyRecord.isSelected = isHrAllSelect;
                }
                if (mHistoryRecordAdapter != null)
                    mHistoryRecordAdapter.resetList(mHistoryRecords);
                break;
            case R.id.tv_hr_delete:
                // The confirm dialog opens only when at least one entry is selected.
                int selectNum = 0;
                for (HistoryRecordEntity historyRecord : mHistoryRecords) {
                    if (historyRecord.isSelected) {
                        selectNum++;
                    }
                }
                if (selectNum > 0) {
                    deleteDialog();
                } else {
                    showShortToast("请选择需要删除的浏览记录");
                }
                break;
        }
    }


    PullToRefreshBase.OnRefreshListener historyRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int refreshWay) {
            switch (refreshWay) {
                // 2: pull up to load the next page
                case 2:
                    // The refresh indicator is closed at once in both branches; loading the page
                    // goes on in the background.
                    mPlvHistoryRecord.onRefreshComplete();
                    // Example: on page 2 with 40 entries, 40 == 2 * 20, so page 3 is requested.
                    // With 35 entries the last page came back short, so nothing is loaded.
                    // Deleting entries also breaks the equality and stops further paging.
                    if (null != mHistoryRecords && mHistoryRecords.size() == PAGER_HISTORY * PAGER_COUNT) {
                        // Incremented before execute so that doInBackground queries the new page.
                        PAGER_HISTORY++;
                        new GetHistoryRecordTask().execute();
                        mHistoryRecordNoDataView.setVisibility(View.GONE);
                        mPlvHistoryRecord.setVisibility(View.VISIBLE);
                    } else {
                        mPlvHistoryRecord.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    class GetHistoryRecordTask extends AsyncTask<Void, Void, List<HistoryRecordEntity>> {
        @Override
        protected List<HistoryRecordEntity> doInBackground(Void... params) {
            // Runs off the UI thread. It reads the page number and the user's phone number at the
            // moment it executes.
            List<HistoryRecordEntity> results = udb.queryHistoryRecords(PAGER_HISTORY, Constants.U_PHONE_NUMBER);
            return results;
        }

        @Override
        protected void onPostExecute(List<HistoryRecordEntity> result) {
            super.onPostExecute(result);
            // A non-empty page 1 replaces the list and later pages are appended. An empty page 1
            // shows the no-data view. An empty later page leaves the list unchanged.
            if (null != result && result.size() > 0) {
                if (PAGER_HISTORY == 1) {
                    mHistoryRecords.clear();
                }
                Log.e("recordlog","result.size ==  "  + result.size());
                mHistoryRecords.addAll(result);
                mHistoryRecordNoDataView.setVisibility(View.GONE);
                mPlvHistoryRecord.setVisibility(View.VISIBLE);
            } else if (PAGER_HISTORY == 1) {
                mHistoryRecordNoDataView.setVisibility(View.VISIBLE);
                mPlvHistoryRecord.setVisibility(View.GONE);
            }
            // The adapter is refreshed in every case, including an empty result.
            mHistoryRecordAdapter.resetList(mHistoryRecords);
            // Scrolls to five rows before the first new row. Example: page 2 adds 20 rows to 20
            // existing ones, giving 40 - 20 - 5 = 15.
            if(result!=null && result.size()>0)
             mLvHistoryRecord.setSelection(mHistoryRecords.size() - result.size() - 5);
        }
    }

    /**
     * 删除记录的对话框
     */
    private void deleteDialog() {
        // Reuses a tip layout and overwrites its title, message and confirm-button texts for the
        // delete prompt.
        View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
        TextView titleContent = (TextView) view.findViewById(R.id.tv_title);
        TextView messageContent = (TextView) view.findViewById(R.id.tv_tip_msg);
        TextView okContent = (TextView) view.findViewById(R.id.tv_buy);
        TextView cancleContent = (TextView) view.findViewById(R.id.tv_cancle);

        messageContent.setGravity(Gravity.CENTER);
        titleContent.setText("提示");
        messageContent.setText("确认要删除吗？");
        okContent.setText("确定");

        deleteDialog = new Dialog(context, R.style.filletDialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(view);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
        Point point = new Point();
        display.getSize(point);
        Window dialogWindow = deleteDialog.getWindow();
        // Width is two thirds of the screen width, divided first. Example: 1000 px gives (1000 /
        // 3) * 2 = 333 * 2 = 666 px.
        dialogWindow.setLayout((2 * (point.x / 3)),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.show();

        okContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the selected entries before closing the dialog. Cancel only closes it.
                deleteHistory();
                deleteDialog.dismiss();
            }
        });
        cancleContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteDialog.dismiss();
            }
        });
    }

    private void deleteHistory() {
        // Removing through the iterator lets entries leave the list during the loop without a
        // ConcurrentModificationException. Each selected entry is deleted from the database by
        // standard_id and the user's phone number.
        Iterator<HistoryRecordEntity> iterator = mHistoryRecords.iterator();
        while (iterator.hasNext()) {
            HistoryRecordEntity historyRecord = iterator.next();
            if (historyRecord.isSelected) {
                udb.deleteHistoryRecord(historyRecord.standard_id, Constants.U_PHONE_NUMBER);
                iterator.remove();
            }
        }
        mHistoryRecordAdapter.resetList(mHistoryRecords);
        // When nothing is left, edit mode is turned off, listeners get true (edit mode off), and
        // the no-data view replaces the list.
        if (mHistoryRecords.size() == 0) {
            isHrShow = false;
            mHrEdit.setText("编辑");
            MyApplication.getInstance().notifyObserver(MyApplication.STD_READ_VIEW_CHANGE, null, !isHrShow);
            mHrContainer.setVisibility(View.GONE);
            mHistoryRecordNoDataView.setVisibility(View.VISIBLE);
            mPlvHistoryRecord.setVisibility(View.GONE);
        }
    }

}
