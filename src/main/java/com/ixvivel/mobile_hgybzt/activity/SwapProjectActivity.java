/*
 * Searches projects by keyword on the server and shows them in a pull-to-refresh list, paged 20 at
 * a time. onCreate runs a first search with whatever is in the search box, normally empty. The
 * search button and a pull from the start both reset pageNum to 1, while a pull from the end
 * requests the next page. Every request goes through getProjectData tagged "searchProjectData",
 * and mCallBack replaces or appends to mSearchProjects depending on pageNum. Tapping a row opens
 * that project's detail screen by its id.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.SearchProjectAdapter;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.SearchProjects;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SwapProjectActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private ImageButton title_back;
	private ImageView mBaiduMapTv;
	private EditText mSearchProjectEt;
	private String mKeyWords = "";
	private SearchProjectAdapter mSearchProjectAdapter;
	private PullToRefreshListView pull_list;
	private View mNoDataView;
	private UserDBOperation udb;
	/**
	 * Accumulates every page loaded so far; cleared only when a successful page-1 response
	 * arrives.
	 */
	private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<SearchProjects.ProjectBean>(); 
	private final int PAGE_COUNT = 20;
	/**
	 * 1-based page index sent with each request; pageNum * PAGE_COUNT is the row count expected
	 * when every page so far was full.
	 */
	private int pageNum = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_swap_project);
		initView();
		getProjectData();
	}
	private void initView(){
		context = this;
		udb = UserDBOperation.getInstance(context);
		title_back = (ImageButton) findViewById(R.id.title_back);
		mBaiduMapTv = (ImageView) findViewById(R.id.map_iv);
		pull_list = (PullToRefreshListView) findViewById(R.id.lv_project_list);
		pull_list.init(3);
		mNoDataView = findViewById(R.id.no_data_view);
		((TextView)findViewById(R.id.no_data_tv)).setText(context.getResources().getString(R.string.no_project_data));
		
		mSearchProjectEt = (EditText) findViewById(R.id.select_company_et);
		findViewById(R.id.search_project_tv).setOnClickListener(this);
		
		title_back.setOnClickListener(this);
		mBaiduMapTv.setOnClickListener(this);
		pull_list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// The position indexes straight into mSearchProjects, the list the adapter is
				// built on.
				String mProjectId = mSearchProjects.get(postion).id;
				Intent intent = new Intent(SwapProjectActivity.this, ProjectDetailActivity.class);
				intent.putExtra("id", mProjectId);
				startActivity(intent);
			}
		});
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(final int refreshMode) {
				// 1: pull from start, 2: pull from end
				if (refreshMode == 1) {
					pageNum = 1;
					getProjectData();
					
				} else if (refreshMode == 2) {
					// Loads more only if the last page was full: with 20 rows after page 1, 20 ==
					// 1*20, so page 2 is fetched; with 15 rows the pull just ends.
					if (mSearchProjects != null && mSearchProjects.size() ==  (pageNum * PAGE_COUNT)) {
						pageNum++;
						Log.e("devlog", "pageNum =   "+pageNum);
						getProjectData();
					} else {
						pull_list.onRefreshComplete();
					}
				}
			}
		});
	}
	
	public void getProjectData() {
		// Reads the current search box text on every call; empty text is sent as an empty string.
		mKeyWords = mSearchProjectEt.getText().toString();
		if(TextUtils.isEmpty(mKeyWords)){
			mKeyWords = "";
		}
		MobileEduService.getInstance().getNewProjectListByKeyWord("searchProjectData", mKeyWords, pageNum, PAGE_COUNT, mCallBack);
	}
	
	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(SwapProjectActivity.this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println("==dev=-===searchProjectData======="+responseInfo.result);
			if (pull_list != null)
				pull_list.onRefreshComplete();
			// The tag matches the one passed in getProjectData, and "1" in errorCode marks a
			// usable result.
			if ("searchProjectData".equals(responseInfo.getRequestFlag())) {
				if ("1".equals(errorCode)) {
					SearchProjects projects = JsonParse.toObject(responseInfo.result, SearchProjects.class);
					// Page 1 replaces the list (a new search or a pull from the start); later
					// pages append to it.
					if (pageNum == 1) {
						mSearchProjects.clear();
					}
					if (projects != null && projects.data != null && projects.data.size() > 0) {
						mSearchProjects.addAll(projects.data);
						// A new adapter is set for each non-empty page and receives the current
						// keyword.
						mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, context, mKeyWords);
						pull_list.getRefreshableView().setAdapter(mSearchProjectAdapter);
						mSearchProjectAdapter.notifyDataSetChanged();
					} else {
						if (mSearchProjectAdapter != null) {
							mSearchProjectAdapter.notifyDataSetChanged();
						}
						showShortToast("没有更多数据了");
					}
				} else if ("2".equals(errorCode)) {
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Only ends the progress dialog and the pull animation; the list is left unchanged.
			closeConnectionProgress();
			if (pull_list != null)
				pull_list.onRefreshComplete();
		}

		@Override
		public void re_request(String type) {
			// Retries using the current search box text and the current pageNum.
			getProjectData();
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_iv:
			startActivityForResult(new Intent(SwapProjectActivity.this, BaiDuMapActivity.class),10001);
			break;
		case R.id.title_back:
			finish();
			break;
		// Hides the keyboard and restarts from page 1, so the callback clears the old results.
		case R.id.search_project_tv:
			KeyBoardUtils.hideSoftInput(SwapProjectActivity.this);
			pageNum = 1;
			getProjectData();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
