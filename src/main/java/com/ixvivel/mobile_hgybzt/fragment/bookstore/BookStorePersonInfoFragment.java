/*
 * Builds the book store's personal page: a list whose header holds the user's name and photo,
 * shortcuts to orders, browse history, favorites and addresses, and below it a paged list of
 * recommended books. onStart, pull-to-refresh and an application-wide observer all send requests
 * through MobileEduService to one shared callBack, which routes each response by its request flag.
 * Book responses are parsed and appended to mBookInfos, and a message to handler redraws the list.
 * Count responses drive four badges on the header shortcuts. PAGEINDEX and type are shared between
 * the code that sends a request and the callback that reads its response.
 */
package com.ixvivel.mobile_hgybzt.fragment.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookBrowseRecordActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookFavoriteRecordActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreOrderActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.DeliveryAddressActivity;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.HomePageBookAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.bean.bookstore.CountInfoNet;
import com.ixvivel.mobile_hgybzt.bean.bookstore.RecommendBooksInfoNet;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.CacheHandler;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.CircularImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks from the header views itself, so onClick decides the target by view id.
 */
public class BookStorePersonInfoFragment extends BaseFragment implements View.OnClickListener {
	private View			view;
	private View			mReturn;
	private PullToRefreshListView	mPlvBook;
	private ListView		mLvBook;
	private HomePageBookAdapter	mBookAdapter;
	/**
	 * Holds every book loaded so far across pages, and is shared with the adapter.
	 */
	private List<Book>		mBookInfos;

	private TextView tv_account, tv_goods_tobe_received, tv_pending_payment, tv_my_order, tv_browse_record, tv_my_collection, tv_address_manage;
	/**
	 * Created lazily on the first positive count and reused after that; null means no badge has
	 * been shown yet.
	 */
	BadgeView badgeView_1, badgeView_2, badgeView_3, badgeView_4;
	private View	mContainer1, mContainer2, mContainer3, mContainer4, mContainer5, mContainer6;

	private TextView	tv_book_title;
	RecommendBooksInfoNet recommendBooksInfoNet;
	/**
	 * Cache key under which the raw JSON of the latest recommended-book response is stored.
	 */
	private String hotBooksKey = "BookStorePersonInfo_hotBooks";
	private final static int PAGESIZE = 20;
	/**
	 * Page number of the last request, starting at 1; the callback reads it to decide whether to
	 * clear the list before adding results.
	 */
	private int				PAGEINDEX	= 1;
	/**
	 * Recommendation type sent with the request: 3 for a logged-in user, 1 otherwise.
	 */
	private int		type		= 1;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater localInflater = inflater.cloneInContext(context);
		// The inflated view is kept across view recreations, so on a second call it is detached
		// from its old parent first; a view can have only one parent. init therefore runs only
		// once.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = localInflater.inflate(R.layout.layout_bookstore_personinfo, container, false);
			init();
		}
		return view;
	}

	private void init() {
		mBookInfos = new ArrayList<Book>();
		mReturn = view.findViewById(R.id.iv_return);
		mPlvBook = (PullToRefreshListView) view.findViewById(R.id.plv_book);
		mPlvBook.init(2);
		mLvBook = mPlvBook.getRefreshableView();
		mReturn.setVisibility(View.GONE);

		// The header scrolls with the books because it is added as a list header rather than
		// placed above the list.
		View headView = LayoutInflater.from(context).inflate(R.layout.layout_bookstore_pinfo_head, null);
		mLvBook.addHeaderView(headView);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		CircularImageView user_photo_iv = (CircularImageView) headView.findViewById(R.id.user_photo_iv);
		tv_account = (TextView) headView.findViewById(R.id.tv_account);

		tv_goods_tobe_received = (TextView) headView.findViewById(R.id.tv_goods_tobe_received);
		tv_pending_payment = (TextView) headView.findViewById(R.id.tv_pending_payment);
		tv_my_order = (TextView) headView.findViewById(R.id.tv_my_order);
		tv_browse_record = (TextView) headView.findViewById(R.id.tv_browse_record);
		tv_my_collection = (TextView) headView.findViewById(R.id.tv_my_collection);
		tv_address_manage = (TextView) headView.findViewById(R.id.tv_address_manage);

		mContainer1 = headView.findViewById(R.id.ll_container_tobe_received);
		mContainer2 = headView.findViewById(R.id.ll_container_pending_payment);
		mContainer3 = headView.findViewById(R.id.ll_container_my_order);
		mContainer4 = headView.findViewById(R.id.ll_container_browse_record);
		mContainer5 = headView.findViewById(R.id.ll_container_my_collection);
		mContainer6 = headView.findViewById(R.id.ll_container_address_manage);

		tv_book_title = (TextView) headView.findViewById(R.id.tv_book_title);
		tv_book_title.setText("为您推荐");
		// Stays hidden until at least one book arrives; handler message 101 shows it.
		tv_book_title.setVisibility(View.GONE);

		mBookAdapter = new HomePageBookAdapter(context,mBookInfos);
		mLvBook.setAdapter(mBookAdapter);

		// Name and photo come from the static user fields as they are at init time and are not
		// refreshed later.
		tv_account.setText(Constants.U_NICK_NAME);
		PicassoUtil.displayImg(context,Constants.U_IMG_URL,R.drawable.gaoceng,user_photo_iv);

		mReturn.setOnClickListener(this);

		tv_goods_tobe_received.setOnClickListener(this);
		tv_pending_payment.setOnClickListener(this);
		tv_my_order.setOnClickListener(this);
		tv_browse_record.setOnClickListener(this);
		tv_my_collection.setOnClickListener(this);
		tv_address_manage.setOnClickListener(this);

		// Each shortcut's text and its surrounding container get the same listener, and onClick
		// treats both ids alike.
		mContainer1.setOnClickListener(this);
		mContainer2.setOnClickListener(this);
		mContainer3.setOnClickListener(this);
		mContainer4.setOnClickListener(this);
		mContainer5.setOnClickListener(this);
		mContainer6.setOnClickListener(this);

		//收到通知后刷新订单、浏览、收藏计数
		MyApplication.getInstance().registerObserver(MyApplication.BOOK_STORE_COUNT_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object obj) {
				// Counts are fetched again only when the network is up and a user is logged in;
				// otherwise the badges keep their old values.
				if (Utils.checkNetInfo(context) && LoginUtils.isLogin()) {
					MobileEduService.getInstance().getCountInfo("getCountInfo",Constants.U_USER_ID,callBack);
				}
			}
		});
		mPlvBook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refreshType) {
				// Refresh type 1 reloads from page 1; any other value loads the next page.
				mPlvBook.onRefreshComplete();
				//1：从第一页重新加载，否则加载下一页
				if(refreshType == 1) {
					PAGEINDEX = 1;
					if (LoginUtils.isLogin()){
						type = 3;
					}else{
						type = 1;
					}
					// With no user id, the two flag arguments are sent as 0. Otherwise the values
					// in Constants.ISHLFIRST and Constants.ISAuthTag are sent.
					if (TextUtils.isEmpty(Constants.U_USER_ID)){
						MobileEduService.getInstance().getRecommendBooks("getRecommendBooks", 0, 0, Constants.U_USER_ID, "", type, PAGEINDEX, PAGESIZE, callBack);
					}else {
						MobileEduService.getInstance().getRecommendBooks("getRecommendBooks", Constants.ISHLFIRST, Constants.ISAuthTag, Constants.U_USER_ID, "", type, PAGEINDEX, PAGESIZE, callBack);
					}
				} else {
					// A next page is requested only when the list is exactly full so far. With
					// PAGESIZE 20 and PAGEINDEX 1, 20 books lead to a request for page 2, while 15
					// books mean the last page was reached and nothing is sent.
					if (null != mBookInfos && mBookInfos.size() > 0 && mBookInfos.size() == PAGEINDEX * PAGESIZE) {
						PAGEINDEX += 1;
						if (LoginUtils.isLogin()){
							type = 3;
						}else{
							type = 1;
						}
						if (TextUtils.isEmpty(Constants.U_USER_ID)){
							MobileEduService.getInstance().getRecommendBooks("getRecommendBooks", 0, 0, Constants.U_USER_ID, "", type, PAGEINDEX, PAGESIZE, callBack);
						}else {
							MobileEduService.getInstance().getRecommendBooks("getRecommendBooks", Constants.ISHLFIRST, Constants.ISAuthTag, Constants.U_USER_ID, "", type, PAGEINDEX, PAGESIZE, callBack);
						}
					}
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start reloads from page 1. Order, browse and favorite counts are
		// fetched only for a logged-in user, since they belong to that user.
		if (Utils.checkNetInfo(context)) {
			mLvBook.setVisibility(View.VISIBLE);
			PAGEINDEX = 1;
			if (LoginUtils.isLogin()){
				type = 3;
				MobileEduService.getInstance().getCountInfo("getCountInfo",Constants.U_USER_ID,callBack);
			}else{
				type = 1;
			}
			if (TextUtils.isEmpty(Constants.U_USER_ID)){
				MobileEduService.getInstance().getRecommendBooks("getRecommendBooks", 0, 0, Constants.U_USER_ID, "", type, PAGEINDEX, PAGESIZE, callBack);
			}else {
				MobileEduService.getInstance().getRecommendBooks("getRecommendBooks", Constants.ISHLFIRST, Constants.ISAuthTag, Constants.U_USER_ID, "", type, PAGEINDEX, PAGESIZE, callBack);
			}
		} else {
			// Without a network both the title and the list are hidden, so no stale books stay on
			// screen.
			tv_book_title.setVisibility(View.GONE);
			mLvBook.setVisibility(View.GONE);
			showShortToast("无法获取数据，请检查网络连接");
		}
	}

	/**
	 * Fills the list from the JSON saved under hotBooksKey, using the same parsing path as a live
	 * response.
	 */
	private void readCache() {
		String json = CacheHandler.getResultFromCache(hotBooksKey);
		parseHomePageBooks(json);
	}

	/**
	 * Message 101 is posted by parseHomePageBooks after the books are added; it applies the result
	 * to the views.
	 */
	private Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// An empty result hides the title and only resets the adapter's list.
				if (mBookInfos.size() == 0) {
					tv_book_title.setVisibility(View.GONE);
					mBookAdapter.resetList(mBookInfos);
				} else {
					tv_book_title.setVisibility(View.VISIBLE);
					if (!LoginUtils.isLogin()){
						// A logged-out user sees the title sent by the server with the books, when
						// the response holds one. A logged-in user sees fixed text.
						if (recommendBooksInfoNet != null && recommendBooksInfoNet.data != null) {
							tv_book_title.setText(recommendBooksInfoNet.data.title);
						}
					}else{
						tv_book_title.setText("为你推荐");
					}
					// A new adapter is built and set for every non-empty result instead of
					// notifying the existing one.
					mBookAdapter = new HomePageBookAdapter(context, mBookInfos);
					mLvBook.setAdapter(mBookAdapter);
				}
				break;
			}
		}
	};

	/**
	 * Serves both request kinds; they are told apart only by the flag string passed as the first
	 * argument of each request.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			String json = responseInfo.result;
			if("getRecommendBooks".equals(requestFlag)){
				// errorCode is a field of RequestCallBackModel, checked after super.onSuccess
				// runs; only "1" is handled, and any other code leaves the list and the badges as
				// they were.
				if("1".equals(errorCode)) {
					// Page 1 replaces the list and later pages append to it. The decision uses the
					// current PAGEINDEX, so it must already match the page that was requested.
					if (PAGEINDEX == 1) {
						mBookInfos.clear();
					}
					parseHomePageBooks(json);
					// Each page's response overwrites the cache, so the cache holds only the most
					// recent page.
					CacheHandler.saveResultToCache(json,hotBooksKey);
				}
			}else if("getCountInfo".equals(requestFlag)){
				if("1".equals(errorCode)){
					// A null data object skips all badge updates.
					CountInfoNet.CountInfo countInfo = JsonParse.toObject(json, CountInfoNet.class).data;
					if (countInfo != null){
						int waitRecive = countInfo.waitRecive;
						int waitPay = countInfo.waitPay;
						int history = countInfo.history;
						int collect = countInfo.collect;
						// The same pattern repeats for all four badges: the first positive count
						// creates the badge, attaches it to its shortcut text and shows it; later
						// positive counts only update the number; a zero or negative count hides
						// an existing badge.
						if (waitRecive > 0){
							if (badgeView_1 == null){
								badgeView_1 = new BadgeView(context);
								badgeView_1.setTargetView(tv_goods_tobe_received);
								badgeView_1.setBadgeCount(waitRecive);
								badgeView_1.setTextSize(10);
								badgeView_1.setVisibility(View.VISIBLE);
							}else{
								badgeView_1.setBadgeCount(waitRecive);
							}
						}else{
							if (badgeView_1 != null){
								badgeView_1.setVisibility(View.GONE);
							}
						}
						if (waitPay > 0){
							if (badgeView_2 == null){
								badgeView_2 = new BadgeView(context);
								badgeView_2.setTargetView(tv_pending_payment);
								badgeView_2.setBadgeCount(waitPay);
								badgeView_2.setTextSize(10);
								badgeView_2.setVisibility(View.VISIBLE);
							}else{
								badgeView_2.setBadgeCount(waitPay);
							}
						}else{
							if (badgeView_2 != null){
								badgeView_2.setVisibility(View.GONE);
							}
						}
						if (history > 0){
							if (badgeView_3 == null){
								badgeView_3 = new BadgeView(context);
								badgeView_3.setTargetView(tv_browse_record);
								badgeView_3.setBadgeCount(history);
								badgeView_3.setTextSize(10);
								badgeView_3.setVisibility(View.VISIBLE);
							}else{
								badgeView_3.setBadgeCount(history);
							}
						}else{
							if (badgeView_3 != null){
								badgeView_3.setVisibility(View.GONE);
							}
						}
						if (collect > 0){
							if (badgeView_4 == null){
								badgeView_4 = new BadgeView(context);
								badgeView_4.setTargetView(tv_my_collection);
								badgeView_4.setBadgeCount(collect);
								badgeView_4.setTextSize(10);
								badgeView_4.setVisibility(View.VISIBLE);
							}else{
								badgeView_4.setBadgeCount(collect);
							}
						}else{
							if (badgeView_4 != null){
								badgeView_4.setVisibility(View.GONE);
							}
						}

					}
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed request of either kind only closes the progress indicator; the list and the
			// counts are not changed.
			closeConnectionProgress();
		}
		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);
		}
	};

	/**
	 * 解析图书
	 * @param json
	 */
	private void parseHomePageBooks(String json) {
		// Replaces the shared recommendBooksInfoNet, which the handler later reads for the title.
		recommendBooksInfoNet = JsonParse.toObject(json, RecommendBooksInfoNet.class);
		if (recommendBooksInfoNet != null){
			if (recommendBooksInfoNet.data != null){
				// Appends to the current list. Clearing for page 1 happens in the callback before
				// this call.
				mBookInfos.addAll(recommendBooksInfoNet.data.products);
			}
		}
		// Sent even when parsing yields nothing, so the views are always brought in line with
		// mBookInfos.
		handler.sendEmptyMessage(101);
	}

	@Override
	public void onClick(View v) {
		// Every shortcut except the return button first checks login and shows the login dialog
		// instead of opening its screen when no user is logged in.
		switch (v.getId()){
		case R.id.iv_return:
			getActivity().finish();
			break;
		case R.id.tv_goods_tobe_received:
		case R.id.ll_container_tobe_received:
			//待收货
			if (LoginUtils.isLogin()) {
				Intent intent = new Intent(context, BookStoreOrderActivity.class);
				// The order screen receives flag 1 for items to be received and flag 2 for pending
				// payment. The plain order entry sends no flag.
				intent.putExtra("flag", 1);
				startActivity(intent);
			}else{
				LoginUtils.ifLoginDialog(context);
			}
			break;
		case R.id.tv_pending_payment:
		case R.id.ll_container_pending_payment:
			//待付款
			if (LoginUtils.isLogin()) {
				Intent intent = new Intent(context, BookStoreOrderActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
			}else{
				LoginUtils.ifLoginDialog(context);
			}
			break;
		case R.id.tv_my_order:
		case R.id.ll_container_my_order:
			if (LoginUtils.isLogin()) {
				Intent intent2 = new Intent(context, BookStoreOrderActivity.class);
				startActivity(intent2);
			}else{
				LoginUtils.ifLoginDialog(context);
			}
			break;
		case R.id.tv_browse_record:
		case R.id.ll_container_browse_record:
			if (LoginUtils.isLogin()) {
				Intent intent3 = new Intent(context, BookBrowseRecordActivity.class);
				startActivity(intent3);
			}else{
				LoginUtils.ifLoginDialog(context);
			}
			break;
		case R.id.tv_my_collection:
		case R.id.ll_container_my_collection:
			if (LoginUtils.isLogin()) {
				Intent intent4 = new Intent(context, BookFavoriteRecordActivity.class);
                startActivity(intent4);
			}else{
				LoginUtils.ifLoginDialog(context);
			}
			break;
		case R.id.tv_address_manage:
		case R.id.ll_container_address_manage:
			if (LoginUtils.isLogin()) {
				Intent intent5 = new Intent(context, DeliveryAddressActivity.class);
                startActivity(intent5);
			}else{
				LoginUtils.ifLoginDialog(context);
			}
			break;
		}
	}
}
