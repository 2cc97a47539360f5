/*
 * Collects a text opinion with a type and an optional photo, and submits them in one or two
 * requests. Submit sends the content and type through addOpinion. If a photo path is set, the
 * OpinionId from the reply is used to upload the photo as Base64 JPEG; otherwise, or once the
 * upload succeeds, the screen notifies observers of STANDARD_FEEDBACK_CHANGE and closes. The photo
 * comes from the camera or gallery through CreateBmpFactory: onActivityResult receives the file
 * path and posts it to mHandler, which stores it in path and shows a preview. Tapping the preview
 * opens a large view whose refresh listener clears the photo.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.BitmapUtils;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.DialogUtil;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.KeyBoardUtils;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	private ImageView mLeftBtn;

	private ImageView mRightBtn;

	private EditText mContentEdit;

	private RadioGroup mRgContainer;

	private Button mSubmitBtn;
	/**
	 * Opinion type sent to the server: 2 for a system bug and 3 for a suggestion. It stays 2 until
	 * the suggestion button is checked.
	 */
	private int type = 2;

	/**
	 * Stays null until a photo is chosen. A non-empty value makes a successful submit go on to
	 * upload the photo.
	 */
	private String path;  // 图片路径
	/**
	 * Kept in a field so that re_request can send the same text again.
	 */
	private String content;
	/**
	 * Kept so that re_request can send the same upload again, including the same random id.
	 */
	RequestParams params;
	private View mTakePhoto;
	private ImageView mIvPhoto;
	private AlertDialog alertDialog;
	/**
	 * Cleared on a tap on the preview and set again 800 ms later, so repeated taps in that window
	 * do not open more dialogs.
	 */
	private boolean doubleClick = true;

	private CreateBmpFactory mCreateBmpFactory;

	/**
	 * The handler is created with the activity on the main thread, so the preview is updated on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// 546: 选取图片完成
			if (msg.what == 546){
				path = (String) msg.obj;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// Decodes only the preview at a quarter of the width and height, for example
				// 4000x3000 to 1000x750. The full file at path is still what gets uploaded.
				opts.inSampleSize = 4;
				Bitmap bmp = BitmapFactory.decodeFile(path, opts);
				mIvPhoto.setImageBitmap(bmp);
				mTakePhoto.setVisibility(View.GONE);
				mIvPhoto.setVisibility(View.VISIBLE);
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		
		setContentView(R.layout.feedback_main);
		initView();

		KeyBoardUtils.hideSoftInput(this);
	}

	private void initView() {
		mCreateBmpFactory = new CreateBmpFactory(FeedbackActivity.this);
		mContentEdit = (EditText) findViewById(R.id.feedback_content_edit);

		mRgContainer = (RadioGroup) findViewById(R.id.rg_container);
		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		mTakePhoto = findViewById(R.id.iv_take_photo);
		mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
		mContentEdit.requestFocus();

		mRgContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_system_bug:
					type = 2;
					break;
				case R.id.rb_suggestion:
					type = 3;
					break;
				default:
					break;
				}
			}
		});

		mRightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(FeedbackActivity.this,
						QuesAndSugActivity.class);
				startActivity(intent);
			}
		});

		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mSubmitBtn = (Button) findViewById(R.id.submit_button);

		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty and is
				// rejected with a toast.
				content = mContentEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					if (Utils.checkNetInfo(FeedbackActivity.this)) {
						MobileEduService.getInstance().addOpinion("addOpinion",
								Constants.U_TOKEN, content, type, callBack);
					} else {
						Toast.makeText(FeedbackActivity.this, "网络连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(FeedbackActivity.this,
							R.string.request_content, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		mTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least 25,000,000 bytes of free space are required before the camera or
				// gallery is offered.
				if (FileUtils.isAvaiableSpace(25 * 1000 * 1000)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					String[] items = { "拍照", "从图库中选择" };
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The first item opens the camera, and the second opens the gallery.
							if (which == 0) {
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}else{
					showShortToast("内存空间不足");
				}
			}
		});

		mIvPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (doubleClick){
					doubleClick = false;

					DialogUtil.getInstance().setRefreshListener(new DialogUtil.RefreshListener() {
						@Override
						public void refreshView() {
							// Clearing path means a later submit sends only the opinion, with no
							// photo upload.
							path = null;
							mIvPhoto.setImageBitmap(null);
							mIvPhoto.setVisibility(View.GONE);
							mTakePhoto.setVisibility(View.VISIBLE);
						}
					});
					DialogUtil.getInstance().showBigPicDialog(context, path, false);
					// A background thread waits 800 ms and then calls setShow to allow taps again.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(800);
								setShow();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();

				}
			}
		});
	}
	/**
	 * Synchronized because it is called from the background thread, not the UI thread.
	 */
	private synchronized void setShow(){
		doubleClick = true;
	}


	/**
	 * One callback handles both the opinion request and the photo upload, telling them apart by
	 * request flag.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(
			this) {
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String json = responseInfo.result;
			String requestFlag = responseInfo.getRequestFlag();

			// A reply with an empty body is ignored, and no toast is shown.
			if (!TextUtils.isEmpty(json)) {
				if ("addOpinion".equals(requestFlag)) {
					try {
						if ("1".equals(errorCode)) {
							// If the reply has no OpinionId, getString throws, the catch below
							// ends handling, and no toast is shown.
							String opinionId = new JSONObject(json).getString("OpinionId");
							if (!TextUtils.isEmpty(path)){
								uploadPhoto(opinionId);
							}else{
								showShortToast("提交成功");
								// Observers of STANDARD_FEEDBACK_CHANGE are told before the screen
								// closes.
								MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_FEEDBACK_CHANGE,null,null);
								finish();
							}
						} else if ("2".equals(errorCode)) {
							showShortToast("提交失败，请重新提交");
						}
					} catch (Exception e) {

					}
				}else if ("uploadPhoto".equals(requestFlag)){
					// A photo-upload reply with error code "1" ends the submission.
					if ("1".equals(errorCode)) {
						showShortToast("提交成功");
						MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_FEEDBACK_CHANGE,null,null);
						finish();
					} else if ("2".equals(errorCode)) {
						showShortToast("提交失败，请重新提交");
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Any network failure, for either request, shows the same retry message.
			showShortToast("提交失败，请重新提交");
		}

		@Override
		public void re_request(String requestFlag) {
			if ("addOpinion".equals(requestFlag)) {
				MobileEduService.getInstance().addOpinion("addOpinion",
						Constants.U_TOKEN, content, type, callBack);
			}else if ("uploadPhoto".equals(requestFlag)) {
				MobileEduService.getInstance().uploadPhoto(params, callBack);
			}
		}


	};


	/**
	 * 上传图片
	 * @param opinionId
	 */
	private void uploadPhoto(String opinionId){
		// Stored in the field before sending so that re_request can resend these exact parameters.
		params = new RequestParams();
		params.setRequestFlag("uploadPhoto");
		// A new random id is made for each upload started from here. A resend through re_request
		// reuses it.
		params.addBodyParameter("id", UUID.randomUUID().toString());
		params.addBodyParameter("spotCheckRecordsId", "");
		params.addBodyParameter("reviewRecordsId", "");
		params.addBodyParameter("standardFeedbackId", opinionId);
		// Uses the compressed bitmap from BitmapUtils.compressBitmap, not the file at path, as the
		// upload source.
		Bitmap bitmap = BitmapUtils.compressBitmap(path, 300);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Base64.DEFAULT adds a line break about every 76 characters of output.
		String base64Str = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
		// The bitmap is recycled only after its bytes are encoded, because nothing reads it after
		// this point.
		bitmap.recycle();
		params.addBodyParameter("fileStream", base64Str);
		params.addBodyParameter("extension", "jpg");
		MobileEduService.getInstance().uploadPhoto(params, callBack);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The analytics onResume here is paired with the onPause call below.
		MobclickAgent.onResume(context);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a non-empty path is posted as message 546, so a cancelled pick leaves the current
		// photo unchanged.
		mCreateBmpFactory.getBitmapFilePath(requestCode,resultCode,data,new CreateBmpFactory.OnFilishedListener(){
			@Override
			public void onFilish(String bmpPath) {
				if (!TextUtils.isEmpty(bmpPath)){
					Message msg = new Message();
					msg.obj = bmpPath;
					msg.what = 546;
					mHandler.sendMessage(msg);
				}
			}
		});

	}
}
