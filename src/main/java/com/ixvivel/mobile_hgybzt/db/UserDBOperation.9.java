package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.HistoryRecordEntity;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SfbAnswer;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.User;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 ************************************* 
 * <p>用户库</p>
 * 
 * <p>
 * 提供对用户库操作的API接口
 * </p>
 * 
 * @category 用户库操作类
 * 
 *************************************
 */
public class UserDBOperation {

    /**
     * Table names are joined straight into the SQL text. Only the bound values use ? placeholders.
     */
    private static String USER = "user";

    private static String PROJECT = "project";

    private static String SPOT_CHECK_RECORD = "spot_check_record";
    
    private static String REVIEW_RECORD = "review_record";

    private static String PHOTO = "photo";
    
    private static String FEEDBACK_ANSWER = "feedback_answer";

    private static String CHECK_ITEM = "check_item";
    
    private static String HISTORY_RECORD = "history_record";

    /**
     * The one database handle is shared by all methods. Each public method calls openDB first,
     * before using it.
     */
    private SQLiteDatabase mDB;

    /**
     ************************************* 
     * 获取工程/单位列表
     * 
     * @category 检索符合pid的工程或单位
     * @param pid 父ID
     * @return
     * <p>1.父ID为pid的工程列表</p>
     * <p>2.找不到时，复制_id=pid的工程为其子工程（新ID），保存并返回</p>
     *************************************
     */

	public List<Project> getProjects(String pid) {
		List<Project> selectProjects = new ArrayList<Project>();
        openDB();
        // A rawQuery cursor is used for each row, and every column is read by name, so the table
        // must have all of these columns or getColumnIndex returns -1.
        String strSql = "select * from " + PROJECT + " where pid = ? ";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { pid });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Project p = new Project();
                p.setId(cursor.getString(cursor.getColumnIndex("_id")));
                p.setProjectName(cursor.getString(cursor
                        .getColumnIndex("project_name")));
                p.setProjectType(cursor.getString(cursor
                        .getColumnIndex("project_type")));
                p.setConUnitId(cursor.getString(cursor
                        .getColumnIndex("con_unit_id")));
                p.setParentId(cursor.getString(cursor
                        .getColumnIndex("pid")));
                p.setProjectState(cursor.getString(cursor
                        .getColumnIndex("project_state")));
                p.setUserName(cursor.getString(cursor
                        .getColumnIndex("user_name")));
                p.setAdd_time(cursor.getLong(cursor
                        .getColumnIndex("add_time")));
                p.setUploaded(cursor
                        .getInt(cursor.getColumnIndex("upload")));
                selectProjects.add(p);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Only reached when the pid has no children. A row whose _id equals pid is copied once as
        // its own child, with a fresh UUID and upload reset to 0. It is then inserted so the next
        // call finds it by pid. If neither a child nor a row with that _id exists, the result
        // stays empty and nothing is written.
        if (selectProjects.size() <= 0) {
            String strSql2 = "select * from " + PROJECT + " where _id = ? ";
            Cursor cursor2 = mDB.rawQuery(strSql2, new String[] { pid });
            if (cursor2 != null && cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                Project p = new Project();
                // A random UUID is used so the copy never collides with the parent's _id. Reusing
                // pid here would make the copy look up itself as its own parent.
                p.setId(UUID.randomUUID().toString());
                p.setProjectName(getString(cursor2, "project_name"));
                p.setProjectType(getString(cursor2, "project_type"));
                p.setConUnitId(getString(cursor2, "con_unit_id"));
                p.setParentId(pid);
                p.setProjectState(getString(cursor2, "project_state"));
                p.setUserName(getString(cursor2, "user_name"));
                p.setAdd_time(getLong(cursor2, "add_time"));
                // The copy starts as not uploaded, whatever the parent's upload flag is.
                p.setUploaded(0);
                // The insert happens before cursor2 is closed and goes through the same mDB, so
                // the copy becomes visible to later calls of this method.
                insertProjectUnit(p);
                
                selectProjects.add(p);
            } 
            if (cursor2 != null) {
                cursor2.close();
            }
        }
        return selectProjects;
	}
	
	public List<Project> getProjectsByUserName(String user_name){
		List<Project> selectProjects = new ArrayList<Project>();
		openDB();
		// Only top-level projects are returned, that is rows whose pid is the text '0', and only
		// for this user. Child units are fetched through getProjects.
		String strSql = "select * from " + PROJECT
				+ " where user_name = ?  and pid = '0' ";
		Cursor cursor = mDB.rawQuery(strSql, new String[] { user_name });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project p = new Project();
				p.setId(cursor.getString(cursor.getColumnIndex("_id")));
				p.setProjectName(cursor.getString(cursor
						.getColumnIndex("project_name")));
				p.setProjectType(cursor.getString(cursor
						.getColumnIndex("project_type")));
				p.setConUnitId(cursor.getString(cursor
						.getColumnIndex("con_unit_id")));
				p.setParentId(cursor.getString(cursor
						.getColumnIndex("pid")));
				p.setProjectState(cursor.getString(cursor
						.getColumnIndex("project_state")));
				p.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				p.setAdd_time(cursor.getLong(cursor
						.getColumnIndex("add_time")));
				p.setUploaded(cursor
						.getInt(cursor.getColumnIndex("upload")));
				selectProjects.add(p);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return selectProjects;
	}
	
	/**
	 * Despite its name, this returns how many projects have this pid, and 0 when there are none.
	 * It never creates a child project the way getProjects does.
	 */
	public int getProjectByPid(String pid) {
        openDB();
        String strSql2 = "select * from " + PROJECT + " where pid = ?";
        Cursor cursor2 = mDB.rawQuery(strSql2, new String[] { pid });
        int result = 0;
        if (cursor2 != null && cursor2.getCount() > 0) {
            result = cursor2.getCount();
        }
        if (cursor2 != null) {
            cursor2.close();
        }
        return result;
    }

    /**
     ************************************* 
     * 获取抽查项列表
     * 
     * @param sId
     *            标准检查记录id
     * @return 该记录下的抽查项列表
     *************************************
     */
    public List<CheckItem> getCheckItemByStaInRecordId(String sId) {

        List<CheckItem> al = new ArrayList<CheckItem>();
        openDB();
        String strSql = "select * from " + CHECK_ITEM
                + " where standard_inspection_record_id = ?";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                CheckItem ci = new CheckItem();
                ci.setId(cursor.getString(cursor.getColumnIndex("_id")));
                // The id is taken from the argument rather than the column. The query guarantees
                // the two are equal.
                ci.setStandardInspectionRecordsId(sId);
                ci.setItemId(cursor.getString(cursor
                        .getColumnIndex("t_item_id")));
                ci.setItemName(cursor.getString(cursor
                        .getColumnIndex("t_item_name")));
                ci.setSubDepId(cursor.getString(cursor
                        .getColumnIndex("t_sub_dep_id")));
                ci.setSubDepName(cursor.getString(cursor
                        .getColumnIndex("t_sub_dep_name")));
                ci.setDepId(cursor.getString(cursor
                        .getColumnIndex("t_dep_id")));
                ci.setDepName(cursor.getString(cursor
                        .getColumnIndex("t_dep_name")));
                ci.setCategory(cursor.getInt(cursor
                        .getColumnIndex("category")));
                ci.setUploaded(cursor
                        .getInt(cursor.getColumnIndex("upload")));
                al.add(ci);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return al;
    }

    /**
     * 获取当前记录下所有二级抽项
     * @param sId
     * @param subDepId
     * @return
     */
    public List<String> getCheckItemIds(String sId, String subDepId) {
        List<String> itemIds = new ArrayList<String>();
        openDB();
        String strSql = " select t_item_id from " + CHECK_ITEM
                + " where standard_inspection_record_id = ? "
                + " and  t_sub_dep_id = ? ";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId, subDepId });
        // Returns early without closing, because there is no cursor to close.
        if (cursor == null) {
            return itemIds;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                itemIds.add(getString(cursor, "t_item_id"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemIds;
    }

    /**
     ************************************* 
     * 获取标准检查记录下未上传的抽查记录
     * 
     * @param sId
     *            标准检查记录ID
     * @return 未上传的抽查记录列表
     * 
     *************************************
     */
    public List<SpotCheckRecord> getSCheckRecordsBySIRecordId(String sId) {

        List<SpotCheckRecord> al = new ArrayList<SpotCheckRecord>();
        openDB();
        // Only rows with upload = 0 are returned, so records already uploaded drop out of this
        // list.
        String strSql = "select * from " + SPOT_CHECK_RECORD
                + " where standard_inspection_record_id = ? and upload = 0";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SpotCheckRecord cr = new SpotCheckRecord();
                cr.setId(cursor.getString(cursor
                        .getColumnIndex("_id")));
                cr.setCheckTime(cursor.getLong(cursor
                        .getColumnIndex("check_time")));
                cr.setStandardInspectionRecordsId(cursor
                        .getString(cursor
                                .getColumnIndex("standard_inspection_record_id")));
                cr.setStandardId(cursor.getString(cursor
                        .getColumnIndex("t_standard_id")));
                cr.setChapterId(cursor.getString(cursor
                        .getColumnIndex("t_chapter_id")));
                cr.setCheckBasis(cursor.getString(cursor
                        .getColumnIndex("check_basis")));
                cr.setInspectionFindings(cursor.getInt(cursor
                        .getColumnIndex("inspection_findings")));
                cr.setReviewFindings(cursor.getInt(cursor
                        .getColumnIndex("review_findings")));
                cr.setReviewTime(cursor.getLong(cursor
                        .getColumnIndex("review_time")));
                cr.setResponsibleId(cursor.getString(cursor
                        .getColumnIndex("responsible_id")));
                cr.setDescription(cursor.getString(cursor
                        .getColumnIndex("description")));
                cr.setProjectId(cursor.getString(cursor
                        .getColumnIndex("project_id")));
                cr.setCheckPoint(cursor.getString(cursor
                        .getColumnIndex("check_point")));
                cr.setStandardFeedbackId(cursor.getString(cursor
                        .getColumnIndex("standard_feedback_id")));
                cr.setUploaded(cursor.getInt(cursor
                        .getColumnIndex("upload")));
                cr.setType(cursor.getInt(cursor
                        .getColumnIndex("type")));
                al.add(cr);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return al;
    }

    /**
     ************************************* 
     * 获取标准检查记录下未上传的复查记录
     * 
     * @param sId
     *            标准检查记录ID
     * @return 未上传的复查记录列表
     * 
     *************************************
     */
    public List<ReviewRecords> getReviewRecordsByStaInRecordId(String sId) {

        List<ReviewRecords> al = new ArrayList<ReviewRecords>();
        openDB();
        // Review records have no standard_inspection_record_id column of their own. They are
        // reached through their spot check record, joining on A._id, and only those not yet
        // uploaded are kept. C.* keeps the column names of review_record, so "_id" below is the
        // review record's id.
        String strSql = "select C.* from " + REVIEW_RECORD + " C, "
                + SPOT_CHECK_RECORD
                + " A where A._id = C.spot_check_record_id "
                + " and  A.standard_inspection_record_id = ? "
                + " and C.upload = 0";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ReviewRecords cr = new ReviewRecords();
                cr.setId(cursor.getString(cursor
                        .getColumnIndex("_id")));
                cr.setSpotCheckRecordsId(cursor
                        .getString(cursor
                                .getColumnIndex("spot_check_record_id")));
                cr.setCheckTime(cursor.getLong(cursor
                        .getColumnIndex("check_time")));
                cr.setInspectionFindings(cursor.getInt(cursor
                        .getColumnIndex("inspection_findings")));
                cr.setReviewTime(cursor.getLong(cursor
                        .getColumnIndex("review_time")));
                cr.setDescription(cursor.getString(cursor
                        .getColumnIndex("description")));
                cr.setUserName(cursor.getString(cursor
                        .getColumnIndex("user_name")));
                cr.setUploaded(cursor.getInt(cursor
                        .getColumnIndex("upload")));
                al.add(cr);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return al;
    }

    /**
     ************************************* 
     * 获取标准检查记录下未上传的照片
     * 
     * @param sId
     *            标准检查记录ID
     * @return 未上传的照片列表
     * 
     *************************************
     */
    public List<Photo> getPhotosByStaInRecordId(String sId) {

        List<Photo> al = new ArrayList<Photo>();
        openDB();
        // Only photos not yet uploaded are returned. The photo must carry the
        // standard_inspection_record_id itself, so a photo linked only by spot_check_record_id or
        // review_record_id is not matched.
        String strSql = "select * from " + PHOTO
                + " where standard_inspection_record_id = ? and upload = 0";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Photo cr = new Photo();
                cr.setId(cursor.getString(cursor.getColumnIndex("_id")));
                cr.setStandardInspectionRecordsId(cursor.getString(cursor
                        .getColumnIndex("standard_inspection_record_id")));
                cr.setSpotCheckRecordsId(cursor.getString(cursor
                        .getColumnIndex("spot_check_record_id")));
                cr.setReviewRecordsId(cursor.getString(cursor
                        .getColumnIndex("review_record_id")));
                cr.setStandardFeedbackId(cursor.getString(cursor
                        .getColumnIndex("standard_feedback_id")));
                cr.setPath(cursor.getString(cursor.getColumnIndex("path")));
                cr.setUploaded(cursor.getInt(cursor
                        .getColumnIndex("upload")));
                al.add(cr);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return al;
    }

    /**
     * 获取记录下某二级分项、某类别的抽查项
     * @param sId
     * @param subDepId
     * @param category
     * @return
     */
    public List<CheckItem> getSelectThirdItems(String sId, String subDepId,
            String category) {
        List<CheckItem> al = new ArrayList<CheckItem>();
        openDB();
        String strSql = "select * from "
                + CHECK_ITEM
                + " where standard_inspection_record_id = ?  and t_sub_dep_id = ? and category = ?";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId, subDepId,
                category });
        // moveToFirst returns false on an empty result, so this single check covers both the count
        // test and the positioning.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CheckItem ci = new CheckItem();
                ci.setId(cursor.getString(cursor.getColumnIndex("_id")));
                ci.setStandardInspectionRecordsId(cursor.getString(cursor
                        .getColumnIndex("standard_inspection_record_id")));
                ci.setItemId(cursor.getString(cursor
                        .getColumnIndex("t_item_id")));
                ci.setItemName(cursor.getString(cursor
                        .getColumnIndex("t_item_name")));
                ci.setSubDepId(cursor.getString(cursor
                        .getColumnIndex("t_sub_dep_id")));
                ci.setSubDepName(cursor.getString(cursor
                        .getColumnIndex("t_sub_dep_name")));
                ci.setDepId(cursor.getString(cursor
                        .getColumnIndex("t_dep_id")));
                ci.setDepName(cursor.getString(cursor
                        .getColumnIndex("t_dep_name")));
                ci.setCategory(cursor.getInt(cursor
                        .getColumnIndex("category")));
                ci.setUploaded(cursor.getInt(cursor
                        .getColumnIndex("upload")));
                al.add(ci);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return al;
    }

    public Map<String, List<CheckItem>> getSelectItems(String sId, String category) {
        Map<String, List<CheckItem>> map = new HashMap<String, List<CheckItem>>();
        openDB();
        String strSql = "select * from " + CHECK_ITEM + " where standard_inspection_record_id = ? and category = ?";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId, category });
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CheckItem ci = new CheckItem();
                ci.setId(cursor.getString(cursor
                        .getColumnIndex("_id")));
                ci.setStandardInspectionRecordsId(cursor.getString(cursor
                        .getColumnIndex("standard_inspection_record_id")));
                String item_id = cursor.getString(cursor
                        .getColumnIndex("t_item_id"));
                ci.setItemId(item_id);
                ci.setItemName(cursor.getString(cursor
                        .getColumnIndex("t_item_name")));
                String sub_dep_id = cursor.getString(cursor
                        .getColumnIndex("t_sub_dep_id"));
                ci.setSubDepId(sub_dep_id);
                ci.setSubDepName(cursor.getString(cursor
                        .getColumnIndex("t_sub_dep_name")));
                String dep_id = cursor.getString(cursor
                        .getColumnIndex("t_dep_id"));
                String dep_name = cursor.getString(cursor
                        .getColumnIndex("t_dep_name"));
                ci.setDepId(dep_id);
                ci.setDepName(dep_name);
                ci.setCategory(cursor.getInt(cursor
                        .getColumnIndex("category")));
                ci.setUploaded(cursor.getInt(cursor
                        .getColumnIndex("upload")));
                // Every item returned here is marked selected, because it is already stored for
                // this record.
                ci.isSelected = true;
                // Grouping depends on category. Category "0" groups by t_sub_dep_id. Categories
                // "1" and "3" group by t_dep_id, and fall back to t_item_id when dep_id is empty.
                // Any other category value still runs the query, but every row is dropped, which
                // returns an empty map.
                if ("0".equals(category)) {
                    // A null sub_dep_id is a valid HashMap key, so rows without one are gathered
                    // under the null key.
                    List<CheckItem> al = map.get(sub_dep_id);
                    if (al == null) {
                        List<CheckItem> list = new ArrayList<CheckItem>();
                        list.add(ci);
                        map.put(sub_dep_id, list);
                    } else {
                        al.add(ci);
                    }
                } else if ("1".equals(category)) {
                    if (!TextUtils.isEmpty(dep_id)) {
                        List<CheckItem> al = map.get(dep_id);
                        if (al == null) {
                            List<CheckItem> list = new ArrayList<CheckItem>();
                            list.add(ci);
                            map.put(dep_id, list);
                        } else {
                            al.add(ci);
                        }
                    } else {
                        List<CheckItem> al = map.get(item_id);
                        if (al == null) {
                            List<CheckItem> list = new ArrayList<CheckItem>();
                            list.add(ci);
                            map.put(item_id, list);
                        } else {
                            al.add(ci);
                        }
                    }
                } else if ("3".equals(category)) {
                    if (!TextUtils.isEmpty(dep_id)) {
                        List<CheckItem> al = map.get(dep_id);
                        if (al == null) {
                            List<CheckItem> list = new ArrayList<CheckItem>();
                            list.add(ci);
                            map.put(dep_id, list);
                        } else {
                            al.add(ci);
                        }
                    } else {
                        List<CheckItem> al = map.get(item_id);
                        if (al == null) {
                            List<CheckItem> list = new ArrayList<CheckItem>();
                            list.add(ci);
                            map.put(item_id, list);
                        } else {
                            al.add(ci);
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return map;
    }

    /**
     ************************************* 
     * 新增历史记录，历史记录表记录用户查看的标准，如果已经存在对应的标准，则更新该记录并将次数加一
     * @param hre
     *************************************
     */
    public void insertOrUpdateHistoryRecord(HistoryRecordEntity hre) {
        openDB();
        String strSql = "select _id, count from " + HISTORY_RECORD
                + " where user_name =? and standard_id=? ";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { hre.user_name,
                hre.standard_id });
        ContentValues cv = new ContentValues();
        // A matching (user_name, standard_id) row means the standard was viewed before. In that
        // case the stored count plus one replaces hre.count, and the caller's count is ignored.
        // For example, a stored count of 4 is written back as 5, and hre.count is also left at 5.
        if (cursor.moveToFirst()) {
            // Column 0 is _id and column 1 is count, matching the order in the select above.
            // Changing that select list breaks these index reads.
            int _id = cursor.getInt(0);
            hre.count = cursor.getInt(1) + 1;
            cv.put("user_name", hre.user_name);
            cv.put("standard_id", hre.standard_id);
            cv.put("name", hre.name);
            cv.put("serialnumber", hre.serialnumber);
            cv.put("type", hre.type);
            cv.put("area_id", hre.area_id);
            cv.put("standard_level", hre.standard_level);
            cv.put("count", hre.count);
            cv.put("is_all", hre.is_all);
            cv.put("date", hre.date);
            cv.put("data_mode", hre.dataMode);
            mDB.update(HISTORY_RECORD, cv, " _id=? ",
                    new String[] { String.valueOf(_id) });
        } else {
            cv.put("user_name", hre.user_name);
            cv.put("standard_id", hre.standard_id);
            cv.put("name", hre.name);
            cv.put("serialnumber", hre.serialnumber);
            cv.put("type", hre.type);
            cv.put("area_id", hre.area_id);
            cv.put("standard_level", hre.standard_level);
            // On first insert the count comes from the caller unchanged, so the caller decides the
            // starting value.
            cv.put("count", hre.count);
            cv.put("is_all", hre.is_all);
            cv.put("date", hre.date);
            cv.put("data_mode", hre.dataMode);
            mDB.insert(HISTORY_RECORD, null, cv);
        }
        // cursor is dereferenced without a null check both here and at moveToFirst above.
        cursor.close();
    }

    /**
     ************************************* 
     * 查询历史记录，按日期倒序
     * @param page 数据页码，从1开始，每页20条
     * @param user_name 用户名
     * @return 当前页的历史记录
     *************************************
     */
    public List<HistoryRecordEntity> queryHistoryRecords(int page, String user_name) {
        List<HistoryRecordEntity> list = new ArrayList<HistoryRecordEntity>();
        openDB();
        // The page number starts at 1, with 20 rows per page, newest date first. For example, page
        // 3 gives offset (3-1)*20 = 40, which reads rows 41 to 60. Page 0 or below gives a
        // negative offset.
        String strSql = "select * from " + HISTORY_RECORD + " where user_name = ? " + "order by date desc limit "
                + (page - 1) * 20 + ",20";
        // If user_name is null, String.valueOf turns it into the text "null", so the query matches
        // that literal rather than failing.
        Cursor cursor = mDB.rawQuery(strSql, new String[] { String.valueOf(user_name) });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Only the standard fields and data_mode are read back here. user_name, count,
                // is_all and date stay at their defaults in the returned entities.
                HistoryRecordEntity hre = new HistoryRecordEntity();
                hre.standard_id = getString(cursor, "standard_id");
                hre.name = getString(cursor, "name");
                hre.serialnumber = getString(cursor, "serialnumber");
                hre.type = getString(cursor, "type");
                hre.area_id = getString(cursor, "area_id");
                hre.standard_level = getString(cursor, "standard_level");
                hre.dataMode = getString(cursor, "data_mode");
                list.add(hre);

            } while (cursor.moveToNext());
        }
        // cursor is used here without a null check, unlike the branch above.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     ************************************* 
     * 删除某条历史记录
     * 
     * @param id 标准ID
     * @return 是否删除成功
     *************************************
     */
    public boolean deleteHistoryRecord(String id, String userName) {
    	openDB();
        // Removes every history row for this standard and user. It returns true when at least one
        // row went.
        return mDB.delete(HISTORY_RECORD, "standard_id = ? and user_name = ? ", new String[] {id, userName}) > 0;
    }

    /**
     ************************************* 
     * 获取 SQLiteDatabase对象
     * 
     * @return SQLiteDatabase对象
     *************************************
     */
    public SQLiteDatabase getUserDB() {
        // Returns the shared handle after opening it. Callers work on the same mDB that every
        // method here uses.
        openDB();
        return mDB;
    }

    /**
     ************************************* 
     * 用户信息表插入一条数据
     * @param user对象 
     * @return 
     *************************************
     */
    public boolean insertUser(User user) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("_id", user.getUserId());
        cv.put("user_name", user.getUserName());
        cv.put("user_type", user.getUserType());

        // 若以前库中已存在该条数据，则更新，否则新建
        if (!isHaveUser(user.getUserId())) {
            // insert returns -1 on failure, so this returns true only when a row was written.
            return mDB.insert(USER, null, cv) != -1;
        } else {
            // The update matches on _id and rewrites _id with the same value, so the key never
            // changes.
            return mDB
                    .update(USER, cv, "_id = ?",
                            new String[] { user.getUserId() }) > 0;
        }
    }

    public boolean updateUser(User user) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("_id", user.getUserId());
        cv.put("user_name", user.getUserName());
        cv.put("user_type", user.getUserType());
        // Returns false when no row has this _id. Unlike insertUser, this never creates a row.
        return mDB.update(USER, cv, "_id = ?",
                new String[] { user.getUserId() }) > 0;
    }

    public boolean isHaveUser(String userId) {
        openDB();
        String strSql = "select * from " + USER + " where _id = ?";
        Cursor c = mDB.rawQuery(strSql, new String[] { userId });
        boolean result = false;
        if (c != null) {
            if (c.getCount() > 0) {
                result = true;
            }
            c.close();
        }
        return result;
    }
    
    public boolean insertAnswers(SfbAnswer answer) {
        openDB(); 
        ContentValues cv = new ContentValues();
        cv.put("_id", answer.getId());
        cv.put("feedback_id", answer.getFeedbackId());
        cv.put("answer_id", answer.getAnswerId());
        cv.put("answer_name", answer.getAnswerName());
        cv.put("answer_time", answer.getAnswerTime());
        cv.put("answer_content", answer.getAnswerContent());
        // No existence check is made here. A duplicate _id makes insert return -1, and this method
        // then returns false.
        return mDB.insert(FEEDBACK_ANSWER, null, cv) != -1;
    }
    
    /**
     * Only the first matching answer for a feedback id is read. When none exists, an empty
     * SfbAnswer is returned rather than null, so callers need to check its fields.
     */
    public SfbAnswer getAnswerBySfbId(String sfbId){
        openDB();
        SfbAnswer sfba = new SfbAnswer();
        String strSql = " select * from " + FEEDBACK_ANSWER + " where feedback_id = ? ";
        Cursor cursor = mDB.rawQuery(strSql, new String[] {sfbId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sfba.setId(cursor.getString(cursor.getColumnIndex("_id")));
                sfba.setFeedbackId(cursor.getString(cursor.getColumnIndex("feedback_id")));
                sfba.setAnswerId(cursor.getString(cursor.getColumnIndex("answer_id")));
                sfba.setAnswerName(cursor.getString(cursor.getColumnIndex("answer_name")));
                sfba.setAnswerTime(cursor.getLong(cursor.getColumnIndex("answer_time")));
                sfba.setAnswerContent(cursor.getString(cursor.getColumnIndex("answer_content")));
            }
            cursor.close();
        }
        return sfba;
    }


}
