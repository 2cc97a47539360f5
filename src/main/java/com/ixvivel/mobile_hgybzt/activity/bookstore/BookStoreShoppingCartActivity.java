/*
 * Shows the signed-in user's bookstore shopping cart as a pull-to-refresh list with a footer of
 * recommended books, and lets the user select, delete, favorite or check out entries. init wires
 * the views and listeners and sends the first cart request. Every network reply comes back through
 * the single callBack, which branches on the request flag: cart, recommendations, delete or
 * favorite. Selection lives in each ShoppingCartBookInfo's isSelect flag, and the total price,
 * selected quantity and select-all box are recomputed from mCartBookInfos after each change. Edit
 * mode swaps the price and settlement controls for the delete and favorite controls.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.RecommendBookAdapter;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.ShoppingCartBookAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.bean.bookstore.HomePageBookInfoJson;
import com.ixvivel.mobile_hgybzt.bean.bookstore.RecommendBooksInfoNet;
import com.ixvivel.mobile_hgybzt.bean.bookstore.ShoppingCartBookInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.ShoppingCartInfoJson;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.nestListView.NestFullListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * 图书城-购物车
 */
public class BookStoreShoppingCartActivity extends BaseActivity implements
		View.OnClickListener {

	private View mReturn;

	private TextView mEdit;

	private PullToRefreshListView mPlvBookList;

	private View mHeaderView;

	private View mFooterView;

	/** 底部容器 */
	private View mBottomContainer;

	private CheckBox mCbAllSelect;

	/** 包含总金额的容器 */
	private View mTotalContanier;

	private TextView mTvTotalPrice;

	private TextView mTvSettlement;

	private View mDeleteContainer;

	private View mFavorite;

	private View mDelete;

	private TextView mTvTitle;

	private List<Book> mRecommendBooks;

	private NestFullListView mNflvRecommendBook;

	/** 购物车书籍信息的全部集合 */
	private List<ShoppingCartBookInfo> mCartBookInfos;
	/**
	 * Holds the previous cart entries during a cart refresh so their isSelect flags can be copied
	 * onto the new entries by productId; it is cleared once that merge is done.
	 */
	private List<ShoppingCartBookInfo> mTempInfos;

	private ListView mLvBookList;

	private View mNoData;

	private TextView mTvNoDataTip;

	private ImageView mIvNoData;

	/** 第几页 */
	private static int PAGE = 1;

	/** 每页数量 */
	private static final int PAGE_SIZE = 20;

	/** 书籍适配器 */
	private ShoppingCartBookAdapter mCartBookAdapter;

	private RecommendBookAdapter mRecommendBookAdapter;

	/** 是否是编辑状态 */
	private boolean isEditMode;

	/**
	 * Kept in a field so onDestroy can unregister the same listener instance that init registered.
	 */
	private ObserverModeListener cartObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.layout_bookstore_shoppingcart);
		init();
	}

	private void init() {
		mCartBookInfos = new ArrayList<>();
		mTempInfos = new ArrayList<>();
		mRecommendBooks = new ArrayList<>();
		mReturn = findViewById(R.id.iv_return);
		mEdit = (TextView) findViewById(R.id.tv_edit);
		mPlvBookList = (PullToRefreshListView) findViewById(R.id.pull_lv);
		mPlvBookList.init(3);
		mLvBookList = mPlvBookList.getRefreshableView();

		mBottomContainer = findViewById(R.id.rl_bottom_container);
		mCbAllSelect = (CheckBox) findViewById(R.id.cb_all_select);
		mTotalContanier = findViewById(R.id.ll_total_container);
		mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		mTvSettlement = (TextView) findViewById(R.id.tv_settlement);
		mDeleteContainer = findViewById(R.id.ll_delete_container);
		mFavorite = findViewById(R.id.tv_favorite);
		mDelete = findViewById(R.id.tv_delete);
		mNoData = findViewById(R.id.no_data_view);
		mTvNoDataTip = (TextView) mNoData.findViewById(R.id.no_data_tv);
		mTvNoDataTip.setText("购物车是空的");
		mIvNoData = (ImageView) mNoData.findViewById(R.id.no_data_iv);

		mIvNoData.setImageResource(R.drawable.empty_shopping_cart);
		// Starts in the empty-cart state; only a successful cart response makes the list, edit
		// button and bottom bar visible.
		mEdit.setVisibility(View.GONE);
		mBottomContainer.setVisibility(View.GONE);
		mNoData.setVisibility(View.VISIBLE);
		mPlvBookList.setVisibility(View.GONE);

		// 加载头视图尾视图
		mHeaderView = LayoutInflater.from(context).inflate(
				R.layout.layout_shopping_cart_header, null);
		mFooterView = LayoutInflater.from(context).inflate(
				R.layout.layout_footer_shopping_cart, null);
		// The footer holds the recommended-book list and is attached before setAdapter. The header
		// is only attached later, when a cart response comes back empty.
		mLvBookList.addFooterView(mFooterView);

		// 初始化adapter
		mCartBookAdapter = new ShoppingCartBookAdapter(context, mCartBookInfos);
		mLvBookList.setAdapter(mCartBookAdapter);

		mTvTitle = (TextView) mFooterView.findViewById(R.id.tv_book_title);
		mNflvRecommendBook = (NestFullListView) mFooterView
				.findViewById(R.id.nflv_recommend_book);

		mReturn.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mTvSettlement.setOnClickListener(this);
		mFavorite.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		// 全选改变监听
		mCbAllSelect
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton btn,
							boolean isChecked) {
						// Reacts only to the user's own taps. setBottomContent and the count
						// listener also call setChecked, and returning here keeps those calls from
						// overwriting every entry's selection.
						if (!btn.isPressed()) {
							return;
						}
						Log.e("wbing", "all select is " + isChecked);
						for (ShoppingCartBookInfo shoppingCartBookInfo : mCartBookInfos) {
							// In edit mode every entry follows the box, so any entry can be marked
							// for deletion. Otherwise entries with stock 0 keep their current
							// flag, so select-all never adds out-of-stock books to a purchase.
							if (isEditMode) {
								shoppingCartBookInfo.isSelect = isChecked;
							} else {
								if (shoppingCartBookInfo.stock > 0) {
									shoppingCartBookInfo.isSelect = isChecked;
								}
							}
						}
						mCartBookAdapter.resetList(mCartBookInfos);
						float totalPrice = getTotalPrice();
						int buyTotalCount = getBuyTotalCount();
						mTvTotalPrice.setText("¥"
								+ Utils.formatData(totalPrice));
						mTvSettlement.setText("去结算" + "(" + buyTotalCount + ")");
					}
				});

		// When offline, only a toast is shown and the empty-cart view set above stays.
		if (Utils.checkNetInfo(context)) {
			if (LoginUtils.isLogin()) {// 请求购物车书籍信息
				// The reply is handled in callBack under the flag "getShoppingCartBooks".
				MobileEduService.getInstance().getShoppingCartBooks(
						"getShoppingCartBooks", Constants.U_USER_ID, callBack);
			} else {
				mTvNoDataTip.setText("您还没有登录，无法获取数据");
				mTvNoDataTip.setTextColor(getResources().getColor(
						R.color.ltgray_c0));
				mPlvBookList.setVisibility(View.GONE);
				mNoData.setVisibility(View.VISIBLE);
				mEdit.setVisibility(View.GONE);
				mBottomContainer.setVisibility(View.GONE);
				mEdit.setVisibility(View.GONE);
				mBottomContainer.setVisibility(View.GONE);
			}
		} else {
			showShortToast("无法获取数据，请检查网络连接");
		}

		// Any SHOPPING_CART_CHANGE notification re-requests the cart. This includes the ones this
		// activity sends itself from the count listener and after a deletion.
		MyApplication.getInstance().registerObserver(MyApplication.SHOPPING_CART_CHANGE,
				cartObserver = new ObserverModeListener() {

					@Override
					public void toUpate(Bundle data, Object object) {
						Log.w("wbing", "购物车列表改变");
						// 购物车改变，更新购物车列表
						MobileEduService.getInstance().getShoppingCartBooks(
								"getShoppingCartBooks", Constants.U_USER_ID,
								callBack);
					}
				});

		// 推荐书籍adapter
		mRecommendBookAdapter = new RecommendBookAdapter(context,
				R.layout.item_book_info_layout, mRecommendBooks);
		mNflvRecommendBook.setAdapter(mRecommendBookAdapter);

		mPlvBookList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(int refreshMode) {
						// Ends the refresh animation at once; the data for either mode arrives
						// later through callBack.
						mPlvBookList.onRefreshComplete();
						// 2：上拉加载更多推荐书籍，1：下拉刷新购物车
						if (refreshMode == 2) {
							// More recommendations are requested only when the list is exactly
							// full for the pages loaded so far. For example, on PAGE 1 with 20
							// books, PAGE becomes 2 and the next page is requested. With 15 books
							// the last page was short, so nothing is sent.
							if (mRecommendBooks != null
									&& mRecommendBooks.size() == PAGE
											* PAGE_SIZE) {
								PAGE++;
								if (TextUtils.isEmpty(Constants.U_USER_ID)) {// 如果没登录显示书店里面推荐书籍
									MobileEduService
											.getInstance()
											.getRecommendBooks(
													"getRecommendPageBooks",
													0,0,
													Constants.U_USER_ID,
													"",
													2,
													PAGE,
													PAGE_SIZE, callBack);
									MobileEduService
											.getInstance()
											.getRecommendBooks(
													"getRecommendPageBooks",
													Constants.ISHLFIRST,
													Constants.ISAuthTag,
													Constants.U_USER_ID,
													"",
													2,
													PAGE,
													PAGE_SIZE, callBack);
								}
							}
						} else if (refreshMode == 1) {
							MobileEduService.getInstance().getShoppingCartBooks(
									"getShoppingCartBooks", Constants.U_USER_ID,
									callBack);
						}
					}
				});

		mNflvRecommendBook
				.setOnItemClickListener(new NestFullListView.OnItemClickListener() {

					@Override
					public void onItemClick(NestFullListView parent, View view,
							int position) {
						// Opens the detail screen with the tapped recommended book's productId,
						// imageUrl and publishInfo.
						Intent intent = new Intent(context,
								BookDetailActivity.class);
						intent.putExtra("productId",
								mRecommendBooks.get(position).productId);
						intent.putExtra("imgUrl",
								mRecommendBooks.get(position).imageUrl);
						intent.putExtra("publishInfo",
								mRecommendBooks.get(position).publishInfo);
						context.startActivity(intent);
					}
				});
		// 数量改变监听
		mCartBookAdapter
				.setOnCountChangeListener(new ShoppingCartBookAdapter.OnCountChangeListener() {

					@Override
					public void onCountChangeListener() {
						// Runs after a row changes its quantity or selection. The counts are
						// quantities, not entries: with two books of count 3 and 1, selecting only
						// the first gives 3 < 4, so the select-all box is unchecked.
						float totalPrice = getTotalPrice();
						int buyTotalCount = getBuyTotalCount();
						int totalCount = getTotalCount();
						if (buyTotalCount < totalCount) {
							mCbAllSelect.setChecked(false);
						} else {
							mCbAllSelect.setChecked(true);
						}
						// Publishes the cart's total quantity before notifying observers. The
						// SHOPPING_CART_CHANGE notice also reaches cartObserver, which fetches the
						// cart again.
						Constants.shoppingCartCount = totalCount;
						MyApplication.getInstance().notifyObserver(
								MyApplication.SHOPPING_CART_COUNT_CHANGE, null, null);
						MyApplication.getInstance().notifyObserver(
								MyApplication.SHOPPING_CART_CHANGE, null, null);
						mTvTotalPrice.setText("¥"
								+ Utils.formatData(totalPrice));
						mTvSettlement.setText("去结算" + "(" + buyTotalCount + ")");
					}
				});
		
		mLvBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps open details only outside edit mode. Positions at or past the cart size are
				// not cart entries, such as the footer row, and are ignored.
				if(isEditMode == false && position < mCartBookInfos.size()){
					Intent intent = new Intent(context,
							BookDetailActivity.class);
					intent.putExtra("productId",
							mCartBookInfos.get(position).productId);
					intent.putExtra("imgUrl",
							mCartBookInfos.get(position).imageUrl);
					intent.putExtra("publishInfo",
							mCartBookInfos.get(position).publishInfo);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener saved in cartObserver so that cart notices stop reaching this
		// activity after it is destroyed.
		MyApplication.getInstance().unRegisterObserver(MyApplication.SHOPPING_CART_CHANGE, cartObserver);
	}

	/**
	 * Refreshes the price and selected-quantity labels and syncs the select-all box. The
	 * setChecked call here does not reselect entries, because the box's listener ignores changes
	 * the user did not press.
	 */
	private void setBottomContent() {
		float totalPrice = getTotalPrice();
		int buyTotalCount = getBuyTotalCount();
		mTvTotalPrice.setText("¥" + Utils.formatData(totalPrice));
		mTvSettlement.setText("去结算" + "(" + buyTotalCount + ")");
		if (buyTotalCount == getTotalCount()) {
			mCbAllSelect.setChecked(true);
		} else {
			mCbAllSelect.setChecked(false);
		}
	}

	/**
	 * One callback serves every request sent from this activity; responseInfo's request flag tells
	 * the replies apart. errorCode comes from RequestCallBackModel, and "1" is treated as success
	 * in each branch.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Stops the refresh indicator for any successful reply, whatever its flag.
			mPlvBookList.onRefreshComplete();
			String flag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			if ("getShoppingCartBooks".equals(flag)) {
				mNoData.setVisibility(View.VISIBLE);
				if ("1".equals(errorCode)) {
					mCbAllSelect.setChecked(false);
					mNoData.setVisibility(View.GONE);
					mPlvBookList.setVisibility(View.VISIBLE);
					mEdit.setVisibility(View.VISIBLE);
					mBottomContainer.setVisibility(View.VISIBLE);
					ShoppingCartInfoJson info = JsonParse.toObject(result,
							ShoppingCartInfoJson.class);
					if (info != null && info.data.size() > 0) {
						// Merges the old and new lists by copying them: the old list goes into
						// mTempInfos, the server list replaces mCartBookInfos, and each new entry
						// takes isSelect from an old entry with the same productId. For example,
						// if book 12 was selected before the refresh it stays selected. Books new
						// to the cart keep the parsed value.
						mTempInfos.addAll(mCartBookInfos);
						mCartBookInfos.clear();
						mCartBookInfos.addAll(info.data);
						// 遍历判断是否有同样书籍，如果有，对相同书籍进行一个选择状态的匹配
						for (ShoppingCartBookInfo bookInfo1 : mCartBookInfos) {
							bookInfo1.isShowOriginPrice = false;
							for (ShoppingCartBookInfo bookInfo2 : mTempInfos) {
								if (bookInfo2.productId
										.equals(bookInfo1.productId)) {
									bookInfo1.isSelect = bookInfo2.isSelect;
								}
							}
						}
						// The header is the empty-cart placeholder, so it is removed whenever the
						// cart has entries.
						if (mLvBookList.getHeaderViewsCount() > 0) {
							mLvBookList.removeHeaderView(mHeaderView);
						}
						mPlvBookList.setPullToRefreshEnabled(true);
						setBottomContent();
						if (mLvBookList.getHeaderViewsCount() > 0) {
							mLvBookList.removeHeaderView(mHeaderView);
						}
						mTempInfos.clear();
					} else {
						// 没有数据时添加头视图
						if (mLvBookList.getHeaderViewsCount() == 0) {
							mLvBookList.addHeaderView(mHeaderView);
						}
						mCartBookInfos.clear();
						mEdit.setVisibility(View.GONE);
						mBottomContainer.setVisibility(View.GONE);
					}
					// Clickability follows stock for every entry: stock 0 or less makes the row
					// not clickable.
					for (ShoppingCartBookInfo cartBookInfo : mCartBookInfos) {
						if (cartBookInfo.stock > 0) {
							cartBookInfo.isClickable = true;
						} else {
							cartBookInfo.isClickable = false;
						}
					}
					mCartBookAdapter.resetList(mCartBookInfos);
				} else {
					mNoData.setVisibility(View.VISIBLE);
					mBottomContainer.setVisibility(View.GONE);
					mPlvBookList.setVisibility(View.GONE);
					mEdit.setVisibility(View.GONE);
				}
				// Recommendations are not fetched in edit mode, because the footer that shows them
				// is removed there.
				if(isEditMode == true){
					return;
				}
				// Requests the current PAGE of recommendations, under the flag
				// getRecommendPageBooks, only when no user id is set.
				if (TextUtils.isEmpty(Constants.U_USER_ID)) {// 如果没登录显示书店里面推荐书籍
					MobileEduService.getInstance().getRecommendBooks(
							"getRecommendPageBooks",0, 0, Constants.U_USER_ID, "",
							2, PAGE, PAGE_SIZE, callBack);
					MobileEduService.getInstance().getRecommendBooks(
							"getRecommendPageBooks", Constants.ISHLFIRST,Constants.ISAuthTag, Constants.U_USER_ID,
							"", 2, PAGE, PAGE_SIZE, callBack);
				}
			} else if ("getRecommendPageBooks".equals(flag)) {
				if ("1".equals(errorCode)) {
					mNoData.setVisibility(View.GONE);
					mPlvBookList.setVisibility(View.VISIBLE);
					// The reply is parsed first as HomePageBookInfoJson, whose data is a list and
					// only its first element is used. If that throws, for instance when data is an
					// object or an empty list makes get(0) fail, it is parsed again as
					// RecommendBooksInfoNet, whose data is a single object.
					try {
						HomePageBookInfoJson info = JsonParse.toObject(result,
								HomePageBookInfoJson.class);
						if (info != null && info.data != null
								&& info.data.get(0).products != null
								&& info.data.get(0).products.size() > 0) {
							mTvTitle.setVisibility(View.VISIBLE);
							mTvTitle.setText(info.data.get(0).title);
							// Page 1 replaces the recommendations; later pages are appended.
							if (PAGE == 1) {
								mRecommendBooks.clear();
							}
							mRecommendBooks.addAll(info.data.get(0).products);
						}
					} catch (Exception e) {
						RecommendBooksInfoNet booksInfo = JsonParse.toObject(result,
								RecommendBooksInfoNet.class);
						if (booksInfo != null && booksInfo.data != null
								&& booksInfo.data.products != null
								&& booksInfo.data.products.size() > 0) {
							mTvTitle.setVisibility(View.VISIBLE);
							mTvTitle.setText(booksInfo.data.title);
							if (PAGE == 1) {
								mRecommendBooks.clear();
							}
							mRecommendBooks.addAll(booksInfo.data.products);
						}
					}
					// Passes the list to the adapter and asks the nested list to rebuild its rows,
					// since it is not a regular ListView child.
					mRecommendBookAdapter.setDatas(mRecommendBooks);
					mNflvRecommendBook.updateUI();
					// Re-attaches the footer in case edit mode removed it.
					if (mLvBookList.getFooterViewsCount() == 0) {
						mLvBookList.addFooterView(mFooterView);
					}
					// Shows the empty view only when both the cart and the recommendations are
					// empty.
					if(mRecommendBooks.size() == 0 && mCartBookInfos.size() == 0){
						mNoData.setVisibility(View.VISIBLE);
						mPlvBookList.setVisibility(View.GONE);
						mEdit.setVisibility(View.GONE);
						mBottomContainer.setVisibility(View.GONE);
					}
				} else {
					mNoData.setVisibility(View.VISIBLE);
					mPlvBookList.setVisibility(View.GONE);
					mEdit.setVisibility(View.GONE);
					mBottomContainer.setVisibility(View.GONE);
				}
			} else if ("deleteShoppingCartBook".equals(flag)) {
				mPlvBookList.onRefreshComplete();
				if ("1".equals(errorCode)) {
					// On a successful delete, every selected entry is removed locally. These match
					// the ids sent from onClick, which were built from the same isSelect flags.
					// Removing through the iterator avoids a ConcurrentModificationException.
					Iterator<ShoppingCartBookInfo> iterator = mCartBookInfos
							.iterator();
					while (iterator.hasNext()) {
						ShoppingCartBookInfo bookInfo = iterator.next();
						if (bookInfo.isSelect) {
							iterator.remove();
						}
					}
					// When the cart becomes empty, the screen leaves edit mode and restores the
					// normal bottom controls, and the placeholder header is attached.
					if (mCartBookInfos.size() == 0) {
						mCbAllSelect.setChecked(false);

						mBottomContainer.setVisibility(View.GONE);
						if (mLvBookList.getHeaderViewsCount() == 0) {
							mLvBookList.addHeaderView(mHeaderView);
						}
						mEdit.setText("编辑");
						isEditMode = false;
						mTotalContanier.setVisibility(View.VISIBLE);
						mTvSettlement.setVisibility(View.VISIBLE);
						mDeleteContainer.setVisibility(View.GONE);

					} else {
						// Recomputes the labels from the entries that remain.
						int buyTotalCount = getBuyTotalCount();
						if (buyTotalCount > 0) {
							mTvTotalPrice.setText("" + Utils.formatData(getTotalPrice()));
						} else {
							mTvTotalPrice.setText("¥0.00");
						}
						mTvSettlement.setText("去结算" + "(" + buyTotalCount + ")");
					}
					mCartBookAdapter.resetList(mCartBookInfos);
					// Both notices are sent after a deletion; the cart-change notice makes
					// cartObserver fetch the cart again.
					MyApplication.getInstance().notifyObserver(
							MyApplication.SHOPPING_CART_COUNT_CHANGE, null, null);
					MyApplication.getInstance().notifyObserver(
							MyApplication.SHOPPING_CART_CHANGE, null, null);
				}
			} else if ("collectBooks".equals(flag)) {
				// Shows a toast only for codes "1" (saved) and "2" (failed); any other code shows
				// nothing.
				if ("1".equals(errorCode)) {
					showShortToast("收藏成功");
				} else if ("2".equals(errorCode)) {
					showShortToast("收藏失败");
				}
			}

		}

		@Override
		public void onFailure(HttpException exception, String message) {
			// Any failed request, whatever its flag, closes the progress view and shows the empty
			// view.
			closeConnectionProgress();
			mNoData.setVisibility(View.VISIBLE);
			mPlvBookList.setVisibility(View.GONE);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void re_request(String flag) {
			super.re_request(flag);
		}

	};

	@Override
	public void onClick(View v) {
		// Every click first builds the productIds of the selected entries, joined by commas with
		// the trailing comma cut off. Selected ids 12 and 34 give "12,34"; no selection gives an
		// empty string.
		StringBuffer sb = new StringBuffer();
		for (ShoppingCartBookInfo shoppingCartBookInfo : mCartBookInfos) {
			if (shoppingCartBookInfo.isSelect) {
				sb.append(shoppingCartBookInfo.productId);
				sb.append(",");
			}
		}
		String ids = "";
		if (sb.length() > 0) {
			ids = sb.toString().substring(0, sb.length() - 1);
		}
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_edit:
			// Each press of the edit button flips between edit mode and normal mode.
			isEditMode = !isEditMode;// 取反
			if (isEditMode) {
				mEdit.setText("完成");
				mTotalContanier.setVisibility(View.GONE);
				mTvSettlement.setVisibility(View.GONE);
				mDeleteContainer.setVisibility(View.VISIBLE);
				// Recommendations are hidden while editing by detaching the footer.
				if (mLvBookList.getFooterViewsCount() > 0) {
					mLvBookList.removeFooterView(mFooterView);
				}

				for (ShoppingCartBookInfo shoppingCartBookInfo : mCartBookInfos) {
					shoppingCartBookInfo.isShowOriginPrice = false;
					shoppingCartBookInfo.isClickable = true;
					// Entering edit mode with select-all checked marks every entry, including
					// out-of-stock ones that select-all skipped outside edit mode.
					if (mCbAllSelect.isChecked()) {
						shoppingCartBookInfo.isSelect = true;
					}
				}
			} else {
				mEdit.setText("编辑");
				mTotalContanier.setVisibility(View.VISIBLE);
				mTvSettlement.setVisibility(View.VISIBLE);
				mDeleteContainer.setVisibility(View.GONE);
				// Leaving edit mode deselects out-of-stock entries and makes them not clickable,
				// so they cannot be bought.
				mLvBookList.addFooterView(mFooterView);
				for (ShoppingCartBookInfo shoppingCartBookInfo : mCartBookInfos) {
					shoppingCartBookInfo.isShowOriginPrice = true;
					if (shoppingCartBookInfo.stock > 0) {
						shoppingCartBookInfo.isClickable = true;

					} else {
						shoppingCartBookInfo.isClickable = false;
						shoppingCartBookInfo.isSelect = false;
					}
				}
				
				// Recomputes the totals after those deselections, so the labels and select-all box
				// match.
				setBottomContent();
				
				if (TextUtils.isEmpty(Constants.U_USER_ID)) {// 如果没登录显示书店里面推荐书籍
					MobileEduService.getInstance().getRecommendBooks(
							"getRecommendPageBooks",0, 0, Constants.U_USER_ID, "",
							2, PAGE, PAGE_SIZE, callBack);
					MobileEduService.getInstance().getRecommendBooks(
							"getRecommendPageBooks", Constants.ISHLFIRST,Constants.ISAuthTag, Constants.U_USER_ID,
							"", 2, PAGE, PAGE_SIZE, callBack);
				}
			}
			// The adapter is refreshed after both branches, since both change entry flags.
			mCartBookAdapter.resetList(mCartBookInfos);
			break;
		case R.id.tv_delete:
			// Deleting needs at least one selected id.
			if (!TextUtils.isEmpty(ids)) {
				MobileEduService.getInstance().deleteShoppingCartBook(
						"deleteShoppingCartBook", Constants.U_USER_ID, ids,
						callBack);
			} else {
				showShortToast("请选择要删除的商品");
			}
			break;
		case R.id.tv_settlement:
			// Checkout needs a selected quantity above zero.
			if (getBuyTotalCount() > 0) {
				List<ShoppingCartBookInfo> buyBookInfos = new ArrayList<>();
				for (ShoppingCartBookInfo shoppingCartBookInfo : mCartBookInfos) {
					if (shoppingCartBookInfo.isSelect) {
						buyBookInfos.add(shoppingCartBookInfo);
					}
				}
				Intent intent = new Intent(context,
						BookOrderSettlementActivity.class);

				// Passes the selected entries as a Serializable list, the comma-joined ids and the
				// float total price.
				intent.putExtra("buyBookInfos",
						(Serializable) buyBookInfos);
				intent.putExtra("productIds", ids);
				intent.putExtra("totalPrice", getTotalPrice());
				startActivity(intent);
			} else {
				showShortToast("你还没有选择商品");
			}
			break;
		case R.id.tv_favorite:
			if (!TextUtils.isEmpty(ids)) {
				MobileEduService.getInstance().collectBook("collectBooks",
						Constants.U_USER_ID, ids, callBack);
			} else {
				showShortToast("请选择要收藏的商品");
			}
			break;
		}

	}

	/**
	 * Sums count times price over the selected entries as a float. For example, 2 × 12.5 plus 1 ×
	 * 30 gives 55.0.
	 */
	private float getTotalPrice() {
		float totalPrice = 0;
		for (ShoppingCartBookInfo shoppingCartBookInfo : mCartBookInfos) {
			if (shoppingCartBookInfo.isSelect) {
				totalPrice += shoppingCartBookInfo.count
						* shoppingCartBookInfo.price;
			}
		}
		return totalPrice;
	}

	/**
	 * Adds up the quantities of the selected entries only.
	 */
	private int getBuyTotalCount() {
		int totalCount = 0;
		for (ShoppingCartBookInfo shoppingCartBookInfo : mCartBookInfos) {
			if (shoppingCartBookInfo.isSelect) {
				totalCount += shoppingCartBookInfo.count;
			}
		}
		return totalCount;
	}

	/**
	 * Adds up the quantity of every entry, whatever its selection or stock. Outside edit mode, any
	 * out-of-stock entry therefore keeps the selected quantity below this total, and the
	 * select-all box stays unchecked.
	 */
	private int getTotalCount() {
		int totalCount = 0;
		for (ShoppingCartBookInfo shoppingCartBookInfo : mCartBookInfos) {
			totalCount += shoppingCartBookInfo.count;
		}
		return totalCount;
	}
}
