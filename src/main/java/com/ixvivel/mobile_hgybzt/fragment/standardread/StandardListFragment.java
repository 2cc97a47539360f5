/*
 * Shows a paged list of standards filtered by a category chosen from an icon grid. Pages come from
 * the server when the network is up and from the local standards database otherwise. Most loads go
 * through getData, which is called by category taps, advanced-search results, pull-to-refresh,
 * scroll preloading and two application observers. Either the network callback or
 * StandardCursorTask then merges the page into mStandardList. Paging state lives in the static
 * PAGER counter and the fixed page size of 20, and the active filter lives in standardLevel and
 * lang.
 */
package com.ixvivel.mobile_hgybzt.fragment.standardread;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.PDFViewActivity;
import com.ixvivel.mobile_hgybzt.activity.SearchActivity;
import com.ixvivel.mobile_hgybzt.activity.StandardDetailActivity;
import com.ixvivel.mobile_hgybzt.activity.advance.AdvanceSearchActivity;
import com.ixvivel.mobile_hgybzt.adapter.StandardReadAdapter;
import com.ixvivel.mobile_hgybzt.adapter.StdRecyAdapter;
import com.ixvivel.mobile_hgybzt.bean.AdvancedSearchInfo;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;
import com.ixvivel.mobile_hgybzt.bean.StandardNet;
import com.ixvivel.mobile_hgybzt.bean.StdCheckBean;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.fragment.BaseFragment;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StandardListFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Page size and 1-based current page, both static and so shared by every instance of this
	 * fragment. A page counts as full, allowing the next one to be requested, when
	 * mStandardList.size() equals PAGER * PAGER_COUNT, e.g. 40 items after page 2.
	 */
	private static int PAGER_COUNT = 20;
	private static int PAGER = 1;

	private UserDBOperation udb;
	/**
	 * Request codes for the two search screens, matched in onActivityResult together with the
	 * result codes 10002 and 101.
	 */
	private static int REQUEST_CODE_SEARCH = 10001;
	private static int REQUEST_CODE_AdVANCE_SEARCH = 10011;
	private View view,mReturn, mSearch, mAdvancedSearch, mAllStandard,mTtStandard,
			mGwStandard, mInternationalStandard, mCountryStandard,mHlstandardView,
			mNyhyStandard, mHhyStandard, mIterStandard, mStandardNoDataView,mOtherStandard;
	private PullToRefreshListView mPlvStandard;
	private StandardReadAdapter mStandardAdapter;

	private List<B_T_Standard> mStandardList;

	private int SERVICE_INDEX;

	private int PROJECT_INDEX;
	private int SPECIALITY_INDEX;
	private int BUSINESS_INDEX;
	private int service_object;
	private View rl_title;
	private String tagId;
	/**
	 * Category tiles shown in the grid; a tile's position here is the index the grid adapter
	 * reports, and its id becomes standardLevel when tapped.
	 */
	private ArrayList<StdCheckBean> mlits =new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	private RecyclerView std_check_Recy;
	private StdRecyAdapter stdRecyAdapter;
	private boolean isHL=false;
	/**
	 * Fills mlits in display order. Ids are not contiguous: id 5 is added only when
	 * Constants.ISAuthTag is 1, and id 10 only when Constants.ISHLFIRST is 1. A tile's grid
	 * position can therefore differ from its id, so lookups go through getId(). This runs after
	 * init(), which has already handed this same list to StdRecyAdapter.
	 */
	private void initData() {
		StdCheckBean all = new StdCheckBean(1, R.drawable.icon_all_standard, "全部标准");
		StdCheckBean zgstandard = new StdCheckBean(2, R.drawable.icon_hgy_gb, "国家标准");
		StdCheckBean hhystandard = new StdCheckBean(3, R.drawable.icon_hhy_standard, "核行业标准");
		StdCheckBean nyhystandard = new StdCheckBean(4, R.drawable.icon_hgy_ny, "能源行业标准");
		StdCheckBean mQystandard = new StdCheckBean(5, R.drawable.icon_hgy_qy, "企业标准");
		StdCheckBean mTtstandard = new StdCheckBean(6, R.drawable.icon_hgy_tt, "团体标准");
		StdCheckBean mhlstandard = new StdCheckBean(10, R.drawable.icon_hgy_hlyh, "华龙一号专项");
		StdCheckBean miterstandard = new StdCheckBean(7, R.drawable.icon_hgy_itef, "ITER专项标准");
		StdCheckBean mgjstandard = new StdCheckBean(8, R.drawable.icon_gjbz_standard, "国际标准");
		StdCheckBean mgwstandard = new StdCheckBean(9, R.drawable.icon_gwbz_standard, "国外标准");
		StdCheckBean mOtherstandard = new StdCheckBean(157, R.drawable.icon_other_standard, "其他标准");

		mlits.add(all);
		mlits.add(zgstandard);
		mlits.add(hhystandard);
		mlits.add(nyhystandard);

		if(Constants.ISAuthTag==1){
			mlits.add(mQystandard);
		}
		mlits.add(mTtstandard);
		if(Constants.ISHLFIRST==1){
			mlits.add(mhlstandard);
		}

		mlits.add(miterstandard);mlits.add(mgjstandard);mlits.add(mgwstandard);mlits.add(mOtherstandard);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A cloned inflater bound to the fragment's context inflates the layout once and caches it
		// in view. On later calls the cached view is detached from its old parent first, because
		// Android rejects adding a view that already has a parent.
		LayoutInflater localInflater = inflater.cloneInContext(context);
		if (view != null) {
			 ViewGroup parent = (ViewGroup) view.getParent();
	            if (parent != null) {
	                parent.removeView(view);
	            }
		} else {
			view = localInflater.inflate(R.layout.layout_vp_bzlb_fragment,container, false);
			init();
			initData();
		}
		return view;
	}

	private boolean isScroll;
	/**
	 * Category id sent to the server and to the local query; 1 is the all-standards tile and the
	 * fallback when advanced search returns no selection.
	 */
	private int standardLevel=1;

	/**
	 * sortMode is passed only to the local query, and lang starts at -1 until advanced search
	 * returns a value.
	 */
	private int sortMode = 1;
	private List<Integer> saveIndex=new ArrayList<>();
	private int lang=-1;
	private void init() {
		mStandardList = new ArrayList<B_T_Standard>();
		udb = UserDBOperation.getInstance(context);
		mReturn = view.findViewById(R.id.iv_return);
		mSearch = view.findViewById(R.id.et_search);
		mAdvancedSearch = view.findViewById(R.id.iv_advanced_search);
		mAllStandard = view.findViewById(R.id.all_standard_ll);
		mHlstandardView = view.findViewById(R.id.hl_standard_ll);
		// The tile view for id 10 is hidden when Constants.ISHLFIRST is 0, matching initData,
		// which adds its grid entry only when the flag is 1.
		if(Constants.ISHLFIRST==0){//华龙一号
			mHlstandardView.setVisibility(View.GONE);
		}else {
			mHlstandardView.setVisibility(View.VISIBLE);
		}
		mInternationalStandard = view.findViewById(R.id.gj_standard_ll);
		mCountryStandard = view.findViewById(R.id.gjia_standard_ll);
		rl_title = view.findViewById(R.id.rl_title);
		mGwStandard = view.findViewById(R.id.gw_standard_ll);
		mTtStandard = view.findViewById(R.id.tt_standard_ll);
		mNyhyStandard = view.findViewById(R.id.nyhyhd_standard_ll);
		mHhyStandard = view.findViewById(R.id.hhy_standard_ll);
		mIterStandard = view.findViewById(R.id.iter_standard_ll);
		mOtherStandard = view.findViewById(R.id.other_standard_ll);

		std_check_Recy = (RecyclerView) view.findViewById(R.id.std_check_Recy);
		// Category tiles are laid out four per row.
		std_check_Recy.setLayoutManager(new GridLayoutManager(getContext(),4));
		stdRecyAdapter = new StdRecyAdapter(getContext(),mlits);
		std_check_Recy.setAdapter(stdRecyAdapter);
		
		mPlvStandard = (PullToRefreshListView) view.findViewById(R.id.plv_standard);
		mPlvStandard.init(2);
		mPlvStandard.setOnRefreshListener(refreshListener);

		mStandardNoDataView = view.findViewById(R.id.no_data_view);
		TextView tv = (TextView) view.findViewById(R.id.no_data_tv);
		tv.setText(context.getResources().getString(R.string.no_about_data));
		mStandardAdapter = new StandardReadAdapter(context,mStandardList);
		mPlvStandard.getRefreshableView().setAdapter(mStandardAdapter);

		mReturn.setOnClickListener(this);
		mAdvancedSearch.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mAllStandard.setOnClickListener(this);
		mInternationalStandard.setOnClickListener(this);
		mCountryStandard.setOnClickListener(this);
		mHlstandardView.setOnClickListener(this);
		mGwStandard.setOnClickListener(this);
		mTtStandard.setOnClickListener(this);
		mNyhyStandard.setOnClickListener(this);
		mHhyStandard.setOnClickListener(this);
		mIterStandard.setOnClickListener(this);
		mOtherStandard.setOnClickListener(this);

		mAllStandard.setSelected(true);
		mCountryStandard.setSelected(false);
		mInternationalStandard.setSelected(false);

		// The static advanced-search filters are cleared each time the view is built, so the first
		// load starts unfiltered.
		AdvancedSearchInfo.businessCategory="";
		AdvancedSearchInfo.professionalType="";
		AdvancedSearchInfo.projectType="";
		AdvancedSearchInfo.serviceObject="";

		PAGER=1;
		getData(2);
		
		mPlvStandard.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll state 0 is AbsListView's idle state, which clears isScroll.
				if (scrollState == 0) {
					isScroll = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动到倒数第4条时预加载下一页
				int last = view.getLastVisiblePosition();
				// The preload fires only when the last visible row is exactly the fourth from the
				// end, e.g. position 16 when the list reports 20 items. It also needs the last
				// page to have come back full, so a short page of 15 stops further requests
				// because 15 != 1 * 20.
				if(totalItemCount>4){
					if (last == totalItemCount - 4) {

						if (mStandardList != null
								&& mStandardList.size() == PAGER
								* PAGER_COUNT) {
							PAGER++;
							isScroll = true;
							getData(1);
						}
					}
				}
			}
		});

		mPlvStandard.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens the tapped standard; its dataMode decides which screen shows it.
						B_T_Standard standard = mStandardList.get(position);
						startReadStandar(standard.getId(), standard.getName(),standard.getSerialnumber(),standard.getDataMode(),standard.getLevel());
					}
				});

		// Registered when the view is first built; a download-state change reloads from page 1,
		// which re-checks each row's downloaded state.
		MyApplication.getInstance().registerObserver(MyApplication.STANDARD_DOWNLOAD_STATE_CHANGE,
				new ObserverModeListener() {

					@Override
					public void toUpate(Bundle objects, Object severId) {
						// Observer 8036 reloads with load type 2, which restarts from page 1.
						getData(2);;
					}
				});

		// A count-info change also reloads from the first page.
		MyApplication.getInstance().registerObserver(MyApplication.COUNT_INFO_CHANGE,
				new ObserverModeListener() {

					@Override
					public void toUpate(Bundle objects, Object severId) {
						getData(2);
					}
				});

		stdRecyAdapter.setOnItemClick(new StdRecyAdapter.OnItemClick() {
			@Override
			public void setOnItemClick(View view, int position) {
				// Tapping a tile highlights it and uses its id as both standardLevel and
				// service_object, e.g. tile id 8 requests standardLevel 8. PAGER is reset so the
				// response replaces the list.
				stdRecyAdapter.setSelectedIndex(position);

				standardLevel=mlits.get(position).getId();
				service_object=mlits.get(position).getId();
				PAGER=1;
				getData(2);
			}
		});
	}
	
	/**
	 * Handles every response sent with this callback but acts only on the getStandardList flag.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(){
		@Override
		public void onStart() {
			super.onStart();
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			closeConnectionProgress();
			if("getStandardList".equals(responseInfo.getRequestFlag())){
				mPlvStandard.onRefreshComplete();
				// errorCode is an inherited field checked after super.onSuccess has run. On page 1
				// the old rows are cleared so a reload or category change replaces the list, while
				// later pages append.
				if ("1".equals(errorCode)) {//成功
					if(PAGER==1){
						mStandardList.clear();
					}
					mStandardNoDataView.setVisibility(View.GONE);
					StandardNet standard = JsonParse.toObject(responseInfo.result, StandardNet.class);
					List<StandardNet.Standard> datas = standard.data;
					if(datas!=null&&datas.size()>0){
						List<B_T_Standard> bTStandards = StandardNet.toBtStandards(datas);
						Log.e("bTStandards", "bTStandards:"+bTStandards);
						for(B_T_Standard bts:bTStandards){
							String standardId = bts.getId();
							// Each parsed standard is looked up in the user database and gets
							// state "1" when it is already downloaded.
							boolean isdown = udb.isDownloadStandard(standardId);
							if(isdown){
								bts.setState("1");
							}
						}
						mStandardList.addAll(bTStandards);
					}
					// The no-data view appears only when nothing has been loaded at all, so an
					// empty later page leaves existing rows on screen.
					if(mStandardList.size()==0){
						mStandardNoDataView.setVisibility(View.VISIBLE);
					}
					mStandardAdapter.setData(mStandardList);
					mStandardAdapter.notifyDataSetChanged();
				}else if("2".equals(errorCode)){
					// Failure code "2" is reported with a toast only on the first page.
					if(PAGER==1){
						showShortToast("获取标准列表失败");
					}
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			// The progress indicator is closed on failure as well as on success.
			closeConnectionProgress();
			super.onFailure(error, msg);
		}
		
		@Override
		public void re_request(String flag) {
			super.re_request(flag);
		}
		
		
	};
	/**
	 * Only refresh state 2 is handled; it requests the next page under the same full-page
	 * condition as scroll preloading.
	 */
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int state) {
			if (state == 2) {
				if (mStandardList != null && mStandardList.size() == PAGER * PAGER_COUNT) {
					PAGER++;

					getData(1);
				}
			}
		}
	};

	/**
	 * loadType 2 restarts from page 1 (offline it also clears the list), and 1 appends the next
	 * page.
	 */
	public void getData(int loadType) {
		// Resetting PAGER here makes load type 2 a restart; type 1 relies on callers having
		// already incremented PAGER.
		if (loadType == 2) PAGER = 1;
		if(Utils.checkNetInfo(context )){
			Log.e("standardLevel","standardLevel:"+standardLevel);
			// The category goes to the server as a string, with empty strings for the other filter
			// arguments, plus page number, page size and language. The reply reaches callBack
			// under the "getStandardList" flag.
			MobileEduService.getInstance().getStandardList("getStandardList", Constants.U_TOKEN, standardLevel+"", "", "", "", "", "", PAGER, PAGER_COUNT, lang,callBack);
		}else{
			// Without a network connection the same page is read from the local database on a
			// background thread.
			new StandardCursorTask().execute(loadType,0);
		}
	}

	/**
	 * 打开标准
	 *
	 * @param standardId
	 * @param name
	 * @param serialNumber
	 * @param dataMode  2全pdf标准 1普通标准
	 * @param level
	 */
	private void startReadStandar(String standardId, String name, String serialNumber, String dataMode, String level) {
		// dataMode "1" opens the detail screen, "2" the PDF viewer, and any other value falls back
		// to the detail screen. Every route receives the same four extras.
		Intent intent = null;
		if (dataMode.equals("1")) {
			intent = new Intent(context, StandardDetailActivity.class);
		} else if(dataMode.equals("2")){
			intent = new Intent(context, PDFViewActivity.class);
		}else{
			try {
				intent = new Intent(context, StandardDetailActivity.class);
			} catch (Exception e) {
				intent = new Intent(context, PDFViewActivity.class);
			}
		}
		intent.putExtra("level",level);
		intent.putExtra("standard_id", standardId);
		intent.putExtra("standard_name", name);
		intent.putExtra("serial_number", serialNumber);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			getActivity().finish();
			break;
		case R.id.et_search:
			Intent searchIntent =new Intent(context, SearchActivity.class);
			startActivityForResult(searchIntent, REQUEST_CODE_SEARCH);
			break;
		case R.id.iv_advanced_search:
			 Intent mIntent = new Intent(context, AdvanceSearchActivity.class);
			 // The advanced search screen receives the indexes and language returned from its
			 // previous run, which onActivityResult stores.
			 mIntent.putExtra("saveIndex", (Serializable) saveIndex);
			 mIntent.putExtra("lang",lang);
			 startActivityForResult(mIntent, REQUEST_CODE_AdVANCE_SEARCH);
			break;
		}
	}

	//更新搜索
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Advanced search returns result code 101 with the category in selectId, the tile id in
		// TagId, and the saved indexes and language. The grid tile to highlight is found by
		// comparing TagId with each tile's id rather than its position, because optional tiles
		// make the two differ.
		if(requestCode==REQUEST_CODE_AdVANCE_SEARCH &&resultCode==101){
			String selectId=data.getStringExtra("selectId");

			tagId = data.getStringExtra("TagId");
			saveIndex= (List<Integer>) data.getSerializableExtra("saveIndex");
			Log.e("tagId",tagId);
			for (int i = 0; i < mlits.size(); i++) {
				Log.e("id", String.valueOf(mlits.get(i).getId()));
				if(tagId.equals(String.valueOf(mlits.get(i).getId()))){
					stdRecyAdapter.setSelectedIndex(i);
					stdRecyAdapter.notifyDataSetChanged();
				}
			}
			lang= data.getIntExtra("lang",-1);

			Log.e("StandardListFragment",selectId);

			// An empty selectId falls back to level 1; otherwise it must parse as an integer.
			if(TextUtils.isEmpty(selectId)){
				standardLevel=1;
			}else{
				standardLevel =Integer.parseInt(selectId);
			}
			getData(2);
		}else if(requestCode == REQUEST_CODE_SEARCH && resultCode == 10002){
			if (standardLevel==1||
					standardLevel==2|| standardLevel==4
					|| standardLevel==5 || standardLevel==6 || standardLevel==7) {
				new StandardCursorTask().execute(2, 0);

			} else {
				new StandardCursorTask().execute(2, -1);
			}
		}
	}

	/**
	 * Loads one page of standards from the local database off the main thread and merges it into
	 * the list on the main thread. The first argument is the load type, with the same meaning as
	 * in getData.
	 */
	class StandardCursorTask extends AsyncTask<Integer, Void, List<B_T_Standard>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<B_T_Standard> doInBackground(Integer... param) {
			if (param[0] == 2) {
				// Load type 2 resets paging, so the result replaces the old entries when it is
				// posted.
				PAGER = 1;
			}
			// The row offset comes from the page, e.g. page 3 with 20 per page skips 40 rows;
			// downloaded standards are then marked with state "1".
			List<B_T_Standard> result =BZTSystenDBOperation.getInstance(context).getLocalStandardList(standardLevel+"","", 0, context, PAGER_COUNT, (PAGER - 1) * PAGER_COUNT,
					sortMode);
			for(B_T_Standard bts:result ){
				String standardId = bts.getId();
				boolean isdown = udb.isDownloadStandard(standardId);

				if(isdown){
					bts.setState("1");
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<B_T_Standard> result) {
			// PAGER 1 means a restart, so old rows are cleared. An empty first page shows the
			// no-data view, while an empty later page keeps the current rows.
			if (PAGER == 1) {
				mStandardList.clear();
			}
			if (result != null && result.size() > 0) {
				mStandardList.addAll(result);
				mStandardNoDataView.setVisibility(View.GONE);
			} else {
				if (PAGER == 1) {
					mStandardNoDataView.setVisibility(View.VISIBLE);
				}
			}
			mStandardAdapter.setData(mStandardList);
			mStandardAdapter.notifyDataSetChanged();
		}
	}

}
