package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.RecordsEquip;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import java.util.ArrayList;
import java.util.List;

public class UserDBOperation {

    // 检验项表
    private static String CHECK_ITEM = "check_item";
    // 标准器具表
    private static String STANDARD_EQUIP = "standard_equip";
    // 检验记录器具表
    private static String RECORD_EQUIP = "record_equip";
    // 同步标志位
    private static String CSYNSIGN = "syn";
    // 数据库
    private SQLiteDatabase mDB;

    /**
     * Inserts a record_equip row only when the record has no untied row (null or empty t_item_id)
     * joined to a standard_equip with the same standard_name. Returns false on such a duplicate or
     * when insert reports -1.
     */
    public boolean insertRecordsEquip(ContentValues cv) {
    	openDB();
    	String sql = " select count(*) from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + 
    			"  r where ( r.t_item_id is null or r.t_item_id = '' ) " +
    			" and s.standard_name = ? " +
    			" and r.standard_inspection_record_id = ? " +
    			" and s._id = r.standard_equip_id " +
    			" order by s.standard_level asc";
    	String standardName = (String) cv.get("standard_name");
    	String inspectionRecordId = (String) cv.get("standard_inspection_record_id");
    	// A null or empty name is bound as "" so the argument array holds no null; the query then
    	// only matches standard names stored as "".
    	if (TextUtils.isEmpty(standardName)) standardName  = "";
    	
		Cursor cursor = this.mDB.rawQuery(sql, new String[]{standardName, inspectionRecordId});
		int count = 0;
		if (null != cursor && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		if (null != cursor) {
			cursor.close();
		}
		
		// A duplicate is detected before the insert, and nothing is written when count is above
		// zero.
		if (count > 0) {
			return false;
		}
    	
    	long insert = this.mDB.insert(RECORD_EQUIP, null, cv);
    	if (insert == -1)
    		return false;
    	else
    		return true;
    }
    
    public void updateRecordsEquipItemId(String id, String t_item_id) {
    	openDB();
    	String sql = " update " + RECORD_EQUIP + " set t_item_id = ? where _id = ?";
    	this.mDB.execSQL(sql, new String[]{t_item_id, id});
    }
    
    /**
     * Returns "" when no standard matches, never null.
     */
    public String findStandardEquipByProIdandiItemid(String project_id, String t_standard_id) {
    	openDB();
    	
    	String id = "";
    	String sql = " select _id from " + STANDARD_EQUIP + " where project_id = ? and t_standard_id = ? ";
    	Cursor cursor = this.mDB.rawQuery(sql, new String[]{project_id, t_standard_id});
    	if (null != cursor && cursor.moveToFirst())
    		id = cursor.getString(0);
    	if (null != cursor)
    		cursor.close();
    	return id;
    }
    
    /**
     * 查找标准设备是否是自定义的
     * 
     * @param project_id
     * @param standard_id
     * @param standard_inspection_record_id
     * @return true：是自定义的
     */
    public boolean getIsCustomizeGroup(String project_id, String standard_id, String standard_inspection_record_id) {
    	openDB();
    	
    	boolean have = false;
    	String sql = "select R.type from " + RECORD_EQUIP + " R, " + STANDARD_EQUIP + " S " +
    			"where S.project_id = ? and S.t_standard_id = ? " +
    			"and R.standard_inspection_record_id = ? " +
    			"and R.standard_equip_id = S._id";
    	Cursor cursor = this.mDB.rawQuery(sql, new String[] {project_id, standard_id, standard_inspection_record_id});
    	if (null != cursor && cursor.moveToFirst()) {
    		int type = getInt(cursor, "type");
    		if (type == 1) {
    			have = true;
    		}
    	}
    	if (null != cursor) {
    		cursor.close();
    	}
    	return have;
    }

    public RecordsEquip findRecordsEquip(String standard_inspection_record_id, String standard_equip_id) {
        openDB();
        String sql = " select * from " + RECORD_EQUIP + " where standard_inspection_record_id = ? and standard_equip_id = ? ";
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{standard_inspection_record_id, standard_equip_id});
        // Only the first matching row is mapped; other rows with the same pair are ignored.
        if (null != cursor && cursor.moveToFirst()) {
            RecordsEquip records_equip = new RecordsEquip(getString(cursor, "_id"),
                    getString(cursor, "standard_inspection_record_id"),
                    getString(cursor, "standard_equip_id"),
                    getString(cursor, "t_item_id"),
                    getInt(cursor, "type"));
            cursor.close();
            return records_equip;
        }
        if (null != cursor)
            cursor.close();
        return null;
    }

    public boolean findRecordsEquip(String standard_inspection_record_id, String standard_equip_id, String item_id) {
        openDB();
        // LIKE with "%id%" is a substring match on the comma-joined t_item_id, so an id such as
        // "1" also matches rows holding "11" or "21".
        String sql = " select _id from " + RECORD_EQUIP + " where standard_inspection_record_id = ? and standard_equip_id = ? and t_item_id like ? ";
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{standard_inspection_record_id, standard_equip_id, "%" + item_id + "%"});
        boolean found = false;
        if (null != cursor && cursor.moveToFirst()) {
            found = true;
        }
        if (null != cursor)
            cursor.close();
        return found;
    }

    public int getRecordsEquip(String standard_inspection_record_id, String standard_equip_id, String item_id) {
        openDB();
        // Returns the type of the first substring-matched row, or 0 when none matches; 0 cannot be
        // told apart from a stored type of 0.
        String sql = " select type from " + RECORD_EQUIP + " where standard_inspection_record_id = ? and standard_equip_id = ? and t_item_id like ? ";
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{standard_inspection_record_id, standard_equip_id, "%" + item_id + "%"});
        int type = 0;
        if (null != cursor && cursor.moveToFirst()) {
            type = getInt(cursor, "type");
        }
        if (null != cursor)
            cursor.close();
        return type;
    }

    public boolean deleteStandardEquip(String _id, String t_standard_id) {
        openDB();
        // Deletes take the CSYNSIGN string lock so they do not interleave with other sections
        // holding the same lock; deleteEquipStandard(String, String) deletes without it.
        synchronized (CSYNSIGN) {
            int ret = this.mDB.delete(STANDARD_EQUIP, "_id = ? and t_standard_id = ?", new String[]{_id, t_standard_id});
            return (ret > 0);
        }
    }

    public boolean deleteRecordEquipNew(String standard_inspection_record_id, String standard_equip_id) {
        openDB();
        synchronized (CSYNSIGN) {
            int result = mDB.delete(RECORD_EQUIP, "standard_inspection_record_id = ? and standard_equip_id = ?",
                    new String[]{standard_inspection_record_id, standard_equip_id});
            return result > 0;
        }
    }

    /**
     * deleteRecordEquip does not open the database itself, so openDB runs first, inside the lock.
     */
    public void deleteEquip(String equipId, String recordId) {
        synchronized (CSYNSIGN) {
            openDB();
            deleteRecordEquip(equipId, recordId);
        }
    }

    public boolean deleteEquipStandard(String standard_inspection_record_id, String standard_equip_id) {
        openDB();
        int result = mDB.delete(RECORD_EQUIP, "standard_inspection_record_id = ? and standard_equip_id = ?",
                new String[]{standard_inspection_record_id, standard_equip_id});
        return result > 0;
    }

    /**
     * Removes itemId from the comma list of every record_equip row joined to standard itemId's
     * standard and this record. A row left with no ids is deleted, otherwise it is rewritten. The
     * whole pass runs under the CSYNSIGN lock.
     */
    public void deleteEquipStandard(String standardId, String recordId, String itemId) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select r.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP +
                    "  r where " +
                    " s.t_standard_id = ? " +
                    " and r.standard_inspection_record_id = ? " +
                    " and s._id = r.standard_equip_id " +
                    " order by s.standard_level asc";
            Cursor cursor = this.mDB.rawQuery(sql, new String[]{standardId, recordId});

            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String recordEquipId = cursor.getString(cursor.getColumnIndex("_id"));
                    String itemIds = cursor.getString(cursor.getColumnIndex("t_item_id"));

                    List<String> list = new ArrayList<>();
                    // contains() is only a coarse filter; the exact equals() test below decides
                    // which entries are dropped, so "1" is not removed from "11".
                    if (itemIds != null && itemIds.contains(itemId)) {
                        String[] itemIdArr = itemIds.split(",");
                        list.clear();
                        for (int i = 0; i < itemIdArr.length; i++) {
                            list.add(itemIdArr[i]);
                        }
                        for (int i = 0; i < list.size(); i++) {
                            String s = list.get(i);
                            if (s.equals(itemId)) {
                                // Stepping i back after removal keeps the next element, now
                                // shifted into slot i, from being skipped when itemId repeats.
                                list.remove(i);
                                i--;
                            }
                        }
                        String ids = "";
                        for (int i = 0; i < list.size(); i++) {
                            ids += list.get(i) + ",";
                        }
                        // Drops the trailing comma added by the join loop, e.g. "a,b," becomes
                        // "a,b". When nothing remains ids stays "" and the row is deleted below.
                        int lastIndexOf = ids.lastIndexOf(",");
                        if (lastIndexOf != -1) {
                            ids = ids.substring(0, ids.length() - 1);
                        }
                        ContentValues values = new ContentValues();
                        values.put("t_item_id", ids);
                        // 没有剩余的检验项时删除该记录，否则更新检验项
                        if (TextUtils.isEmpty(ids)) {
                            mDB.delete(RECORD_EQUIP, "_id = ?", new String[]{recordEquipId});
                        } else {
                            mDB.update(RECORD_EQUIP, values, "_id = ?", new String[]{recordEquipId});
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (null != cursor)
                cursor.close();
        }


    }


    /**
     * 删除数据
     * 
     * @param project_item_id
     * @param standard_inspection_record_id
     */
    public void deleteRecordEquip(String project_item_id, String standard_inspection_record_id) {
        Log.e("UserDBOperation", "执行了删除方法===========" + project_item_id + "======" + standard_inspection_record_id);
        String sql = "select * from " + RECORD_EQUIP + " where t_item_id = ? and  standard_inspection_record_id = ?";
        Cursor cursorRecordEqiup = mDB.rawQuery(sql, new String[]{project_item_id, standard_inspection_record_id});
        if (null != cursorRecordEqiup && cursorRecordEqiup.getCount() > 0) {
            cursorRecordEqiup.moveToFirst();
            do {
                int count1 = mDB.delete(
                        STANDARD_EQUIP,
                        "_id = ?",
                        new String[]{
                                cursorRecordEqiup.getString(cursorRecordEqiup.getColumnIndex("standard_equip_id"))
                        }
                );
                if (count1 > 0) {
                    int count = mDB.delete(
                            RECORD_EQUIP,
                            "_id = ?",
                             new String[]{
                                     cursorRecordEqiup.getString(cursorRecordEqiup.getColumnIndex("_id"))
                             }
                    );
                    Log.w("", count + "");
                }

            } while (cursorRecordEqiup.moveToNext());
        }
        if (null != cursorRecordEqiup)
            cursorRecordEqiup.close();
        // The first pass deleted the exact-match rows, so this pass only sees multi-id lists. An
        // emptied list is stored as "", not deleted.
        String selection = "select * from " + RECORD_EQUIP + " where t_item_id like ? and  standard_inspection_record_id = ?";
        Cursor recordEquipCursor = this.mDB.rawQuery(selection, new String[]{"%" + project_item_id + "%", standard_inspection_record_id});
        if (null != recordEquipCursor && recordEquipCursor.getCount() > 0) {
            recordEquipCursor.moveToFirst();
            do {
                String t_item_id = recordEquipCursor.getString(recordEquipCursor.getColumnIndex("t_item_id"));
                String[] item_ids = t_item_id.split(",");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < item_ids.length; i++) {
                    String s = item_ids[i];
                    // Exact comparison keeps ids that merely contain project_item_id as a
                    // substring. For "3,13,3" and id "3" the result is "13".
                    if (!project_item_id.equals(s)) {
                        sb.append(s);
                        sb.append(",");
                    }
                }
                String items = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                ContentValues cv = new ContentValues();
                cv.put("t_item_id", items);
                mDB.update(RECORD_EQUIP, cv, "_id = ?", new String[]{recordEquipCursor.getString(recordEquipCursor.getColumnIndex("_id"))});
            } while (recordEquipCursor.moveToNext());
        }
        if (null != recordEquipCursor)
            recordEquipCursor.close();
    }

    public List<CheckItem> getAllCheckItem(String inspectionRecordsId) {
        List<CheckItem> list = new ArrayList<CheckItem>();
        openDB();
        String sql = " select * from " + CHECK_ITEM + " where standard_inspection_record_id = ? ";
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{inspectionRecordsId});
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                CheckItem item = new CheckItem();

                item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                item.setStandardInspectionRecordsId(cursor.getString(cursor.getColumnIndex("standard_inspection_record_id")));
                item.setItemId(cursor.getString(cursor.getColumnIndex("t_item_id")));
                item.setItemName(cursor.getString(cursor.getColumnIndex("t_item_name")));
                item.setSubDepId(cursor.getString(cursor.getColumnIndex("t_sub_dep_id")));
                item.setSubDepName(cursor.getString(cursor.getColumnIndex("t_sub_dep_name")));
                item.setDepId(cursor.getString(cursor.getColumnIndex("t_dep_id")));
                item.setDepName(cursor.getString(cursor.getColumnIndex("t_dep_name")));
                item.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
                item.setCategory(cursor.getInt(cursor.getColumnIndex("category")));

                list.add(item);
            } while (cursor.moveToNext());
        }
        if (null != cursor)
            cursor.close();
        return list;
    }

    /**
     * Substring match, like findRecordsEquip, so ids sharing digits count as present.
     */
    public boolean isHasEquip(String standard_inspection_record_id, String item_id) {
        openDB();
        String sql = "select count(*) from " + RECORD_EQUIP + " where standard_inspection_record_id = ?  " +
                "and t_item_id like ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standard_inspection_record_id, "%" + item_id + "%"});
        boolean isHasEquip = false;
        if (null != cursor && cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                isHasEquip = true;
            }
        }
        if (null != cursor)
            cursor.close();
        return isHasEquip;
    }

    /**
     * Returns null rather than an empty cursor when nothing matches. A non-null cursor stays open
     * and the caller must close it.
     */
    public Cursor getStandardEquip(String standard_inspection_record_id) {
        openDB();
        String sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP +
                " r where " +
                " r.standard_inspection_record_id = ? " +
                " and s._id = r.standard_equip_id";
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{standard_inspection_record_id});
        if (null != cursor && cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    /**
     * 根据记录单id获取标准器具个数
     *
     * @param standard_inspection_record_id 记录单id
     */
    public int getStandardEquipCount(String standard_inspection_record_id) {
        openDB();
        String sql = " select count(s._id) from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP +
                " r where " +
                " r.standard_inspection_record_id = ? " +
                " and s._id = r.standard_equip_id";
        int count = 0;
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{standard_inspection_record_id});
        if (null != cursor && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (null != cursor)
            cursor.close();
        return count;
    }

    /**
     * 获取选择的检验记录单里添加的标准器具的数量
     *
     * @param standard_inspection_record_id 记录单id
     * @param equipState   器具状态
     */
    public int getStandardEquipCount(String standard_inspection_record_id, int equipState) {
        openDB();
        String sql = " select count(s._id) from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP +
                " r where " +
                " r.standard_inspection_record_id = ? " +
                " and s._id = r.standard_equip_id " +
                " and s.equip_state = ?";
        int count = 0;
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{standard_inspection_record_id, String.valueOf(equipState)});
        if (null != cursor && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (null != cursor)
            cursor.close();
        return count;
    }

    /**
     * 根据检验记录单分页查找标准器具
     *
     * @param standard_inspection_record_id
     * @param limitLength
     * @param start
     */
    public List<StandardEquip> getStandardEquipIdList(String standard_inspection_record_id, int limitLength, int start) {
        List<StandardEquip> list = new ArrayList<StandardEquip>();
        openDB();
        // limitLength and start are concatenated into the SQL, not bound; a negative limit means
        // no limit in SQLite.
        String limit = " limit " + limitLength + " offset " + start;
        String sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP +
                " r where " +
                " r.standard_inspection_record_id = ? " +
                " and s._id = r.standard_equip_id" +
                " order by s.standard_level asc " + limit;
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{standard_inspection_record_id});
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                StandardEquip equip = new StandardEquip();

                equip.setId(cursor.getString(cursor.getColumnIndex("_id")));
                equip.setEquipState(cursor.getString(cursor.getColumnIndex("equip_state")));
                // A null t_standard_id is reported as "0" here, while the getStandardEquipByRId
                // overloads pass null through.
                if (!cursor.isNull(cursor.getColumnIndex("t_standard_id"))) {
                    equip.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
                } else {
                    equip.setStandardId("0");
                }
                equip.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
                equip.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                equip.setStandardType(cursor.getString(cursor.getColumnIndex("standard_type")));
                equip.setStandardLevel(cursor.getString(cursor.getColumnIndex("standard_level")));
                equip.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));

                list.add(equip);
            } while (cursor.moveToNext());
        }
        if (null != cursor)
            cursor.close();
        return list;
    }

    /**
     * 获取标准器具
     *
     * @param standard_inspection_record_id
     * @param limitLength
     * @param start
     */
    public List<StandardEquip> getStandardEquipByRId(String standard_inspection_record_id, int limitLength, int start, String item_ids) {
        List<StandardEquip> list = new ArrayList<StandardEquip>();
        openDB();
        String limit = " limit " + limitLength + " offset " + start;
        String sql = "";
        List<String> args = new ArrayList<String>();
        if (TextUtils.isEmpty(item_ids)) {
            sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + "  r where " +
                    " ( r.t_item_id is null or r.t_item_id = '' ) " +
                    " and r.standard_inspection_record_id = ? " +
                    " and s._id = r.standard_equip_id " +
                    " order by s.standard_level asc" + limit;
        } else {
            String[] item_ida = item_ids.split(",");
            StringBuffer buffer = new StringBuffer();
            // The first id is bound twice: once by the i == 0 branch and again by the
            // unconditional append. For item_ids "a,b" this yields "r.t_item_id like ? or
            // r.t_item_id like ? or r.t_item_id like ?" with args "%a%", "%a%", "%b%"; placeholder
            // count and arg count stay equal, which rawQuery requires.
            for (int i = 0; i < item_ida.length; i++) {
                if (i == 0) {
                    buffer.append("r.t_item_id like ?");
                    args.add("%" + item_ida[0] + "%");
                }
                buffer.append(" or r.t_item_id like ?");
                args.add("%" + item_ida[i] + "%");
            }
            sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + "  r where (" +
                    buffer.toString() +
                    " or r.t_item_id is null or r.t_item_id = '' ) " +
                    " and r.standard_inspection_record_id = ? " +
                    " and s._id = r.standard_equip_id " +
                    " order by s.standard_level asc" + limit;
        }
        args.add(standard_inspection_record_id);

        Cursor cursor = this.mDB.rawQuery(sql, args.toArray(new String[0]));
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                StandardEquip equip = new StandardEquip();

                equip.setId(cursor.getString(cursor.getColumnIndex("_id")));
                equip.setEquipState(cursor.getString(cursor.getColumnIndex("equip_state")));
                equip.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
                equip.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
                equip.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                equip.setStandardType(cursor.getString(cursor.getColumnIndex("standard_type")));
                equip.setStandardLevel(cursor.getString(cursor.getColumnIndex("standard_level")));
                equip.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));

                list.add(equip);
            } while (cursor.moveToNext());
        }
        if (null != cursor)
            cursor.close();
        Log.w("UserDBOperation", "list.size = " + list.size());
        return list;
    }

    public List<StandardEquip> getStandardEquipByRId(String standard_inspection_record_id, int limitLength, int start, String item_ids, int type) {
        List<StandardEquip> list = new ArrayList<StandardEquip>();
        openDB();
        String limit = " limit " + limitLength + " offset " + start;
        String sql = "";
        List<String> args = new ArrayList<String>();
        // With empty item_ids the query binds only the record id, so type has no effect here.
        if (TextUtils.isEmpty(item_ids)) {
            sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + "  r where " +
                    " ( r.t_item_id is null or r.t_item_id = '' ) " +
                    " and r.standard_inspection_record_id = ? " +
                    " and s._id = r.standard_equip_id " +
                    " order by s.standard_level asc" + limit;
        } else {
            String[] item_ida = item_ids.split(",");
            StringBuffer buffer = new StringBuffer();
            // Same doubled first term as the four-argument overload; placeholders and args both
            // grow by item count plus one, and the record id is appended after them.
            for (int i = 0; i < item_ida.length; i++) {
                if (i == 0) {
                    buffer.append("r.t_item_id like ?");
                    args.add("%" + item_ida[0] + "%");
                }
                buffer.append(" or r.t_item_id like ?");
                args.add("%" + item_ida[i] + "%");
            }
            // type 0 also matches rows whose t_item_id is null or empty, type 1 only rows matching
            // an item id. Any other type leaves sql as "", so rawQuery gets an empty statement
            // with leftover arguments.
            if (type == 0) {
                sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + "  r where (" +
                        buffer.toString() +
                        " or r.t_item_id is null or r.t_item_id = '' ) " +
                        " and r.standard_inspection_record_id = ? " +
                        " and s._id = r.standard_equip_id " +
                        " order by s.standard_level asc" + limit;
            } else if (type == 1){
                sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + " r where (" +
                        buffer.toString() +
                        " ) " +
                        " and r.standard_inspection_record_id = ? " +
                        " and s._id = r.standard_equip_id " +
                        " order by s.standard_level asc" + limit;
            }
        }
        args.add(standard_inspection_record_id);

        Cursor cursor = this.mDB.rawQuery(sql, args.toArray(new String[0]));
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                StandardEquip equip = new StandardEquip();

                equip.setId(cursor.getString(cursor.getColumnIndex("_id")));
                equip.setEquipState(cursor.getString(cursor.getColumnIndex("equip_state")));
                equip.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
                equip.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
                equip.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                equip.setStandardType(cursor.getString(cursor.getColumnIndex("standard_type")));
                equip.setStandardLevel(cursor.getString(cursor.getColumnIndex("standard_level")));
                equip.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));

                list.add(equip);
            } while (cursor.moveToNext());
        }
        if (null != cursor)
            cursor.close();
        Log.w("UserDBOperation", "list.size = " + list.size());
        return list;
    }
}
