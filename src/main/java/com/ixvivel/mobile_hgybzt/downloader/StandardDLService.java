/*
 * Downloads a standard's zip archive in the background, records its progress in the
 * download_history table, shows it in a custom notification, and on success unpacks the archive
 * and copies its chapter and info databases into private storage. addStandardDownload starts the
 * HTTP download. Its callbacks write the row, update the notification and post progress or result
 * codes to uiHandler and standardDetailHandler, and a broadcast from the notification's cancel
 * button pauses it. The finish column is 0 while loading, 4 once the zip arrives, 1 after the
 * databases are copied, 2 on pause, and 3 when the revision query from onStartCommand lists the
 * standard. Each addStandardDownload call overwrites id, index, size and mCurrent, so they
 * describe only the most recent download.
 */
package com.ixvivel.mobile_hgybzt.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.download.DownloadDB;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.SdDbToDataDbTools;
import com.ixvivel.mobile_hgybzt.util.UnzipTools;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardDLService extends Service {
    /**
     * Root folder on external storage that holds each standard's zip and its unpacked folder; set
     * in onCreate, so addStandardDownload must not run before the service is created.
     */
    private String localPath;
    /**
     * Receiver for the notification's cancel broadcast; registered in addStandardDownload and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver buttonReceiver;
    private NotificationManager nManager;
    /**
     * Built in addStandardDownload and updated in place by onLoading, which rewrites its progress
     * bar and percentage text and reposts it under id.
     */
    private Notification notification;

    /**
     * Notification id taken from the bundle, -1 if absent; onDestroy and the success and cancel
     * paths cancel whatever id the latest call stored.
     */
    private int id;
    /**
     * Last total length reported by onLoading; written as completed_size when the download
     * succeeds.
     */
    private long size;
    /**
     * Last byte count reported by onLoading; saved as completed_size when the user pauses.
     */
    private long mCurrent;
    private Handler handler;
    /**
     * Handle of the running download, kept so the cancel receiver can pause it.
     */
    private HttpHandler httpHandler;

    /**
     * Optional detail-screen handler; updateDownloadStandard sets it to null, so after that call
     * no detail screen is told about completion.
     */
    private Handler standardDetailHandler;

    /**
     * Connection from DownloadDB, opened once in onCreate and shared by every callback and the
     * revision thread.
     */
    private SQLiteDatabase db;
    /**
     * Caller-supplied list position echoed back in every observer bundle so the list can find the
     * row to refresh.
     */
    private int index;

    /**
     * Receives progress messages (arg1 = percent), 101 on success and -1 on any unpack or copy
     * failure, always with the standard id in obj.
     */
    private Handler uiHandler;

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Set in onCreate and never cleared here, so getInstance returns null until the service has
     * been created.
     */
    private static StandardDLService instance;

    public static StandardDLService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("wbing", "StandardDLService 开始执行");
        instance = this;
        // Files are stored as localPath + standardId + ".zip" and unpacked into localPath +
        // standardId + "/".
        localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.jky/" + getPackageName() + "/html/";
        db = DownloadDB.getInstance(this).open();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("wbing", "服务开始运行了,服务id是 ： " + startId);
        // Every start request re-runs the revision query; its callback marks listed standards as
        // having an update.
        MobileEduService.getInstance().getNewRevision("getNewRevision", Constants.U_TOKEN, Utils.getLocalMacAddress(this), callBack);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the download parameters from the bundle, starts the download, registers the cancel
     * receiver and posts the initial notification at 0%.
     */
    public void addStandardDownload(Bundle bundle, Handler standardDetailHandler) {
        this.standardDetailHandler = standardDetailHandler;

        final String url = bundle.getString("url");
        final String standardId = bundle.getString("standardId");
        final String standardName = bundle.getString("standardName");
        final String serialNumber = bundle.getString("serialNumber");
        final int buyState = bundle.getInt("buyState");
        final int dataMode = bundle.getInt("dataMode");
        // id and index go into fields rather than locals because the callbacks and onDestroy read
        // them later.
        id = bundle.getInt("id", -1);
        index = bundle.getInt("index");

        // mkdirs creates the whole nested path when it is missing, so the download can write its
        // target file.
        File fileTemp = new File(localPath);
        if (!fileTemp.exists()) {
            fileTemp.mkdirs();
        }

        nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        handler = new Handler(Looper.getMainLooper());

        // The notification and receiver are built after this call, and the callbacks read the
        // notification and nManager fields set in this method.
        httpHandler = new HttpUtils_2().download(url, localPath + standardId + ".zip", false, false, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Each progress callback rewrites the whole row with finish 0 and the current
                // total; completed_size is not stored here, only in the bundle sent to observers.
                ContentValues values = new ContentValues();
                values.put("standard_id", standardId);
                values.put("standardSerialnumber", serialNumber);
                values.put("name", standardName);
                values.put("url", url);
                values.put("path", localPath + standardId + ".zip");
                values.put("size", total);
                values.put("time", System.currentTimeMillis());
                values.put("buy_state", buyState);
                values.put("data_mode", dataMode);
                values.put("finish", 0);

                Bundle params = new Bundle();
                params.putInt("index", index);
                params.putInt("finish", 0);
                params.putLong("completed_size", current);
                params.putLong("size", total);
                params.putString("path", localPath + standardId + ".zip");
                // 更新downloadedlist
                if (!isHaveStandard(standardId)) {// 下载记录中还没有该标准
                    // Insert on the first callback for this standard id, update afterwards, so one
                    // row per standard is kept.
                    db.insert("download_history", null, values);
                } else {
                    db.update("download_history", values, "standard_id = ?", new String[]{standardId});
                }
                MyApplication.getInstance().notifyObserver(MyApplication.DOWNLOAD_RECORD_CHANGE, params, null);

                // Stored so the success path and the cancel receiver can use the last reported
                // sizes.
                size = total;
                mCurrent = current;
                // The percentage is floored by integer division, for example 37 of 200 bytes gives
                // 3700 / 200 = 18. If total is 0 no percentage is shown, and that happens
                // after the database write above.
                if (total <= 0) {
                    return;
                }
                // Long.parseLong of the string form simply yields current again.
                long samll = Long.parseLong("" + current) * 100 / total;
                System.out.println("======fileLength = " + total + "   proress = " + current + "====" + samll);
                // Percentage text and bar are updated in the same RemoteViews, then the whole
                // notification is reposted.
                notification.contentView.setTextViewText(R.id.content_view_pro_num, samll + "%");
                notification.contentView.setProgressBar(R.id.content_view_progress, 100, Integer.parseInt("" + samll), false);
                nManager.notify(id, notification);
                // 每5%通知一次界面下载进度
                if (samll % 5 == 0 && uiHandler != null) {
                    // Because onLoading can fire several times at the same percentage, a multiple
                    // of 5 can be posted more than once.
                    Message message = new Message();
                    message.arg1 = (int) samll;
                    message.obj = standardId;
                    uiHandler.sendMessage(message);
                }

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File result = responseInfo.result;
                Log.e("wbing", "zip file path : " + result.getAbsolutePath() + "  ===  " + result.getName());
                // The progress notification is removed before unpacking, so failures after this
                // point show no notification.
                nManager.cancel(id);
                // Marks the row 4 with the full size before unpacking; it moves to 1 only if both
                // database copies succeed.
                updateFinishById(standardId, 4, size);
                // 进行解压缩处理
                try {
                    String zipPath = localPath + standardId + "/";//解压缩到的路径
                    // Runs before unpacking; any entry that would land outside zipPath throws,
                    // which reaches the catch block and deletes the zip.
                    checkZipEntries(result, zipPath);
                    // The folder returned here is used as the base for the DB subfolder.
                    String targetPath = UnzipTools.upZipFile(result, zipPath);
                    String dbPath = targetPath + "DB/";//解压缩文件后数据库文件的路径
                    // An empty result means no database file was found there, which is reported to
                    // uiHandler as -1.
                    String absPath = SdDbToDataDbTools.getDbAbsPath(dbPath);
                    if (!TextUtils.isEmpty(absPath)) {//从SD上拷贝到私有目录
                        // Chapter table is copied first and the info table only if that succeeds;
                        // if the info copy fails, the chapter copy is not rolled back here.
                        if (BZTSystenDBOperation.getInstance(StandardDLService.this).copyChapterDB(absPath, "t_chapter", standardId)) {
                            if (BZTSystenDBOperation.getInstance(StandardDLService.this).copyStandardInfoDB(absPath, "t_standardInfo", standardId)) {
                                // Only after both copies succeed is the row set to 1 and the
                                // unpacked DB folder deleted, leaving the rest of the extracted
                                // files in place.
                                updateFinishById(standardId, 1, size);
                                Utils.deleteDir(new File(dbPath));
                                // 更新downloadedlist
                                if (uiHandler != null) {
                                    Message message = new Message();
                                    message.arg1 = 101;
                                    message.obj = standardId;
                                    uiHandler.sendMessage(message);
                                }
                                // 通知详情页下载完成
                                if (standardDetailHandler != null) {
                                    // what 2457 with arg1 1 tells the detail screen that this
                                    // standard finished.
                                    standardDetailHandler.sendMessage(standardDetailHandler.obtainMessage(2457, 1, 0, standardId));
                                }
                            } else {
                                //拷贝标准文件失败
                                if (uiHandler != null) {
                                    // Each failure branch sends the same -1 code, so the receiver
                                    // cannot tell which step failed.
                                    Message message = new Message();
                                    message.arg1 = -1;
                                    message.obj = standardId;
                                    uiHandler.sendMessage(message);
                                }
                            }
                        } else {
                            //拷贝标准目录文件失败
                            if (uiHandler != null) {
                                Message message = new Message();
                                message.arg1 = -1;
                                message.obj = standardId;
                                uiHandler.sendMessage(message);
                            }
                        }
                    } else {
                        //获取文件绝对路径失败
                        if (uiHandler != null) {
                            Message message = new Message();
                            message.arg1 = -1;
                            message.obj = standardId;
                            uiHandler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Deletes the downloaded zip, so a failed unpack needs a fresh download; the
                    // row remains at finish 4.
                    Utils.deleteFile(result);
                    //解压缩异常
                    if (uiHandler != null) {
                        Message message = new Message();
                        message.arg1 = -1;
                        message.obj = standardId;
                        uiHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                Log.e("wbing", "error msg:  " + error.getMessage() + "--- msg = " + msg);
                // Stops the service, which runs onDestroy, so the notification is cancelled and
                // the receiver unregistered.
                stopSelf();
            }
        });

        // 接收取消下载的广播
        buttonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Pausing keeps the partial file; completed_size is taken from the last onLoading
                // value.
                httpHandler.pause();// 暂停下载，并记录已下载大小
                nManager.cancel(id);
                // 更新downloadedlist
                ContentValues values = new ContentValues();
                values.put("completed_size", mCurrent);
                values.put("finish", 2);
                // Sets the row to finish 2 so the list can show it as paused.
                db.update("download_history", values, "standard_id = ?", new String[]{standardId});

                Bundle params = new Bundle();
                params.putInt("finish", 2);
                params.putInt("index", index);
                params.putLong("completed_size", mCurrent);
                MyApplication.getInstance().notifyObserver(MyApplication.DOWNLOAD_RECORD_PAUSE, params, null);
                // Stopping the service after a pause also triggers onDestroy cleanup.
                stopSelf();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyApplication.DOWNLOAD_APP_STOP); // 只有持有相同的action的接受者才能接收此广播
        // The filter matches the same action as the PendingIntent attached to the cancel icon
        // below.
        registerReceiver(buttonReceiver, filter);

        // 设置通知
        notification = new Notification();
        // Uses the legacy Notification fields directly instead of a builder.
        notification.icon = R.drawable.ic_launcher;// 通知图标
        notification.tickerText = "《" + standardName + "》下载中...";// 状态栏显示的通知文本提示
        notification.flags = Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_notification_download); // 指定个性化视图

        Intent intentButton = new Intent(MyApplication.DOWNLOAD_APP_STOP);
        // Request code 0 and no flags, so every download reuses the same broadcast PendingIntent.
        PendingIntent pendIntentButton = PendingIntent.getBroadcast(this, 0, intentButton, 0);

        contentView.setTextViewText(R.id.content_view_title, "标准通");
        contentView.setTextViewText(R.id.content_view_pro_num, "0%");
        contentView.setProgressBar(R.id.content_view_progress, 100, 0, false);
        // The cancel icon fires the DOWNLOAD_APP_STOP broadcast handled by buttonReceiver.
        contentView.setOnClickPendingIntent(R.id.iv_cancle, pendIntentButton);

        notification.contentView = contentView;

        nManager.notify(id, notification);
    }

    /**
     * Restarts the download of an existing standard with the same bundle keys but without a detail
     * handler.
     */
    public void updateDownloadStandard(final Bundle bundle) {
        addStandardDownload(bundle, null);
    }

    /**
     * Resolves each entry name against destDir with canonical paths; for example, an entry named
     * "../x" resolves outside the base prefix and throws IOException.
     */
    private static void checkZipEntries(File zip, String destDir) throws IOException {
        // Appending the separator keeps a sibling folder such as "123abc" from matching the prefix
        // of "123".
        String base = new File(destDir).getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String path = new File(destDir, name).getCanonicalPath();
                // The second test accepts an entry that resolves to destDir itself, whose
                // canonical path lacks the trailing separator.
                if (!path.startsWith(base) && !(path + File.separator).equals(base)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Sets finish and completed_size on the row matching standardId and tells observers, tagging
     * the bundle with the current index field whichever standard is updated.
     */
    public void updateFinishById(String standardId, int finish, long completedSize) {
        ContentValues values = new ContentValues();
        values.put("finish", finish);
        values.put("completed_size", completedSize);
        db.update("download_history", values, " standard_id = ? ", new String[]{standardId});

        Bundle params = new Bundle();
        params.putInt("finish", finish);
        params.putInt("index", index);
        params.putLong("completed_size", completedSize);
        // Sent as DOWNLOAD_RECORD_SUCCESS for every finish value, including the update-available
        // mark from the revision query.
        MyApplication.getInstance().notifyObserver(MyApplication.DOWNLOAD_RECORD_SUCCESS, params, null);
    }

    private void deleteDownloadRecord(String standardId) {
        db.delete("download_history", " standard_id = ? ", new String[]{standardId});
        // Resets the AUTOINCREMENT counter for the table to 0 after deleting the row.
        db.execSQL("update sqlite_sequence SET seq = 0 where name = 'download_history' ");
    }

    /**
     * Returns true when at least one row exists for the standard; the cursor is closed before
     * returning.
     */
    private boolean isHaveStandard(String standardId) {
        Cursor cursor = db.rawQuery("select * from download_history where standard_id = ? ", new String[]{standardId});
        boolean have = false;
        if (cursor != null && cursor.getCount() > 0) {
            have = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return have;
    }

    /**
     * Removes only the DB subfolder of the unpacked standard; the zip and the other extracted
     * files stay.
     */
    public void cancelDownload(String standardId) {
        String zipPath = localPath + standardId + "/";//解压缩到的路径
        Utils.deleteDir(new File(zipPath + "DB/"));
    }

    @Override
    public void onDestroy() {
        Log.e("wbing", "服务销毁了");
        // Both checks are needed because the service can be destroyed without addStandardDownload
        // ever running.
        if (nManager != null) {
            Log.w("wbing", "通知取消了");
            nManager.cancel(id);
        }
        if (buttonReceiver != null) {
            Log.w("wbing", "广播注销了");
            unregisterReceiver(buttonReceiver);
        }
        super.onDestroy();
    }

    /**
     * Callback for the revision query started in onStartCommand.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void re_request(String flag) {
            // Re-issues the same query with the same callback when the base class asks for a retry
            // with this flag.
            if ("getNewRevision".equals(flag)) {
                MobileEduService.getInstance().getNewRevision("getNewRevision", Constants.U_TOKEN,
                        Utils.getLocalMacAddress(StandardDLService.this), callBack);
            }
        }

        @Override
        public void onSuccess(final ResponseInfo<String> arg0) {
            // The superclass handles the response first; errorCode is read from it.
            super.onSuccess(arg0);
            // Parsing and database updates run on a new thread, so observers are notified off the
            // main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(errorCode)) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            // StandardList is read as a string and then parsed again as a JSON
                            // array.
                            String StandardList = json.getString("StandardList");
                            JSONArray jsonArray = new JSONArray(StandardList);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = (JSONObject) jsonArray.get(i);
                                String id = temp.getString("StandardId");
                                // Marks each listed standard with finish 3 and completed_size 0; a
                                // JSONException stops the loop, leaving earlier rows already
                                // updated.
                                updateFinishById(id, 3, 0);//标记有更新
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

        }
    };

}
