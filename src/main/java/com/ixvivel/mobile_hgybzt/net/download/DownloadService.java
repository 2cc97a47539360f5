/*
 * Runs a started Android service that downloads zip packages over HTTP in ranged chunks, records
 * progress in a download_history SQLite table, and on completion unzips each package and copies
 * its chapter and standard-info tables into the app database. addDownload writes one parent row
 * and one child row per chunk, then queues a Task per chunk on a two-thread pool. Tasks write
 * bytes into the shared .zip file and add to a per-standard byte total in completedSizeMap, and
 * the task that sees that total reach the size unzips and copies. onStartCommand resumes
 * unfinished parents from their child rows or finishes unpacking those left at finish 4, while a
 * revision query marks the standards it returns with finish 3. Results reach the UI as uiHandler
 * and standardDetailHandler messages; onCreate must run first because it sets localPath and opens
 * db.
 */
package com.ixvivel.mobile_hgybzt.net.download;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.SdDbToDataDbTools;
import com.ixvivel.mobile_hgybzt.util.UnzipTools;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.open.utils.ThreadManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {
	
	/** 分块下载的线程池大小 */
	private static final int POOL_SIZE = 2;
	/** 每次需要读取的数据大小 */
	private static final int BUFF_SIZE = 1024 * 4;
	/** 数据分块断点间隔 */
	private static final int BREAKPOINT = 1024 * 1024 * 2;
	
	/** 下载及解压后的文件保存路径 */
	private String localPath;
	/** 用于分块下载的线程池 */
	private ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE);
	
	/** 下载记录数据库句柄 */
	private SQLiteDatabase db;
	
	/**
	 * Set in onCreate and returned by getDownloadService, so callers get null until the service
	 * has been created; callers reach the service this way because onBind returns null.
	 */
	private static DownloadService instance;
	
	/**
	 * Receives progress messages: arg2 is the parent record id, and arg1 is 0 to 100 for percent,
	 * 101 once the package is unpacked and copied, or -1 on failure.
	 */
	private Handler uiHandler;
	/**
	 * Receives what 2457 with the standard id as obj, arg1 1 on success or -1 when the first
	 * request fails; each addDownload call replaces it, so only the latest caller is told.
	 */
	private Handler standardDetailHandler;
	
	/**结束下载任务列表*/
	private ArrayList<Long> endDownloadIds=new ArrayList<Long>();
	
	/**已下载完成的字节数*/
	private Map<String, Integer> completedSizeMap=new HashMap<String, Integer>();
	
	/**
	 * Set only in onDestroy; Task.run checks it before starting, so queued tasks return without
	 * downloading while tasks already reading keep going.
	 */
	private boolean endTask;//结束所有任务
	
	public static DownloadService getDownloadService(){
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;
		Log.e("tester", "service 开始执行");
		// Each package is saved as <standardId>.zip under <external storage>/.jky/<package
		// name>/html/, with its unpacked contents in a <standardId>/ folder beside it.
		this.localPath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/.jky/" + getPackageName() + "/html/";
		db=DownloadDB.getInstance(this).open();
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w("111111", "DownloadService onStartCommand");
		// Starts the revision query before resuming; its callback sets finish 3 on the standards
		// it lists, on a thread separate from the resume below.
		MobileEduService.getInstance().getNewRevision("getNewRevision", Constants.U_TOKEN, Utils.getLocalMacAddress(DownloadService.this), callBack);
		//找出上次没执行完的任务
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				//获取未完成的下载记录及其已完成的字节数
				Cursor cursorPid=db.rawQuery(
						"select _id,standard_id,completed_size,path,finish from download_history where pid = ? and (finish=? or finish=?) order by time ASC", 
						new String[]{"-1","0","4"});
				// Cursor columns are 0 _id, 1 standard_id, 2 completed_size, 3 path, 4 finish;
				// parent rows are those with pid -1, and only parents at finish 0 or 4 are picked
				// up, oldest first.
				if (cursorPid.moveToFirst()) {
					do {
				    	// Seeding the map with the parent's saved total lets the resumed chunk
				    	// tasks keep adding to the same count.
				    	completedSizeMap.put(cursorPid.getString(1), cursorPid.getInt(2));
				    	int pid=cursorPid.getInt(0);
				        // Child rows exist only while a download is incomplete, because Task
				        // deletes them once the whole file has arrived.
				        Cursor cursor=db.rawQuery("select * from download_history where pid=?", new String[]{String.valueOf(pid)});
				        if (cursor.moveToFirst()) {
				            do {
				            	//遍历cursor对象，取出数据
				            	final Download info = new Download();
				            	info.setPid(pid);
				            	info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				            	info.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
				            	info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				            	info.setPath(cursor.getString(cursor.getColumnIndex("path")));
				            	info.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));
				            	info.setEndPos(cursor.getInt(cursor.getColumnIndex("endPos")));
				            	// The chunk's own saved byte count; Task resumes its Range request
				            	// from startPos plus this value.
				            	info.setCompletedSize(cursor.getInt(cursor.getColumnIndex("completed_size")));
				            	info.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				            	info.setTime(cursor.getInt(cursor.getColumnIndex("time")));
				            	//指定任务执行到UI线程
								ThreadManager.getMainHandler().post(new Runnable() {
									
									@Override
									public void run() {
										// Each chunk task is handed to the pool from the main
										// thread.
										pool.execute(new Task(info));
									}
								});
				                
				            } while (cursor.moveToNext());
				            
				        } else {
				        	// No child rows: a parent at finish 4 has a complete zip, so only
				        	// unpacking and copying remain; a parent at finish 0 without children
				        	// is left as it is.
				        	if (cursorPid.getInt(4)==4) {
				        		final String standardId=cursorPid.getString(1);
				        		final String zipDir=localPath+cursorPid.getString(1)+"/";
				        		String path=cursorPid.getString(3);
				        		File file = new File(path);
				        		// When the zip is missing, unzipping is skipped and a DB folder
				        		// left by an earlier unzip is used if present.
				        		if (file.exists()) {
				        			try {
				        				UnzipTools.upZipFile(new File(path), zipDir);
				        			} catch (Exception e) {
				        				e.printStackTrace();
				        				// On unzip failure the loop moves to the next parent,
				        				// leaving this one at finish 4 so a later start tries
				        				// again.
				        				continue;
				        			}
				        			
				        		}
				            	
				            	String dbName=SdDbToDataDbTools.getDbAbsPath(zipDir+"DB/");
				            	if (dbName!=null) {
	            			    	// This branch copies the chapter table only; on success it
	            			    	// reports 101, removes the unpacked DB folder and marks the
	            			    	// parent finished with 1.
	            			    	if(BZTSystenDBOperation.getInstance(DownloadService.this).copyChapterDB(dbName, "t_chapter", standardId)) {
									if (uiHandler != null) {
										Message msg = new Message();
										msg.arg1 = 101;
										msg.arg2 = pid;
										uiHandler.sendMessage(msg);
									}
									Utils.deleteDir(new File(zipDir+"DB/"));
					    			 updateFinishById(pid,1);
	            			    	}
				            	}
				            	// Drops the seeded total whether or not the copy succeeded.
				            	completedSizeMap.remove(standardId);
							}
				        }
				        cursor.close();
				       
				      } while (cursorPid.moveToNext());
				    }
				    
				    cursorPid.close();
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	/**
	 * 更新下载
	 * @param download
	 */
	public void updateDownloadStandard(Download download) {
		//下载网络文件
		deleteDownloadRecord(download.getId(),true);
		// The old parent row and its chunk rows are removed before downloading again; passing null
		// clears standardDetailHandler.
		addDownload(download,null);
	}
	/**
	 * 取消下载
	 */
	public void cancelDownload(long standardId,String serial) {
		// Task.run compares entries with each chunk's parent id; the first task that matches
		// removes the entry and returns without downloading.
		endDownloadIds.add(standardId);
		final String zipDir=localPath+serial+"/";
		// Only the unpacked DB folder for this serial is deleted; the zip file and the database
		// rows stay.
		Utils.deleteDir(new File(zipDir+"DB/"));
	}
	
	/**
	 * 下载数据
	 * @param info
	 */
	public void addDownload(final Download info,Handler standardDetailHandler) {
		this.standardDetailHandler=standardDetailHandler;
		//下载网络文件
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				// Cleared on a non-200 reply, a missing content length, a failed insert or any
				// exception, so the detail handler is sent -1.
				boolean isDownloadSuccess=true;
				File path=new File(localPath);
				if (!path.exists()) {
					path.mkdirs();
				}
				//建立一个URL连接
				HttpURLConnection conn=null;
				try {
					conn=(HttpURLConnection) new URL(info.getUrl()).openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(5 * 1000);
					conn.connect();
					if (conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
						// getContentLength returns -1 when the server sends no length, which the
						// size check treats as failure.
						int size=conn.getContentLength();//获得服务器端数据大小
						if (size>0) {
							long id;
							int countSize=0;
							//将下载详细存放入数据库
							ContentValues values = new ContentValues();
							values.put("standard_id", info.getStandardId());
							values.put("standardSerialnumber", info.getStandardSerialnumber());
							values.put("name", info.getName());
							values.put("url", info.getUrl());
							values.put("path", localPath+info.getStandardId()+".zip");
							values.put("size", size);
							values.put("time", System.currentTimeMillis());
							// Parent row holding the total size; its _id becomes the pid of every
							// chunk row.
							id = db.insert("download_history", null, values);
							if (id!=-1) {
								// Starts the shared byte total that every chunk Task of this
								// standard adds to.
								completedSizeMap.put(info.getStandardId(), 0);
								// Splits the file into POOL_SIZE ranges: with size 1001, chunk 0
								// gets startPos 0 and endPos 1001/2*1 = 500, and the last chunk
								// gets startPos 500 and endPos 1001, so any remainder from the
								// integer division falls to the last chunk.
								for (int i = 0; i < POOL_SIZE; i++) {
									int startPos = countSize;//开始位置
									int endPos;
									if (i==POOL_SIZE-1) {//如果是最后一个线程,将剩下的文件全部交给这个线程来完成
										endPos = size;
									} else {
										endPos = size/POOL_SIZE*(i+1);//结束位置
										countSize = endPos;
									}
									values.clear();
									values.put("pid", id);
									values.put("standard_id", info.getStandardId());
									values.put("url", info.getUrl());
									values.put("path", localPath+info.getStandardId()+".zip");
									values.put("startPos", startPos);
									values.put("size", size);
									values.put("endPos", endPos);
									// Child row carrying the range; its _id lets Task save the
									// chunk's own progress.
									long cid = db.insert("download_history", null, values);
									final Download di=new Download(cid, id, info.getStandardId(),info.getStandardSerialnumber(),info.getUrl(), 
			                                localPath+info.getStandardId()+".zip", startPos, endPos, 0,size);
									//指定任务执行到UI线程
									ThreadManager.getMainHandler().post(new Runnable() {
										
										@Override
										public void run() {
											pool.execute(new Task(di));
										}
									});
								}
							}else {
								isDownloadSuccess=false;
							}
						}else {
							isDownloadSuccess=false;
						}
					}else {
						isDownloadSuccess=false;
					}
				} catch (Exception e) {
					isDownloadSuccess=false;
					e.printStackTrace();
				}finally{
					if (conn!=null) {
						conn.disconnect();
					}
				}
				// Reports failure only; success is reported by the Task that completes the file.
				if (DownloadService.this.standardDetailHandler!=null && !isDownloadSuccess) {
					DownloadService.this.standardDetailHandler.sendMessage(DownloadService.this.standardDetailHandler.obtainMessage(
							2457, -1, 0,info.getStandardId()));
				}
				return null;
			}
			
		}.execute();
		
		
	}
	
	public void setUIHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}
	
	/**
	 * 删除下载数据库
	 * @param pid      需要删除细节记录的id
	 * @param isDelete true:删除pid相对应的记录   false:只删除其子记录(pid所对应的路径)   
	 */
	private void deleteDownloadRecord(long pid,boolean isDelete) {
		// Chunk rows are removed by pid; with isDelete the parent row goes too.
		db.delete("download_history", " pid=? ", new String[] { String.valueOf(pid) });
		if (isDelete) {
			db.delete("download_history", " _id=? ", new String[] { String.valueOf(pid) });
		}
		// Resetting the download_history entry in sqlite_sequence lets AUTOINCREMENT continue from
		// the largest _id still in the table instead of the highest one ever used.
		db.execSQL("update sqlite_sequence SET seq = 0 where name = 'download_history' " );
	}
	
	/**
	 * Saves progress so a restart can resume; Task calls it for both the chunk row and the parent
	 * row.
	 */
	private void updateCompletedSizeById(long id,int completedSize){
		ContentValues cv = new ContentValues();
		cv.put("completed_size", completedSize);
		db.update("download_history", cv, " _id=? ", new String[] { String.valueOf(id) });
	}
	
	/**
	 * Finish values in this class: 4 after all bytes arrive, 1 after the tables are copied, 3 for
	 * standards named by the revision query; onStartCommand resumes rows at 0 or 4.
	 */
	public void updateFinishById(long id,int finish){
		ContentValues cv = new ContentValues();
        cv.put("finish", finish);
        db.update("download_history", cv, " _id=? ", new String[] { String.valueOf(id) });
	}
	
	/**
	 * Matches by standard_id, so the parent and any chunk rows of that standard all get the new
	 * finish value and a completed_size of 0.
	 */
	private void  updateFinishById(String standardId,int finish){
		ContentValues cv = new ContentValues();
        cv.put("finish", finish);
        cv.put("completed_size", 0);
        db.update("download_history", cv, " standard_id=? ", new String[] { standardId });
	}
	
    @Override
    public void onDestroy() {
    	endTask=true;
        // shutdown does not stop running tasks; queued ones still run but return at once because
        // endTask is already true.
        pool.shutdown();
        if (db!=null) {
        	db.close();
		}
        super.onDestroy();
    }
	
	
	
	/**
	 * 分块下载任务类
	 *
	 */
	class Task implements Runnable{
		/** 记录正要下载的一块数据的详细对象 */
		private Download info;
		
		public Task(Download info) {
			this.info = info;
		}
		
		@Override
		public void run() {
			if (endTask) {
				return;
			}
			for (int i = 0; i < endDownloadIds.size(); i++) {
				if (endDownloadIds.get(i)==info.getPid()) {
					endDownloadIds.remove(i);
					return ;
				}
			}

        	int completedSize=info.getCompletedSize();
        	HttpURLConnection conn=null;
            InputStream is=null;
            RandomAccessFile rafAccessFile=null;
			try {
				conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
				conn.setConnectTimeout(5 * 1000);
                //设置请求数据片段范围
                conn.setRequestProperty("RANGE", "bytes=" + (info.getStartPos() + completedSize) + "-" + info.getEndPos());
                conn.connect();
               
                // A 200 reply is accepted too, and its data is still written from the seek
                // position.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // In rws mode each write of content and metadata goes to storage
                    // synchronously; both chunks open the same file and write at their own
                    // offsets.
                    rafAccessFile=new RandomAccessFile(info.getPath(), "rws");
                    rafAccessFile.seek(info.getStartPos() + completedSize);//移动开始写入资源的位置
                    is=conn.getInputStream();
                    byte[] buf=new byte[BUFF_SIZE];
                    int len;
                    // Index of the next 2 MiB mark in this chunk's own count: at 2097152 bytes it
                    // saves and moves on to 4194304.
                    int currentBreakpoint=1;
                    String key = info.getStandardId();
                    while ((len=is.read(buf,0,buf.length))!=-1 ) {
                    	rafAccessFile.write(buf, 0, len);//写入数据到文件
                    	completedSize+=len;
                    	// The service lock guards the shared total and the saved progress, since
                    	// the pool's other thread updates the same key.
                    	synchronized (DownloadService.this) {
                    		int totalCompleteSize = completedSizeMap.get(key)+len;
                    		completedSizeMap.put(key, totalCompleteSize);
                   		 //当前字节读取完毕并且已经下载大于断点则数据库登记
                    		if (completedSize>=BREAKPOINT*currentBreakpoint) {
                    			currentBreakpoint++;
                    			updateCompletedSizeById(info.getId(),completedSize);
                    			updateCompletedSizeById(info.getPid(),totalCompleteSize);
                        	}
                    		// The 100L makes the product a long, so sizes above 21474836 bytes do
                    		// not overflow int: 15000000 of 30000000 bytes gives 50.
                    		int precent = (int) (totalCompleteSize * 100L / info.getSize());
                    		 // Every read whose percent is a multiple of 5 sends a message, so the
                    		 // same value can be sent many times in a row.
                    		 if (precent%5==0) {
                    			 if (uiHandler != null) {
                     				Message msg = new Message();
                     				msg.arg1 = precent;
                     				msg.arg2 = (int)info.getPid();
                     				uiHandler.sendMessage(msg);
                     			}
							}
                    	}
					}
                    synchronized (DownloadService.this) {
                    	int atleaseSize=info.getSize();//在同一个应用程序下,各个线程之间共享内存
                    	// Only the task that sees the total reach the size installs; the null
                    	// check covers an entry already removed by an earlier install.
                    	Integer integer = completedSizeMap.get(key);
                    	if (integer!=null && integer.intValue()>=atleaseSize) {
                    		// Chunk rows are removed and the parent is set to 4 before unzipping,
                    		// so if unpacking does not finish, onStartCommand's finish-4 branch
                    		// can take it up.
                    		deleteDownloadRecord(info.getPid(),false);
                    		updateFinishById(info.getPid(), 4);
                    		//解压
                    		final String zipDir=localPath+info.getStandardId()+"/";
    						String path=UnzipTools.upZipFile(new File(info.getPath()),zipDir);
    						//获取DB文件名
							String dbName=SdDbToDataDbTools.getDbAbsPath(path+"DB/");
							if (dbName!=null) {
    			            	// Both the chapter and the standard-info tables must copy for
    			            	// finish 1; either failure, or a missing DB file, sends -1 and
    			            	// leaves the parent at 4.
    			            	if(BZTSystenDBOperation.getInstance(DownloadService.this).copyChapterDB(dbName, "t_chapter", key)) {
    			            		if(BZTSystenDBOperation.getInstance(DownloadService.this).copyStandardInfoDB(dbName, "t_standardInfo", key)){
    			            			updateFinishById(info.getPid(),1);
    			            			Utils.deleteDir(new File(path+"DB/"));
    			            			if (uiHandler != null) {
    			    						Message msg = new Message();
    			    						msg.arg1 = 101;
    			    						msg.arg2 = (int)info.getPid();
    			    						uiHandler.sendMessage(msg);
										}
    			            			if (standardDetailHandler!=null) {
    			            				standardDetailHandler.sendMessage(standardDetailHandler.obtainMessage(
									    				2457, 1, 0,key));
								    		
		    							}
    			            		}else {
    			            			if (uiHandler != null) {
    			    					Message msg = new Message();
    			    					msg.arg1 = -1;
    			    					msg.arg2 = (int)info.getPid();
    			    					uiHandler.sendMessage(msg);
									}
								}
    			            	}else {
    			            		if (uiHandler != null) {
				    					Message msg = new Message();
				    					msg.arg1 = -1;
				    					msg.arg2 = (int)info.getPid();
				    					uiHandler.sendMessage(msg);
			    					}
			    				}
							}else {
								if (uiHandler != null) {
			    					Message msg = new Message();
			    					msg.arg1 = -1;
			    					msg.arg2 = (int)info.getPid();
			    					uiHandler.sendMessage(msg);
		    					}
							}
							// Removed after every install outcome, ending this standard's progress
							// count.
							completedSizeMap.remove(info.getStandardId());
					}
                    
				}
                
              }
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception deletes the whole shared zip, including bytes written by the other
				// chunk, and reports -1; the rows are kept.
				Utils.deleteFile(new File(info.getPath()));
				if (uiHandler != null) {
					Message msg = new Message();
					msg.arg1 = -1;
					msg.arg2 = (int)info.getPid();
					uiHandler.sendMessage(msg);
				}
			}finally {
				try {
					// The file is closed only when a stream was obtained, which happens just after
					// the file was opened.
					if (is!=null) {
						is.close();
						rafAccessFile.close();
					}
					if (conn!=null) {
						conn.disconnect();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		
	}
	
	
	/**
	 * Result of the revision query; errorCode is checked on a new thread after the base class's
	 * onSuccess has run.
	 */
	RequestCallBack<String> callBack=new RequestCallBackModel<String>(){
		public void onSuccess(final ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if ("1".equals(errorCode)) {
						try {
							JSONObject json=new JSONObject(responseInfo.result);
							//解析数据
							String standardList=json.getString("StandardList");
							// StandardList holds the array as a JSON string, so it is parsed a
							// second time.
							JSONArray jsonArray=new JSONArray(standardList);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject standardObject=(JSONObject) jsonArray.get(i);
								String id=standardObject.getString("StandardId");
								// Each listed StandardId gets finish 3 and completed_size 0 on all
								// its rows; a JSON error stops the loop at that item.
								updateFinishById(id, 3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			}).start();
		};
		
		// Called by the base class to retry; only the getNewRevision method is sent again, with
		// the same callback.
		public void re_request(String method_name) {
			if ("getNewRevision".equals(method_name)) {
				MobileEduService.getInstance().getNewRevision("getNewRevision", Constants.U_TOKEN, Utils.getLocalMacAddress(DownloadService.this), callBack);
			}
		};
	}; 
	

}
