/*
 * Wraps one SQLite connection to the local standards database jkybzt.db on external storage,
 * offering read queries, a few updates and bulk copies from downloaded database files. A single
 * instance holds mDB; nearly every public method calls openDB first, so the connection is reopened
 * after closeDatabase. Each method then builds SQL, runs it, and either maps cursor rows into
 * beans such as B_T_Chapter, B_T_CheckItem and B_T_Standard or returns the raw Cursor for the
 * caller to close. Chapter text and item or standard names may be stored encoded, and readers
 * check encryptState before passing them through DecodeUtil. Check items form a tree by pid, with
 * pid '0' marking the first level, and several methods rebuild two or three levels of it.
 */
package com.ixvivel.mobile_hgybzt.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.mobile_hgybzt.activity.advance.AdvanceSearchItem;
import com.ixvivel.mobile_hgybzt.bean.AreaInfo;
import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;
import com.ixvivel.mobile_hgybzt.bean.B_T_CheckItem;
import com.ixvivel.mobile_hgybzt.bean.B_T_Standard;
import com.ixvivel.mobile_hgybzt.bean.Bean_T_Standard;
import com.ixvivel.mobile_hgybzt.bean.InternationalLevelInfo;
import com.ixvivel.mobile_hgybzt.bean.LeftMenuItem;
import com.ixvivel.mobile_hgybzt.bean.StandardCategoryBean;
import com.ixvivel.mobile_hgybzt.bean.StandardInfoNet;
import com.ixvivel.mobile_hgybzt.net.download.DownloadDB;
import com.ixvivel.mobile_hgybzt.net.info.Category;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.DecodeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 本地标准库 jkybzt.db 操作类 */
public class BZTSystenDBOperation {

	/**
	 * Directory holding the database, built from Constants.SDPATH and Constants.hgybzt_filePath;
	 * openDB creates it when it is missing, before opening dbPath.
	 */
	private static final String DB_DIR_PATH = Constants.SDPATH + ".jky/" + Constants.hgybzt_filePath;
	/**
	 * Opened with OPEN_READWRITE and no create flag, so opening fails unless this file already
	 * exists in DB_DIR_PATH.
	 */
	private static final String dbPath = DB_DIR_PATH + "/jkybzt.db";

	/**
	 * Table name in the database owned by DownloadDB, not in jkybzt.db; getDownloadState queries
	 * it through that other connection.
	 */
	private static String DOWNLOAD_HISTORY = "download_history";
	/**
	 * The single shared connection; openDB replaces it when it is null or closed, and
	 * closeDatabase sets it back to null.
	 */
	private SQLiteDatabase mDB;

	/**
	 * Lock object for updateStandard(String, int), which is the only method in this class that
	 * synchronizes on it.
	 */
	private static String CSYNSIGN = "syn";

	// t_standard
	private static String T_STANDARD = "t_standard";
	// t_chapter
	private static String T_CHAPTER = "t_chapter";
	// t_item
	private static String T_ITEM = "t_item";
	// t_chapter_item
	private static String T_CHAPTER_ITEM = "t_chapter_item";
	// t_standard_item
	private static String T_STANDARD_ITEM = "t_standard_item";
	// area
	private static String T_AREA = "area";
	// t_projecttype
	private static String T_PROJECT_TYPE = "t_projecttype";
	// t_business_category
	private static String T_BUS_CAT = "t_business_category";
	// t_serviceObj
	private static String T_SERVICEOB = "t_serviceObj";
	// t_specialty
	private static String T_SPECIALITY = "t_specialty";

	/**
	 * Table of per-standard info text keyed by _id; the constructor creates it when sqlite_master
	 * lists no table of this name, and getStandardInfo reads it.
	 */
	private static String T_STANDARDINFO = "t_standardInfo";

	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private volatile static BZTSystenDBOperation instance;

	/**
	 * The Context kept here comes from whichever caller first reaches getInstance, and it is later
	 * used to reach DownloadDB and UserDBOperation.
	 */
	private BZTSystenDBOperation(Context context) {
		this.context = context;

		openDB();
		// Counting rows in sqlite_master with this name tells whether t_standardInfo exists before
		// the CREATE statement runs.
		Cursor cursor = mDB.rawQuery("SELECT count(*) FROM sqlite_master where type='table' and name=?",
						new String[] { T_STANDARDINFO });

		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getInt(0) <= 0) {
				mDB.execSQL("CREATE TABLE IF NOT EXISTS [t_standardInfo] ([_id] TEXT NOT NULL PRIMARY KEY, [info] TEXT) ");
			}
		}
	}

	/**
	 * Returns the process-wide instance, creating it on the first call; the Context argument is
	 * ignored once the instance exists.
	 */
	public static BZTSystenDBOperation getInstance(Context context) {
		if (instance == null) {
			synchronized (BZTSystenDBOperation.class) {
				if (instance == null) {
					instance = new BZTSystenDBOperation(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Threshold compared with the highest t_version row: readCount, downloadCount and collectCount
	 * are written or read only when getDbVersion() is at least this value.
	 */
	private static int VERSION = 36;
	private Context context = null;

	/**
	 * Looks the column up by name on every call; the name must be in the cursor's projection,
	 * since a missing column gives index -1 and the read fails.
	 */
	private String getString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	private int getInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	private byte[] getBlob(Cursor cursor, String columnName) {
		return cursor.getBlob(cursor.getColumnIndex(columnName));
	}

	// 启用数据库
	public void openDB() {
		// Opens only while external storage reports MEDIA_MOUNTED; otherwise mDB is left as it
		// was, possibly null. An already open connection is reused, so calling this before every
		// query costs one isOpen check.
		if (isSDCard()) {
			if (mDB == null || !mDB.isOpen()) {
				File dir = new File(DB_DIR_PATH);
				if (!dir.exists())
					dir.mkdirs();
				mDB = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READWRITE);
			}
		}
	}

	// 关闭数据库
	public void closeDatabase() {
		// After closing, mDB is nulled so the next openDB opens a fresh connection instead of
		// keeping a closed one.
		if (mDB != null && mDB.isOpen()) {
			mDB.close();
			mDB = null;
		}
	}

	private boolean isSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 获取所有的标准
	public Cursor getStandardCursor() {
		// Returns the open cursor only when it holds rows; an empty result returns null. The
		// caller owns any returned cursor and must close it.
		openDB();
		String sql = "select * from " + T_STANDARD + " where isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	// 根据标准id获取强条
	public Cursor getForcedChapterCursor(String standard_id) {
		openDB();
		// Keeps forced chapters only (isforced = 1) in ordered sequence, with the same
		// null-on-empty contract as getStandardCursor.
		String sql = "select * from " + T_CHAPTER + " where standard_id = ? and isforced = 1 and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * 根据ID获取左侧listview集合
	 * @param standardID
	 * @param type 1:只取强条，2:全部条目
	 */
	public List<LeftMenuItem> getLeftMenuItems(String standardID,int type) {
		// Type 1 binds the value 1 to isforced, so only forced chapters come back; type 2 lists
		// all chapters of the standard. Any other type leaves the cursor null and returns an empty
		// list. Chapters whose name is null, empty or '略' are left out of the menu.
		openDB();
		List<LeftMenuItem> list = new ArrayList<LeftMenuItem>();
		String sql = "";
		Cursor cursor = null;
		if (type == 1)
			sql = " select * from " + T_CHAPTER + " where isforced = ?"
					+ " and standard_id = '" + escapeSql(standardID) + "'"
					+ " and name is not null and name != '' and name != '略'  "
					+ " and isdelete = 0 order by ordered ";
		else if (type == 2)
			sql = " select * from " + T_CHAPTER + " where standard_id = '" + escapeSql(standardID) + "'"
					+ " and name is not null and name != '' and name != '略'  and isdelete = 0 order by ordered ";

		// Only the type 1 query contains a ? placeholder, so only that branch passes a bind
		// argument.
		if(type==1)
			cursor = mDB.rawQuery(sql, new String[]{String.valueOf(type)});
		else if(type==2)
			cursor = mDB.rawQuery(sql, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// position counts rows in list order from 0 and is independent of the ordered
				// column, which goes into sortNum.
				int position = 0;
				do {
					LeftMenuItem item = new LeftMenuItem();
					item.setId(getString(cursor, "_id"));

					String name = getString(cursor, "name");
					String serialnumber = getString(cursor, "serialnumber");
					// The display text is the serial number followed directly by the name, with a
					// null part turned into "", e.g. serialnumber "3.1" and name "General" give
					// "3.1General".
					item.setName((TextUtils.isEmpty(serialnumber)?"":serialnumber)+(TextUtils.isEmpty(name)?"":name));
					item.setPosition(position);
					item.setSortNum(getInt(cursor, "ordered"));
					item.setSelected(false);
					list.add(item);
					position++;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Builds one B_T_Chapter per forced, non-deleted chapter of the standard in ordered sequence,
	 * and returns an empty list when there are none.
	 */
	public List<B_T_Chapter> getForcedChaptersByStaId(String standardId){
		openDB();
		List<B_T_Chapter> list = new ArrayList<B_T_Chapter>();
		String sql = "select * from " + T_CHAPTER + " where standard_id = ? and isforced = 1 and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standardId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					B_T_Chapter chapter = new B_T_Chapter();
					chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
					chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
					chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
					int state = cursor.getInt(cursor.getColumnIndex("encryptState"));
					chapter.setEncryptState(state);
					byte[] brief = cursor.getBlob(cursor.getColumnIndex("brief"));
					byte[] caption = cursor.getBlob(cursor.getColumnIndex("caption"));
					byte[] content = cursor.getBlob(cursor.getColumnIndex("content"));
					// encryptState 2 means all three blobs go through DecodeUtil.decodeToByte; any
					// other state keeps the stored bytes.
					if (chapter.getEncryptState() == 2) {// 加密后解密
						brief = DecodeUtil.decodeToByte(brief);
						caption = DecodeUtil.decodeToByte(caption);
						content = DecodeUtil.decodeToByte(content);
					}
					// brief becomes text with the platform default charset, while caption and
					// content stay as bytes in the bean.
					chapter.setBrief(new String(brief));
					chapter.setCaption(caption);
					chapter.setContent(content);
					chapter.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					chapter.setForced((cursor.getInt(cursor
							.getColumnIndex("isforced")) == 1) ? true : false);
					chapter.setOrdered(cursor.getInt(cursor
							.getColumnIndex("ordered")));
					chapter.setChapterType(cursor.getInt(cursor
							.getColumnIndex("chapterType")));
					list.add(chapter);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * BETWEEN is inclusive at both ends, so min 1 and max 20 return up to 20 chapters when ordered
	 * runs 1..20 without gaps. min and max are ints written straight into the SQL, while
	 * standard_id is bound.
	 */
	public List<B_T_Chapter> getChapters(String standard_id,int min,int max) {
		openDB();
		List<B_T_Chapter> list = new ArrayList<B_T_Chapter>();
		String sql = " select * from " + T_CHAPTER + " where " +
					" isdelete = 0 and standard_id = ?  " +
					" and ordered between " + min + " and " + max +
					" order by ordered ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					B_T_Chapter chapter = new B_T_Chapter();
					chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
					chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
					chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
					int state = cursor.getInt(cursor.getColumnIndex("encryptState"));
					chapter.setEncryptState(state);
					byte[] brief = cursor.getBlob(cursor.getColumnIndex("brief"));
					byte[] caption = cursor.getBlob(cursor.getColumnIndex("caption"));
					byte[] content = cursor.getBlob(cursor.getColumnIndex("content"));
					if (chapter.getEncryptState() == 2) {// 加密后解密
						brief = DecodeUtil.decodeToByte(brief);
						caption = DecodeUtil.decodeToByte(caption);
						content = DecodeUtil.decodeToByte(content);
					}
					chapter.setBrief(new String(brief));
					chapter.setCaption(caption);
					chapter.setContent(content);
					chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
					chapter.setForced(cursor.getInt(cursor.getColumnIndex("isforced")) == 1);
					chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
					chapter.setChapterType(cursor.getInt(cursor.getColumnIndex("chapterType")));
					list.add(chapter);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Loads a window of num chapters next to chapter_id, using each chapter's position in ordered
	 * sequence within the standard. Type 1 starts at chapter_id itself. Type 2 with way 1 takes
	 * the chapters before it, and with way 2 the chapters after it. Any other type or way leaves
	 * the cursor null and yields an empty list. Each branch finds the position by reading every
	 * chapter _id once and calling indexOf.
	 */
	public List<B_T_Chapter> getChaptersBySid(String standard_id, String chapter_id , int type , int way , int num) {
		List<B_T_Chapter> list_chpt = new ArrayList<B_T_Chapter>();
		openDB();
		Cursor cursor = null;
		if(type == 1){//顺序
			String sqlc = " select _id from " + T_CHAPTER + " where isdelete = 0 " +
					" and standard_id = ? order by ordered ";
			Cursor c = mDB.rawQuery(sqlc, new String[] { standard_id });
			int startindex = 0;
			if(c != null){
				List<String> chpt_id = new ArrayList<String>();
				if(c.moveToFirst()) {
					do{
						chpt_id.add(getString(c, "_id"));
					}while(c.moveToNext());
					// indexOf gives the 0-based position of chapter_id among the standard's
					// chapters. For example, the fourth chapter gives 3, which becomes the offset,
					// so the page begins with that chapter.
					startindex = chpt_id.indexOf(chapter_id);
				}
				c.close();
				chpt_id.clear();
			}
			String sql = " select * from " + T_CHAPTER +
						" where isdelete = 0 and standard_id = ?  order by ordered" +
						" limit "+ num +" offset "+ startindex;
			cursor = mDB.rawQuery(sql, new String[] { standard_id });
		}else if(type == 2){
			if(way == 1){//上一页
				String sqlc = " select _id from " + T_CHAPTER + " where isdelete = 0 " +
						" and standard_id = ? order by ordered ";
				Cursor c = mDB.rawQuery(sqlc, new String[] { standard_id });
				int startindex = 0;
				if(c != null){
					List<String> chpt_id = new ArrayList<String>();
					if(c.moveToFirst()) {
						do{
							chpt_id.add(getString(c, "_id"));
						}while(c.moveToNext());
						startindex = chpt_id.indexOf(chapter_id);  
					}
					c.close();
					chpt_id.clear();
				}
				String sql = "";
				// Example with num 10: at position 25 the offset is 15 and positions 15..24 come
				// back. At position 3 the else branch uses limit 3 and returns positions 0..2.
				// Either way the page stops just before chapter_id.
				if(startindex >= num){
					sql = " select * from " + T_CHAPTER +
							" where isdelete = 0 and standard_id = ?  order by ordered" +
							" limit "+ num +" offset "+ (startindex - num);
				}else{
					// With startindex 0 the limit is 0, so an empty list comes back when
					// chapter_id is already the first chapter.
					sql = " select * from " + T_CHAPTER +
							" where isdelete = 0 and standard_id = ?  order by ordered" +
							" limit "+ startindex;//第一页
				}
				cursor = mDB.rawQuery(sql, new String[] { standard_id });
			}else if(way == 2){//下一页
				String sqlc = " select _id from " + T_CHAPTER + " where isdelete = 0 " +
						" and standard_id = ? order by ordered ";
				Cursor c = mDB.rawQuery(sqlc, new String[] { standard_id });
				int startindex = 0;
				if(c != null){
					List<String> chpt_id = new ArrayList<String>();
					if(c.moveToFirst()) {
						do{
							chpt_id.add(getString(c, "_id"));
						}while(c.moveToNext());
						startindex = chpt_id.indexOf(chapter_id);  
					}
					c.close();
					chpt_id.clear();
				}
				// Offset startindex + 1 skips chapter_id itself, e.g. position 3 with num 10
				// returns positions 4..13; an id missing from the list gives indexOf -1 and so
				// offset 0.
				String sql = " select * from " + T_CHAPTER +
						" where isdelete = 0 and standard_id = ?  order by ordered" +
						" limit "+ num +" offset "+ (startindex + 1);
				cursor = mDB.rawQuery(sql, new String[] { standard_id });
			}
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					B_T_Chapter chapter = new B_T_Chapter();
					chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
					chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
					chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
					int state = cursor.getInt(cursor.getColumnIndex("encryptState"));
					chapter.setEncryptState(state);
					byte[] brief = cursor.getBlob(cursor.getColumnIndex("brief"));
					byte[] caption = cursor.getBlob(cursor.getColumnIndex("caption"));
					byte[] content = cursor.getBlob(cursor.getColumnIndex("content"));
					if (chapter.getEncryptState() == 2) {// 加密后解密
						brief = DecodeUtil.decodeToByte(brief);
						caption = DecodeUtil.decodeToByte(caption);
						content = DecodeUtil.decodeToByte(content);
					}
					chapter.setBrief(new String(brief));
					chapter.setCaption(caption);
					chapter.setContent(content);
					chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
					chapter.setForced(cursor.getInt(cursor.getColumnIndex("isforced")) == 1);
					chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
					chapter.setChapterType(cursor.getInt(cursor.getColumnIndex("chapterType")));
					// A chapter counts as the start of a group when it has a real name: not empty,
					// not '略' and not the text "null".
					if(!TextUtils.isEmpty(chapter.getName()) && !"略".equals(chapter.getName()) && !"null".equals(chapter.getName())){
						chapter.setFirst(true);
					}
					list_chpt.add(chapter);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		//前后赋值
		for (int i = 0; i < list_chpt.size(); i++) {
			// Marks group ends: the chapter before every group start, plus the final chapter
			// below. For example, names A, "", "", B, "" set first on indexes 0 and 3, and last on
			// indexes 2 and 4.
			if(list_chpt.get(i).isFirst() && i > 0){
				list_chpt.get(i - 1).setLast(true);
			}
		}
		if (!list_chpt.isEmpty()) {
			list_chpt.get(list_chpt.size() - 1).setLast(true);
		}
		return list_chpt;
	}

	/**
	 * The result column is literally named "max(ordered)", which is the name getInt looks up; 0 is
	 * returned only when the cursor is null or has no first row.
	 */
	public int getMaxOrdered(String standardId){
		openDB();
		String sql = " select max(ordered) from "+ T_CHAPTER + " where standard_id = ? and isdelete = 0 ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{ standardId });
		if(cursor != null && cursor.moveToFirst()){
			return getInt(cursor, "max(ordered)");
		}
		return 0;
	}
	
	public int getMinOrdered(String standardId){
		openDB();
		String sql = " select min(ordered) from "+ T_CHAPTER + " where standard_id = ? and isdelete = 0 ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{ standardId });
		if(cursor != null && cursor.moveToFirst()){
			return getInt(cursor, "min(ordered)");
		}
		return 0;
	}
	
	// 根据标准id获取条目数量
	public Long getForcedChapterCounts(String standard_id) {
		// Counts every non-deleted chapter of the standard, since the where clause has no isforced
		// condition; the count(*) projection always yields exactly one row.
		openDB();
		Long counts = (long) 0.0;
		String[] columns = new String[] { "count(*)" };
		Cursor cursor = mDB.query(T_CHAPTER, columns,
				"standard_id = ? and isdelete = 0", new String[] { standard_id },
				null, null, null, null);
		cursor.moveToFirst();
		counts = cursor.getLong(0);
		cursor.close();
		return counts;
	}

	// 根据标准id获取chapter的游标
	public Cursor getChapterCursor(String standard_id, int page) {
		// Uses 20 chapters per page: page 1 gives offset 0 and page 3 gives offset 40, while page
		// 0 or below is clamped to offset 0. The limit text "40,20" is SQLite's offset,count form.
		openDB();
		int limit = 20;
		int offset = (page - 1) * limit;// 每页20条
		if (offset <= 0) {
			offset = 0;
		}
		Cursor cursor = mDB.query(T_CHAPTER, new String[] { "*" },
				"standard_id = ? and isdelete = 0 ",
				new String[] { standard_id }, null, null, "ordered", offset
						+ "," + limit);
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * Joins chapters with t_chapter_item so only chapters linked to the given items are kept; an
	 * empty itemIds drops the item filter and keeps chapters linked to any item. group by B._id
	 * collapses a chapter linked to several items into one row.
	 */
	public Cursor getChaptersCursor(String standard_id, String itemIds,
			int page) {
		openDB();
		// toSqlInList turns "a,b" into "'a','b'" for the IN clause; null or blank input comes back
		// unchanged, which the isEmpty test below relies on.
		itemIds = toSqlInList(itemIds);
		String sql;
		int limit = 20;
		int offsetNum;
		// The offset isn't clamped here: page 1 gives 0 and page 2 gives 20.
		offsetNum = (page - 1) * limit;// 每页20条

		if (TextUtils.isEmpty(itemIds)) {
			sql = "select B.* from  "
					+ T_CHAPTER_ITEM
					+ " A , "
					+ T_CHAPTER
					+ " B where A.chapter_id = B._id and B.standard_id = ? "
					+ " and A.IsDelete = 0 and B.isdelete = 0 "
					+ " group by B._id order by B.ordered " + " limit " + limit
					+ " offset " + offsetNum;
		} else {
			sql = "select B.* from  "
					+ T_CHAPTER_ITEM
					+ " A , "
					+ T_CHAPTER
					+ " B where A.chapter_id = B._id and B.standard_id = ? "
					+ " and A.item_id in ("
					+ itemIds
					+ ") and A.IsDelete = 0 and B.isdelete = 0 "
					+ " group by B._id order by B.ordered "
					+ " limit "
					+ limit + " offset " + offsetNum;
		}

		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * Uses the same join and 20-row paging as getChaptersCursor, but always applies the item
	 * filter and keeps only forced chapters, comparing isforced with the text '1'.
	 */
	public Cursor getFcChaptersCursor(String standard_id, String itemIds,
			int page) {
		openDB();
		itemIds = toSqlInList(itemIds);
		String sql;
		int limit = 20;
		int offsetNum;
		offsetNum = (page - 1) * limit;// 每页20条

		sql = "select B.* from  " + T_CHAPTER_ITEM + " A , " + T_CHAPTER
				+ " B where A.chapter_id = B._id and B.standard_id = ? "
				+ " and A.item_id in (" + itemIds + ") "
				+ " and A.IsDelete = 0 and B.isdelete = 0 and B.isforced = '1' "
				+ " group by B._id order by B.ordered " + " limit " + limit
				+ " offset " + offsetNum;

		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * Variant with no item filter: returns any chapter of the standard that has at least one
	 * non-deleted t_chapter_item link, 20 per page.
	 */
	public Cursor getChaptersCursor(String standard_id, int page) {
		openDB();
		String sql;
		int limit = 20;
		int offsetNum;
		offsetNum = (page - 1) * limit;// 每页20条

		sql = "select B.* from  " + T_CHAPTER_ITEM + " A , " + T_CHAPTER
				+ " B where A.chapter_id = B._id and B.standard_id = ? "
				+ " and A.IsDelete = 0 and B.isdelete = 0 "
				+ " group by B._id order by B.ordered " + " limit " + limit
				+ " offset " + offsetNum;

		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	// 根据标准id，获取条目数量
	public int getChapterCounts(String itemId) {
		// The parameter is bound to standard_id, so this counts the non-deleted chapters of one
		// standard; it returns 0 when the cursor is null.
		openDB();
		int counts = 0;
		String sql = "select count(*) from " + T_CHAPTER
				+ " where standard_id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { itemId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				counts = cursor.getInt(0);
			}
			cursor.close();
		}
		return counts;
	}

	// 先判断是否条目已经下载了
	public boolean isChaptersDownloaded_old(String standard_id) {
		// True when at least one non-forced, non-deleted chapter exists for the standard; unlike
		// isChaptersDownloaded, it ignores the stored download state.
		openDB();
		boolean isExist = false;
		String sql = "select * from " + T_CHAPTER
				+ " where standard_id = ? and isforced = 0 and isdelete = 0 limit 1 offset 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null && cursor.moveToFirst()) {
			isExist = true;
		}
		if (cursor != null)
			cursor.close();
		return isExist;
	}

	/**
	 * 根据标准id，判断标准下载状态
	 * 
	 * @param standard_id
	 */
	public Boolean getDownloadState(String standard_id) {
		// Reads the finish flag from DownloadDB's own database rather than mDB, so openDB isn't
		// needed here. A row with finish 1 gives true; any other value or no row gives false.
		Cursor cursor = DownloadDB.getInstance(context).open().rawQuery("select finish from " + DOWNLOAD_HISTORY + " where standard_id=?", new String[]{standard_id});
		Boolean state = false;
		if (cursor != null && cursor.moveToFirst()) {
			if(cursor.getInt(0) == 1){
				state = true;
			}else{
				state = false;
			}
		}
		cursor.close();
		return state;
	}

	/**
	 * 判断标准是否已下载：t_chapter 中有非强条数据，且下载状态不为0
	 * 
	 * @param standard_id
	 */
	public boolean isChaptersDownloaded(String standard_id) {
		// Both conditions must hold: a non-forced chapter row in t_chapter, and a download state
		// other than 0 from UserDBOperation for the same standard. limit 0,1 stops after the first
		// matching row.
		openDB();
		String sql = "select * from " + T_CHAPTER + " where standard_id = ? and isforced = 0 and isdelete = 0 limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		boolean isExist = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isExist = true;
			}
			cursor.close();
		}
		
		int flag_btn = UserDBOperation.getInstance(context).getDownloadState(standard_id);
		
		isExist = isExist && flag_btn != 0;

		return isExist;
	}

	/**
	 * Returns first-level items in ordered sequence, each holding its second-level children. Every
	 * child also carries the first-level id and name, plus the number of its own children from
	 * getThirdCheckItemsCount. That count costs one extra query per second-level item.
	 */
	public List<B_T_CheckItem> getB_T_checkItems(int category, String areaId, String project_type) {
		List<B_T_CheckItem> list_lv1_checkItem = new ArrayList<B_T_CheckItem>();
		List<B_T_CheckItem> list_lv2 = new ArrayList<B_T_CheckItem>();
		openDB();
		// Selects first-level items (pid '0') and their direct children in one query. Each item
		// must belong to the area or to no area, and the area must not be one of the
		// comma-separated ids in areaid_del, so an areaid_del that lists "11" keeps area "1".
		String sql = "select _id, pid, name, encryptState from " + T_ITEM
				+ " where (pid in (select _id from t_item where pid = '0') or pid = '0') "
				+ " and category = ? "
				+ " and (areaid = '" + escapeSql(areaId) + "' or areaid is null)"
				+ " and (areaid_del is null or ',' || areaid_del || ',' not like '%," + escapeSql(areaId) + ",%') "
				+ " and project_type = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { String.valueOf(category), project_type });
		if (cursor != null && cursor.moveToFirst()) {
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				int encryptState = cursor.getInt(cursor.getColumnIndex("encryptState"));
				// Names with encryptState 1 are decoded from their string bytes; a state other
				// than 0 or 1 leaves the name unset.
				if (encryptState == 0) {
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
				} else if (encryptState == 1) {
					item.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
				}
				item.setCategory(category);
				// pid '0' marks a first-level row; every other row this query returns is a direct
				// child of some first-level item.
				if ("0".equals(item.getPid())) {
					item.setLevel(1);
					list_lv1_checkItem.add(item);
				} else {
					item.setLevel(2);
					list_lv2.add(item);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		// Children are attached in two nested passes, so their order within each parent follows
		// the single query's ordered sort. A child whose parent was filtered out by area or
		// project type is dropped.
		for (B_T_CheckItem item_lv1 : list_lv1_checkItem) {
			String item_lv1_id = item_lv1.get_id();
			List<B_T_CheckItem> _list_lv2 = new ArrayList<B_T_CheckItem>();
			for (B_T_CheckItem item_lv2 : list_lv2) {
				if (item_lv1_id.equals(item_lv2.getPid())) {
					item_lv2.setFirst_id(item_lv1.get_id());
					item_lv2.setFirst_name(item_lv1.getName());
					item_lv2.subCount = getThirdCheckItemsCount(item_lv2.get_id(), areaId);
					_list_lv2.add(item_lv2);
				}
			}
			item_lv1.setCheckItems(_list_lv2);
		}
		return list_lv1_checkItem;
	}

	/**
	 * Counts non-deleted children of pid visible in areaId under the same area rules as
	 * getB_T_checkItems. The count column is aliased encryptState but read by index 0, and the
	 * method returns 0 when nothing matches.
	 */
	public int getThirdCheckItemsCount(String pid,String areaId) {
		openDB();
		String sql = "select count(*) encryptState from " + T_ITEM + " where pid = ? "
				+ " and (areaid = '" + escapeSql(areaId) + "' or areaid is null)"
				+ " and (areaid_del is null or ',' || areaid_del || ',' not like '%," + escapeSql(areaId) + ",%') "
				+ " and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		int counts = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			counts = cursor.getInt(0);
		}
		if (cursor != null)
			cursor.close();
		return counts;
	}

	/**
	 * Lists the third-level children of pid, filling in their second-level parent and first-level
	 * grandparent ids and names. For each child it looks the parent and grandparent up again, so a
	 * parent with n children costs 2n extra queries that all return the same rows.
	 */
	public List<B_T_CheckItem> getThirdCheckItems(String pid, String areaId) {
		openDB();
		List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
		String sql = "select _id, pid, name, encryptState from " + T_ITEM + " where pid = ? "
				+ " and (areaid = '" + escapeSql(areaId) + "' or areaid is null)"
				+ " and (areaid_del is null or ',' || areaid_del || ',' not like '%," + escapeSql(areaId) + ",%') "
				+ " and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				int encryptState = cursor.getInt(cursor.getColumnIndex("encryptState"));
				if (encryptState == 0) {
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
				} else if (encryptState == 1) {
					item.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
				}
				Cursor cursor_lv2 = mDB.rawQuery("select name, encryptState from " + T_ITEM + " where _id = ?", new String[] { pid });
				// The nested select climbs from pid to its own pid to reach the first-level item;
				// names from both lookups are decoded when their encryptState column is 1.
				Cursor cursor_lv1 = mDB.rawQuery("select _id, name, encryptState from " + T_ITEM + " where _id = (select pid from " + T_ITEM + " where _id = ?)", new String[] { pid });
				cursor_lv2.moveToFirst();
				// Category is always 0 here, taken neither from the row nor from the caller.
				item.setCategory(0);
				item.setLevel(3);
				if (cursor_lv1 != null && cursor_lv1.getCount() > 0) {
					cursor_lv1.moveToFirst();
					item.setFirst_id(cursor_lv1.getString(0));
					item.setFirst_name(cursor_lv1.getInt(2) == 1 ? DecodeUtil.decode(cursor_lv1.getString(1).getBytes()) : cursor_lv1.getString(1));
				}
				item.setSecond_id(pid);
				if (cursor_lv2 != null && cursor_lv2.getCount() > 0) {
					cursor_lv2.moveToFirst();
					item.setSecond_name(cursor_lv2.getInt(1) == 1 ? DecodeUtil.decode(cursor_lv2.getString(0).getBytes()) : cursor_lv2.getString(0));
				}
				items.add(item);
				if (cursor_lv2 != null)
					cursor_lv2.close();
				if (cursor_lv1 != null)
					cursor_lv1.close();
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return items;
	}

	/**
	 * Performs the same two-level build as getB_T_checkItems, but gives each second-level item its
	 * full list of third-level children from getThirdCheckItems instead of a count.
	 */
	public List<B_T_CheckItem> getAllLevelCheckItems(int category, String areaId, String project_type) {
		List<B_T_CheckItem> list_lv1_checkItem = new ArrayList<B_T_CheckItem>();
		List<B_T_CheckItem> list_lv2 = new ArrayList<B_T_CheckItem>();
		openDB();
		String sql = "select _id, pid, name, encryptState from " + T_ITEM
				+ " where (pid in (select _id from t_item where pid = '0') or pid = '0') "
				+ " and category = ? "
				+ " and (areaid = '" + escapeSql(areaId) + "' or areaid is null)"
				+ " and (areaid_del is null or ',' || areaid_del || ',' not like '%," + escapeSql(areaId) + ",%') "
				+ " and project_type = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { String.valueOf(category), project_type });
		if (cursor != null && cursor.moveToFirst()) {
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				int encryptState = cursor.getInt(cursor.getColumnIndex("encryptState"));
				if (encryptState == 0) {
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
				} else if (encryptState == 1) {
					item.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
				}
				item.setCategory(category);
				if ("0".equals(item.getPid())) {
					item.setLevel(1);
					list_lv1_checkItem.add(item);
				} else {
					item.setLevel(2);
					list_lv2.add(item);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		for (B_T_CheckItem item_lv1 : list_lv1_checkItem) {
			String item_lv1_id = item_lv1.get_id();
			List<B_T_CheckItem> _list_lv2 = new ArrayList<B_T_CheckItem>();
			for (B_T_CheckItem item_lv2 : list_lv2) {
				if (item_lv1_id.equals(item_lv2.getPid())) {
					item_lv2.setFirst_id(item_lv1.get_id());
					item_lv2.setFirst_name(item_lv1.getName());
					item_lv2.setCheckItems(getThirdCheckItems(item_lv2.get_id(), areaId));
					_list_lv2.add(item_lv2);
				}
			}
			item_lv1.setCheckItems(_list_lv2);
		}
		return list_lv1_checkItem;
	}

	// 根据pid获取下级指标
	public List<B_T_CheckItem> getB_T_checkItems(String pid) {
		// Returns the direct non-deleted children of pid in ordered sequence, with only id, pid
		// and the decoded name filled in; level and category stay unset.
		List<B_T_CheckItem> list_lv1_checkItem = new ArrayList<B_T_CheckItem>();
		openDB();
		String sql = "select * from " + T_ITEM + " where pid = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				int encryptState = cursor.getInt(cursor.getColumnIndex("encryptState"));
				if (encryptState == 0) {
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
				} else if (encryptState == 1) {
					item.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
				}
				list_lv1_checkItem.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list_lv1_checkItem;
	}

	// 根据pid 获取本地某个指标节点
	public Cursor getB_T_checkItemsCursor(String pid) {
		// Returns the same rows as getB_T_checkItems(pid) as a cursor: null when empty, otherwise
		// the caller closes it.
		openDB();
		String sql = "select * from " + T_ITEM + " where pid = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * Counts by reading all matching rows and taking getCount, so it gives the same number as
	 * getB_T_checkItems(pid).size().
	 */
	public int getB_T_checkItemsCount(String pid) {
		openDB();
		String sql = "select * from " + T_ITEM + " where pid = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			return cursor.getCount();
		}
		return 0;
	}

	// 获取所有地区
	public List<AreaInfo> getAreas() {
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		openDB();
		// Returns non-deleted areas except ids 32, 33 and 34; there is no order by clause.
		String sql = "select _id,name from area where isdelete = 0 and _id not in (32,33,34)";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AreaInfo info = new AreaInfo();
				info.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 标准等级信息
	 */
	public List<InternationalLevelInfo> getInternationalLevelInfo(int levelid) {
		List<InternationalLevelInfo> list = new ArrayList<InternationalLevelInfo>();
		openDB();
		// levelid is an int written straight into the SQL, and rows come back without an order by.
		String sql = "select _id, name, levelid from t_leveldetails where isdelete = 0 and levelid = " + levelid;
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				InternationalLevelInfo info = new InternationalLevelInfo();
				info.set_id(getString(cursor, "_id"));
				info.setName(getString(cursor, "name"));
				info.setLevelId(getString(cursor, "levelid"));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}

	// 获取标准中存储过的地区表
	public List<AreaInfo> getAreas_InStandard() {
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		openDB();
		// Returns the areas that at least one standard points to through area_id; group by A._id
		// lists each such area once, even when many standards share it.
		String sql = " select A.* from " + T_AREA + " A , " + T_STANDARD
				+ " B where A.isdelete = 0 and A._id = B.area_id "
				+ " group by A._id ";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AreaInfo info = new AreaInfo();
				info.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Returns standards linked to itemId through t_standard_item. With an areaId, only standards
	 * that have no area or that area are kept; a null or empty areaId returns all linked
	 * standards. group by collapses duplicate links, and the caller closes the cursor.
	 */
	public Cursor findAllStandardByItemId(String itemId, String areaId) {
		openDB();
		String sql = "";
		if (!TextUtils.isEmpty(areaId)) {
			sql = "select A.* from " + T_STANDARD + " A, " + T_STANDARD_ITEM
					+ " B where A._id = B.standard_id  and B.item_id = ? and (A.area_id is null or A.area_id = '"
					+ escapeSql(areaId) + "') and A.isdelete = 0 and B.IsDelete = 0 group by A._id";
		} else {
			sql = "select A.* from " + T_STANDARD + " A, " + T_STANDARD_ITEM
					+ " B where A._id = B.standard_id  and B.item_id = ? and A.isdelete = 0 and B.IsDelete = 0 group by A._id";
		}
		return mDB.rawQuery(sql, new String[] { itemId });
	}

	/**
	 * Returns the cursor even when it is empty, and the caller closes it; the name column comes
	 * back as stored, with no encryptState check.
	 */
	public Cursor getStandardCheckItem(String itemId) {
		String sql = "select name, pid from " + T_ITEM + " where _id = ? and isdelete = 0";
		openDB();
		return mDB.rawQuery(sql, new String[] { itemId });
	}

	// 项目类别
	public List<Category> getProjectType() {
		// The list is null only when the cursor is null; an empty table gives an empty list. Rows
		// are ordered by sortnum.
		openDB();
		String sql = "select id,name from " + T_PROJECT_TYPE + " where isdelete = 0 order by sortnum asc";
		Cursor cursor = mDB.rawQuery(sql, null);
		List<Category> list = null;
		if (cursor != null) {
			list = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setId(cursor.getString(cursor.getColumnIndex("id")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));
				list.add(category);
			}
		}
		return list;
	}

	// 服务对象
	public List<Category> getSeviceOb() {
		// Same contract as getProjectType, read from t_serviceObj by _id and name.
		openDB();
		String sql = "select _id,name from " + T_SERVICEOB + " where isdelete = 0 order by sortnum asc";
		Cursor cursor = mDB.rawQuery(sql, null);
		List<Category> list = null;
		if (cursor != null) {
			list = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setId(cursor.getString(cursor.getColumnIndex("_id")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));
				list.add(category);
			}
		}
		return list;
	}

	// 专业类型
	public List<Category> getSpeciality(String projectTypeId) {
		// Returns specialities whose project_type equals the argument, in sortnum order; the list
		// is null only when the cursor is null.
		openDB();
		String sql = "select * from " + T_SPECIALITY
				+ " where project_type = ? and isdelete = 0 order by sortnum asc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectTypeId });
		List<Category> list = null;
		if (cursor != null) {
			list = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setId(cursor.getString(cursor.getColumnIndex("_id")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));

				list.add(category);
			}
		}
		return list;
	}

	// 业务分类
	public List<Category> getBusCategory(String projectTypeName,
			String specialityName, String serviceObName) {
		openDB();
		String sql = "select _id,name from " + T_BUS_CAT
				+ " where project_type = ? and specialty_id = ? and serviceObj_id = ? "
				+ " and isdelete = 0 order by sortnum asc";
		// The three arguments are bound, in this order, to project_type, specialty_id and
		// serviceObj_id.
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectTypeName,
				specialityName, serviceObName });
		List<Category> list = null;
		if (cursor != null) {
			list = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setId(cursor.getString(cursor.getColumnIndex("_id")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));
				list.add(category);
			}
		}
		return list;
	}

	/**
	 * A null itemIds reads chapters straight from t_chapter; otherwise only chapters linked to the
	 * listed items are read. isforced 1 keeps forced chapters, and 0 keeps all. The caller closes
	 * the returned cursor.
	 */
	public Cursor getChapterCursor(String standard_id, String itemIds,
			int isforced) {
		openDB();
		itemIds = toSqlInList(itemIds);
		String sql = "";
		if (itemIds == null) {
			if (isforced == 1) {
				sql = "select B.* from  "
						+ T_CHAPTER
						+ " B "
						+ " where  B.standard_id = ? " +
						" and isforced = "
						+ isforced
						+ " and B.isdelete = 0 " + " group by B._id order by B.ordered";
			} else if (isforced == 0) {
				sql = "select B.* from  "
						+ T_CHAPTER
						+ " B "
						+ " where  B.standard_id = ?"
						+ " and B.isdelete = 0 "
						+ " group by B._id order by B.ordered";
			}
		} else {
			if (isforced == 1)
				sql = "select B.* from  "
						+ T_CHAPTER_ITEM
						+ " A , "
						+ T_CHAPTER
						+ " B "
						+ " where A.chapter_id = B._id and B.standard_id = ? "
						+ " and A.item_id in (" + itemIds + ") " + " and isforced = "
						+ isforced + " and A.IsDelete = 0 and B.isdelete = 0 "
						+ " group by B._id order by B.ordered";
			else if (isforced == 0)
				sql = "select B.* from  "
						+ T_CHAPTER_ITEM
						+ " A , "
						+ T_CHAPTER
						+ " B "
						+ " where A.chapter_id = B._id and B.standard_id = ? "
						+ " and A.item_id in (" + itemIds + ") "
						+ " and A.IsDelete = 0 and B.isdelete = 0 "
						+ " group by B._id order by B.ordered";
		}
		return mDB.rawQuery(sql, new String[] { standard_id });
	}

	/**
	 * Uses the same filters as getChapterCursor, but an empty itemIds also skips the item join,
	 * and rows are mapped into B_T_Chapter beans. An isforced other than 0 or 1 leaves sql null
	 * and returns an empty list.
	 */
	public List<B_T_Chapter> getChapterBySId(String standard_id,
			String itemIds, int isforced) {
		List<B_T_Chapter> list = new ArrayList<B_T_Chapter>();
		openDB();
		itemIds = toSqlInList(itemIds);
		String sql = null;
		if (TextUtils.isEmpty(itemIds)) {
			if (isforced == 1) {
				sql = "select B.* from  "
						+ T_CHAPTER
						+ " B "
						+ " where  B.standard_id = ? "
						+ " and isforced = "
						+ isforced
						+ " and B.isdelete = 0 "
						+ " group by B._id order by B.ordered";

			} else if (isforced == 0) {
				sql = "select B.* from  "
						+ T_CHAPTER
						+ " B "
						+ " where  B.standard_id = ?"
						+ " and B.isdelete = 0 "
						+ " group by B._id order by B.ordered";
			}
		} else {
			if (isforced == 1)
				sql = "select B.* from  "
						+ T_CHAPTER_ITEM
						+ " A , "
						+ T_CHAPTER
						+ " B "
						+ " where A.chapter_id = B._id and B.standard_id = ? "
						+ " and A.item_id in (" + itemIds + ") " +
						" and B.isforced = "
						+ isforced + " and A.IsDelete = 0 and B.isdelete = 0 "
						+ " group by B._id order by B.ordered";
			else if (isforced == 0)
				sql = "select B.* from  "
						+ T_CHAPTER_ITEM
						+ " A , "
						+ T_CHAPTER
						+ " B "
						+ " where A.chapter_id = B._id and B.standard_id = ? "
						+ " and A.item_id in (" + itemIds + ") "
						+ " and A.IsDelete = 0 and B.isdelete = 0 "
						+ " group by B._id order by B.ordered";
		}
		if (!TextUtils.isEmpty(sql)) {
			Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					B_T_Chapter chapter = new B_T_Chapter();
					chapter.setId(cursor.getString(cursor
							.getColumnIndex("_id")));
					chapter.setStandardId(cursor.getString(cursor
							.getColumnIndex("standard_id")));

					chapter.setSerialnumber(cursor.getString(cursor
							.getColumnIndex("serialnumber")));

					int encryptState = cursor.getInt(cursor
							.getColumnIndex("encryptState"));
					chapter.setEncryptState(encryptState);

					String brief = "";

					// For state 2, brief is decoded straight to text by DecodeUtil.decode, while
					// caption and content are decoded to bytes. Other states keep the raw bytes
					// and read brief with the default charset.
					if (encryptState == 2) {
						brief = DecodeUtil.decode(cursor.getBlob(cursor
								.getColumnIndex("brief")));
						chapter.setCaption(DecodeUtil.decodeToByte(cursor
								.getBlob(cursor.getColumnIndex("caption"))));
						chapter.setContent(DecodeUtil.decodeToByte(cursor
								.getBlob(cursor.getColumnIndex("content"))));
					} else {
						brief = new String(cursor.getBlob(cursor
								.getColumnIndex("brief")));
						chapter.setCaption(cursor.getBlob(cursor
								.getColumnIndex("caption")));
						chapter.setContent(cursor.getBlob(cursor
								.getColumnIndex("content")));
					}

					chapter.setBrief(brief);

					chapter.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					// Any positive isforced counts as forced here, whereas
					// getForcedChaptersByStaId tests for exactly 1.
					chapter.setForced((cursor.getInt(cursor
							.getColumnIndex("isforced")) > 0) ? true : false);
					chapter.setOrdered(cursor.getInt(cursor
							.getColumnIndex("ordered")));
					list.add(chapter);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * Returns forced, non-deleted chapters of the standard in ordered sequence, decoded the same
	 * way as the three-argument overload; chapterType is not read.
	 */
	public List<B_T_Chapter> getChapterBySId(String standard_id) {
		List<B_T_Chapter> list = new ArrayList<B_T_Chapter>();
		openDB();
		String sql = "select * from  " + T_CHAPTER
				+ " where standard_id = ? "
				+ " and isforced = '1' and isdelete = 0 "
				+ " order by ordered";

		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_Chapter chapter = new B_T_Chapter();
				chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
				chapter.setStandardId(cursor.getString(cursor
						.getColumnIndex("standard_id")));
				chapter.setSerialnumber(cursor.getString(cursor
						.getColumnIndex("serialnumber")));

				int encryptState = cursor.getInt(cursor
						.getColumnIndex("encryptState"));
				chapter.setEncryptState(encryptState);

				String brief = "";

				if (encryptState == 2) {
					brief = DecodeUtil.decode(cursor.getBlob(cursor
							.getColumnIndex("brief")));
					chapter.setCaption(DecodeUtil.decodeToByte(cursor
							.getBlob(cursor.getColumnIndex("caption"))));
					chapter.setContent(DecodeUtil.decodeToByte(cursor
							.getBlob(cursor.getColumnIndex("content"))));
				} else {
					brief = new String(cursor.getBlob(cursor
							.getColumnIndex("brief")));
					chapter.setCaption(cursor.getBlob(cursor
							.getColumnIndex("caption")));
					chapter.setContent(cursor.getBlob(cursor
							.getColumnIndex("content")));
				}

				chapter.setBrief(brief);

				chapter.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				chapter.setForced((cursor.getInt(cursor
						.getColumnIndex("isforced")) > 0) ? true : false);
				chapter.setOrdered(cursor.getInt(cursor
						.getColumnIndex("ordered")));
				list.add(chapter);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return list;
	}

	// 获取一级指标列表（含下级指标）
	public List<B_T_CheckItem> getB_T_CheckItems(String itemIds) {
		// Rebuilds first-level trees from a flat selection of item ids at any level. A selected
		// first-level id adds that item alone. A selected second-level id adds its parent with the
		// selected siblings as children. A selected third-level id adds its grandparent with
		// second-level children, each holding its selected third-level children. Entries sit in a
		// HashMap keyed by first-level id, so a later row for the same parent replaces the earlier
		// entry.
		Map<String, B_T_CheckItem> item_lv1_map = new HashMap<String, B_T_CheckItem>();
		List<B_T_CheckItem> item_lv1_list = new ArrayList<B_T_CheckItem>();
		openDB();
		// getSecondItemsById supplies the second-level ids the selection touches, and getItemId
		// turns them into the quoted list used as the child filter below.
		List<B_T_CheckItem> items = getSecondItemsById(itemIds);
		String itemid = "";
		// The size check keeps getItemId from running on an empty list.
		if (items.size() > 0)
			itemid = getItemId(items);
		itemIds = toSqlInList(itemIds);
		String sql = "select * from t_item where _id  in (" + itemIds	+ ") and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, null);
		String itemid_lv1 = "";
		String itemid_lv2 = "";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item1 = new B_T_CheckItem();
				itemid_lv1 = cursor.getString(cursor.getColumnIndex("_id"));
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				if (pid.equals("0")) {// 如果pid=0
					item1.set_id(itemid_lv1);// id
					item1.setPid(cursor.getString(cursor.getColumnIndex("pid")));
					int encryptState = cursor.getInt(cursor.getColumnIndex("encryptState"));
					if (encryptState == 0) {
						item1.setName(cursor.getString(cursor.getColumnIndex("name")));
					} else if (encryptState == 1) {
						item1.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
					}
					item1.setLevel(1);
					item_lv1_map.put(itemid_lv1, item1);
				} else {// 如果pid != 0
					String sql1 = "select * from t_item where _id = ? and isdelete = 0";
					Cursor cursor1 = mDB.rawQuery(sql1, new String[] { pid });

					if (cursor1 != null && cursor1.getCount() > 0) {
						cursor1.moveToFirst();
						do {
							B_T_CheckItem item2 = new B_T_CheckItem();
							itemid_lv2 = cursor1.getString(cursor1.getColumnIndex("_id"));
							String pid2 = cursor1.getString(cursor1.getColumnIndex("pid"));
							// The parent is first level, so the selected row is second level; the
							// parent's children are limited to ids in itemid.
							if (pid2.equals("0")) {// 如果pid=0
								item2.set_id(itemid_lv2);// id
								item2.setPid(cursor1.getString(cursor1.getColumnIndex("pid")));
								int encryptState = cursor1.getInt(cursor1.getColumnIndex("encryptState"));
								if (encryptState == 0) {
									item2.setName(cursor1.getString(cursor1.getColumnIndex("name")));
								} else if (encryptState == 1) {
									item2.setName(DecodeUtil.decode(cursor1.getString(cursor1.getColumnIndex("name")).getBytes()));
								}
								String sql2 = "select * from t_item where pid = ? and _id in ("+ itemid +") and isdelete = 0";
								Cursor cursor2 = mDB.rawQuery(sql2, new String[] { itemid_lv2 });
								List<B_T_CheckItem> item2_list = null;
								if (cursor2 != null && cursor2.getCount() > 0) {
									item2_list = new ArrayList<B_T_CheckItem>();
									cursor2.moveToFirst();
									do {

										B_T_CheckItem item3 = new B_T_CheckItem();
										item3.set_id(cursor2.getString(cursor2.getColumnIndex("_id")));
										item3.setPid(cursor2.getString(cursor2.getColumnIndex("pid")));
										int encryptState_2 = cursor2.getInt(cursor2.getColumnIndex("encryptState"));
										if (encryptState_2 == 0) {
											item3.setName(cursor2.getString(cursor2.getColumnIndex("name")));
										} else if (encryptState_2 == 1) {
											item3.setName(DecodeUtil.decode(cursor2.getString(cursor2.getColumnIndex("name")).getBytes()));
										}
										item3.setLevel(2);
										item3.setFirst_id(itemid_lv2);
										item2_list.add(item3);
									} while (cursor2.moveToNext());
									item2.setCheckItems(item2_list);
								}
								if (cursor2 != null)
									cursor2.close();
								item2.setLevel(1);
								item_lv1_map.put(itemid_lv2, item2);
							} else {// 父级不是一级指标时，再向上找一级指标
								// Here the selected row is third level. Its grandparent becomes
								// the first-level entry, that entry's children are limited to
								// itemid, and their own children are limited to the caller's
								// itemIds.
								String sql3 = "select * from t_item where _id = ? and isdelete = 0";
								Cursor cursor3 = mDB.rawQuery(sql3, new String[] { pid2 });
								if (cursor3 != null && cursor3.getCount() > 0) {
									cursor3.moveToFirst();
									do {
										B_T_CheckItem item4 = new B_T_CheckItem();
										String lv1_id = cursor3.getString(cursor3.getColumnIndex("_id"));
										// If the row two steps up is not first level, nothing is
										// added, so items more than three levels deep are ignored.
										if (cursor3.getString(cursor3.getColumnIndex("pid")).equals("0")) {// 如果pid=0
											item4.set_id(lv1_id);
											item4.setPid(cursor3.getString(cursor3.getColumnIndex("pid")));
											int encryptState = cursor3.getInt(cursor3.getColumnIndex("encryptState"));
											if (encryptState == 0) {
												item4.setName(cursor3.getString(cursor3.getColumnIndex("name")));
											} else if (encryptState == 1) {
												item4.setName(DecodeUtil.decode(cursor3.getString(cursor3.getColumnIndex("name")).getBytes()));
											}
											String sql4 = "select * from t_item where pid = ? and _id in ("+ itemid +") and isdelete = 0";
											Cursor cursor4 = mDB.rawQuery(sql4, new String[] { lv1_id });
											if (cursor4 != null && cursor4.getCount() > 0) {
												List<B_T_CheckItem> item_list = new ArrayList<B_T_CheckItem>();
												cursor4.moveToFirst();
												do {
													B_T_CheckItem item5 = new B_T_CheckItem();
													String lv2_id = cursor4.getString(cursor4.getColumnIndex("_id"));
													item5.set_id(lv2_id);
													item5.setPid(cursor4.getString(cursor4.getColumnIndex("pid")));
													int encryptState_4 = cursor4.getInt(cursor4.getColumnIndex("encryptState"));
													if (encryptState_4 == 0) {
														item5.setName(cursor4.getString(cursor4.getColumnIndex("name")));
													} else if (encryptState_4 == 1) {
														item5.setName(DecodeUtil.decode(cursor4.getString(cursor4.getColumnIndex("name")).getBytes()));
													}
													// Third-level children are filtered by the caller's
													// original selection, so only the third-level ids
													// the caller chose appear.
													String sql5 = "select * from t_item where pid = ? and _id in ("+ itemIds + ") and isdelete = 0";
													Cursor cursor5 = mDB.rawQuery(sql5, new String[] { lv2_id });
													if (cursor5 != null && cursor5.getCount() > 0) {
														List<B_T_CheckItem> item3_list = new ArrayList<B_T_CheckItem>();
														cursor5.moveToFirst();
														do {
															B_T_CheckItem item6 = new B_T_CheckItem();
															item6.set_id(cursor5.getString(cursor5.getColumnIndex("_id")));
															item6.setPid(cursor5.getString(cursor5.getColumnIndex("pid")));
															int encryptState_5 = cursor5.getInt(cursor5.getColumnIndex("encryptState"));
															if (encryptState_5 == 0) {
																item6.setName(cursor5.getString(cursor5.getColumnIndex("name")));
															} else if (encryptState_5 == 1) {
																item6.setName(DecodeUtil.decode(cursor5.getString(cursor5.getColumnIndex("name")).getBytes()));
															}
															item6.setLevel(3);
															item6.setFirst_id(lv1_id);
															item6.setSecond_id(lv2_id);
															item3_list.add(item6);
														} while (cursor5.moveToNext());
														item5.setCheckItems(item3_list);
													}
													if (cursor5 != null)
														cursor5.close();
													item5.setLevel(2);
													item5.setFirst_id(lv1_id);
													item_list.add(item5);
												} while (cursor4.moveToNext());
												item4.setCheckItems(item_list);
											}
											if (cursor4 != null)
												cursor4.close();
											item4.setLevel(1);
											item_lv1_map.put(lv1_id, item4);
										}
									} while (cursor3.moveToNext());
								}
								if (cursor3 != null)
									cursor3.close();
							}
						} while (cursor1.moveToNext());
					}
					if (cursor1 != null)
						cursor1.close();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		// 把一级指标集合转为列表
		for (Map.Entry<String, B_T_CheckItem> lv1 : item_lv1_map.entrySet()) {
			// The map has already collapsed repeated parents to one entry each; the result follows
			// HashMap iteration order, not the ordered column.
			item_lv1_list.add(lv1.getValue());
		}
		return item_lv1_list;
	}
	/**
	 * Joins ids as quoted SQL literals, e.g. ids 7 and 9 give "'7','9'"; the trailing comma is cut
	 * with substring, so the list must not be empty.
	 */
	private String getItemId(List<B_T_CheckItem> list) {
		StringBuffer buffer = new StringBuffer();
		for(B_T_CheckItem item:list){
			buffer.append("'"+escapeSql(item.get_id())+"',");
		}
		return buffer.toString().substring(0,buffer.length()-1);
	}

	// 获取二级指标
	public List<B_T_CheckItem> getSecondItemsById(String itemIds) {
		// For each selected item below the first level, returns the second-level id on its path.
		// That is the item itself when its parent is first level, or its parent when the parent is
		// below first level. For a third-level selection, _id and pid therefore hold the same id.
		// Several selections under one parent give duplicate entries; first-level selections and
		// ids with missing parents are skipped.
		List<B_T_CheckItem> list = new ArrayList<B_T_CheckItem>();
		openDB();
		itemIds = toSqlInList(itemIds);
		String sql = "select * from t_item where _id  in (" + itemIds	+ ") and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				if (!pid.equals("0")) {// 如果pid != 0
					String sql1 = "select * from t_item where _id = ? and isdelete = 0";
					Cursor cursor1 = mDB.rawQuery(sql1,new String[] { pid });
					if (cursor1 != null && cursor1.getCount() > 0) {
						cursor1.moveToFirst();
						String pid_1 = cursor1.getString(cursor1.getColumnIndex("pid"));
						if (pid_1.equals("0")) {// 如果cursor1的pid=0
							B_T_CheckItem item = new B_T_CheckItem();
							item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
							item.setPid(pid);// 之后可作为first_id
							item.setLevel(2);
							list.add(item);
						} else {
							B_T_CheckItem item = new B_T_CheckItem();
							item.set_id(cursor1.getString(cursor1.getColumnIndex("_id")));
							item.setPid(pid);
							item.setLevel(2);
							list.add(item);
						}
					}
					if (cursor1 != null) {
						cursor1.close();
					}

				}

			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return list;
	}

	// 根据指标id和标准id获取条目游标，isforced为1时只取强条
	public Cursor getChapterCursor_(String itemId, String standard_id,
			int isforced) {
		// Returns chapters of the standard linked to one item; isforced 1 keeps forced chapters
		// only, and any other value keeps all. The SQL and arguments are printed to standard
		// output, and the caller closes the cursor.
		openDB();
		String sql = "";
		if (isforced == 1) {
			sql = "select A.* from  "
					+ T_CHAPTER
					+ " A , "
					+ T_CHAPTER_ITEM
					+ " B where B.chapter_id = A._id and B.item_id = ? and A.standard_id = ? "
					+ " and isforced = " + isforced + " and A.isdelete = 0 and B.IsDelete = 0"
					+ " group by A._id order by A.ordered ";
		} else {
			sql = "select A.* from  "
					+ T_CHAPTER
					+ " A , "
					+ T_CHAPTER_ITEM
					+ " B where B.chapter_id = A._id "
					+ " and B.item_id = ? and A.standard_id = ?"
					+ " and A.isdelete = 0 and B.IsDelete = 0"
					+ " group by A._id order by A.ordered ";
		}
		Cursor cursor = mDB.rawQuery(sql, new String[] { itemId, standard_id });
		System.out.println("sql = " + sql + "\n itemid = " + itemId + "\n standard_id = " + standard_id);
		return cursor;
	}

	/**
	 * Returns the cursor even when no row matches; the caller closes it.
	 */
	public Cursor getStandardCursorById(String standard_Id) {
		openDB();
		String sql = "select * from " + T_STANDARD + " where _id = ? and isdelete = 0";
		return mDB.rawQuery(sql, new String[] { standard_Id });
	}

	/**
	 * Returns null when no non-deleted row has this id. The name is decoded when encryptState is
	 * 1, and it is left null for states other than 0 or 1.
	 */
	public Bean_T_Standard getStandardById(String standardId) {
		openDB();
		String sql = "select * from " + T_STANDARD + " where _id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standardId });
		Bean_T_Standard standard = null;
		if (cursor != null && cursor.moveToFirst()) {
			standard = new Bean_T_Standard();
			standard.setId(standardId);
			int encryptState = cursor.getInt(cursor.getColumnIndex("encryptState"));
			if (encryptState == 0) {
				standard.setName(cursor.getString(cursor.getColumnIndex("name")));
			} else if (encryptState == 1) {
				standard.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
			}
			standard.setRelease_date(cursor.getString(cursor.getColumnIndex("release_date")));
			standard.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
			standard.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
			standard.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
			standard.setStandardLevel(cursor.getString(cursor.getColumnIndex("standard_level")));
			// 设置标准类型
			String mode = getString(cursor, "datamode");
			standard.setDataMode(mode);
		}
		if (cursor != null)
			cursor.close();
		return standard;
	}

	// 更新--记录分数
	public void updateStandard(String standard_id, int score) {
		// Locks the CSYNSIGN object around both openDB and the update; only score is written, and
		// the number of changed rows is not returned.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("score", score);
			mDB.update(T_STANDARD, values, "_id = ?",
					new String[] { standard_id });
		}
	}

	/**
	 * Reads standard_level as an int, giving -1 when no row matches; deleted rows are not excluded
	 * here.
	 */
	public int getStandardLevelById(String standard_id) {
		openDB();
		String sql = "select standard_level from " + T_STANDARD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		int counts = -1;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			counts = cursor.getInt(0);
		}
		if (cursor != null)
			cursor.close();
		return counts;
	}

	/**
	 * Single-chapter form of the chapter mapping: returns null when the id is missing or deleted,
	 * and chapterType is not read.
	 */
	public B_T_Chapter getChapterById(String chapter_id) {
		openDB();
		String sql = "select * from " + T_CHAPTER + " where _id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { chapter_id });
		B_T_Chapter chapter = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			chapter = new B_T_Chapter();
			chapter.setId(chapter_id);
			chapter.setStandardId(cursor.getString(cursor
					.getColumnIndex("standard_id")));
			chapter.setSerialnumber(cursor.getString(cursor
					.getColumnIndex("serialnumber")));

			int encryptState = cursor.getInt(cursor
					.getColumnIndex("encryptState"));
			chapter.setEncryptState(encryptState);

			String brief = "";

			if (encryptState == 2) {
				brief = DecodeUtil.decode(cursor.getBlob(cursor
						.getColumnIndex("brief")));
				chapter.setCaption(DecodeUtil.decodeToByte(cursor
						.getBlob(cursor.getColumnIndex("caption"))));
				chapter.setContent(DecodeUtil.decodeToByte(cursor
						.getBlob(cursor.getColumnIndex("content"))));
			} else {
				brief = new String(cursor.getBlob(cursor
						.getColumnIndex("brief")));
				chapter.setCaption(cursor.getBlob(cursor
						.getColumnIndex("caption")));
				chapter.setContent(cursor.getBlob(cursor
						.getColumnIndex("content")));
			}

			chapter.setBrief(brief);

			chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
			chapter.setForced((cursor.getInt(cursor.getColumnIndex("isforced")) > 0) ? true
					: false);
			chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
		}
		if (cursor != null)
			cursor.close();
		return chapter;
	}

	/**
	 * Returns "" when no non-deleted chapter has this id.
	 */
	public String getChapterSerialnumberById(String chapter_id) {
		openDB();
		String sql = "select serialnumber from " + T_CHAPTER	+ " where _id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { chapter_id });
		String number = "";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				number = cursor.getString(0);
			}
			cursor.close();
		}
		return number;
	}

	/**
	 * Defaults to category 1 when no non-deleted standard matches.
	 */
	public int getStandardCategory(String standard_id) {
		openDB();
		String sql = "select category from " + T_STANDARD + " where _id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		int category = 1;
		if (cursor.moveToFirst())
			category = cursor.getInt(0);
		if (cursor != null)
			cursor.close();
		return category;
	}

	/**
	 * Returns every non-deleted standard whose _id is not in the comma-separated standard_Ids,
	 * ordered by standard_level; null when none, otherwise the caller closes the cursor.
	 */
	public Cursor getAllstandard(String standard_Ids) {
		openDB();
		standard_Ids = toSqlInList(standard_Ids);
		String sql = " select * from " + T_STANDARD + " where not _id in ( "+ standard_Ids +") and isdelete = 0 order by standard_level ";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}
	
	/**
	 * Returns a page of the same set: count rows from offset num, so count 20 and num 40 give rows
	 * 41 to 60. Only id, serial number and the stored name are filled in; the name is not decoded.
	 */
	public List<B_T_Standard> getAllstandardList(String standard_Ids,int count,int num) {
		List<B_T_Standard> list = new ArrayList<B_T_Standard>();
		openDB();
		standard_Ids = toSqlInList(standard_Ids);
		String limit = " limit " + count + " offset " + num;
		String sql = " select * from " + T_STANDARD + " where not _id in ( "+ standard_Ids +") and isdelete = 0 order by standard_level "+limit;
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				B_T_Standard standard = new B_T_Standard();
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				standard.setId(_id);
				standard.setSerialnumber(serialnumber);
				standard.setName(name);
				list.add(standard);
			}while(cursor.moveToNext());
		}
		if(cursor!=null) cursor.close();
		return list;
	}
	
	/**
	 * Returns null when the id is absent or deleted; the bean includes score, which
	 * updateStandard(String, int) writes.
	 */
	public B_T_Standard getB_T_StandardById(String standard_id) {
		openDB();
		String sql = " select * from "+T_STANDARD+" where _id = ? and isdelete = 0 ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		B_T_Standard standard = null;
		if(cursor != null){
			if(cursor.moveToFirst()){
				standard = new B_T_Standard();
				standard.setId(cursor.getString(cursor.getColumnIndex("_id")));
				standard.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
				standard.setArea_id(cursor.getString(cursor.getColumnIndex("area_id")));
				standard.setName(cursor.getString(cursor.getColumnIndex("name")));
				standard.setProject_type(cursor.getString(cursor.getColumnIndex("project_type")));
				standard.setStandard_level(cursor.getString(cursor.getColumnIndex("standard_level")));
				standard.setScore(cursor.getInt(cursor.getColumnIndex("score")));
			}
			cursor.close();
		}
		return standard;
	}
	
	/**
	 * Keyword search: keeps standards whose serial number or name contains the keyword, excluding
	 * the listed ids. Results run newest release_date first, count rows from offset num.
	 */
	public List<B_T_Standard> getStandardMoHuList(String standard_Ids,String keyword,int count,int num) {
		List<B_T_Standard> list = new ArrayList<B_T_Standard>();
		openDB();
		standard_Ids = toSqlInList(standard_Ids);
		String limit = " limit " + count + " offset " + num;
		// escapeSql doubles quotes in the keyword, but % and _ inside it still act as LIKE
		// wildcards.
		String sql = " select * from " + T_STANDARD + " where not _id in ("+ standard_Ids +") and (serialnumber like "
				+ " '%" +escapeSql(keyword)+ "%' "
				+ " or name like '%" +escapeSql(keyword)+ "%') and isdelete = 0 order by release_date desc "+limit;
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				B_T_Standard standard = new B_T_Standard();
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				standard.setId(_id);
				standard.setSerialnumber(serialnumber);
				standard.setName(name);
				list.add(standard);
			}while(cursor.moveToNext());
		}
		if(cursor!=null) cursor.close();
		return list;
	}
	// 获取模糊查询标准的游标
	public Cursor getStandardMoHu(String standard_Ids, String keyword) {
		// Unpaged cursor form of getStandardMoHuList; returns null when there are no rows.
		openDB();
		standard_Ids = toSqlInList(standard_Ids);
		String sql = " select * from " + T_STANDARD + " where not _id in (" + standard_Ids
				+ ") and (serialnumber like "
				+ " '%" +escapeSql(keyword)+ "%' "
				+ " or name like '%" +escapeSql(keyword)+ "%')" 
				+ " and isdelete = 0 order by release_date desc ";	
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}
	/**
	 * Joins the distinct item ids linked to the standard's chapters, e.g. "3,5,8". The last row
	 * returns early without a trailing comma, and no rows gives "".
	 */
	public String getTchapterItemId(String standard_id){
		StringBuffer ssb = new StringBuffer();
		openDB();
		String sql = "select tci.item_id from "+T_CHAPTER+" tc, "+T_CHAPTER_ITEM+" tci where tc._id = tci.chapter_id and tc.standard_id = ? and tc.isdelete = 0 and tci.IsDelete = 0 group by tci.item_id";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		String item_id = "";
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				item_id = cursor.getString(cursor.getColumnIndex("item_id"));
				if(cursor.isLast()){
					return ssb.append(item_id).toString();
				}
				ssb.append(item_id+",");
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return ssb.toString();
	}
	/**
	 * Empty filters become '', so their LIKE '%%' matches any non-null value. A non-empty
	 * businessName replaces all other filters with an exact business_category match.
	 */
	public Cursor getAdvanceCategoryCursor(String projectTypeName,
			String serviceObName, String specialityName, String businessName) {
		openDB();
		if (TextUtils.isEmpty(projectTypeName)) {
			projectTypeName = "";
		}
		if (TextUtils.isEmpty(serviceObName)) {
			serviceObName = "";
		}
		if (TextUtils.isEmpty(specialityName)) {
			specialityName = "";
		}

		String sql = "";
		if (TextUtils.isEmpty(businessName)) {// 如果业务分类为空
			sql = "select * from "
					+ T_STANDARD
					+ " where project_type like '%"+ escapeSql(projectTypeName) +"%' and service_object like '%"+ escapeSql(serviceObName) +"%'"
					+ " and professional_type like '%"+ escapeSql(specialityName) +"%' and isdelete = 0";
		} else {
			sql = "select * from " + T_STANDARD
					+ " where business_category = '"+ escapeSql(businessName) +"' and isdelete = 0";
		}
		Cursor cursor = mDB.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * order picks the release_date filter: 0 none, 1 released before now, 2 after now. selectType
	 * picks direction: 2 newest first, 1 oldest first. Project types, levels and service objects
	 * each become an OR group of LIKE terms from getRawQuery. keyword must be non-null, since it
	 * is trimmed.
	 */
	public Cursor getAdvancedSearchStandardCursor(int order, int selectType,
			List<String> list_project_type, List<String> list_standard_level,
			List<String> list_service_object, List<String> list_special_class,
			List<String> list_business, String keyword, int isEncry,
			Context context) {
		Cursor cursor = null;
		String bussiness = "";
		String keywords = "";
		String nowOrNew = getNowOrNew();
		// isEncry 1 encodes the keyword with DecodeUtil.encode1 for the name match, and 0 uses the
		// trimmed keyword. Any other value leaves keywords empty, so the name test matches every
		// non-null name. The serialnumber test always uses the plain trimmed keyword.
		if (isEncry == 1) {
			keywords = DecodeUtil.encode1(keyword);
		} else if (isEncry == 0) {
			keywords = keyword.trim();
		}
		String sqls = " and (serialnumber like '%" + escapeSql(keyword.trim())
				+ "%' or name like '%" + escapeSql(keywords) + "%') ";
		String sql = null;
		switch (order) {
		case 0:
			switch (selectType) {
			case 2:
				if (list_project_type.size() > 0) {
					bussiness = getRawQuery("project_type", list_project_type);
					// getRawQuery returns text starting " and (", and substring(6) drops those six
					// characters, leaving e.g. "project_type like '%A%' )". Its closing bracket
					// pairs with the "(" written after where.
					bussiness = bussiness.substring(6, bussiness.length());
					sql = "select * from t_standard where (" + bussiness
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " " + sqls + "order by release_date desc";
				} else if (list_project_type.size() == 0) {
					// With no project types, the first group is a project_type like '%%' test,
					// which matches any non-null project_type and lets the later " and (...)"
					// groups follow it.
					sql = "select * from t_standard where(project_type like '%%')"
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " " + sqls + "order by release_date desc";
				}
				break;
			case 1:
				if (list_project_type.size() > 0) {
					bussiness = getRawQuery("project_type", list_project_type);
					bussiness = bussiness.substring(6, bussiness.length());
					sql = "select * from t_standard where (" + bussiness
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " " + sqls + "order by release_date asc";
				} else if (list_project_type.size() == 0) {
					sql = "select * from t_standard where(project_type like '%%')"
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " " + sqls + "order by release_date asc";
				}
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (selectType) {
			case 2:
				if (list_project_type.size() > 0) {
					bussiness = getRawQuery("project_type", list_project_type);
					bussiness = bussiness.substring(6, bussiness.length());
					// Both sides are "yyyy-MM-dd HH:mm:ss"-style text compared as strings, so
					// order 1 keeps rows whose release_date sorts before the current time.
					sql = "select * from t_standard where (" + bussiness
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " and '" + nowOrNew + "' > release_date " + sqls
							+ "order by release_date desc";
				} else if (list_project_type.size() == 0) {
					sql = "select * from t_standard where(project_type like '%%')"
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " and '" + nowOrNew + "' > release_date " + sqls
							+ "order by release_date desc";
				}
				break;
			case 1:
				if (list_project_type.size() > 0) {
					bussiness = getRawQuery("project_type", list_project_type);
					bussiness = bussiness.substring(6, bussiness.length());
					sql = "select * from t_standard where (" + bussiness
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " and '" + nowOrNew + "' > release_date " + sqls
							+ "order by release_date asc";
				} else if (list_project_type.size() == 0) {
					sql = "select * from t_standard where(project_type like '%%')"
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " and '" + nowOrNew + "' > release_date " + sqls
							+ "order by release_date asc";
				}
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (selectType) {
			case 2:
				if (list_project_type.size() > 0) {
					bussiness = getRawQuery("project_type", list_project_type);
					bussiness = bussiness.substring(6, bussiness.length());
					// order 2 reverses the test and keeps rows whose release_date sorts after the
					// current time.
					sql = "select * from t_standard where (" + bussiness
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " and '" + nowOrNew + "' < release_date " + sqls
							+ "order by release_date desc";
				} else if (list_project_type.size() == 0) {
					sql = "select * from t_standard where(project_type like '%%')"
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " and '" + nowOrNew + "' < release_date " + sqls
							+ "order by release_date desc";
				}
				break;
			case 1:
				if (list_project_type.size() > 0) {
					bussiness = getRawQuery("project_type", list_project_type);
					bussiness = bussiness.substring(6, bussiness.length());
					sql = "select * from t_standard where (" + bussiness
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " and '" + nowOrNew + "' < release_date " + sqls
							+ "order by release_date asc";
				} else if (list_project_type.size() == 0) {
					sql = "select * from t_standard where(project_type like '%%')"
							+ getRawQuery("standard_level", list_standard_level)
							+ getRawQuery("service_object", list_service_object)
							+ " and '" + nowOrNew + "' < release_date " + sqls
							+ "order by release_date asc";
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// openDB runs only after the SQL is built; the returned cursor belongs to the caller.
		openDB();
		cursor = mDB.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Every filter is a LIKE '%value%' test, with empty values becoming '%%'. order 0, 1 and 2
	 * give no date filter, released before now and released after now. Results sort by
	 * project_type descending, and deleted standards are excluded.
	 */
	public Cursor getAdvancedSearchCursor(int order, int selectType,
			String category, String seviceOb, String speciality,
			String busCategory, String keyword, int isEncry, Context context, int pageCount) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(category)) {
			category = "";
		}
		if (TextUtils.isEmpty(seviceOb)) {
			seviceOb = "";
		}
		if (TextUtils.isEmpty(speciality)) {
			speciality = "";
		}
		if (TextUtils.isEmpty(busCategory)) {
			busCategory = "";
		}
		String sql = null;

		String keywords = "";
		String nowOrNew = getNowOrNew();
		if (isEncry == 1) {
			keywords = DecodeUtil.encode1(keyword);
		} else if (isEncry == 0) {
			keywords = keyword.trim();
		}
		String sqls = " and (serialnumber like '%" + escapeSql(keyword.trim())
				+ "%' or name like '%" + escapeSql(keywords) + "%') ";

		String sqlBasic = "select * from t_standard where project_type like '%"
				+ escapeSql(category) + "%' and service_object like '%" + escapeSql(seviceOb)
				+ "%' and professional_type like '%" + escapeSql(speciality)
				+ "%' and business_category like '%" + escapeSql(busCategory)
				+ "%' and isdelete = 0 " + sqls;
		// pageCount is the only paging and there is no offset, so a larger pageCount returns the
		// earlier rows again plus new ones.
		String limit = " limit " + pageCount;
		switch (order) {
		case 0:
			sql = sqlBasic + "order by project_type desc" + limit;
			break;
		case 1:
			// sqlBasic already ends with the keyword filter sqls, so appending it here repeats the
			// same condition.
			sql = sqlBasic + " and '" + nowOrNew + "' > release_date " + sqls
					+ "order by project_type desc" + limit;
			break;
		case 2:
			sql = sqlBasic + " and '" + nowOrNew + "' < release_date " + sqls
					+ "order by project_type desc" + limit;
			break;
		default:
			break;
		}
		openDB();
		cursor = mDB.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Builds the filter only from non-empty arguments, then restricts standard_level by order and
	 * pages with count and num. order 0 applies no level filter. order 3 also filters by areaid
	 * unless it is 0 or -1. orders 6 and 7 filter leveldetail by LIKE unless it is "0" or "-1".
	 * order 5 keeps the standards of a positive areaid plus those with no area. Any other order
	 * only sets the level. leveldetail must be non-null for orders 6 and 7.
	 */
	public synchronized List<B_T_Standard> getAdvancedSearchList(int order,
			final String category, final String seviceOb,
			final String speciality, final String busCategory,
			final String keyword, int isEncry, Context context, int count, int num, int sorter, String leveldetail, int areaid) {
		Cursor cursor = null;
		List<String> list_sql = new ArrayList<String>();

		if (!TextUtils.isEmpty(category)) {
			String str1 = " and project_type like '%" + escapeSql(category) + "%' ";
			list_sql.add(str1);
		}
		if (!TextUtils.isEmpty(seviceOb)) {
			String str2 = " and service_object like '%" + escapeSql(seviceOb) + "%' ";
			list_sql.add(str2);
		}
		if (!TextUtils.isEmpty(speciality)) {
			String str3 = " and professional_type like '%" + escapeSql(speciality)
					+ "%' ";
			list_sql.add(str3);
		}
		if (!TextUtils.isEmpty(busCategory)) {
			String str4 = " and business_category like '%" + escapeSql(busCategory)
					+ "%' ";
			list_sql.add(str4);
		}

		String sql = "";
		String sqlBasic = "";

		for (String str : list_sql) {
			sql += str;
		}
		String sqls = "";
		if (!TextUtils.isEmpty(keyword)) {
			String keyword_encry = "";
			if (isEncry == 1) {
				keyword_encry = DecodeUtil.encode1(keyword);
			} else if (isEncry == 0) {
				keyword_encry = keyword.trim();
			}
			sqls = " and (serialnumber like '%" + escapeSql(keyword.trim())
					+ "%' or name like '%" + escapeSql(keyword_encry) + "%') ";
		}

		// Every filter piece starts with " and ", so sqlBasic stays well formed even when all
		// filters and the keyword are empty.
		sqlBasic = "select * from t_standard where isdelete = 0 " + sql + sqls;
		String limit = " limit " + count + " offset " + num;

		// sorter 1 and 4 sort newest first, 2 by readCount and 3 by downloadCount (ties newest
		// first), and 5 oldest first; any other value adds no order by.
		String ss = "";
		if (sorter == 1) {// 发布时间排序
			ss = " order by release_date desc ";
		} else if (sorter == 2) {// 阅读量排序
			ss = " order by readCount desc, release_date desc ";
		} else if (sorter == 3) {// 下载量排序
			ss = " order by downloadCount desc, release_date desc ";
		} else if (sorter == 4) {// 发布时间排序
			ss = " order by release_date desc ";
		} else if (sorter == 5) {
			ss = " order by release_date asc ";
		}

		if (order == 0) {
			sql = sqlBasic + ss + limit;
		} else if (order == 3) {
			if (areaid == 0 || areaid == -1) {
				// standard_level and area_id are compared with ints written straight into the SQL,
				// e.g. order 3 with areaid 11 gives " and standard_level = 3 and area_id = 11".
				sql = sqlBasic + " and standard_level = " + order + ss + limit;
			} else {
				sql = sqlBasic + " and standard_level = " + order + " and area_id = " + areaid + ss + limit;
			}
		} else if (order == 6 || order == 7) {
			if(leveldetail.equals("0") || leveldetail.equals("-1")){
				sql = sqlBasic + " and standard_level = " + order + ss + limit;
			}else{
				sql = sqlBasic + " and standard_level = " + order + " and leveldetail like '%" + escapeSql(leveldetail) + "%'" + ss + limit;
			}
		} else if (order == 5) {
			if(areaid > 0){
				// Example: order 5 with areaid 4 keeps level-5 standards whose area_id is 4, null
				// or ''; areaid 0 or below keeps only those with no area.
				sql = sqlBasic + " and standard_level = " + order + " and (area_id = " + areaid + " or area_id is null or area_id = '')" + ss + limit;
			}else{
				sql = sqlBasic + " and standard_level = " + order + " and (area_id is null or area_id = '')" + ss + limit;
			}
		} else {
			sql = sqlBasic + " and standard_level = " + order + ss + limit;
		}

		openDB();
		cursor = mDB.rawQuery(sql, null);
		System.out.println("sql = " + sql);
		
		List<B_T_Standard> list = new ArrayList<B_T_Standard>();
		if (cursor != null && cursor.getCount()>0 ){
			// moveToNext from the position before the first row visits every row; each bean's
			// state is set to "0".
			while(cursor.moveToNext()){
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				String project_type = cursor.getString(cursor.getColumnIndex("project_type"));
				String standard_level = cursor.getString(cursor.getColumnIndex("standard_level"));
				String area_id = cursor.getString(cursor.getColumnIndex("area_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String datamode = getString(cursor, "datamode");
				String levelname = cursor.getString(cursor.getColumnIndex("levelname"));
				B_T_Standard standard = new B_T_Standard();
				standard.setId(_id);
				standard.setName(name);
				standard.setSerialnumber(serialnumber);
				standard.setArea_id(area_id);
				standard.setProject_type(project_type);
				standard.setStandard_level(standard_level);
				standard.setState("0");
				standard.setDataMode(datamode);
				standard.setLevelname(levelname);
				standard.setReleast_date(getString(cursor,"release_date"));
				// readCount, downloadCount and collectCount are read here without the VERSION
				// check, so these columns must exist in t_standard for this method to work.
				standard.setReadCount(getInt(cursor, "readCount"));
				standard.setDownloadCount(getInt(cursor, "downloadCount"));
				standard.setCollectCount(getInt(cursor, "collectCount"));
				list.add(standard);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Uses the same keyword, sorter and count/num paging as getAdvancedSearchList, with classid
	 * LIKE classId as the only extra filter.
	 */
	public synchronized List<B_T_Standard> getLocalStandardList(final String classId,final String keyword, int isEncry, Context context, int count, int num, int sorter) {
		Cursor cursor = null;
		List<String> list_sql = new ArrayList<String>();

		if (!TextUtils.isEmpty(classId)) {
			String str1 = " and classid like '%" + escapeSql(classId) + "%' ";
			list_sql.add(str1);
		}

		String sql = "";
		String sqlBasic = "";

		for (String str : list_sql) {
			sql += str;
		}
		String sqls = "";
		if (!TextUtils.isEmpty(keyword)) {
			String keyword_encry = "";
			if (isEncry == 1) {
				keyword_encry = DecodeUtil.encode1(keyword);
			} else if (isEncry == 0) {
				keyword_encry = keyword.trim();
			}
			sqls = " and (serialnumber like '%" + escapeSql(keyword.trim())
					+ "%' or name like '%" + escapeSql(keyword_encry) + "%') ";
		}

		sqlBasic = "select * from t_standard where isdelete = 0 " + sql + sqls;
		String limit = " limit " + count + " offset " + num;

		String ss = "";
		if (sorter == 1) {// 发布时间排序
			ss = " order by release_date desc ";
		} else if (sorter == 2) {// 阅读量排序
			ss = " order by readCount desc, release_date desc ";
		} else if (sorter == 3) {// 下载量排序
			ss = " order by downloadCount desc, release_date desc ";
		} else if (sorter == 4) {// 发布时间排序
			ss = " order by release_date desc ";
		} else if (sorter == 5) {
			ss = " order by release_date asc ";
		}

		sql = sqlBasic + ss + limit;

		openDB();
		cursor = mDB.rawQuery(sql, null);
		System.out.println("sql = " + sql);
		
		List<B_T_Standard> list = new ArrayList<B_T_Standard>();
		if (cursor != null && cursor.getCount()>0 ){
			while(cursor.moveToNext()){
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				String project_type = cursor.getString(cursor.getColumnIndex("project_type"));
				String standard_level = cursor.getString(cursor.getColumnIndex("standard_level"));
				String area_id = cursor.getString(cursor.getColumnIndex("area_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String datamode = getString(cursor, "datamode");
				String levelname = cursor.getString(cursor.getColumnIndex("levelname"));
				B_T_Standard standard = new B_T_Standard();
				standard.setId(_id);
				standard.setName(name);
				standard.setSerialnumber(serialnumber);
				standard.setArea_id(area_id);
				standard.setProject_type(project_type);
				standard.setStandard_level(standard_level);
				standard.setState("0");
				standard.setDataMode(datamode);
				standard.setLevelname(levelname);
				standard.setReleast_date(getString(cursor,"release_date"));
				standard.setReadCount(getInt(cursor, "readCount"));
				standard.setDownloadCount(getInt(cursor, "downloadCount"));
				standard.setCollectCount(getInt(cursor, "collectCount"));
				list.add(standard);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 获得标准列表
	 * @param keyword   搜索关键字
	 * @param count    限制数量
	 * @param num   偏移量
	 */
	public synchronized List<B_T_Standard> getStandardData(String keyword,
			Context context, int count, int num, int sorter) {
		// keyword must be non-null; serialnumber and name are both matched against the same
		// trimmed keyword, newest first, count rows from offset num.
		String keyword_trim = keyword.trim();
		String sqls = " and (serialnumber like '%" + escapeSql(keyword.trim())
				+ "%' or name like '%" + escapeSql(keyword_trim) + "%') ";

		String sqlBasic = "select * from t_standard where isdelete = 0 " + sqls;
		String limit = " limit " + count + " offset " + num;

		String ss = " order by release_date desc ";
		String sql = sqlBasic + ss + limit;
		openDB();
		Cursor cursor = mDB.rawQuery(sql, null);
		System.out.println("sql = " + sql);
		List<B_T_Standard> list = new ArrayList<B_T_Standard>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				String project_type = cursor.getString(cursor.getColumnIndex("project_type"));
				String standard_level = cursor.getString(cursor.getColumnIndex("standard_level"));
				String area_id = cursor.getString(cursor.getColumnIndex("area_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				B_T_Standard standard = new B_T_Standard();
				standard.setId(_id);
				standard.setName(name);
				standard.setSerialnumber(serialnumber);
				standard.setArea_id(area_id);
				standard.setProject_type(project_type);
				standard.setStandard_level(standard_level);
				standard.setState("0");
				standard.setDataMode(getString(cursor, "datamode"));
				standard.setLevelname(getString(cursor, "levelname"));
				list.add(standard);
			}
			cursor.close();
		}
		return list;
	}

	// 获取当前时间
	@SuppressLint("SimpleDateFormat")
	private String getNowOrNew() {
		// Gives the current local time in the same text form the release_date comparisons use; a
		// fresh SimpleDateFormat per call means no formatter is shared between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = format.format(System.currentTimeMillis());
		return date;
	}

	// 转义单引号，避免参数中的引号破坏拼接的SQL语句
	private String escapeSql(String value) {
		// Doubles every single quote so the value stays inside the SQL string literal it is
		// written into, e.g. it's becomes it''s; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	// 将逗号分隔的编号列表整理为SQL中带引号的列表
	private String toSqlInList(String ids) {
		// Null or blank input is returned unchanged, so callers that test emptiness do so after
		// this call.
		if (ids == null || ids.trim().length() == 0) {
			return ids;
		}
		StringBuilder builder = new StringBuilder();
		// Example: "a, 'b' ,c" splits into three parts, loses the spaces and the quotes around b,
		// and gives "'a','b','c'". split drops trailing empty parts, so "a,b," gives "'a','b'".
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append("'").append(escapeSql(value)).append("'");
		}
		return builder.toString();
	}

	/**
	 * OR-joins LIKE terms for one column and wraps them as " and (...)". For example, column level
	 * with A and B gives " and (level like '%A%'  or level like '%B%' )". An empty list gives "",
	 * leaving the caller's SQL unchanged.
	 */
	private String getRawQuery(String columnName, List<String> list) {
		String strs = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.size() == 1) {
				strs = columnName + " like '%" + escapeSql(list.get(0)) + "%' ";
			} else {
				if (i == 0) {
					strs = columnName + " like '%" + escapeSql(list.get(0)) + "%' ";
				} else {
					strs = strs + " or " + columnName + " like '%"
							+ escapeSql(list.get(i)) + "%' ";
				}
			}
		}
		if (strs != null && !"".equals(strs) && strs.length() > 0) {// 条件不为空时，在前后加上括号
			strs = strs + ")";
			strs = " and (" + strs;
		} else {
			strs = "";
		}
		return strs;
	}

	/**
	 * 本地标准库数据库同步----------------------
	 * */
	public String queryAreaUpdateTime() {
		// Returns the newest modified value of the area table, or "" when none is set; the
		// ordering compares stored values as text, and limit 0,1 makes the loop run once.
		openDB();
		String update_at = "";
		String sql = "select modified from " + T_AREA + " where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				update_at = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return update_at;
	}

	public String queryBusinessCategoryUpdateTime() {
		// Same pattern as queryAreaUpdateTime, read from t_business_category.
		openDB();
		String update_at = "";
		String sql = "select modified from " + T_BUS_CAT + " where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				update_at = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return update_at;
	}

	public String queryChapterUpdateTime() {
		// Same pattern as queryAreaUpdateTime, over all chapters, deleted ones included.
		openDB();
		String update_at = "";
		String sql = "select modified from " + T_CHAPTER + " where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				update_at = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return update_at;
	}

	public String queryItemUpdateTime() {
		// Same pattern as queryAreaUpdateTime, over every row of t_item.
		openDB();
		String update_at = "";
		String sql = "select modified from " + T_ITEM + " where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				update_at = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return update_at;
	}

	public String queryProjecttypeUpdateTime() {
		// Same pattern as queryAreaUpdateTime, read from t_projecttype.
		openDB();
		String update_at = "";
		String sql = "select modified from " + T_PROJECT_TYPE + " where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				update_at = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return update_at;
	}

	public String queryServiceObjUpdateTime() {
		// Same pattern as queryAreaUpdateTime, read from t_serviceObj.
		openDB();
		String update_at = "";
		String sql = "select modified from " + T_SERVICEOB + " where modified is not null order by modified desc limit 0,1";
		Cursor cursor = this.mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				update_at = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return update_at;
	}

	public String querySpecialtyUpdateTime() {
		// Same pattern as queryAreaUpdateTime, read from t_specialty.
		openDB();
		String update_at = "";
		String sql = "select modified from " + T_SPECIALITY + " where modified is not null order by modified desc limit 0,1";
		Cursor cursor = this.mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				update_at = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return update_at;
	}

	public String queryStandardUpdateTime() {
		// Same pattern as queryAreaUpdateTime, read from t_standard.
		openDB();
		String update_at = "";
		String sql = "select modified from " + T_STANDARD + " where modified is not null order by modified desc limit 0,1";
		Cursor cursor = this.mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				update_at = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return update_at;
	}


	/**
	 * Removes the non-forced chapters of one standard and keeps the forced ones; it does not call
	 * openDB, so mDB must already be open.
	 */
	public void deleteChapter(String standard_id){
		mDB.delete(T_CHAPTER, " standard_id=? and isforced=?", new String[]{standard_id,"0"});
	}
	
	/**
	 * Copies every row of tableName from the downloaded database at dbPath into the same table in
	 * mDB. The local row whose _id equals standardID is deleted first, then rows are inserted in
	 * batches of 500, each in its own transaction. Returns true whenever the source opens,
	 * including when the table is missing or empty.
	 */
	public boolean copyStandardInfoDB(String dbPath, String tableName, String standardID){
		openDB();
		SQLiteDatabase mDBNew = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		if(mDBNew==null)
			return false;
		Cursor cursor = mDBNew.rawQuery("SELECT count(*) FROM sqlite_master where type='table' and name=?",new String[]{tableName});
		boolean hasTable = false;
		if (cursor != null){
			if (cursor.moveToFirst()&&cursor.getInt(0)>0) {
				// 存在该表
				hasTable = true;
			}
		}
		if(cursor!=null)cursor.close();

		if(hasTable){
			String[] columns = new String[] { "count(*)" };
			cursor = mDBNew.query(tableName, columns,null, null,null, null, null, null);
			cursor.moveToFirst();
			// count(*) on the source table decides how many 500-row pages the loop below reads.
			int counts = cursor.getInt(0);
			cursor.close();

			int limit = 500;
			// 分次拷贝，取新数据表的数据
			if(counts>0){
				// Only the standardID row is removed beforehand; mDB.insert returns -1 for a row
				// it can't add, and the loop carries on.
				mDB.delete(tableName, " _id=? ", new String[]{standardID});
				int offset = 0;
				// Example: 1200 source rows give offsets 0, 500 and 1000, so three transactions
				// run and the last one holds 200 rows.
				while(offset<counts){
					mDB.beginTransaction();
					cursor = mDBNew.rawQuery("select * from "+ tableName+" limit "+offset+","+ limit+" ",null);
					// 插入数据库
					if(cursor.moveToFirst()){
						do {
							String[] names = cursor.getColumnNames();
							ContentValues cv = new ContentValues();
							for (int i = 0; i < names.length; i++) {
								int columnIndex = cursor.getColumnIndex(names[i]);
								// Each column is copied with its stored SQLite type. Integers go
								// through getLong and keep their full 64-bit value. NULL columns are left out of the ContentValues and take
								// the table default.
								if(cursor.getType(columnIndex)==Cursor.FIELD_TYPE_INTEGER){
									cv.put(names[i], cursor.getLong(columnIndex));
								}else if(cursor.getType(columnIndex)==Cursor.FIELD_TYPE_FLOAT){
									cv.put(names[i], cursor.getFloat(columnIndex));
								}else if(cursor.getType(columnIndex)==Cursor.FIELD_TYPE_STRING){
									cv.put(names[i], cursor.getString(columnIndex));
								}else if(cursor.getType(columnIndex)==Cursor.FIELD_TYPE_BLOB){
									cv.put(names[i], cursor.getBlob(columnIndex));
								}
							}
							mDB.insert(tableName, null, cv);
						} while (cursor.moveToNext());
					}
					cursor.close();
					// 不断更新重置偏移量
					offset += limit;
					// Each batch commits on its own, so rows from earlier batches stay in mDB even
					// when a later batch fails.
					mDB.setTransactionSuccessful();
					mDB.endTransaction();
				}
			}
		}
		return true;
	}
	
	/**
	 * Performs the same batched copy as copyStandardInfoDB, but first deletes the standard's
	 * non-forced chapters and pages the source in serialnumber order. Returns true only when the
	 * source table exists and has rows, and false when it is missing or empty.
	 */
	public boolean copyChapterDB(String dbPath, String tableName, String standardID){
		openDB();
		SQLiteDatabase mDBNew = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		if(mDBNew==null)
			return false;
		Cursor cursor = mDBNew.rawQuery("SELECT count(*) FROM sqlite_master where type='table' and name=?",new String[]{tableName});
		boolean hasTable = false;
		if (cursor != null){
			if (cursor.moveToFirst()&&cursor.getInt(0)>0) {
				// 存在该表
				hasTable = true;
			}
		}
		if(cursor!=null)cursor.close();

		if(hasTable){
			String[] columns = new String[] { "count(*)" };
			cursor = mDBNew.query(tableName, columns,null, null,null, null, null, null);
			cursor.moveToFirst();
			int counts = cursor.getInt(0);
			cursor.close();

			int limit = 500;
			// 分次拷贝，取新数据表的数据
			if(counts>0){
				mDB.delete(tableName, " standard_id=? and isforced=?", new String[]{standardID,"0"});
				int offset = 0;
				while(offset<counts){
					mDB.beginTransaction();
					// Source rows are read in serialnumber order, 500 at a time, starting at the
					// running offset.
					cursor = mDBNew.rawQuery("select * from "+ tableName+" order by serialnumber limit "+offset+","+ limit+" ",null);
					// 插入数据库
					if(cursor.moveToFirst()){
						do {
							String[] names = cursor.getColumnNames();
							ContentValues cv = new ContentValues();
							for (int i = 0; i < names.length; i++) {
								int columnIndex = cursor.getColumnIndex(names[i]);
								if(cursor.getType(columnIndex)==Cursor.FIELD_TYPE_INTEGER){
									cv.put(names[i], cursor.getLong(columnIndex));
								}else if(cursor.getType(columnIndex)==Cursor.FIELD_TYPE_FLOAT){
									cv.put(names[i], cursor.getFloat(columnIndex));
								}else if(cursor.getType(columnIndex)==Cursor.FIELD_TYPE_STRING){
									cv.put(names[i], cursor.getString(columnIndex));
								}else if(cursor.getType(columnIndex)==Cursor.FIELD_TYPE_BLOB){
									cv.put(names[i], cursor.getBlob(columnIndex));
								}
							}
							mDB.insert(tableName, null, cv);
						} while (cursor.moveToNext());
					}
					cursor.close();
					// 不断更新重置偏移量
					offset += limit;
					mDB.setTransactionSuccessful();
					mDB.endTransaction();
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Prefers jkybzt_backup.db when that file exists, opening it read-write so t_version can be
	 * created there; otherwise it reads mDB. Returns max(version) as text, or "" when no cursor
	 * could be made. Only the backup connection is closed afterwards.
	 */
	public String getVersion(){
		SQLiteDatabase db = null;
		String path = Constants.SDPATH + ".jky/" + Constants.hgybzt_filePath
				+ "/jkybzt_backup.db";
		File file = new File(path);
		Cursor cursor = null;
		if(file.exists()){
			db = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE);
			createTVersionTable(db);
			cursor = db.rawQuery("select max(version) from t_version",null);
		}else{
			// 没有备份库时读取本地库
			openDB();
			if(mDB != null){	
				createTVersionTable(mDB);
				
				cursor = mDB.rawQuery("select max(version) from t_version",null);
			}
		}
		
		String version = "";
		if(cursor != null){
			if(cursor.getCount()>0 && cursor.moveToFirst()){
				version = String.valueOf(cursor.getInt(0));
			}
			cursor.close();
		}
		if(db != null && db.isOpen()){
			db.close();
		}
		return version;
	}

	/**
	 * Returns the highest version in mDB's t_version, creating the table first so the query never
	 * meets a missing table; 0 when the cursor is null or empty.
	 */
	public int getDbVersion() {
		openDB();
		createTVersionTable(mDB);

		Cursor cursor = mDB.rawQuery("select max(version) from t_version",
				null);
		int version = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				version = cursor.getInt(0);
			}
			cursor.close();
		}
		return version;
	}
	
	/**
	 *  根据标准id,查询地区id---
	 */
	public int getAreaByStandardId(String standardid){
		// Parses area_id as an int: null, empty or a missing standard gives 0, and a non-numeric
		// value throws NumberFormatException.
		openDB();
		String sql = "select area_id from "+T_STANDARD+" where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standardid});
		String area_id = "";
		int areaid = 0;
		if(cursor != null){
			if(cursor.moveToFirst()){
				area_id = cursor.getString(0);
				if(!TextUtils.isEmpty(area_id))
					areaid = Integer.valueOf(area_id);
			}cursor.close();
		}
		return areaid;
	}
	/**
	 * 根据标准id查询项目类别-----
	 * @param standardid
	 */
	public String getProTypeByStandardId(String standardid){
		// Returns project_type as stored, or "" when no row matches; deleted rows are included.
		openDB();
		String sql = "select project_type from "+T_STANDARD+" where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standardid});
		String project_type = "";
		if(cursor != null){
			if(cursor.moveToFirst()){
				project_type = cursor.getString(0);
			}cursor.close();
		}
		return project_type;
	}
	/**
	 * 根据标准ID，查询条目表的category----
	 * @param standardId
	 */
	public int getCategory(String standardId){
		// Takes the first t_standard_item link of the standard and returns that item's category
		// through getItemCategory; -1 when the standard has no link.
		openDB();
		String strSql = "select item_id from "+ T_STANDARD_ITEM+" where standard_id = ?";
		Cursor cursor = mDB.rawQuery(strSql, new String[]{standardId});
		String item_id  = "";
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			item_id = cursor.getString(0);
		}
		cursor.close();
		if(!TextUtils.isEmpty(item_id)){
			return getItemCategory(item_id);
		}
		return -1;
	}
	
	/**
	 * Returns the category of one item, or -1 when no row has that id.
	 */
	public int getItemCategory(String item_id){
		openDB();
		String sql = "select category from "+T_ITEM+" where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{item_id});
		int category = -1;
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			category = cursor.getInt(0);
		}
		return category;
	}
	
	/**
	 * Reads the info text from the table the constructor ensures exists; "" when the standard has
	 * no row.
	 */
	public String getStandardInfo(String standardId){
		openDB();
		String sql = "select info from "+T_STANDARDINFO+" where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standardId});
		String info = "";
		if(cursor != null){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				info = cursor.getString(0);
			}
			cursor.close();
		}
		return info;
	}
	
	/** 创建版本表*/
	private void createTVersionTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes later calls do nothing, so getVersion and getDbVersion can call this
		// before every read.
		db.execSQL(" create table if not exists t_version ( _id INTEGER PRIMARY KEY AUTOINCREMENT,  version INTEGER DEFAULT 0 )");
	}
	/**
	 * 插入网络访问的标准
	 * @param sysStandard
	 */
	public boolean insertStandard(StandardInfoNet.SysStandard sysStandard){
		// Inserts one t_standard row from the network bean. The three count columns are written
		// only when getDbVersion() is at least VERSION. Returns false when SQLiteDatabase.insert
		// reports -1 for a row it could not add.
		openDB();
		//设置插入的内容
		ContentValues values = new ContentValues();
		values.put("_id", sysStandard._id);
		values.put("name", sysStandard.name);
		values.put("serialnumber", sysStandard.serialnumber);
		values.put("ordered", sysStandard.ordered);
		values.put("release_date", sysStandard.release_date);
		values.put("project_type", sysStandard.project_type);
		values.put("standard_level", sysStandard.standard_level);
		values.put("levelname", sysStandard.levelname);
		values.put("leveldetail", sysStandard.leveldetail);
		values.put("service_object", sysStandard.service_object);
		values.put("professional_type", sysStandard.professional_type);
		values.put("business_category", sysStandard.business_category);
		values.put("encryptState", sysStandard.encryptState);
		values.put("standard_type", sysStandard.standard_type);
		values.put("area_id", sysStandard.area_id);
		values.put("score", sysStandard.score);
		values.put("category", sysStandard.category);
		values.put("datamode", sysStandard.datamode);
		values.put("isdelete", sysStandard.isdelete);
		values.put("modified", sysStandard.modified);
		if(getDbVersion() >= VERSION){
			values.put("readCount", sysStandard.readCount);
			values.put("downloadCount", sysStandard.downloadCount);
			values.put("collectCount", sysStandard.collectCount);
		}

		long b = mDB.insert(T_STANDARD, null, values);
		if (b==-1)
			return false;
		return true;
	}
	
	/** 更新标准记录的阅读、下载和收藏次数*/
	public boolean updateStandard(String standard_id, int readCount,
			int downloadCount, int plusCount) {
		// The three counters are set only when the database version reaches VERSION. Below it the
		// ContentValues stay empty, SQLiteDatabase rejects the empty update with an exception, and
		// the catch leaves flag false. Returns true only when at least one row changed.
		boolean flag = false;
		openDB();
		int version = getDbVersion();
		//设置更新的内容
		ContentValues values = new ContentValues();
		if (version >= VERSION) {
			values.put("readCount", readCount);
			values.put("downloadCount", downloadCount);
			values.put("collectCount", plusCount);
		}

		try {
			if (mDB.update(T_STANDARD, values, "_id = ?",
					new String[] { standard_id }) > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {

		}
		return flag;
	}	
	
	/**
	 * 用网络的标准实体更新本地记录
	 * @param sysStandard
	 */
	public boolean updateStandard(StandardInfoNet.SysStandard sysStandard){
		// Overwrites every column of the row whose _id matches, including _id with the same value;
		// the count columns follow the same VERSION rule as insertStandard. Returns false when no
		// row has that id.
		openDB();
		//设置更新的内容
		ContentValues values = new ContentValues();
		values.put("_id", sysStandard._id);
		values.put("name", sysStandard.name);
		values.put("serialnumber", sysStandard.serialnumber);
		values.put("ordered", sysStandard.ordered);
		values.put("release_date", sysStandard.release_date);
		values.put("project_type", sysStandard.project_type);
		values.put("standard_level", sysStandard.standard_level);
		values.put("levelname", sysStandard.levelname);
		values.put("leveldetail", sysStandard.leveldetail);
		values.put("service_object", sysStandard.service_object);
		values.put("professional_type", sysStandard.professional_type);
		values.put("business_category", sysStandard.business_category);
		values.put("encryptState", sysStandard.encryptState);
		values.put("standard_type", sysStandard.standard_type);
		values.put("area_id", sysStandard.area_id);
		values.put("score", sysStandard.score);
		values.put("category", sysStandard.category);
		values.put("datamode", sysStandard.datamode);
		values.put("isdelete", sysStandard.isdelete);
		values.put("modified", sysStandard.modified);
		if(getDbVersion() >= VERSION){
			values.put("readCount", sysStandard.readCount);
			values.put("downloadCount", sysStandard.downloadCount);
			values.put("collectCount", sysStandard.collectCount);
		}
		//传入要更新的表名，更新的内容，以及where语句(更新条件)
		long b = mDB.update(T_STANDARD, values, "_id = ?", new String[]{sysStandard._id});
		if (b>0)
			return true;
		return false;
	}
	
	/** 获取阅读，收藏和下载的次数*/
	public int[] getSysStandardCount(String standardId){
		// Returns {readCount, downloadCount, collectCount} in that order; all three stay zero when
		// the database version is below VERSION or the standard is missing.
		openDB();
		int[] counts = new int[3];
		if (getDbVersion() < VERSION)
			return counts;
		String strSql = "select readCount, downloadCount, collectCount from "+T_STANDARD+" where _id = ?";
		Cursor cursor = mDB.rawQuery(strSql, new String[]{standardId});

		if(cursor != null){
			if(cursor.getCount()>0 && cursor.moveToFirst()){
				if(getDbVersion() >= VERSION){
					counts[0] = getInt(cursor,"readCount");
					counts[1] = getInt(cursor,"downloadCount");
					counts[2] = getInt(cursor,"collectCount");
				}
			}
			cursor.close();	
		}
		return counts;
	}

	
	/**
	 * 根据parentId获取本地标准的分类目录
	 * @param paramater
	 */
	public synchronized List<StandardCategoryBean> getStandardCategoryData(String paramater) {
		// Returns the child classes of one parentId from td_standardclass in ordered sequence;
		// SQLite column names ignore case, so parentId and parentid name the same column. The SQL
		// is printed to standard output.
		String sql = "select * from td_standardclass where parentId = ?" +
				" order by ordered";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{paramater});
		System.out.println("sql = " + sql);
		List<StandardCategoryBean> list = new ArrayList<StandardCategoryBean>();
		if (cursor != null && cursor.getCount()>0 ){
			while(cursor.moveToNext()){
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String abbr = cursor.getString(cursor.getColumnIndex("abbr"));
				String parentid = cursor.getString(cursor.getColumnIndex("parentid"));
				String paraid = cursor.getString(cursor.getColumnIndex("paraid"));
				String authcode = cursor.getString(cursor.getColumnIndex("authcode"));
				String authdefault = cursor.getString(cursor.getColumnIndex("authdefault"));
				StandardCategoryBean bean = new StandardCategoryBean();
				bean.setId(_id);
				bean.setName(name);
				bean.setAbbr(abbr);
				bean.setParentid(parentid);
				bean.setParaid(paraid);
				bean.setAuthcode(authcode);
				bean.setAuthdefault(authdefault);
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}
	

	/**
	 * Runs the same query as getStandardCategoryData, mapped to AdvanceSearchItem and without the
	 * authcode and authdefault fields.
	 */
	public synchronized List<AdvanceSearchItem> getCategoryData(String paramater) {
		String sql = "select * from td_standardclass where parentId = ?" +
				" order by ordered";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{paramater});
		System.out.println("sql = " + sql);
		List<AdvanceSearchItem> list = new ArrayList<AdvanceSearchItem>();
		if (cursor != null && cursor.getCount()>0 ){
			while(cursor.moveToNext()){
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String abbr = cursor.getString(cursor.getColumnIndex("abbr"));
				String parentid = cursor.getString(cursor.getColumnIndex("parentid"));
				String paraid = cursor.getString(cursor.getColumnIndex("paraid"));
				AdvanceSearchItem bean = new AdvanceSearchItem();
				bean.setId(_id);
				bean.setName(name);
				bean.setAbbr(abbr);
				bean.setParentid(parentid);
				bean.setParaId(paraid);
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}

	
}
