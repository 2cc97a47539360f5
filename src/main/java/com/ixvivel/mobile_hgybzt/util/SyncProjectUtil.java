/*
 * Pulls the user's project list from the server and stores each project and its construction unit
 * in the local user database. For user types 1, 4, 5, 6 and 7 it then asks for special checks for
 * each top-level project, and for the details of each check, storing those too. One shared
 * callback handles all three replies, telling them apart by request flag. Parsing and storing run
 * on worker threads, while follow-up requests and completion checks are posted back through a
 * Handler. A run ends when responseCount reaches requestCount; a LOAD_PROJECT notice then carries
 * code 0 (no failure) or 1.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.Projects;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class SyncProjectUtil {
	private Context mContext;
	private UserDBOperation udb;
	/**
	 * Set from the constructor's loginflag; any value other than 1 makes notityResult send
	 * nothing.
	 */
	private int flag = 0;// 为1时通知同步结果
	/**
	 * The run counts as finished when responseCount equals requestCount; syncProject and
	 * re_request reset both.
	 */
	private int requestCount;// 请求条数
	private int responseCount;// 响应条数

	/**
	 * Starts true and is only ever cleared by onFailure, so after one failure every later
	 * completion from this object reports code 1.
	 */
	private boolean successflag = true;

	/**
	 * Keeps the context for preference writes and takes the shared UserDBOperation instance for
	 * database access.
	 */
	public SyncProjectUtil(String SyncType, Context mContext, int loginflag) {
		this.flag = loginflag;
		this.mContext = mContext;
		udb = UserDBOperation.getInstance(mContext);
	}

	/**
	 * The "getProject" flag is what onSuccess routes on; this method leaves the counters alone, so
	 * start a fresh run through syncProject.
	 */
	public void getProjectData() {
		MobileEduService.getInstance().getProject("getProject",
				Constants.U_TOKEN, callBack);
	}

	/**
	 * One outstanding request (the project list) and no responses; each follow-up request raises
	 * requestCount as it is issued.
	 */
	public void syncProject() {
		requestCount = 1;
		responseCount = 0;
		getProjectData();
	}

	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so worker results and
	 * new requests are posted back there in order.
	 */
	private Handler handler = new Handler();

	/**
	 * Serves every request in the run; the response's request flag picks which branch parses and
	 * stores it.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			successflag = false;
			// A failed request still counts as a response so the totals can meet, and the failure
			// is kept in successflag.
			responseCount++;
			if (responseCount == requestCount) {
				notityResult(1);
			}

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// Counted before parsing, so every completion check below already includes this
			// response.
			responseCount++;
			// Only code "1" stores data; code "2" fails the run below, and any other code is
			// counted with nothing further done.
			if ("1".equals(errorCode)) {
				if (requestFlag.equals("getProject")) {
					final Projects webProjectsList = JsonParse.toObject(
							responseInfo.result, Projects.class);
					if (webProjectsList != null && webProjectsList.projects != null
							&& webProjectsList.projects.size() > 0) {
						// Database writes for the whole list happen off the calling thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < webProjectsList.projects.size(); i++) {
									Project project = new Project();
									project.setId(webProjectsList.projects.get(i).id);
									project.setAdd_time(TimeUtil
											.dateToLong1(webProjectsList.projects
													.get(i).addTime));
									project.setConUnitId(webProjectsList.projects
											.get(i).constructionUnitsId);
									project.setConUnitName(webProjectsList.projects
											.get(i).constructionUnitsName);
									project.setParentId(webProjectsList.projects
											.get(i).parentId);
									project.setProjectName(webProjectsList.projects
											.get(i).projectName);
									project.setProjectState(webProjectsList.projects
											.get(i).projectState);
									project.setProjectType(webProjectsList.projects
											.get(i).projectType);
									project.setAreaId(webProjectsList.projects.get(i).areaId);
									project.setObjid(webProjectsList.projects.get(i).objid);
									String objid = webProjectsList.projects.get(i).objid;
									// Only a non-empty objid other than the text "null" updates
									// SERVICE_OBJECT, so the last such project wins; the
									// preference is rewritten for every project with the current
									// value.
									if(objid !=null && !objid.equals("null") && !TextUtils.isEmpty(objid)){
										Constants.SERVICE_OBJECT = Integer.parseInt(objid);
									}
									mContext.getSharedPreferences(
											Constants.SP_FILE_NAME,
											Context.MODE_PRIVATE).edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();
									// Marked as uploaded because these rows come from the server.
									project.setUploaded(1);
									project.setUserName(Constants.U_PHONE_NUMBER);
									udb.insertOrUpdateProject(project);
									// When a unit with this name already exists locally, the
									// project takes that unit's id; otherwise a new unit row is
									// built from the project's unit id, name and add time.
									if (!TextUtils.isEmpty(project.getConUnitId())
											&& !TextUtils.isEmpty(project
													.getConUnitName())) {
										ConstructionUnits conUnit = udb
												.getConUnitByConUnitName(project
														.getConUnitName());
										if (conUnit != null) {
											project.setConUnitId(conUnit.getId());
											udb.updateProject(project);
											if (!TextUtils
													.isEmpty(Constants.U_PHONE_NUMBER)) {
												conUnit.setUserName(Constants.U_PHONE_NUMBER);
												udb.updateConUnit(conUnit);
											}
											udb.updateConUnit(conUnit);
										} else {
											ConstructionUnits constructionUnits = new ConstructionUnits();
											constructionUnits.setAdd_time(project
													.getAdd_time());
											constructionUnits.setId(project.getConUnitId());
											constructionUnits.setUnitsName(project
													.getConUnitName());
											constructionUnits.setUserName(Constants.U_PHONE_NUMBER);
											udb.insertOrUpdateConUnit(constructionUnits);
										}

									}
								}
								// Runs after every project is stored, so the follow-up requests
								// are issued on the handler's thread.
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Other user types end here with code 0, since they fetch
										// no special checks.
										if ((Constants.U_USER_TYPE == 1)
												|| (Constants.U_USER_TYPE == 4)
												|| (Constants.U_USER_TYPE == 5)
												|| (Constants.U_USER_TYPE == 6)
												|| (Constants.U_USER_TYPE == 7)) {
											for (int i = 0; i < webProjectsList.projects
													.size(); i++) {// 项目拉取特检信息
												// Only top-level projects get a special-check
												// request; for example, with three projects of which
												// two have parentId "0", requestCount goes from 1 to
												// 3.
												if ("0".equals(webProjectsList.projects
														.get(i).parentId)) {// 主项目
													requestCount++;
													String projectId = webProjectsList.projects
															.get(i).id;
													MobileEduService
															.getInstance()
															.getSpecialChecksNew(
																	"getSpecialCheck",
																	Constants.U_TOKEN,
																	projectId,
																	callBack);
												}
											}
										} else {
											notityResult(0);
										}
									}
								});
							}
						}).start();
					} else {
						notityResult(0);
					}
				} else if (requestFlag.equals("getSpecialCheck")) {
					final SpecialCheckNet specialCheckNet = JsonParse.toObject(
							responseInfo.result, SpecialCheckNet.class);
					if (specialCheckNet != null && specialCheckNet.sponsorUnits!= null
							&& specialCheckNet.sponsorUnits.size() > 0) {
						// Held open while the checks are stored; released after the detail
						// requests have been counted.
						requestCount++;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Each check is tagged with its sponsor unit's id and name, marked
								// not uploaded ("0") and given the current user id before it is
								// inserted.
								for (final SpecialCheckNet.SponsorUnit sponsorUnitsModel : specialCheckNet.sponsorUnits) {
									String unitid = sponsorUnitsModel.id;
									String unitname = sponsorUnitsModel.unitName;
									final List<SpecialCheckNet.SpecialCheck> specialChecks = sponsorUnitsModel.specialChecks;
									if (specialChecks != null
											&& specialChecks.size() > 0) {
										for (int j = 0; j < specialChecks.size(); j++) {
											SpecialCheckNet.SpecialCheck specialCheckModel = specialChecks
													.get(j);
											specialCheckModel.unitId = unitid;
											specialCheckModel.unitName = unitname;
											specialCheckModel.uploaded = "0";
											specialCheckModel.userID = Constants.U_USER_ID;
											udb.insertSpecialCheckNew(specialCheckModel);
										}
										// Detail requests for this unit are posted after its
										// checks are stored, and each one raises requestCount.
										handler.post(new Runnable() {

											@Override
											public void run() {
												for (int k = 0; k < specialChecks.size(); k++) {
													requestCount++;
													String specialCheckId = specialChecks
															.get(k).id;
													MobileEduService
															.getInstance()
															.getSpecialCheckDetailsNew(
																	"getSpecialCheckDetails",
																	Constants.U_TOKEN,
																	specialCheckId,
																	callBack);
												}
											}
										});

									}
								}
								// Posted after every per-unit post, so it runs after all detail
								// requests are counted. For example, with one project and four
								// checks, requestCount goes 2, then 3 with the hold, 7, then 6 on
								// release, against 2 responses, so the run waits for four detail
								// replies.
								handler.post(new Runnable() {
									@Override
									public void run() {
										requestCount--;
										if (requestCount == responseCount) {
											if(successflag){
												notityResult(0);
											}else{
												notityResult(1);
											}
										}
									}
								});
							}
						}).start();
					} else {
						// No checks came back, so the run finishes here only if this was the last
						// outstanding response.
						if (requestCount == responseCount) {// 所有请求均已响应
							if(successflag){
								notityResult(0);
							}else{
								notityResult(1);
							}
						}
					}
				} else if (requestFlag.equals("getSpecialCheckDetails")) {
					final SpecialCheckDetailInfo specialCheckDetailInfo = JsonParse
							.toObject(responseInfo.result,
									SpecialCheckDetailInfo.class);
					if (specialCheckDetailInfo != null
							&& specialCheckDetailInfo.specialCheckDetails != null
							&& specialCheckDetailInfo.specialCheckDetails
									.size() > 0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < specialCheckDetailInfo.specialCheckDetails
										.size(); i++) {
									SpecialCheckDetailInfo.SpecialCheckDetail specialCheckDetail = specialCheckDetailInfo.specialCheckDetails
											.get(i);
									specialCheckDetail.userId = Constants.U_USER_ID;
									udb.insertSpecialCheckDetail(specialCheckDetail);
								}
								// Observers for main projects and special checks are told after
								// each stored detail batch, before the completion check.
								handler.post(new Runnable() {
									@Override
									public void run() {
										Log.i("sync_debug", "responseCount: = "+ responseCount + "      requestCount1: = "+ requestCount);

										MyApplication.getInstance()
												.notifyObserver(MyApplication.MAINPROJECTCHANGE, null,
														null);
										MyApplication.getInstance()
												.notifyObserver(MyApplication.SPECIAL_CHECK_CHANGE, null,
														null);
										// Only the last detail reply to arrive sends the final
										// result.
										if (responseCount == requestCount) {
											Log.i("sync_debug", "相等的次数  ==========");

											Log.i("sync_debug", "responseCount: = "
													+ responseCount + "   相等   requestCount1: = " + requestCount);
											if(successflag){
												notityResult(0);
											}else{
												notityResult(1);
											}
										}
									}
								});

							}
						}).start();
					} else if (responseCount == requestCount) {
						// An empty or unparsable detail list can still be the last outstanding
						// response and finish the run.
						if(successflag){
							notityResult(0);
						}else{
							notityResult(1);
						}
					}
				}
			} else if ("2".equals(errorCode)) {
				// This raises responseCount again after the increment above and reports failure at
				// once, without comparing the counters.
				responseCount++;
				notityResult(1);
			}
		}

		@Override
		public void re_request(String requestFlag) {
			// Resets to one outstanding request; only the "getProject" flag is reissued, and other
			// flags just reset the counters.
			requestCount=1;
			responseCount=0;
			if ("getProject".equals(requestFlag)) {
				getProjectData();
			}
		}
	};

	/**
	 * Puts the code in a Bundle under "code" and sends it to LOAD_PROJECT observers; this class
	 * passes 0 for success and 1 for failure.
	 */
	private void notityResult(int code) {
		if (flag == 1) {
			Bundle bundle = new Bundle();
			bundle.putInt("code", code);
			MyApplication.getInstance().notifyObserver(MyApplication.LOAD_PROJECT, bundle, null);
		}
	}
}
