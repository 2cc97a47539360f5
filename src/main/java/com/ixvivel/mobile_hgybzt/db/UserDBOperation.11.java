package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobile_hgybzt.bean.SPSortList;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckDetailInfo.SpecialCheckDetail;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet.SpecialCheck;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet.SponsorUnit;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.util.Constants;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UserDBOperation {

	private SQLiteDatabase mDB;
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";// 标准检验记录
	private static String SPOT_CHECK_RECORD = "spot_check_record";// 抽检记录
	private static String REVIEW_RECORD = "review_record";// 复检记录
	private static String PHOTO = "photo";// 照片
	private static String SPECIAL_CHECK = "special_check";
	private static String SPECIAL_CHECK_DETAIL = "special_check_detail";


	public List<StandardInspectionRecord> getStandardInspectionRecords(String projectId) {
		openDB();
		List<StandardInspectionRecord> list = new ArrayList<StandardInspectionRecord>();
		StandardInspectionRecord record;
		String query = " select * from " + STANDARD_INSPECTION_RECORD +
				" where project_id = ? and user_name = ? " +
				"order by check_time desc ";
		// Records are limited to the current user through Constants.U_PHONE_NUMBER, so the caller
		// passes only the project.
		Cursor cursor = mDB.rawQuery(query, new String[]{projectId, Constants.U_PHONE_NUMBER});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					record = new StandardInspectionRecord();
					String id = getString(cursor, "_id");
					record.setId(id);
					record.setProjectId(getString(cursor, "project_id"));
					record.setCheckTime(getLong(cursor, "check_time"));
					record.setStandardEquipCount(getInt(cursor, "standard_equip_count"));
					record.setEquipCount(getInt(cursor, "equip_count"));
					record.setSpotCheckCount(getInt(cursor, "spot_check_count"));
					record.setReviewCount(getInt(cursor, "review_count"));
					record.setBelowStandardCount(getInt(cursor, "below_standard_count"));
					record.setUserName(getString(cursor, "user_name"));
					record.setUploaded(getInt(cursor, "upload"));
					record.setTimesCount(getInt(cursor, "times_count"));
					record.setIsEquiped(getInt(cursor, "is_equiped"));
					// Each outer row issues its own query, so the cost grows with the number of
					// inspection records.
					List<SpotCheckRecord> spotChecks = getSpotCkRecords(id);
					if (spotChecks != null && spotChecks.size() > 0){
						// The query runs a second time here; the list from the line above could be
						// passed instead with the same result.
						record.setSpotCheckRecords(getSpotCkRecords(id));
					}

					list.add(record);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	public List<SpotCheckRecord> getSpotCkRecords(String id) {
		openDB();
		List<SpotCheckRecord> list = new ArrayList<SpotCheckRecord>();
		SpotCheckRecord record;
		String query = " select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ? ";
		Cursor cursor = mDB.rawQuery(query, new String[]{id});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					record = new SpotCheckRecord();
					record.setId(getString(cursor, "_id"));
					record.setStandardInspectionRecordsId(id);
					record.setCheckTime(getLong(cursor, "check_time"));
					record.setStandardId(getString(cursor, "t_standard_id"));
					record.setChapterId(getString(cursor, "t_chapter_id"));
					record.setCheckBasis(getString(cursor, "check_basis"));
					record.setInspectionFindings(getInt(cursor, "inspection_findings"));
					record.setReviewFindings(getInt(cursor, "review_findings"));
					record.setReviewTime(getLong(cursor, "review_time"));
					record.setResponsibleId(getString(cursor, "responsible_id"));
					record.setDescription(getString(cursor, "description"));
					record.setProjectId(getString(cursor, "project_id"));
					record.setCheckPoint(getString(cursor, "check_point"));
					record.setType(getInt(cursor, "type"));
					list.add(record);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 判断指定时间段内是否已有记录
	 */
	public String isHaveRecord(String projectId, String startTime, String endTime) {
		String result = "";
		openDB();

		// "between" includes both ends, and the times are bound as strings, so they must match how
		// check_time is stored for the range to compare as intended.
		String query = " select _id from " + STANDARD_INSPECTION_RECORD + " where project_id = ? and check_time between ? and ? ";
		Cursor cursor = mDB.rawQuery(query, new String[]{projectId, startTime, endTime});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Returns the _id of the first matching row, or "" when none matches; callers test
				// emptiness, not null.
				result = cursor.getString(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 获取指定时间段内最新记录的次数
	 */
	public int getTimesCount(String projectId, String startTime, String endTime) {
		int result = 0;
		openDB();

		// The outer query filters on check_time alone, so a row of another project with the same
		// time can also match; with no row in range, 0 is returned.
		String query = " select times_count from standard_inspection_record " +
				"where check_time = (select max(check_time) " +
				"from standard_inspection_record " +
				"where project_id = ? and check_time between ? and ? )";
		Cursor cursor = mDB.rawQuery(query, new String[]{projectId, startTime, endTime});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		return result;
	}



	/**
	 * 判断专项检查是否存在数据库中
	 */
	public boolean isSpecialCheckExist(String specialCheckId, String projectId, String userId) {
		String sql = "select * from " + SPECIAL_CHECK + " where id = ? and project_id = ? and user_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{specialCheckId, projectId, userId});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}

		return false;
	}

	/**
	 * 插入专项检查数据
	 */
	public void insertSpecialCheck(SpecialCheck specialCheck) {
		// Duplicates are skipped by the (id, project_id, user_id) triple, not by _id, which is a
		// fresh UUID on each insert.
		if (!isSpecialCheckExist(specialCheck.id, specialCheck.projectId, specialCheck.userID)) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("id", specialCheck.id);
			cv.put("project_id", specialCheck.projectId);
			cv.put("begin_check_date", specialCheck.beginCheckDate);
			cv.put("end_check_date", specialCheck.endCheckDate);
			cv.put("special_check_name", specialCheck.specialCheckName);
			cv.put("uploaded", specialCheck.uploaded);
			cv.put("my_version", specialCheck.myVersion);
			cv.put("user_id", specialCheck.userID);
			cv.put("responsible_id",specialCheck.responsibleId);
			cv.put("responsible_name", specialCheck.responsible);
			mDB.insert(SPECIAL_CHECK, null, cv);
		}
	}

	/**
	 * 插入专项检查数据
	 */
	public void insertSpecialCheckNew(SpecialCheck specialCheck) {
		// Unlike insertSpecialCheck, this stores the unit, which decides whether getSpecialCheck
		// lists the row or getSpecialChecksNew groups it under a unit.
		if (!isSpecialCheckExist(specialCheck.id, specialCheck.projectId, specialCheck.userID)) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("id", specialCheck.id);
			cv.put("project_id", specialCheck.projectId);
			// unit_id and unit_name are put again further down; the later puts win but carry the
			// same values.
			cv.put("unit_id", specialCheck.unitId);
			cv.put("unit_name", specialCheck.unitName);
			cv.put("begin_check_date", specialCheck.beginCheckDate);
			cv.put("end_check_date", specialCheck.endCheckDate);
			cv.put("special_check_name", specialCheck.specialCheckName);
			cv.put("uploaded", specialCheck.uploaded);
			cv.put("my_version", specialCheck.myVersion);
			cv.put("user_id", specialCheck.userID);
			cv.put("responsible_id",specialCheck.responsibleId);
			cv.put("responsible_name", specialCheck.responsible);
			cv.put("unit_id",specialCheck.unitId);
			cv.put("unit_name",specialCheck.unitName);
			mDB.insert(SPECIAL_CHECK, null, cv);
		}
	}
	/**
	 * 判断专项检查评分表是否存在数据库中
	 */
	public boolean isSpecialCheckDetailExist(String detailId, String projectId, String userId) {
		String sql = "select * from " + SPECIAL_CHECK_DETAIL + " where special_check_detail_id = ? and project_id = ? and user_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{detailId, projectId, userId});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}

	/**
	 * 插入专项检查评分表数据
	 */
	public void insertSpecialCheckDetail(SpecialCheckDetail checkDetail) {
		// A detail without its own id or project is dropped silently, since the existence check
		// and later lookups key on both.
		if (TextUtils.isEmpty(checkDetail.specialCheckDetailId) || TextUtils.isEmpty(checkDetail.projectId) || checkDetail.projectId == null) {
			return;
		}
		if (!isSpecialCheckDetailExist(checkDetail.specialCheckDetailId, checkDetail.projectId, checkDetail.userId)) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("project_id", checkDetail.projectId);
			cv.put("special_check_id", checkDetail.specialCheckId);
			cv.put("special_check_detail_pid", checkDetail.pid);
			cv.put("special_check_detail_id", checkDetail.specialCheckDetailId);
			cv.put("level", checkDetail.level);
			cv.put("check_type", checkDetail.checkType);
			cv.put("content", checkDetail.content);
			cv.put("score_according_to", checkDetail.scoreAccordingTo);
			cv.put("score", checkDetail.score);
			cv.put("user_id", checkDetail.userId);
			cv.put("need_part", checkDetail.needPart);
			cv.put("check_part", checkDetail.checkPart);
			cv.put("should_score", checkDetail.shouldScore);
			mDB.insert(SPECIAL_CHECK_DETAIL, null, cv);
		}
	}

	/**
	 * 获取专项检查列表
	 */
	public List<SpecialCheck> getSpecialCheck(String userId, String projectId) {
		List<SpecialCheck> list = new ArrayList<SpecialCheck>();
		SpecialCheck check = null;
		openDB();
		// Only checks with no unit are listed here; checks that carry a unit are reached through
		// getSpecialChecksNew.
		String sql = " select * from " + SPECIAL_CHECK + " where user_id = ? and project_id = ? and (unit_id = '' or unit_id is null) order by begin_check_date desc";
		Cursor cursor = mDB.rawQuery(sql, new String[]{userId, projectId});
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					check = new SpecialCheck();
					check.id = getString(cursor, "id");
					check.projectId = getString(cursor, "project_id");
					check.specialCheckName = getString(cursor, "special_check_name");
					check.beginCheckDate = getString(cursor, "begin_check_date");
					check.endCheckDate = getString(cursor, "end_check_date");
					check.myVersion = getString(cursor, "my_version");
					check.userID = getString(cursor, "user_id");
					check.uploaded = getString(cursor, "uploaded");
					check.responsibleId = getString(cursor,"responsible_id");
					check.responsible = getString(cursor,"responsible_name");

					list.add(check);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return list;
	}
	/**
	 * 获取专项检查列表
	 */
	public List<SponsorUnit> getSpecialChecksNew(String userId, String projectId) {
		List<SponsorUnit> list = new ArrayList<SponsorUnit>();
		openDB();
		// Each distinct unit, including the empty or null one, becomes one group.
		String sql = "select distinct unit_id, unit_name from " + SPECIAL_CHECK + " where user_id = ? and project_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{userId, projectId});

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					SponsorUnit check = new SponsorUnit();
					String unit_id = getString(cursor, "unit_id");
					String unit_name = getString(cursor,"unit_name");

					if (!TextUtils.isEmpty(unit_id)){
						check.id = unit_id;
						check.unitName = unit_name;
						String sql1 = "select * from " + SPECIAL_CHECK + " where user_id = ? and project_id = ? and unit_id = ? ";
						Cursor cursor1 = mDB.rawQuery(sql1, new String[]{userId, projectId,unit_id});
						if (cursor1 != null){
							if (cursor1.getCount() > 0){
								cursor1.moveToFirst();
								List<SpecialCheck> checks= new ArrayList<SpecialCheck>();
								do {
									SpecialCheck check2 = new SpecialCheck();
									check2.id = getString(cursor1, "id");
									check2.projectId = getString(cursor1, "project_id");
									check2.specialCheckName = getString(cursor1, "special_check_name");
									check2.beginCheckDate = getString(cursor1, "begin_check_date");
									check2.endCheckDate = getString(cursor1, "end_check_date");
									check2.myVersion = getString(cursor1, "my_version");
									check2.userID = getString(cursor1, "user_id");
									check2.uploaded = getString(cursor1, "uploaded");
									check2.responsibleId = getString(cursor1,"responsible_id");
									check2.responsible = getString(cursor1,"responsible_name");
									// Inserting at the front reverses the query order inside each
									// group, and the groups themselves are likewise reversed
									// below.
									checks.add(0,check2);
								} while (cursor1.moveToNext());
								check.specialChecks = checks;
							}
							cursor1.close();
						}
						list.add(0,check);
					}else{
						check.id = "0";
						check.unitName = "未知单位";
						check.specialChecks = getSpecialCheck(userId,projectId);
						list.add(0,check);
					}
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null){
			cursor.close();
		}

		return list;
	}

	/**
	 * 获取专项检查分类表格
	 */
	public List<SPSortList> getSpecialCheckSortList(String checkId, String projectId) {
		// The tree is flattened in depth-first order: each level-1 item is followed by its
		// children, and each child by its grandchildren, with layer 1, 2 and 3 and the parent id
		// set.
		String sql = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL +
				" where special_check_id = ? and level = 1 and check_type = 0 and project_id = ?";
		openDB();
		List<SPSortList> listInfos = new ArrayList<SPSortList>();
		Cursor cursor = mDB.rawQuery(sql, new String[]{checkId, projectId});
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			String content = cursor.getString(1);

			String sql2_1 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL +
					" where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
			Cursor cursor2 = mDB.rawQuery(sql2_1, new String[]{id, projectId});
			SPSortList parent =  new SPSortList();
			parent.setId(id);
			parent.setDataStr(content);
			parent.setExpand(false);
			parent.setHasSubDatas(false);
			parent.setLayer(1);
			parent.setPid(null);
			listInfos.add(parent);

			while (cursor2.moveToNext()){

				String id2 = cursor2.getString(0);
				String content2 = cursor2.getString(1);
				SPSortList child =  new SPSortList();
				child.setId(id2);
				child.setDataStr(content2);
				// A node is marked as having sub-items only once a child row is found, so leaves
				// keep false.
				parent.setHasSubDatas(true);
				child.setExpand(false);
				child.setLayer(2);
				child.setPid(id);
				child.setHasSubDatas(false);

				String sql3_1 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL +
						" where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
				Cursor cursor3 = mDB.rawQuery(sql3_1, new String[]{id2, projectId});
				listInfos.add(child);

				while (cursor3.moveToNext()){

					String id3 = cursor3.getString(0);
					String content3 = cursor3.getString(1);

					SPSortList grandson =  new SPSortList();
					grandson.setId(id3);
					grandson.setDataStr(content3);
					child.setHasSubDatas(true);
					grandson.setHasSubDatas(false);
					grandson.setExpand(false);
					grandson.setLayer(3);
					grandson.setPid(id2);
					listInfos.add(grandson);

				}
			}
		}

		return listInfos;
	}

	/**
	 * 判断当前类型的下一级是否是逐项检查
	 */
	public boolean subIsScoreCheck(String parentId, String projectId, int type) {
		boolean result = false;
		openDB();
		Cursor cursor = null;
		// With type 0 the first child's check type is tested; with type 1 the row itself is looked
		// up by _id. Any other type leaves cursor null.
		if (type == 0) {
			String query = "select check_type from " + SPECIAL_CHECK_DETAIL + " where special_check_detail_pid = ? and project_id = ? limit 1 offset 0";
			cursor = mDB.rawQuery(query, new String[]{parentId, projectId});
		} else if (type == 1) {
			String query = "select check_type from " + SPECIAL_CHECK_DETAIL + " where _id = ? and project_id = ? limit 1 offset 0";
			cursor = mDB.rawQuery(query, new String[]{parentId, projectId});
		}
		if (cursor.moveToFirst()) {
			int check = cursor.getInt(0);
			// Only check_type 1 counts as an item-by-item check; a missing row also yields false.
			if (check == 1) {
				result = true;
			}
			cursor.close();
		}
		return result;
	}
	/**
	 * 获取内容检查列表数据
	 */
	public List<SpecialCheckDetail> getContentCheckList(String parentId, String projectId) {
		openDB();
		List<SpecialCheckDetail> list = new ArrayList<SpecialCheckDetail>();
		String query = "select _id, content, score_according_to, check_part, check_type " +
				"from " + SPECIAL_CHECK_DETAIL + " where special_check_detail_pid = ? and project_id = ?";
		Cursor cursor = mDB.rawQuery(query, new String[]{parentId, projectId});
		while (cursor.moveToNext()) {
			SpecialCheckDetail detail = new SpecialCheckDetail();
			String id = cursor.getString(0);
			String content = cursor.getString(1);
			detail.id = id;
			detail.content = content;
			// Each row runs its own result query, so the list costs one query per item.
			detail.checkResult = getCheckResult(id);
			detail.scoreAccordingTo = cursor.getString(2);
			detail.checkPart = cursor.getString(3);
			detail.checkType = cursor.getInt(4);
			list.add(detail);
		}
		return list;
	}

	/**
	 * 获取逐项检查列表数据
	 */
	public List<SpecialCheckDetail> getScoreCheckList(String parentId, String projectId) {
		openDB();
		List<SpecialCheckDetail> list = new ArrayList<SpecialCheckDetail>();
		String query = "select _id, content, score_according_to, score, should_score, check_part, special_check_id, check_type " +
				"from " + SPECIAL_CHECK_DETAIL + " where special_check_detail_pid = ? and project_id = ?";
		Cursor cursor = mDB.rawQuery(query, new String[]{parentId, projectId});
		while (cursor.moveToNext()) {
			SpecialCheckDetail detail = new SpecialCheckDetail();
			String id = cursor.getString(0);
			String content = cursor.getString(1);
			detail.id = id;
			detail.content = content;
			detail.scoreAccordingTo = cursor.getString(2);
			detail.score = cursor.getInt(3);
			detail.shouldScore = cursor.getInt(4);
			detail.checkResult = getCheckResult(id);
			detail.hasPhoto = hasPhoto(id);
			detail.checkPart = cursor.getString(5);
			detail.specialCheckId = cursor.getString(6);
			detail.checkType = cursor.getInt(7);
			list.add(detail);
		}
		return list;
	}

	/**
	 * 获取专项检查评分表列表
	 */
	public List<SpecialCheckDetail> getSpecialCheckDetails(String checkId, String projectId, String userId) {
		openDB();
		List<SpecialCheckDetail> list = new ArrayList<SpecialCheckDetail>();
		SpecialCheckDetail detail = null;
		String query = "select * " +
				"from " + SPECIAL_CHECK_DETAIL + " where project_id = ? and special_check_id = ? and user_id = ? and check_type != 0";
		Cursor cursor = mDB.rawQuery(query, new String[]{projectId, checkId, userId});

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				detail = new SpecialCheckDetail();
				String id = getString(cursor, "_id");
				detail.id = id;
				detail.projectId = projectId;
				detail.specialCheckId = checkId;
				detail.specialCheckDetailId = getString(cursor, "special_check_detail_id");
				detail.checkType = getInt(cursor, "check_type");
				detail.content = getString(cursor, "content");
				detail.scoreAccordingTo = getString(cursor, "score_according_to");
				detail.score = getInt(cursor, "score");
				detail.userId = getString(cursor, "user_id");
				detail.needPart = getInt(cursor, "need_part");
				detail.checkPart = getString(cursor, "check_part");
				detail.shouldScore = getInt(cursor, "should_score");
				detail.checkResult = getCheckResult(id);
				detail.hasPhoto = hasPhoto(id);

				list.add(detail);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * 获取检查结果
	 */
	public int getCheckResult(String checkDetailId) {
		// -1 is returned when no spot-check record is linked to this detail id, so callers can
		// tell "not checked" apart from any stored finding.
		int checkResult = -1;
		String query = "select  _id, inspection_findings " +
				"from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?";
		openDB();
		// The detail's _id is matched against standard_inspection_record_id, so spot-check rows
		// for special-check details reuse that column as their link.
		Cursor cursor = mDB.rawQuery(query, new String[]{checkDetailId});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String id = cursor.getString(0);
			// Only the first spot-check row is read; if several rows share this id, which one
			// decides the result depends on the order SQLite returns them.
			checkResult = cursor.getInt(1);
			// A finding of 2 is refined by the newest review record: a review of -1 keeps 2, a
			// review of 0 or 1 becomes 3, and any other review value replaces the result as it is.
			if (checkResult == 2 && !TextUtils.isEmpty(id)) {
				query = "select inspection_findings from " + REVIEW_RECORD + " where spot_check_record_id = ? order by check_time desc";
				Cursor cursor1 = mDB.rawQuery(query, new String[]{id});
				if (cursor1.moveToFirst()) {
					int mResult = cursor1.getInt(0);
					if (mResult == -1) {
						checkResult = 2;
					} else if (mResult == 0 || mResult == 1) {
						checkResult = 3;
					} else {
						checkResult = mResult;
					}
				}
			}

			cursor.close();
		}
		return checkResult;
	}

	/**
	 * 获取是否有照片
	 */
	public boolean hasPhoto(String checkDetailId) {

		// The join links photos to a detail through its spot-check records; a detail with no
		// spot-check record always reports no photo.
		String query = "select * from " + PHOTO + " p, " + SPOT_CHECK_RECORD + " s where s.standard_inspection_record_id = ? and p.spot_check_record_id = s._id";
		openDB();
		Cursor cursor = mDB.rawQuery(query, new String[]{checkDetailId});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}

	/**
	 * Unlike getSpotCkRecords, this also reads the "upload" column.
	 */
	public SpotCheckRecord getSpotCkRecord(String id) {
		SpotCheckRecord record = new SpotCheckRecord();
		openDB();
		String query = " select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ? ";
		Cursor cursor = mDB.rawQuery(query, new String[]{id});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Every row overwrites the same object, so when several rows match, the fields
				// come from the last row read; with no match the empty record is still returned.
				do {
					record.setId(getString(cursor, "_id"));
					record.setStandardInspectionRecordsId(id);
					record.setCheckTime(getLong(cursor, "check_time"));
					record.setStandardId(getString(cursor, "t_standard_id"));
					record.setChapterId(getString(cursor, "t_chapter_id"));
					record.setCheckBasis(getString(cursor, "check_basis"));
					record.setInspectionFindings(getInt(cursor, "inspection_findings"));
					record.setReviewFindings(getInt(cursor, "review_findings"));
					record.setReviewTime(getLong(cursor, "review_time"));
					record.setResponsibleId(getString(cursor, "responsible_id"));
					record.setDescription(getString(cursor, "description"));
					record.setProjectId(getString(cursor, "project_id"));
					record.setCheckPoint(getString(cursor, "check_point"));
					record.setUploaded(getInt(cursor, "upload"));
					record.setType(getInt(cursor, "type"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return record;
	}

	/**
	 * 更新专项评分表
	 */
	public void updateSpecialCheckDetail(float score, String checkPart, String id) {
		openDB();
		ContentValues cv = new ContentValues();
		// The score is written as a float, while the readers above load it with getInt, which
		// drops any fractional part.
		cv.put("score", score);
		cv.put("check_part", checkPart);
		mDB.update(SPECIAL_CHECK_DETAIL, cv, "_id = ?", new String[]{id});
	}

}
