package com.ixvivel.mobile_hgybzt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobile_hgybzt.bean.ConstructionPlanNet;
import com.ixvivel.mobile_hgybzt.bean.DevelopInfoJson;
import com.ixvivel.mobile_hgybzt.bean.KeyWord;
import com.ixvivel.mobile_hgybzt.bean.MyFavorite;
import com.ixvivel.mobile_hgybzt.bean.ProjectInfoNet;
import com.ixvivel.mobile_hgybzt.bean.ReviewRecords;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * SQLite helper for user data: special checks, spot check results, keywords, favorites,
 * development info, construction plans and project details.
 */
public class UserDBOperation {

    private static String CSYNSIGN = "syn";
    // 关键词表
    private static String KEY_WORD = "key_word";
    // 我的收藏
    private static String MY_FAVORITE = "my_favorite";
    // 拍照的图片路径表
    private static String PHOTO = "photo";
    // 开发单位信息表
    private static String DEV_INFO = "dev_info";
    //施工组织设计表
    private static String CONSTRUCTION_PLAN = "construction_plan";
    private static String PROJECT = "project";
    private static String SPECIAL_CHECK = "special_check";

    private SQLiteDatabase mDB;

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
        // The match needs id, project and user together. Here the user id column holds the user
        // name.
        mDB.update(SPECIAL_CHECK, values, "id = ? and project_id = ? and user_id = ? ", new String[]{id, projectId, userName});
    }

    private static String SPOT_CHECK_RECORD = "spot_check_record";

    /**
     * Upsert on review_record keyed by spot_check_record_id. A new row gets a random UUID _id, and
     * inspection_findings starts at -1. An existing row only has review_time updated, and every
     * row for that record id is updated.
     */
    public void insertReCheckResult(long reviewTime, String resultId) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("review_time", reviewTime);
        // Used here only to check whether a review row exists. Because an empty result means none
        // exists, a row whose review_time is stored as NULL or an empty string also counts as
        // missing, and a second row is inserted.
        String id = getRecheckTime(resultId);
        if (TextUtils.isEmpty(id)) {
            values.put("_id", UUID.randomUUID().toString());
            values.put("spot_check_record_id", resultId);
            values.put("inspection_findings", -1);
            mDB.insert(REVIEW_RECORD, null, values);
        } else {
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
        // All methods that hold CSYNSIGN lock on the same String object, so those sections run one
        // at a time. Methods without the lock are not serialized against them.
        synchronized (CSYNSIGN) {
            // Stays empty when there is no review row, and callers treat empty as "not found".
            String specialCheckId = "";
            openDB();
            String sql = "select review_time from " + REVIEW_RECORD + " where spot_check_record_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{recordId});
            if (cursor != null && cursor.getCount() > 0) {
                // If several review rows share a record id, the last row in query order wins. The
                // query has no ORDER BY, so that order is whatever SQLite returns.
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
            // check_type 0 rows are excluded from the result. Parameters bind in the order user,
            // special check, project.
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
            // The cursor is closed here with no null check, unlike the other queries.
            cursor.close();
            return list;
        }
    }

    private static String SPECIAL_CHECK_DETAIL = "special_check_detail";

    /**
     * Marks each detail by special_check_detail_id and project_id. An empty list does nothing.
     */
    public void updateSpecialCheckDetailUploaded(List<SpecialCheckDetailInfo.SpecialCheckDetail> list, int isUpload) {
        openDB();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", isUpload);
            mDB.update(SPECIAL_CHECK_DETAIL, values, "special_check_detail_id = ? and project_id = ?",
                    new String[]{list.get(i).specialCheckDetailId, list.get(i).projectId});
        }
    }

    /**
     * Runs the same update as updateSpecialCheckDetailUploaded.
     */
    public void updateSpecialCheckDetailUploadedBy(List<SpecialCheckDetailInfo.SpecialCheckDetail> list, int isUpload) {
        openDB();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", isUpload);
            mDB.update(SPECIAL_CHECK_DETAIL, values, "special_check_detail_id = ? and project_id = ?",
                    new String[]{list.get(i).specialCheckDetailId, list.get(i).projectId});
        }
    }

    /**
     * spot_check_record uses the column upload, whereas the special check tables use uploaded.
     */
    public void updateCheckResultUploaded(List<SpotCheckRecord> list, int isUpload) {
        openDB();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("upload", isUpload);
            mDB.update(SPOT_CHECK_RECORD, values, "_id = ? ", new String[]{list.get(i).getId()});
        }
    }


    private static String REVIEW_RECORD = "review_record";

    public void updateCheckAgainUploaded(List<ReviewRecords> list, int isUpload) {
        openDB();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("upload", isUpload);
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
        // The cursor is never closed on either path.
        openDB();
        String sql = " select _id from  " + SPECIAL_CHECK_DETAIL + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});

        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string when the _id is not found. The cursor is not closed.
     */
    public String getSpecialCheckId(String id) {
        String specialCheckId = "";
        openDB();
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
            // Counts review rows that still have no check_time and whose spot record belongs to a
            // detail of the given special check and project. The WHERE clause on c effectively
            // turns the left joins into inner joins.
            String sql = "select * from " + REVIEW_RECORD + " a left join " + SPOT_CHECK_RECORD
                    + " b on b._id = a.spot_check_record_id left join " + SPECIAL_CHECK_DETAIL
                    + " c on c._id = b.standard_inspection_record_id where c.special_check_id = ? and c.project_id = ? and a.check_time is null";
            Cursor cursor = mDB.rawQuery(sql, new String[]{specialCheckId, projectId});
            if (cursor != null) {
                count = cursor.getCount();
            }
            // This is reached even when cursor is null.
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
        String sql = " select path from " + PHOTO + " where standard_feedback_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardFeedbackId});
        // Paths come back in query order. The cursor is not closed.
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
        values.put("review_findings", resultId);
        mDB.update(SPOT_CHECK_RECORD, values, "_id = ?", new String[]{id});
    }

    /**
     * Returns false for a duplicate or a failed insert, and true only when a new row was inserted.
     */
    public boolean insertKeyword(KeyWord word) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", word.getId());
            values.put("user_name", word.getUserName());
            values.put("word", word.getWord());
            values.put("is_local", word.getIsLocal());
            values.put("type", word.getType());
            // Duplicate check on user, word, is_local and type. An empty userName matches the same
            // word from any user.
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
        // An empty or null user name drops the user filter rather than matching empty user_name
        // rows.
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
        // Hot words are the rows with is_local = 1, and search history is the rows with is_local =
        // 0. They share the table and are told apart by type.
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
        if (TextUtils.isEmpty(userName)) {
            // Guest history is stored with user_name NULL or '', and an empty userName reads only
            // those rows.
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
            if (TextUtils.isEmpty(userName)) {
                // With an empty userName, the type's history is deleted for all users, not only
                // guest rows, unlike getSearchWords.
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
        // Upsert keyed on user_name and standard_id. It returns true if a row was updated or
        // inserted.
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
        // Newest first, assuming _id grows with each insert.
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
        // Plain insert with no duplicate check. Callers that refresh this list clear it first with
        // deleteDevInfo.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("company_name", info.getCompanyName());
            values.put("telephone", info.getTelephone());
            values.put("address", info.getAddress());
            values.put("type", type);
            values.put("is_delete", isDelete);
            values.put("area_id", areaId);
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
        // Only rows not flagged deleted (is_delete = 0) are returned.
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

    /**
     * Removes every dev_info row, whatever its area, type or is_delete flag.
     */
    public void deleteDevInfo() {
        openDB();
        synchronized (CSYNSIGN) {
            mDB.delete(DEV_INFO, null, null);
            // Resets the AUTOINCREMENT counter after the table is emptied, so new dev_info rows
            // start numbering from 1 again. The table name is joined into the SQL text, so it must
            // stay a fixed constant.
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
    public boolean isCompleteSpecialCheck(String specialCheckId, String projectId, String userName) {
        // Callers get true when at least one detail under this special check, project and user has
        // no spot check record. They get false when every detail has one, or when there are none.
        boolean isComplete = false;
        openDB();
        String sql = "select _id from " + SPECIAL_CHECK_DETAIL + " where special_check_id = ? and project_id = ? and user_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{specialCheckId, projectId, userName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String id = getString(cursor, "_id");
                    // Counts the spot check records attached to this detail. A count of zero means
                    // the detail has not been checked yet.
                    String sql2 = "select count(*) from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?";
                    Cursor c = mDB.rawQuery(sql2, new String[]{id});
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            //判断该细项是否已被检查
                            if (c.getInt(0) <= 0) {
                                // The flag turns true as soon as one detail has no spot check
                                // record, which is the opposite of what the name suggests. With no
                                // detail rows at all it stays false. On this break path the inner
                                // cursor c is not closed.
                                isComplete = true;
                                break;
                            }
                        }
                        c.close();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return isComplete;
    }

    /**
     * 根据施工方案id 获取施工方案
     *
     * @param conPlanId
     * @return
     */
    public ConstructionPlanNet.ConstructionPlan getConPlan(String conPlanId) {
        // Never returns null. When the id is not found, a ConstructionPlan with all fields unset
        // is returned.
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
        // Expects mDB to be open already. Its only caller, insertConPlans, calls openDB first.
        boolean isHave = false;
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
            mDB.beginTransaction();
            // Ids that are already stored are skipped, so existing plans are never updated. The
            // whole batch commits in one transaction.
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
        // Does not call openDB, so mDB must already be open.
        boolean isHave = false;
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
     * Builds the row for a project. user_name always comes from Constants.U_PHONE_NUMBER, not from
     * the bean, and upload is always 1, so these rows count as already on the server. add_time is
     * converted by TimeUtil.dateToLong3 from project.addTime.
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
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = getValues(p);
            // Only a project id that is not yet stored gets inserted. An existing project is left
            // as it is and its children are not re-synced, so this is insert-only.
            boolean isHaveProjectDetail = isHaveProjectDetail(p.id);
            if (!isHaveProjectDetail) {
                // The parent row and all child rows commit together. If setTransactionSuccessful
                // is not reached, endTransaction rolls back every row.
                mDB.beginTransaction();//开启事务
                mDB.insert(PROJECT, null, values);
                //子项目集合
                List<ProjectInfoNet.ProjectDetail> items = p.pitem;
                //没有子项目，添加自己
                if (items.size() <= 0) {
                    // Only runs when the project has no children: a single child row is made from
                    // this project's own fields, with a fresh UUID as id and parentId set to this
                    // id. Every project row therefore gets at least one child row. Note that this
                    // appends to p.pitem, so the caller's list grows by one.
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
                mDB.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交。
                mDB.endTransaction();
            }
        }
    }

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
            // Identity is _id alone. Comparing with null throws, and so does any instance whose
            // _id is null, here and in hashCode.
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
