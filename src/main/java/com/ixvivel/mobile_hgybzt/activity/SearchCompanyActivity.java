/*
 * Lets the user browse the companies of a chosen area, filter them by keyword and apply to join
 * one. Every load goes through getData, which sends the area id, keyword and page number to the
 * service. callBack replaces the list with the result, while moreCallBack appends the next page
 * and advances page. An errorCode of 99 from either callback asks for a new token through
 * eCallBack, which stores it and reloads, or logs out on codes 2 and 3. Tapping a status item
 * opens a popup form; requestCompany sends that form and joinCallBack reports the outcome.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.CompanyInfoAdapter;
import com.ixvivel.mobile_hgybzt.bean.CompanyEntity;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加公司
 */
public class SearchCompanyActivity extends BaseActivity implements View.OnClickListener{
	private CompanyInfoAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private Context mContext;
	private TextView mTvNoData,mTvAreaName,requested_company_name_tv;
	private View mNoDataView,requested_company_ll,company_search_ll;
	private EditText mSearchEt,mPopNameEt,mPopReasonEt;
	private PopupWindow mPopup;
	private ProgressDialog mProDialog;
	/**
	 * Area sent with every search. After an area is picked, onActivityResult also uses it to look
	 * up the title as cities[areaId-1].
	 */
	private int areaId;
	private List<CompanyEntity.ComPanyEntityInfo> mCompanyList = new ArrayList<CompanyEntity.ComPanyEntityInfo>();
	/**
	 * mSearchStr is the trimmed keyword, which starts empty and is cleared when the area changes.
	 * mCompanyId is set when a status item is tapped and is read later by requestCompany.
	 */
	private String mSearchStr = "",mCompanyId;
	private final int PAGE_COUNT = 20;
	/**
	 * Number of pages now shown. Refresh and search reset it to 1, and only moreCallBack raises
	 * it, after it receives a non-empty page.
	 */
	private int page = 1;
	/**
	 * True while a next-page request is in flight. Both outcomes of moreCallBack clear it, so
	 * scroll events that repeat cannot send the same page twice.
	 */
	private boolean mLoadingMore = false;
	/**
	 * Area names. The startup title uses the last entry, and a picked area id n maps to entry n-1.
	 */
	private String[] cities = new String[]{"北京","天津","上海","重庆","河北","山西","辽宁","吉林","黑龙江","江苏","浙江","安徽",
											"福建","江西","山东","河南","湖北","湖南","广东","甘肃","四川","贵州","海南","云南","青海","陕西","广西","西藏","宁夏","新疆","内蒙古","全国"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//透明状态栏
		setTranslucentStatus();
		setContentView(R.layout.activity_search_company);
		mContext = this;
		findView();
		// Starts the push agent for this screen before the first load.
		PushAgent.getInstance(context).onAppStart();
		PushAgent.getInstance(context).enable();
		// First load. Because page is 1, getData shows the progress dialog.
		getData(page,callBack);
	}
	
	private void findView(){
		mTvAreaName = (TextView) findViewById(R.id.title_name);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_lv);
		mPullToRefreshListView.setOnRefreshListener(refreshListener);
		mPullToRefreshListView.init(3);
		mNoDataView =  findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText("当前地区暂未开通");
		
		mAdapter = new CompanyInfoAdapter( this, mCompanyList);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setMessage("正在加载中，请稍候");
		mProDialog.setCanceledOnTouchOutside(false);

		findViewById(R.id.iv_return).setOnClickListener(this);
		requested_company_ll = findViewById(R.id.requested_company_ll);
		requested_company_name_tv = (TextView) findViewById(R.id.requested_company_name_tv);
		findViewById(R.id.iv_search).setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.company_search_et);
		company_search_ll = findViewById(R.id.company_search_ll);
		
		mTvAreaName.setOnClickListener(this);
		// The initial area id is sent as is. The title comes from the last cities entry, not from
		// areaId.
		areaId = 35;
		mTvAreaName.setText(cities[cities.length-1]);
		
		mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
				int lastitem=view.getLastVisiblePosition();
				// Fires when the last visible row is the fourth from the end. For example, with 20
				// rows the next page is requested once row 16 comes into view.
				if (totalItemCount>4 && lastitem==totalItemCount-4){//在显示到倒数第四条时加载更多
					// A page shorter than PAGE_COUNT means no more data. With page 1 and 15 rows,
					// 15 < 20 stops here; with exactly 20 rows the check passes and page 2 is
					// requested.
					if (mCompanyList!=null && mCompanyList.size() < page * PAGE_COUNT) {
						mPullToRefreshListView.onRefreshComplete();
						return;
					} 
					if (mLoadingMore) {
						return;
					}
					// The flag is set before the request is sent, so the next onScroll at the same
					// position returns early.
					mLoadingMore = true;
					getData(page+1,moreCallBack);
				}
			}
		});
	}
	
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int direction) {
			// Mode 1 reloads from the first page. Direction 2 loads the next page, using the same
			// end-of-data and in-flight guards as the scroll listener.
			if (1 == mPullToRefreshListView.getCurrentMode()) {
				page = 1;
				getData(page, callBack);
			}else if (direction == 2) {
				if (mCompanyList!=null && mCompanyList.size() < page * PAGE_COUNT) {
					mPullToRefreshListView.onRefreshComplete();
					return;
				} 
				if (mLoadingMore) {
					return;
				}
				mLoadingMore = true;
				getData(page+1,moreCallBack);
			}
		}
	};
	/**
	 * The page parameter shadows the field. The dialog only appears for page 1, so loading more
	 * pages stays silent apart from the list footer.
	 */
	private void getData(int page , RequestCallBack<String> callBack){
		if (page==1) {
			mProDialog.show();
		}
		Log.e("SearchCompany", "areaId = "+areaId);
		Log.e("SearchCompany", "keyword = "+mSearchStr);
		// Sends the token held in Constants.U_TOKEN, which eCallBack replaces when the server
		// reports that it has expired.
		MobileEduService.getInstance().searchCompany("searchCompany",Constants.U_TOKEN,areaId,mSearchStr,page, PAGE_COUNT, callBack);
	}
	
	//刷新回调
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(SearchCompanyActivity.this) {
		// Handles a full reload: it clears the list, then shows either the results, an empty view,
		// the company the user already joined, or starts a token renewal.
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			String result = arg0.result;
			try {
				CompanyEntity entity = JsonParse.toObject(result, CompanyEntity.class);
				String errorCode = entity.errorCode;
				// Hides the already-joined panel first; only code 3 shows it again.
				requested_company_ll.setVisibility(View.GONE);
				// Clearing before adding makes a refresh replace the rows rather than append to
				// them.
				if (mCompanyList.size()>0) {
					mCompanyList.clear();
					mAdapter.notifyDataSetChanged();
				}
				// errorCode is compared as a string. Any exception in this block, parsing
				// included, is caught below and only printed, which skips the rest of the block.
				if (errorCode.equals("1")) {//请求成功
					company_search_ll.setVisibility(View.VISIBLE);
					if (entity!=null && entity.data!=null && entity.data.size()>0) {
						mTvAreaName.setVisibility(View.VISIBLE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						mNoDataView.setVisibility(View.GONE);
						mCompanyList.addAll(entity.data);
						mAdapter.notifyDataSetChanged();
						// Scrolls back to the top, since the list now holds only the first page.
						mListView.setSelection(0);
					}else {
						mPullToRefreshListView.setVisibility(View.GONE);
						mNoDataView.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
						mCompanyList.clear();
					}
					KeyBoardUtils.hideSoftInput(SearchCompanyActivity.this);
				}else if (errorCode.equals("2")) {//数据请求失败
					company_search_ll.setVisibility(View.GONE);
					showShortToast("数据请求失败,请重试");
				}else if (errorCode.equals("3")) {//已加入其他公司
					company_search_ll.setVisibility(View.GONE);
					if (entity!=null && entity.data!=null && entity.data.size()>0) {
						String companyName = entity.data.get(0).companyName;
						mTvAreaName.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.GONE);
						requested_company_ll.setVisibility(View.VISIBLE);
						requested_company_name_tv.setText(companyName);
					}
				}else if (errorCode.equals("99")) {// Token过期  重新请求
					company_search_ll.setVisibility(View.GONE);
					String currentTime = TimeUtil.longToDate(System
							.currentTimeMillis());
					String devicetoken = UmengRegistrar
							.getRegistrationId(context);
					MobileEduService.getInstance().getToken("getToken",
							Constants.U_PHONE_NUMBER, currentTime,
							Utils.md5Encrypt(Constants.U_PHONE_NUMBER,
									currentTime).toUpperCase(),
									MyApplication.getInstance().uniqueID, devicetoken, "1",
									eCallBack);
				}
				// Ends the pull animation and closes the dialog for every result code.
				mPullToRefreshListView.onRefreshComplete();
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A network failure only closes the dialog and the pull animation; the list is left as it
		// was.
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			if (mProDialog!=null) {
				mProDialog.dismiss();
			}
			mPullToRefreshListView.onRefreshComplete();
		}
	};
	
	//加载更多回调
	RequestCallBack<String> moreCallBack = new RequestCallBackModel<String>(SearchCompanyActivity.this) {
		// Unlike callBack, this never clears the list: new rows are appended to the ones already
		// shown.
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			// Cleared before parsing, so that a response that throws still lets later page loads
			// run.
			mLoadingMore = false;
			String result = arg0.result;
			try {
				CompanyEntity entity = JsonParse.toObject(result, CompanyEntity.class);
				String errorCode = entity.errorCode;
				requested_company_ll.setVisibility(View.GONE);
				if (errorCode.equals("1")) {//请求成功
					company_search_ll.setVisibility(View.VISIBLE);
					if (entity!=null && entity.data!=null && entity.data.size()>0) {
						mCompanyList.addAll(entity.data);
						mAdapter.notifyDataSetChanged();
						if (page>1) {
							// Keeps the view near where the old rows ended. For example, with 40
							// rows after appending 20, the selection moves to row 15.
							mListView.setSelection(mCompanyList.size() - entity.data.size()-5);
						}
						// page rises only when rows arrived, so an empty page leaves it unchanged
						// and the size guard stops further loads.
						page++;
					}
					KeyBoardUtils.hideSoftInput(SearchCompanyActivity.this);
				}else if (errorCode.equals("2")) {//数据请求失败
					company_search_ll.setVisibility(View.GONE);
					showShortToast("数据请求失败,请重试");
				}else if (errorCode.equals("3")) {//已加入其他公司
					company_search_ll.setVisibility(View.GONE);
					if (entity!=null && entity.data!=null && entity.data.size()>0) {
						String companyName = entity.data.get(0).companyName;
						mTvAreaName.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.GONE);
						requested_company_ll.setVisibility(View.VISIBLE);
						requested_company_name_tv.setText(companyName);
					}
				}else if (errorCode.equals("99")) {// Token过期  重新请求
					company_search_ll.setVisibility(View.GONE);
					String devicetoken = UmengRegistrar.getRegistrationId(context);
					String currentTime = TimeUtil.longToDate(System.currentTimeMillis());
					MobileEduService.getInstance().getToken("getToken",Constants.U_PHONE_NUMBER, currentTime,
									Utils.md5Encrypt(Constants.U_PHONE_NUMBER,currentTime).toUpperCase(),
									MyApplication.getInstance().uniqueID, devicetoken, "1",
									eCallBack);
				}
				mPullToRefreshListView.onRefreshComplete();
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			mLoadingMore = false;
			if (mProDialog != null) {
				mProDialog.dismiss();
			}
			mPullToRefreshListView.onRefreshComplete();
		}
	};
	
	/**
	 * Clears the global token, phone number and user type, blanks the stored token, and notifies
	 * observers with LOGOUT.
	 */
	private void logout(){
		Constants.U_TOKEN = "";
		Constants.U_PHONE_NUMBER = "";
		Constants.U_USER_TYPE = -1;
		if(context!=null){
			context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit().putString(Constants.KEY_USER_TOKEN, "").commit();
		}
		MyApplication.getInstance().notifyObserver(MyApplication.LOGOUT,null, null);
	}

	
	
	//获取请求新token回调
	private RequestCallBack<String> eCallBack = new RequestCallBackModel<String>(SearchCompanyActivity.this){

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// Parses the reply as raw JSON rather than as CompanyEntity, reading errorCode, token
			// and createlive.
			closeConnectionProgress();
			try {
				JSONObject jobject = new JSONObject(arg0.result);
				int errorCode = jobject.getInt("errorCode");
				if (errorCode == 1) { // 获取新token成功

					Constants.U_TOKEN = jobject.getString("token");
					Constants.CREATELIVE = jobject.getInt("createlive");

					getSharedPreferences(Constants.SP_FILE_NAME,
							Context.MODE_PRIVATE).edit()
							.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN)
							.commit();

					// Repeats the search with the new token at the current page. Through callBack,
					// the list is replaced by that page.
					getData(page,callBack);
					
				} else if (errorCode == 2) {
					logout();
					showShortToast("登陆失效，请到登陆界面重新登录");
					finish();
				} else if (errorCode == 3) {
					showShortToast("您的登陆状态已经失效 ，请您重新登录");
					logout();
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			closeConnectionProgress();
			if (mProDialog!=null) {
				mProDialog.dismiss();
			}
		}

		@Override
		public void re_request(String arg0) {
			if (mProDialog!=null) {
				mProDialog.dismiss();
			}
		}
	};
	
	/**
	 * Builds a new popup on each call and overwrites mPopup and the two input fields, so
	 * commit_btn always reads the latest form. The size is fixed at 720 by 640 pixels.
	 */
	private void initPop(){
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_company_dialog, null);
		view.findViewById(R.id.pop_close).setOnClickListener(this);
		view.findViewById(R.id.commit_btn).setOnClickListener(this);
		mPopNameEt = (EditText) view.findViewById(R.id.name_et);
		mPopReasonEt = (EditText) view.findViewById(R.id.reason_et);
		mPopup = new PopupWindow(view, 720, 640,true);
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
		// A background drawable lets a touch outside the popup, or the back key, dismiss it.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup. setSoftInputMode (PopupWindow.INPUT_METHOD_NEEDED);  
		mPopup. setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return://返回
			finish();
			break;
		case R.id.title_name:
			Intent intent = new Intent(context, SelectAreaActivity.class);
			// Request code 100 is the one that onActivityResult checks for.
			startActivityForResult(intent, 100);
			break;
		case R.id.iv_search:
			// A new search starts over at page 1 with the trimmed keyword.
			page = 1;
			mSearchStr = mSearchEt.getText().toString().trim();
			getData(page, callBack);
			break;
		case R.id.status_tv://申请加入
			// The tapped view's tag must hold an Integer index into mCompanyList, otherwise the
			// cast or get throws.
			int position = (Integer) v.getTag();
			mCompanyId = mCompanyList.get(position).companyId;
			initPop();
			mPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.pop_close://关闭pop
			mPopup.dismiss();
			break;
		case R.id.commit_btn://pop提交申请
			String name = mPopNameEt.getText().toString().trim();
			String reason = mPopReasonEt.getText().toString().trim();
			// Only the applicant name is required; the reason may be empty.
			if (TextUtils.isEmpty(name)) {
				showShortToast("申请人姓名不能为空");
				return;
			}
			requestCompany(name,reason);
			break;
		default:
			break;
		}
	}
	
	private void requestCompany(String name , String reason){
		mProDialog.show();
		MobileEduService.getInstance().joinCompany("joinCompany",Constants.U_TOKEN,mCompanyId,name,reason, joinCallBack);
	}
	
	/**
	 * Code 1 closes this screen after the toast. The other codes leave the screen open, and every
	 * parsed reply hides the keyboard and the popup.
	 */
	RequestCallBack<String> joinCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			String result = arg0.result;
			try {
				CompanyEntity entity = JsonParse.toObject(result, CompanyEntity.class);
				if (entity.errorCode.equals("1")) {//申请成功
					showShortToast("申请成功 ，请等待审核");
					finish();
				}else if (entity.errorCode.equals("2")) {//申请失败
					showShortToast("申请失败 ，请重试");
				}else if (entity.errorCode.equals("3")) {//已申请过
					showShortToast("您已经申请过，请耐心等待审核结果");
				}
				KeyBoardUtils.hideSoftInput(SearchCompanyActivity.this);
				mPopup.dismiss();
				if (mProDialog!=null) {
					mProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			if (mProDialog!=null) {
				mProDialog.dismiss();
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 with data is handled. The id arrives as a string, and a non-numeric
		// value makes Integer.valueOf throw NumberFormatException.
		if (requestCode==100 && resultCode==200 && data!=null) {
			String id = data.getStringExtra("areaId");
			areaId = Integer.valueOf(id);
			mSearchStr = "";
			// For example, an id of "3" gives cities[2], 上海, and "32" gives the last entry, 全国.
			mTvAreaName.setText(cities[areaId-1]);
			// Reloads the first page for the new area with the keyword cleared.
			getData(1, callBack);
		}
	}
}
