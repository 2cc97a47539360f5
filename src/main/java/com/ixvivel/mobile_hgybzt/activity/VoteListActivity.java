/*
 * Lists one vote's standards, 20 per page and filtered by the search keyword. The user ticks
 * standards and moves them into a ballot box, whose size shows as a badge. Ticked items wait in
 * mSelectedStandards until create_vote removes them from mDefaultStandList and appends them to
 * mBallotBoxStandards. The box's comma-joined ids go with every list request. The box is handed to
 * BallotBoxActivity through the static Constants.mBallotBoxStandards. Items coming back arrive
 * through the BALLOT_BOX_STANDARD_CHANGE observer, which puts them at the top of the list and
 * resyncs the box.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.VoteStandListAdapter;
import com.ixvivel.mobile_hgybzt.bean.VoteSelectJson;
import com.ixvivel.mobile_hgybzt.bean.VoteSelectJson.VoteSelectStand;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 投票标准列表界面
 * 
 */
public class VoteListActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton mTitleBack;
	private UserDBOperation mUdb;
	private Context context;
	/** 标题 **/
	private TextView mTitleTv;
	/** 存放投票标准列表 **/
	private List<VoteSelectStand> mVoteSelectStands = new ArrayList<VoteSelectStand>();
	/** 存放默认状态的投票标准列表 **/
	private List<VoteSelectStand> mDefaultStandList = new ArrayList<VoteSelectStand>();
	/** 搜索关键字 **/
	private EditText mSearchVoteEt;
	/** 搜索字符串 **/
	private String mKeyWords = "";
	/** 查找的结果为空时显示 **/
	private View mNoDataView;
	/** 下拉刷新加载更多控件 **/
	private PullToRefreshListView mPullList;
	/** 投票id **/
	private String mVoteId;
	private VoteStandListAdapter mVoteSelectStandAdapter;
	/** 投票标题名称，网页 **/
	private String mTitle, mUrl;
	/**
	 * Standards ticked in the list but not yet moved to the box. Cleared by a first-page load and
	 * after a move.
	 */
	private List<VoteSelectJson.VoteSelectStand> mSelectedStandards = new ArrayList<VoteSelectStand>();
	/** 投票箱中的标准列表 **/
	private List<VoteSelectJson.VoteSelectStand> mBallotBoxStandards = new ArrayList<VoteSelectStand>();
	/** 投票箱item数 **/
	private int mAddedCount = 0;
	/** 已经选中的投票标准数 **/
	private int selectedCount = 0;
	/** 投票箱中的投票标准id字符串 **/
	private String selectedStandardIds = "";
	/** 投票箱图标 **/
	private TextView mBoallat;
	private BadgeView mBadgeView;

	/**
	 * Page size sent to the server and used by the load-more check.
	 */
	private final int PAGE_COUNT = 20;
	/**
	 * 1-based page index. Pull-down refresh and search reset it to 1, so the success handler
	 * replaces the list instead of appending.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_vote_select);
		mVoteId = getIntent().getStringExtra("mVoteId");
		mTitle = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("url");
		initView();
	}

	private void initView() {
		context = this;
		mUdb = UserDBOperation.getInstance(context);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTitleTv.setText(mTitle);
		mTitleBack = (ImageButton) findViewById(R.id.title_back);
		mBoallat = (TextView) findViewById(R.id.ballot_box_iv);
		mPullList = (PullToRefreshListView) findViewById(R.id.lv_project_list);
		// 3：下拉刷新与上拉加载都可用
		mPullList.init(3);
		mNoDataView = findViewById(R.id.no_data_view);

		TextView noDataTv = (TextView) findViewById(R.id.no_data_tv);
		noDataTv.setText(context.getResources().getString(R.string.no_project_data));
		mSearchVoteEt = (EditText) findViewById(R.id.select_company_et);
		mBadgeView = new BadgeView(this);
		mBadgeView.setTargetView(mBoallat);
		// 设置Badge字体大小
		mBadgeView.setTextSize(8f);
		findViewById(R.id.search_project_tv).setOnClickListener(this);

		findViewById(R.id.create_vote).setOnClickListener(this);
		mTitleBack.setOnClickListener(this);
		// 投票箱图标监听
		mBoallat.setOnClickListener(this);
		// The adapter wraps mDefaultStandList, which holds all loaded pages minus boxed standards.
		// Changes to that list appear after setDatas or notifyDataSetChanged.
		mVoteSelectStandAdapter = new VoteStandListAdapter(mDefaultStandList, context, mKeyWords, "0");

		mPullList.getRefreshableView().setAdapter(mVoteSelectStandAdapter);
		// 绑定ListView的子view点击事件
		mPullList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VoteSelectStand item = (VoteSelectStand) parent.getItemAtPosition(position);
				// isCheck is toggled on the row object shared with mDefaultStandList. Unticking
				// removes every selected entry with the same id.
				if (item.isCheck) { // 已选中，则反选
					item.isCheck = false;
					Iterator<VoteSelectStand> it = mSelectedStandards.iterator();
					while (it.hasNext()) {
						VoteSelectStand value = it.next();
						if (value.id.equals(item.id)) {
							it.remove();
						}
					}

					mVoteSelectStandAdapter.setDatas(mDefaultStandList);
				} else { // 未选中，则添加
					// The limit of 10 counts boxed and ticked standards together: with 7 in the
					// box and 3 ticked, another tick is refused.
					if (mAddedCount + mSelectedStandards.size() >= 10) {
						showShortToast("您已选择的标准数量已达到上限");
						return;
					}

					item.isCheck = true;
					mSelectedStandards.add(item);
					mVoteSelectStandAdapter.setDatas(mDefaultStandList);
				}

			}
		});
		mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int type) {
				// 1：下拉刷新，2：上拉加载
				if (type == 1) {
					pageNum = 1;
					getVoteStandListData();
				} else if (type == 2) {
					// 当前已加载的条数正好铺满所有页时才加载下一页
					if (mDefaultStandList != null && mDefaultStandList.size() + mBallotBoxStandards.size() == pageNum * PAGE_COUNT) {
						// Example: a first page of 20 with 3 moved to the box gives 17 + 3 = 20 =
						// 1 * 20, so page 2 is requested. A short page of 15 only closes the
						// refresh indicator.
						pageNum++;
						getVoteStandListData();
					} else {
						mPullList.onRefreshComplete();
					}
				}

			}
		});

		MyApplication.getInstance().registerObserver(MyApplication.BALLOT_BOX_STANDARD_CHANGE, new ObserverModeListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void toUpate(Bundle bundle, Object obj) {
				// The payload is cast unchecked to a standards list. Each item is unticked and
				// inserted at index 0 so returned items appear first.
				List<VoteSelectJson.VoteSelectStand> selectedShopCartList = (List<VoteSelectJson.VoteSelectStand>) obj;
				for (VoteSelectJson.VoteSelectStand shoppingCartItem : selectedShopCartList) {
					shoppingCartItem.isCheck = false;
				}

				mDefaultStandList.addAll(0, selectedShopCartList);
				mVoteSelectStandAdapter.setDatas(mDefaultStandList);

				// The box is taken from the shared static field, then the id string, count and
				// badge are rebuilt from it.
				mBallotBoxStandards = Constants.mBallotBoxStandards;
				selectedStandardIds = "";
				for (VoteSelectJson.VoteSelectStand selectedItem : mBallotBoxStandards) {
					selectedStandardIds += (selectedItem.id + ",");
				}
				if (selectedStandardIds.length() > 0) {
					selectedStandardIds = selectedStandardIds.substring(0, selectedStandardIds.length() - 1);
				}

				// mAddedCount is kept equal to the box size after every change to the box.
				mAddedCount = mBallotBoxStandards.size();
				if (mAddedCount > 0) {
					mBadgeView.setBadgeCount(mAddedCount);
				} else {
					if (mBadgeView != null) {
						mBadgeView.setVisibility(View.GONE);
					}
				}
			}
		});

		getVoteStandListData();
	}

	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			if (mPullList != null) {
				mPullList.onRefreshComplete();
			}
			// One callback serves both the list request and the ballot box upload, told apart by
			// the request flag.
			String requestFlag = responseInfo.getRequestFlag();
			// 查询投票标准列表成功
			if ("getVoteStandardList".equals(requestFlag)) {
				VoteSelectJson voteSelectJson = null;
				if ("1".equals(errorCode)) {
					voteSelectJson = JsonParse.toObject(responseInfo.result, VoteSelectJson.class);
					if (voteSelectJson != null && voteSelectJson.data != null && voteSelectJson.data.size() > 0) {
						// mVoteSelectStands holds only the latest page; it is refilled here before
						// being appended to the adapter's list.
						mVoteSelectStands.clear();
						mVoteSelectStands.addAll(voteSelectJson.data);

						// 只有在下拉刷新时才清空原来列表
						if (pageNum == 1) {
							// A first page replaces the list and drops pending ticks; later pages
							// are appended below it.
							mDefaultStandList.clear();
							mSelectedStandards.clear();
							mNoDataView.setVisibility(View.GONE);
						}

						// Newly loaded standards get isHide true, while the box click sets isHide
						// false on boxed items.
						for (int i = 0; i < mVoteSelectStands.size(); i++) {
							mVoteSelectStands.get(i).setIsHide(true);
						}

						mDefaultStandList.addAll(mVoteSelectStands);
						mVoteSelectStandAdapter.setmKeyWords(mKeyWords);
						mVoteSelectStandAdapter.notifyDataSetChanged();
					} else if (pageNum == 1) {
						// An empty first page clears the list and shows the no-data view; an empty
						// later page only shows a toast.
						mDefaultStandList.clear();
						mSelectedStandards.clear();
						mVoteSelectStandAdapter.notifyDataSetChanged();
						mNoDataView.setVisibility(View.VISIBLE);
					} else {
						showShortToast("没有更多数据了");
					}
				} else if ("2".equals(errorCode)) { // 无数据
					// 已经选完全了
				}
			} else if ("uploadVoteBox".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					showShortToast("添加到投票箱成功");
					// The reload uses the current pageNum, keyword and box ids.
					getVoteStandListData();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			closeConnectionProgress();
			if (mPullList != null) {
				mPullList.onRefreshComplete();
			}
		}

		@Override
		public void re_request(String flag) {
			// Repeats the list request with the current page, keyword and box ids.
			getVoteStandListData();
		}
	};

	/**
	 * 获取投票标准列表数据
	 */
	public void getVoteStandListData() {
		Log.e("wbing", "投票箱中标准id字符串：    " + selectedStandardIds);
		// The keyword is read from the search box on every request, so refresh and paging also use
		// the text typed now.
		mKeyWords = mSearchVoteEt.getText().toString();
		if (TextUtils.isEmpty(mKeyWords)) {
			mKeyWords = "";
		}
		MobileEduService.getInstance().getVoteStandardList_New("getVoteStandardList", pageNum, PAGE_COUNT, mVoteId, mKeyWords, selectedStandardIds, mCallBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the Umeng analytics session for this screen, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.title_back:
			finish();
			break;
		// 将选中的标准加入投票箱
		case R.id.create_vote:
			if (mSelectedStandards.size() <= 0) {
				showShortToast("您没有选择标准");
			} else {
				// doInBackground does nothing, so all the moving is done in onPostExecute.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// Checked rows are removed here, on the UI thread the adapter reads from.
						Iterator<VoteSelectStand> it = mDefaultStandList.iterator();
						while (it.hasNext()) {
							VoteSelectStand vss = it.next();
							if (vss.isCheck) {
								it.remove();
							}
						}
						mVoteSelectStandAdapter.setDatas(mDefaultStandList);
						// Ticked items join the box only after their rows leave the list, and the
						// selection is cleared after being copied.
						mBallotBoxStandards.addAll(mSelectedStandards);
						mAddedCount = mBallotBoxStandards.size();
						if (mAddedCount > 0) {
							mBadgeView.setBadgeCount(mAddedCount);
						} else {
							if (mBadgeView != null) {
								mBadgeView.setVisibility(View.GONE);
							}
						}
						mSelectedStandards.clear();
						
						// The ids are rebuilt from the whole box; for ids 5 and 8 the loop gives
						// 5,8, and the substring drops the last comma to leave 5,8.
						selectedStandardIds = "";
						for (VoteSelectJson.VoteSelectStand selectedItem : mBallotBoxStandards) {
							selectedStandardIds += (selectedItem.id + ",");
						}
						if (selectedStandardIds.length() > 0) {
							selectedStandardIds = selectedStandardIds.substring(0, selectedStandardIds.length() - 1);
						}
						
					}
				}.execute();
				

			}

			break;
		// 搜索按钮
		case R.id.search_project_tv:
			KeyBoardUtils.hideSoftInput(VoteListActivity.this);
			pageNum = 1;
			getVoteStandListData();

			break;
		// 投票箱图标
		case R.id.ballot_box_iv:
			// Boxed items are reset to unticked and not hidden, then the same list object, not a
			// copy, goes into Constants.mBallotBoxStandards. Any change made through that field
			// changes this activity's box.
			for (VoteSelectStand selectedItem : mBallotBoxStandards) {
				selectedItem.isCheck = false;
				selectedItem.isHide = false;
			}
			// 投票箱列表
			Constants.mBallotBoxStandards = mBallotBoxStandards;

			Intent intent = new Intent(VoteListActivity.this, BallotBoxActivity.class);
			intent.putExtra("mVoteId", mVoteId);
			intent.putExtra("url", mUrl);
			intent.putExtra("title", mTitle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
