/*
 * Loads one project's details from the server and, on confirm, makes that project the current one.
 * onCreate takes the project id from the Intent and requests getProjectInfo with the user token.
 * The shared callback fills the list from the response data and keeps the response info in
 * projectDetail. The confirm button then writes that detail to the local database and shared
 * preferences, updates static fields in Constants, notifies application observers and moves on to
 * StandardImplementActivity.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ProjectInfoAdapter;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.ProjectInfoNet;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class ProjectDetailActivity extends BaseActivity {

	private View mReturn;
	private PullToRefreshListView mPullLv;
	private ListView mListView;
	private View mConfirm;
	private String mProjectId;
	private List<ProjectInfoNet.ProjectInfo> projectInfos;
	private ProjectInfoAdapter mAdapter;
	private UserDBOperation udb;
	private ProjectInfoNet.ProjectDetail projectDetail;
	/**
	 * One callback object serves both the first request and re_request. onSuccess matches the flag
	 * passed as the first argument to getProjectInfo.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(
			ProjectDetailActivity.this) {
		public void onStart() {
			// Only sets the text of the loading dialog held by the base callback.
			loadingDialog.setMessage("正在获取工程详情，请稍候...");
		};

		public void onSuccess(ResponseInfo<String> info) {
			super.onSuccess(info);
			String flag = info.getRequestFlag();
			System.out.println("zlw=============="+info.result);
			// Responses whose flag is not getProjectInfo are ignored.
			if ("getProjectInfo".equals(flag)) {
				ProjectInfoNet projectInfoNet = JsonParse.toObject(info.result,
						ProjectInfoNet.class);
				if (projectInfoNet.errorCode == 1) {
					// An empty data list leaves the current adapter in place, but the info object
					// is still stored below.
					if (projectInfoNet.data.size() > 0) {
						projectInfos = projectInfoNet.data;
						mAdapter = new ProjectInfoAdapter(context, projectInfos);
						mListView.setAdapter(mAdapter);
					}
					// projectDetail is set only on errorCode 1. Until such a response arrives it
					// stays null, and the confirm handler does nothing.
					projectDetail =projectInfoNet.info;

				} else if (projectInfoNet.errorCode == 2) {
					// errorCode 2 shows a toast, and any other code besides 1 changes nothing.
					showShortToast("获取工程详情失败");
				}
			}
		};

		public void onFailure(HttpException error, String msg) {
			showShortToast("获取工程详情失败");
		};

		// Repeats the original request with the same id, token and callback. The method argument
		// is not used.
		public void re_request(String method) {
			MobileEduService.getInstance().getProjectInfo("getProjectInfo",
					mProjectId, Constants.U_TOKEN, callBack);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_project_detail);
		udb =  UserDBOperation.getInstance(context);
		mProjectId = getIntent().getStringExtra("id");
		mReturn = findViewById(R.id.iv_return);
		mPullLv = (PullToRefreshListView) findViewById(R.id.pull_lv);
		mListView = mPullLv.getRefreshableView();
		// A ColorDrawable of 0 is fully transparent, so pressed rows show no highlight.
		mListView.setSelector(new ColorDrawable(0));
		mConfirm = findViewById(R.id.tv_confirm);
		// mListView is assigned above before this request goes out, because onSuccess sets its
		// adapter.
		MobileEduService.getInstance().getProjectInfo("getProjectInfo",
				mProjectId, Constants.U_TOKEN, callBack);
		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    if (projectDetail == null) {
			        return;
			    }
			    // objid is kept both in the static field and, as an int, in the preferences file
			    // under KEY_TO_SERVICE_PROJECT.
			    Constants.SERVICE_OBJECT=projectDetail.objid;
			    Log.e("wbing", " service-obj :  " + projectDetail.objid);
				getSharedPreferences(Constants.SP_FILE_NAME,
						MODE_PRIVATE)
						.edit()
						.putInt(Constants.KEY_TO_SERVICE_PROJECT,
								Constants.SERVICE_OBJECT).commit();
				udb.insertProjectDetails(projectDetail);
				// Records the project's construction unit for the signed-in phone number, stamped
				// with the current time in milliseconds.
				ConstructionUnits cu=new ConstructionUnits();
				cu.setId(projectDetail.constructionUnitsId);
				cu.setUnitsName(projectDetail.constructionUnitsName);
				cu.setAdd_time(System.currentTimeMillis());
				cu.setUserName(Constants.U_PHONE_NUMBER);
			    udb.insertConUnit(cu);
				context.getSharedPreferences(Constants.SP_FILE_NAME,MODE_PRIVATE)
				.edit()
				.putString(Constants.KEY_PROJECT_ID ,projectDetail.id).commit();
				// The project id is saved to preferences and to Constants.projectID before the two
				// change notifications are sent.
				Constants.projectID = projectDetail.id;
				MyApplication.getInstance().notifyObserver(
						MyApplication.MAINPROJECTCHANGE, null, null);
				MyApplication.getInstance().notifyObserver(
						MyApplication.SPECIAL_CHECK_CHANGE, null, null);
				startActivity(new Intent(context,StandardImplementActivity.class));
				// finish removes this screen, so going back from StandardImplementActivity does
				// not return here.
				finish();
			}
		});
	}
}
