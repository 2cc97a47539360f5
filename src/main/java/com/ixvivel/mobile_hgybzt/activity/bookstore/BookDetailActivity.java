/*
 * Shows the detail page for one bookstore product, chosen by the productId extra: a looping image
 * banner, the text details, a list of recommended books, and bottom actions for favorites, the
 * cart, buying now and adding to the cart. Every network request goes through the single callBack
 * object. It tells responses apart by their request-flag string, and it either updates views
 * directly or parses JSON and posts a message to the handler, which then fills the views. The
 * click handlers, the callback and the two bottom-sheet dialogs all share fields such as
 * addressId, isCollection, count and flag. Details and the cart count are fetched again on every
 * onResume, while recommendations are requested once in init. Observers registered in init are
 * unregistered in onDestroy.
 */
package com.ixvivel.mobile_hgybzt.activity.bookstore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.DeliveryAddressAdapter;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.RecommendBookAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.AddressInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Area;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BookDetailInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BookDetailInfoNet;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Category;
import com.ixvivel.mobile_hgybzt.bean.bookstore.DeliveryAddressNet;
import com.ixvivel.mobile_hgybzt.bean.bookstore.RecommendBooksInfoNet;
import com.ixvivel.mobile_hgybzt.bean.bookstore.ShoppingCartBookInfo;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.DialogUtil;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.MyScrollView;
import com.ixvivel.mobile_hgybzt.view.NoScrollViewPager;
import com.ixvivel.mobile_hgybzt.view.nestListView.NestFullListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every action view wired in init. It relies on
 * BaseActivity for context, loadingDialog, showConnectionProgress and showShortToast.
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the last parsed detail response and its productInfo. bookDetailInfo stays null until a
     * detail request succeeds, so buy-now, category navigation and the count dialog check it
     * before use.
     */
    BookDetailInfoNet bookDetailInfoNet;
    BookDetailInfo bookDetailInfo;
    /**
     * Holds the last parsed recommendation response. The 101 message only touches views when this
     * is non-null.
     */
    RecommendBooksInfoNet recommendBooksInfoNet;

    private MyScrollView mSvContainer;
    private View mReturn;
    private RelativeLayout mRlPagerContainer;
    private NoScrollViewPager mViewPager;
    private LinearLayout mDotContainer;
    private View mLlContainer;
    private TextView mTvProductName;
    private TextView mTvBrief;
    private TextView mTvCurPrice;
    private TextView mTvAuthor;
    private TextView mTvPublishInfo;
    private View mLlCategoryContainer;
    private TextView mTvCategory;
    private View mLlCountContainer;
    private TextView mTvBuyCount;
    private View mLlAddressContainer;
    private TextView mTvAddress;
    private TextView mTvFreightDes;
    private View mView1;
    private TextView mTvText;
    private NestFullListView mNflv;
    private View mFavoriteContainer;
    private ImageView mIvCollection;
    private TextView mTvCollection;
    private View mCartCountContainer;
    private TextView mTvShoppingcartCount;
    private View mBuyNow;
    private View mAddCart;

    RecommendBookAdapter mRecommendBookAdapter;
    /**
     * Recommended books shown in the nested list. Each successful recommendation response is
     * appended here, and item clicks index into it by position.
     */
    private List<Book> mBookInfos = new ArrayList<Book>();
    /**
     * Delivery addresses from the last getAddressList response, which replaces this reference. The
     * address dialog's adapter and its item clicks read the same list.
     */
    private List<AddressInfo> mAddresses = new ArrayList<AddressInfo>();
    private String mProductId;

    /**
     * Receives UI work from the callbacks by message code. 10002 fills the detail views and the
     * banner, 273 moves the banner one page and schedules itself again, 274 highlights the dot for
     * a page, and 101 shows the recommendation list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10002) {
                if (bookDetailInfo != null) {
                    mTvProductName.setText(bookDetailInfo.name);
                    mTvBrief.setText(bookDetailInfo.brief);
                    // The price is shown with a yuan sign in front, formatted by Utils.formatData.
                    mTvCurPrice.setText("¥" + Utils.formatData(bookDetailInfo.price));
                    mTvAuthor.setText(bookDetailInfo.author);
                    mTvPublishInfo.setText(bookDetailInfo.publishInfo);
                    List<Category> category = bookDetailInfo.category;
                    StringBuffer buffer = new StringBuffer();
                    // Joins category names with ">" and then removes the trailing separator. For
                    // example, categories "Books" and "Science" build "Books>Science>", which
                    // becomes "Books>Science". An empty list leaves the buffer empty, and the
                    // category text is left unchanged.
                    for (Category item : category) {
                        buffer.append(item.name);
                        buffer.append(">");
                    }
                    if (buffer.length() > 0) {
                        String categoryPath = buffer.toString().substring(0, buffer.length() - 1);
                        mTvCategory.setText(categoryPath);
                    }
                    mTvAddress.setText(bookDetailInfo.addressDes);
                    mTvFreightDes.setText(bookDetailInfo.freightDes);
                    // Only isCollect == 1 counts as collected. The server's addressId becomes the
                    // current address, which later marks the matching entry in the address list.
                    isCollection = bookDetailInfo.isCollect == 1 ? true : false;
                    addressId = bookDetailInfo.addressId;
                    setFavoriteState(isCollection);
                }
                initPhotoView();
            } else if (msg.what == 273) {
                // The next item always exists because the adapter reports Integer.MAX_VALUE pages.
                // The message schedules itself every 2000 ms until removeMessages(273) is called
                // by a touch, a new banner setup or onDestroy.
                int cur = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(cur, true);
                sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                // msg.obj carries the page position already reduced modulo the image count by
                // onPageSelected.
                int result = (Integer) msg.obj;
                swapTip(result);
            } else if (msg.what == 101) {
                if (recommendBooksInfoNet != null) {
                    // The divider and the title row are hidden while no recommended books have
                    // been collected.
                    if (mBookInfos.size() == 0) {
                        mView1.setVisibility(View.GONE);
                        mTvText.setVisibility(View.GONE);
                    }else {
                        mView1.setVisibility(View.VISIBLE);
                        mTvText.setVisibility(View.VISIBLE);
                    }
                    if (recommendBooksInfoNet.data != null) {
                        mTvText.setText(recommendBooksInfoNet.data.title);
                    }
                    Log.e("wbing", "" + (mBookInfos == null));
                    if (mBookInfos != null) {
                        Log.e("wbing", "mBookInfos size is " + mBookInfos.size());
                    } else {
                        Log.e("wbing", "mBookInfos is empty");
                    }
                    // Each 101 message builds a new adapter over the whole accumulated list
                    // instead of updating the old one.
                    mRecommendBookAdapter = new RecommendBookAdapter(context, R.layout.item_book_info_layout, mBookInfos);
                    mNflv.setAdapter(mRecommendBookAdapter);
                }
            }
        }
    };
    /**
     * Cover image passed in by the caller. It is used for the buy-now order item and the count
     * dialog cover, and is separate from the banner's imgUrls.
     */
    private String imgUrl;
    /**
     * Id of the current delivery address. It is set from the detail response, by picking in the
     * address dialog or by returning from the address screen, and set to "" when an ADDRESS_EMPTY
     * notification arrives.
     */
    private String addressId;
    /**
     * Banner image URLs copied from the detail response. BannerAdapter and the page listener index
     * into this same list.
     */
    private List<String> imgUrls = new ArrayList<>();
    /**
     * Records which action issued the latest request; only onFailure reads it, to choose the
     * toast: 2 is add to cart, 3 the address list, 4 collecting and 5 removing a favorite. -1 and
     * other values give the generic message. Detail and cart-count requests leave it unchanged, so
     * it keeps the last click's value.
     */
    private int flag = -1;
    /**
     * Buy count being edited in the count dialog. It is reloaded from mTvBuyCount each time the
     * dialog opens.
     */
    private int count;
    private Dialog mEditBuyCountDialog;
    private Dialog mSelectAddressDialog;
    private DeliveryAddressAdapter mAddressAdapter;
    AddressInfo info;//选择的地址信息
    /**
     * Set to true by the ADDRESS_LIST_CHANGE observer and never reset here. Once set, every later
     * tap on the address row fetches the list again instead of reshowing the cached dialog.
     */
    private boolean isAddressChange;//是否更换默认地址
    private boolean isCollection;//是否收藏
    private String publishInfo;
    /**
     * The observers are kept in fields so that onDestroy can unregister the same instances it
     * registered.
     */
    private ObserverModeListener addressChangeObserver, addressEmptyObserver, cartCountObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_book_detail);
        init();
    }

    private void init() {
        // The three extras are the same ones a recommended-item click puts into the intent it
        // starts.
        mProductId = getIntent().getStringExtra("productId");
        imgUrl = getIntent().getStringExtra("imgUrl");
        publishInfo= getIntent().getStringExtra("publishInfo");
        mSvContainer = (MyScrollView) findViewById(R.id.sv_container);
        mReturn = findViewById(R.id.iv_return);
        mRlPagerContainer = (RelativeLayout) findViewById(R.id.rl_pager_container);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        mDotContainer = (LinearLayout) findViewById(R.id.ll_dot_container);
        mLlContainer = findViewById(R.id.ll_container);
        mTvProductName = (TextView) findViewById(R.id.tv_name);
        mTvBrief = (TextView) findViewById(R.id.tv_brief);
        mTvCurPrice = (TextView) findViewById(R.id.tv_current_price);
        mTvAuthor = (TextView) findViewById(R.id.tv_author);
        mTvPublishInfo = (TextView) findViewById(R.id.tv_publish_info);
        mLlCategoryContainer = findViewById(R.id.ll_category_container);
        mTvCategory = (TextView) findViewById(R.id.tv_category);
        mLlCountContainer = findViewById(R.id.ll_count_container);
        mTvBuyCount = (TextView) findViewById(R.id.tv_count);
        mLlAddressContainer = findViewById(R.id.ll_address_container);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvFreightDes = (TextView) findViewById(R.id.tv_freight_des);
        mView1 = findViewById(R.id.view_1);
        mTvText = (TextView) findViewById(R.id.tv_text);
        mNflv = (NestFullListView) findViewById(R.id.nflv_list);
        mFavoriteContainer = findViewById(R.id.ll_favorite_container);
        mCartCountContainer = findViewById(R.id.ll_cart_container);
        mTvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        mBuyNow = findViewById(R.id.tv_buy_now);
        mAddCart = findViewById(R.id.tv_add_cart);
        mIvCollection = (ImageView) findViewById(R.id.iv_collection);
        mTvCollection = (TextView) findViewById(R.id.tv_collection);

        // The cart badge starts from the count held in Constants and is shown only when that count
        // is positive and a user is logged in.
        if(Constants.shoppingCartCount > 0){
        	if(LoginUtils.isLogin()){
        		mTvShoppingcartCount.setVisibility(View.VISIBLE);
                mTvShoppingcartCount.setText(String.valueOf(Constants.shoppingCartCount));
        	}else{
        		mTvShoppingcartCount.setVisibility(View.GONE);
        	}
        }else{
        	mTvShoppingcartCount.setVisibility(View.GONE);
        }

        // Both the width and the height take point.x, so the pager container is square with that
        // side.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlPagerContainer.getLayoutParams();
        Point point = Utils.getPoint(context);
        params.height = point.x;
        params.width = point.x;
        mRlPagerContainer.setLayoutParams(params);

        mReturn.setOnClickListener(this);
        mLlCategoryContainer.setOnClickListener(this);
        mLlCountContainer.setOnClickListener(this);
        mLlAddressContainer.setOnClickListener(this);
        mFavoriteContainer.setOnClickListener(this);
        mCartCountContainer.setOnClickListener(this);
        mBuyNow.setOnClickListener(this);
        mAddCart.setOnClickListener(this);
        // Recommendations are requested only once, and only if the network is available when the
        // activity is created. The two calls differ only in the second and third arguments, which
        // stay 0 when there is no user id.
        if(Utils.checkNetInfo(context)) {
        	if(TextUtils.isEmpty(Constants.U_USER_ID)) {
        		MobileEduService.getInstance().getRecommendBooks("getRecommendPageBooks", 0, 0, "", mProductId, 0, 1, 20, callBack);
        	}else {
        		MobileEduService.getInstance().getRecommendBooks("getRecommendPageBooks", Constants.ISHLFIRST, Constants.ISAuthTag, "", mProductId, 0, 1, 20, callBack);
        	}
        }
        mSvContainer.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Moves the pager at half the scroll speed. For example, a scroll offset of 200 px
                // shifts the pager down by 100 px (integer division).
                mViewPager.setTranslationY(t / 2);
            }
        });

        mNflv.setOnItemClickListener(new NestFullListView.OnItemClickListener() {
            @Override
            public void onItemClick(NestFullListView parent, View view, int position) {
                // Opens another instance of this activity for the tapped recommended book, with
                // the extras that init reads.
                Intent intent = new Intent(context, BookDetailActivity.class);
                intent.putExtra("productId", mBookInfos.get(position).productId);
                intent.putExtra("imgUrl", mBookInfos.get(position).imageUrl);
                intent.putExtra("publishInfo", mBookInfos.get(position).publishInfo);
                context.startActivity(intent);
            }
        });

        // Keeps the address and cart state in step with changes broadcast by other screens through
        // MyApplication.
        MyApplication.getInstance().registerObserver(MyApplication.ADDRESS_LIST_CHANGE, addressChangeObserver = new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object object) {
                isAddressChange = true;
            }
        });
        MyApplication.getInstance().registerObserver(MyApplication.ADDRESS_EMPTY, addressEmptyObserver = new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object object) {
                addressId = "";
                mTvAddress.setText("");
            }
        });
        MyApplication.getInstance().registerObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE, cartCountObserver = new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object object) {
                Log.e("wbing", "excute count change listener");
                // Asks the server for the count again. The response goes through the
                // getShoppingCartCount branch, which updates the badge.
                MobileEduService.getInstance().getShoppingCartCount("getShoppingCartCount", Constants.U_USER_ID, callBack);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the cart, address or order screens refreshes the
        // details, favorite state and cart badge.
        if(Utils.checkNetInfo(context)) {
            loadingDialog.setMessage("正在获取详情信息，请稍候...");
            showConnectionProgress();
            MobileEduService.getInstance().getBookDetail("getBookDetail", mProductId, Constants.U_USER_ID, callBack);
            MobileEduService.getInstance().getShoppingCartCount("getShoppingCartCount", Constants.U_USER_ID, callBack);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing message 273 stops the self-scheduling banner loop, so the handler no longer
        // pages a destroyed view.
        handler.removeMessages(273);
        MyApplication.getInstance().unRegisterObserver(MyApplication.ADDRESS_LIST_CHANGE, addressChangeObserver);
        MyApplication.getInstance().unRegisterObserver(MyApplication.ADDRESS_EMPTY, addressEmptyObserver);
        MyApplication.getInstance().unRegisterObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE, cartCountObserver);
        super.onDestroy();
    }

    /**
     * 根据收藏状态，设置图标和文字
     *
     * @param isCollection
     */
    private void setFavoriteState(boolean isCollection) {
        // The same icon and label pair is used for the initial state from the server and for each
        // successful toggle.
        if (isCollection) {
            mIvCollection.setImageResource(R.drawable.bookstore_collection_icon);
            mTvCollection.setText("已收藏");
        } else {
            mIvCollection.setImageResource(R.drawable.bookstore_not_collection_icon);
            mTvCollection.setText("收藏");
        }
    }

    /**
     * Dot i gets the selected background only when i equals result. For example, with four dots
     * and result 2, only the third dot is highlighted.
     */
    private void swapTip(int result) {
        for (int i = 0; i < mDotContainer.getChildCount(); i++) {
            if (result == i)
                mDotContainer.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            else
                mDotContainer.getChildAt(i).setBackgroundResource(R.drawable.tap1);
        }
    }

    /**
     * One shared callback for every request from this screen. Responses are matched by the flag
     * string passed as each request's first argument.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            String result = responseInfo.result;
            if ("getBookDetail".equals(requestFlag)) {
                // errorCode comes from RequestCallBackModel and is read after super.onSuccess has
                // run. "1" is the success case in every branch here.
                if ("1".equals(errorCode)) {
                    parseDetails(result);
                }
            } else if ("getRecommendPageBooks".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    parseRecommendBooks(result);
                }
            } else if ("addToCart".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    showShortToast("加入购物车成功");
                    // The badge goes up by one locally first. The SHOPPING_CART_COUNT_CHANGE
                    // notification below also reaches this activity's own observer, which fetches
                    // the count again, so the server's value replaces the local one when that
                    // response arrives.
                    Constants.shoppingCartCount++;
                    mTvShoppingcartCount.setVisibility(View.VISIBLE);
                    mTvShoppingcartCount.setText(String.valueOf(Constants.shoppingCartCount));

                    //通知刷新购物车和购物车数量
                    MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE, null,null);
                    MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_CHANGE,null,null);
                } else if ("2".equals(errorCode)) {
                    showShortToast("加入购物车失败");
                } else if ("3".equals(errorCode)) {
                    String message;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Code "3" shows the server's "message" text in the sold-out dialog. An
                        // empty message, or JSON that can't be read, falls back to the default
                        // stock-shortage text.
                        message = jsonObject.getString("message");
                        if(TextUtils.isEmpty(message)){
                        	message = "库存不足";
                        }
                    } catch (Exception e) {
                        message = "库存不足";
                    }
                    //显示对话框
                    DialogUtil.getInstance().showSoldOutDialog(context, message);
                    DialogUtil.getInstance().setMyOnClickListener(new DialogUtil.MyOnClickListener() {
                        @Override
                        public void myOnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            } else if ("getAddressList".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    DeliveryAddressNet addressNet = JsonParse.toObject(result, DeliveryAddressNet.class);
                    if (addressNet.data != null) {
                        // The response list replaces mAddresses as a whole. The loop then checks
                        // only the entry whose id equals the current addressId; if none matches,
                        // no entry is selected.
                        if (mAddresses.size() > 0) {
                            mAddresses.clear();
                        }
                        mAddresses = addressNet.data;
                        for (AddressInfo address : mAddresses) {
                            if (address.addressId.equals(addressId)) {
                                address.isSelected = true;
                            } else {
                                address.isSelected = false;
                            }
                        }
                        // Each successful response builds a new dialog, whose adapter wraps the
                        // list just received.
                        showSelectAddressDialog();
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("获取地址列表失败");
                }
            } else if ("collectBook".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    // Favorite state is toggled locally on success instead of being fetched again.
                    // The next onResume replaces it with the server's isCollect.
                    isCollection = !isCollection;
                    setFavoriteState(isCollection);
                    showShortToast("收藏成功");
                } else if ("2".equals(errorCode)) {
                }
            } else if ("deleteRecords".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    isCollection = !isCollection;
                    setFavoriteState(isCollection);
                    showShortToast("已取消收藏");
                }
            } else if ("getShoppingCartCount".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The server count overwrites the shared Constants value. A zero count, an
                        // error code or unreadable JSON hides the badge.
                        Constants.shoppingCartCount = jsonObject.getInt("count");
                        if (Constants.shoppingCartCount > 0) {
                            mTvShoppingcartCount.setVisibility(View.VISIBLE);
                            mTvShoppingcartCount.setText(String.valueOf(Constants.shoppingCartCount));
                        } else {
                            mTvShoppingcartCount.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mTvShoppingcartCount.setVisibility(View.GONE);
                    }
                } else {
                    mTvShoppingcartCount.setVisibility(View.GONE);
                }
            } else if ("setDeliveryAddress".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    // The item click has already moved isSelected to the chosen entry, so
                    // resetList only redraws. info is the address that the item click stored.
                    mAddressAdapter.resetList(mAddresses);
                    mSelectAddressDialog.dismiss();
                    addressId = info.addressId;
                    setAddress(info);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Closes the progress dialog and picks a toast from flag, whichever request actually
            // failed.
            closeConnectionProgress();
            if(flag == 2){
            	showShortToast("加入购物车失败");
            }else if(flag == 3){
            	showShortToast("获取地址列表失败");
            }else if(flag == 4){
            	showShortToast("收藏失败");
            }else if(flag == 5){
            	showShortToast("删除收藏失败");
            }else{
            	showShortToast("获取数据失败");
            }
        }
    };

    private void parseDetails(String result) {
        // Runs on each successful detail response, including the one triggered by every onResume.
        bookDetailInfoNet = JsonParse.toObject(result, BookDetailInfoNet.class);
        if (bookDetailInfoNet != null) {
            bookDetailInfo = bookDetailInfoNet.productInfo;
            if (bookDetailInfo != null && bookDetailInfo.imagesUrl != null) {
                if (bookDetailInfo.imagesUrl.size() > 0) {
                    // imgUrls is cleared before copying, so repeated refreshes don't add duplicate
                    // banner images.
                    imgUrls.clear();
                    for (int i = 0; i < bookDetailInfo.imagesUrl.size(); i++) {
                        String url = bookDetailInfo.imagesUrl.get(i);
                        imgUrls.add(url);
                    }
                    // The view update is posted only when the response has at least one image URL.
                    // Otherwise message 10002 is not sent and the detail views keep their previous
                    // content.
                    handler.sendEmptyMessage(10002);
                }
            }
        }
    }

    private void parseRecommendBooks(String result) {
        recommendBooksInfoNet = JsonParse.toObject(result, RecommendBooksInfoNet.class);
        if (recommendBooksInfoNet != null) {
            if (recommendBooksInfoNet.data != null)
                mBookInfos.addAll(recommendBooksInfoNet.data.products);
        }
        // Sent even when parsing returns null; the handler checks recommendBooksInfoNet before
        // touching any view.
        handler.sendEmptyMessage(101);
    }

    private void initPhotoView() {
        if (imgUrls != null && imgUrls.size() > 0) {
            // Rebuilds one dot per image. Dot 0 starts selected, which matches the starting page
            // chosen below.
            mDotContainer.removeAllViews();
            for (int i = 0; i < imgUrls.size(); i++) {
                ImageView view = new ImageView(context);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.tap2);
                } else {
                    view.setBackgroundResource(R.drawable.tap1);
                }
                mDotContainer.addView(view);
                // 5 dp converted to pixels for the current screen density. At density 2.0 this
                // gives a 10 px margin on every side of a dot.
                int lrmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(lrmargin, lrmargin, lrmargin, lrmargin);
                view.setLayoutParams(params);
            }
            mViewPager.setAdapter(new BannerAdapter(imgUrls));
            // The pager starts at a multiple of the image count, so position % size is 0 and the
            // user can also swipe backwards. For example, 3 images start at item 600, and 600 % 3
            // = 0.
            mViewPager.setCurrentItem(imgUrls.size() * 200);
            // Clears any pending advance first, so a repeated setup from another detail response
            // doesn't start a second timer.
            handler.removeMessages(273);
            // Auto-advance, swiping and the dot row are enabled only when there is more than one
            // image.
            if (imgUrls.size() > 1) {
                handler.sendEmptyMessageDelayed(273, 2000);
                mViewPager.setScrollble(true);
                mDotContainer.setVisibility(View.VISIBLE);
                // Touching pauses the timer. Lifting the finger resumes it after 10000 ms instead
                // of the usual 2000 ms.
                mViewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                handler.removeMessages(273);
                                break;
                            case MotionEvent.ACTION_UP:
                                handler.removeMessages(273);
                                handler.sendEmptyMessageDelayed(273, 10000);
                                break;
                        }
                        // Returning false leaves the event to the ViewPager, so swiping still
                        // works.
                        return false;
                    }
                });
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // Reduces the virtual position to an image index before posting message
                        // 274. For example, item 601 with 3 images is index 1.
                        int realPosition = arg0 % imgUrls.size();
                        Message msg = new Message();
                        msg.obj = realPosition;
                        msg.what = 274;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
            } else {
                // With a single image, the dots are hidden and swiping is disabled.
                mDotContainer.setVisibility(View.GONE);
                mViewPager.setScrollble(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.ll_favorite_container:
                if(Utils.checkNetInfo(context)) {
                	if(LoginUtils.isLogin()){
                		// Collecting or removing needs both a network connection and a logged-in
                		// user. flag is set first so that a failure shows the matching toast.
                		if (!isCollection) {
                			flag = 4;
                            MobileEduService.getInstance().collectBook("collectBook", Constants.U_USER_ID, mProductId, callBack);
                        } else {
                        	flag = 5;
                            // Removes the favorite through deleteRecords, passing record type 3.
                            MobileEduService.getInstance().deleteRecords("deleteRecords", Constants.U_USER_ID, 3, mProductId, callBack);
                        }
                	}else{
                		LoginUtils.ifLoginDialog(context);
                	}
                } else {
                    showShortToast("请检查网络连接");
                }
                break;
            case R.id.ll_cart_container:
                startActivity(new Intent(context, BookStoreShoppingCartActivity.class));
                break;
            case R.id.tv_buy_now:
                if(Utils.checkNetInfo(context)) {
                	if(LoginUtils.isLogin()){
                		// The count is read from the count label, which the count dialog writes
                		// when the user confirms.
                		Integer count = Integer.valueOf(mTvBuyCount.getText().toString().trim());
                        // Leaves the switch without starting the order if the details have not
                        // loaded yet.
                        if (bookDetailInfo == null) break;
                        List<ShoppingCartBookInfo> buyBookInfos = new ArrayList<>();
                        // The order item is built from the loaded details, with the count, cover
                        // URL and publishing text added from this screen.
                        ShoppingCartBookInfo shoppingCartBookInfo = BookDetailInfo.toShoppintCartBookInfo(bookDetailInfo);
                        shoppingCartBookInfo.count = count;
                        shoppingCartBookInfo.imageUrl = imgUrl;
                        shoppingCartBookInfo.publishInfo = publishInfo;
                        buyBookInfos.add(shoppingCartBookInfo);
                        Intent intent = new Intent(context, BookOrderSettlementActivity.class);
                        // flag 1 and the result code 202 identify this direct purchase to the
                        // settlement screen and to onActivityResult.
                        intent.putExtra("flag", 1);
                        intent.putExtra("count", count);
                        intent.putExtra("buyBookInfos", (Serializable) buyBookInfos);
                        intent.putExtra("productIds", mProductId);
                        // The total is price times count. For example, a price of 25.5 and a count
                        // of 2 give 51.0.
                        intent.putExtra("totalPrice", (float) bookDetailInfo.price * count);
                        startActivityForResult(intent, 202);
                	}else{
                		LoginUtils.ifLoginDialog(context);
                	}
                } else {
                    showShortToast("请检查网络连接");
                }
                break;
            case R.id.tv_add_cart:
                // The label text is parsed to the quantity sent with the addToCart request.
                String countStr = mTvBuyCount.getText().toString().trim();
                if(Utils.checkNetInfo(context)) {
                	if(LoginUtils.isLogin()){
                		flag = 2;
                		// flag 2 makes a failure of this request show the add-to-cart toast.
                		MobileEduService.getInstance().addToCart("addToCart", mProductId, Integer.valueOf(countStr), Constants.U_USER_ID, callBack);
                	}else{
                		LoginUtils.ifLoginDialog(context);
                	}
                } else {
                    showShortToast("请检查网络连接");
                }
                break;
            case R.id.ll_category_container:
            	// Searches by the last, most specific entry of the category path. An empty path
            	// does nothing.
            	if (bookDetailInfo == null || bookDetailInfo.category.isEmpty()) break;
            	List<Category> category = bookDetailInfo.category;
            	Intent intent = new Intent(context, BookSearchResultActivity.class);
                intent.putExtra("typeId", category.get(category.size()-1).categoryId);
                intent.putExtra("typeName", category.get(category.size()-1).name);
                startActivity(intent);
                break;
            case R.id.ll_count_container:
                // Reloads count from the label before opening, so increments discarded with the
                // close button don't carry over.
                count = Integer.valueOf(mTvBuyCount.getText().toString().trim());
                // Drops the old dialog reference; showEditBuyCountDialog always builds a new one.
                if (mEditBuyCountDialog != null)
                    mEditBuyCountDialog = null;
                showEditBuyCountDialog();
                break;
            case R.id.ll_address_container:
                if(Utils.checkNetInfo(context)) {
                	if(LoginUtils.isLogin()){
                		// The cached dialog is reused only while no address-list change has been
                		// reported. Otherwise, or before the first fetch, the list is requested
                		// again.
                		if (!isAddressChange) {
                            if (mSelectAddressDialog == null) {
                            	flag = 3;
                                MobileEduService.getInstance().getAddressList("getAddressList", Constants.U_USER_ID, callBack);
                            } else {
                                mSelectAddressDialog.show();
                            }
                        } else {
                        	flag = 3;
                            MobileEduService.getInstance().getAddressList("getAddressList", Constants.U_USER_ID, callBack);
                        }
                	}else{
                		LoginUtils.ifLoginDialog(context);
                	}
                } else {
                    showShortToast("请检查网络连接");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Endless banner adapter. It maps each virtual position onto imgUrls and reuses page views
     * removed by destroyItem.
     */
    class BannerAdapter extends PagerAdapter {

        private List<String> imgUrls;
        private LinkedList<View> views = new LinkedList<>();

        public BannerAdapter(List<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        @Override
        public int getCount() {
            // The near-endless count lets the pager keep moving forward and start far from
            // position 0.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Virtual position modulo the image count. For example, position 7 with 3 images shows
            // image 1.
            int realPositon = position % imgUrls.size();
            String imgStr = imgUrls.get(realPositon);
            View v;
            ImageView imageView;
            // Takes a view from the recycle queue when one is available, and otherwise inflates a
            // new banner page.
            if (views.size() > 0) {
                v = views.getFirst();
                views.removeFirst();
                imageView = (ImageView) v.findViewById(R.id.imageview);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.layout_item_book_banner, null);
                imageView = (ImageView) v.findViewById(R.id.imageview);
            }
            PicassoUtil.displayImg(context, imgStr, R.drawable.banner_default, imageView);

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The object passed here is the view returned by instantiateItem. It goes back into
            // the queue for reuse.
            View v = (View) object;// 销毁和加入的参数必须相同
            container.removeView(v);
            if (object != null) {
                views.addLast((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their view, because instantiateItem returns the view itself.
            return view == object;
        }
    }

    /**
     * 显示编辑购买数量对话框
     */
    private void showEditBuyCountDialog() {
        // A new dialog is built for each opening, so it shows the current count and book details.
        mEditBuyCountDialog = new EditBuyCountDialog(context);
        mEditBuyCountDialog.show();
    }

    /**
     * 编辑购买数量对话框
     */
    class EditBuyCountDialog extends Dialog implements View.OnClickListener {

        /**
         * Shows the working value of the outer count field, which both buttons change.
         */
        private TextView tv_count;

        public EditBuyCountDialog(Context context) {
            super(context, R.style.bottom_dialog);
            init(context);
        }

        public EditBuyCountDialog(Context context, int themeResId) {
            super(context, themeResId);
            init(context);
        }

        /**
         * Bottom sheet as wide as the screen and half the display height. For example, a 1920 px
         * tall display gives a 960 px sheet.
         */
        private void init(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_edit_buy_count_dialog, null);
            setContentView(view);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Display d = dialogWindow.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = size.y / 2;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);

            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            ImageView iv_book_cover = (ImageView) view.findViewById(R.id.iv_book_cover);
            TextView tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            TextView tv_book_current_price = (TextView) view.findViewById(R.id.tv_book_current_price);
            TextView tv_reduce = (TextView) view.findViewById(R.id.tv_reduce);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            TextView tv_increase = (TextView) view.findViewById(R.id.tv_increase);
            TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

            // The book name, price and cover are filled only when the details have loaded. The
            // count is shown either way.
            tv_count.setText(String.valueOf(count));
            if (bookDetailInfo != null) {
                PicassoUtil.displayImage(context, imgUrl, R.drawable.book_default_icon, iv_book_cover);
                tv_book_name.setText(bookDetailInfo.name);
                tv_book_current_price.setText("¥" + Utils.formatData(bookDetailInfo.price));
            }

            iv_close.setOnClickListener(this);
            tv_reduce.setOnClickListener(this);
            tv_increase.setOnClickListener(this);
            tv_confirm.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.tv_reduce:
                    // The count never goes below 1; tapping reduce at 1 leaves it at 1.
                    if (count <= 1)
                        count = 1;
                    else
                        count--;
                    tv_count.setText(String.valueOf(count));
                    break;
                case R.id.tv_increase:
                    // Increase has no upper limit here.
                    count++;
                    tv_count.setText(String.valueOf(count));
                    break;
                case R.id.tv_confirm:
                    // Only confirm writes the count back to the page label, which buy-now and
                    // add-to-cart read.
                    mTvBuyCount.setText(String.valueOf(count));
                    dismiss();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Bottom sheet listing mAddresses. Picking an entry asks the server to make it the delivery
     * address, and the callback then updates the page.
     */
    class SelectAddressDialog extends Dialog implements View.OnClickListener {

        public SelectAddressDialog(Context context) {
            super(context, R.style.bottom_dialog);
            init(context);
        }

        public SelectAddressDialog(Context context, int themeResId) {
            super(context, themeResId);
            init(context);
        }

        private void init(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_select_address_dialog, null);
            setContentView(view);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Display d = dialogWindow.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = size.y / 2;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);

            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            ListView lv_address = (ListView) view.findViewById(R.id.lv_address);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // The list has already loaded before this dialog is built, so the progress bar is
            // hidden at once.
            progressBar.setVisibility(View.GONE);
            TextView tv_select_other_address = (TextView) view.findViewById(R.id.tv_select_other_address);

            // The adapter wraps the same mAddresses list that item clicks read and that
            // setDeliveryAddress success passes to resetList.
            mAddressAdapter = new DeliveryAddressAdapter(context, mAddresses, 1);
            lv_address.setAdapter(mAddressAdapter);

            iv_close.setOnClickListener(this);
            tv_select_other_address.setOnClickListener(this);
            lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The picked address is stored in info so that the setDeliveryAddress success
                    // branch can apply it. The selection flags are moved before the request is
                    // sent.
                    info = mAddresses.get(position);
                    for (AddressInfo address : mAddresses) {
                        if (address.addressId.equals(info.addressId)) {
                            address.isSelected = true;
                        } else {
                            address.isSelected = false;
                        }
                    }
                    MobileEduService.getInstance().setDeliveryAddress("setDeliveryAddress", Constants.U_USER_ID, info.addressId, callBack);
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.tv_select_other_address:
                    // Opens the address screen with flag 2 and the current id. Its result comes
                    // back under request code 201.
                    Intent intent = new Intent(context, DeliveryAddressActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("selectAddressId", addressId);
                    startActivityForResult(intent, 201);
                    // mSelectAddressDialog refers to this dialog, because showSelectAddressDialog
                    // assigns it before calling show.
                    mSelectAddressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces any previous dialog reference, so the reuse check in onClick sees the newest one.
     */
    private void showSelectAddressDialog() {
        mSelectAddressDialog = new SelectAddressDialog(context);
        mSelectAddressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the address screen (201) and order settlement (202) return an address the same way,
        // and only with result code 200.
        if (requestCode == 201 || requestCode == 202) {
            if (resultCode == 200) {
                getActivityResult(data);
            }
        }
    }

    private void getActivityResult(Intent data) {
        // The returned "addressInfo" becomes the current address and is marked selected in the
        // cached list. A null extra clears the address.
        AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
        if (addressInfo != null) {
            for (AddressInfo address : mAddresses) {
                if (address.addressId.equals(addressInfo.addressId)) {
                    address.isSelected = true;
                } else {
                    address.isSelected = false;
                }
            }
            addressId = addressInfo.addressId;
            setAddress(addressInfo);
        } else {
            addressId = "";
            mTvAddress.setText("");
        }
    }

    private void setAddress(AddressInfo addressInfo) {
        // Area names are joined with no separator, then the detailed address is appended. For
        // example, areas "A" and "B" with address "Road 1" show "ABRoad 1".
        StringBuffer addressBuffer = new StringBuffer();
        for (Area area : addressInfo.areaIds) {
            addressBuffer.append(area.name);
        }
        mTvAddress.setText(addressBuffer.toString().trim() + addressInfo.address);
    }
}
