/*
 * Shows the user's book browsing history as an expandable list grouped by title. It loads the
 * history from MobileEduService one page at a time and lets the user select, delete or clear
 * records. Every request shares the one callBack, which branches on the request flag string. The
 * flag field records which action is pending so onFailure can react to it: 0 for a load, 1 for a
 * clear, 2 for a delete. Selection lives on each Book's isSelect, and the observer redraws the
 * select-all icon whenever a selection-change notification arrives through MyApplication.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.BrowseRecordInfoAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BrowseRecordInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BrowseRecordInfoNet;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录
 */
public class BookBrowseRecordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Serves both as the page size sent to the server and as the divisor in the load-more check,
	 * so a page holding fewer than this many books ends paging.
	 */
	private static final int PAGE_SIZE = 5;
	private TextView mTvNoData, mEdit, mAllSelect;
	private View mReturn, mClear;
	private List<BrowseRecordInfo> mRecords;
	/**
	 * Collects the books that were showing before each successful load, so their isSelect can be
	 * restored after the list is rebuilt; nothing here ever clears it.
	 */
	private List<Book> mTempBooks;
	private PullToRefreshExpandableListView mPelvBookBrowseRecord;
	private ExpandableListView mElvBookBrowseRecord;
	private BrowseRecordInfoAdapter mAdapter;
	private View mLlContainer, mNoDataView, mOperateContainer, mDelete;
	private Dialog deleteDialog;
	/**
	 * isAllCheck must match the icon on mAllSelect, because the select-all click branches on it
	 * and then flips it.
	 */
	private boolean isEdit = false, isAllCheck = false;
	/**
	 * Static, so the value is shared by every instance of this activity and outlives any single
	 * one; each initial load and each reload after a delete resets it to 1.
	 */
	private static int pageIndex = 1;
	/**
	 * -1 means no tracked request, 0 a tracked load, 1 clear, 2 delete; onSuccess resets it to -1
	 * and onFailure resets it after acting on it.
	 */
	private int flag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_book_browse_record);
		init();
	}

	/**
	 * @Description: 初始化Views
	 */
	private void init() {
		mRecords = new ArrayList<BrowseRecordInfo>();
		mTempBooks = new ArrayList<Book>();
		mReturn = findViewById(R.id.iv_return);
		mOperateContainer = findViewById(R.id.ll_operate_container);
		mClear = findViewById(R.id.tv_clear);
		mEdit = (TextView) findViewById(R.id.tv_edit);
		mPelvBookBrowseRecord = (PullToRefreshExpandableListView) findViewById(R.id.pelv_book_browse_record);
		mPelvBookBrowseRecord.init(3);
		mElvBookBrowseRecord = mPelvBookBrowseRecord.getRefreshableView();
		mElvBookBrowseRecord.setGroupIndicator(null);
		mAdapter = new BrowseRecordInfoAdapter(context, mRecords);
		mElvBookBrowseRecord.setAdapter(mAdapter);
		mLlContainer = findViewById(R.id.ll_container);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) mNoDataView.findViewById(R.id.no_data_tv);
		mTvNoData.setText("您还没有浏览记录");
		mAllSelect = (TextView) findViewById(R.id.tv_all_select);
		mDelete = findViewById(R.id.tv_delete);
		mOperateContainer.setVisibility(View.GONE);
		mReturn.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mAllSelect.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mElvBookBrowseRecord.expandGroup(i);
		}
		// Returning true consumes the group click, so the user cannot collapse a group.
		mElvBookBrowseRecord.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		mPelvBookBrowseRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refreshType) {
				// Pull-to-refresh requests leave flag unchanged, so a failure here is handled by
				// whatever flag was last set.
				if (refreshType == 1) { // 刷新
					pageIndex = 1;
					MobileEduService.getInstance().getBookBrowseRecords("getBookBrowseRecords", Constants.U_USER_ID, pageIndex, PAGE_SIZE, callBack);
				} else if (refreshType == 2) { // 加载更多
					if (mRecords != null) {
						int count = 0;
						// count is the number of books across all groups. The next page is
						// requested only when that number equals pageIndex * PAGE_SIZE. For example,
						// with pageIndex 2 and PAGE_SIZE 5, the groups must hold 10 books in all.
						for (BrowseRecordInfo browseRecordInfo : mRecords) {
							count += browseRecordInfo.products.size();
						}
						if (count == pageIndex * PAGE_SIZE) {
							++pageIndex;
							MobileEduService.getInstance().getBookBrowseRecords("getBookBrowseRecords", Constants.U_USER_ID, pageIndex, PAGE_SIZE, callBack);
						} else {
							mPelvBookBrowseRecord.onRefreshComplete();
							showShortToast("没有更多浏览记录");
						}
					} else {
						mPelvBookBrowseRecord.onRefreshComplete();
						showShortToast("没有更多浏览记录");
					}
				}
			}
		});
		// Only this first load shows the progress dialog and sets flag 0; with no network nothing
		// is requested and the list stays empty.
		if (Utils.checkNetInfo(context)) {
			loadingDialog.setMessage("正在获取浏览记录，请稍候...");
			showConnectionProgress();
			flag = 0;
			pageIndex = 1;
			MobileEduService.getInstance().getBookBrowseRecords("getBookBrowseRecords", Constants.U_USER_ID, pageIndex, PAGE_SIZE, callBack);
		}
		// 8065: observer key for selection changes in the browse record list
		MyApplication.getInstance().registerObserver(MyApplication.BROWSE_RECORD_SELECT_COUNT_CHANGE, observerModeListener);
	}
	
	ObserverModeListener observerModeListener = new ObserverModeListener() {

		@Override
		public void toUpate(Bundle arg0, Object object) {
			// count is the number of groups holding at least one unselected book; the break stops
			// after the first one. Groups [A selected, B unselected] and [C selected] give count
			// 1, so the icon shows unselected. An empty mRecords gives 0 and marks everything as
			// checked.
			int count = 0;
			for (BrowseRecordInfo browseRecordInfo : mRecords) {
				for (Book bookTemp : browseRecordInfo.products) {
					if (!bookTemp.isSelect) {
						++count;
						break;
					}
				}
			}
			Drawable selectDrawable;
			if (count > 0) {
				selectDrawable = context.getResources().getDrawable(R.drawable.bookstore_unselected_icon);
				isAllCheck = false;
			} else {
				selectDrawable = context.getResources().getDrawable(R.drawable.bookstore_selected_icon);
				isAllCheck = true;
			}
			mAllSelect.setCompoundDrawablesWithIntrinsicBounds(selectDrawable, null, null, null);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init, so the listener is not called after the activity is
		// gone.
		MyApplication.getInstance().unRegisterObserver(MyApplication.BROWSE_RECORD_SELECT_COUNT_CHANGE, observerModeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		case R.id.tv_clear: // 清空
			if (mRecords.size() > 0) {
				deleteDialog(2);
			} else {
				showShortToast("没有要清空的记录");
			}
			break;
		case R.id.tv_edit: // 编辑
			// Edit mode shows the bottom container and sets isShow on every book, which the
			// adapter reads when it redraws.
			isEdit = isEdit ? false : true;
			if (isEdit) {
				mEdit.setText("完成");
				mLlContainer.setVisibility(View.VISIBLE);
			} else {
				mEdit.setText("编辑");
				mLlContainer.setVisibility(View.GONE);
			}
			for (BrowseRecordInfo browseRecordInfo : mRecords) {
				for (Book book : browseRecordInfo.products) {
					book.isShow = isEdit ? true : false;
				}
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_all_select: // 全选
			Drawable drawable;
			// The icon is chosen from the state before the toggle, and isAllCheck is flipped only
			// after the books and the icon are updated.
			if (!isAllCheck) {
				for (BrowseRecordInfo browseRecordInfo : mRecords) {
					for (Book book : browseRecordInfo.products) {
						book.isSelect = true;
					}
				}
				drawable = context.getResources().getDrawable(R.drawable.bookstore_selected_icon);
			} else {
				for (BrowseRecordInfo browseRecordInfo : mRecords) {
					for (Book book : browseRecordInfo.products) {
						book.isSelect = false;
					}
				}
				drawable = context.getResources().getDrawable(R.drawable.bookstore_unselected_icon);
			}
			mAllSelect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			isAllCheck = isAllCheck ? false : true;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_delete: // 删除
			// Collects the productId of every selected book, each followed by a comma.
			StringBuffer buffer = new StringBuffer();
			for (BrowseRecordInfo browseRecordInfo : mRecords) {
				for (Book book : browseRecordInfo.products) {
					if (book.isSelect) {
						buffer.append(book.productId);
						buffer.append(",");
					}
				}
			}
			if (buffer.toString().isEmpty()) {
				showShortToast("请选择要删除的记录");
				return;
			}
			// Drops the trailing comma; selected ids 12 and 34 give "12,34," and then "12,34".
			String ids = buffer.toString().substring(0, buffer.length() - 1);
			// With no network the delete is silently skipped and the selection is kept.
			if (Utils.checkNetInfo(context)) {
				flag = 2;
				MobileEduService.getInstance().deleteRecords("deleteRecords", Constants.U_USER_ID, 2, ids, callBack);
			}
			break;
		default:
			break;
		}

	}

	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

		public void onStart() {
		};

		public void onSuccess(ResponseInfo<String> info) {
			super.onSuccess(info);
			// Clearing flag here means a later failure of an untracked request is not mistaken for
			// this one.
			flag = -1;
			String requestFlag = info.getRequestFlag();
			String result = info.result;
			if ("getBookBrowseRecords".equals(requestFlag)) {
				mPelvBookBrowseRecord.onRefreshComplete();
				// errorCode is the inherited field read after super.onSuccess(info) has run; codes
				// other than "1" and "2" change nothing besides ending the refresh.
				if ("1".equals(errorCode)) {// 操作成功
					BrowseRecordInfoNet recordInfoNet = JsonParse.toObject(result, BrowseRecordInfoNet.class);
					List<BrowseRecordInfo> browseRecordInfos = recordInfoNet.data;
					if (browseRecordInfos != null && browseRecordInfos.size() > 0) {
						// Snapshots the current books before mRecords is cleared or merged, so
						// selections survive the rebuild.
						for (BrowseRecordInfo browseRecordInfo : mRecords) {
							mTempBooks.addAll(browseRecordInfo.products);
						}
						if (1 == pageIndex) {
							mRecords.clear();
						} else {
							// Pages can split one title group; if the new page starts with the
							// same title as the last group, its books are appended there. For
							// example, last group "X" with 3 books and incoming "X" with 2 leaves
							// one "X" group with 5 books, and the duplicate group is removed.
							if (mRecords.get(mRecords.size() - 1).title.equals(browseRecordInfos.get(0).title)) {
								mRecords.get(mRecords.size() - 1).products.addAll(browseRecordInfos.get(0).products);
								browseRecordInfos.remove(0);
							}
						}
						mOperateContainer.setVisibility(View.VISIBLE);
						mRecords.addAll(browseRecordInfos);
						for (BrowseRecordInfo browseRecordInfo : mRecords) {
							for (Book book : browseRecordInfo.products) {
								book.isShow = isEdit ? true : false;
								// Every earlier copy of a productId is compared, so the last
								// matching entry in mTempBooks decides isSelect.
								for (Book bookTemp : mTempBooks) {
									if (book.productId.equals(bookTemp.productId)) {
										book.isSelect = bookTemp.isSelect;
									}
								}
							}
						}
						mAdapter.setAndNotifyData(mRecords);
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							mElvBookBrowseRecord.expandGroup(i);
						}
					} else {
						// An empty later page leaves the current list as it is; only an empty
						// first page switches to the no-data view.
						if (1 == pageIndex) {
							mOperateContainer.setVisibility(View.GONE);
							mLlContainer.setVisibility(View.GONE);
							mPelvBookBrowseRecord.setVisibility(View.GONE);
							mNoDataView.setVisibility(View.VISIBLE);
						}
					}
				} else if ("2".equals(errorCode)) { // 操作异常
					// Steps back over the page that failed, so the next load-more asks for it
					// again.
					if (pageIndex > 1) {
						--pageIndex;
					}
					mOperateContainer.setVisibility(View.GONE);
					mPelvBookBrowseRecord.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
				}
			} else if ("clearRecords".equals(requestFlag)) {
				if ("1".equals(errorCode)) {// 操作成功
					showShortToast("清空浏览记录成功");
					mRecords.clear();
					mAdapter.setAndNotifyData(mRecords);
					mOperateContainer.setVisibility(View.GONE);
					mLlContainer.setVisibility(View.GONE);
					mPelvBookBrowseRecord.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
				} else if ("2".equals(errorCode)) { // 操作异常
					showShortToast("清空浏览记录失败");
				}
			} else if ("deleteRecords".equals(requestFlag)) {
				if ("1".equals(errorCode)) {// 操作成功
					showShortToast("删除浏览记录成功");
					// The selected books were removed on the server, so the select-all icon is
					// reset before the reload.
					if (isAllCheck) {
						Drawable selectDrawable = context.getResources().getDrawable(R.drawable.bookstore_unselected_icon);
						isAllCheck = false;
						mAllSelect.setCompoundDrawablesWithIntrinsicBounds(selectDrawable, null, null, null);
					}
					// Reloads from the first page with flag 0, so a failure of this reload is
					// handled like the initial load.
					flag = 0;
					pageIndex = 1;
					MobileEduService.getInstance().getBookBrowseRecords("getBookBrowseRecords", Constants.U_USER_ID, pageIndex, PAGE_SIZE, callBack);
				} else if ("2".equals(errorCode)) { // 操作异常
					showShortToast("删除浏览记录失败");
				}
			}
		}

		public void onFailure(HttpException error, String msg) {
			if (mPelvBookBrowseRecord != null) {
				mPelvBookBrowseRecord.onRefreshComplete();
			}
			// A failed load past page 1 only rolls pageIndex back; a failure on page 1 replaces
			// the list with the no-data view.
			if (0 == flag) {
				if (pageIndex > 1) {
					--pageIndex;
				} else {
					mOperateContainer.setVisibility(View.GONE);
					mPelvBookBrowseRecord.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
				}
			} else if (1 == flag) {
				showShortToast("清空浏览记录失败");
			} else if (2 == flag) {
				showShortToast("删除浏览记录失败");
			}
			// Reset after the branch so the next failure is not attributed to this request.
			flag = -1;
			closeConnectionProgress();
		}

		@Override
		public void re_request(String flag) {
		}
	};

	/**
	 * @param type 1 删除, otherwise 清空
	 */
	private void deleteDialog(final int type) {
		View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvTipMsg = (TextView) view.findViewById(R.id.tv_tip_msg);
		TextView tvSure = (TextView) view.findViewById(R.id.tv_buy);
		TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
		tvTipMsg.setGravity(Gravity.CENTER);
		tvTitle.setText("提示");
		if (1 == type) {
			tvTipMsg.setText("确认要删除吗？");
		} else {
			tvTipMsg.setText("确认要清空吗？");
		}
		tvSure.setText("确定");
		// A new Dialog is built on every call and stored in deleteDialog, which the two button
		// listeners dismiss.
		deleteDialog = new Dialog(context, R.style.filletDialog);
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(view);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Integer division happens first; a screen 1080 pixels wide gives 1080 / 3 = 360, then
		// 720, and 1000 gives 333 * 2 = 666.
		deleteDialog.getWindow().setLayout(size.x / 3 * 2, LayoutParams.WRAP_CONTENT);
		deleteDialog.show();
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For type 1 the confirm button only dismisses the dialog; any other type sends
				// "clearRecords" with an empty id string and sets flag 1.
				if (1 != type && Utils.checkNetInfo(context)) {
					flag = 1;
					MobileEduService.getInstance().deleteRecords("clearRecords", Constants.U_USER_ID, 2, "", callBack);
				}
				deleteDialog.dismiss();
			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
	}
}
