/*
 * Wraps a context so that database paths point to external storage under .jky/<package name>/,
 * creating the directory and an empty file when needed. openOrCreateDatabase ignores mode, factory
 * and error handler, and opens whatever path getDatabasePath returns.
 */
package com.ixvivel.mobile_hgybzt.net.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 该类重写了ContextWrapper类，可使得在外存中建立数据库
 */
public class DatabaseContext extends ContextWrapper {

  public DatabaseContext(Context base) {
    super(base);
  }

  /**
   * 创建、打开数据库，数据库放置的路径由getDatabasePath()指定。
   */
  @Override
  public SQLiteDatabase openOrCreateDatabase(String name, int mode,
      SQLiteDatabase.CursorFactory factory,
      DatabaseErrorHandler errorHandler) {

    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
  }

  @Override
  public File getDatabasePath(String name) {
    String dbPath = null;
    String dbFilePath = null;
    
    Boolean state = false;
    
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.jky/";
      dbPath = dbPath + getPackageName();
      dbFilePath = dbPath + "/" + name;
      
      File dbDir = new File(dbPath);

      if (!dbDir.exists()) {
        dbDir.mkdirs();
      }

      File dbFile = new File(dbFilePath);
      if (!dbFile.exists()) {
        try {
         state = dbFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }else{
        state = true;
      }
      
      if(state){
        return dbFile;
      }else{
        return null;
      }
      
    }
    else {
      Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
      return null;
    }
  }
}
