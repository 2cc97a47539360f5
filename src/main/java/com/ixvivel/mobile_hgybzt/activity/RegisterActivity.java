/*
 * Runs the registration screen. It collects a region, a phone number, a password, an SMS code and
 * an optional invitation code, then registers the user through MobileEduService. A text watcher on
 * the phone field enables the code button only while Utils.isMobileNO accepts the number. The code
 * request and registration share one callback, which branches on the request flag. The region
 * picker is a dialog listing AreaBean groups, each with a grid of AreaInfo entries; a pick stores
 * its id in mAreaId and mapSelected and fills the region field. After a successful registration
 * the returned user data goes into the local user table, the Constants statics and shared
 * preferences, and the screen returns to LoginActivity.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.AreaBean;
import com.ixvivel.mobile_hgybzt.bean.AreaInfo;
import com.ixvivel.mobile_hgybzt.bean.User;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParser;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.TimeButton;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.MyGridView;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

	/**
	 * register treats a non-empty et_select_area as proof that a region was chosen, and the region
	 * handlers fill it together with mAreaId.
	 */
	private EditText et_username,et_password,et_verification_code,et_select_area,mYqmEt;
	/**
	 * register copies the validated values here so the callback can still use them when the
	 * response arrives; the local password in register shadows this field, hence this.password
	 * there.
	 */
	private String userName,password;
	private TimeButton mBtGetCode;
	private UserDBOperation udb;
	private Button btn_select_area;
	private Dialog areaDialog;
	private List<AreaBean> areaBeans;
	private TextChange watcher;
	private View mReturn;
	/**
	 * Maps a region group type to the selected area id, and AreaAdapter uses it to highlight the
	 * chosen entry. The selection handlers drop every other localities key before putting, so at
	 * most one group keeps a selection.
	 */
	public Map<String,Integer> mapSelected;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_register_new);
		context = this;
		udb = UserDBOperation.getInstance(context);
		// Field initializers run at construction, so mAreaId is still -1 here.
		Log.e("wbing", "地区id为："+mAreaId);
		findView();
	}
	
	private void findView() {
		mapSelected = new HashMap<String,Integer>();
		mReturn= findViewById(R.id.iv_return);
		et_select_area = (EditText) findViewById(R.id.et_select_area);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		//绑定邀请码
		mYqmEt = (EditText) findViewById(R.id.et_invitation_code);
		mBtGetCode = (TimeButton) findViewById(R.id.btn_get_verification_code);
		// The code button starts gray and disabled until TextChange sees a valid phone number.
		mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
		mBtGetCode.setTextColor(getResources().getColor(R.color.white));
		mBtGetCode.setEnabled(false);//禁止用户点击
		
		watcher = new TextChange();
        et_username.addTextChangedListener(watcher);
		
		mReturn.setOnClickListener(this);	
		mBtGetCode.setOnClickListener(this);
		
		btn_select_area = (Button) findViewById(R.id.btn_select_area);
		btn_select_area.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		// Parsed once and reused every time the region dialog is built.
		areaBeans = JsonParser.getAreas("local_area_data.json", context);
		
		// The button label reflects whether the region field already holds text.
		if(TextUtils.isEmpty(et_select_area.getText().toString().trim())){
			btn_select_area.setText("选择地区");
		}else{
			btn_select_area.setText("修改地区");
		}
		
	}

	/**
	 * Only afterTextChanged acts. It recomputes the code button's state from the whole trimmed
	 * phone field on every edit.
	 */
	class TextChange implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {

			String userName= et_username.getText().toString().trim();
			System.out.println("zlw======"+userName);
			
			// An empty field returns early with the button disabled and gray.
			if (TextUtils.isEmpty(userName)) {
				mBtGetCode.setEnabled(false);
				mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
				mBtGetCode.setTextColor(getResources().getColor(R.color.white));
				return;
			}

			// Only a number Utils.isMobileNO accepts enables the button and switches it to the
			// active drawable.
			if (Utils.isMobileNO(userName)) {
				mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code));
				mBtGetCode.setTextColor(getResources().getColor(R.color.white));
				
				mBtGetCode.setEnabled(true);
			} else {

				mBtGetCode.setEnabled(false);
				mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
				mBtGetCode.setTextColor(getResources().getColor(R.color.white));
			}

		}

	}

	@Override
	public void onClick(View v) {
		Intent intent4login;
		switch (v.getId()) {
		//返回登录
		case R.id.iv_return:
			// Starts LoginActivity and finishes this screen, so Back does not come back here.
			intent4login = new Intent();
			intent4login.setClass(this, LoginActivity.class);
			startActivity(intent4login);
			finish();
			break;
		case R.id.btn_select_area://选择地区
			// Ignores the click while a region dialog is already showing, so no second dialog is
			// stacked on it.
			if (areaDialog != null && areaDialog.isShowing()) {
				return;
			}
			showSelectAreaDialog();
			break;
		case R.id.btn_register:
			// Hides the keyboard before validation toasts appear; 2 is
			// InputMethodManager.HIDE_NOT_ALWAYS.
			if(getCurrentFocus() != null){   
			    ((InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE))    
			    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);  
			}
			register();
			break;
		case R.id.btn_get_verification_code://获取验证码
			getVerifyCode();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics SDK can track the screen's session.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 注册
	 */
	private void register() {
		// Checks run in a fixed order, and the first failing one shows its toast and returns.
		// Region, phone, password and code must be non-empty, then password length, phone format,
		// phone-versus-password equality and network availability are checked.
		String areaName = et_select_area.getText().toString().trim();
		String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String verificationCode = et_verification_code.getText().toString().trim();
		String invitationCode = mYqmEt.getText().toString().trim();
		if (TextUtils.isEmpty(areaName)) {
			showShortToast("请选择地区");
			return;
		}
		if (TextUtils.isEmpty(username)) {
			showShortToast("请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showShortToast("请输入密码");
			return;
		}
		
		if (TextUtils.isEmpty(verificationCode)) {
			showShortToast("请输入验证码");
			return;
		}
		
		// Length is counted after trimming, so "abc12" (5) is rejected and an 18-character
		// password is accepted.
		if (password.length()<6||password.length()>18) {
			showShortToast("密码长度必须是6~18位有效字符");
			return;
		}

		if ((!Utils.isMobileNO(username))) {
			showShortToast("手机号码格式错误");
			return;
		}
		
		if (username.equals(password)) {
			showShortToast("用户名和密码不能相同");
			return;
		}
		if (!Utils.checkNetInfo(this)) {
			showShortToast("网络连接不可用!");
			return;
		}
		// Stored only after every check passes, so the callback sees the values that were actually
		// submitted.
		userName=username;
		this.password=password;
		KeyBoardUtils.hideSoftInput(this);
		// The password is sent as its md5 hash, and the area id is sent as text. The
		// "registerUser" flag must match the branch in callback.
		MobileEduService.getInstance().registerUserNew("registerUser",String.valueOf(mAreaId),username, 
				Utils.md5Encrypt(password), verificationCode,invitationCode, callback);
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		
		String username = et_username.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showShortToast("请输入手机号");
			return;
		}
		
		// The empty branch means only an invalid number reaches the toast and return.
		if (Utils.isMobileNO(username)) {}else {
			showShortToast("手机号码格式错误");
			return;
		}
		// The "verifyCode" flag routes the response to the second branch of callback.
		MobileEduService.getInstance().getVerifyCode("verifyCode", username, String.valueOf(1), callback);
	}
	/**
	 * -1 means no region chosen yet, and the success handler saves the id only when it is above 0.
	 */
	private int mAreaId = -1;
	/**
	 * Handles both requests. super.onSuccess runs first, then the request flag picks the branch.
	 * errorCode 1 means success, 2 shows the server's msg, and 3 shows a fixed message; any other
	 * code is ignored without feedback.
	 */
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(
			RegisterActivity.this) {
		@SuppressWarnings("unused")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);

			String flag = arg0.getRequestFlag();
			if ("registerUser".equals(flag)) {
				try {
					JSONObject jsonobj = new JSONObject(arg0.result);
					// A missing or non-numeric errorCode throws JSONException, which is only
					// printed, so the user sees no toast.
					int errorCode = jsonobj.getInt("errorCode");
					if (1==errorCode) {
						String token = jsonobj.getString("token");
						Constants.U_USER_ID = jsonobj.getString("userId");
						User user = new User();
						user.setUserId(jsonobj.getString("userId"));
						user.setUserName(userName);
						user.setUserType(jsonobj.getInt("userType"));
						// The user row is written to the local database before the session statics
						// and preferences are filled.
						udb.insertUser(user);
						showShortToast("注册成功");
						Constants.U_NICK_NAME = userName;
						Constants.U_TOKEN = token;
						Constants.U_PHONE_NUMBER = userName;
						Constants.U_USER_TYPE = jsonobj.getInt("userType");
						Constants.U_USER_ID = jsonobj.getString("userId");
						Constants.U_HOME_PAGE_WEB_URL=jsonobj.getString("weburl");//我的门户网址
						Constants.U_HOME_PAGE_WEB_TITLE=jsonobj.getString("webtitle");//我的门户网站标题
						// Mode 0 is Context.MODE_PRIVATE.
						SharedPreferences sp=getSharedPreferences(Constants.SP_FILE_NAME,0);
						SharedPreferences.Editor editor=sp.edit();
						editor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL, Constants.U_HOME_PAGE_WEB_URL);
						editor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, Constants.U_HOME_PAGE_WEB_TITLE);
						editor.putString(Constants.KEY_USER_TOKEN, token);
						editor.putString(Constants.KEY_USER_NAME, userName);
						// Stores the same md5 hash that was sent to the server, never the plain
						// password.
						editor.putString(Constants.KEY_USER_PASSWORD, Utils.md5Encrypt(password));
						editor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
						// Resets the KEY_BUY_DATA set to empty for the new account.
						Set<String> s = new HashSet<String>();
						editor.putStringSet(Constants.KEY_BUY_DATA, s);
						// With mAreaId at -1 or 0, no area is written and any area saved earlier
						// stays.
						if(mAreaId>0)
							editor.putInt(Constants.KEY_USER_AREAID, mAreaId);
						// commit writes synchronously, so the preferences are saved before
						// LoginActivity starts.
						editor.commit();
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						finish();
					}else if (2==errorCode) {
						String msg = jsonobj.getString("msg");
						showShortToast(msg);
					}else if (3==errorCode) {
						String msg = jsonobj.getString("msg");
						showShortToast("注册失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if ("verifyCode".equals(flag)) {
				try {
					JSONObject jsonobj = new JSONObject(arg0.result);
					int errorCode = jsonobj.getInt("errorCode");
					// The toasts read errorCode 3 as the number already being registered.
					if (1==errorCode) {
						showShortToast("获取验证码成功");
					}else if (2==errorCode) {
						String msg = jsonobj.getString("msg");
						showShortToast(msg);
					}else if (3==errorCode) {
						showShortToast("此手机号已注册");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Fills one grid with the areas of one region group. type is both the group label and the key
	 * into mapSelected, which decides which entry is highlighted.
	 */
	class AreaAdapter extends BaseAdapter{
		private List<AreaInfo> areas;
		private Context context;
		private String type;
		public AreaAdapter() {
			super();
		}
		public AreaAdapter(List<AreaInfo> areas,String type,Context context) {
			super();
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
			if (convertView==null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.area_select_item, parent, false);
			}
			// Casts the inflated row directly, so area_select_item's root view must be a TextView.
			final TextView textView = (TextView) convertView;
			Integer areaId = mapSelected.get(type);
			if (areaId!=null) {
				Log.e("wbing", "areaId :   "+areaId);
				// get_id is a string and is converted with Integer.valueOf, so a non-numeric id
				// throws NumberFormatException.
				if (areaId.equals(Integer.valueOf(areas.get(position).get_id()))) {
					textView.setTextColor(getResources().getColor(R.color.common_color));
				}else {
					textView.setTextColor(getResources().getColor(R.color.black));
				}
			}else {
				textView.setTextColor(getResources().getColor(R.color.black));
			}
			textView.setText(areas.get(position).getName());
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking "云南" goes through showTipDialog, and the selection is applied only
					// when the user confirms there.
					if (areas.get(position).getName().equals("云南")) {
						showTipDialog(textView, position,type,areas);
					}else {
						textView.setText(areas.get(position).getName());
						if (mapSelected.get(type)!=Integer.valueOf(areas.get(position).get_id())) {
							//清空其他地区选中
							for (String item:localities) {
								if (!item.equals(type)) {
									mapSelected.remove(item);
								}
							}
							mapSelected.put(type,Integer.valueOf(areas.get(position).get_id()));
						}
						// mAreaId is the value register later sends.
						mAreaId = Integer.parseInt(areas.get(position).get_id());
						//选中提示
						et_select_area.setText(areas.get(position).getName());
						et_select_area.setClickable(false);
						btn_select_area.setText("修改地区");
						// Redraws this grid so the new pick gets the highlight color, then closes
						// the picker.
						notifyDataSetChanged();
						areaDialog.dismiss();
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds the latest tip dialog; each showTipDialog call replaces it.
	 */
	private static Dialog mDialog;
	@SuppressLint("NewApi")
	private void showTipDialog(final TextView textView, final int position,final String type,
									final List<AreaInfo> areas) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_select_area_tip_dialog, null);
		final TextView cancleTv = (TextView) view.findViewById(R.id.tv_cancle);
		final TextView confirmTv = (TextView) view.findViewById(R.id.tv_confirm);
		final TextView contentTv = (TextView) view.findViewById(R.id.tv_tip_msg);
		contentTv.setGravity(Gravity.CENTER);
		// Shows the trial-period notice for the 云南 region before the choice is committed.
		contentTv.setText("注册云南地区用户拥有7天的试用期，到期后如需继续试用请联系0000-00000000");
		mDialog = new Dialog(context, R.style.filletDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Width is two thirds of the screen, with the division done first. A width of 1080 gives
		// 720, and 1000 gives 333*2 = 666.
		mDialog.getWindow().setLayout(point.x/3*2, LayoutParams.WRAP_CONTENT);
		mDialog.show();
		//取消事件
		cancleTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();
			}
		});
		//确定事件
		confirmTv.setOnClickListener(new OnClickListener() {
			// Applies the same selection steps as the direct path in AreaAdapter, then closes both
			// the tip dialog and the region picker.
			@Override
			public void onClick(View v) {
				textView.setText(areas.get(position).getName());
				if (mapSelected.get(type)!=Integer.valueOf(areas.get(position).get_id())) {
					//清空其他地区选中
					for (String item:localities) {
						if (!item.equals(type)) {
							mapSelected.remove(item);
						}
					}
					mapSelected.put(type,Integer.valueOf(areas.get(position).get_id()));
				}
				mAreaId = Integer.parseInt(areas.get(position).get_id());
				//选中提示
				et_select_area.setText(areas.get(position).getName());
				et_select_area.setClickable(false);
				btn_select_area.setText("修改地区");
				mDialog.dismiss();
				areaDialog.dismiss();
			}
		});
	}
	/**
	 * One row per AreaBean, showing the group name and a nested grid of its areas. It reads lists
	 * and context from AbstractListViewAdapter.
	 */
	class SelectLocalityAdapter extends AbstractListViewAdapter<AreaBean>{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView==null) {
				viewHolder = new ViewHolder() ;
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_area, parent, false);
				viewHolder.mTvLocality = (TextView) convertView.findViewById(R.id.tv_locality);
				viewHolder.mGvArea = (MyGridView) convertView.findViewById(R.id.gv_area);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AreaBean areaBean = lists.get(position);
			viewHolder.mTvLocality.setText(areaBean.Type+"：");
			List<AreaInfo> area = areaBean.area;
			// A new AreaAdapter is made on every bind, keyed by the group's Type, so highlights
			// always reflect the current mapSelected.
			viewHolder.mGvArea.setAdapter(new AreaAdapter(area,areaBean.Type,context));
			return convertView;
		}
		
		public SelectLocalityAdapter(Context context, List<AreaBean> lists) {
			super(context, lists);
		}
		public SelectLocalityAdapter(Context context, int list_id) {
			super(context, list_id);
		}
		class ViewHolder{
			TextView mTvLocality;
			MyGridView mGvArea;
		}
	}
	/**
	 * The group names that are cleared from mapSelected on each pick. A Type missing from this
	 * array would never be cleared.
	 */
	private String[] localities = new String[]{"华北地区","东北地区","华东地区","中南地区","西南地区","西北地区"};
	/**
	 * 选取地区对话框
	 */
	private void showSelectAreaDialog() {
		View inflate = LayoutInflater.from(context).inflate(R.layout.area_dialog_layout, null);
		ListView listView = (ListView) inflate.findViewById(R.id.lv_area);
		SelectLocalityAdapter adapter = new SelectLocalityAdapter(context, areaBeans);
		listView.setAdapter(adapter);
		areaDialog = new Dialog(context, R.style.filletDialog);
		areaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		areaDialog.setContentView(inflate);
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Width is four fifths of the screen, with the division done first; 1080 gives 216*4 =
		// 864.
		areaDialog.getWindow().setLayout(point.x/5*4, LayoutParams.WRAP_CONTENT);
		areaDialog.show();
	}
	
	
	
}
