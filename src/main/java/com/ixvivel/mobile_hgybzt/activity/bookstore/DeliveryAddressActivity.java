/*
 * Lists the user's delivery addresses and lets one be picked, with the intent's flag deciding what
 * a pick does: 2 sets it as the default on the server and returns it once that succeeds, 3 returns
 * it at once, and any other value only moves the highlight. The list is fetched on start and
 * fetched again when the address-change observer fires without a payload. A payload is a deleted
 * address id, which is removed from the list and, if it was the selected address, replaced by the
 * first one left. Results go back with code 200 under "addressInfo".
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.DeliveryAddressAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.AddressInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.DeliveryAddressNet;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收货地址管理，支持设置默认地址
 */
public class DeliveryAddressActivity extends BaseActivity {

	private View mReturn, mNoDataView;
	private ListView mLvDeliveryAddress;
	private TextView mTvNewAddress, mNodataTip;
	private List<AddressInfo> mAddresses = new ArrayList<AddressInfo>();
	private DeliveryAddressAdapter mAdapter;
	private int flag;
	/**
	 * The address last picked, or put in place after a deletion, which is sent back as the result;
	 * it is null once no address remains.
	 */
	private AddressInfo info;
	/**
	 * Id of the address selected when the screen opened; it is used to highlight that entry on
	 * load and to detect when it gets deleted.
	 */
	private String selectAddressId;
	/**
	 * True after the selected address was deleted and replaced, so return and back report the
	 * replacement; a pick under flag 2 clears it, so the later setDeliveryAddress success closes
	 * the screen.
	 */
	private boolean isDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_delivery_address);
		init();
	}

	private void init() {

		flag = getIntent().getIntExtra("flag", 0);
		selectAddressId = getIntent().getStringExtra("selectAddressId");
		mAddresses = new ArrayList<AddressInfo>();
		mReturn = findViewById(R.id.iv_return);
		mLvDeliveryAddress = (ListView) findViewById(R.id.lv_delivery_address);
		mTvNewAddress = (TextView) findViewById(R.id.tv_new_address);
		mNoDataView = findViewById(R.id.no_data_view);
		mNodataTip = (TextView) mNoDataView.findViewById(R.id.no_data_tv);
		mNodataTip.setText("暂无收货地址");

		// Without a network only a toast is shown and the list stays empty.
		if (Utils.checkNetInfo(context)) {
			// 联网获取
			MobileEduService.getInstance().getAddressList("getAddressList",
					Constants.U_USER_ID, callBack);
		} else {
			showShortToast("请求失败，请检查网络连接");
		}

		mAdapter = new DeliveryAddressAdapter(context, mAddresses, flag);
		mLvDeliveryAddress.setAdapter(mAdapter);

		mLvDeliveryAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				info = mAddresses.get(position);
				// Mark the tapped entry and clear every other entry by id, so exactly one stays
				// selected as long as ids are unique.
				mAddresses.get(position).isSelected = true;
				for (AddressInfo addressInfo : mAddresses) {
					if (!addressInfo.addressId.equals(info.addressId)) {
						addressInfo.isSelected = false;
					}
				}
				if (flag != 2 && flag != 3) {
					mAdapter.resetList(mAddresses);
				}
				if (flag == 2) {
					isDelete = false;
					mAddresses.get(0).isSelected = true;
					mAdapter.resetList(mAddresses);
					// The screen stays open until the callback's setDeliveryAddress success, which
					// returns info and finishes.
					MobileEduService.getInstance().setDeliveryAddress(
							"setDeliveryAddress", Constants.U_USER_ID,
							info.addressId, callBack);
				} else if (flag == 3) {
					Intent intent = getIntent();
					intent.putExtra("addressInfo", info);
					setResult(200, intent);
					finish();
				}
			}
		});

		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The return button only sets a result when a replacement was made after a
				// deletion; otherwise it finishes without setting one here.
				if (isDelete) {
					Intent intent = getIntent();
					intent.putExtra("addressInfo", info);
					setResult(200, intent);
				}
				finish();
			}
		});

		mTvNewAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DeliveryAddressEditOrNewActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
			}
		});

		// Deletions and edits made on other screens reach this list through this observer under
		// ADDRESS_LIST_CHANGE.
		MyApplication.getInstance().registerObserver(MyApplication.ADDRESS_LIST_CHANGE,
				observerListener);
	}

	ObserverModeListener observerListener = new ObserverModeListener() {

		@Override
		public void toUpate(Bundle b, Object obj) {
			// A non-null payload is the id of a deleted address; null means the list changed some
			// other way and is fetched again.
			if (obj != null) {
				String deleteId = (String) obj;

				// 删除后的集合
				for (Iterator<AddressInfo> iterator = mAddresses.iterator(); iterator
						.hasNext();) {
					AddressInfo memberStatistics = iterator
							.next();
					if (memberStatistics.addressId.equals(deleteId)) {
						iterator.remove();
					}
				}
				mAdapter.resetList(mAddresses); // 删除后更新列表

				if (mAddresses.size() > 0) {
					// 如果删除的地址是默认地址
					if (selectAddressId != null
							&& selectAddressId.equals(deleteId)) {
						// Example: selected a in [a, b, c], a deleted, list becomes [b, c]; b
						// becomes info and is selected, and flag 2 makes it the default on the
						// server while flag 3 returns it at once.
						info = mAddresses.get(0);
						isDelete = true;
						mAddresses.get(0).isSelected = true;
						mAdapter.resetList(mAddresses); // 更新列表
						if (flag == 2) {
							MobileEduService.getInstance().setDeliveryAddress(
									"setDeliveryAddress", Constants.U_USER_ID,
									mAddresses.get(0).addressId, callBack);
						} else if (flag == 3) {
							Intent intent = getIntent();
							intent.putExtra("addressInfo", info);
							setResult(200, intent);
							finish();
						}

					}
				} else {
					info = null;
					mNoDataView.setVisibility(View.VISIBLE);
					mLvDeliveryAddress.setVisibility(View.GONE);
					// Tell other observers that no address is left, after clearing info so no
					// stale address can be returned.
					MyApplication.getInstance().notifyObserver(
							MyApplication.ADDRESS_EMPTY, null,
							null);
				}
			} else {
				MobileEduService.getInstance().getAddressList("getAddressList",
						Constants.U_USER_ID, callBack);
			}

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
			// An empty response body is ignored for every request flag.
			if (!TextUtils.isEmpty(result)) {
				if ("getAddressList".equals(requestFlag)) {
					if ("1".equals(errorCode)) {
						DeliveryAddressNet net = JsonParse.toObject(result,
								DeliveryAddressNet.class);
						if (net.data != null) {
							// 请求到地址
							if (mAddresses.size() > 0) {
								mAddresses.clear();
							}
							// The field now points at the parsed list instead of refilling the old
							// one, so resetList is what hands the new list to the adapter.
							mAddresses = net.data;

							for (AddressInfo addressInfo : mAddresses) {
								// A null selectAddressId matches no entry, so nothing is
								// highlighted on load.
								if (addressInfo.addressId
										.equals(selectAddressId)) {
									addressInfo.isSelected = true;
								}
							}
							if (mAddresses.size() > 0) {
								mAdapter.resetList(mAddresses);
								mNoDataView.setVisibility(View.GONE);
								mLvDeliveryAddress
										.setVisibility(View.VISIBLE);
							} else {
								info = null;
								mNoDataView.setVisibility(View.VISIBLE);
								mLvDeliveryAddress.setVisibility(View.GONE);
								MyApplication.getInstance().notifyObserver(
										MyApplication.ADDRESS_EMPTY, null,
										null);
							}
						}
					}
				} else if ("setDeliveryAddress".equals(requestFlag)) {
					if ("1".equals(errorCode)) {
						// After a successful default change the first entry is marked selected;
						// with isDelete set the screen stays open and the replacement is returned
						// only on leaving.
						mAddresses.get(0).isSelected = true;
						mAdapter.resetList(mAddresses); // 更新列表
						if (!isDelete) {
							Intent intent = getIntent();
							intent.putExtra("addressInfo", info);
							setResult(200, intent);
							finish();
						}

					}
				}
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			super.onFailure(e, s);
		}

		@Override
		public void re_request(String requestFalg) {
			super.re_request(requestFalg);
		}
	};

	@Override
	public void onBackPressed() {
		// Back behaves like the return button, so a replacement made after a deletion is reported
		// either way.
		if (isDelete) {
			Intent intent = getIntent();
			intent.putExtra("addressInfo", info);
			setResult(200, intent);
		}
		finish();
	}
}
