package com.ixvivel.mobile_hgybzt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * A counterpart to SQLiteOpenHelper that keeps the database file under a chosen folder on external
 * storage.
 */
public abstract class CreateDBToSDCardSQLiteOpenHelper {

	private static final String TAG = CreateDBToSDCardSQLiteOpenHelper.class
			.getSimpleName();

	private final Context mContext;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;

	private SQLiteDatabase mDatabase = null;
	private boolean mIsInitializing = false;
	private final String mName;
	private final String mPath;

	/**
	 * 在SD卡的数据库，自定义目录
	 * 
	 * @param context
	 *            the context to use to open or create the database
	 * 
	 * @param path
	 *            自定义目录
	 * 
	 * @param name
	 *            of the database file
	 * @param factory
	 *            to use for creating cursor objects, null for default
	 * @param version
	 *            number of the database (starting at 1)
	 */
	public CreateDBToSDCardSQLiteOpenHelper(Context context, String path,
			String name, SQLiteDatabase.CursorFactory factory, int version) {
		// Version 0 means a new database (see getWritableDatabase), so versions start at 1.
		if (version < 1)
			throw new IllegalArgumentException(
					"Version must be >= 1, was " + version);
		mContext = context;
		mPath = path;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	/**
	 * 获得可写的数据库
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		// An open, writable handle is reused; a read-only one falls through and is reopened for
		// writing.
		if (mDatabase != null && mDatabase.isOpen()
				&& !mDatabase.isReadOnly()) {
			return mDatabase; // The database is already open for business
		}
		// Guards against onCreate, onUpgrade or onOpen calling back into this method.
		if (mIsInitializing) {
			throw new IllegalStateException(
					"getWritableDatabase called recursively");
		}

		boolean success = false;
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			// With no name, a temporary database is created that is never written to a file.
			if (mName == null) {
				db = SQLiteDatabase.create(null);
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(
						getDatabasePath(mPath, mName).getPath(), mFactory);
			}
			int version = db.getVersion();
			// Create or upgrade runs in one transaction with the version bump, so a failure rolls
			// back both and the next open tries again.
			if (version != mNewVersion) {
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			onOpen(db);
			success = true;
		} finally {
			mIsInitializing = false;
			// On failure the half-opened handle is closed and mDatabase keeps its earlier value.
			if (!success) {
				if (db != null) {
					db.close();
				}
			}
		}
		// Any earlier handle, for example a read-only one, is closed before the new one replaces
		// it.
		if (mDatabase != null) {
			try {
				mDatabase.close();
			} catch (Exception e) {

			}
		}
		mDatabase = db;
		return mDatabase;
	}

	/**
	 * 创建可读的数据库
	 * 
	 * @return the opened database
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase; // The database is already open for business
		}
		if (mIsInitializing) {
			throw new IllegalStateException(
					"getReadableDatabase called recursively");
		}
		try {
			// A writable open is tried first; the fallback below runs only after a
			// SQLiteException.
			return getWritableDatabase();
		} catch (SQLiteException e) {
			if (mName == null) {
				throw e; // Can't open a temp database read-only!
			}
			Log.e(TAG,
					"Couldn't open " + mName + " for writing (will try read-only):",
					e);
		}
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			String path = getDatabasePath(mPath, mName).getPath();
			// The fallback opens with OPEN_READONLY, matching the log below.
			db = SQLiteDatabase.openDatabase(path, mFactory,
					SQLiteDatabase.OPEN_READONLY);
			// The fallback cannot create or upgrade, so a version mismatch fails here.
			if (db.getVersion() != mNewVersion) {
				throw new SQLiteException(
						"Can't upgrade read-only database from version "
								+ db.getVersion() + " to " + mNewVersion
								+ ": " + path);
			}
			onOpen(db);
			Log.w(TAG, "Opened " + mName + " in read-only mode");
			mDatabase = db;
			return mDatabase;
		} finally {
			mIsInitializing = false;
			// The local handle is closed only when it was not stored, meaning opening failed.
			if (db != null && db != mDatabase)
				db.close();
		}
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void close() {
		// Closing while create or upgrade runs would leave the database half set up.
		if (mIsInitializing) {
			throw new IllegalStateException("Closed during initialization");
		}

		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	/**
	 * SD卡数据库自定义目录
	 * 
	 * @param path
	 *            自定义目录
	 * @param name
	 *            数据库
	 * @return 数据库文件
	 */
	public File getDatabasePath(String path, String name) {
		// A null path puts the file straight under the external storage root.
		String mpath = path == null ? "" : path;
		File file = new File(Environment.getExternalStorageDirectory(), mpath);
		// 逐级创建目录
		String[] p = mpath.split("/");
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory().getPath());
		// Each level of the path is created one at a time; for "a/b" that makes a, then a/b.
		for (String temp : p) {
			sb.append("/").append(temp);
			File mfile = new File(sb.toString());
			if (!mfile.exists())
				mfile.mkdir();
		}

		file = new File(file.getPath(), name);
		if (!file.exists()) {
			try {
				// Creating the file fails silently, and the path is still returned.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 数据库首次创建时调用
	 * 
	 * @param db
	 *            The database.
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * Called when the database needs to be upgraded.
	 * <p>
	 * This method executes within a transaction. If an exception is thrown, all
	 * changes will automatically be rolled back.
	 * </p>
	 * 
	 * @param db
	 *            The database.
	 * @param oldVersion
	 *            The old database version.
	 * @param newVersion
	 *            The new database version.
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Called when the database has been opened, after the database schema has
	 * been created or upgraded as necessary.
	 * 
	 * @param db
	 *            The database.
	 */
	public void onOpen(SQLiteDatabase db) {
	}
}
