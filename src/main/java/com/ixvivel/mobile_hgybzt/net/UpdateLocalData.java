/*
 * Asks the server whether the local database needs a first install or an update. It then downloads
 * and unzips the package the server returns. On a first install it renames the unzipped database
 * into place; otherwise it merges the listed tables into a backup copy. startUpdate sends the
 * initOrUpdate request, the callback field parses the reply and starts the download, and the
 * download callback unzips on a worker thread. The https and downs lists hold one flag per pending
 * request and download, so isUpateComplete can call endUpdate only after all of them are marked.
 * Progress also goes out through MyApplication's static isFinish flag and observer notifications.
 */
package com.ixvivel.mobile_hgybzt.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.net.download.AppProtectService;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.SdDbToDataDbTools;
import com.ixvivel.mobile_hgybzt.util.UnzipTools;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.SystemOut;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpdateLocalData {

	/**
	 * Sent as the last argument of the initOrUpdate request.
	 */
	public static final String MENU = "1";
	/**
	 * One entry per initOrUpdate request sent; each stays false until isUpateComplete(true) marks
	 * it.
	 */
	private List<Boolean> https = new ArrayList<Boolean>();
	/**
	 * One entry per package download started; each stays false until isUpateComplete(false) marks
	 * it.
	 */
	private List<Boolean> downs = new ArrayList<Boolean>();

	/**
	 * The package is downloaded and unzipped into this directory, which also holds the live
	 * database and its backup.
	 */
	private String path = Constants.SDPATH + ".jky/" + Constants.hgybzt_filePath + "/";
	private String filePath = Constants.SDPATH + ".jky/" + Constants.hgybzt_filePath + "/jkybzt.db";
	private String backUpFileFath = Constants.SDPATH + ".jky/" + Constants.hgybzt_filePath + "/jkybzt_backup.db";
	/**
	 * Refreshed at each startUpdate; it picks between the first-install path (false) and the
	 * update path (true) in every callback below.
	 */
	private boolean isDbFileExists = false;
	/**
	 * After unzipping, this is replaced by the zip name up to its first dot plus ".db", e.g.
	 * "pkg.v2.zip" gives "pkg.db".
	 */
	private String tempFileName = "temp.zip";
	private Context context;
	/**
	 * Stays null until a reply with table names arrives; startUpdateDb reads its tableName, so it
	 * must run only after that.
	 */
	private InitUpdateEntity initUpdateEntity = null;

	public UpdateLocalData(Context context) {
		this.context = context;
	}

	private UpdateCompleteListener listener;

	public interface UpdateCompleteListener {

		/** 更新开始执行回调方法 */
		public void startUpdate();

		/** 更新完成执行回调方法 */
		public void endUpdate();

		/**
		 * 请求失败回调方法
		 */
		public void error();

		// 首次安装下载更新数据
		public void isFirstInit(boolean isFirst);

		/** 下载回调 */
		public void onLoading(long total, long current);
	}

	public void startUpdate() {
		// Clears the shared finished flag; the end, error and first-install paths set it true
		// again.
		MyApplication.isFinish = false;
		isDbFileExists = isFileExists(filePath);

		// Without a listener nothing is requested, so setUpdateCompleteListener must be called
		// first.
		if (listener == null)
			return;

		// Resets the trackers so a reused instance does not count flags from an earlier run.
		https.clear();
		downs.clear();
		initUpdateEntity = null;
		listener.startUpdate();

		String dbVersion = "";
		// When the database already exists, the caller is released at once and the listener is
		// dropped, so the update continues in the background and later listener calls are skipped;
		// the current version is sent with the request.
		if (isDbFileExists) {
			listener.endUpdate();
			listener = null;
			dbVersion = BZTSystenDBOperation.getInstance(context).getVersion();
		} else {
			// On a first install the listener stays attached to receive progress, errors and the
			// final endUpdate; the version sent stays empty.
			listener.isFirstInit(true);
		}

		Log.w("wbing", "db version = " + dbVersion);
		// 请求初始化、更新接口
		String pkgName = context.getPackageName();

		String versionName = Utils.getVersionName(context);
		// The "initOrUpdate" flag is what the callback checks before it parses the reply.
		MobileEduService.getInstance().initOrUpdate("initOrUpdate", dbVersion, versionName, pkgName, MENU, callBack);
		// Registers the pending request; onSuccess marks it on the first-install path.
		https.add(false);

	}

	/**
	 * Merges the downloaded tables into a backup copy rather than the live file. It requires
	 * initUpdateEntity to be set already; a backup left from an earlier run is reused rather than
	 * copied again.
	 */
	@SuppressWarnings("deprecation")
	public void startUpdateDb() {
		if (isDbFileExists && !isFileExists(backUpFileFath)) {
			// If the copy fails, UPDATE_DB_FAIL is broadcast and nothing is merged.
			if (!FileUtils.copyFile(filePath, backUpFileFath, true, false)) {
				Log.e("wbing", "备份数据库失败");
				MyApplication.getInstance().notifyObserver(MyApplication.UPDATE_DB_FAIL, null, null);
				return;
			}
		}

		if (isFileExists(backUpFileFath) && initUpdateEntity.tableName != null && initUpdateEntity.tableName.length > 0) {

			toUpdateOrInsert(path + tempFileName, backUpFileFath, initUpdateEntity.tableName);

			// isNeedUpdate=true records that the backup holds merged data not yet copied over the
			// live file; isReplaceComplete resets it.
			SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
			sp.edit().putBoolean("isNeedUpdate", true).commit();
		}
	}

	/**
	 * On a worker thread, copies the merged backup over the live database, then clears
	 * isNeedUpdate.
	 */
	public void isReplaceComplete() {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				File file;
				// Leftover SQLite rollback journals of both files are removed first, so SQLite
				// cannot replay an old journal against the copied content.
				file = new File(backUpFileFath + "-journal");
				if (file.exists())
					file.delete();
				file = new File(filePath + "-journal");
				if (file.exists())
					file.delete();
				FileUtils.copyFile(backUpFileFath, filePath, true, false);
				SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
				sp.edit().putBoolean("isNeedUpdate", false).commit();
			}
		}).start();

	}

	/**
	 * errorCode is inherited from RequestCallBackModel and is read only after super.onSuccess has
	 * run.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> respInfo) {
			super.onSuccess(respInfo);
			final String flag = respInfo.getRequestFlag();
			if (!TextUtils.isEmpty(flag)) {
				Log.e("wbing", "errorCode =   " + errorCode);
				// Only code "2" goes on to a download; any other code ends the run by notifying
				// CHECK_UPDATE and stopping the service.
				if ("2".equals(errorCode)) {
					if (flag.equals("initOrUpdate")) {
						InitUpdateEntity obj = JsonParse.toObject(respInfo.result, InitUpdateEntity.class);
						Log.e("wbing", "db  file  is-----    " + respInfo.result + "");
						// A reply with an empty table list starts no download.
						if (obj.tableName.length > 0) {
							initUpdateEntity = obj;
							String str[] = Utils.getDownLoadUrlFromString(initUpdateEntity.url);
							// The URL must split into exactly [download URL, file name], and the
							// name must resolve inside path; e.g. "../x.zip" is not downloaded.
							if (str.length == 2 && isInsideFolder(path, str[1])) {
								final String names[] = str;
								RequestCallBack<File> callBack = new RequestCallBack<File>() {

									@Override
									public void onSuccess(ResponseInfo<File> arg0) {

										if (flag.equals("initOrUpdate")) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													File zipFile = new File(path + names[1]);
													try {
														// If unzipping fails, a first install reports error
														// to the listener, while an update ends the run and
														// stops the service.
														UnzipTools.upZipFile(zipFile, path);
													} catch (Exception e) {
														e.printStackTrace();
														if (!isDbFileExists) {
															if (listener != null)
																listener.error();
														} else {
															MyApplication.isFinish = true;
															MyApplication.getInstance().notifyObserver(MyApplication.CHECK_UPDATE, null, null);
															AppProtectService.stopSelfS();
														}
														return;
													}
													tempFileName = names[1].substring(0, names[1].indexOf(".")) + ".db";

													// 数据库是否存在
													if (isDbFileExists) {// 更新
														startUpdateDb();
													} else {
														// First install: the unzipped database becomes the
														// live file and the pending download is marked done,
														// which may fire endUpdate.
														new File(path + tempFileName).renameTo(new File(filePath));
														isUpateComplete(false);
														MyApplication.isFinish = true;
													}
												}
											}).start();
										}
									}

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										SystemOut.println(" 请求失败 -------------" + arg1);
										// Download failures are reported only on a first install;
										// an update fails silently.
										if (!isDbFileExists)
											listener.error();
									}

									@Override
									public void onLoading(long progress, long total, boolean isUploading) {
										Log.w("wangbing", "onLoading......");
										// Progress is forwarded only on a first install, because
										// on an update the listener was already dropped.
										if (listener != null && !isDbFileExists)
											listener.onLoading(progress, total);
										super.onLoading(progress, total, isUploading);
									}
								};
								// 如果下载文件存在 则删除
								File updateFile = new File(names[1]);
								if (updateFile.exists()) {
									updateFile.delete();
								}
								// The download runs asynchronously; its pending entry is added
								// right after it starts.
								new HttpUtils_2().download(names[0], path + names[1], false, false, callBack);
								downs.add(false);
							}
						}
					}
				} else {
					MyApplication.isFinish = true;
					MyApplication.getInstance().notifyObserver(MyApplication.CHECK_UPDATE, null, null);
					AppProtectService.stopSelfS();
				}
			}
			// On a first install this marks the request done. With https=[false] and downs=[],
			// endUpdate fires now; with downs=[false] it waits for the download.
			if (!isDbFileExists)
				isUpateComplete(true);
		}

		@Override
		public void onFailure(HttpException exception, String error) {
			super.onFailure(exception, error);
			SystemOut.println(" 请求失败 -------------" + error);
			MyApplication.getInstance().notifyObserver(MyApplication.CHECK_UPDATE, null, null);

			if (!isDbFileExists)
				listener.error();
		}
	};

	/**
	 * Copies each listed table from the unzipped database into the backup file. It then deletes
	 * the unzipped file, sets isFinish and stops the service.
	 */
	private void toUpdateOrInsert(String tempPath, String fileName, String[] tableNames) {
		// insertCount is set to the number of tables before any conversion starts.
		MyApplication.insertCount = tableNames.length;
		for (int i = 0; i < tableNames.length; i++) {
			SdDbToDataDbTools.convertTo(context, tempPath, fileName, tableNames[i]);
		}
		deleteTempFile(tempPath);
		MyApplication.isFinish = true;
		MyApplication.getInstance().notifyObserver(MyApplication.CHECK_UPDATE, null, null);
		AppProtectService.stopSelfS();
	}

	// 是否完成数据更新
	private void isUpateComplete(boolean isHttps) {
		// On the update path the listener is already null, so no flags are tracked there.
		if (listener == null)
			return;
		boolean isTrue = true;
		if (isHttps) {
			for (int i = 0; i < https.size(); i++) {
				if (!https.get(i)) {
					https.set(i, true);
					break;
				}
			}
		} else {
			for (int i = 0; i < downs.size(); i++) {
				if (!downs.get(i)) {
					downs.set(i, true);
					break;
				}
			}
		}

		for (int i = 0; i < https.size(); i++) {
			if (!https.get(i)) {
				isTrue = false;
				break;
			}
		}

		if (isTrue) {
			for (int i = 0; i < downs.size(); i++) {
				if (!downs.get(i)) {
					isTrue = false;
					break;
				}
			}
		}

		if (isTrue && listener != null) {
			listener.endUpdate();
			listener = null;
		}
	}

	// 判断文件名是否位于指定目录内
	private boolean isInsideFolder(String folder, String name) {
		if (TextUtils.isEmpty(name))
			return false;
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 判断文件是否存在
	private boolean isFileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	// 获取当前时间
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);

		return str;
	}

	/**
	 * For a directory, deletes only its direct children and keeps the directory itself; for a
	 * file, deletes it; if nothing is there, does nothing.
	 */
	private void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} else if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Must be called before startUpdate, which returns early when no listener is set.
	 */
	public void setUpdateCompleteListener(UpdateCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Shape of the initOrUpdate reply, filled by JsonParse.
	 */
	class InitUpdateEntity {

		String errorCode;
		String url;
		/**
		 * Names of the tables to merge; the reply handler needs at least one before it downloads
		 * anything.
		 */
		String[] tableName;

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("errorCode = " + this.errorCode + "/n");
			buffer.append("url = " + this.url + "/n");
			buffer.append("updatetableName = ");
			for (int i = 0; i < tableName.length; i++)
				buffer.append(tableName[i] + ",");
			buffer.append("/n");
			return buffer.toString();
		}

	}

}
