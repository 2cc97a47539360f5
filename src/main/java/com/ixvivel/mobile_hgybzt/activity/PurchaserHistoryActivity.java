/*
 * Lists purchase orders fetched from the server, with pull-to-refresh, and opens an order's detail
 * on tap. onCreate builds the views in init, then requests the order list only when a network
 * connection is present; otherwise it shows the empty view. The callback refills the lists field
 * that backs the adapter and switches between the list and the empty view. Refresh and re_request
 * both repeat the same getBuyRecord request.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.PurchAseHistoryAdapter;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.OrderListInfo;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买记录
 */
public class PurchaserHistoryActivity extends BaseActivity {
	private ListView lv_buy_history;
	private PurchAseHistoryAdapter adapter;
	private PullToRefreshListView pullToRefreshLv ;
	private OrderListInfo buyRecords;
	private TextView mTvNoData;
	private View mNoDataView;
	/**
	 * Handed to the adapter in init. It is refilled in place, never reassigned, and item clicks
	 * read orders from it by position.
	 */
	private List<OrderListInfo.OrderInfo> lists =new ArrayList<OrderListInfo.OrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_purchase_history);
		// init must run before getData, because the callback uses pullToRefreshLv, adapter and
		// mNoDataView, which init assigns.
		init();
		if(Utils.checkNetInfo(context)){
			getData();
		}else{
			showShortToast("请检查网络连接");
			mNoDataView.setVisibility(
					View.VISIBLE);
			pullToRefreshLv.setVisibility(View.GONE);
		}
	}
	private PullToRefreshBase.OnRefreshListener listener=new PullToRefreshBase.OnRefreshListener() {
		
		@Override
		public void onRefresh(int step) {
			// Only step 1 reloads; any other step value does nothing here.
			if(step==1){
				getData();
				}
			
			}
	};
     private void getData(){
    	 MobileEduService.getInstance().getOrderList(
					"getBuyRecord", callBack);
     }
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		public void onSuccess(ResponseInfo<String> info) {
			super.onSuccess(info);
			// Ends the refresh indicator before any checks, so it stops even when errorCode is not
			// 1.
			pullToRefreshLv.onRefreshComplete();
			System.out.println("zlw===购买记录===="+info.result);
			// errorCode is a field of the base callback, read after super.onSuccess has handled
			// the response. Codes other than "1" leave the screen as it was.
			if ("1".equals(errorCode)) {
				buyRecords=JsonParse.toObject(info.result, OrderListInfo.class);
				if(buyRecords!=null&&buyRecords.data!=null&&buyRecords.data.size()>0){
					// Clearing then adding replaces every row, so a refresh that returns two
					// orders after five leaves exactly two.
					lists.clear();
					lists.addAll(buyRecords.data);
					adapter.notifyDataSetChanged();
					mNoDataView.setVisibility(
							View.GONE);
					pullToRefreshLv.setVisibility(View.VISIBLE);
				}else{
					// A null or empty result hides the list and shows the no-data text, even if
					// rows were loaded earlier.
					mNoDataView.setVisibility(
							View.VISIBLE);
					pullToRefreshLv.setVisibility(View.GONE);
				}
				
			} 
		}

		public void onFailure(HttpException error, String msg) {
			// A network failure shows the empty view in place of the list.
			mNoDataView.setVisibility(
					View.VISIBLE);
			pullToRefreshLv.setVisibility(View.GONE);
		};

		@Override
		public void re_request(String method) {
			// Repeats the same order-list request with this callback.
			MobileEduService.getInstance().getOrderList("getBuyRecord", callBack);
		};

	};

	@Override
	protected void onResume() {
		super.onResume();
		
		// Umeng analytics page tracking, paired with the call in onPause.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	private void init() {
		pullToRefreshLv =(PullToRefreshListView)findViewById(R.id.listview);
		pullToRefreshLv.init(3);
		pullToRefreshLv.setOnRefreshListener(listener);
		pullToRefreshLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// The tapped row's orderNum is sent to OrderDetailActivity as the "orderId" extra,
				// together with type "1".
				String id=	lists.get(position).orderNum;
					Intent intent=new Intent(context,OrderDetailActivity.class);
					intent.putExtra("orderId", id);
					intent.putExtra("type", "1");
					startActivity(intent);
			}
		});
		lv_buy_history = pullToRefreshLv.getRefreshableView();
		adapter = new PurchAseHistoryAdapter(context,lists);
		
		lv_buy_history.setAdapter(adapter);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		// Empty-state text shown when there is no data or the request fails.
		mTvNoData.setText("暂无购买记录");
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});


	}
}
