package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.info.SearchProjects;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StandardImplementActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView search_project_lv;
	private PullToRefreshListView search_project_plv;
	private PopupWindow mSelectProjectPop;
	private TextView tv_today_recheck;
	private View noProjectView;
	private UserDBOperation udb;
	private EditText select_company_et;
	private List<Project> mProjects = new ArrayList<Project>();

	private Project project;

	private class GetRecordsTask extends
			AsyncTask<Void, Void, List<StandardInspectionRecord>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<StandardInspectionRecord> doInBackground(
				Void... params) {
			// Without a selected project no query is made and null is returned, which
			// onPostExecute treats the same as an empty result.
			if (!TextUtils.isEmpty(Constants.projectID)) {
				staInRecords.clear();
				return udb.getStandardInspectionRecords(Constants.projectID);
			} else {
				return null;
			}

		}

		@Override
		protected void onPostExecute(List<StandardInspectionRecord> records) {
			// A non-empty list is posted with what 352; a null or empty result posts 353 with no
			// payload.
			if (records != null && records.size() > 0) {
				Message message = new Message();
				message.obj = records;
				message.what = 352;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 353;
				handler.sendMessage(message);
			}
		}

	}

	private String mSearchKeyWord = "";
	private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<SearchProjects.ProjectBean>();
	private int PAGE = 1;
	private int PAGE_COUNT = 20;


	/**
	 * 初始化 选择工程popupwindow
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initSelectProjectView() {

		View dialog = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_project, null); // 加载布局为页面

		select_company_et = (EditText) dialog
				.findViewById(R.id.select_company_et);
		View search_project_tv = dialog.findViewById(R.id.search_project_tv);
		noProjectView = dialog.findViewById(R.id.no_data_view);
		TextView no_data_tv = (TextView) dialog.findViewById(R.id.no_data_tv);
		no_data_tv.setText("没有找到工程信息");
		search_project_plv = (PullToRefreshListView) dialog
				.findViewById(R.id.search_project_plv);

		// Enterprise users (type 6) can both pull down to refresh and pull up to load more; other
		// users can only pull down. Only they see the search box and button.
		if (Constants.U_USER_TYPE == 6) { // 到企业就要既可以下拉刷新也可以上拉加载，到个人只能下拉刷新
			search_project_plv
					.init(3);
		} else {
			search_project_plv.init(1);
		}
		search_project_lv = search_project_plv.getRefreshableView();
		if (Constants.U_USER_TYPE != 6) {
			select_company_et.setVisibility(View.GONE);
			search_project_tv.setVisibility(View.GONE);
		} else {
			select_company_et.setVisibility(View.VISIBLE);
			search_project_tv.setVisibility(View.VISIBLE);
		}

		search_project_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Constants.U_USER_TYPE == 6) {// 企业用户
					// Local projects for this phone number are deleted before the picked project
					// and its children are inserted, so only one selected project tree is kept per
					// user.
					udb.deleteProjectByUserName(Constants.U_PHONE_NUMBER);
					Project project = new Project();
					project.setId(mSearchProjects.get(position).id);
					project.setAdd_time(TimeUtil
							.dateToLong1(mSearchProjects.get(position).addTime));
					project.setConUnitId(mSearchProjects.get(position).constructionUnitsId);
					project.setConUnitName(mSearchProjects.get(position).constructionUnitsName);
					project.setParentId(mSearchProjects.get(position).parentId);
					project.setProjectName(mSearchProjects.get(position).projectName);
					project.setProjectState(mSearchProjects.get(position).projectState);
					project.setProjectType(mSearchProjects.get(position).projectType);
					project.setAreaId(mSearchProjects.get(position).areaId);
					project.setObjid(mSearchProjects.get(position).objid);
					String objid = mSearchProjects.get(position).objid;
					// The literal string "null" is excluded as well as null and empty, so an objid
					// carried as text "null" keeps the previous SERVICE_OBJECT. Any other
					// non-numeric text makes parseInt throw.
					if (objid != null && !objid.equals("null") && !TextUtils.isEmpty(objid)) {
						Constants.SERVICE_OBJECT = Integer.parseInt(objid);
					}
					// The service object is written back to preferences even when objid was
					// skipped, so the stored value is whatever SERVICE_OBJECT already held.
					getSharedPreferences(Constants.SP_FILE_NAME, 0)
							.edit()
							.putInt(Constants.KEY_TO_SERVICE_PROJECT,
									Constants.SERVICE_OBJECT).commit();

					project.setUploaded(1);
					project.setUserName(Constants.U_PHONE_NUMBER);
					udb.insertOrUpdateProject(project);
					// With sub-items, each one is stored under its own id. Without any, a single
					// child is created under a fresh random UUID whose parentId is the selected
					// project's id, so a parent is always followed by at least one child.
					if (mSearchProjects.get(position).pitem.size() > 0) {
						for (int j = 0; j < mSearchProjects.get(position).pitem
								.size(); j++) {
							Project project2 = new Project();
							project2.setId(mSearchProjects.get(position).pitem
									.get(j).id);
							project2.setAdd_time(TimeUtil
									.dateToLong1(mSearchProjects.get(position).pitem
											.get(j).addTime));
							project2.setConUnitId(mSearchProjects.get(position).pitem
									.get(j).constructionUnitsId);
							project2.setConUnitName(mSearchProjects.get(position).pitem
									.get(j).constructionUnitsName);
							project2.setParentId(mSearchProjects.get(position).pitem
									.get(j).parentId);
							project2.setProjectName(mSearchProjects.get(position).pitem
									.get(j).projectName);
							project2.setProjectState(mSearchProjects.get(position).pitem
									.get(j).projectState);
							project2.setProjectType(mSearchProjects.get(position).pitem
									.get(j).projectType);
							project2.setAreaId(mSearchProjects.get(position).pitem
									.get(j).areaId);
							project2.setObjid(mSearchProjects.get(position).pitem
									.get(j).objid);
							String id2 = mSearchProjects.get(position).pitem
									.get(j).objid;
							// Each child with a usable objid overwrites SERVICE_OBJECT, so the
							// last such child in pitem decides the value that ends up saved.
							if (id2 != null && !id2.equals("null")
									&& !TextUtils.isEmpty(id2)) {
								Constants.SERVICE_OBJECT = Integer
										.parseInt(id2);
							}
							getSharedPreferences(
									Constants.SP_FILE_NAME, 0)
									.edit()
									.putInt(Constants.KEY_TO_SERVICE_PROJECT,
											Constants.SERVICE_OBJECT).commit();

							project2.setUploaded(1);
							project2.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertOrUpdateProject(project2);

							// 判断是否有有施工单位信息
							if (!TextUtils.isEmpty(project2.getConUnitId())
									&& !TextUtils.isEmpty(project2
											.getConUnitName())) {
								// 是否本地有此款施工单位信息
								ConstructionUnits unit1 = udb
										.getConUnitByConUnitName(project2
												.getConUnitName());
								// A unit already stored under the same name wins: the project's
								// conUnitId is replaced with the local unit's id and the project
								// is saved again so both agree.
								if (unit1 != null) {
									project2.setConUnitId(unit1.getId());
									// 更新 子工程
									udb.updateProject(project2);
									if (!TextUtils
											.isEmpty(Constants.U_PHONE_NUMBER)) {
										unit1.setUserName(Constants.U_PHONE_NUMBER);
										udb.updateConUnit(unit1);
									}
									// 更新施工单位
									udb.updateConUnit(unit1);
								} else {
									// 否则，新增添加一款施工单位信息
									ConstructionUnits unit2 = new ConstructionUnits();
									// No local unit has this name, so one is created from the
									// project's own unit id and name, stamped with the project's
									// add time.
									unit2.setAdd_time(project2.getAdd_time());
									unit2.setId(project2.getConUnitId());
									unit2.setUnitsName(project2
											.getConUnitName());
									unit2.setUserName(Constants.U_PHONE_NUMBER);
									udb.insertOrUpdateConUnit(unit2);
								}
							}
						}
					} else {
						Project project2 = new Project();
						project2.setId(UUID.randomUUID().toString());
						project2.setAdd_time(TimeUtil
								.dateToLong1(mSearchProjects.get(position).addTime));
						project2.setConUnitId(mSearchProjects.get(position).constructionUnitsId);
						project2.setConUnitName(mSearchProjects.get(position).constructionUnitsName);
						project2.setParentId(mSearchProjects.get(position).id);
						project2.setProjectName(mSearchProjects.get(position).projectName);
						project2.setProjectState(mSearchProjects.get(position).projectState);
						project2.setProjectType(mSearchProjects.get(position).projectType);
						project2.setAreaId(mSearchProjects.get(position).areaId);
						project2.setObjid(mSearchProjects.get(position).objid);
						String id2 = mSearchProjects.get(position).objid;
						if (id2 != null && !id2.equals("null")
								&& !TextUtils.isEmpty(id2)) {
							Constants.SERVICE_OBJECT = Integer.parseInt(id2);
						}
						getSharedPreferences(Constants.SP_FILE_NAME, 0)
								.edit()
								.putInt(Constants.KEY_TO_SERVICE_PROJECT,
										Constants.SERVICE_OBJECT).commit();
						project2.setUploaded(1);
						project2.setUserName(Constants.U_PHONE_NUMBER);
						udb.insertOrUpdateProject(project2);
					}
					// Only a top-level project, with parentId "0", is added to the in-memory list;
					// a selected child project is stored but not listed.
					if ("0".equals(project.getParentId())) {// 父项目
						mProjects.add(project);
					}
					// 判断是否有有施工单位信息
					if (!TextUtils.isEmpty(project.getConUnitId())
							&& !TextUtils.isEmpty(project.getConUnitName())) {
						// 是否本地有此款施工单位信息
						ConstructionUnits unit1 = udb
								.getConUnitByConUnitName(project
										.getConUnitName());
						if (unit1 != null) {
							project.setConUnitId(unit1.getId());
							// 更新 工程
							udb.updateProject(project);
							if (!TextUtils
									.isEmpty(Constants.U_PHONE_NUMBER)) {
								unit1.setUserName(Constants.U_PHONE_NUMBER);
								udb.updateConUnit(unit1);
							}
							// 更新施工单位
							udb.updateConUnit(unit1);
						} else {
							// 否则，新增添加一款施工单位信息
							ConstructionUnits unit2 = new ConstructionUnits();
							unit2.setAdd_time(project.getAdd_time());
							unit2.setId(project.getConUnitId());
							unit2.setUnitsName(project
									.getConUnitName());
							unit2.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertOrUpdateConUnit(unit2);
						}
					}
				}
				// The selected id is written to preferences and to Constants.projectID before
				// GetRecordsTask runs, since that task reads Constants.projectID to decide what to
				// load.
				context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit()
						.putString(Constants.KEY_PROJECT_ID, mSearchProjects.get(position).id)
						.commit();
				// 设置全局变量
				Constants.projectID = mSearchProjects.get(position).id;

				if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
					mSelectProjectPop.dismiss();
				}
				tv_today_recheck.setBackgroundDrawable(null);// 清除背景
				// 设置主页的工程名称
				setMainProject();
				new GetRecordsTask().execute();
				// The extra listener and the delayed message go only to users whose type is not 5,
				// 6 or 7 and who hold a non-empty token.
				if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6
						&& Constants.U_USER_TYPE != 7 && !TextUtils.isEmpty(Constants.U_TOKEN)) {
					setZXJCdateListener();
					handler.sendEmptyMessageDelayed(
							1365, 100);
				}
			}
		});
		search_project_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.hideSoftInput(StandardImplementActivity.this);
				mSearchKeyWord = select_company_et.getText().toString();
				// The keyword is normalised to "" so searchProjectData always gets a non-null
				// string.
				if (TextUtils.isEmpty(mSearchKeyWord)) {
					mSearchKeyWord = "";
				}
				searchProjectData();
			}
		});
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		mSelectProjectPop = new PopupWindow(dialog, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mSelectProjectPop.setFocusable(true);
		mSelectProjectPop.setTouchable(true);
		mSelectProjectPop.setOutsideTouchable(false);
		mSelectProjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// Touching the popup's root view closes it and consumes the event; when the popup is not
		// showing the touch is passed on.
		dialog.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
					mSelectProjectPop.dismiss();
					return true;
				}
				return false;
			}
		});
		search_project_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int mode) {
				// Mode 1 is the pull-down refresh and restarts from page 1; mode 2 is the pull-up
				// load. Only the enterprise user (type 6) gets init(3), which allows both
				// directions.
				if (mode == 1) {
					PAGE = 1;
					searchProjectData();
				} else if (mode == 2) {
					// Loads the next page only when the list holds exactly PAGE * PAGE_COUNT
					// items, i.e. every page so far came back full. With PAGE 2 and PAGE_COUNT 20,
					// 40 items fetch page 3; 37 items mean the last page was short, so nothing
					// more is requested.
					if (mSearchProjects.size() == PAGE * PAGE_COUNT) {
						PAGE += 1;
						searchProjectData();
					}
				}
			}
		});

	}
}
