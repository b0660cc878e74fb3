/*
 * Declares the resume table in the database file playResume, version 1, where ResumeDBController
 * stores playback positions keyed by item id and type, with an insert date. onUpgrade does
 * nothing, so a version bump leaves the table unchanged.
 */
package net.zalnera.pro.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResumeDB extends SQLiteOpenHelper {
    public ResumeDB(Context context) {
        super(context, "playResume", null, 1);
    }


    // TABLE
    public static final String TABLE_NAME = "resume";
    // COLUMNS
    public static final String ID = "id";
    public static final String ITEM_ID = "item";
    /**
     * The controller only keeps positions above 10000 here.
     */
    public static final String POSITION = "position";
    public static final String TYPE = "type";
    public static final String A = "A";
    public static final String B = "B";
    public static final String C = "C";
    /**
     * TEXT column that receives System.currentTimeMillis from the controller.
     */
    public static final String DATE = "date";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            String CREATE_RESUME_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + ITEM_ID + " INTEGER,"
                    + POSITION + " INTEGER,"
                    + TYPE + " INTEGER,"
                    + A + " TEXT,"
                    + B + " TEXT,"
                    + C + " INTEGER,"
                    + DATE + " TEXT"
                    + ")";
            sqLiteDatabase.execSQL(CREATE_RESUME_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
