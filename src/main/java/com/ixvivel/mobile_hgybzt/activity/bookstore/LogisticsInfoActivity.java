/*
 * Activity showing shipment tracking for one order, taken from the intent's orderId. If the
 * network is up during init, it shows a progress dialog and requests logistics info through the
 * shared callBack. A reply with errorCode "1" and a non-empty tracking number fills a header with
 * number, carrier and phone, puts an address row first, then binds a fresh adapter over mInfos.
 * Any other reply, or a failure, hides the list and shows the no-data view.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.LogisticsInfoAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.LogisticsInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.LogisticsInfoNet;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息
 */
public class LogisticsInfoActivity extends BaseActivity {
	private View mReturn;// 返回

	private ListView mLvLogisticsInfo;// 列表显示物流信息
	private String mOrderId;// 订单号
	private View mNoDataView;
	private TextView mNoDataTip;

	LogisticsInfoAdapter mAdapter;
	/**
	 * The list the adapter renders; it is filled only in onSuccess.
	 */
	List<LogisticsInfo> mInfos = new ArrayList<LogisticsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置透明状态栏
		setTranslucentStatus();
		setContentView(R.layout.activity_logistics_info);
		init();
	}

	/**
	 * Inflated with no parent and attached to the list only after a reply that has a tracking
	 * number.
	 */
	private View mHeaderView;// 列表头部，显示快递单号、快递公司和电话
	private TextView mTvNumber;// 快递单号
	private TextView mTvExpressName;// 快递
	private TextView mTvPhone;// 电话

	private void init() {
		mOrderId = getIntent().getStringExtra("orderId");
		mReturn = findViewById(R.id.iv_return);
		mLvLogisticsInfo = (ListView) findViewById(R.id.lv_logistics_info);

		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTip = (TextView) mNoDataView.findViewById(R.id.no_data_tv);
		mNoDataTip.setText("暂无物流信息");

		{// 头部

			mHeaderView = LayoutInflater.from(context).inflate(
					R.layout.layout_logistics_info_header, null);
			mTvNumber = (TextView) mHeaderView.findViewById(R.id.tv_number);
			mTvExpressName = (TextView) mHeaderView
					.findViewById(R.id.tv_express_name);
			mTvPhone = (TextView) mHeaderView.findViewById(R.id.tv_phone);
		}



		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mAdapter = new LogisticsInfoAdapter(context, mInfos);
		mLvLogisticsInfo.setAdapter(mAdapter);

		// Without a network nothing is requested and no progress dialog is shown.
		if (Utils.checkNetInfo(context)) {
			loadingDialog.setMessage("正在获取物流信息，请稍候...");
			showConnectionProgress();
			// The request flag is empty because this callback serves only this one request.
			MobileEduService.getInstance().getLogisticsInfo("",
					Constants.U_USER_ID, mOrderId, callBack);
		}

	}

	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			String result = arg0.result;
			// The progress dialog closes before parsing, so it is gone on both the data and
			// no-data paths.
			closeConnectionProgress();
			if ("1".equals(errorCode)) {
				LogisticsInfoNet net = JsonParse.toObject(result,
						LogisticsInfoNet.class);

				// An empty tracking number counts as no logistics data, even when errorCode is
				// "1".
				if (TextUtils.isEmpty(net.distributeNumber)) {
					mLvLogisticsInfo.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
				} else {
					mLvLogisticsInfo.setVisibility(View.VISIBLE);
					mNoDataView.setVisibility(View.GONE);
					// The adapter is cleared before addHeaderView because older Android versions
					// reject adding a header to a ListView that already has an adapter.
					mLvLogisticsInfo.setAdapter(null);
					mLvLogisticsInfo.addHeaderView(mHeaderView);
					mTvNumber.setText(net.distributeNumber);
					mTvExpressName.setText(net.distributeName);
					mTvPhone.setText(net.distributeTel);

					if (net.data != null && net.data.size() > 0) {

						// A first row with empty time and status carries the delivery address; it
						// is added only when the address is non-empty and the track list has at
						// least one entry.
						LogisticsInfo addressinfo = new LogisticsInfo();
						addressinfo.createTime = "";
						addressinfo.statusDes = "";
						addressinfo.des = net.address;
						if (!TextUtils.isEmpty(addressinfo.des)) {
							mInfos.add(addressinfo);
						}
						mInfos.addAll(net.data);

					}
		
					// A new adapter is bound so the list picks up both the header and the filled
					// mInfos.
					mAdapter = new LogisticsInfoAdapter(context, mInfos);
					mLvLogisticsInfo.setAdapter(mAdapter);
				}

			} else {
				mLvLogisticsInfo.setVisibility(View.GONE);
				mNoDataView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// On failure the list is hidden and the no-data view shows its "no logistics info"
			// tip.
			mLvLogisticsInfo.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			closeConnectionProgress();
		}

		@Override
		public void re_request(String requestFlag) {

		}

	};
}
