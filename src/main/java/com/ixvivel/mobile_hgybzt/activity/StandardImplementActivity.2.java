package com.ixvivel.mobile_hgybzt.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.CheckItemJson;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.util.ArrayList;
import java.util.List;

/**
 * 标准执行
 */
public class StandardImplementActivity extends BaseActivity implements
		View.OnClickListener {

	private UserDBOperation udb;
	
	List<SpotCheckRecord> scRecords;
	List<ReviewRecords> rRecords;
	List<Photo> photos;

	String sCheckRecordJson, reviewRecordJson;
	private RequestParams projectParams, monomerParams, photoParams;
	
	private String mContent = "";
	private String mCheckPointStr = "";

	private Project project, monomerProject;
	private ConstructionUnits conUnit;
	/**
	 * 上传主体工程回调
	 */
	private RequestCallBack<String> uploadProjectCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// Every callback first checks the request flag, so a response that belongs to a
			// different request is ignored.
			if ("uploadProject".equals(requestFlag)) {
				// 参数：是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					Log.e("devtag", "主体工程上传成功");
					// A null project ends the chain here without closing the progress dialog.
					if (project != null) {
						project.setUserName(Constants.U_PHONE_NUMBER);
						project.setUploaded(1);
						udb.updateProjectById(project);
						if(conUnit !=null){
							conUnit.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateConUnit(conUnit);
						}
						// Projects under the same construction unit that have no user yet get the
						// current phone number here, before the monomer upload starts.
						List<Project> monomerProjects = udb.getNoUserIdOfProjectsByConUnitId(project.getConUnitId());
						for(Project monomerProject:monomerProjects){
							monomerProject.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateProjectById(monomerProject);
						}
						// Upload order: main project, then monomer projects, standard check
						// record, check items, standard equipment (only when isEquiped is 1),
						// spot-check records, review records, photos. Each step starts only from
						// the success branch of the step before it.
						uploadMonomerProject(project);
					}
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "主体工程未上传成功");
					closeConnectionProgress();
					showShortToast("部分数据未上传成功");
				} else if ("3".equals(errorCode)) {
					closeConnectionProgress();
					showShortToast("存在同名工程，请修改工程名称后重新上传");
				}

			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			showShortToast("上传失败，请重试！");
			closeConnectionProgress();
		};

		@Override
		public void re_request(String msg) {
			// re_request sends projectParams again, so those params must not be changed while a
			// retry is still possible.
			if ("uploadProject".equals(msg)) {
				MobileEduService.getInstance().uploadProject(projectParams,
						uploadProjectCallBack);
			}
		};

	};
	/**
	 * 上传单体工程回调
	 */
	private int monomerProCount = 0;
	/**
	 * These two fields count and list the monomer projects being uploaded. They are not reset in
	 * the code above, so a second upload starts from the old count.
	 */
	private List<Project> monomerProjects = new ArrayList<Project>();
	/**
	 * Each monomer success increments monomerProCount; only when it equals monomerProjects.size()
	 * does the chain move on to the standard check record, so a count that never reaches the size
	 * stalls the upload with the progress dialog still shown.
	 */
	private RequestCallBack<String> uploadMonomerProCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadMonomerProject".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					// The field monomerProject, not the response, decides which project is marked
					// uploaded, so that field must still refer to the project this response
					// belongs to.
					monomerProject.setUploaded(1);
					udb.updateProjectById(monomerProject);
					monomerProCount++;
					if (monomerProCount == monomerProjects.size()) {
						Log.e("devtag", "主体下的单体工程上传成功");
						showConnectionProgress();
						MobileEduService.getInstance().uploadStandardCheckRecord(
								"uploadStandardCheckRecord", mCheckPointStr, mContent,
								record.getId(), Constants.U_TOKEN,
								record.getProjectId(),
								TimeUtil.longToDate(record.getCheckTime()),
								uploadStandardCheckRecordCallBack);
					}
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "部分单体工程未上传成功");
					closeConnectionProgress();
					Toast.makeText(context, "部分数据未上传成功", Toast.LENGTH_SHORT)
							.show();
				} else if ("3".equals(errorCode)) {
					closeConnectionProgress();
					Toast.makeText(context, "存在同名工程，请修改工程名称后重新上传",
							Toast.LENGTH_SHORT).show();
				}

			}

		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			if ("uploadMonomerProject".equals(msg)) {
				// The monomer retry goes through uploadProject with monomerParams, the same
				// endpoint the main project uses.
				MobileEduService.getInstance().uploadProject(monomerParams,
						uploadMonomerProCallBack);
			}
		};
		
	};
	/**
	 * 待上传的标准检查记录
	 */
	private StandardInspectionRecord record = null;
	private String standardRecordId = "";
	private String checkItemJson = "";
	/**
	 * 上传标准检查记录回调
	 */
	private RequestCallBack<String> uploadStandardCheckRecordCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadStandardCheckRecord".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					Log.e("devtag", "标准检查记录上传成功");
					// 保存检查项点到后台服务器
					List<CheckItem> checkItems = udb
							.getCheckItemByStaInRecordId(standardRecordId);
					// A null or empty item list skips the check-item request and goes directly to
					// the equipment or spot-check step, following the same isEquiped rule as
					// uploadCheckItemCallBack.
					if (checkItems != null && checkItems.size() > 0) {
						List<CheckItemJson> list = new ArrayList<CheckItemJson>();
						for (CheckItem checkItem : checkItems) {
							list.add(new CheckItemJson(checkItem.getItemId(),
									checkItem.getCategory()));
						}
						Gson gson = new Gson();
						// checkItemJson is stored in a field so that re_request can send the same
						// body again.
						checkItemJson = gson.toJson(list);
						showConnectionProgress();
						MobileEduService.getInstance().uploadCheckItem(
								"uploadCheckItem", standardRecordId,
								checkItemJson, uploadCheckItemCallBack);
					} else {
						if (record.getIsEquiped() == 1) {
							uploadStandardEquips();
						} else {
							uploadSCRecord();
						}
					}
				} else if ("2".equals(errorCode)) {
					closeConnectionProgress();
					Log.e("devtag", "标准检查记录未上传成功");
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			if ("uploadStandardCheckRecord".equals(msg)) {
				MobileEduService.getInstance().uploadStandardCheckRecord(
						"uploadStandardCheckRecord", mCheckPointStr, mContent,
						record.getId(), Constants.U_TOKEN,
						record.getProjectId(),
						TimeUtil.longToDate(record.getCheckTime()),
						uploadStandardCheckRecordCallBack);
			}

		};

		
	};
	/**
	 * 上传检查项点
	 */
	private RequestCallBack<String> uploadCheckItemCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadCheckItem".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					Log.e("devtag", "标准检查记录的分部分项上传成功");
					if (record.getIsEquiped() == 1) {
						uploadStandardEquips();
					} else {
						uploadSCRecord();
					}
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "分布分项未上传成功");
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			if ("uploadCheckItem".equals(msg)) {
				MobileEduService.getInstance().uploadCheckItem(
						"uploadCheckItem", standardRecordId,
						checkItemJson, uploadCheckItemCallBack);
			}
		};

		

	};
	/**
	 * 上传标准配备计划
	 */
	private RequestCallBack<String> uploadStandardEquipCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadStandardEquip".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					Log.e("devtag", "标准配备情况上传成功");
					uploadSCRecord();
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "标准配备未上传成功");
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			// This callback does not resend a request of its own, and leaves re_request to the
			// base class.
			super.re_request(msg);
		};

	};
	/**
	 * 上传标准抽查记录回调
	 */
	private RequestCallBack<String> uploadSCRecordCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadSpotCheckRecords".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					Log.e("devtag", "标准抽查记录上传成功");
					// The loop variable hides the record field; only the spot-check records in
					// scRecords get marked as uploaded.
					for (SpotCheckRecord record : scRecords) {
						record.setUploaded(1);
						udb.updateSpotCheckRecord(record);
					}
					// Local upload flags are set before the next step, so if a later step fails
					// these records stay marked as uploaded.
					uploadReviewRecord();
				} else if ("2".equals(errorCode)) {
					Log.e("devtag", "抽查记录未上传成功");
					closeConnectionProgress();
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			if ("uploadSpotCheckRecords".equals(msg)) {
				MobileEduService.getInstance().uploadSCRecords(
						"uploadSpotCheckRecords", standardRecordId,
						sCheckRecordJson, Constants.U_TOKEN,
						uploadSCRecordCallBack);
			}

		};

		
	};
	/**
	 * 上传复查记录回调
	 * 
	 */
	private RequestCallBack<String> uploadReviewRecordCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadReviewRecord".equals(requestFlag)) {
				// 是否全部上传成功（1全部上传成功，2存在部分没上传成功，3存在同名项目）
				if ("1".equals(errorCode)) {
					Log.e("devtag", "复查记录上传成功");
					for (ReviewRecords rr : rRecords) {
						rr.setUploaded(1);
						udb.updateReviewRecord(rr);
					}
					uploadPhoto();
				} else if ("2".equals(errorCode)) {
					closeConnectionProgress();
					Log.e("devtag", "复查记录未上传成功");
					Toast.makeText(context, "部分数据未上传成功",
							Toast.LENGTH_SHORT).show();
				}
			}

		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			if ("uploadReviewRecord".equals(msg)) {
				MobileEduService.getInstance().uploadReviewRecord(
						"uploadReviewRecord", reviewRecordJson,
						uploadReviewRecordCallBack);
			}
		};

		
	};
	/**
	 * photoCount is also never reset here, so it has to start from 0 for each upload of the photos
	 * list.
	 */
	int photoCount = 0;
	/**
	 * 上传照片回调
	 */
	private RequestCallBack<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// Unlike the other callbacks, the request flag is not tested here; it is passed to
			// updatePhotoUploaded as the key of the photo to mark, so each photo request must
			// carry its own identifier as the flag.
			if ("1".equals(errorCode)) {
				Log.e("devtag", "照片上传成功");
				photoCount++;
				udb.updatePhotoUploaded(requestFlag);
				// The final success step runs only when every photo has answered with "1"; for
				// example, with 3 photos photoCount must reach 3, and any "2" or other code stops
				// the chain early.
				if (photoCount == photos.size()) {
					uploadSuccess();
				}
			} else if ("2".equals(errorCode)) {
				// 部分照片未上传成功
				Log.e("devtag", "部分照片未上传成功");
				closeConnectionProgress();
				showShortToast("部分数据未上传成功");
			} else {
				closeConnectionProgress();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		};

		@Override
		public void re_request(String msg) {
			if ("uploadPhoto".equals(msg)) {
				MobileEduService.getInstance().uploadPhoto(photoParams,
						uploadPhotoCallBack);
			}
		};

	};

}
