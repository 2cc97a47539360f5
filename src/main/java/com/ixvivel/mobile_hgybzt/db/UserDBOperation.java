/*
 * Stores and reads the app's per-user SQLite data through one lazily created singleton. Its
 * methods call openDB to reuse the shared DBHelper connection, build SQL over fixed table names,
 * and either map cursor rows onto bean objects or hand raw cursors back to the caller. The tables
 * hold photos, standard feedback and its answers, projects, construction units, evaluation records
 * and criteria, inspection records with their check items, equipment links and spot and review
 * records, special checks, keywords, favorites, browsing history, users, developer info and
 * construction plans. Many writes lock on the shared CSYNSIGN string, and the current user is read
 * from Constants.U_PHONE_NUMBER and Constants.U_USER_TYPE. The download-history methods use a
 * separate DownloadDB connection instead of mDB.
 */
package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.ConstructionPlanNet;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.CustomizeGroup;
import com.ixvivel.mobile_hgybzt.bean.DevelopInfoJson;
import com.ixvivel.mobile_hgybzt.bean.EvaluationCriteria;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecords;
import com.ixvivel.mobile_hgybzt.bean.EvaluationRecordsDetail;
import com.ixvivel.mobile_hgybzt.bean.HistoryRecordEntity;
import com.ixvivel.mobile_hgybzt.bean.KeyWord;
import com.ixvivel.mobile_hgybzt.bean.MyFavorite;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.ProjectInfoNet;
import com.ixvivel.mobile_hgybzt.bean.RecordsEquip;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SFeedbackRecord;
import com.ixvivel.mobile_hgybzt.bean.SPSortList;
import com.ixvivel.mobile_hgybzt.bean.SfbAnswer;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckDetailInfo.SpecialCheckDetail;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet.SpecialCheck;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet.SponsorUnit;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardEquip;
import com.ixvivel.mobile_hgybzt.bean.StandardFeedback;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.bean.User;
import com.ixvivel.mobile_hgybzt.net.download.Download;
import com.ixvivel.mobile_hgybzt.net.download.DownloadDB;
import com.ixvivel.mobile_hgybzt.net.info.SportCheckRecordDetail;
import com.ixvivel.mobile_hgybzt.net.info.StandardEquipInfo;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.DecodeUtil;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 用户相关的数据库操作类
 */
/**
 * 此类不保证多线程操作可靠性,如果出现一致性问题,请在相应方法上加同步.
 *
 */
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
/**
 * SQLite helper for user data: special checks, spot check results, keywords, favorites,
 * development info, construction plans and project details.
 */
public class UserDBOperation {

	/**
	 * Single shared instance, created in getInstance. It is volatile so that a thread passing the
	 * unlocked null check sees a fully constructed object and not a partly built one.
	 */
	private volatile static UserDBOperation userdb;

	/**
	 * Table-name constants used to build every SQL string in this class. They are static but not
	 * final, so the names are fixed only by convention.
	 */
	private static String STANDARD_FEEDBACK = "standard_feedback";// 标准反馈表名
	/**
	 * Answers attached to standard feedback, keyed by feedback_id. getAnswerBySfbId reads it and
	 * insertAnswers writes it.
	 */
	private static String FEEDBACK_ANSWER = "feedback_answer";
    /**
     * 照片表
     */
	// 照片
    // 拍照的图片路径表
	private static String PHOTO = "photo";// 图片表名
    // 关键词表
	private static String KEY_WORD = "key_word"; // 关键词表名
    // 我的收藏
	private static String MY_FAVORITE = "my_favorite";// 用户收藏

	/**
	 * Serves both as the table name and as the name of the bundled asset and the SD-card file that
	 * copyDataBase writes and writeData reads back.
	 */
	private static String EVALUATION_CRITERIA = "evaluation_criteria"; // 评价标准表名

	// 表名
	//工程项目表
	private static String PROJECT = "project";
    //施工组织设计表
	private static String CONSTRUCTION_PLAN = "construction_plan";
	// 标准装备检查记录表
    /**
     * ---------------------------database表名-------------------------------------
     */
	// 标准检查记录表
    /**
     * 标准巡检记录表
     */
	// 标准检验记录
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";// 监督检查记录
	/**
	 * Local user table. Besides _id, user_name and user_type, getFirstShareCount reads a
	 * comma-separated share_count column from it.
	 */
	private static String USER = "user"; // 用户表名
    // 开发单位信息表
	private static String DEV_INFO = "dev_info";
	// 抽查记录表
	// 现场检查表
    /**
     * 专项检查记录表
     */
	// 抽检记录
	private static String SPOT_CHECK_RECORD = "spot_check_record";// 日常抽检
	// 检查项表
    // 检验项表
    /**
     * 监督检查项表
     */
	private static String CHECK_ITEM = "check_item";
	/**
	 * Special checks keyed by a generated _id, with the server id kept in a separate id column.
	 * Rows are deduplicated on id, project_id and user_id.
	 */
	private static String SPECIAL_CHECK = "special_check";
	/**
	 * Scoring-sheet rows of a special check. The tree is linked by special_check_detail_pid, and
	 * check_type 0 marks category rows, not items to be checked.
	 */
	private static String SPECIAL_CHECK_DETAIL = "special_check_detail";
	// 复检记录
	private static String REVIEW_RECORD = "review_record";
	// 当前登录用户信息表
	private static String RESPONSIBLE = "responsible";
	/**
	 * Evaluation records linked to construction units through con_unit_id. Their per-criterion
	 * scores sit in EVA_RECORD_DETAIL.
	 */
	private static String EVALUATION_RECORD = "evaluation_record";
	/**
	 * Per-criterion scores of one evaluation record, keyed by evaluation_record_id.
	 */
	private static String EVA_RECORD_DETAIL = "evaluation_record_detail";
	// 标准装备表
    // 标准器具表
	// 标准检查设备表
    /**
     * 巡检单位设备表
     */
	private static String STANDARD_EQUIP = "standard_equip";
	// 检查记录与标准装备的关联表
    // 检验记录器具表
	// 记录与设备关系表
    /**
     * 标准巡检记录-设备表
     */
	private static String RECORD_EQUIP = "record_equip";
	/**
	 * Construction units. Projects point to them through con_unit_id, and evaluation records do
	 * the same.
	 */
	private static String CON_UNIT = "con_unit";
	/**
	 * Standards the user has viewed, one row per user_name and standard_id pair, with a view
	 * count.
	 */
	private static String HISTORY_RECORD = "history_record";
	/**
	 * Lives in the DownloadDB database, not in mDB. Every method that touches it opens DownloadDB
	 * itself.
	 */
	private static String DOWNLOAD_HISTORY = "download_history";

	/**
	 * The lock object is a string literal. The same text is shared by every instance, so all
	 * UserDBOperation objects synchronize on one monitor.
	 */
    // 同步标志位
	/**
	 * A static string literal is interned, so every instance, and any other code that locks on
	 * "syn", shares this one lock. This makes writes from different instances run one at a time.
	 */
	//同步标志
	private static String CSYNSIGN = "syn";

	/**
	 * Shared across all callers and rewritten by each getSfeedbackRecords call, which resets it to
	 * 0 and raises it to the newest time in the thread. Read it only after that call returns.
	 */
	public static long lastAnswerTime;

    // 数据库
	private SQLiteDatabase mDB;

	/**
	 * Context given to the first getInstance call. openDB and the DownloadDB and
	 * BZTSystenDBOperation lookups use it for the life of the singleton.
	 */
	private Context context = null;

	/**
	 * Double-checked locking: the unlocked test avoids taking the class lock once the instance
	 * exists. Only the first caller's context is kept, and later arguments are ignored.
	 */
	public static UserDBOperation getInstance(Context context) {
		if (userdb == null) {
			synchronized (UserDBOperation.class) {
				if (userdb == null) {
					userdb = new UserDBOperation(context);
				}
			}
		}
		return userdb;
	}

	/**
	 * Does no I/O. The database is opened lazily by openDB on the first query.
	 */
	private UserDBOperation(Context context) {
		this.context = context;
	}

	/**
	 * 将自带的数据库文件拷贝到 SD 卡上的 .jky/包名 目录
	 * 
	 * @param context
	 */
	public void copyDataBase(Context context) {

		// Target directory is SDPATH plus ".jky/<package name>". mkdirs creates any missing parent
		// folders, and its result is not checked.
		File sdPath = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName());
		if (!sdPath.exists()) {
			sdPath.mkdirs();
		}

		InputStream is;
		FileOutputStream fos = null;
		// Any exception from the asset open, the file creation or the copy loop ends in the catch
		// block, which logs a failure. The caller gets no result value.
		try {
			is = context.getAssets().open(EVALUATION_CRITERIA);
			// The copy is named after the table, and writeData and deleteDataBase build the same
			// path.
			File file = new File(sdPath.getAbsolutePath() + "/"
					+ EVALUATION_CRITERIA);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening a FileOutputStream without the append flag truncates an existing file, so a
			// second copy overwrites the first rather than appending.
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at the end of the stream, and the > 0 test stops the loop there.
			// Each pass writes only the count bytes actually read into the 1024-byte buffer.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			Log.w("devlog", "拷贝数据库成功");
			fos.flush();
			fos.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();

			Log.w("devlog", "拷贝数据库失败");
		}
	}

	/**
	 * 读取拷贝过来的数据库文件的内容 写入新表
	 * 
	 * @param context
	 */
	public boolean writeData(Context context) {

		// Stays true unless an insert into the local table fails. The method returns it as its
		// success flag.
		boolean copy = true;

		File f = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName() + "/" + EVALUATION_CRITERIA);
		// Opens the SD-card copy made by copyDataBase as its own SQLite database, separate from
		// the app's DBHelper database.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);

		String sql = "select * from " + EVALUATION_CRITERIA;
		Cursor cursor = db.rawQuery(sql, null);

		// Destination is the DBHelper database, the same one openDB returns, so the criteria
		// become visible to getEvaCriterias.
		SQLiteDatabase dba = DBHelper.getInstance(context).open();
		// All inserts run in one transaction, which also avoids a journal commit per row.
		dba.beginTransaction();

		// The do-while reads the first row without testing moveToFirst, so the copied table is
		// expected to contain rows.
		cursor.moveToFirst();

		do {
			ContentValues cv = new ContentValues();
			// Every column is copied through getString. SQLite's column affinity in the local
			// table converts numeric text such as scores and sort back into numbers.
			cv.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
			cv.put("criteria_content",
					cursor.getString(cursor.getColumnIndex("criteria_content")));
			cv.put("max_score",
					cursor.getString(cursor.getColumnIndex("max_score")));
			cv.put("min_score",
					cursor.getString(cursor.getColumnIndex("min_score")));
			cv.put("pid", cursor.getString(cursor.getColumnIndex("pid")));
			cv.put("sort", cursor.getString(cursor.getColumnIndex("sort")));
			// Counts local rows with the same _id so that rows already present are skipped. For
			// example, if _id 7 exists locally, that source row is passed over and a second run
			// inserts nothing new.
			String sql2 = "select count(*) from " + EVALUATION_CRITERIA
					+ " where _id = ?";
			Cursor c = dba.rawQuery(
					sql2,
					new String[] { cursor.getString(cursor
							.getColumnIndex("_id")) });

			int num = 0;
			if (c != null && c.moveToFirst()) {
				num = c.getInt(0);
			}

			if (c != null) {
				c.close();
			}

			// 只插入本地表中还没有的记录
			if (num <= 0) {
				// The first failed insert sets copy to false and leaves the loop. The transaction
				// is still marked successful below, so rows inserted before the failure are
				// committed.
				if (dba.insert(EVALUATION_CRITERIA, null, cv) == -1) {
					copy = false;
					break;
				}
			}
		} while (cursor.moveToNext());

		dba.setTransactionSuccessful();
		dba.endTransaction();

		if (cursor != null) {
			cursor.close();
		}
		// Closes only the SD-card database. The DBHelper connection stays open for later use by
		// openDB.
		db.close();
		return copy;
	}

	/**
	 * 删除评价标准的数据库文件
	 * 
	 * @param context
	 */
	public void deleteDataBase(Context context) {

		// Path of the copied criteria database, the same one copyDataBase writes and writeData
		// opens.
		File f = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName() + "/" + EVALUATION_CRITERIA);
		// SQLite keeps a rollback journal beside the file under the same name plus "-journal". It
		// is removed together with the main file.
		File file = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName() + "/" + EVALUATION_CRITERIA
				+ "-journal");
		// The journal is deleted only when the main file exists. Only a successful delete of the
		// main file is logged.
		if (f.exists()) {
			boolean flag = f.delete();
			file.delete();
			if (flag) {
				Log.e("devlog", "删除成功");
			}
		}
	}

	/**
	 * Reopens only when there is no connection yet or it was closed. Every other method calls this
	 * first, so they all share one DBHelper connection.
	 */
	private void openDB() {
		if (mDB == null || !mDB.isOpen()) {
			mDB = DBHelper.getInstance(context).open();
		}
	}

	/**
	 * True only for MEDIA_MOUNTED, which means readable and writable. Read-only or removed storage
	 * returns false.
	 */
	private boolean isSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Reads a column by name. A name absent from the result set makes getColumnIndex return -1,
	 * and the cursor getter then fails.
	 */
	private String getString(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	private int getInt(Cursor cursor, String key) {
		return cursor.getInt(cursor.getColumnIndex(key));
	}

	private long getLong(Cursor cursor, String key) {
		return cursor.getLong(cursor.getColumnIndex(key));
	}

	/* =================================检查图片部分操作 ================================= */
	/**
	 * 删除图片记录-Photo
	 * 
	 * @param id
	 */
	public void deletePhoto(String id) {
		// Holds the shared CSYNSIGN monitor so that this delete does not interleave with the other
		// locked writes.
		synchronized (CSYNSIGN) {
			openDB();
			mDB.delete(PHOTO, "_id = ?", new String[] { id });
		}
	}

	/**
	 * 批量插入照片
	 * 
	 * @param photos
	 */
	public void insertPhotos(List<Photo> photos) {
		// All photos go in one transaction, committed as a whole at the end. insert returns -1 on
		// a conflict such as a repeated _id, and that is not checked, so such a row is skipped
		// while the rest commit.
		synchronized (CSYNSIGN) {
			openDB();
			mDB.beginTransaction();
			for (Photo photo : photos) {
				// Unlike insertPhoto, all four link columns are written even when empty, so an
				// empty id is stored as empty text, not left NULL.
				ContentValues cv_photo = new ContentValues();
				cv_photo.put("_id", photo.getId());
				cv_photo.put("standard_inspection_record_id",
						photo.getStandardInspectionRecordsId());
				cv_photo.put("spot_check_record_id",
						photo.getSpotCheckRecordsId());
				cv_photo.put("review_record_id", photo.getReviewRecordsId());
				cv_photo.put("standard_feedback_id",
						photo.getStandardFeedbackId());
				cv_photo.put("path", photo.getPath());
				cv_photo.put("upload", photo.getUploaded());
				mDB.insert(PHOTO, null, cv_photo);
			}
			mDB.setTransactionSuccessful();
			mDB.endTransaction();
		}
	}

	public void insertPhoto(Photo photo) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv_photo = new ContentValues();
			cv_photo.put("_id", photo.getId());
			// Only non-empty link ids are put. Absent keys leave the column at its default, so a
			// photo belongs only to the record types it names.
			if (!TextUtils.isEmpty(photo.getStandardInspectionRecordsId())) {
				cv_photo.put("standard_inspection_record_id",
						photo.getStandardInspectionRecordsId());
			}

			if (!TextUtils.isEmpty(photo.getSpotCheckRecordsId())) {
				cv_photo.put("spot_check_record_id",
						photo.getSpotCheckRecordsId());
			}

			if (!TextUtils.isEmpty(photo.getReviewRecordsId())) {
				cv_photo.put("review_record_id", photo.getReviewRecordsId());
			}

			if (!TextUtils.isEmpty(photo.getStandardFeedbackId())) {
				cv_photo.put("standard_feedback_id",
						photo.getStandardFeedbackId());
			}

			// The path and the upload flag are always written. The upload flag is 0 for pending
			// and 1 once updatePhotoUploaded has run.
			cv_photo.put("path", photo.getPath());
			cv_photo.put("upload", photo.getUploaded());
			mDB.insert(PHOTO, null, cv_photo);
		}
	}

	/**
	 * 按照片id更新照片信息
	 * 
	 * @param photo
	 */
	public void updatePhoto(Photo photo) {
		synchronized (CSYNSIGN) {
			openDB();
			// Overwrites all four link columns with whatever the bean holds, null or empty
			// included. _id is the key and is never changed.
			ContentValues cv_photo = new ContentValues();
			cv_photo.put("standard_inspection_record_id",
					photo.getStandardInspectionRecordsId());
			cv_photo.put("spot_check_record_id", photo.getSpotCheckRecordsId());
			cv_photo.put("review_record_id", photo.getReviewRecordsId());
			cv_photo.put("standard_feedback_id", photo.getStandardFeedbackId());
			cv_photo.put("path", photo.getPath());
			cv_photo.put("upload", photo.getUploaded());
			mDB.update(PHOTO, cv_photo, "_id = ?",
					new String[] { photo.getId() });
		}
	}

	/**
	 * 更新照片为已上传
	 * 
	 * @param id
	 */
	public void updatePhotoUploaded(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv_photo = new ContentValues();
			// 1 marks the photo as sent. The pending-photo queries filter on upload = 0, so it
			// drops out of them.
			cv_photo.put("upload", 1);
			mDB.update(PHOTO, cv_photo, "_id = ?", new String[] { id });
		}
	}

	/**
	 * 是否存在此照片
	 * 
	 * @param id
	 * @return
	 */
	public boolean isPhoto(String id) {
		// Read-only existence check that takes no lock. Any row count above 0 means the photo
		// exists.
		openDB();
		String sql = "select * from " + PHOTO + " where _id = ?";
		Cursor cursorPhoto = mDB.rawQuery(sql, new String[] { id });
		boolean flag = false;
		if (cursorPhoto != null && cursorPhoto.getCount() > 0) {
			flag = true;
		}

		if (cursorPhoto != null) {
			cursorPhoto.close();
		}
		return flag;
	}

	/* ============================================标准问题反馈部分操作===================================================== */
	/**
	 * 根据登录用户名分批获取本地的标准问题反馈
	 * 
	 * @param userName
	 * @param size
	 * @param position
	 * @return
	 */
	public List<StandardFeedback> getSFeedbacksByUser(String userName,
			int size, int position) {
		List<StandardFeedback> sfbs = new ArrayList<StandardFeedback>();
		openDB();
		// Paging clause: size rows after skipping position rows. For example, size 10 and position
		// 20 return rows 21 to 30 in newest-first order.
		String limit = " limit " + size + " offset " + position;
		// Also returns feedback with an empty or NULL user_name, so rows saved before login appear
		// to every user.
		String sql = "select * from " + STANDARD_FEEDBACK
				+ " where user_name = ? "
				+ "or user_name = '' or user_name is null order by "
				+ "feedback_time desc" + limit;
		Cursor cursor = mDB.rawQuery(sql, new String[] { userName });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StandardFeedback sfb = new StandardFeedback();

				String id = cursor.getString(cursor.getColumnIndex("_id"));
				int feedbackType = cursor.getInt(cursor
						.getColumnIndex("feedback_type"));

				long feedbackTime = cursor.getLong(cursor
						.getColumnIndex("feedback_time"));

				String standardDescribe = cursor.getString(cursor
						.getColumnIndex("standard_describe"));
				String feedbackDescribe = cursor.getString(cursor
						.getColumnIndex("feedback_describe"));
				String standardId = cursor.getString(cursor
						.getColumnIndex("t_standard_id"));
				String chapterId = cursor.getString(cursor
						.getColumnIndex("t_chapter_id"));
				int upload = cursor.getInt(cursor.getColumnIndex("upload"));
				sfb.setId(id);
				sfb.setFeedbackTime(feedbackTime);
				sfb.setFeedback_type(feedbackType);
				sfb.setStandardDescribe(standardDescribe);
				sfb.setFeedbackDescribe(feedbackDescribe);
				sfb.setChapterId(chapterId);

				sfb.setStandardId(standardId);
				// The user name is filled from the logged-in user in Constants, not from the
				// stored column.
				sfb.setUserName(Constants.U_PHONE_NUMBER);
				sfb.setUploaded(upload);
				sfbs.add(sfb);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return sfbs;
	}

	/**
	 * 根据id获取 某个未上传的标准反馈
	 * 
	 * @param id
	 * @return
	 */
	public StandardFeedback getSFeedbacksById(String id, int userId) {
		StandardFeedback sfb = null;
		openDB();
		// Only rows still waiting for upload match, so an id that exists but is already uploaded
		// returns null.
		String sql = "select * from " + STANDARD_FEEDBACK
				+ " where _id = ? and upload = '0'";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			sfb = new StandardFeedback();
			String id1 = cursor.getString(cursor.getColumnIndex("_id"));
			int feedbackType = cursor.getInt(cursor
					.getColumnIndex("feedback_type"));
			long feedbackTime = cursor.getLong(cursor
					.getColumnIndex("feedback_time"));
			String standardDescribe = cursor.getString(cursor
					.getColumnIndex("standard_describe"));
			String feedbackDescribe = cursor.getString(cursor
					.getColumnIndex("feedback_describe"));
			String standardId = cursor.getString(cursor
					.getColumnIndex("t_standard_id"));
			String chapterId = cursor.getString(cursor
					.getColumnIndex("t_chapter_id"));
			int upload = cursor.getInt(cursor.getColumnIndex("upload"));
			sfb.setId(id1);
			sfb.setFeedbackTime(feedbackTime);
			sfb.setFeedback_type(feedbackType);
			sfb.setStandardDescribe(standardDescribe);
			sfb.setFeedbackDescribe(feedbackDescribe);
			sfb.setChapterId(chapterId);

			sfb.setStandardId(standardId);
			sfb.setUserName(Constants.U_PHONE_NUMBER);
			sfb.setUploaded(upload);
		}

		if (cursor != null) {
			cursor.close();
		}
		return sfb;
	}

	/**
	 * 根据id获取 某个标准反馈
	 * 
	 * @param id
	 * @return
	 */
	public StandardFeedback getSFeedback(String id) {
		StandardFeedback sfb = null;
		openDB();
		String sql = "select * from " + STANDARD_FEEDBACK + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			sfb = new StandardFeedback();

			sfb.setId(cursor.getString(cursor.getColumnIndex("_id")));
			sfb.setFeedbackTime(cursor.getLong(cursor
					.getColumnIndex("feedback_time")));
			sfb.setFeedback_type(cursor.getInt(cursor
					.getColumnIndex("feedback_type")));
			sfb.setStandardId(cursor.getString(cursor
					.getColumnIndex("t_standard_id")));
			sfb.setChapterId(cursor.getString(cursor
					.getColumnIndex("t_chapter_id")));
			sfb.setStandardDescribe((cursor.getString(cursor
					.getColumnIndex("standard_describe"))));
			sfb.setFeedbackDescribe(cursor.getString(cursor
					.getColumnIndex("feedback_describe")));
			sfb.setUserName((cursor.getString(cursor
					.getColumnIndex("user_name"))));
			sfb.setUploaded((cursor.getInt(cursor.getColumnIndex("upload"))));
			sfb.setFromNet(cursor.getInt(cursor.getColumnIndex("from_net")));
			sfb.setStandardSerialnumber((cursor.getString(cursor
					.getColumnIndex("standard_serialnumber"))));
			sfb.setStandardName((cursor.getString(cursor
					.getColumnIndex("standard_name"))));
			sfb.setChapterSerialnumber((cursor.getString(cursor
					.getColumnIndex("chapter_serialnumber"))));
			sfb.setPid(cursor.getString(cursor.getColumnIndex("pid")));

			// getAnswerBySfbId never returns null. With no answer row its fields stay at their
			// defaults, so these setters copy empty values.
			SfbAnswer answer = getAnswerBySfbId(sfb.getId());
			sfb.setAnswerTime(answer.getAnswerTime());
			sfb.setAnswerContent(answer.getAnswerContent());
			sfb.setAnswerName(answer.getAnswerName());

		}

		if (cursor != null) {
			cursor.close();
		}
		return sfb;
	}

	/**
	 * 插入一条标准问题反馈
	 * 
	 * @param sfb
	 */
	public boolean insertSFeedback(StandardFeedback sfb) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", sfb.getId());
			cv.put("feedback_time", sfb.getFeedbackTime());
			cv.put("feedback_type", sfb.getFeedback_type());
			cv.put("t_standard_id", sfb.getStandardId());
			cv.put("t_chapter_id", sfb.getChapterId());
			cv.put("standard_describe", sfb.getStandardDescribe());
			cv.put("feedback_describe", sfb.getFeedbackDescribe());
			cv.put("user_name", sfb.getUserName());
			cv.put("upload", sfb.getUploaded());
			cv.put("pid", sfb.getPid());
			cv.put("feedback_to", sfb.getFeedbackTo());
			
			cv.put("standard_serialnumber", sfb.getStandardSerialnumber());
			cv.put("standard_name", sfb.getStandardName());
			cv.put("chapter_serialnumber", sfb.getChapterSerialnumber());
			cv.put("answered", sfb.getIsAnswered());
			cv.put("from_net", sfb.getFromNet());
			// True when insert did not return -1. A repeated _id fails the insert and gives false.
			return mDB.insert(STANDARD_FEEDBACK, null, cv) != -1;
		}
	}

	/**
	 * 更新一条标准问题反馈
	 * 
	 * @param sfb
	 */
	public boolean updateSFeedback(StandardFeedback sfb) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("feedback_time", sfb.getFeedbackTime());
			cv.put("feedback_type", sfb.getFeedback_type());
			cv.put("t_standard_id", sfb.getStandardId());
			cv.put("t_chapter_id", sfb.getChapterId());
			cv.put("standard_describe", sfb.getStandardDescribe());
			cv.put("feedback_describe", sfb.getFeedbackDescribe());
			cv.put("user_name", sfb.getUserName());
			cv.put("upload", sfb.getUploaded());
			cv.put("pid", sfb.getPid());
			cv.put("feedback_to", sfb.getFeedbackTo());
			
			cv.put("standard_serialnumber", sfb.getStandardSerialnumber());
			cv.put("standard_name", sfb.getStandardName());
			cv.put("chapter_serialnumber", sfb.getChapterSerialnumber());
			cv.put("answered", sfb.getIsAnswered());
			cv.put("from_net", sfb.getFromNet());
			// True when at least one row with that _id was changed. An unknown id gives false.
			return mDB.update(STANDARD_FEEDBACK, cv, "_id = ?",
					new String[] { sfb.getId() }) > 0;
		}
	}

	/**
	 * 标记标准反馈已回答
	 * 
	 * @param id
	 */
	public void updateSFeedbackAnswered(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			// isHaveFeedback is synchronized on this instance, so this path takes CSYNSIGN first
			// and then the instance monitor. Other code should take the two locks in that order.
			boolean hasFeedback = isHaveFeedback(id);
			if (hasFeedback) {
				ContentValues values = new ContentValues();
				values.put("answered", 1);
				mDB.update(STANDARD_FEEDBACK, values, " _id = ? ",
						new String[] { id });
			}
		}
	}

	/**
	 * 存在则更新标准反馈，否则作为来自网络的反馈插入
	 * 
	 * @param id
	 */
	public void insertOrUpdateSFeedback(ContentValues values, String id) {
		// Upsert on _id. The caller's ContentValues is changed in the insert branch, which adds
		// _id and from_net.
		synchronized (CSYNSIGN) {
			openDB();
			boolean hasFeedback = isHaveFeedback(id);
			if (hasFeedback) {
				mDB.update(STANDARD_FEEDBACK, values, "_id = ?",
						new String[] { id });
			} else {
				values.put("_id", id);
				// from_net = 1 tags feedback that came from the server, as opposed to feedback
				// written on the device.
				values.put("from_net", 1);
				mDB.insert(STANDARD_FEEDBACK, null, values);
			}

		}
	}

	/**
	 * 是否存在此标准问题反馈
	 * 
	 * @param id
	 */
	public synchronized boolean isHaveFeedback(String id) {
		// Locks the instance monitor, not CSYNSIGN. Both return paths close the cursor, and a
		// missing id gives false.
		openDB();
		String sql = "select * from " + STANDARD_FEEDBACK + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		boolean has = false;
		if (cursor != null && cursor.moveToFirst()) {
			has = true;
			cursor.close();
			return has;
		}

		if (cursor != null) {
			cursor.close();
		}
		return has;
	}

	/**
	 * 更新标准反馈为已上传
	 * 
	 * @param id
	 */
	public void updateSFeedback(String id) {
		// Overload that takes only the id and only sets upload to 1. Do not confuse it with
		// updateSFeedback(StandardFeedback), which rewrites every column.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv_sf = new ContentValues();
			cv_sf.put("upload", 1);
			mDB.update(STANDARD_FEEDBACK, cv_sf, "_id = ?", new String[] { id });
		}
	}

	/**
	 * 根据id删除标准问题反馈
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteSFbackById(String id) {
		// Takes no lock. Photos and answers that point to this feedback are left in their own
		// tables.
		openDB();
		return mDB.delete(STANDARD_FEEDBACK, "_id = ?", new String[] { id }) > 0;
	}

	/**
	 * 根据标准问题反馈id获取 标准问题反馈未上传的照片
	 * 
	 * @param id
	 * @return
	 */
	public List<Photo> getPhotosBySFeedbackId(String id) {
		List<Photo> photos = new ArrayList<Photo>();
		openDB();
		// Only photos with upload = 0, so the result is what still has to be sent for this
		// feedback. getPhotosBySFbackId returns every photo.
		String sqlPhoto = "select * from " + PHOTO
				+ " where standard_feedback_id = ? and upload = 0";
		Cursor cursorPhoto = mDB.rawQuery(sqlPhoto, new String[] { id });
		if (cursorPhoto != null && cursorPhoto.getCount() > 0) {
			cursorPhoto.moveToFirst();
			do {
				Photo photo = new Photo();
				photo.setId(cursorPhoto.getString(cursorPhoto
						.getColumnIndex("_id")));
				photo.setStandardInspectionRecordsId(cursorPhoto
						.getString(cursorPhoto
								.getColumnIndex("standard_inspection_record_id")));
				photo.setSpotCheckRecordsId(cursorPhoto
						.getString(cursorPhoto
								.getColumnIndex("spot_check_record_id")));
				photo.setReviewRecordsId(cursorPhoto
						.getString(cursorPhoto
								.getColumnIndex("review_record_id")));
				photo.setStandardFeedbackId(cursorPhoto
						.getString(cursorPhoto
								.getColumnIndex("standard_feedback_id")));
				photo.setPath(cursorPhoto.getString(cursorPhoto
						.getColumnIndex("path")));
				photo.setUploaded(cursorPhoto.getInt(cursorPhoto
						.getColumnIndex("upload")));
				photos.add(photo);
			} while (cursorPhoto.moveToNext());
		}
		if (cursorPhoto != null) {
			cursorPhoto.close();
		}
		return photos;
	}

	/**
	 * 根据标准问题反馈id获取 标准问题反馈的照片
	 * 
	 * @param id
	 * @return
	 */
	public List<Photo> getPhotosBySFbackId(String id) {
		List<Photo> photos = new ArrayList<Photo>();
		openDB();
		// Same mapping as getPhotosBySFeedbackId but without the upload filter, so photos already
		// sent are included.
		String sqlPhoto = "select * from " + PHOTO
				+ " where standard_feedback_id = ? ";
		Cursor cursorPhoto = mDB.rawQuery(sqlPhoto, new String[] { id });
		if (cursorPhoto != null && cursorPhoto.getCount() > 0) {
			cursorPhoto.moveToFirst();
			do {
				Photo photo = new Photo();
				photo.setId(cursorPhoto.getString(cursorPhoto
						.getColumnIndex("_id")));
				photo.setStandardInspectionRecordsId(cursorPhoto
						.getString(cursorPhoto
								.getColumnIndex("standard_inspection_record_id")));
				photo.setSpotCheckRecordsId(cursorPhoto
						.getString(cursorPhoto
								.getColumnIndex("spot_check_record_id")));
				photo.setReviewRecordsId(cursorPhoto
						.getString(cursorPhoto
								.getColumnIndex("review_record_id")));
				photo.setStandardFeedbackId(cursorPhoto
						.getString(cursorPhoto
								.getColumnIndex("standard_feedback_id")));
				photo.setPath(cursorPhoto.getString(cursorPhoto
						.getColumnIndex("path")));
				photo.setUploaded(cursorPhoto.getInt(cursorPhoto
						.getColumnIndex("upload")));
				photos.add(photo);
			} while (cursorPhoto.moveToNext());
		}
		if (cursorPhoto != null) {
			cursorPhoto.close();
		}
		return photos;
	}

	// 添加项目
	public int insertProject(Project project) {
		// Return code: 0 when the project was inserted, 1 when a top-level project (pid '0') with
		// the same name already existed and nothing was written.
		int result = 1;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			// With no user name on the bean, the name is checked against top-level projects of
			// every user. Otherwise only the named user's projects count.
			if (TextUtils.isEmpty(project.getUserName())) {
				String sql = "select _id from " + PROJECT + " where project_name = ? and pid = '0'";
				cursor = mDB.rawQuery(sql, new String[] { project.getProjectName() });
			} else {
				String sql = "select _id from " + PROJECT + " where project_name = ? and user_name = ? and pid = '0'";
				cursor = mDB.rawQuery(sql,
						new String[] { project.getProjectName(), project.getUserName() });
			}
			// The duplicate query and the insert both run inside the lock, so two callers cannot
			// both pass the check and insert the same name.
			if (cursor.getCount() <= 0) {
				// 项目不存在，添加该项目信息
				ContentValues values = new ContentValues();
				values.put("_id", project.getId());
				values.put("project_name", project.getProjectName());
				values.put("project_type", project.getProjectType());
				values.put("con_unit_id", project.getConUnitId());
				values.put("pid", project.getParentId());
				values.put("project_state", project.getProjectState());
				// The owner is always the logged-in user from Constants, whatever user name the
				// bean carries.
				values.put("user_name", Constants.U_PHONE_NUMBER);
				values.put("add_time", project.getAdd_time());
				values.put("area_id", project.getAreaId());
				values.put("upload", project.getUploaded());
				mDB.insert(PROJECT, null, values);
				result = 0;
			}
		}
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
		// Upsert on _id. The return is 0 after an insert and 1 after an update.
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
			// The owner is set to the logged-in user on both the update and the insert path.
			values.put("user_name", Constants.U_PHONE_NUMBER);
			values.put("add_time", project.getAdd_time());
			values.put("area_id", project.getAreaId());
			values.put("upload", project.getUploaded());
			// _id is added to the values only for the insert, so an update never rewrites the key.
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
		// Plain insert with no existence check. A repeated _id makes insert return -1, and that is
		// not reported.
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
		// Return code: 0 after the update is applied, 1 when the name check blocks it.
		int result = 0;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			if (TextUtils.isEmpty(project.getUserName())) {
				// SQLite's IS NOT also handles NULL, so this leaves out the project itself when
				// matching other projects of the same name.
				String sql = "select _id from " + PROJECT + " where project_name = ? and  _id is not ?";
				cursor = mDB.rawQuery(sql, new String[] { project.getProjectName(), project.getId() });
			} else {
				String sql = "select _id from " + PROJECT + " where project_name = ? and user_name = ? and _id is not ?";
				cursor = mDB.rawQuery(sql,
						new String[] { project.getProjectName(), project.getUserName(), project.getId() });
			}
			// The update is blocked only when more than one other project has the name. With
			// exactly one such project the update still goes through.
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
	 * Returns null when the id is absent. add_time is not copied onto the bean.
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
		// Direct children of pId, newest first by add_time. Grandchildren are not included.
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
		// Counts the user's top-level projects, those with pid '0'. Child projects are not
		// counted.
		String sql = "select _id from " + PROJECT + " where user_name = ? and pid = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { username });
		// getCount is never negative, so any non-null cursor sets the count. An empty result gives
		// 0.
		if (cursor != null && cursor.getCount() >= 0) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	public Project getProjectByStaRecordId(String recordId) {
		openDB();
		Project project = null;
		// The subquery resolves the inspection record's project_id. The outer query then loads
		// that project, or returns null if either row is missing.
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
		// Children of the project that the inspection record belongs to, newest first.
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
		// Existence test on _id only. The owner is ignored.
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
			// Deletes the project and its direct children. Projects deeper in the tree are left in
			// place.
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
		// Return code as for insertProject: 0 inserted, 1 when a unit with the same name already
		// exists.
		int result = 1;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			// An empty user name compares the name across all users. Otherwise only that user's
			// units count as duplicates.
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
		// Upsert on _id with the same codes as insertOrUpdateProject: 0 inserted, 1 updated.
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
		// Existence test by _id. moveToFirst returns false on an empty result, so a missing unit
		// gives false.
		String sql = "select * from " + CON_UNIT + " where _id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { conUnitId });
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
			// Removes only the unit row. Projects and evaluation records that point to it keep
			// their con_unit_id.
			mDB.delete(CON_UNIT, "_id = ?", new String[] { conUnitId });
		}
	}

	public boolean isConUnit(String conUnitId) {
		boolean isHave = false;
		openDB();
		// Same result as isHaveConUnit, reached through getCount instead of moveToFirst.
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
		// Return code: 0 when the update ran, 1 when the name check blocked it.
		int result = 1;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			// The name query does not leave out the unit's own _id. Saving a unit under its
			// current name therefore finds itself and returns 1 without writing.
			if (TextUtils.isEmpty(units.getUserName())) {
				String sql = "select _id from " + CON_UNIT + " where con_unit_name = ?";
				cursor = mDB.rawQuery(sql, new String[] { units.getUnitsName() });
			} else {
				String sql = "select _id from " + CON_UNIT + " where con_unit_name = ? and user_name = ?";
				cursor = mDB.rawQuery(sql, new String[] { units.getUnitsName(), units.getUserName() });
			}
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
			// The id is taken from the argument, not read back from the row.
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
		// Name match returns the first row only. When several units share a name, which one is
		// returned depends on SQLite's row order.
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
		// Returns the current user's top-level projects. For each project that has inspection
		// records it puts an entry in recordMap, keyed by project id. Projects without records get
		// no map entry.
		List<Project> projects = new ArrayList<Project>();
		openDB();
		Cursor cursor = null;
		// -1 means any project type. Any other value is matched against project_type.
		if (projectType == -1) {
			// Without a logged-in phone number no query runs. cursor stays null and the result is
			// empty.
			if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
				// Both user-type branches run the same query: the user's top-level projects.
				if (Constants.U_USER_TYPE == 2) {
					String sql = "select * from " + PROJECT + " where pid = '0' and  user_name = ?  ";
					cursor = mDB.rawQuery(sql, new String[] { Constants.U_PHONE_NUMBER });
				} else {
					String sql = "select * from " + PROJECT + " where pid = '0' and user_name = ?";
					cursor = mDB.rawQuery(sql, new String[] { Constants.U_PHONE_NUMBER });
				}
			}
		} else if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			// projectType is an int, so the literal placed in the SQL holds only digits and a
			// minus sign.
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
				// Inserting at index 0 reverses the cursor order.
				projects.add(0, project);
				String sql = "select * from " + STANDARD_INSPECTION_RECORD + " where project_id = ? and user_name = ?";
				// User type 1 sees only their own records. Every other type also sees records with
				// an empty or NULL user_name.
				String recordSql = Constants.U_USER_TYPE == 1
						? "select * from " + STANDARD_INSPECTION_RECORD + " where project_id = ? and user_name = ?"
						: "select * from " + STANDARD_INSPECTION_RECORD
								+ " where project_id = ? and (user_name = ? or user_name = '' or user_name is null)";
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
						// Records are also inserted at the front, so each project's list is in
						// reverse cursor order.
						records.add(0, record);
					} while (cursor1.moveToNext());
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

	/**
	 * Loads the visible construction units and, into groupMap keyed by unit id, each unit's
	 * visible evaluation records. Units without records get no map entry.
	 */
	public List<ConstructionUnits> getConUnit(Map<String, List<EvaluationRecords>> groupMap){
		List<ConstructionUnits> list = new ArrayList<>();
		openDB();
		Cursor cursor = null;
		String sql = "";
		// Logged out: only units with no owner. Logged in: type 2 also sees ownerless units, and
		// every other type sees only its own.
		if(TextUtils.isEmpty(Constants.U_PHONE_NUMBER)){
			sql = "select * from " + CON_UNIT + " where (user_name = '' or user_name is null)  order by add_time desc ";
			cursor = mDB.rawQuery(sql, null);
		}else{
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
				// The record filter follows the same rules as the unit filter above. Ownerless
				// records are shown when logged out or for user type 2.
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
						// Records are added at the front too, which reverses the cursor's order
						// within each unit.
						evaRecordsList.add(0,evaRecords);
					}while (cursorEvaRecord.moveToNext());
					//添加到记录map
					groupMap.put(conUnit.getId(), evaRecordsList);
				}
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
		EvaluationRecords evaRecords = null;
		// Returns null when no record has this _id.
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
		// Criteria are children of pid, ordered by the sort column so that they display in their
		// defined order.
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
				// pid is copied from the argument, which the query already guarantees equals the
				// stored value.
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
		// Returns the parent id of one criterion, or null when the id is unknown, which lets a
		// caller climb the criteria tree.
		String sql = "select pid from " + EVALUATION_CRITERIA + " where _id = ?";
		cursor = mDB.rawQuery(sql, new String[]{id});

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
		List<EvaluationRecordsDetail> evaRecordDetails = new ArrayList<EvaluationRecordsDetail>();
		openDB();

		// Every per-criterion score of one evaluation record, in SQLite's natural order.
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
		synchronized (CSYNSIGN) {
			openDB();
			String table = EVA_RECORD_DETAIL;
			ContentValues values = new ContentValues();
			values.put("_id", evaRecordDetail.getId());
			values.put("evaluation_record_id", evaRecordDetail.getEvaluationRecordsId());
			values.put("evaluation_criteria_id", evaRecordDetail.getEvaluationCriteriaId());
			values.put("score", evaRecordDetail.getScore());
			values.put("upload", evaRecordDetail.getUploaded());
			// insert returns the new row id, or -1 on failure such as a repeated _id. It is only
			// logged, and the caller gets nothing back.
			long rowId = mDB.insert(table, null, values);
			Log.e("dbdebug", "rowId = " + rowId);
		}
	}

	// 根据评价记录明细的Id判断数据库内是否存在解数据
	public boolean isHaveERDetail(String eRDetailId) {
		openDB();
		boolean result = false;
		// Existence test on the detail _id. evaDetailExist runs the same query.
		String sql = "select * from " + EVA_RECORD_DETAIL + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql,
				new String[] { eRDetailId });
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
		// Same query and result as isHaveERDetail.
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
			// Update keyed by _id. Every other column is rewritten from the bean.
			String whereClause = "_id = ?";
			String[] whereArgs = new String[] { evaRecordDetail.getId() };

			ContentValues values = new ContentValues();
			values.put("evaluation_record_id", evaRecordDetail.getEvaluationRecordsId());
			values.put("evaluation_criteria_id", evaRecordDetail.getEvaluationCriteriaId());
			values.put("score", evaRecordDetail.getScore());
			values.put("upload", evaRecordDetail.getUploaded());

			// update returns the number of changed rows. 0 means no detail had this id.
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
			// Removes every detail of one evaluation record. The record row itself stays.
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
			// Plain insert. Pair it with isHaveEvaRecord and updateEvaRecord when the record may
			// already exist.
			values.put("_id", records.getId());
			values.put("check_time", records.getCheckTime());
			values.put("score", records.getScore());
			values.put("deduction_item", records.getDeductionItem());
			values.put("full_mark_item", records.getFullMarkItem());
			values.put("con_unit_id", records.getConUnitId());
			values.put("user_name",records.getUserName());
			values.put("upload",records.getUploaded());
			mDB.insert(table, null, values);
		}
	}

	/**
	 * 根据评价记录ID判断评价记录是否存在
	 */
	public boolean isHaveEvaRecord(String recordId) {
		// Existence test on the record _id, with no lock.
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
			// Update keyed by _id. All other columns come from the bean.
			String whereClause = "_id = ?";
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
		// type 0 sorts by check_time ascending, type 1 descending.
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
		// Returns an open cursor that the caller must close. It matches spot checks with findings
		// 2 whose review is still -1 or 2 and whose review_time falls in the 24 hours from
		// dayStartTime, joined to their project.
		if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			// User type 2 also sees spot checks on ownerless projects. Other logged-in users see
			// only their own projects.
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
			// Logged out: only projects with no owner match.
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

		openDB();

		Cursor cursor = null;
		String sql = "";
		// Like getToadayReviewCursor, but limited to projectId and its direct children. The cursor
		// also carries the inspection record id and review_time, and the caller must close it.
		if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			if (Constants.U_USER_TYPE == 2) {
				// 用户类型为2时 同时取暂未分配项目
				sql = "select A._id, A.standard_inspection_record_id,A.review_time,A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
						+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and ( B._id = ? or B.pid = ? ) and A.review_time >= ? "
						+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
						+ " and (B.user_name = ? or B.user_name is null or B.user_name = '') ";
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
			// The logged-out branch does not use projectId, so it matches ownerless projects of
			// any parent.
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
	 * Overload limited to direct children of pid, without the parent itself. The caller closes the
	 * returned cursor.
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
			cursor = mDB.rawQuery(sql, new String[]{pid, dayStartTime});
		}

		return cursor;
	}


	/**
	 * 待整改复查数量查询
	 */

	public int getSpecialCheckReviewNumber(String dayStartTime, String pid) {
		openDB();

		Cursor cursor = null;
		// Counts today's pending reviews for the single project pid. It always requires the
		// logged-in user as owner, with no user-type exception.
		String sql = "select A._id, A.check_point, A.description, B.project_name from " + SPOT_CHECK_RECORD + " A , "
					+ PROJECT + " B where A.inspection_findings = 2  and (A.review_findings = -1 or A.review_findings = 2) "
					+ " and A.project_id = B._id and B._id = ?  and A.review_time >= ? "
					+ " and A.review_time < " + (Long.valueOf(dayStartTime) + 24 * 3600 * 1000)
					+ " and B.user_name = ? ";
		cursor = mDB.rawQuery(sql,
					new String[]{pid, dayStartTime, Constants.U_PHONE_NUMBER});

		int review_number = 0;

		if (cursor != null && cursor.getCount() > 0) {
			review_number = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}

		return review_number;
	}

	public List<CheckItem> getCheckItems(String projectId, String userName) {
		List<CheckItem> checkItems = new ArrayList<CheckItem>();
		openDB();
		StringBuilder sql = new StringBuilder();
		// Takes the newest inspection record of this project and user by check_time, then returns
		// that record's check items. An empty list means there is no such record or it has no
		// items.
		sql.append("select * from ").append(STANDARD_INSPECTION_RECORD)
				.append(" where project_id")
				.append(" = ? and user_name = ? order by check_time desc ");
		Cursor cursor = mDB.rawQuery(sql.toString(), new String[] { projectId,
				userName });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String recordId = cursor.getString(cursor.getColumnIndex("_id"));
			// The first cursor is closed before the variable is reused for the item query.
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
		// Today's window runs from TimeUtil's morning time to its night time. It is used to number
		// this inspection within the day.
		long curTime = System.currentTimeMillis();
		long curMorningTime = TimeUtil.getTimesMorning(curTime);
		long curNightTime = TimeUtil.getTimesNight(curTime);
		// times_count continues today's numbering. If today's latest record has times_count 2, the
		// new record gets 3, and the first record of the day gets 1.
		int recordCount = getTimesCount(projectId, String
				.valueOf(curMorningTime), String.valueOf(curNightTime));
		// A new UUID becomes the key. Any id already on the passed bean is ignored, and the new id
		// is returned.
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
		// New local records start with upload 0, which marks them as not yet sent.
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
		// Used for records from the server, hence upload 1. What it writes depends on the upload
		// state returned by isHaveSIRecord.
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
		values.put("upload", 1);
		// 同一天内第几次抽查
		values.put("times_count", recordCount + 1);
		// -1 means absent, so insert. 1 means present and uploaded, so overwrite. 0 means present
		// but with local unsent changes, which are left untouched. The code is returned to the
		// caller.
		int isHaveSIRecord = isHaveSIRecord(
				standardInspectionRecord.getId(), standardInspectionRecord
						.getCheckTime());
		if (isHaveSIRecord == -1) {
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
		// Returns the row's upload value as is, so 0 or 1 normally, or -1 when no row has this
		// _id.
		sql = "select upload from " + STANDARD_INSPECTION_RECORD
				+ " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { _id });
		int isHaveCheckItem;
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
		// The record's spot_check_count, or 0 when the record is absent.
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
		// Number of inspection records of the project for all users.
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
		// Same count limited to one user's records.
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
		// Number of spot checks under one inspection record. Every column is selected, but only
		// the count is used.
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
		// Deletes only the record row. Its check items, equipment links and spot checks are
		// removed by their own methods.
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

	public void deleteStaEquip(String standardInspectionRecordId) {
		openDB();
		// Finds equipment through record_equip, so call it before deleteRecordEquip(id). Once the
		// links are gone this method finds nothing to delete.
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

	public void updateStaEquip(String standardInspectionRecordId) {
		openDB();
		// Sets equip_state to 1 on every piece of equipment linked to the record, the same value
		// addStandardEquips gives new equipment.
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
			// Removes every equipment link of the record. The equipment rows stay, so
			// deleteStaEquip must run first if they should go too.
			mDB.delete(RECORD_EQUIP, whereClause, new String[] { id });
		}
	}

	/** 删除检查次数为0的记录 **/
	public boolean deleteStaRecords() {
		synchronized (CSYNSIGN) {
			openDB();
			// Deletes records with no spot checks and no equipment flag, and records whose
			// equip_count is 0. For example, spot 0, is_equiped 1, equip_count 3 is kept.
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
		// The key is generated first, so a UUID is returned even when the pair already exists and
		// nothing was inserted.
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
		// The record id and item id pair is the natural key. An existing pair is left as it is.
		if (!isHaveCheckItem(recordId, itemId))
			mDB.insert(CHECK_ITEM, null, values);
		return _id;
	}

	/**
	 * Upsert keyed on the record id and item id pair, not on _id. Rows from the server are stored
	 * with upload 1.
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
		values.put("upload", 1);
		if (!isHaveCheckItem(checkItem.getStandardInspectionRecordsId(),
				checkItem.getItemId())) {
			// Only new rows get a fresh UUID. The update branch below keeps the existing _id.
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
		// Existence test on the record and item pair, used before inserting check items.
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
		// execSQL with bound arguments, so the id is never spliced into the SQL text.
		String sql = "delete from " + CHECK_ITEM + " where _id = ? ";
		mDB.execSQL(sql, new String[] { id });
	}

	/** 根据检查记录id和资料项id删除检查项 **/
	public void deleteCheckItem(String recordId, String itemId) {
		openDB();
		// Deletes by the record and item pair, the same key the insert methods dedupe on.
		String sql = " delete from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ? and t_item_id = ?";
		mDB.execSQL(sql, new String[] { recordId, itemId });
	}

	public boolean deleteCheckItemBYStaId(String staId) {
		openDB();
		synchronized (CSYNSIGN) {
			String whereClause = " standard_inspection_record_id = ? ";
			// Deletes all check items of one record and reports whether any existed.
			int delCount = mDB.delete(CHECK_ITEM, whereClause,
					new String[] { staId });
			if (delCount > 0)
				return true;
			else
				return false;
		}
	}

	public String getCheckItemId(String standardInspectionRecordId,
			String ItemId, int category) {
		String checkItemId = null;
		openDB();
		// category is bound as text, and SQLite's column affinity compares it with the stored
		// value.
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
		// Collects every standard that the base database lists for the checked items. A standard
		// needed by several items appears once, with its item ids joined by commas in itemIds.
		openDB();
		List<Standard> allStandardEquips = new ArrayList<Standard>();
		for (CheckItem item : checkedItems) {
			String itemId = item.getItemId();
			// The cursor comes from BZTSystenDBOperation, a separate helper. It must contain _id,
			// serialnumber, encryptState, name, category and standard_level.
			Cursor cursor = BZTSystenDBOperation.getInstance(context)
					.findAllStandardByItemId(itemId, userName);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// 是否存在该standard, false不存在，true存在
					boolean isExistence = false;
					// Linear search for a standard already collected with this _id. If found, the
					// current item is appended to its itemIds.
					for (Standard temp : allStandardEquips) {
						if (temp._id.equals(getString(cursor, "_id"))) {
							isExistence = true;
							// String.contains checks by substring. For example, itemIds "A" with
							// item B becomes "A,B", and a repeat of B leaves it as is.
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
						// encryptState 0 means a plain-text name column. 1 means a blob passed to
						// DecodeUtil. Any other value leaves the name empty.
						int encryptState = cursor.getInt(cursor
								.getColumnIndex("encryptState"));
						if (encryptState == 0) {
							name = cursor.getString(cursor.getColumnIndex("name"));
						} else if (encryptState == 1) {
							name = DecodeUtil.decode(cursor
									.getBlob(cursor.getColumnIndex("name")));
						}
						standard.name = name;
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
		// For each standard it inserts a new equipment row and links it to the record, all in one
		// transaction committed at the end.
		openDB();
		mDB.beginTransaction();
		for (Standard standard : standards) {
			String _id = UUID.randomUUID().toString();
			ContentValues values = new ContentValues();
			values.put("_id", _id);
			values.put("project_id", projectId);
			// New equipment starts in state "1". The equipment counts and id lists below treat
			// that state as active.
			values.put("equip_state", "1");
			values.put("t_standard_id", standard._id);
			values
					.put("serialnumber", standard.serialnumber);
			values.put("standard_name", standard.name);
			values.put("standard_type", standard.standard_type);
			values.put("standard_level", standard.standard_level);
			// The link is written only when the equipment row was inserted. insertRecordsEquip may
			// still refuse it under its own duplicate rule.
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
		// Turns each selected group's standards into Standard objects and then links them to the
		// inspection record as custom equipment (link type "1") whose t_item_id is the group id.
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
				// Custom standards have no type or level, so both are stored as -1.
				myStandard.standard_type = String.valueOf(-1);
				myStandard.standard_level = String.valueOf(-1);
				addStandards.add(myStandard);
			}
		}
		if (addStandards.size() > 0) {
			for (Standard standard : addStandards) {
				// Equipment is reused per project: an existing row for this project and standard
				// is linked again rather than duplicated.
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
					// Links new equipment only when insertStandardEquip succeeded. If it failed,
					// id is still empty and no link is made.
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
					// Existing equipment: add a link if this record has none, or append the group
					// to the link's list.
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
						// Appends the group only when LIKE does not already find it. For example,
						// link "g1" with group g2 becomes "g1,g2".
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
		// Only custom links (type '1') count. Their t_item_id values may hold comma lists, which
		// are split below.
		sql = "select t_item_id from " + RECORD_EQUIP
				+ " where standard_inspection_record_id = ? and "
				+ "type" + " = '1' group by " + "t_item_id";
		Cursor cursor = mDB.rawQuery(sql, new String[] { recordId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The HashSet drops group ids repeated across links, so the returned order is not
				// defined.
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
		// The subquery picks the project's newest inspection record by check_time. Its custom
		// group ids are split and deduplicated the same way as in getSelectGroupIds.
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
		// insert returns -1 on failure. That is turned into false so callers can skip writing the
		// link.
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
		// Server equipment is stored with upload 1. The _id decides between update and insert.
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
		// Existence test on the equipment _id.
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

    public boolean insertRecordsEquip(ContentValues cv) {
    	openDB();
    	// Refuses a new link when this record already has an unassigned link (empty t_item_id) to
    	// equipment with the same standard_name. It returns false in that case without inserting.
    	String sql = " select count(*) from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + 
    			"  r where ( r.t_item_id is null or r.t_item_id = '' ) " +
    			" and s.standard_name = ? " +
    			" and r.standard_inspection_record_id = ? " +
    			" and s._id = r.standard_equip_id " +
    			" order by s.standard_level asc";
    	// standard_name is taken from the values map. When that key is absent or empty the name
    	// compared is "".
    	String standardName = (String) cv.get("standard_name");
    	String inspectionRecordId = (String) cv.get("standard_inspection_record_id");
    	if (TextUtils.isEmpty(standardName)) standardName  = "";
    	
		Cursor cursor = this.mDB.rawQuery(sql, new String[]{standardName, inspectionRecordId});
		int count = 0;
		if (null != cursor && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		if (null != cursor) {
			cursor.close();
		}
		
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
    	// Replaces the whole comma list of item ids on one link.
    	String sql = " update " + RECORD_EQUIP + " set t_item_id = ? where _id = ?";
    	this.mDB.execSQL(sql, new String[]{t_item_id, id});
    }
    
    public String findStandardEquipByProIdandiItemid(String project_id, String t_standard_id) {
    	openDB();
    	
    	// Returns "" when the project has no equipment for this standard, which is what callers
    	// test with TextUtils.isEmpty.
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
    	// Looks at the first link between this record and the project's equipment for the
    	// standard. Type 1 marks a custom-group link.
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
        // Returns the first link between the record and the equipment, or null when they are not
        // linked.
        String sql = " select * from " + RECORD_EQUIP + " where standard_inspection_record_id = ? and standard_equip_id = ? ";
        Cursor cursor = this.mDB.rawQuery(sql, new String[]{standard_inspection_record_id, standard_equip_id});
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
        // LIKE with surrounding % matches the item id anywhere in the comma list. SQLite's LIKE
        // also ignores ASCII letter case.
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
        // Type of the first link found by the same LIKE match. It returns 0 when none matches.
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
        synchronized (CSYNSIGN) {
            // Both _id and t_standard_id must match. A mismatched pair deletes nothing and returns
            // false.
            int ret = this.mDB.delete(STANDARD_EQUIP, "_id = ? and t_standard_id = ?", new String[]{_id, t_standard_id});
            return (ret > 0);
        }
    }

    public boolean deleteRecordEquipNew(String standard_inspection_record_id, String standard_equip_id) {
        openDB();
        synchronized (CSYNSIGN) {
            // openDB runs before the lock is taken, and only the delete is serialized.
            int result = mDB.delete(RECORD_EQUIP, "standard_inspection_record_id = ? and standard_equip_id = ?",
                    new String[]{standard_inspection_record_id, standard_equip_id});
            return result > 0;
        }
    }

    public void deleteEquip(String equipId, String recordId) {
        synchronized (CSYNSIGN) {
            openDB();
            // Hands over to the two-argument deleteRecordEquip, whose first parameter is matched
            // against t_item_id.
            deleteRecordEquip(equipId, recordId);
        }
    }

    public boolean deleteEquipStandard(String standard_inspection_record_id, String standard_equip_id) {
        openDB();
        // Same delete as deleteRecordEquipNew but without the lock.
        int result = mDB.delete(RECORD_EQUIP, "standard_inspection_record_id = ? and standard_equip_id = ?",
                new String[]{standard_inspection_record_id, standard_equip_id});
        return result > 0;
    }

    public void deleteEquipStandard(String standardId, String recordId, String itemId) {
        synchronized (CSYNSIGN) {
            openDB();
            // For each link from the record to equipment of this standard, removes itemId from the
            // link's comma list. A link whose list becomes empty is deleted.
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
                    // contains is only a quick filter. The exact-token comparison below decides
                    // what is removed.
                    if (itemIds != null && itemIds.contains(itemId)) {
                        String[] itemIdArr = itemIds.split(",");
                        list.clear();
                        for (int i = 0; i < itemIdArr.length; i++) {
                            list.add(itemIdArr[i]);
                        }
                        for (int i = 0; i < list.size(); i++) {
                            String s = list.get(i);
                            // i is decreased after a removal so that the element moved into slot i
                            // is checked too. For example, "a,a,b" without "a" becomes "b".
                            if (s.equals(itemId)) {
                                list.remove(i);
                                i--;
                            }
                        }
                        String ids = "";
                        for (int i = 0; i < list.size(); i++) {
                            ids += list.get(i) + ",";
                        }
                        // Drops the trailing comma left by the join loop. An empty string stays
                        // empty.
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
        // Uses mDB without calling openDB, so another method must already have opened the
        // connection.
        Log.e("UserDBOperation", "执行了删除方法===========" + project_item_id + "======" + standard_inspection_record_id);
        // First pass: links whose t_item_id is exactly this item. Each piece of equipment is
        // deleted, and its link is deleted only if the equipment delete removed a row.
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
        // Second pass: links whose list contains the item. The list is rebuilt without that exact
        // token, so "x,y" without x becomes "y". A list holding only the token becomes "".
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
        // Every check item of one record in SQLite's natural order, mapped with all columns.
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

    public boolean isHasEquip(String standard_inspection_record_id, String item_id) {
        openDB();
        // True when any link of the record has the item somewhere in its comma list, by LIKE
        // substring match.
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

    public Cursor getStandardEquip(String standard_inspection_record_id) {
        openDB();
        // Returns an open cursor of the record's equipment, which the caller must close, or null
        // when the record has none.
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
        // Counts joined link rows, so equipment linked twice to the same record counts twice.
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
        // Same count limited to one equip_state, bound as text.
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
        // Paging: limitLength rows after start, ordered by standard_level.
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
                // A NULL t_standard_id is mapped to "0" so that callers always get a non-null id.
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
        // With no item ids, only unassigned links (empty t_item_id) are returned. Otherwise links
        // matching any item by LIKE are returned as well as unassigned ones.
        if (TextUtils.isEmpty(item_ids)) {
            sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + "  r where " +
                    " ( r.t_item_id is null or r.t_item_id = '' ) " +
                    " and r.standard_inspection_record_id = ? " +
                    " and s._id = r.standard_equip_id " +
                    " order by s.standard_level asc" + limit;
        } else {
            String[] item_ida = item_ids.split(",");
            StringBuffer buffer = new StringBuffer();
            // The first id gets two LIKE terms, and every term pushes its own argument, so
            // placeholders and arguments stay paired. For example, "a,b" gives three terms with
            // arguments %a%, %a%, %b%.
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
        // The record id is added last because its placeholder comes after all the LIKE terms.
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
        if (TextUtils.isEmpty(item_ids)) {
            sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + "  r where " +
                    " ( r.t_item_id is null or r.t_item_id = '' ) " +
                    " and r.standard_inspection_record_id = ? " +
                    " and s._id = r.standard_equip_id " +
                    " order by s.standard_level asc" + limit;
        } else {
            String[] item_ida = item_ids.split(",");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < item_ida.length; i++) {
                if (i == 0) {
                    buffer.append("r.t_item_id like ?");
                    args.add("%" + item_ida[0] + "%");
                }
                buffer.append(" or r.t_item_id like ?");
                args.add("%" + item_ida[i] + "%");
            }
            // type 0 also includes unassigned links. type 1 keeps only links that match one of the
            // items.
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
        // The record id argument goes last, matching its position after the LIKE placeholders.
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

    /**
     * ---------------------------database表名-------------------------------------
     */
    public List<StandardEquip> getStandardEquips(String standard_inspect_record_id,
            int page_size, int current_page, String t_item_id, int state,
            String standard_type) {
        List<StandardEquip> lists = new ArrayList<StandardEquip>();
        openDB();
        String limit_offset = " limit " + page_size + " offset "
                + current_page;
        Cursor cursor = null;
        String sql = "";
        String con = "";
        // "-1" means any standard type. "6" also accepts type 0. Any other value must match
        // exactly.
        if (standard_type.equals("-1")) {
            con = "";
        } else if (standard_type.equals("6")) {
            con = "and (s.standard_type = ? or s.standard_type = 0) ";
        } else {
            con = "and s.standard_type = ?";
        }
        if (TextUtils.isEmpty(t_item_id)) {
            sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP
                    + "  r where ( r.t_item_id is null or r.t_item_id = '' ) "
                    + " and r.standard_inspection_record_id = ? " + con
                    + " and s._id = r.standard_equip_id "
                    + " and s.equip_state <> 2 "
                    + " order by s.standard_level asc" + limit_offset;
        } else {
            // Item ids are placed into the SQL as quoted literals with every single quote doubled,
            // the SQL escape for a quote inside a literal.
            String t_item_id_array[] = t_item_id.split(",");
            StringBuffer result_t_item_id = new StringBuffer();
            for (int i = 0; i < t_item_id_array.length; i++) {
                if (i == 0) {
                    result_t_item_id.append("r.t_item_id like '%");
                    result_t_item_id.append(t_item_id_array[0].replace("'", "''"));
                    result_t_item_id.append("%'");
                } else {
                    result_t_item_id.append("or r.t_item_id like '%");
                    result_t_item_id.append(t_item_id_array[i].replace("'", "''"));
                    result_t_item_id.append("%'");
                }
            }
            // state 0 also includes unassigned links. state 1 keeps only links that match an item.
            // Both leave out equip_state 2, which marks deleted equipment.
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

        // Arguments follow the placeholder order: the record id, then the type placeholder, which
        // exists only when a type filter was added.
        if (standard_type.equals("-1")) {
            cursor = mDB.rawQuery(sql,
                    new String[] { standard_inspect_record_id });
        } else {
            cursor = mDB.rawQuery(sql, new String[] {
                    standard_inspect_record_id, standard_type });
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                StandardEquip equip = new StandardEquip();
                equip.setId(cursor.getString(cursor.getColumnIndex("_id")));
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
        // Paging as in the other list methods. Deleted equipment (state 2) is left out, and a NULL
        // t_standard_id becomes "0".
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
     * Returns the standard ids of the record's active equipment (equip_state '1') as one
     * comma-joined string. For example, "s1,s2", or "" when there is none.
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
                // Builds the same LIKE terms as getStandardEquips, with the first id appearing
                // twice, which does not change the match.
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
        // Joins with commas and no trailing one, because the last element is appended alone.
        if (standardIds.size() > 0) {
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

    public List<String> getStandardIds(String standard_inspect_record_id,
            int category_state) {
        List<String> standardIds = new ArrayList<String>();
        openDB();
        Cursor cursor = null;
        // Same join as above but filtered on one equip_state and returned as a list.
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
        // Sets the record's standard equipment count. Both project_id and _id must match.
        mDB.execSQL(" update " + STANDARD_INSPECTION_RECORD + " set "
                + "standard_equip_count = ? where "
                + "project_id = ? and _id = ? ", new String[] {
                String.valueOf(standard_equip_count), project_id, tmp_id });
    }

    /** 更新标准检查表，标准法规设备数量 */
    public void updateEquipCountSINR(int equip_count, int standard_equip_count, String project_id,
            String tmp_id) {
        openDB();
        // Sets both counts in one statement, keyed by project and record id.
        mDB.execSQL(" update " + STANDARD_INSPECTION_RECORD + " set "
                + "equip_count = ?, standard_equip_count = ?  where project_id = ? and _id = ? ",
                new String[] { String.valueOf(equip_count), String.valueOf(standard_equip_count), project_id, tmp_id });
    }

    /**
     * Counts distinct active equipment (equip_state '1') linked to the record. It returns 0
     * when there is none.
     */
    public int getActiveStandardEquipCount(String standard_inspection_record_id) {
        openDB();
        Cursor cursor = null;
        String sql = " select s._id from " + STANDARD_EQUIP + " s, "
                + RECORD_EQUIP + " r "
                + "where r.standard_inspection_record_id = ? "
                + "and s._id = r.standard_equip_id "
                + "and equip_state = '1' " + "group by s._id";
        // String.valueOf turns a null id into the text "null", which matches no record.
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

    public List<String> getStandardEquipIds(String standard_inspection_record_id) {
        List<String> ids = new ArrayList<String>();
        openDB();
        Cursor cursor = null;
        // distinct collapses a piece of equipment linked more than once to the record into a
        // single id.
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

    public StandardEquip getStandardEquipById(String id) {
        openDB();
        // Returns null when no equipment row has this id.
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
        // Sets only equip_count, keyed by project and record id.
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
        // Writes the state of one piece of equipment. 2 marks it deleted, and the list queries
        // then leave it out.
        openDB();
        ContentValues values = new ContentValues();
        values.put("equip_state", state);
        mDB.update(STANDARD_EQUIP, values, "_id = ?", new String[] { id });
    }

    public void updateEquipState(String state, String standard_id) {
        openDB();
        // Both branches run the same statement. String.valueOf turns a null id into the text
        // "null", so the null case compares against that text.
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
        // Uses mDB without openDB, so the connection must already be open.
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
        // state 0 returns every spot check. state 1 returns those with findings '0'. state 2
        // returns findings 1 or 2 whose review is -1, 1 or 2. All are newest first.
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
        // An empty result is closed and turned into null. Callers must check for null and close
        // any cursor they get.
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
        // Item list of the link between the record and the project's equipment for this standard.
        // It returns "" when there is no link.
        String sql = "select A.t_item_id from "
                + RECORD_EQUIP
                + " A , "
                + STANDARD_EQUIP
                + " B "
                + "where B.project_id = ? and B.t_standard_id = ?  and B._id = A.standard_equip_id "
                + "and A.standard_inspection_record_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[] { project_id, standard_id, standard_inspection_record_id });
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
        // The record's spot_check_count. Both record id and project must match, and 0 is returned
        // when they do not.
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
        // Only the record id is matched. It returns 0 when absent.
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
        // The record's review_count, matched on _id alone.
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
        synchronized (CSYNSIGN) {
            openDB();
            // Rewrites the record's counts, flags and upload state. user_name and times_count are
            // left as stored.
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
        // The existence check runs before the lock is taken, so only the insert itself is
        // serialized.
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
            // Existence is decided by _id alone. An existing row has its name, owner and project
            // replaced.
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
        // SQL's AND binds tighter than OR, so a row matches on _id alone or on name together with
        // the logged-in user.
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
            // Only the owner column changes. The name and project are kept.
            values.put("user_name", bean.getUserName());
            int re = mDB.update(RESPONSIBLE, values, "_id = ?",
                    new String[] { bean.getId() });
            // update returns the number of changed rows, and 0 means the id was not found.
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
            // The id is set from the argument. project_id is not loaded.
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
        // With no user name, only ownerless rows. Otherwise the user's rows plus ownerless ones.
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
                // Rows with an empty name are skipped so that blank responsible people never
                // appear in lists.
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

	public SpotCheckRecord getSCRecordById(String spotCheckRecordId) {
		openDB();
		// Returns null when the id is unknown. Otherwise every stored column is copied onto the
		// bean, from_net included.
		String sql = "select * from " + SPOT_CHECK_RECORD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql,
				new String[] { spotCheckRecordId });
		SpotCheckRecord cr = null;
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

	public boolean insertSpotCheckRecord(SpotCheckRecord cr) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			// from_net is not written, so the column keeps its default for locally created spot
			// checks.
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

	public boolean insertOrUpdateSpotCheckRecord(SportCheckRecordDetail sportCheckRecordDetail,
								 String scRecordId, String sId, long checkTime) {
		synchronized (CSYNSIGN) {
			openDB();

			boolean b = true;
			ContentValues values = new ContentValues();
			long reviewTime = 0;
			// An empty review time is stored as 0. Otherwise TimeUtil.dateToLong3 converts the
			// server's date text.
			if (!TextUtils.isEmpty(sportCheckRecordDetail.reviewTime)) {
				reviewTime = TimeUtil.dateToLong3(sportCheckRecordDetail.reviewTime);
			}
			values.put("standard_inspection_record_id", sId);
			values.put("check_time", checkTime);
			values.put("t_standard_id", sportCheckRecordDetail.standardId);
			values.put("t_chapter_id", sportCheckRecordDetail.chapterId);
			// check_basis is the standard serial number, name and chapter serial number joined
			// with no separator. Java string concatenation writes a null part as the text "null".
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
			if (isHaveSpotCheckRecord(scRecordId)) {
				l = mDB.update(SPOT_CHECK_RECORD, values, "_id = ?", new String[]{scRecordId});
			} else {

				// Rows first seen through sync get their server id and from_net = 1.
				values.put("_id", scRecordId);
				values.put("from_net", 1);
				l = mDB.insert(SPOT_CHECK_RECORD, null, values);
			}
			if(l == -1) {
				b = false;
			} else {
				//负责人不存在时添加
				if (!TextUtils.isEmpty(sportCheckRecordDetail.responsibleId)) {
					// Adds the responsible person only when neither the id nor the name is already
					// known. insertResponsible takes CSYNSIGN again, which is allowed because Java
					// monitors are reentrant for the thread already holding them.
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

	public boolean isHaveSpotCheckRecord(String scRecordId) {
		// Existence test on the spot check _id.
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
		// Looks only at the first review row returned, with no ordering.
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

	public boolean updateSpotCheckRecord(SpotCheckRecord cr) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			// Every column except _id is rewritten. The return is true when at least one row
			// changed.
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

	public StandardInspectionRecord getStaInRecordById(String staInRecordId) {
		openDB();
		// Returns null when the id is unknown. user_name and times_count are not loaded.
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

	public List<Photo> getPhotosBySCRecordId(String id) {
		List<Photo> photos = new ArrayList<Photo>();
		openDB();
		// All photos of one spot check, uploaded or not.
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

	public List<ReviewRecords> getReviewRecordsBySCRecordId(String id) {
		List<ReviewRecords> reviewRecords = new ArrayList<ReviewRecords>();
		openDB();
		// Every review of the spot check, newest check_time first.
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

	public List<ReviewRecords> getReviewRecordsBySCRecordId_zxjc(String id) {
		List<ReviewRecords> reviewRecords = new ArrayList<ReviewRecords>();
		openDB();
		// Only performed reviews, those with a non-null check_time. The pending placeholder row
		// created with a NULL check_time is left out.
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

	public List<ReviewRecords> getReviewRecordsBySCRecordId_zxjc_notUpload(String id) {
		List<ReviewRecords> reviewRecords = new ArrayList<ReviewRecords>();
		openDB();
		// As above but only reviews with upload = 0, which are the ones still to be sent.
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

	public ReviewRecords getReviewRecordBySCRecordId_zxjc(String id) {
		ReviewRecords reviewRecord = new ReviewRecords();
		openDB();
		// Returns the pending review (NULL check_time). If several exist the last one read wins.
		// With none, a blank object is returned, never null.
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
			// A check_time of 0 is stored as NULL, which the _zxjc queries use to tell a pending
			// review from a performed one.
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
			// Unlike insertReviewRecord, a check_time of 0 is written as 0, not NULL.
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

	public boolean deleteSCRecrodBySCRecordId(String scRecordId) {
		synchronized (CSYNSIGN) {
			openDB();
			// Deletes only the spot check row. Its reviews are removed by
			// deleteReviewRecordBySCRecordId.
			return mDB.delete(SPOT_CHECK_RECORD, "_id = ?",
					new String[] { scRecordId }) > 0;
		}
	}

	public int deleteReviewRecordBySCRecordId(String scRecordId) {
		synchronized (CSYNSIGN) {
			openDB();
			// Returns the number of review rows deleted, 0 when there were none.
			return mDB.delete(REVIEW_RECORD, "spot_check_record_id = ?",
					new String[] { scRecordId });
		}
	}

	public void updateStandardInspectionSpot(int spotCheckCount, String id,
                                             String projectId) {
		openDB();
		String sql = "update " + STANDARD_INSPECTION_RECORD
				+ " set spot_check_count = ? where _id = ?" + " and project_id = ?";
		// Sets spot_check_count from an int passed as text. Both record and project id must match.
		mDB.execSQL(sql, new String[] { spotCheckCount + "", id, projectId });
	}

	public void updateStandardInspectionSpot(ContentValues cvs, String id,
                                             String projectId) {
		openDB();
		// Applies whatever columns the caller put into cvs to the one matching record.
		mDB.update(STANDARD_INSPECTION_RECORD, cvs, "_id = ?"
				+ " and project_id = ?", new String[] { id, projectId });
	}

	public Cursor getSpotCheckRecords(String id) {
		openDB();
		// Open cursor, newest first. The caller must close it.
		String sql = "select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?"
				+ " order by check_time desc ";
		return mDB.rawQuery(sql, new String[] { id });
	}

	//统计检查结果为2的记录数
	public int getRecordCheckCount(String id) {
		openDB();
		// Number of the record's spot checks with findings '2'.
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
		// Counts spot checks whose findings or review findings is '0'.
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

	public int getCheckRecordCountByProjectId(String projectId) {
		openDB();
		// Number of spot checks under one project, any record.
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

	public List<String> getProjectIdByUserName(String userName) {
		List<String> projectId = new ArrayList<String>();
		openDB();
		// Ids of every project owned by the user, top-level and child alike.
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

	public void deleteCheck(List<String> projectIds) {
		openDB();
		for(int i=0;i<projectIds.size();i++){
			// Deletes spot checks one project at a time. An empty list deletes nothing.
			mDB.delete(SPOT_CHECK_RECORD, " project_id = ?", new String[] { projectIds.get(i) });
		}
	}

	//统计检查结果为1或4的记录数
	public int getRecordCheckCount1(String id) {
		openDB();
		// Number of the record's spot checks with findings '1' or '4'.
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

    /**
     * 更新巡检记录的设备台数
     *
     * @param count                     设备台数
     * @param standardInspectionRecords 巡检记录id
     */
    public void updateBzpbStartJcjl(int count, String standardInspectionRecords) {
        openDB();
        // Sets standard_equip_count by record id alone.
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
        // The record's review_count for the given project, 0 when there is no match.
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
        // The record's below_standard_count for the given project, 0 when there is no match.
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

        // An upload state of 2 skips the write, so both counts stay as stored.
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
        // Spot checks with findings 1, 2 or 4. The expression inspection_findings = '2' is 1 or 0,
        // so descending order puts the findings-2 rows first. The caller closes the cursor.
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
        // Parent inspection record id of a spot check, or null when the id is unknown.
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
        // Every photo of one review record, uploaded or not.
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
        // One id is matched against both link columns and only unsent photos (upload 0) are
        // returned. The same query serves spot checks and reviews.
        String sql = "select * from " + PHOTO + " where ( spot_check_record_id = ? or review_record_id = ? ) and  upload = 0 ";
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
        // Only 0, 1 and 2 are written. Any other value leaves review_findings unchanged.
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
        // Builds a quoted list of the record's distinct standard ids, such as 'a','b', with quotes
        // inside an id doubled. It has the same form that parseInList reads.
        String sql = " select s.t_standard_id from " + STANDARD_EQUIP + " s , " + RECORD_EQUIP + " r " +
                "where r.standard_inspection_record_id = ? and s._id = r.standard_equip_id group by s.t_standard_id ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardInspectionRecordId});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String standardId = String.valueOf(cursor.getString(cursor.getColumnIndex("t_standard_id"))).replace("'", "''");
                // isLast decides whether a comma follows, so the list has no trailing comma.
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
        // Builds a tree of the record's check items for display. Level 1 holds items with no
        // department and department groups. Level 2 holds items or sub-departments. Level 3 holds
        // items under a sub-department, tagged with first_id and second_id.
        List<CheckItem> checkItems = new ArrayList<CheckItem>();
        openDB();
        // checkItemIds is a quoted list such as 'a','b'. It is split into separate values and
        // bound through ? placeholders rather than spliced into the SQL.
        List<String> itemIds = parseInList(checkItemIds);
        String itemPlaceholders = placeholders(itemIds.size());
        List<String> argList = new ArrayList<String>();
        argList.add(standardInspectionRecordId);
        argList.addAll(itemIds);
        // Arguments follow placeholder order: record id, each item id, then category. For 'a','b'
        // that is [record, a, b, category] with "?,?" in the IN list.
        argList.add(category);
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
        // Category "3" has only flat items, so the first query is the whole answer.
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
            // The same argument array fits because the IN list and the category sit in the same
            // positions.
            args1 = args;
        } else if (category.equals("1")) {
            sql1 = "select * from " + CHECK_ITEM
                    + " where standard_inspection_record_id = ?  " +
                    "and t_item_id in (" + itemPlaceholders + ") and category = ? and (t_dep_id <> '' and t_dep_id is not null) " +
                    "group by t_dep_id ";
            args1 = args;
        } else if (category.equals("2")) {

        }

        // One row per department via group by. SQLite takes the other columns of each group from
        // an arbitrary row of it.
        Cursor cursor1 = mDB.rawQuery(sql1, args1);
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                CheckItem checkItem = new CheckItem();
                checkItem.setId(cursor1.getString(cursor1.getColumnIndex("_id")));
                checkItem.setItemId(cursor1.getString(cursor1.getColumnIndex("t_dep_id")));
                checkItem.setItemName(cursor1.getString(cursor1.getColumnIndex("t_dep_name")));
                checkItem.level = 1;
                // Children are all items of the record and category in this department. This query
                // does not apply the item-id filter.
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
        // Splits a list such as 'a''b', c into a'b and c. Commas and whitespace between values are
        // skipped. A doubled quote inside quotes stands for one quote. An unquoted value runs to
        // the next comma and is trimmed. Null gives an empty list.
        List<String> values = new ArrayList<String>();
        if (list == null) {
            return values;
        }
        int i = 0;
        int n = list.length();
        while (i < n) {
            char c = list.charAt(i);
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
                        // Two quotes in a row inside a quoted value stand for one literal quote,
                        // so both are consumed and reading goes on.
                        if (i + 1 < n && list.charAt(i + 1) == '\'') {
                            sb.append('\'');
                            i += 2;
                            continue;
                        }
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

    private static String placeholders(int count) {
        // One ? per value, joined by commas. For example, 3 gives "?,?,?" and 0 gives "".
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
        // '%' || ? || '%' builds the LIKE pattern inside SQL, so the item id stays a bound
        // argument. The caller must close the cursor.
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
        // Number of active pieces of equipment (state '1') whose link's item list contains
        // checkItemId.
        String sql = "select count(s.equip_state) from " + RECORD_EQUIP + " r, " + STANDARD_EQUIP
                + " s  where r.standard_inspection_record_id = ?"
                + " and " + " r.t_item_id like '%' || ? || '%'"
                + " and r.standard_equip_id = s._id and s.equip_state = '1' ";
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

    public Project getNoUploadProjectById(String standardInspectionRecordId) {
        openDB();
        Project p = null;
        // The record's project, returned only if it has not been uploaded (upload 0). Otherwise
        // the result is null.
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
        // The record's project or null. area_id is not loaded.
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
        synchronized (CSYNSIGN) {
            openDB();

            ContentValues values = new ContentValues();
            values.put("project_name", project.getProjectName());
            values.put("project_type", project.getProjectType());
            values.put("con_unit_id", project.getConUnitId());
            values.put("pid", project.getParentId());
            values.put("project_state", project.getProjectState());
            // The owner comes from the bean, while the other project writers use the logged-in
            // user. area_id is not written.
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
        // Projects of the unit that have no owner yet.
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
        // Only unsent children (upload 0) of the given parent.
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
        // Full project row or null. area_id is not loaded.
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
		// Returns the children of pid. When there are none and pid itself is a project, it saves
		// and returns one new child copied from it under a fresh UUID.
		List<Project> selectProjects = new ArrayList<Project>();
        openDB();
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
        if (selectProjects.size() <= 0) {
            String strSql2 = "select * from " + PROJECT + " where _id = ? ";
            Cursor cursor2 = mDB.rawQuery(strSql2, new String[] { pid });
            if (cursor2 != null && cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                Project p = new Project();
                // The copy gets a new key, the parent id pid and upload 0. insertProjectUnit then
                // stores it with the logged-in user as owner.
                p.setId(UUID.randomUUID().toString());
                p.setProjectName(getString(cursor2, "project_name"));
                p.setProjectType(getString(cursor2, "project_type"));
                p.setConUnitId(getString(cursor2, "con_unit_id"));
                p.setParentId(pid);
                p.setProjectState(getString(cursor2, "project_state"));
                p.setUserName(getString(cursor2, "user_name"));
                p.setAdd_time(getLong(cursor2, "add_time"));
                p.setUploaded(0);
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
		// The user's top-level projects, those with pid '0', in natural order.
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
	 * Returns how many projects have this pid, and 0 when there are none.
	 * It never creates a child project the way getProjects does.
	 */
	public int getProjectCountByPid(String pid) {
        openDB();
        // Counts rows; every column is selected but not read.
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
        // All check items of the record. The record id on each bean comes from the argument.
        String strSql = "select * from " + CHECK_ITEM
                + " where standard_inspection_record_id = ?";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                CheckItem ci = new CheckItem();
                ci.setId(cursor.getString(cursor.getColumnIndex("_id")));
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
        // Item ids of the record under one sub-department, or an empty list.
        String strSql = " select t_item_id from " + CHECK_ITEM
                + " where standard_inspection_record_id = ? "
                + " and  t_sub_dep_id = ? ";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId, subDepId });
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
        // Only unsent spot checks (upload 0) of the record, the set that an upload step sends.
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
        // Joins through the spot checks to find the record's unsent reviews.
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
        // Unsent photos linked directly to the record.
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
        // Items of the record under one sub-department and category.
        String strSql = "select * from "
                + CHECK_ITEM
                + " where standard_inspection_record_id = ?  and t_sub_dep_id = ? and category = ?";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { sId, subDepId,
                category });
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

    /**
     * Groups the record's items of one category by parent key. Category "0" uses sub_dep_id. "1"
     * and "3" use dep_id, or item_id when dep_id is empty. Other categories give an empty map.
     */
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
                // Every returned item is marked selected because these are the items stored for
                // the record.
                ci.isSelected = true;
                if ("0".equals(category)) {
                    // A NULL sub-department becomes the null key, which HashMap allows.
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
        // Upsert on the user and standard pair. An existing row has all fields rewritten and its
        // count raised by one. A new row takes the count the entity carries.
        openDB();
        String strSql = "select _id, count from " + HISTORY_RECORD
                + " where user_name =? and standard_id=? ";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { hre.user_name,
                hre.standard_id });
        ContentValues cv = new ContentValues();
        if (cursor.moveToFirst()) {
            int _id = cursor.getInt(0);
            // The entity's count is overwritten, so the caller sees the new total. For example, a
            // stored count of 4 becomes 5.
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
            cv.put("count", hre.count);
            cv.put("is_all", hre.is_all);
            cv.put("date", hre.date);
            cv.put("data_mode", hre.dataMode);
            mDB.insert(HISTORY_RECORD, null, cv);
        }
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
        // 20 rows per page from page 1. Page 1 is limit 0,20 and page 3 is limit 40,20, newest
        // date first.
        String strSql = "select * from " + HISTORY_RECORD + " where user_name = ? " + "order by date desc limit "
                + (page - 1) * 20 + ",20";
        Cursor cursor = mDB.rawQuery(strSql, new String[] { String.valueOf(user_name) });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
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
        // Removes one history row for the user and standard. True when something was deleted.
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
        // Hands out the shared connection. Closing it makes the next openDB call reopen it.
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
        // Upsert on the user id: insert when absent, otherwise update. share_count is not touched.
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("_id", user.getUserId());
        cv.put("user_name", user.getUserName());
        cv.put("user_type", user.getUserType());

        // 若以前库中已存在该条数据，则更新，否则新建
        if (!isHaveUser(user.getUserId())) {
            return mDB.insert(USER, null, cv) != -1;
        } else {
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
        // Rewrites the row with this id. True when a row existed.
        return mDB.update(USER, cv, "_id = ?",
                new String[] { user.getUserId() }) > 0;
    }

    public boolean isHaveUser(String userId) {
        openDB();
        String strSql = "select * from " + USER + " where _id = ?";
        // Existence test on the user id.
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
        // Plain insert. A repeated answer _id returns false.
        return mDB.insert(FEEDBACK_ANSWER, null, cv) != -1;
    }
    
    public SfbAnswer getAnswerBySfbId(String sfbId){
        openDB();
        // Never returns null. With no answer the bean keeps its defaults, and callers test for an
        // empty getId.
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

    public List<StandardFeedback> getSFeedbacks(int classify , final int standardTag , final int answered,
                                                int page, int count) {
        openDB();
        Cursor cursor = null;
        List<StandardFeedback> entities = new ArrayList<>();
        // Four query forms: a zero standardTag or answered means that filter is left off. All keep
        // top-level feedback (pid 0) of the user and the type, newest first.
        if (standardTag == 0 && answered == 0) {
            // Paging: count rows after (page - 1) * count, so page 2 with count 10 skips 10.
            String SQL = "select * from " + STANDARD_FEEDBACK + " where ( pid = 0 and feedback_type = ? and user_name = ?  ) order by feedback_time desc limit " + count + " offset " + (page - 1) * count;
            cursor = mDB.rawQuery(SQL, new String[]{String.valueOf(classify),Constants.U_PHONE_NUMBER});
        } else if (standardTag != 0 && answered == 0) {
            String SQL = "select * from " + STANDARD_FEEDBACK + " where pid = 0 and feedback_type = ? and feedback_to = ? and user_name = ?  order by feedback_time desc   limit " + count + " offset " + (page - 1) * count;
            cursor = mDB.rawQuery(SQL, new String[]{String.valueOf(classify) , String.valueOf(standardTag),Constants.U_PHONE_NUMBER});
        }else if (standardTag == 0 && answered != 0) {
            String SQL = "select * from " + STANDARD_FEEDBACK + " where pid = 0 and feedback_type = ? and answered = ?  and user_name = ?  order by feedback_time desc  limit " + count + " offset " + (page - 1) * count;
            cursor = mDB.rawQuery(SQL, new String[]{String.valueOf(classify) , String.valueOf(answered),Constants.U_PHONE_NUMBER});
        }else if (standardTag != 0 && answered != 0) {
            String SQL = "select * from " + STANDARD_FEEDBACK + " where pid = 0 and feedback_type = ? and feedback_to = ?  and answered = ?  and user_name = ?  order by feedback_time desc  limit " + count + " offset " + (page - 1) * count;
            cursor = mDB.rawQuery(SQL, new String[]{String.valueOf(classify) , String.valueOf(standardTag) , String.valueOf(answered),Constants.U_PHONE_NUMBER});
        }
        StandardFeedback standardFeedback = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    standardFeedback = new StandardFeedback();
                    standardFeedback.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    standardFeedback.setFeedbackTime(cursor.getLong(cursor.getColumnIndex("feedback_time")));
                    standardFeedback.setFeedback_type(cursor.getInt(cursor.getColumnIndex("feedback_type")));
                    standardFeedback.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
                    standardFeedback.setChapterId(cursor.getString(cursor.getColumnIndex("t_chapter_id")));
                    standardFeedback.setStandardDescribe(cursor.getString(cursor.getColumnIndex("standard_describe")));
                    standardFeedback.setFeedbackDescribe(cursor.getString(cursor.getColumnIndex("feedback_describe")));
                    standardFeedback.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                    standardFeedback.setFromNet(cursor.getInt(cursor.getColumnIndex("from_net")));
                    standardFeedback.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
                    standardFeedback.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    standardFeedback.setFeedbackTo(cursor.getInt(cursor.getColumnIndex("feedback_to")));
                    standardFeedback.setStandardSerialnumber(cursor.getString(cursor.getColumnIndex("standard_serialnumber")));
                    standardFeedback.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                    standardFeedback.setChapterSerialnumber(cursor.getString(cursor.getColumnIndex("chapter_serialnumber")));
                    standardFeedback.setIsAnswered(cursor.getInt(cursor.getColumnIndex("answered")));
                    // Answer fields are joined in only for classify 1.
                    if(classify==1){
                        SfbAnswer answer = getAnswerBySfbId(standardFeedback.getId());
                        standardFeedback.setAnswerTime(answer.getAnswerTime());
                        standardFeedback.setAnswerContent(answer.getAnswerContent());
                        standardFeedback.setAnswerName(answer.getAnswerName());
                    }
                    entities.add(standardFeedback);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return entities;
    }

    public List<StandardFeedback> getSFeedbacks(String id){
        openDB();
        List<StandardFeedback> list = new ArrayList<>();
        // The first element is the feedback itself and the rest are its direct follow-ups (pid =
        // id). Each carries its answer fields, which are empty when there is no answer.
        String SQL = "select * from " + STANDARD_FEEDBACK + " where _id = ?";
        Cursor cursor = mDB.rawQuery(SQL, new String[]{id});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                StandardFeedback standardFeedback = new StandardFeedback();
                standardFeedback.setId(cursor.getString(cursor.getColumnIndex("_id")));
                standardFeedback.setFeedbackTime(cursor.getLong(cursor.getColumnIndex("feedback_time")));
                standardFeedback.setFeedback_type(cursor.getInt(cursor.getColumnIndex("feedback_type")));
                standardFeedback.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
                standardFeedback.setChapterId(cursor.getString(cursor.getColumnIndex("t_chapter_id")));
                standardFeedback.setStandardDescribe(cursor.getString(cursor.getColumnIndex("standard_describe")));
                standardFeedback.setFeedbackDescribe(cursor.getString(cursor.getColumnIndex("feedback_describe")));
                standardFeedback.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                standardFeedback.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
                standardFeedback.setFromNet(cursor.getInt(cursor.getColumnIndex("from_net")));
                standardFeedback.setStandardSerialnumber(cursor.getString(cursor.getColumnIndex("standard_serialnumber")));
                standardFeedback.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                standardFeedback.setChapterSerialnumber(cursor.getString(cursor.getColumnIndex("chapter_serialnumber")));
                standardFeedback.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                SfbAnswer answer = getAnswerBySfbId(standardFeedback.getId());
                standardFeedback.setAnswerTime(answer.getAnswerTime());
                standardFeedback.setAnswerContent(answer.getAnswerContent());
                standardFeedback.setAnswerName(answer.getAnswerName());
                list.add(standardFeedback);
                String SQL2 = "select * from " + STANDARD_FEEDBACK + " where pid = ?";
                Cursor cursor2 = mDB.rawQuery(SQL2, new String[]{id});
                if (cursor2 != null) {
                    if (cursor2.moveToFirst()) {
                        do {
                            StandardFeedback standardFeedback2 = new StandardFeedback();
                            standardFeedback2.setId(cursor2.getString(cursor2.getColumnIndex("_id")));
                            standardFeedback2.setFeedbackTime(cursor2.getLong(cursor2.getColumnIndex("feedback_time")));
                            standardFeedback2.setFeedback_type(cursor2.getInt(cursor2.getColumnIndex("feedback_type")));
                            standardFeedback2.setStandardId(cursor2.getString(cursor2.getColumnIndex("t_standard_id")));
                            standardFeedback2.setChapterId(cursor2.getString(cursor2.getColumnIndex("t_chapter_id")));
                            standardFeedback2.setStandardDescribe(cursor2.getString(cursor2.getColumnIndex("standard_describe")));
                            standardFeedback2.setFeedbackDescribe(cursor2.getString(cursor2.getColumnIndex("feedback_describe")));
                            standardFeedback2.setUserName(cursor2.getString(cursor2.getColumnIndex("user_name")));
                            standardFeedback2.setUploaded(cursor2.getInt(cursor2.getColumnIndex("upload")));
                            standardFeedback2.setFromNet(cursor2.getInt(cursor2.getColumnIndex("from_net")));
                            standardFeedback2.setStandardSerialnumber(cursor2.getString(cursor2.getColumnIndex("standard_serialnumber")));
                            standardFeedback2.setStandardName(cursor2.getString(cursor2.getColumnIndex("standard_name")));
                            standardFeedback2.setChapterSerialnumber(cursor2.getString(cursor2.getColumnIndex("chapter_serialnumber")));
                            standardFeedback2.setPid(cursor2.getString(cursor2.getColumnIndex("pid")));
                            SfbAnswer answer2 = getAnswerBySfbId(standardFeedback2.getId());
                            standardFeedback2.setAnswerTime(answer2.getAnswerTime());
                            standardFeedback2.setAnswerContent(answer2.getAnswerContent());
                            standardFeedback2.setAnswerName(answer2.getAnswerName());
                            list.add(standardFeedback2);
                        } while (cursor2.moveToNext());
                    }
                    cursor2.close();
                }
            }
            cursor.close();
        }
        return list;
    }

    public List<SFeedbackRecord> getSfeedbackRecords(String id){

        // Builds a conversation list: the main feedback, its answer, then each follow-up with its
        // own answer after it. lastAnswerTime ends at the newest time seen. For example, main 100,
        // answer 150 and follow-up 120 leave 150.
        lastAnswerTime = 0L;
        openDB();
        List<SFeedbackRecord> list = new ArrayList<>();
        String SQL = "select * from " + STANDARD_FEEDBACK + " where _id = ?";
        Cursor cursor = mDB.rawQuery(SQL, new String[]{id});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int feedbackType = cursor.getInt(cursor.getColumnIndex("feedback_type"));
                SFeedbackRecord record = new SFeedbackRecord();
                record.setId(cursor.getString(cursor.getColumnIndex("_id")));
                record.setMainFeedback(0);
                // Feedback type 0 maps to record type 2 and type 1 to record type 0. Answers
                // always get type 1, and other feedback types keep the bean's default.
                if(feedbackType==0){
                    record.setRecordType(2); //普通反馈
                }else if(feedbackType==1){
                    record.setRecordType(0); //评审反馈
                }
                record.setTime(cursor.getLong(cursor.getColumnIndex("feedback_time")));
                record.setAnswerName("");
                record.setUploaded(true);
                record.setContent(cursor.getString(cursor.getColumnIndex("feedback_describe")));
                if(lastAnswerTime<record.getTime()) lastAnswerTime = record.getTime();
                list.add(record);

                SfbAnswer answer = getAnswerBySfbId(id);
                // Only a real answer, one with a non-empty id, is added. An answer with an
                // answerer id gets answer type 2.
                if(answer!=null&&!TextUtils.isEmpty(answer.getId())){
                    SFeedbackRecord record2 = new SFeedbackRecord();
                    record2.setId(answer.getId());
                    record2.setMainFeedback(-1);
                    record2.setRecordType(1);
                    record2.setTime(answer.getAnswerTime());
                    record2.setAnswerName(answer.getAnswerName());
                    record2.setContent(answer.getAnswerContent());
                    if(!TextUtils.isEmpty(answer.getAnswerId())) record2.setAnswerType(2);
                    if(lastAnswerTime<=record2.getTime()) lastAnswerTime = record2.getTime();
                    list.add(record2);
                }

                String SQL2 = "select * from " + STANDARD_FEEDBACK + " where pid = ?";
                Cursor cursor2 = mDB.rawQuery(SQL2, new String[]{id});
                if (cursor2 != null) {
                    if (cursor2.moveToFirst()) {
                        do {
                            SFeedbackRecord record3 = new SFeedbackRecord();
                            if(feedbackType==0){
                                record3.setRecordType(2); //普通反馈
                            }else if(feedbackType==1){
                                record3.setRecordType(0); //评审反馈
                            }
                            record3.setId(cursor2.getString(cursor2.getColumnIndex("_id")));
                            // mainFeedback marks the role in the thread: 0 for the main entry, 1
                            // for a follow-up, -1 for an answer.
                            record3.setMainFeedback(1);
                            record3.setTime(cursor2.getLong(cursor2.getColumnIndex("feedback_time")));
                            record3.setAnswerName("");
                            record3.setUploaded(true);
                            record3.setContent(cursor2.getString(cursor2.getColumnIndex("feedback_describe")));
                            list.add(record3);

                            SfbAnswer answer3 = getAnswerBySfbId(record3.getId());
                            if(answer3!=null&&!TextUtils.isEmpty(answer3.getId())){
                                SFeedbackRecord record4 = new SFeedbackRecord();
                                record4.setId(answer3.getId());
                                record4.setMainFeedback(-1);
                                record4.setRecordType(1);
                                record4.setTime(answer3.getAnswerTime());
                                record4.setAnswerName(answer3.getAnswerName());
                                record4.setContent(answer3.getAnswerContent());
                                if(!TextUtils.isEmpty(answer3.getAnswerId())) record4.setAnswerType(2);
                                list.add(record4);
                                if(lastAnswerTime<=record4.getTime()) lastAnswerTime = record4.getTime();
                            }

                            if(lastAnswerTime<=record3.getTime()) lastAnswerTime = record3.getTime();
                        } while (cursor2.moveToNext());
                    }
                    cursor2.close();
                }
            }
            cursor.close();
        }
        return list;
    }

    public boolean isUploaded(String id){
        boolean isUploaded = false;
        openDB();
        // True only when the row exists and its upload value is 1.
        String SQL = "select upload from " + STANDARD_FEEDBACK + " where _id = ?";
        Cursor cursor = mDB.rawQuery(SQL, new String[]{id});
        if(cursor!=null){
            if(cursor.moveToFirst()){
                if(cursor.getInt(0)==1){
                    isUploaded = true;
                }
            }
            cursor.close();
        }
        return isUploaded;
    }

    public boolean isHistoryBrowsed(String userName , String standardId) {
        openDB();
        int count = 0;
        // True when the user has a history row for this standard.
        String SQL = "select _id from " + HISTORY_RECORD + " where user_name =? and standard_id = ? ";
        Cursor cursor = mDB.rawQuery(SQL, new String[]{userName , standardId});
        if (cursor!=null&&cursor.moveToFirst()) {
            count++;
        }
        if(cursor!=null) {
            cursor.close();
        }
        return count>0;
    }

    public boolean addPdfDownload(Download downloadEntity) {
        // Uses the separate DownloadDB database.
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        ContentValues values = new ContentValues();
        values.put("pid", downloadEntity.getPid());
        values.put("name", downloadEntity.getName());
        values.put("standard_id", downloadEntity.getStandardId());
        values.put("standardSerialnumber", downloadEntity.getStandardSerialnumber());
        values.put("url", downloadEntity.getUrl());
        values.put("path", downloadEntity.getPath());
        values.put("size", downloadEntity.getSize());
        values.put("finish", downloadEntity.getFinish());
        values.put("time", System.currentTimeMillis());
        // If a row for the standard already exists, the result is true and no insert is attempted.
        // Otherwise it is the success of the insert.
        return isHavePdfRecord(downloadEntity.getStandardId())|| db.insert(DOWNLOAD_HISTORY, null, values) != -1;
    }

    private boolean isHavePdfRecord(String id){
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        // True when any download row exists for the standard.
        String SQL = "select count(*) from " + DOWNLOAD_HISTORY + " where standard_id = ?";
        Cursor cursor = db.rawQuery(SQL, new String[]{id});
        long count = 0;
        if(cursor!=null){
            if(cursor.moveToFirst()){
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count>0;
    }

    public int getDownloadState(String standardId) {
        int state = -1;
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        // -1 when the standard was never recorded. Otherwise the stored finish value of the first
        // row.
        String SQL = "select finish from " + DOWNLOAD_HISTORY + " where standard_id = ? ";
        Cursor cursor = db.rawQuery(SQL, new String[]{standardId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                state = cursor.getInt(0);
            }
            cursor.close();
        }
        return state;
    }

    public List<Download> getDownloadDatas(int page, int count) {
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        // Only rows with pid "-1", newest time first. Paging is as in getSFeedbacks.
        String SQL = " select * from " + DOWNLOAD_HISTORY + " where pid = ?  order by time DESC limit " + count + " offset " + (page - 1) * count;
        Cursor cursor = db.rawQuery(SQL, new String[]{"-1"});
        Download entity;
        List<Download> downloadEntities = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    entity = new Download();
                    entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entity.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
                    entity.setName(cursor.getString(cursor.getColumnIndex("name")));
                    entity.setUserName(Constants.U_PHONE_NUMBER);
                    entity.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
                    entity.setStandardSerialnumber(cursor.getString(cursor.getColumnIndex("standardSerialnumber")));
                    entity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    entity.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    entity.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));
                    entity.setEndPos(cursor.getInt(cursor.getColumnIndex("endPos")));
                    entity.setCompletedSize(cursor.getInt(cursor.getColumnIndex("completed_size")));
                    entity.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                    entity.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    entity.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                    downloadEntities.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return downloadEntities;
    }

    public int getStandardBuyState(String standardId){
        int buyState = 0;
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        // Buy state of a finished top-level download, 0 when there is none.
        String SQL = "select buy_state from " + DOWNLOAD_HISTORY + " where pid = '-1' and standard_id = ? and finish = 1";
        Cursor cursor = db.rawQuery(SQL, new String[]{standardId});
        if (cursor!=null) {
            if(cursor.moveToFirst()){
                buyState = cursor.getInt(0);
            }
            cursor.close();
        }
        return buyState;
    }

    public void updateStandardBuyState(String standardId , int buyState){
        ContentValues values = new ContentValues();
        values.put("buy_state", buyState);
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        // Updates every download row of the standard, whatever its pid.
        db.update("download_history", values, " standard_id = ? ", new String[]{standardId});
    }

    public boolean isDownloadStandard(String standardId){
        long count = 0;
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        // True only for a finished top-level download (pid '-1' and finish 1).
        String SQL = "select count(*) from " + DOWNLOAD_HISTORY + " where pid = '-1' and standard_id = ? and finish = 1";
        Cursor cursor = db.rawQuery(SQL, new String[]{standardId});
        if(cursor!=null){
            if(cursor.moveToFirst()){
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count>0;
    }

    public void updateFinishById(String standardId,int finish){
        ContentValues values = new ContentValues();
        values.put("finish", finish);
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        // Sets finish on every row of the standard.
        db.update("download_history", values, " standard_id = ? ", new String[]{standardId});
    }

    public int getHistoryRecordCount(String userName){
        int count = 0;
        openDB();
        // Number of the user's history rows flagged is_all = 1.
        String SQL = "select count(*) from " + HISTORY_RECORD + " where user_name = ? and is_all = 1";
        Cursor cursor = mDB.rawQuery(SQL, new String[]{userName});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    public void updateHistoryRecord(String userName,String standardId){
        openDB();
        // Sets is_all to 1 for one user and standard.
        String SQL = "update " + HISTORY_RECORD + " set is_all = '1' where user_name = ? and standard_id = ? ";
        mDB.execSQL(SQL, new String[]{userName , standardId});
    }

    public HistoryRecordEntity getHistoryRecordEntity(String userName , String standardId){
        // An empty user name returns null before any query runs. So does a missing row.
        if(TextUtils.isEmpty(userName)) return null;
        HistoryRecordEntity entity = null;
        openDB();
        String SQL = "select * from " + HISTORY_RECORD + " where user_name = ? and standard_id = ?";
        Cursor cursor = mDB.rawQuery(SQL, new String[]{userName , standardId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entity = new HistoryRecordEntity();
                entity.user_name = getString(cursor , "user_name");
                entity.standard_id = getString(cursor , "standard_id");
                entity.name = getString(cursor , "name");
                entity.serialnumber = getString(cursor , "serialnumber");
                entity.type = getString(cursor , "type");
                entity.area_id = getString(cursor , "area_id");
                entity.standard_level = getString(cursor , "standard_level");
                entity.dataMode = getString(cursor , "data_mode");
                entity.count = getInt(cursor , "count");
                entity.is_all = getInt(cursor , "is_all");
            }
            cursor.close();
        }
        return entity;
    }

    public int getIsAllState(String userName , String standardId){
        int result = 0;
        openDB();
        // is_all of the history row, 0 when there is none.
        String SQL = "select is_all from " + HISTORY_RECORD + " where user_name = ? and standard_id = ?";
        Cursor cursor = mDB.rawQuery(SQL, new String[]{userName , standardId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /** 获得本人首次分享次数 **/
    public int getFirstShareCount(String user_id) {
        // share_count is held as comma-separated integers. The result is how many are positive.
        // For example, "0,2,1" gives 2. A value that is not an integer makes parseInt throw.
        openDB();
        int firstShareCount = 0;
        String share_count_s = "";
        String SQL = " select share_count from " + USER + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(SQL, new String[]{user_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            share_count_s = cursor.getString(0);
        }
        if (!TextUtils.isEmpty(share_count_s)) {
            String[] shareCountArray = share_count_s.split(",");
            for (String aShareCountArray : shareCountArray) {
                int shareCount = Integer.parseInt(aShareCountArray);
                if (shareCount > 0) {
                    firstShareCount++;
                }
            }
        }
        return firstShareCount;
    }

	public List<StandardInspectionRecord> getStandardInspectionRecords(String projectId) {
		openDB();
		List<StandardInspectionRecord> list = new ArrayList<StandardInspectionRecord>();
		StandardInspectionRecord record;
		// The user's records for the project, newest first, each with its spot checks attached
		// when it has any.
		String query = " select * from " + STANDARD_INSPECTION_RECORD +
				" where project_id = ? and user_name = ? " +
				"order by check_time desc ";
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
					List<SpotCheckRecord> spotChecks = getSpotCkRecords(id);
					if (spotChecks != null && spotChecks.size() > 0){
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
		// All spot checks of one record. The upload flag is not loaded.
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

		// BETWEEN includes both ends. Returns the first matching record id, or "" when there is
		// none.
		String query = " select _id from " + STANDARD_INSPECTION_RECORD + " where project_id = ? and check_time between ? and ? ";
		Cursor cursor = mDB.rawQuery(query, new String[]{projectId, startTime, endTime});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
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

		// Finds the newest check_time in the window for the project, then returns times_count of
		// the row with that time. For example, records at 09:00 (1) and 14:00 (2) give 2. An empty
		// window gives 0.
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
		// Matches the server id column, not _id, together with project and user.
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
		// Deduplicated on server id, project and user. Each stored row gets a new local UUID in
		// _id.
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
		// Same as insertSpecialCheck plus the sponsoring unit id and name. Both are put twice with
		// the same values.
		if (!isSpecialCheckExist(specialCheck.id, specialCheck.projectId, specialCheck.userID)) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("id", specialCheck.id);
			cv.put("project_id", specialCheck.projectId);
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
		// Existence test on the server detail id, project and user.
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
		// Rows without a detail id or project id are skipped, so every stored row can be found by
		// its key.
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
		// Only checks with no sponsoring unit, newest begin date first.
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
		// One row per distinct sponsoring unit. Each unit becomes a SponsorUnit holding its
		// checks. Checks without a unit are grouped under id "0" with a fixed placeholder unit
		// name.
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
									// Checks and units are both added at the front, so each list
									// is in reverse cursor order.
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
						// The unitless group is filled through getSpecialCheck, which selects
						// checks with an empty or NULL unit.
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
		// Flattens up to three levels of category rows (check_type 0) into one list in depth-first
		// order: a parent, then each child followed by its grandchildren.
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
				// The parent is flagged as having children as soon as the first child is read.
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
		// type 0 looks at the first child of parentId. type 1 looks at the row whose _id is
		// parentId. check_type 1 gives true.
		if (type == 0) {
			String query = "select check_type from " + SPECIAL_CHECK_DETAIL + " where special_check_detail_pid = ? and project_id = ? limit 1 offset 0";
			cursor = mDB.rawQuery(query, new String[]{parentId, projectId});
		} else if (type == 1) {
			String query = "select check_type from " + SPECIAL_CHECK_DETAIL + " where _id = ? and project_id = ? limit 1 offset 0";
			cursor = mDB.rawQuery(query, new String[]{parentId, projectId});
		}
		if (cursor.moveToFirst()) {
			int check = cursor.getInt(0);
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
		// Children of one node, each with its check result from getCheckResult.
		String query = "select _id, content, score_according_to, check_part, check_type " +
				"from " + SPECIAL_CHECK_DETAIL + " where special_check_detail_pid = ? and project_id = ?";
		Cursor cursor = mDB.rawQuery(query, new String[]{parentId, projectId});
		while (cursor.moveToNext()) {
			SpecialCheckDetail detail = new SpecialCheckDetail();
			String id = cursor.getString(0);
			String content = cursor.getString(1);
			detail.id = id;
			detail.content = content;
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
		// Scored children of one node, each with its check result and whether any photo exists.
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
		// check_type != 0 leaves out category rows, so only checkable items are returned.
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
		int checkResult = -1;
		// The detail _id is stored as standard_inspection_record_id on its spot check, which is
		// how results link to special-check items. With no spot check the result is -1.
		String query = "select  _id, inspection_findings " +
				"from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(query, new String[]{checkDetailId});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String id = cursor.getString(0);
			checkResult = cursor.getInt(1);
			// For findings 2 the newest review decides. -1 keeps 2 (still pending). 0 or 1 become
			// 3. Any other value is returned as is. For example, findings 2 with a latest review
			// of 1 gives 3.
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

		// True when any photo belongs to a spot check of this detail.
		String query = "select * from " + PHOTO + " p, " + SPOT_CHECK_RECORD + " s where s.standard_inspection_record_id = ? and p.spot_check_record_id = s._id";
		openDB();
		Cursor cursor = mDB.rawQuery(query, new String[]{checkDetailId});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}

	public SpotCheckRecord getSpotCkRecord(String id) {
		// Never null. When several spot checks exist the last one read wins, and when there are
		// none a blank record is returned.
		SpotCheckRecord record = new SpotCheckRecord();
		openDB();
		String query = " select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ? ";
		Cursor cursor = mDB.rawQuery(query, new String[]{id});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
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
		// score is stored as a float, so fractional scores are kept.
		ContentValues cv = new ContentValues();
		cv.put("score", score);
		cv.put("check_part", checkPart);
		mDB.update(SPECIAL_CHECK_DETAIL, cv, "_id = ?", new String[]{id});
	}

    /**
     * 根据专项检查ID更新上传状态
     *
     * @param id
     * @param projectId
     * @param userName
     * @param uploaded
     */
    public void updateSpecialCheckUploaded(String id, String projectId, String userName, int uploaded) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        // The check is matched on server id, project and user, where user_id is compared with the
        // userName argument.
        mDB.update(SPECIAL_CHECK, values, "id = ? and project_id = ? and user_id = ? ", new String[]{id, projectId, userName});
    }

    public void insertReCheckResult(long reviewTime, String resultId) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("review_time", reviewTime);
        // Whether a review row exists is judged by getRecheckTime returning a non-empty
        // review_time.
        String id = getRecheckTime(resultId);
        if (TextUtils.isEmpty(id)) {
            values.put("_id", UUID.randomUUID().toString());
            values.put("spot_check_record_id", resultId);
            // A new row is a pending review: findings -1 and no check_time, so it is stored as
            // NULL, which getReviewRecordBySCRecordId_zxjc and getRecheckCount pick up.
            values.put("inspection_findings", -1);
            mDB.insert(REVIEW_RECORD, null, values);
        } else {
            // Update sets the review time on every review row of the spot check.
            mDB.update(REVIEW_RECORD, values, "spot_check_record_id = ?", new String[]{resultId});
        }
    }

    /**
     * 根据抽查记录ID获取复查时间
     *
     * @param recordId
     * @return
     */
    public String getRecheckTime(String recordId) {
        synchronized (CSYNSIGN) {
            String specialCheckId = "";
            openDB();
            String sql = "select review_time from " + REVIEW_RECORD + " where spot_check_record_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{recordId});
            if (cursor != null && cursor.getCount() > 0) {
                // moveToLast takes the last row in the cursor's order. With no ORDER BY that order
                // is whatever SQLite returns.
                cursor.moveToLast();
                specialCheckId = getString(cursor, "review_time");
            }

            if (cursor != null) {
                cursor.close();
            }
            return specialCheckId;
        }
    }

    /**
     * 根据专项检查ID获取对应的细项
     *
     * @param userName
     * @param specialCheckId
     * @param projectId
     * @return
     */
    public List<SpecialCheckDetailInfo.SpecialCheckDetail> getSpecialCheckDetailBySpId(String userName, String specialCheckId, String projectId) {
        synchronized (CSYNSIGN) {
            List<SpecialCheckDetailInfo.SpecialCheckDetail> list = new ArrayList<SpecialCheckDetailInfo.SpecialCheckDetail>();
            // Checkable items (check_type not 0) of one special check for the user and project,
            // with their upload flags.
            String sql = "select * from " + SPECIAL_CHECK_DETAIL + " where check_type <> 0 and user_id = ? and special_check_id = ? and project_id = ? ";
            openDB();
            Cursor cursor = mDB.rawQuery(sql, new String[]{userName, specialCheckId, projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SpecialCheckDetailInfo.SpecialCheckDetail specialCheckDetail = new SpecialCheckDetailInfo.SpecialCheckDetail();
                    specialCheckDetail.id = cursor.getString(cursor.getColumnIndex("_id"));
                    specialCheckDetail.projectId = cursor.getString(cursor.getColumnIndex("project_id"));
                    specialCheckDetail.specialCheckId = cursor.getString(cursor.getColumnIndex("special_check_id"));
                    specialCheckDetail.pid = cursor.getString(cursor.getColumnIndex("special_check_detail_pid"));
                    specialCheckDetail.specialCheckDetailId = cursor.getString(cursor.getColumnIndex("special_check_detail_id"));
                    specialCheckDetail.level = cursor.getInt(cursor.getColumnIndex("level"));
                    specialCheckDetail.checkType = cursor.getInt(cursor.getColumnIndex("check_type"));
                    specialCheckDetail.content = cursor.getString(cursor.getColumnIndex("content"));
                    specialCheckDetail.scoreAccordingTo = cursor.getString(cursor.getColumnIndex("score_according_to"));
                    specialCheckDetail.score = cursor.getInt(cursor.getColumnIndex("score"));
                    specialCheckDetail.userId = userName;
                    specialCheckDetail.needPart = cursor.getInt(cursor.getColumnIndex("need_part"));
                    specialCheckDetail.checkPart = cursor.getString(cursor.getColumnIndex("check_part"));
                    specialCheckDetail.shouldScore = cursor.getInt(cursor.getColumnIndex("should_score"));
                    specialCheckDetail.upload = cursor.getInt(cursor.getColumnIndex("uploaded"));
                    list.add(specialCheckDetail);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }
    }

    public void updateSpecialCheckDetailUploaded(List<SpecialCheckDetailInfo.SpecialCheckDetail> list, int isUpload) {
        openDB();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", isUpload);
            // Each detail is matched on its server detail id and project. An empty list does
            // nothing.
            mDB.update(SPECIAL_CHECK_DETAIL, values, "special_check_detail_id = ? and project_id = ?",
                    new String[]{list.get(i).specialCheckDetailId, list.get(i).projectId});
        }
    }

    public void updateSpecialCheckDetailUploadedBy(List<SpecialCheckDetailInfo.SpecialCheckDetail> list, int isUpload) {
        openDB();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", isUpload);
            // Same per-row update as updateSpecialCheckDetailUploaded.
            mDB.update(SPECIAL_CHECK_DETAIL, values, "special_check_detail_id = ? and project_id = ?",
                    new String[]{list.get(i).specialCheckDetailId, list.get(i).projectId});
        }
    }

    public void updateCheckResultUploaded(List<SpotCheckRecord> list, int isUpload) {
        openDB();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("upload", isUpload);
            // Sets the upload flag on each listed spot check by its id.
            mDB.update(SPOT_CHECK_RECORD, values, "_id = ? ", new String[]{list.get(i).getId()});
        }
    }

    public void updateCheckAgainUploaded(List<ReviewRecords> list, int isUpload) {
        openDB();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("upload", isUpload);
            // Sets the upload flag on each listed review by its id.
            mDB.update(REVIEW_RECORD, values, "_id = ? ", new String[]{list.get(i).getId()});
        }
    }

    /**
     * 是否是专项检查
     *
     * @param id
     * @return
     */
    public boolean isSpecialCheck(String id) {
        openDB();
        // True when the id is a special-check detail _id, which is how a spot check's record id is
        // recognised as belonging to a special check.
        String sql = " select _id from  " + SPECIAL_CHECK_DETAIL + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});

        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    public String getSpecialCheckId(String id) {
        String specialCheckId = "";
        openDB();
        // Parent special check of a detail, or "" when unknown.
        String sql = " select special_check_id from  " + SPECIAL_CHECK_DETAIL + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            specialCheckId = getString(cursor, "special_check_id");
        }
        return specialCheckId;
    }

    /**
     * 获取复查问题总数
     *
     * @return
     */
    public int getRecheckCount(String specialCheckId, String projectId) {
        synchronized (CSYNSIGN) {
            int count = 0;
            openDB();
            // The left joins go from reviews to spot checks to details. The WHERE on c keeps only
            // reviews under this check and project, and only pending ones with a NULL check_time
            // are counted.
            String sql = "select * from " + REVIEW_RECORD + " a left join " + SPOT_CHECK_RECORD
                    + " b on b._id = a.spot_check_record_id left join " + SPECIAL_CHECK_DETAIL
                    + " c on c._id = b.standard_inspection_record_id where c.special_check_id = ? and c.project_id = ? and a.check_time is null";
            Cursor cursor = mDB.rawQuery(sql, new String[]{specialCheckId, projectId});
            if (cursor != null) {
                count = cursor.getCount();
            }
            cursor.close();
            return count;
        }
    }

    /**
     * 根据整改记录id查询图片集合
     *
     * @param standardFeedbackId
     * @return
     */
    public List<String> getFeedBackPhotoPaths(String standardFeedbackId) {
        List<String> paths = new ArrayList<String>();
        openDB();
        // Paths of every photo attached to the feedback.
        String sql = " select path from " + PHOTO + " where standard_feedback_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardFeedbackId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    paths.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        return paths;
    }

    public void updateCheckResult(String id, int resultId) {
        openDB();
        ContentValues values = new ContentValues();
        // Writes review_findings on the spot check without any range check.
        values.put("review_findings", resultId);
        mDB.update(SPOT_CHECK_RECORD, values, "_id = ?", new String[]{id});
    }

    public boolean insertKeyword(KeyWord word) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", word.getId());
            values.put("user_name", word.getUserName());
            values.put("word", word.getWord());
            values.put("is_local", word.getIsLocal());
            values.put("type", word.getType());
            // Inserts only when the same word, owner, is_local and type is not stored yet. A
            // repeat returns false.
            boolean isHaveKeyword = isHaveKeyword(word.getUserName(), word.getWord(), word.getIsLocal(), word.getType());

            if (isHaveKeyword) {
                return false;
            } else {
                if (mDB.insert(KEY_WORD, null, values) != -1) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * 判断关键字是否已经存在
     *
     * @param userName
     * @param word
     * @param isLoacal
     * @param type
     * @return
     */
    public boolean isHaveKeyword(String userName, String word, int isLoacal, int type) {
        openDB();
        Cursor mCursor = null;
        // With no user name the match ignores the owner, so any user's copy counts as existing.
        if (TextUtils.isEmpty(userName)) {
            String sql = " select * from " + KEY_WORD + " where word = ? and is_local = ? and type = ?";
            mCursor = mDB.rawQuery(sql, new String[]{word, String.valueOf(isLoacal), String.valueOf(type)});
        } else {
            String sql = " select * from " + KEY_WORD + " where user_name = ?  and word = ? and is_local = ?  and type = ?";
            mCursor = mDB.rawQuery(sql, new String[]{userName, word, String.valueOf(isLoacal), String.valueOf(type)});
        }
        if (mCursor != null) {
            boolean b = mCursor.getCount() > 0 ? true : false;
            mCursor.close();
            return b;
        } else {
            return false;
        }
    }


    /**
     * 获取热词
     *
     * @param type
     * @return
     */
    public List<String> getHotWords(int type) {
        List<String> words = new ArrayList<>();
        openDB();
        // is_local '1' rows are the hot words of a type.
        String sql = " select * from " + KEY_WORD + " where is_local = '1' and type = ? ";
        Cursor mCursor = mDB.rawQuery(sql, new String[]{String.valueOf(type)});
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    words.add(getString(mCursor, "word"));
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return words;
    }

    /**
     * 获取搜索历史
     *
     * @param userName
     * @param type
     * @return
     */
    public List<String> getSearchWords(String userName, int type) {
        List<String> words = new ArrayList<>();
        openDB();

        Cursor mCursor = null;
        // is_local '0' rows are search history. Logged out reads ownerless rows, and logged in
        // reads the user's rows.
        if (TextUtils.isEmpty(userName)) {
            String sql = " select * from " + KEY_WORD + " where (user_name is null or user_name = '') and is_local = '0' and type = ?";
            mCursor = mDB.rawQuery(sql, new String[]{String.valueOf(type)});
        } else {
            String sql = " select * from " + KEY_WORD + " where user_name = ? and type = ? and is_local = '0' ";
            mCursor = mDB.rawQuery(sql, new String[]{userName, String.valueOf(type)});
        }
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    words.add(getString(mCursor, "word"));
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return words;
    }

    /**
     * 清除搜索记录
     *
     * @return
     */
    public boolean clearSearchRecord(String userName, int type) {
        synchronized (CSYNSIGN) {
            openDB();
            // With no user name, the search history of that type is cleared for every owner.
            if (TextUtils.isEmpty(userName)) {
                return mDB.delete(KEY_WORD, " type = ? and is_local = '0' ", new String[]{String.valueOf(type)}) > 0 ? true : false;
            } else {
                return mDB.delete(KEY_WORD, " user_name = ? and type = ? and is_local = '0' ", new String[]{userName, String.valueOf(type)}) > 0 ? true : false;
            }
        }
    }

    /**
     * 插入我的收藏
     *
     * @param item
     * @return
     */
    public boolean insertFavorite(MyFavorite item) {
        // Upsert on the user and standard pair. True when the update or insert took effect.
        synchronized (CSYNSIGN) {
            boolean isSuccess = false;
            openDB();
            ContentValues values = new ContentValues();
            values.put("user_name", item.getUserName());
            values.put("standard_id", item.getStandardId());
            values.put("standard_name", item.getStandardName());
            values.put("serialnumber", item.getSerialNumber());
            values.put("project_type", item.getProjectType());
            values.put("area_id", item.getAreaId());
            values.put("standard_level", item.getStandardLevel());

            boolean e = isHaveFavorite(item.getUserName(), item.getStandardId());
            if (e) {
                int count = mDB.update(MY_FAVORITE, values, "user_name = ? and standard_id = ?", new String[]{item.getUserName(), item.getStandardId()});
                if (count > 0) {
                    isSuccess = true;
                }
            } else {
                if (mDB.insert(MY_FAVORITE, null, values) != -1) {
                    isSuccess = true;
                }
            }
            return isSuccess;
        }
    }

    /**
     * 是否已经收藏
     *
     * @param userName
     * @param standardId
     * @return
     */
    public boolean isHaveFavorite(String userName, String standardId) {
        boolean e = false;
        openDB();
        // True when the user has already favorited the standard.
        String sql = " select * from " + MY_FAVORITE + " where user_name = ? and standard_id = ? ";
        Cursor mCursor = mDB.rawQuery(sql, new String[]{userName, standardId});
        if (mCursor != null) {
            e = mCursor.getCount() > 0 ? true : false;
            mCursor.close();
        }
        return e;
    }

    public List<MyFavorite> getFavorites(String userName) {
        List<MyFavorite> items = new ArrayList<>();
        openDB();
        // The user's favorites ordered by _id descending.
        String sql = " select * from " + MY_FAVORITE + " where user_name = ? order by _id desc";
        Cursor mCursor = mDB.rawQuery(sql, new String[]{userName});
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    MyFavorite item = new MyFavorite();
                    item.setUserName(userName);
                    item.setStandardId(getString(mCursor, "standard_id"));
                    item.setStandardName(getString(mCursor, "standard_name"));
                    item.setSerialNumber(getString(mCursor, "serialnumber"));
                    item.setProjectType(getString(mCursor, "project_type"));
                    item.setAreaId(getString(mCursor, "area_id"));
                    item.setStandardLevel(getString(mCursor, "standard_level"));
                    items.add(item);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return items;
    }

    public boolean deleteFavorite(String userName, String standardId) {
        synchronized (CSYNSIGN) {
            openDB();
            // True when a favorite was removed.
            return mDB.delete(MY_FAVORITE, "user_name = ? and standard_id = ?", new String[]{userName, standardId}) != 0;
        }
    }

    /**
     * 插入开发单位信息
     *
     * @param info
     * @param type
     * @param isDelete
     * @return
     */
    public boolean insertDevInfo(DevelopInfoJson.CompanyInfo info, int type, int isDelete, String areaId) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("company_name", info.getCompanyName());
            values.put("telephone", info.getTelephone());
            values.put("address", info.getAddress());
            values.put("type", type);
            values.put("is_delete", isDelete);
            values.put("area_id", areaId);
            // Plain insert. No deduplication, so refreshing is done by deleteDevInfo followed by
            // new inserts.
            if (mDB.insert(DEV_INFO, null, values) != -1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取开发单位信息
     *
     * @return
     */
    public List<DevelopInfoJson.CompanyInfo> getDevInfos(String areaId, int type) {
        List<DevelopInfoJson.CompanyInfo> infos = new ArrayList<>();
        openDB();
        // Rows not marked deleted for the area and type.
        String sql = " select company_name, telephone, address from " + DEV_INFO + " where area_id = ? and type = ? and is_delete = 0 ";
        Cursor mCursor = mDB.rawQuery(sql, new String[]{areaId, String.valueOf(type)});
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            do {
                DevelopInfoJson json = new DevelopInfoJson();
                DevelopInfoJson.CompanyInfo info = json.new CompanyInfo();
                info.setCompanyName(getString(mCursor, "company_name"));
                info.setTelephone(getString(mCursor, "telephone"));
                info.setAddress(getString(mCursor, "address"));
                infos.add(info);
            } while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return infos;
    }

    public void deleteDevInfo() {
        openDB();
        synchronized (CSYNSIGN) {
            mDB.delete(DEV_INFO, null, null);
            // Also resets the AUTOINCREMENT counter for the table in sqlite_sequence, so new ids
            // start again from 1. If the table has no entry there the update changes nothing.
            mDB.execSQL("update sqlite_sequence SET seq = 0 where name = '" + DEV_INFO + "'");
        }
    }

    /**
     * 判断专项检查是否已经完成
     *
     * @param specialCheckId
     * @param projectId
     * @param userName
     * @return
     */
    public boolean hasUncheckedSpecialCheckDetail(String specialCheckId, String projectId, String userName) {
        boolean hasUnchecked = false;
        openDB();
        // A detail counts as checked once a spot check row has the detail _id as its record id.
        String sql = "select _id from " + SPECIAL_CHECK_DETAIL + " where special_check_id = ? and project_id = ? and user_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{specialCheckId, projectId, userName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String id = getString(cursor, "_id");
                    String sql2 = "select count(*) from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?";
                    Cursor c = mDB.rawQuery(sql2, new String[]{id});
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            //判断该细项是否已被检查
                            if (c.getInt(0) <= 0) {
                                // The flag turns true as soon as one detail has no spot check
                                // record. With no detail rows at all it stays false. On this break path the inner
                                // cursor c is not closed.
                                hasUnchecked = true;
                                break;
                            }
                        }
                        c.close();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return hasUnchecked;
    }

    /**
     * 根据施工方案id 获取施工方案
     *
     * @param conPlanId
     * @return
     */
    public ConstructionPlanNet.ConstructionPlan getConPlan(String conPlanId) {
        // Never null. An unknown id returns a plan object with unset fields.
        ConstructionPlanNet p = new ConstructionPlanNet();
        ConstructionPlanNet.ConstructionPlan constructionPlan = p.new ConstructionPlan();
        openDB();
        String sql = " select * from " + CONSTRUCTION_PLAN + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{conPlanId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            constructionPlan.id = getString(cursor, "_id");
            constructionPlan.name = getString(cursor, "name");
            constructionPlan.url = getString(cursor, "url");
            constructionPlan.itemid = getString(cursor, "item_id");
        }
        if (cursor != null) {
            cursor.close();
        }
        return constructionPlan;
    }

    /**
     * 判断施工组织设计表里是否存在这个施工组织设计
     *
     * @param conPlanId
     * @return
     */
    private boolean isHaveConPlan(String conPlanId) {
        boolean isHave = false;
        // Uses mDB without openDB. insertConPlans opens the connection before calling it.
        String sql = " select count(*) from " + CONSTRUCTION_PLAN + " where _id = ? ";
        Cursor mCursor = mDB.rawQuery(sql, new String[]{conPlanId});
        if (mCursor != null && mCursor.moveToFirst() && mCursor.getInt(0) > 0) {
            isHave = true;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return isHave;
    }

    /**
     * 添加施工组织设计
     *
     * @param conPlans
     */
    public void insertConPlans(List<ConstructionPlanNet.ConstructionPlan> conPlans) {
        synchronized (CSYNSIGN) {
            openDB();
            // All plans go in one transaction. Plans whose _id already exists are skipped.
            mDB.beginTransaction();
            for (ConstructionPlanNet.ConstructionPlan cp : conPlans) {
                ContentValues values = new ContentValues();
                values.put("_id", cp.id);
                values.put("name", cp.name);
                values.put("url", cp.url);
                values.put("item_id", cp.itemid);
                if (!isHaveConPlan(cp.id)) {
                    mDB.insert(CONSTRUCTION_PLAN, null, values);
                }
            }
            mDB.setTransactionSuccessful();
            mDB.endTransaction();
        }
    }

    /**
     * 判断本地项目表是否存在该条数据
     *
     * @param id
     * @return
     */
    public boolean isHaveProjectDetail(String id) {
        boolean isHave = false;
        // Uses mDB without openDB. insertProjectDetails opens the connection first.
        String sql = " select count(*) from " + PROJECT + " where _id = ? ";
        Cursor mCursor = mDB.rawQuery(sql, new String[]{id});
        if (mCursor != null && mCursor.moveToFirst() && mCursor.getInt(0) > 0) {
            isHave = true;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return isHave;
    }

    /**
     * Maps a server project onto table columns. The owner is the logged-in user, upload is 1 and
     * add_time is parsed by TimeUtil.dateToLong3.
     */
    private ContentValues getValues(ProjectInfoNet.ProjectDetail project) {
        ContentValues values = new ContentValues();
        values.put("_id", project.id);
        values.put("project_name", project.projectName);
        values.put("project_type", project.projectType);
        values.put("con_unit_id", project.constructionUnitsId);
        values.put("pid", project.parentId);
        values.put("project_state", project.projectState);
        values.put("user_name", Constants.U_PHONE_NUMBER);
        values.put("area_id", project.areaId);
        values.put("add_time", TimeUtil.dateToLong3(project.addTime));
        values.put("upload", 1);
        return values;
    }

    /**
     * 插入工程项目的明细
     *
     * @param p
     */
    public void insertProjectDetails(ProjectInfoNet.ProjectDetail p) {
        // Inserts a server project and its children in one transaction. A project already present
        // locally is skipped completely, children included.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = getValues(p);
            boolean isHaveProjectDetail = isHaveProjectDetail(p.id);
            if (!isHaveProjectDetail) {
                mDB.beginTransaction();//开启事务
                mDB.insert(PROJECT, null, values);
                //子项目集合
                List<ProjectInfoNet.ProjectDetail> items = p.pitem;
                //没有子项目，添加自己
                if (items.size() <= 0) {
                    ProjectInfoNet p2 = new ProjectInfoNet();
                    ProjectInfoNet.ProjectDetail project = p2.new ProjectDetail();
                    project.id = UUID.randomUUID().toString();
                    project.projectName = p.projectName;
                    project.addTime = p.addTime;
                    project.constructionUnitsId = p.constructionUnitsId;
                    project.constructionUnitsName = p.constructionUnitsName;
                    project.parentId = p.id;
                    project.areaId = p.areaId;
                    project.projectState = p.projectState;
                    project.objid = p.objid;
                    project.projectType = p.projectType;
                    items.add(project);
                }
                //循环插入子项目
                for (ProjectInfoNet.ProjectDetail pro : items) {
                    ContentValues v = getValues(pro);
                    mDB.insert(PROJECT, null, v);
                }
                // Without setTransactionSuccessful, endTransaction would roll back both the parent
                // and child inserts.
                mDB.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交。
                mDB.endTransaction();
            }
        }
    }

    /**
     * Working holder for a standard being linked to an inspection record. itemIds or groupId carry
     * the items or custom group that require it.
     */
    public class Standard {
        String _id;
        String name;
        String serialnumber;
        String groupId;
        String itemIds;
        String standard_level;
        String standard_type;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // Equality uses _id alone, and hashCode does the same, so both need a non-null _id.
            if (o.getClass() == Standard.class) {
                Standard s = (Standard) o;
                return s._id.equals(this._id);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this._id.hashCode();
        }
    }

}
