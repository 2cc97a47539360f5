/*
 * Lists the current project's review records due today, read from the local database. onCreate
 * builds a one-page ViewPager holding a ListView, then runs GetToadayReviewTask. That task queries
 * a cursor off the main thread, sorts each row into a normal or special list using
 * udb.isSpecialCheck, and in onPostExecute publishes both lists and attaches an adapter over the
 * normal list only. An observer registered with MyApplication reruns the task whenever project or
 * check-record data changes. Tapping a row opens CheckDetailAndRecheckRecordActivity for that
 * record.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TodayReviewActivity extends BaseActivity {
	private ImageButton ib_back;
	private RadioGroup radiogroup;
	private ViewPager viewpager;

	/**
	 * Set in initView and used by the adapter and the intents.
	 */
	private Context context;
	private UserDBOperation udb;
	/**
	 * Assigned and closed inside doInBackground of each task run.
	 */
	private Cursor cursor;

	/**
	 * Read by the radio listener; while it is false, every radio change moves the pager.
	 */
	private boolean iscurrentvp;

	private ListView lv_nomal;
	private RecheckAdapter nomalAdapter;
	/**
	 * These lists are replaced only in onPostExecute, so they stay null until the first query
	 * finishes.
	 */
	private List<SpotCheckRecord> nomalList, specialList;//普通的复查，特殊的复查


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_today_review_new);
		// This must run before the task, because onPostExecute uses lv_nomal, which is created
		// inside initView.
		findView();
		new GetToadayReviewTask().execute();

	}

	private void findView() {
		ib_back = (ImageButton) findViewById(R.id.title_back);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		initView();
	}

	private void initView() {
		context = this;
		udb = UserDBOperation.getInstance(context);

		radiogroup.setOnCheckedChangeListener(radiogroupcheckchagnelistener);
		// The listener is registered first, so this check runs it and reads the button's tag as a
		// page index.
		radiogroup.check(R.id.rdb_tobuy);
		// Building the pages also assigns lv_nomal, which the click listener below needs.
		viewpager.setAdapter(new MyPagerAdapter(initViewpagerChildViews()));
		viewpager.setOnPageChangeListener(pageListener);
		viewpager.setCurrentItem(0);


		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_nomal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the current nomalList, the same list the adapter received in
				// onPostExecute.
				SpotCheckRecord scRecord = nomalList.get(position);
				Intent intent = new Intent(context, CheckDetailAndRecheckRecordActivity.class);
				intent.putExtra("scRecordId", scRecord.getId());
				intent.putExtra("flag", "rcRecord");
				// When the tapped record is the only one left, this page finishes before the
				// detail page opens.
				if (nomalList.size() == 1) {
					finish();//只剩最后一条复查数据并且点了进入详情页面要finish掉
				}
				startActivity(intent);

			}
		});
		//注册观察者-即当有数据更改时及时更新数据
		MyApplication.getInstance().registerObserver(MyApplication.PRO_AND_CKRECORD, new ObserverModeListener() {

			@Override
			public void toUpate(Bundle bundle, Object value) {
				// Each change starts a new task instance, since an AsyncTask can run only once.
				new GetToadayReviewTask().execute();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private List<View> initViewpagerChildViews() {
		List<View> views = new ArrayList<View>();
		// Inflated against the pager for layout params but not attached; the pager adapter adds
		// it.
		View vvv = getLayoutInflater().inflate(R.layout.layout_recheck_vp, viewpager, false);
		lv_nomal = (ListView) vvv.findViewById(R.id.lv_listview);
		views.add(vvv);
		return views;
	}


	/**
	 * Slides v over 200 ms and keeps it at the end position because of setFillAfter(true).
	 */
	public void moveFrontBg(View v, float startX, float toX, float startY, float toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	RadioGroup.OnCheckedChangeListener radiogroupcheckchagnelistener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			View rdb = group.findViewById(checkedId);
			// The tag must be an integer string; otherwise parseInt throws NumberFormatException.
			int index = Integer.parseInt(rdb.getTag().toString());
			if (!iscurrentvp) {
				viewpager.setCurrentItem(index);
			}

		}
	};


	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {


		}

		@Override
		public void onPageSelected(int arg0) {
		}
	};

	/**
	 * Serves the fixed list of page views built by initViewpagerChildViews.
	 */
	public class MyPagerAdapter extends AbstractViewPageAdapter {
		public MyPagerAdapter(List<View> views) {
			super(views);
		}
	}

	private class RecheckAdapter extends BaseAdapter {
		private List<SpotCheckRecord> list;
		private Context context;

		public RecheckAdapter(List<SpotCheckRecord> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 rows.
			if (list != null && list.size() > 0) {
				return list.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int i) {
			if (list != null && list.size() > 0) {
				return list.get(i);
			} else {
				// Returns a blank record for an empty list, which the ListView does not request
				// because getCount is 0.
				return new SpotCheckRecord();
			}
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View itemView, ViewGroup viewGroup) {
			ViewHolder vh;
			// An inflated row keeps its TextViews in a ViewHolder tag, so a recycled row skips the
			// findViewById calls.
			if (itemView == null) {
				vh = new ViewHolder();
				itemView = LayoutInflater.from(context).inflate(R.layout.layout_todayrecheck_item, viewGroup, false);
				vh.tv_check_des = (TextView) itemView.findViewById(R.id.tv_check_des);
				vh.tv_check_time = (TextView) itemView.findViewById(R.id.tv_check_time);
				itemView.setTag(vh);

			} else {
				vh = (ViewHolder) itemView.getTag();
			}

			SpotCheckRecord spotCheckRecord = (SpotCheckRecord) getItem(i);
			vh.tv_check_des.setText(spotCheckRecord.getDescription());
			vh.tv_check_time.setText(TimeUtil.longToDate7(spotCheckRecord.getReviewTime()));

			return itemView;
		}

		class ViewHolder {
			TextView tv_check_des, tv_check_time;
		}
	}

	class GetToadayReviewTask extends AsyncTask<Void, Void, Void> {
		// Filled off the main thread and handed to the page only in onPostExecute.
		private List<SpotCheckRecord> nomalList, specialList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator stays up until onPostExecute closes it.
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// The current time is formatted by longToDate2 and parsed back by dateToLong, and the
			// query receives the result as a string along with the project id.
			long nowTime = TimeUtil.dateToLong(TimeUtil.longToDate2(System.currentTimeMillis()));
			cursor = udb.getToadayReviewCursor_new(String.valueOf(nowTime), Constants.projectID);
			// Each run fills its own lists, so a rerun from the observer never touches the lists
			// the adapter holds.
			if (nomalList == null) {
				nomalList = new ArrayList<SpotCheckRecord>();
			} else {
				nomalList.clear();
			}
			if (specialList == null) {
				specialList = new ArrayList<SpotCheckRecord>();
			} else {
				specialList.clear();
			}
			// A null or empty cursor leaves both lists empty, so the page shows no rows.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					SpotCheckRecord record = new SpotCheckRecord();
					String id = cursor.getString(cursor.getColumnIndex("_id"));
					String checkPoint = cursor.getString(cursor.getColumnIndex("check_point"));
					String description = cursor.getString(cursor.getColumnIndex("description"));
					String standard_inspection_record_id = cursor.getString(cursor.getColumnIndex("standard_inspection_record_id"));
					Long reviewTime = cursor.getLong(cursor.getColumnIndex("review_time"));

					record.setId(id);
					record.setCheckPoint(checkPoint);
					record.setDescription(description);
					record.setStandardInspectionRecordsId(standard_inspection_record_id);
					record.setReviewTime(reviewTime);
					// This makes one extra database lookup per row to decide which list the record
					// goes into.
					boolean isSpecialCheck = udb.isSpecialCheck(standard_inspection_record_id);
					if (isSpecialCheck) {
						specialList.add(record);

					} else {
						nomalList.add(record);
					}
				} while (cursor.moveToNext());
			}
			// The cursor is closed whether or not it had rows.
			if (cursor != null) {
				cursor.close();
			}

			Log.i("debuguser", "nomalList : === " + nomalList.toString());
			Log.i("debuguser", "specialList : === " + specialList.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Published on the main thread, so item-click lookups use the same list as the new
			// adapter.
			TodayReviewActivity.this.nomalList = nomalList;
			TodayReviewActivity.this.specialList = specialList;
			nomalAdapter = new RecheckAdapter(nomalList, context);
			lv_nomal.setAdapter(nomalAdapter);
			closeConnectionProgress();
		}
	}

}
