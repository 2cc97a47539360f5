/*
 * Shows the order confirmation screen for books bought from the cart or directly, lets the user
 * pick a delivery address, and submits the order. The book list, product ids, total price and a
 * buy flag arrive in the launching Intent; init copies the books into order rows and asks the
 * server for preparation info (freight and default address). The shared callBack handles both that
 * reply and the place-order reply, telling them apart by request flag. Choosing an address in
 * DeliveryAddressActivity updates addressId and re-requests preparation info. A successful order
 * opens PaymentCenterActivity and closes this screen.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.PlaceOrderBookAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.AddressInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Area;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderBookInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.OrderConfirmInfoNet;
import com.ixvivel.mobile_hgybzt.bean.bookstore.ShoppingCartBookInfo;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.DialogUtil;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookOrderSettlementActivity extends BaseActivity implements View.OnClickListener{

	private View mReturn;
	private ListView mLvBook;
	private View mHeaderView;
	private View mDeliveryAddressContainer;
	private TextView mTvName;
	private TextView mTvPhone;
	private TextView mTvAddress;
	private ImageView mIvAddressType;
	private TextView mTvActualPayment;
	private View mPlaceOrder;
	private View mFooterView;
	private View mDeliveryAndPaymentContainer;
	private TextView mTvTotalPrice;
	private TextView mTvFreight;

	/**
	 * Order rows built once in init from mBuyBookInfos; the list adapter and the payment screen
	 * both read this list.
	 */
	private List<OrderBookInfo> mBookInfos = new ArrayList<>();

	private PlaceOrderBookAdapter mOrderBookAdapter;

	/**
	 * Books handed over by the previous screen; init iterates over this list.
	 */
	List<ShoppingCartBookInfo> mBuyBookInfos;

	/**
	 * Goods total from the Intent, 0 if absent; freight is added to it for the amount payable.
	 */
	private float totalPrice;
	private String productIds;
	/**
	 * 0 keeps count at 0 for both server requests; any other value reads count from the Intent.
	 */
	private int flag = 0;
	private int count;

	/**
	 * Stays null until the server returns a default address or the user picks one; placing an
	 * order is refused while it is empty.
	 */
	private String addressId;

	/**
	 * totalPrice plus freight, set on each preparation reply and passed to the payment screen.
	 */
	private float paymentTotalPrice;
	/**
	 * Last address returned by the address screen; on exit it is handed back to the caller with
	 * result code 200.
	 */
	AddressInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_book_order_settlement);

		init();
	}

	private void init() {
		mBuyBookInfos = (List<ShoppingCartBookInfo>) getIntent().getSerializableExtra("buyBookInfos");
		productIds = getIntent().getStringExtra("productIds");
		totalPrice = getIntent().getFloatExtra("totalPrice", 0);
		flag = getIntent().getIntExtra("flag", 0);
		// With flag 0 count is 0; otherwise the Intent's count is used, defaulting to 1.
		if(flag == 0){
			count = 0;
		}else{
			count = getIntent().getIntExtra("count", 1);
		}
		mReturn = findViewById(R.id.iv_return);
		mLvBook = (ListView) findViewById(R.id.lv_book);
		// Header (address) and footer (prices) are inflated here but only attached to the list
		// once a preparation reply arrives.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_order_settlement_header, null);
		mDeliveryAddressContainer = mHeaderView.findViewById(R.id.ll_delivery_address_container);
		mTvName = (TextView) mHeaderView.findViewById(R.id.tv_name);
		mTvPhone = (TextView) mHeaderView.findViewById(R.id.tv_phone);
		mIvAddressType = (ImageView) mHeaderView.findViewById(R.id.iv_address_type);
		mTvAddress = (TextView) mHeaderView.findViewById(R.id.tv_address);
		mTvActualPayment = (TextView) findViewById(R.id.tv_actual_payment);
		mPlaceOrder = findViewById(R.id.tv_place_order);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.layout_order_settlement_footer, null);
		mDeliveryAndPaymentContainer = mFooterView.findViewById(R.id.rl_delivery_and_payment_container);
		mTvTotalPrice = (TextView) mFooterView.findViewById(R.id.tv_total_price);
		mTvFreight = (TextView) mFooterView.findViewById(R.id.tv_freight);

		mReturn.setOnClickListener(this);
		mDeliveryAddressContainer.setOnClickListener(this);
		mDeliveryAndPaymentContainer.setOnClickListener(this);
		mPlaceOrder.setOnClickListener(this);

		// Copies each cart item field by field into an OrderBookInfo so the order adapter and the
		// payment screen get the order type.
		for (ShoppingCartBookInfo bookInfo : mBuyBookInfos) {
			OrderBookInfo info = new OrderBookInfo();
			info.productId = bookInfo.productId;
			info.name = bookInfo.name;
			info.brief = bookInfo.brief;
			info.count = bookInfo.count;
			info.imageUrl = bookInfo.imageUrl;
			info.price = bookInfo.price;
			info.originPrice = bookInfo.originPrice;
			info.publishInfo = bookInfo.publishInfo;
			mBookInfos.add(info);
		}

		if (Utils.checkNetInfo(context)) {
			// addressId is still null here, so this first request leaves the address choice to the
			// server reply.
			MobileEduService.getInstance().getOrderPreparationInfo("getOrderPreparationInfo", Constants.U_USER_ID, productIds, count, addressId, callBack);
		} else {
			showShortToast("请检查网络连接");
		}

		/**
		 * 收到通知时重置收货地址的显示
		 */
		MyApplication.getInstance().registerObserver(MyApplication.ADDRESS_EMPTY, new ObserverModeListener() {

			@Override
			public void toUpate(Bundle bundle, Object data) {
				// Hides name and phone and shows the select-address prompt, but leaves addressId
				// unchanged.
				mTvName.setVisibility(View.GONE);
				mTvPhone.setVisibility(View.GONE);
				mTvAddress.setText("请选择收货地址");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
			// Hands the chosen address back on the launching Intent so the previous screen can
			// refresh; finish runs either way.
			if(info!=null){
				Intent intent = getIntent();
				intent.putExtra("addressInfo",info);
				setResult(200,intent);
			}
				finish();
				break;
			case R.id.ll_delivery_address_container:
				Intent intent = new Intent(context, DeliveryAddressActivity.class);
				// Opens the address list in selection mode, passing the current id so it can be
				// marked.
				intent.putExtra("flag", 3);
				intent.putExtra("selectAddressId", addressId);
				startActivityForResult(intent, 100);
				break;
			case R.id.tv_place_order:
				// Stops the order request with a prompt until an address id exists.
				if(TextUtils.isEmpty(addressId)){
					showShortToast("请选择收货地址");
					return;
				}
				if (Utils.checkNetInfo(context)) {
					MobileEduService.getInstance().placeAnOrder("placeAnOrder", Constants.U_USER_ID, productIds, addressId, count, callBack);
				} else {
					showShortToast("请检查网络连接");
				}

				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the address pick (request 100) with result 200 is handled; other results leave the
		// screen unchanged.
		if (requestCode == 100 && resultCode == 200) {//100 代表地址
			if (data != null) {
				info = (AddressInfo) data.getSerializableExtra("addressInfo");

				if(info!=null){
					mTvName.setVisibility(View.VISIBLE);
					mTvPhone.setVisibility(View.VISIBLE);
					mTvName.setText(info.userName);
					// Masks the middle four digits of an 11-digit number, e.g. 12345678901 becomes
					// 123****8901; other formats are left as they are.
					mTvPhone.setText(info.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
					StringBuffer sb = new StringBuffer();
					// Joins area names with no separator and appends the street address, e.g.
					// areas A and B with "C St" give "ABC St".
					for (Area area : info.areaIds) {
						sb.append(area.name);
					}
					mTvAddress.setText(sb.toString().trim() + info.address);
					if (info.isDefault == 1) {
						mIvAddressType.setVisibility(View.VISIBLE);
					} else {
						mIvAddressType.setVisibility(View.INVISIBLE);
					}
					addressId = info.addressId;
					// Requests preparation info again with the new addressId, so freight and
					// totals are refreshed for that address.
					if (Utils.checkNetInfo(context)) {
						MobileEduService.getInstance().getOrderPreparationInfo("getOrderPreparationInfo", Constants.U_USER_ID, productIds, count, addressId, callBack);
					} else {
						showShortToast("请检查网络连接");
					}
				}else{
					mTvName.setVisibility(View.GONE);
					mTvPhone.setVisibility(View.GONE);
					mTvAddress.setText("请选择收货地址");
				}


			}
		}

	}

	@Override
	public void onBackPressed() {
		// Same hand-back as the return button, so both exits give the caller the latest chosen
		// address.
		if(info!=null){
			Intent intent = getIntent();
			intent.putExtra("addressInfo",info);
			setResult(200,intent);
		}
		finish();
	}

	/********************************************************************************** 网络请求处理结果  ***************************************************************************************************************************************************************************************************************************************************************************/
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(BookOrderSettlementActivity.this) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			Log.e("wbing", "result = " + result);
			// errorCode "1" gives parsed preparation info with an optional default address, "2" is
			// ignored, and any other code is read as raw JSON holding only freight.
			if ("getOrderPreparationInfo".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					// Preparation info can arrive more than once (at start and after each address
					// change), so header and footer are added only if not already present.
					if (mLvBook.getHeaderViewsCount() == 0) {
						mLvBook.addHeaderView(mHeaderView);
					}
					if (mLvBook.getFooterViewsCount() == 0) {
						mLvBook.addFooterView(mFooterView);
					}
					MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_CHANGE, null, null);
					MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE, null, null);
					OrderConfirmInfoNet infoNet = JsonParse.toObject(result, OrderConfirmInfoNet.class);
					mTvTotalPrice.setText("¥" + Utils.formatData(totalPrice));
					mTvFreight.setText("¥" + Utils.formatData(infoNet.freight));
					// Amount payable is goods total plus server freight, e.g. 58.00 plus 7.50
					// shows ¥65.50.
					mTvActualPayment.setText("¥" + Utils.formatData(totalPrice + infoNet.freight));
					paymentTotalPrice = totalPrice+infoNet.freight;
					// A new adapter is set on every reply; the rows come from the same mBookInfos
					// list.
					mOrderBookAdapter = new PlaceOrderBookAdapter(context, mBookInfos);
					mLvBook.setAdapter(mOrderBookAdapter);
					if (infoNet.receiptAddress != null) {
						mTvName.setVisibility(View.VISIBLE);
						mTvPhone.setVisibility(View.VISIBLE);
						mTvName.setText(infoNet.receiptAddress.userName);
						mTvPhone.setText(infoNet.receiptAddress.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
						List<Area> areaIds = infoNet.receiptAddress.areaIds;
						String areas = "";
						for (Area area : areaIds) {
							areas += area.name;
						}
						String address = infoNet.receiptAddress.address;
						// If the street address already starts with or includes the first area
						// name it is shown alone, otherwise all area names are prefixed to it.
						if (address.contains(areaIds.get(0).name)) {
							mTvAddress.setText(address);
						} else {
							mTvAddress.setText(areas + address);
						}
						if (infoNet.receiptAddress.isDefault == 1) {
							mIvAddressType.setVisibility(View.VISIBLE);
						} else {
							mIvAddressType.setVisibility(View.INVISIBLE);
						}
						// Takes the server's default address as the selection, so the user can
						// order without opening the address screen.
						addressId = infoNet.receiptAddress.addressId;
					}
				} else if ("2".equals(errorCode)) {
				} else {
					if (mLvBook.getHeaderViewsCount() == 0) {
						mLvBook.addHeaderView(mHeaderView);
					}
					if (mLvBook.getFooterViewsCount() == 0) {
						mLvBook.addFooterView(mFooterView);
					}
					MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_CHANGE, null, null);
					MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE, null, null);
					JSONObject jsonObject = null;
					float freight;
					try {
						jsonObject = new JSONObject(result);
						try {
							// Freight may arrive as a number or as a string; an empty string
							// becomes 0. Both paths keep a fractional freight like 7.5.
							freight = (float) jsonObject.getDouble("freight");
						} catch (Exception e) {
							String freightString = jsonObject.getString("freight");
							if (TextUtils.isEmpty(freightString)) {
								freight = 0;
							} else {
								freight = Float.valueOf(freightString);
							}
						}
						mTvTotalPrice.setText("¥" + Utils.formatData(totalPrice));
						mTvFreight.setText("¥" + Utils.formatData(freight));
						mTvActualPayment.setText("¥" + Utils.formatData(totalPrice + freight));
						paymentTotalPrice = totalPrice + freight;

						// This branch has no address data, so the header falls back to the
						// select-address prompt.
						mTvName.setVisibility(View.GONE);
						mTvPhone.setVisibility(View.GONE);
						mTvAddress.setText("请选择收货地址");

						mOrderBookAdapter = new PlaceOrderBookAdapter(context, mBookInfos);
						mLvBook.setAdapter(mOrderBookAdapter);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}else if("placeAnOrder".equals(requestFlag)){
				// errorCode "1" passes the new order id, first book name, payable amount and book
				// list to the payment screen, then notifies cart and store observers and closes
				// this screen.
				if ("1".equals(errorCode)) {//下单成功
					try {
						JSONObject jsonObject = new JSONObject(result);
						String orderId = jsonObject.getString("orderId");
						Intent in = new Intent(context, PaymentCenterActivity.class);
						in.putExtra("flag",1);
						in.putExtra("orderId",orderId);
						in.putExtra("name",mBookInfos.get(0).name);
						in.putExtra("paymentTotalPrice",paymentTotalPrice);
						// The payment screen receives the list as a Serializable extra.
						in.putExtra("orderBookInfos",(Serializable) mBookInfos);

						startActivity(in);
						MyApplication.getInstance().notifyObserver(MyApplication.BOOK_STORE_COUNT_CHANGE,null, null);
						MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE, null, null);
						MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_CHANGE, null, null);
						finish();
					} catch (Exception e) {
						showShortToast("下单失败");
					}
				} else if ("2".equals(errorCode)) {//下单失败
					showShortToast("下单失败");
				} else if("3".equals(errorCode)){//库存不足
					String message = null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						message = jsonObject.getString("message");
						if(TextUtils.isEmpty(message)){
							message = "库存不足";
						}
					} catch (Exception e) {
						message = "库存不足";
					}

					DialogUtil.getInstance().showSoldOutDialog(context,message);
					// The listener only dismisses the dialog; the user stays here to change the
					// order.
					DialogUtil.getInstance().setMyOnClickListener(new DialogUtil.MyOnClickListener() {
						@Override
						public void myOnClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			closeConnectionProgress();
		}

		@Override
		public void re_request(String cacheStr) {
			super.re_request(cacheStr);
		}
	};
}
