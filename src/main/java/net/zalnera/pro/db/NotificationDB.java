/*
 * Declares the schema of the notification table in the database file playNotification, version 1,
 * and publishes the table and column names as constants that NotificationDBController uses for its
 * queries and inserts. Rows hold a notification's text, media references, an expiry value, a seen
 * flag and the insert date. onUpgrade is empty, so raising the version changes no table structure.
 */
package net.zalnera.pro.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDB extends SQLiteOpenHelper {
    public NotificationDB(Context context) {
        super(context, "playNotification", null, 1);
    }


    // TABLE
    public static final String TABLE_NAME = "notification";
    // COLUMNS
    public static final String ID = "id";
    public static final String MESSAGE_ID = "messageId";
    public static final String DATA_TYPE = "dataType";
    public static final String TITLE = "title";
    public static final String PICTURE = "picture";
    public static final String MESSAGE = "message";
    public static final String ACTIVITY = "activity";
    public static final String MEDIA_ID = "mediaId";
    /**
     * The constant is named TRAILER_POSITION, but the stored column is called trailer.
     */
    public static final String TRAILER_POSITION = "trailer";
    public static final String LYRIC = "lyric";
    public static final String MUSIC_TYPE = "musicType";
    public static final String MUSIC_ID = "musicId";
    public static final String SONG = "song";
    public static final String LINK = "link";
    public static final String PHOTO_240 = "photo_240";
    public static final String PHOTO = "photo";
    public static final String ARTIST = "artist";
    /**
     * The controller deletes rows whose EXPIRE is at or below the current Unix time in seconds, so
     * stored values are compared in seconds, not milliseconds.
     */
    public static final String EXPIRE = "expire";
    /**
     * 0 means unseen and 1 means seen; the badge counter counts rows with 0.
     */
    public static final String SEEN = "seen";
    public static final String A = "A";
    public static final String B = "B";
    public static final String C = "C";
    /**
     * Filled with System.currentTimeMillis at insert; getAllNotification orders rows by it.
     */
    public static final String DATE = "date";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // id autoincrements, while MESSAGE_ID is the sender's id that the controller checks
            // for duplicates; the table puts no unique constraint on it.
            String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + MESSAGE_ID + " TEXT,"
                    + DATA_TYPE + " TEXT,"
                    + TITLE + " TEXT,"
                    + PICTURE + " TEXT,"
                    + MESSAGE + " TEXT,"
                    + ACTIVITY + " TEXT,"
                    + MEDIA_ID + " TEXT,"
                    + TRAILER_POSITION + " TEXT,"
                    + LYRIC + " TEXT,"
                    + MUSIC_TYPE + " TEXT,"
                    + MUSIC_ID + " TEXT,"
                    + SONG + " TEXT,"
                    + LINK + " TEXT,"
                    + PHOTO_240 + " TEXT,"
                    + PHOTO + " TEXT,"
                    + ARTIST + " TEXT,"
                    + EXPIRE + " TEXT,"
                    + SEEN + " INTEGER,"
                    + A + " TEXT,"
                    + B + " TEXT,"
                    + C + " INTEGER,"
                    + DATE + " TEXT"
                    + ")";
            sqLiteDatabase.execSQL(CREATE_NOTIFICATION_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
