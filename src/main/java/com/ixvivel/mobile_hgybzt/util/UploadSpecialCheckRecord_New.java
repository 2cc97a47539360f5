/*
 * Uploads one special check's pending local records and photos to the server and reports the
 * outcome to app observers. upload() first checks connectivity and the check's uploaded flag. It
 * then reads the details, spot check records and photos from the database on a background thread
 * and, back on the main thread, sends them as one JSON request. If that request reports full
 * success, each existing, decodable photo file is sent as its own request, and requestCount and
 * resultCount track which requests are still pending. Local rows are marked uploaded only after
 * the records and all photos are accounted for.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.UploadSpecialCheckObj;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UploadSpecialCheckRecord_New {
	Gson gson;

	private List<SpotCheckRecord> checkRecords;
	private List<SpecialCheckDetailInfo.SpecialCheckDetail> specialCheckDetailList;
	private List<Photo> checkPictureList;
	/**
	 * Keyed by each detail row's id; createUploadJsonData fills it, and its values become the JSON
	 * array that is sent.
	 */
	private Map<String, UploadSpecialCheckObj> uploadObjs;
	private UserDBOperation udb;
	/** 请求次数 */
	private int requestCount = 0;
	/** 响应次数 */
	private int resultCount = 0;

	private SpecialCheckNet.SpecialCheck scItem;

	/**
	 * A new instance is created for every photo in uploadPhoto, so it only holds the request
	 * currently being built.
	 */
	private RequestParams photoParams;

	private Context context;

	private String uploadJsonData = "";

	public UploadSpecialCheckRecord_New(Context ctx, SpecialCheckNet.SpecialCheck scItem) {
		udb = UserDBOperation.getInstance(ctx);
		gson = null;
		context = ctx;
		this.scItem = scItem;
	}

	public void upload() {
		if (!Utils.checkNetInfo(context)) {
			showShortToast("请检查网络连接！");
			return;
		}
		// A value of "1" stops the upload before any data is read or sent.
		if (scItem.uploaded.equals("1")) {
			showShortToast("您好，今天数据已经上传过。");
			return;
		}
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Database reads run off the main thread; onPostExecute then runs on the main
				// thread, after getUploadDate has filled the three lists.
				getUploadDate();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (uploadObjs == null) {
					uploadObjs = new HashMap<>();
				} else {
					uploadObjs.clear();
				}
				gson = new Gson();
				createUploadJsonData();
				Log.i("UploadTrace", "上传专项检查记录");
				// Counts the records request itself. Its response raises resultCount to 1, and
				// uploadPhoto adds one per photo it sends, so equal counts mean no request is
				// still pending.
				requestCount = 1;
				resultCount = 0;
				MobileEduService.getInstance().uploadSpecialCheckRecords_new("uploadSpecialCheckRecords", uploadJsonData, checkResultCallBack);

			}

		}.execute();
	}

	/**
	 * 上传检查记录的回调
	 */
	private RequestCallBack<String> checkResultCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			resultCount++;
			if ("uploadSpecialCheckRecords".equals(arg0.getRequestFlag())) {
				// errorCode is inherited from RequestCallBackModel and checked after
				// super.onSuccess has handled the response. Photos are sent only after the records
				// succeed fully.
				if ("1".equals(errorCode)) {// 1为全部上传成功，2为有部分不成功
					Log.i("UploadTrace", "上传检查记录成功");
					if (checkPictureList != null && checkPictureList.size() > 0) {
						Log.i("UploadTrace", "开始上传照片");
						uploadPhoto();
					} else {
						uploadSuccess();
						notityResult(0);
					}
				} else if ("2".equals(errorCode)) {
					// A partial result sends no photos and leaves every local uploaded flag
					// unchanged.
					notityResult(1);
				}
			}
		};

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A failed records request ends the run with code 1, and no photo is attempted.
			notityResult(1);
		}

		@Override
		public void re_request(String what) {

		}
	};

	/**
	 * Photos handled in the current run: either confirmed with code "1" or found missing on disk.
	 */
	int photoCount = 0;

	/**
	 * 上传照片的回调
	 */
	private RequestCallBack<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			resultCount++;
			String requstFlag = arg0.getRequestFlag();
			if ("1".equals(errorCode)) {
				Log.i("UploadTrace", "照片上传成功");
				photoCount++;
				// The request flag is the photo id set in uploadPhoto, so the matching photo row
				// is marked uploaded.
				udb.updatePhotoUploaded(requstFlag);
				// Example with 3 photos, all sent: requestCount goes from 1 to 4. The three
				// responses take resultCount from 2 to 4 and photoCount to 3, so the last one
				// calls uploadSuccess and notityResult(0). If any photo answered "2", photoCount
				// stops at 2 and code 1 is sent instead.
				if (photoCount == checkPictureList.size()) {
					uploadSuccess();
				}
				Log.i("UploadTrace", "requestCount is: " + requestCount + "   resultCount is: " + resultCount);
				if (resultCount == requestCount) {
					Log.i("UploadTrace", "requestCount : " + requestCount + " ==  resultCount: " + resultCount);
					notityResult(photoCount == checkPictureList.size() ? 0 : 1);
				}
			} else if ("2".equals(errorCode)) {
				Log.i("UploadTrace", "部分照片未上传成功");
				if (resultCount == requestCount) {
					notityResult(1);
				}
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			super.onFailure(arg0, arg1);
			// Failures still count as responses so the run can finish; the photo stays not
			// uploaded.
			resultCount++;
			if (resultCount == requestCount) {
				notityResult(1);
			}
		}

		@Override
		public void re_request(String what) {

		}
	};

	/**
	 * 上传所有的照片
	 */
	private void uploadPhoto() {
		photoCount = 0;// 已处理的照片数（上传成功或本地文件不存在）

		// 遍历图片
		if (checkPictureList.size() > 0) {
			for (Photo p : checkPictureList) {
				final String photoPath = p.getPath();
				File file = new File(photoPath);
				// A missing file is counted as handled and its row is deleted, so it is not tried
				// again.
				if (!file.exists()) {
					photoCount++;
					udb.deletePhoto(p.getId());
					// Covers the case where the last photos are all missing, so no network
					// callback will arrive to call uploadSuccess (nor, when none was sent, to announce).
					if (photoCount >= checkPictureList.size()) {
						uploadSuccess();
						// Example: with 2 photos that are both missing, requestCount and
						// resultCount are both still 1, so code 0 is sent from here.
						if (resultCount == requestCount) notityResult(0);
					}
					continue;
				}
				photoParams = new RequestParams();
				// 上传的request标志，为id
				photoParams.setRequestFlag(p.getId());
				// 照片Id
				photoParams.addBodyParameter("id", p.getId());
				// 关联专项检查记录Id
				photoParams.addBodyParameter("spotCheckRecordsId", p.getSpotCheckRecordsId());
				photoParams.addBodyParameter("reviewRecordsId", p.getReviewRecordsId());
				photoParams.addBodyParameter("standardFeedbackId", p.getStandardFeedbackId());
				// 处理过后的图片数据
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and half height, about a quarter of the pixels, which
				// shrinks the upload.
				options.inSampleSize = 2;
				Log.e("UploadTrace", "photo path  =  " + photoPath);
				Bitmap upPhotoBitMap = BitmapFactory.decodeFile(photoPath, options);
				// An undecodable file is skipped without being counted, so photoCount cannot reach
				// the list size and uploadSuccess is not called in this run.
				if (upPhotoBitMap == null) {
					Log.e("UploadTrace", "photo decode failed  =  " + photoPath);
					continue;
				}
				ByteArrayOutputStream upPhotoOutputStream = new ByteArrayOutputStream();
				// Re-encodes the bitmap as JPEG at quality 100, then as Base64 text sent in a form
				// field.
				upPhotoBitMap.compress(Bitmap.CompressFormat.JPEG, 100, upPhotoOutputStream);
				String photoStr = Base64.encodeToString(upPhotoOutputStream.toByteArray(), Base64.DEFAULT);
				// Frees the bitmap's pixels once it is encoded, since only the Base64 string is
				// needed.
				upPhotoBitMap.recycle();
				photoParams.addBodyParameter("fileStream", photoStr);
				photoParams.addBodyParameter("extension", "jpg");
				// Counted only when the request is actually sent, so skipped photos never leave
				// the counts unequal.
				requestCount++;
				// 上传
				MobileEduService.getInstance().uploadPhoto(photoParams, uploadPhotoCallBack);

			}
			// Handles runs where no request is left pending but some photo was skipped. Example: a
			// single photo that fails to decode leaves both counts at 1 and photoCount at 0, so
			// code 1 is sent here because no callback will send it.
			if (resultCount == requestCount && photoCount < checkPictureList.size()) notityResult(1);
		}
	}

	/************************************************************************************
	 * 上传成功后更新本地数据库
	 ***********************************************************************************/
	private void uploadSuccess() {
		// Marks the special check, its details, its records and every listed photo as uploaded,
		// then tells observers that project data changed.
		udb.updateSpecialCheckUploaded(scItem.id, scItem.projectId, Constants.U_USER_ID, 1);
		udb.updateSpecialCheckDetailUploaded(specialCheckDetailList, 1);
		udb.updateCheckResultUploaded(checkRecords, 1);
		for (int i = 0; i < checkPictureList.size(); i++) {
			udb.updatePhotoUploaded(checkPictureList.get(i).getId());
		}
		showShortToast("上传成功");
		MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null, null);// 上传成功 广播更新
	}

	/**
	 * Toast控件
	 */
	private Toast toast;

	/**
	 * 生成一个GUID
	 */
	public String getGuidString() {
		// Returns a random UUID string.
		return UUID.randomUUID().toString();
	}

	/**
	 * 获取所有的上传数据
	 */
	private void getUploadDate() {
		if (checkRecords == null) {
			checkRecords = new ArrayList<>();
		} else {
			checkRecords.clear();
		}
		if (specialCheckDetailList == null) {
			specialCheckDetailList = new ArrayList<>();
		} else {
			specialCheckDetailList.clear();
		}
		if (checkPictureList == null) {
			checkPictureList = new ArrayList<>();
		} else {
			checkPictureList.clear();
		}

		specialCheckDetailList = udb.getSpecialCheckDetailBySpId(Constants.U_USER_ID, scItem.id, Constants.projectID);
		for (int i = 0; i < specialCheckDetailList.size(); i++) {
			SpotCheckRecord checkRecord = udb.getSpotCkRecord(specialCheckDetailList.get(i).id);
			// Details without a stored record are removed, and i steps back so the next item is
			// not skipped. Afterwards checkRecords and specialCheckDetailList are parallel: index
			// i of each list belongs to the same detail.
			if (!TextUtils.isEmpty(checkRecord.getId())) {
				checkRecords.add(checkRecord);
			} else {
				specialCheckDetailList.remove(i);
				i--;
			}
		}
		// 获取检查记录中未上传的id集合
		List<String> isUploaded = new ArrayList<>();
		for (int j = 0; j < checkRecords.size(); j++) {
			String checkRecordId = checkRecords.get(j).getId();
			// Photos are fetched only for records whose uploaded value is 0.
			if (checkRecords.get(j).getUploaded() == 0) {
				isUploaded.add(checkRecordId);
			}
		}
		// 获取检查记录图片
		for (int i = 0; i < isUploaded.size(); i++) {
			checkPictureList.addAll(udb.getPhotosByRCRecordIdOrReviewRecordId(isUploaded.get(i)));
		}

		// Removes already uploaded records together with the detail at the same index, which
		// relies on the two lists being parallel. Example: uploaded flags [1, 0] leave only the
		// second record and its detail.
		for (int i = 0; i < checkRecords.size(); i++) {
			if (checkRecords.get(i).getUploaded() == 1) {
				checkRecords.remove(i);
				specialCheckDetailList.remove(i);
				i--;
			}
		}

	}

	/**
	 * 创建上传json数据
	 */
	private void createUploadJsonData() {
		for (SpecialCheckDetailInfo.SpecialCheckDetail specialCheckDetail : specialCheckDetailList) {
			UploadSpecialCheckObj uploadObj = new UploadSpecialCheckObj();
			uploadObj.specialCheckDetailId = specialCheckDetail.specialCheckDetailId;
			uploadObj.score = specialCheckDetail.score;
			uploadObj.projectId = specialCheckDetail.projectId;
			uploadObj.userId = specialCheckDetail.userId;
			uploadObj.specialCheckId = specialCheckDetail.specialCheckId;
			// A repeated detail id overwrites the earlier entry.
			this.uploadObjs.put(specialCheckDetail.id, uploadObj);
		}
		for (SpotCheckRecord checkRecord : checkRecords) {
			String standardInspectionRecordsId = checkRecord.getStandardInspectionRecordsId();

			// Each record's standardInspectionRecordsId must match a detail id added above,
			// because the result of get is used directly.
			this.uploadObjs.get(standardInspectionRecordsId).checkRecordId = checkRecord.getId();
			this.uploadObjs.get(standardInspectionRecordsId).checkPart = checkRecord.getCheckPoint();
			this.uploadObjs.get(standardInspectionRecordsId).checkResult = checkRecord.getInspectionFindings();
			this.uploadObjs.get(standardInspectionRecordsId).description = checkRecord.getDescription();
			this.uploadObjs.get(standardInspectionRecordsId).checkTime = TimeUtil.longToDate(checkRecord.getCheckTime());
			// Both an empty value and the literal text "null" are sent as an empty string.
			this.uploadObjs.get(standardInspectionRecordsId).responsibleId = "null".equals(checkRecord.getResponsibleId()) || TextUtils.isEmpty(checkRecord.getResponsibleId()) ? "" : checkRecord.getResponsibleId();
			this.uploadObjs.get(standardInspectionRecordsId).monomerId = checkRecord.getProjectId();

		}
		// Serializes only the map's values as a JSON array; a HashMap has no fixed order, so the
		// array order is not fixed either.
		this.uploadJsonData = this.gson.toJson(this.uploadObjs.values());
	}

	/**
	 * 通知观察者上传结果
	 */
	private void notityResult(int code) {
		// Code 0 is sent for a full success and 1 for a failure or partial upload.
		Bundle bd = new Bundle();
		bd.putInt("code", code);
		MyApplication.getInstance().notifyObserver(MyApplication.UPLOAD_SPECIAL_CHECK, bd, null);
	}

	/**
	 * 显示短时间的Toast控件
	 */
	public void showShortToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// Cancelling the previous toast shows the new message at once instead of queueing it;
			// null or empty messages are ignored.
			if (toast != null) {
				// 关闭之前的Toast
				toast.cancel();
				toast = null;
			}
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

}
