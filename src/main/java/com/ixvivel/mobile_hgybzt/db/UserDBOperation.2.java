package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.util.Constants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserDBOperation {
	private static String CON_UNIT = "con_unit";
	private static String CSYNSIGN = "syn";
	private static String PROJECT = "project";
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";

	private SQLiteDatabase mDB;

	// 添加项目
	public int insertProject(Project project) {
		int result = 1;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			// With an empty user name, the duplicate check covers top-level projects (pid '0') of
			// every user. Either way, the stored user_name is taken from Constants.U_PHONE_NUMBER
			// and not from project.getUserName().
			if (TextUtils.isEmpty(project.getUserName())) {
				String sql = "select _id from " + PROJECT + " where project_name = ? and pid = '0'";
				cursor = mDB.rawQuery(sql, new String[] { project.getProjectName() });
			} else {
				String sql = "select _id from " + PROJECT + " where project_name = ? and user_name = ? and pid = '0'";
				cursor = mDB.rawQuery(sql,
						new String[] { project.getProjectName(), project.getUserName() });
			}
			// A project is inserted only when no top-level project with the same name exists. It
			// returns 0 when the row is inserted and 1 when a duplicate blocks it. Only top-level
			// names are checked, even if the project's own pid is not '0'.
			if (cursor.getCount() <= 0) {
				// 项目不存在，添加该项目信息
				ContentValues values = new ContentValues();
				values.put("_id", project.getId());
				values.put("project_name", project.getProjectName());
				values.put("project_type", project.getProjectType());
				values.put("con_unit_id", project.getConUnitId());
				values.put("pid", project.getParentId());
				values.put("project_state", project.getProjectState());
				values.put("user_name", Constants.U_PHONE_NUMBER);
				values.put("add_time", project.getAdd_time());
				values.put("area_id", project.getAreaId());
				values.put("upload", project.getUploaded());
				mDB.insert(PROJECT, null, values);
				result = 0;
			}
		}
		// The cursor is closed outside the lock. It stays null only if openDB or rawQuery throws,
		// in which case this line is never reached.
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 删除某个用户下的所有项目
	 * 
	 * @param username
	 */
	public void deleteProjectByUserName(String username) {
		synchronized (CSYNSIGN) {
			openDB();
			mDB.delete(PROJECT, "user_name = ?", new String[] { username });
		}
	}

	/**
	 * 新增或更新Project
	 * 
	 * @param project
	 */
	public int insertOrUpdateProject(Project project) {
		// Returns 0 when a new row is inserted and 1 when an existing row with this _id is
		// updated.
		int result = 1;
		Cursor cursor1 = null;
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select _id from " + PROJECT + " where _id = ?";
			cursor1 = mDB.rawQuery(sql, new String[] { project.getId() });
			ContentValues values = new ContentValues();
			values.put("project_name", project.getProjectName());
			values.put("project_type", project.getProjectType());
			values.put("con_unit_id", project.getConUnitId());
			values.put("pid", project.getParentId());
			values.put("project_state", project.getProjectState());
			values.put("user_name", Constants.U_PHONE_NUMBER);
			values.put("add_time", project.getAdd_time());
			values.put("area_id", project.getAreaId());
			values.put("upload", project.getUploaded());
			if (cursor1.getCount() > 0) {
				// 存在则更新
				mDB.update(PROJECT, values, "_id = ?", new String[] { project.getId() });
			} else {
				// 否则新增
				values.put("_id", project.getId());
				mDB.insert(PROJECT, null, values);
				result = 0;
			}
		}
		if (cursor1 != null) {
			cursor1.close();
		}
		return result;
	}

	/**
	 * 插入项目
	 * 
	 * @param project
	 */
	public void insertProjectUnit(Project project) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", project.getId());
			values.put("project_name", project.getProjectName());
			values.put("project_type", project.getProjectType());
			values.put("con_unit_id", project.getConUnitId());
			values.put("pid", project.getParentId());
			values.put("project_state", project.getProjectState());
			values.put("user_name", Constants.U_PHONE_NUMBER);
			values.put("add_time", project.getAdd_time());
			values.put("area_id", project.getAreaId());
			values.put("upload", project.getUploaded());
			mDB.insert(PROJECT, null, values);
		}
	}

	/**
	 * 更新单位工程
	 * 
	 * @param project
	 */
	public int updateProject(Project project) {
		int result = 0;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			if (TextUtils.isEmpty(project.getUserName())) {
				// With no user name, the name check runs across every user's projects.
				String sql = "select _id from " + PROJECT + " where project_name = ? and  _id is not ?";
				cursor = mDB.rawQuery(sql, new String[] { project.getProjectName(), project.getId() });
			} else {
				String sql = "select _id from " + PROJECT + " where project_name = ? and user_name = ? and _id is not ?";
				cursor = mDB.rawQuery(sql,
						new String[] { project.getProjectName(), project.getUserName(), project.getId() });
			}
			// This counts other rows with the same name, excluding this _id through "is not",
			// which also matches when _id is null. The update is refused only when more than one
			// such row exists, so a single name clash still lets it through. It returns 1 when
			// refused and 0 otherwise.
			if (cursor.getCount() > 1) {
				result = 1;
			} else {
				ContentValues values = new ContentValues();
				values.put("project_name", project.getProjectName());
				values.put("project_type", project.getProjectType());
				values.put("con_unit_id", project.getConUnitId());
				values.put("pid", project.getParentId());
				values.put("project_state", project.getProjectState());
				values.put("user_name", Constants.U_PHONE_NUMBER);
				values.put("area_id", project.getAreaId());
				values.put("add_time", project.getAdd_time());
				values.put("upload", project.getUploaded());
				mDB.update(PROJECT, values, "_id = ?", new String[] { project.getId() });
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * This runs without taking the CSYNSIGN lock, unlike the write methods. It returns null when
	 * no row has this id. add_time is not read into the result.
	 */
	public Project getProjectById(String projectId) {
		openDB();
		Project project = null;
		String sql = "select * from " + PROJECT + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			project = new Project();
			project.setId(cursor.getString(cursor.getColumnIndex("_id")));
			project.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			project.setParentId(cursor.getString(cursor.getColumnIndex("pid")));
			project.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
			project.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
			project.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
			project.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
			project.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
			project.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return project;
	}

	/**
	 * 获取所有的分部工程
	 * 
	 * @param pId
	 * @return
	 */
	public List<Project> getProjectsBypId(String pId) {
		List<Project> projects = new ArrayList<Project>();
		openDB();
		String sql = "select * from " + PROJECT + " where pid = ? order by  add_time desc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(cursor.getColumnIndex("_id")));
				project.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				project.setParentId(cursor.getString(cursor.getColumnIndex("pid")));
				project.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
				project.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
				project.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
				project.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
				project.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				project.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
				projects.add(project);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	public Integer getProjectCount(String username) {
		openDB();
		int count = 0;
		String sql = "select _id from " + PROJECT + " where user_name = ? and pid = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { username });
		// getCount is never negative, so this condition only rules out a null cursor.
		if (cursor != null && cursor.getCount() >= 0) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * The subquery picks the project that owns the given inspection record. It returns null if
	 * either the record or the project is missing.
	 */
	public Project getProjectByStaRecordId(String recordId) {
		openDB();
		Project project = null;
		String sql = "select * from " + PROJECT + " where _id = (select project_id from "
				+ STANDARD_INSPECTION_RECORD + " where _id = ?)";
		Cursor cursor = mDB.rawQuery(sql, new String[] { recordId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			project = new Project();
			project.setId(cursor.getString(cursor.getColumnIndex("_id")));
			project.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			project.setParentId(cursor.getString(cursor.getColumnIndex("pid")));
			project.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
			project.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
			project.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
			project.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
			project.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
			project.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return project;
	}

	/**
	 * 获取所有的分部工程
	 * 
	 * @param recordId
	 * @return
	 */
	public List<Project> getProjectsByStaRecordId(String recordId) {
		List<Project> projects = new ArrayList<Project>();
		openDB();
		String sql = "select * from " + PROJECT + " where pid = (select project_id from "
				+ STANDARD_INSPECTION_RECORD + " where _id = ?) order by  add_time desc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { recordId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(cursor.getColumnIndex("_id")));
				project.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				project.setParentId(cursor.getString(cursor.getColumnIndex("pid")));
				project.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
				project.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
				project.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
				project.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
				project.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				project.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
				projects.add(project);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	/**
	 * 判断该项目是否存在
	 * 
	 * @param projectId
	 * @return
	 */
	public boolean isHaveProject(String projectId) {
		boolean isHave = false;
		openDB();
		String sql = "select * from " + PROJECT + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectId });
		if (cursor != null && cursor.getCount() > 0) {
			isHave = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isHave;
	}

	public void deleteProject(String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			// Removes the project and its direct children only; grandchildren and inspection
			// records are left in place.
			mDB.delete(PROJECT, "_id = ? or pid = ?", new String[] { projectId, projectId });
		}
	}

	/**
	 * 添加施工单位，同名单位已存在时不添加
	 * 
	 * @param units
	 * @return 0 添加成功，1 已存在
	 */
	public int insertConUnit(ConstructionUnits units) {
		// Uniqueness is by name. It is scoped to the user when a user name is given and global
		// otherwise. Returns 0 when inserted and 1 when the name already exists.
		int result = 1;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			if (TextUtils.isEmpty(units.getUserName())) {
				String sql = "select _id from " + CON_UNIT + " where con_unit_name = ?";
				cursor = mDB.rawQuery(sql, new String[] { units.getUnitsName() });
			} else {
				String sql = "select _id from " + CON_UNIT + " where con_unit_name = ? and user_name = ?";
				cursor = mDB.rawQuery(sql, new String[] { units.getUnitsName(), units.getUserName() });
			}
			if (cursor.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("_id", units.getId());
				values.put("con_unit_name", units.getUnitsName());
				values.put("user_name", units.getUserName());
				values.put("add_time", units.getAdd_time());
				mDB.insert(CON_UNIT, null, values);
				result = 0;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 新增或更新施工单位
	 * 
	 * @param units
	 */
	public int insertOrUpdateConUnit(ConstructionUnits units) {
		int result = 1;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select _id from " + CON_UNIT + " where _id = ?";
			cursor = mDB.rawQuery(sql, new String[] { units.getId() });
			ContentValues values = new ContentValues();
			values.put("con_unit_name", units.getUnitsName());
			values.put("user_name", units.getUserName());
			values.put("add_time", units.getAdd_time());
			// Returns 0 when a new row is inserted and 1 when an existing row is updated.
			if (cursor.getCount() > 0) {
				// 存在则更新
				mDB.update(CON_UNIT, values, "_id = ?", new String[] { units.getId() });
			} else {
				// 否则新增
				values.put("_id", units.getId());
				mDB.insert(CON_UNIT, null, values);
				result = 0;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	public boolean isHaveConUnit(String conUnitId) {
		boolean isHave = false;
		String sql = "select * from " + CON_UNIT + " where _id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { conUnitId });
		// moveToFirst returns false on an empty result, so this gives the same answer as
		// isConUnit.
		if (cursor != null && cursor.moveToFirst()) {
			isHave = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isHave;
	}

	public void deleteConUnit(String conUnitId) {
		synchronized (CSYNSIGN) {
			openDB();
			mDB.delete(CON_UNIT, "_id = ?", new String[] { conUnitId });
		}
	}

	public boolean isConUnit(String conUnitId) {
		boolean isHave = false;
		openDB();
		String sql = "select * from " + CON_UNIT + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { conUnitId });
		if (cursor != null && cursor.getCount() > 0) {
			isHave = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isHave;
	}

	/**
	 * 更新施工单位，同名单位已存在时不更新
	 * 
	 * @param units
	 * @return 0 更新成功，1 已存在
	 */
	public int updateConUnit(ConstructionUnits units) {
		int result = 1;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			if (TextUtils.isEmpty(units.getUserName())) {
				String sql = "select _id from " + CON_UNIT + " where con_unit_name = ?";
				cursor = mDB.rawQuery(sql, new String[] { units.getUnitsName() });
			} else {
				String sql = "select _id from " + CON_UNIT + " where con_unit_name = ? and user_name = ?";
				cursor = mDB.rawQuery(sql, new String[] { units.getUnitsName(), units.getUserName() });
			}
			// The name check does not exclude this unit's own _id, so saving a unit without
			// changing its name finds itself and returns 1 without updating.
			if (cursor.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("con_unit_name", units.getUnitsName());
				values.put("user_name", units.getUserName());
				values.put("add_time", units.getAdd_time());
				mDB.update(CON_UNIT, values, "_id = ?", new String[] { units.getId() });
				result = 0;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	public ConstructionUnits getConUnitByConUnitId(String conUnitId) {
		openDB();
		ConstructionUnits units = null;
		String sql = "select * from " + CON_UNIT + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { conUnitId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			units = new ConstructionUnits();
			// The id is taken from the argument rather than the cursor, so it keeps the caller's
			// exact string.
			units.setId(conUnitId);
			units.setUnitsName(cursor.getString(cursor.getColumnIndex("con_unit_name")));
			units.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			units.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return units;
	}

	public ConstructionUnits getConUnitByConUnitName(String conUnitName) {
		openDB();
		ConstructionUnits units = null;
		// Matches across all users. If several units share a name, only the first row returned is
		// used.
		String sql = "select * from " + CON_UNIT + " where con_unit_name = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { conUnitName });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			units = new ConstructionUnits();
			units.setId(cursor.getString(cursor.getColumnIndex("_id")));
			units.setUnitsName(cursor.getString(cursor.getColumnIndex("con_unit_name")));
			units.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			units.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return units;
	}

	/**
	 * 获取当前用户的单位工程及其检查记录
	 * 
	 * @param recordMap 按项目id存放检查记录
	 * @param projectType -1 表示不限类型
	 * @return
	 */
	public List<Project> getProjects(Map<String, List<StandardInspectionRecord>> recordMap, int projectType) {
		List<Project> projects = new ArrayList<Project>();
		openDB();
		Cursor cursor = null;
		if (projectType == -1) {
			// When U_PHONE_NUMBER is empty, no query runs, cursor stays null and an empty list is
			// returned.
			if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
				if (Constants.U_USER_TYPE == 2) {
					String sql = "select * from " + PROJECT + " where pid = '0' and  user_name = ?  ";
					cursor = mDB.rawQuery(sql, new String[] { Constants.U_PHONE_NUMBER });
				} else {
					String sql = "select * from " + PROJECT + " where pid = '0' and user_name = ?";
					cursor = mDB.rawQuery(sql, new String[] { Constants.U_PHONE_NUMBER });
				}
			}
		} else if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			// projectType is an int and is concatenated into the SQL as a quoted literal, so for
			// example 3 becomes project_type = '3'. Both branches of this conditional build the
			// same filter and differ only in whitespace.
			String sql = Constants.U_USER_TYPE == 2
					? "select * from " + PROJECT + " where pid = '0' and  user_name = ?  and project_type = '"
							+ projectType + "'"
					: "select * from " + PROJECT + " where pid = '0' and  user_name = ? and project_type = '"
							+ projectType + "'";
			cursor = mDB.rawQuery(sql, new String[] { Constants.U_PHONE_NUMBER });
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(cursor.getColumnIndex("_id")));
				project.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				project.setParentId(cursor.getString(cursor.getColumnIndex("pid")));
				project.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
				project.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
				project.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
				project.setProjectState(cursor.getString(cursor.getColumnIndex("project_state")));
				project.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				project.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
				project.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));
				// Rows are prepended, so the returned list is in reverse cursor order; the query
				// has no ORDER BY, so that order is whatever SQLite returns.
				projects.add(0, project);
				String sql = "select * from " + STANDARD_INSPECTION_RECORD + " where project_id = ? and user_name = ?";
				// User type 1 sees only its own records; any other type also sees records whose
				// user_name is empty or null. The plain sql string on the line above is never
				// used.
				String recordSql = Constants.U_USER_TYPE == 1
						? "select * from " + STANDARD_INSPECTION_RECORD + " where project_id = ? and user_name = ?"
						: "select * from " + STANDARD_INSPECTION_RECORD
								+ " where project_id = ? and (user_name = ? or user_name = '' or user_name is null)";
				// The inner cursor is opened and closed once per project row, so a list of N
				// projects runs N+1 queries.
				Cursor cursor1 = mDB.rawQuery(recordSql, new String[] { project.getId(), Constants.U_PHONE_NUMBER });
				if (cursor1 != null && cursor1.getCount() > 0) {
					List<StandardInspectionRecord> records = new ArrayList<StandardInspectionRecord>();
					cursor1.moveToFirst();
					do {
						StandardInspectionRecord record = new StandardInspectionRecord();
						record.setId(cursor1.getString(cursor1.getColumnIndex("_id")));
						record.setProjectId(cursor1.getString(cursor1.getColumnIndex("project_id")));
						record.setCheckTime(cursor1.getLong(cursor1.getColumnIndex("check_time")));
						record.setStandardEquipCount(cursor1.getInt(cursor1.getColumnIndex("standard_equip_count")));
						record.setEquipCount(cursor1.getInt(cursor1.getColumnIndex("equip_count")));
						record.setSpotCheckCount(cursor1.getInt(cursor1.getColumnIndex("spot_check_count")));
						record.setReviewCount(cursor1.getInt(cursor1.getColumnIndex("review_count")));
						record.setBelowStandardCount(cursor1.getInt(cursor1.getColumnIndex("below_standard_count")));
						record.setUploaded(cursor1.getInt(cursor1.getColumnIndex("upload")));
						record.setIsEquiped(cursor1.getInt(cursor1.getColumnIndex("is_equiped")));
						records.add(0, record);
					} while (cursor1.moveToNext());
					// A project with no matching records gets no map entry at all, so callers must
					// treat a missing key as an empty list.
					recordMap.put(project.getId(), records);
				}
				if (cursor1 != null) {
					cursor1.close();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

}
