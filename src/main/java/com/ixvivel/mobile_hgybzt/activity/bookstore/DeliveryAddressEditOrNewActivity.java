/*
 * Activity screen that edits an existing delivery address when the intent's flag is 1, or creates
 * one when it is 2. In edit mode the form is filled from intent extras, and the areas list is
 * rebuilt by pairing the comma-separated areaIds and areaNames by position. Tapping the area field
 * opens a BottomDialog picker, whose selection listener replaces both the area text and the areas
 * list. Saving validates the form, serializes areas with Gson and sends an edit or add request;
 * delete sends its own request. All three requests share callBack, which dispatches on the request
 * flag and, on errorCode "1", notifies ADDRESS_LIST_CHANGE observers and finishes.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.bookstore.AddressInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Area;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.area.AreaSelectorNew;
import com.ixvivel.mobile_hgybzt.view.area.BottomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理收货地址的编辑和新建
 */
@SuppressLint("ResourceAsColor")
public class DeliveryAddressEditOrNewActivity extends BaseActivity implements
		View.OnClickListener {

	private View mReturn;
	private TextView mTitleText;

	private View mDelete;// 删除
	private EditText mEtName;// 姓名

	private EditText mEtPhone;// 电话

	private EditText mEtArea;// 地区
	private EditText mEtDetailAddress;// 详情
	private CheckBox mSetDefaultAddress;// 是否设置默认
	private View mSaveAndUse;// 保存

	private String name;
	private String phone;
	private String address;
	/**
	 * 1 marks the default address; in edit mode it is read from the intent with -1 as fallback,
	 * and on save it is reset to 1 or 0 from the checkbox.
	 */
	private int isDefault;
	private String addressId;
	/**
	 * 1 means edit and 2 means new; if the extra is missing it stays -1, so no title is set and
	 * save sends no request.
	 */
	private int flag;

	private String provinceId;
	private String cityId;
	private String countyId;
	private String streetId;
	/**
	 * Comma-separated ids from province down, e.g. "1,2,3" or "1,2,3,4" when a street is chosen;
	 * handed to Constants.areaIds before the picker is built in edit mode.
	 */
	private String areaIds;
	private String areaNames;
	/**
	 * Ordered Area levels from province down; this is what save serializes as areadata.
	 */
	private List<Area> areas;

	private BottomDialog dialog;// 地址对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置透明状态栏
		setTranslucentStatus();
		setContentView(R.layout.activity_deliveryaddress_edit);
		init();
	}

	private void init() {
		flag = getIntent().getIntExtra("flag", -1);
		areas = new ArrayList<Area>();
		mReturn = findViewById(R.id.iv_return);
		mTitleText = (TextView) findViewById(R.id.tv_title_text);
		mDelete = findViewById(R.id.tv_delete);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtArea = (EditText) findViewById(R.id.et_area);
		mEtDetailAddress = (EditText) findViewById(R.id.et_detail_address);
		mSetDefaultAddress = (CheckBox) findViewById(R.id.cb_set_default_address);
		mSaveAndUse = findViewById(R.id.tv_save_and_use);

		if (flag == 1) {
			mTitleText.setText("编辑收货地址");
			// 解析intent
			address = getIntent().getStringExtra("address");
			addressId = getIntent().getStringExtra("addressId");
			isDefault = getIntent().getIntExtra("isDefault", -1);
			name = getIntent().getStringExtra("name");
			phone = getIntent().getStringExtra("phone");
			areaIds = getIntent().getStringExtra("areaIds");
			areaNames = getIntent().getStringExtra("areaNames");
			// 设置视图
			mDelete.setVisibility(View.VISIBLE);

		} else if (flag == 2) {
			mTitleText.setText("新建收货地址");
			mDelete.setVisibility(View.GONE);
		}

		{// 赋值

			// In new mode these fields are still null, so the inputs show empty text.
			mEtName.setText(name);
			mEtDetailAddress.setText(address);
			mEtPhone.setText(phone);
			if (!TextUtils.isEmpty(areaNames)) {
				// Names are joined with no separator, e.g. "A,B,C" becomes "ABC", the same form
				// the picker writes into this field.
				String[] areanames = areaNames.split(",");
				StringBuffer buffer = new StringBuffer();
				for (String str : areanames) {
					buffer.append(str);
				}
				mEtArea.setText(buffer.toString());
			}

			if (isDefault == 1) {
				mSetDefaultAddress.setChecked(true);
			} else {
				mSetDefaultAddress.setChecked(false);
			}

			// 构建地址Area

			if (flag == 1) {// 编辑地址则编码areas
				// Each id is paired with the name at the same index, so areaNames must hold at
				// least as many entries as areaIds.
				String[] ids = areaIds.split(",");
				String[] names = areaNames.split(",");
				for (int i = 0; i < ids.length; i++) {
					Area area = new Area();
					area.areaId = ids[i];
					area.name = names[i];
					areas.add(area);
				}
			}
			// 构建地址Area完毕
		}

		// 监听
		mReturn.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mEtArea.setOnClickListener(this);
		mSaveAndUse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			KeyBoardUtils.hideSoftInput(this);
			finish();
			break;
		case R.id.tv_delete:
			if (Utils.checkNetInfo(context)) {
				
				MobileEduService.getInstance().DeleteAddress("deleteAddress", Constants.U_USER_ID, addressId, callBack);
			} else {
				showShortToast("请检查网络连接");
			}
			break;

		case R.id.et_area:

			// An existing dialog is reused only when Constants reports the first-level area list
			// was loaded; otherwise a new dialog is built with the same setup as below.
			if (dialog != null) {
				if (Constants.isGetFirstAreaSuccess) {// 如果获得省份列表成功则直接显示对话框
					dialog.show();
				} else {
					// Shared static flags are set before the new dialog is built: in edit mode
					// with non-empty areaIds, isGetFirstAreaList is false and Constants.areaIds
					// carries the saved ids; in every other flag-1 or flag-2 case it is true.
					if (flag == 1) {
						Constants.isGetFirstAreaList = false;
						Constants.areaIds = areaIds;
						if (TextUtils.isEmpty(Constants.areaIds)) {

							Constants.isGetFirstAreaList = true;
						}
					} else if (flag == 2) {
						Constants.isGetFirstAreaList = true;
					}
					dialog = new BottomDialog(context);
					dialog.setOnAddressSelectedListener(mAreaSelectListener);
					dialog.setDialogDismisListener(closeListener);
					dialog.setTextSize(14);
					dialog.setIndicatorBackgroundColor(R.color.red);
					dialog.setTextSelectedColor(R.color.black);
					dialog.setTextUnSelectedColor(R.color.black);
					dialog.show();
				}
			} else {
				if (flag == 1) {
					Constants.isGetFirstAreaList = false;
					Constants.areaIds = areaIds;
					if (TextUtils.isEmpty(Constants.areaIds)) {
						Constants.isGetFirstAreaList = true;
					}
				} else if (flag == 2) {
					Constants.isGetFirstAreaList = true;
				}
				dialog = new BottomDialog(context);
				dialog.setOnAddressSelectedListener(mAreaSelectListener);
				dialog.setDialogDismisListener(closeListener);
				dialog.setTextSize(14);
				dialog.setIndicatorBackgroundColor(R.color.red);
				dialog.setTextSelectedColor(R.color.black);
				dialog.setTextUnSelectedColor(R.color.black);
				dialog.show();
			}

			break;

		case R.id.tv_save_and_use:// 保存并使用
		{
			// The save branch continues only when isClickAllowed returns true, so the rest of
			// this case runs only for what that check allows.
			if (!Utils.isClickAllowed()) {

				return;
			}
			// Each field is trimmed, and the first empty one shows its toast and stops the save.
			name = mEtName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showShortToast("请填写收货人姓名");
				return;
			}

			phone = mEtPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showShortToast("请填写收货人手机号");
				return;
			}

			String fulladdress = mEtArea.getText().toString().trim();
			if (TextUtils.isEmpty(fulladdress)) {
				showShortToast("请选择收货人所在地区");
				return;
			}

			address = mEtDetailAddress.getText().toString().trim();
			if (TextUtils.isEmpty(address)) {
				showShortToast("请填写所在街道");
				return;
			}

			if (TextUtils.isEmpty(phone)) {
				showShortToast("请填写收货人详细地址");
				return;
			}
			// The format check runs only after the phone is known to be non-empty.
			if (!Utils.isMobileNO(phone)) {
				showShortToast("手机号码格式错误");
				return;
			}

			if (mSetDefaultAddress.isChecked()) {
				isDefault = 1;

			} else {

				isDefault = 0;
			}
				// areas is either the list rebuilt from the intent or the one the picker last
				// replaced, so an edit saved without reopening the picker keeps the old areas.
				String areadata = new Gson().toJson(areas);
		
			if (flag == 1) {

				// The flag "editAddress" is what callBack compares to route the reply; addressId
				// identifies the record being changed.
				MobileEduService.getInstance().editAddress("editAddress",
						Constants.U_USER_ID, name, phone, areadata, address,
						addressId, isDefault, callBack);

			} else if (flag == 2) {
				AddressInfo info = new AddressInfo();
				info.userName = name;
				info.phone = phone;
				info.areaIds = areas;
				info.address = fulladdress + address;
				info.addressId = addressId;
				info.isDefault = isDefault;

				// The add request carries no addressId; its flag "addAddress" selects the matching
				// branch in callBack.
				MobileEduService.getInstance().AddAddress("addAddress",
						Constants.U_USER_ID, name, phone, areadata, address,
						isDefault, callBack);
			}

		}
			break;

		default:
			break;
		}

	}

	private AreaSelectorNew.OnAddressSelectedListener mAreaSelectListener = new AreaSelectorNew.OnAddressSelectedListener() {
		@Override
		public void onAddressSelected(Area province, Area city, Area county,
				Area street) {

			// A null level becomes an empty string, so the id string below still keeps its commas,
			// e.g. "1,2,".
			provinceId = (province == null ? "" : province.areaId);
			cityId = (city == null ? "" : city.areaId);
			countyId = (county == null ? "" : county.areaId);
			streetId = (street == null ? "" : street.areaId);

			Log.e("wbing", "省份id=" + provinceId);
			Log.w("wbing", "城市id=" + cityId);
			Log.e("wbing", "乡镇id=" + countyId);
			Log.w("wbing", "街道id=" + streetId);

			// Names are concatenated with no separator, matching how init() rebuilds the field
			// from areaNames.
			String areaText = (province == null ? "" : province.name)
					+ (city == null ? "" : city.name)
					+ (county == null ? "" : county.name)
					+ (street == null ? "" : street.name);

			mEtArea.setText(areaText);
			// The street id is appended only when one was picked, e.g. ids 1, 2, 3 give "1,2,3",
			// and street 4 gives "1,2,3,4".
			areaIds = provinceId + "," + cityId + "," + countyId;
			if (!TextUtils.isEmpty(streetId)) {
				areaIds = provinceId + "," + cityId + "," + countyId + ","
						+ streetId;
			}

			// 重新选择地区时替换之前的地区
			areas.clear();

			// Levels are added in province-to-street order and null ones are skipped, so the list
			// is exactly the chosen path.
			if (province != null) {
				areas.add(province);
			}

			if (city != null) {
				areas.add(city);
			}

			if (county != null) {
				areas.add(county);
			}
			if (street != null) {
				areas.add(street);
			}

			if (dialog != null) {

				dialog.dismiss();
			}

		}

	};

	/**
	 * Called when the picker asks to close; it only dismisses, so the previous selection stays in
	 * place.
	 */
	private AreaSelectorNew.OnDialogCloseListener closeListener = new AreaSelectorNew.OnDialogCloseListener() {
		@Override
		public void dialogclose() {

			if (dialog != null) {

				dialog.dismiss();
			}
		}
	};

	/**
	 * One callback serves the edit, delete and add requests; errorCode is read only after
	 * super.onSuccess has run.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String info = responseInfo.getRequestFlag();
			String result = responseInfo.result;
		
			// The request flag matches the first argument passed to the service call, so each
			// reply reaches its own branch.
			if ("editAddress".equals(info)) {

				if ("1".equals(errorCode)) {

					showShortToast("修改地址成功");

					MyApplication.getInstance().notifyObserver(MyApplication.ADDRESS_LIST_CHANGE, null,
							null);

					finish();

				}

			} else if ("deleteAddress".equals(info)) {

				if ("1".equals(errorCode)) {

					// Delete passes the removed addressId to observers, while edit and add pass
					// null.
					MyApplication.getInstance().notifyObserver(MyApplication.ADDRESS_LIST_CHANGE, null,
							addressId);
					finish();
				}
			} else if ("addAddress".equals(info)) {

				if ("1".equals(errorCode)) {
					showShortToast("添加地址成功");
					MyApplication.getInstance().notifyObserver(MyApplication.ADDRESS_LIST_CHANGE, null,
							null);
					finish();
				} else if ("2".equals(errorCode)) {

				}

			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {

			// Any failed request, whichever kind, shows the same network toast and leaves the
			// screen open.
			showShortToast("请求失败，请检查网络连接");

		}

		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);

		}

	};

}
