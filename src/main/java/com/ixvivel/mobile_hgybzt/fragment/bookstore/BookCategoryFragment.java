/*
 * Shows a two-pane book category browser: a list of main categories and a grid of the selected
 * category's subcategories. Both panes are filled from one network response. The layout is
 * inflated and the request is sent only on the first onCreateView; later calls reuse the same root
 * view. The response callback stores the categories, marks the first one as selected and builds
 * both adapters. Tapping a main category moves the selection and replaces the grid adapter;
 * tapping a subcategory, or the search icon with a keyword, opens BookSearchResultActivity.
 */
package com.ixvivel.mobile_hgybzt.fragment.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookSearchResultActivity;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.bookstore.BookCategoryNetJson;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书分类
 */
public class BookCategoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so inflation, view lookup and the category request happen
     * once per fragment instance.
     */
    private View view;
    private View mCategoryReturn;
    private View mCategorySearch;
    private EditText mEtCategorySearch;
    private ListView mLvMainCategory;//主目录
    private GridView mGvSubCategory;//子分类
    /**
     * Starts as an empty list and is replaced by the parsed response list once a valid response
     * arrives.
     */
    private List<BookCategoryNetJson.BookCategory> mBookCategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation goes through a copy of the inflater bound to the fragment's context field
        // rather than the inflater passed in.
        LayoutInflater mInflater = inflater.cloneInContext(context);

        // A view returned earlier may still be attached to the old container, and Android throws
        // an IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = mInflater.inflate(R.layout.layout_bookstore_category, container, false);
            // init runs only on this first inflation, which is what keeps the category request
            // from repeating when the view is recreated.
            init();
        }
        return view;
    }

    /**
     * 初始化
     */
    private void init() {

        mBookCategories = new ArrayList<BookCategoryNetJson.BookCategory>();

        mCategoryReturn = view.findViewById(R.id.iv_return);
        mCategoryReturn.setVisibility(View.GONE);
        mEtCategorySearch = (EditText) view.findViewById(R.id.et_search);
        mCategorySearch = view.findViewById(R.id.iv_search);
        mLvMainCategory = (ListView) view.findViewById(R.id.lv_main_category);
        mGvSubCategory = (GridView) view.findViewById(R.id.gv_sub_category);

        // Without a connection no request is sent and only a toast is shown, so neither list gets
        // an adapter.
        if (Utils.checkNetInfo(getActivity())) {
            // The flag passed here is the value onSuccess compares with getRequestFlag to
            // recognise this response.
            MobileEduService.getInstance().getCategoryList("getCategoryList", callBack);
        } else {
            showShortToast("无法获取数据，请检查网络连接");
        }

        mCategoryReturn.setOnClickListener(this);
        mCategorySearch.setOnClickListener(this);

    }

    /**
     * request callback
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            super.onSuccess(arg0);
            String flag = arg0.getRequestFlag();
            String result = arg0.result;
            // Only a response tagged getCategoryList whose inherited errorCode equals "1" is
            // parsed; any other response leaves the screen unchanged.
            if ("getCategoryList".equals(flag) && "1".equals(errorCode)) {// 获取分类

                BookCategoryNetJson bookCategoryNetJson = JsonParse.toObject(result, BookCategoryNetJson.class);
                // A failed parse, null data or an empty list keeps the previous state; the size
                // check also guards the get(0) calls below.
                if (bookCategoryNetJson != null && bookCategoryNetJson.data != null && bookCategoryNetJson.data.size() > 0) {

                    mBookCategories = bookCategoryNetJson.data;

                    // The first category is preselected so it is highlighted and its items fill
                    // the grid before the user taps anything.
                    mBookCategories.get(0).isSelected = true;

                    mLvMainCategory.setAdapter(new MainCategoryAdapter(context, mBookCategories));

                    mGvSubCategory.setAdapter(new SubCategoryAdapter(context, mBookCategories.get(0).items));

                }
            }
        }

        @Override
        public void re_request(String flag) {

        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            // On failure only the progress indicator is closed; both lists keep whatever they
            // showed.
            closeConnectionProgress();
        }

        @Override
        public void onStart() {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return://返回
                getActivity().finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(context, BookSearchResultActivity.class);
                // The keyword is trimmed, so input of only spaces counts as empty and shows the
                // toast instead of starting a search.
                String keyword = mEtCategorySearch.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                } else {
                    showShortToast("请输入搜索关键字");
                }
                break;
        }
    }

    /**
     * LIstView
     */
    class MainCategoryAdapter extends AbstractListViewAdapter<BookCategoryNetJson.BookCategory> {

        public MainCategoryAdapter(Context context, List<BookCategoryNetJson.BookCategory> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder holder = null;

            // Rows are recycled: a new row stores its ViewHolder as the view tag, and a reused row
            // reads the holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.book_category_main_item, parent, false);
                holder.tvMainName = (TextView) view.findViewById(R.id.tv_main_category_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final BookCategoryNetJson.BookCategory bookCategory = lists.get(position);
            holder.tvMainName.setText(bookCategory.name);
            // Because rows are recycled, both branches must set background and text colour;
            // otherwise a reused row could keep the selected look.
            if (bookCategory.isSelected) {
                view.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tvMainName.setTextColor(getResources().getColor(R.color.red));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.lt_gray_book_main_category));
                holder.tvMainName.setTextColor(getResources().getColor(R.color.black));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is matched by categoryId. For example, tapping the row with id "5"
                    // sets isSelected on every entry whose id equals "5" and clears it on all
                    // others, so entries with duplicate ids would all be highlighted.
                    for (int i = 0; i < lists.size(); i++) {
                        if (bookCategory.categoryId.equals(lists.get(i).categoryId)) {
                            lists.get(i).isSelected = true;
                        } else {
                            lists.get(i).isSelected = false;
                        }
                    }
                    // The tapped category's id always equals itself, so after the loop it is
                    // selected and the grid is rebuilt with its items.
                    if (bookCategory.isSelected) {
                        mGvSubCategory.setAdapter(new SubCategoryAdapter(context, bookCategory.items));
                    }
                    resetList(lists);
                }
            });

            return view;
        }

        class ViewHolder {
            TextView tvMainName;
        }
    }

    /**
     * Grid view
     */
    class SubCategoryAdapter extends BaseAdapter {

        private Context context;
        /**
         * The items of one main category. getCount and getItem use this list directly, so it must
         * not be null; the no-argument constructor does not set it.
         */
        private List<BookCategoryNetJson.BookCategory> categories;

        public SubCategoryAdapter() {
        }

        public SubCategoryAdapter(Context context, List<BookCategoryNetJson.BookCategory> categories) {
            this.context = context;
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, since the items carry no separate numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder holder = null;

            // The same tag-based ViewHolder reuse as the main list, caching both the icon and the
            // name view.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.book_category_sub_item, parent, false);
                holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.tvSubName = (TextView) view.findViewById(R.id.tv_sub_category_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final BookCategoryNetJson.BookCategory bookCategory = categories.get(position);

            // The icon is loaded from imgUrl through PicassoUtil, with book_category_default_icon
            // passed as the fallback image.
            PicassoUtil.displayImage(context, bookCategory.imgUrl, R.drawable.book_category_default_icon, holder.ivIcon);

            holder.tvSubName.setText(bookCategory.name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击进入搜索结果页面
                    Intent intent = new Intent(context, BookSearchResultActivity.class);
                    // A subcategory tap sends typeId and typeName, while the search icon sends
                    // keyword, so BookSearchResultActivity receives either a category or a
                    // keyword.
                    intent.putExtra("typeId", bookCategory.categoryId);
                    intent.putExtra("typeName", bookCategory.name);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvSubName;
        }
    }
}
