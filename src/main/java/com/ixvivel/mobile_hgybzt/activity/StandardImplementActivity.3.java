package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.SearchProjectAdapter;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecords;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.ConsUnits;
import com.ixvivel.mobile_hgybzt.net.info.EvaRecords;
import com.ixvivel.mobile_hgybzt.net.info.Projects;
import com.ixvivel.mobile_hgybzt.net.info.SearchProjects;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {

	private List<ConstructionUnits> conUnits;
	private ElvConUnitAdapter elvConUnitAdapter;
	private EvaluationRecords evaRecord;
	private Map<String, List<EvaluationRecords>> gb_recordMaps;

	private int requestTimes, requestTotal;
	private UserDBOperation udb;
	private Drawable drawable;
	private List<EvaluationRecords> gb_records;
	private int index = 0, position = 0;
	private int mAreaId;
	private View mMainView;
	private String gb_current_date = "";
	private boolean isFirstGet = true;
	private SharedPreferences sp;
	private ObserverModeListener observer = new ObserverModeListener() {

		@Override
		public void toUpate(Bundle ex, Object value) {
			//更新列表
			new GetRecordsTask().execute();
			// Message 1365 is sent 100 ms later while the record task runs on its own, so the
			// handler must not depend on the task having finished.
			handler.sendEmptyMessageDelayed(1365, 100);
		}
	};

	ObserverModeListener listener = new ObserverModeListener() {

		@Override
		public void toUpate(Bundle ex, Object value) {
			handler.sendEmptyMessage(546);
		}
	};

	private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			String result = responseInfo.result;

			if ("upload".equals(flag)) {
				if ("1".equals(errorCode)) {
					showShortToast("上传成功");
					evaRecord.setUploaded(1);
					udb.updateEvaRecord(evaRecord);
					if (gb_conUnit != null) {
						if (TextUtils.isEmpty(gb_conUnit.getUserName())) {//原来的没有绑定用户
							gb_conUnit.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateConUnit(gb_conUnit);
						}
					}

					// The record is located by the current index and position fields at reply
					// time, not by the record that was sent, so those fields must still point at
					// the uploaded row when this reply arrives.
					gb_recordMaps.get(conUnits.get(index).getId()).get(position).setUploaded(1);//更新上传的对象
					elvConUnitAdapter.notifyDataSetChanged();//更新界面
				} else if ("2".equals(errorCode)) {
					showShortToast("上传失败");
				} else if ("99".equals(errorCode)) {
					showShortToast("请重新登录");
				}
			} else if ("getConstructionUnits".equals(flag)) {
				if ("1".equals(errorCode)) {
					ConsUnits units = JsonParse.toObject(result, ConsUnits.class);
					if (units != null && units.details != null && units.details.size() > 0) {
						// requestTotal counts the per-unit record requests fired below; the last
						// reply to arrive (requestTimes == requestTotal) closes the progress and
						// reloads the list, so a reply that never comes leaves the progress open.
						requestTotal = units.details.size();
						requestTimes = 0;
						for (int i = 0; i < units.details.size(); i++) {
							ConstructionUnits conUnit = new ConstructionUnits();
							conUnit.setAdd_time(TimeUtil.dateToLong(units.details.get(i).addTime));
							conUnit.setId(units.details.get(i).conUnitsId);
							conUnit.setUnitsName(units.details.get(i).conUnitsName);
							conUnit.setUserName(Constants.U_PHONE_NUMBER);
							if (udb.isHaveConUnit(conUnit.getId())) {
								udb.updateConUnit(conUnit);
							} else {
								udb.insertConUnit(conUnit);
							}
							// conUnits is appended to, never cleared here, so a second sync adds
							// the same units again and requestTotal no longer matches the list
							// size.
							conUnits.add(conUnit);
							//如果接收到的有项目，则每个建设单位通过接口方式获取一次标准检查记录记录
							MobileEduService.getInstance().getEvaluationRecord(conUnit.getId(),
									Constants.U_TOKEN, conUnit.getId(), callback);
							// Called once per unit; the progress is closed only by the counting
							// logic in the record replies.
							showConnectionProgress();
						}
					}
				} else if ("2".equals(errorCode)) {
					showShortToast("同步失败");
				} else if ("99".equals(errorCode)) {
					showShortToast("同步失败，请重新登录");
				}
			} else {
				if (conUnits != null && conUnits.size() > 0) {
					for (int i = 0; i < conUnits.size(); i++) {
						if (conUnits.get(i).getId().equals(flag)) {
							if ("1".equals(errorCode)) {
								EvaRecords recs = JsonParse.toObject(result, EvaRecords.class);
								if (recs != null && recs.records != null && recs.records.size() > 0) {
									for (int j = 0; j < recs.records.size(); j++) {
										EvaluationRecords eva = new EvaluationRecords();
										eva.setCheckTime(recs.records.get(j).checkTime);
										eva.setConUnitId(conUnits.get(i).getId());
										int count = recs.records.get(j).checkedCount;
										int fullcount = recs.records.get(j).fullScoreCount;
										System.out.println("count = " + count + "\n" + "fullcount = " + fullcount);
										// Deducted items are derived as checked minus full-score
										// items, e.g. 12 checked with 9 at full score gives 3
										// deductions; a negative result is stored as is.
										eva.setDeductionItem(count - fullcount);
										eva.setFullMarkItem(fullcount);
										eva.setId(recs.records.get(j).id);
										eva.setScore(recs.records.get(j).totalScore);
										// Records fetched from the server are marked uploaded so
										// they are not offered for upload again.
										eva.setUploaded(1);
										eva.setUserName(Constants.U_PHONE_NUMBER);
										if (udb.isHaveEvaRecord(eva.getId())) {
											udb.updateEvaRecord(eva);
										} else {
											udb.insertEvaRecord(eva);
										}
									}
								}
							} else if ("2".equals(errorCode)) {
								closeConnectionProgress();
								showShortToast("同步失败");
							} else if ("99".equals(errorCode)) {
								closeConnectionProgress();
								showShortToast("同步失败");
							}
							// Error replies are counted too, so one failed unit does not stop the
							// final refresh; the progress may already be closed by the error
							// branch above.
							requestTimes++;
							if (requestTimes == requestTotal) {
								closeConnectionProgress();
								//同步成功刷新界面显示
								new GetConUnitsTask().execute();
								showShortToast("同步成功");
							}
							break;
						}
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			super.onFailure(e, s);
			// 网络连接失败时，更新界面上的检查项目
			new GetConUnitsTask().execute();
			System.out.println("msg = " + s);
		}
	};


	private View noProjectView;
	private List<StandardInspectionRecord> staInRecords; //待复查项目数据
	private List<StandardInspectionRecord> tempList; // 待复查项目数据(过渡表)
	private PullToRefreshListView search_project_plv;
	private ListView search_project_lv;

	private SearchProjectAdapter mSearchProjectAdapter;
	private String mSearchKeyWord = "";
	private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<>();
	private int PAGE = 1;
	private int PAGE_COUNT = 20;
	private Project project;
	private ConstructionUnits gb_conUnit;
	private String projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		mMainView = LayoutInflater.from(context).inflate(R.layout.activity_standard_implement, null);
		setContentView(mMainView);
		init();

		// Observer 8041 reruns init, which recreates all maps and lists and registers observers
		// 8000, 8010 and 8028 again.
		MyApplication.getInstance().registerObserver(8041, new ObserverModeListener() {

			@Override
			public void toUpate(Bundle ex, Object value) {
				init();
			}
		});
	}

	private void init() {
		udb = UserDBOperation.getInstance(context);
		gb_recordMaps = new HashMap<>();
		gb_records = new ArrayList<>();
		staInRecords = new ArrayList<>();
		tempList = new ArrayList<>();
		sp = getSharedPreferences(Constants.SP_FILE_NAME, 0);
		mAreaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
		gb_current_date = TimeUtil.longToDate4(System.currentTimeMillis());
		drawable = getResources().getDrawable(R.drawable.xiangxia_);
		// The upload and refresh observers are only registered when a token is present.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			MyApplication.getInstance().registerObserver(8000, observer);
			MyApplication.getInstance().registerObserver(8010, listener);
		}
		findView();
		setNewCheckIsVisible();

		projectId = getSharedPreferences(Constants.SP_FILE_NAME, 0).getString(Constants.KEY_PROJECT_ID, "");


		//查询项目信息
		if (LoginUtils.isLogin()) {
			searchProjectData();
		} else {
			LoginUtils.ifLoginDialog(context);
		}

		MyApplication.getInstance().registerObserver(8028, new ObserverModeListener() {

			@Override
			public void toUpate(Bundle ex, Object value) {
				setNewCheckIsVisible();
			}
		});

	}

	public void searchProjectData() {
		// User type 6 uses the paged keyword search; type 10 sends no request at all, so the list
		// stays as it was.
		if (Constants.U_USER_TYPE == 6) {
			MobileEduService.getInstance().getProjectListByKeyWord("searchProjectData", mSearchKeyWord, PAGE, PAGE_COUNT, mCallBack);
		} else if (Constants.U_USER_TYPE != 10) {
			MobileEduService.getInstance().getProject("getProject", Constants.U_TOKEN, mCallBack);
		}
	}

	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Set on every successful reply, of either flag.
			isFirstGet = false;
			String flag = responseInfo.getRequestFlag();
			if ("searchProjectData".equals(flag)) {
				search_project_plv.onRefreshComplete();
				System.out.println("==dev=-===searchProjectData=======" + responseInfo.result);
				if ("1".equals(errorCode)) {
					SearchProjects searchDatas = JsonParse.toObject(responseInfo.result, SearchProjects.class);
					if (searchDatas != null && searchDatas.data != null && searchDatas.data.size() > 0) {
						search_project_plv.setVisibility(View.VISIBLE);
						noProjectView.setVisibility(View.GONE);
						// Only the first page replaces the list; later pages append to it.
						if (PAGE == 1) {
							mSearchProjects.clear();
						}
						mSearchProjects.addAll(searchDatas.data);
						// A new adapter is built on each page, so the list view is reset to the
						// merged data.
						mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, context, mSearchKeyWord);
						search_project_lv.setAdapter(mSearchProjectAdapter);
						mSearchProjectAdapter.notifyDataSetChanged();
					} else {
						search_project_plv.setVisibility(View.GONE);
						noProjectView.setVisibility(View.VISIBLE);
					}
				} else if ("2".equals(errorCode)) {
					search_project_plv.setVisibility(View.GONE);
					noProjectView.setVisibility(View.VISIBLE);
				}
			} else if ("getProject".equals(flag)) {
				search_project_plv.onRefreshComplete();
				// The body is parsed a second time below for the list shown on screen, while this
				// copy feeds the background thread.
				final Projects webProjectsList = JsonParse.toObject(responseInfo.result, Projects.class);
				if (webProjectsList != null && webProjectsList.projects != null && webProjectsList.projects.size() > 0) {
					search_project_plv.setVisibility(View.VISIBLE);
					noProjectView.setVisibility(View.GONE);
					// Cleared on the calling thread before the worker starts; the worker only
					// writes to the database and shared preferences.
					mSearchProjects.clear();
					List<Projects.ProjectBean> projects = JsonParse.toObject(responseInfo.result, Projects.class).projects;

					new Thread(new Runnable() {

						@Override
						public void run() {
							// Runs off the main thread, so database writes may still be in
							// progress when the list is shown and when other code reads the
							// projects.
							for (int i = 0; i < webProjectsList.projects.size(); i++) {
								Project project = new Project();
								project.setId(webProjectsList.projects.get(i).id);
								project.setAdd_time(TimeUtil.dateToLong1(webProjectsList.projects.get(i).addTime));
								project.setConUnitId(webProjectsList.projects.get(i).constructionUnitsId);
								project.setConUnitName(webProjectsList.projects.get(i).constructionUnitsName);
								project.setParentId(webProjectsList.projects.get(i).parentId);
								project.setProjectName(webProjectsList.projects.get(i).projectName);
								project.setProjectState(webProjectsList.projects.get(i).projectState);
								project.setProjectType(webProjectsList.projects.get(i).projectType);
								project.setAreaId(webProjectsList.projects.get(i).areaId);
								project.setObjid(webProjectsList.projects.get(i).objid);

								//服务项目Id
								String objid = webProjectsList.projects.get(i).objid;
								// The server can send the literal text "null"; a non-numeric objid
								// throws here and ends the worker thread.
								if (objid != null && !objid.equals("null") && !TextUtils.isEmpty(objid)) {
									Constants.SERVICE_OBJECT = Integer.parseInt(objid);
								}
								//记录服务项目Id
								context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
										.edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

								project.setUploaded(1);
								project.setUserName(Constants.U_PHONE_NUMBER);
								udb.insertOrUpdateProject(project);

								//更业主信息
								if (!TextUtils.isEmpty(project.getConUnitId())
										&& !TextUtils.isEmpty(project.getConUnitName())) {
									// Units are matched by name, not id, so a unit already stored
									// under a different id keeps that local id and the project is
									// pointed at it.
									ConstructionUnits tCu = udb.getConUnitByConUnitName(project.getConUnitName());
									if (tCu != null) {//如果这个建设单位已经存在，那么更改
										project.setConUnitId(tCu.getId());//将项目的业主id更改为本地数据库存在的业主id
										udb.updateProject(project);

										//是否项目绑定了用户
										if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
											tCu.setUserName(Constants.U_PHONE_NUMBER);
											udb.updateConUnit(tCu);
										}
										//建设单位存在则修改
										udb.updateConUnit(tCu);
									} else {//如果这个建设单位不存在，那么添加进去
										ConstructionUnits conUnit = new ConstructionUnits();
										conUnit.setAdd_time(project.getAdd_time());
										conUnit.setId(project.getConUnitId());
										conUnit.setUnitsName(project.getConUnitName());
										conUnit.setUserName(Constants.U_PHONE_NUMBER);
										udb.insertOrUpdateConUnit(conUnit);
									}
								}
							}
						}
					}).start();

					for (Projects.ProjectBean project : projects) {
						// Only top-level projects, whose parent id is "0", are listed;
						// sub-projects are stored but not shown.
						if ("0".equals(project.parentId)) {//如果此项目没有父项目id
							mSearchProjects.add(Projects.toBean(project));
						}
					}
					mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, context, mSearchKeyWord);
					search_project_lv.setAdapter(mSearchProjectAdapter);
					mSearchProjectAdapter.notifyDataSetChanged();
				} else {
					search_project_plv.setVisibility(View.GONE);
					noProjectView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			// Unlike the success path, onRefreshComplete is not called here, so the
			// pull-to-refresh indicator stays as it was.
			closeConnectionProgress();
			search_project_plv.setVisibility(View.GONE);
			noProjectView.setVisibility(View.VISIBLE);
		}

		@Override
		public void re_request(String flag) {

		}
	};

}
