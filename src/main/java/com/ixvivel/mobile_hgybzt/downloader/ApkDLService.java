/*
 * Started service that downloads an app package, shows its percentage in an ongoing custom
 * notification and opens the system installer when done. Each start reads the URL, folder and
 * notification id from the intent, then starts the download, registers a receiver for the cancel
 * button and posts the notification. Success, failure and cancel each clear the notification and
 * stop the service, and onDestroy unregisters the receiver.
 */
package com.ixvivel.mobile_hgybzt.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.livinghelper.HttpRequestUrl;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.NoHttpRedirectHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class ApkDLService extends Service {

	private HttpHandler<File> httpHandler;
	private BroadcastReceiver buttonReceiver;
	private NotificationManager nManager;
	private Notification notification;
	private int id;
	private String name = "MobileBZT.apk";
	private Handler handler;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	int[] length = new int[1];

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Log.e("wbing", "服务开始运行了,服务id是 ：  " + startId);
		// A start with no intent has no URL, so only that start is stopped and no restart is asked
		// for.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String apkUrl = intent.getStringExtra("url");
		String apkDownloadPath = intent.getStringExtra("path");
		// Also the notification id; -1 when the caller passes none.
		id = intent.getIntExtra("id", -1);
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Main-looper handler, so the success toast and stopSelf run on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		httpHandler = new HttpUtils_2().configHttpRedirectHandler(new NoHttpRedirectHandler(HttpRequestUrl.apk_download_url))
				.download(apkUrl, apkDownloadPath + name, false, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// An unknown or zero length is skipped, which also keeps the division
						// below from dividing by zero.
						if (total <= 0) {
							return;
						}
						// Whole percent, rounded down: 500000 of 2000000 bytes gives 50000000 /
						// 2000000 = 50, shown as "50%".
						long proress = (Long.parseLong(current + "") * 100) / (total);
						Log.w("wbing", "fileLength = " + total + "   proress = " + current + "====" + proress + "%");
						notification.contentView.setTextViewText(R.id.content_view_pro_num, proress + "%");
						notification.contentView.setProgressBar(R.id.content_view_progress, 100,
								Integer.parseInt((proress + "")), false);
						nManager.notify(id, notification);
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						File file = arg0.result;
						Log.e("wbing", file.getAbsolutePath() + "  ===  " + file.getName());
						nManager.cancel(id);
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "建设标准通新版下载完成", Toast.LENGTH_SHORT).show();
								stopSelf();// 正常运行完毕后让服务停止.
							}
						});

						installApk(file);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "建设标准通新版下载失败", Toast.LENGTH_SHORT).show();
						nManager.cancel(id);
						stopSelf();
					}

					@Override
					public void onCancelled() {
						Toast.makeText(getApplicationContext(), "建设标准通新版下载被取消", Toast.LENGTH_SHORT).show();
					}
				});

		// The cancel button fires this through the DOWNLOAD_APP_STOP broadcast: it aborts the
		// transfer, removes the notification and stops the service.
		buttonReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				httpHandler.cancel();
				nManager.cancel(id);
				stopSelf();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyApplication.DOWNLOAD_APP_STOP);
		registerReceiver(buttonReceiver, filter);

		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "建设标准通新版下载中...";
		// Ongoing, so it cannot be swiped away and the cancel button is the way to stop.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification_download);
		// A broadcast, not an activity, so tapping iv_cancle reaches buttonReceiver above.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(MyApplication.DOWNLOAD_APP_STOP), 0);
		rv.setTextViewText(R.id.content_view_title, "标准通");
		rv.setTextViewText(R.id.content_view_pro_num, "0%");
		rv.setProgressBar(R.id.content_view_progress, 100, 0, false);
		rv.setOnClickPendingIntent(R.id.iv_cancle, pendingIntent);
		notification.contentView = rv;
		nManager.notify(id, notification);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (nManager != null) {
			nManager.cancel(id);
		}
		if (buttonReceiver != null) {
			unregisterReceiver(buttonReceiver);
		}
		super.onDestroy();
	}

	protected void installApk(File apk) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Needed to start an activity from a Service context, which has no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
