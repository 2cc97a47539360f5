package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.EvaluationCriteria;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecords;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecordsDetail;
import com.ixvivel.mobile_hgybzt.util.Constants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户相关的数据库操作类
 */
public class UserDBOperation {

	private static String CSYNSIGN = "syn";
	// 表名
	private static String PROJECT = "project";

	private static String SPOT_CHECK_RECORD = "spot_check_record";

	private static String EVALUATION_CRITERIA = "evaluation_criteria";

	private static String EVALUATION_RECORD = "evaluation_record";

	private static String EVA_RECORD_DETAIL = "evaluation_record_detail";

	private SQLiteDatabase mDB;

	private static String CON_UNIT = "con_unit";
	public List<ConstructionUnits> getConUnit(Map<String, List<EvaluationRecords>> groupMap){
		List<ConstructionUnits> list = new ArrayList<>();
		openDB();
		Cursor cursor = null;
		String sql = "";
		if(TextUtils.isEmpty(Constants.U_PHONE_NUMBER)){
			// Without a logged-in phone number, only construction units with no owner are listed:
			// user_name is empty or NULL.
			sql = "select * from " + CON_UNIT + " where (user_name = '' or user_name is null)  order by add_time desc ";
			cursor = mDB.rawQuery(sql, null);
		}else{
			// User type 2 also sees unassigned units (empty or NULL user_name) besides its own.
			// Every other type sees only rows matching its phone number.
			if (Constants.U_USER_TYPE == 2) {
				sql = "select * from " + CON_UNIT + " where (user_name = ? or user_name is null or user_name = '')  order by add_time desc ";
			} else if (Constants.U_USER_TYPE == 1) {
				sql = "select * from " + CON_UNIT + " where user_name = ? order by add_time desc ";
            } else if (Constants.U_USER_TYPE == 3 || Constants.U_USER_TYPE == 4) {
                sql = "select * from " + CON_UNIT + " where user_name = ? order by add_time desc ";
            } else {
				sql = "select * from " + CON_UNIT + " where user_name = ? order by add_time desc ";
			}
			if (!TextUtils.isEmpty(sql)) {
				cursor = mDB.rawQuery(sql, new String[]{Constants.U_PHONE_NUMBER});
			}
		}
		//获取建设单位
		if (cursor != null && cursor.getCount() > 0) {
			// The cursor is read only when getCount() > 0, so moveToFirst() always lands on a row
			// and the do-while never reads an empty cursor.
			cursor.moveToFirst();
			do{
                ConstructionUnits conUnit = new ConstructionUnits();
                conUnit.setId(cursor.getString(cursor.getColumnIndex("_id")));
                conUnit.setUnitsName(cursor.getString(cursor.getColumnIndex("con_unit_name")));
                conUnit.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				conUnit.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));

				//保存到列表
				list.add(0,conUnit);
				//获取建设单位对应记录
				Cursor cursorEvaRecord;
				String sql_0 = "select * from " + EVALUATION_RECORD + " where con_unit_id = ?";
				String sql_1 = "";
				String[] args;
				// The record filter follows the same ownership rules as the unit query above.
				// Without a phone number only one argument is bound, and the SQL has one
				// placeholder to match.
				if(TextUtils.isEmpty(Constants.U_PHONE_NUMBER)){
					sql_1 = "select * from " + EVALUATION_RECORD + " where con_unit_id = ? and (user_name = '' or user_name is null)";
					args = new String[]{conUnit.getId()};
				}else {
					if (Constants.U_USER_TYPE == 2) {
						sql_1 = "select * from " + EVALUATION_RECORD + " where con_unit_id = ? and (user_name = '' or user_name is null or user_name = ?)";
					} else {
						sql_1 = "select * from " + EVALUATION_RECORD + " where con_unit_id = ? and (user_name = ?)";
					}
					args = new String[]{conUnit.getId(), Constants.U_PHONE_NUMBER};
				}
				// One query runs per construction unit, so the cost grows with the number of
				// units.
				cursorEvaRecord = mDB.rawQuery(sql_1, args);
				if (cursorEvaRecord != null && cursorEvaRecord.getCount() > 0) {
					List<EvaluationRecords> evaRecordsList = new ArrayList<>();
					cursorEvaRecord.moveToFirst();
					do{
						EvaluationRecords evaRecords = new EvaluationRecords();
						evaRecords.setId(cursorEvaRecord.getString(cursorEvaRecord.getColumnIndex("_id")));
						evaRecords.setCheckTime(cursorEvaRecord.getLong(cursorEvaRecord.getColumnIndex("check_time")));
						evaRecords.setScore(cursorEvaRecord.getInt(cursorEvaRecord.getColumnIndex("score")));
						evaRecords.setDeductionItem(cursorEvaRecord.getInt(cursorEvaRecord.getColumnIndex("deduction_item")));
						evaRecords.setFullMarkItem(cursorEvaRecord.getInt(cursorEvaRecord.getColumnIndex("full_mark_item")));
						evaRecords.setConUnitId(cursorEvaRecord.getString(cursorEvaRecord.getColumnIndex("con_unit_id")));
						evaRecords.setUserName(cursorEvaRecord.getString(cursorEvaRecord.getColumnIndex("user_name")));
						evaRecords
								.setUploaded(cursorEvaRecord.getInt(cursorEvaRecord.getColumnIndex("upload")));
						// Records are also prepended, so each unit's list is the reverse of the
						// cursor's order. The SQL sets no ORDER BY for that order.
						evaRecordsList.add(0,evaRecords);
					}while (cursorEvaRecord.moveToNext());
					//添加到记录map
					groupMap.put(conUnit.getId(), evaRecordsList);
				}
				// The inner cursor is closed on each iteration, so only one record cursor is open
				// at a time.
				if (cursorEvaRecord != null) {
					cursorEvaRecord.close();
				}
			}while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}



	/**
	 * 通过评价记录ID获取评价记录实体
	 */
	public EvaluationRecords getEvaRecordsById(String id) {
		openDB();
		// Returns null when no record has this _id. Only the first row is read if there is more
		// than one.
		EvaluationRecords evaRecords = null;
		String sql = "select * from " + EVALUATION_RECORD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{id});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			evaRecords = new EvaluationRecords();
			evaRecords.setId(cursor.getString(cursor.getColumnIndex("_id")));
			evaRecords.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
			evaRecords.setScore(cursor.getInt(cursor.getColumnIndex("score")));
			evaRecords.setDeductionItem(cursor.getInt(cursor.getColumnIndex("deduction_item")));
			evaRecords.setFullMarkItem(cursor.getInt(cursor.getColumnIndex("full_mark_item")));
			evaRecords.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
			evaRecords.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			evaRecords.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return evaRecords;
	}

	/**
	 * 根据pid获取指定评价标准实体列表
	 */
	public List<EvaluationCriteria> getEvaCriterias(String pid) {
		openDB();
		List<EvaluationCriteria> evaCriteriasList = new ArrayList<EvaluationCriteria>();
		Cursor cursor = null;
		String sql = "select * from " + EVALUATION_CRITERIA
					+ " where pid = ? order by sort";
		cursor = mDB.rawQuery(sql, new String[]{pid});

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				EvaluationCriteria evaCriteria = new EvaluationCriteria();
				evaCriteria.setId(cursor.getString(cursor.getColumnIndex("_id")));
				evaCriteria.setCriteriaContent(cursor.getString(cursor.getColumnIndex("criteria_content")));
				evaCriteria.setMax_score(cursor.getInt(cursor.getColumnIndex("max_score")));
				evaCriteria.setMin_score(cursor.getInt(cursor.getColumnIndex("min_score")));
				evaCriteria.setPid(pid);
				evaCriteria.setSort(cursor.getInt(cursor.getColumnIndex("sort")));

				evaCriteriasList.add(evaCriteria);
			}while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return evaCriteriasList;
	}

	/**
	 * 根据id获取上级的pid
	 */
	public String getEvaCriteriasPid(String id) {
		openDB();
		Cursor cursor = null;
		String sql = "select pid from " + EVALUATION_CRITERIA + " where _id = ?";
		cursor = mDB.rawQuery(sql, new String[]{id});

		// Stays null when no criterion has this _id, as well as when the stored pid is NULL.
		String pid = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			pid = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return pid;
	}

	/**
	 * 根据评价记录获取评价记录明细
	 */
	public List<EvaluationRecordsDetail> getEvaRecordDetails(String recordsId) {
		// Always returns a list. It is empty when the record has no details.
		List<EvaluationRecordsDetail> evaRecordDetails = new ArrayList<EvaluationRecordsDetail>();
		openDB();

		String sql = "select * from " + EVA_RECORD_DETAIL
				+ " where evaluation_record_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{recordsId});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				EvaluationRecordsDetail evaRecordDetail = new EvaluationRecordsDetail();
				evaRecordDetail.setId(cursor.getString(cursor.getColumnIndex("_id")));
				evaRecordDetail.setEvaluationRecordsId(cursor.getString(cursor.getColumnIndex("evaluation_record_id")));
				evaRecordDetail.setEvaluationCriteriaId(cursor.getString(cursor.getColumnIndex("evaluation_criteria_id")));
				evaRecordDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
				evaRecordDetail.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				evaRecordDetails.add(evaRecordDetail);
			}while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return evaRecordDetails;
	}

	/**
	 * 保存评价记录明细的保存
	 */
	public void insertEvaRecordDetails(EvaluationRecordsDetail evaRecordDetail) {
		// Writes hold the lock on the shared CSYNSIGN string, so inserts, updates and deletes from
		// different threads run one at a time. Reads in this class do not take the lock.
		synchronized (CSYNSIGN) {
			openDB();
			String table = EVA_RECORD_DETAIL;
			ContentValues values = new ContentValues();
			values.put("_id", evaRecordDetail.getId());
			values.put("evaluation_record_id", evaRecordDetail.getEvaluationRecordsId());
			values.put("evaluation_criteria_id", evaRecordDetail.getEvaluationCriteriaId());
			values.put("score", evaRecordDetail.getScore());
			values.put("upload", evaRecordDetail.getUploaded());
			// SQLiteDatabase.insert returns -1 on failure, such as a duplicate _id, instead of
			// throwing. The logged rowId is the only trace of that.
			long rowId = mDB.insert(table, null, values);
			Log.e("dbdebug", "rowId = " + rowId);
		}
	}

	// 根据评价记录明细的Id判断数据库内是否存在解数据
	public boolean isHaveERDetail(String eRDetailId) {
		openDB();
		boolean result = false;
		String sql = "select * from " + EVA_RECORD_DETAIL + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql,
				new String[] { eRDetailId });
		// moveToFirst() returns false on an empty cursor, so result is true only when at least one
		// row has this _id.
		if (cursor != null && cursor.moveToFirst()) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	// 判断评价记录明细是否存在
	public boolean evaDetailExist(String detailId) {
		openDB();
		boolean result = false;
		String sql = "select * from " + EVA_RECORD_DETAIL + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql,
				new String[] { detailId });
		if (cursor != null && cursor.moveToFirst()) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}


	// 更新评价记录明细
	public void updateEvaRecordDetails(EvaluationRecordsDetail evaRecordDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			String table = EVA_RECORD_DETAIL;
			// Every column except _id is overwritten, so the detail object must be fully
			// populated. Zero rows change when the _id does not exist yet.
			String whereClause = "_id = ?";
			String[] whereArgs = new String[] { evaRecordDetail.getId() };

			ContentValues values = new ContentValues();
			values.put("evaluation_record_id", evaRecordDetail.getEvaluationRecordsId());
			values.put("evaluation_criteria_id", evaRecordDetail.getEvaluationCriteriaId());
			values.put("score", evaRecordDetail.getScore());
			values.put("upload", evaRecordDetail.getUploaded());

			int rows = mDB.update(table, values, whereClause, whereArgs);
			Log.w("dbdebug", "rows = " + rows);
		}
	}

	// 删除评价记录明细
	public void deleteEvaRecordDetailById(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			String table = EVA_RECORD_DETAIL;
			String whereClause = "_id = ?";
			String[] whereArgs = new String[] { id };

			mDB.delete(table, whereClause, whereArgs);
		}
	}

	/**
	 * 根据评价记录的id删除对应的评价记录详情
	 */
	public void deleteERDByERId(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			String table = EVA_RECORD_DETAIL;
			// Removes every detail belonging to one evaluation record, not a single row.
			String whereClause = "evaluation_record_id = ?";
			String[] whereArgs = new String[] { id };

			mDB.delete(table, whereClause, whereArgs);
		}
	}

	/**
	 * 保存评价记录的保存
	 */
	public void insertEvaRecord(EvaluationRecords records) {
		synchronized (CSYNSIGN) {
			openDB();
			String table = EVALUATION_RECORD;
			ContentValues values = new ContentValues();
			values.put("_id", records.getId());
			values.put("check_time", records.getCheckTime());
			values.put("score", records.getScore());
			values.put("deduction_item", records.getDeductionItem());
			values.put("full_mark_item", records.getFullMarkItem());
			values.put("con_unit_id", records.getConUnitId());
			values.put("user_name",records.getUserName());
			values.put("upload",records.getUploaded());
			// The return value is not checked, so a failed insert, for example on a duplicate _id,
			// passes silently.
			mDB.insert(table, null, values);
		}
	}

	/**
	 * 根据评价记录ID判断评价记录是否存在
	 */
	public boolean isHaveEvaRecord(String recordId) {
		String sql = "select * from " + EVALUATION_RECORD + " where _id = ?";
		openDB();
		boolean result = false;
		Cursor cursor = mDB.rawQuery(sql,
				new String[] { recordId });
		if (cursor != null && cursor.moveToFirst()) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * 更新评价记录
     */
	public void updateEvaRecord(EvaluationRecords records) {
		synchronized (CSYNSIGN) {
			openDB();
			String table = EVALUATION_RECORD;
			String whereClause = "_id = ?";
			// Every stored column, including con_unit_id and user_name, is rewritten from the
			// object. A partly filled object would overwrite existing values.
			String[] whereArgs = new String[] { records.getId() };

			ContentValues values = new ContentValues();
			values.put("check_time", records.getCheckTime());
			values.put("score", records.getScore());
			values.put("deduction_item", records.getDeductionItem());
			values.put("full_mark_item", records.getFullMarkItem());
			values.put("con_unit_id", records.getConUnitId());
			values.put("user_name", records.getUserName());
			values.put("upload",records.getUploaded());

			mDB.update(table, values, whereClause, whereArgs);
		}
	}

	public List<EvaluationRecords> getEvaRecordsByConUnitId(String conUnitId,int type) {
		openDB();
		List<EvaluationRecords> evaRecordsList = new ArrayList<EvaluationRecords>();
		String sql = "";
		// type 0 orders by check_time oldest first, and type 1 newest first.
		if (type == 0) {
			sql = "select * from " + EVALUATION_RECORD + " where con_unit_id = ? order by check_time";
		} else if (type == 1) {
			sql = "select * from " + EVALUATION_RECORD + " where con_unit_id = ? order by check_time desc";
		}
		Cursor cursor = mDB.rawQuery(sql, new String[]{conUnitId});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				EvaluationRecords evaRecords = new EvaluationRecords();
				evaRecords.setId(cursor.getString(cursor.getColumnIndex("_id")));
				evaRecords.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
				evaRecords.setScore(cursor.getInt(cursor.getColumnIndex("score")));
				evaRecords.setDeductionItem(cursor.getInt(cursor.getColumnIndex("deduction_item")));
				evaRecords.setFullMarkItem(cursor.getInt(cursor.getColumnIndex("full_mark_item")));
				evaRecords.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
				evaRecords.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				evaRecords
						.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				evaRecordsList.add(evaRecords);
			}while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return evaRecordsList;
	}

	/**
	 * 方法作用：复查查询
	 *
	 */

	public Cursor getToadayReviewCursor(String dayStartTime) {

		openDB();

		Cursor cursor = null;
		String sql = "";
		// The returned cursor stays open and the caller must close it. Rows are spot checks with
		// inspection_findings = 2 whose review_findings is -1 or 2, scheduled for review within
		// one day of dayStartTime.
		if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			if (Constants.U_USER_TYPE == 2) {
				// 用户类型为2时 同时取暂未分配项目
				sql = "select A._id, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
						+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and A.review_time >= ? "
						+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
						+ " and (B.user_name = ? or B.user_name is null or B.user_name = '') ";
				cursor = mDB.rawQuery(sql,
						new String[]{dayStartTime, Constants.U_PHONE_NUMBER});

			} else {
				sql = "select A._id, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
						+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and A.review_time >= ? "
						+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
						+ " and B.user_name = ? ";
				cursor = mDB.rawQuery(sql,
						new String[]{dayStartTime, Constants.U_PHONE_NUMBER});
			}
		} else {
			// Without a phone number, only projects with no owner are searched.
			sql = "select A._id, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
					+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
					+ " and A.project_id = B._id and A.review_time >= ? "
					+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
					+ " and (B.user_name is null or B.user_name = '') ";
			cursor = mDB.rawQuery(sql, new String[]{dayStartTime});
		}

		return cursor;
	}



	/**
	 * 方法作用：复查查询
	 */

	public Cursor getToadayReviewCursor_new(String dayStartTime, String projectId) {

		// Like getToadayReviewCursor, but it also returns standard_inspection_record_id and
		// review_time, and limits rows to the project itself or its direct children (B._id or
		// B.pid). The caller must close the cursor.
		openDB();

		Cursor cursor = null;
		String sql = "";
		if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			if (Constants.U_USER_TYPE == 2) {
				// 用户类型为2时 同时取暂未分配项目
				sql = "select A._id, A.standard_inspection_record_id,A.review_time,A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
						+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and ( B._id = ? or B.pid = ? ) and A.review_time >= ? "
						+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
						+ " and (B.user_name = ? or B.user_name is null or B.user_name = '') ";
				// projectId is bound twice, once for B._id and once for B.pid. The argument order
				// must follow the placeholder order.
				cursor = mDB.rawQuery(sql,
						new String[]{projectId, projectId, dayStartTime, Constants.U_PHONE_NUMBER});

			} else {
				sql = "select A._id,A.standard_inspection_record_id,A.review_time, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
						+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and ( B._id = ? or B.pid = ? ) and A.review_time >= ? "
						+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
						+ " and B.user_name = ? ";
				cursor = mDB.rawQuery(sql,
						new String[]{projectId, projectId, dayStartTime, Constants.U_PHONE_NUMBER});
			}
		} else {
			// This branch binds only dayStartTime and applies no project filter. It returns due
			// reviews from every unowned project.
			sql = "select A._id,A.standard_inspection_record_id,A.review_time, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
					+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
					+ " and A.project_id = B._id and A.review_time >= ? "
					+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
					+ " and (B.user_name is null or B.user_name = '') ";
			cursor = mDB.rawQuery(sql, new String[]{dayStartTime});
		}

		return cursor;
	}


	/**
	 * Limits rows to child projects whose pid matches. Unlike getToadayReviewCursor_new, the
	 * parent project itself is not matched. The caller must close the cursor.
	 */
	public Cursor getToadayReviewCursor(String dayStartTime, String pid) {

		openDB();

		Cursor cursor = null;
		String sql = "";
		if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			if (Constants.U_USER_TYPE == 2) {
				// 用户类型为2时 同时取暂未分配项目
				sql = "select A._id, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
						+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and B.pid = ? and A.review_time >= ? "
						+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
						+ " and (B.user_name = ? or B.user_name is null or B.user_name = '') ";
				cursor = mDB.rawQuery(sql,
						new String[]{pid, dayStartTime, Constants.U_PHONE_NUMBER});

			} else {
				sql = "select A._id, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
						+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and B.pid = ? and A.review_time >= ? "
						+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
						+ " and B.user_name = ? ";
				cursor = mDB.rawQuery(sql,
						new String[]{pid, dayStartTime, Constants.U_PHONE_NUMBER});
			}
		} else {
			sql = "select A._id, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
					+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
					+ " and A.project_id = B._id and B.pid = ? and A.review_time >= ? "
					+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
					+ " and (B.user_name is null or B.user_name = '') ";
			// pid comes before dayStartTime because its placeholder appears first in the SQL.
			cursor = mDB.rawQuery(sql, new String[]{pid, dayStartTime});
		}

		return cursor;
	}


	/**
	 * 待整改复查数量查询
	 */

	public int getSpecialCheckReviewNumber(String dayStartTime, String pid) {
		// Counts due reviews for one project. Here pid is compared with B._id, not B.pid, and only
		// rows owned by the current phone number count. With no phone number, no owner matches.
		openDB();

		Cursor cursor = null;
		String sql = "select A._id, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
					+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
					+ " and A.project_id = B._id and B._id = ?  and A.review_time >= ? "
					+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
					+ " and B.user_name = ? ";
		cursor = mDB.rawQuery(sql,
					new String[]{pid, dayStartTime, Constants.U_PHONE_NUMBER});

		int review_number = 0;

		if (cursor != null && cursor.getCount() > 0) {
			// The count is the number of matching rows. An empty result stays 0.
			review_number = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}

		return review_number;
	}


}
