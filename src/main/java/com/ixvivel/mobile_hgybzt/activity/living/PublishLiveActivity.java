/*
 * Collects the details of a new live broadcast and uploads a cover image for it. Tapping the cover
 * opens a dialog that picks a gallery image or takes a photo. Both results go through the system
 * crop activity, and the 320x320 crop comes back to setPicToView, which keeps it in mBitmap and
 * shows it in the cover view. Publishing requires a title, then uploadPhoto turns mBitmap into
 * Base64 JPEG text and sends it. On code 1, uploadPhotoCallBack stores the returned imgurl in
 * CurLiveInfo. mBitmap is the state shared between the crop result and the upload.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.dialog.UploadUserPhotoDialog;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.Preferences;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishLiveActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = PublishLiveActivity.class.getSimpleName();

	/* 请求识别码 */
	private static final int REQUEST_CODE_IMAGE = 0;
	/**
	 * With REQUEST_CODE_IMAGE these codes route onActivityResult: 0 and 1 both lead into
	 * startPhotoZoom, and 2 delivers the cropped bitmap.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_RESULT = 2;

	// 裁剪后图片的宽(X)和高(Y),; 输出的图片宽高。
	private static final int HEAD_PORTRAIT_WIDTH = 320;
	/**
	 * Equal width and height give startPhotoZoom a 1:1 aspect ratio and a 320x320 output.
	 */
	private static final int HEAD_PORTRAIT_HEIGHT = 320;

	/**
	 * Holds the path that startPhotoZoom built; onActivityResult saves its absolute path in
	 * Preferences under key_register_user_image.
	 */
	private File mTempLogoPic;
	private Dialog mPicChsDialog;

	/**
	 * Evaluated once, when the class loads, from the external storage root; CACHE_IMAGE_DIR adds
	 * an "image" folder beneath it.
	 */
	public final static String CACHE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "bzt";

	public final static String CACHE_IMAGE_DIR = CACHE_DIR + File.separator
			+ "image";

	// 图片名称
	private static final String IMAGE_FILE_NAME = "live_pic.jpg";

	private EditText mTitleEt;
	private EditText mZjrEt;
	private EditText mZynrEt;
	private EditText mSkddEt;

	private TextView tvPicTip;
	private TextView BtnPublish;
	private ImageView cover;

	private Uri cropUri;

	/**
	 * setPicToView sets this cropped cover and uploadPhoto consumes it, then recycles it and sets
	 * it to null; a second publish with no new crop sends an empty image.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_live_publish);

		// Views are bound before the dialog is built, because onClick uses both the cover view and
		// mPicChsDialog.
		findView();
		initPhotoDialog();

	}

	private void findView() {
		mTitleEt = (EditText) findViewById(R.id.title_et);
		mZjrEt = (EditText) findViewById(R.id.zjr_et);
		mZynrEt = (EditText) findViewById(R.id.zynr_et);
		mSkddEt = (EditText) findViewById(R.id.skdd_et);

		// Fills the speaker field with the logged-in nickname when one is set; otherwise the field
		// keeps its layout text.
		if (!TextUtils.isEmpty(Constants.U_NICK_NAME)) {
			mZjrEt.setText(Constants.U_NICK_NAME);
		}

		tvPicTip = (TextView) findViewById(R.id.tv_pic_tip);
		BtnPublish = (TextView) findViewById(R.id.btn_publish);
		cover = (ImageView) findViewById(R.id.cover);

		findViewById(R.id.iv_return).setOnClickListener(this);
		cover.setOnClickListener(this);
		BtnPublish.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_return:
			this.finish();
			break;

		case R.id.cover:
			// The dialog's buttons are handled by mOnClickListener, not by this method.
			mPicChsDialog.show();
			break;

		case R.id.btn_publish:
			// The cover upload is sent once the title is checked; with no cropped image the
			// request carries an empty string.
			String zjr = mZjrEt.getText().toString();
			String zynr = mZynrEt.getText().toString();
			String title = mTitleEt.getText().toString();
			String placeStr = mSkddEt.getText().toString();
			// The title is the only field checked; an empty title shows a toast and returns before
			// any upload.
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, "请填写直播标题", Toast.LENGTH_SHORT).show();
				return;
			}
			uploadPhoto();
			if (!TextUtils.isEmpty(zjr)) {

			}
			if (!TextUtils.isEmpty(zynr)) {

			}
			if (!TextUtils.isEmpty(placeStr)) {

			}

			// Finishes without waiting for uploadPhotoCallBack to report a result.
			finish();

			break;

		}
	}

	private void initPhotoDialog() {

		mPicChsDialog = new UploadUserPhotoDialog(this, mOnClickListener);
	}

	/**
	 * Listener passed to UploadUserPhotoDialog; each choice starts its request for a result and
	 * dismisses the dialog.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_photo_picture_btn:// 从相册选择
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pickIntent, REQUEST_CODE_IMAGE);
				mPicChsDialog.dismiss();
				break;

			case R.id.update_photo_carma_btn:// 拍照
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to live_pic.jpg at the external storage root, and
				// onActivityResult rebuilds that same path instead of reading the result intent.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(), IMAGE_FILE_NAME)));

				startActivityForResult(intentFromCapture, REQUEST_CODE_CAMERA);
				mPicChsDialog.dismiss();

				break;

			case R.id.update_photo_cancle_btn:

				mPicChsDialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results both go on to cropping, and the crop result arrives later
		// under REQUEST_CODE_RESULT.
		switch (requestCode) {
		case REQUEST_CODE_IMAGE:
			if (resultCode != RESULT_CANCELED) {
				// data.getData() is the URI of the picked image; the File returned for it is only
				// a name under CACHE_IMAGE_DIR.
				mTempLogoPic = startPhotoZoom(data.getData());
				Preferences
						.getInstance(this)
						.putString("key_register_user_image",
								mTempLogoPic.getAbsolutePath());

			}
			break;

		case REQUEST_CODE_CAMERA:
			if (resultCode != RESULT_CANCELED) {
				mTempLogoPic = startPhotoZoom(Uri.fromFile(new File(
						Environment.getExternalStorageDirectory() + "/"
								+ IMAGE_FILE_NAME)));
				Preferences
						.getInstance(this)
						.putString("key_register_user_image",
								mTempLogoPic.getAbsolutePath());
			}
			break;

		case REQUEST_CODE_RESULT:
			// A null intent is skipped, because the cropped bitmap arrives in its extras.
			if (resultCode != RESULT_CANCELED && data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			// Because startPhotoZoom sets return-data, the bitmap comes back in the "data" extra.
			// It replaces any earlier mBitmap, and the picture hint is hidden.
			mBitmap = bundle.getParcelable("data");
			cover.setImageBitmap(mBitmap);

			tvPicTip.setVisibility(View.GONE);

		}
	}

	/************************************ 图片选择与裁剪处理 ****************************************/

	/**
	 * 打开系统裁剪窗口，进行裁剪 使用系统裁剪的缺点：在不同手机上可能会出现无法裁剪的情况
	 * 
	 * @param uri
	 */
	public File startPhotoZoom(Uri uri) {

		// Builds a path such as CACHE_IMAGE_DIR/tmp_pic_<millis>.jpg. File still resolves the
		// child inside the directory despite the leading slash.
		File fileName = new File(CACHE_IMAGE_DIR, "/tmp_pic_"
				+ System.currentTimeMillis() + ".jpg");
		// Starts the platform crop action; its result returns to onActivityResult with
		// REQUEST_CODE_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("aspectY", HEAD_PORTRAIT_HEIGHT);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("outputY", HEAD_PORTRAIT_HEIGHT);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		// Asks the crop activity to return the bitmap itself in the result extras, which
		// setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_RESULT);
		return fileName;
	}

	public void uploadPhoto() {
		String image64 = "";

		if (mBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Quality 100 keeps the 320x320 crop at full JPEG quality. Base64.DEFAULT then wraps
			// the encoded text with line breaks.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			byte[] array = baos.toByteArray();

			image64 = Base64.encodeToString(array, Base64.DEFAULT);

			// The bitmap is released after encoding and cleared, so each crop is sent at most
			// once.
			mBitmap.recycle();
			mBitmap = null;
		}
		MobileEduService.getInstance().uploadLivePic(image64,
				uploadPhotoCallBack);
	}

	/**
	 * errorCode is inherited from RequestCallBackModel and is read only after super.onSuccess has
	 * run.
	 */
	private RequestCallBack<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {

		@Override
		public void re_request(String requestTag) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println("dev==========uploadPhotoCallBack======="
					+ responseInfo.result);
			// On code 1 a non-null imgurl becomes the current live cover URL and the activity
			// finishes. Codes 2 and above only close the progress indicator.
			if ("1".equals(errorCode)) {
				try {
					closeConnectionProgress();

					// Malformed JSON skips the cover update and finish, but the progress indicator
					// is already closed.
					JSONObject jObj = new JSONObject(responseInfo.result);
					if (!jObj.isNull("imgurl")) {
						CurLiveInfo.setCoverurl(jObj.getString("imgurl"));
					}

					finish();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("2".equals(errorCode)) {
				closeConnectionProgress();
			} else {
				closeConnectionProgress();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			System.out.println("dev===uploadPhotoCallBack====onFailure==="
					+ error + "========" + msg);

			// A failed upload also finishes the activity, so the form is not kept.
			finish();
		}
	};
}
