/*
 * Screen that collects a live-broadcast trailer (cover image, title, speaker, content, place and
 * start time) and submits it through MobileEduService.createTrailer. The cover is set either from
 * a file path posted to mHandler or from the photo dialog's camera or gallery pick, which is sent
 * on to a system crop activity and read back from its "data" extra; takePhoto offers a separate
 * chooser through CreateBmpFactory. The date and time pickers keep selectDate and selectTime in
 * step with the summary text view, and submit validation reads that text. On submit the bitmap is
 * Base64-encoded, the fields are checked in order, and a success reply notifies observers and
 * closes the screen.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.dialog.UploadUserPhotoDialog;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.Preferences;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.view.customDatePicker.DatePicker;
import com.ixvivel.mobile_hgybzt.view.customDatePicker.TimePicker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建预告
 */
public class CreateTrailerActivity extends BaseActivity implements View.OnClickListener {

    private View mReturn;
    private TextView mTitle;
    private View mCoverContainer, mCreate;
    private ImageView mCoverImg;
    private View mUpload;

    private EditText mEtName, mEtSpeaker, mEtMainContent, mEtPlace;
    private TextView mTvDate;

    private Dialog mPicChsDialog;

    private Uri cropUri;

    private DatePicker mDpDate;
    private TimePicker mTpTime;

    private String selectDate, selectTime;
    /**
     * The current* values hold the moment init ran; the select* values start equal to them and are
     * then overwritten by the picker listeners.
     */
    private int currentYear, selectYear, currentMonth, selectMonth, currentDay, selectDay, currentHour, selectHour, currentMinute, selectMinute;
    private Calendar calendar;

    /**
     * Request codes that onActivityResult switches on to tell a gallery pick, a camera shot and a
     * crop result apart.
     */
    private static final int REQUEST_CODE_IMAGE = 0;
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_RESULT = 2;
    /**
     * Computed once when the class loads, from the external storage root.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bzt";
    public static final String CACHE_IMAGE_DIR = CACHE_DIR + File.separator + "image";
    private static final String IMAGE_FILE_NAME = "live_pic.jpg";// 照相的文件名
    /**
     * Used both as the crop aspect ratio (320:320, so a square) and as the crop output size in
     * pixels.
     */
    private static final int HEAD_PORTRAIT_WIDTH = 320;
    private static final int HEAD_PORTRAIT_HEIGHT = 320;
    /**
     * Path returned by the latest startPhotoZoom call, also saved to Preferences under
     * key_prelive_image.
     */
    private File mTempLogoPic;
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Cover bitmap waiting to be encoded; the create tap turns it into photoString and then sets
     * it to null.
     */
    private Bitmap mBitmap;
    private String imgPath;

    /**
     * handler处理其它线程的消息
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // Message 546 carries an image file path in obj; the decoded bitmap becomes the
            // pending cover, and the upload prompt is hidden because a cover now exists.
            if (msg.what == 546) {
                imgPath = (String) msg.obj;
                mBitmap = BitmapFactory.decodeFile(imgPath);
                mCoverImg.setImageBitmap(mBitmap);
                mUpload.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_create_trailer);
        init();
    }

    private void init() {
        mCreateBmpFactory = new CreateBmpFactory(this);
        initPhotoDialog();

        mReturn = findViewById(R.id.iv_return);
        mTitle = (TextView) findViewById(R.id.title);

        mCoverContainer = findViewById(R.id.ll_cover_container);
        mCoverImg = (ImageView) findViewById(R.id.iv_cover);
        mUpload = findViewById(R.id.tv_upload);

        mEtName = (EditText) findViewById(R.id.et_name);
        mEtSpeaker = (EditText) findViewById(R.id.et_speaker);
        mEtMainContent = (EditText) findViewById(R.id.et_main_content);
        mEtPlace = (EditText) findViewById(R.id.et_place);

        mTvDate = (TextView) findViewById(R.id.tv_date);

        mCreate = findViewById(R.id.tv_create);

        mReturn.setOnClickListener(this);
        mCoverContainer.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mCreate.setOnClickListener(this);

        mDpDate = (DatePicker) findViewById(R.id.dp_date);
        mTpTime = (TimePicker) findViewById(R.id.tp_time);
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: a MONTH value of 2 is written as 3.
        selectDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        selectYear = currentYear = calendar.get(Calendar.YEAR);
        selectMonth = currentMonth = calendar.get(Calendar.MONTH);
        selectDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
        // Minutes are zero-padded but hours are not, so 9 hours and 5 minutes gives "9:05".
        selectTime = currentHour + ":" + (currentMinute < 10 ? "0" + currentMinute : currentMinute);
        // The summary text is what the create handler checks and parses, so it is seeded here
        // before any picker change.
        mTvDate.setText(selectDate + " " + selectTime);

        mDpDate.setOnChangeListener(dp_onchanghelistener);
        mTpTime.setOnChangeListener(tp_onchanghelistener);
    }

    /**
     * Keeps its value after the first encode, so later create taps reuse it while mBitmap is null.
     */
    private String photoString;
    String liveName, speaker, content, place;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.ll_cover_container:
                takePhoto();
                break;
            case R.id.tv_upload:
                mPicChsDialog.show();
                break;
            case R.id.tv_create:
                // Encodes at JPEG quality 100 and drops the bitmap, so each newly chosen cover is
                // encoded once; a newer cover replaces photoString on the next tap.
                if (mBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    photoString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    mBitmap = null;
                }
                if (TextUtils.isEmpty(photoString)) {
                    showShortToast("请设置封面");
                    return;
                }

                // Checks run in the order cover, title, speaker, time; the first failure shows a
                // toast and stops. Content and place may be empty.
                liveName = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(liveName)) {
                    showShortToast("直播标题不能为空");
                    return;
                }

                speaker = mEtSpeaker.getText().toString().trim();
                if (TextUtils.isEmpty(speaker)) {
                    showShortToast("主讲人不能为空");
                    return;
                }

                content = mEtMainContent.getText().toString().trim();
                place = mEtPlace.getText().toString().trim();

                String date = mTvDate.getText().toString().trim();
                if (TextUtils.isEmpty(date)) {
                    showShortToast("直播时间不能为空");
                    return;
                }

                // 判断 时间 是否小于 系统当前时间
                if (TimeUtil.dateToLong1(date) < System.currentTimeMillis()) {
                    showShortToast("不能选择过去的时间\n请重新选择");
                    return;
                }

                // The request sends selectDate and selectTime, the same pair the checked text view
                // was built from; the format argument is fixed to jpg to match the JPEG encoding
                // above.
                MobileEduService.getInstance().createTrailer("createTrailer", liveName, selectDate + " " + selectTime, "jpg", content, speaker, place, photoString, callBack);
                break;
            default:
                break;

        }
    }

    /**
     * Handles the createTrailer reply; RequestCallBackModel is given this activity as its context.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The base class runs first, and errorCode is read only after it returns.
            super.onSuccess(responseInfo);
            responseInfo.getRequestFlag();
            try {
                // The parsed object is discarded; the parse makes a malformed body throw
                // JSONException, which skips the code checks below.
                new JSONObject(responseInfo.result);
                System.out.println("dev===创建预告=====" + responseInfo.result);
                // Code 1 shows a toast, notifies MyApplication observers with TRAILER_LIST_CHANGE
                // and closes the screen; code 2 only shows a toast, and any other code does
                // nothing.
                if (errorCode.equals("1")) {
                    showShortToast("创建预告成功");
                    MyApplication.getInstance().notifyObserver(MyApplication.TRAILER_LIST_CHANGE, null, null);
                    finish();
                } else if (errorCode.equals("2")) {
                    showShortToast("创建预告失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Network failures show nothing and leave the form as it was.
        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };

    private void initPhotoDialog() {
        // The dialog routes its button taps to mOnClickListener below.
        mPicChsDialog = new UploadUserPhotoDialog(context, mOnClickListener);
    }

    /**
     * 更改头像对话框事件监听器
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.update_photo_carma_btn: // 点击拍照选项
                    // 调用摄像头拍照 指定资源标识符
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its photo to a fixed file in the external storage root;
                    // the camera branch of onActivityResult reads that same path back.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                    startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                    mPicChsDialog.dismiss();
                    break;
                case R.id.update_photo_picture_btn: // 点击图库选项
                    // 调用能够选择图片的activity
                    Intent pictureIntent = new Intent(Intent.ACTION_PICK, null);
                    // Restricts the picker to images from external media storage.
                    pictureIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pictureIntent, REQUEST_CODE_IMAGE);
                    mPicChsDialog.dismiss();
                    break;
                case R.id.update_photo_cancle_btn:// 点击取消选项
                    mPicChsDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and crops are ignored; super is called for every result either way.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_IMAGE: // 图库
                    // Gallery and camera results both go on to the crop step, and the returned
                    // temp path is saved under key_prelive_image.
                    mTempLogoPic = startPhotoZoom(data.getData());
                    Preferences.getInstance(context).putString("key_prelive_image", mTempLogoPic.getAbsolutePath());// 保存图片路径
                    break;
                case REQUEST_CODE_CAMERA: // 相机
                    mTempLogoPic = startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME)));
                    Preferences.getInstance(context).putString("key_prelive_image", mTempLogoPic.getAbsolutePath());
                    break;
                case REQUEST_CODE_RESULT:// 裁剪
                    if (data != null) {
                        // Only the crop result reaches setPicToView; the earlier picks just start
                        // the crop.
                        setPicToView(data);
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // The crop activity returns the image inline under "data" because return-data is set;
            // with no extras the current cover stays unchanged.
            mBitmap = bundle.getParcelable("data");
            mCoverImg.setImageBitmap(mBitmap);
            mUpload.setVisibility(View.GONE);
        }
    }

    /**
     * 裁剪图片
     */
    public File startPhotoZoom(Uri imgUri) {
        // Builds a timestamped name, tmp_pic_ followed by the current millis and .jpg, under
        // CACHE_IMAGE_DIR; this method only builds the File and returns it to the caller.
        File file = new File(CACHE_IMAGE_DIR, "/" + "tmp_pic_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例,这里设置正方形
        intent.putExtra("aspectX", HEAD_PORTRAIT_WIDTH);
        intent.putExtra("aspectY", HEAD_PORTRAIT_HEIGHT);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", HEAD_PORTRAIT_WIDTH);
        intent.putExtra("outputY", HEAD_PORTRAIT_HEIGHT);
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        // The crop result comes back to onActivityResult with REQUEST_CODE_RESULT.
        startActivityForResult(intent, REQUEST_CODE_RESULT);
        return file;
    }

    /**
     * 设置封面
     */
    private void takePhoto() {
        // The chooser opens only when FileUtils.isAvaiableSpace accepts 25000000; otherwise a
        // toast is shown and nothing opens.
        if (FileUtils.isAvaiableSpace(25000000)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String[] items = new String[]{"拍照", "从图库中选择"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    // Item 0 opens the camera; any other index opens the gallery.
                    if (index == 0) {
                        mCreateBmpFactory.OpenCamera();
                    } else {
                        mCreateBmpFactory.OpenGallery();
                    }
                }
            });
            builder.create().show();
        } else {// 满足不了其他功能
            showShortToast("内存空间不足");
        }
    }

    DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int year, int month, int day) {
            // The year is read from the picker itself, while month and day are taken from the
            // callback arguments and written into selectDate as received.
            selectYear = mDpDate.getYear();
            selectMonth = month;
            selectDay = day;
            selectDate = year + "-" + month + "-" + day;
            mTvDate.setText(selectDate + " " + selectTime);
        }
    };

    TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {

        @Override
        public void onChange(int hh, int mm) {
            // Uses the same format as init, with unpadded hours and zero-padded minutes, so the
            // summary text stays parseable after each change.
            selectTime = hh + ":" + (mm < 10 ? "0" + mm : mm);
            selectHour = hh;
            selectMinute = mm;
            mTvDate.setText(selectDate + " " + selectTime);
        }
    };
}
