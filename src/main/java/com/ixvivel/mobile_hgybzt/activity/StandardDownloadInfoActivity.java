/*
 * Shows the purchase and download details for one standard, taken from the intent extras, and lets
 * the user pay with account balance or points and then queue the download. init starts
 * StandardDLService, wires the views and asks the server for the standard's price, points cost and
 * purchase state. The response fills mPrice, mIntegral and mIsBuy, and these decide whether the
 * payment footer is shown and which path mBuyType selects. Pressing confirm either sends a
 * purchase request, whose success switches mBuyType to 3, or, once mBuyType is 3, fetches the
 * download URL and hands it to StandardDLService along with this activity's handler. Balance,
 * points and token live in the shared Constants fields, and other screens hear about changes
 * through MyApplication observers.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.adapter.StandardDownloadInfoAdapter;
import com.ixvivel.mobile_hgybzt.bean.StandardDetailEntityNew;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.downloader.StandardDLService;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 标准购买与下载确认
 */
public class StandardDownloadInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mLvList;
	private StandardDownloadInfoAdapter mAdapter;
	private View mReturn;
	private TextView mTitle;
	private View mRecharge;
	private Button mBtConfirm;
	/**
	 * Appended to once from the download-info response's data and passed to the list adapter; it
	 * is never cleared.
	 */
	private List<StandardDetailEntityNew.StandardInfo> downloadInfos;
	private PullToRefreshListView mPlvList;
	/**
	 * Inflated without a parent and attached as the list footer only when the download-info
	 * response has data, so the payment controls it holds stay off screen until then.
	 */
	private View mFooterView;
	private TextView mTvBalance, mTvIntegral;
	private View mContainer, mPayContainer;
	private View mNoDataView;
	private TextView mTvNoData;
	private RadioGroup mRgContainer;
	private RadioButton mRbUserBalance, mRbUserIntegral;
	/**
	 * The ".00" pattern prints no integer digit for values below 1, so 0.5 becomes ".50". This is
	 * why every balance label adds a leading "0" when the balance is under 1, giving "0.50元".
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Read from intent extras in init; mStandardId is sent with every request and matched against
	 * the standard id in handler messages.
	 */
	private String mStandardId, mStandardName, mSerialNumber;
	/**
	 * Server price of the standard, compared against Constants.U_BALANCE whenever balance
	 * sufficiency is recomputed.
	 */
	private float mPrice;
	// 0：代表没有购买；1：代表购买了
	private int mIsBuy;
	private BZTSystenDBOperation bztdb;
	private UserDBOperation udb;

	/**
	 * Tapping it requests the list of ways to earn points and then opens IntegralModeDialog.
	 */
	private View mGetIntegralInstruction;

	/**
	 * Points cost of the standard, compared against Constants.U_INTEGRAL parsed as an integer.
	 */
	private int mIntegral;

	// 1 余额支付 2 积分支付 3 直接下载
	private int mBuyType = 1;
	// 余额不足标志 true：代表余额充足 false 代表余额不足
	private boolean isBalanceEnough = true;
	// 积分不足标志 true：代表积分充足 false 代表积分不足
	private boolean isIntegralEnough = true;

	// 余额不足显示容器
	private View mTipContainer;
	// 余额不足提示
	private TextView mTvInadequateTip;
	// 已下载
	private TextView mDownloadedTip;
	// 购买状态;1 已购买 2 未购买即返回 3 免费标准
	private int mBuyState = 0;

	/**
	 * Passed to StandardDLService.addStandardDownload, so it receives that service's messages on
	 * the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 513) {
				mBtConfirm.setEnabled(false);
				mBtConfirm.setClickable(false);
				showShortToast("添加到下载列表成功");
			} else if (msg.what == 2457) {
				String strId = (String) msg.obj;
				// Only messages whose id matches this screen's standard are reported. An arg1
				// other than 1 or -1 produces no toast.
				if (mStandardId.equals(strId)) {
					if (msg.arg1 == 1) {
						showShortToast("下载成功！");
						// 更新标准列表状态
						MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_UPDATE, null,
								null);
						// 更新我的标准状态
						MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_DOWNLOAD_STATE_CHANGE, null,
								null);
					} else if (msg.arg1 == -1) {
						showShortToast("下载失败");
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_standard_download_info);
		init();
	}

	/**
	 * The service is started before anything else because downLoadcallBack later calls
	 * StandardDLService.getInstance() and shows a failure toast if that returns null.
	 */
	private void init() {
		Intent intent = new Intent(context, StandardDLService.class);
		startService(intent);

		decimalFormat = new DecimalFormat(".00");

		bztdb = BZTSystenDBOperation.getInstance(this);
		udb = UserDBOperation.getInstance(this);
		downloadInfos = new ArrayList<StandardDetailEntityNew.StandardInfo>();
		mStandardId = getIntent().getStringExtra("standardId");
		mStandardName = getIntent().getStringExtra("standardName");
		mSerialNumber = getIntent().getStringExtra("serialNumber");
		mReturn = findViewById(R.id.iv_return);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mRecharge = findViewById(R.id.tv_recharge);
		mPlvList = (PullToRefreshListView) findViewById(R.id.pull_lv);
		mLvList = mPlvList.getRefreshableView();
		mBtConfirm = (Button) findViewById(R.id.bt_confirm);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) mNoDataView.findViewById(R.id.no_data_tv);
		mFooterView = LayoutInflater.from(context).inflate(
				R.layout.std_downloadinfo_footer_layout, null);
		mPayContainer = mFooterView.findViewById(R.id.ll_pay_container);
		mContainer = mFooterView.findViewById(R.id.ll_container);
		mTvBalance = (TextView) mFooterView.findViewById(R.id.tv_balance);
		mTvIntegral = (TextView) mFooterView.findViewById(R.id.tv_integral);
		mGetIntegralInstruction = mFooterView
				.findViewById(R.id.iv_get_integral_instruction);
		mRgContainer = (RadioGroup) mFooterView.findViewById(R.id.rg_container);
		mRbUserBalance = (RadioButton) mFooterView
				.findViewById(R.id.rb_user_balance);
		mRbUserIntegral = (RadioButton) mFooterView
				.findViewById(R.id.rb_user_integral);

		mTipContainer = mFooterView.findViewById(R.id.rl_tip_container);
		mTvInadequateTip = (TextView) mFooterView
				.findViewById(R.id.tv_inadequate_tip);
		mDownloadedTip = (TextView) mFooterView
				.findViewById(R.id.tv_downloaded_tip);

		mTitle.setText("购买确认");
		mReturn.setOnClickListener(this);
		mRecharge.setOnClickListener(this);
		mGetIntegralInstruction.setOnClickListener(this);

		mBtConfirm.setOnClickListener(this);

		// Switching the payment method recomputes sufficiency and the button for that method only.
		// The state of the other method stays as it was last computed.
		mRgContainer
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_user_balance:
							mBuyType = 1;
							mRbUserBalance.setChecked(true);
							mRbUserIntegral.setChecked(false);

							mBtConfirm.setClickable(true);
							mBtConfirm
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.house_building_bg_selector));

							// For example, with mPrice 5.0 and a balance of 3.0 the balance is
							// short, and the button becomes a recharge button that onClick sends
							// to IntegralRechargeActivity.
							if (mPrice > Constants.U_BALANCE) {
								isBalanceEnough = false;
								mTipContainer.setVisibility(View.VISIBLE);
								mTvInadequateTip.setText("当前账户余额不足，请前去充值");
								mBtConfirm.setText("去充值");
							} else {
								isBalanceEnough = true;
								mTipContainer.setVisibility(View.GONE);
								mBtConfirm.setText("余额支付");
							}
							break;
						case R.id.rb_user_integral:
							mBuyType = 2;
							mRbUserBalance.setChecked(false);
							mRbUserIntegral.setChecked(true);

							// This label is overwritten just below when points are short.
							mBtConfirm.setText("积分支付");

							// For example, with mIntegral 50 and U_INTEGRAL "30", points are
							// short, so the button is greyed out and made unclickable.
							if (mIntegral > Integer
									.valueOf(Constants.U_INTEGRAL)) {
								isIntegralEnough = false;
								mTipContainer.setVisibility(View.VISIBLE);
								mTvInadequateTip.setText("当前账户积分不足");
								mBtConfirm.setText("积分不足");
								mBtConfirm.setClickable(false);
								mBtConfirm.setBackgroundColor(getResources()
										.getColor(R.color.ltgray_92));

							} else {
								isIntegralEnough = true;
								mTipContainer.setVisibility(View.GONE);
								mBtConfirm.setClickable(true);
								mBtConfirm
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.house_building_bg_selector));
							}
							break;
						}
					}
				});

		// Without network or login no request is sent, so mPrice, mIntegral and mIsBuy keep their
		// defaults and the footer is never attached.
		if (Utils.checkNetInfo(context) && LoginUtils.isLogin()) {
			// 获取标准下载信息
			MobileEduService.getInstance().getstandDownloadInfo(
					"getstandDownloadInfo", mStandardId, callBack);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registered on every resume so that returning from the recharge screen refreshes the
		// balance label and balance sufficiency. mBuyType is left unchanged.
		MyApplication.getInstance().registerObserver(
				MyApplication.BALANCE_CHANGE, new ObserverModeListener() {

					@Override
					public void toUpate(Bundle extraData, Object sender) {

						if (Constants.U_BALANCE < 1) {
							mTvBalance.setText("0"
									+ decimalFormat.format(Constants.U_BALANCE)
									+ "元");
						} else {
							mTvBalance
									.setText(decimalFormat
											.format(Constants.U_BALANCE) + "元");
						}

						if (mPrice > Constants.U_BALANCE) {
							isBalanceEnough = false;
							mTipContainer.setVisibility(View.VISIBLE);
							mBtConfirm.setText("去充值");
						} else {
							isBalanceEnough = true;
							mTipContainer.setVisibility(View.GONE);
							mBtConfirm.setText("余额支付");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// A screen left before buying reports state 2. Otherwise mBuyState is 1 after a
			// purchase here, or 0 when the standard was already bought at load. A free standard
			// also reports 2, because mIsBuy stays 0 for it.
			if (mIsBuy == 0) {
				mBuyState = 2;
			}
			MyApplication.getInstance().notifyObserver(
					MyApplication.STANDARD_BUY_STATE_CHANGE, null, mBuyState);
			finish();
			break;
		case R.id.tv_recharge:
			if (Utils.checkNetInfo(context) && LoginUtils.isLogin()) {
				startActivity(new Intent(context,
						IntegralRechargeActivity.class));
			} else {
				if (!Utils.checkNetInfo(context)) {
					showShortToast("请检查网络连接");
				}
				if (!LoginUtils.isLogin()) {
					LoginUtils.ifLoginDialog(context);
				}
			}
			break;

		case R.id.bt_confirm:
			// A local state of 1 or 0 stops the action with a toast, and 2, 3 or 4 stop it
			// silently. Any other value, including a standard with no local record, goes on to the
			// purchase or download branch.
			int flag = udb.getDownloadState(mStandardId);
			if (flag == 1) {
				showShortToast("此标准已下载");
				return;
			} else if (flag == 0) {
				showShortToast("此标准正在下载中");
				return;
			} else if (flag == 2 || flag == 3 || flag == 4) {
				return;
			}

			// With balance payment and too little money, the button opens recharge instead. With
			// points payment and too few points it does nothing, since the radio listener has
			// already made the button unclickable.
			if (mBuyType == 1) {
				if (isBalanceEnough) {
					showConnectionProgress();
					// The purchase goes through the "buyStandard" flag, and mBuyType is sent to
					// the server as the payment method.
					MobileEduService.getInstance()
							.getChaptersByStaIdNew("buyStandard",
									Constants.U_TOKEN, mStandardId,
									Utils.getLocalMacAddress(this), mBuyType,
									buyStdCallBack);
				} else {
					startActivity(new Intent(context,
							IntegralRechargeActivity.class));
				}
			} else if (mBuyType == 2) {
				if (isIntegralEnough) {
					showConnectionProgress();
					MobileEduService.getInstance()
							.getChaptersByStaIdNew("buyStandard",
									Constants.U_TOKEN, mStandardId,
									Utils.getLocalMacAddress(this), mBuyType,
									buyStdCallBack);
				}
			} else if (mBuyType == 3) {
				// Reached only after a purchase succeeds, or when the download info marked the
				// standard as bought or free.
				MobileEduService.getInstance().getChaptersByStaId(
						"getChaptersByStaId", Constants.U_TOKEN, mStandardId,
						Utils.getLocalMacAddress(this), downLoadcallBack);
			}
			break;

		case R.id.iv_get_integral_instruction:// 点击积分流程图
			// Shares callBack with the initial info request. The request flag tells the two
			// responses apart.
			MobileEduService.getInstance().getIntegralList(
					"getIntegralList", callBack);
			break;
		}
	}

	/**
	 * Routes responses by request flag. Parse or UI errors inside onSuccess are caught and only
	 * logged, so a malformed response leaves the screen unchanged.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onStart() {

		}

		@Override
		public void re_request(String flage) {
			super.re_request(flage);

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			String flag = responseInfo.getRequestFlag();
			String string = responseInfo.result;

			if (TextUtils.isEmpty(string))
				return;

			try {
				Log.e("wbing", "result =   " + string);

				if ("getstandDownloadInfo".equals(flag)) {
					StandardDetailEntityNew std = JsonParse.toObject(string,
							StandardDetailEntityNew.class);

					// An errorCode of "1" fills the screen; "2" and any other code leave it
					// untouched.
					if ("1".equals(std.errorCode)) {
						mPrice = std.price;
						mIntegral = std.integral;
						mIsBuy = std.isBuy;

						if (Constants.U_BALANCE < 1) {
							mTvBalance.setText("0"
									+ decimalFormat.format(Constants.U_BALANCE)
									+ "元");
						} else {
							mTvBalance
									.setText(decimalFormat
											.format(Constants.U_BALANCE) + "元");
						}
						mTvIntegral.setText(Constants.U_INTEGRAL + "分");

						// When the balance covers the price, a zero price or a zero points cost
						// skips payment altogether. For example, price 0.0 with balance 10 goes
						// straight to "开始下载" with mBuyType 3. A price of 5 with points cost 0 and
						// balance 2 still shows the recharge path, because the free check sits
						// inside the sufficient-balance branch.
						if (mIsBuy == 0) {// 没购买
							mContainer.setVisibility(View.VISIBLE);
							mRgContainer.setVisibility(View.VISIBLE);
							mDownloadedTip.setVisibility(View.GONE);
							if (mPrice > Constants.U_BALANCE) {
								isBalanceEnough = false;
								mTipContainer.setVisibility(View.VISIBLE);
								mBtConfirm.setText("去充值");
							} else {
								isBalanceEnough = true;
								mTipContainer.setVisibility(View.GONE);

								if (mPrice == 0.0f || mIntegral == 0) {
									mContainer.setVisibility(View.GONE);
									mRgContainer.setVisibility(View.GONE);
									mBuyType = 3;
									mBuyState = 3;
									mTitle.setText("下载确认");
									mBtConfirm.setText("开始下载");
								} else {
									mBtConfirm.setText("余额支付");
								}
							}
						} else if (mIsBuy == 1) {// 已购买
							mContainer.setVisibility(View.GONE);
							mRgContainer.setVisibility(View.GONE);
							mTipContainer.setVisibility(View.GONE);
							mDownloadedTip.setVisibility(View.VISIBLE);
							mBuyType = 3;
							mTitle.setText("下载确认");
							mBtConfirm.setText("开始下载");
						}

						if (std.data != null && std.data.size() > 0) {
							downloadInfos.addAll(std.data);
							mLvList.addFooterView(mFooterView);
							mAdapter = new StandardDownloadInfoAdapter(context,
									downloadInfos);
							mLvList.setAdapter(mAdapter);
						}
					} else if ("2".equals(std.errorCode)) {

					}
				} else if ("getIntegralList".equals(flag)) {// 获取积分获取方式
					// Unlike the other responses, errorCode here is parsed as an int.
					IntegralModeNet modeNet = JsonParse.toObject(string,
							IntegralModeNet.class);

					if (modeNet.errorCode == 1) {
						if (modeNet.data != null && modeNet.data.size() > 0) {
							// Must be assigned before showDialog, because the dialog's onCreate
							// builds its adapter from datas.
							datas = modeNet.data;
							showDialog();
						}
					} else {
						switch (modeNet.errorCode) {
						case 2:
							break;
						}
					}

				}

			} catch (Exception e) {
				Log.e("wbing", e.toString());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			closeConnectionProgress();
		}
	};

	private List<IntegralModeNet.IntegralMode> datas;

	/**
	 * 显示“获取积分方式”对话框
	 */
	private void showDialog() {
		// The dialog can only be closed through its own buttons, because it is not cancelable.
		IntegralModeDialog dialog = new IntegralModeDialog(context);
		dialog.setCancelable(false);
		dialog.show();

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Integer division runs before the multiplication. For example, a 1080-pixel-wide display
		// gives 1080 / 5 * 4 = 864, and a 1920-pixel-high one gives 1920 / 5 * 3 = 1152.
		params.width = getWindowManager().getDefaultDisplay().getWidth() / 5
				* 4;
		params.height = getWindowManager().getDefaultDisplay().getHeight() / 5
				* 3;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Recycles row views through ViewHolder and shows each entry's value as "+N分".
	 */
	class IntegralModeAdapter extends AbstractListViewAdapter<IntegralModeNet.IntegralMode> {

		public IntegralModeAdapter(Context context, List<IntegralModeNet.IntegralMode> lists) {
			super(context, lists);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (null == convertView) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.score_list_item, parent, false);
				mViewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				mViewHolder.tvValue = (TextView) convertView
						.findViewById(R.id.tv_value);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			IntegralModeNet.IntegralMode model = lists.get(position);
			mViewHolder.tvName.setText(model.name);
			mViewHolder.tvValue.setText("+" + model.value + "分");

			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvValue;
		}
	}

	class IntegralModeDialog extends AlertDialog {

		protected IntegralModeDialog(Context context) {
			super(context);
		}

		protected IntegralModeDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.layout_get_inregral_mode_dialog);

			ListView lvItems = (ListView) findViewById(R.id.lv_get_integral_mode);
			View mClose = findViewById(R.id.chapter_detail_close_btn);
			View mConfirm = findViewById(R.id.tv_confirm);

			// Uses datas as it was when the dialog was created.
			lvItems.setAdapter(new IntegralModeAdapter(
					StandardDownloadInfoActivity.this.context, datas));
			mClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			mConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * loadingDialog and errorCode come from RequestCallBackModel. errorCode is read only after
	 * super.onSuccess has handled the response.
	 */
	RequestCallBack<String> downLoadcallBack = new RequestCallBackModel<String>(
			StandardDownloadInfoActivity.this) {

		@Override
		public void onStart() {
			loadingDialog.setMessage("正在下载中，请稍候...");
		}

		@Override
		public void re_request(String flage) {
			// Sends the same chapter request again only when the flag matches.
			if ("getChaptersByStaId".equals(flage)) {
				MobileEduService.getInstance().getChaptersByStaId(
						"getChaptersByStaId", Constants.U_TOKEN, mStandardId,
						Utils.getLocalMacAddress(StandardDownloadInfoActivity.this),
						downLoadcallBack);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			closeConnectionProgress();
			showShortToast("下载失败");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			if ("getChaptersByStaId".equals(responseInfo.getRequestFlag())) {
				if ("1".equals(errorCode)) {

					// Only the first element returned by Utils.getDownLoadUrl is used as the
					// download URL.
					String[] params = Utils.getDownLoadUrl(responseInfo.result);
					StandardDLService downloadServie = StandardDLService
							.getInstance();
					if (downloadServie != null) {
						Bundle bundle = new Bundle();
						bundle.putString("standardId", mStandardId);
						bundle.putString("standardName", mStandardName);
						bundle.putString("serialNumber", mSerialNumber);
						bundle.putString("url", params[0]);

						// A random id in the range 0 to 1023; for example, Math.random() returning
						// 0.5 gives 512.
						int id = (int) (Math.random() * 1024);
						bundle.putInt("id", id);
						// Passes on the purchase state tracked on this screen, which is 1 after a
						// purchase here, 3 for a free standard, or 0 when it was already bought at
						// load.
						bundle.putInt("buyState", mBuyState);
						bundle.putInt("dataMode", 1);
						downloadServie.addStandardDownload(bundle,
								StandardDownloadInfoActivity.this.handler);
						
						// Only the second count is incremented. For example, counts {4, 7, 2} are
						// stored back as (4, 8, 2).
						int[] counts = bztdb.getSysStandardCount(mStandardId);
						bztdb.updateStandard(mStandardId, counts[0],
								counts[1] + 1, counts[2]);
						
						// 更新下载管理页面签
						MyApplication.getInstance().notifyObserver(MyApplication.DOWNLOAD_RECORD_CHANGE, null,
								null);
						
						// 更新我的标准状态
						MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_DOWNLOAD_STATE_CHANGE, null,
								null);
					} else {
						showShortToast("下载失败");
					}
				} else if ("2".equals(errorCode)) {
					showShortToast("下载失败");
				}
			}
		}
	};

	/**
	 * 购买标准回调
	 * */
	RequestCallBack<String> buyStdCallBack = new RequestCallBackModel<String>(
			this) {

		@Override
		public void onStart() {
			loadingDialog.setMessage("");
		}

		@Override
		public void re_request(String flage) {
			super.re_request(flage);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			if ("buyStandard".equals(responseInfo.getRequestFlag())) {
				if ("1".equals(errorCode)) {

					// Hides the payment choices inside the footer only if the footer was attached.
					if (mLvList.getFooterViewsCount() > 0) {
						mPayContainer.setVisibility(View.GONE);
					}

					if (mIsBuy == 0) {
						if (mBuyType == 1) {
							// Deducted locally without re-reading from the server. For example, a
							// balance of 4.0 minus a price of 3.5 leaves 0.5, which is shown as
							// "0.50元".
							Constants.U_BALANCE -= mPrice;
							if (Constants.U_BALANCE < 1) {
								mTvBalance
										.setText("0"
												+ decimalFormat
														.format(Constants.U_BALANCE)
												+ "元");
							} else {
								mTvBalance.setText(decimalFormat
										.format(Constants.U_BALANCE) + "元");
							}
						} else if (mBuyType == 2) {
							// Points are stored as a String, so the value is parsed, reduced and
							// stored back; for example, "120" minus 50 becomes "70".
							Constants.U_INTEGRAL = String.valueOf(Integer
									.valueOf(Constants.U_INTEGRAL) - mIntegral);
							mTvIntegral.setText(Constants.U_INTEGRAL + "分");
						}
						mIsBuy = 1;
						mBuyState = 1;

						mContainer.setVisibility(View.GONE);
						mRgContainer.setVisibility(View.GONE);
						mTipContainer.setVisibility(View.GONE);
						mDownloadedTip.setVisibility(View.VISIBLE);

						// 免费的标准
						if (mPrice == 0.0f || mIntegral == 0) {
							mDownloadedTip.setVisibility(View.GONE);
						} else {
							mDownloadedTip.setText("该标准已经购买，点击下方按钮开始下载");
						}
						mTitle.setText("下载确认");
						mBtConfirm.setText("开始下载");
						// From here on, confirm takes the mBuyType 3 branch in onClick.
						mBuyType = 3;
					}

				} else if ("3".equals(errorCode)) {
					if (mBuyType == 1) {
						showShortToast("余额不足");
					} else if (mBuyType == 2) {
						showShortToast("积分不足");
					}
				} else {
					showShortToast("购买失败");
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			showShortToast("购买失败");
			closeConnectionProgress();
		}
	};

	/**
	 * Target shape for JsonParse on the points-list response. data starts as an empty list, so it
	 * is not null when the JSON omits it.
	 */
	class IntegralModeNet {
		public int errorCode;
		public List<IntegralMode> data = new ArrayList<StandardDownloadInfoActivity.IntegralModeNet.IntegralMode>();

		class IntegralMode {
			public String name;
			public int value;
		}
	}

	@Override
	public void onBackPressed() {
		if (mIsBuy == 0) {
			mBuyState = 2;
		}
		MyApplication.getInstance().notifyObserver(
				MyApplication.STANDARD_BUY_STATE_CHANGE, null, mBuyState);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
