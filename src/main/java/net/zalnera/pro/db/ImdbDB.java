/*
 * Holds the schema of the imdb table in the database file Mobo, at version 2: an autoincrement id
 * plus net, date and ip text columns, with onUpgrade carrying a version 1 file forward.
 */
package net.zalnera.pro.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImdbDB extends SQLiteOpenHelper {
    public ImdbDB(Context context) {
        // Opening a file still at version 1 triggers onUpgrade; a fresh install runs onCreate,
        // which already includes ip.
        super(context, "Mobo", null, 2);
    }


    // TABLE
    public static final String TABLE_NAME = "imdb";
    // COLUMNS
    public static final String ID = "id";
    public static final String NET = "net";
    public static final String DATE = "date";
    public static final String IP = "ip";


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            String CREATE_NETWORK_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + NET + " TEXT,"
                    + DATE + " TEXT,"
                    + IP + " TEXT"
                    + ")";
            sqLiteDatabase.execSQL(CREATE_NETWORK_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        try {
            // Only the 1-to-2 step is handled; rows that existed before the ALTER get NULL in ip.
            if (i == 1 && i1 == 2) {
                String updateStatement1 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ip TEXT";
                sqLiteDatabase.execSQL(updateStatement1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
