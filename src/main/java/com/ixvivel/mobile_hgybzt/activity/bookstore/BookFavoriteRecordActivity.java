/*
 * Shows the current user's favorite book records in a pull-to-refresh list, loaded page by page
 * from MobileEduService, and lets the user select, delete or clear them. Every request shares the
 * single callBack, which tells responses apart by their request flag string, while the flag field
 * remembers which kind of request was last started so onFailure can report the right error.
 * mRecords is the list the adapter shows; edit mode, all-select and an application-wide observer
 * all change the isShow and isSelect fields of its Book items and then refresh the adapter. A
 * successful delete reloads page 1, and each reload keeps earlier selections by matching
 * productId.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.HomePageBookAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.bean.bookstore.FavoriteRecordInfoNet;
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

/**
 * 书籍收藏记录列表
 *
 */
public class BookFavoriteRecordActivity extends BaseActivity implements OnClickListener {

	private View mReturn, mOperateContainer, mClear, mDelete;
	private TextView mEdit, mAllSelect;
	private PullToRefreshListView mPlvBookFavoriteRecord;
	private ListView mlvBookFavoriteRecord;
	// 暂无数据提示框
	private View mNoDataView, mLlContainer;
	private TextView mTvNoData;
	/**
	 * Flipped by the edit button; copied into every record's isShow, including records that arrive
	 * from later loads.
	 */
	private boolean isEdit = false;// 是否是编辑
	/**
	 * Tracks whether every record is selected, and so which way the all-select button acts next;
	 * the observer and a successful delete also set it.
	 */
	private boolean isAllCheck = false;// 是否全选
	HomePageBookAdapter mAdapter;
	/**
	 * The list handed to the adapter; it is filled, cleared and re-marked in place.
	 */
	private List<Book> mRecords;
	/**
	 * Holds earlier records so their isSelect values can be copied onto freshly loaded records
	 * with the same productId.
	 */
	private List<Book> mTempRecords;
	private static final int PAGE_SIZE = 20;
	/**
	 * Static, so the value is kept at class level and not per activity instance; every first-page
	 * load sets it back to 1 before the request.
	 */
	private static int PAGE_INDEX = 1;
	private Dialog deleteDialog;
	// 请求标志
	private int flag = -1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_book_favorite_record);
		init();
	}

	private void init() {
		mRecords = new ArrayList<>();
		mTempRecords = new ArrayList<>();

		mReturn = this.findViewById(R.id.iv_return);
		mOperateContainer = findViewById(R.id.ll_operate_container);
		mClear = this.findViewById(R.id.tv_clear);
		mEdit = (TextView) this.findViewById(R.id.tv_edit);
		// 用来显示收藏记录的ListView
		mPlvBookFavoriteRecord = (PullToRefreshListView) findViewById(R.id.plv_book_favorite_record);
		mPlvBookFavoriteRecord.init(3);
		mlvBookFavoriteRecord = mPlvBookFavoriteRecord.getRefreshableView();

		// 暂无数据提示框
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) mNoDataView.findViewById(R.id.no_data_tv);

		mLlContainer = findViewById(R.id.ll_container);
		mAllSelect = (TextView) findViewById(R.id.tv_all_select);
		mDelete = this.findViewById(R.id.tv_delete);

		mTvNoData.setText("您还没有收藏记录");

		// The operate bar stays hidden until a load returns at least one record.
		mOperateContainer.setVisibility(View.GONE);

		mReturn.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mAllSelect.setOnClickListener(this);
		mDelete.setOnClickListener(this);

		// The adapter wraps mRecords itself, so changes to that list show up after
		// notifyDataSetChanged or resetList.
		mAdapter = new HomePageBookAdapter(context, mRecords);
		mlvBookFavoriteRecord.setAdapter(mAdapter);
		// Without a network the first load is skipped and the list stays empty, with the operate
		// bar hidden.
		if (Utils.checkNetInfo(context)) {
			loadingDialog.setMessage("正在获取收藏记录，请稍候...");
			showConnectionProgress();
			flag = 1;
			PAGE_INDEX = 1;
			MobileEduService.getInstance().getCollectionRecords(
					"getCollectionRecords",
					Constants.U_USER_ID, PAGE_INDEX, PAGE_SIZE, callBack);
		}

		// Updates the all-select icon whenever the selected count changes. It counts the
		// unselected records: one or more gives the empty icon and isAllCheck false. With none,
		// including an empty list, it shows the selected icon and sets isAllCheck true.
		MyApplication.getInstance().registerObserver(
				MyApplication.FAVORITE_RECORD_SELECT_COUNT_CHANGE, new ObserverModeListener() {

					@Override
					public void toUpate(Bundle bundle, Object object) {
						Drawable leftDrawable = null;
						int i = 0;
						for (Book book : mRecords) {
							if (!book.isSelect)
								i++;
						}
						if (i > 0) {
							leftDrawable = context
									.getResources()
									.getDrawable(
											R.drawable.bookstore_unselected_icon);
							isAllCheck = false;
						} else {
							leftDrawable = context.getResources().getDrawable(
									R.drawable.bookstore_selected_icon);
							isAllCheck = true;
						}
						mAllSelect.setCompoundDrawablesWithIntrinsicBounds(
								leftDrawable, null, null, null);
					}

				});

		mPlvBookFavoriteRecord.setOnRefreshListener(refreshListener);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_clear:
			// The confirm dialog is only opened when there is something to clear.
			if (mRecords.size() > 0) {
				deleteDialog(2);
			} else {
				showShortToast("没有要清空的记录");
			}
			break;
		case R.id.tv_edit:
			// XOR with true flips the flag.
			isEdit = isEdit ^ true;
			if (isEdit) {
				mEdit.setText("完成");
				mLlContainer.setVisibility(View.VISIBLE);
			} else {
				mEdit.setText("编辑");
				mLlContainer.setVisibility(View.GONE);
			}
			// Every current record gets the new edit state so the adapter can draw it in or out of
			// edit mode.
			for (Book recordInfo : mRecords) {
				recordInfo.isShow = isEdit;
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_all_select:
			Drawable leftDrawable = null;
			// Every record is set to the opposite of the current all-check state, so a second
			// press undoes the first.
			if (!isAllCheck) {
				for (Book recordInfo : mRecords) {
					recordInfo.isSelect = true;
				}
				leftDrawable = context.getResources().getDrawable(
						R.drawable.bookstore_selected_icon);
			} else {
				for (Book recordInfo : mRecords) {
					recordInfo.isSelect = false;
				}
				leftDrawable = context.getResources().getDrawable(
						R.drawable.bookstore_unselected_icon);
			}
			mAllSelect.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,
					null, null, null);
			isAllCheck = isAllCheck ^ true;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_delete:
			// Builds a comma-separated list of selected productIds; for selected ids 7 and 9 the
			// buffer is "7,9," and the trailing comma is cut to give "7,9".
			StringBuffer sbBuffer = new StringBuffer();
			for (Book book : mRecords) {
				if (book.isSelect) {
					sbBuffer.append(book.productId);
					sbBuffer.append(",");
				}
			}
			// An empty buffer means nothing is selected, so no request is sent.
			if (sbBuffer.toString().isEmpty()) {
				showShortToast("请选择要删除的记录");
				return;
			}
			String productIds = sbBuffer.toString().substring(0, sbBuffer.length() - 1);
			if (Utils.checkNetInfo(context)) {
				flag = 2;
				MobileEduService.getInstance().deleteRecords(
						"deleteRecords",
						Constants.U_USER_ID, 3, productIds, callBack);
			}
			break;
		default:
			break;
		}
	}

	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int type) {
			// Type 1 reloads from page 1. Type 2 asks for the next page only if the current page
			// was full.
			if (type == 1) {
				PAGE_INDEX = 1;
				MobileEduService.getInstance().getCollectionRecords(
						"getCollectionRecords",
						Constants.U_USER_ID, PAGE_INDEX, PAGE_SIZE, callBack);
			} else if (type == 2) {
				if (mRecords != null) {
					// With 20 per page, 35 records on page 2 gives 35 < 40, so the refresh just
					// ends. Exactly 40 records moves on to page 3.
					if (mRecords.size() < PAGE_SIZE * PAGE_INDEX) {
						mPlvBookFavoriteRecord.onRefreshComplete();
					} else {
						PAGE_INDEX++;
						MobileEduService.getInstance().getCollectionRecords(
								"getCollectionRecords",
								Constants.U_USER_ID, PAGE_INDEX, PAGE_SIZE, callBack);
					}
				}
			}
		}
	};

	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// errorCode, checked below, is read from the base callback after this call.
			super.onSuccess(responseInfo);
			// The progress dialog is closed for every response, whatever its flag.
			closeConnectionProgress();
			String requestFlag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			if ("getCollectionRecords".equals(requestFlag)) {
				mPlvBookFavoriteRecord.onRefreshComplete();
				if ("1".equals(errorCode)) {
					FavoriteRecordInfoNet bookRecordsNet = JsonParse.toObject(result, FavoriteRecordInfoNet.class);
					if (bookRecordsNet.data != null && bookRecordsNet.data.size() > 0) {
						// Copies the records shown before this load so their selection can be
						// carried over below.
						mTempRecords.addAll(mRecords);
						// Page 1 replaces the list; any later page is appended to it.
						if (PAGE_INDEX == 1)
							mRecords.clear();
						mRecords.addAll(bookRecordsNet.data);
						if (mRecords.size() == 0) {
							mOperateContainer.setVisibility(View.GONE);
							mNoDataView.setVisibility(View.VISIBLE);
							mPlvBookFavoriteRecord
									.setVisibility(View.GONE);
						} else {
							mOperateContainer.setVisibility(View.VISIBLE);
							mNoDataView.setVisibility(View.GONE);
							mPlvBookFavoriteRecord
									.setVisibility(View.VISIBLE);
						}

						// Each record takes the current edit state, and a record whose productId
						// matches an earlier one takes that record's isSelect value. The inner
						// loop does not stop at the first match, so the last matching entry wins.
						for (Book book : mRecords) {
							book.isShow = isEdit;
							for (Book book2 : mTempRecords) {
								if (book.productId.equals(book2.productId))
									book.isSelect = book2.isSelect;
							}
						}
						mAdapter.resetList(mRecords);

					} else {
						// An empty first page means there are no records at all. An empty later
						// page leaves the shown list as it is.
						if (PAGE_INDEX == 1) {
							mOperateContainer.setVisibility(View.GONE);
							mNoDataView.setVisibility(View.VISIBLE);
						mPlvBookFavoriteRecord.setVisibility(View.GONE);
						}
					}
				} else if ("2".equals(errorCode)) {
					mOperateContainer.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
					mPlvBookFavoriteRecord.setVisibility(View.GONE);
				}
			} else if ("deleteRecords"
					.equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					showShortToast("删除收藏记录成功");
					// After a delete the remaining records are reloaded, so the all-select icon is
					// reset to match the fresh list.
					if (isAllCheck) {
						Drawable leftDrawable = context.getResources().getDrawable(
								R.drawable.bookstore_unselected_icon);
						isAllCheck = false;
						mAllSelect
								.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
					}
					// A successful delete is followed by a page-1 reload, with flag set to 1 so a
					// failed reload is handled as a load.
					flag = 1;
					PAGE_INDEX = 1;
					MobileEduService.getInstance().getCollectionRecords(
							"getCollectionRecords",
							Constants.U_USER_ID, PAGE_INDEX, PAGE_SIZE, callBack);
				} else {
					showShortToast("删除收藏记录失败");
				}
			} else if ("clearRecords"
					.equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					showShortToast("清空收藏记录成功");
					// A successful clear empties the list locally without a reload, and leaves the
					// edit bar and operate bar hidden.
					mRecords.clear();
					mAdapter.resetList(mRecords);
					mOperateContainer.setVisibility(View.GONE);
					mLlContainer.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
					mPlvBookFavoriteRecord.setVisibility(View.GONE);
				} else {
					showShortToast("清空收藏记录失败");
				}
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			// Ends the pull-to-refresh animation, whatever kind of request failed.
			if (mPlvBookFavoriteRecord != null)
				mPlvBookFavoriteRecord.onRefreshComplete();
			closeConnectionProgress();
			if (flag == 1) {
				// A failed load-more steps the page number back so the next pull asks for the same
				// page again and keeps the shown records. A failed first-page load hides the list
				// and shows the no-data view.
				if (PAGE_INDEX > 1)
					--PAGE_INDEX;
				else {
					mOperateContainer.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
					mPlvBookFavoriteRecord.setVisibility(View.GONE);
				}
			} else if(flag == 2) {
				showShortToast("删除收藏记录失败");
			} else if (flag == 3) {
				showShortToast("清空收藏记录失败");
			}
			// Clears the request type, so a later failure of a request that does not set flag
			// reports nothing.
			flag = -1;
		}

		@Override
		public void re_request(String requestFlag) {

		}
	};

	@SuppressWarnings("deprecation")
	private void deleteDialog(final int type) {
		View tipView = LayoutInflater.from(context).inflate(
				R.layout.buy_service_tip_layout, null);
		TextView mTitle = (TextView) tipView.findViewById(R.id.tv_title);
		TextView mMessage = (TextView) tipView.findViewById(R.id.tv_tip_msg);
		TextView mBuy = (TextView) tipView.findViewById(R.id.tv_buy);
		TextView mCancle = (TextView) tipView.findViewById(R.id.tv_cancle);
		mMessage.setGravity(Gravity.CENTER);

		mTitle.setText("提示");
		if (type == 1)
			mMessage.setText("确认要删除吗？");
		else
			mMessage.setText("确认要清空吗？");
		mBuy.setText("确定");
		// A new Dialog is built on every call and stored in deleteDialog, so both buttons dismiss
		// this latest one.
		deleteDialog = new Dialog(context, R.style.filletDialog);
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(tipView);

		/**
		 * 获取屏幕宽高
		 */
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		// The width is two thirds of the screen width, with the division done first: a 1000 px
		// screen gives 1000 / 3 = 333, then 333 * 2 = 666 px.
		deleteDialog.getWindow().setLayout(outSize.x / 3 * 2,
				LayoutParams.WRAP_CONTENT);
		deleteDialog.show();
		mBuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 1) {
					if (Utils.checkNetInfo(context)) {
						// The clear uses the same service method as delete, but with the
						// "clearRecords" request flag so onSuccess handles its reply apart.
						flag = 3;
						MobileEduService.getInstance().deleteRecords(
							"clearRecords",
							Constants.U_USER_ID, 3, "", callBack);
					}
				}
				// The dialog closes at once; the result is shown later by a toast from the
				// callback.
				deleteDialog.dismiss();
			}
		});
		mCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
	}

}
