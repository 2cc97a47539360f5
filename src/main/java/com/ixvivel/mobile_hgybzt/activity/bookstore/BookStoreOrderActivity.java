/*
 * Shows the user's bookstore orders in a pull-to-refresh list, filtered by a RadioGroup of order
 * types and fetched from MobileEduService in pages of 20. The intent's flag chooses the first tab.
 * Tab changes, pull-down, pull-up and ORDER_LIST_CHANGE notifications all send getBookOrderList
 * with the current type and PAGE_INDEX, and a single callback merges each reply into mOrderInfos.
 * Page 1 replaces the list and later pages append to it, so PAGE_INDEX must be set before each
 * request and still hold that value when its reply arrives. The observer is registered in init and
 * removed in onDestroy.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.OrderInfoAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BookOrderInfoNet;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderInfo;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase.OnRefreshListener;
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
 * 全部订单页
 * 
 */
public class BookStoreOrderActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
	/**
	 * 在别的界面根据要展示的订单进入
	 * 0:全部订单, 1:待收货, 2:待付款, 默认为全部订单
	 */
	private int flag = 0;

	private View mReturn, mSearch;
	private RadioGroup mRgOrderType;
	private PullToRefreshListView mPlvBookstoreOrder;
	private ListView mLvOrder;
	private OrderInfoAdapter mAdapter;
	private List<OrderInfo> mOrderInfos;
	//当前页
	private static int PAGE_INDEX = 1;
	private View mNoDataView;
	private TextView mTvNoData;
	private static final int PAGE_SIZE = 20;

	//当前订单的类型，在服务器中的标记，默认为全部订单
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_bookstore_order);
		init();
	}

	private void init() {
		// The flag numbers differ from the type codes: flag 1 gives type 2 and flag 2 gives type
		// 1, while any other flag leaves type 0 and checks no button here.
		flag = getIntent().getIntExtra("flag", 0);

		mReturn = findViewById(R.id.iv_return);
		mSearch = findViewById(R.id.iv_search);
		mRgOrderType = (RadioGroup) findViewById(R.id.rg_order_type);
		mPlvBookstoreOrder = (PullToRefreshListView) findViewById(R.id.plv_bookstore_order);
		mPlvBookstoreOrder.init(3);
		mLvOrder = mPlvBookstoreOrder.getRefreshableView();
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) mNoDataView.findViewById(R.id.no_data_tv);
		mTvNoData.setText("您还没有相关订单");

		mReturn.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mRgOrderType.setOnCheckedChangeListener(this);

		mOrderInfos = new ArrayList<OrderInfo>();
		mAdapter = new OrderInfoAdapter(context, mOrderInfos);
		mLvOrder.setAdapter(mAdapter);

		// The RadioGroup listener is already attached, so a check that changes the selection also
		// runs onCheckedChanged, which resets PAGE_INDEX to 1 and sends its own request before the
		// one below.
		if (flag == 0) {
			type = 0;
			mRgOrderType.check(R.id.rb_all_order);
		} else if (flag == 1) {
			type = 2;
			mRgOrderType.check(R.id.rb_wait_delivery);
		} else if (flag == 2) {
			type = 1;
			mRgOrderType.check(R.id.rb_wait_payment);
		}
		if (Utils.checkNetInfo(context)) {
			MobileEduService.getInstance().getBookOrderList("getBookOrderList",
					Constants.U_USER_ID, type, PAGE_INDEX, PAGE_SIZE,
					callBack);
		}

		// 上拉加载，下拉刷新
		mPlvBookstoreOrder.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(int flag) {
				// The refresh indicator is closed at once rather than when the reply arrives.
				mPlvBookstoreOrder.onRefreshComplete();
				if (flag == 1) {// 刷新
					PAGE_INDEX = 1;
					MobileEduService.getInstance().getBookOrderList(
							"getBookOrderList", Constants.U_USER_ID, type,
							PAGE_INDEX, PAGE_SIZE, callBack);
				} else if (flag == 2) {// 加载更多
					// More pages are requested only when every loaded page was full. For example,
					// 40 orders on page 2 (2 × 20) asks for page 3, while 37 orders means the last
					// page was short and nothing is sent.
					if (mOrderInfos != null
							&& mOrderInfos.size() == PAGE_INDEX * PAGE_SIZE) {
						PAGE_INDEX++;
						MobileEduService.getInstance().getBookOrderList(
								"getBookOrderList", Constants.U_USER_ID, type,
								PAGE_INDEX, PAGE_SIZE, callBack);
					}
				}
			}
		});
		
		// 收到通知时重新加载订单列表
		MyApplication.getInstance().registerObserver(MyApplication.ORDER_LIST_CHANGE, observerModeListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unRegisterObserver(MyApplication.ORDER_LIST_CHANGE, observerModeListener);
	}
	
	ObserverModeListener observerModeListener=new ObserverModeListener() {

		@Override
		public void toUpate(Bundle bundle, Object data) {
			// Reloads with the current PAGE_INDEX, so on page 1 the list is replaced, but on a
			// later page the reply is added after the orders already shown.
			MobileEduService.getInstance().getBookOrderList("getBookOrderList",
					Constants.U_USER_ID, type, PAGE_INDEX, PAGE_SIZE,
					callBack);
		}
	};

	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			if ("getBookOrderList".equals(requestFlag)) {
				// errorCode is read after super.onSuccess; only "1" changes the list, and "2"
				// leads to no action.
				if ("1".equals(errorCode)) {
					BookOrderInfoNet bookOrderInfoNet = JsonParse.toObject(
							result, BookOrderInfoNet.class);
					List<OrderInfo> list = bookOrderInfoNet == null ? null : bookOrderInfoNet.data;
					// An empty or unparsable first page hides the list. An empty later page
					// keeps the earlier pages showing, as when loading more lands exactly on a
					// multiple of 20.
					if (bookOrderInfoNet == null || list == null
							|| list.size() <= 0) {
						if (PAGE_INDEX == 1) {
							mPlvBookstoreOrder.setVisibility(View.GONE);
							mNoDataView.setVisibility(View.VISIBLE);
						}
					} else {
						// A fresh first page clears the old orders so that a tab change or refresh
						// does not mix types; resetList then hands the whole list to the adapter.
						if (PAGE_INDEX == 1) {
							mOrderInfos.clear();
						}
						mOrderInfos.addAll(list);
						mAdapter.resetList(mOrderInfos);
						mPlvBookstoreOrder.setVisibility(View.VISIBLE);
						mNoDataView.setVisibility(View.GONE);
					}
				} else if ("2".equals(errorCode)) {
					
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}

		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab starts again at page 1 with its type code. With no network nothing is sent, and
		// the previous orders and type stay as they were.
		switch (checkedId) {
		case R.id.rb_all_order:
			if (Utils.checkNetInfo(context)) {
				PAGE_INDEX = 1;
				type = 0;
				MobileEduService.getInstance().getBookOrderList(
						"getBookOrderList", Constants.U_USER_ID, type,
						PAGE_INDEX, PAGE_SIZE, callBack);
			}
			break;
		case R.id.rb_wait_payment:
			if (Utils.checkNetInfo(context)) {
				PAGE_INDEX = 1;
				type = 1;
				MobileEduService.getInstance().getBookOrderList(
						"getBookOrderList", Constants.U_USER_ID, type,
						PAGE_INDEX, PAGE_SIZE, callBack);
			}
			break;
		case R.id.rb_wait_delivery:
			if (Utils.checkNetInfo(context)) {
				PAGE_INDEX = 1;
				type = 2;
				MobileEduService.getInstance().getBookOrderList(
						"getBookOrderList", Constants.U_USER_ID, type,
						PAGE_INDEX, PAGE_SIZE, callBack);
			}
			break;
		case R.id.rb_completed_order:
			if (Utils.checkNetInfo(context)) {
				PAGE_INDEX = 1;
				type = 3;
				MobileEduService.getInstance().getBookOrderList(
						"getBookOrderList", Constants.U_USER_ID, type,
						PAGE_INDEX, PAGE_SIZE, callBack);
			}
			break;
		case R.id.rb_canceled_order:
			if (Utils.checkNetInfo(context)) {
				PAGE_INDEX = 1;
				type = 4;
				MobileEduService.getInstance().getBookOrderList(
						"getBookOrderList", Constants.U_USER_ID, type,
						PAGE_INDEX, PAGE_SIZE, callBack);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Return closes this screen, and search opens BookStoreOrderSearchActivity on top of it.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_search:
			startActivity(new Intent(context, BookStoreOrderSearchActivity.class));
			break;
		default:
			break;
		}
	}
}
