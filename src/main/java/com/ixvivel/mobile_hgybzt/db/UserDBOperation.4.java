package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.CustomizeGroup;
import com.ixvivel.mobile_hgybzt.bean.RecordsEquip;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.net.info.StandardEquipInfo;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.DecodeUtil;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class UserDBOperation {

	// 抽查记录表
	private static String SPOT_CHECK_RECORD = "spot_check_record";
	// 标准装备检查记录表
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";
	// 检查项表
	private static String CHECK_ITEM = "check_item";
	// 检查记录与标准装备的关联表
	private static String RECORD_EQUIP = "record_equip";
	// 标准装备表
	private static String STANDARD_EQUIP = "standard_equip";
	/**
	 * The lock object is a string literal. The same text is shared by every instance, so all
	 * UserDBOperation objects synchronize on one monitor.
	 */
	private static String CSYNSIGN = "syn";

	private SQLiteDatabase mDB;

	private Context context = null;

	/**
	 * Holds one standard equipment entry while gathering it; groupId is set only for custom
	 * groups, and itemIds only from getAllStandardEquips.
	 */
	public class Standard {
		String _id;
		String groupId;
		String itemIds;
		String name;
		String serialnumber;
		String standard_type;
		String standard_level;

		/**
		 * Two entries are equal exactly when their _id values match. The other fields, including
		 * the merged itemIds, are ignored, so sets and lists treat the same standard reached
		 * through several items as one.
		 */
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			} else if (object.getClass() == Standard.class) {
				Standard temp = (Standard) object;
				return temp._id.equals(_id);
			}
			return false;
		}

		/**
		 * Kept in step with equals: it hashes only _id, so _id must be set before the object goes
		 * into a hash-based collection.
		 */
		public int hashCode() {
			return _id.hashCode();
		}
	}

	/**
	 * Reads only the newest record of this project and user, ordered by check_time descending.
	 * Check items of older records are never returned, and no matching record gives an empty list.
	 */
	public List<CheckItem> getCheckItems(String projectId, String userName) {
		List<CheckItem> checkItems = new ArrayList<CheckItem>();
		openDB();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(STANDARD_INSPECTION_RECORD)
				.append(" where project_id")
				.append(" = ? and user_name = ? order by check_time desc ");
		Cursor cursor = mDB.rawQuery(sql.toString(), new String[] { projectId,
				userName });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Only the first row, the newest record, supplies the id; the cursor is closed before
			// it is reused for the item query.
			String recordId = cursor.getString(cursor.getColumnIndex("_id"));
			cursor.close();
			sql = new StringBuilder();
			sql.append("select * from ").append(CHECK_ITEM)
					.append(" where standard_inspection_record_id = ?");
			cursor = mDB.rawQuery(sql.toString(), new String[] { recordId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				CheckItem checkItem;
				do {
					checkItem = new CheckItem();
					checkItem
							.setId(cursor.getString(cursor.getColumnIndex("_id")));
					checkItem
							.setStandardInspectionRecordsId(cursor.getString(cursor
									.getColumnIndex("standard_inspection_record_id")));
					checkItem.setItemId(cursor.getString(cursor
							.getColumnIndex("t_item_id")));
					checkItem.setItemName(cursor.getString(cursor
							.getColumnIndex("t_item_name")));
					checkItem.setSubDepId(cursor.getString(cursor
							.getColumnIndex("t_sub_dep_id")));
					checkItem.setSubDepName(cursor.getString(cursor
							.getColumnIndex("t_sub_dep_name")));
					checkItem.setDepId(cursor.getString(cursor
							.getColumnIndex("t_dep_id")));
					checkItem.setDepName(cursor.getString(cursor
							.getColumnIndex("t_dep_name")));
					checkItem.setCategory(cursor.getInt(cursor
							.getColumnIndex("category")));
					checkItem.setUploaded(cursor.getInt(cursor
							.getColumnIndex("upload")));
					checkItems.add(checkItem);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		}
		if (cursor != null)
			cursor.close();
		return checkItems;
	}

	/** 添加一条standard_inspection_record数据 **/
	public String addCheckRecord(StandardInspectionRecord standardInspectionRecord,
			String projectId) {
		openDB();
		// Today's bounds are taken from the current time, so times_count counts records in the
		// same day. For example, two records already today give times_count 3.
		long curTime = System.currentTimeMillis();
		long curMorningTime = TimeUtil.getTimesMorning(curTime);
		long curNightTime = TimeUtil.getTimesNight(curTime);
		int recordCount = getTimesCount(projectId, String
				.valueOf(curMorningTime), String.valueOf(curNightTime));
		// The generated id is returned so callers can attach check items and equipment to this
		// record.
		String _id = UUID.randomUUID().toString();
		ContentValues values = new ContentValues();
		values.put("_id", _id);
		values.put("project_id", projectId);
		values.put("check_time", System
				.currentTimeMillis());
		values
				.put("standard_equip_count",
						standardInspectionRecord.getStandardEquipCount());
		values.put("equip_count",
				standardInspectionRecord.getEquipCount());
		values.put("spot_check_count",
				standardInspectionRecord.getSpotCheckCount());
		values.put("review_count",
				standardInspectionRecord.getReviewCount());
		values.put("user_name", Constants.U_PHONE_NUMBER);
		values
				.put("below_standard_count",
						standardInspectionRecord.getBelowStandardCount());
		values.put("is_equiped",
				standardInspectionRecord.getIsEquiped());
		// upload 0 marks a record created on this device that has not been submitted.
		values.put("upload", 0);
		values.put("times_count", recordCount + 1);
		mDB.insert(STANDARD_INSPECTION_RECORD, null, values);
		return _id;
	}
	
	/**
	 * 添加一条standard_inspection_record数据，如果记录已存在且已上传，则更新原记录
	 * @param standardInspectionRecord
	 * @return isHaveSIRecord的结果
	 */
	public int insertOrUpdateSIRecord(StandardInspectionRecord standardInspectionRecord) {
		openDB();
		long curTime = System.currentTimeMillis();
		long curMorningTime = TimeUtil.getTimesMorning(curTime);
		long curNightTime = TimeUtil.getTimesNight(curTime);
		int recordCount = getTimesCount(standardInspectionRecord.getProjectId(),
				String.valueOf(curMorningTime), String.valueOf(curNightTime));
		ContentValues values = new ContentValues();
		values.put("project_id",
				standardInspectionRecord.getProjectId());
		values.put("check_time",
				standardInspectionRecord.getCheckTime());
		values
				.put("standard_equip_count",
						standardInspectionRecord.getStandardEquipCount());
		values.put("equip_count",
				standardInspectionRecord.getEquipCount());
		values.put("spot_check_count",
				standardInspectionRecord.getSpotCheckCount());
		values.put("review_count",
				standardInspectionRecord.getReviewCount());
		values
				.put("below_standard_count",
						standardInspectionRecord.getBelowStandardCount());
		values.put("user_name", Constants.U_PHONE_NUMBER);
		values.put("is_equiped",
				standardInspectionRecord.getIsEquiped());
		// upload 1 marks the row as already submitted, unlike addCheckRecord, which stores 0.
		values.put("upload", 1);
		// 同一天内第几次抽查
		values.put("times_count", recordCount + 1);
		int isHaveSIRecord = isHaveSIRecord(
				standardInspectionRecord.getId(), standardInspectionRecord
						.getCheckTime());
		if (isHaveSIRecord == -1) {
			// The incoming id is kept rather than a new UUID, so later lookups by the same id
			// match this row.
			values.put("_id", standardInspectionRecord.getId());
			mDB.insert(STANDARD_INSPECTION_RECORD, null, values);
		} else if (isHaveSIRecord == 1) {
			mDB
					.update(STANDARD_INSPECTION_RECORD, values, "_id = ?",
							new String[] { standardInspectionRecord.getId() });
		}
		return isHaveSIRecord;
	}

	/**
	 * @param _id	StandardInspectionRecord的ID
	 * @return  standard_inspection_record是否存在，-1表示不存在，0表示存在并未提交，1表示存在并提交
	 */
	public int isHaveSIRecord(String _id, long checkTime) {
		openDB();
		String sql;
		sql = "select upload from " + STANDARD_INSPECTION_RECORD
				+ " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { _id });
		int isHaveCheckItem;
		// moveToFirst returns false on an empty cursor, so a missing row falls to -1 without a
		// separate count check.
		if (cursor != null && cursor.moveToFirst()) {
			isHaveCheckItem = cursor.getInt(0);
		} else {
			isHaveCheckItem = -1;
		}
		if (cursor != null)
			cursor.close();
		return isHaveCheckItem;
	}

	/** 查询该记录的抽查次数 **/
	public int checkCount(String standardRecordId) {
		openDB();
		StringBuilder sql = new StringBuilder();
		sql.append("select spot_check_count from ").append(
				STANDARD_INSPECTION_RECORD).append(" where _id = ? ");
		Cursor cur = mDB.rawQuery(sql.toString(), new String[] { standardRecordId });
		int count = 0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			count = Integer.parseInt(cur.getInt(0) + "");
		}
		return count;
	}

	/**
	 * 获得当前工程的抽查检查记录条数
	 * 
	 * @param projectId
	 * @return
	 */
	public int getStaRecordCount(String projectId) {
		openDB();
		StringBuilder sql = new StringBuilder();
		sql.append("select _id from ").append(STANDARD_INSPECTION_RECORD)
				.append(" where project_id = ? ");
		Cursor cur = mDB.rawQuery(sql.toString(), new String[] { projectId });
		if (cur != null && cur.getCount() >= 0) {
			return cur.getCount();
		}
		return 0;
	}

	/**
	 * 获得当前工程的抽查检查记录条数
	 * 
	 * @param projectId
	 * @param userName
	 * @return
	 */
	public int getStaRecordCount(String projectId, String userName) {
		openDB();
		StringBuilder sql = new StringBuilder();
		sql.append("select _id from ").append(STANDARD_INSPECTION_RECORD)
				.append(" where project_id = ? and user_name = ? ");
		Cursor cur = mDB
				.rawQuery(sql.toString(), new String[] { projectId, userName });
		if (cur != null && cur.getCount() >= 0) {
			return cur.getCount();
		}
		return 0;
	}

	/**
	 * 根据standard_inspection_recordId查询抽查记录条数
	 * 
	 * @param standardInspectionRecordId
	 * @return
	 */
	public int getSpotCheckRecordCount(String standardInspectionRecordId) {
		openDB();
		StringBuilder sql = new StringBuilder();
		sql.append(" select * from ").append(SPOT_CHECK_RECORD).append(
				" where standard_inspection_record_id = ? ");
		Cursor cursor = mDB.rawQuery(sql.toString(),
				new String[] { standardInspectionRecordId });
		if (cursor != null && cursor.getCount() > 0)
			return cursor.getCount();
		else
			return 0;
	}

	/** 根据id删除检查记录 **/
	public boolean deleteStaRecordById(String _id) {
		synchronized (CSYNSIGN) {
			openDB();
			String whereClause = "_id = ?";
			int delrowline = mDB.delete(STANDARD_INSPECTION_RECORD,
					whereClause, new String[] { _id });
			if (delrowline > 0) {
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * Removes the standard_equip rows reached through record_equip, but not the links themselves.
	 * Call it before deleteRecordEquip, because once the links are gone these equipment rows can
	 * no longer be found.
	 */
	public void deleteStaEquip(String standardInspectionRecordId) {
		openDB();
		synchronized (CSYNSIGN) {
			StringBuilder sql = new StringBuilder();
			sql.append(" select standard_equip_id from ").append(RECORD_EQUIP)
					.append(" where standard_inspection_record_id = ? ");
			Cursor cursor = mDB.rawQuery(sql.toString(), new String[] { standardInspectionRecordId });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String recordEquipId = cursor.getString(0);
						mDB.delete(STANDARD_EQUIP, "_id = ?", new String[] { recordEquipId });
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
	}

	/**
	 * Sets equip_state to 1 on every equipment row linked to the record; the links stay in place.
	 */
	public void updateStaEquip(String standardInspectionRecordId) {
		openDB();
		synchronized (CSYNSIGN) {
			StringBuilder sql = new StringBuilder();
			sql.append(" select standard_equip_id from ").append(RECORD_EQUIP)
					.append(" where standard_inspection_record_id = ? ");
			Cursor cursor = mDB.rawQuery(sql.toString(), new String[] { standardInspectionRecordId });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String recordEquipId = cursor.getString(0);
						ContentValues values = new ContentValues();
						values.put("equip_state", 1);
						mDB.update(STANDARD_EQUIP, values, "_id = ?",
								new String[] { recordEquipId });
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
	}

	/** 根据检查记录id删除对应的record_equip数据 **/
	public void deleteRecordEquip(String id) {
		openDB();
		synchronized (CSYNSIGN) {
			String whereClause = "standard_inspection_record_id = ?";
			mDB.delete(RECORD_EQUIP, whereClause, new String[] { id });
		}
	}

	/** 删除检查次数为0的记录 **/
	public boolean deleteStaRecords() {
		synchronized (CSYNSIGN) {
			openDB();
			String whereClause = "(spot_check_count = 0 and is_equiped = 0) or "
					+ "equip_count = 0";
			int delrowline = mDB.delete(STANDARD_INSPECTION_RECORD,
					whereClause, null);
			if (delrowline > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/** 添加一条资料项数据 **/
	public String addCheckItem(String recordId, String itemId,
			String ItemName, String subDepId, String subDepName,
			String departmentId, String departmentName, int category) {
		openDB();
		String _id = UUID.randomUUID().toString();
		ContentValues values = new ContentValues();
		values.put("_id", _id);
		values.put("standard_inspection_record_id", recordId);
		values.put("t_item_id", itemId);
		values.put("t_item_name", ItemName);
		values.put("t_sub_dep_id", subDepId);
		values.put("t_sub_dep_name", subDepName);
		values.put("t_dep_id", departmentId);
		values.put("t_dep_name", departmentName);
		values.put("category", category);
		values.put("upload", 0);
		if (!isHaveCheckItem(recordId, itemId))
			mDB.insert(CHECK_ITEM, null, values);
		return _id;
	}

	/**
	 * Items are matched on the record id and item id pair, not on _id. An update keeps the
	 * existing _id, and only a new row gets a fresh UUID.
	 */
	public void insertOrUpdateCheckItem(CheckItem checkItem) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("standard_inspection_record_id",
				checkItem.getStandardInspectionRecordsId());
		values.put("t_item_id", checkItem.getItemId());
		values.put("t_item_name", checkItem.getItemName());
		values.put("t_sub_dep_id", checkItem.getSubDepId());
		values.put("t_sub_dep_name", checkItem.getSubDepName());
		values.put("t_dep_id", checkItem.getDepId());
		values.put("t_dep_name", checkItem.getDepName());
		values.put("category", checkItem.getCategory());
		// upload 1 marks the item as coming from submitted data, like insertOrUpdateSIRecord.
		values.put("upload", 1);
		if (!isHaveCheckItem(checkItem.getStandardInspectionRecordsId(),
				checkItem.getItemId())) {
			values.put("_id", UUID.randomUUID().toString());
			mDB.insert(CHECK_ITEM, null, values);
		} else {
			StringBuilder whereClause = new StringBuilder();
			whereClause
					.append("standard_inspection_record_id").append(" = ? and ")
					.append("t_item_id").append(" = ?");
			mDB.update(CHECK_ITEM, values, whereClause.toString(),
					new String[] { checkItem.getStandardInspectionRecordsId(),
							checkItem.getItemId() });
		}

	}

	/**
	 * 根据standard_inspection_id和itemId,判断是否已经存在对应的检查项
	 * 
	 * @param standardInspectionId
	 * @param itemId
	 * @return
	 */
	public boolean isHaveCheckItem(String standardInspectionId, String itemId) {
		openDB();
		String sql;
		sql = "select * from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ? and t_item_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standardInspectionId,
				itemId });
		boolean isHaveCheckItem = false;
		if (cursor != null && cursor.moveToFirst()) {
			isHaveCheckItem = true;
		}
		if (cursor != null)
			cursor.close();
		return isHaveCheckItem;
	}

	/** 根据id删除检查项 **/
	public void deleteCheckItem(String id) {
		openDB();
		String sql = "delete from " + CHECK_ITEM + " where _id = ? ";
		mDB.execSQL(sql, new String[] { id });
	}

	/** 根据检查记录id和资料项id删除检查项 **/
	public void deleteCheckItem(String recordId, String itemId) {
		openDB();
		String sql = " delete from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ? and t_item_id = ?";
		mDB.execSQL(sql, new String[] { recordId, itemId });
	}

	/**
	 * True when at least one check item of the record was deleted.
	 */
	public boolean deleteCheckItemBYStaId(String staId) {
		openDB();
		synchronized (CSYNSIGN) {
			String whereClause = " standard_inspection_record_id = ? ";
			int delCount = mDB.delete(CHECK_ITEM, whereClause,
					new String[] { staId });
			if (delCount > 0)
				return true;
			else
				return false;
		}
	}

	/**
	 * Also matches on category, so an item stored under a different category returns null.
	 */
	public String getCheckItemId(String standardInspectionRecordId,
			String ItemId, int category) {
		String checkItemId = null;
		openDB();
		String sql = " select _id from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ? and t_item_id =?"
				+ " and category = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				standardInspectionRecordId, ItemId,
				String.valueOf(category) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			checkItemId = cursor.getString(cursor.getColumnIndex("_id"));
		}
		if (cursor != null)
			cursor.close();
		return checkItemId;
	}

	/**
	 * 根据已选的检查项，从基础数据库BZTSystenDBOperation中获取所有对应的标准装备
	 * 
	 * @param checkedItems
	 * @param userName
	 * @return List<Standard>
	 */
	public List<Standard> getAllStandardEquips(String projectId,
			List<CheckItem> checkedItems, String recordId, String userName) {
		openDB();
		List<Standard> allStandardEquips = new ArrayList<Standard>();
		for (CheckItem item : checkedItems) {
			String itemId = item.getItemId();
			Cursor cursor = BZTSystenDBOperation.getInstance(context)
					.findAllStandardByItemId(itemId, userName);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// 是否存在该standard, false不存在，true存在
					boolean isExistence = false;
					for (Standard temp : allStandardEquips) {
						if (temp._id.equals(getString(cursor, "_id"))) {
							isExistence = true;
							if (!temp.itemIds.contains(itemId)) {
								temp.itemIds = temp.itemIds + "," + itemId;
							}
							break;
						}
					}
					if (!isExistence) {
						Standard standard = new Standard();
						standard._id = cursor
								.getString(cursor.getColumnIndex("_id"));
						standard.serialnumber = cursor
								.getString(cursor
										.getColumnIndex("serialnumber"));
						String name = "";
						int encryptState = cursor.getInt(cursor
								.getColumnIndex("encryptState"));
						// encryptState 0 stores the name as text, and 1 stores it as a blob that
						// DecodeUtil decodes. Any other state leaves the name empty.
						if (encryptState == 0) {
							name = cursor.getString(cursor.getColumnIndex("name"));
						} else if (encryptState == 1) {
							name = DecodeUtil.decode(cursor
									.getBlob(cursor.getColumnIndex("name")));
						}
						standard.name = name;
						// The base table's category column becomes standard_type.
						standard.standard_type = cursor.getString(cursor
								.getColumnIndex("category"));
						standard.standard_level = cursor.getString(cursor
								.getColumnIndex("standard_level"));
						standard.itemIds = itemId;
						allStandardEquips.add(standard);
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		}
		return allStandardEquips;
	}

	/**
	 * 添加标准装备，并将其关联到检查记录
	 * 
	 * @param standards
	 *            需要加入的标准装备
	 */
	public void addStandardEquips(String projectId, String recordId,
			List<Standard> standards) {
		openDB();
		mDB.beginTransaction();
		for (Standard standard : standards) {
			String _id = UUID.randomUUID().toString();
			ContentValues values = new ContentValues();
			values.put("_id", _id);
			values.put("project_id", projectId);
			// New equipment starts with equip_state "1".
			values.put("equip_state", "1");
			values.put("t_standard_id", standard._id);
			values
					.put("serialnumber", standard.serialnumber);
			values.put("standard_name", standard.name);
			values.put("standard_type", standard.standard_type);
			values.put("standard_level", standard.standard_level);
			if (insertStandardEquip(values)) {
				values.clear();
				values.put("standard_inspection_record_id", recordId);
				values.put("standard_equip_id", _id);
				values.put("t_item_id", standard.itemIds);
				insertRecordsEquip(values);
			}
		}

		mDB.setTransactionSuccessful();
		mDB.endTransaction();
	}

	/** 根据传过来的自定义列表添加标准装备 **/
	public void addCustomizeStandardEquip(List<CustomizeGroup.Group> groups, String projectId,
			String SIReocreId) {
		List<Standard> addStandards = new ArrayList<Standard>();
		for (CustomizeGroup.Group group : groups) {
			// 组下面的标准装备
			for (CustomizeGroup.Standard standard_group : group.standards) {
				Standard myStandard = new Standard();
				myStandard._id = standard_group.standardId;
				myStandard.name = standard_group.standardName;
				myStandard.serialnumber = standard_group.standardSerialnumber;
				// 存放对应的组id
				myStandard.groupId = group.groupId;
				// Custom standards have no type or level, so -1 is stored for both.
				myStandard.standard_type = String.valueOf(-1);
				myStandard.standard_level = String.valueOf(-1);
				addStandards.add(myStandard);
			}
		}
		if (addStandards.size() > 0) {
			for (Standard standard : addStandards) {
				// An existing row for this project and standard is reused instead of inserting a
				// duplicate.
				String id = findStandardEquipByProIdandiItemid(projectId,
						standard._id);
				// Standard表中不存在
				if (TextUtils.isEmpty(id)) {
					String _id = UUID.randomUUID().toString();
					ContentValues values = new ContentValues();
					values.put("_id", _id);
					values.put("project_id", projectId);
					values.put("equip_state", "1");
					values.put("t_standard_id", standard._id);
					values.put("serialnumber",
							standard.serialnumber);
					values.put("standard_name", standard.name);
					values.put("standard_type",
							standard.standard_type);
					values.put("standard_level",
							standard.standard_level);
					if (insertStandardEquip(values)) {
						id = _id;
					}
					// A link is added only if the insert produced an id; a failed insert leaves
					// the id empty and no link is written.
					if (!TextUtils.isEmpty(id)) {// 插入成功后添加关联记录
						values.clear();
						values.put("standard_inspection_record_id",
								SIReocreId);
						values.put("standard_equip_id", id);
						values.put("t_item_id", standard.groupId);
						values.put("type", "1");
						insertRecordsEquip(values);
					}
				} else {// Standard表中存在
					RecordsEquip equip = findRecordsEquip(SIReocreId, id);
					if (equip == null) {
						ContentValues values = new ContentValues();
						values.put("standard_inspection_record_id",
								SIReocreId);
						values.put("standard_equip_id", id);
						values.put("t_item_id", standard.groupId);
						values.put("type", "1");
						insertRecordsEquip(values);
					} else {
						// When the link already exists but lacks this group, the group id is
						// appended. For example, "g1" becomes "g1,g2".
						if (!findRecordsEquip(SIReocreId, id, standard.groupId)) {
							updateRecordsEquipItemId(equip.getId(),
									equip.getItemId() + ","
											+ standard.groupId);
						}
					}
				}
			}
		}
	}

	/**
	 * @param recordId 根据standard_inpection_recordId得到已经选择的自定义组
	 * @return 已经选择了的自定义组ID列表
	 */
	public List<String> getSelectGroupIds(String recordId) {
		List<String> selectGroupIds = new ArrayList<String>();
		openDB();
		String sql;
		sql = "select t_item_id from " + RECORD_EQUIP
				+ " where standard_inspection_record_id = ? and "
				+ "type" + " = '1' group by " + "t_item_id";
		Cursor cursor = mDB.rawQuery(sql, new String[] { recordId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Set<String> selectGroupSets = new HashSet<String>();
				do {
					String[] groupIds = getString(cursor,
							"t_item_id").split(",");
					for (String groupId : groupIds) {
						selectGroupSets.add(groupId);
					}
				} while (cursor.moveToNext());
				selectGroupIds.addAll(selectGroupSets);
			}
			cursor.close();
		}
		return selectGroupIds;
	}

	/**
	 * 获取当前工程最近一次检查记录的自定义组
	 * 
	 * @param projectId
	 * @return 已经选择了的自定义组ID列表
	 */
	public List<String> getOldSelectGroupIds(String projectId) {
		List<String> selectGroupIds = new ArrayList<String>();
		openDB();
		String sql;
		sql = "select t_item_id from "
				+ RECORD_EQUIP
				+ " where standard_inspection_record_id = ( select _id from "
				+ STANDARD_INSPECTION_RECORD + " where " + "project_id"
				+ " = ? order by " + "check_time"
				+ " desc limit 1 offset 0)" + " and "
				+ "type" + " = '1' group by " + "t_item_id";
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Set<String> selectGroupSets = new HashSet<String>();
				do {
					String[] groupIds = getString(cursor,
							"t_item_id").split(",");
					for (String groupId : groupIds) {
						selectGroupSets.add(groupId);
					}
				} while (cursor.moveToNext());
				selectGroupIds.addAll(selectGroupSets);
			}
			cursor.close();
		}
		return selectGroupIds;
	}

	/** 插入standard_equip表 **/
	public boolean insertStandardEquip(ContentValues values) {
		openDB();
		long rowId = mDB.insert(STANDARD_EQUIP, null, values);
		if (rowId == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 
	 * 必须保证工程目前已经存在，因为不插入工程信息
	 * 
	 * @param info
	 */
	public void insertOrUpdateStandardEquip(StandardEquipInfo info) {
		ContentValues values = new ContentValues();
		values.put("project_id", info.getProjectId());
		values.put("equip_state", info.getEquipState());
		values.put("t_standard_id", info.getStandardId());
		values.put("serialnumber", info.getSerialnumber());
		values.put("standard_name", info.getStandardName());
		values.put("standard_type", info.getStandardType());
		values.put("standard_level", info.getStandardLevel());
		values.put("upload", 1);
		openDB();
		if (isHaveStandardEquip(info.getId())) {
			mDB.update(STANDARD_EQUIP, values, "_id = ?",
					new String[] { info.getId() });
		} else {
			values.put("_id", info.getId());
			mDB.insert(STANDARD_EQUIP, null, values);
		}
	}

	public boolean isHaveStandardEquip(String _id) {
		openDB();
		String sql;
		sql = "select * from " + STANDARD_EQUIP + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { _id });
		boolean isHaveCheckItem = false;
		if (cursor != null && cursor.moveToFirst()) {
			isHaveCheckItem = true;
		}
		if (cursor != null)
			cursor.close();
		return isHaveCheckItem;
	}

}
