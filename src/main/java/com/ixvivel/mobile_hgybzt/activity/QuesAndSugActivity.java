/*
 * Shows the user's question-and-suggestion records as a paged list fetched from MobileEduService,
 * with pull-down refresh and load-more. Every request shares the one callBack, which tells
 * first-page responses ("getSuggestions") from next-page ones ("getMoreSuggestions") by request
 * flag: the first kind replaces mQuesAndSugLists and the second appends to it. PAGE_NUM and mCount
 * are shared between the refresh listener and the callback, so a load-more depends on a first-page
 * response having set mCount. A registered observer reloads page 1 when feedback changes. Tapping
 * a row opens StandardFeedbackRecordActivity, and a tip dialog is shown on the first visit,
 * tracked in SharedPreferences.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.UserRecordAdapter;
import com.ixvivel.mobile_hgybzt.bean.UserRecordsNet;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class QuesAndSugActivity extends BaseActivity implements View.OnClickListener {

	private View mReturn;
	private PullToRefreshListView mPlvQesAndSug;
	private ListView mLvQuesAndSug;

	/**
	 * Page index is 1-based. Every first-page request resets it to 1, and load-more recomputes it
	 * from the number of rows already held.
	 */
	private int PAGE_NUM = 1;
	private int PAGE_COUNT = 20;// 每页条数

	private int TYPE = 5;// 问题与建议

	private UserRecordAdapter mAdapter;

	private List<UserRecordsNet.RecordNet> mQuesAndSugLists = new ArrayList<UserRecordsNet.RecordNet>();

	private View mNoDataView;
	private View mEnterUserFb;
	private TextView mTvNoData;
	/**
	 * Total record count reported by the server. Only first-page responses update it, and
	 * load-more compares the list size against it.
	 */
	private int mCount;
	private SharedPreferences sp;
	private boolean isShowIntegralTip;
	AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_app_q_and_s);
		init();
	}

	private void init() {
		sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		isShowIntegralTip = sp.getBoolean("isShowIntegralTip", false);
		mReturn = findViewById(R.id.iv_return);
		mPlvQesAndSug = (PullToRefreshListView) findViewById(R.id.plv_q_and_s);
		mEnterUserFb = findViewById(R.id.tv_enter_user_fb);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mReturn.setOnClickListener(this);
		mEnterUserFb.setOnClickListener(this);
		mPlvQesAndSug.init(3);
		mLvQuesAndSug = mPlvQesAndSug.getRefreshableView();
		mAdapter = new UserRecordAdapter(context, mQuesAndSugLists, 1);
		mLvQuesAndSug.setAdapter(mAdapter);

		// A request is sent only when the network is available and a token is present. Otherwise
		// the list is hidden and the empty view shows the failure text, with no retry.
		if (Utils.checkNetInfo(context) && !TextUtils.isEmpty(Constants.U_TOKEN)) {
			MobileEduService.getInstance().getUserRecordsNew("getSuggestions",
					Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 1, TYPE, callBack);
		} else {
			showShortToast("请检查网络连接");
			mPlvQesAndSug.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			mTvNoData.setText("获取数据失败");
		}

		MyApplication.getInstance().registerObserver(MyApplication.STANDARD_FEEDBACK_CHANGE,
				new ObserverModeListener() {

					@Override
					public void toUpate(Bundle b, Object obj) {
						// Resetting the page means the first-page response clears and refills the
						// list instead of appending to it.
						PAGE_NUM = 1;
						MobileEduService.getInstance().getUserRecordsNew(
								"getSuggestions", Constants.U_TOKEN, PAGE_NUM,
								PAGE_COUNT, 1, TYPE, callBack);
					}
				});

		mPlvQesAndSug
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(int refreshType) {
						if (refreshType == 1) {
							// 下拉刷新
							PAGE_NUM = 1;
							MobileEduService.getInstance().getUserRecordsNew(
									"getSuggestions", Constants.U_TOKEN,
									PAGE_NUM, PAGE_COUNT, 1, TYPE, callBack);
						} else if (refreshType == 2) {
							// 加载更多
							mPlvQesAndSug.onRefreshComplete();
							if (null != mQuesAndSugLists) {
								if (mQuesAndSugLists.size() == 0) {
									showShortToast("没有获取到任何数据");
								} else {
									// Before any first-page response mCount is still 0, so this is
									// false and nothing loads.
									if (mQuesAndSugLists.size() < mCount) {
										// With 40 rows held and PAGE_COUNT 20, this gives 40 / 20
										// + 1 = 3, so page 3 is requested next.
										PAGE_NUM = mQuesAndSugLists.size() / PAGE_COUNT + 1;
										MobileEduService
												.getInstance()
												.getUserRecordsNew(
														"getMoreSuggestions",
														Constants.U_TOKEN,
														PAGE_NUM, PAGE_COUNT, 1,
														TYPE, callBack);
									}
								}
							} else {
								showShortToast("没有获取到任何数据");
							}
						}
					}
				});
		mLvQuesAndSug.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Reading the row through parent.getItemAtPosition, not by indexing
				// mQuesAndSugLists, lets the ListView account for any header rows in the position.
				UserRecordsNet.RecordNet net = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);
				int integral = net.integral;
				Intent intent = new Intent(context,
						StandardFeedbackRecordActivity.class);
				intent.putExtra("feedbackId", net.id);
				intent.putExtra("standardSerialnumber", net.standardSerialnumber);
				intent.putExtra("standardName", net.standardName);
				intent.putExtra("chapterId", net.chapterId);
				intent.putExtra("chapterSerialnumber", net.chapterSerialnumber);
				intent.putExtra("integral", integral);
				intent.putExtra("state", net.state);
				intent.putExtra("feedbackType", net.FeedbackType);
				intent.putExtra("flag", 1);// 标记是从问题与建议打开的
				intent.putExtra("type", TYPE);
				startActivity(intent);
			}
		});

		// The flag is also persisted inside showIntegralDirectionsDialog, so the dialog appears
		// only once across launches.
		if (!isShowIntegralTip) {
			showIntegralDirectionsDialog();
			isShowIntegralTip = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_enter_user_fb:
			Intent intent = new Intent(context, FeedbackActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * As a field initializer this is built while the activity is constructed, before onCreate, so
	 * init and the listeners can already pass it.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(
			QuesAndSugActivity.this) {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			if ("getSuggestions".equals(flag)) {
				// 用户反馈记录
				if (mPlvQesAndSug != null) {
					mPlvQesAndSug.onRefreshComplete();
				}
				// errorCode is read only after super.onSuccess has run. "1" is handled as success
				// and "2" shows the failure text; any other code only stops the refresh indicator.
				if ("1".equals(errorCode)) {
					UserRecordsNet recordsNet = JsonParse
							.toObject(responseInfo.result, UserRecordsNet.class);
					if (recordsNet != null) {
						mCount = recordsNet.totalCount;
					}
					// Clearing first makes a refresh replace the rows instead of duplicating them.
					if (mQuesAndSugLists.size() > 0) {
						mQuesAndSugLists.clear();
					}
					if (recordsNet != null && recordsNet.contents != null
							&& recordsNet.contents.size() > 0) {
						mPlvQesAndSug.setVisibility(View.VISIBLE);
						mNoDataView.setVisibility(View.GONE);
						mQuesAndSugLists.addAll(recordsNet.contents);
						mAdapter.resetList(mQuesAndSugLists);
						// After a reload the list jumps back to the top row.
						mLvQuesAndSug.setSelection(0);
					} else {
						mPlvQesAndSug.setVisibility(View.GONE);
						mNoDataView.setVisibility(View.VISIBLE);
						mTvNoData.setText("您还没有创建反馈记录");
					}
				} else if ("2".equals(errorCode)) {
					mPlvQesAndSug.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
					mTvNoData.setText("获取数据失败");
				}
			} else if ("getMoreSuggestions".equals(flag)) {
				if ("1".equals(errorCode)) {
					UserRecordsNet recordsNet = JsonParse
							.toObject(responseInfo.result, UserRecordsNet.class);
					if (recordsNet != null && recordsNet.contents != null
							&& recordsNet.contents.size() > 0) {
						mQuesAndSugLists.addAll(recordsNet.contents);
						mAdapter.resetList(mQuesAndSugLists);
						// This scrolls to five rows before the first new row. For example, with 40
						// rows after adding 20, it selects 40 - 20 - 5 = 15.
						mLvQuesAndSug
								.setSelection(mQuesAndSugLists.size() - recordsNet.contents.size() - 5);
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure the list keeps whatever rows it already had. Only the progress and
			// refresh indicators are stopped.
			closeConnectionProgress();
			mPlvQesAndSug.onRefreshComplete();
		}

		@Override
		public void re_request(String flag) {
			super.re_request(flag);
			if ("getSuggestions".equals(flag)) {
				// 用户反馈记录
				MobileEduService.getInstance().getUserRecordsNew(
						"getSuggestions", Constants.U_TOKEN, PAGE_NUM,
						PAGE_COUNT, 1, TYPE, callBack);
			} else if ("getMoreSuggestions".equals(flag)) {
				MobileEduService.getInstance().getUserRecordsNew(
						"getMoreSuggestions", Constants.U_TOKEN, PAGE_NUM,
						PAGE_COUNT, 1, TYPE, callBack);
			}
		}

	};

	private void showIntegralDirectionsDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_integral_directions_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();

		Window window = mDialog.getWindow();
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		WindowManager.LayoutParams params = window.getAttributes();
		// The window is sized after show() so that these values override the dialog's default
		// layout. On a 1080x1920 display this gives 972x1344.
		params.width = (int) (point.x * 0.9);
		params.height = (int) (point.y * 0.7);
		window.setAttributes(params);

		// The preference is written when the dialog is shown, not when it is dismissed, so leaving
		// the screen with the dialog open still counts as having seen it.
		sp.edit().putBoolean("isShowIntegralTip", true).commit();

		View tvClose = view.findViewById(R.id.iv_close);
		View tvKnow = view.findViewById(R.id.tv_know);
		tvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the close icon and the confirm text only dismiss the dialog and have no
				// other effect.
				mDialog.dismiss();
			}
		});

		tvKnow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

	}
}
