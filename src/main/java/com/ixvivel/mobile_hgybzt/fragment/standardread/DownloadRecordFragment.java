/*
 * Shows the logged-in user's downloaded-standard records in a pull-to-refresh list, loaded page by
 * page from the server, and lets the user resume, update, unzip, open or delete each standard.
 * Every server reply goes through the shared callBack, which tells requests apart by their request
 * flag. Progress and unzip results arrive as messages on mHandler, which is handed to
 * StandardDLService, and are kept in progressMap for the adapter to read. Observers registered in
 * init patch entries on pause or success, mark in-progress entries resumable when the network
 * drops, and reload the list on change. The adapter's getView both draws each row and moves
 * entries between the numeric finish states.
 */
package com.ixvivel.mobile_hgybzt.fragment.standardread;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.PDFViewActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailActivity;
import com.ixvivel.mobile_hgybzt.bean.DownLoadBean;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.downloader.StandardDLService;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.download.DownloadDB;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.SdDbToDataDbTools;
import com.ixvivel.mobile_hgybzt.util.UnzipTools;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 标准下载记录的页面
 */

public class DownloadRecordFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshListView mPlvDownloadRecord;
    private ListView mLvDownloadRecord;
    private View mDrContainer;
    private View mDrAllSelect;
    private View mDrDelete;

    private TextView mNoDownloadRecord;
    private View mDownloadRecordNodataView;

    /**
     * Inflated once and cached, so when the fragment's view is recreated the same hierarchy,
     * adapter and list contents are reused instead of being rebuilt.
     */
    private View view;
    /**
     * True while the list is in edit mode: check boxes are shown, the bottom select-all/delete bar
     * is visible and the edit button shows its done label.
     */
    private boolean isDrShow;//控制编辑和完成的显示
    /**
     * Root folder for unzipped standards, set in init; unzipFile adds the standard id plus a
     * slash, so each standard gets its own subfolder.
     */
    private String localPath;

    private View mReturn;
    private TextView mDrEdit;

    /**
     * One-based page number of the most recently requested page. It is reset to 1 in init and by
     * the DOWNLOAD_RECORD_CHANGE observer, and only the pull-up listener increments it.
     */
    private int PAGER_DOWNLOAD = 1;//标准下载
    /**
     * Page size sent with every list request; the pull-up listener compares infos.size() to
     * PAGER_DOWNLOAD * PAGER_COUNT to decide whether another page may exist.
     */
    private int PAGER_COUNT = 10;//标准下载每页数量
    /**
     * May be null, because the service instance is read right after startService; init, callBack
     * and unzipFile each read the singleton again before use.
     */
    private StandardDLService standardDLService;

    /**
     * Select-all toggle. Each press flips it and applies the new value to every entry; entering
     * edit mode clears the entries' selection but leaves this flag as it was.
     */
    private boolean isDrAllSelect;
    /**
     * Maps a standard id to the last arg1 that mHandler received for it. getView reads 100 as
     * download finished with unzip pending and 101 as unzip succeeded; other values show the row
     * as downloading.
     */
    private Map<String, Integer> progressMap = new HashMap<>();
    private DownloadRecordAdapter downloadListAdapter;
    /**
     * The entry whose update or resume button was pressed last. The getChaptersByStaId reply and
     * re_request both read it, so it must be set before that request goes out; a second press
     * before the reply arrives replaces it.
     */
    private DownLoadBean.DataBean mCurrentInfo;
    /**
     * Backing list of the adapter. Each page is appended to it, and entries are removed on failure
     * or delete. Row positions are stored into entries with setIndex and come back as the bundle
     * index from the service observers.
     */
    private List<DownLoadBean.DataBean> infos = new ArrayList<>();
    /**
     * Comma-joined ids of the selected entries, each followed by a comma, for example "a,b,"; it
     * is empty when nothing is selected.
     */
    private String deleteId = "";
    private Dialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating through a clone of the inflater bound to the fragment's context makes the
        // layout use that context for theming and resources.
        LayoutInflater localInflater = inflater.cloneInContext(context);
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned again. Returning it while still attached would make the
        // container's addView throw. init therefore runs only on the first inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = localInflater.inflate(R.layout.layout_download_record_fragment, container, false);//拿到view
            init();
        }
        return view;
    }

    private void init() {
        mReturn = view.findViewById(R.id.iv_return);
        mDrEdit = (TextView) view.findViewById(R.id.tv_dr_edit);
        mPlvDownloadRecord = (PullToRefreshListView) view.findViewById(R.id.plv_downloaded);
        // Mode 2 is the value that refreshListener2 treats as a pull-up for the next page.
        mPlvDownloadRecord.init(2);
        mPlvDownloadRecord.setOnRefreshListener(refreshListener2);
        mLvDownloadRecord = mPlvDownloadRecord.getRefreshableView();
        mDrContainer = view.findViewById(R.id.ll_container);
        mDrAllSelect = view.findViewById(R.id.tv_dr_all_select);
        mDrDelete = view.findViewById(R.id.tv_dr_delete);
        mDownloadRecordNodataView = view.findViewById(R.id.no_data_view);
        mNoDownloadRecord = (TextView) view.findViewById(R.id.no_data_tv);
        mNoDownloadRecord.setText(context.getResources().getString(R.string.no_download_record_data));
        downloadListAdapter = new DownloadRecordAdapter();
        mLvDownloadRecord.setAdapter(downloadListAdapter);
        // For example, external root + "/.jky/" + package name + "/html/"; a standard with id 42
        // would be unzipped under ".../html/42/".
        localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.jky/" + context.getPackageName() + "/html/";//路径
        mReturn.setOnClickListener(this);
        mDrEdit.setOnClickListener(this);
        mDrAllSelect.setOnClickListener(this);
        mDrDelete.setOnClickListener(this);

        // Always start from the first page, since infos is appended to page by page.
        PAGER_DOWNLOAD = 1;
        // Without a login no request is sent; the empty view is shown with a login prompt in place
        // of the usual no-data text.
        if (LoginUtils.isLogin()) {
            getDownLoadData();
        } else {
            mDownloadRecordNodataView.setVisibility(View.VISIBLE);
            mNoDownloadRecord.setText("您还没有登录，无法获取数据");
        }

        // startService is asynchronous, so the singleton may not exist yet on first use; in that
        // case the handler is not registered here, and the download path in callBack retries the
        // lookup.
        context.startService(new Intent(context, StandardDLService.class));
        standardDLService = StandardDLService.getInstance();
        if (standardDLService != null) {
            standardDLService.setUiHandler(mHandler);// 把handler发给service;
        }

        //监听网络状态
        MyApplication.getInstance().registerObserver(MyApplication.NET_CONN_STATE_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object connectionStatus) {
                boolean isConnected = (boolean) connectionStatus;
                Log.e("wbing", "网络连接状态： " + (isConnected ? "已连接" : "未连接"));
                if (!isConnected) {
                    //无网络时，下载中的条目标记为可继续
                    for (DownLoadBean.DataBean info : infos) {
                        if (info.getFinish() == 0) {
                            info.setFinish(2);
                        }
                    }
                    downloadListAdapter.notifyDataSetChanged();
                }
            }
        });

        // The service reports a paused download by the entry's list position. The bounds check
        // keeps a stale index, left after the list was reloaded or shortened, from throwing.
        // Clearing updateType makes getView use the finish state instead of the update branch.
        MyApplication.getInstance().registerObserver(MyApplication.DOWNLOAD_RECORD_PAUSE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object object) {
                if (bundle != null) {
                    int index = bundle.getInt("index");
                    int finish = bundle.getInt("finish");
                    int completedSize = bundle.getInt("completed_size");

                    if (index >= 0 && index < infos.size() && infos.get(index) != null) {
                        infos.get(index).setCompletedSize(completedSize);
                        infos.get(index).setUpdateType(0);
                        infos.get(index).setFinish(finish);
                    }
                }
                downloadListAdapter.notifyDataSetChanged();
            }
        });

        // Same handling as the pause observer: copy the completed size and finish state reported
        // by the service into the entry at the given position, then redraw.
        MyApplication.getInstance().registerObserver(MyApplication.DOWNLOAD_RECORD_SUCCESS, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object object) {
                if (bundle != null) {
                    int index = bundle.getInt("index");
                    int finish = bundle.getInt("finish");
                    int completedSize = bundle.getInt("completed_size");
                    // This checks that the index is within the list and that the list is not
                    // empty before reading the entry.
                    if (index >= 0 && index < infos.size()) {
                        if (infos.size() > 0) {
                            if (infos.get(index) != null) {
                                infos.get(index).setCompletedSize(completedSize);
                                infos.get(index).setUpdateType(0);
                                infos.get(index).setFinish(finish);
                            }
                        }
                    }
                }
                downloadListAdapter.notifyDataSetChanged();
            }
        });

        // Reload from page 1 after clearing. If the user is logged out, the list simply stays
        // empty and the no-data view is not touched.
        MyApplication.getInstance().registerObserver(MyApplication.DOWNLOAD_RECORD_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object object) {
                infos.clear();
                PAGER_DOWNLOAD = 1;
                if (LoginUtils.isLogin()) {
                    getDownLoadData();
                }
            }
        });
    }

    //接收下载进度和解压结果，-1表示失败
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int arg = msg.arg1;
            Log.e("wbing", " argument is :" + arg);
            if (arg == -1) {
                Iterator<DownLoadBean.DataBean> it = infos.iterator();
                while (it.hasNext()) {
                    DownLoadBean.DataBean info = it.next();
                    if (info.getStandardId().equals(msg.obj)) {
                        showShortToast("下载失败");
                        StandardDLService standardDLService = StandardDLService.getInstance();
                        if (standardDLService != null) {
                            standardDLService.cancelDownload(info.getStandardId());
                        }
                        BZTSystenDBOperation.getInstance(context).deleteChapter(info.getStandardId());
                        DownloadDB.getInstance(context).open().delete("download_history"
                                , " standard_id = ? ", new String[]{info.getStandardId()});
                        it.remove();
                    }
                }
            } else {
                progressMap.put((String) msg.obj, msg.arg1);
            }
            downloadListAdapter.notifyDataSetChanged();
        }
    };

    //上拉加载下一页下载记录
    PullToRefreshBase.OnRefreshListener refreshListener2 = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int mode) {
            // Mode 2 is the pull-up gesture; any other mode is ignored here.
            if (mode == 2) {//上拉刷新
                mPlvDownloadRecord.onRefreshComplete();
                //一、如果返回项等于每页数 二、其总数等于所有已经请求的数量，还有下一页要请求,则发送下一页请求
                if (infos != null && infos.size() == (PAGER_DOWNLOAD * PAGER_COUNT)) {
                    PAGER_DOWNLOAD++;
                    getDownLoadData();
                    mDownloadRecordNodataView.setVisibility(View.GONE);
                    mPlvDownloadRecord.setVisibility(View.VISIBLE);
                } else {
                    mPlvDownloadRecord.onRefreshComplete();
                }
            }
        }
    };

    //网络请求回调：下载地址、下载记录列表、删除记录
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            super.onSuccess(arg0);
            String flag = arg0.getRequestFlag();
            // The chapter reply carries the package URL. Only the first URL is passed on, together
            // with mCurrentInfo's id, name, serial number and list index, to the service, which
            // starts or resumes the download.
            if ("getChaptersByStaId".equals(flag)) {
                if ("1".equals(errorCode)) {
                    String[] urls = Utils.getDownLoadUrl(arg0.result);
                    if (standardDLService != null) {
                        Bundle data = new Bundle();
                        data.putString("standardId", mCurrentInfo.getStandardId());
                        data.putString("standardName", mCurrentInfo.getName());
                        data.putString("serialNumber", mCurrentInfo.getStandardSerialnumber());
                        data.putString("url", urls[0]);
                        data.putInt("index", mCurrentInfo.getIndex());
                        // A random id in the range 0 to 1023.
                        data.putInt("id", (int) (Math.random() * 1024));
                        standardDLService.updateDownloadStandard(data);
                    } else {
                        // The service was missing: start it and look it up again. If it is still
                        // missing, the entry goes back to resumable (finish 2) so the user can
                        // press resume once it is running.
                        context.startService(new Intent(context, StandardDLService.class));
                        standardDLService = StandardDLService.getInstance();
                        if (standardDLService == null) {
                            showShortToast("下载失败");
                            mCurrentInfo.setFinish(2);
                            downloadListAdapter.notifyDataSetChanged();
                            return;
                        }
                        Bundle data = new Bundle();
                        data.putString("standardId", mCurrentInfo.getStandardId());
                        data.putString("standardName", mCurrentInfo.getName());
                        data.putString("serialNumber", mCurrentInfo.getStandardSerialnumber());
                        data.putString("url", urls[0]);
                        data.putInt("id", (int) (Math.random() * 1024));
                        data.putInt("index", mCurrentInfo.getIndex());
                        standardDLService.updateDownloadStandard(data);
                    }
                }
            } else if ("getDownLoadRecordList".equals(flag)) {
                // Each page is appended to infos. An empty first page shows the no-data view; an
                // empty later page keeps the list already shown.
                DownLoadBean bean = JsonParse.toObject(arg0.result, DownLoadBean.class);
                System.out.println("zm====标准下载记录======" + arg0.result);
                List<DownLoadBean.DataBean> newInfos = bean.getData();
                if (newInfos != null && newInfos.size() > 0) {
                    infos.addAll(newInfos);
                    mDownloadRecordNodataView.setVisibility(View.GONE);
                    mPlvDownloadRecord.setVisibility(View.VISIBLE);
                } else {
                    if (PAGER_DOWNLOAD == 1) {
                        mDownloadRecordNodataView.setVisibility(View.VISIBLE);
                        mPlvDownloadRecord.setVisibility(View.GONE);
                    }
                }
                downloadListAdapter.notifyDataSetChanged();
            } else if ("deleteDownLoadData".equals(flag)) {
                // Local records are removed only after the server confirms the delete, so a failed
                // request leaves the list and the local files unchanged.
                if ("1".equals(errorCode)) {
                    deleteDownloaded();
                }
            }
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            closeConnectionProgress();
        }

        @Override
        public void re_request(String flag) {
            if ("getChaptersByStaId".equals(flag)) {
                MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN,//请求标准下载
                        mCurrentInfo.getStandardId(), Utils.getLocalMacAddress(context), callBack);
            }
        }
    };

    /**
     * Requests the page in PAGER_DOWNLOAD; callers set or increment the page before calling.
     */
    private void getDownLoadData() {
        MobileEduService.getInstance().getDownLoadRecordList("getDownLoadRecordList", Constants.U_TOKEN,
                PAGER_DOWNLOAD, PAGER_COUNT, callBack);
    }

    /**
     * Builds the id list from the current selection, for example "7,9,". It is reached only from
     * the confirm dialog, which the delete button opens only when at least one entry is selected.
     */
    private void deleteDownLoadData() {
        StringBuilder sBuilder = new StringBuilder();
        for (DownLoadBean.DataBean info : infos) {
            if (info.isSelected()) {
                sBuilder.append(info.getStandardId() + ",");//拼接id
            }
        }
        if (TextUtils.isEmpty(sBuilder.toString())) {
            deleteId = "";
        } else {
            deleteId = sBuilder.toString();
        }
        MobileEduService.getInstance().deleteDownLoadRecord("deleteDownLoadData", Constants.U_TOKEN, deleteId, callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                getActivity().finish();
                break;
            case R.id.tv_dr_edit:
                // With no records, edit mode would only show an empty selection bar, so it is
                // refused.
                if (infos.size() == 0) {
                    showShortToast("没有下载记录");
                    return;
                }
                isDrShow = !isDrShow;
                // Entering edit mode clears every selection, so an earlier edit session never
                // leaves hidden entries marked for deletion.
                if (isDrShow) {
                    mDrEdit.setText("完成");
                    mDrContainer.setVisibility(View.VISIBLE);
                    for (DownLoadBean.DataBean info : infos) {
                        info.setShow(false);
                        info.setSelected(false);
                    }
                } else {
                    mDrEdit.setText("编辑");
                    mDrContainer.setVisibility(View.GONE);
                }
                // Other screens are told the new state; the value passed is true when edit mode
                // has just ended.
                MyApplication.getInstance().notifyObserver(MyApplication.STD_READ_VIEW_CHANGE, null, !isDrShow);
                // Each entry carries its own show flag, which getView uses to swap the action
                // button for the check box.
                for (DownLoadBean.DataBean info : infos) {
                    info.setShow(isDrShow);
                }
                if (downloadListAdapter != null) {
                    downloadListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_dr_all_select:
                isDrAllSelect = !isDrAllSelect;
                for (DownLoadBean.DataBean info : infos) {
                    info.setSelected(isDrAllSelect);
                }
                if (downloadListAdapter != null) {
                    downloadListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_dr_delete:
                // Counts the selected entries so the confirm dialog opens only when there is
                // something to delete.
                int i = 0;
                for (DownLoadBean.DataBean info : infos) {
                    if (info.isSelected()) {
                        i++;
                    }
                }
                if (i > 0) {
                    deleteDialog();
                } else {
                    showShortToast("请选择需要删除的下载记录");
                }
                break;
        }
    }

    /**
     * Builds a fresh confirm dialog on each call and stores it in deleteDialog so the button
     * listeners can dismiss it. Confirming sends the server delete; deleteDownloaded runs only
     * when the reply succeeds.
     */
    private void deleteDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv_tip_msg = (TextView) dialogView.findViewById(R.id.tv_tip_msg);
        TextView tv_buy = (TextView) dialogView.findViewById(R.id.tv_buy);
        TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        tv_tip_msg.setGravity(Gravity.CENTER);
        tv_title.setText("提示");
        tv_tip_msg.setText("确认要删除吗？");
        tv_buy.setText("确定");
        deleteDialog = new Dialog(context, R.style.filletDialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(dialogView);

        Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is two thirds of the screen. Integer division runs first, so 1080 px gives 1080 /
        // 3 * 2 = 720 and 1000 px gives 333 * 2 = 666.
        deleteDialog.getWindow().setLayout(size.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.show();

        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDownLoadData();
                deleteDialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Selected entries leave infos at once on the calling thread, through the iterator. Their
     * download cancel and local database cleanup run on one new thread per entry, which posts a
     * redraw back through mHandler when it finishes. Each thread captures its own final entry, so
     * the removal does not affect the thread's work.
     */
    private void deleteDownloaded() {//删除选中的标准
        Iterator<DownLoadBean.DataBean> it = infos.iterator();
        while (it.hasNext()) {
            final DownLoadBean.DataBean info = it.next();
            if (info.isSelected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StandardDLService standardDLService = StandardDLService.getInstance();
                        if (standardDLService != null) {
                            standardDLService.cancelDownload(info.getStandardId());//取消下载
                        }
                        BZTSystenDBOperation.getInstance(context).deleteChapter(info.getStandardId());
                        DownloadDB.getInstance(context).open().delete("download_history", " standard_id = ? ",
                                new String[]{info.getStandardId()});//删除下载记录
                        MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_DOWNLOAD_STATE_CHANGE, null, null);//通知标准下载
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
                it.remove();
            }
        }
        // Once the last entry is gone, edit mode ends: the edit label, the bottom bar and the
        // observers are reset, and the empty view replaces the list.
        if (infos.size() == 0) {//如果下载列表的数量为0
            isDrShow = false;
            mDrEdit.setText("编辑");
            MyApplication.getInstance().notifyObserver(MyApplication.STD_READ_VIEW_CHANGE, null, !isDrShow);
            mDrContainer.setVisibility(View.GONE);
            mDownloadRecordNodataView.setVisibility(View.VISIBLE);
            mPlvDownloadRecord.setVisibility(View.GONE);
        }
    }

    /***
     * 跳转标准阅读详情页面
     */
    private void startReadStandar(String standardId, String standardName, String serialNumber, String dataModel) {
        // A data model of "1" opens the structured reader and "2" opens the PDF viewer; any other
        // value falls back to the structured reader. Some callers always pass "1", while others
        // pass the entry's own datamode.
        Intent intent = null;
        if (dataModel.equals("1")) {
            intent = new Intent(context, StandardDetailActivity.class);
        } else if (dataModel.equals("2")) {
            intent = new Intent(context, PDFViewActivity.class);
        } else {
            try {
                intent = new Intent(context, StandardDetailActivity.class);
            } catch (Exception e) {
                intent = new Intent(context, PDFViewActivity.class);
            }
        }
        intent.putExtra("standard_id", standardId);
        intent.putExtra("standard_name", standardName);
        intent.putExtra("serial_number", serialNumber);
        startActivity(intent);
    }

    /**
     * 解压
     */
    private void unzipFile(DownLoadBean.DataBean info) {
        // Runs synchronously on the calling thread; getView calls it while drawing a row. Steps:
        // unzip the package into localPath/<id>/, find the database file under its DB/ folder,
        // copy the chapter table and then the standard-info table into the system database, mark
        // the entry finished, delete the DB folder and send 101. A failure at any step sends -1,
        // which makes mHandler remove the entry and its local records.
        final String standardID = info.getStandardId();
        File file = new File(info.getPath());
        String targetPath;
        try {
            boolean result = false;
            // The returned folder path is used as a prefix for "DB/", so the table copies look
            // inside the unzipped package.
            targetPath = UnzipTools.upZipFile(file, localPath + standardID + "/");//返回目标文件夹

            String dbUrl = targetPath + "DB/";//db路径
            String dbPath = SdDbToDataDbTools.getDbAbsPath(dbUrl);//标准数据表路径
            // An empty path means no database file was found in the package, which is handled as
            // an unzip failure.
            if (!TextUtils.isEmpty(dbPath)) {
                result = BZTSystenDBOperation.getInstance(context).copyChapterDB(dbPath, "t_chapter", standardID);//t_chapter是章节
                if (result) {
                    result = BZTSystenDBOperation.getInstance(context).copyStandardInfoDB(dbPath, "t_standardInfo", standardID);
                    if (result) {
                        // The finish state is saved through the service when it exists, which also
                        // records the size. Otherwise it is written straight to the user database,
                        // with no size.
                        if (standardDLService == null) {
                            standardDLService = StandardDLService.getInstance();
                        }
                        if (standardDLService != null) {
                            standardDLService.updateFinishById(standardID, 1, info.getSize());
                        } else {
                            UserDBOperation.getInstance(context).updateFinishById(standardID, 1);
                        }
                        Utils.deleteDir(new File(targetPath + "DB/"));//删除db的文件夹
                        if (mHandler != null) {
                            Message message = new Message();
                            // 101 is the unzip-success code that getView checks in progressMap; it
                            // is kept apart from 100, which marks a finished download awaiting
                            // unzip.
                            message.arg1 = 101;//设置解压成功的状态
                            message.obj = standardID;
                            mHandler.sendMessage(message);//解压成功后，发送消息
                        }
                    } else {
                        //下载数据库复制失败
                        if (mHandler != null) {
                            Message message = new Message();
                            message.arg1 = -1;
                            message.obj = standardID;
                            mHandler.sendMessage(message);
                        }
                    }
                } else {
                    //下载数据库复制失败
                    if (mHandler != null) {
                        Message message = new Message();
                        message.arg1 = -1;
                        message.obj = standardID;
                        mHandler.sendMessage(message);
                    }
                }
            } else {
                //解压数据库内容错误
                if (mHandler != null) {
                    Message message = new Message();
                    message.arg1 = -1;
                    message.obj = standardID;
                    mHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {//解压失败也删除标准包，返回下载失败的结果
            // On any exception the downloaded package is also deleted, so the next attempt starts
            // with a new download rather than a file that already failed to unzip.
            e.printStackTrace();
            Utils.deleteFile(file);
            if (mHandler != null) {
                Message message = new Message();
                message.arg1 = -1;
                message.obj = standardID;
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unRegisterObserver(MyApplication.DOWNLOAD_RECORD_PAUSE);
    }


    /**
     * Rows read infos directly, so every change to the list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    class DownloadRecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row without a holder tag is inflated again instead of being cast.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_downloaded, null);
                holder.tv_load_name = (TextView) convertView.findViewById(R.id.tv_load_name);
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                holder.tv_standsnumber = (TextView) convertView.findViewById(R.id.tv_standsnumber);
                holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Final so the click listeners created below act on this row's entry even after the
            // row view is recycled for another position.
            final DownLoadBean.DataBean info = infos.get(position);
            holder.tv_load_name.setText(info.getName());
            holder.tv_standsnumber.setText(info.getStandardSerialnumber());
            // In edit mode the check box replaces the action button.
            if (info.isShow()) {
                holder.iv_check.setVisibility(View.VISIBLE);//（编辑）多选按钮显示
                holder.btn_update.setVisibility(View.GONE);
            } else {
                holder.iv_check.setVisibility(View.GONE);//（编辑）多选按钮隐藏
                holder.btn_update.setVisibility(View.VISIBLE);
            }

            if (info.isSelected()) {
                holder.iv_check.setImageResource(R.drawable.icon_selected);
            } else {
                holder.iv_check.setImageResource(R.drawable.icon_unselect);
            }
            // The check box toggles only this entry's selection and redraws.
            holder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.setSelected(!info.isSelected());
                    notifyDataSetChanged();
                }
            });

            // Sizes under 0.1 MB keep two decimals, larger ones keep one. For example, 52,428
            // bytes is 0.05 MB, and round(5.0) / 100.0 gives "0.05MB". 3,145,728 bytes is 3.0 MB,
            // and round(30.0) / 10.0 gives "3.0MB".
            if (info.getSize() / (1024f * 1024f) < 0.1) {//size转为M，小于0.1M
                holder.tv_size.setText(Math.round(info.getSize() / (1024f * 1024f) * 100) / 100.0 + "MB");//四舍五入后的size,保留两位小数
            } else {
                holder.tv_size.setText(Math.round(info.getSize() / (1024f * 1024f) * 10) / 10.0 + "MB");//四舍五入后的size,保留一位小数
            }

            int mProgress = 0;
            if (info.getSize() != 0) {
                // The long literal makes the multiplication run in long, so a large completed size
                // times 100 cannot overflow int; a zero size leaves 0 and avoids division by zero.
                mProgress = (int) (info.getCompletedSize() * 100L / info.getSize()); //计算已完成比例（0-100）
            }
            // Null when no progress message has arrived for this standard during this session.
            final Integer progress = progressMap.get(info.getStandardId());

            // An update flag from the server takes priority over every finish state. Pressing the
            // button records the row position and the entry as mCurrentInfo, marks it downloading
            // and requests its chapter URL; callBack then starts the download.
            if (info.getUpdateType() == 1) {//需要更新时
                holder.btn_update.setText("更新");
                holder.btn_update.setOnClickListener(new View.OnClickListener() {//重新下载，更新服务器端更新过的的标准
                    @Override
                    public void onClick(View view) {
                        if (!Utils.checkNetInfo(context)) {
                            showShortToast("无法更新，请检查网络连接");
                            return;
                        }
                        // The request is sent only when Utils.isClickAllowed() returns true.
                        if (Utils.isClickAllowed()) {
                            holder.btn_update.setText("下载中");
                            info.setIndex(position);
                            mCurrentInfo = info;
                            info.setFinish(0);
                            MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN,//请求标准下载
                                    info.getStandardId(), Utils.getLocalMacAddress(context), callBack);
                        }
                    }
                });
            } else {
                // Finish states used below: 0 downloading, 1 finished, 2 resumable, 3 update
                // available, 4 downloaded but not yet unzipped.
                int finish = info.getFinish();
                Log.e("sss", "mProgress =  " + mProgress);
                if (finish == 0) { //下载中
                    Log.e("wbing", "progress =  " + progress);
                    if (progress != null) {//下载进度不为空
                        // The unzip has succeeded: the finished state is saved and a redraw is
                        // requested, so the next pass takes the finished branch.
                        if (progress == 101) {//当下载进度为解压成功
                            info.setFinish(1);
                            if (standardDLService != null) {
                                standardDLService.updateFinishById(info.getStandardId(), 1, info.getSize());
                            }
                            notifyDataSetChanged();
                            holder.btn_update.setText("查阅");
                            holder.btn_update.setOnClickListener(new View.OnClickListener() {//点击查阅
                                @Override
                                public void onClick(View view) {
                                    startReadStandar(info.getStandardId(), info.getName(), info.getStandardSerialnumber(), "1");
                                }
                            });
                        } else {
                            if (progress == 100) {//当下载进度100时，转圈解压
                                holder.btn_update.setText("解压");
                            } else {
                                holder.btn_update.setText("下载中");
                            }
                        }
                    } else {//下载进度为空且状态为0时，转为已完成
                        info.setFinish(1);
                        holder.btn_update.setText("查阅");
                        holder.btn_update.setOnClickListener(new View.OnClickListener() {//点击查阅
                            @Override
                            public void onClick(View view) {
                                startReadStandar(info.getStandardId(), info.getName(), info.getStandardSerialnumber(), String.valueOf(info.getDatamode()));
                            }
                        });
                    }
                } else if (finish == 2) {//继续下载
                    holder.btn_update.setText("继续");
                    holder.btn_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Utils.checkNetInfo(context)) {
                                showShortToast("无法下载，请检查网络连接");
                                return;
                            }
                            // Resuming follows the same request sequence as updating: the position
                            // and mCurrentInfo are set before the chapter request, because
                            // callBack reads mCurrentInfo when the reply arrives.
                            if (Utils.isClickAllowed()) {
                                holder.btn_update.setText("下载中");
                                info.setIndex(position);
                                mCurrentInfo = info;
                                info.setFinish(0);
                                MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN,//请求标准下载
                                        info.getStandardId(), Utils.getLocalMacAddress(context), callBack);
                            }
                        }
                    });
                } else if (finish == 1) {//已完成
                    holder.btn_update.setText("查阅");
                    holder.btn_update.setOnClickListener(new View.OnClickListener() {//点击查阅
                        @Override
                        public void onClick(View view) {
                            startReadStandar(info.getStandardId(), info.getName(), info.getStandardSerialnumber(), "1");
                        }
                    });
                } else if (finish == 3) {//3更新
                    holder.btn_update.setText("更新");
                    holder.btn_update.setOnClickListener(new View.OnClickListener() {//重新下载，更新服务器端更新过的的标准
                        @Override
                        public void onClick(View view) {
                            if (!Utils.checkNetInfo(context)) {
                                showShortToast("无法更新，请检查网络连接");
                                return;
                            }
                            if (Utils.isClickAllowed()) {
                                holder.btn_update.setText("下载中");
                                info.setIndex(position);
                                mCurrentInfo = info;
                                info.setFinish(0);
                                MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN,//请求标准下载
                                        info.getStandardId(), Utils.getLocalMacAddress(context), callBack);
                            }
                        }
                    });
                } else if (finish == 4) {//待解压
                    // A downloaded package is unzipped while the row is drawn. The result comes
                    // back through mHandler: 101 makes a later pass show the view button, and -1
                    // removes the entry.
                    holder.btn_update.setText("解压");
                    if (progress != null && progress == 101) {//当下载进度为解压成功
                        info.setFinish(1);
                        holder.btn_update.setText("查阅");
                        holder.btn_update.setOnClickListener(new View.OnClickListener() {//点击查阅
                            @Override
                            public void onClick(View view) {
                                startReadStandar(info.getStandardId(), info.getName(), info.getStandardSerialnumber(), String.valueOf(info.getDatamode()));
                            }
                        });
                    } else {//其他比如解压失败和 progress==null
                        unzipFile(info);
                    }
                }

            }
            // Long-press delete is offered only when no download progress is being tracked or the
            // entry is finished. Otherwise the listener is cleared, because a recycled row could
            // still hold the previous entry's listener.
            if (progress == null || info.getFinish() == 1) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
                        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
                        TextView tv_tip_msg = (TextView) dialogView.findViewById(R.id.tv_tip_msg);
                        TextView tv_buy = (TextView) dialogView.findViewById(R.id.tv_buy);
                        TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
                        tv_title.setText(info.getName());
                        tv_tip_msg.setText("确定删除该标准吗？");
                        tv_tip_msg.setGravity(Gravity.CENTER);
                        tv_buy.setText("确定");
                        // A local dialog, separate from the fragment's deleteDialog field. This
                        // delete sends no server request: it cancels the download and removes the
                        // local chapter and history data on a background thread, then posts the
                        // list removal, spinner close and observer notice back through mHandler.
                        final Dialog deleteDialog = new Dialog(context, R.style.filletDialog);
                        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        deleteDialog.setContentView(dialogView);

                        Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        deleteDialog.getWindow().setLayout(size.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                        deleteDialog.show();

                        tv_buy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                                showConnectionProgress();//出现转圈提示
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        StandardDLService standardDLService = StandardDLService.getInstance();
                                        if (standardDLService != null) {
                                            standardDLService.cancelDownload(info.getStandardId());//取消下载
                                        }
                                        BZTSystenDBOperation.getInstance(context).deleteChapter(info.getStandardId());
                                        DownloadDB.getInstance(context).open().delete("download_history", " standard_id = ? ",
                                                new String[]{info.getStandardId()});//删除下载记录
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The entry itself is removed on the main thread.
                                                infos.remove(info);
                                                closeConnectionProgress();
                                                MyApplication.getInstance().notifyObserver(MyApplication.COUNT_INFO_CHANGE, null, null);//通知标准下载
                                                notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        });
                        tv_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                            }
                        });
                        return true;
                    }
                });
            } else {
                convertView.setOnLongClickListener(null);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit button shows its done label only in edit mode, so a row tap then
                    // toggles selection. Otherwise it opens the standard by the entry's datamode,
                    // throttled by Utils.isClickable.
                    if ("完成".equals(mDrEdit.getText().toString())) {
                        if (info.isShow()) {
                            info.setSelected(!info.isSelected());//切换选中状态
                            notifyDataSetChanged();
                        }
                    } else {
                        if (Utils.isClickable()) {
                            startReadStandar(info.getStandardId(), info.getName(), info.getStandardSerialnumber(), String.valueOf(info.getDatamode()));
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views in the row tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tv_load_name, tv_size, tv_standsnumber;
            Button btn_update;
            ProgressBar progressBar1;
            ImageView iv_check;
        }
    }

}
