/*
 * Shows the details of one order, found by the order id passed in the launching intent. onCreate
 * reads three extras, binds the text views in initView and sends one detail request. callBack
 * parses a successful reply into mOrderDetailInfo, and refreshView copies its fields into the
 * views. The return button either just closes the screen or goes back to the PDF screen, depending
 * on the "type" extra.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.OrderDetailInfo;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView mStandardNameTv;
	private TextView mStandardPriceTv;
	private TextView mBuyYearTv;
	private TextView mApplyCountTv;
	private TextView mOrderNoTv;
	private TextView mCreateTimeTv;
	
	private String mOrderId;
	private OrderDetailInfo mOrderDetailInfo;
	
	private String mStandardId;
	private String mType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_detail);
		mOrderId = getIntent().getStringExtra("orderId");
		// The standard id is used only when returning to the PDF screen.
		mStandardId = getIntent().getStringExtra("mStandardId");
		mType = getIntent().getStringExtra("type");
		// initView runs before getData so the views are bound before any reply reaches
		// refreshView.
		initView();
		getData();
	}
	
	private void getData(){
		MobileEduService.getInstance().getOrderDetail("getBuyRecord", mOrderId, callBack);
	}
	
	private void initView(){
		mStandardNameTv = (TextView) findViewById(R.id.standard_name_tv);
		mStandardPriceTv = (TextView) findViewById(R.id.standard_price_tv);
		mBuyYearTv = (TextView) findViewById(R.id.buy_year_tv);
		mApplyCountTv = (TextView) findViewById(R.id.apply_count_tv);
		mOrderNoTv = (TextView) findViewById(R.id.order_no_tv);
		mCreateTimeTv = (TextView) findViewById(R.id.create_time_tv);
		findViewById(R.id.iv_return).setOnClickListener(this);
	}
	
	private void refreshView(){
		if(mOrderDetailInfo!=null){
			mStandardNameTv.setText(mOrderDetailInfo.standardName);
			// amount fills the purchase-years field and payMoney the total, each turned into text
			// by concatenation; price gets a per-year suffix, e.g. 300 becomes "300元/年".
			mBuyYearTv.setText(mOrderDetailInfo.amount+"");
			mOrderNoTv.setText(mOrderDetailInfo.orderNum);
			mCreateTimeTv.setText(mOrderDetailInfo.payDateTime);
			mApplyCountTv.setText(mOrderDetailInfo.payMoney+"元");
			mStandardPriceTv.setText(mOrderDetailInfo.price+"元/年");
		}
	}
	
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println("dev==订单详情===="+responseInfo.result);
			
			// The views are refreshed only for an errorCode of "1"; any other reply leaves the
			// fields as they were.
			if("1".equals(errorCode)){
				mOrderDetailInfo = JsonParse.toObject(responseInfo.result, OrderDetailInfo.class);
				
				refreshView();
			}
		}
		
		// Sends the same detail request again with this callback, so its reply comes back through
		// onSuccess.
		@Override
		public void re_request(String tag) {
			// The "getBuyRecord" flag is the same as the first request.
			MobileEduService.getInstance().getOrderDetail("getBuyRecord", mOrderId, callBack);
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.iv_return){
			// A "type" of "1" just closes; any other value reopens PDFViewActivity for mStandardId
			// with tag "1" and then closes this screen.
			if(mType.equals("1")){
				finish();
			}else{//返回PDF页面
				Intent intent = new Intent(context,PDFViewActivity.class);
				intent.putExtra("standard_id", mStandardId);
				intent.putExtra("tag", "1");
				startActivity(intent);
				finish();
			}
		}
	}
}
