/*
 * Shows the review history of one spot-check record and, when there is a current review to fill
 * in, a header form for recording its outcome. onCreate reads the record ids from the intent, and
 * getCheckAgains loads the review list and the current review on a background thread before
 * building the header and list adapter. Photos chosen through CreateBmpFactory come back in
 * onActivityResult, pass through mHandler as message 546, and wait in mPhotos until saveResult
 * writes them. saveResult updates the current review, may insert a follow-up review, reloads the
 * list, resets the special check's uploaded flag and notifies observers.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.DateTimePickDialogUtil;
import com.ixvivel.mobile_hgybzt.util.DialogUtil;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Suppresses the lint warning for the anonymous Handler subclass below, which keeps an implicit
 * reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class AssementRecheckActivity extends BaseActivity {

	private ListView lv_recheck;
	/**
	 * The review being filled in through the header form. New photos are linked to its id, and
	 * saveResult writes the chosen outcome into it.
	 */
	private ReviewRecords mCheckAgain;
	private RecheckAdapter mAdapter;
	/**
	 * Every review record for the spot-check record, one per list row; getCount and getItem read
	 * it directly.
	 */
	private List<ReviewRecords> mCheckAgains;
	private UserDBOperation mDB;
	/**
	 * Filled by TimeUtil.longToDate6 when the header is built: element 0 is shown as the actual
	 * check time, and element 1 is parsed as a long in saveResult.
	 */
	private String[] actuTime = new String[2];
	private String mCheckResultId;
	/**
	 * Created during field initialisation on the main thread, so messages are handled on the UI
	 * thread where the photo views can be touched.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// 546: 拍照或选图完成
			if (msg.what == 546)
			{
				// onActivityResult only posts non-empty paths, so path is never empty here.
				String path = (String) msg.obj;
				
				// Created lazily; savePhotos empties the list but keeps the object.
				if (mPhotos == null)
				{
					mPhotos = new ArrayList<Photo>();
				}
				
				Photo p = new Photo();
				// A random id lets deletePhoto find this row later, whether or not savePhotos has
				// stored it yet.
				p.setId(UUID.randomUUID().toString());
				p.setPath(path);
				p.setReviewRecordsId(mCheckAgain.getId());
				mPhotos.add(p);
				
				// needRemove is true, so tapping this icon opens the preview dialog with a delete
				// button.
				addPhotoIcon(ll_photo_container, p, true);
			}
		}
	};
	private EditText tv_set_recheck_time;
	/**
	 * Photos added since the last save. They are inserted into the database only by savePhotos.
	 */
	private List<Photo> mPhotos;
	private Context mContext;
	private View mCheckResultView;
	private View mHeadView;
	private CreateBmpFactory mCreateBmpFactory;
	private TextView title_name;
	private ImageButton title_back;
	private ImageButton ib_takephoto;
	private LinearLayout ll_photo_container;
	/**
	 * Id of the special check whose uploaded flag saveResult resets.
	 */
	private String special_check_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assement_recheck);
		mContext = AssementRecheckActivity.this;
		
		mDB = UserDBOperation.getInstance(mContext);
		
		mCreateBmpFactory = new CreateBmpFactory(this);
		
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);

		lv_recheck = (ListView) findViewById(R.id.elv_recheck);
		
		title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_name.setText("复查");

		// checkResultId drives both database queries; special_check_id is used only for the
		// uploaded flag.
		mCheckResultId = getIntent().getStringExtra("checkResultId");
		special_check_id = getIntent().getStringExtra("special_check_id");
		
		getCheckAgains();

	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(context);
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	//查询复查记录
		private void getCheckAgains()
		{
			// Both queries run in doInBackground. The fields they fill are read only in
			// onPostExecute, which runs on the UI thread after the background work ends.
			new AsyncTask<Void, Void, Void>()
			{

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Void doInBackground(Void... params) 
				{
					mCheckAgains = mDB.getReviewRecordsBySCRecordId_zxjc(mCheckResultId);
					mCheckAgain = mDB.getReviewRecordBySCRecordId_zxjc(mCheckResultId);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) 
				{
					super.onPostExecute(result);
					
					// The header form is added only when the returned current review has a
					// non-empty id; otherwise the list shows history alone.
					if (!TextUtils.isEmpty(mCheckAgain.getId()))
					{
						mHeadView = getRecheckHeardView();
						lv_recheck.addHeaderView(mHeadView);
					}
					
					// A new adapter is built on every load, so rows always match the freshly
					// queried mCheckAgains.
					mAdapter = new RecheckAdapter();
					lv_recheck.setAdapter(mAdapter);
				}

			}.execute();
		}
		
		/**
		 * Builds the entry form and stores its input widgets in fields (tv_set_recheck_time,
		 * ib_takephoto, ll_photo_container) that saveResult, addPhotoIcon and viewPhoto depend on,
		 * so those methods need a built header.
		 */
		private View getRecheckHeardView()
		{
			// head view
			View headView = LayoutInflater.from(mContext).inflate(R.layout.item_recheck_head, null);
			final LinearLayout ll_set_recheck_time = (LinearLayout) headView.findViewById(R.id.ll_set_recheck_time);
			TextView tv_actu_time = (TextView) headView.findViewById(R.id.tv_actu_time);
			TextView tv_plan_time = (TextView) headView.findViewById(R.id.tv_plan_time);
			tv_set_recheck_time = (EditText) headView.findViewById(R.id.tv_set_recheck_time);
			ib_takephoto = (ImageButton) headView.findViewById(R.id.ib_takephoto);
			ll_photo_container = (LinearLayout) headView.findViewById(R.id.ll_photo_container);
			
			// The actual check time is taken when the header is built, not when OK is pressed.
			actuTime = TimeUtil.longToDate6(System.currentTimeMillis());
			tv_actu_time.setText(actuTime[0]);
			tv_plan_time.setText(TimeUtil.longToDate3(mCheckAgain.getReviewTime()));
			Button btn_cancle = (Button) headView.findViewById(R.id.btn_cancle);
			Button btn_ok = (Button) headView.findViewById(R.id.btn_ok);
			
			ib_takephoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A photo can be taken only when FileUtils.isAvaiableSpace accepts the
					// 25000000 threshold; otherwise a toast reports low storage.
					if (FileUtils.isAvaiableSpace(25000000))
					{
						takePhoto();
					}
					else
					{
						showShortToast("内存空间不足");
					}
				}
			});
			
			final RadioGroup radiogroup = (RadioGroup) headView.findViewById(R.id.radiogroup);

			// The follow-up time row is visible only for "fails, needs rectification", the one
			// outcome whose save requires a time.
			radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					switch (checkedId) {
					case R.id.rb_pass: 
						ll_set_recheck_time.setVisibility(View.GONE);
						break;
					case R.id.rb_failed_noneed: 
						ll_set_recheck_time.setVisibility(View.GONE);
						break;
					case R.id.rb_failed_need: 
						ll_set_recheck_time.setVisibility(View.VISIBLE);
						break;
					}
				}
			}

			);
			
			
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // If no option is checked, the id is -1, no case matches and nothing is saved.
				    // Codes passed on: 0 pass, 1 fail without rectification, 2 fail with
				    // rectification.
				    switch (radiogroup.getCheckedRadioButtonId()) {
			        case R.id.rb_pass: 
			        	//复查结果符合
			        	saveResult(0);
			        	break;
			        case R.id.rb_failed_noneed: 
			        	//复查结果不符合 不需整改
			        	saveResult(1);
			        	break;
			        case R.id.rb_failed_need:
			        	//复查结果不符合 需整改
			        	saveResult(2);
			        	break;
			        }
				}
			});
			
			tv_set_recheck_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogSetTime();

				}
			});
			return headView;
		}
		
		private void saveResult(int preCheckResult)
		{
			// The field holds either the placeholder text "设置复查时间" or a picked time; outcome 2 is
			// rejected until a real time is set.
			String reviewFiledTime = tv_set_recheck_time.getText().toString().trim();
			if (preCheckResult == 2
					&& (TextUtils.equals(reviewFiledTime, "设置复查时间") || TextUtils.isEmpty(reviewFiledTime)))
			{
				Toast.makeText(AssementRecheckActivity.this, "请设置复查时间！", Toast.LENGTH_SHORT).show();
				return;
			}
			mCheckAgain.setInspectionFindings(preCheckResult);
			// The check time is the timestamp string in element 1 of actuTime, captured when the
			// header was built.
			mCheckAgain.setCheckTime(Long.parseLong(actuTime[1]));
			 // The review is updated first, then its pending photos are stored, both before any
			 // follow-up review is created.
			 mDB.updateReviewRecord(mCheckAgain);
			 savePhotos();
			 if (preCheckResult == 2) 
			 {
				// Outcome 2 schedules a follow-up review for the picked time, with findings -1 and
				// uploaded 0, tied to the same spot-check record.
				ReviewRecords rr = new ReviewRecords();
				rr.setId(UUID.randomUUID().toString());
				rr.setSpotCheckRecordsId(mCheckResultId);
				//设置符合情况的默认值
				rr.setInspectionFindings(-1);
				rr.setReviewTime(TimeUtil.dateToLong1(reviewFiledTime));
				//设置上报状态为未上报
				rr.setUploaded(0);
				mDB.insertReviewRecord(rr);
			 }
			
			 // Only the final outcomes 0 and 1 are copied to the spot-check result. Outcome 2
			 // leaves it for the follow-up review.
			 if (preCheckResult == 0 || preCheckResult == 1) 
			 {
				mDB.updateCheckResult(mCheckAgain.getSpotCheckRecordsId(), preCheckResult);
			 }
				
			 // 刷新页面
			 lv_recheck.removeHeaderView(mHeadView);
			 lv_recheck.removeHeaderView(mCheckResultView);
			 getCheckAgains();
				
			 //更新上传状态
			 mDB.updateSpecialCheckUploaded(special_check_id, Constants.projectID, Constants.U_USER_ID, 0);
			 
			 // Lets observers of MAINPROJECTCHANGE refresh their project data after the save.
			 MyApplication.getInstance().notifyObserver(MyApplication.MAINPROJECTCHANGE, null, null);
		}
		/**
		 * Each pending photo is inserted once, then the list is cleared so a later save cannot
		 * insert the same photos again.
		 */
		private void savePhotos()
		{
			// 保存照片
			if (mPhotos == null || mPhotos.size() == 0)
			{
				
				Log.e(AssementRecheckActivity.class.getName(), "没有照片...");
				return;
			}
			
			for (Photo p : mPhotos)
			{
				mDB.insertPhoto(p);
			}
			mPhotos.clear();
		}
		private void takePhoto()
		{
				// Item 0 opens the camera, any other item opens the gallery; the result arrives in
				// onActivityResult.
				android.app.AlertDialog.Builder select_dialog = new android.app.AlertDialog.Builder(AssementRecheckActivity.this, 3);
				select_dialog.setItems(new String[] { "拍照", "从图库选择" }, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (which==0) 
						{
							mCreateBmpFactory.OpenCamera();
						}
						else
						{
							mCreateBmpFactory.OpenGallery();
						}

					}
				});
				android.app.AlertDialog selDialog = select_dialog.create();
				selDialog.show();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// CreateBmpFactory turns the camera or gallery result into a file path. Non-empty
			// paths are sent to mHandler as message 546, which adds the photo.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
					new CreateBmpFactory.OnFilishedListener()
					{
						@Override
						public void onFilish(String path)
						{
							if (!TextUtils.isEmpty(path))
							{
								Message msg = new Message();
								msg.obj = path;
								msg.what = 546;
								mHandler.sendMessage(msg);
							}
						}
					});
		}
		/**
		 * Each icon is inserted before the container's last child, so that last child stays at the
		 * end. Example: a container that starts with one child has count 1, 2, 3, 4 for four
		 * photos, and the fourth add hides the take-photo button.
		 */
		private void addPhotoIcon(LinearLayout ll_photo_container, final Photo p, final boolean needRemove) {
					final ImageView iv = new ImageView(AssementRecheckActivity.this);
					Utils.px2dip(mContext, getResources().getDimension(R.dimen.photo_icon_hgight));
					// Icons are fixed at 200 by 240 pixels.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 240);
					lp.leftMargin = (int) getResources().getDimension(R.dimen.margin_small);
					iv.setLayoutParams(lp);
					iv.setImageBitmap(BitmapFactory.decodeFile(p.getPath()));
					int count = ll_photo_container.getChildCount();
					ll_photo_container.addView(iv, count - 1);
					// 照片数量达到上限时隐藏拍照按钮
					if (count == 4)
					{
						ib_takephoto.setVisibility(View.GONE);
					}
					iv.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v) {
								// Unsaved photos open the delete-capable preview; otherwise
								// PictureActivity is opened for the photo's review record id.
								if (needRemove) 
								{
									viewPhoto(p, iv, needRemove);
								}
								else
								{
									viewPhoto(p.getReviewRecordsId());
								}
						}
					});
		}
		/**
		 * Preview dialog for a photo. Delete removes the icon, the pending entry and any stored
		 * row, then shows the take-photo button again because the count dropped below the limit.
		 */
		private void viewPhoto(final Photo p, ImageView iv, final boolean needRemove)
		{
			AlertDialog.Builder ab = new AlertDialog.Builder(mContext, 3);
			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(BitmapFactory.decodeFile(p.getPath()));
			imageView.setAdjustViewBounds(true);
			ab.setView(imageView);
			final ImageView finalIv = iv;
			ab.setPositiveButton("返回", null);
			
			if (finalIv != null && needRemove) 
			{
				ab.setNegativeButton("删除", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ll_photo_container.removeView(finalIv);
						mPhotos.remove(p);
						mDB.deletePhoto(p.getId());
						if (ib_takephoto.getVisibility() != View.VISIBLE)
							ib_takephoto.setVisibility(View.VISIBLE);
					}
				});
			}
			ab.setTitle("查看图片");
			Dialog d = ab.create();
			d.show();
			DialogUtil.dialogTitleLineColor(d, context);
			
		}
		
		/**
		 * The picker writes its result into tv_set_recheck_time, and saveResult later converts
		 * that text with TimeUtil.dateToLong1.
		 */
		private void dialogSetTime()
		{
			DateTimePickDialogUtil dialogUtil = new DateTimePickDialogUtil(AssementRecheckActivity.this, "");
			dialogUtil.dateTimePicKDialog(tv_set_recheck_time);
		}
		
		/**
		 * Opens PictureActivity for all photos of a review record, passing the id as check_id.
		 */
		private void viewPhoto(String checkId)
		{
			Intent intent = new Intent(this, PictureActivity.class);
			intent.putExtra("check_id", checkId);
			startActivity(intent);
		}
		
		/**
		 * One row per review record, showing its outcome, actual and planned times, and its stored
		 * photos.
		 */
		class RecheckAdapter extends BaseAdapter
		{

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				
				// Reuses the row's ViewHolder when a recycled view is given, avoiding repeated
				// findViewById calls.
				ViewHolder holder = null;
				
				if (convertView == null)
				{
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recheck, parent, false);
					holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
					holder.tv_actu_time = (TextView) convertView.findViewById(R.id.tv_actu_time);
					holder.tv_plan_time = (TextView) convertView.findViewById(R.id.tv_plan_time);
					holder.ll_takephoto_container1 = (LinearLayout) convertView.findViewById(R.id.ll_takephoto_container1);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				
				
				final ReviewRecords rr = mCheckAgains.get(position);
				
				holder.tv_actu_time.setText(TimeUtil.longToDate1(rr.getCheckTime()));
				holder.tv_plan_time.setText(TimeUtil.longToDate3(rr.getReviewTime()));

				// The three findings codes match those passed to saveResult. Other values, such as
				// -1 for a pending follow-up, set no text.
				int result = rr.getInspectionFindings();
				if (result == 0)
				{
					holder.tv_result.setText("符合");
				}
				else if (result == 1)
				{
					holder.tv_result.setText("不符合（不需整改）");
				}
				else if (result == 2)
				{
					holder.tv_result.setText("不符合（需整改）");
				}

				
				// Photos are read from the database on every getView call, so deletions show up
				// the next time the row is bound.
				final List<Photo> photos2 = mDB.getPhotosByRCRecordId(rr.getId());
				final int uploaded = rr.getUploaded();
				
				List<Photo> photos = new ArrayList<Photo>();
				for (Photo p : photos2)
				{
					Photo p2 = new Photo();
					p2.setId(p.getId());
					p2.setPath(p.getPath());
					photos.add(p2);
				}

				// 先清空容器再添加，防止重复添加
				holder.ll_takephoto_container1.removeAllViews();
				if (photos.size() > 0)
				{
					for (final Photo p : photos2)
					{
						final ImageView iv = new ImageView(AssementRecheckActivity.this);
						Utils.px2dip(mContext, getResources().getDimension(R.dimen.photo_icon_hgight));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 240);
						lp.leftMargin = (int) getResources().getDimension(R.dimen.margin_small);
						iv.setLayoutParams(lp);
						iv.setImageBitmap(BitmapFactory.decodeFile(p.getPath()));
						int count = holder.ll_takephoto_container1.getChildCount();
						// Each new icon goes before the last existing one. Example: photos A, B, C
						// end up ordered B, C, A.
						if (count > 0)
							holder.ll_takephoto_container1.addView(iv, count - 1);
						else 
							holder.ll_takephoto_container1.addView(iv, 0);
						
						final ViewHolder finalholder = holder;
						iv.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								AlertDialog.Builder ab = new AlertDialog.Builder(mContext, 3);
								ImageView imageView = new ImageView(mContext);
								imageView.setImageBitmap(BitmapFactory.decodeFile(p.getPath()));
								imageView.setAdjustViewBounds(true);
								ab.setView(imageView);
								ab.setPositiveButton("返回", null);
								// 未上报的记录允许删除照片
								if (uploaded == 0)
								{
									// Deleting here removes the icon, the in-memory entry and the
									// database row together.
									ab.setNegativeButton("删除", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											finalholder.ll_takephoto_container1.removeView(iv);
											photos2.remove(p);
											mDB.deletePhoto(p.getId());
										}
									});
								}
								ab.setTitle("查看图片");
								Dialog d = ab.create();
								d.show();
								DialogUtil.dialogTitleLineColor(d, context);
							}
						});
					}
				}
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// The row position doubles as the item id; records have no numeric id of their
				// own.
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return mCheckAgains.get(position);
			}
			
			@Override
			public int getCount() {
				return mCheckAgains.size();
			}
			
			class ViewHolder
			{
				TextView tv_plan_time;
				TextView tv_actu_time;
				TextView tv_result;
				ImageButton iv_audio_play_rcr;
				LinearLayout ll_takephoto_container1;
			}
		}
}
