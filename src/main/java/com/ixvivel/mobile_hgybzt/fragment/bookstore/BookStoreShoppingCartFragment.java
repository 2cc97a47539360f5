/*
 * Shows the bookstore shopping cart. It lists the user's cart items with selection checkboxes, a
 * running total and a settlement button, with a paged footer of recommended books below them.
 * Every service request shares one callback, which dispatches on the request flag: cart load,
 * recommendation page, delete or collect. A cart load made outside edit mode chains a page-1
 * recommendation request, and pulling to refresh can reload the cart or fetch later recommendation
 * pages. The isSelect, isClickable and isShowOriginPrice flags on each ShoppingCartBookInfo drive
 * the adapter and the three summing helpers. Application-wide cart-change and login observers
 * reload the cart.
 */
package com.ixvivel.mobile_hgybzt.fragment.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookDetailActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookOrderSettlementActivity;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.RecommendBookAdapter;
import com.ixvivel.mobile_hgybzt.adapter.bookstore.ShoppingCartBookAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Book;
import com.ixvivel.mobile_hgybzt.bean.bookstore.HomePageBookInfoJson;
import com.ixvivel.mobile_hgybzt.bean.bookstore.RecommendBooksInfoNet;
import com.ixvivel.mobile_hgybzt.bean.bookstore.ShoppingCartBookInfo;
import com.ixvivel.mobile_hgybzt.bean.bookstore.ShoppingCartInfoJson;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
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

/**
 * 图书商城-----购物车
 *
 */

public class BookStoreShoppingCartFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Root view cached across onCreateView calls, so the layout is inflated and init() runs only
     * once per fragment instance.
     */
    private View view;
    private View mHeaderView;
    private View mFooterView;
    private PullToRefreshListView mPlvBookList;
    private ListView mLvBookList;
    private View mBottomContainer;
    private CheckBox mCbAllSelect;
    private View mTotalContanier;
    private TextView mTvTotalPrice;
    private TextView mTvSettlement;
    private TextView mTvTitle;
    private NestFullListView mNflvRecommendBook;
    /**
     * Same list instance the cart adapter was constructed with; it is always mutated in place and
     * then handed back through resetList, never replaced.
     */
    private List<ShoppingCartBookInfo> mCartBookInfos;
    private ShoppingCartBookAdapter mCartBookAdapter;
    private View mReturn;
    private TextView mEdit;
    private View mDeleteContainer;
    private View mFavorite;
    private View mDelete;
    /**
     * True while the bottom bar shows favorite/delete instead of the total and settlement; it also
     * changes which items the all-select box may select.
     */
    private boolean isEditMode;
    /**
     * Scratch copy of the previous cart, used only during a cart reload to carry each item's
     * isSelect over by productId, then cleared.
     */
    private List<ShoppingCartBookInfo> mTempInfos;
    private List<Book> mRecommendBooks;
    private RecommendBookAdapter mRecommendBookAdapter;
    /**
     * PAGE is static, so the recommendation page number is shared by every instance of this
     * fragment; each cart load starts the recommendations again at page 1.
     */
    private static int PAGE=1;
    /**
     * Used to tell whether another recommendation page may exist: more is requested only when the
     * list holds exactly PAGE*PAGE_SIZE books.
     */
    private static final int PAGE_SIZE=20;
    private View mNoData;
    private TextView mTvNoDataTip;
    private ImageView mIvNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through an inflater cloned onto the fragment's context field rather than the
        // one passed in.
        LayoutInflater newflater=inflater.cloneInContext(context);
        // A cached view may still be attached to the previous container, and a View can have only
        // one parent, so it is detached before being returned again.
        if(view!=null){
            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
        }else {
            view = newflater.inflate(R.layout.layout_bookstore_shoppingcart,container, false);
            init();
        }
        return view;
    }


    /**
     * Finds the views, sets the empty-cart defaults, wires all listeners and observers and starts
     * the first cart request; it must run after view is inflated, because every lookup goes
     * through it.
     */
    private void init() {
        mCartBookInfos = new ArrayList<>();
        mTempInfos = new ArrayList<>();
        mRecommendBooks = new ArrayList<>();
        mReturn = view.findViewById(R.id.iv_return);
        mReturn.setVisibility(View.GONE);
        mEdit = (TextView) view.findViewById(R.id.tv_edit);
        mPlvBookList = (PullToRefreshListView) view.findViewById(R.id.pull_lv);
        mPlvBookList.init(3);
        mLvBookList = mPlvBookList.getRefreshableView();
        mBottomContainer = view.findViewById(R.id.rl_bottom_container);
        mCbAllSelect = (CheckBox) view.findViewById(R.id.cb_all_select);
        mTotalContanier = view.findViewById(R.id.ll_total_container);
        mTvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
        mTvSettlement = (TextView) view.findViewById(R.id.tv_settlement);
        mDeleteContainer = view.findViewById(R.id.ll_delete_container);
        mFavorite = view.findViewById(R.id.tv_favorite);
        mDelete = view.findViewById(R.id.tv_delete);

        mNoData = view.findViewById(R.id.no_data_view);
        mTvNoDataTip = (TextView) mNoData.findViewById(R.id.no_data_tv);
        mTvNoDataTip.setText("购物车是空的");
        mIvNoData = (ImageView) mNoData.findViewById(R.id.no_data_iv);
        mIvNoData.setImageResource(R.drawable.empty_shopping_cart);

        mEdit.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);

        // The empty view stays visible until a successful cart response hides it.
        mNoData.setVisibility(View.VISIBLE);

        mHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_shopping_cart_header,null);
        mFooterView = LayoutInflater.from(context).inflate(R.layout.layout_footer_shopping_cart,null);
        // The footer holding the recommendations is added before setAdapter, which older ListView
        // versions require. The header is not added here; it is added only when the cart turns out
        // empty.
        mLvBookList.addFooterView(mFooterView);
        mCartBookAdapter = new ShoppingCartBookAdapter(context,mCartBookInfos);
        mLvBookList.setAdapter(mCartBookAdapter);
        mTvTitle = (TextView) mFooterView.findViewById(R.id.tv_book_title);
        mNflvRecommendBook = (NestFullListView) mFooterView.findViewById(R.id.nflv_recommend_book);

        mReturn.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mTvSettlement.setOnClickListener(this);
        mFavorite.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        mCbAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls made from code (setBottomContent, the count listener, the
                // callback) also fire this listener; only a real tap passes, so programmatic
                // syncing never rewrites item selections.
                if(!buttonView.isPressed()){
                    return;
                }
                Log.e("cartdebug","all select is "+isChecked);

                for (ShoppingCartBookInfo info:mCartBookInfos) {
                    // In edit mode every item can be selected for deletion. Otherwise only items
                    // with stock above zero follow the box, so unavailable books stay out of the
                    // totals.
                    if(isEditMode){
                        info.isSelect=isChecked;
                    }else{
                        if(info.stock>0){
                            info.isSelect=isChecked;
                        }
                    }
                }
                mCartBookAdapter.resetList(mCartBookInfos);

                float totalPrice = getTotalPrice();
                int buyTotalCount = getBuyTotalCount();

                mTvTotalPrice.setText("¥"+Utils.formatData(totalPrice));
                mTvSettlement.setText("去结算("+buyTotalCount+")");
            }
        });

        // The first cart request is made only with a network connection and a logged-in user; a
        // logged-out user sees the login tip instead of the list.
        if(Utils.checkNetInfo(context)){
            if(LoginUtils.isLogin()){
                MobileEduService.getInstance().getShoppingCartBooks("getShoppingCartBooks", Constants.U_USER_ID,callBack);
            }else{
                mTvNoDataTip.setText("您还没有登录，无法获取数据");
                mTvNoDataTip.setTextColor(getResources().getColor(R.color.ltgray_c0));
                mPlvBookList.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                mEdit.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.GONE);
                mEdit.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.GONE);

            }
        }else {
            showShortToast("无法获取数据，请检查网络连接");
        }


        // 更新购物车列表
        MyApplication.getInstance().registerObserver(MyApplication.SHOPPING_CART_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle b, Object object) {
                Log.e("cartdebug","购物车列表改变");
                // This observer is also notified by this fragment's own delete handler, so a
                // successful delete is followed by a fresh cart request.
                MobileEduService.getInstance().getShoppingCartBooks("getShoppingCartBooks",Constants.U_USER_ID,callBack);
            }
        });

        MyApplication.getInstance().registerObserver(MyApplication.LOGIN_SUCCESS, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle b, Object object) {
                Log.w("cartdebug","user is login, shopping cart update");
                // After login, Constants.U_USER_ID is read again here, so the cart reloads for the
                // newly logged-in user.
                MobileEduService.getInstance().getShoppingCartBooks("getShoppingCartBooks", Constants.U_USER_ID,callBack);
            }
        });

        mRecommendBookAdapter = new RecommendBookAdapter(context, R.layout.item_book_info_layout,mRecommendBooks);
        mNflvRecommendBook.setAdapter(mRecommendBookAdapter);

        mPlvBookList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshType) {
                // The refresh indicator is closed at once; the requests below update the list
                // later through callBack.
                mPlvBookList.onRefreshComplete();
                // A refreshType of 1 reloads the cart, and 2 loads the next recommendation page.
                if(refreshType==1){
                    MobileEduService.getInstance().getShoppingCartBooks("getShoppingCartBooks",Constants.U_USER_ID,callBack);
                }else if(refreshType==2){
                    // For example, after page 1 returns 20 books, 20 == 1*20, so PAGE becomes 2
                    // and page 2 is requested. If page 1 returned 15 books, nothing more is
                    // requested.
                    if(mRecommendBooks!=null&&mRecommendBooks.size()==PAGE*PAGE_SIZE){
                        PAGE++;
                        // With no user id, 0 and 0 are sent in place of Constants.ISHLFIRST and
                        // Constants.ISAuthTag.
                        if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                            MobileEduService.getInstance().getRecommendBooks("getRecommendPageBooks", 0, 0, Constants.U_USER_ID, "", 2, PAGE, PAGE_SIZE, callBack);
                        }else{
                            MobileEduService.getInstance().getRecommendBooks("getRecommendPageBooks", Constants.ISHLFIRST, Constants.ISAuthTag, Constants.U_USER_ID, "", 2, PAGE, PAGE_SIZE, callBack);
                        }
                    }
                }

            }
        });

        mNflvRecommendBook.setOnItemClickListener(new NestFullListView.OnItemClickListener() {

            @Override
            public void onItemClick(NestFullListView parent, View view, int position) {
                // Opens the detail screen for the tapped recommendation, passing its productId,
                // image URL and publish info.
                Intent intent=new Intent(context, BookDetailActivity.class);
                intent.putExtra("productId",mRecommendBooks.get(position).productId);
                intent.putExtra("imgUrl",mRecommendBooks.get(position).imageUrl);
                intent.putExtra("publishInfo",mRecommendBooks.get(position).publishInfo);
                context.startActivity(intent);
            }
        });


        //购物车商品个数变化
        mCartBookAdapter.setOnCountChangeListener(new ShoppingCartBookAdapter.OnCountChangeListener() {
            @Override
            public void onCountChangeListener() {

                // Runs when the adapter reports a change in an item's quantity or selection;
                // totals are recomputed from the shared list.
                float totalPrice = getTotalPrice();
                int buyTotalCount = getBuyTotalCount();
                //商品更改了，判断是否需要全选
                int totalCount =getTotalCount();

                // Compares summed quantities, not rows. For example, with rows of quantity 1, 2
                // and 1 (total 4), selecting the first two gives 3 < 4, so the box is unchecked.
                // These setChecked calls are not pressed, so the all-select listener ignores them.
                if(buyTotalCount<totalCount){
                    mCbAllSelect.setChecked(false);
                }else {
                    mCbAllSelect.setChecked(true);
                }
                //更新购物车商品个数
                Constants.shoppingCartCount=totalCount;
                // Observers of SHOPPING_CART_COUNT_CHANGE receive no payload; they can read the
                // new total from Constants.shoppingCartCount.
                MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE,null,null);

                mTvTotalPrice.setText("¥"+Utils.formatData(totalPrice));
                mTvSettlement.setText("去结算("+buyTotalCount+")");
            }
        });

        //书籍详情本
        mLvBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header is present only when the cart is empty, so a position below the list
                // size indexes mCartBookInfos directly, and taps on the footer row fall outside
                // it. Taps do nothing in edit mode.
                if(!isEditMode&&position<mCartBookInfos.size()){
                    Intent intent=new Intent(context, BookDetailActivity.class);
                    intent.putExtra("productId",mCartBookInfos.get(position).productId);
                    intent.putExtra("imgUrl",mCartBookInfos.get(position).imageUrl);
                    intent.putExtra("publishInfo",mCartBookInfos.get(position).publishInfo);
                    context.startActivity(intent);
                }
            }
        });



    }



    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Writes the total price and selected quantity to the bottom bar. The all-select box is
     * checked only when the selected quantity equals the quantity of the whole cart, out-of-stock
     * items included.
     */
    private void setBottomContent() {
        float totalPrice = getTotalPrice();
        int buyTotalCount = getBuyTotalCount();

        mTvTotalPrice.setText("¥"+Utils.formatData(totalPrice));
        mTvSettlement.setText("去结算("+buyTotalCount+")");

        if(buyTotalCount==getTotalCount()){
            mCbAllSelect.setChecked(true);
        }else {
            mCbAllSelect.setChecked(false);
        }
    }



    /**
     * Handles every button, and builds the comma-joined ids of the selected items first, whichever
     * button was tapped.
     */
    @Override
    public void onClick(View view) {
        //将勾选的商品IDs拼接
        StringBuffer stringBuffer = new StringBuffer();
        for (ShoppingCartBookInfo info:mCartBookInfos) {
            if(info.isSelect){
                stringBuffer.append(info.productId).append(",");
            }
        }
        String productIds="";
        if(stringBuffer.length()>0){
           // Drops the trailing comma, e.g. "12,34," becomes "12,34"; with nothing selected
           // productIds stays empty.
           productIds = stringBuffer.toString().substring(0, stringBuffer.length() - 1);
        }

        switch (view.getId()){
            case R.id.iv_return:
                getActivity().finish();
                break;
            case R.id.tv_edit:
                isEditMode=!isEditMode;
                if(isEditMode){
                    mEdit.setText("完成");
                    mTotalContanier.setVisibility(View.GONE);
                    mTvSettlement.setVisibility(View.GONE);
                    mDeleteContainer.setVisibility(View.VISIBLE);
                    // The recommendation footer is hidden while editing and added back when
                    // editing ends.
                    if(mLvBookList.getFooterViewsCount()>0){
                        mLvBookList.removeFooterView(mFooterView);
                    }

                    for (ShoppingCartBookInfo info:mCartBookInfos) {
                        info.isShowOriginPrice=false;
                        info.isClickable=true;
                        // A checked all-select box is carried into edit mode, so out-of-stock
                        // items become selected as well.
                        if(mCbAllSelect.isChecked()){
                            info.isSelect=true;
                        }

                    }

                }else{
                    mEdit.setText("编辑");
                    mTotalContanier.setVisibility(View.VISIBLE);
                    mTvSettlement.setVisibility(View.VISIBLE);
                    mDeleteContainer.setVisibility(View.GONE);
                    mLvBookList.addFooterView(mFooterView);

                    // On leaving edit mode, out-of-stock items are made unclickable and
                    // deselected, so they cannot reach the totals or settlement.
                    for (ShoppingCartBookInfo info:mCartBookInfos) {
                        info.isShowOriginPrice=true;
                        if(info.stock>0){
                            info.isClickable=true;
                        }else {
                            info.isClickable=false;
                            info.isSelect=false;
                        }
                    }

                    setBottomContent();
                    // The footer was just re-added, so recommendations are fetched again from page
                    // 1.
                    PAGE=1;
                    if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                        MobileEduService.getInstance().getRecommendBooks("getRecommendPageBooks", 0, 0, Constants.U_USER_ID, "", 2, PAGE, PAGE_SIZE, callBack);
                    }else {
                        MobileEduService.getInstance().getRecommendBooks("getRecommendPageBooks", Constants.ISHLFIRST, Constants.ISAuthTag, Constants.U_USER_ID, "", 2, PAGE, PAGE_SIZE, callBack);
                    }
                }

                mCartBookAdapter.resetList(mCartBookInfos);

                break;
            case R.id.tv_delete:
                if(!TextUtils.isEmpty(productIds)){
                    // Local rows are removed only when the server reply for this request succeeds.
                    MobileEduService.getInstance().deleteShoppingCartBook("deleteShoppingCartBook",Constants.U_USER_ID,productIds,callBack);
                }else {
                    showShortToast("请选择要删除的商品");
                }

                break;
            case R.id.tv_settlement:
                // Settlement needs at least one selected unit; only the selected items are passed
                // on, together with their ids and the float total.
                int count = getBuyTotalCount();
                if(count>0){
                    List<ShoppingCartBookInfo> list=new ArrayList();
                    for (ShoppingCartBookInfo shoppingCartBook :mCartBookInfos){
                        if(shoppingCartBook.isSelect){
                            list.add(shoppingCartBook);
                        }
                    }
                    Intent intent = new Intent(context, BookOrderSettlementActivity.class);
                    // An ArrayList is passed, so the Serializable cast holds as long as the
                    // elements are serializable.
                    intent.putExtra("buyBookInfos", (Serializable) list);
                    intent.putExtra("productIds",productIds);
                    intent.putExtra("totalPrice", getTotalPrice());
                    startActivity(intent);
                }else {
                    showShortToast("你还没有选择商品");
                }
                break;

            case R.id.tv_favorite:
                if(!TextUtils.isEmpty(productIds)){
                    // Collecting changes nothing locally; the reply only shows a toast.
                    MobileEduService.getInstance().collectBook("collectBooks",Constants.U_USER_ID,productIds,callBack);
                }else {
                    showShortToast("请选择要收藏的商品");
                }

                break;
            default:
                break;
        }

    }

    /**
     * 获取总价格
     */
    private float getTotalPrice(){
        // Sums count*price over the selected items. For example, 2 × 25.5 plus 1 × 10 gives 61.0.
        // The sum is built in float arithmetic.
        float totalPrice=0;
        for (ShoppingCartBookInfo info:mCartBookInfos) {
            if(info.isSelect){
                totalPrice +=info.count*info.price;
            }
        }
        return totalPrice;
    }

    /**
     * 获取已选商品的数量
     */
    private int getBuyTotalCount(){
        // Counts units, not rows: two selected rows with quantities 2 and 3 give 5.
        int count=0;
        for (ShoppingCartBookInfo info:mCartBookInfos) {
            if(info.isSelect){
                count +=info.count;
            }
        }
        return count;
    }

    /**
     * 获取购物车中的商品数量
     */
    private int getTotalCount(){
        // Sums the quantities of all items, selected or not and in stock or not.
        int count=0;
        for (ShoppingCartBookInfo info:mCartBookInfos) {
            count +=info.count;
        }
        return count;
    }

    /**
     * One callback serves every request. It is told apart by getRequestFlag, and errorCode, a
     * member of RequestCallBackModel, is checked after super.onSuccess has run.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onStart() {

        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
        }

        public void onSuccess(ResponseInfo<String> response) {
            super.onSuccess(response);
            mPlvBookList.onRefreshComplete();
            String requestFlag = response.getRequestFlag();
            String result = response.result;
            if("getShoppingCartBooks".equals(requestFlag)){
                // The empty view is shown first and hidden only when the reply's errorCode is "1".
                mNoData.setVisibility(View.VISIBLE);
                if("1".equals(errorCode)){
                    mCbAllSelect.setChecked(false);
                    mNoData.setVisibility(View.GONE);
                    mPlvBookList.setVisibility(View.VISIBLE);
                    mEdit.setVisibility(View.VISIBLE);
                    mBottomContainer.setVisibility(View.VISIBLE);
                    ShoppingCartInfoJson homePageBook = JsonParse.toObject(result, ShoppingCartInfoJson.class);
                    if(homePageBook!=null&&homePageBook.data.size()>0){
                        // Keeps selections across reloads. The old list is copied to mTempInfos,
                        // the list is replaced with the server data, and each new item takes
                        // isSelect from the old item with the same productId. For example, if book
                        // A was selected and the reload returns A and a new B, A stays selected.
                        mTempInfos.addAll(mCartBookInfos);
                        mCartBookInfos.clear();
                        mCartBookInfos.addAll(homePageBook.data);
                        //判断商品是否被选择
                        for (ShoppingCartBookInfo info:mCartBookInfos) {
                            info.isShowOriginPrice=false;
                            for (ShoppingCartBookInfo temp:mTempInfos) {
                                if(temp.productId.equals(info.productId)){
                                    info.isSelect=temp.isSelect;
                                }
                            }
                        }

                        // The cart has items, so the empty-cart header is removed before the
                        // bottom bar is refreshed.
                        if(mLvBookList.getHeaderViewsCount()>0){
                            mLvBookList.removeHeaderView(mHeaderView);
                        }
                        mPlvBookList.setPullToRefreshEnabled(true);
                        setBottomContent();

                        //如果头部存在，就移除
                        if(mLvBookList.getHeaderViewsCount()>0){
                            mLvBookList.removeHeaderView(mHeaderView);
                        }
                        // Cleared so the next reload compares only against the list it replaces.
                        mTempInfos.clear();
                    }else {
                        //加头部
                        if(mLvBookList.getHeaderViewsCount()==0){
                            mLvBookList.addHeaderView(mHeaderView);
                        }
                        // The server returned no items: the header is shown, and the edit button
                        // and bottom bar are hidden.
                        mCartBookInfos.clear();
                        mEdit.setVisibility(View.GONE);
                        mBottomContainer.setVisibility(View.GONE);
                    }

                    //下架的不可点击
                    for (ShoppingCartBookInfo info:mCartBookInfos) {
                        // Items with no stock are marked unclickable on every reload, whatever
                        // selection they inherited.
                        if(info.stock>0){
                            info.isClickable=true;
                        }else {
                            info.isClickable=false;
                        }
                    }

                    mCartBookAdapter.resetList(mCartBookInfos);
                }else{
                    mNoData.setVisibility(View.VISIBLE);
                    mEdit.setVisibility(View.GONE);
                    mBottomContainer.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mBottomContainer.setVisibility(View.GONE);
                }

                // Recommendations are not chained while editing, because the footer that shows
                // them is detached then.
                if(!isEditMode){
                    PAGE=1;
                    if (TextUtils.isEmpty(Constants.U_USER_ID)) {
                        MobileEduService.getInstance().getRecommendBooks("getRecommendPageBooks", 0, 0, Constants.U_USER_ID, "", 2, PAGE, PAGE_SIZE, callBack);
                    }else {
                        MobileEduService.getInstance().getRecommendBooks("getRecommendPageBooks", Constants.ISHLFIRST, Constants.ISAuthTag, Constants.U_USER_ID, "", 2, PAGE, PAGE_SIZE, callBack);
                    }
                }
                //查看推荐的书籍
            }else if("getRecommendPageBooks".equals(requestFlag)){
                if ("1".equals(errorCode)) {
                    mNoData.setVisibility(View.GONE);
                    mPlvBookList.setVisibility(View.VISIBLE);
                    // The reply is first read as a list of sections, using the first. If that
                    // throws, including from get(0) on an empty list, it is read again as a single
                    // section object.
                    try {
                        HomePageBookInfoJson homePageBook = JsonParse.toObject(result, HomePageBookInfoJson.class);
                        if(homePageBook!=null&&homePageBook.data!=null&&homePageBook.data.get(0).products!=null&&homePageBook.data.get(0).products.size()>0){
                            mTvTitle.setVisibility(View.VISIBLE);
                            mTvTitle.setText(homePageBook.data.get(0).title);
                            // Page 1 replaces the recommendations and later pages append, which
                            // keeps the size check in the refresh listener valid.
                            if(PAGE==1){
                                mRecommendBooks.clear();
                            }
                            mRecommendBooks.addAll(homePageBook.data.get(0).products);
                        }
                    } catch (Exception e) {
                        RecommendBooksInfoNet bookStoreFirstPage = JsonParse.toObject(result, RecommendBooksInfoNet.class);
                        if(bookStoreFirstPage!=null&&bookStoreFirstPage.data!=null&&bookStoreFirstPage.data.products!=null&&bookStoreFirstPage.data.products.size()>0){
                            mTvTitle.setVisibility(View.VISIBLE);
                            mTvTitle.setText(bookStoreFirstPage.data.title);
                            if(PAGE==1){
                                mRecommendBooks.clear();
                            }
                            mRecommendBooks.addAll(bookStoreFirstPage.data.products);
                        }
                    }
                    mRecommendBookAdapter.setDatas(mRecommendBooks);
                    mNflvRecommendBook.updateUI();

                    // Any successful recommendation reply re-attaches the footer if it is missing.
                    if(mLvBookList.getFooterViewsCount()==0){
                        mLvBookList.addFooterView(mFooterView);
                    }
                    // With neither cart items nor recommendations there is nothing to show, so the
                    // list is replaced by the empty view.
                    if(mRecommendBooks.size()==0&&mCartBookInfos.size()==0) {
                        mNoData.setVisibility(View.VISIBLE);
                        mPlvBookList.setVisibility(View.GONE);
                        mEdit.setVisibility(View.GONE);
                        mBottomContainer.setVisibility(View.GONE);
                    }

                }else if(mRecommendBooks.size()==0&&mCartBookInfos.size()==0) {
                    mNoData.setVisibility(View.VISIBLE);
                    mPlvBookList.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mBottomContainer.setVisibility(View.GONE);
                }

                //删除购物车商品
            }else if("deleteShoppingCartBook".equals(requestFlag)){
                mPlvBookList.onRefreshComplete();
                if("1".equals(errorCode)){
                    // Removes every selected row through the iterator, so the list can change
                    // during iteration without a ConcurrentModificationException. The removed rows
                    // are the ones currently selected, not necessarily the ids that were sent.
                    for (Iterator<ShoppingCartBookInfo> iterator= mCartBookInfos.iterator();iterator.hasNext();){
                        ShoppingCartBookInfo info=iterator.next();
                        if(info.isSelect){
                            iterator.remove();
                        }
                    }

                    // An emptied cart forces edit mode off and restores the normal bottom-bar
                    // layout, though the bar itself stays hidden.
                    if(mCartBookInfos.size()==0){
                        mCbAllSelect.setChecked(false);
                        mBottomContainer.setVisibility(View.GONE);
                        //加头部
                        if(mLvBookList.getHeaderViewsCount()==0){
                            mLvBookList.addHeaderView(mHeaderView);
                        }
                        mEdit.setText("编辑");
                        isEditMode = false;
                        mTotalContanier.setVisibility(View.VISIBLE);
                        mTvSettlement.setVisibility(View.VISIBLE);
                        mDeleteContainer.setVisibility(View.GONE);
                    }else {
                        //刷新价格
                        int text = getBuyTotalCount();

                        // With nothing selected the price is written as "¥0.00" directly.
                        if(text>0){
                            mTvTotalPrice.setText("¥"+Utils.formatData(getTotalPrice()));
                        }else {
                            mTvTotalPrice.setText("¥0.00");
                        }
                        mTvSettlement.setText("去结算("+text+")");
                    }
                    mCartBookAdapter.resetList(mCartBookInfos);
                    //数量刷新
                    MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_COUNT_CHANGE,null,null);
                    // Notifying SHOPPING_CART_CHANGE also reaches this fragment's own observer,
                    // which requests the cart again from the server.
                    MyApplication.getInstance().notifyObserver(MyApplication.SHOPPING_CART_CHANGE,null,null);

                }
                //收藏
            }else if("collectBooks".equals(requestFlag)){
                // Code "1" and code "2" each show a toast; any other code shows nothing.
                if ("1".equals(errorCode)) {
                    showShortToast("收藏成功");
                }else if ("2".equals(errorCode)) {
                    showShortToast("收藏失败");
                }
            }
        }

        // On a network failure the list is hidden and the empty view shown only when nothing has
        // been loaded into it.
        public void onFailure(HttpException error, String msg) {
            // The connection progress indicator is closed on every failure, whatever the request
            // was.
            closeConnectionProgress();
            //获取购物车为空
            if(mCartBookInfos.size()==0&&mRecommendBooks.size()==0){
                mNoData.setVisibility(View.VISIBLE);
                mPlvBookList.setVisibility(View.GONE);
            }

        }
    };


}
