package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.bean.SfbAnswer;
import com.ixvivel.mobile_hgybzt.bean.StandardFeedback;
import com.ixvivel.mobile_hgybzt.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UserDBOperation {

	private volatile static UserDBOperation userdb;

	private static String STANDARD_FEEDBACK = "standard_feedback";// 标准反馈表名
	private static String FEEDBACK_ANSWER = "feedback_answer";
	private static String PHOTO = "photo";// 图片表名
	private static String KEY_WORD = "key_word"; // 关键词表名
	private static String MY_FAVORITE = "my_favorite";// 用户收藏

	private static String EVALUATION_CRITERIA = "evaluation_criteria"; // 评价标准表名

	private static String PROJECT = "project";
	private static String CONSTRUCTION_PLAN = "construction_plan";
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";// 监督检查记录
	private static String USER = "user"; // 用户表名
	private static String DEV_INFO = "dev_info";
	private static String SPOT_CHECK_RECORD = "spot_check_record";// 日常抽检
	private static String CHECK_ITEM = "check_item";
	private static String SPECIAL_CHECK = "special_check";
	private static String SPECIAL_CHECK_DETAIL = "special_check_detail";
	private static String REVIEW_RECORD = "review_record";
	private static String RESPONSIBLE = "responsible";
	private static String EVALUATION_RECORD = "evaluation_record";
	private static String EVA_RECORD_DETAIL = "evaluation_record_detail";
	private static String STANDARD_EQUIP = "standard_equip";
	private static String RECORD_EQUIP = "record_equip";
	private static String CON_UNIT = "con_unit";
	private static String HISTORY_RECORD = "history_record";
	private static String DOWNLOAD_HISTORY = "download_history";

	/**
	 * Lock object for the write methods below. Each one synchronizes on this string, so writes on
	 * the shared mDB run one at a time. Because it is a string literal, any other code that
	 * synchronizes on "syn" shares the same lock.
	 */
	private static String CSYNSIGN = "syn";

	/**
	 * Public static field that can be changed from anywhere. It is not read or written inside this
	 * class.
	 */
	public static long lastAnswerTime;

	private SQLiteDatabase mDB;

	private Context context = null;

	/**
	 * Double-checked lazy singleton. The volatile field makes the instance written inside the lock
	 * visible to threads that read it outside the lock. Only the context from the first call is
	 * kept.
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

	private UserDBOperation(Context context) {
		this.context = context;
	}

	/**
	 * 将自带的数据库文件拷贝到 SD 卡上的 .jky/包名 目录
	 * 
	 * @param context
	 */
	public void copyDataBase(Context context) {

		File sdPath = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName());
		if (!sdPath.exists()) {
			sdPath.mkdirs();
		}

		InputStream is;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(EVALUATION_CRITERIA);
			File file = new File(sdPath.getAbsolutePath() + "/"
					+ EVALUATION_CRITERIA);
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at the end of the stream. The loop also stops on a read of 0 bytes.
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

		boolean copy = true;

		File f = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName() + "/" + EVALUATION_CRITERIA);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);

		String sql = "select * from " + EVALUATION_CRITERIA;
		Cursor cursor = db.rawQuery(sql, null);

		SQLiteDatabase dba = DBHelper.getInstance(context).open();
		dba.beginTransaction();

		cursor.moveToFirst();

		// One pass per row of the copied file. The cursor is positioned on its first row just
		// before this loop.
		do {
			ContentValues cv = new ContentValues();
			cv.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
			cv.put("criteria_content",
					cursor.getString(cursor.getColumnIndex("criteria_content")));
			cv.put("max_score",
					cursor.getString(cursor.getColumnIndex("max_score")));
			cv.put("min_score",
					cursor.getString(cursor.getColumnIndex("min_score")));
			cv.put("pid", cursor.getString(cursor.getColumnIndex("pid")));
			cv.put("sort", cursor.getString(cursor.getColumnIndex("sort")));
			// Counts local rows that have the same _id. The count is 0 when the local table has no
			// such row.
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
				// An insert returns -1 when it fails. Leaving the loop here means the remaining
				// rows are not attempted.
				if (dba.insert(EVALUATION_CRITERIA, null, cv) == -1) {
					copy = false;
					break;
				}
			}
		} while (cursor.moveToNext());

		// The transaction is committed on both paths: after the loop finishes, and after a break
		// caused by a failed insert.
		dba.setTransactionSuccessful();
		dba.endTransaction();

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return copy;
	}

	/**
	 * 删除评价标准的数据库文件
	 * 
	 * @param context
	 */
	public void deleteDataBase(Context context) {

		File f = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName() + "/" + EVALUATION_CRITERIA);
		File file = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName() + "/" + EVALUATION_CRITERIA
				+ "-journal");
		if (f.exists()) {
			boolean flag = f.delete();
			file.delete();
			if (flag) {
				Log.e("devlog", "删除成功");
			}
		}
	}

	/**
	 * Opens mDB lazily, and opens it again if it was closed since the last call.
	 */
	private void openDB() {
		if (mDB == null || !mDB.isOpen()) {
			mDB = DBHelper.getInstance(context).open();
		}
	}

	private boolean isSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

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
		synchronized (CSYNSIGN) {
			openDB();
			mDB.beginTransaction();
			for (Photo photo : photos) {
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

	/**
	 * Link ids that are null or empty are left out of the insert, so those columns get the table
	 * default. insertPhotos, by contrast, writes every field as given.
	 */
	public void insertPhoto(Photo photo) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv_photo = new ContentValues();
			cv_photo.put("_id", photo.getId());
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
		// size and position are placed straight into the SQL text, not bound as arguments.
		String limit = " limit " + size + " offset " + position;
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
				// Each returned item gets Constants.U_PHONE_NUMBER as its user name; the user_name
				// column is not read.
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

			// Answer fields are copied from getAnswerBySfbId for the same _id.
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
		synchronized (CSYNSIGN) {
			openDB();
			boolean hasFeedback = isHaveFeedback(id);
			if (hasFeedback) {
				mDB.update(STANDARD_FEEDBACK, values, "_id = ?",
						new String[] { id });
			} else {
				values.put("_id", id);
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

}
