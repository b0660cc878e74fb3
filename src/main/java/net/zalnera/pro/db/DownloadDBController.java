/*
 * Keeps the download list in SQLite through one static DownloadDB helper, shared by every
 * controller instance. store writes the row built by toContentValues, and loadAll reverses that
 * mapping, with fallbacks for unreadable type or priority text. getInfo combines the row's stored
 * path with FileDownloader's live status and byte counts. Every method catches and prints its own
 * exceptions. The caller then gets a default instead: false, null, an empty list or a model with
 * only the id set.
 */
package net.zalnera.pro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.config.ConfigApplication;
import net.zalnera.pro.download.DownloadModel.TasksManagerModel;
import net.zalnera.pro.download.DownloadType;

/**
 * Reads and writes the download list kept in DownloadDB ("playTime", table "download"). One row
 * per TasksManagerModel, keyed by its id (FileDownloadUtils.generateId of url and path). The
 * priority is kept in column "a". Progress is not stored here: getInfo asks FileDownloader.
 */
public class DownloadDBController {
    // One helper for the application, so every controller shares a single connection.
    private static DownloadDB helper;
    /**
     * The context the helper was built with. When ConfigApplication.CONTEXT differs from it, the
     * constructor builds a new helper.
     */
    private static Context helperContext;
    private final SQLiteDatabase database;
    private final String tableName = DownloadDB.TABLE_NAME;

    public DownloadDBController() {
        // Locks on the class, so two controllers constructed at the same time cannot both build a
        // helper.
        synchronized (DownloadDBController.class) {
            if (helper == null || helperContext != ConfigApplication.CONTEXT) {
                helperContext = ConfigApplication.CONTEXT;
                helper = new DownloadDB(helperContext);
            }
        }
        // Opened after the lock is released. Each controller keeps its own reference to the
        // database the helper returns.
        database = helper.getWritableDatabase();
    }

    /**
     * Inserts the item, or replaces the row that already has its id. The created time is the
     * current time in milliseconds.
     */
    public void store(TasksManagerModel item) {
        try {
            // An existing created time is kept, so storing the same item again does not change it.
            if (item.getCreatedTime() == null) {
                item.setCreatedTime(String.valueOf(System.currentTimeMillis()));
            }
            // REPLACE rewrites every column of the matching row. Fields the item lacks become NULL
            // rather than keeping their old values.
            database.insertWithOnConflict(tableName, null, toContentValues(item), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean exists(int id) {
        try {
            // The id is bound as an argument, not joined into the SQL. Any exception reads the
            // same as a missing row.
            Cursor cursor = database.rawQuery("SELECT " + DownloadDB.ID + " FROM " + tableName + " WHERE " + DownloadDB.ID + " = ?", new String[]{String.valueOf(id)});
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The stored name, or null when there is no row for the id.
     */
    public String getName(int id) {
        try {
            Cursor cursor = database.rawQuery("SELECT " + DownloadDB.NAME + " FROM " + tableName + " WHERE " + DownloadDB.ID + " = ?", new String[]{String.valueOf(id)});
            try {
                // Only the first matching row is read.
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Status (FileDownloadStatus code), bytes so far and total bytes of the item's task, as
     * FileDownloader reports them. The status check uses the stored path, so a finished file on
     * disk reads as completed (-3).
     */
    public FileDownloadModel getInfo(int id) {
        FileDownloadModel info = new FileDownloadModel();
        info.setId(id);
        try {
            // Stays null when there is no row. FileDownloader is still asked for a status with
            // that null path.
            String path = null;
            Cursor cursor = database.rawQuery("SELECT " + DownloadDB.PATH + " FROM " + tableName + " WHERE " + DownloadDB.ID + " = ?", new String[]{String.valueOf(id)});
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
            // If any of these calls throws, the later fields keep the values of a newly created
            // model.
            info.setStatus(FileDownloader.getImpl().getStatus(id, path));
            info.setSoFar(FileDownloader.getImpl().getSoFar(id));
            info.setTotal(FileDownloader.getImpl().getTotal(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Removes the item's row only; the downloaded file is left on disk.
     */
    public void deleteFile(int id) {
        try {
            database.delete(tableName, DownloadDB.ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every stored item in insertion order. Empty when there are none or the read fails.
     */
    public List<TasksManagerModel> loadAll() {
        List<TasksManagerModel> items = new ArrayList<>();
        try {
            // Ordered by SQLite's rowid, not by the created time column.
            Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " ORDER BY rowid", null);
            try {
                while (cursor.moveToNext()) {
                    TasksManagerModel item = new TasksManagerModel();
                    item.setId(cursor.getInt(cursor.getColumnIndex(DownloadDB.ID)));
                    item.setName(cursor.getString(cursor.getColumnIndex(DownloadDB.NAME)));
                    String type = cursor.getString(cursor.getColumnIndex(DownloadDB.TYPE));
                    try {
                        // Type is stored as the enum's name. A null or unknown value loads as
                        // DownloadType.other instead of failing the whole read.
                        item.setType(type == null ? DownloadType.other : DownloadType.valueOf(type));
                    } catch (IllegalArgumentException e) {
                        item.setType(DownloadType.other);
                    }
                    item.setUrl(cursor.getString(cursor.getColumnIndex(DownloadDB.URL)));
                    item.setPath(cursor.getString(cursor.getColumnIndex(DownloadDB.PATH)));
                    item.setCreatedTime(cursor.getString(cursor.getColumnIndex(DownloadDB.CREATED_TIME)));
                    item.setLastTryTime(cursor.getString(cursor.getColumnIndex(DownloadDB.LAST_TRY_TIME)));
                    item.setFinishedTime(cursor.getString(cursor.getColumnIndex(DownloadDB.FINISHED_TIME)));
                    String priority = cursor.getString(cursor.getColumnIndex(DownloadDB.A));
                    try {
                        // Priority comes back as text from column A. Missing or unparsable text
                        // becomes 0, while "5" gives 5.
                        item.setPriority(priority == null ? 0 : Integer.parseInt(priority));
                    } catch (NumberFormatException e) {
                        item.setPriority(0);
                    }
                    // A failure in a later row leaves the rows read so far in the returned list.
                    items.add(item);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public ContentValues toContentValues(TasksManagerModel item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DownloadDB.ID, item.getId());
        contentValues.put(DownloadDB.NAME, item.getName());
        // A null type is written as SQL NULL, which loadAll reads back as DownloadType.other.
        contentValues.put(DownloadDB.TYPE, item.getType() == null ? null : item.getType().name());
        contentValues.put(DownloadDB.URL, item.getUrl());
        contentValues.put(DownloadDB.PATH, item.getPath());
        contentValues.put(DownloadDB.CREATED_TIME, item.getCreatedTime());
        contentValues.put(DownloadDB.LAST_TRY_TIME, item.getLastTryTime());
        contentValues.put(DownloadDB.FINISHED_TIME, item.getFinishedTime());
        // Stored as text: priority 5 becomes "5", and loadAll parses it back.
        contentValues.put(DownloadDB.A, String.valueOf(item.getPriority()));
        return contentValues;
    }
}
