/*
 * A started service that holds app-wide static state: one shared DownloadManager and the current
 * UpdateLocalData run. Its static entry points start the service when it is not listed as running.
 * An update requested before onCreate has stored the instance is deferred through isUpdate and
 * launched from onStartCommand. On destruction it stops all downloads and backs up the download
 * list.
 */
package com.ixvivel.mobile_hgybzt.net.download;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.net.UpdateLocalData;
import com.ixvivel.mobile_hgybzt.net.UpdateLocalData.UpdateCompleteListener;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class AppProtectService extends Service {
	/**
	 * Set in onCreate and null until then; stopSelfS and immediate updates depend on it.
	 */
	private static AppProtectService protectService;
	private static DownloadManager DOWNLOAD_MANAGER;
	private static UpdateLocalData updateLocalData;
	private static UpdateCompleteListener listener;
	/**
	 * True when an update was requested before the service instance existed; onStartCommand
	 * consumes it once.
	 */
	private static boolean isUpdate = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 获取下载管理器
	 * @param context
	 * @return downloadManager
	 */
	public static DownloadManager getDownloadManager(Context context) {
		if(!isServiceRunning(context)) {
			Intent intent = new Intent();
			intent.setAction("protect.service.action");
			// Setting the package limits the action intent to this app.
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		}
		if (DOWNLOAD_MANAGER == null) {
			DOWNLOAD_MANAGER = new DownloadManager(context);
		}
		return DOWNLOAD_MANAGER;
	}
	
	/**
	 * Starts the update right away, with the service as its context, if the instance exists;
	 * otherwise it keeps the listener and defers the start.
	 */
	public static void toUpdateLocalData(Context context, UpdateCompleteListener listener) {
		if(!isServiceRunning(context)) {
			Intent intent = new Intent();
			intent.setAction("protect.service.action");
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		}
		AppProtectService.listener = listener;
		if (protectService != null) {
			isUpdate = false;
			updateLocalData = new UpdateLocalData(protectService);
			updateLocalData.setUpdateCompleteListener(listener);
			updateLocalData.startUpdate();
		} else {
			isUpdate = true;
		}
	}

	/**
	 * 停止服务
	 */
	public static void stopSelfS() {
		// Does nothing if the service was never created.
		if (protectService != null) {
			protectService.stopSelf();
			Log.e("wbing", "下载数据包的服务停止运行");
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		protectService = AppProtectService.this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isUpdate) {
			isUpdate = false;
			updateLocalData = new UpdateLocalData(protectService);
			updateLocalData.setUpdateCompleteListener(listener);
			updateLocalData.startUpdate();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		if (DOWNLOAD_MANAGER != null) {
			try {
				DOWNLOAD_MANAGER.stopAllDownload();
				DOWNLOAD_MANAGER.backupDownloadInfoList();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		super.onDestroy();
	}
	
	/**
	 * 判断服务service是否正在运行
	 * 
	 * @param context
	 *            ：上下文
	 * @return
	 */
	public static boolean isServiceRunning(Context context) {

		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取运行的服务,参数表示最多返回的数量
		List<RunningServiceInfo> serviceInfos = mActivityManager.getRunningServices(0x7FFFFFFF);
		boolean isServiceRunning = false;
		if (serviceInfos == null || serviceInfos.size() == 0) {
			return false;
		}
		for (int i = 0; i < serviceInfos.size(); i++) {
			// 遍历服务
			if (serviceInfos.get(i).service.getClassName().equals(AppProtectService.class.getName())) {
				isServiceRunning = true;
				break;
			}
		}
		Log.e("wbing", "下载数据包的服务是否在运行  ：    "+isServiceRunning);
		return isServiceRunning;

	}

}
