/*
 * Shows a paged list of standard equipment rows read from the local user database, filtered by a
 * category code taken from the fragment arguments. onCreateView reads the arguments and wires the
 * pull-to-refresh list, then loads the first page if the network check passes. An app-wide
 * observer triggers the same reload later. Each load runs in GetStandardTask, which queries twenty
 * rows at an offset derived from PAGE_STANDARD_NUM off the UI thread, then replaces or extends
 * mEquipList on the UI thread. Pull-up in state 2 asks for the next page only when every page so
 * far came back full.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.adapter.StandardAdapter;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StandardCategoryFragment extends BaseFragment {
	private PullToRefreshListView mListRefreshView;
	/** ListView */
	private ListView mListView;
	private StandardAdapter mAdapter;
	/**
	 * The adapter is constructed with this list, so later loads change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<StandardEquip> mEquipList;
	private UserDBOperation udb;
	private View mNoDataView;
	/** 每页显示的条数 */
	private final int PAGE_COUNT = 20;
	/** 查询筛选类型 */
	private int mType;
	private String staRecordId;
	private String projectId;
	private String mBuffItemIds;
	private String tempId;
	/**
	 * One-based page counter: getData resets it to 1, the load-more listener advances it, and
	 * doInBackground turns it into the query offset.
	 */
	private int PAGE_STANDARD_NUM = 1;
	private String ids;
	private ObserverModeListener updateViewObserver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_techachieve_item,
				container, false);
		Bundle arguments = getArguments();
		mType = arguments.getInt("arg", 0);
		staRecordId=arguments.getString("staRecordId");
		projectId=arguments.getString("projectId");
		mBuffItemIds=arguments.getString("mBuffItemIds");
		ids=arguments.getString("ids");
		tempId=arguments.getString("tempId");
		mEquipList = new ArrayList<StandardEquip>();
		udb = UserDBOperation.getInstance(context);
		mListRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.list_refresh_view);
		mListRefreshView.init(2);
		mListRefreshView.setOnRefreshListener(moreStandardListener);
		mListView = mListRefreshView.getRefreshableView();
		mNoDataView = view.findViewById(R.id.no_data_view);
		((TextView) view.findViewById(R.id.no_data_tv)).setText("没有相关数据");
		if (Utils.checkNetInfo(getActivity())) {
			getData(mType);
		}
		// Each call to onCreateView registers a listener for 8042; onDestroyView removes it.
		MyApplication.getInstance().registerObserver(
				MyApplication.CATEGORY_STANDARD_UPDATE_VIEW, updateViewObserver = new ObserverModeListener() {
					
					@Override
					public void toUpate(Bundle b,Object obj) {
						getData(mType);
					}
				});

		return view;
	}
    
	/**
	 * Maps the category argument into mType: 0 becomes -1, 1 to 6 stay as they are, and any other
	 * value, including an already mapped -1, leaves mType untouched, so the observer's later
	 * getData(mType) calls keep the same filter. It then starts a reloading task for page one,
	 * filtering by tempId when set and by ids otherwise.
	 */
	private void getData(int type) {
		switch (type) {
		case 0:
			mType = -1;
			break;
		case 1:
			mType = 1;
			break;
		case 2:
			mType = 2;
			break;
		case 3:
			mType = 3;
			break;
		case 4:
			mType = 4;
			break;
		case 5:
			mType = 5;
			break;
		case 6:
			mType = 6;
			break;
		default:
			break;
		}

		if (Utils.checkNetInfo(context)) {
			PAGE_STANDARD_NUM = 1;
			if(TextUtils.isEmpty(tempId)){
			new GetStandardTask(ids)
			.execute(new Integer[] { 1 });
			}else{
				new GetStandardTask(tempId)
				.execute(new Integer[] { 1 });
			}
		} else {
			Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyApplication.getInstance().unRegisterObserver(MyApplication.CATEGORY_STANDARD_UPDATE_VIEW, updateViewObserver);
	}

	/**
	 * The ids passed in shadow the fragment's field, so each task filters by the id string its
	 * caller chose. An argument of 1 marks a reload that replaces the list; any other value
	 * appends.
	 */
	class GetStandardTask extends AsyncTask<Integer, Void, List<StandardEquip>> {
		private String  ids;
		private boolean reload;
		public GetStandardTask(String ids) {
			super();
			this.ids=ids;
		}

		@Override
		protected List<StandardEquip> doInBackground(Integer... type) {
			// PAGE_STANDARD_NUM is read when the task runs: page 3 reads 20 rows starting at
			// offset 40. mType is passed as its decimal string, for example "-1".
			List<StandardEquip> equipList = udb.getStandardEquips(staRecordId, PAGE_COUNT, (PAGE_STANDARD_NUM - 1) * PAGE_COUNT,ids, 0, mType + "");
			// 1 表示重新加载，先清空已有数据
			if (type[0] == 1) {
				// The shared list is cleared later in onPostExecute, on the UI thread.
				reload = true;
			}
			// Tags every returned row with the record id this fragment was opened for.
			for(StandardEquip equip:equipList){
				equip.setStandardInspectionRecordId(staRecordId);
			}
			return equipList;
		}

		@Override
		protected void onPostExecute(List<StandardEquip> result) {
			super.onPostExecute(result);
			// Clearing here rather than in doInBackground keeps the list shared with the adapter
			// from changing off the UI thread.
			if (reload) {
				mEquipList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			if (result.size() > 0) {
				mNoDataView.setVisibility(View.GONE);
				mEquipList.addAll(result);
				// The adapter is created on the first non-empty result; an empty first load leaves
				// it null and shows the no-data view instead.
				if (mAdapter == null) {
					mAdapter = new StandardAdapter(context, mEquipList,projectId,mBuffItemIds.toString(),staRecordId);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
			// This checks the combined list, so an empty later page keeps the rows already shown;
			// only an empty list brings up the no-data view.
			if (mEquipList.size() <= 0) {
				mNoDataView.setVisibility(View.VISIBLE);
			}
		}
	}
	private PullToRefreshBase.OnRefreshListener moreStandardListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int refreshState) {
			if (refreshState == 2) {
				mListRefreshView.onRefreshComplete();
				// A full list means more may follow: with page 1 and 20 rows held it moves to page
				// 2. With 15 rows the last page was short, so nothing is requested, and the
				// refresh indicator has already been stopped above.
				if(mEquipList!=null&&(mEquipList.size()==PAGE_STANDARD_NUM*PAGE_COUNT)){
					PAGE_STANDARD_NUM++;
				// Load-more filters as the first page did: by tempId when it is set, otherwise ids.
				new GetStandardTask(TextUtils.isEmpty(tempId) ? ids : tempId)
						.execute(new Integer[] { 2 });
				}
			}
		}
	};

}
