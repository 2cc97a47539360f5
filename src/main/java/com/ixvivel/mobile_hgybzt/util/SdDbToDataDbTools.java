/*
 * Copies rows of one table from a SQLite file into another database, updating a target row when
 * its first-column value already exists and inserting otherwise. convertTo writes into a
 * same-named table of a second file. It reads the source in pages sized from getDbCounts, commits
 * each page in its own transaction, then notifies MyApplication's observers of success or failure.
 * convertToTableDiffent copies row by row, as text, into a differently named table of the DBHelper
 * database. getDbAbsPath locates a .db file in a directory tree.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.db.DBHelper;
import com.lidroid.xutils.util.SystemOut;

import java.io.File;

public class SdDbToDataDbTools {
	/**
	 * Page size for convertTo: each source query fetches at most this many rows.
	 */
	private static int queryCounts = 500;
	/**
	 * Count of convertTo calls that wrote every page without an exception. It is shared
	 * process-wide, never reset here, and observers receive it with each success notice.
	 */
	private static int insertCount=0;

	public synchronized static void convertTo(Context context, String fromPath,
			String toPath, String tableName) {
		Log.e("wbing", "convertTo fromPath = " + fromPath);
		Log.e("wbing", "convertTo toPath = " + toPath);

		SQLiteDatabase env = null;
		SQLiteDatabase dbs = null;
		try {
			dbs = SQLiteDatabase.openOrCreateDatabase(fromPath, null);
			long counts = getDbCounts(dbs, tableName);
			// 分页读取源表，每页 queryCounts 条
			int querys = counts > queryCounts ? (int) (counts / queryCounts + 1)
					: 1;
			env = SQLiteDatabase.openOrCreateDatabase(toPath, null);
			for (int i = 0; i < querys; i++) {
				// The limit clause is "offset,count". With counts = 1200 there are 3 pages, read
				// as "0,500", "500,500" and "1000,200", the last count being what remains after
				// the full pages. With counts up to 500 there is one page, "0,counts".
				Cursor cursor = dbs.query(tableName, new String[] { "*" },
						null, null, null, null, null,
						queryCounts * i + "," + (i == querys - 1 ? (counts - queryCounts * i) : queryCounts));
				// Pages are committed one at a time, so rows from pages already finished stay in
				// the target if a later page throws.
				env.beginTransaction();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String[] names = cursor.getColumnNames();
					// The first column, read as text, is the key that matches a row in the target.
					String value = cursor.getString(0);
					ContentValues cv = new ContentValues();
					for (int j = 0; j < names.length; j++) {
						int idx = cursor.getColumnIndex(names[j]);
						// Types 1 to 4 are Cursor's integer, float, string and blob types. A null
						// column is left out of the values, so an update keeps the target's old
						// value for it.
						if (cursor.getType(idx) == 1) {
							// getLong keeps the full 64-bit integer value.
							cv.put(names[j], cursor.getLong(idx));
						} else if (cursor.getType(idx) == 2) {
							cv.put(names[j], cursor.getFloat(idx));
						} else if (cursor.getType(idx) == 3) {
							cv.put(names[j], cursor.getString(idx));
						} else if (cursor.getType(idx) == 4) {
							cv.put(names[j], cursor.getBlob(idx));
						}
					}
					// 目标表已有该首列值则更新，否则插入
					Cursor countCursor = env.query(tableName,
							new String[] { "count(*)" }, names[0] + " = ?",
							new String[] { value }, null, null, null, null);
					countCursor.moveToFirst();
					long number = countCursor.getLong(0);
					countCursor.close();
					if (number > 0) {
						env.update(tableName, cv,
								names[0] + " = ?", new String[] { value });
					} else {
						env.insert(tableName, null, cv);
					}
					cursor.moveToNext();
				}
				env.setTransactionSuccessful();
				env.endTransaction();
				if (cursor != null) {
					cursor.close();
				}
			}
			insertCount++;
			MyApplication.getInstance().notifyObserver(MyApplication.UPDATE_DB_SUCCESS, null,insertCount);
			Log.w("wbing", "convertTo  insertCount =  " + insertCount);
		} catch (Exception e) {
			Log.e("wbing", "更新数据库插入数据失败: " + e.toString());
			MyApplication.getInstance().notifyObserver(MyApplication.UPDATE_DB_FAIL, null,null);
		} finally {
			if (dbs != null && dbs.isOpen()) {
				dbs.close();
			}
			if (env != null && env.isOpen()) {
				env.close();
			}
		}
	}

	/**
	 * Reads the whole source table through one cursor and writes to the database returned by
	 * DBHelper.open. Every value goes through getString, so numbers are stored as text.
	 */
	@Deprecated
	public synchronized static void convertToTableDiffent(Context context, String fromPath,
			String fromTableName, String toTableName) {
		DBHelper helper = DBHelper.getInstance(context);
		SQLiteDatabase dbs = null;
		SQLiteDatabase env = null;
		Cursor entry = null;
		int counts = 0;
		Cursor cursor = null;
		try {
			dbs = SQLiteDatabase.openOrCreateDatabase(new File(fromPath), null);
			entry = dbs.query(fromTableName,null,
					null, null, null, null,null);
			env = helper.open();
	       
			entry.moveToFirst();
	        while (!entry.isAfterLast()) {
	        	String[] names = entry.getColumnNames();
				String value = entry.getString(0);
		        cursor = env.query(toTableName,
		         		new String[] { names[0] },
		         		names[0] + " = ?", new String[] { value }, null,
		         		null, null);
		         ContentValues cv=new ContentValues();
		         for(int i=0;i<names.length;i++)
		         {
		        	 cv.put(names[i], entry.getString(entry.getColumnIndex(names[i])));
		         }
				// moveToFirst succeeds only when the target already holds this key, which picks
				// update over insert.
				if (cursor != null && cursor.moveToFirst()) {
					env.update(toTableName, cv, names[0]
							+ " = ?", new String[] { value });
				} else {
					env.insert(toTableName, null, cv);
				}
				counts++;
				entry.moveToNext();
			}
			SystemOut.println("counts is ---"+ counts);
		} catch (Exception e) {
			// Failures are only logged here; unlike convertTo, no observer is notified.
			Log.e(SdDbToDataDbTools.class.getSimpleName(), e.getMessage());
		} finally {
			if (entry != null && !entry.isClosed()) {
				entry.close();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (dbs != null && dbs.isOpen()) {
				dbs.close();
			}
			if (env != null && env.isOpen()) {
				env.close();
			}
		}
	}
	/**
	 * Returns the path of a .db file under path, or null if none is found. A direct .db file in a
	 * directory stops the search, and so does a result found in a subdirectory.
	 */
	public static String getDbAbsPath(String path) {
		String dbPath = null;
		if (new File(path).isDirectory()) {
			// listFiles order depends on the file system, so when several .db files exist the one
			// returned is whichever is met first.
			for (File f : new File(path).listFiles()) {
				if (f.isDirectory()) {
					dbPath = getDbAbsPath(f.getAbsolutePath());
					if (dbPath != null) {
						break;
					}
				} else {
					if (f.getAbsolutePath().endsWith(".db")) {
						dbPath = f.getAbsolutePath();
						break;
					}
				}
			}
		} else {
			if (path.endsWith(".db")) {
				dbPath = path;
			}
		}
		return dbPath;
	}
	/**
	 * Returns the row count via count(*), or 0 if the query gives no row; convertTo sizes its
	 * pages from it.
	 */
	public static long getDbCounts(SQLiteDatabase dbs,String table) {
       Long counts = 0l;
       Cursor cursor = dbs.query(table,
         		new String[] { "count(*)" }, null, null, null,
         		null, null, null);
       if(cursor!=null&&cursor.getCount()>0)
       {
    	   cursor.moveToFirst();
    	   counts=cursor.getLong(0);
       }
       if(cursor!=null)
       {
    	   cursor.close();
       }
       Log.e("111111", "counts ===== "+counts);
		return counts;
	}
}
