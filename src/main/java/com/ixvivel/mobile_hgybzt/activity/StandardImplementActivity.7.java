package com.ixvivel.mobile_hgybzt.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.info.RRecordJson;
import com.ixvivel.mobile_hgybzt.net.info.SCRecordJson;
import com.ixvivel.mobile_hgybzt.net.info.StandardEquipsJson;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {
    //检查点
    private PopupWindow mCheckPointPop;
    private TextView check_content_et, check_point_et;
    private int mCheckPoint;    //记录检查点数值
    private String mContent = "";  //记录填写内容
    private String mCheckPointStr = "";  //记录添加点数值
    private Project monomerProject = null;
    private ConstructionUnits conUnit = null;
    private int monomerProCount = 0;
    private List<Project> monomerProjects = new ArrayList<Project>();
    private StandardInspectionRecord record = null;
    private String standardRecordId = "";
    int photoCount = 0;
    private Dialog deleteDialog;

    private UserDBOperation udb;

    private StandardInspectionRecord mStaInRecord;
    private Project project;
    private String projectId;

    private ELvSpecialAdapter mSpecialAdapter;

    private RequestParams projectParams;
    private RequestParams monomerParams;
    private RequestParams photoParams;

    private List<SpecialCheckNet.SponsorUnit> sponsorUnits; //专项检查
    private ExpandableListView elv_special;    //专项检查

    private class GetRecordsTask extends AsyncTask<Void, Void, List<StandardInspectionRecord>> {

        @Override
        protected List<StandardInspectionRecord> doInBackground(Void... params) {
            // With no project selected it returns null and no query runs.
            if (!TextUtils.isEmpty(Constants.projectID)) {
                staInRecords.clear();
                return udb.getStandardInspectionRecords(Constants.projectID);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<StandardInspectionRecord> result) {
            Message msg = new Message();
            // 352 carries the record list; 353 covers both null and empty results.
            if (result != null && result.size() > 0) {
                msg.obj = result;
                msg.what = 352;
            } else {
                msg.what = 353;
            }
            handler.sendMessage(msg);
        }

        @Override
        protected void onPreExecute() {
        }
    }

    private void initCheckPointView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_check_record, null);
        check_content_et = (EditText) view.findViewById(R.id.check_content_et);
        check_point_et = (EditText) view.findViewById(R.id.check_point_et);
        view.findViewById(R.id.add_point_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field counts as 0; any other non-numeric text makes parseInt
                        // throw.
                        String item = check_point_et.getText().toString();
                        if (TextUtils.isEmpty(item)) {
                            item = "0";
                        }
                        mCheckPoint = Integer.parseInt(item);
                        // Stops at 100, so pressing add on 100 leaves 100; from empty it gives 1.
                        if (mCheckPoint < 100) {
                            mCheckPoint++;
                        }
                        check_point_et.setText("" + mCheckPoint);

                    }
                });
        view.findViewById(R.id.remove_point_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String item = check_point_et.getText().toString();
                        if (TextUtils.isEmpty(item)) {
                            item = "0";
                        }
                        mCheckPoint = Integer.parseInt(item);
                        // Never goes below 1 by pressing, but an empty or 0 field stays 0 since 0
                        // is not above 1.
                        if (mCheckPoint > 1) {
                            mCheckPoint--;
                        }
                        check_point_et.setText("" + mCheckPoint);

                    }
                });
        view.findViewById(R.id.cancle_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 状态(取消)
                        mCheckPointPop.dismiss();
                    }
                });
        view.findViewById(R.id.save_upload_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text is read before the popup is dismissed and before the network and
                        // login checks, so it is kept even when upload is refused.
                        mContent = check_content_et.getText().toString();
                        mCheckPointStr = check_point_et.getText().toString();
                        if (mCheckPointPop != null)
                            mCheckPointPop.dismiss();
                        // 保存并上传
                        if (!Utils.checkNetInfo(context)) {
                            showShortToast("请检查网络连接！");
                            return;
                        }

                        // User type 2 is turned away before any upload starts.
                        if (Constants.U_USER_TYPE == 2) {
                            showShortToast("对不起，个人用户不能上传记录");
                            return;
                        }

                        if (LoginUtils.isLogin()) {
                            loadingDialog.setMessage("正在上传评价内容，请稍后");
                            showConnectionProgress();
                            // record and standardRecordId are taken from the record the popup was
                            // opened for and drive every later upload step.
                            record = mStaInRecord;
                            standardRecordId = mStaInRecord.getId();
                            // A project not yet on the server is uploaded first; otherwise the
                            // chain starts at the child projects of project.
                            Project projectNoUpload = udb
                                    .getNoUploadProjectById(mStaInRecord.getId());
                            if (projectNoUpload != null) {
                                projectParams = new RequestParams();
                                projectParams.setRequestFlag("uploadProject");
                                projectParams.addBodyParameter("id",
                                        projectNoUpload.getId());
                                projectParams
                                        .addBodyParameter("token", Constants.U_TOKEN);
                                projectParams.addBodyParameter("parentId",
                                        projectNoUpload.getParentId());
                                projectParams.addBodyParameter("projectName",
                                        projectNoUpload.getProjectName());
                                String proType = projectNoUpload.getProjectType();
                                // Empty project type is sent as "0".
                                if (TextUtils.isEmpty(proType)) {
                                    proType = "0";
                                }
                                projectParams.addBodyParameter("projectType", proType);

                                String conUnitId = projectNoUpload
                                        .getConUnitId();
                                // constructionUnitsName is always sent, empty when there is no
                                // unit id or the unit is not found locally.
                                if (TextUtils.isEmpty(conUnitId)) {
                                    projectParams.addBodyParameter(
                                            "constructionUnitsId", "");
                                    projectParams.addBodyParameter(
                                            "constructionUnitsName", "");
                                } else {
                                    projectParams.addBodyParameter(
                                            "constructionUnitsId", conUnitId);
                                    conUnit = udb
                                            .getConUnitByConUnitId(conUnitId);
                                    if (conUnit != null) {
                                        projectParams.addBodyParameter(
                                                "constructionUnitsName", ""
                                                        + conUnit
                                                        .getUnitsName());
                                    } else {
                                        projectParams.addBodyParameter(
                                                "constructionUnitsName", "");
                                    }
                                }
                                String proState = projectNoUpload
                                        .getProjectState();

                                /**
                                 * 参数8,9
                                 */
                                if (TextUtils.isEmpty(proState)) {
                                    // Empty project state is sent as "1".
                                    proState = "1";
                                }
                                projectParams.addBodyParameter(
                                        "projectState", proState);
                                // 参数9
                                projectParams.addBodyParameter("addTime",
                                        TimeUtil.longToDate(projectNoUpload
                                                .getAdd_time()));

                                System.out.println("area_id = "
                                        + projectNoUpload.getAreaId());
                                // areaId is always present in the request, empty when not set.
                                if (!TextUtils.isEmpty(projectNoUpload
                                        .getAreaId())) {
                                    projectParams.addBodyParameter("areaId",
                                            projectNoUpload.getAreaId());
                                } else {
                                    projectParams.addBodyParameter("areaId", "");
                                }

                                // 上传项目记录
                                MobileEduService.getInstance().uploadProject(
                                        projectParams, uploadProjectCallBack);

                            } else {
                                uploadMonomerProject(project);
                            }

                        } else {
                            closeConnectionProgress();
                            LoginUtils.ifLoginDialog(context);
                        }
                    }
                });
        // Full-screen and focusable, so the popup takes input away from the activity behind it.
        mCheckPointPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mCheckPointPop.setFocusable(true);

        mCheckPointPop.setTouchable(true);

        mCheckPointPop.setOutsideTouchable(false);

        mCheckPointPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the root view closes the popup and is consumed; when it is
                // not showing the touch passes on.
                if (mCheckPointPop != null && mCheckPointPop.isShowing()) {
                    mCheckPointPop.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void deleteDialog(final StandardInspectionRecord staInRecord) {
        View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        // The view with id tv_buy is the confirm button and tv_cancle the dismiss button; variable
        // names follow their role, not the id.
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_buy);
        TextView tv_buy = (TextView) view.findViewById(R.id.tv_cancle);
        tv_tip_msg.setGravity(Gravity.CENTER);
        tv_title.setText("提示");
        tv_tip_msg.setText("确认要删除吗？");
        tv_cancle.setText("确定");

        deleteDialog = new Dialog(context, R.style.filletDialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(view);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Integer division comes first: a 1080 px wide screen gives 1080 / 3 * 2 = 720 px.
        deleteDialog.getWindow().setLayout(outSize.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.show();

        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the count for this project and user is 1, updateStaEquip runs on the record
                // before it is deleted.
                if (udb.getStaRecordCount(projectId, Constants.U_PHONE_NUMBER) == 1) {
                    udb.updateStaEquip(staInRecord.getId());
                }
                boolean isDel = udb.deleteStaRecordById(staInRecord.getId());
                // Equipment links are removed whether or not the record delete succeeded.
                udb.deleteRecordEquip(staInRecord.getId());
                if (!isDel) {
                    showShortToast("删除失败 请重试");
                } else {
                    new GetRecordsTask().execute();
                    // After a successful delete the list is reloaded and message 1365 follows 100
                    // ms later.
                    handler.sendEmptyMessageDelayed(1365, 100);
                    deleteDialog.dismiss();
                }
            }
        });
        tv_buy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    private void uploadMonomerProject(Project project) {
        monomerProjects = udb.getProjectsByPid(project.getId());
        // With no child projects the chain moves on straight to uploading the check point record
        // from record, which must already be set.
        if (monomerProjects.size() > 0) {
            monomerProCount = 0;
            // One request is sent per child project without waiting for the previous one;
            // monomerProject ends up holding the last child in the list.
            for (Project p : monomerProjects) {
                monomerProject = p;
                monomerParams = new RequestParams();
                monomerParams.setRequestFlag("uploadMonomerProject");
                monomerParams.addBodyParameter("id", p.getId());
                monomerParams.addBodyParameter("token", Constants.U_TOKEN);
                monomerParams.addBodyParameter("parentId", p.getParentId());
                monomerParams.addBodyParameter("projectName", p.getProjectName());
                String type = "0";
                monomerParams.addBodyParameter("projectType", type);
                // Each child gets a fresh GUID as construction unit id instead of a stored one.
                monomerParams.addBodyParameter("constructionUnitsId", getGuidString());
                monomerParams.addBodyParameter("constructionUnitsName", "");
                monomerParams.addBodyParameter("projectState", "0");
                monomerParams.addBodyParameter("addTime", TimeUtil.longToDate(p.getAdd_time()));
                showConnectionProgress();
                MobileEduService.getInstance().uploadProject(monomerParams, uploadMonomerProCallBack);
            }
        } else {
            showConnectionProgress();
            //上传检查点详情,[记录编号：检查点评价内容：检查点位置 ]
            MobileEduService.getInstance().uploadStandardCheckRecord("uploadStandardCheckRecord", mCheckPointStr, mContent, record.getId(), Constants.U_TOKEN, record.getProjectId(), TimeUtil.longToDate(record.getCheckTime()), uploadStandardCheckRecordCallBack);
        }
    }

    String sEquipJson;

    /**
     * Upload chain step: equipment, then spot check records, then review records, then photos,
     * then uploadSuccess; each step skips to the next when it has nothing to send.
     */
    private void uploadStandardEquips() {
        List<String> eqid = udb.getStandardEquipIds(standardRecordId);
        if (eqid != null && eqid.size() > 0) {
            List<StandardEquipsJson> eqjs = new ArrayList<StandardEquipsJson>();
            for (String eqId : eqid) {
                StandardEquip eq = udb.getStandardEquipById(eqId);
                if (eq != null) {
                    StandardEquipsJson eqj = new StandardEquipsJson();
                    eqj.setId(eqId);
                    // equipState is parsed as an int here, so a non-numeric stored state throws
                    // NumberFormatException.
                    eqj.setEquipState(Integer.valueOf(eq.getEquipState()));
                    String standardId = eq.getStandardId();
                    if (!TextUtils.isEmpty(standardId)) {
                        eqj.setStandardId(standardId);
                    } else {
                        // A missing standard id is replaced by a new GUID, so each upload of such
                        // equipment sends a different id.
                        eqj.setStandardId(getGuidString());
                    }
                    eqj.setStandardName(eq.getStandardName());
                    eqj.setItemsId(eq.getItemId());
                    eqjs.add(eqj);
                }
            }
            sEquipJson = new Gson().toJson(eqjs);
            showConnectionProgress();
            MobileEduService.getInstance().uploadStandardEquip("uploadStandardEquip",
                    standardRecordId, sEquipJson, Constants.U_TOKEN,
                    uploadStandardEquipCallBack);
        } else {
            uploadSCRecord();
        }
    }

    List<SpotCheckRecord> scRecords;
    String sCheckRecordJson;

    private void uploadSCRecord() {
        // standardRecordId, set when upload starts, selects which records every later step reads.
        scRecords = udb.getSCheckRecordsBySIRecordId(standardRecordId);
        if (scRecords.size() > 0) {
            List<SCRecordJson> scjs = new ArrayList<SCRecordJson>();
            for (SpotCheckRecord scr : scRecords) {
                SCRecordJson scj = new SCRecordJson();
                scj.setId(scr.getId());
                scj.setCheckTime(TimeUtil.longToDate(scr.getCheckTime()));
                scj.setInspectionFindings(scr.getInspectionFindings());
                scj.setReviewTime(TimeUtil.longToDate(scr.getReviewTime()));
                scj.setReviewFindings(scr.getReviewFindings());
                String reponsibleId = scr.getResponsibleId();
                // Without a known responsible person, a new GUID and the user's phone number stand
                // in for both id and name.
                if (!TextUtils.isEmpty(reponsibleId)) {
                    Responsible responsible = udb
                            .getResponsibleById(reponsibleId);
                    if (responsible != null) {
                        scj.setResponsibleId(reponsibleId);
                        scj.setResponsible(responsible.getName());
                    } else {
                        scj.setResponsibleId(getGuidString());
                        scj.setResponsible(Constants.U_PHONE_NUMBER);
                    }
                } else {
                    scj.setResponsibleId(getGuidString());
                    scj.setResponsible(Constants.U_PHONE_NUMBER);
                }
                scj.setDescription(scr.getDescription());
                scj.setProjectId(scr.getProjectId());
                scj.setCheckPoint(scr.getCheckPoint());
                // Type 0 sends standard and chapter ids; type 1 sends the chapter id as planId;
                // any other type sends neither.
                if (scr.getType() == 0) {
                    scj.setStandardId(scr.getStandardId());
                    scj.setChapterId(scr.getChapterId());
                } else if (scr.getType() == 1) {
                    scj.setPlanId(scr.getChapterId());
                }
                scjs.add(scj);
            }
            sCheckRecordJson = new Gson().toJson(scjs);
            showConnectionProgress();
            MobileEduService.getInstance().uploadSCRecords(
                    "uploadSpotCheckRecords", standardRecordId,
                    sCheckRecordJson, Constants.U_TOKEN,
                    uploadSCRecordCallBack);
        } else {
            uploadReviewRecord();
        }
    }

    List<ReviewRecords> rRecords;
    String reviewRecordJson;

    private void uploadReviewRecord() {
        rRecords = udb.getReviewRecordsByStaInRecordId(standardRecordId);
        if (rRecords.size() > 0) {
            List<RRecordJson> rrjs = new ArrayList<RRecordJson>();
            for (ReviewRecords rr : rRecords) {
                RRecordJson rrj = new RRecordJson();
                rrj.setId(rr.getId());
                rrj.setSpotCheckRecordsId(rr.getSpotCheckRecordsId());
                rrj.setCheckTime(TimeUtil.longToDate(rr.getCheckTime()));
                rrj.setInspectionFindings(rr.getInspectionFindings());
                rrj.setDescription(rr.getDescription());
                rrj.setReviewTime(TimeUtil.longToDate(rr.getReviewTime()));
                rrjs.add(rrj);
            }
            reviewRecordJson = new Gson().toJson(rrjs);
            showConnectionProgress();
            MobileEduService.getInstance().uploadReviewRecord(
                    "uploadReviewRecord", reviewRecordJson,
                    uploadReviewRecordCallBack);
        } else {
            uploadPhoto();
        }
    }

    List<Photo> photos;

    private void uploadPhoto() {
        // photoCount counts photos that have finished, by deletion or upload, and must start at 0
        // so that reaching photos.size() means the whole batch is done.
        photoCount = 0; // 记录上传结束的照片个数
        System.out.println("上传照片...");
        photos = udb.getPhotosByStaInRecordId(standardRecordId);
        if (photos.size() > 0) {
            for (Photo p : photos) {
                String filePath = p.getPath();
                File file = new File(filePath);
                if (!file.exists()) { // 文件不存在则删除在本地数据库中记录
                    photoCount++;
                    udb.deletePhoto(p.getId());
                    // Photos whose file is gone count as finished right away, so if every file is
                    // missing this is the only place uploadSuccess is reached for this batch.
                    if (photoCount >= photos.size()) {
                        uploadSuccess();
                    }
                    continue;
                } else {
                    photoParams = new RequestParams();
                    // The request flag is the photo id, not a fixed name like the other uploads,
                    // so each photo request carries its own tag.
                    photoParams.setRequestFlag(p.getId());
                    photoParams.addBodyParameter("id", p.getId());
                    photoParams.addBodyParameter("spotCheckRecordsId",
                            p.getSpotCheckRecordsId());
                    photoParams.addBodyParameter("reviewRecordsId",
                            p.getReviewRecordsId());
                    photoParams.addBodyParameter("standardFeedbackId",
                            p.getStandardFeedbackId());
                    Bitmap zoomBitmap = null;
                    BitmapFactory.Options options = null;
                    options = new BitmapFactory.Options();
                    // A sample size of 2 halves both sides, so a 4000x3000 photo decodes as
                    // 2000x1500, a quarter of the pixels and memory.
                    options.inSampleSize = 2;
                    Log.e("dev_user", "photo path  =  " + filePath);
                    zoomBitmap = BitmapFactory.decodeFile(filePath, options);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // It is re-encoded as JPEG at quality 100, so the size saving comes from the
                    // downsampling only; the bytes are then sent Base64 text in the fileStream
                    // field.
                    zoomBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                    String base = Base64.encodeToString(bos.toByteArray(),
                            Base64.DEFAULT);
                    // The bitmap is recycled once its bytes are encoded, so it must not be used
                    // after this line.
                    zoomBitmap.recycle();

                    photoParams.addBodyParameter("fileStream", base);
                    photoParams.addBodyParameter("extension", "jpg");

                    showConnectionProgress();
                    MobileEduService.getInstance().uploadPhoto(photoParams,
                            uploadPhotoCallBack);
                }
            }
            System.gc();
        } else {
            uploadSuccess();
        }
    }

    private void uploadSuccess() {
        // The uploaded flag is saved only when a record was set; the notice and toast are shown
        // either way.
        if (record != null) {
            record.setUploaded(1);
            udb.updateStaInRecord(record);
        }
        // Observers are told with code 8000 that an upload finished.
        MyApplication.getInstance().notifyObserver(8000, null, null);
        showShortToast("上传成功");
        closeConnectionProgress();
    }


    private void setZXJCdateListener() {
        sponsorUnits = new ArrayList<>();
        mSpecialAdapter = new ELvSpecialAdapter(context, sponsorUnits.size(), sponsorUnits);
        // The adapter is built before this check, so it exists even when the list view is missing.
        if (elv_special == null) {
            return;
        }
        elv_special.setAdapter(mSpecialAdapter);
        // sponsorUnits was just created empty, so no group is expanded here.
        for (int i = 0; i < sponsorUnits.size(); i++) {
            elv_special.expandGroup(i);
        }

        //父类groupItem点击事件
        elv_special.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the click, so groups neither expand nor collapse when
            // tapped.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //返回true，点击分组时不展开也不收起
                return true;
            }
        });

        //利用一个异步方法执行专项检查的数据请求
        new getSpecialTask().execute();
    }
}
