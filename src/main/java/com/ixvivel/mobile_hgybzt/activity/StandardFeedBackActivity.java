/*
 * Lets a user write feedback on a standard or one of its chapters, attach photos, and send it to
 * the server; an intent extra type of 100 switches to a draft-comment mode that uses a different
 * upload call. onCreate calls init, which restores saved state, then findView binds views and
 * reads the intent extras, and setListener wires the radios, the photo picker and the submit
 * button. Submitting builds one StandardFeedback record and uploads every attached photo first.
 * The shared callBack counts photo successes and sends the feedback itself only after the last
 * one. Picked or captured images come back through onActivityResult as handler message 546, which
 * appends them to photos and calls refresh.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.LocalGridViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.StandardFeedback;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.BitmapUtils;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.ixvivel.mobile_hgybzt.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 标准反馈
 */
public class StandardFeedBackActivity extends BaseActivity {

    private RelativeLayout rl_standard_read_title, rl_title;
    private ImageView iv_return;
    private TextView tv_title_text;
    private RadioGroup rg_answer_type;
    private Spinner spinner_type;
    private TextView tv_sta_content, bt_submit, tv_instruction;
    private EditText et_sta_content, et_instruction;
    private MyGridView gv_photo;
    private ImageView iv_takephoto;

    /**
     * Read from the intent; -1 when the extra is absent. The value 100 hides the recipient row,
     * changes the title, and routes submission through uploadDraftFeedback instead of
     * uploadFeedback.
     */
    private int type;//type=100 tv_title_text.setText("征求意见反馈");
    private String serial_number;
    private String standard_name;
    /**
     * Read from the intent only when type is 100, and passed only to uploadDraftFeedback.
     */
    private String newsId;
    /**
     * Set to 0 by rb_suggestion and to 1 by rb_answer, and sent to the server as a decimal string.
     */
    private int feedbackType = 1;//反馈类型，0表示建议，1表示提问。
    /**
     * Several places overwrite this, and the last write wins: init, setListener, the answer-type
     * radios and the recipient rows. The expert row and user type 2 give 2; the editor row or
     * choosing suggestion gives 3.
     */
    private int feedbackTo = 1;//反馈针对谁，1表示企业
    private String standard_id;//标准id
    private String chapter_id;//章节id
    private String chapter_serial_number;//章节序号
    private LinearLayout ll_feedbackto_container;
    /**
     * Path of the image file the camera factory is writing to. It is saved in onSaveInstanceState
     * so a capture still in progress survives recreation of the activity.
     */
    private String mFilePath;
    /**
     * Number of photos the server has accepted in the current submission. It is reset to 0 before
     * each batch, and reaching photos.size() triggers sending the feedback.
     */
    private int uploadedCount = 0;
    private Intent intent;

    /**
     * Opens the camera or gallery and turns the activity result into an image file path.
     */
    private CreateBmpFactory mCreateBmpFactory;
    private Context context;
    private UserDBOperation udb;
    /**
     * Null until the first valid submit. Later taps reuse it, so a resubmission keeps the same
     * UUID and the server sees the same feedback id.
     */
    private StandardFeedback sFeedback;
    private LinearLayout ll_type_company, ll_type_expert, ll_type_editor;
    private RadioButton rb_type_company, rb_type_expert, rb_type_editor;
    /**
     * True when the user type is not 2 and, on a fresh start, the user is logged in. It decides
     * which recipient radio starts checked and whether an answer goes to 1 or 2.
     */
    private boolean isCompany;
    /**
     * Attached photos, in display order. This list is shared with gvAdapter, which calls refresh
     * back through its RefreshListener.
     */
    private List<Photo> photos;
    private LocalGridViewAdapter gvAdapter;
    /**
     * Static, so every new instance overwrites it from its own intent; it defaults to 0 when the
     * extra is missing. It is passed unchanged to uploadFeedback.
     */
    private static int FLAG_STANDARD_OR_CHAPTER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_standard_feedback_new);
        context = this;
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        udb = UserDBOperation.getInstance(this);
        mCreateBmpFactory = new CreateBmpFactory(this);
        photos = new ArrayList<>();
        intent = getIntent();
        Log.w("tliu", "init()  Constants.U_USER_TYPE =  " + Constants.U_USER_TYPE);
        // Puts the saved user type and token back into Constants before feedbackTo and the radio
        // state are derived from them. A recreated activity therefore works from the values
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            Constants.U_USER_TYPE = savedInstanceState.getInt("user_type");
            Constants.U_TOKEN = savedInstanceState.getString("token");
            Log.w("tliu", "savedInstanceState  Constants.U_USER_TYPE =  " + Constants.U_USER_TYPE);
        }
        if (Constants.U_USER_TYPE != 2) {
            feedbackTo = 1;
        } else {
            feedbackTo = 2;
        }
        findView();
        // On restore this replaces the isCompany that findView derived from login state. Here it
        // depends on the restored user type alone: any type other than 2 counts as company.
        if (savedInstanceState != null) {
            if (Constants.U_USER_TYPE != 2) {
                isCompany = true;
                showRB(isCompany);
                feedbackTo = 1;
            } else {
                isCompany = false;
                showRB(isCompany);
                feedbackTo = 2;
            }
            // Photos were saved under keys photo0 to photoN-1, with N stored as photos_size, so
            // this loop rebuilds the list in its original order.
            int size = savedInstanceState.getInt("photos_size");
            for (int i = 0; i < size; i++) {
                photos.add((Photo) savedInstanceState.getSerializable("photo" + i));
            }
            refresh();
            mFilePath = savedInstanceState.getString("file_path");
            // 没有拍过照时路径为空
            if (!TextUtils.isEmpty(mFilePath)) {
                // The pending camera image is scaled, the full-size file is deleted, and the
                // scaled copy is saved. mFilePath then names the new file, and that is the path
                // handed to the handler.
                Bitmap bitmap = BitmapUtils.scaleBitmap(mFilePath);
                File file = new File(mFilePath);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    mFilePath = BitmapUtils.saveBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.e("tliu", "onCreate path =  " + mFilePath);
            if (!TextUtils.isEmpty(mFilePath)) {
                // Message 546 is handled the same way as a result from onActivityResult, so the
                // restored capture becomes a new Photo in the list.
                Message message = new Message();
                message.obj = mFilePath;
                message.what = 546;
                mHandler.sendMessage(message);
            }
            // Logs in again after recreation. Platform type 0 uses the stored account login;
            // otherwise a third-party login runs only if QQ is still authorized.
            int platformType = context.getSharedPreferences(Constants.SP_FILE_NAME, 0).getInt("platformType", 0);
            if (platformType == 0) {
                LoginUtils.login(context);
            } else if (UMShareAPI.get(context).isAuthorize(this, SHARE_MEDIA.QQ)) {
                LoginUtils.thirdPartLogin(context);
            }
        }
        // Listeners are attached only after findView has bound every view. refresh then syncs the
        // grid and camera button with the photo count.
        setListener();
        refresh();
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

    private void findView() {
        rl_standard_read_title = (RelativeLayout) findViewById(R.id.rl_standard_read_title);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_text = (TextView) findViewById(R.id.tv_advanced_search);
        rg_answer_type = (RadioGroup) findViewById(R.id.rg_answer_type);
        spinner_type = (Spinner) findViewById(R.id.spinner_type);
        tv_sta_content = (TextView) findViewById(R.id.tv_sta_content);
        et_sta_content = (EditText) findViewById(R.id.et_sta_content);
        gv_photo = (MyGridView) findViewById(R.id.gv_photo);
        iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);
        tv_instruction = (TextView) findViewById(R.id.tv_instruction);
        et_instruction = (EditText) findViewById(R.id.et_instruction);
        bt_submit = (TextView) findViewById(R.id.bt_submit);
        ll_feedbackto_container = (LinearLayout) findViewById(R.id.ll_feedbackto_container);

        ll_type_company = (LinearLayout) findViewById(R.id.ll_type_company);
        rb_type_company = (RadioButton) findViewById(R.id.rb_type_company);
        ll_type_expert = (LinearLayout) findViewById(R.id.ll_type_expert);
        rb_type_expert = (RadioButton) findViewById(R.id.rb_type_expert);
        ll_type_editor = (LinearLayout) findViewById(R.id.ll_type_editor);
        rb_type_editor = (RadioButton) findViewById(R.id.rb_type_editor);

        //标题
        rl_standard_read_title.setVisibility(View.GONE);
        rl_title.setVisibility(View.VISIBLE);
        iv_return.setVisibility(View.VISIBLE);
        tv_title_text.setVisibility(View.VISIBLE);
        tv_title_text.setText("标准反馈");

        // A user who is not logged in is treated as non-company, so the expert radio starts
        // checked.
        if (LoginUtils.isLogin()) {
            if (Constants.U_USER_TYPE != 2) {
                isCompany = true;
                showRB(isCompany);
            } else {
                isCompany = false;
                showRB(isCompany);
            }
        } else {
            isCompany = false;
            showRB(isCompany);
        }
        List<String> list = new ArrayList<>();

        // Spinner position 0 is the question entry and position 1 the suggestion entry.
        list.add("问题");
        list.add("建议");
        spinner_type.setAdapter(new FBTypeAdapter(context, (ArrayList<String>) list));
        // The adapter displays the same photos list the activity appends to, so refresh only has
        // to notify it of changes.
        gvAdapter = new LocalGridViewAdapter(context, photos, false);
        gv_photo.setAdapter(gvAdapter);
        gvAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener() {

            @Override
            public void refreshView() {
                refresh();
            }
        });
        type = intent.getIntExtra("type", -1);
        standard_id = intent.getStringExtra("standard_id");
        chapter_id = intent.getStringExtra("chapter_id");
        serial_number = intent.getStringExtra("serial_number");
        standard_name = intent.getStringExtra("standard_name");
        chapter_serial_number = intent.getStringExtra("chapter_serial_number");
        // Written into the static field; a missing extra gives 0.
        FLAG_STANDARD_OR_CHAPTER = intent.getIntExtra("flag_standard_or_chapter", 0);
        spinner_type.setClickable(true);
        // Draft mode hides the recipient row because uploadDraftFeedback takes no recipient.
        if (type == 100) {
            newsId = intent.getStringExtra("newsId");
            ll_feedbackto_container.setVisibility(View.GONE);
            tv_title_text.setText("征求意见反馈");
        }
        //申明的内容
        tv_sta_content.setVisibility(View.VISIBLE);
        et_sta_content.setVisibility(View.GONE);
        //编辑反馈内容
        iv_takephoto.setVisibility(View.VISIBLE);
        tv_instruction.setVisibility(View.GONE);
        et_instruction.setVisibility(View.VISIBLE);
        //提交按钮
        bt_submit.setVisibility(View.VISIBLE);
        // The chapter number is appended unless it is empty or the literal string "null". For
        // example, serial "A1", name "B" and chapter "3.2" give "A1B3.2". In type 100 an empty
        // serial number leaves the text empty.
        if (TextUtils.isEmpty(chapter_serial_number) || "null".equals(chapter_serial_number)) {
            if (type == 100) {
                tv_sta_content.setText(TextUtils.isEmpty(serial_number) ? "" : serial_number + standard_name);
            } else {
                tv_sta_content.setText(serial_number + standard_name);
            }
        } else {
            if (type == 100) {
                tv_sta_content.setText(TextUtils.isEmpty(serial_number) ? "" : serial_number + standard_name + chapter_serial_number);
            } else {
                tv_sta_content.setText(serial_number + standard_name + chapter_serial_number);
            }
        }
    }

    /**
     * Checks exactly one radio: company when the flag is true, otherwise expert. The text colour
     * is set only for the company radio, plus the editor radio in the non-company case.
     */
    private void showRB(boolean isCompany) {
        if (isCompany) {
            rb_type_company.setTextColor(getResources().getColor(R.color.black));
            rb_type_company.setChecked(true);
            rb_type_expert.setChecked(false);
            rb_type_editor.setChecked(false);
        } else {
            rb_type_company.setTextColor(getResources().getColor(R.color.gray));
            rb_type_editor.setTextColor(getResources().getColor(R.color.gray));
            rb_type_company.setChecked(false);
            rb_type_expert.setChecked(true);
            rb_type_editor.setChecked(false);
        }
    }

    private void setListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result code 501 tells the calling activity the user left with the back arrow.
                setResult(501);
                finish();
            }
        });
        // Choosing suggestion fixes the recipient at 3 and hides the recipient row. Choosing
        // answer restores 1 or 2 from isCompany and shows the row again, except in draft mode.
        rg_answer_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_suggestion:
                        feedbackType = 0;
                        feedbackTo = 3;
                        ll_feedbackto_container.setVisibility(View.GONE);
                        break;
                    case R.id.rb_answer:
                        feedbackType = 1;
                        if (isCompany) {
                            feedbackTo = 1;
                        } else {
                            feedbackTo = 2;
                        }
                        if (type != 100) {
                            ll_feedbackto_container.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
        iv_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when FileUtils reports at least 25000000 available;
                // otherwise a toast appears and nothing opens.
                if (FileUtils.isAvaiableSpace(25000000)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Item 0 opens the camera and item 1 the gallery. Either way the chosen image
                    // comes back through onActivityResult.
                    builder.setItems(new String[]{"拍照", "从图库中选择"}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    showShortToast("内存空间不足");
                }
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("tliu", "feedbackTo ==  " + feedbackTo);
                Log.w("tliu", "userType =  " + Constants.U_USER_TYPE);
                // Nothing is built or sent without a network connection.
                if (Utils.checkNetInfo(context)) {
                    // User type 2 must be logged in to submit; otherwise a login dialog appears
                    // and the submission stops here.
                    if (Constants.U_USER_TYPE == 2 && !LoginUtils.isLogin()) {
                        LoginUtils.ifLoginDialog(context);
                    } else {
                        // The first submit creates the record with a random UUID, uploaded 0,
                        // isAnswered 2, pid "0" and the current time. Later submits only refresh
                        // the type, recipient and text. Outside draft mode they also store the
                        // record locally.
                        if (sFeedback == null) {
                            et_sta_content.getText().toString().trim();
                            String instruction = et_instruction.getText().toString().trim();
                            // An empty explanation stops the submit before the progress dialog
                            // opens, and no record is created.
                            if (TextUtils.isEmpty(instruction)) {
                                Toast.makeText(context, "请输入具体说明", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // The standard description stored with the feedback is the text
                                // shown on screen, built in findView.
                                String standardDescribe = tv_sta_content.getText().toString().trim();
                                sFeedback = new StandardFeedback();
                                sFeedback.setId(UUID.randomUUID().toString());
                                sFeedback.setFeedbackTime(System.currentTimeMillis());
                                sFeedback.setFeedback_type(feedbackType);
                                sFeedback.setStandardId(standard_id);
                                sFeedback.setChapterId(chapter_id);
                                sFeedback.setStandardDescribe(standardDescribe);
                                sFeedback.setFeedbackDescribe(instruction);
                                sFeedback.setUserName(Constants.U_PHONE_NUMBER);
                                sFeedback.setFromNet(0);
                                sFeedback.setUploaded(0);
                                sFeedback.setPid("0");
                                sFeedback.setFeedbackTo(feedbackTo);
                                sFeedback.setStandardSerialnumber(serial_number);
                                sFeedback.setStandardName(standard_name);
                                sFeedback.setChapterSerialnumber(chapter_serial_number);
                                sFeedback.setIsAnswered(2);
                            }
                        } else {
                            String instruction = et_instruction.getText().toString().trim();
                            if (TextUtils.isEmpty(instruction)) {
                                Toast.makeText(context, "请输入具体说明", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            sFeedback.setFeedback_type(feedbackType);
                            sFeedback.setFeedbackTo(feedbackTo);
                            sFeedback.setFeedbackDescribe(instruction);
                            if (type != 100) {
                                udb.updateSFeedback(sFeedback);
                            }
                        }
                        loadingDialog.setMessage("正在上传数据，请稍候...");
                        showConnectionProgress();
                        // Each photo is tagged with the feedback id, and all uploads start at
                        // once. The feedback itself is sent from callBack once uploadedCount
                        // reaches photos.size(). Without photos it is sent right away.
                        if (photos != null && photos.size() > 0) {
                            uploadedCount = 0;
                            for (Photo photo : photos) {
                                photo.setStandardFeedbackId(sFeedback.getId());
                                uploadPhoto(photo);
                            }
                        } else {
                            // Draft mode sends newsId and no recipient. The normal path sends the
                            // recipient and the standard-or-chapter flag.
                            if (type == 100) {
                                MobileEduService.getInstance().uploadDraftFeedback("uploadDraftFeedback", Constants.U_TOKEN, standard_id, newsId, sFeedback.getId(), String.valueOf(feedbackType), sFeedback.getFeedbackDescribe(), sFeedback.getChapterId(), callBack);
                            } else {
                                MobileEduService.getInstance().uploadFeedback("uploadFeedback", Constants.U_TOKEN, FLAG_STANDARD_OR_CHAPTER, sFeedback.getId(), String.valueOf(feedbackType), String.valueOf(feedbackTo), sFeedback.getChapterId(), sFeedback.getStandardId(), sFeedback.getFeedbackDescribe(), callBack);
                            }
                        }
                    }
                } else {
                    showShortToast("无法提交数据，请检查网络连接");
                }
            }
        });
        Log.e("tliu", "setListener Constants.U_USER_TYPE = " + Constants.U_USER_TYPE);
        // Users of any type other than 2 can pick any of the three recipient rows; user type 2
        // gets only the expert row. The default recipient is reset here, after init has already
        // set it.
        if (Constants.U_USER_TYPE != 2) {
            feedbackTo = isCompany ? 1 : 2;
            ll_type_company.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rb_type_company.setChecked(true);
                    rb_type_expert.setChecked(false);
                    rb_type_editor.setChecked(false);
                    feedbackTo = 1;
                }
            });
            ll_type_expert.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rb_type_company.setChecked(false);
                    rb_type_expert.setChecked(true);
                    rb_type_editor.setChecked(false);
                    feedbackTo = 2;
                }
            });
            ll_type_editor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rb_type_company.setChecked(false);
                    rb_type_expert.setChecked(false);
                    rb_type_editor.setChecked(true);
                    feedbackTo = 3;
                }
            });
        } else {
            feedbackTo = 2;
            ll_type_expert.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rb_type_company.setChecked(false);
                    rb_type_expert.setChecked(true);
                    rb_type_editor.setChecked(false);
                    feedbackTo = 2;
                }
            });
        }
    }

    /**
     * The request flag "uploadPhoto" is how the shared callBack tells this response apart. The
     * image is compressed through BitmapUtils.compressBitmap with 300, re-encoded as JPEG at
     * quality 100, and Base64-encoded into fileStream. The bitmap is recycled once the string
     * exists, because only the string is sent.
     */
    private void uploadPhoto(Photo photo) {
        String path = photo.getPath();
        RequestParams params = new RequestParams();
        params.setRequestFlag("uploadPhoto");
        params.addBodyParameter("id", photo.getId());
        params.addBodyParameter("spotCheckRecordsId", photo.getSpotCheckRecordsId());
        params.addBodyParameter("reviewRecordsId", photo.getReviewRecordsId());
        params.addBodyParameter("standardFeedbackId", photo.getStandardFeedbackId());
        Bitmap bitmap = BitmapUtils.compressBitmap(path, 300);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String fileStream = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        bitmap.recycle();
        params.addBodyParameter("fileStream", fileStream);
        params.addBodyParameter("extension", "jpg");
        MobileEduService.getInstance().uploadPhoto(params, callBack);
    }

    /**
     * One callback serves every request in this screen and branches on the request flag. Photo
     * uploads and the final feedback send therefore share the progress dialog and the counters.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            if ("uploadFeedback".equals(flag)) {
                closeConnectionProgress();
                // errorCode here is the field inherited from RequestCallBackModel, read after
                // super.onSuccess. The value "3" means the feedback quota is used up.
                if ("3".equals(errorCode)) {
                    showShortToast("您反馈次数已用完，无法进行反馈");
                    return;
                }
                String string = responseInfo.result;
                try {
                    JSONObject jo = new JSONObject(string);
                    // A result of 1 means success and 2 means failure. Any other value only leaves
                    // the progress dialog closed.
                    int res = jo.getInt("errorCode");
                    if (res == 1) {
                        // A type-2 user who sent to recipient 3 is logged in again according to
                        // the stored platform: 0 uses account login, 1 uses QQ and 2 uses WeChat.
                        // The third-party login runs only if that platform is still authorized.
                        if (Constants.U_USER_TYPE == 2 && feedbackTo == 3) {
                            boolean isAuthorize = false;
                            int platformType = context.getSharedPreferences(Constants.SP_FILE_NAME, 0).getInt("platformType", 0);
                            if (platformType == 0) {
                                LoginUtils.login(context);
                            } else {
                                if (platformType == 1) {
                                    isAuthorize = UMShareAPI.get(context).isAuthorize(StandardFeedBackActivity.this, SHARE_MEDIA.QQ);
                                } else if (platformType == 2) {
                                    isAuthorize = UMShareAPI.get(context).isAuthorize(StandardFeedBackActivity.this, SHARE_MEDIA.WEIXIN);
                                }
                                if (isAuthorize) {
                                    LoginUtils.thirdPartLogin(context);
                                }
                            }
                        }
                        showShortToast("数据上传成功");
                        // Observers are told before the local record is updated. The record then
                        // takes the server's feedbackTime, parsed by TimeUtil.dateToLong3, and is
                        // marked uploaded 1 before the screen closes.
                        MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_ITEM_FEDDBACK_CHANGE, null, null);
                        String feedbackTime = jo.getString("feedbackTime");
                        sFeedback.setFeedbackTime(TimeUtil.dateToLong3(feedbackTime));
                        sFeedback.setUploaded(1);
                        udb.updateSFeedback(sFeedback);
                        closeConnectionProgress();
                        MyApplication.getInstance().notifyObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, null, null);
                        StandardFeedBackActivity.this.finish();
                    } else if (res == 2) {
                        showShortToast("数据提交失败，请重新提交");
                        closeConnectionProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("uploadPhoto".equals(flag)) {
                closeConnectionProgress();
                String string = responseInfo.result;
                try {
                    JSONObject jo = new JSONObject(string);
                    int res = jo.getInt("errorCode");
                    if (res == 1) {
                        // The dialog is closed on every photo response and reopened only for the
                        // final send. With two photos, the first success makes the count 1, which
                        // does not match 2. The second makes it 2, which matches and sends the
                        // feedback. If a photo upload fails, the count stays short and nothing
                        // more is sent. A new tap on submit resets the count and uploads every
                        // photo again.
                        uploadedCount++;
                        Log.e("tianliu", "图片上传成功");
                        // 所有图片上传完后再提交反馈
                        if (uploadedCount == photos.size()) {
                            showConnectionProgress();
                            if (type == 100) {
                                MobileEduService.getInstance().uploadDraftFeedback("uploadDraftFeedback", Constants.U_TOKEN, standard_id, newsId, sFeedback.getId(), String.valueOf(feedbackType), sFeedback.getFeedbackDescribe(), sFeedback.getChapterId(), callBack);
                            } else {
                                MobileEduService.getInstance().uploadFeedback("uploadFeedback", Constants.U_TOKEN, FLAG_STANDARD_OR_CHAPTER, sFeedback.getId(), String.valueOf(feedbackType), String.valueOf(feedbackTo), sFeedback.getChapterId(), sFeedback.getStandardId(), sFeedback.getFeedbackDescribe(), callBack);
                            }
                        }
                    } else if (res == 2) {
                        Log.e("tianliu", "图片上传失败");
                        closeConnectionProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeConnectionProgress();
                }
            } else if ("uploadDraftFeedback".equals(flag)) {
                try {
                    String string = responseInfo.result;
                    JSONObject jo = new JSONObject(string);
                    int res = jo.getInt("errorCode");
                    // A draft success closes the screen, but the local database is not updated and
                    // no observer is notified. A type-2 user sent to recipient 3 is logged in
                    // again first.
                    if (res == 1) {
                        if (Constants.U_USER_TYPE == 2 && feedbackTo == 3) {
                            LoginUtils.login(StandardFeedBackActivity.this);
                        }
                        showShortToast("数据提交成功");
                        closeConnectionProgress();
                        StandardFeedBackActivity.this.finish();
                    } else if (res == 2) {
                        showShortToast("数据提交失败，请重新提交");
                        closeConnectionProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeConnectionProgress();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            showShortToast("数据提交失败，请重新提交");
            closeConnectionProgress();
        }

        @Override
        public void re_request(String flag) {
            if ("uploadFeedback".equals(flag)) {
                MobileEduService.getInstance().uploadFeedback("uploadFeedback", Constants.U_TOKEN, FLAG_STANDARD_OR_CHAPTER, sFeedback.getId(), String.valueOf(feedbackType), String.valueOf(feedbackTo), sFeedback.getChapterId(), sFeedback.getStandardId(), sFeedback.getFeedbackDescribe(), callBack);
            } else if ("uploadPhoto".equals(flag)) {

            }
        }

    };

    private Handler mHandler = new Handler() {
        // Message 546 carries an image path. It becomes a Photo with a fresh UUID and uploaded 0,
        // is appended, and the grid is refreshed.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 546:
                    String thumbnailPaths = (String) msg.obj;
                    Photo photo = new Photo();
                    photo.setId(UUID.randomUUID().toString());
                    photo.setPath(thumbnailPaths);
                    photo.setUploaded(0);
                    photos.add(photo);
                    refresh();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            Message message = new Message();
                            message.obj = path;
                            message.what = 546;
                            mHandler.sendMessage(message);
                        }
                    }
                });
    }

    private void refresh() {
        // At exactly three photos the camera button is hidden. At zero the empty grid is hidden,
        // and in between both are shown.
        if (photos.size() == 3) {
            gv_photo.setVisibility(View.VISIBLE);
            iv_takephoto.setVisibility(View.GONE);
        } else if (photos.size() == 0) {
            gv_photo.setVisibility(View.GONE);
            iv_takephoto.setVisibility(View.VISIBLE);
        } else {
            gv_photo.setVisibility(View.VISIBLE);
            iv_takephoto.setVisibility(View.VISIBLE);
        }
        gvAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The pending camera path is taken from the factory at save time. The keys and the photo0
        // to photoN-1 order must match what init reads back.
        mFilePath = mCreateBmpFactory.getmFilePath();
        Log.e("tliu", "onSaveInstanceState path =  " + mFilePath);
        Log.e("tliu", "Constants.U_USER_TYPE =  " + Constants.U_USER_TYPE);
        outState.putString("file_path", mFilePath);
        outState.putString("token", Constants.U_TOKEN);
        outState.putInt("user_type", Constants.U_USER_TYPE);
        outState.putInt("photos_size", photos.size());
        for (int i = 0; i < photos.size(); i++) {
            outState.putSerializable("photo" + i, photos.get(i));
        }
        super.onSaveInstanceState(outState);
    }

    //------------------------------------------FBTypeAdapter-----------------------------------------------------
    public class FBTypeAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> list;

        public FBTypeAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered. The holder lookup below
            // relies on the tag having been set at that point.
            if (convertView == null && list.size() != 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_fbtype_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.tv_fb_type = (TextView) convertView.findViewById(R.id.tv_fb_type);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tv_fb_type.setText(list.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tv_fb_type;
        }

    }
//------------------------------------------FBTypeAdapter-----------------------------------------------------
}
