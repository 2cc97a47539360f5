/*
 * Shows the user's downloaded standards page by page from the user database, with each row's
 * download state and live progress, and lets the user open, update or delete an entry.
 * DownloadDataTask appends pages of 20 rows to infos, and a pull-up requests the next page only
 * while infos holds exactly PAGER_1 full pages. DownloadService sends progress messages to
 * mHandler, which stores them in progressMap by download id and refreshes the adapter. getView
 * combines that map with each Download's finish code to choose the button label and action. An
 * update goes through callBack, which passes the new URL to DownloadService. A delete runs on a
 * worker thread and posts the list removal back through mHandler.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Bean_T_Standard;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.download.Download;
import com.ixvivel.mobile_hgybzt.net.download.DownloadDB;
import com.ixvivel.mobile_hgybzt.net.download.DownloadService;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadRActivity extends BaseActivity
{
	private PullToRefreshListView plv_downloaded;
	private ListView            lv_downloaded;
	/**
	 * Holds every page loaded so far; DownloadDataTask only appends to it, and a delete removes
	 * single entries.
	 */
	private List<Download>      infos        = new ArrayList<Download>();

	private ImageButton         ib_back;
	private Context             context;
	private View mNoDataView;
	
	private MyAdapter           downloadListAdapter;
	/**
	 * Maps a download id to the last progress value from DownloadService. getView treats 100 as
	 * the unzip stage and 101 as completion; other values show the downloading label.
	 */
	private Map<Integer, Integer> progressMap = new HashMap<Integer, Integer>();
	private BZTSystenDBOperation      sDB;
	private DownloadService downloadService;
	/**
	 * The entry whose update was requested last. callBack and re_request read it, so a second
	 * update tap before the reply arrives changes which entry the reply is applied to.
	 */
	private Download info;

	/**
	 * Static, so it outlives the activity; onCreate resets it to 1 before the first load so that a
	 * new screen does not resume paging from an earlier one.
	 */
	private static int PAGER_1 = 1;
	private static final int PAGER_COUNT = 20;

	/**
	 * Created in a field initializer of the activity, so it is bound to the main thread and may
	 * touch the adapter. arg1 carries the progress value and arg2 the download id.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressMap.put(msg.arg2, msg.arg1);
			downloadListAdapter.notifyDataSetChanged();
		};
	};

	UserDBOperation udb;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_downloadr);

		context = this;
		plv_downloaded = (PullToRefreshListView) findViewById(R.id.lv_downloaded);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		mNoDataView = findViewById(R.id.no_data_view);
		TextView tv_no_data = (TextView) findViewById(R.id.no_data_tv);
		tv_no_data.setText(context.getResources().getString(R.string.no_download_data));
		// The refresh listener below acts only on mode 2, the pull-up.
		plv_downloaded.init(2);
		plv_downloaded.setOnRefreshListener(refreshListener2);
		lv_downloaded = plv_downloaded.getRefreshableView();

		sDB = BZTSystenDBOperation.getInstance(this);
		udb = UserDBOperation.getInstance(this);
		downloadListAdapter = new MyAdapter();
		lv_downloaded.setAdapter(downloadListAdapter);
		ib_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		DownloadRActivity.PAGER_1 = 1;
		new DownloadDataTask().execute();
		//获取DownloadService
		downloadService =DownloadService.getDownloadService() ;
		// If the service is not running, no progress arrives and rows with finish code 0 stay on
		// the waiting label.
		if (downloadService != null) {
			downloadService.setUIHandler(mHandler);
		}
	}

	PullToRefreshBase.OnRefreshListener refreshListener2 =new PullToRefreshBase.OnRefreshListener()
	{

		@Override
		public void onRefresh(int mode)
		{
			if(mode == 2) // 上拉
			{
				plv_downloaded.onRefreshComplete();
				// The next page is loaded only when the last page came back full. For example,
				// after page 1 returns 20 rows, PAGER_1 becomes 2 and page 2 is fetched; if it
				// returned 15 rows, nothing more is requested. After a delete the count no longer
				// matches, so paging stops.
				if(infos != null && infos.size() == PAGER_1*PAGER_COUNT){
					PAGER_1 ++;
					new DownloadDataTask().execute();
					mNoDataView.setVisibility(View.GONE);
					plv_downloaded.setVisibility(View.VISIBLE);
				}else if(infos == null || infos.isEmpty()){
					// A pull-up with no further page shows the empty view and hides the list only
					// when no rows are loaded.
					mNoDataView.setVisibility(View.VISIBLE);
					plv_downloaded.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Opens the detail screen only if the standard still exists in the system database; an empty
	 * id or a missing row does nothing.
	 */
	private void startReadStandar(String standardId) {
		if (TextUtils.isEmpty(standardId)) {
			return;
		}
		Bean_T_Standard standard = sDB.getStandardById(standardId);
		if (standard != null) {
			Intent intent = new Intent(context, StandardDetailAct.class);
			intent.putExtra("standard_id", standard.getId());
			intent.putExtra("standard_name", standard.getName());
			intent.putExtra("serial_number", standard.getSerialnumber());
			intent.putExtra("project_type", standard.getProjectType());
			intent.putExtra("standard_level", standard.getStandardLevel());
			intent.putExtra("area_id", standard.getAreaId());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds a row from infos, using progressMap for rows that are currently downloading.
	 */
	class MyAdapter extends BaseAdapter
	{

		DecimalFormat decimalFormat;

		MyAdapter()
		{
			decimalFormat = new DecimalFormat("0.00");
		}

		@Override
		public int getCount()
		{
			return infos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return infos.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView != null && convertView.getTag() != null)
			{
				holder = (ViewHolder) convertView.getTag();
			}
			else
			{
				holder = new ViewHolder();

				convertView = LayoutInflater.from(DownloadRActivity.this).inflate(R.layout.item_downloaded, null);
				holder.tv_load_name = (TextView) convertView.findViewById(R.id.tv_load_name);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.tv_standsnumber = (TextView) convertView.findViewById(R.id.tv_standsnumber);
				holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
				holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);

				convertView.setTag(holder);
			}

			final Download info = infos.get(position);

			holder.tv_load_name.setText(info.getName());
			holder.tv_standsnumber.setText(info.getStandardSerialnumber());
			// Converts bytes to MB, with two decimals below 0.1 MB and one decimal otherwise. For
			// example, 52428 bytes gives 0.05MB, and 3000000 bytes gives 2.86, which rounds to
			// 2.9MB.
			if (info.getSize() / 1048576.0F < 0.1) {

				holder.tv_size.setText(Math.round(info.getSize() / 1048576.0F * 100.0F)/100.0+"MB");
			} else {
				holder.tv_size.setText(Math.round(info.getSize() / 1048576.0F * 10.0F)/10.0+"MB");//无需保留两位小数
			}
			holder.progressBar1.setProgress(info.getCompletedSize());
			holder.progressBar1.setMax(100);
			final int stats = info.getFinish();
			Log.w("111111", "info id =  " + info.getId());
			final Integer progress = progressMap.get((int) info.getId());
			// Rows are recycled, so the click listener left by a previous binding is cleared
			// before the finish code sets a new one.
			holder.btn_update.setOnClickListener(null);
			if (stats == 0) {
				if (progress != null) {
					holder.progressBar1.setVisibility(View.VISIBLE);
					holder.progressBar1.setProgress(progress);
					// Completion marks the entry as finished in memory and drops its progress
					// entry, so later bindings take the finish code 1 branch.
					if (progress == 101) {
						info.setFinish(1);
						progressMap.remove((int) info.getId());
						holder.progressBar1.setVisibility(View.GONE);
						holder.btn_update.setText("查阅");
						holder.btn_update.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startReadStandar(info.getStandardId());
							}
						});
					} else if (progress == 100) {
						holder.btn_update.setText("解压");
					} else {
						holder.btn_update.setText("下载中");
					}
				} else {
					holder.btn_update.setText("等待");
				}
			} else if (stats == 2) {
				holder.btn_update.setText("暂停");
			} else if (stats == 1) {
				progressMap.remove((int) info.getId());
				SharedPreferences downloadSP = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
				int pt = downloadSP.getInt("platformType", 0);
				// Each binding of a finished row triggers a login. A platformType of 0 (the
				// default) uses LoginUtils.login; any other value uses the third-party login, and
				// only when QQ is authorized.
				if (pt == 0) {
					LoginUtils.login(context);
				} else {
					UMShareAPI mShareAPI = UMShareAPI.get(context);
					if (mShareAPI.isAuthorize(DownloadRActivity.this, SHARE_MEDIA.QQ)) {
						LoginUtils.thirdPartLogin(context);
					}
				}
				holder.btn_update.setText("查阅");
				holder.progressBar1.setProgress(100);
				holder.progressBar1.setVisibility(View.GONE);
				holder.btn_update.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startReadStandar(info.getStandardId());
					}
				});
			} else if (stats == 3) {
				holder.btn_update.setText("更新");
				holder.progressBar1.setVisibility(View.GONE);
				// Copied to a final local so the click listener can change this row's label.
				final ViewHolder holder2 = holder;
				holder.btn_update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder2.btn_update.setText("等待");
						DownloadRActivity.this.info = info;
						// Resetting the code to 0 makes the next binding show waiting or progress
						// instead of the update button; callBack relies on the stored info.
						info.setFinish(0);
						MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN, info.getStandardId(), Utils.getLocalMacAddress(DownloadRActivity.this), callBack);
					}
				});
			} else if (stats == 4) {
				holder.btn_update.setText("解压");
                // An entry at the unzip stage that receives 101 finishes in the same way as a
                // downloading one.
                if(progress!=null&&progress==101){
                    info.setFinish(1);
                    progressMap.remove((int)info.getId());
					holder.progressBar1.setVisibility(View.GONE);
                    holder.btn_update.setText("查阅");
                    holder.btn_update.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startReadStandar(info.getStandardId());
						}
					});
                }
			}

			// Long-press delete is offered only for rows with no live progress or rows already
			// finished. Other rows get a null listener so a recycled view cannot delete an active
			// download.
			if (progress == null || info.getFinish() == 1) {
				convertView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
						TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
						TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
						TextView tv_buy = (TextView) view.findViewById(R.id.tv_buy);
						TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

						tv_title.setText(info.getName());
						tv_tip_msg.setText("确定删除该标准吗？");
						tv_tip_msg.setGravity(Gravity.CENTER);
						tv_buy.setText("确定");

						final Dialog deleteDialog = new Dialog(context, R.style.filletDialog);
						deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						deleteDialog.setContentView(view);
						WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						Point point = new Point();
						display.getSize(point);
						// The dialog is two thirds of the screen width; for example, 1080 / 3 * 2
						// gives 720 pixels.
						deleteDialog.getWindow().setLayout(point.x / 3 * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
						deleteDialog.show();
						tv_buy.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteDialog.dismiss();
								// The cancel and database deletes run off the main thread.
								new Thread(new Runnable() {

									@Override
									public void run() {
										showConnectionProgress();
										//获取DownloadService
										DownloadService downloadService =DownloadService.getDownloadService();
										if(downloadService != null) {
											downloadService.cancelDownload(info.getId(), info.getStandardId());
										}
										//删除章节数据
										BZTSystenDBOperation sDB = BZTSystenDBOperation.getInstance(context);
										sDB.deleteChapter(info.getStandardId());
										//删除数据库数据
										DownloadDB downloadDb = DownloadDB.getInstance(context);
										SQLiteDatabase db = downloadDb.open();
										// Deletes rows whose _id or pid equals this download's id,
										// so rows that point to it through pid are removed with
										// it.
										db.delete("download_history", " _id=? or pid=? ", new String[]{String.valueOf(info.getId()), String.valueOf(info.getId())});
										// The list change and the adapter refresh are posted back
										// to the main thread.
										closeConnectionProgress();
										// infos is read by the adapter on the main thread, so the
										// removal and refresh are posted there instead of being
										// done on the worker thread.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												infos.remove(info);
												downloadListAdapter.notifyDataSetChanged();
											}
										});
									}
								}).start();
							}
						});
						tv_cancle.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteDialog.dismiss();
							}
						});
						return true;
					}
				});
			} else {
				convertView.setOnLongClickListener(null);
			}
			return convertView;
		}

	}
	
	class ViewHolder
	{
		TextView tv_load_name, tv_standsnumber, tv_size;
		Button btn_update;
		ProgressBar progressBar1;
	}
		

/**
 * When errorCode is "1", the first element parsed by Utils.getDownLoadUrl from the reply becomes
 * the new URL. It is passed to DownloadService with the stored entry's id, standard id and name.
 * re_request repeats the same call only for the "getChaptersByStaId" method.
 */
RequestCallBack<String> callBack = new RequestCallBackModel<String>() {


    @Override
    public void onSuccess(ResponseInfo<String> info) {
        super.onSuccess(info);
        if ("1".equals(errorCode)) {
            String[] downloadInfo = Utils.getDownLoadUrl(info.result);
            //获取DownloadService
            DownloadService downloadService = DownloadService.getDownloadService();
            if (downloadService != null) {
                downloadService.updateDownloadStandard(new Download(DownloadRActivity.this.info.getId(), DownloadRActivity.this.info.getStandardId(),
                        DownloadRActivity.this.info.getName(), downloadInfo[0]));
            }
        }

    }
    @Override
    public void re_request(String method) {
        if ("getChaptersByStaId".equals(method)) {
            MobileEduService.getInstance(). getChaptersByStaId( "getChaptersByStaId", Constants.U_TOKEN, DownloadRActivity.this.info.getStandardId(), Utils.getLocalMacAddress(DownloadRActivity.this), callBack);
        }
    }

};
	/**
	 * Reads page PAGER_1 of PAGER_COUNT rows from the user database off the main thread, then
	 * appends the rows to infos on the main thread.
	 */
	class DownloadDataTask extends AsyncTask<Void, Integer, List<Download>> {

	    @Override
	    protected List<Download> doInBackground(Void... params) {
	    	
	    	return udb.getDownloadDatas(DownloadRActivity.PAGER_1, DownloadRActivity.PAGER_COUNT);
	    }
	    
	    @Override
	    protected void onPostExecute(List<Download> result) {
	        super.onPostExecute(result);
	        if (result != null && result.size() > 0) {
	        	Log.e("wangbing", "result.size ==  " + result.size());
	        	infos.addAll(result);
				mNoDataView.setVisibility(View.GONE);
				plv_downloaded.setVisibility(View.VISIBLE);
	        } else if (infos.isEmpty()) {
				mNoDataView.setVisibility(View.VISIBLE);
				plv_downloaded.setVisibility(View.GONE);
			}
           
	        downloadListAdapter.notifyDataSetChanged();
	        if (result != null && result.size() > 0) {
	        	// Scrolls so the last 5 rows of the previous page stay above the new rows. For
	        	// example, after page 2 brings infos to 40, the selection is 40 - 20 - 5 = 15.
	        	lv_downloaded.setSelection(infos.size() - result.size() - 5);//查完后更新列表 多显示下方5条数据
	        }
	    }
	}
}
