/*
 * Shows a paged list of applications fetched through MobileEduService, ten per page, with
 * pull-down refresh and pull-up load-more. Both requests share appinfoCallBack, which tells them
 * apart by the request flag. A refresh replaces appLists and resets page to 1, and a load-more
 * appends to the list and advances page. AppAdapter renders appLists below a non-selectable
 * header, and tapping a row opens WebActivity with the app's detail URL and name.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.MyAPPlocationInfos;
import com.ixvivel.mobile_hgybzt.bean.MyAPPlocationInfos.APPlocationInfo;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AppMarketActivity extends BaseActivity {
	
	private ImageButton ib_back;
	private PullToRefreshListView list_refresh_view;
	private ListView lv_app;
	private AppAdapter appAdapter;
	private ArrayList<APPlocationInfo> appLists;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.fragment_applocationmarket);
		
		findView();
	}
	/**
	 * Request flags that getRequestFlag returns, so the shared callback can tell which request
	 * answered.
	 */
	private final String TAG_REFRUSH = "pulldowntorefrush";
	private final String TAG_LOADMORE = "pulluptoloadmore";

	private final int PAGE_COUNT = 10;
	/**
	 * Number of pages loaded so far. The next load-more asks for page + 1.
	 */
	private int page = 1;
	/**
	 * 下拉上拉刷新
	 */
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		
		@Override
		public void onRefresh(int mode) {
			//下拉刷新
			if (mode == 1) {
				MobileEduService.getInstance().getApplications(TAG_REFRUSH, 1, PAGE_COUNT, appinfoCallBack);
			}else if (mode == 2) {
				// A short last page means there is nothing more to fetch. With page 2 and
				// PAGE_COUNT 10, fewer than 20 items ends the pull-up without a request.
				if(appLists != null && appLists.size() < page * PAGE_COUNT){
					list_refresh_view.onRefreshComplete();
				}else{
					MobileEduService.getInstance().getApplications(TAG_LOADMORE, page+1, PAGE_COUNT, appinfoCallBack);
				}
				
			}
		}
	};
	private RequestCallBack<String> appinfoCallBack = new RequestCallBackModel<String>(){

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			super.onSuccess(info);
			closeConnectionProgress();
			String tag = info.getRequestFlag();
			if(TAG_REFRUSH.equals(tag)){
				page = 1;
				// Only errorCode "1" is parsed. Any other code just ends the refresh animation.
				if ("1".equals(this.errorCode)) {
					MyAPPlocationInfos infos = JsonParse.toObject(info.result, MyAPPlocationInfos.class);
					// An empty or unparsable refresh keeps the old rows instead of clearing them.
					if(infos != null && infos.softwares != null && infos.softwares.size() > 0){
						if(appLists.size() >= 0)
						appLists.clear();
						appLists.addAll(infos.softwares);
					    appAdapter.notifyDataSetChanged();
					    lv_app.setSelection(0);
					}
				}
				list_refresh_view.onRefreshComplete();
			}
			if(TAG_LOADMORE.equals(tag)){
				if ("1".equals(this.errorCode)) {
					MyAPPlocationInfos infos = JsonParse.toObject(info.result, MyAPPlocationInfos.class);
					if(infos != null && infos.softwares != null && infos.softwares.size() > 0){
						appLists.addAll(infos.softwares);
					    appAdapter.notifyDataSetChanged();
					    // Scrolls back from the end so the first new rows show near the bottom.
					    // For example, 20 items after adding 10 selects position 5.
					    lv_app.setSelection(appLists.size() - infos.softwares.size() - 5);
					    // Page advances only when rows arrived, so after an empty reply the next
					    // pull-up asks for the same page again.
					    page++;
					}
				}
				list_refresh_view.onRefreshComplete();
			}
			
		}
		@Override
		public void onFailure(HttpException error, String arg1) {
			showShortToast("获取失败，请重试！");
			closeConnectionProgress();
			list_refresh_view.onRefreshComplete();
		}
	};
	private void findView() {
		appLists = new ArrayList<APPlocationInfo>();
		
		list_refresh_view = (PullToRefreshListView) findViewById(R.id.lv_app);
		list_refresh_view.init(3);
		list_refresh_view.setOnRefreshListener(refreshListener);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		lv_app = list_refresh_view.getRefreshableView();
		appAdapter = new AppAdapter();
		View headerView = LayoutInflater.from(context).inflate(R.layout.layout_application_header, null);
		
		// The header is added as not selectable and shifts row positions by one. The click handler
		// reads items through parent.getAdapter(), the header-aware wrapper, rather than from
		// appAdapter directly.
		lv_app.addHeaderView(headerView, null, false);
		lv_app.setAdapter(appAdapter);
		//显示加载进度条
		if(Utils.checkNetInfo(context)){
			showConnectionProgress();
			MobileEduService.getInstance().getApplications(TAG_REFRUSH, 1, PAGE_COUNT, appinfoCallBack);
		}else{
			Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
		
		
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent packageintent = new Intent(context,WebActivity.class);
				APPlocationInfo info = (APPlocationInfo) parent.getAdapter().getItem(position);
				packageintent.putExtra("url", info.detailUrl);
				packageintent.putExtra("appName", info.name);
				packageintent.putExtra("tag", 3);
				startActivity(packageintent);

			}
		});
	}
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			return appLists != null && appLists.size() > 0 ? appLists.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			
			// On an empty list this returns a blank APPlocationInfo instead of indexing into the
			// list.
			return appLists != null && appLists.size() > 0 ? appLists.get(arg0) : new APPlocationInfo() ;
		}

		@Override
		public long getItemId(int arg0) {
			
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Each new row caches its child views in a ViewHolder stored as the view's tag, so
			// recycled rows skip the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						AppMarketActivity.this.context).inflate(R.layout.layout_appitem_new,
						null);
				holder.iv_appicon = (ImageView) convertView
						.findViewById(R.id.iv_appicon);
				holder.tv_appname = (TextView) convertView
						.findViewById(R.id.tv_appname);
				holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
				holder.btn_download = (Button) convertView
						.findViewById(R.id.btn_download);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			APPlocationInfo info = appLists.get(position);
			holder.tv_appname.setText(info.name);
			holder.tv_brief.setText(info.description);
			PicassoUtil.displayImage(context, info.iconUrl, R.drawable.ic_launcher, holder.iv_appicon);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_appicon;// 应用图标
			TextView tv_appname;
			TextView tv_brief;// 简介
			Button btn_download;// 下载按钮

		}
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
