/*
 * Rebuilds the app's system database from numbered chunk files in the assets folder "db". getAsset
 * sorts the chunk names numerically and passes them to mergeFile. mergeFile concatenates them into
 * jkybzt.db through copyDbFile when that file is missing or its stored version is below
 * CUR_VERSION. separate, run from main, produces such chunks by cutting a local file into 1 MiB
 * pieces named 1, 2, 3 and so on.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class OperateDbFile {

	public static String LOCATAL_DB_PATH= Constants.SDPATH + ".jky/" + Constants.hgybzt_filePath;
	public static int CUR_VERSION=36;

	public static void main(String[] args) throws IOException {
		separate();
	}

	/*拆分文件*/
	public static void separate() throws IOException {
		// 1024 reads of 1024 bytes make each chunk 1 MiB, so a 2.5 MiB input gives two full chunks
		// and a third of 0.5 MiB.
		byte[] buf = new byte[1024];
		int mergeNumber = 1024 * 1024;
		int len = 0;
		File file = new File("E:/" + "demo" + ".db");
		FileInputStream fis = new FileInputStream(file);
		int filePos = 1;
		while (true) {
			FileOutputStream fos = new FileOutputStream(new File("E:/" + filePos));
			for (int i = 0; i < (mergeNumber / buf.length); i++) {
				len = fis.read(buf);
				if (len > 0) {
					fos.write(buf, 0, len);
				}
				// A short read or -1 ends the split. An input that is an exact multiple of 1 MiB
				// leaves one last, empty chunk file.
				if (len < buf.length) {
					fis.close();
					fos.close();
					return;
				}
			}
			fos.close();
			filePos++;
		}
	}


	public static void getAsset(Context mContext) {

		AssetManager asset = mContext.getAssets();
		try {
			String[] files = asset.list("db");
			Arrays.sort(files, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					String file = (String) o1;
					String fileSec = (String) o2;

					// Chunks are appended in array order, so the names 1, 2, 10 must be ordered as
					// numbers; a string sort would put 10 before 2. A name that is not an integer
					// throws NumberFormatException, which the IOException catch does not handle.
					return Integer.parseInt(file) - Integer.parseInt(fileSec);
				}
			});
			mergeFile(mContext,files);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void mergeFile(Context mContext,String[] files) {
		try {
			File dir= new File(LOCATAL_DB_PATH);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File localDbFile = new File(LOCATAL_DB_PATH+"/jkybzt.db");
			if (!localDbFile.exists()) {
				copyDbFile(localDbFile, mContext, files);
			} else {
				BZTSystenDBOperation db = BZTSystenDBOperation.getInstance(mContext);
				if(db.getDbVersion()<CUR_VERSION){
					copyDbFile(localDbFile, mContext, files);
				}else{
					// The update notice is sent only while isUpdate is still false, and setting it
					// makes later calls skip the notice.
					if(!Constants.isUpdate){
						Constants.isUpdate=true;
						MyApplication.getInstance().notifyObserver(Constants.UPDATE_PACKET,null,null);
					}
				}
				db.closeDatabase();
			}
			Log.w("wbing","进行了系统库的复制");
		} catch (Exception e) {
			Log.w("wbing", "数据库合并拷贝失败        " + e.toString());
		}

	}
	public static void copyDbFile(File localDbFile, Context mContext,String[] files) {
		try {
			//获得文件输出流对象
			FileOutputStream out = new FileOutputStream(localDbFile);
			byte[] b=new byte[1024];
			for(int i=0;i<files.length;i++){
				InputStream inputstream = mContext.getAssets().open("db/" + files[i]);
				int dataread;
				while ((dataread = inputstream.read(b)) != -1) {
					out.write(b, 0, dataread);
				}
				out.flush();
				inputstream.close();
			}
			out.close();
			Log.w("wbing", "数据库拷贝成功");
			MyApplication.getInstance().notifyObserver(MyApplication.COPY_DATA_SUCCESS,null,null);
		} catch (Exception e) {
			Log.w("wbing", "数据库合并拷贝失败        " + e.toString());
		}
	}

}
