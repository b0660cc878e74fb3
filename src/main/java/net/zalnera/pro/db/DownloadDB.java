/*
 * Defines the SQLite schema for a single download table in the database file playTime, version 1,
 * and exposes the table and column names as constants for building queries. onCreate assembles the
 * CREATE TABLE statement from those constants. onUpgrade drops the table and rebuilds it, so any
 * version bump discards every stored download row.
 */
package net.zalnera.pro.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDB extends SQLiteOpenHelper {
    public DownloadDB(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade, which wipes the
        // table.
        super(context, "playTime", null, 1);
    }


    // TABLE
    public static final String TABLE_NAME = "download";
    // COLUMNS
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String CREATED_TIME = "createdTime";
    public static final String LAST_TRY_TIME = "lastTryTime";
    public static final String FINISHED_TIME = "finishedTime";
    /**
     * Columns A through E are plain TEXT slots that nothing in this class reads or writes.
     */
    public static final String A = "a";
    public static final String B = "b";
    public static final String C = "c";
    public static final String D = "d";
    public static final String E = "e";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the rowid of a
            // deleted highest row.
            String CREATE_DOWNLOAD_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                    + ID + " INTEGER PRIMARY KEY,"
                    + NAME + " TEXT,"
                    + TYPE + " TEXT,"
                    + URL + " TEXT,"
                    + PATH + " TEXT,"
                    + CREATED_TIME + " TEXT,"
                    + LAST_TRY_TIME + " TEXT,"
                    + FINISHED_TIME + " TEXT,"
                    + A + " TEXT,"
                    + B + " TEXT,"
                    + C + " TEXT,"
                    + D + " TEXT,"
                    + E + " TEXT"
                    + ")";
            sqLiteDatabase.execSQL(CREATE_DOWNLOAD_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        try {
            // IF EXISTS lets the upgrade proceed even when an earlier onCreate failed to make the
            // table.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            // recreate the table
            this.onCreate(sqLiteDatabase);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
