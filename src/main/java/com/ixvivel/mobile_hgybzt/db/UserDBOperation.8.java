package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类不保证多线程操作可靠性,如果出现一致性问题,请在相应方法上加同步.
 *
 */
public class UserDBOperation {
    private SQLiteDatabase mDB = null;
    private static String CSYNSIGN = "syn";//同步标志

    private static String PROJECT = "project";//工程项目表

    /**
     * 标准巡检记录表
     */
    private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";
    /**
     * 专项检查记录表
     */
    private static String SPOT_CHECK_RECORD = "spot_check_record";

    /**
     * 监督检查项表
     */
    private static String CHECK_ITEM = "check_item";

    /**
     * 巡检单位设备表
     */
    private static String STANDARD_EQUIP = "standard_equip";

    /**
     * 标准巡检记录-设备表
     */
    private static String RECORD_EQUIP = "record_equip";

    /**
     * 照片表
     */
    private static String PHOTO = "photo";

    /**
     * 更新巡检记录的设备台数
     *
     * @param count                     设备台数
     * @param standardInspectionRecords 巡检记录id
     */
    public void updateBzpbStartJcjl(int count, String standardInspectionRecords) {
        openDB();
        // The count is bound as a string; SQLite applies the column's type affinity when it stores
        // the value.
        String sql = "update " + STANDARD_INSPECTION_RECORD + " set standard_equip_count = ? where _id = ?";
        mDB.execSQL(sql, new String[]{String.valueOf(count), standardInspectionRecords});
    }

    /**
     * 获得 巡检记录 不合格巡检台次
     *
     * @param standardInspectionRecordId 巡检记录id
     * @return
     */
    public int getBhgXfc(String standardInspectionRecordId, String projectId) {
        openDB();
        int r = 0;
        String sql = " select review_count from " + STANDARD_INSPECTION_RECORD + " where _id = ? and project_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardInspectionRecordId, projectId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            r = cursor.getInt(cursor.getColumnIndex("review_count"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return r;
    }

    /**
     * 获得 巡检记录 不规范巡检台次
     *
     * @param standardInspectionRecordId 巡检记录id
     * @return
     */
    public int getBhgbXfc(String standardInspectionRecordId, String projectId) {
        openDB();
        int r = 0;
        String sql = " select below_standard_count from " + STANDARD_INSPECTION_RECORD + " where _id = ? and project_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardInspectionRecordId, projectId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            r = cursor.getInt(cursor.getColumnIndex("below_standard_count"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return r;
    }

    /**
     * 更新复查记录 不合格巡检台次 不规范巡检台次
     *
     * @param review
     * @param belowStandard
     * @param standardInspectionRecordId
     * @param projectId
     */
    public void updateFcJl(int review, int belowStandard, String standardInspectionRecordId, String projectId, int upload) {
        openDB();

        if (upload == 2) {
            return;
        }
        String sql = " update " + STANDARD_INSPECTION_RECORD + " set review_count = ?, below_standard_count = ? where _id = ? and project_id = ? ";
        mDB.execSQL(sql, new String[]{String.valueOf(review), String.valueOf(belowStandard), standardInspectionRecordId, projectId});
    }

    /**
     * 获得 巡检 存在问题 和 被检系统不完善(复查)的 专项检查记录
     *
     * @param standardInspectionRecordId
     * @return
     */
    public Cursor getSpotCheckRecords1(String standardInspectionRecordId) {
        openDB();
        String sql = "select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ? " +
                " and  ( inspection_findings = '2' or inspection_findings = '1' or inspection_findings = '4') " +
                " order by inspection_findings = '2' desc  ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardInspectionRecordId});
        return cursor;
    }

    /**
     * 根据专项检查记录ID 获取巡检记录ID
     *
     * @param spotCheckid
     * @return
     */
    public String getStaInRecordIdBySCRId(String spotCheckid) {
        openDB();
        String r = null;
        String sql = "select standard_inspection_record_id from " + SPOT_CHECK_RECORD + " where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{spotCheckid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            r = cursor.getString(cursor.getColumnIndex("standard_inspection_record_id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return r;
    }

    /**
     * 根据复查记录ID 获取所有照片
     *
     * @param rcRecordId
     * @return
     */
    public List<Photo> getPhotosByRCRecordId(String rcRecordId) {
        List<Photo> photos = new ArrayList<Photo>();
        openDB();
        String sql = "select * from " + PHOTO + " where review_record_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{rcRecordId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Photo photo = new Photo();
                photo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                photo.setStandardInspectionRecordsId(cursor.getString(cursor.getColumnIndex("standard_inspection_record_id")));
                photo.setSpotCheckRecordsId(cursor.getString(cursor.getColumnIndex("spot_check_record_id")));
                photo.setReviewRecordsId(cursor.getString(cursor.getColumnIndex("review_record_id")));
                photo.setStandardFeedbackId(cursor.getString(cursor.getColumnIndex("standard_feedback_id")));
                photo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                photo.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));

                photos.add(photo);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return photos;
    }

    /**
     * 获得 未上传 的照片
     *
     * @param spotCheckRecordOrReviewRecordId 专项检查记录id 或 复查记录id
     * @return
     */
    public List<Photo> getPhotosByRCRecordIdOrReviewRecordId(String spotCheckRecordOrReviewRecordId) {
        List<Photo> photos = new ArrayList<Photo>();
        openDB();
        String sql = "select * from " + PHOTO + " where ( spot_check_record_id = ? or review_record_id = ? ) and  upload = 0 ";
        // The same id is bound twice, once for each "?" in the OR.
        Cursor cursor = mDB.rawQuery(sql, new String[]{spotCheckRecordOrReviewRecordId, spotCheckRecordOrReviewRecordId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Photo photo = new Photo();
                photo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                photo.setStandardInspectionRecordsId(cursor.getString(cursor.getColumnIndex("standard_inspection_record_id")));
                photo.setSpotCheckRecordsId(cursor.getString(cursor.getColumnIndex("spot_check_record_id")));
                photo.setReviewRecordsId(cursor.getString(cursor.getColumnIndex("review_record_id")));
                photo.setStandardFeedbackId(cursor.getString(cursor.getColumnIndex("standard_feedback_id")));
                photo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                photo.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));

                photos.add(photo);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return photos;
    }

    /**
     * 更新 专项检查记录 复查结果字段
     *
     * @param lisfindings
     * @param spotCheckId
     */
    public void updateByCCJLisfindings(int lisfindings, String spotCheckId) {
        openDB();
        if (lisfindings == 0) {
            String sql = " update " + SPOT_CHECK_RECORD + " set review_findings = ? where _id = ? ";
            mDB.execSQL(sql, new String[]{String.valueOf(lisfindings), spotCheckId});

        } else if (lisfindings == 1) {
            String sql = " update " + SPOT_CHECK_RECORD + " set review_findings = ? where _id = ? ";
            mDB.execSQL(sql, new String[]{String.valueOf(lisfindings), spotCheckId});
        } else if (lisfindings == 2) {
            String sql = " update " + SPOT_CHECK_RECORD + " set review_findings = ? where _id = ? ";
            mDB.execSQL(sql, new String[]{String.valueOf(lisfindings), spotCheckId});
        }
    }

    /**
     * 获取 标准记录 对应的 标准检查设备的标准号
     *
     * @param standardInspectionRecordId
     * @return
     */
    public String getAllEquipStandardIds(String standardInspectionRecordId) {
        StringBuffer sb = new StringBuffer();
        openDB();
        String sql = " select s.t_standard_id from " + STANDARD_EQUIP + " s , " + RECORD_EQUIP + " r " +
                "where r.standard_inspection_record_id = ? and s._id = r.standard_equip_id group by s.t_standard_id ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardInspectionRecordId});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // String.valueOf turns a NULL column into the text "null", so it is emitted as
                // 'null'.
                String standardId = String.valueOf(cursor.getString(cursor.getColumnIndex("t_standard_id"))).replace("'", "''");
                // The comma goes after every value except the last, which leaves no trailing
                // separator.
                if (cursor.isLast()) {
                    sb.append("'" + standardId + "'");
                } else {
                    sb.append("'" + standardId + "',");
                }
            } while (cursor.moveToNext());
        }
        Log.i("TAG", sb.toString());
        if (cursor != null) {
            cursor.close();
        }
        return sb.toString();
    }

    /**
     * 获得监督检查项
     *
     * @param standardInspectionRecordId
     * @param checkItemIds
     * @param category
     * @return
     */
    public List<CheckItem> getCheckItems(String standardInspectionRecordId, String checkItemIds, String category) {
        List<CheckItem> checkItems = new ArrayList<CheckItem>();
        openDB();
        List<String> itemIds = parseInList(checkItemIds);
        String itemPlaceholders = placeholders(itemIds.size());
        List<String> argList = new ArrayList<String>();
        argList.add(standardInspectionRecordId);
        argList.addAll(itemIds);
        argList.add(category);
        // The bind order is record id, then each item id, then category. It must follow the order
        // of the "?" marks in the SQL below. args is reused for sql1 and for the grouped query
        // further down, and their placeholders appear in this same order.
        String[] args = argList.toArray(new String[argList.size()]);
        //没有大项检查项目的子项
        String sql = "select * from " + CHECK_ITEM
                + " where standard_inspection_record_id = ?  and t_item_id in (" + itemPlaceholders + ") " +
                "and category = ?  and (t_sub_dep_id is null or t_sub_dep_id = '') " +
                " and (t_dep_id is null or t_dep_id = '')";
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                CheckItem checkItem = new CheckItem();
                checkItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
                checkItem.setItemId(cursor.getString(cursor.getColumnIndex("t_item_id")));
                checkItem.setItemName(cursor.getString(cursor.getColumnIndex("t_item_name")));
                checkItem.level = 1;
                checkItems.add(checkItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Category "3" stops after the flat, ungrouped items and builds no groups.
        if (category.equals("3")) {
            return checkItems;
        }
        //有大项检查项目的子项
        String sql1 = "";
        String[] args1 = null;
        if (category.equals("0")) {
            sql1 = "select * from " + CHECK_ITEM
                    + " where standard_inspection_record_id = ?"
                    + "  and t_item_id in (" + itemPlaceholders + ") and category = ? and (t_sub_dep_id is null or t_sub_dep_id = '') " +
                    "and (t_dep_id <> '' or t_dep_id is not null) group by t_dep_id ";
            args1 = args;
        } else if (category.equals("1")) {
            sql1 = "select * from " + CHECK_ITEM
                    + " where standard_inspection_record_id = ?  " +
                    "and t_item_id in (" + itemPlaceholders + ") and category = ? and (t_dep_id <> '' and t_dep_id is not null) " +
                    "group by t_dep_id ";
            args1 = args;
        } else if (category.equals("2")) {

        }

        Cursor cursor1 = mDB.rawQuery(sql1, args1);
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                CheckItem checkItem = new CheckItem();
                checkItem.setId(cursor1.getString(cursor1.getColumnIndex("_id")));
                // For a group row, the group's t_dep_id and t_dep_name stand in as its item id and
                // name. Its _id comes from whichever row the GROUP BY keeps.
                checkItem.setItemId(cursor1.getString(cursor1.getColumnIndex("t_dep_id")));
                checkItem.setItemName(cursor1.getString(cursor1.getColumnIndex("t_dep_name")));
                checkItem.level = 1;
                // The child query filters only by record, category and t_dep_id, not by
                // checkItemIds. A group therefore lists all of its children, even those not in the
                // requested ids.
                String sql2 = " select * from " + CHECK_ITEM + " where standard_inspection_record_id = ?"
                        + " and category = ?  and t_dep_id = ? ";
                Cursor cursor2 = mDB.rawQuery(sql2, new String[]{standardInspectionRecordId, category, checkItem.getItemId()});
                if (cursor2 != null && cursor2.getCount() > 0) {
                    List<CheckItem> subCheckItem = new ArrayList<CheckItem>();
                    cursor2.moveToFirst();
                    do {
                        CheckItem sub = new CheckItem();
                        sub.setId(cursor2.getString(cursor2.getColumnIndex("_id")));
                        sub.setItemId(cursor2.getString(cursor2.getColumnIndex("t_item_id")));
                        sub.setItemName(cursor2.getString(cursor2.getColumnIndex("t_item_name")));
                        sub.level = 2;
                        sub.first_id = checkItem.getItemId();
                        subCheckItem.add(sub);
                    } while (cursor2.moveToNext());
                    checkItem.setSubItems(subCheckItem);
                    // count equals the number of children. It is left unset when a group has no
                    // children.
                    checkItem.setCount(subCheckItem.size());
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
                checkItems.add(checkItem);
            } while (cursor1.moveToNext());
        }
        if (cursor1 != null) {
            cursor1.close();
        }
        //有大项和有子项的大项检查项目的子项的子项
        if (category.endsWith("0")) {
            String sql2 = "select * from " + CHECK_ITEM
                    + " where standard_inspection_record_id = ?"
                    + " and t_item_id in (" + itemPlaceholders
                    + ") and category = ? and (t_dep_id is not null or t_dep_id <> '' ) " +
                    "and (t_sub_dep_id <> '' or t_sub_dep_id is not null) group by t_dep_id";
            Cursor cursor2 = mDB.rawQuery(sql2, args);
            if (cursor2 != null && cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                do {
                    CheckItem checkItem = new CheckItem();
                    checkItem.setId(cursor2.getString(cursor2.getColumnIndex("_id")));
                    checkItem.setItemId(cursor2.getString(cursor2.getColumnIndex("t_dep_id")));
                    checkItem.setItemName(cursor2.getString(cursor2.getColumnIndex("t_dep_name")));
                    checkItem.level = 1;
                    // The sub groups and their items are again matched by record, category and
                    // group id only, without the checkItemIds filter.
                    String sql3 = "select * from " + CHECK_ITEM
                            + " where standard_inspection_record_id = ? and t_dep_id = ? and category = ? group by t_sub_dep_id";
                    Cursor cursor3 = mDB.rawQuery(sql3, new String[]{standardInspectionRecordId, checkItem.getItemId(), category});
                    if (cursor3 != null && cursor3.getCount() > 0) {
                        List<CheckItem> subItems = new ArrayList<CheckItem>();
                        cursor3.moveToFirst();
                        do {
                            CheckItem subCheckItem = new CheckItem();
                            subCheckItem.setId(cursor3.getString(cursor3.getColumnIndex("_id")));
                            subCheckItem.setItemId(cursor3.getString(cursor3.getColumnIndex("t_sub_dep_id")));
                            subCheckItem.setItemName(cursor3.getString(cursor3.getColumnIndex("t_sub_dep_name")));
                            subCheckItem.level = 2;
                            subCheckItem.first_id = checkItem.getItemId();

                            String sql4 = "select * from " + CHECK_ITEM
                                    + " where standard_inspection_record_id = ? and t_sub_dep_id = ? and category = ? group by t_item_id";
                            Cursor cursor4 = mDB.rawQuery(sql4, new String[]{standardInspectionRecordId, subCheckItem.getItemId(), category});
                            if (cursor4 != null && cursor4.getCount() > 0) {
                                List<CheckItem> subItems2 = new ArrayList<CheckItem>();
                                cursor4.moveToFirst();
                                do {
                                    CheckItem subCheckItem2 = new CheckItem();
                                    subCheckItem2.setId(cursor4.getString(cursor4.getColumnIndex("_id")));
                                    subCheckItem2.setItemId(cursor4.getString(cursor4.getColumnIndex("t_item_id")));
                                    subCheckItem2.setItemName(cursor4.getString(cursor4.getColumnIndex("t_item_name")));
                                    subCheckItem2.level = 3;
                                    subCheckItem2.first_id = checkItem.getItemId();
                                    // Level 3 items carry both ancestor ids: first_id is the
                                    // t_dep_id and second_id is the t_sub_dep_id.
                                    subCheckItem2.second_id = subCheckItem.getItemId();
                                    subItems2.add(subCheckItem2);
                                } while (cursor4.moveToNext());
                                subCheckItem.setSubItems(subItems2);
                                subCheckItem.setCount(subItems2.size());
                            }
                            if (cursor4 != null) {
                                cursor4.close();
                            }
                            subItems.add(subCheckItem);
                        } while (cursor3.moveToNext());
                        checkItem.setSubItems(subItems);
                        checkItem.setCount(subItems.size());
                    }
                    if (cursor3 != null) {
                        cursor3.close();
                    }
                    checkItems.add(checkItem);
                } while (cursor2.moveToNext());
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
        for (CheckItem checkItem : checkItems) {
            System.out.println(checkItem.toString());
        }
        return checkItems;
    }

    /**
     * 将 'a','b' 形式的列表拆分为各个值
     */
    private static List<String> parseInList(String list) {
        List<String> values = new ArrayList<String>();
        if (list == null) {
            return values;
        }
        int i = 0;
        int n = list.length();
        while (i < n) {
            char c = list.charAt(i);
            // Commas and whitespace between tokens are skipped, so a leading, trailing or doubled
            // comma adds no empty value.
            if (c == ',' || Character.isWhitespace(c)) {
                i++;
                continue;
            }
            StringBuilder sb = new StringBuilder();
            if (c == '\'') {
                i++;
                while (i < n) {
                    char ch = list.charAt(i);
                    if (ch == '\'') {
                        // Two quotes in a row are an escaped quote and do not end the value. This
                        // matches the replace("'", "''") in getAllEquipStandardIds.
                        if (i + 1 < n && list.charAt(i + 1) == '\'') {
                            sb.append('\'');
                            i += 2;
                            continue;
                        }
                        // The closing quote is consumed here. An unterminated quote takes
                        // everything up to the end of the string as the value.
                        i++;
                        break;
                    }
                    sb.append(ch);
                    i++;
                }
                values.add(sb.toString());
            } else {
                while (i < n && list.charAt(i) != ',') {
                    sb.append(list.charAt(i));
                    i++;
                }
                values.add(sb.toString().trim());
            }
        }
        return values;
    }

    /**
     * Builds one "?" per bound value for an IN list. For example, 3 gives "?,?,?" and 0 gives an
     * empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * 根据 巡检记录id和 检查项id 模糊条件 获得  巡检记录的设备
     *
     * @return
     */
    public Cursor getStandardEquipLike(String standardInspectionRecordId, String checkItemId) {
        openDB();
        String sql = "select s.* from " + RECORD_EQUIP + " r, " + STANDARD_EQUIP
                + " s  where r.standard_inspection_record_id = ?"
                + " and " + " r.t_item_id like '%' || ? || '%'"
                + " and r.standard_equip_id = s._id ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardInspectionRecordId, checkItemId});
        return cursor;
    }

    /**
     * 获得巡检记录中 已配备的 设备数量
     *
     * @param standardInspectionRecordId
     * @param checkItemId
     * @return
     */
    public int getYiPeiBeiStandardEquip(String standardInspectionRecordId, String checkItemId) {
        openDB();
        int r = 0;
        String sql = "select count(s.equip_state) from " + RECORD_EQUIP + " r, " + STANDARD_EQUIP
                + " s  where r.standard_inspection_record_id = ?"
                + " and " + " r.t_item_id like '%' || ? || '%'"
                + " and r.standard_equip_id = s._id and s.equip_state = '1' ";
        // A COUNT query always returns exactly one row, so this gives 0 rather than an empty
        // result when nothing matches.
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardInspectionRecordId, checkItemId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            r = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return r;
    }

    /**
     * Returns the project of the inspection record only while its upload is 0. It returns null if
     * the record, its project or a non-uploaded state is missing.
     */
    public Project getNoUploadProjectById(String standardInspectionRecordId) {
        openDB();
        Project p = null;
        String sql = "select * from " + PROJECT + " where _id = (select project_id from " +
                STANDARD_INSPECTION_RECORD + " where _id = ?) and upload = 0";

        Cursor cursor = mDB.rawQuery(sql, new String[]{standardInspectionRecordId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            p = new Project();
            p.setId(cursor.getString(cursor.getColumnIndex("_id")));
            p.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            p.setParentId(cursor.getString(cursor.getColumnIndex("pid")));
            p.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
            p.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
            p.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
            p.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));
            p.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
            p.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
            p.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));

        }
        if (cursor != null) {
            cursor.close();
        }
        return p;
    }

    /**
     * 根据 巡检记录id 获取工程项目
     *
     * @param standardInspectionRecordId
     * @return
     */
    public Project getProjectByRecordId(String standardInspectionRecordId) {
        openDB();
        Project p = null;
        String sql = "select * from " + PROJECT + " where _id = (select project_id from " + STANDARD_INSPECTION_RECORD + " where _id = ?)";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardInspectionRecordId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            p = new Project();
            p.setId(cursor.getString(cursor.getColumnIndex("_id")));
            p.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            p.setParentId(cursor.getString(cursor.getColumnIndex("pid")));
            p.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
            p.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
            p.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
            p.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
            p.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));
            p.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));

        }
        if (cursor != null) {
            cursor.close();
        }
        return p;
    }

    /**
     * 更新 项目
     *
     * @param project : 拥有id的对象
     */
    public void updateProjectById(Project project) {
        // The lock is the static CSYNSIGN string, so all instances share it. Only this method
        // takes the lock; the other methods do not.
        synchronized (CSYNSIGN) {
            openDB();

            ContentValues values = new ContentValues();
            values.put("project_name", project.getProjectName());
            values.put("project_type", project.getProjectType());
            values.put("con_unit_id", project.getConUnitId());
            values.put("pid", project.getParentId());
            values.put("project_state", project.getProjectState());
            values.put("user_name", project.getUserName());
            values.put("add_time", project.getAdd_time());
            values.put("upload", project.getUploaded());
            mDB.update(PROJECT, values, "_id = ?", new String[]{project.getId()});
        }
    }

    /**
     * 根据 建设单位id 查本地 没有user_name 的项目
     *
     * @param con_unit_id
     * @return
     */
    public List<Project> getNoUserIdOfProjectsByConUnitId(String con_unit_id) {
        List<Project> pros = new ArrayList<Project>();
        openDB();
        String sql = "select * from " + PROJECT + " where con_unit_id = ? " +
                " and (user_name is null or user_name = '') ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{con_unit_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Project p = new Project();
                p.setId(cursor.getString(cursor.getColumnIndex("_id")));
                p.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                p.setParentId(cursor.getString(cursor.getColumnIndex("pid")));
                p.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
                p.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
                p.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
                p.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
                p.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));
                p.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
                pros.add(p);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return pros;
    }

    /**
     * 获得 一类工程项目 下的所有项目
     *
     * @param pid 一类工程项目  id
     * @return
     */
    public List<Project> getProjectsByPid(String pid) {

        List<Project> pros = new ArrayList<Project>();
        openDB();
        String sql = "select * from " + PROJECT + " where pid = ? and upload = 0";
        Cursor cursor = mDB.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Project p = new Project();
                p.setId(cursor.getString(cursor.getColumnIndex("_id")));
                p.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
                p.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
                p.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
                p.setParentId(pid);
                p.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
                p.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                p.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));
                p.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
                pros.add(p);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return pros;
    }

    /**
     * 获得一个工程项目 的所有字段
     *
     * @param projectId
     * @return
     */
    public Project getProject(String projectId) {
        openDB();
        Project p = null;
        String sql = "select * from " + PROJECT + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                p = new Project();
                p.setId(cursor.getString(cursor.getColumnIndex("_id")));
                p.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
                p.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
                p.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
                p.setParentId(cursor.getString(cursor.getColumnIndex("pid")));
                p.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
                p.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                p.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));
                p.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
            }
            cursor.close();
        }
        return p;
    }
}
