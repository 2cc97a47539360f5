/*
 * Lets the user view and edit their profile, then uploads the changes. On create, init reads the
 * stored user id and area id, fills the account rows from static Constants values, and resolves
 * the area name from a bundled area list. getData then asks the server for the user's details, and
 * callBack writes them into the views. Nickname and signature are edited in UpdateUserInfoActivity
 * and come back through onActivityResult. An avatar is picked through CreateBmpFactory; its path
 * goes through mHandler to a crop request, and the cropped bitmap is kept in mBitmap. The area
 * dialog's nested adapters share mapSelected and mAreaId, and confirm uploads everything through
 * uploadDataCallBack.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.PersonalCenterActivity;
import com.ixvivel.mobile_hgybzt.activity.UpdateUserInfoActivity;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.AreaBean;
import com.ixvivel.mobile_hgybzt.bean.AreaInfo;
import com.ixvivel.mobile_hgybzt.dialog.SelectSexDialog;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.JsonParser;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Preferences;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料界面
 */
public class PersonalDataEditActivity extends BaseActivity implements View.OnClickListener {

	private View mReturn;
	private View mConfirm;
	private ImageView mIvHeadPotrait;
	private View mTakePhoto;
	private TextView mEtNickName;
	private TextView mEtIntroduction;

	private CreateBmpFactory mCreateBmpFactory;
	/**
	 * Static, so the tip dialog reference is shared by every instance of this screen and outlives
	 * any one of them.
	 */
	private static Dialog mDialog;
	private View mUserVipView;
	private TextView mCategoryTv;
	private TextView mCompanyNameTv;
	private TextView mMaturityTv;
	private TextView balance_tv, integral_tv;
	private SelectSexDialog mSecectSexDialog;
	private TextView mTvArea;
	private View mAreaContainer;
	private List<AreaBean> areaBeans;
	private Dialog areaDialog;
	/**
	 * Starts as the stored area id, or -1 if none is stored; the area grid replaces it when the
	 * user picks an area, and it is sent to the server as a string.
	 */
	private int mAreaId;
	private SharedPreferences sp;
	private SharedPreferences.Editor mEditor;
	private String mCompany;
	/**
	 * 1 is male and 2 is female, matching the sex dialog handlers and the value sent on upload.
	 */
	private int gender =1;
	private String mNickName;
	private String mIntroduction;
	private String imgPath;
	/**
	 * Holds the file object returned by startPhotoZoom; only its path is used, stored in
	 * Preferences.
	 */
	private File mTempLogoPic;
	private TextView mSexTv;
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bzt";
	public static final String CACHE_IMAGE_DIR = CACHE_DIR + File.separator + "image";
	/**
	 * Width and height are equal, so the crop request asks for a square 320 by 320 output at
	 * aspect 320:320.
	 */
	private static final int HEAD_PORTRAIT_HEIGHT = 320;
	private static final int HEAD_PORTRAIT_WIDTH = 320;

	private static final int REQUEST_CODE_RESULT = 2;//裁剪图片后返回的请求码
	private static final int REQUEST_CODE_NAME = 102;
	private static final int REQUEST_CODE_INTRODUCTION = 103;
	/**
	 * The cropped avatar from setPicToView; uploadLiveUserInfo recycles it and sets it to null
	 * after encoding.
	 */
	private Bitmap mBitmap;
	/**
	 * Keys that a new area selection clears from mapSelected; they must match AreaBean.Type
	 * values, or stale entries survive.
	 */
	private String[] localities = new String[]{"华北地区", "东北地区", "华东地区", "中南地区", "西南地区", "西北地区"};
	/**
	 * Maps an area group's Type to the id selected in that group; AreaAdapter reads it to
	 * highlight the chosen cell.
	 */
	public Map<String, Integer> mapSelected ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_personal_data_edit);
		KeyBoardUtils.hideSoftInput(this);
		mCompany = getIntent().getStringExtra("companyName");
		// init must run before getData, because it loads Constants.U_USER_ID from preferences and
		// getData sends that id.
		init();
		if(Utils.checkNetInfo(context)){
			getData();
		}else{
			showShortToast("请检查网络连接");
		}
	}

	/**
	 * The response is handled by callBack, and callBack's re_request calls this again to retry.
	 */
	public void getData() {
		MobileEduService.getInstance().getLiveUserInfo("getLiveUserInfo",Constants.U_USER_ID,callBack);
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		// Created before the area lookup below, which fills it with the stored selection.
		mapSelected = new HashMap<>();
		sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		// Overwrites the shared static user id with the stored one, or "" when nothing is stored.
		Constants.U_USER_ID = sp.getString(Constants.KEY_USER_ID, "");
		// A default of -1 means the lookup below leaves the area text empty unless some entry has
		// that id.
		mAreaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
		mEditor = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit();
		mCreateBmpFactory = new CreateBmpFactory(this);
		mReturn = findViewById(R.id.iv_return);
		mConfirm = findViewById(R.id.tv_confirm);
		mIvHeadPotrait = (ImageView) findViewById(R.id.iv_head_potrait);
		mTakePhoto = findViewById(R.id.iv_take_photo);
		mEtNickName = (TextView) findViewById(R.id.et_nick_name);
		mEtNickName.setOnClickListener(this);
		mAreaContainer = findViewById(R.id.ll_area_container);
		mTvArea = (TextView) findViewById(R.id.tv_area);
		mEtIntroduction = (TextView) findViewById(R.id.et_introduction);
		mEtIntroduction.setOnClickListener(this);
		mUserVipView = findViewById(R.id.user_vip_ll);
		mCategoryTv = (TextView) findViewById(R.id.category_tv);
		mCompanyNameTv = (TextView) findViewById(R.id.company_name_tv);
		mMaturityTv = (TextView) findViewById(R.id.maturity_tv);
		balance_tv = (TextView) findViewById(R.id.balance_tv);
		integral_tv = (TextView) findViewById(R.id.integral_tv);

		//对用户类型为2、3、10的用户屏蔽掉具体信息
		View divider_3 = findViewById(R.id.divider_3);
		View divider_4 = findViewById(R.id.divider_4);
		View company_name = findViewById(R.id.ll_company_name);
		View expiration_date = findViewById(R.id.ll_expiration_date);
		// Types 2, 3 and 10 hide the company and expiry rows and their dividers; every other type
		// shows them.
		if (Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3 || Constants.U_USER_TYPE == 10) {
			divider_3.setVisibility(View.GONE);
			divider_4.setVisibility(View.GONE);

			company_name.setVisibility(View.GONE);
			expiration_date.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mCompany)) {
			mCompanyNameTv.setText(mCompany);
		}
		if (!TextUtils.isEmpty(Constants.U_EXPIRE_DATE)) {
			mMaturityTv.setText(Constants.U_EXPIRE_DATE);
		}
		if (!TextUtils.isEmpty(Constants.U_INTEGRAL)) {
			integral_tv.setText(Constants.U_INTEGRAL + "分");
		}
		// The ".00" pattern drops the zero before the decimal point, so 0.5 formats as ".50" and
		// the branch below adds a "0" to give "0.50元"; 12.3 gives "12.30元".
		DecimalFormat decimalFormat = new DecimalFormat(".00");
		if(Constants.U_BALANCE<1){
			balance_tv.setText("0"+decimalFormat.format(Constants.U_BALANCE) + "元");
		}else{
			balance_tv.setText(decimalFormat.format(Constants.U_BALANCE) + "元");
		}


		// Type 2 and type 3 each get their own label, types 10 and 6 share one, and any other type
		// falls to the last label.
		if (Constants.U_USER_TYPE == 2) {
			mCategoryTv.setText("个人");

		} else if (Constants.U_USER_TYPE == 3) {
			mCategoryTv.setText("专家");
		} else if (Constants.U_USER_TYPE == 10 || Constants.U_USER_TYPE == 6) {
			mCategoryTv.setText("监管");
		} else {
			mCategoryTv.setText("企业");
		}

		String areaName = "";
		areaBeans = JsonParser.getAreas("local_area_data.json", context);
		// The break only leaves the inner loop, so the remaining groups are still scanned; each
		// match overwrites areaName and adds its group to mapSelected.
		for (AreaBean bean : areaBeans) {
			for (AreaInfo areaInfo : bean.area) {
				if (mAreaId == Integer.valueOf(areaInfo.get_id())) {
                   areaName = areaInfo.getName();
					mapSelected.put(bean.Type,Integer.valueOf(areaInfo.get_id()));
					break;
				}
			}
		}
		mTvArea.setText(areaName);

		mReturn.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mTakePhoto.setOnClickListener(this);
		mAreaContainer.setOnClickListener(this);

		mSexTv = (TextView) findViewById(R.id.sex_tv);
		mSexTv.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;

			// The current text goes out as "info" with flag 1, and the edited value comes back
			// under REQUEST_CODE_NAME.
			case R.id.et_nick_name:
				Intent nameIntent = new Intent(this, UpdateUserInfoActivity.class);
				mNickName = mEtNickName.getText().toString().trim();
				nameIntent.putExtra("flag", 1);
				nameIntent.putExtra("info", mNickName);
				nameIntent.putExtra("title", "姓名");
				startActivityForResult(nameIntent, REQUEST_CODE_NAME);

                break;
            // The same editor screen is opened with flag 2 for the signature, and the result comes
            // back under REQUEST_CODE_INTRODUCTION.
            case R.id.et_introduction:
				Intent introductionIntent = new Intent(this, UpdateUserInfoActivity.class);
				mIntroduction = mEtIntroduction.getText().toString().trim();
				introductionIntent.putExtra("flag", 2);
				introductionIntent.putExtra("info", mIntroduction);
				introductionIntent.putExtra("title", "个性签名");
				startActivityForResult(introductionIntent, REQUEST_CODE_INTRODUCTION);
				break;
			case R.id.ll_area_container:
				// While the area dialog is already showing, this does nothing, so a second dialog
				// is never stacked on top.
				if (areaDialog != null && areaDialog.isShowing()) {

				} else {
					showSelectAreaDialog();
				}
				break;
			case R.id.iv_take_photo:
				// Offers camera or gallery only when FileUtils reports enough space for the
				// 25000000 threshold. Item 0 opens the camera, and item 1 opens the gallery.
				if (FileUtils.isAvaiableSpace(25000000)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(new String[]{"拍照", "从图库中选择"}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}
						}
					});
					builder.create().show();
				} else {
					showShortToast("内存空间不足");
				}
				break;

			case R.id.sex_tv:
				// Despite its name, this opens the sex picker, whose buttons are handled by
				// mOnClickListener.
				showEditPhotoDialog();
				break;

			case R.id.tv_confirm:   //上传信息

				// The network and empty-nickname checks both return before anything is saved, so a
				// rejected confirm changes nothing.
				if(!Utils.checkNetInfo(context)){
					showShortToast("请检查网络连接");
					return;
				}
				mNickName = mEtNickName.getText().toString().trim();
				if(TextUtils.isEmpty(mNickName)){
					showShortToast("昵称不可为空");
					return;
				}
				mIntroduction = mEtIntroduction.getText().toString().trim();
				// The nickname is written to preferences and the static field before the upload,
				// so the local copy changes even if the upload later fails.
				mEditor.putString(Constants.KEY_USER_NICK_NAME, mNickName);
				Constants.U_NICK_NAME = mNickName;
				// Gender is read from the label, so a sex filled in by the server also counts; any
				// text other than "男" becomes 2.
				if(mSexTv.getText().equals("男")){
					gender = 1;
				}else{
					gender =2;
				}
				KeyBoardUtils.hideSoftInput(this);
				mEditor.commit();
				uploadLiveUserInfo();

				break;
		}
	}

	/**
	 * 弹出性别选择dialog
	 */
	private void showEditPhotoDialog() {
		// A new dialog is built on each tap; mSecectSexDialog keeps the latest one so the listener
		// can dismiss it.
		mSecectSexDialog = new SelectSexDialog(this, mOnClickListener);
		mSecectSexDialog.show();
	}

	/**
	 * 性别选择对话框里的点击事件监听
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.select_sex_male:// 男
					gender = 1;
					mSexTv.setText("男");
					mSecectSexDialog.dismiss();
					break;
				case R.id.select_sex_female:// 女
					gender = 2;
					mSexTv.setText("女");
					mSecectSexDialog.dismiss();
					break;
				case R.id.select_sex_cancle:// 取消
					mSecectSexDialog.dismiss();
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A blank name result keeps the old name, while a blank signature below clears the field
		// and shows a hint.
		if (requestCode == REQUEST_CODE_NAME) {
			if (data != null) {
				String nameStr = data.getStringExtra("updateStr");
				if (!TextUtils.isEmpty(nameStr)) {
					mEtNickName.setText(nameStr);
				}
			}
		} else if (requestCode == REQUEST_CODE_INTRODUCTION) {
			if (data != null) {
				String introductionStr = data.getStringExtra("updateStr");
				if(TextUtils.isEmpty(introductionStr)){
					mEtIntroduction.setText("");
					mEtIntroduction.setHint("尚未设置个性签名");
				}else{
					mEtIntroduction.setText(introductionStr);
				}
			}
		} else {
			// Every other request code, including the crop result, goes to CreateBmpFactory first.
			// When it reports a non-empty photo path, that path is passed to mHandler as message
			// 0x222.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
				@Override
				public void onFilish(String photoPath) {
					if (!TextUtils.isEmpty(photoPath)) {
						Message msg = new Message();
						msg.obj = photoPath;
						msg.what = 0x00000222;
						mHandler.sendMessage(msg);
					}
				}
			});
			// The crop screen returns the bitmap in its extras, and setPicToView reads it from
			// there.
			if (requestCode == REQUEST_CODE_RESULT) {   //从裁剪界面返回的标识
				if (data != null) {
					setPicToView(data);
				}
			}
		}
	}

	/**
	 * Receives photo paths from onActivityResult. For each one it starts the crop request and
	 * records the returned file's path in Preferences under "key_register_user_image".
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0x00000222:
					imgPath = (String) msg.obj;
					File imgFile = new File(imgPath);
					mTempLogoPic = startPhotoZoom(Uri.fromFile(imgFile));
					Preferences.getInstance(PersonalDataEditActivity.this).putString("key_register_user_image", mTempLogoPic.getAbsolutePath());
					break;
			}
		}
	};

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setPicToView(Intent picdata) {
		// No extras means nothing is shown and mBitmap keeps its previous value.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			mBitmap = extras.getParcelable("data");
			mIvHeadPotrait.setImageBitmap(mBitmap);
		}
	}

	/**
	 * @param uri 待裁剪的图片
	 */
	public File startPhotoZoom(Uri uri) {
		// Only builds a timestamped path under CACHE_IMAGE_DIR; the crop intent below is not given
		// this file.
		File file = new File(CACHE_IMAGE_DIR, "/tmp_pic_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("aspectY", HEAD_PORTRAIT_HEIGHT);
		intent.putExtra("outputX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("outputY", HEAD_PORTRAIT_HEIGHT);

		// Asks the crop activity to return the bitmap itself in the result's "data" extra.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_CODE_RESULT);
		return file;
	}

	/**
	 * The Base64 text of the last encoded avatar. It stays "" until an avatar is encoded and is
	 * not cleared afterwards, so re_request and later uploads resend it.
	 */
	String photoString = "";

	/**
	 * Handles the profile fetch. errorCode comes from RequestCallBackModel and is read after
	 * super.onSuccess: "1" fills the views, "2" closes the screen, and any parse exception also
	 * closes it.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			Log.e("devlog","result = "+result);
			try {
				if ("1".equals(errorCode)) {
					// Writes back the area id that init loaded, so the stored value is unchanged
					// unless an area was picked before the response arrived.
					sp.edit().putInt(Constants.KEY_USER_AREAID, mAreaId).commit();
					JSONObject object = new JSONObject(result);
					object = object.getJSONObject("user");
					mEtNickName.setText(object.getString("displayname"));
					PicassoUtil.displayImage(context, object.getString("imgurl"), R.drawable.gaoceng, mIvHeadPotrait);// 网络请求获取并显示头像信息
					object.getInt("userType");
					// Any sex value other than 1 is shown as female.
					if (object.getInt("sex") == 1) {
						mSexTv.setText("男");
					} else {
						mSexTv.setText("女");
					}

					// Missing "signinfo" throws and closes the screen through the catch below; a
					// present but empty value clears the field.
					if(!TextUtils.isEmpty(object.getString("signinfo"))){
						mEtIntroduction.setText(object.getString("signinfo"));
					}else{
						mEtIntroduction.setText("");
					}

				} else if ("2".equals(errorCode)) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}

		// A failed fetch closes the progress indicator and leaves the screen.
		@Override
		public void onFailure(HttpException error, String msg) {
			closeConnectionProgress();
			finish();
		}

		@Override
		public void re_request(String tag) {
			getData();
		}
	};


	/**
	 * Handles the upload. Success, code "2" and network failure all set result 272 and finish; any
	 * other code only hides the progress indicator and keeps the screen open.
	 */
	private RequestCallBack<String> uploadDataCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println("dev==uploadDataCallBack======result =   " + responseInfo.result);
			if ("1".equals(errorCode)) {
				try {
					closeConnectionProgress();
					mEditor.putInt(Constants.KEY_USER_AREAID, mAreaId).commit();
					JSONObject object = new JSONObject(responseInfo.result);
					// The avatar is updated only when the response has a non-null, non-empty
					// "imgurl". Picasso skips both its memory cache and the HTTP cache, so a new
					// image at the same URL still shows.
					if (!object.isNull("imgurl")) {
						String imgUrl = object.getString("imgurl");
						if (!TextUtils.isEmpty(imgUrl)) {
							Constants.U_IMG_URL = imgUrl;
							mEditor.putString(Constants.KEY_USER_IMG_URL, imgUrl);
							mEditor.commit();
							Picasso.with(context).load(imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(mIvHeadPotrait);
						}
					}
					KeyBoardUtils.hideSoftInput(PersonalDataEditActivity.this);
					Intent intent = new Intent(PersonalDataEditActivity.this, PersonalCenterActivity.class);
					setResult(272, intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("2".equals(errorCode)) {
				closeConnectionProgress();
				Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
				setResult(272, intent);
				finish();
			} else {
				closeConnectionProgress();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
			setResult(272, intent);
			finish();
		}

		// The retry resends the current field values and photoString as they are now.
		@Override
		public void re_request(String tag) {
			MobileEduService.getInstance().updateUserInfoNew(Constants.U_TOKEN, photoString, mNickName, gender, String.valueOf(mAreaId), mIntroduction, uploadDataCallBack);
		}
	};


	/**
	 * Encodes the avatar only when a new crop exists. It is compressed as JPEG at quality 100 and
	 * then Base64 encoded; the DEFAULT flag breaks the text into lines.
	 */
	private void uploadLiveUserInfo() {

		if (mBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			photoString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			// After recycling, the bitmap can't be drawn or encoded again, so setting it to null
			// keeps this branch from running until a new crop arrives.
			mBitmap.recycle(); // 回收内存
			mBitmap = null;
		}
		MobileEduService.getInstance().updateUserInfoNew(Constants.U_TOKEN, photoString, mNickName, gender, String.valueOf(mAreaId), mIntroduction, uploadDataCallBack);
	}

	/**
	 * Shows the grouped area picker. Its width is four fifths of the screen, done in integer
	 * steps: 1080 / 5 * 4 = 216 * 4 = 864 pixels.
	 */
	private void showSelectAreaDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.area_dialog_layout, null);
		ListView lvArea = (ListView) view.findViewById(R.id.lv_area);
		AbstractListViewAdapter adapter = new SelectLocalityAdapter(context, areaBeans);
		lvArea.setAdapter(adapter);
		areaDialog = new Dialog(context, R.style.filletDialog);
		areaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		areaDialog.setContentView(view);
		// "window" is the same value as Context.WINDOW_SERVICE.
		Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		areaDialog.getWindow().setLayout(size.x / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		areaDialog.show();
	}


	/**
	 * Builds one row per area group, with the group's Type and a colon as its label and a grid of
	 * that group's areas. A new AreaAdapter is made on each getView, so the grid always reads the
	 * current mapSelected.
	 */
	class SelectLocalityAdapter extends AbstractListViewAdapter<AreaBean> {

		public SelectLocalityAdapter(Context context, List<AreaBean> list) {
			super(context, list);
		}

		public SelectLocalityAdapter(Context context, int resId) {
			super(context, resId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_area, parent, false);
				holder.mTvLocality = (TextView) convertView.findViewById(R.id.tv_locality);
				holder.mGvArea = (MyGridView) convertView.findViewById(R.id.gv_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AreaBean areaBean = lists.get(position);
			holder.mTvLocality.setText(areaBean.Type + "：");
			List<AreaInfo> list = areaBean.area;
			holder.mGvArea.setAdapter(new AreaAdapter(list, areaBean.Type, context));
			return convertView;
		}


		class ViewHolder {
			MyGridView mGvArea;
			TextView mTvLocality;

		}
	}

	/**
	 * Shows a fixed message in a dialog two thirds of the screen wide, for example 1080 / 3 * 2 =
	 * 720. Its confirm button only dismisses it.
	 */
	@SuppressLint("NewApi")
	private void showTipDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_logout_prompt_dialog, null);
		TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tvPromptMsg = (TextView) view.findViewById(R.id.tv_tip_msg);
		tvConfirm.setTextColor(getResources().getColor(R.color.black));
		tvConfirm.setBackground(getResources().getDrawable(R.drawable.bt_shape_bottom_radius_1));
		tvPromptMsg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tvPromptMsg.setText("云南地区开通标准通请拨打热线电话：0000-12345678");

		mDialog = new Dialog(context, R.style.filletDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mDialog.getWindow().setLayout(size.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.show();
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Lists one group's areas as text cells. Each cell is highlighted with common_color when its
	 * id equals the group's entry in mapSelected.
	 */
	class AreaAdapter extends BaseAdapter {
		private List<AreaInfo> areas;
		private String type;
		private Context context;

		public AreaAdapter() {
		}

		public AreaAdapter(List<AreaInfo> areas, String type, Context context) {
			this.areas = areas;
			this.context = context;
			this.type = type;
		}


		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.area_select_item, parent, false);
			}
			final TextView textView = (TextView) convertView;
			// Integer.valueOf on the area id throws NumberFormatException for a non-numeric id.
			Integer areaId = mapSelected.get(type);
			if(areaId!=null){
				Log.e("devlog","areaId :   "+areaId);
				if(areaId.equals(Integer.valueOf(areas.get(position).get_id()))){
					textView.setTextColor(getResources().getColor(R.color.common_color));
				}else{
					textView.setTextColor(getResources().getColor(R.color.black));
				}
			}else{
				textView.setTextColor(getResources().getColor(R.color.black));
			}
			textView.setText(areas.get(position).getName());
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking the area named "云南" only shows the tip dialog; the selection,
					// mAreaId and the picker stay unchanged.
					if(areas.get(position).getName().equals("云南")){
						showTipDialog();
					}else{
						textView.setText(areas.get(position).getName());
						Integer codeId =mapSelected.get(AreaAdapter.this.type) ;
						// When a new id is chosen, the other groups' entries are removed first, so
						// only this group keeps a highlight. Choosing the already selected id
						// leaves the map as it is.
						if(!Integer.valueOf(areas.get(position).get_id()).equals(codeId)) {
							for (String locality : localities) {
								if (!locality.equals(AreaAdapter.this.type)) {
									mapSelected.remove(locality);
								}
							}
							mapSelected.put(AreaAdapter.this.type, Integer.valueOf(areas.get(position).get_id()));
						}
						// mAreaId becomes the picked id and is sent on the next upload.
						// notifyDataSetChanged repaints only this grid before the dialog closes.
						mAreaId = Integer.parseInt(areas.get(position).get_id());
						mTvArea.setText(areas.get(position).getName());
						notifyDataSetChanged();
						areaDialog.dismiss();
					}
				}
			});

			return convertView;
		}
	}


}
