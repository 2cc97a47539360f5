/*
 * Mirrors the download_history table in memory and pauses running downloads in two steps.
 * stopAllDownload reloads the table and marks every running record as paused, in memory only.
 * backupDownloadInfoList then writes FINISH and COMPLETED_SIZE of those records back in one
 * transaction. The steps must run in that order, because a backup made before a stop has nothing
 * to write. Every public method is synchronized on this instance, so a reload cannot run in the
 * middle of a write-back.
 */
package com.ixvivel.mobile_hgybzt.net.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of standard downloads kept in download.db (table download_history), held by
 * AppProtectService. finish: 0 downloading, 2 paused, 4 downloaded, 1 imported, 3 has update.
 * When the service ends, downloads still marked as running are paused and their state saved,
 * so the download list offers to continue them.
 */
public class DownloadManager {

    private final Context context;
    /**
     * Each reload assigns a new list rather than editing this one in place, so a reference taken
     * earlier keeps the old records.
     */
    private List<Download> downloadInfoList = new ArrayList<Download>();
    /** Records paused by stopAllDownload and not yet written back. */
    private final List<Download> stoppedList = new ArrayList<Download>();

    public DownloadManager(Context context) {
        // Keeps the application context, so the manager does not hold on to the service or
        // activity that created it.
        this.context = context.getApplicationContext();
    }

    /** Reloads the records from download.db, e.g. after a sign-in changed the user. */
    public synchronized void resetDownloadInfoList() {
        List<Download> list = new ArrayList<Download>();
        // Only the cursor is closed below; the database handle is left open.
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        Cursor cursor = db.query(DownloadDB.TABLE_NAME_DOWNLOAD_HISTORY, new String[]{DownloadDB.ID,
                DownloadDB.STANDARD_ID, DownloadDB.NAME, DownloadDB.URL, DownloadDB.PATH,
                DownloadDB.COMPLETED_SIZE, DownloadDB.SIZE, DownloadDB.FINISH}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Download download = new Download();
                download.setId(cursor.getLong(0));
                download.setStandardId(cursor.getString(1));
                download.setName(cursor.getString(2));
                download.setUrl(cursor.getString(3));
                download.setPath(cursor.getString(4));
                download.setCompletedSize(cursor.getInt(5));
                download.setSize(cursor.getInt(6));
                download.setFinish(cursor.getInt(7));
                list.add(download);
            }
        } finally {
            // The cursor is closed even if reading a row throws; the old list then stays in place,
            // because the assignment below is never reached.
            cursor.close();
        }
        downloadInfoList = list;
    }

    /** Marks every download that is still running as paused. */
    public synchronized void stopAllDownload() {
        // Reloading first means the pause is applied to what the database holds now, not to an
        // older copy in memory.
        resetDownloadInfoList();
        for (Download download : downloadInfoList) {
            // Only 0 (downloading) becomes 2; finished, imported or already paused records are
            // left alone and are never written back.
            if (download.getFinish() == 0) {
                download.setFinish(2);
                // Collected here until backupDownloadInfoList writes them.
                stoppedList.add(download);
            }
        }
    }

    /** Writes the state of the paused downloads back to download.db. */
    public synchronized void backupDownloadInfoList() throws DbException {
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        try {
            db.beginTransaction();
            try {
                for (Download download : stoppedList) {
                    ContentValues values = new ContentValues();
                    // Only finish and completed size are written; the other columns keep their
                    // stored values.
                    values.put(DownloadDB.FINISH, download.getFinish());
                    values.put(DownloadDB.COMPLETED_SIZE, download.getCompletedSize());
                    // Rows are matched by their id; a row deleted in the meantime simply updates
                    // nothing.
                    db.update(DownloadDB.TABLE_NAME_DOWNLOAD_HISTORY, values, DownloadDB.ID + " = ?",
                            new String[]{String.valueOf(download.getId())});
                }
                // Without this mark, endTransaction rolls back, so a failure part way through
                // leaves every row unchanged.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            // stoppedList is kept when this is thrown, so a later call writes the same records
            // again.
            throw new DbException(e);
        }
        // Cleared only after the commit, so each successful backup writes a record once.
        stoppedList.clear();
    }
}
