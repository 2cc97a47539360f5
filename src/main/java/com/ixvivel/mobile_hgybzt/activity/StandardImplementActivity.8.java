package com.ixvivel.mobile_hgybzt.activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecords;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecordsDetail;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.info.EvaRDDetail;
import com.ixvivel.mobile_hgybzt.util.BitmapUtils;
import com.ixvivel.mobile_hgybzt.util.CalcPixelValues;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.view.xlistview.XExpandableListView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {
    // 施工单位相关
    private List<ConstructionUnits> conUnits;
    private Drawable drawable;
    private ElvConUnitAdapter elvConUnitAdapter;
    private EvaluationRecords evaRecord;
    private ConstructionUnits gb_conUnit;
    private XExpandableListView gb_elv_con_unit;
    private Map<String, List<EvaluationRecords>> gb_recordMaps;
    private List<EvaluationRecords> gb_records;
    private int index;
    private boolean ispage_one;
    private ImageView iv_add;
    private LinearLayout ll_begin_check;
    private View mNoProjectView;
    private View moveView;
    private int moveViewWidth;
    private int position;
    private UserDBOperation udb;
    private boolean isFirst = true;
    private String gb_current_date = "";
    private StandardInspectionRecord record = null;

    /**
     * 提交评价记录
     */
    private void uploadRecord(String conUnitName) {
        // Details are read again from the database at upload time, so the latest saved scores are
        // sent.
        List<EvaluationRecordsDetail> evaRecordDetails = udb.getEvaRecordDetails(evaRecord.getId());
        List<EvaRDDetail> details = new ArrayList<EvaRDDetail>();
        if (evaRecordDetails != null) {
            for (int i = 0; i < evaRecordDetails.size(); i++) {
                EvaRDDetail detail = new EvaRDDetail();
                detail.setDetailId(evaRecordDetails.get(i).getId());
                detail.setEvaluationCriteriaId(evaRecordDetails.get(i).getEvaluationCriteriaId());
                detail.setScore(evaRecordDetails.get(i).getScore());
                details.add(detail);
            }
        }
        Gson gson = new Gson();
        String s = gson.toJson(details);

        // The check year is narrowed to int for the request, and the detail list is sent as one
        // JSON array string.
        MobileEduService.getInstance().uploadEvaluationRecord("upload",evaRecord.getId(),
                (int) evaRecord.getCheckTime(),
                evaRecord.getConUnitId(), conUnitName, Constants.U_TOKEN, s, callback);
    }

    private void setQYGBListener() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a unit is allowed only when ispage_one is false.
                if (!ispage_one) {
                    showAddConUnitDialog();
                }
            }
        });
        gb_elv_con_unit.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Only one unit stays expanded at a time, because every other open group is
                // collapsed when a new one opens.
                for (int i = 0; i < elvConUnitAdapter.getGroupCount(); i++) {
                    if (i != groupPosition && gb_elv_con_unit.isGroupExpanded(i)) {
                        gb_elv_con_unit.collapseGroup(i);
                    }
                }

            }
        });
    }

    private void showAddConUnitDialog() {
        // dialog is declared final so the button listeners below can close it.
        final AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_con_unit, null);
        final EditText name = (EditText) view.findViewById(R.id.et_add_con_unit);
        Button confirm = (Button) view.findViewById(R.id.btn_confirm);
        Button cancle = (Button) view.findViewById(R.id.btn_cancle);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String conUnitName = name.getText().toString().trim();
                // The name is trimmed first, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(conUnitName)) {
                    showShortToast("请输入工程名称！");
                } else {
                    add2DB(conUnitName);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }

        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    private void add2DB(String isf_name) {
        // Each unit gets a random UUID as its id, so identical names are told apart by the
        // database rather than by the id.
        String id = UUID.randomUUID().toString();
        ConstructionUnits units = new ConstructionUnits();

        units.setAdd_time(System.currentTimeMillis());
        units.setId(id);
        units.setUnitsName(isf_name);
        units.setUserName(Constants.U_PHONE_NUMBER);
        // insertConUnit returning 1 means a unit with the same name exists, and then the list is
        // left unchanged.
        if (udb.insertConUnit(units) == 1) {
            showShortToast("有相同的施工单位名");
        } else {
            showShortToast("添加成功");
            // The new unit is added to the in-memory list so the adapter shows it without
            // reloading from the database.
            conUnits.add(units);
            if (elvConUnitAdapter != null) {
                elvConUnitAdapter.notifyDataSetChanged();
            }
        }
    }

    class ElvConUnitAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Group count also toggles the empty placeholder, so the "no project" view tracks the
            // list each time the list asks for its size.
            if (conUnits.size() == 0) {
                mNoProjectView.setVisibility(View.VISIBLE);
            } else {
                mNoProjectView.setVisibility(View.GONE);
            }
            return conUnits.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            boolean child = hasCheckRecordInCurrentDate(groupPosition);
            int count = 1;
            if (child) {
                // When a record for the current year exists there is no "begin check" row, so
                // children map one-to-one onto gb_records.
                count = gb_records.size();
            } else {
                if (gb_records != null) {
                    // Otherwise row 0 is the "begin check" row and each record sits one position
                    // lower, giving records plus one rows, or just one row when the unit has no
                    // records.
                    count += gb_records.size();
                }
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return conUnits.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            boolean child = hasCheckRecordInCurrentDate(groupPosition);
            if (child) {
                return gb_records.get(childPosition);
            } else {
                // Child positions are shifted by one here because row 0 is the "begin check" row,
                // so record index is childPosition minus one.
                return gb_records != null && gb_records.size() > 0 ? gb_records.get(childPosition - 1) : null;
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            boolean child = hasCheckRecordInCurrentDate(groupPosition);
            if (child) {
                return childPosition;
            } else {
                // Ids follow the same one-row shift as getChild, so row 0 has no matching record
                // id in this branch.
                return childPosition + 1;
            }
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.con_unit_item, parent, false);
            }
            TextView isfName = (TextView) convertView.findViewById(R.id.tv_con_unit_name);
            isfName.setText(conUnits.get(groupPosition).getUnitsName());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // These fields are overwritten on every child bind, so after scrolling they hold the
            // last bound row, not necessarily the one the user taps.
            gb_conUnit = conUnits.get(groupPosition);
            index = groupPosition;
            position = childPosition;
            boolean child = hasCheckRecordInCurrentDate(groupPosition);
            if (child) {
                final EvaluationRecords contents = gb_records.get(childPosition);
                convertView = LayoutInflater.from(context).inflate(R.layout.ep_qua_record_item, parent, false);
                TextView tv_check_year = (TextView) convertView.findViewById(R.id.tv_check_year);
                TextView tv_check_count = (TextView) convertView.findViewById(R.id.tv_check_count);
                TextView tv_check_score = (TextView) convertView.findViewById(R.id.tv_check_score);
                TextView tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                final ImageView iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
                tv_check_year.setText(contents.getCheckTime() + "年");
                int total = contents.getDeductionItem() + contents.getFullMarkItem();
                tv_check_count.setText(contents.getDeductionItem() + "/" + total);
                int score = contents.getScore();
                String result = "";
                // A grade is given only once all 13 items are scored, counting deducted and
                // full-mark items together; for example 10 deducted plus 3 full gives 13, and a
                // score of 88 is then rated 良好.
                if (total == 13) {
                    if (score >= 95) {
                        result = "优秀";
                    } else if (score >= 85) {
                        result = "良好";
                    } else if (score >= 75) {
                        result = "合格";
                    } else if (score < 75) {
                        result = "不合格";
                    }
                } else {
                    result = "检查中";
                }
                tv_check_score.setText("得分：" + String.valueOf(score));
                tv_check_result.setText("评定等级：" + result);
                final int uploaded = contents.getUploaded();
                if (uploaded == 0) {
                    iv_upload.setImageResource(R.drawable.standard_upload);
                    iv_upload.setClickable(true);
                    iv_upload.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An invalid account is stopped before the login check, so the upload
                            // never starts for it.
                            if (Constants.U_ACCOUNT_IS_INVALID == 1) {
                                LoginUtils.invalidTipDialog(context, "", "");
                                return;
                            }
                            if (!LoginUtils.isLogin()) {
                                LoginUtils.ifLoginDialog(context);
                            } else {
                                StandardImplementActivity.this.evaRecord = contents;
                                // gb_conUnit is read when clicked, not when bound, so the name
                                // sent is that of the group last bound, which may differ from this
                                // row's group.
                                uploadRecord(gb_conUnit.getUnitsName());
                            }
                        }
                    });
                } else if (uploaded == 1) {
                    // 已上传
                    iv_upload.setImageResource(R.drawable.standard_upload_default);
                    iv_upload.setClickable(true);
                }

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                EpQuaTableActivity.class);
                        // The edit screen gets the record's own uploaded state as flag, while rows
                        // shown below the "begin check" row always send 2 and a newly begun check
                        // sends 1.
                        intent.putExtra("flag", uploaded);
                        intent.putExtra("evaRecordId", contents.getId());
                        intent.putExtra("conUnitId", gb_conUnit.getId());
                        // Request code 120 is what onActivityResult waits for to reload the units
                        // and records.
                        startActivityForResult(intent, 120);
                    }
                });

            } else {
                // Row 0 in this branch starts a new evaluation for the current year.
                if (childPosition == 0) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_begin_check_item, parent, false);
                    ll_begin_check = (LinearLayout) convertView.findViewById(R.id.ll_begin_check);
                    TextView tvCheckTime = (TextView) convertView.findViewById(R.id.tv_check_time);
                    tvCheckTime.setText(gb_current_date + "年");
                    TextView startCheckButton = (TextView) convertView.findViewById(R.id.startCheckButton);
                    startCheckButton.setText("开始评价");
                    ll_begin_check.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (gb_conUnit != null) {
                                // The year is taken from the device clock at click time, which can
                                // differ from gb_current_date shown on the row.
                                Calendar cal = Calendar.getInstance(Locale.CHINA);
                                cal.setTimeInMillis(System.currentTimeMillis());
                                int year = cal.get(Calendar.YEAR);

                                // 插入评价记录到数据库
                                String consId = gb_conUnit.getId();
                                // The new record starts with year set and every count, score and
                                // uploaded flag at zero, and it is stored before the edit screen
                                // opens so it can be loaded by id there.
                                EvaluationRecords evaRecord = new EvaluationRecords(UUID.randomUUID().toString(),
                                        year, 0, 0, 0, consId, 0);
                                if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER))
                                    evaRecord.setUserName(Constants.U_PHONE_NUMBER);
                                udb.insertEvaRecord(evaRecord);
                                Intent intent = new Intent(context,
                                        EpQuaTableActivity.class);
                                intent.putExtra("flag", 1);
                                intent.putExtra("evaRecordId", evaRecord.getId());
                                intent.putExtra("conUnitId", gb_conUnit.getId());
                                startActivityForResult(intent, 120);
                            }
                        }
                    });
                } else if (gb_records != null && gb_records.size() > 0) {
                    final EvaluationRecords contents = gb_records.get(childPosition - 1);
                    convertView = LayoutInflater.from(context).inflate(R.layout.ep_qua_record_item, parent, false);
                    TextView tv_check_year = (TextView) convertView.findViewById(R.id.tv_check_year);
                    TextView tv_check_count = (TextView) convertView.findViewById(R.id.tv_check_count);
                    TextView tv_check_score = (TextView) convertView.findViewById(R.id.tv_check_score);
                    TextView tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                    final ImageView iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
                    tv_check_year.setText(contents.getCheckTime() + "年");
                    int total = contents.getDeductionItem() + contents.getFullMarkItem();
                    tv_check_count.setText(contents.getDeductionItem() + "/" + total);
                    int score = contents.getScore();
                    String result = "";
                    if (total == 13) {
                        if (score >= 95) {
                            result = "优秀";
                        } else if (score >= 85) {
                            result = "良好";
                        } else if (score >= 75) {
                            result = "合格";
                        } else if (score < 75) {
                            result = "不合格";
                        }
                    } else {
                        result = "检查中";
                    }
                    tv_check_score.setText("得分：" + String.valueOf(score));
                    tv_check_result.setText("评定等级：" + result);
                    final int uploaded = contents.getUploaded();
                    if (uploaded == 0) {
                        iv_upload.setImageResource(R.drawable.standard_upload);
                        iv_upload.setClickable(true);
                        iv_upload.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!LoginUtils.isLogin()) {
                                    LoginUtils.ifLoginDialog(context);
                                } else {
                                    StandardImplementActivity.this.evaRecord = contents;
                                    uploadRecord(gb_conUnit.getUnitsName());
                                }
                            }
                        });
                    } else if (uploaded == 1) {
                        // 已上传
                        iv_upload.setImageResource(R.drawable.standard_upload_default);
                        iv_upload.setClickable(true);
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, EpQuaTableActivity.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("evaRecordId", contents.getId());
                            intent.putExtra("conUnitId", gb_conUnit.getId());
                            startActivityForResult(intent, 120);
                        }
                    });
                } else {
                    // Returning null here can only happen when counts and records disagree, since
                    // getChildrenCount reports only the single "begin check" row when there are no
                    // records.
                    convertView = null;
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * 判断当前日期的评价记录是否存在
         */
        private boolean hasCheckRecordInCurrentDate(int groupPosition) {
            // This call also overwrites gb_records with the list for this group, and
            // getChildrenCount, getChild, getChildId and getChildView all read gb_records right
            // after calling it, so it must run before any of them touch the list.
            String consId = conUnits.get(groupPosition).getId();
            gb_records = gb_recordMaps.get(consId);
            if (gb_records != null && gb_records.size() > 0) {
                for (EvaluationRecords record : gb_records) {
                    String year = String.valueOf(record.getCheckTime());
                    // gb_current_date is compared as text with the year from getCheckTime, so it
                    // must hold a plain year such as "2024" to match.
                    if (gb_current_date.equals(year)) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    class GetConUnitsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The old list is cleared before being replaced by the reloaded one.
            if (conUnits != null && conUnits.size() > 0) {
                conUnits.clear();
            }
            // getConUnit is handed gb_recordMaps and fills it with the records of each unit.
            conUnits = udb.getConUnit(gb_recordMaps);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            elvConUnitAdapter = new ElvConUnitAdapter();
            if (gb_elv_con_unit != null) {
                gb_elv_con_unit.setAdapter(elvConUnitAdapter);
            }
            // The server is asked for units only on the first load, and only when nothing is
            // stored locally and the user is logged in.
            if (isFirst) {
                isFirst = false;
                if ((conUnits == null || conUnits.size() == 0)
                        && LoginUtils.isLogin()) {
                    MobileEduService.getInstance().getConstructionUnits("getConstructionUnits",
                            Constants.U_TOKEN, callback);
                }
            }
            closeConnectionProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 120 && resultCode == 200) {

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // The record map is emptied before reloading so records from deleted or
                    // changed units do not linger.
                    if (gb_recordMaps.size() > 0) {
                        gb_recordMaps.clear();
                    }
                    conUnits = udb.getConUnit(gb_recordMaps);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The adapter is refreshed here rather than rebuilt, since it reads conUnits
                    // and gb_recordMaps directly.
                    elvConUnitAdapter.notifyDataSetChanged();
                }

            }.execute();
        }
    }

    private void setRecheckNumber(View v, int i) {
        int vWide = v.getWidth();
        int vHeigh = v.getHeight();
        Log.e("wbing", "vWide: " + vWide + "     vHeigh: " + vHeigh);
        Bitmap btp = BitmapUtils.createViewBitmap(v);
        // The number is drawn at an offset of a tenth and an eighth of the view width; for a 200
        // px wide view that is 20 and 25.
        btp = BitmapUtils.drawNumberToBitmap(btp, "" + i, vWide / 10,
                vWide / 8);

        Drawable d = new BitmapDrawable(
                StandardImplementActivity.this.getResources(), btp);
        v.setBackgroundDrawable(d);
    }

    public String getGuidString() {
        return UUID.randomUUID().toString();
    }

    /**
     * 指示条宽度为移动视图宽度的3/4并居中，贴底显示
     */
    private void resetMoveViewW() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(moveViewWidth * 3 / 4,
                CalcPixelValues.dip2px(context, 3.0F));
        // A left margin of one eighth centers the 3/4-wide bar; for 400 px it is 300 px wide,
        // starting at 50.
        params.leftMargin = moveViewWidth / 8;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveView.setLayoutParams(params);
    }

    public void moveFrontBg(View v, float fromX, float toX, float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(200L);
        // setFillAfter keeps the view at its end position after the 200 ms animation ends.
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }
}
