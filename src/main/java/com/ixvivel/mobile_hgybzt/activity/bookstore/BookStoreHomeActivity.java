/*
 * Hosts the bookstore's three pages (home, shopping cart and personal info) in a ViewPager that is
 * kept in step with a RadioGroup tab bar, so a swipe checks the matching button and a checked
 * button moves the pager. When launched with a productId extra, it first opens BookDetailActivity
 * for that product. While online and logged in, it syncs the user and fetches the cart count, and
 * it fetches again on cart-change and login-success notifications from MyApplication. One shared
 * callback tells the replies apart by request flag, and the cart count drives a badge drawn on
 * mBtReference.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jauker.widget.BadgeView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseFragmentActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.fragment.bookstore.BookStoreHomeFragment;
import com.ixvivel.mobile_hgybzt.fragment.bookstore.BookStorePersonInfoFragment;
import com.ixvivel.mobile_hgybzt.fragment.bookstore.BookStoreShoppingCartFragment;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城首页
 * 
 */
public class BookStoreHomeActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup mRgContainer;
	private ViewPager mVPager;
	private LinearLayout line_all;
	private Button mBtReference;
	/**
	 * Created only on the first positive cart count and reused afterwards, so it stays null until
	 * then and every hide below checks for null first.
	 */
	BadgeView badgeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_bookstore_homepage);
		// A non-empty productId sends the user straight to that book's detail page, and init still
		// runs afterwards, so the tabs are set up either way.
		String productId = getIntent().getStringExtra("productId");
		if (!TextUtils.isEmpty(productId)) {
			Intent intent = new Intent(context, BookDetailActivity.class);
			intent.putExtra("productId", productId);
			context.startActivity(intent);
		}
		init();
	}

	private void init() {

		mVPager = (ViewPager) findViewById(R.id.viewpager);
		line_all = (LinearLayout) findViewById(R.id.line_all);
		mRgContainer = (RadioGroup) findViewById(R.id.rg_container);
		mBtReference = (Button) findViewById(R.id.bt_reference);

		mVPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// The home button is checked before the listener is attached, so this first check does not
		// call onCheckedChanged; the pager already starts at item 0.
		mRgContainer.check(R.id.rb_home_page);
		mRgContainer.setOnCheckedChangeListener(this);

		// Both requests share callBack and are told apart only by these flag strings, which
		// onSuccess matches exactly.
		if (Utils.checkNetInfo(context) && LoginUtils.isLogin()) {
			MobileEduService.getInstance().synUser("synUser",
					Constants.U_USER_ID, Constants.U_PHONE_NUMBER, callBack);
			MobileEduService.getInstance().getShoppingCartCount(
					"getShoppingCartCount", Constants.U_USER_ID, callBack);
		}
		
		// A cart change anywhere in the app re-requests the count, so the badge follows it.
		MyApplication.getInstance().registerObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE,
				new ObserverModeListener() {

					@Override
					public void toUpate(Bundle bundle, Object data) {
						Log.e("wbing", "excute count change listener");
						MobileEduService.getInstance().getShoppingCartCount(
								"getShoppingCartCount", Constants.U_USER_ID,
								callBack);
					}
				});

		// After a login the count and user info are fetched again, because the startup fetch is
		// skipped when no user is logged in.
		MyApplication.getInstance().registerObserver(MyApplication.LOGIN_SUCCESS,
				new ObserverModeListener() {

					@Override
					public void toUpate(Bundle bundle, Object data) {
						Log.e("wbing", "excute count change listener");
						MobileEduService.getInstance().getShoppingCartCount(
								"getShoppingCartCount", Constants.U_USER_ID,
								callBack);
						// 刷新用户信息
						MobileEduService.getInstance().synUser("synUser",
								Constants.U_USER_ID, Constants.U_PHONE_NUMBER,
								callBack);
					}
				});

		mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking a button fires onCheckedChanged, which calls setCurrentItem with the
				// page already shown, so the two listeners do not loop.
				switch (position) {
				case 0:
					mRgContainer.check(R.id.rb_home_page);
					break;
				case 1:
					mRgContainer.check(R.id.rb_shopping_cart);
					break;
				case 2:
					mRgContainer.check(R.id.rb_personal_center);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//从其他界面回主页，设置回到首页
		mRgContainer.check(R.id.rb_home_page);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new BookStoreHomeFragment();
			case 1:
				return new BookStoreShoppingCartFragment();
			case 2:
				return new BookStorePersonInfoFragment();
			}
			// Only positions 0 to 2 are ever asked for, since getCount returns 3.
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids map to pager items 0, 1 and 2 in the same order as MyPagerAdapter.getItem,
		// and other ids are ignored.
		switch (checkedId) {
		case R.id.rb_home_page:
			mVPager.setCurrentItem(0);
			break;
		case R.id.rb_shopping_cart:
			mVPager.setCurrentItem(1);
			break;
		case R.id.rb_personal_center:
			mVPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// A cart reply needs errorCode "1" and a JSON body with an integer "count". For
			// example, {"count":3} stores 3 in Constants.shoppingCartCount and shows 3 on the
			// badge, while 0, a parse error or any other errorCode hides a badge that already
			// exists.
			if ("getShoppingCartCount".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					String reslut = responseInfo.result;
					try {
						JSONObject jsonObject = new JSONObject(reslut);
						int count = jsonObject.getInt("count");
						Constants.shoppingCartCount = count;
						if (count > 0) {
							if (badgeView == null) {
								badgeView = new BadgeView(BookStoreHomeActivity.this.context);
								badgeView.setTargetView(mBtReference);
								badgeView.setBadgeCount(count);
								badgeView.setTextSize(12);
								badgeView.setVisibility(View.VISIBLE);
							} else {
								badgeView.setBadgeCount(count);
							}
						} else {
							if (badgeView != null) {
								badgeView.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (badgeView != null) {
							badgeView.setVisibility(View.GONE);
						}
					}
				} else {
					if (badgeView != null) {
						badgeView.setVisibility(View.GONE);
					}
				}

			} else if ("synUser".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					Log.e("wbing", "synUser isSuccess");
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void re_request(String requestFlag) {
		}
	};

	@Override
	public void onBackPressed() {
		// Back from the cart or personal tab returns to the home page, where setCurrentItem(0)
		// leads onPageSelected to check the home button; only from home does back close the
		// activity.
		int checkId = mRgContainer.getCheckedRadioButtonId();
		if (checkId != R.id.rb_home_page) {
			mVPager.setCurrentItem(0);
		} else {
			finish();
		}
	}
}
