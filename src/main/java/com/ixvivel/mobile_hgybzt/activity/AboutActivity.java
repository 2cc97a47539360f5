/*
 * Runs the About screen: it shows the installed version name, opens the version-check, feedback
 * and service-agreement screens, and lists up to three development companies and up to three
 * technical-support companies for the user's area, each with up to three dialable phone numbers.
 * Company data is first read from the local database on a background task. If nothing is cached
 * for the area, default phone numbers are shown and a network request is sent. A successful
 * response rewrites the database and is then rendered by showText. Both the DB task and the
 * callback replace the two shared company lists before showText reads them by index.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.DevelopInfoJson;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.update.CheckAppUpdate;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.TextUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled in onCreate from the package's version name; bound in initView, so initView must run
	 * before that code.
	 */
	private TextView mVersionTv;
	/**
	 * Starts at -1 and is replaced in initView by the stored area; any value below 1 becomes 1.
	 * Both the DB lookup and the network request use this value.
	 */
	private int areaId = -1;
	/**
	 * Class name passed to Utils.isServiceWork before an update check starts; while that service
	 * reports running, only a toast is shown.
	 */
	private String serviceName = "com.ixvivel.mobile_hgybzt.downloader.ApkDLService";

	// 技术支持
	private TextView about_company_name_tech_one, about_company_name_tech_two, about_company_name_tech_three;
	/**
	 * Three technical-support slots, each with up to three phone TextViews (suffix _1.._3) that
	 * setPhoneVisibleState fills from a comma-separated string.
	 */
	private TextView about_tech_phone_one_1, about_tech_phone_one_2, about_tech_phone_one_3;
	private TextView about_tech_phone_two_1, about_tech_phone_two_2, about_tech_phone_two_3;
	private TextView about_tech_phone_three_1, about_tech_phone_three_2, about_tech_phone_three_3;
	private TextView about_address_tech_one, about_address_tech_two, about_address_tech_three;
	/**
	 * Outer container per support slot; showText hides the slots beyond the number of companies
	 * returned.
	 */
	private View ll_tech_container_one, ll_tech_container_two, ll_tech_container_three;
	private View ll_phone_container_tech_one, ll_address_container_tech_one;
	private View ll_phone_container_tech_two, ll_address_container_tech_two;
	private View ll_phone_container_tech_three, ll_address_container_tech_three;

	// 开发单位
	private TextView about_kfdw_one, about_kfdw_two, about_kfdw_three;
	/**
	 * Three development-company slots laid out the same way as the support slots, with three phone
	 * fields per slot.
	 */
	private TextView about_dev_phone_one_1, about_dev_phone_one_2, about_dev_phone_one_3;
	private TextView about_dev_phone_two_1, about_dev_phone_two_2, about_dev_phone_two_3;
	private TextView about_dev_phone_three_1, about_dev_phone_three_2, about_dev_phone_three_3;
	private TextView about_dev_address_one, about_dev_address_two, about_dev_address_three;
	private View ll_container_dev_one, ll_container_dev_two, ll_container_dev_three;
	private View ll_phone_container_dev_one, ll_address_container_dev_one;
	private View ll_phone_container_dev_two, ll_address_container_dev_two;
	private View ll_phone_container_dev_three, ll_address_container_dev_three;
	private View about_kfdw_title_tv, tv_jszc_text;

	// 默认展示的官方电话view
	private View devInfoContainer, devInfoDefault;
	/**
	 * Phone numbers taken from the layout and shown in the default view when no company data is
	 * available; they share the dial listener.
	 */
	private TextView defaultPhoneOne, defaultPhoneTwo;
	// 开发商与技术支持公司信息实体
	List<DevelopInfoJson.CompanyInfo> developmentUnits, technicalSupports;
	/**
	 * Database helper used only inside background tasks, for reading cached companies and for
	 * rewriting them after a fetch.
	 */
	private UserDBOperation udb;

	/**
	 * Order matters: init binds the company views, then initView reads the area and starts
	 * GetDevInfoTask, whose onPostExecute writes to those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_set_aboutus);

		init();
		initView();
		// The version label is only replaced when the version name is non-empty; otherwise the
		// layout's own text stays.
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			if (!TextUtils.isEmpty(versionName)) {
				mVersionTv.setText("当前版本 V" + versionName);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so Umeng analytics can track time spent on this page.
		MobclickAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds the default-phone views and all eighteen company-slot views, then attaches the dial
	 * listener to all twenty phone TextViews.
	 */
	private void init() {
		// 未获取到数据时默认展示view
		devInfoContainer = findViewById(R.id.llText);
		devInfoDefault = findViewById(R.id.devInfoDefault);
		defaultPhoneOne = (TextView)findViewById(R.id.about_default_tech_phone_one);
		defaultPhoneTwo = (TextView)findViewById(R.id.about_default_tech_phone_two);

		// 开发单位
		ll_container_dev_one = findViewById(R.id.ll_container_dev_one);
		about_kfdw_title_tv = findViewById(R.id.about_kfdw_title_tv);
		about_kfdw_one = (TextView) findViewById(R.id.about_kfdw_one);
		ll_phone_container_dev_one = findViewById(R.id.ll_phone_container_dev_one);
		about_dev_phone_one_1 = (TextView) findViewById(R.id.about_dev_phone_one_1);
		about_dev_phone_one_2 = (TextView) findViewById(R.id.about_dev_phone_one_2);
		about_dev_phone_one_3 = (TextView) findViewById(R.id.about_dev_phone_one_3);
		ll_address_container_dev_one = findViewById(R.id.ll_address_container_dev_one);
		about_dev_address_one = (TextView) findViewById(R.id.about_dev_address_one);
		ll_container_dev_two = findViewById(R.id.ll_container_dev_two);
		about_kfdw_two = (TextView) findViewById(R.id.about_kfdw_two);
		ll_phone_container_dev_two = findViewById(R.id.ll_phone_container_dev_two);
		about_dev_phone_two_1 = (TextView) findViewById(R.id.about_dev_phone_two_1);
		about_dev_phone_two_2 = (TextView) findViewById(R.id.about_dev_phone_two_2);
		about_dev_phone_two_3 = (TextView) findViewById(R.id.about_dev_phone_two_3);
		ll_address_container_dev_two = findViewById(R.id.ll_address_container_dev_two);
		about_dev_address_two = (TextView) findViewById(R.id.about_dev_address_two);
		ll_container_dev_three = findViewById(R.id.ll_container_dev_three);
		about_kfdw_three = (TextView) findViewById(R.id.about_kfdw_three);
		ll_phone_container_dev_three = findViewById(R.id.ll_phone_container_dev_three);
		about_dev_phone_three_1 = (TextView) findViewById(R.id.about_dev_phone_three_1);
		about_dev_phone_three_2 = (TextView) findViewById(R.id.about_dev_phone_three_2);
		about_dev_phone_three_3 = (TextView) findViewById(R.id.about_dev_phone_three_3);
		ll_address_container_dev_three = findViewById(R.id.ll_address_container_dev_three);
		about_dev_address_three = (TextView) findViewById(R.id.about_dev_address_three);

		// 技术支持
		ll_tech_container_one = findViewById(R.id.ll_tech_container_one);
		tv_jszc_text = findViewById(R.id.tv_jszc_text);
		about_company_name_tech_one = (TextView) findViewById(R.id.about_company_name_tech_one);
		ll_phone_container_tech_one = findViewById(R.id.ll_phone_container_tech_one);
		about_tech_phone_one_1 = (TextView) findViewById(R.id.about_tech_phone_one_1);
		about_tech_phone_one_2 = (TextView) findViewById(R.id.about_tech_phone_one_2);
		about_tech_phone_one_3 = (TextView) findViewById(R.id.about_tech_phone_one_3);
		ll_address_container_tech_one = findViewById(R.id.ll_address_container_tech_one);
		about_address_tech_one = (TextView) findViewById(R.id.about_address_tech_one);
		ll_tech_container_two = findViewById(R.id.ll_tech_container_two);
		about_company_name_tech_two = (TextView) findViewById(R.id.about_company_name_tech_two);
		ll_phone_container_tech_two = findViewById(R.id.ll_phone_container_tech_two);
		about_tech_phone_two_1 = (TextView) findViewById(R.id.about_tech_phone_two_1);
		about_tech_phone_two_2 = (TextView) findViewById(R.id.about_tech_phone_two_2);
		about_tech_phone_two_3 = (TextView) findViewById(R.id.about_tech_phone_two_3);
		ll_address_container_tech_two = findViewById(R.id.ll_address_container_tech_two);
		about_address_tech_two = (TextView) findViewById(R.id.about_address_tech_two);
		ll_tech_container_three = findViewById(R.id.ll_tech_container_three);
		about_company_name_tech_three = (TextView) findViewById(R.id.about_company_name_tech_three);
		ll_phone_container_tech_three = findViewById(R.id.ll_phone_container_tech_three);
		about_tech_phone_three_1 = (TextView) findViewById(R.id.about_tech_phone_three_1);
		about_tech_phone_three_2 = (TextView) findViewById(R.id.about_tech_phone_three_2);
		about_tech_phone_three_3 = (TextView) findViewById(R.id.about_tech_phone_three_3);
		ll_address_container_tech_three = findViewById(R.id.ll_address_container_tech_three);
		about_address_tech_three = (TextView) findViewById(R.id.about_address_tech_three);

		// The listener reads the clicked view's text at click time, so these fields must hold
		// numbers in the form getNewPhone expects.
		about_dev_phone_one_1.setOnClickListener(listener);
		about_dev_phone_one_2.setOnClickListener(listener);
		about_dev_phone_one_3.setOnClickListener(listener);
		about_dev_phone_two_1.setOnClickListener(listener);
		about_dev_phone_two_2.setOnClickListener(listener);
		about_dev_phone_two_3.setOnClickListener(listener);
		about_dev_phone_three_1.setOnClickListener(listener);
		about_dev_phone_three_2.setOnClickListener(listener);
		about_dev_phone_three_3.setOnClickListener(listener);
		about_tech_phone_one_1.setOnClickListener(listener);
		about_tech_phone_one_2.setOnClickListener(listener);
		about_tech_phone_one_3.setOnClickListener(listener);
		about_tech_phone_two_1.setOnClickListener(listener);
		about_tech_phone_two_2.setOnClickListener(listener);
		about_tech_phone_two_3.setOnClickListener(listener);
		about_tech_phone_three_1.setOnClickListener(listener);
		about_tech_phone_three_2.setOnClickListener(listener);
		about_tech_phone_three_3.setOnClickListener(listener);
		defaultPhoneOne.setOnClickListener(listener);
		defaultPhoneTwo.setOnClickListener(listener);

		// The default numbers are underlined here because their text comes from the layout; slot
		// numbers are underlined only when setPhoneVisibleState sets their text.
		TextUtil.setUnderline(defaultPhoneOne, context, R.color.common_color);
		TextUtil.setUnderline(defaultPhoneTwo, context, R.color.common_color);
	}

	/**
	 * Binds the navigation rows, resolves the area, and only after udb and areaId are set starts
	 * GetDevInfoTask, which reads both.
	 */
	private void initView() {
		mVersionTv = (TextView) findViewById(R.id.tv_version);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.rl_version_update).setOnClickListener(this);
		findViewById(R.id.rl_recommendation_feedback).setOnClickListener(this);
		findViewById(R.id.rl_service_agreement).setOnClickListener(this);

		// A missing key yields -1, so both a missing key and a stored 0 fall back to area 1.
		SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		areaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
		if (areaId < 1) {
			areaId = 1;
		}
		udb = UserDBOperation.getInstance(context);
		// Empty placeholders until GetDevInfoTask assigns the lists returned by the database.
		developmentUnits = new ArrayList<DevelopInfoJson.CompanyInfo>();
		technicalSupports = new ArrayList<DevelopInfoJson.CompanyInfo>();

		new GetDevInfoTask().execute();
	}

	/**
	 * Handles the four navigation rows registered in initView; phone clicks go to the separate
	 * listener field instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.rl_version_update:
			MobclickAgent.onEvent(context, "click_grzx_gy_bbjc");
			// The update check runs on a new thread, and only when the download service is not
			// already working, so a second tap during a download only shows a toast.
			if (!Utils.isServiceWork(context, serviceName)) {
				new Thread(new CheckAppUpdate(this, true)).start();
			} else {
				showShortToast("更新包正在下载中...");
			}
			break;
		case R.id.rl_recommendation_feedback:// 建议反馈
			MobclickAgent.onEvent(context, "click_grzx_gy_jyfk");
			Intent feedbackIntent = new Intent(AboutActivity.this, FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.rl_service_agreement:// 服务协议
			MobclickAgent.onEvent(context, "click_grzx_gy_fwxy");
			Intent intent = new Intent(AboutActivity.this, ServiceAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	// 开发商、技术支持电话监听
	private View.OnClickListener listener = new View.OnClickListener() {
		// Opens the dialer with the number filled in; ACTION_DIAL does not place the call, so no
		// call permission is needed.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// The cast is valid because this listener is only attached to TextViews in init.
			String phone = ((TextView) v).getText().toString();
			phone = getNewPhone(phone);
			intent.setData(Uri.parse("tel:" + phone));
			context.startActivity(intent);
		}
	};

	// 若电话后面有转接，则去掉转接部分，只保留号码部分
	private String getNewPhone(String phone) {
		if (phone.contains("转")) {
			String[] s1 = phone.split("转");
			phone = s1[0];
		}

		if (phone.contains("-")) {// 要拨打的电话以"-"分隔
			String[] s = phone.split("-");
			// 将两部分号码拼起来即可拨打电话
			if (s.length == 2) {
				phone = s[0] + s[1];
			} else if (s.length > 2) {
				phone = s[0] + s[1] + s[2];
			}
		}
		return phone;
	}

	/**
	 * Splits a comma-separated phone string over exactly three TextViews passed in tv. An empty or
	 * null string hides the whole phone row. For example, "111,222" shows two fields and hides the
	 * third, and "111,222,333,444" shows only the first three numbers.
	 */
	private void setPhoneVisibleState(String phone, View laParent, TextView... tv) {
		if (TextUtils.isEmpty(phone)) {
			laParent.setVisibility(View.GONE);
		} else {
			laParent.setVisibility(View.VISIBLE);
			String[] phones = phone.split(",");
			if (phones.length == 1) {// 只有1个电话
				tv[0].setVisibility(View.VISIBLE);
				tv[1].setVisibility(View.GONE);
				tv[2].setVisibility(View.GONE);

				tv[0].setText(phones[0]);
				TextUtil.setUnderline(tv[0], context, R.color.common_color);
			} else if (phones.length == 2) {// 只有2个电话
				tv[0].setVisibility(View.VISIBLE);
				tv[1].setVisibility(View.VISIBLE);
				tv[2].setVisibility(View.GONE);

				tv[0].setText(phones[0]);
				tv[1].setText(phones[1]);
				TextUtil.setUnderline(tv[0], context, R.color.common_color);
				TextUtil.setUnderline(tv[1], context, R.color.common_color);
			} else if (phones.length >= 3) {// 有3个电话
				tv[0].setVisibility(View.VISIBLE);
				tv[1].setVisibility(View.VISIBLE);
				tv[2].setVisibility(View.VISIBLE);

				tv[0].setText(phones[0]);
				tv[1].setText(phones[1]);
				tv[2].setText(phones[2]);
				TextUtil.setUnderline(tv[0], context, R.color.common_color);
				TextUtil.setUnderline(tv[1], context, R.color.common_color);
				TextUtil.setUnderline(tv[2], context, R.color.common_color);
			}
		}
	}

	/**
	 * tv[0] always gets the company name, even when it is null; tv[1] is only written when an
	 * address exists, and otherwise the address row is hidden.
	 */
	private void setNameAndAddress(String name, String address, View laParent, TextView... tv) {
		tv[0].setText(name);
		if (TextUtils.isEmpty(address)) {
			laParent.setVisibility(View.GONE);
		} else {
			laParent.setVisibility(View.VISIBLE);
			tv[1].setText(address);
		}
	}

	// 显示默认view
	private void showDefaultView() {
		// Swaps the company container out for the default phone numbers; called when the cache is
		// empty and on any response that does not produce data.
		devInfoContainer.setVisibility(View.GONE);
		devInfoDefault.setVisibility(View.VISIBLE);
	}

	// 根据返回来的数据显示view
	private void showText(int devNum, int techNum) {
		devInfoDefault.setVisibility(View.GONE);
		devInfoContainer.setVisibility(View.VISIBLE);

		// Both sections are evaluated independently, so a response with only support companies
		// still shows that section with the development heading hidden.
		if (devNum == 0) {// 没有开发商数据
			about_kfdw_title_tv.setVisibility(View.GONE);
			ll_container_dev_one.setVisibility(View.GONE);
			ll_container_dev_two.setVisibility(View.GONE);
			ll_container_dev_three.setVisibility(View.GONE);
		} else if (devNum == 1) {// 只有1条开发商数据
			about_kfdw_title_tv.setVisibility(View.VISIBLE);
			ll_container_dev_one.setVisibility(View.VISIBLE);
			ll_container_dev_two.setVisibility(View.GONE);
			ll_container_dev_three.setVisibility(View.GONE);

			// 第一条开发商信息
			setPhoneVisibleState(developmentUnits.get(0).getTelephone(), ll_phone_container_dev_one, about_dev_phone_one_1, about_dev_phone_one_2, about_dev_phone_one_3);
			setNameAndAddress(developmentUnits.get(0).getCompanyName(), developmentUnits.get(0).getAddress(), ll_address_container_dev_one, about_kfdw_one, about_dev_address_one);
		} else if (devNum == 2) {// 有2条开发商数据
			about_kfdw_title_tv.setVisibility(View.VISIBLE);
			ll_container_dev_one.setVisibility(View.VISIBLE);
			ll_container_dev_two.setVisibility(View.VISIBLE);
			ll_container_dev_three.setVisibility(View.GONE);

			// 第一条开发商信息
			setPhoneVisibleState(developmentUnits.get(0).getTelephone(), ll_phone_container_dev_one, about_dev_phone_one_1, about_dev_phone_one_2, about_dev_phone_one_3);
			// 第二条开发商信息
			setPhoneVisibleState(developmentUnits.get(1).getTelephone(), ll_phone_container_dev_two, about_dev_phone_two_1, about_dev_phone_two_2, about_dev_phone_two_3);
			setNameAndAddress(developmentUnits.get(0).getCompanyName(), developmentUnits.get(0).getAddress(), ll_address_container_dev_one, about_kfdw_one, about_dev_address_one);
			setNameAndAddress(developmentUnits.get(1).getCompanyName(), developmentUnits.get(1).getAddress(), ll_address_container_dev_two, about_kfdw_two, about_dev_address_two);
		} else if (devNum >= 3) {// 有3条或以上开发商数据
			about_kfdw_title_tv.setVisibility(View.VISIBLE);
			ll_container_dev_one.setVisibility(View.VISIBLE);
			ll_container_dev_two.setVisibility(View.VISIBLE);
			ll_container_dev_three.setVisibility(View.VISIBLE);

			// 第一条开发商信息
			setPhoneVisibleState(developmentUnits.get(0).getTelephone(), ll_phone_container_dev_one, about_dev_phone_one_1, about_dev_phone_one_2, about_dev_phone_one_3);
			// 第二条开发商信息
			setPhoneVisibleState(developmentUnits.get(1).getTelephone(), ll_phone_container_dev_two, about_dev_phone_two_1, about_dev_phone_two_2, about_dev_phone_two_3);
			// 第三条开发商信息
			setPhoneVisibleState(developmentUnits.get(2).getTelephone(), ll_phone_container_dev_three, about_dev_phone_three_1, about_dev_phone_three_2, about_dev_phone_three_3);
			setNameAndAddress(developmentUnits.get(0).getCompanyName(), developmentUnits.get(0).getAddress(), ll_address_container_dev_one, about_kfdw_one, about_dev_address_one);
			setNameAndAddress(developmentUnits.get(1).getCompanyName(), developmentUnits.get(1).getAddress(), ll_address_container_dev_two, about_kfdw_two, about_dev_address_two);
			setNameAndAddress(developmentUnits.get(2).getCompanyName(), developmentUnits.get(2).getAddress(), ll_address_container_dev_three, about_kfdw_three, about_dev_address_three);
		}

		// Same slot logic as the development section, applied to the support list.
		if (techNum == 0) {// 没有技术支持数据
			tv_jszc_text.setVisibility(View.GONE);
			ll_tech_container_one.setVisibility(View.GONE);
			ll_tech_container_two.setVisibility(View.GONE);
			ll_tech_container_three.setVisibility(View.GONE);
		} else if (techNum == 1) {// 只有1条技术支持数据
			tv_jszc_text.setVisibility(View.VISIBLE);
			ll_tech_container_one.setVisibility(View.VISIBLE);
			ll_tech_container_two.setVisibility(View.GONE);
			ll_tech_container_three.setVisibility(View.GONE);

			// 第一条技术支持信息
			setPhoneVisibleState(technicalSupports.get(0).getTelephone(), ll_phone_container_tech_one, about_tech_phone_one_1, about_tech_phone_one_2, about_tech_phone_one_3);
			setNameAndAddress(technicalSupports.get(0).getCompanyName(), technicalSupports.get(0).getAddress(), ll_address_container_tech_one, about_company_name_tech_one, about_address_tech_one);
		} else if (techNum == 2) {// 有2条技术支持数据
			tv_jszc_text.setVisibility(View.VISIBLE);
			ll_tech_container_one.setVisibility(View.VISIBLE);
			ll_tech_container_two.setVisibility(View.VISIBLE);
			ll_tech_container_three.setVisibility(View.GONE);

			// 第一条技术支持信息
			setPhoneVisibleState(technicalSupports.get(0).getTelephone(), ll_phone_container_tech_one, about_tech_phone_one_1, about_tech_phone_one_2, about_tech_phone_one_3);
			// 第二条技术支持信息
			setPhoneVisibleState(technicalSupports.get(1).getTelephone(), ll_phone_container_tech_two, about_tech_phone_two_1, about_tech_phone_two_2, about_tech_phone_two_3);
			setNameAndAddress(technicalSupports.get(0).getCompanyName(), technicalSupports.get(0).getAddress(), ll_address_container_tech_one, about_company_name_tech_one, about_address_tech_one);
			setNameAndAddress(technicalSupports.get(1).getCompanyName(), technicalSupports.get(1).getAddress(), ll_address_container_tech_two, about_company_name_tech_two, about_address_tech_two);
		} else if (techNum >= 3) {// 有3条或以上技术支持数据
			tv_jszc_text.setVisibility(View.VISIBLE);
			ll_tech_container_one.setVisibility(View.VISIBLE);
			ll_tech_container_two.setVisibility(View.VISIBLE);
			ll_tech_container_three.setVisibility(View.VISIBLE);

			// 第一条技术支持信息
			setPhoneVisibleState(technicalSupports.get(0).getTelephone(), ll_phone_container_tech_one, about_tech_phone_one_1, about_tech_phone_one_2, about_tech_phone_one_3);
			// 第二条技术支持信息
			setPhoneVisibleState(technicalSupports.get(1).getTelephone(), ll_phone_container_tech_two, about_tech_phone_two_1, about_tech_phone_two_2, about_tech_phone_two_3);
			// 第三条技术支持信息
			setPhoneVisibleState(technicalSupports.get(2).getTelephone(), ll_phone_container_tech_three, about_tech_phone_three_1, about_tech_phone_three_2, about_tech_phone_three_3);
			setNameAndAddress(technicalSupports.get(0).getCompanyName(), technicalSupports.get(0).getAddress(), ll_address_container_tech_one, about_company_name_tech_one, about_address_tech_one);
			setNameAndAddress(technicalSupports.get(1).getCompanyName(), technicalSupports.get(1).getAddress(), ll_address_container_tech_two, about_company_name_tech_two, about_address_tech_two);
			setNameAndAddress(technicalSupports.get(2).getCompanyName(), technicalSupports.get(2).getAddress(), ll_address_container_tech_three, about_company_name_tech_three, about_address_tech_three);
		}
	}

	// 获取当地的开发商、技术支持单位数据，并展示默认view
	class GetDevInfoTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Type 0 is read into the development list and type 1 into the support list, matching the
		 * types used when inserting. The fields are replaced here off the UI thread and read only
		 * in onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			developmentUnits = udb.getDevInfos(String.valueOf(areaId), 0);
			technicalSupports = udb.getDevInfos(String.valueOf(areaId), 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Cached companies are shown; with none for the area the default numbers show while
			// they are fetched.
			if (developmentUnits.size() > 0 || technicalSupports.size() > 0) {
				// Either list alone is enough to skip the network request, so cached data is
				// rendered without a refresh.
				showText(developmentUnits.size(), technicalSupports.size());
			} else {
				// 展示默认电话view
				showDefaultView();
				// The result is handled by callBack below, which either renders the companies or
				// leaves the default view in place.
				MobileEduService.getInstance().getDevelopInfo("getDevelopInfo", areaId, callBack);
			}
		}
	}

	// 开发商、技术支持信息请求回调
	RequestCallBackModel<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> model) {
			// The raw response body; an empty body falls through to the default view.
			String json = model.result;
			// 返回了json数据
			if (!TextUtils.isEmpty(json)) {
				// Error code 1 renders the data and code 2 shows the default view. Any other code
				// changes nothing, leaving the default view already shown before the request.
				DevelopInfoJson developInfoJson = JsonParse.toObject(json, DevelopInfoJson.class);
				int errorCode = developInfoJson.getErrorCode();
				if(errorCode == 1) {// 请求成功
					// 保存从网络获取来的app Name
					context.getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit()
							.putString(Constants.SAVE_APP_NAME, developInfoJson.getAppName()).commit();
					
					// 开发商信息、技术支持公司信息
					developmentUnits = developInfoJson.getDevelopmentUnits();
					// Either list may be null in the parsed response, which is why the background
					// writer and the render below both check for null.
					technicalSupports = developInfoJson.getTechnicalSupports();
					
					// Writes the new data to the database off the UI thread, then renders in
					// onPostExecute so the screen updates only after the write has finished.
					new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... params) {
							// 清空数据库数据，插入获取到的数据
							udb.deleteDevInfo();
							// Rows are stored with the current areaId, so the next GetDevInfoTask
							// for the same area finds them and skips the network.
							if(developmentUnits != null && developmentUnits.size() > 0) {
								for(DevelopInfoJson.CompanyInfo dev : developmentUnits) {
									// Development companies are stored as type 0 and support
									// companies as type 1, the same types that GetDevInfoTask
									// reads back.
									udb.insertDevInfo(dev, 0, 0,String.valueOf(areaId));
								}
							}
							if(technicalSupports != null && technicalSupports.size() > 0) {
								for(DevelopInfoJson.CompanyInfo ts : technicalSupports) {
									udb.insertDevInfo(ts, 1, 0,String.valueOf(areaId));
								}
							}
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							// A null list counts as zero. If both are zero, the company container
							// is shown with both sections hidden rather than the default view.
							showText(developmentUnits == null ? 0 : developmentUnits.size(),
									technicalSupports == null ? 0 : technicalSupports.size());
						}
					}.execute();
					
				}else if(errorCode == 2) {
					// 展示默认view
					showDefaultView();
				}
			} else {
				// 展示默认view
				showDefaultView();
			}
		}

		// The default view is normally already visible at this point; showing it again keeps the
		// screen consistent if the request fails.
		@Override
		public void onFailure(HttpException error, String arg1) {
			// 展示默认view
			showDefaultView();
		}
	};

}
