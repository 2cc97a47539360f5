package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.net.info.SportCheckRecordDetail;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the local spot-check, review, photo, project and standard inspection tables.
 * Every method calls openDB() first, so callers never open the database themselves. Only write
 * methods lock, on CSYNSIGN. Reads do not lock.
 */
public class UserDBOperation {

	private SQLiteDatabase mDB;

	/**
	 * A static string literal is interned, so every instance, and any other code that locks on
	 * "syn", shares this one lock. This makes writes from different instances run one at a time.
	 */
	private static String CSYNSIGN = "syn";
	private static String SPOT_CHECK_RECORD = "spot_check_record";
	private static String REVIEW_RECORD = "review_record";
	private static String PHOTO = "photo";
	private static String PROJECT = "project";
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";

	/**
	 * Returns null when no row has this id. Otherwise it maps the first matching row.
	 */
	public SpotCheckRecord getSCRecordById(String spotCheckRecordId) {
		openDB();
		String sql = "select * from " + SPOT_CHECK_RECORD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql,
				new String[] { spotCheckRecordId });
		SpotCheckRecord cr = null;
		// The getCount() check makes sure moveToFirst() lands on a row before any column is read.
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			cr = new SpotCheckRecord();
			cr.setId(cursor.getString(cursor.getColumnIndex("_id")));
			cr.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
			cr.setStandardInspectionRecordsId(cursor.getString(cursor
					.getColumnIndex("standard_inspection_record_id")));
			cr.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
			cr.setChapterId(cursor.getString(cursor.getColumnIndex("t_chapter_id")));
			cr.setCheckBasis(cursor.getString(cursor
					.getColumnIndex("check_basis")));
			cr.setInspectionFindings(cursor.getInt(cursor
					.getColumnIndex("inspection_findings")));
			cr.setReviewFindings(cursor.getInt(cursor
					.getColumnIndex("review_findings")));
			cr.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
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
			cr.setFromNet(cursor.getInt(cursor.getColumnIndex("from_net")));
			cr.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
			cr.setType(cursor.getInt(cursor.getColumnIndex("type")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return cr;
	}

	/**
	 * from_net is not written here, so a locally created row gets the column's default. Returns
	 * false only when insert() reports -1.
	 */
	public boolean insertSpotCheckRecord(SpotCheckRecord cr) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", cr.getId());
			values.put("standard_inspection_record_id",
					cr.getStandardInspectionRecordsId());
			values.put("check_time", cr.getCheckTime());
			values.put("t_standard_id", cr.getStandardId());
			values.put("t_chapter_id", cr.getChapterId());
			values.put("check_basis", cr.getCheckBasis());
			values.put("inspection_findings", cr.getInspectionFindings());
			values.put("review_findings", cr.getReviewFindings());
			values.put("review_time", cr.getReviewTime());
			values.put("responsible_id", cr.getResponsibleId());
			values.put("description", cr.getDescription());
			values.put("project_id", cr.getProjectId());
			values.put("check_point", cr.getCheckPoint());
			values.put("standard_feedback_id", cr.getStandardFeedbackId());
			values.put("upload", cr.getUploaded());
			values.put("type", cr.getType());
			return mDB.insert(SPOT_CHECK_RECORD, null, values) == -1 ? false
					: true;
		}
	}

	/**
	 * Stores a server record under scRecordId. It updates the row if the row exists and inserts it
	 * otherwise. upload is always set to 1 here because the data came from the network.
	 */
	public boolean insertOrUpdateSpotCheckRecord(SportCheckRecordDetail sportCheckRecordDetail,
								 String scRecordId, String sId, long checkTime) {
		synchronized (CSYNSIGN) {
			openDB();

			boolean b = true;
			ContentValues values = new ContentValues();
			long reviewTime = 0;
			// reviewTime stays 0 when the server sends a null or empty review time.
			if (!TextUtils.isEmpty(sportCheckRecordDetail.reviewTime)) {
				reviewTime = TimeUtil.dateToLong3(sportCheckRecordDetail.reviewTime);
			}
			values.put("standard_inspection_record_id", sId);
			values.put("check_time", checkTime);
			values.put("t_standard_id", sportCheckRecordDetail.standardId);
			values.put("t_chapter_id", sportCheckRecordDetail.chapterId);
			// The three parts are joined with no separator. A null part becomes the text "null"
			// through Java string concatenation.
			values.put("check_basis", sportCheckRecordDetail.standardSerialnumber + sportCheckRecordDetail.standardName + sportCheckRecordDetail.chapterSerialnumber);
			values.put("inspection_findings", sportCheckRecordDetail.inspectionFindings);
			values.put("review_findings", sportCheckRecordDetail.reviewFindings);
			values.put("review_time", reviewTime);
			values.put("responsible_id", sportCheckRecordDetail.responsibleId);
			values.put("description", sportCheckRecordDetail.description);
			values.put("project_id", sportCheckRecordDetail.projectId);
			values.put("check_point", sportCheckRecordDetail.checkPoint);
			values.put("upload", 1);
			long l;
			// The update path leaves _id, from_net, standard_feedback_id and type unchanged. Only
			// a new row gets from_net = 1.
			if (isHaveSpotCheckRecord(scRecordId)) {
				l = mDB.update(SPOT_CHECK_RECORD, values, "_id = ?", new String[]{scRecordId});
			} else {

				values.put("_id", scRecordId);
				values.put("from_net", 1);
				l = mDB.insert(SPOT_CHECK_RECORD, null, values);
			}
			// update() returns a row count, not -1, so only a failed insert sets b to false.
			if(l == -1) {
				b = false;
			} else {
				//负责人不存在时添加
				if (!TextUtils.isEmpty(sportCheckRecordDetail.responsibleId)) {
					// A responsible person is added only when an id is given and no matching entry
					// exists. The new entry is tied to the current user through
					// Constants.U_PHONE_NUMBER.
					if (!isHaveResponible(sportCheckRecordDetail.responsibleId, sportCheckRecordDetail.responsible)) {
						Responsible responsible = new Responsible();
						responsible.setId(sportCheckRecordDetail.responsibleId);
						responsible.setName(sportCheckRecordDetail.responsible);
						responsible.setUserName(Constants.U_PHONE_NUMBER);
						insertResponsible(responsible);
					}
				}
			}
			return b;
		}
	}

	/**
	 * Existence check only. Any number of matching rows gives true.
	 */
	public boolean isHaveSpotCheckRecord(String scRecordId) {
		String sql = "select * from " + SPOT_CHECK_RECORD + " where _id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { scRecordId });
		boolean b = false;
		if (cursor != null && cursor.moveToFirst()) {
			b = true;
		}
		if (cursor != null)
			cursor.close();
		return b;
	}

	//第一条复查记录的检查结果不为-1时返回true
	public boolean isHaveReviewCheckRecord(String scRecordId) {
		String sql = "select * from " + REVIEW_RECORD + " where spot_check_record_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { scRecordId });
		boolean b = false;
		if (cursor != null && cursor.moveToFirst()) {
            if(cursor.getInt(cursor.getColumnIndex("inspection_findings")) != -1){
				b = true;
			}
			cursor.close();
		}
		return b;
	}

	/**
	 * Returns false when no row has cr.getId(). This call leaves from_net unchanged.
	 */
	public boolean updateSpotCheckRecord(SpotCheckRecord cr) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("standard_inspection_record_id",
					cr.getStandardInspectionRecordsId());
			values.put("check_time", cr.getCheckTime());
			values.put("t_standard_id", cr.getStandardId());
			values.put("t_chapter_id", cr.getChapterId());
			values.put("check_basis", cr.getCheckBasis());
			values.put("inspection_findings", cr.getInspectionFindings());
			values.put("review_findings", cr.getReviewFindings());
			values.put("review_time", cr.getReviewTime());
			values.put("responsible_id", cr.getResponsibleId());
			values.put("description", cr.getDescription());
			values.put("project_id", cr.getProjectId());
			values.put("check_point", cr.getCheckPoint());
			values.put("standard_feedback_id", cr.getStandardFeedbackId());
			values.put("upload", cr.getUploaded());
			values.put("type", cr.getType());
			return mDB.update(SPOT_CHECK_RECORD, values, "_id = ?",
					new String[] { cr.getId() }) < 1 ? false : true;
		}
	}

	/**
	 * Returns null when the id is not found.
	 */
	public StandardInspectionRecord getStaInRecordById(String staInRecordId) {
		openDB();
		String sql = "select * from " + STANDARD_INSPECTION_RECORD + " where _id = ?";
		StandardInspectionRecord record = null;

		Cursor cursor = mDB.rawQuery(sql, new String[] { staInRecordId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			record = new StandardInspectionRecord();
			record.setId(cursor.getString(cursor.getColumnIndex("_id")));
			record.setProjectId(cursor.getString(cursor
					.getColumnIndex("project_id")));
			record.setCheckTime(cursor.getLong(cursor
					.getColumnIndex("check_time")));
			record.setStandardEquipCount(cursor.getInt(cursor
					.getColumnIndex("standard_equip_count")));
			record.setEquipCount(cursor.getInt(cursor
					.getColumnIndex("equip_count")));
			record.setSpotCheckCount(cursor.getInt(cursor
					.getColumnIndex("spot_check_count")));
			record.setReviewCount(cursor.getInt(cursor
					.getColumnIndex("review_count")));
			record.setBelowStandardCount(cursor.getInt(cursor
					.getColumnIndex("below_standard_count")));
			record.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
			record.setIsEquiped(cursor.getInt(cursor
					.getColumnIndex("is_equiped")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return record;
	}

	/**
	 * Returns an empty list, never null, when the record has no photos.
	 */
	public List<Photo> getPhotosBySCRecordId(String id) {
		List<Photo> photos = new ArrayList<Photo>();
		openDB();
		String sql = "select * from " + PHOTO + " where spot_check_record_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Photo photo = new Photo();
				photo.setId(cursor.getString(cursor.getColumnIndex("_id")));
				photo.setStandardInspectionRecordsId(cursor.getString(cursor
						.getColumnIndex("standard_inspection_record_id")));
				photo.setSpotCheckRecordsId(cursor.getString(cursor
						.getColumnIndex("spot_check_record_id")));
				photo.setReviewRecordsId(cursor.getString(cursor
						.getColumnIndex("review_record_id")));
				photo.setStandardFeedbackId(cursor.getString(cursor
						.getColumnIndex("standard_feedback_id")));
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
	 * Newest check time first.
	 */
	public List<ReviewRecords> getReviewRecordsBySCRecordId(String id) {
		List<ReviewRecords> reviewRecords = new ArrayList<ReviewRecords>();
		openDB();
		String sql = "select * from " + REVIEW_RECORD + " where spot_check_record_id = ? order by check_time desc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ReviewRecords record = new ReviewRecords();
				record.setId(cursor.getString(cursor.getColumnIndex("_id")));
				record.setSpotCheckRecordsId(cursor.getString(cursor
						.getColumnIndex("spot_check_record_id")));
				record.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
				record
						.setInspectionFindings(cursor.getInt(cursor
								.getColumnIndex("inspection_findings")));
				record.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				record.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
				record.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				record.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				reviewRecords.add(record);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return reviewRecords;
	}

	/**
	 * Only finished reviews, meaning those with a stored check time. Rows are in no particular
	 * order.
	 */
	public List<ReviewRecords> getReviewRecordsBySCRecordId_zxjc(String id) {
		List<ReviewRecords> reviewRecords = new ArrayList<ReviewRecords>();
		openDB();
		String sql = "select * from " + REVIEW_RECORD + " where spot_check_record_id = ?"
				+ " and check_time  is not null";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ReviewRecords record = new ReviewRecords();
				record.setId(cursor.getString(cursor.getColumnIndex("_id")));
				record.setSpotCheckRecordsId(cursor.getString(cursor
						.getColumnIndex("spot_check_record_id")));
				record.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
				record
						.setInspectionFindings(cursor.getInt(cursor
								.getColumnIndex("inspection_findings")));
				record.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				record.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
				record.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				record.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				reviewRecords.add(record);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return reviewRecords;
	}

	/**
	 * Same as getReviewRecordsBySCRecordId_zxjc, limited to rows with upload = 0 that still need
	 * sending.
	 */
	public List<ReviewRecords> getReviewRecordsBySCRecordId_zxjc_notUpload(String id) {
		List<ReviewRecords> reviewRecords = new ArrayList<ReviewRecords>();
		openDB();
		String sql = "select * from " + REVIEW_RECORD + " where upload = 0 and spot_check_record_id = ?"
				+ " and check_time  is not null";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ReviewRecords record = new ReviewRecords();
				record.setId(cursor.getString(cursor.getColumnIndex("_id")));
				record.setSpotCheckRecordsId(cursor.getString(cursor
						.getColumnIndex("spot_check_record_id")));
				record.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
				record
						.setInspectionFindings(cursor.getInt(cursor
								.getColumnIndex("inspection_findings")));
				record.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				record.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
				record.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				record.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				reviewRecords.add(record);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return reviewRecords;
	}

	/**
	 * This never returns null. With no matching row, it returns an empty ReviewRecords. If several
	 * rows match, each one overwrites the same object, so the fields of the last row win.
	 */
	public ReviewRecords getReviewRecordBySCRecordId_zxjc(String id) {
		ReviewRecords reviewRecord = new ReviewRecords();
		openDB();
		String sql = "select * from " + REVIEW_RECORD + " where spot_check_record_id = ?"
				+ " and check_time  is null";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				reviewRecord.setId(cursor.getString(cursor.getColumnIndex("_id")));
				reviewRecord.setSpotCheckRecordsId(cursor.getString(cursor
						.getColumnIndex("spot_check_record_id")));
				reviewRecord.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
				reviewRecord
						.setInspectionFindings(cursor.getInt(cursor
								.getColumnIndex("inspection_findings")));
				reviewRecord.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				reviewRecord.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
				reviewRecord.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				reviewRecord.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return reviewRecord;
	}

	public boolean insertReviewRecord(ReviewRecords record) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", record.getId());
			values.put("spot_check_record_id", record.getSpotCheckRecordsId());
			// A check time of 0 is stored as SQL NULL, not 0. The _zxjc queries use this to tell
			// pending review rows (check_time is null) from finished ones. For example, a record
			// with getCheckTime() == 0 is found by getReviewRecordBySCRecordId_zxjc and not by the
			// two "is not null" queries.
			values.put("check_time", record.getCheckTime()==0?null:record.getCheckTime());
			values.put("inspection_findings", record.getInspectionFindings());
			values.put("review_time", record.getReviewTime());
			values.put("description", record.getDescription());
			values.put("user_name", record.getUserName());
			values.put("upload", record.getUploaded());
			return mDB.insert(REVIEW_RECORD, null, values) == -1 ? false : true;
		}
	}

	public boolean updateReviewRecord(ReviewRecords record) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("spot_check_record_id", record.getSpotCheckRecordsId());
			// Unlike insertReviewRecord, this writes a check time of 0 as the number 0. A row
			// updated with 0 therefore counts as "is not null" in the _zxjc queries.
			values.put("check_time", record.getCheckTime());
			values.put("inspection_findings", record.getInspectionFindings());
			values.put("review_time", record.getReviewTime());
			values.put("description", record.getDescription());
			values.put("user_name", record.getUserName());
			values.put("upload", record.getUploaded());
			return mDB.update(REVIEW_RECORD, values, "_id = ?",
					new String[] { record.getId() }) > 0;
		}
	}

	/**
	 * True only if at least one row was removed. Review rows for this id are not removed here.
	 */
	public boolean deleteSCRecrodBySCRecordId(String scRecordId) {
		synchronized (CSYNSIGN) {
			openDB();
			return mDB.delete(SPOT_CHECK_RECORD, "_id = ?",
					new String[] { scRecordId }) > 0;
		}
	}

	/**
	 * Returns the number of review rows removed, 0 when there were none.
	 */
	public int deleteReviewRecordBySCRecordId(String scRecordId) {
		synchronized (CSYNSIGN) {
			openDB();
			return mDB.delete(REVIEW_RECORD, "spot_check_record_id = ?",
					new String[] { scRecordId });
		}
	}

	/**
	 * The count is passed as a string bind argument. No row changes unless both id and projectId
	 * match.
	 */
	public void updateStandardInspectionSpot(int spotCheckCount, String id,
                                             String projectId) {
		openDB();
		String sql = "update " + STANDARD_INSPECTION_RECORD
				+ " set spot_check_count = ? where _id = ?" + " and project_id = ?";
		mDB.execSQL(sql, new String[] { spotCheckCount + "", id, projectId });
	}

	/**
	 * Writes only the columns present in cvs, on the row matching both id and projectId.
	 */
	public void updateStandardInspectionSpot(ContentValues cvs, String id,
                                             String projectId) {
		openDB();
		mDB.update(STANDARD_INSPECTION_RECORD, cvs, "_id = ?"
				+ " and project_id = ?", new String[] { id, projectId });
	}

	/**
	 * The caller owns the returned cursor and must close it. Newest check time first.
	 */
	public Cursor getSpotCheckRecords(String id) {
		openDB();
		String sql = "select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?"
				+ " order by check_time desc ";
		return mDB.rawQuery(sql, new String[] { id });
	}

	//统计检查结果为2的记录数
	public int getRecordCheckCount(String id) {
		openDB();
		String sql = " select count(*) from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?"
				+ " and inspection_findings = '2' ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	//统计检查结果或复查结果为0的记录数
	public int getRecordCheckCount2(String id) {
		openDB();
		String sql = " select count(*) from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?"
				+ " and (inspection_findings = '0' or review_findings = '0')";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Returns 0 when the project has no spot-check records.
	 */
	public int getCheckRecordCountByProjectId(String projectId) {
		openDB();
		String sql = " select count(*) from  " + SPOT_CHECK_RECORD + " where project_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectId });
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		}
		cursor.close();
		return count;
	}

	/**
	 * Returns the ids of every project stored for this user. The list is empty when there are
	 * none.
	 */
	public List<String> getProjectIdByUserName(String userName) {
		List<String> projectId = new ArrayList<String>();
		openDB();
		String sql = " select _id from  " + PROJECT + " where user_name = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { userName });
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				do {
					projectId.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return projectId;
	}

	/**
	 * Runs one count query per project id and adds the results to count.
	 */
	public int getCheckCount(List<String> projectIds) {
		int count = -1;
		String sql = " select count(*) from  " + SPOT_CHECK_RECORD + " where project_id = ? ";
		openDB();
		for(int i=0;i<projectIds.size();i++){
			Cursor cursor = mDB.rawQuery(sql, new String[] { projectIds.get(i) });
			if (cursor != null && cursor.getCount() > 0) {
				if(cursor.moveToFirst()){
					count += cursor.getInt(0);
				}
			}
			cursor.close();
		}

		return count;
	}

	/**
	 * Each project is deleted in its own statement with no transaction. A failure partway through
	 * keeps the deletions already done.
	 */
	public void deleteCheck(List<String> projectIds) {
		openDB();
		for(int i=0;i<projectIds.size();i++){
			mDB.delete(SPOT_CHECK_RECORD, " project_id = ?", new String[] { projectIds.get(i) });
		}
	}

	//统计检查结果为1或4的记录数
	public int getRecordCheckCount1(String id) {
		openDB();
		String sql = " select count(*) from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?"
				+ " and  (inspection_findings = '1' or inspection_findings = '4')";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
}
