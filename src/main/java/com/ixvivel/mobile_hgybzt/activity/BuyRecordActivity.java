/*
 * Shows the signed-in user's purchase history in a pull-to-refresh list. init wires the views and
 * adapter, then sends the "getBuyRecord" request. The callback parses the response into the
 * buyRecords field, which MyAdapter reads for both its row count and its row contents, and then
 * notifies the adapter. Pulling down to refresh and re_request both send the same request again.
 * Before the first successful response the adapter reports no rows, so the list starts empty.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.BuyRecords;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/** @描述 购买记录 */
public class BuyRecordActivity extends BaseActivity {

	private PullToRefreshListView pullToRefreshLv;
	private ListView lv_buy_history;
	private ImageButton ib_back;
	private MyAdapter adapter;
	private TextView tv_car_tip;
	/**
	 * Last parsed response. It is written only by callBack and read by MyAdapter, and each
	 * successful response replaces it entirely.
	 */
	private BuyRecords buyRecords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_buy_record);
		init();
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);      //友盟统计
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);          //友盟统计
	}



	/**初始化*/
	private void init(){
		pullToRefreshLv = (PullToRefreshListView)findViewById(R.id.lv_buy_history);
		// The value 1 matches the mode that onRefresh compares against before it requests the
		// records again.
		pullToRefreshLv.init(1);
		pullToRefreshLv.setOnRefreshListener(listener);
		// The adapter goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		lv_buy_history =pullToRefreshLv.getRefreshableView();
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_car_tip = (TextView) findViewById(R.id.tv_car_tip);
		adapter = new MyAdapter();
		lv_buy_history.setAdapter(adapter);

		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The flag "getBuyRecord" is what onSuccess and re_request compare against, so it must
		// stay identical in all three request calls.
		MobileEduService.getInstance().getBuyRecord("getBuyRecord", Constants.U_TOKEN, callBack);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until a response with a datas list has been parsed, so getView and getItem
			// are not asked for rows before data exists.
			if(buyRecords!=null&&buyRecords.datas!=null){
				System.out.println(buyRecords.datas.size());
				return buyRecords.datas.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return buyRecords.datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			// Child views are looked up only for a freshly inflated row. A recycled row reuses the
			// holder stored in its tag.
			if(view==null){
				holder=new ViewHolder();
				view= LayoutInflater.from(BuyRecordActivity.this).inflate(R.layout.item_buy_history, null);
				holder.tv_area = (TextView) view.findViewById(R.id.tv_area);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_service_monery = (TextView) view.findViewById(R.id.tv_service_monery);
				holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
				view.setTag(holder);
			} else {
				holder=(ViewHolder) view.getTag();
			}

			String area =buyRecords.datas.get(position).standardLevel;
			// Hidden by default and shown only for level "3", so a recycled row never keeps the
			// visibility left by a previous row.
			holder.tv_title.setVisibility(View.GONE);
			// Unknown codes are shown raw. For example, level "3" with type "2" gives "地标--市政工程",
			// while level "5" with type "1" gives "5--房屋建筑".
			if("1".equals(area)){
				area="国标";
			}else if("2".equals(area)){
				area="行标";
			}else if("3".equals(area)){
				area="地标";
				holder.tv_title.setVisibility(View.VISIBLE);
			}
			String type =buyRecords.datas.get(position).projectType;
			if("1".equals(type)){
				area=area+"--房屋建筑";
			}else if("2".equals(type)){
				area=area+"--市政工程";
			}else if("3".equals(type)){
				area=area+"--轨道交通";
			}
			holder.tv_area.setText(area);
			String standardArea = buyRecords.datas.get(position).areaName;
			holder.tv_title.setText("地区: "+standardArea);
			String serviceDuration =buyRecords.datas.get(position).serviceDuration;
			// Only the value "1" shows a purchase-to-expiry range. Any other value, including
			// null, shows 永久.
			if("1".equals(serviceDuration)){
				String buyTime =buyRecords.datas.get(position).buyTime;
				String expirationTime =buyRecords.datas.get(position).expirationTime;
				holder.tv_time.setText("时间："+buyTime+"至"+expirationTime);
			}else{
				holder.tv_time.setText("时间：永久");
			}
			String serviceMonery = buyRecords.datas.get(position).price;
			holder.tv_service_monery.setText("服务费："+serviceMonery+"元");
			int n = buyRecords.datas.get(position).count;
			holder.tv_num.setText("数量："+n+"本标准");
			return view;
		}

		class ViewHolder{
			public TextView tv_title;
			public TextView tv_time;
			public TextView tv_num;
			public TextView tv_service_monery;
			public TextView tv_area;
		}
	}

	/**网络请求回调*/
	private RequestCallBack<String> callBack =new RequestCallBackModel<String>(){

		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			// The refresh indicator is stopped before the flag and error-code check, so it also
			// stops for responses this screen ignores.
			pullToRefreshLv.onRefreshComplete();
			// errorCode is filled in by the superclass onSuccess call above, so that call must
			// come first.
			if("getBuyRecord".equals(flag)&&"1".equals(errorCode)){
				buyRecords = JsonParse.toObject(responseInfo.result, BuyRecords.class);
				// Both branches notify the adapter, so a refresh that returns no records clears
				// rows shown earlier.
				if(buyRecords!=null&&buyRecords.datas!=null&&buyRecords.datas.size()>0){
					tv_car_tip.setText("您有如下购买记录");
					adapter.notifyDataSetChanged();
					lv_buy_history.setSelection(0);
				}else{
					tv_car_tip.setText("您暂无购买记录，请前去购买吧");
					adapter.notifyDataSetChanged();
				}
			}
		}

		// Sends the same records request again for the matching flag. Any other flag is ignored.
		public void re_request(String flag) {
			if("getBuyRecord".equals(flag)){
				MobileEduService.getInstance().getBuyRecord("getBuyRecord", Constants.U_TOKEN, callBack);
			}
		}
	};

	/**刷新监听*/
	private PullToRefreshBase.OnRefreshListener listener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int mode) {
			if(mode==1){
				MobileEduService.getInstance().getBuyRecord("getBuyRecord", Constants.U_TOKEN, callBack);
			}
		}
	};
}
