/*
 * Shows the standards and mandatory chapters that apply to one inspection record, filtered by the
 * check items passed in the activity intent. init reads the intent extras and wires the views.
 * getData then builds the quoted item-id list and the catalog trees in the background, and starts
 * GetStandardTask and GetFcChaptersTask once that list and standardIds exist. Mandatory chapters
 * come from the local databases when hasNetwork is false, and otherwise from MobileEduService
 * through callBack. The add-standard list is paged by GetAddStandardTask, GetSearchAddStandardTask
 * and refreshListener. Every task reads and writes the same page counters and lists held in
 * fields, and each onPostExecute runs on the main thread.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.AddStandardListAdapter;
import com.ixvivel.mobile_hgybzt.adapter.AllItemAdapter;
import com.ixvivel.mobile_hgybzt.adapter.ForcedChapterElvAdapter;
import com.ixvivel.mobile_hgybzt.adapter.StandardAdapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.ForcedChapterNet;
import com.ixvivel.mobile_hgybzt.bean.MyNodeBean;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.PagerSlidingTabStrip;
import com.ixvivel.mobile_hgybzt.view.XCFlowLayout;
import com.ixvivel.mobile_hgybzt.view.tree.Node;
import com.ixvivel.mobile_hgybzt.view.tree.TreeListViewAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The inflated view is kept in a field and reused, so init, its listeners and its observers are
 * set up once for each fragment instance, while the pager and tabs are looked up again on every
 * onCreateView.
 */
public class StandardFulfillFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Read again on every onCreateView; setTabsValue uses it to turn dp and sp sizes into pixels.
	 */
	private DisplayMetrics mDm;

	private ViewPager mSlidePager;
	private PagerSlidingTabStrip mSlideTabs;
	private TextView mArrow;
	private XCFlowLayout mXcfLayout;
	/**
	 * A new window is built on each arrow click; the touch and dismiss listeners in showPopwindow
	 * go through this field.
	 */
	private PopupWindow mPopupWindow;

	// 全部/强制章节
	private View mAllOrChapterContainer;
	private ToggleButton mTbAllOrStrong;
	private View rl_title;
	private View mCatalog;// 目录
	private View mAddOrDeleteContainer;// 增加或删除按钮容器
	private View mAddStandard;// 增加标准本
	private View mDeleteStandard;// 删除标准本
	private PullToRefreshListView mPlvStandard;// 显示标准的列表
	private StandardAdapter mAdapter;

	private PullToRefreshExpandableListView mPelvChapter;// 强制章节列表
	private ExpandableListView mElvChapter;// 包含在可下拉刷新的强制章节扩展列表中

	private ForcedChapterElvAdapter mFcAdapter;

	private View mAddStandardContainer;// 整个添加标准布局容器
	private EditText mEtSearchText;// 输入关键字的框
	private View mSearch;// 搜索按钮
	private PullToRefreshListView mPlvAddStandardList;
	private ListView mLvAddStandardList;
	private AddStandardListAdapter baseAdapter;
	private View ll_catalog;
	private TextView tv_zl_item,tv_aq_item;
	private ListView lv_catalog;
	private View pager_sliding_tab_strip;
	private TabPageIndicatorAdapter mTabPageAdapter;
	private TranslateAnimation openAnimation;
	private TranslateAnimation closeAnimation;
	private AllItemAdapter mZlItemAdapter;
	private AllItemAdapter mAqItemAdapter;
	/**
	 * Flattened catalog trees built in getData; each MyNodeBean names its parent by item id, and
	 * top-level nodes use "0" as their parent.
	 */
	private List<MyNodeBean> mZlDatas,mAqDatas;
	/**
	 * Check items loaded from udb in getData: quality uses type "0", safety "1" and design "3".
	 */
	private List<CheckItem> mZlItems,mAqItems;
	/**
	 * Starts as the intent's "flag" extra (-1 by default); the catalog title clicks set it to 1 or
	 * 2 before passing it to toggleMenuItem.
	 */
	private int flag = -1;
	private String project_type;
	/**
	 * Page of local standard equips in the offline mandatory-chapter load, two equips per page, so
	 * page 3 starts at offset 4.
	 */
	private int PAGE_QT = 1; // 强制
	/**
	 * How many batches of three groups the offline load aims to reach; the loop stops once
	 * pageCount reaches PAGE_QT_R * 3.
	 */
	private int PAGE_QT_R = 1;
	private int pageCount = 0; //分页个数，一条完整数据作为一个单页
	private View mNodataView;
	private TextView mTvNodataTip;
	/**
	 * Comma-separated check-item ids, unquoted; taken from the intent, or rebuilt from local check
	 * items in getData when that extra is empty.
	 */
	private String ids;
	/**
	 * Server page number for mandatory chapters; set to 1 for a fresh request and incremented by
	 * moreFcChapterListener.
	 */
	private int PAGE_NUM = 1;// 加载页码，第一页
	private int PAGE_COUNT = 20;// 每页的显示个数
	/**
	 * Page of the standard-equip list; a list size equal to PAGE_STANDARD_NUM * PAGE_COUNT means
	 * the last page came back full, so another page is asked for.
	 */
	private int PAGE_STANDARD_NUM = 1;

	/**
	 * Page of the add-standard list, shared by GetAddStandardTask, GetSearchAddStandardTask, the
	 * scroll listener and refreshListener; the SQL offset is (PAGER - 1) * PAGE_COUNT.
	 */
	private int PAGER = 1;
	private View view;
	private String staRecordId;
	private String projectId;
	// 是否是点击了添加标准按钮
	private boolean isAddState;
	// 是否是点击了删除标准按钮
	private boolean isDeleteState;
	private String areaId;
	/**
	 * Set by getData from udb.getStandardIds and sent with every chapter request;
	 * GetSearchAddStandardTask writes udb.getAllEquipStandardIds into this same field.
	 */
	private String standardIds = "";
	private AllItemAdapter mSjItemAdapter;
	private List<MyNodeBean> mSjDatas;
	private List<CheckItem> mSjItems;
	/**
	 * Set back to true by each first-page network request and to false when the server returns no
	 * contents; moreFcChapterListener asks for more pages only while it is true.
	 */
	private boolean hasMore = true;
	/**
	 * Comes from the intent (true by default); false sends mandatory-chapter loading to the local
	 * databases.
	 */
	private boolean hasNetwork = true;
	/**
	 * Id of the catalog leaf currently picked, or null when all items apply; paging listeners and
	 * the tab pages use it in place of ids.
	 */
	private String tempId;
	private String fcItemIds;// 强制章节最近一次加载所用的检验项目id
	// 保存搜索的关键字
	private String mKeyWord;
	private int refreshFlag; // 0代表列表展示所有的标准，1代表根据关键字显示标准列表
	private ProgressDialog proDialog;


	/**
	 * Tab titles; a title's index is its pager position, and getId maps a title back to that
	 * index.
	 */
	private static final String[] mCategoryArray = {"全部","设计规范","施工技术规范","质量验收规范","检验规范","产品规范","其他","施工方案"};
	private int selectedIndex;

	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	private List<StandardEquip> mEquipList;
	/**
	 * Built once in getData; it feeds SQL filters and adapters, so items appended later would not
	 * be seen by adapters that copied it earlier.
	 */
	private StringBuffer mBuffItemIds;// 检验项目id，每个id带单引号，以逗号分隔
	/**
	 * seList gathers every local equip read during offline chapter paging; subSeList holds only
	 * the last page read, and an empty page ends the loop.
	 */
	private List<StandardEquip> seList = new ArrayList<>();
	private List<StandardEquip> subSeList = new ArrayList<>();
	
	/**
	 * Kept in step with childList: childList.get(i) holds the chapters shown under
	 * groupList.get(i).
	 */
	private List<StandardEquip> groupList = new ArrayList<>(); //父布局数据
	private List<List<B_T_Chapter>> childList = new ArrayList<>(); //子布局数据
	
	/**
	 * b_T_Standards is the add-standard list handed to baseAdapter; b_T_Standards_item holds only
	 * the most recently fetched page.
	 */
	private List<B_T_Standard> b_T_Standards = new ArrayList<>();
	private List<B_T_Standard> b_T_Standards_item = new ArrayList<>();
	
	/**
	 * Both observer callbacks synchronize on this object while they reset a page counter and start
	 * a task.
	 */
	private Lock lock;
	
	/**
	 * Lets GetFcChaptersTask, whose check runs in doInBackground, show a toast; 274 is the only
	 * what value handled here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 274:
				showShortToast("网络连接异常，无法获取数据");
				break;
			}
		};
	};
	/**
	 * True while the offline load-more loop runs; that task's onPostExecute appends its results
	 * only when the flag is false.
	 */
	private boolean refreshing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The inflater is rebound to the context field held by BaseFragment before any inflation.
		inflater = inflater.cloneInContext(context);
		//将xml添加到viewpaper，切换回来的时候保证xml不重新加载
		if (view != null) {
			// A View may have only one parent, so the kept view is detached from the container it
			// had before it is returned again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.layout_standard_fulfill, container, false);
			// init runs only on the first inflation, so the intent is read, the loads are started
			// and the observers are registered once per instance.
			init();
		}

		mDm = getResources().getDisplayMetrics();

		mSlidePager = (ViewPager) view.findViewById(R.id.slide_pager);
		mSlideTabs = (PagerSlidingTabStrip) view.findViewById(R.id.slide_tabs);
		mArrow = (TextView) view.findViewById(R.id.arrow_tv);
		mArrow.setOnClickListener(this);
		pager_sliding_tab_strip = view.findViewById(R.id.pager_sliding_tab_strip);

		// The adapter is made and set only the first time. Later calls leave the pager's existing
		// adapter in place, and mTabPageAdapter still points to it.
		if (mSlidePager.getAdapter() == null) {
			mTabPageAdapter = new TabPageIndicatorAdapter(getChildFragmentManager());
			// The limit of 8 covers all seven neighbours of the eight category pages, so none of
			// them is torn down while the user swipes.
			mSlidePager.setOffscreenPageLimit(8);
			mSlidePager.setAdapter(mTabPageAdapter);
		}
		mSlideTabs.setViewPager(mSlidePager);

		// Called after setViewPager so the tab style applies to tabs that already exist.
		setTabsValue();
		return view;

	}

	private void init() {
		udb = UserDBOperation.getInstance(context);
		bztdb = BZTSystenDBOperation.getInstance(context);
		lock = new ReentrantLock();
		
		// Missing extras give null strings, hasNetwork true and flag -1.
		staRecordId = getActivity().getIntent().getStringExtra("staRecordId");
		projectId = getActivity().getIntent().getStringExtra("projectId");
		areaId = getActivity().getIntent().getStringExtra("areaId");
		project_type = getActivity().getIntent().getStringExtra("project_type");
		ids = getActivity().getIntent().getStringExtra("ids");
		hasNetwork = getActivity().getIntent().getBooleanExtra("hasNetwork", true);
		flag = getActivity().getIntent().getIntExtra("flag", -1);
		mEquipList = new ArrayList<>();
		mZlItems = new ArrayList<CheckItem>();
		mAqItems = new ArrayList<CheckItem>();
		mSjItems = new ArrayList<CheckItem>();
		mZlDatas = new ArrayList<MyNodeBean>();
		mAqDatas = new ArrayList<MyNodeBean>();
		mSjDatas = new ArrayList<MyNodeBean>();
		mBuffItemIds = new StringBuffer();//所有检验项目id，用“,”分割

		rl_title = view.findViewById(R.id.rl_title_container);
		mCatalog = view.findViewById(R.id.iv_catalog);
		mTbAllOrStrong = (ToggleButton) view.findViewById(R.id.tb_all_or_strong);
		mAllOrChapterContainer = view.findViewById(R.id.ll_all_or_chapter_container);
		mAddOrDeleteContainer = view.findViewById(R.id.ll_add_or_delete_container);
		mAddStandard = view.findViewById(R.id.iv_add_standard);
		mDeleteStandard = view.findViewById(R.id.iv_delete_standard);
		mPlvStandard = (PullToRefreshListView) view.findViewById(R.id.plv_standard);
		mPlvStandard.init(2);
		mPlvStandard.setOnRefreshListener(moreStandardListener);
		// The standard list stays hidden until delete mode shows it; the category tabs are what
		// shows standards by default.
		mPlvStandard.setVisibility(View.GONE);
		
		mPelvChapter = (PullToRefreshExpandableListView) view.findViewById(R.id.pelv_forced_chapter);
		mPelvChapter.init(2);
		mPelvChapter.setOnRefreshListener(moreFcChapterListener);
		// Adapters are set on this inner list, while paging events come from the outer
		// pull-to-refresh wrapper.
		mElvChapter = mPelvChapter.getRefreshableView();
		// This first adapter is given the empty groupList and childList; later loads replace it
		// with a new adapter.
		mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
		mElvChapter.setAdapter(mFcAdapter);

		mAddStandardContainer = view.findViewById(R.id.ll_add_standard_container);
		mEtSearchText = (EditText) view.findViewById(R.id.et_search_text);
		mSearch = view.findViewById(R.id.iv_search_standard);
		mPlvAddStandardList = (PullToRefreshListView) view.findViewById(R.id.plv_add_standard_list);
		mPlvAddStandardList.init(2);
		mPlvAddStandardList.setOnRefreshListener(refreshListener);
		mLvAddStandardList = mPlvAddStandardList.getRefreshableView();
		// onScroll gets the first visible position, the visible count and the total count, and
		// loads the next page early, when the last visible row is four from the end. For example,
		// with 20 rows and PAGER 1, row 16 coming into view sets PAGER to 2 and fetches rows 20 to
		// 39. Nothing loads unless the list holds exactly PAGER * PAGE_COUNT rows, which means the
		// last page was full.
		mPlvAddStandardList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				int last = absListView.getLastVisiblePosition();
				if(i2 > 4 && last == i2 - 4){
					if(b_T_Standards != null && b_T_Standards.size() == (PAGER * PAGE_COUNT )){
						PAGER ++;
						// A saved keyword sends the next page through the search query; with no
						// keyword the full list is paged.
						if(TextUtils.isEmpty(mKeyWord)){
							new GetAddStandardTask().execute();
						}else{
							new GetSearchAddStandardTask().execute();
						}
					}
				}
			}
		});


		ll_catalog = view.findViewById(R.id.ll_catalog);
		tv_zl_item = (TextView) view.findViewById(R.id.tv_zl_item);
		tv_aq_item = (TextView) view.findViewById(R.id.tv_aq_item);
		lv_catalog = (ListView) view.findViewById(R.id.lv_catalog);
		mNodataView = view.findViewById(R.id.no_data_view);
		mTvNodataTip = (TextView) mNodataView.findViewById(R.id.no_data_tv);
		mTvNodataTip.setText("没有相关数据");

		mCatalog.setOnClickListener(this);
		mAddStandard.setOnClickListener(this);
		mDeleteStandard.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		
		//默认状态
		mTbAllOrStrong.setChecked(false); //默认全部标准
		mPelvChapter.setVisibility(View.GONE);
		mAddOrDeleteContainer.setVisibility(View.VISIBLE);
		// getData starts the standard and chapter loads itself once the item ids are ready; the
		// add-standard list is loaded separately here.
		getData();
		new GetAddStandardTask().execute();

		mTbAllOrStrong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means mandatory-chapter view. The add and delete controls and the tabs
				// are hidden, and chapters load only if none are loaded yet, so toggling back and
				// forth does not refetch.
				if (isChecked) {
					mPlvStandard.setVisibility(View.GONE);
					mPelvChapter.setVisibility(View.VISIBLE);
					mAddStandardContainer.setVisibility(View.GONE);
					mAddOrDeleteContainer.setVisibility(View.GONE);
					pager_sliding_tab_strip.setVisibility(View.GONE);
                    // This call passes 1, but GetFcChaptersTask never reads its argument; it
                    // always restarts from the first page in onPreExecute.
                    if (groupList.size() <= 0) {
                        // 查询强制标准(有条件分页查询)
                        new GetFcChaptersTask(ids, mBuffItemIds.toString()).execute(1);
                    }


				} else {
					mNodataView.setVisibility(View.GONE);
					mPlvStandard.setVisibility(View.GONE);
					pager_sliding_tab_strip.setVisibility(View.VISIBLE);
					mPelvChapter.setVisibility(View.GONE);
					mAddStandardContainer.setVisibility(View.GONE);
					mAddOrDeleteContainer.setVisibility(View.VISIBLE);
					// Unchecked goes back to the tabbed standard view and reloads the first page
					// only if the equip list is empty.
					if (mEquipList.size() <= 0) {
						PAGE_STANDARD_NUM = 1;
						new GetStandardTask(ids).execute(1);
					}
				}

			}
		});

		// When a standard is added elsewhere, the equip list reloads from page 1 using the full
		// ids, not tempId.
		MyApplication.getInstance().registerObserver(MyApplication.ADDBZPB, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object object) {
				synchronized (lock) {
					PAGE_STANDARD_NUM = 1;
					new GetStandardTask(ids).execute(1);
				}
			}
		});
		
		// After a delete, the add-standard list is reloaded from its first page; the bundle's tag
		// is only logged.
		MyApplication.getInstance().registerObserver(MyApplication.DELETEBZPB, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object object) {
				int tag = bundle.getInt("tag", -1);
				Log.e("StdFulfill", "tag ===  " + tag);
				synchronized (lock) {
					PAGER = 1;
					new GetAddStandardTask().execute();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.arrow_tv:
			// The arrow turns upward while the category popup is open; the popup's dismiss
			// listener turns it back.
			showPopwindow();
			mArrow.setBackgroundResource(R.drawable.arrow_up_icon);
			break;
		case R.id.iv_add_standard:// 添加标准本
			mNodataView.setVisibility(View.GONE);
			// Entering add mode leaves delete mode and clears every delete marker. If none exists
			// yet it creates mAdapter, so a later toggle to delete mode finds an adapter. Leaving
			// add mode shows the catalog, toggle and tabs again.
			if (!isAddState) {
				isDeleteState = false;
				for (StandardEquip se : mEquipList) {
					se.setShowDelete(false);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter = new StandardAdapter(context, mEquipList, projectId, mBuffItemIds.toString(),
							staRecordId);
					mPlvStandard.getRefreshableView().setAdapter(mAdapter);
				}

				mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_default);
				pager_sliding_tab_strip.setVisibility(View.GONE);
				isAddState = true;
				mCatalog.setVisibility(View.GONE);
				mPlvStandard.setVisibility(View.GONE);
				mPelvChapter.setVisibility(View.GONE);
				mAllOrChapterContainer.setVisibility(View.GONE);
				mAddStandardContainer.setVisibility(View.VISIBLE);
				mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_pressed);// 图片更换为按钮被按下情况时的样子
			} else {
				isAddState = false;
				mCatalog.setVisibility(View.VISIBLE);
				mPelvChapter.setVisibility(View.GONE);
				mAddOrDeleteContainer.setVisibility(View.VISIBLE);
				mAllOrChapterContainer.setVisibility(View.VISIBLE);
				pager_sliding_tab_strip.setVisibility(View.VISIBLE);
				mAddStandardContainer.setVisibility(View.GONE);
				mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_default);
			}

			// getItemPosition returns POSITION_NONE, so this rebuilds every tab page with fresh
			// arguments.
			mTabPageAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_delete_standard:// 删除标准
			// The delete button toggles delete mode. Entering it with an empty list or no adapter,
			// or leaving it with no adapter, shows a toast and returns early, leaving the mode flag
			// unchanged.
			if (!isDeleteState) {
				// Entering delete mode also leaves add mode and marks every equip for delete
				// before the list is shown.
				isAddState = false;
				mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_default);
				for (StandardEquip se : mEquipList) {
					se.setShowDelete(true);
				}
				if ((mEquipList.size() > 0) && (mAdapter != null)) {
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "没有任何标准配备，无法进行删除操作", Toast.LENGTH_SHORT).show();
					return;
				}

				isDeleteState = true;
				mCatalog.setVisibility(View.GONE);
				pager_sliding_tab_strip.setVisibility(View.GONE);
				mPlvStandard.setVisibility(View.VISIBLE);
				mPelvChapter.setVisibility(View.GONE);
				// 将“全部/强制章节”设置为不可见状态
				mAllOrChapterContainer.setVisibility(View.GONE);
				mAddStandardContainer.setVisibility(View.GONE);
				mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_pressed);

			} else {
				for (StandardEquip se : mEquipList) {
					se.setShowDelete(false);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "没有任何标准配备，无法进行删除操作", Toast.LENGTH_SHORT).show();
					return;
				}

				isDeleteState = false;
				mCatalog.setVisibility(View.VISIBLE);
				mPelvChapter.setVisibility(View.GONE);
				mAllOrChapterContainer.setVisibility(View.VISIBLE);
				pager_sliding_tab_strip.setVisibility(View.VISIBLE);
				mPlvStandard.setVisibility(View.GONE);
				mAddStandardContainer.setVisibility(View.GONE);
				mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_default);
			}
			mTabPageAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_catalog:
			// isShown is false while the panel or any of its ancestors is hidden; the panel then
			// slides in, otherwise it slides out.
			if (!ll_catalog.isShown()) {
				ll_catalog.startAnimation(openAnimation);
				ll_catalog.setVisibility(View.VISIBLE);
			}else {
				ll_catalog.startAnimation(closeAnimation);
				ll_catalog.setVisibility(View.GONE);
			}
			
			break;
		case R.id.iv_search_standard:
			// The search below runs only when Utils.isClickAllowed() returns true.
			boolean clickAllowed =  Utils.isClickAllowed();
			// A search resets the list and PAGER and sets refreshFlag to 1, so refreshListener
			// keeps paging search results; an empty keyword falls back to the full list.
			Log.e("StdFulfill", "是否重复点击     doubleClick = " + clickAllowed);
			if(clickAllowed){
				KeyBoardUtils.hideSoftInput(getActivity());
				b_T_Standards.clear();
				if(baseAdapter != null){
					baseAdapter.resetList(b_T_Standards);
				}
				PAGER = 1;
				refreshFlag = 1;
				mKeyWord = mEtSearchText.getText().toString().trim();
				if(!TextUtils.isEmpty(mKeyWord)){
					new GetSearchAddStandardTask().execute();
				}else{
					new GetAddStandardTask().execute();
				}
			}
			break;
		}
	}

    private void getData() {

        // Runs in the background before any list load, because mBuffItemIds, ids and standardIds
        // must be filled first; onPostExecute starts the loads that depend on them.
        new AsyncTask<Integer, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Integer... integers) {
                // When the intent gave no ids, they are joined from the record's local check
                // items, e.g. items 7 and 9 give "7,9"; with no items ids stays the empty string.
                if (TextUtils.isEmpty(ids)) {
                    //如果ids为空，则从本地检验项目中拼接
                    List<CheckItem> tempCheckItems = null;
                    tempCheckItems = udb.getAllCheckItem(staRecordId);
                    ids = "";
                    if (tempCheckItems.size() > 0) {
                        StringBuilder sbt = new StringBuilder();
                        for (CheckItem cikt : tempCheckItems) {
                            sbt.append(cikt.getItemId()).append(",");
                        }
                        ids = sbt.substring(0,sbt.length()-1);
                    }
                }

                // Each id is quoted for SQL, so "7,9" becomes '7','9' in mBuffItemIds, with a
                // comma only between entries.
                if (!TextUtils.isEmpty(ids)) {
                    String[] ida = ids.split(",");
                    for (int i = 0; i < ida.length; i++) {
                        if (i == ida.length - 1) {
                            mBuffItemIds.append(toSqlLiteral(ida[i]));
                            continue;
                        }
                        mBuffItemIds.append(toSqlLiteral(ida[i])).append(",");
                    }

                    // Constants.SERVICE_OBJECT 3 loads only the design items; any other value
                    // loads the quality and safety items.
                    if (Constants.SERVICE_OBJECT != 3) {
                        mZlItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "0"));
                        mAqItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "1"));
                    } else {
                        mSjItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "3"));
                    }

                    // The quality tree has up to three levels. A top item is added only if it has
                    // sub-items, and a second-level item only if it has its own sub-items, so
                    // items with no children are left out here. The fifth MyNodeBean argument is
                    // the number of children, 0 for leaves.
                    for (CheckItem item : mZlItems) {
                        List<CheckItem> subItems = item.getSubItems();
                        if (subItems != null && subItems.size() > 0) {
                            MyNodeBean nodeBean = new MyNodeBean(item.getItemId(), "0", item.getItemName(), item.getId(), subItems.size(), false);
                            mZlDatas.add(nodeBean);
                            for (CheckItem subItem : subItems) {
                                List<CheckItem> subItems1 = subItem.getSubItems();
                                if (subItems1 != null && subItems1.size() > 0) {
                                    MyNodeBean nodeBean1 = new MyNodeBean(subItem.getItemId(), item.getItemId(), subItem.getItemName(), subItem.getId(), subItems1.size(), false);
                                    mZlDatas.add(nodeBean1);
                                    for (CheckItem checkItem : subItems1) {
                                        MyNodeBean nodeBean2 = new MyNodeBean(checkItem.getItemId(), subItem.getItemId(), checkItem.getItemName(), checkItem.getId(), 0, false);
                                        mZlDatas.add(nodeBean2);
                                    }
                                }
                            }
                        }
                    }

                    // The safety tree has two levels, and items without children are still added
                    // as leaves with a count of 0.
                    for (CheckItem item : mAqItems) {
                        List<CheckItem> subItems = item.getSubItems();
                        if (subItems != null && subItems.size() > 0) {
                            MyNodeBean nodeBean = new MyNodeBean(item.getItemId(), "0", item.getItemName(), item.getId(), subItems.size(), false);
                            mAqDatas.add(nodeBean);
                            for (CheckItem subItem : subItems) {
                                List<CheckItem> subItems1 = subItem.getSubItems();
                                if (subItems1 != null && subItems1.size() > 0) {
                                    MyNodeBean nodeBean1 = new MyNodeBean(subItem.getItemId(), item.getItemId(), subItem.getItemName(), subItem.getId(), subItems1.size(), false);
                                    mAqDatas.add(nodeBean1);
                                } else {
                                    MyNodeBean nodeBean1 = new MyNodeBean(subItem.getItemId(), item.getItemId(), subItem.getItemName(), subItem.getId(), 0, false);
                                    mAqDatas.add(nodeBean1);
                                }
                            }
                        } else {
                            MyNodeBean nodeBean = new MyNodeBean(item.getItemId(), "0", item.getItemName(), item.getId(), 0, false);
                            mAqDatas.add(nodeBean);
                        }
                    }

                    // The design tree goes to three levels like the quality tree, but it also
                    // keeps childless items at the first and second level as leaves.
                    for (CheckItem item : mSjItems) {
                        List<CheckItem> subItems = item.getSubItems();
                        if (subItems != null && subItems.size() > 0) {
                            MyNodeBean nodeBean = new MyNodeBean(item.getItemId(), "0", item.getItemName(), item.getId(), subItems.size(), false);
                            mSjDatas.add(nodeBean);
                            for (CheckItem subItem : subItems) {
                                List<CheckItem> subItems1 = subItem.getSubItems();
                                if (subItems1 != null && subItems1.size() > 0) {
                                    MyNodeBean nodeBean1 = new MyNodeBean(subItem.getItemId(), item.getItemId(), subItem.getItemName(), subItem.getId(), subItems1.size(), false);
                                    mSjDatas.add(nodeBean1);
                                    for (CheckItem checkItem : subItems1) {
                                        MyNodeBean nodeBean2 = new MyNodeBean(checkItem.getItemId(), subItem.getItemId(), checkItem.getItemName(), checkItem.getId(), 0, false);
                                        mSjDatas.add(nodeBean2);
                                    }
                                } else {
                                    MyNodeBean nodeBean1 = new MyNodeBean(subItem.getItemId(), item.getItemId(), subItem.getItemName(), subItem.getId(), 0, false);
                                    mSjDatas.add(nodeBean1);
                                }
                            }
                        } else {
                            MyNodeBean nodeBean = new MyNodeBean(item.getItemId(), "0", item.getItemName(), item.getId(), 0, false);
                            mSjDatas.add(nodeBean);
                        }
                    }
                }

                //查询所有标准的ids
                standardIds = udb.getStandardIds(staRecordId, ids);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The mandatory-chapter load runs only when the record has standard ids, the value
                // udb.getStandardIds returned in doInBackground; the standard list always loads.
                if (!TextUtils.isEmpty(standardIds)) {
                    //根据条件查询所有的强制章节节点数据
                    new GetFcChaptersTask(ids, mBuffItemIds.toString()).execute();
                }

                //搜索出所有的标准配备
                new GetStandardTask(ids).execute(1);

                // The catalog shows the quality and safety trees unless Constants.SERVICE_OBJECT
                // is 3, which shows only the design tree.
                if (Constants.SERVICE_OBJECT != 3) {
                    setCatalog(1);
                } else {
                    setCatalog(2);
                }
            }
        }.execute();
    }

	/**
	 * Wraps a value in single quotes and doubles any quote inside it, so O'K becomes 'O''K', the
	 * form the SQL item-id filters expect.
	 */
	private static String toSqlLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	private void setCatalog(final int type) {

		// The division runs before the multiply, so a 1080-pixel width gives 1080 / 5 * 2 = 432,
		// and a 1083 width also gives 432.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		ViewGroup.LayoutParams linearParams = ll_catalog.getLayoutParams();
		linearParams.width = outSize.x / 5 * 2;// 目录宽度为屏幕宽度的五分之二
		ll_catalog.setLayoutParams(linearParams);
		// Both animations move by the panel's own width on the x axis: open slides in from -1 to 0
		// and close slides out from 0 to -1, each over 500 ms.
		openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);

		openAnimation.setDuration(500);
		closeAnimation.setDuration(500);
		
		try {
			// Type 1 shows both titles with quality selected; type 2 relabels the first title,
			// hides the safety title and shows the design tree.
			if (type == 1) {
				tv_zl_item.setText("质量分项");
				tv_zl_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
				tv_aq_item.setVisibility(View.VISIBLE);
				setItemAdapter(0);
			} else if (type == 2) {
				tv_zl_item.setText("设计分项");
				tv_zl_item.setBackgroundResource(R.drawable.catalog_title_default_);
				tv_aq_item.setVisibility(View.GONE);
				setItemAdapter(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true takes every touch on the panel, so touches do not reach the list behind
		// it.
		ll_catalog.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rl_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closedirectory();
			}
		});
		// This title only switches trees for type 1; for type 2 the design tree is already the
		// only one.
		tv_zl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1) {// 质量
					flag = 1;
					toggleMenuItem(flag);
				}
			}
		});
		
		tv_aq_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 2;
				toggleMenuItem(flag);
			}
		});
	}
	
	/**
	 * Highlights the chosen title and rebuilds the catalog list: 1 shows quality, and any other
	 * value shows safety.
	 */
	private void toggleMenuItem(int flag) {
		if(flag == 1){
			tv_zl_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
			tv_aq_item.setBackgroundResource(R.drawable.catalog_title_default_);
			setItemAdapter(0);
		}else{
			tv_zl_item.setBackgroundResource(R.drawable.catalog_title_default_);
			tv_aq_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
			setItemAdapter(1);
		}
	}
	
	protected void closedirectory() {
		// Only slides out when the panel is showing, so a title click with the panel closed does
		// nothing.
		if (ll_catalog.isShown()) {
			ll_catalog.startAnimation(closeAnimation);
			ll_catalog.setVisibility(View.GONE);
		}
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		mSlideTabs.setShouldExpand(true);
		// 设置Tab底部线的高度
		mSlideTabs.setUnderlineHeight(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
		// 设置Tab 指示器的高度
		mSlideTabs.setIndicatorHeight(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
		// 设置Tab标题文字的大小
		mSlideTabs.setTextSize(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mDm));
		// 设置Tab Indicator的颜色
		mSlideTabs.setIndicatorColor(getResources().getColor(R.color.common_color));
		
		// A value of 0 is passed in place of a drawable resource for the tab background.
		mSlideTabs.setTabBackground(0);
	}

	private void showPopwindow() {
		LinearLayout moreWindow = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.pop_tech_achieve, null, false);
		moreWindow.setGravity(Gravity.CENTER);
		// Full-screen and focusable; the BitmapDrawable background is what lets the outside-touch
		// and back-key dismissal work on older Android versions.
		mPopupWindow = new PopupWindow(moreWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		mXcfLayout = (XCFlowLayout) moreWindow.findViewById(R.id.fl_xl);

		// Read before the labels are built so that the current tab's label is highlighted.
		selectedIndex = mSlidePager.getCurrentItem();
		initHotWordViews();
		mPopupWindow.showAsDropDown(mSlideTabs);
		// Any touch on the popup's root dismisses it; label clicks are handled by the labels
		// themselves.
		moreWindow.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mArrow.setBackgroundResource(R.drawable.arrow_bottom_icon);
			}
		});
	}

	@SuppressLint("NewApi")
	private void initHotWordViews() {
		// One margin object is shared by all labels, so changing it changes every label's spacing.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		lp.rightMargin = 20;

		lp.topMargin = 8;
		lp.bottomMargin = 8;
		for (int i=0; i < mCategoryArray.length; i++) {
			final String keyWord = mCategoryArray[i];

			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(mCategoryArray[i]);
			tv.setTextColor(Color.BLACK);

			tv.setBackground(getResources().getDrawable(R.drawable.hot_word_selector));
			mXcfLayout.addView(tv, lp);

			// The label for the current pager position is drawn in the theme color.
			if(i == selectedIndex){
				tv.setTextColor(getResources().getColor(R.color.common_color));
			}

			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label maps back to its pager index, e.g. the fourth label gives 3, and
					// the pager jumps to that tab before the popup closes.
					selectedIndex = getId(keyWord);
					mSlidePager.setCurrentItem(selectedIndex);
					mPopupWindow.dismiss();
				}
			});
		}
	}

	private int getId(String name){
		int id = 0;
		// The numbers match the order of mCategoryArray; an unknown name falls through to 0, the
		// first tab.
		switch (name) {
			case "设计规范":
				id = 1;
				break;
			case "施工技术规范":
				id = 2;
				break;
			case "质量验收规范":
				id = 3;
				break;
			case "检验规范":
				id = 4;
				break;
			case "产品规范":
				id = 5;
				break;
			case "其他":
				id = 6;
				break;
			case "施工方案":
				id = 7;
				break;
			case "全部":
				id = 0;
				break;
		}
		return id;
	}

	// 0:质量分项目录 1:安全分项目录 2:设计分项目录
	private void setItemAdapter(int type) {
		// Each call builds a fresh AllItemAdapter on lv_catalog over the chosen tree, so the last
		// selection is kept only as far as tempId holds it.
		try {
			if (type == 0) {
				mZlItemAdapter = new AllItemAdapter(lv_catalog, context, mZlDatas, 10, true);
				lv_catalog.setAdapter(mZlItemAdapter);
				mZlItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {
						// Only leaf clicks filter. An unchecked leaf narrows the current view to
						// that item: chapters get its quoted id, standards get the bare id. A
						// checked leaf clears tempId and goes back to all ids. The tab pages pick
						// up tempId when GetStandardTask rebuilds them.
						if (node.isLeaf()) {
							Log.e("StdFulfill", "node.isChecked = " + node.isChecked());
							if (!node.isChecked()) {
								tempId = node.getId();
								Log.e("StdFulfill", "select itemId = " + tempId);
								PAGE_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(tempId, "'" + tempId + "'").execute(1);
								} else {
									new GetStandardTask(tempId).execute(1);
								}
							} else {
								Log.e("StdFulfill", "ids = " + ids);
								tempId = null;
								PAGE_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(ids, mBuffItemIds.toString()).execute(1);
								} else {
									new GetStandardTask(ids).execute(1);
								}
							}
							// Marks the clicked node in the tree adapter, then closes the panel.
							for (MyNodeBean bean : mZlDatas) {
								if (bean.getId().equals(node.getId())) {
									String id = bean.getId();
									mZlItemAdapter.updateSelectView(id);
								}
							}
							closedirectory();
						}
					}

					@Override
					public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
					}
				});
				mZlItemAdapter.updateView(true);
			} else if (type == 1) {
				mAqItemAdapter = new AllItemAdapter(lv_catalog, context, mAqDatas, 10, true);
				lv_catalog.setAdapter(mAqItemAdapter);
				mAqItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {
						// Same filtering as the quality tree, but over the safety nodes in
						// mAqDatas.
						if (node.isLeaf()) {
							Log.e("StdFulfill", "node.isChecked = " + node.isChecked());
							if (!node.isChecked()) {
								tempId = node.getId();
								Log.e("StdFulfill", "select itemId = " + tempId);
								PAGE_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(tempId, "'" + tempId + "'").execute(1);
								} else {
									new GetStandardTask(tempId).execute(1);
								}
							} else {
								Log.e("StdFulfill", "ids = " + ids);
								tempId = null;
								PAGE_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(ids, mBuffItemIds.toString()).execute(1);
								} else {
									new GetStandardTask(ids).execute(1);
								}
							}
							for (MyNodeBean bean : mAqDatas) {
								if (bean.getId().equals(node.getId())) {
									String id = bean.getId();
									mAqItemAdapter.updateSelectView(id);
								}
							}
							closedirectory();
						}
					}

					@Override
					public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
					}
				});
				mAqItemAdapter.updateView(true);
			} else if (type == 2) {
				mSjItemAdapter = new AllItemAdapter(lv_catalog, context, mSjDatas, 10, true);
				lv_catalog.setAdapter(mSjItemAdapter);
				mSjItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {
						// Same filtering again for the design tree, over mSjDatas.
						if (node.isLeaf()) {
							Log.e("StdFulfill", "node.isChecked = " + node.isChecked());
							if (!node.isChecked()) {
								tempId = node.getId();
								Log.e("StdFulfill", "select itemId = " + tempId);
								PAGE_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(tempId, "'" + tempId + "'").execute(1);
								} else {
									new GetStandardTask(tempId).execute(1);
								}
							} else {
								Log.e("StdFulfill", "ids = " + ids);
								tempId = null;
								PAGE_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(ids, mBuffItemIds.toString()).execute(1);
								} else {
									new GetStandardTask(ids).execute(1);
								}
							}
							for (MyNodeBean bean : mSjDatas) {
								if (bean.getId().equals(node.getId())) {
									String id = bean.getId();
									mSjItemAdapter.updateSelectView(id);
								}
							}
							closedirectory();
						}
					}

					@Override
					public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
					}
				});
				mSjItemAdapter.updateView(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Provides the eight category pages; getItem runs each time a page is made, so the arguments
	 * hold the filter values from that moment.
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			
			// Positions 0 to 6 are standard categories that get the raw ids, tempId and all quoted
			// item ids; position 7 is the plan page.
			if(position<=6){
				f = new StandardCategoryFragment();
				Bundle args = new Bundle();
				args.putInt("arg", position);
				args.putString("staRecordId", staRecordId);
				args.putString("projectId", projectId);
				args.putString("ids", ids);//外部读的检验项目ids或所有章节id
				args.putString("tempId", tempId);//选中的条目id
				args.putString("mBuffItemIds", mBuffItemIds.toString());//全部检验项目id
				f.setArguments(args);
			}else{
				f = new ConstructionPlanFragment();
				Bundle args = new Bundle();
				args.putInt("arg", position);
				args.putString("staRecordId", staRecordId);
				args.putString("projectId", projectId);
				
				// The plan page gets either every quoted item id or just the picked one, quoted by
				// toSqlLiteral.
				if(TextUtils.isEmpty(tempId)){
					args.putString("itemId",mBuffItemIds.toString());
				}else{
					args.putString("itemId",toSqlLiteral(tempId));
				}
				
				f.setArguments(args);
			}

			return f;
		}
		
	    @Override
	    public int getItemPosition(Object object) {
	        // Marking every page as changed makes notifyDataSetChanged drop and recreate all
	        // pages, so they read the new tempId.
	        return POSITION_NONE;
	    }

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array whatever position is asked for.
			return mCategoryArray[position % mCategoryArray.length];
		}

		@Override
		public int getCount() {
			return mCategoryArray.length;
		}
	}
	
	class GetAddStandardTask extends AsyncTask<Void, Void, Void>{
		private boolean firstPage;
		private List<B_T_Standard> items;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Captured in the background so onPostExecute knows whether this result replaces the
			// list or extends it.
			firstPage = PAGER == 1;
			
			String standardIds = udb.getAllEquipStandardIds(staRecordId);
			// Offset (PAGER - 1) * PAGE_COUNT, e.g. PAGER 3 fetches rows 40 to 59 of the standards
			// linked to the record's equips.
			b_T_Standards_item = bztdb.getAllstandardList(standardIds, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
			items = b_T_Standards_item;
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			if(firstPage){
				b_T_Standards.clear();
			}
			b_T_Standards.addAll(items);
			// No adapter is made for an empty first result; once one exists, it is refreshed even
			// when the list is empty.
			if(b_T_Standards.size() > 0 || baseAdapter != null){
				if(baseAdapter == null){
					baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
					mLvAddStandardList.setAdapter(baseAdapter);
				}else{
					baseAdapter.resetList(b_T_Standards);
				}
			}
		}
	}

	class GetSearchAddStandardTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			// The dialog is made here and set back to null on completion, so each search shows a
			// fresh, non-cancelable dialog.
			if(proDialog == null){
				proDialog = new ProgressDialog(context);
				proDialog.setCancelable(false);
				proDialog.setCanceledOnTouchOutside(false);
				proDialog.setMessage("正在搜索,请稍后....");
			}
			proDialog.show();
			
			// A first-page search empties the list before the query, so the results replace the
			// old list and are not added to it.
			if(PAGER == 1){
				b_T_Standards.clear();
			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// The keyword is read again from the text box at run time, so it matches the box and
			// not only the value saved on click.
			mKeyWord = mEtSearchText.getText().toString().trim();
			standardIds = udb.getAllEquipStandardIds(staRecordId);
			
			b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			b_T_Standards.addAll(b_T_Standards_item);
			if(proDialog != null){
				proDialog.dismiss();
				proDialog = null;
			}
			if(b_T_Standards.size() > 0 || baseAdapter != null){
				if(baseAdapter == null){
					baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
					mLvAddStandardList.setAdapter(baseAdapter);
				}else{
					baseAdapter.resetList(b_T_Standards);
				}
			}
		}
	}
	
	/**
	 * Argument 1 reloads from the first page and replaces the list; any other value appends the
	 * next page set by PAGE_STANDARD_NUM. The ids given filter the equips, and may be a single
	 * catalog item.
	 */
	class GetStandardTask extends AsyncTask<Integer, Void, List<StandardEquip>> {
		private String ids;
		private int mode;

		public GetStandardTask(String ids) {
			this.ids = ids;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<StandardEquip> doInBackground(Integer... integers) {
			// Offset = (PAGE_STANDARD_NUM-1)*20. A first-page load (1) starts again at page 1.
			if (integers[0] == 1) {
				// Returned equips carry this record's id for the adapter.
				PAGE_STANDARD_NUM = 1;
			}
			List<StandardEquip> tempEquips = udb.getStandardEquips(staRecordId, PAGE_COUNT, (PAGE_STANDARD_NUM - 1)
					* PAGE_COUNT, ids, 0, "-1");
			// The list is cleared in onPostExecute, after the query returns, so a failing query
			// leaves the old data in place.
			mode = integers[0];
			for (StandardEquip equip : tempEquips) {
				equip.setStandardInspectionRecordId(staRecordId);
			}
			return tempEquips;
		}

		@Override
		protected void onPostExecute(List<StandardEquip> tempEquips) {
			super.onPostExecute(tempEquips);
			// Mode 1 empties the list here and tells the adapter before the new rows are added.
			if (mode == 1) {
				mEquipList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			// Other category views are told to refresh, and all tab pages are rebuilt with the
			// current filter.
			if(mTabPageAdapter != null){
				MyApplication.getInstance().notifyObserver(MyApplication.CATEGORY_STANDARD_UPDATE_VIEW,null,null);
				mTabPageAdapter.notifyDataSetChanged();
			}
			
			// Every equip, old and new, gets the delete marker that fits the current mode.
			if (tempEquips.size() > 0) {
				mEquipList.addAll(tempEquips);
				if (isDeleteState) {
					for (StandardEquip se : mEquipList) {
						se.setShowDelete(true);
					}
				} else {
					for (StandardEquip se : mEquipList) {
						se.setShowDelete(false);
					}
				}
				if (mAdapter == null) {
					mAdapter = new StandardAdapter(context, mEquipList, projectId,
							mBuffItemIds.toString(), staRecordId);
					mPlvStandard.getRefreshableView().setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}

			// In add mode the add container stays in front; otherwise the tabs and controls come
			// back, with the toggle hidden while delete mode is on.
			if (!isAddState) {
				mPelvChapter.setVisibility(View.GONE);
				mAddOrDeleteContainer.setVisibility(View.VISIBLE);
				if (isDeleteState) {
					mAllOrChapterContainer.setVisibility(View.GONE);
				} else {
					mAllOrChapterContainer.setVisibility(View.VISIBLE);
				}

				pager_sliding_tab_strip.setVisibility(View.VISIBLE);
				mAddStandardContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Loads mandatory chapters grouped by standard. The background path fills pendingGroups and
	 * pendingChildren, and onPostExecute publishes them, while the network path sends its results
	 * through callBack. The constructor stores itemIds in fcItemIds for the offline load-more.
	 */
	class GetFcChaptersTask extends AsyncTask<Integer, Void, Void> {
		String ids;
		String itemIds;
		private List<StandardEquip> pendingGroups = new ArrayList<StandardEquip>();
		private List<List<B_T_Chapter>> pendingChildren = new ArrayList<List<B_T_Chapter>>();
		public GetFcChaptersTask(String ids, String itemIds) {
			this.ids = ids;
			this.itemIds = itemIds;
			fcItemIds = itemIds;
		}
		
		@Override
		protected void onPreExecute() {
			// Every run starts over: shared lists are emptied on the main thread and all offline
			// paging counters go back to their first values.
			seList.clear();
			groupList.clear();
			childList.clear();
			if (mFcAdapter != null) {
				mFcAdapter.notifyDataSetChanged();
			}
			
			PAGE_QT = 1;
			PAGE_QT_R = 1;
			pageCount = 0;
		}

		@Override
		protected Void doInBackground(Integer... integers) {
			// Offline, equips are read two at a time. An equip is kept only if it has chapters for
			// the given items and its state is not "2". Reading goes on until three groups are
			// found or a page comes back empty. For example, page 1 giving one group and page 2
			// giving two stops with pageCount 3 and PAGE_QT 2.
			if(!hasNetwork){ //没有网络时从本地加载数据
				
				subSeList = udb.getStandardEquips(staRecordId, 2, (PAGE_QT-1)*2);
				
				seList.addAll(subSeList);
				
				for(int i=0; i< seList.size(); i++){
					List<B_T_Chapter> chapters = bztdb.getChapterBySId(seList.get(i).getStandardId(), itemIds, 1);
					if(chapters.size()>0 && !"2".equals(seList.get(i).getEquipState())){
						pendingGroups.add(seList.get(i));
						pendingChildren.add(chapters);
						pageCount++;
					}
				}
				
				System.out.println("sbf.toString() = " + itemIds.toString());
				do{
					PAGE_QT ++ ;
					subSeList = udb.getStandardEquips(staRecordId, 2, (PAGE_QT-1)*2);
					seList.addAll(subSeList);
					for(int i=0; i< subSeList.size(); i++){
						List<B_T_Chapter> chapters = bztdb.getChapterBySId(subSeList.get(i).getStandardId(), itemIds.toString(), 1);
						
						if(chapters.size()>0 && !"2".equals(subSeList.get(i).getEquipState())){
							pendingGroups.add(subSeList.get(i));
							pendingChildren.add(chapters);
							pageCount ++;
						}
					}
				}while((pageCount < PAGE_QT_R * 3) && subSeList.size() > 0);
				return null;
			}
			
			// Without a connection a toast is posted through handler and nothing is requested.
			if(!Utils.checkNetInfo(context)){
				handler.sendEmptyMessage(274);
				return null;
			}
			
			PAGE_NUM = 1;
			hasMore = true;

			// A literal "null" string is sent as an empty id list.
			if(ids == null || "null".equals(ids)){
				ids = "";
			}

			// Results come back asynchronously through callBack. The pending lists stay empty on
			// this path, so with the toggle checked onPostExecute shows the no-data view unless
			// groupList was already filled.
			MobileEduService.getInstance().getChaptersByItemIds("getChaptersByItemIds",ids, standardIds, PAGE_NUM, PAGE_COUNT, callBack);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Groups and chapters are added together so the indexes of the two lists stay in step;
			// a new adapter is built and every group is expanded.
			groupList.addAll(pendingGroups);
			childList.addAll(pendingChildren);
			if(groupList.size()>0){
				mPelvChapter.setVisibility(View.VISIBLE);
				mNodataView.setVisibility(View.GONE);
				mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
				mElvChapter.setAdapter(mFcAdapter);
				for(int i=0; i<groupList.size();i++){
					mElvChapter.expandGroup(i);
				}
			}else{
				if(mTbAllOrStrong.isChecked()){
					mPelvChapter.setVisibility(View.GONE);
					mNodataView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onStart() {
			// The progress indicator shows only for first-page requests, not for load-more pages.
			if (PAGE_NUM == 1) {
				showConnectionProgress();
			}
		}

		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			// The request flag routes the response: "getChaptersByItemIds" replaces the whole
			// list, and "getChaptersMore" appends a page.
			if ("getChaptersByItemIds".equals(flag)) {
				ForcedChapterNet bean = JsonParse.toObject(responseInfo.result, ForcedChapterNet.class);
				// Only errorCode 1 with contents replaces the data; groupList is given a new list
				// object, which is why a new adapter is built over it. Empty contents turn off
				// further paging.
				if (bean != null && bean.errorCode == 1) {
					if (bean != null && bean.contents.size() > 0) {
						if(groupList.size() > 0){
							groupList.clear();
						}
						if(childList.size() > 0){
							childList.clear();
						}
						groupList = ForcedChapterNet.toStandardEquip(bean.contents);//父布局数据
						for(int i = 0; i <bean.contents.size(); i++){
							List<B_T_Chapter> chapters = ForcedChapterNet.toB_T_Chapters(bean.contents.get(i).chapters);
							childList.add(chapters);
						}
						mPelvChapter.setVisibility(View.VISIBLE);
						mNodataView.setVisibility(View.GONE);
						mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
						mElvChapter.setAdapter(mFcAdapter);
						mElvChapter.setSelectedGroup(0);
						for(int i=0; i<groupList.size();i++){
							mElvChapter.expandGroup(i);
						}
						
					}else{
						hasMore = false;
					}
				}
			} else if ("getChaptersMore".equals(flag)){
				ForcedChapterNet bean = JsonParse.toObject(responseInfo.result, ForcedChapterNet.class);
				if (bean != null && bean.contents.size() > 0) {
					// A standard can run across a page boundary. If the new page begins with the
					// last standard shown, its entries are dropped from the new groups and its
					// chapters are added to that standard's last child list. For example, shown
					// [S1, S2] and received [S2, S3] give groups [S1, S2, S3], with S2's chapters
					// extended.
					List<StandardEquip> newGroupList = ForcedChapterNet.toStandardEquip(bean.contents);//父布局数据
					
					// 新一页的第一个标准与当前最后一个标准相同时，合并其章节
					if(newGroupList.get(0).getStandardId().equals(groupList.get(groupList.size()-1).getStandardId())){
						Iterator<StandardEquip> iterator = newGroupList.iterator();
						while (iterator.hasNext()) {
							StandardEquip equip = iterator.next();
							if(equip.getStandardId().equals(groupList.get(groupList.size()-1).getStandardId())){
								iterator.remove();
							}
						}
						
						groupList.addAll(newGroupList);
						
						List<B_T_Chapter> chapters = ForcedChapterNet.toB_T_Chapters(bean.contents.get(0).chapters);
						childList.get(childList.size() - 1).addAll(chapters);
						
						// contents[0] was merged above, so the new child lists start at index 1 to
						// stay in step with the remaining groups.
						for(int i = 1; i <bean.contents.size(); i++){
							List<B_T_Chapter> chaptersR = ForcedChapterNet.toB_T_Chapters(bean.contents.get(i).chapters);
							childList.add(chaptersR);
						}
					}else{
						groupList.addAll(newGroupList);
						for(int i = 0; i <bean.contents.size(); i++){
							List<B_T_Chapter> chapters = ForcedChapterNet.toB_T_Chapters(bean.contents.get(i).chapters);
							childList.add(chapters);
						}
					}
					
					// A new adapter is set over the grown lists, which resets expansion, so every
					// group is expanded again.
					mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
					mElvChapter.setAdapter(mFcAdapter);
					for(int i=0; i<groupList.size();i++){
						mElvChapter.expandGroup(i);
					}
				}else{
					hasMore = false;
				}
				
			}
		}

		@Override
		public void re_request(String flag) {
			
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};

	/**
	 * Pull-up loading for the standard list: a refresh flag of 2 asks for more. The refresh
	 * indicator is closed at once, and a page is added only when the list holds exactly whole
	 * pages, e.g. 40 rows with page 2 loads page 3 in append mode, filtered by tempId when set.
	 */
	private PullToRefreshBase.OnRefreshListener moreStandardListener = new PullToRefreshBase.OnRefreshListener() {
		
		@Override
		public void onRefresh(int refrshFlag) {
			if (refrshFlag == 2) {// 加载更多
				mPlvStandard.onRefreshComplete();
				if (mEquipList != null && (mEquipList.size() ==PAGE_STANDARD_NUM * PAGE_COUNT)) {
					PAGE_STANDARD_NUM ++ ;
					new GetStandardTask(TextUtils.isEmpty(tempId) ? ids : tempId).execute(2);
				}
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener moreFcChapterListener = new PullToRefreshBase.OnRefreshListener() {
		
		@Override
		public void onRefresh(int refrshFlag) {
			// Offline, the next batch is read only when seList holds PAGE_QT * 2 equips, meaning
			// no short page has ended the reading; PAGE_QT_R then grows, so the loop aims for
			// three more groups.
			if (refrshFlag == 2) {// 加载更多
				mPelvChapter.onRefreshComplete();
				if(!hasNetwork){
					if (seList != null && (seList.size() == PAGE_QT*2)) {
						PAGE_QT_R ++ ;
						
						AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
							private List<StandardEquip> pendingGroups = new ArrayList<StandardEquip>();
							private List<List<B_T_Chapter>> pendingChildren = new ArrayList<List<B_T_Chapter>>();

							@Override
							protected void onPreExecute() {

							}

							@Override
							protected Void doInBackground(Void... voids) {
								// Reading goes on from the last offline page reached, using the
								// item ids saved by the last GetFcChaptersTask, and appends to
								// seList and pageCount.
								refreshing = true;
								// Like the first load, this loop filters by item ids and state "2".
								do{
									PAGE_QT ++;
									subSeList = udb.getStandardEquips(staRecordId, 2, (PAGE_QT-1)*2);
									seList.addAll(subSeList);
									for(int i=0; i< subSeList.size(); i++){
										List<B_T_Chapter> lists = bztdb.getChapterBySId(subSeList.get(i).getStandardId(), fcItemIds, 1);
										if(lists.size()>0 && !"2".equals(subSeList.get(i).getEquipState())){
											pendingGroups.add(subSeList.get(i));
											pendingChildren.add(lists);
											pageCount ++;
										}
									}
								}while(pageCount < PAGE_QT_R * 3 && subSeList.size() > 0);
								refreshing = false;
								return null;
							}

							@Override
							protected void onPostExecute(Void aVoid) {
								if(!refreshing){
									groupList.addAll(pendingGroups);
									childList.addAll(pendingChildren);
									// Unlike a first load, the current adapter is reused and told
									// about the rows added to the shared lists, and it is only
									// created if none exists.
									if (mFcAdapter == null) {
										mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
										mElvChapter.setAdapter(mFcAdapter);
									}
									mFcAdapter.notifyDataSetChanged();
									for(int i=0; i<groupList.size();i++){
										mElvChapter.expandGroup(i);
									}
								}
							}
						};
						task.execute();
					}
					
					return;
				}
				
				// Online, each pull asks for the next server page while hasMore is true; the reply
				// arrives in callBack under "getChaptersMore".
				Log.w("StdFulfill", "PAGE_NUM ==   " + PAGE_NUM);
				if(!Utils.checkNetInfo(context)){
					showShortToast("网络连接异常，加载数据失败");
				}else{
					if (hasMore) {
						PAGE_NUM++;
						// 获取强制章节基本信息 上拉加载更多
						MobileEduService.getInstance().getChaptersByItemIds("getChaptersMore", TextUtils.isEmpty(tempId) ? ids : tempId, standardIds, PAGE_NUM, PAGE_COUNT, callBack);
					}
				}
			}
		}

		
	};


	/**
	 * Pull-up loading for the add-standard list. It pages the same way as the scroll listener, but
	 * here refreshFlag chooses the keyword search (1) or the full list.
	 */
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int refrshFlag) {
			Log.e("StdFulfill", "执行了获取更多方法");
			if (refrshFlag == 2) {// 加载更多
				mPlvAddStandardList.onRefreshComplete();
				// Only full pages lead to another request, e.g. 40 rows with PAGER 2 fetch page 3
				// at offset 40.
				if (b_T_Standards != null && b_T_Standards.size() == PAGER * PAGE_COUNT ) {
					PAGER ++;

					AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
						}

						@Override
						protected Void doInBackground(Void... voids) {
							String standardIds = udb.getAllEquipStandardIds(staRecordId);

							if(refreshFlag == 1){
								b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
							}else{
								b_T_Standards_item = bztdb.getAllstandardList(standardIds, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void aVoid) {
							b_T_Standards.addAll(b_T_Standards_item);
							if(baseAdapter == null){
								baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
								mLvAddStandardList.setAdapter(baseAdapter);
							}else{
								baseAdapter.resetList(b_T_Standards);
							}
							
							// Scrolls back to five rows above where the new rows start, e.g. 20
							// old plus 20 new rows selects position 15.
							if(b_T_Standards_item != null && b_T_Standards_item.size() > 0){//定位到新加载数据之前的位置
								mLvAddStandardList.setSelection(b_T_Standards.size() - b_T_Standards_item.size() - 5);
							}
						}
					};

					asyncTask.execute();
				}

			}
		}
	};
	
}
