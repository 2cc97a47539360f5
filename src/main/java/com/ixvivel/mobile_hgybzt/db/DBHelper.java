/*
 * Defines the app's SQLite schema and provides one shared helper with one cached writable
 * connection. getInstance builds the helper once. open returns a writable database that is reused
 * while it stays open. The constructor gives the parent helper a folder, a file name and schema
 * version 18. onCreate builds every table in its current shape, while onUpgrade carries an older
 * database forward through numbered steps; each step is skipped when checkColumnExists2 finds the
 * column or when IF NOT EXISTS finds the table or index.
 */
package com.ixvivel.mobile_hgybzt.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public class DBHelper extends CreateDBToSDCardSQLiteOpenHelper {
    /**
     * Schema version handed to the parent; it matches the last step in onUpgrade (oldVersion <
     * 18). Raising it means adding an oldVersion < 19 block there and putting the same change into
     * onCreate, because onCreate declares the whole schema directly.
     */
    private static int DATABASE_VERSION = 18;
    private static String DATABASE_NAME = "Mobile_BZT_USER";
    /**
     * Holder for the single instance; it stays null until the first getInstance call and is never
     * reset here.
     */
    private static DBHelper dbHelper = null;
    /**
     * Connection cached by open and handed to every caller; it is replaced only when it is null or
     * has been closed.
     */
    private SQLiteDatabase db = null;

    /**
     * Passes a relative folder of ".jky" plus the package name, for example
     * ".jky/com.ixvivel.mobile_hgybzt", along with the database name and version to the parent helper.
     */
    public DBHelper(Context context) {
        super(context, ".jky" + File.separator + context.getPackageName(),
                DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the helper lazily on the first call and keeps the context passed then. Later calls
     * return that same instance and ignore their own context argument.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    /**
     * Calls getWritableDatabase only when no handle is cached or the cached one was closed, so
     * repeated calls share one connection. An SQLException from the parent passes straight to the
     * caller.
     */
    public SQLiteDatabase open() throws SQLException {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    /**
     * Decides whether a column exists by text search. It reads the table's row in sqlite_master,
     * whose sql field holds the CREATE TABLE statement, and reports true when that text contains
     * columnName anywhere. A missing table yields no row and therefore false.
     */
    private boolean checkColumnExists2(SQLiteDatabase db, String tableName,
                                       String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // With table history_record and column date, this runs name = 'history_record' and sql
            // like '%date%'. SQLite rewrites the stored CREATE text when ADD COLUMN runs, so
            // columns added by earlier upgrade steps are found as well. LIKE also ignores ASCII
            // case by default.
            cursor = db.rawQuery(
                    "select * from sqlite_master where name = ? and sql like ?",
                    new String[]{tableName, "%" + columnName + "%"});
            // Any returned row counts as a match; moveToFirst returns false on an empty result,
            // which leaves result false.
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("", "checkColumnExists2..." + e.getMessage());
        } finally {
            // Closes the cursor on every path, including after an exception.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Declares the schema in its version-18 shape. Columns that onUpgrade adds step by step, such
     * as times_count and is_equiped on standard_inspection_record, type on record_equip and
     * spot_check_record, unit_id and responsible_id on special_check and data_mode on
     * history_record, are part of these CREATE statements from the start.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS [project] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[project_name] TEXT, "
                + "[project_type] TEXT, "
                + "[con_unit_id] TEXT, "
                + "[pid] TEXT, "
                + "[project_state] TEXT, "
                + "[user_name] TEXT, "
                + "[area_id] TEXT, "
                + "[add_time] INTEGER, "
                + "[upload] INTEGER DEFAULT 0"
                + ") ");
        db.execSQL("CREATE TABLE IF NOT EXISTS [con_unit] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[con_unit_name] TEXT, "
                + "[user_name] TEXT, " + "[add_time] INTEGER " + ") ");
        // Only project, con_unit, key_word, my_favorite, dev_info and construction_plan are
        // created with IF NOT EXISTS; this statement and the other plain CREATE TABLE statements
        // raise an SQL error if the table is already there.
        db.execSQL("CREATE TABLE [standard_inspection_record] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[project_id] TEXT, "
                + "[check_time] INTEGER, "
                + "[standard_equip_count] INTEGER, "
                + "[equip_count] INTEGER, "
                + "[spot_check_count] INTEGER, "
                + "[review_count] INTEGER, "
                + "[below_standard_count] INTEGER, "
                + "[user_name] TEXT, "
                + "[upload] INTEGER DEFAULT 0, "
                + "[is_equiped] INTEGER DEFAULT 0,"
                + "[times_count] INTEGER DEFAULT 0 )");
        db.execSQL("CREATE TABLE [check_item] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[standard_inspection_record_id] TEXT, "
                + "[t_item_id] TEXT, "
                + "[t_item_name] TEXT, "
                + "[t_sub_dep_id] TEXT, "
                + "[t_sub_dep_name] TEXT, "
                + "[t_dep_id] TEXT, "
                + "[t_dep_name] TEXT, "
                + "[category] INTEGER, "
                + "[upload] INTEGER DEFAULT 0" + ") ");
        // Unlike most tables here, which use TEXT primary keys supplied by the caller,
        // record_equip has an autoincrement integer key, so rows need no _id on insert.
        db.execSQL("CREATE TABLE [record_equip] ("
                + "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "[standard_inspection_record_id] TEXT, "
                + "[standard_equip_id] TEXT, "
                + "[t_item_id] TEXT, "
                + "[type] INTEGER DEFAULT 0)" + " ");
        // The upload columns across these tables all default to 0, so a row inserted without that
        // column reads as 0.
        db.execSQL("CREATE TABLE [standard_equip] (" + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[project_id] TEXT, "
                + "[equip_state] TEXT, "
                + "[t_standard_id] TEXT, "
                + "[serialnumber] TEXT, "
                + "[standard_name] TEXT, "
                + "[standard_type] TEXT, "
                + "[standard_level] TEXT, "
                + "[upload] INTEGER DEFAULT 0" + ") ");
        db.execSQL("CREATE TABLE [spot_check_record] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[standard_inspection_record_id] TEXT, "
                + "[check_time] INTEGER, "
                + "[t_standard_id] TEXT, "
                + "[t_chapter_id] TEXT, "
                + "[check_basis] TEXT, "
                + "[inspection_findings] INTEGER, "
                + "[review_findings] INTEGER, "
                + "[review_time] INTEGER, "
                + "[responsible_id] TEXT, " + "[description] TEXT, "
                + "[project_id] TEXT, " + "[check_point] TEXT, "
                + "[standard_feedback_id] TEXT, "
                + "[from_net] INTEGER DEFAULT 0, "
                + "[upload] INTEGER DEFAULT 0, "
                + "[type] INTEGER DEFAULT 0" + ") ");
        db.execSQL("CREATE TABLE [review_record] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[spot_check_record_id] TEXT, "
                + "[check_time] INTEGER, "
                + "[inspection_findings] INTEGER, "
                + "[review_time] INTEGER, " + "[description] TEXT, "
                + "[user_name] TEXT, " + "[upload] INTEGER DEFAULT 0" + ") ");
        db.execSQL("CREATE TABLE [photo] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[standard_inspection_record_id] TEXT, "
                + "[spot_check_record_id] TEXT, "
                + "[review_record_id] TEXT, "
                + "[standard_feedback_id] TEXT, " + "[path] TEXT, "
                + "[upload] INTEGER DEFAULT 0" + ") ");
        // feedback_to and answered default to 0; the columns pid, feedback_to,
        // standard_serialnumber, standard_name, chapter_serialnumber and answered are the ones
        // upgrade step 4 adds to older databases.
        db.execSQL("CREATE TABLE [standard_feedback] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[pid] TEXT, "
                + "[standard_serialnumber] TEXT, "
                + "[standard_name] TEXT, "
                + "[chapter_serialnumber] TEXT, "
                + "[feedback_to] INTEGER DEFAULT 0, "
                + "[answered] INTEGER DEFAULT 0, "
                + "[feedback_time] INTEGER, "
                + "[feedback_type] INTEGER, "
                + "[t_standard_id] TEXT, "
                + "[t_chapter_id] TEXT, "
                + "[standard_describe] TEXT, "
                + "[feedback_describe] TEXT, "
                + "[user_name] TEXT, "
                + "[from_net] INTEGER DEFAULT 0, "
                + "[upload] INTEGER DEFAULT 0" + ") ");
        db.execSQL("CREATE TABLE [evaluation_criteria] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[criteria_content] TEXT, "
                + "[max_score] INTEGER, "
                + "[min_score] INTEGER, "
                + "[pid] TEXT, " + "[sort] INTEGER" + ") ");
        db.execSQL("CREATE TABLE [evaluation_record] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[check_time] INTEGER, " + "[score] INTEGER, "
                + "[deduction_item] INTEGER, "
                + "[full_mark_item] INTEGER, " + "[con_unit_id] TEXT, "
                + "[user_name] TEXT, " + "[upload] INTEGER DEFAULT 0" + ") ");
        db.execSQL("CREATE TABLE [evaluation_record_detail] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, "
                + "[evaluation_record_id] TEXT, "
                + "[evaluation_criteria_id] TEXT, " + "[score] INTEGER, "
                + "[upload] INTEGER DEFAULT 0" + ") ");
        db.execSQL("CREATE TABLE [responsible] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, " + "[name] TEXT, "
                + "[project_id] TEXT, " + "[user_name] TEXT" + ") ");

        // history_record declares standard_id without NOT NULL, while the version-3 upgrade
        // creates it with NOT NULL, so the constraint differs between fresh and upgraded
        // databases.
        db.execSQL("create table history_record ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_name text, standard_id text, " + "name text ,"
                + "serialnumber text," + "type text ,"
                + "area_id text, standard_level text, "
                + "count INTEGER, is_all INTEGER , "
                + "data_mode INTEGER DEFAULT 0, date text" + " ); ");

        db.execSQL("CREATE TABLE [user] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, " + "[user_name] TEXT, "
                + "[user_type] INTEGER DEFAULT 0, " + "[vip_type] INTEGER DEFAULT 0, "
                + "[valid_date] TEXT, " + "[share_count] INTEGER DEFAULT 0, "
                + "[feedback_count] INTEGER DEFAULT 0" + ") ");
        db.execSQL("CREATE TABLE [feedback_answer] ("
                + "[_id] TEXT NOT NULL PRIMARY KEY, " + "[feedback_id] TEXT, "
                + "[answer_id] TEXT, " + "[answer_name] TEXT, " + "[answer_time] INTEGER, "
                + "[answer_content] TEXT" + ") ");
        // special_check holds two required keys, _id and id, and uses uploaded rather than upload
        // for its flag, as does special_check_detail.
        db.execSQL("create table special_check (  _id TEXT not null PRIMARY KEY, "
                + " id TEXT not null, " + " project_id TEXT , "
                + " begin_check_date TEXT , " + " end_check_date TEXT , "
                + " special_check_name TEXT , " + " uploaded INTEGER DEFAULT 0 , "
                + " my_version INTEGER DEFAULT 0 , " + " user_id TEXT, "
                + " unit_id TEXT, " + " unit_name TEXT, "
                + " responsible_id TEXT , " + " responsible_name TEXT " + " )");
        db.execSQL("create table special_check_detail ("
                + "  _id TEXT not null PRIMARY KEY,  project_id TEXT , "
                + " special_check_id TEXT ,  special_check_detail_pid TEXT , "
                + " special_check_detail_id TEXT , "
                + " level INTEGER DEFAULT 0 ,  check_type INTEGER DEFAULT 0 , "
                + " content TEXT ,  score_according_to TEXT , "
                + " score INTEGER DEFAULT 0 ,  user_id TEXT , "
                + " need_part INTEGER DEFAULT 0 ,  check_part TEXT , "
                + " should_score INTEGER DEFAULT 0 , uploaded INTEGER DEFAULT 0 "
                + " )");
        db.execSQL("create table if not exists key_word("
                + " _id TEXT PRIMARY KEY NOT NULL, "
                + " user_name TEXT, " + " word TEXT, " + " type INTEGER DEFAULT 0, "
                + " is_local INTEGER DEFAULT 0" + " )");
        db.execSQL("create table if not exists my_favorite("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " user_name text, " + " standard_id text not null, "
                + " standard_name text, " + " serialnumber text, "
                + " project_type text, " + " area_id text, "
                + " standard_level text" + " )");
        // dev_info.type defaults to -1 rather than 0, so a row inserted without a type reads as
        // -1.
        db.execSQL(" create table if not exists dev_info("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " company_name text, " + " telephone text, "
                + " address text, " + " type INTEGER DEFAULT -1, "
                + " is_delete INTEGER DEFAULT 0, " + " area_id text "
                + " ) ");
        db.execSQL("create table if not exists construction_plan ( "
                + "_id TEXT PRIMARY KEY NOT NULL, " + " name TEXT,  "
                + " url TEXT, " + " item_id TEXT, " + " is_downloaded INTEGER DEFAULT 0, "
                + " is_delete INTEGER DEFAULT 0, "
                + " path TEXT " + " ) ");
    }

    /**
     * The blocks are separate ifs with no else, so every step above oldVersion runs in ascending
     * order. For oldVersion 15, steps 16, 17 and 18 run: they add is_equiped, create
     * construction_plan, add spot_check_record.type and add history_record.data_mode. The order
     * matters, since later steps alter tables that earlier steps create.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each ALTER is guarded by a column check, so it is skipped when the column is already
        // declared, and running a step on a table that already has the column does not fail on a
        // duplicate column.
        if (oldVersion < 2) {
            if (!checkColumnExists2(db, "standard_inspection_record",
                    "user_name"))
                db.execSQL("alter table standard_inspection_record add column user_name TEXT");
            if (!checkColumnExists2(db, "responsible", "project_id"))
                db.execSQL("alter table responsible add column project_id TEXT");
        }
        if (oldVersion < 3) {
            // Creates history_record in its version-3 shape, without date or data_mode; steps 6
            // and 18 add those columns afterwards.
            db.execSQL("create table IF NOT EXISTS history_record ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_name text, standard_id text not null,"
                    + "name text ," + "serialnumber text," + "type text ,"
                    + "area_id text, standard_level text, "
                    + "count INTEGER, is_all INTEGER" + "); ");
        }
        if (oldVersion < 4) {
            if (!checkColumnExists2(db, "standard_feedback", "pid"))
                db.execSQL("alter table standard_feedback add column pid TEXT");
            if (!checkColumnExists2(db, "standard_feedback", "feedback_to"))
                db.execSQL("alter table standard_feedback add column feedback_to INTEGER DEFAULT 0");
            if (!checkColumnExists2(db, "standard_feedback",
                    "standard_serialnumber"))
                db.execSQL("alter table standard_feedback add column standard_serialnumber TEXT");
            if (!checkColumnExists2(db, "standard_feedback", "standard_name"))
                db.execSQL("alter table standard_feedback add column standard_name TEXT");
            if (!checkColumnExists2(db, "standard_feedback",
                    "chapter_serialnumber"))
                db.execSQL("alter table standard_feedback add column chapter_serialnumber TEXT");
            if (!checkColumnExists2(db, "standard_feedback", "answered"))
                db.execSQL("alter table standard_feedback add column answered INTEGER DEFAULT 0");

            // user and feedback_answer are created with IF NOT EXISTS and have the same columns as
            // in onCreate, so no later step needs to touch them.
            db.execSQL("CREATE TABLE IF NOT EXISTS [user] ("
                    + "[_id] TEXT NOT NULL PRIMARY KEY, "
                    + "[user_name] TEXT, "
                    + "[user_type] INTEGER DEFAULT 0, "
                    + "[vip_type] INTEGER DEFAULT 0, "
                    + "[valid_date] TEXT, "
                    + "[share_count] INTEGER DEFAULT 0, "
                    + "[feedback_count] INTEGER DEFAULT 0" + ") ");
            db.execSQL("CREATE TABLE IF NOT EXISTS [feedback_answer] ("
                    + "[_id] TEXT NOT NULL PRIMARY KEY, "
                    + "[feedback_id] TEXT, " + "[answer_id] TEXT, "
                    + "[answer_name] TEXT, " + "[answer_time] INTEGER, "
                    + "[answer_content] TEXT" + ") ");
        }
        if (oldVersion < 5) {
            // special_check is created without responsible_id, responsible_name, unit_id and
            // unit_name; steps 10 and 15 add them, which only works because they run after this
            // step.
            db.execSQL("create table if not exists special_check (  _id TEXT not null PRIMARY KEY, "
                    + " id TEXT not null, "
                    + " project_id TEXT, "
                    + " begin_check_date TEXT, "
                    + " end_check_date TEXT, "
                    + " special_check_name TEXT, "
                    + " uploaded INTEGER DEFAULT 0, "
                    + " my_version INTEGER DEFAULT 0, "
                    + " user_id TEXT " + " )");
            db.execSQL("create table if not exists special_check_detail ("
                    + "  _id TEXT not null PRIMARY KEY,  project_id TEXT , "
                    + " special_check_id TEXT ,  special_check_detail_pid TEXT , "
                    + " special_check_detail_id TEXT , "
                    + " level INTEGER DEFAULT 0 ,  check_type INTEGER DEFAULT 0 , "
                    + " content TEXT ,  score_according_to TEXT , "
                    + " score INTEGER DEFAULT 0 ,  user_id TEXT , "
                    + " need_part INTEGER DEFAULT 0 ,  check_part TEXT , "
                    + " should_score INTEGER DEFAULT 0 , uploaded INTEGER DEFAULT 0 "
                    + " )");
        }
        if (oldVersion < 6) {
            if (!checkColumnExists2(db, "history_record", "date"))
                db.execSQL("alter table history_record add column date TEXT");
        }
        if (oldVersion < 7) {
            // Adds two composite indexes: standard_equip on (_id, standard_level) and record_equip
            // on (standard_inspection_record_id, standard_equip_id). IF NOT EXISTS makes a rerun
            // harmless.
            db.execSQL("create index if not exists se_index on standard_equip (_id, standard_level)");
            db.execSQL("create index if not exists re_index on record_equip (standard_inspection_record_id, standard_equip_id)");
        }
        if (oldVersion < 8) {
            // key_word already has its type column when created here, so for databases that pass
            // through this step the check in step 14 finds it and skips the ALTER.
            db.execSQL("create table if not exists key_word("
                    + " _id TEXT PRIMARY KEY NOT NULL, " + " user_name TEXT, "
                    + " word TEXT, " + " type INTEGER DEFAULT 0, "
                    + " is_local INTEGER DEFAULT 0" + " )");
        }
        if (oldVersion < 9) {
            db.execSQL("create table if not exists my_favorite("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " user_name text, " + " standard_id text not null, "
                    + " standard_name text, " + " serialnumber text, "
                    + " project_type text, " + " area_id text, "
                    + " standard_level text" + " )");
        }
        if (oldVersion < 10) {
            if (!checkColumnExists2(db, "special_check", "responsible_id"))
                db.execSQL("alter table special_check add column responsible_id TEXT");
            if (!checkColumnExists2(db, "special_check", "responsible_name"))
                db.execSQL("alter table special_check add column responsible_name TEXT");
        }
        if (oldVersion < 11) {
            if (!checkColumnExists2(db, "standard_inspection_record",
                    "times_count"))
                db.execSQL("alter table standard_inspection_record add column times_count INTEGER DEFAULT 0");
        }
        if (oldVersion < 12) {
            db.execSQL(" create table if not exists dev_info("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " company_name text, " + " telephone text, "
                    + " address text, " + " type INTEGER DEFAULT -1, "
                    + " is_delete INTEGER DEFAULT 0, " + " area_id text "
                    + " ) ");
        }
        if (oldVersion < 13) {
            // The type column added to record_equip defaults to 0, the same default onCreate
            // declares, so old rows read as 0 after the upgrade.
            if (!checkColumnExists2(db, "record_equip", "type"))
                db.execSQL("alter table record_equip add column type INTEGER DEFAULT 0");
        }
        if (oldVersion < 14) {
            // SQLite accepts ADD without the COLUMN keyword, so this statement is equivalent to
            // the ADD COLUMN form used elsewhere.
            if (!checkColumnExists2(db, "key_word", "type"))
                db.execSQL("alter table key_word add type INTEGER DEFAULT 0");
        }
        if (oldVersion < 15) {
            if (!checkColumnExists2(db, "special_check", "unit_id"))
                db.execSQL("alter table special_check add column unit_id TEXT");
            if (!checkColumnExists2(db, "special_check", "unit_name"))
                db.execSQL("alter table special_check add column unit_name TEXT");
        }
        if (oldVersion < 16) {
            if (!checkColumnExists2(db, "standard_inspection_record",
                    "is_equiped"))
                db.execSQL("alter table standard_inspection_record add column is_equiped INTEGER DEFAULT 0");
        }
        if (oldVersion < 17) {
            // Step 17 both creates construction_plan and adds type to spot_check_record; the two
            // changes are independent of each other.
            db.execSQL("create table if not exists construction_plan ( "
                    + "_id TEXT PRIMARY KEY NOT NULL, " + " name TEXT,  "
                    + " url TEXT, " + " item_id TEXT, "
                    + " is_downloaded INTEGER DEFAULT 0, "
                    + " is_delete INTEGER DEFAULT 0, "
                    + " path TEXT " + " ) ");
            if (!checkColumnExists2(db, "spot_check_record",
                    "type"))
                db.execSQL("alter table spot_check_record add column type INTEGER DEFAULT 0");
        }
        // Last step; it matches DATABASE_VERSION 18, so a database created by onCreate at this
        // version never runs any of these blocks.
        if (oldVersion < 18) {
            if (!checkColumnExists2(db, "history_record", "data_mode"))
                db.execSQL("alter table history_record add column data_mode INTEGER DEFAULT 0");
        }
    }
}
