/*
 * A form screen for one standard-inspection sub-item: it loads or creates a spot-check record,
 * lets the inspector set result, part, responsible person, recheck time and photos, then saves
 * everything to the local database. onCreate runs initData (intent extras and the stored record),
 * then findView (builds both ViewPager pages and wires listeners), then setData (fills the form
 * from an existing record or assigns a fresh id). The second page lists earlier review records
 * through CheckAgainAdapter. Photo capture goes out through CreateBmpFactory and comes back via
 * onActivityResult and mHandler. Saving is refused once the record exists in the database or is
 * marked uploaded.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.OwnerManAdapter;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.CreateBmpFactory;
import com.ixvivel.mobile_hgybzt.util.DateTimePickDialogUtil;
import com.ixvivel.mobile_hgybzt.util.DialogUtil;
import com.ixvivel.mobile_hgybzt.util.FileUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 标准检查小项详情界面
 */
public class SpecialCheckDetialActivity extends BaseActivity implements View.OnClickListener {

    /*******************
     * Activity顶部
     ***************/
    // 返回按钮
    private ImageButton title_back;
    // 标准检查小项名称
    private TextView title_name;
    // 标准检查id
    private String mSpecialCheckId;
    // 标准检查小项名称
    private String mTitleName;

    /******************* 滑动界面 *************/
    private LinearLayout ll_recheck_record;
    private LinearLayout ll_check_detial;
    /**
     * Holds two pages built once in initPageView: index 0 is the check form and index 1 is the
     * review-record list.
     */
    private ViewPager mViewPager;

    /**
     * Shared database helper, obtained in initData; every read and write in this screen goes
     * through it.
     */
    private UserDBOperation udb;
    private Context mContext;

    // 对应扣分表
    private String score_according_to;
    // 对应扣分内容
    private String content;
    // 是否已上传（0：未上传，1：已上传）
    private boolean isUploaded;
    // 现场检查结果id（表）
    private String mCheckResultID;


    // 隶属业主名称
    private String ownerName = "";
    // 业主id
    private String ownerId = "";
    // 检查结果（0：合格，1:不合格，不需复查，2：需要复查）
    private int mResult = 0;
    // 检查结果对象
    private SpotCheckRecord mCheckResult;
    // 标准检查小项id
    private String mSpecialCheckDetailID;

    /*********************   检查详情对应view ********************/
    /**
     * 检查结果见面 检查部位
     */
    private TextView tv_check_part;
    /**
     * 检查结果见面 复查时间
     */
    private EditText recheck_time;
    /**
     * 检查结果见面 扣分依据
     */
    private TextView tv_score_according_to;
    /**
     * 检查结果见面 扣分内容
     */
    private TextView tv_content;
    /**
     * 检查结果见面 拍照按钮
     */
    private ImageButton ibtn_take_photo;
    /**
     * 照片容器
     */
    private LinearLayout ll_photo_container;
    /**
     * 检查结果见面 负责人
     */
    private AutoCompleteTextView auto_response;
    /**
     * 检查结果见面 负责人整行
     */
    private LinearLayout ll_response;
    private OwnerManAdapter ownerManAdapter;
    /**
     * Responsible people for the current phone number and project, reloaded in getCheckView and
     * handed to the autocomplete adapter.
     */
    private List<Responsible> owners = new ArrayList<>();
    /**
     * Its change listener is the only place that updates mResult from the UI and toggles the
     * recheck and responsible rows.
     */
    private RadioGroup rb_check_detail;

    /**
     * 检查结果见面 合格
     */
    private RadioButton rb_pass;
    /**
     * 检查结果见面 不合格，不需复查
     */
    private RadioButton rb_failed_noneed;
    /**
     * 检查结果见面 不合格，需要复查
     */
    private RadioButton rb_failed_need;
    /**
     * 检查结果见面 提交按钮
     */
    private Button btn_commit;
    /**
     * 检查结果见面 复查整行
     */
    private LinearLayout ll_recheck;
    /**
     * 照片或选择照片的帮助类
     */
    private CreateBmpFactory mCreateBmpFactory;

    /**
     * Inspection photos for the current record: loaded from the database for an existing record,
     * or collected from the camera or gallery until saveCheckResult inserts them.
     */
    private List<Photo> mPhotos;
    /**
     * Inspected part; comes from the "part" extra and is replaced when CheckPartActivity returns
     * request code 100 with result 211.
     */
    private String mPart = "";
    private EditText et_check_des;

    /******************* 复查见面 ********************/
    /**
     * 复查记录照片容器
     */
    private LinearLayout ll_re_photo_container;
    /**
     * 复查记录拍照按钮
     */
    private ImageView bt_takephoto;
    private List<Photo> mRePhotos;
    /**
     * Review record that review photos are linked to in mHandler when photoType is 2.
     */
    private ReviewRecords checkAgain;

    /******************* 详情对应view ************************/
    // 界面传递过来的flag，1表示跳转到复查界面
    private int flag;

    /**
     * Set in onClick before the picker opens, so mHandler knows which list and container the
     * returned photo belongs to; the shown code only sets it to 1.
     */
    private int photoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the three init calls matters: getCheckView and initPageView read the
        // extras, udb and mCheckResult loaded by initData, and setData writes into views that
        // findView creates.
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_special_check_detial);
        initData();
        findView();
        setData();
        // Read after findView, so the pager adapter is already attached when a flag of 1 jumps
        // straight to the review-record page.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking is paired here and in onPause.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 获取控件填充数据
     */
    private void setData() {
        // 检查部位
        if (!TextUtils.isEmpty(mPart)) {
            tv_check_part.setText(mPart);
        }

        // A non-empty id means the database already returned a stored record, so the form is
        // filled from it and new photos are not offered.
        if (!TextUtils.isEmpty(mCheckResult.getId())) {
            ibtn_take_photo.setVisibility(View.GONE);
            // 检查结果
            String description = mCheckResult.getDescription();
            if (!TextUtils.isEmpty(description)) {
                et_check_des.setText(description);
                et_check_des.setSelection(description.length());
            }

            // The name shown comes from a fresh database lookup by id; if no responsible matches,
            // the field stays empty.
            if (!TextUtils.isEmpty(mCheckResult.getResponsibleId())) {
                Responsible responsible = udb.getResponsibleById(mCheckResult
                        .getResponsibleId());
                if (responsible != null) {
                    String responsibleName = responsible.getName();
                    auto_response.setText(responsibleName);
                }
            }

            // 检查记录的照片，只显示，不删除
            mCheckResultID = mCheckResult.getId();
            // These thumbnails are added with flag 0, so their preview dialog offers no delete
            // button.
            mPhotos = udb.getPhotosBySCRecordId(mCheckResultID);
            if (mPhotos != null && mPhotos.size() > 0) {
                for (Photo photo : mPhotos) {
                    addPhotoIcon(photo, 0);
                }
            }

            // 复查时间
            String time = TimeUtil.longToDate1(mCheckResult.getReviewTime());
            // The result radio set further down runs last, so it decides the final selection and
            // which rows are visible, whatever this time check selected.
            if (!TextUtils.isEmpty(time)) {
                rb_failed_need.setChecked(true);
                recheck_time.setText(time);
            }
            // A stored review time of 0 means none was set, so the field is cleared instead of
            // showing a converted date.
            if (mCheckResult.getReviewTime() == 0) {
                recheck_time.setText("");
            } else {
                recheck_time.setText(time);
            }
            // 检查结果
            mResult = mCheckResult.getInspectionFindings();
            // Checking a radio here fires the group listener from getCheckView, which also sets
            // mResult and shows or hides the recheck and responsible rows; any value other than 1
            // or 2 counts as passed.
            if (mResult == 1) {
                rb_failed_noneed.setChecked(true);
            } else if (mResult == 2) {
                rb_failed_need.setChecked(true);
            } else {
                rb_pass.setChecked(true);
            }
        } else {// 即无检查结果表，也无检查小项表，new出来一个
            // New record: a random id is assigned now so photos taken before saving can already
            // carry it as their spot-check record id, and the record is tied to the sub-item id
            // from the intent.
            mCheckResultID = UUID.randomUUID().toString();
            mCheckResult.setId(mCheckResultID);
            mCheckResult
                    .setStandardInspectionRecordsId(mSpecialCheckDetailID);
        }
        // 已经上传了 不能修改
        if (this.isUploaded) {
            // Uploaded records are read-only, so photo capture is hidden even when the form is
            // otherwise editable.
            ibtn_take_photo.setVisibility(View.GONE);
        }

    }

    /**
     * @param photo
     * @param flag  1：可删，0：只展示，不可删除
     */
    private void addPhotoIcon(final Photo photo, final int flag) {
        // Builds one fixed-size 200 by 240 pixel thumbnail; each call decodes the full image file
        // from disk.
        final ImageView iv = new ImageView(this);
        LayoutParams params = new LayoutParams(200, 240);
        params.leftMargin = (int) getResources().getDimension(
                R.dimen.margin_small);
        iv.setLayoutParams(params);
        String path = photo.getPath();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        iv.setImageBitmap(bitmap);
        // The new thumbnail goes just before the container's last child, keeping that child at the
        // end. Example: with three thumbnails plus one trailing child, childCount is 4, the fourth
        // photo is inserted at index 3, and the camera button is hidden.
        int childCount = ll_photo_container.getChildCount();
        ll_photo_container.addView(iv, childCount - 1);
        // 到4个直接隐藏拍照按钮
        if (childCount == 4) {
            ibtn_take_photo.setVisibility(View.GONE);
        }

        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mContext, AlertDialog.THEME_HOLO_LIGHT);
                ImageView imageView = new ImageView(mContext);
                imageView.setImageBitmap(BitmapFactory.decodeFile(photo
                        .getPath()));
                imageView.setAdjustViewBounds(true);
                builder.setView(imageView);
                builder.setPositiveButton("返回", null);
                // Delete is offered only when the record is not uploaded and the thumbnail was
                // added as deletable (flag 1, newly taken photos).
                if (!isUploaded) {
                    if (flag == 1) {
                        builder.setNegativeButton("删除",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Removal is done in three places (view, in-memory list,
                                        // database row) so the saved photo list matches what is on
                                        // screen.
                                        ll_photo_container.removeView(iv);
                                        mPhotos.remove(photo);
                                        // 删除数据库中相关图片
                                        udb.deletePhoto(photo.getId());
                                        // 拍摄数量小于4时显示拍照按钮
                                        if (ibtn_take_photo.getVisibility() != View.VISIBLE) {
                                            ibtn_take_photo
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                    }
                }
                builder.setTitle("查看图片");
                Dialog dialog = builder.create();
                dialog.show();
                DialogUtil.dialogTitleLineColor(dialog, context);
            }
        });
    }

    // 为控件设置监听事件
    private void setListener() {
        title_back.setOnClickListener(this);
        ll_check_detial.setOnClickListener(this);
        ll_recheck_record.setOnClickListener(this);
        tv_check_part.setOnClickListener(this);
        ibtn_take_photo.setOnClickListener(this);

        // The adapter is attached here, after initPageView has filled mViews, because getCount
        // reads that list.
        mPagerAdapter = new CheckViewPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);

        // This sets the default result to passed; if it changes the checked state, the group
        // listener runs and hides the recheck and responsible rows.
        rb_pass.setChecked(true);
        btn_commit.setOnClickListener(this);

    }

    // 初始化控件
    private void findView() {
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        ll_recheck_record = (LinearLayout) findViewById(R.id.ll_recheck_record);
        ll_check_detial = (LinearLayout) findViewById(R.id.ll_check_detial);
        // mTitleName must already be set, which is why initData runs before findView.
        title_name.setText(mTitleName);

        initPageView();
        setListener();
    }


    private List<View> mViews;
    private CheckViewPagerAdapter mPagerAdapter;


    /**
     * 初始化滑动界面的内容
     */
    private void initPageView() {
        mViews = new ArrayList<>();
        // Page 0 is the check form; building it also assigns every form field used later by
        // setData and saveCheckResult.
        View pager1 = getCheckView();
        mViews.add(pager1);
        // 复查记录界面：该检查结果已有的复查记录（新检查结果尚无记录）
        View pager2 = LayoutInflater.from(this).inflate(R.layout.layout_recheck_vp, null, false);
        ((ListView) pager2.findViewById(R.id.lv_listview)).setAdapter(new CheckAgainAdapter(TextUtils.isEmpty(mCheckResult.getId())
                ? new ArrayList<ReviewRecords>() : udb.getReviewRecordsBySCRecordId_zxjc(mCheckResult.getId())));
        // Page 1 shows an empty list when the record has no id yet, and otherwise the review
        // records stored for that id.
        mViews.add(pager2);
    }

    /**
     * 获取现场检查view
     */
    private View getCheckView() {
        // Inflates the check form and binds its views; it must run after initData because it reads
        // score_according_to, content, udb and the project constants.
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_check_detail, null,
                false);
        recheck_time = (EditText) rootView.findViewById(R.id.tv_set_recheck_time);
        // The date-time picker writes its chosen value straight into this field, and
        // saveCheckResult later parses the text back into a long.
        recheck_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DateTimePickDialogUtil(SpecialCheckDetialActivity.this, "")
                        .dateTimePicKDialog(recheck_time);
            }
        });
        tv_score_according_to = (TextView) rootView.findViewById(R.id.tv_score_according);
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        ibtn_take_photo = (ImageButton) rootView
                .findViewById(R.id.ibtn_take_photo);
        ll_photo_container = (LinearLayout) rootView
                .findViewById(R.id.ll_photo_container);
        ll_response = (LinearLayout) rootView.findViewById(R.id.ll_response);
        ll_recheck = (LinearLayout) rootView.findViewById(R.id.ll_recheck);
        tv_check_part = (TextView) rootView.findViewById(R.id.tv_check_part);
        rb_check_detail = (RadioGroup) rootView.findViewById(R.id.rb_check_detail);
        rb_failed_need = (RadioButton) rootView
                .findViewById(R.id.rb_failed_need);
        rb_failed_noneed = (RadioButton) rootView
                .findViewById(R.id.rb_failed_noneed);
        rb_pass = (RadioButton) rootView.findViewById(R.id.rb_pass);
        auto_response = (AutoCompleteTextView) rootView
                .findViewById(R.id.sp_owner);

        btn_commit = (Button) rootView.findViewById(R.id.btn_commit);
        et_check_des = (EditText) rootView
                .findViewById(R.id.et_check_des);

        tv_score_according_to.setText(score_according_to);
        tv_content.setText(content);


        // Candidates are scoped to the logged-in phone number and the current project held in
        // Constants.
        owners = udb.getResponsibles(Constants.U_PHONE_NUMBER,
                Constants.projectID);
        ownerManAdapter = new OwnerManAdapter(
                owners, this);
        auto_response.setAdapter(ownerManAdapter);
        // A threshold of 1 starts filtering after the first typed character; the focus and click
        // listeners below open the full list even before typing.
        auto_response.setThreshold(1);
        auto_response.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
        auto_response.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AutoCompleteTextView) v).showDropDown();

            }
        });
        auto_response.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position refers to the adapter's current list, so the item is taken from
                // getOwnerMans rather than from owners. The picked name is stored so
                // saveCheckResult can tell a pick from free text.
                Responsible ownerMan = ownerManAdapter.getOwnerMans().get(
                        position);
                ownerId = ownerMan.getId();
                ownerName = ownerMan.getName();
                auto_response.setText(ownerName);
                if (!TextUtils.isEmpty(ownerName)) {
                    auto_response.setSelection(ownerName.length());
                }
            }
        });
        rb_check_detail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the three radios to result codes 0, 1 and 2; only code 2 shows the recheck
                // time and responsible rows.
                switch (checkedId) {
                    // 合格
                    case R.id.rb_pass:
                        mResult = 0;
                        ll_recheck.setVisibility(View.GONE);
                        ll_response.setVisibility(View.GONE);
                        break;
                    // 不合格，不需复查
                    case R.id.rb_failed_noneed:
                        mResult = 1;
                        ll_recheck.setVisibility(View.GONE);
                        ll_response.setVisibility(View.GONE);
                        break;
                    // 不合格，需要复查
                    case R.id.rb_failed_need:
                        mResult = 2;
                        ll_recheck.setVisibility(View.VISIBLE);
                        ll_response.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        return rootView;
    }

    private void initData() {
        mContext = this;
        // The helper is a shared instance, obtained before any other call in this screen uses udb.
        udb = UserDBOperation.getInstance(mContext);
        Intent intent = getIntent();
        mSpecialCheckId = intent.getStringExtra("specialCheckId");
        score_according_to = intent.getStringExtra("score_according_to");
        Log.i("devuser", "取出score_according_to： " + score_according_to);
        content = intent.getStringExtra("content");
        // 标准检查小项表id
        mSpecialCheckDetailID = intent.getStringExtra("id");
        mPart = intent.getStringExtra("part");
        mTitleName = intent.getStringExtra("name");

        // 通过标准检查小项id获得对应的检查结果
        mCheckResult = udb.getSpotCkRecord(mSpecialCheckDetailID);
        // Only an uploaded value of exactly 1 locks the screen; the commit button checks the same
        // field again when pressed.
        isUploaded = (mCheckResult.getUploaded() == 1) ? true : false;
        // 拍照和图库帮助类
        mCreateBmpFactory = new CreateBmpFactory(this);

    }

    /**
     * Receives picked photo paths posted by onActivityResult and turns each into a Photo with a
     * random id.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 546：照片已保存，obj为照片路径
            if (msg.what == 546) {
                // Code 546 carries a non-empty file path in obj; other message codes are ignored.
                String path = (String) msg.obj;
                Photo photo = new Photo();
                photo.setId(UUID.randomUUID().toString());
                photo.setPath(path);
                // Type 1 links the photo to the current spot-check record id, which setData has
                // already fixed for both new and existing records.
                if (photoType == 1) {
                    if (mPhotos == null) {
                        mPhotos = new ArrayList<Photo>();
                    }
                    photo.setSpotCheckRecordsId(mCheckResultID);
                    mPhotos.add(photo);
                    addPhotoIcon(photo, 1);
                } else if (photoType == 2) {

                    if (mRePhotos == null) {
                        mRePhotos = new ArrayList<Photo>();
                    }
                    // Type 2 links the photo to the review record and shows it in the review photo
                    // row instead.
                    photo.setReviewRecordsId(checkAgain.getId());
                    mRePhotos.add(photo);
                    addCheckAgainPhotoIcon(photo);
                }

            }
        }

        ;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with result 211 is the part picker; any other result is passed to
        // CreateBmpFactory as a possible camera or gallery return.
        if (requestCode == 100 && resultCode == 211) {
            if (data.hasExtra("part")) {
                mPart = data.getStringExtra("part");
                tv_check_part.setText(mPart);
            }
        } else {
            // 通过请求码判断返回了一个照片文件路径，并将返回值传给mHandler
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                    new CreateBmpFactory.OnFilishedListener() {

                        @Override
                        public void onFilish(String obj) {
                            // Empty results are dropped, so a cancelled pick adds no photo.
                            if (!TextUtils.isEmpty(obj)) {
                                Message msg = new Message();
                                msg.obj = obj;
                                msg.what = 546;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    // 为复查记录界面照片添加对应的缩略图
    private void addCheckAgainPhotoIcon(final Photo photo) {
        // Same thumbnail logic as addPhotoIcon, but for the review photo row; these thumbnails can
        // always be deleted, whatever the upload state.
        final ImageView iv = new ImageView(this);
        LayoutParams params = new LayoutParams(200, 240);
        params.leftMargin = (int) getResources().getDimension(
                R.dimen.margin_small);
        iv.setLayoutParams(params);
        String path = photo.getPath();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        iv.setImageBitmap(bitmap);
        // New thumbnails go before the container's last child; when the container held 4 children
        // before the insert, the camera button is hidden.
        int childCount = ll_re_photo_container.getChildCount();
        ll_re_photo_container.addView(iv, childCount - 1);
        // 到4个直接隐藏拍照按钮
        if (childCount == 4) {
            bt_takephoto.setVisibility(View.GONE);
        }

        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mContext, AlertDialog.THEME_HOLO_LIGHT);
                ImageView imageView = new ImageView(mContext);
                imageView.setImageBitmap(BitmapFactory.decodeFile(photo
                        .getPath()));
                imageView.setAdjustViewBounds(true);
                builder.setView(imageView);
                builder.setPositiveButton("返回", null);
                // Deleting clears the view, the in-memory list and the database row, then shows
                // the camera button again.
                builder.setNegativeButton("删除",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ll_re_photo_container.removeView(iv);
                                mRePhotos.remove(photo);
                                // 删除数据库中相关图片
                                udb.deletePhoto(photo.getId());
                                // 拍摄数量小于4时显示拍照按钮
                                if (bt_takephoto.getVisibility() != View.VISIBLE) {
                                    bt_takephoto.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                builder.setTitle("查看图片");
                Dialog dialog = builder.create();
                dialog.show();
                DialogUtil.dialogTitleLineColor(dialog, context);
            }
        });
    }


    /**
     * 为需要照相的按钮添加具体的方法
     */
    private void takePhoto() {
        // Offers a two-item chooser; index 0 opens the camera and any other index opens the
        // gallery, and the result returns through onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        String[] items = new String[]{"拍照", "从图库选择"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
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
    }

    /**
     * 保存检查结果及附带信息
     */
    private void saveCheckResult() {
        // 如果表已经存在，说明已经检查过，不能修改
        if (udb.isHaveSpotCheckRecord(mCheckResult.getId())) {
            // A stored row with this id blocks a second save, so each new record is saved once;
            // existing records loaded in setData are always refused here.
            showShortToast("已经检查，不能修改！");
        } else {
            // 检查结果描述
            String des = et_check_des.getText().toString().trim();
            // 部位
            String part = tv_check_part.getText().toString().trim();

            // 负责人
            String owner = auto_response.getText().toString().trim();
            // 如果输入的负责人和选框出现的不同，生成新的id
            if (!TextUtils.equals(owner, ownerName) && !TextUtils.isEmpty(owner)) {
                // Text that differs from the last picked name becomes a new responsible person
                // with a fresh id. Example: picking "A" and then editing the field to "B" inserts
                // "B". If the field is empty, ownerId keeps the last pick or its initial empty
                // string.
                ownerId = UUID.randomUUID().toString();
                Responsible responsible = new Responsible();
                responsible.setId(ownerId);
                responsible.setName(owner);
                responsible.setUserName(Constants.U_PHONE_NUMBER);
                responsible.setProjectId(Constants.projectID);
                udb.insertResponsible(responsible);
            }

            // 设置检查描述
            mCheckResult.setDescription(des);
            // The check time is the moment of saving, not the moment the screen was opened.
            mCheckResult.setCheckTime(System.currentTimeMillis());
            mCheckResult.setInspectionFindings(mResult);
            mCheckResult.setProjectId(Constants.projectID);
            mCheckResult.setCheckPoint(part);
            mCheckResult.setResponsibleId(ownerId);
            // The recheck field's text is converted back to a long with the same TimeUtil format
            // family used to display it in setData.
            mCheckResult.setReviewTime(TimeUtil.dateToLong1(recheck_time.getText().toString().trim()));

            // 向现场检查结果表中插入对象，存到数据库
            udb.insertSpotCheckRecord(mCheckResult);

            // 存照片
            savePhotos(mPhotos);
            // 修改复查数量是0
            udb.updateSpecialCheckDetail(Float.valueOf(0), part, mSpecialCheckDetailID);
            // 修改specialCheck数据上传的状态
            udb.updateSpecialCheckUploaded(mSpecialCheckId,
                    Constants.projectID, Constants.U_USER_ID,
                    0);
            // 通知标准检查界面更新
            MyApplication.getInstance().notifyObserver(
                    MyApplication.MAINPROJECTCHANGE, null, null);
            MyApplication.getInstance().notifyObserver(
                    MyApplication.SPECIAL_CHECK_CHANGE, null, null);
            // The record is written before its photos, then the sub-item count and the parent's
            // uploaded flag are reset, and the observers are notified so other screens refresh
            // before this one closes.
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 存照片
     *
     * @param photos
     */
    private void savePhotos(List<Photo> photos) {
        // Photos are inserted only here, so photos taken on an abandoned form are never stored.
        if (null == photos || photos.size() == 0) {
            Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
        } else {
            for (Photo p : photos) {
                udb.insertPhoto(p);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the back button, part picker, commit, both page headers and the
        // camera button, dispatched by view id.
        switch (v.getId()) {
            // 返回按钮
            case R.id.title_back:
                finish();
                break;
            // 检查部位
            case R.id.tv_check_part:
                Intent intent = new Intent(mContext,
                        CheckPartActivity.class);
                // 100是请求码，用来判断是否返回了检查部位
                this.startActivityForResult(intent,
                        100);
                break;
            // 标准检查结果提交按钮
            case R.id.btn_commit:
                // 0表示未上传，可以提交
                if (mCheckResult.getUploaded() == 0) {
                    // Uploaded 0 allows saving and 1 shows a warning; any other value does
                    // nothing.
                    saveCheckResult();
                } else if (mCheckResult.getUploaded() == 1) {
                    // 1表示已上传，不能提交
                    Toast.makeText(this, "已上传的检查记录不能修改！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // 点击滑动界面的检查记录箭头，跳转到对应滑动界面
            case R.id.ll_check_detial:
                if (mViewPager.getCurrentItem() == 1) {
                    mViewPager.setCurrentItem(0);

                }
                break;
            // 点击滑动界面的复查记录箭头，跳转到对应滑动界面
            case R.id.ll_recheck_record:
                if (mViewPager.getCurrentItem() == 0) {
                    mViewPager.setCurrentItem(1);

                }
                break;
            // 检查记录界面的拍照
            case R.id.ibtn_take_photo:
                // 如果存储卡中的可用空间超过25M可存储图片
                if (FileUtils.isAvaiableSpace(25 * 1000 * 1000)) {
                    // The free-space check asks for 25 * 1000 * 1000 = 25,000,000 bytes before
                    // opening the picker.
                    photoType = 1;
                    takePhoto();
                } else {
                    showShortToast("内存空间不足");
                }
                break;

        }
    }

    /**
     * 滑动界面适配器
     */
    private class CheckViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Pages are the prebuilt views in mViews, so the count stays fixed at two.
            return mViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mViews and is attached again by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // identity.
            View v = mViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }


    /**
     * 复查记录适配器
     */
    class CheckAgainAdapter extends BaseAdapter {

        /**
         * Review records for the current spot-check record; the list is only read, and setData
         * swaps in a new one and refreshes.
         */
        List<ReviewRecords> checkAgains;

        public CheckAgainAdapter(List<ReviewRecords> checkAgains2) {
            this.checkAgains = checkAgains2;
        }

        public void setData(List<ReviewRecords> data) {
            this.checkAgains = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return checkAgains.size();
        }

        @Override
        public Object getItem(int position) {
            return checkAgains.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the ViewHolder pattern: new rows inflate the item layout and store their views
            // in a tag, recycled rows reuse them.
            ViewHolder viewHolder;
            View rowView;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                rowView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_check_again_item, parent, false);
                viewHolder.tv_check_time_rcr = (TextView) rowView
                        .findViewById(R.id.tv_check_time_rcr);
                viewHolder.tv_check_result = (TextView) rowView
                        .findViewById(R.id.tv_check_result);
                viewHolder.ll_rcr_time_container = (LinearLayout) rowView
                        .findViewById(R.id.ll_rcr_time_container);
                viewHolder.tv_recheck_time = (TextView) rowView
                        .findViewById(R.id.tv_recheck_time);
                viewHolder.tv_check_des_rcr = (TextView) rowView
                        .findViewById(R.id.tv_check_des_rcr);
                viewHolder.ll_takephoto_container = (LinearLayout) rowView
                        .findViewById(R.id.ll_takephoto_container);
                rowView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                rowView = convertView;
            }
            final ReviewRecords sr = checkAgains.get(position);
            viewHolder.tv_check_time_rcr.setText(TimeUtil
                    .longToDate1(sr.getCheckTime()));
            // Result code 0 is passed, 1 is failed without recheck and 2 is failed with recheck;
            // only code 2 shows the review-time row.
            int result = sr.getInspectionFindings();
            if (result == 0) {
                viewHolder.tv_check_result.setText(R.string.text_eligibility);
                viewHolder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (result == 1) {
                viewHolder.tv_check_result
                        .setText(R.string.text_not_need_recheck);
                viewHolder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (result == 2) {
                viewHolder.tv_check_result.setText(R.string.text_need_recheck);
                viewHolder.ll_rcr_time_container.setVisibility(View.VISIBLE);
                String reviewTime = TimeUtil.longToDate1(sr.getReviewTime());
                viewHolder.tv_recheck_time.setText(reviewTime);
            }
            viewHolder.tv_check_des_rcr.setText(sr.getDescription());

            // 获取检查记录里面的图片
            List<Photo> photos = udb.getPhotosByRCRecordId(sr.getId());
            // The record's upload state is captured per row, so the delete button depends on that
            // record and not on this screen's record.
            final int uploaded = sr.getUploaded();
            final List<Photo> newPhotos = new ArrayList<>();
            // Copies only id and path into new Photo objects, so removals in the dialog change
            // this copy and not the list returned by the database.
            for (Photo sourcePhoto : photos) {
                Photo photo = new Photo();
                photo.setId(sourcePhoto.getId());
                photo.setPath(sourcePhoto.getPath());
                newPhotos.add(photo);
            }
            // The photo row is cleared and rebuilt only when this record has at least one photo.
            if (newPhotos.size() > 0) {
                viewHolder.ll_takephoto_container.removeAllViews();
                for (final Photo photo : newPhotos) {
                    // 初始化ImageView，关联同步图片，并添加到内部容易中
                    final ViewHolder capturedHoler = viewHolder;
                    final ImageView iv = new ImageView(SpecialCheckDetialActivity.this);
                    LayoutParams params = new LayoutParams(200, 240);
                    params.leftMargin = (int) getResources().getDimension(
                            R.dimen.margin_small);
                    iv.setLayoutParams(params);
                    final String path = photo.getPath();
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    iv.setImageBitmap(bitmap);
                    int childCount = viewHolder.ll_takephoto_container
                            .getChildCount();
                    // Inserts before the last child when the row already has children, and at
                    // index 0 when it is empty.
                    if (childCount > 0) {
                        viewHolder.ll_takephoto_container.addView(iv,
                                childCount - 1);
                    } else {
                        viewHolder.ll_takephoto_container.addView(iv, 0);
                    }

                    iv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    mContext, AlertDialog.THEME_HOLO_LIGHT);
                            ImageView imageView = new ImageView(mContext);
                            imageView.setImageBitmap(BitmapFactory
                                    .decodeFile(photo.getPath()));
                            imageView.setAdjustViewBounds(true);
                            builder.setView(imageView);
                            builder.setPositiveButton("返回", null);
                            // Delete is offered only when this review record's uploaded value is
                            // 0.
                            if (uploaded == 0) {
                                builder.setNegativeButton("删除",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                capturedHoler.ll_takephoto_container
                                                        .removeView(iv);
                                                newPhotos.remove(photo);
                                                // 删除数据库中相关图片
                                                udb.deletePhoto(photo.getId());
                                            }
                                        });
                            }
                            builder.setTitle("查看图片");
                            Dialog dialog = builder.create();
                            dialog.show();
                            DialogUtil.dialogTitleLineColor(
                                    dialog,
                                    context);
                        }
                    });
                }
            }
            return rowView;
        }

        /**
         * Caches a row's child views so getView does not look them up again on recycled rows.
         */
        class ViewHolder {
            TextView tv_check_time_rcr;
            TextView tv_check_result;
            LinearLayout ll_takephoto_container;
            LinearLayout ll_rcr_time_container;
            TextView tv_recheck_time;
            TextView tv_check_des_rcr;
            ImageButton iv_audio_play_rcr;
        }
    }

}
