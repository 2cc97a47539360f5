/*
 * Shows one standard: the preview images in a ViewPager when it is not bought, or a downloaded
 * encrypted PDF in a PDFView when it is. init() reads the intent extras, saves history for
 * logged-in users, bumps the local read count and reports the read. Each onResume, and each
 * buy-state notification, requests "getPdfInfo", and mCallBack picks the mode from its "isbuy"
 * field. In PDF mode a cached file is reused only when its size matches "filelen"; otherwise
 * downloadCallBack fetches it, records it and loads it. onLayerDrawn tiles a rotated watermark
 * built from the user's phone number over each PDF page.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Bean_T_Standard;
import com.ixvivel.mobile_hgybzt.bean.HistoryRecordEntity;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.download.Download;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDFViewActivity extends BaseActivity implements View.OnClickListener, OnPageChangeListener, OnDrawListener {

	public static final String JAVA = "Java_VIII.pdf";

	private ViewPager mViewPager;
	private TextView mPageNum;
	private PDFView mPDFView;
	private View mPageNumContainer;
	private View mLeftPage;
	private View mRightPage;
	private View mReturn;
	private View mBuy;

	private UserDBOperation udb;
	private String serialnumber;
	private BZTSystenDBOperation bztdb;

	private String sdPath = Constants.SDPATH;
	private String pdfName = JAVA;
	private String standardId;
	private String standardName;
	private String mTag;

	private Bean_T_Standard standard;

	private TextView mTvStandardName;

	/**
	 * One-based page shown; set by the pager and by onPageChanged, and passed as defaultPage
	 * whenever the PDF is (re)loaded, so a reload keeps the page.
	 */
	private int currentPageNum = 1;

	private Paint paint;
	/**
	 * Total page count from the server's "pagecount"; used only in the page label, which can
	 * exceed the number of preview images.
	 */
	private int pageCount = 0;

	private View mProgressContainer;

	private ProgressBar mProgress;

	/**
	 * Byte length from the server's "filelen"; it decides whether a cached file is complete and
	 * becomes the size of the download record.
	 */
	private int fileLength = 0;

	private List<String> imageUrls;

	private int currentPosition;

	/**
	 * Chooses preview-image or PDF mode, in the layout and in the page buttons of onClick.
	 */
	private boolean isBuy;

	private int price;

	private boolean mIsHaveFavorite;

	HttpUtils_2 httpUtils;

	private String savePath;

	private String fileUrl;

	private String filePath = sdPath + JAVA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_pdf_view);
		init();
	}
	
	@SuppressLint("WrongCall")
	private void init() {
		udb = UserDBOperation.getInstance(context);
		bztdb = BZTSystenDBOperation.getInstance(context);
		standardId = getIntent().getStringExtra("standard_id");
		standardName = getIntent().getStringExtra("standard_name");
		serialnumber = getIntent().getStringExtra("serial_number");
		mTag = getIntent().getStringExtra("tag");
		System.out.println("zlw======"+standardId);
		paint = new Paint();
		imageUrls = new ArrayList<String>();
		httpUtils = new HttpUtils_2(10 * 1000);
		
		//存储的路径
		savePath = sdPath + ".jky/" + getPackageName() + "/pdf";
		File file = new File(savePath);
		Log.w("wbing", savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		mReturn = findViewById(R.id.iv_return);
		mTvStandardName = (TextView) findViewById(R.id.tv_standard_name);
		mBuy = findViewById(R.id.tv_buy);
		mPDFView = (PDFView) findViewById(R.id.pdfView);
		mViewPager = (ViewPager) findViewById(R.id.vp_preview);
		mPageNumContainer = findViewById(R.id.rl_pageNum_container);
		mLeftPage = findViewById(R.id.iv_left_page);
		mRightPage = findViewById(R.id.iv_right_page);
		mPageNum = (TextView) findViewById(R.id.pageNum);
		mPageNumContainer.setVisibility(View.GONE);
		mBuy.setVisibility(View.GONE);
		
		mProgressContainer = findViewById(R.id.ll_progress_container);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mProgressContainer.setVisibility(View.GONE);

		// The local standard row supplies the title, and later the name and serial number for the
		// download record.
		standard = bztdb.getStandardById(standardId);
		mTvStandardName.setText(standard.getName());
		// 非游客状态下保存历史记录
		if (LoginUtils.isLogin()) {
			HistoryRecordEntity historyRecordEntity = udb.getHistoryRecordEntity(Constants.U_PHONE_NUMBER, standardId);
			if (historyRecordEntity == null) {
				historyRecordEntity = new HistoryRecordEntity();
			}
			historyRecordEntity.user_name = Constants.U_PHONE_NUMBER;
			historyRecordEntity.standard_id = standardId;
			historyRecordEntity.name = standardName;
			historyRecordEntity.serialnumber = serialnumber;
			historyRecordEntity.dataMode = "2";
			historyRecordEntity.date = TimeUtil.getStringDate();
			udb.insertOrUpdateHistoryRecord(historyRecordEntity);
			MyApplication.getInstance().notifyObserver(MyApplication.HISTORY_RECORD_CHANGE, null, null);
		}

		mReturn.setOnClickListener(this);
		mBuy.setOnClickListener(this);
		mLeftPage.setOnClickListener(this);
		mRightPage.setOnClickListener(this);

		// 收到通知后重新加载标准数据
		MyApplication.getInstance().registerObserver(MyApplication.BUY_STATE_CHANGE, new ObserverModeListener() {

			@Override
			public void toUpate(Bundle b, Object subject) {
				MobileEduService.getInstance().getDataByStandardId("getPdfInfo", Constants.U_TOKEN, standardId, mCallBack);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPageNum = position + 1;
				mPageNum.setText(String.valueOf(currentPageNum) + "页/" + pageCount + "页");
				// Reaching the last preview image shows the buy button, but only when no "tag"
				// extra was passed; every other page hides it.
				if (currentPageNum == imageUrls.size()) {
					if (mTag == null) {
						showShortToast("已经是最后一页了，如需继续查看请购买");
						mBuy.setVisibility(View.VISIBLE);
					} else {
						mBuy.setVisibility(View.GONE);
					}
					
				} else {
					mBuy.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Adds one to the first of the three counts and writes the other two back unchanged, then
		// tells observers that counts changed.
		int[] sysStandardCount = bztdb.getSysStandardCount(standardId);
		bztdb.updateStandard(standardId, sysStandardCount[0] + 1, sysStandardCount[1], sysStandardCount[2]);
		
		
		MyApplication.getInstance().notifyObserver(MyApplication.COUNT_INFO_CHANGE, null, null);
		MobileEduService.getInstance().sendStandardRead("stdRead", Constants.U_TOKEN, standardId, callBack);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The button is hidden until the info reply arrives; a missing token shows the login
		// dialog instead of requesting data.
		mBuy.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			MobileEduService.getInstance().getDataByStandardId("getPdfInfo", Constants.U_TOKEN, standardId, mCallBack);
		} else {
			LoginUtils.ifLoginDialog(context);
		}
	}

	/**
	 * Handles "getPdfInfo"; errorCode is read from the base callback after super.onSuccess runs,
	 * with "1" meaning data and "2" a load failure.
	 */
	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>() {

		@SuppressLint("WrongCall")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			String result = arg0.result;
			Log.e("wbing", result);
			if (!TextUtils.isEmpty(result)) {
				if (errorCode.equals("1")) {
					try {
						JSONObject object = new JSONObject(result);
						// 总页码
						pageCount = object.getInt("pagecount");
						// 是否购买（0-否，1-是）
						int isbuy = object.getInt("isbuy");
						if (isbuy == 1) {
							isBuy = true;
						}else {
							isBuy = false;
						}
						JSONArray jsonArray = object.getJSONArray("data");
						// 未购买，加载图片
						if (!isBuy) {
							mPDFView.setVisibility(View.GONE);
							mViewPager.setVisibility(View.VISIBLE);
							mPageNumContainer.setVisibility(View.VISIBLE);
							mPageNum.setText("1页/" + pageCount + "页");
							
							// 价格
							price = object.getInt("price");
							
							imageUrls.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								imageUrls.add(jsonArray.getString(i));
								
							}
							mViewPager.setAdapter(new MyPageAdapter(PDFViewActivity.this.context, imageUrls));
						}else {
							//已购买，加载PDF
							mPDFView.setVisibility(View.VISIBLE);
							mViewPager.setVisibility(View.GONE);
							mPageNumContainer.setVisibility(View.GONE);
							mProgressContainer.setVisibility(View.GONE);
							fileLength = object.getInt("filelen");
							Log.e("wbing", "fileLength =  "+ fileLength);
							// In PDF mode the first entry of "data" is the file URL; an empty
							// array keeps the URL from an earlier reply.
							if (jsonArray.length() > 0) {
								fileUrl = jsonArray.getString(0);
							}
							Log.e("wbing", "fileUrl =  "+ fileUrl);
							// fileName keeps the leading '/', so ".../x/std.pdf" gives "/std.pdf",
							// which is then joined onto savePath.
							String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
							try {
								File file = new File(savePath,fileName);
								if (file.exists()) {
									FileInputStream inputStream = new FileInputStream(file);
									// A cached file counts as complete only when its readable byte
									// count equals filelen; any other size triggers a new download
									// and a download report.
									if (inputStream.available() == fileLength) {
										mPDFView.fromEncryptionFile(file).defaultPage(currentPageNum).onDraw(PDFViewActivity.this)
												.onPageChange(PDFViewActivity.this).load();
										mPageNumContainer.setVisibility(View.VISIBLE);
									} else {
										mProgressContainer.setVisibility(View.VISIBLE);
										MobileEduService.getInstance().sendStandardDownload("sendStandardDownload", Constants.U_TOKEN, standardId, callBack);
										httpUtils.download(fileUrl, savePath + "/" + fileName, downloadCallBack);
									}
								}else {
									mProgressContainer.setVisibility(View.VISIBLE);
									MobileEduService.getInstance().sendStandardDownload("sendStandardDownload", Constants.U_TOKEN, standardId, callBack);
									httpUtils.download(fileUrl, savePath + "/" + fileName, downloadCallBack);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mProgressContainer.setVisibility(View.VISIBLE);
								httpUtils.download(fileUrl, savePath + "/" + fileName, downloadCallBack);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (errorCode.equals("2")) {
					showShortToast("加载标准失败");
				}
			}else {
				showShortToast("加载标准失败");
			}
		}

		@Override
		public void onStart() {
			
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			showShortToast("加载标准失败");
		}
		
		@Override
		public void re_request(String errorMsg) {
			super.re_request(errorMsg);
			MobileEduService.getInstance().getDataByStandardId("getPdfInfo", Constants.U_TOKEN, standardId, mCallBack);
		}
	};

	/**
	 * Receives the PDF download; on success it records the file, hides the progress and opens the
	 * PDF at currentPageNum.
	 */
	RequestCallBack<File> downloadCallBack = new RequestCallBack<File>() {

		@SuppressLint("WrongCall")
		@Override
		public void onSuccess(ResponseInfo<File> arg0) {
			File result = arg0.result;
			Log.e("wbing", "下载成功 ,  "+result.getAbsolutePath());
			mPageNumContainer.setVisibility(View.VISIBLE);
			mProgressContainer.setVisibility(View.GONE);
			// 下载完成后，保存到下载管理的标准里
			Download dl = new Download();
			// The record is stored as finished (finish 1) with the full size, so its start, end
			// and completed fields stay zero.
			dl.setPid(-1L);
			dl.setName(standard.getName());
			dl.setUserName(Constants.U_PHONE_NUMBER);
			dl.setStandardId(standardId);
			dl.setStandardSerialnumber(standard.getSerialnumber());
			dl.setUrl(fileUrl);
			dl.setPath(result.getAbsolutePath());
			dl.setStartPos(0);
			dl.setEndPos(0);
			dl.setCompletedSize(0);
			dl.setSize(fileLength);
			dl.setFinish(1);
			udb.addPdfDownload(dl);
			mPDFView.fromEncryptionFile(result).defaultPage(currentPageNum).onDraw(PDFViewActivity.this)
					.onPageChange(PDFViewActivity.this).load();
			mPageNum.setText("1页/" + pageCount + "页");
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			Log.w("wbing", "total =  " + total + "    current =   " + current);
			// Percentage as current * 100 / total in long arithmetic. Without a total no
			// percentage is shown.
			if (total > 0) {
				// E.g. 500 of 2000 bytes gives 500 * 100 / 2000 = 25; the long product cannot
				// overflow for large files.
				mProgress.setProgress((int) (current * 100 / total));
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Log.e("wbing", "下载失败 :" + arg1);
			showShortToast("获取标准失败");
			mProgressContainer.setVisibility(View.GONE);
		}
	};

	/**
	 * Shared callback for "stdRead", "sendStandardDownload" and "favorite" replies; it tells them
	 * apart by request flag and only logs them.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			String flag = arg0.getRequestFlag();
			String result = arg0.result;
			if ("favorite".equals(flag)) {
				Log.e("wbing", "add or delete favorite result is  :" + result);
				if ("1".equals(errorCode)) {
				} else if ("2".equals(errorCode)) {
				}
			}else if ("stdRead".equals(flag)) {
				Log.e("wbing", "stdRead result is  :" + arg0.result);
			}else if ("sendStandardDownload".equals(flag)) {
				Log.e("wbing", "sendStandardDownload result is  :" + arg0.result);
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
		
		@Override
		public void re_request(String errorMsg) {
			super.re_request(errorMsg);
		}

		@Override
		public void onStart() {
			
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_buy:
			Intent intent = new Intent(context, BuyStandardActivity.class);
			intent.putExtra("standardId", standardId);
			intent.putExtra("standardName", standard.getName());
			intent.putExtra("price", price);
			startActivity(intent);
			break;
		// Preview mode steps back one image and stays at 0 on the first; PDF mode jumps relative
		// to the PDFView's current page.
		case R.id.iv_left_page:
			if (!isBuy) {
				currentPosition = mViewPager.getCurrentItem();
				if (currentPosition >= 1) {
					mViewPager.setCurrentItem(currentPosition - 1);
				} else {
					mViewPager.setCurrentItem(0);
				}
			}else {
				int page = mPDFView.getCurrentPage();
				mPDFView.jumpTo(page);
			}
			break;
		case R.id.iv_right_page:
			if (!isBuy) {
				currentPosition = mViewPager.getCurrentItem();
				Log.e("wbing", "currentPosition = " + currentPosition);
				// Stops at the last image and repeats the buy prompt instead of moving past the
				// preview.
				if (currentPosition < (imageUrls.size() - 1)) {
					mViewPager.setCurrentItem(currentPosition + 1);
				} else {
					showShortToast("已经是最后一页了，如需继续查看请购买");
					mViewPager.setCurrentItem(imageUrls.size() - 1);
				}
			}else {
				int page = mPDFView.getCurrentPage();
				// Moves forward by jumping to the current page plus two.
				mPDFView.jumpTo(page + 2);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * PDFView reports the page and count; saving the page makes later loads open there, and the
	 * label uses "n/m" rather than the preview's "n页/m页".
	 */
	@Override
	public void onPageChanged(int arg0, int arg1) {
		this.currentPageNum = arg0;
		mPageNum.setText("" + arg0 + "/" + arg1);

	}

	@Override
	public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
		paint.setTextSize(35);
		paint.setTypeface(Typeface.create("System", Typeface.BOLD));
		paint.setARGB(37, 0, 0, 0);
		String drawStr = getEntryteString(Constants.U_PHONE_NUMBER);
		Rect bounds = new Rect();
		paint.getTextBounds(drawStr, 0, drawStr.length(), bounds);// 获取文字的高度信息
		// Cells that fit after an 80 px margin on each edge, e.g. width 1080 and text 200 wide
		// gives (1080 - 160) / (200 + 160) = 2; a page too small still gets one cell.
		int countX = ((int) pageWidth - 2 * 80) / (bounds.width() + 2 * 80);
		int countY = ((int) pageHeight - 2 * 80) / (bounds.height() + 2 * 80);
		if (countX <= 0) {
			countX = 1;
		}
		if (countY <= 0) {
			countY = 1;
		}
		int startX = ((int) pageWidth + 2 * 80 - (bounds.width() + 2 * 80) * countY) / 2;
		int startY = ((int) pageHeight + 2 * 80 - (bounds.height() + 2 * 80) * countX) / 2;
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		defaultDisplay.getSize(point);
		// The whole grid is rotated -30 degrees, then shifted by a fraction of the screen width or
		// height, chosen by whether the page is taller than half the screen.
		canvas.rotate(-30);
		if (pageHeight > point.y / 2) {
			canvas.translate(point.x / 8, -point.x / 8);
		} else {
			canvas.translate(-point.x / 6, point.y / 6);
		}
		// Cell i sits in column i % countX and row i / countX, so a 2 by 3 grid draws six copies.
		for (int i = 0; i < countX * countY; i++) {
			canvas.drawText(drawStr, (bounds.width() + 2 * 80) * (i % countX) + startX,
					(bounds.height() + 2 * 80) * (i / countX) + startY, paint);
		}
	}

	/**
	 * Builds the watermark text from an 11-digit number string: a number from the first three
	 * digits, the last four digits shifted, then digits four to seven in hex.
	 */
	private String getEntryteString(String mPhoneNumber) {
		String isThreeRight = mPhoneNumber.substring(0, 3);
		char[] charArray = isThreeRight.toCharArray();
		StringBuffer sb5 = new StringBuffer();
		for (int i = charArray.length - 1; i >= 0; i--) {
			sb5.append(charArray[i]);
		}
		// The first three digits reversed, minus one, divided by five and plus 123; "138" becomes
		// 831, (831 - 1) / 5 = 166, then 289.
		int currentAscii = (Integer.valueOf(sb5.toString()) - 1) / 5;
		currentAscii = currentAscii + 123;

		String isEight = mPhoneNumber.substring(7, 11);
		StringBuffer sb7 = new StringBuffer();
		char[] charArray2 = isEight.toCharArray();
		for (int i = 0; i < charArray2.length; i++) {
			int j = Integer.valueOf(String.valueOf(charArray2[i]));
			System.out.println("j == " + j);
			// Each digit goes down by two, wrapping 0 and 1 round to 8 and 9; "0" gives 8 and "5"
			// gives 3.
			if (j < 2) {
				j = j + 10;
			}
			j = j - 2;
			sb7.append(j);
		}

		String isFiveSix = mPhoneNumber.substring(3, 7);
		int i2 = Integer.valueOf(isFiveSix);
		String hexString = Integer.toHexString(i2);
		// Left-pads the hex to four characters, e.g. "0255" is 255, "ff", then "00ff"; longer
		// values stay as they are.
		switch (hexString.length()) {
		case 1:
			hexString = "000" + hexString;
			break;
		case 2:
			hexString = "00" + hexString;
			break;
		case 3:
			hexString = "0" + hexString;
			break;
		default:
			break;
		}
		return currentAscii + sb7.toString() + hexString;
	}

	/**
	 * Pager adapter that inflates one image page per URL; it holds the activity's list itself, not
	 * a copy.
	 */
	class MyPageAdapter extends PagerAdapter {

		private Context mContext;
		private List<String> imageUrls;

		public MyPageAdapter(Context context, List<String> imageUrls) {
			mContext = context;
			this.imageUrls = imageUrls;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.w("wbing", "position = " + position);
			String url = imageUrls.get(position);
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_index_photo, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
			
			PicassoUtil.displayImage(mContext, url, R.drawable.banner_default, imageView);
			
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view undoes instantiateItem, because the key object is that same view.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
