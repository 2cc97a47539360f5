package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobile_hgybzt.bean.HistoryRecordEntity;
import com.ixvivel.mobile_hgybzt.bean.SFeedbackRecord;
import com.ixvivel.mobile_hgybzt.bean.SfbAnswer;
import com.ixvivel.mobile_hgybzt.bean.StandardFeedback;
import com.ixvivel.mobile_hgybzt.net.download.Download;
import com.ixvivel.mobile_hgybzt.net.download.DownloadDB;
import com.ixvivel.mobile_hgybzt.util.Constants;
import java.util.ArrayList;
import java.util.List;

public class UserDBOperation {

    private Context context = null;

    private SQLiteDatabase mDB;
    private static String STANDARD_FEEDBACK = "standard_feedback";
    private static String USER = "user";
    private static String DOWNLOAD_HISTORY = "download_history";
    private static String HISTORY_RECORD = "history_record";

    public static long lastAnswerTime = 0L;

    /**
     * Returns one page of the current user's top-level feedback of type classify. The list is
     * empty when no row matches.
     */
    public List<StandardFeedback> getSFeedbacks(int classify , final int standardTag , final int answered,
                                                int page, int count) {
        openDB();
        Cursor cursor = null;
        List<StandardFeedback> entities = new ArrayList<>();
        // A standardTag or answered of 0 means "don't filter on this column". The four branches
        // cover each pairing of the two filters. Only top-level feedback (pid = 0) belonging to
        // the current user is returned, newest first.
        if (standardTag == 0 && answered == 0) {
            // Pages are 1-based: the offset is (page - 1) * count, so page 3 with count 20 skips
            // 40 rows. Both numbers go into the SQL text rather than as bound arguments, so they
            // must be ints.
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
                    // Answer fields are filled only when classify is 1. For any other classify,
                    // those fields stay as the new StandardFeedback left them.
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

    /**
     * The list always starts with the feedback whose _id is id. Its follow-ups (rows with pid =
     * id) come after it, in whatever order the query returns them. If no row has that _id, the
     * list is empty and no follow-ups are read.
     */
    public List<StandardFeedback> getSFeedbacks(String id){
        openDB();
        List<StandardFeedback> list = new ArrayList<>();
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

    /**
     * Builds one thread of records: the feedback, its answer, then each follow-up with its own
     * answer. While doing so it records the newest time seen in the static lastAnswerTime. That
     * field is shared by every caller and is reset to 0 at the start of each call.
     */
    public List<SFeedbackRecord> getSfeedbackRecords(String id){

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
                // mainFeedback marks the role of each record: 0 for the feedback itself, 1 for a
                // follow-up, and -1 for an answer.
                record.setMainFeedback(0);
                // Only feedback types 0 and 1 set a record type; any other type leaves it unset.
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
                // An answer counts only when it has a non-empty id. Otherwise no answer record is
                // added.
                if(answer!=null&&!TextUtils.isEmpty(answer.getId())){
                    SFeedbackRecord record2 = new SFeedbackRecord();
                    record2.setId(answer.getId());
                    record2.setMainFeedback(-1);
                    record2.setRecordType(1);
                    record2.setTime(answer.getAnswerTime());
                    record2.setAnswerName(answer.getAnswerName());
                    record2.setContent(answer.getAnswerContent());
                    // answerType is set to 2 only when the answer carries an answerId; otherwise
                    // it keeps its default.
                    if(!TextUtils.isEmpty(answer.getAnswerId())) record2.setAnswerType(2);
                    // This check uses <=, so an answer with the same timestamp as the feedback
                    // still updates lastAnswerTime.
                    if(lastAnswerTime<=record2.getTime()) lastAnswerTime = record2.getTime();
                    list.add(record2);
                }

                String SQL2 = "select * from " + STANDARD_FEEDBACK + " where pid = ?";
                Cursor cursor2 = mDB.rawQuery(SQL2, new String[]{id});
                if (cursor2 != null) {
                    if (cursor2.moveToFirst()) {
                        do {
                            SFeedbackRecord record3 = new SFeedbackRecord();
                            // Follow-ups take their record type from the parent's feedback_type,
                            // not from their own row.
                            if(feedbackType==0){
                                record3.setRecordType(2); //普通反馈
                            }else if(feedbackType==1){
                                record3.setRecordType(0); //评审反馈
                            }
                            record3.setId(cursor2.getString(cursor2.getColumnIndex("_id")));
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

                            // The follow-up's own time is compared after its answer's, so
                            // lastAnswerTime ends up as the largest time in the thread.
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

    /**
     * True only when the row exists and its upload column is exactly 1. A missing row gives false.
     */
    public boolean isUploaded(String id){
        boolean isUploaded = false;
        openDB();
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

    /**
     * Only checks whether at least one history row exists for this user and standard; the row's
     * content is not read.
     */
    public boolean isHistoryBrowsed(String userName , String standardId) {
        openDB();
        int count = 0;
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

    /**
     * If a row for this standard_id already exists, this returns true without inserting. Because
     * of || short-circuiting, the insert runs only when no row is found. False means insert
     * returned -1, which is how SQLiteDatabase reports a failed insert.
     */
    public boolean addPdfDownload(Download downloadEntity) {
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        ContentValues values = new ContentValues();
        // pid is stored as a long. The list and state queries select rows whose pid is -1.
        values.put("pid", (long) downloadEntity.getPid());
        values.put("name", downloadEntity.getName());
        values.put("standard_id", downloadEntity.getStandardId());
        values.put("standardSerialnumber", downloadEntity.getStandardSerialnumber());
        values.put("url", downloadEntity.getUrl());
        values.put("path", downloadEntity.getPath());
        values.put("size", downloadEntity.getSize());
        values.put("finish", downloadEntity.getFinish());
        // time is the insert moment in milliseconds and is the sort key of getDownloadDatas.
        values.put("time", System.currentTimeMillis());
        return isHavePdfRecord(downloadEntity.getStandardId())|| db.insert(DOWNLOAD_HISTORY, null, values) != -1;
    }

    /**
     * Matches on standard_id alone, whatever the row's pid.
     */
    private boolean isHavePdfRecord(String id){
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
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

    /**
     * Returns -1 when the standard has no download row. If several rows share the standard_id, the
     * first one the query yields decides.
     */
    public int getDownloadState(String standardId) {
        int state = -1;
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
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

    /**
     * Only rows with pid -1 are listed, newest time first. Paging works as in getSFeedbacks: page
     * 2 with count 10 gives offset 10.
     */
    public List<Download> getDownloadDatas(int page, int count) {
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        String SQL = " select * from " + DOWNLOAD_HISTORY + " where pid = ?  order by time DESC limit " + count + " offset " + (page - 1) * count;
        // "-1" is bound as text and compared against pid.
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
                    // time was written as milliseconds but is read back with getInt.
                    entity.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                    downloadEntities.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return downloadEntities;
    }

    /**
     * Reads buy_state only from a finished (finish = 1) row with pid -1. Returns 0 when there is
     * no such row.
     */
    public int getStandardBuyState(String standardId){
        int buyState = 0;
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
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

    /**
     * Updates every download row with this standard_id, whatever its pid or finish state.
     */
    public void updateStandardBuyState(String standardId , int buyState){
        ContentValues values = new ContentValues();
        values.put("buy_state", buyState);
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        db.update("download_history", values, " standard_id = ? ", new String[]{standardId});
    }

    /**
     * True only when a finished download row with pid -1 exists for the standard.
     */
    public boolean isDownloadStandard(String standardId){
        long count = 0;
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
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

    /**
     * Despite the name, this matches on standard_id and changes all rows that share it.
     */
    public void updateFinishById(String standardId,int finish){
        ContentValues values = new ContentValues();
        values.put("finish", finish);
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        db.update("download_history", values, " standard_id = ? ", new String[]{standardId});
    }

    /**
     * Counts only this user's history rows whose is_all is 1.
     */
    public int getHistoryRecordCount(String userName){
        int count = 0;
        openDB();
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

    /**
     * Sets is_all for the matching row, which getHistoryRecordCount and getIsAllState then read.
     */
    public void updateHistoryRecord(String userName,String standardId){
        openDB();
        String SQL = "update " + HISTORY_RECORD + " set is_all = '1' where user_name = ? and standard_id = ? ";
        mDB.execSQL(SQL, new String[]{userName , standardId});
    }

    /**
     * Returns null for an empty userName, without touching the database. It also returns null when
     * no row matches. Only the first matching row is mapped.
     */
    public HistoryRecordEntity getHistoryRecordEntity(String userName , String standardId){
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

    /**
     * Returns 0 when no history row exists, so a missing row reads the same as is_all = 0.
     */
    public int getIsAllState(String userName , String standardId){
        int result = 0;
        openDB();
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
        openDB();
        int firstShareCount = 0;
        // share_count holds comma-separated integers. The result is how many of them are positive:
        // "0,3,1" gives 2.
        String share_count_s = "";
        String SQL = " select share_count from " + USER + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(SQL, new String[]{user_id});
        // With no matching user, share_count_s stays empty and the method returns 0.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            share_count_s = cursor.getString(0);
        }
        if (!TextUtils.isEmpty(share_count_s)) {
            String[] shareCountArray = share_count_s.split(",");
            for (String aShareCountArray : shareCountArray) {
                // Each entry must parse as an int. A blank or non-numeric entry, such as the empty
                // piece in "1,,2", makes parseInt throw NumberFormatException.
                int shareCount = Integer.parseInt(aShareCountArray);
                if (shareCount > 0) {
                    firstShareCount++;
                }
            }
        }
        return firstShareCount;
    }

}
