package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.util.Constants;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the inspection tables. Every public method calls openDB() before touching mDB,
 * except updateEquipState_, which needs an earlier call to have opened it. Only the writes in
 * updateStaInRecord, insertResponsible, insertOrUpdateResponsible and updateResponsible hold the
 * CSYNSIGN lock; the reads run unlocked.
 */
public class UserDBOperation {
    private SQLiteDatabase mDB;
    /**
     * The lock monitor is this String object. String literals with the same text are interned, so
     * any other code locking on "syn" shares this monitor.
     */
    private static String CSYNSIGN = "syn";

    /**
     * ---------------------------database表名-------------------------------------
     */
    private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";// 标准检查记录表
    private static String STANDARD_EQUIP = "standard_equip";// 标准检查设备表
    private static String RECORD_EQUIP = "record_equip";// 记录与设备关系表
    private static String RESPONSIBLE = "responsible";// 当前登录用户信息表
    private static String SPOT_CHECK_RECORD = "spot_check_record";// 现场检查表
    /**
     * ---------------------------database表名-------------------------------------
     */

    public List<StandardEquip> getStandardEquips(String standard_inspect_record_id,
            int page_size, int current_page, String t_item_id, int state,
            String standard_type) {
        List<StandardEquip> lists = new ArrayList<StandardEquip>();
        openDB();
        // current_page goes straight into OFFSET, so it is a row offset, not a page number. For
        // example, page_size 20 and current_page 40 return rows 41 to 60; a caller passing page
        // index 2 would get rows 3 to 22.
        String limit_offset = " limit " + page_size + " offset "
                + current_page;
        Cursor cursor = null;
        String sql = "";
        String con = "";
        // standard_type "-1" means no type filter, and then the query binds one argument instead
        // of two. Type "6" also matches rows with type 0. A null standard_type throws here.
        if (standard_type.equals("-1")) {
            con = "";
        } else if (standard_type.equals("6")) {
            con = "and (s.standard_type = ? or s.standard_type = 0) ";
        } else {
            con = "and s.standard_type = ?";
        }
        // With no item ids, only links whose t_item_id is null or empty are returned.
        if (TextUtils.isEmpty(t_item_id)) {
            sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP
                    + "  r where ( r.t_item_id is null or r.t_item_id = '' ) "
                    + " and r.standard_inspection_record_id = ? " + con
                    + " and s._id = r.standard_equip_id "
                    + " and s.equip_state <> 2 "
                    + " order by s.standard_level asc" + limit_offset;
        } else {
            // Each comma-separated id becomes a substring LIKE test joined by OR. Quotes are
            // doubled so the value stays inside the SQL literal. "%" and "_" inside an id still
            // act as wildcards, and an id "1" also matches "12".
            String t_item_id_array[] = t_item_id.split(",");
            StringBuffer result_t_item_id = new StringBuffer();
            for (int i = 0; i < t_item_id_array.length; i++) {
                if (i == 0) {
                    result_t_item_id.append("r.t_item_id like '%");
                    result_t_item_id.append(t_item_id_array[0].replace("'", "''"));
                    result_t_item_id.append("%'");
                } else {
                    // The leading "or" has no space before it. This relies on the previous term
                    // ending with a quote character, which SQLite accepts as a token boundary.
                    result_t_item_id.append("or r.t_item_id like '%");
                    result_t_item_id.append(t_item_id_array[i].replace("'", "''"));
                    result_t_item_id.append("%'");
                }
            }
            // state 0 also keeps links with no item id, while state 1 keeps only matched items.
            // Any other state leaves sql empty, and rawQuery then fails on the empty statement.
            if (state == 0) {
                sql = " select s.* from "
                        + STANDARD_EQUIP
                        + " s, "
                        + RECORD_EQUIP
                        + "  r where ( "
                        + result_t_item_id.toString()
                        + " or r.t_item_id is null or r.t_item_id = '' ) "
                        + " and r.standard_inspection_record_id = ? " + con
                        + " and s._id = r.standard_equip_id "
                        + " and s.equip_state <> 2 "
                        + " order by s.standard_level asc" + limit_offset;
            } else if (state == 1) {
                sql = " select s.* from " + STANDARD_EQUIP + " s, "
                        + RECORD_EQUIP + " r where ( "
                        + result_t_item_id.toString()
                        + " ) " + " and r.standard_inspection_record_id = ?  "
                        + con
                        + " and s._id = r.standard_equip_id "
                        + " and s.equip_state <> 2 "
                        + " order by s.standard_level asc" + limit_offset;
            }
        }

        // The bound arguments must match the "?" markers: the record id always, plus standard_type
        // whenever con added its marker.
        if (standard_type.equals("-1")) {
            cursor = mDB.rawQuery(sql,
                    new String[] { standard_inspect_record_id });
        } else {
            cursor = mDB.rawQuery(sql, new String[] {
                    standard_inspect_record_id, standard_type });
        }
        // Rows are soft-deleted with equip_state 2 (see updateaddEquipState), and every list query
        // here skips them.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                StandardEquip equip = new StandardEquip();
                equip.setId(cursor.getString(cursor.getColumnIndex("_id")));
                // The record id is copied from the argument rather than the row, because s.* has
                // no such column.
                equip.setStandardInspectionRecordId(standard_inspect_record_id);
                equip.setEquipState(cursor.getString(cursor
                        .getColumnIndex("equip_state")));
                equip.setStandardId(cursor.getString(cursor
                        .getColumnIndex("t_standard_id")));
                equip.setSerialnumber(cursor.getString(cursor
                        .getColumnIndex("serialnumber")));
                equip.setStandardName(cursor.getString(cursor
                        .getColumnIndex("standard_name")));
                equip.setStandardType(cursor.getString(cursor
                        .getColumnIndex("standard_type")));
                equip.setStandardLevel(cursor.getString(cursor
                        .getColumnIndex("standard_level")));
                equip.setUploaded(cursor.getInt(cursor
                                .getColumnIndex("upload")));
                lists.add(equip);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.w("dbdebug", "list.size = " + lists.size());
        return lists;
    }

    /**
     * 分页获取标准设备
     */
    public List<StandardEquip> getStandardEquips(String standard_inspect_record_id,
            int page_size, int current_page) {
        List<StandardEquip> lists = new ArrayList<StandardEquip>();
        openDB();
        String limit = " limit " + page_size + " offset "
                + current_page;
        Cursor cursor = null;
        String sql = " select s.* from " + STANDARD_EQUIP + " s, "
                + RECORD_EQUIP + " r where "
                + " r.standard_inspection_record_id = ? "
                + " and s.equip_state <> 2 " + " and s._id = r.standard_equip_id "
                + " order by s.standard_level asc " + limit;
        cursor = mDB.rawQuery(sql, new String[] { standard_inspect_record_id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                StandardEquip equip = new StandardEquip();
                equip.setId(cursor.getString(cursor.getColumnIndex("_id")));
                equip.setEquipState(cursor.getString(cursor
                        .getColumnIndex("equip_state")));
                // A null t_standard_id is stored as "0", so callers never get null here. The
                // filtered overload above can return null instead.
                if (!cursor.isNull(cursor.getColumnIndex("t_standard_id"))) {
                    equip.setStandardId(cursor.getString(cursor
                            .getColumnIndex("t_standard_id")));
                } else {
                    equip.setStandardId("0");
                }
                equip.setSerialnumber(cursor.getString(cursor
                        .getColumnIndex("serialnumber")));
                equip.setStandardName(cursor.getString(cursor
                        .getColumnIndex("standard_name")));
                equip.setStandardType(cursor.getString(cursor
                        .getColumnIndex("standard_type")));
                equip.setStandardLevel(cursor.getString(cursor
                        .getColumnIndex("standard_level")));
                equip.setUploaded(cursor.getInt(cursor
                        .getColumnIndex("upload")));
                lists.add(equip);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return lists;
    }

    /**
     * Returns the t_standard_id values of active equipment (equip_state '1') as one comma-joined
     * string. Returns "" when nothing matches.
     */
    public String getStandardIds(String standard_inspect_record_id, String t_item_id) {
        String standardIdResult = "";
        List<String> standardIds = new ArrayList<String>();
        openDB();
        Cursor cursor = null;
        String sql = "";
        if (TextUtils.isEmpty(t_item_id)) {
            sql = " select s.t_standard_id from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP
                    + "  r where ( r.t_item_id is null or r.t_item_id = '' ) "
                    + " and r.standard_inspection_record_id = ?"
                    + " and s._id = r.standard_equip_id "
                    + " and s.equip_state = '1' " + " order by s.standard_level asc";
        } else {
            String t_item_id_array[] = t_item_id.split(",");
            StringBuffer result_t_item_id = new StringBuffer();
            for (int i = 0; i < t_item_id_array.length; i++) {
                // Unlike getStandardEquips, the first id is appended twice, once plainly and once
                // with "or". OR makes the repeat harmless, so ids "a,b" give like a, or like a, or
                // like b.
                if (i == 0) {
                    result_t_item_id.append("r.t_item_id like '%");
                    result_t_item_id.append(t_item_id_array[0].replace("'", "''"));
                    result_t_item_id.append("%'");
                }
                result_t_item_id.append("or r.t_item_id like '%");
                result_t_item_id.append(t_item_id_array[i].replace("'", "''"));
                result_t_item_id.append("%'");
            }
            sql = " select s.t_standard_id from " + STANDARD_EQUIP
                    + " s, " + RECORD_EQUIP + "  r where ( "
                    + result_t_item_id.toString()
                    + " or r.t_item_id is null or r.t_item_id = '' ) "
                    + " and r.standard_inspection_record_id = ?"
                    + " and s._id = r.standard_equip_id "
                    + " and s.equip_state = '1' "
                    + " order by s.standard_level asc";
        }
        cursor = mDB.rawQuery(sql, new String[] { standard_inspect_record_id });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    standardIds.add(cursor.getString(cursor
                            .getColumnIndex("t_standard_id")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        Log.e("dbdebug", "standardIds.size = " + standardIds.size());
        StringBuffer result = new StringBuffer();
        if (standardIds.size() > 0) {
            // Joins without a trailing comma, e.g. ["3","7"] gives "3,7". A null t_standard_id is
            // appended as the text "null".
            for (int i = 0; i < standardIds.size(); i++) {
                String standardId = standardIds.get(i);
                if(i == standardIds.size() - 1) {
                    result.append(standardId);
                } else {
                    result.append(standardId);
                    result.append(",");
                }
            }
            standardIdResult = result.toString();
        }
        return standardIdResult;
    }

    /**
     * category_state is compared to equip_state as text, so 1 matches '1'. getString is a helper
     * defined elsewhere in this class.
     */
    public List<String> getStandardIds(String standard_inspect_record_id,
            int category_state) {
        List<String> standardIds = new ArrayList<String>();
        openDB();
        Cursor cursor = null;
        String sql = " select s.t_standard_id from " + STANDARD_EQUIP + " s, "
                + RECORD_EQUIP + " r where "
                + " r.standard_inspection_record_id = ?"
                + " and s._id = r.standard_equip_id "
                + " and s.equip_state = ?";
        cursor = mDB.rawQuery(sql, new String[] { standard_inspect_record_id,
                String.valueOf(category_state) });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    standardIds
                            .add(getString(cursor, "t_standard_id"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return standardIds;
    }

    /** 更新标准检查记录表，标准检查设备数量 */
    public void updateStandardInspectionRecord(int standard_equip_count,
            String project_id, String tmp_id) {
        openDB();
        mDB.execSQL(" update " + STANDARD_INSPECTION_RECORD + " set "
                + "standard_equip_count = ? where "
                + "project_id = ? and _id = ? ", new String[] {
                String.valueOf(standard_equip_count), project_id, tmp_id });
    }

    /** 更新标准检查表，标准法规设备数量 */
    public void updateEquipCountSINR(int equip_count, int standard_equip_count, String project_id,
            String tmp_id) {
        openDB();
        mDB.execSQL(" update " + STANDARD_INSPECTION_RECORD + " set "
                + "equip_count = ?, standard_equip_count = ?  where project_id = ? and _id = ? ",
                new String[] { String.valueOf(equip_count), String.valueOf(standard_equip_count), project_id, tmp_id });
    }

    /**
     * Despite its name, this counts distinct active equipment (equip_state '1') linked to the
     * record. It returns 0 when there is none.
     */
    public int getStandardEquipState(String standard_inspection_record_id) {
        openDB();
        Cursor cursor = null;
        // "group by s._id" collapses duplicate link rows, so each piece of equipment is counted
        // once.
        String sql = " select s._id from " + STANDARD_EQUIP + " s, "
                + RECORD_EQUIP + " r "
                + "where r.standard_inspection_record_id = ? "
                + "and s._id = r.standard_equip_id "
                + "and equip_state = '1' " + "group by s._id";
        cursor = mDB.rawQuery(sql, new String[] { String.valueOf(standard_inspection_record_id) });
        // 统计此类别总共多少个设备
        int size = 0;
        if (cursor != null && cursor.getCount() > 0) {
            size = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return size;
    }

    /**
     * DISTINCT drops repeated links, but the order of the returned ids is not defined.
     */
    public List<String> getStandardEquipIds(String standard_inspection_record_id) {
        List<String> ids = new ArrayList<String>();
        openDB();
        Cursor cursor = null;
        String sql = "select distinct standard_equip_id from " + RECORD_EQUIP + " where standard_inspection_record_id = ?";
        cursor = mDB.rawQuery(sql, new String[] { standard_inspection_record_id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String id = cursor.getString(cursor.getColumnIndex("standard_equip_id"));
                ids.add(id);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return ids;
    }

    /**
     * Returns null when no row has this _id.
     */
    public StandardEquip getStandardEquipById(String id) {
        openDB();
        String sql = "select * from " + STANDARD_EQUIP + " where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[] { id });
        StandardEquip equip = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            equip = new StandardEquip();
            equip.setId(cursor.getString(cursor.getColumnIndex("_id")));
            equip.setEquipState(cursor.getString(cursor.getColumnIndex("equip_state")));
            equip.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
            equip.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
            equip.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
            equip.setStandardType(cursor.getString(cursor.getColumnIndex("standard_type")));
            equip.setStandardLevel(cursor.getString(cursor.getColumnIndex("standard_level")));
            equip.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return equip;
    }

    /** 更新标准检查表，记录设备数量 */
    public void updateEquipCountSINR(int equip_count, String project_id,
            String tmp_id) {
        openDB();
        mDB.execSQL(" update " + STANDARD_INSPECTION_RECORD + " set "
                        + "equip_count = ? where project_id = ? and _id = ? ",
                new String[] { String.valueOf(equip_count), project_id, tmp_id });
    }

    /**
     * 按_id更新标准设备表中的设备状态
     *
     * @param state
     *            设置该数据是否有效，是否删除，2为删除
     * @param id
     */
    public void updateaddEquipState(int state, String id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("equip_state", state);
        mDB.update(STANDARD_EQUIP, values, "_id = ?", new String[] { id });
    }

    /**
     * Both branches run the same statement. A null standard_id is bound as the text "null", so it
     * matches only rows whose t_standard_id is that text, not SQL NULL.
     */
    public void updateEquipState(String state, String standard_id) {
        openDB();
        if (standard_id == null) {
            mDB.execSQL(" update " + STANDARD_EQUIP + " set "
                    + "equip_state = ? where t_standard_id = ? ",
                    new String[] { String.valueOf(state), String.valueOf(standard_id) });
        } else {
            mDB.execSQL(" update " + STANDARD_EQUIP + " set "
                    + "equip_state = ? where t_standard_id = ? ",
                    new String[] { String.valueOf(state), String.valueOf(standard_id) });
        }

    }

    /** 按主键_id更新设备状态 */
    public void updateEquipState_(String state, String id ){
        mDB.execSQL(" update " + STANDARD_EQUIP + " set " + "equip_state = ? where _id = ? ",
                new String[] { String.valueOf(state), String.valueOf(id) });
    }

    /**
     * 获取现场检查记录
     */
    public Cursor getSpotCheckRecords(String standard_inspection_record_id, int state) {
        Cursor cursor = null;
        String sql = "";
        openDB();
        if (state == 0) {
            sql = "select * from " + SPOT_CHECK_RECORD
                    + " where standard_inspection_record_id = ? "
                    + "order by check_time desc";
        } else if (state == 1) {
            sql = "select * from " + SPOT_CHECK_RECORD
                    + " where standard_inspection_record_id = ?  "
                    + "and inspection_findings = '0' "
                    + "order by check_time desc";
        } else if (state == 2) {
            sql = "select * from " + SPOT_CHECK_RECORD
                    + " where standard_inspection_record_id = ? "
                    + "and (inspection_findings = '1' or inspection_findings = '2') "
                    + " and (review_findings = '-1' or review_findings = '1' or review_findings = '2') "
                    + "order by check_time desc";
        }
        cursor = mDB.rawQuery(sql, new String[] { standard_inspection_record_id });
        // An empty result comes back as null, not as an empty cursor. The caller owns any non-null
        // cursor and must close it.
        if (cursor.getCount() <= 0) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * 获取item_id
     */
    public String getItemId(String project_id, String standard_id, String standard_inspection_record_id) {
        String item_id = "";
        openDB();
        String sql = "select A.t_item_id from "
                + RECORD_EQUIP
                + " A , "
                + STANDARD_EQUIP
                + " B "
                + "where B.project_id = ? and B.t_standard_id = ?  and B._id = A.standard_equip_id "
                + "and A.standard_inspection_record_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[] { project_id, standard_id, standard_inspection_record_id });
        // Only the first row's t_item_id is used, and the result is "" when no link matches.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            item_id = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return item_id;
    }

    /** 获取标准检查记录表中的检查次数 */
    public int getStandardInspectionRecordsCount(String tmp_id, String project_id) {
        int count = 0;
        openDB();
        Cursor cursor = mDB.rawQuery("select spot_check_count from "
                        + STANDARD_INSPECTION_RECORD
                        + " where _id = ? and project_id = ? ", new String[] {
                        tmp_id, project_id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("spot_check_count"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /** 获取标准检查记录表中的不符合数量 */
    public int getStandardInspectionRecordsCount1(String tmp_id, String project_id) {
        int count = 0;
        openDB();
        Cursor cursor = mDB.rawQuery("select below_standard_count from "
                        + STANDARD_INSPECTION_RECORD + " where _id = ?",
                new String[] { tmp_id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("below_standard_count"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /** 获取标准检查记录表中的复查次数 */
    public int getStandardInspectionRecordsCount2(String tmp_id, String project_id) {
        int count = 0;
        openDB();
        Cursor cursor = mDB.rawQuery("select review_count from "
                + STANDARD_INSPECTION_RECORD + " where _id = ?",
                new String[] { tmp_id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("review_count"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /** 更新现场检查，标准检查表 */
    public void updateStaInRecord(StandardInspectionRecord bean) {
        // Writes every column except _id, so fields left unset in bean overwrite the stored
        // values.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("project_id", bean.getProjectId());
            values.put("check_time", bean.getCheckTime());
            values.put("standard_equip_count", bean.getStandardEquipCount());
            values.put("equip_count", bean.getEquipCount());
            values.put("spot_check_count", bean.getSpotCheckCount());
            values.put("review_count", bean.getReviewCount());
            values.put("below_standard_count", bean.getBelowStandardCount());
            values.put("is_equiped", bean.getIsEquiped());
            values.put("upload", bean.getUploaded());
            mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ?", new String[] { bean.getId() });
        }
    }

    /** 插入当前登录人员信息表 */
    public boolean insertResponsible(Responsible bean) {
        boolean isSuccess = false;
        // The existence check runs outside the lock, so two concurrent calls can both see the row
        // as absent and both try to insert. A failed insert returns false, and so does the case
        // where the row already existed.
        boolean isHave = isHaveResponible(bean.getId(), bean.getName());
        if (!isHave) {
            synchronized (CSYNSIGN) {
                openDB();
                ContentValues values = new ContentValues();
                values.put("_id", bean.getId());
                values.put("name", bean.getName());
                values.put("user_name", bean.getUserName());
                values.put("project_id", bean.getProjectId());
                long re = mDB.insert(RESPONSIBLE, null, values);
                if (re != -1) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }
        }
        return isSuccess;
    }

    /** 插入或更新当前登录人员信息表 */
    public boolean insertOrUpdateResponsible(Responsible bean) {
        boolean isSuccess = false;
        synchronized (CSYNSIGN) {
            openDB();
            String s = "select user_name from " + RESPONSIBLE
                    + " where _id = ?";

            Cursor cursor = mDB.rawQuery(s, new String[] { String.valueOf(bean.getId()) });
            boolean isExist = false;
            if (cursor != null && cursor.moveToFirst()) {
                isExist = true;// 存在该id
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            ContentValues values = new ContentValues();
            values.put("name", bean.getName());
            values.put("user_name", bean.getUserName());
            values.put("project_id", bean.getProjectId());

            if (isExist) {// 存在
                mDB.update(RESPONSIBLE, values,
                        "_id = ?",
                        new String[] { bean.getId() });
            } else {// 不存在该记录
                values.put("_id", bean.getId());
                mDB.insert(RESPONSIBLE, null, values);
            }
        }
        return isSuccess;
    }

    /** 判断是否存在 */
    public boolean isHaveResponible(String id, String name) {
        boolean re = false;
        // AND binds tighter than OR, so this matches either the same _id, or the same name under
        // the current user (Constants.U_PHONE_NUMBER).
        String sql = "select * from " + RESPONSIBLE + " where "
                + "_id = ? or name = ? and user_name = ?";
        openDB();
        Cursor cursor = mDB
                .rawQuery(sql, new String[] { id, name, Constants.U_PHONE_NUMBER });
        if (cursor != null && cursor.moveToFirst()) {
            re = true;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return re;
    }

    /** 更新responsible（其实只更新了userName字段） */
    public boolean updateResponsible(Responsible bean) {
        boolean isSuccess = true;
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("user_name", bean.getUserName());
            int re = mDB.update(RESPONSIBLE, values, "_id = ?",
                    new String[] { bean.getId() });
            // Fails only when no row has this _id.
            if (re < 1) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /** 查询Responsible表 */
    public Responsible getResponsibleById(String id) {
        openDB();
        String sql = "select * from " + RESPONSIBLE + " where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[] { id });
        Responsible bean = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            bean = new Responsible();
            // The id is taken from the argument rather than read back from the row.
            bean.setId(id);
            bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return bean;
    }

    /** 获取Responsible表 */
    public List<Responsible> getResponsibles(String username, String project_id) {
        List<Responsible> lists = new ArrayList<Responsible>();
        openDB();
        Cursor cursor = null;
        String sql = "";
        // With no username, only rows with no owner are returned. Otherwise the user's rows are
        // returned together with the ownerless ones.
        if(TextUtils.isEmpty(username)) {
            sql = "select * from " + RESPONSIBLE
                    + " where user_name is null or user_name = ''";
            cursor = mDB.rawQuery(sql, null);
        } else {
            sql = "select * from " + RESPONSIBLE
                    + " where user_name = ? "
                    + "or  user_name is null "
                    + "or user_name = ''";
            cursor = mDB.rawQuery(sql, new String[] { username });
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Responsible responsible = new Responsible();
                responsible.setId(cursor.getString(cursor.getColumnIndex("_id")));
                responsible.setName(cursor.getString(cursor.getColumnIndex("name")));
                responsible.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                // Rows with an empty or null name are skipped.
                if (!TextUtils.isEmpty(responsible.getName())) {
                    lists.add(responsible);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return lists;
    }
}
