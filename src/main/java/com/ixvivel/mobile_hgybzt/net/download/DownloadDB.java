/*
 * Manages the SQLite database that stores download history, keeping one shared helper built on a
 * DatabaseContext wrapped around the caller's context. open() hands out a cached writable handle.
 * Opening the database runs onCreate for a new file, which builds the full table, or onUpgrade for
 * older versions, which adds the columns those versions lack.
 */
package com.ixvivel.mobile_hgybzt.net.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DownloadDB extends SQLiteOpenHelper {

    private static int DATABASE_VERSION = 26;
    private static String DATABASE_NAME = "download.db";
    private SQLiteDatabase db;
    public static DownloadDB downloadDB;

    /**
     * The first call creates the shared helper and later calls return it; if construction throws,
     * the error is printed, null is returned and the next call tries again.
     */
    public static DownloadDB getInstance(Context context){
    	if(downloadDB==null){
    		DatabaseContext dbContext = new DatabaseContext(context);
    		try {
	    		downloadDB = new DownloadDB(dbContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return downloadDB;
    }
    
    
    private DownloadDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static int getVersionCode(Context ctx) throws Exception {  
        PackageManager pm = ctx.getPackageManager();  
         PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),0);  
         return pi.versionCode;  
     }
    
    public SQLiteDatabase open(){
    	// The handle is reused while open and fetched again after it has been closed; the first
    	// fetch runs onCreate or onUpgrade.
    	if(db==null || !db.isOpen()){
    		db = this.getWritableDatabase();
    	}
        return db;
    }

    /** 下载历史记录表 **/
    public static final String TABLE_NAME_DOWNLOAD_HISTORY = "download_history";
    public static final String ID = "_id";
	public static final String PID = "pid";
	public static final String NAME = "name";
	public static final String STANDARD_ID = "standard_id";
	public static final String STANDARD_SERIALNUMBER  = "standardSerialnumber";
	public static final String URL = "url";
	public static final String PATH = "path";
	public static final String START_POS = "startPos";
	public static final String END_POS = "endPos";
	public static final String COMPLETED_SIZE = "completed_size";
	public static final String SIZE = "size";
	public static final String FINISH = "finish";
	public static final String DATA_MODE = "data_mode";
	public static final String BUY_STATE = "buy_state";
	public static final String TIME = "time";
	
	/**
	 * New databases get every column here at version 26, so onUpgrade is skipped and the column
	 * checks never run for them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建下载历史记录表
		db.execSQL("CREATE TABLE " + DownloadDB.TABLE_NAME_DOWNLOAD_HISTORY + " (" +
				DownloadDB.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				DownloadDB.PID + " INTEGER DEFAULT -1, " +
				DownloadDB.NAME + " TEXT, " +
				DownloadDB.STANDARD_ID + " TEXT, " +
				DownloadDB.STANDARD_SERIALNUMBER + " TEXT, " +
				DownloadDB.URL + " TEXT, " +
				DownloadDB.PATH + " TEXT, " +
				DownloadDB.START_POS + " INTEGER DEFAULT 0, " +
				DownloadDB.END_POS + " INTEGER DEFAULT 0, " +
				DownloadDB.COMPLETED_SIZE + " INTEGER DEFAULT 0, " +
				DownloadDB.SIZE + " INTEGER DEFAULT 0, " +
				DownloadDB.FINISH + " INTEGER DEFAULT 0, " +
				DownloadDB.DATA_MODE +" INTEGER DEFAULT 0, "+
				DownloadDB.BUY_STATE +" INTEGER DEFAULT 0, "+
				DownloadDB.TIME +" INTEGER )");
		 
	}
	
	/** 检查表的建表语句中是否包含该列名 **/
	private boolean checkColumnExists2(SQLiteDatabase db, String tableName, String columnName){  
		boolean result = false;  
		Cursor cursor = null;  
		try{  
			// Matches when the column name appears anywhere in the table's stored CREATE
			// statement, which also reflects columns added by ALTER TABLE.
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName , "%" + columnName + "%"});  
			if(null != cursor && cursor.moveToFirst()) {
				result = true;  
			}  
		} catch (Exception e) {  
			// Any query failure is logged and reported as false, so the caller treats the column
			// as missing.
			Log.e("", "checkColumnExists2..." + e.getMessage());  
		} finally{  
			if(null != cursor && !cursor.isClosed()) {
				cursor.close();
			}  
		} 
		return result;  
	}  

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading from version 25, for example, runs both checks below, and a column that
		// already exists is left alone.
		if(oldVersion<26)
		{
			/** 下载历史记录表-- data_mode 字段 **/
			if(!checkColumnExists2(db,TABLE_NAME_DOWNLOAD_HISTORY,DATA_MODE)){  
				// SQLite rejects ADD COLUMN for a name already in the table, so the check above
				// keeps the upgrade from failing.
				db.execSQL("alter table "+ TABLE_NAME_DOWNLOAD_HISTORY+" add column "+DATA_MODE+" INTEGER DEFAULT 0");
			}
			/** 下载历史记录表-- 购买状态标志 **/
			if(!checkColumnExists2(db,TABLE_NAME_DOWNLOAD_HISTORY,BUY_STATE)){  
				db.execSQL("alter table "+ TABLE_NAME_DOWNLOAD_HISTORY+" add column "+BUY_STATE+" INTEGER DEFAULT 0");
			}
		}
	}
	
}
