/*
 * Manages stored notifications in the playNotification database and keeps the launcher icon badge
 * equal to the number of unseen rows. addNotification skips a message id that is already stored,
 * and addNotificationOLD inserts without that check; both then purge expired rows and refresh the
 * badge. getAllNotification also purges and recounts the badge on every call. The seen setters run
 * an UPDATE and return the whole refreshed list. Failures are logged and turned into false, 0 or
 * null.
 */
package net.zalnera.pro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.zalnera.pro.config.ConfigApplication;
import net.zalnera.pro.model.notification.NotificationModel;
import net.zalnera.pro.util.TextValidation;

public class NotificationDBController {
    private final SQLiteDatabase database;
    private final String tableName = NotificationDB.TABLE_NAME;

    public NotificationDBController() {
        NotificationDB notificationDB = new NotificationDB(ConfigApplication.CONTEXT);
        // Constructing a controller may run NotificationDB.onCreate when the file does not yet
        // exist.
        database = notificationDB.getWritableDatabase();
    }

    public boolean addNotification(NotificationModel notification, Context context) {
        try {
            // SELECT 1 with LIMIT 1 only tests whether the message id exists; the id is bound as
            // its decimal text.
            String query = "SELECT 1 FROM " + tableName + " WHERE " + NotificationDB.MESSAGE_ID + " = ? LIMIT 1";
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(notification.getMessageId())});
            boolean exists = cursor.moveToFirst();
            // The cursor is closed before the insert; if the query throws, the catch returns
            // false.
            cursor.close();
            if (!exists) {
                // The row is inserted before expired rows are purged, so a notification already
                // past its expiry is removed at once and never counts toward the badge.
                database.insert(tableName, null, toContentValues(notification));
                deleteExpired(context);
                // This runs getAllNotification, which already applies the badge, and then applies
                // the same count again; the returned count is discarded.
                updateUnSeenBadgeCounter(context);
                return true;
            } else {
                // false covers both an already stored message id and a failure in the steps above.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Inserts without the duplicate check, so the same message id can be stored more than once.
     */
    public void addNotificationOLD(NotificationModel notification, Context context) {
        try {
            database.insert(tableName, null, toContentValues(notification));
            deleteExpired(context);
            updateUnSeenBadgeCounter(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteExpired(Context context) {
        try {

            // Seconds since the epoch; for example a clock of 90,500 ms gives ts = 90. A row with
            // EXPIRE at or below that is deleted, while a NULL EXPIRE is kept because NULL <= ts
            // is never true.
            Long ts = System.currentTimeMillis() / 1000;
            String whereClause = NotificationDB.EXPIRE + " <= " + ts;
            database.delete(tableName, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the table but leaves the badge as it was; the next getAllNotification call clears
     * it.
     */
    public boolean deleteAll(Context context) {
        try {
            database.delete(tableName, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<NotificationModel> getAllNotification(Context context) {
        try {
            deleteExpired(context);
            // Rows come back oldest DATE first, and the loop starts from the last row, so the list
            // is newest first.
            String selectAllQuery = "SELECT * FROM " + tableName + " ORDER BY " + NotificationDB.DATE + " ASC";
            Cursor cursor = database.rawQuery(selectAllQuery, null);
            List<NotificationModel> items = new ArrayList<>();
            try {
                // An empty table skips the loop, returns an empty list and clears the badge.
                if (cursor.moveToLast()) {
                    do {
                        NotificationModel item = new NotificationModel();
                        item.setDataType(cursor.getString(cursor.getColumnIndex(NotificationDB.DATA_TYPE)));
                        item.setMessageId(cursor.getInt(cursor.getColumnIndex(NotificationDB.MESSAGE_ID)));
                        item.setTitle(cursor.getString(cursor.getColumnIndex(NotificationDB.TITLE)));
                        item.setPicture(cursor.getString(cursor.getColumnIndex(NotificationDB.PICTURE)));
                        item.setMessage(cursor.getString(cursor.getColumnIndex(NotificationDB.MESSAGE)));
                        item.setActivity(cursor.getString(cursor.getColumnIndex(NotificationDB.ACTIVITY)));
                        item.setMediaId(cursor.getString(cursor.getColumnIndex(NotificationDB.MEDIA_ID)));
                        item.setTrailerPosition(cursor.getString(cursor.getColumnIndex(NotificationDB.TRAILER_POSITION)));
                        item.setLyric(cursor.getString(cursor.getColumnIndex(NotificationDB.LYRIC)));
                        // MUSIC_ID is read into the model's id field, mirroring toContentValues,
                        // which stores getId there.
                        item.setId(cursor.getString(cursor.getColumnIndex(NotificationDB.MUSIC_ID)));
                        item.setSong(cursor.getString(cursor.getColumnIndex(NotificationDB.SONG)));
                        item.setLink(cursor.getString(cursor.getColumnIndex(NotificationDB.LINK)));
                        item.setPhoto_240(cursor.getString(cursor.getColumnIndex(NotificationDB.PHOTO_240)));
                        item.setPhoto(cursor.getString(cursor.getColumnIndex(NotificationDB.PHOTO)));
                        item.setArtist(cursor.getString(cursor.getColumnIndex(NotificationDB.ARTIST)));
                        // Long.valueOf throws NumberFormatException on a NULL or non-numeric
                        // EXPIRE, and the outer catch then makes the whole call return null.
                        item.setExpire(Long.valueOf(cursor.getString(cursor.getColumnIndex(NotificationDB.EXPIRE))));
                        item.setSeen(cursor.getInt(cursor.getColumnIndex(NotificationDB.SEEN)));
                        items.add(item);

                    } while (cursor.moveToPrevious());
                }
                // The badge is recomputed from the rows just read, so every list read also resets
                // the launcher count.
                updateUnSeenBadgeCounter(items, context);
                return items;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // null here, as opposed to an empty list for an empty table.
            return null;
        }
    }

    public NotificationModel getNotification(int id, Context context) {
        try {
            // Each iteration overwrites the same model, so with duplicate message ids the values
            // come from the first row in cursor order, which is the last one the backward loop
            // visits.
            String selectAllQuery = "SELECT * FROM " + tableName + " WHERE " + NotificationDB.MESSAGE_ID + " = " + id;
            Cursor cursor = database.rawQuery(selectAllQuery, null);
            // With no matching row, the method returns this blank model rather than null.
            NotificationModel item = new NotificationModel();
            try {
                if (cursor.moveToLast()) {
                    do {
                        item.setDataType(cursor.getString(cursor.getColumnIndex(NotificationDB.DATA_TYPE)));
                        item.setMessageId(cursor.getInt(cursor.getColumnIndex(NotificationDB.MESSAGE_ID)));
                        item.setTitle(cursor.getString(cursor.getColumnIndex(NotificationDB.TITLE)));
                        item.setPicture(cursor.getString(cursor.getColumnIndex(NotificationDB.PICTURE)));
                        item.setMessage(cursor.getString(cursor.getColumnIndex(NotificationDB.MESSAGE)));
                        item.setMediaId(cursor.getString(cursor.getColumnIndex(NotificationDB.MEDIA_ID)));
                        item.setTrailerPosition(cursor.getString(cursor.getColumnIndex(NotificationDB.TRAILER_POSITION)));
                        item.setLyric(cursor.getString(cursor.getColumnIndex(NotificationDB.LYRIC)));
                        item.setId(cursor.getString(cursor.getColumnIndex(NotificationDB.MUSIC_ID)));
                        item.setSong(cursor.getString(cursor.getColumnIndex(NotificationDB.SONG)));
                        item.setLink(cursor.getString(cursor.getColumnIndex(NotificationDB.LINK)));
                        item.setPhoto_240(cursor.getString(cursor.getColumnIndex(NotificationDB.PHOTO_240)));
                        item.setPhoto(cursor.getString(cursor.getColumnIndex(NotificationDB.PHOTO)));
                        item.setArtist(cursor.getString(cursor.getColumnIndex(NotificationDB.ARTIST)));
                        item.setExpire(Long.valueOf(cursor.getString(cursor.getColumnIndex(NotificationDB.EXPIRE))));
                        item.setSeen(cursor.getInt(cursor.getColumnIndex(NotificationDB.SEEN)));
                    } while (cursor.moveToPrevious());
                }
                return item;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<NotificationModel> updateAllNotSeen(Context context) {
        try {
            // Resets every seen row to unseen (1 becomes 0), so after the refresh below the badge
            // counts all of them again.
            String updateStatement = "UPDATE " + tableName + " SET " + NotificationDB.SEEN + " = 0" + " WHERE " + NotificationDB.SEEN + " = 1";
            database.execSQL(updateStatement);
            return getAllNotification(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<NotificationModel> updateSeen(int id, Context context) {
        try {
            // Marks rows with this message id as seen; an unknown id changes nothing, and the list
            // is still returned.
            String updateStatement = "UPDATE " + tableName + " SET " + NotificationDB.SEEN + " = 1" + " WHERE " + NotificationDB.MESSAGE_ID + " = " + id;
            database.execSQL(updateStatement);
            return getAllNotification(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int updateUnSeenBadgeCounter(Context context) {
        try {
            List<NotificationModel> items = getAllNotification(context);
            int count = 0;
            // getAllNotification returns null on failure; iterating null throws here, and the
            // catch returns 0.
            for (NotificationModel item : items) {
                if (item.getSeen() == 0) {
                    count++;
                }
            }
            // A zero count removes the badge instead of showing 0.
            if (count == 0) {
                ShortcutBadger.removeCount(context);
            } else {
                ShortcutBadger.applyCount(context, count);
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Counts over a list the caller already holds, so no query runs; getAllNotification uses this
     * overload.
     */
    public int updateUnSeenBadgeCounter(List<NotificationModel> items, Context context) {
        try {
            int count = 0;
            for (NotificationModel item : items) {
                if (item.getSeen() == 0) {
                    count++;
                }
            }
            if (count == 0) {
                ShortcutBadger.removeCount(context);
            } else {
                ShortcutBadger.applyCount(context, count);
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    private ContentValues toContentValues(NotificationModel notification) {
        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put(NotificationDB.MESSAGE_ID, notification.getMessageId());
            // Stores the enum's ordinal, so the third constant is stored as 2 and reordering the
            // enum changes what stored rows mean; a null data type throws here, and the method
            // returns null.
            contentValues.put(NotificationDB.DATA_TYPE, notification.getDataType().ordinal());

            contentValues.put(NotificationDB.TITLE, notification.getTitle());

            // PICTURE is filled from getBigPicture and stays NULL when nullCheck returns false.
            if (TextValidation.nullCheck(notification.getBigPicture()))
                contentValues.put(NotificationDB.PICTURE, notification.getBigPicture());

            // MESSAGE uses the full message first and falls back to the short one; if neither
            // passes nullCheck, the column stays NULL.
            if (TextValidation.nullCheck(notification.getMessage()))
                contentValues.put(NotificationDB.MESSAGE, notification.getMessage());
            else if (TextValidation.nullCheck(notification.getShortMessage()))
                contentValues.put(NotificationDB.MESSAGE, notification.getShortMessage());


            if (TextValidation.nullCheck(notification.getActivity()))
                contentValues.put(NotificationDB.ACTIVITY, notification.getActivity());

            contentValues.put(NotificationDB.MEDIA_ID, notification.getMediaId());
            contentValues.put(NotificationDB.TRAILER_POSITION, notification.getTrailerPosition());
            contentValues.put(NotificationDB.LYRIC, notification.getLyric());

            // MUSIC_TYPE is always written as an empty string.
            contentValues.put(NotificationDB.MUSIC_TYPE, "");

            contentValues.put(NotificationDB.MUSIC_ID, notification.getId());
            contentValues.put(NotificationDB.SONG, notification.getSong());
            contentValues.put(NotificationDB.LINK, notification.getLink());
            contentValues.put(NotificationDB.PHOTO_240, notification.getPhoto_240());
            contentValues.put(NotificationDB.PHOTO, notification.getPhoto());
            contentValues.put(NotificationDB.ARTIST, notification.getArtist());
            // deleteExpired compares this against seconds, so the model's expire value must use
            // the same unit.
            contentValues.put(NotificationDB.EXPIRE, notification.getExpire());
            // Every new row starts unseen, so it raises the badge count by one.
            contentValues.put(NotificationDB.SEEN, 0);
            contentValues.put(NotificationDB.DATE, System.currentTimeMillis());
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
