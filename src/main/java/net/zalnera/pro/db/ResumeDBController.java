/*
 * Saves and looks up resume positions keyed by an item id and a type number. setPosition stores
 * only positions above 10000, updating an existing row or inserting a new one, and a position of
 * -1 deletes the entry. getPosition returns 0 when nothing usable is stored and deletes low rows
 * as it reads them. The database is opened in the constructor from ConfigApplication.CONTEXT and
 * released by close, after which the other methods throw into their catch blocks and only log.
 */
package net.zalnera.pro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.zalnera.pro.config.ConfigApplication;

public class ResumeDBController {
    private final SQLiteDatabase database;
    private final String tableName = ResumeDB.TABLE_NAME;

    public ResumeDBController() {
        ResumeDB notificationDB = new ResumeDB(ConfigApplication.CONTEXT);
        database = notificationDB.getWritableDatabase();
    }

    public void close() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When several rows share the id and type, the loop walks backwards, so the first row in
     * cursor order above 10000 sets the result.
     */
    public long getPosition(int id, int type) {
        try {
            String selectAllQuery = "SELECT * FROM " + tableName + " WHERE " + ResumeDB.ITEM_ID + " = " + id + " AND " + ResumeDB.TYPE + " = " + type;
            Cursor cursor = database.rawQuery(selectAllQuery, null);
            long position = 0;
            try {
                if (cursor.moveToLast()) {
                    do {
                        // Positions of 10000 or less are not resumed: 8000 triggers a delete and
                        // the method returns 0, while 12000 is returned.
                        if (cursor.getLong(cursor.getColumnIndex(ResumeDB.POSITION)) > 10000) {
                            position = cursor.getLong(cursor.getColumnIndex(ResumeDB.POSITION));
                        } else {
                            // Deletes every row for this id and type, not only the current one,
                            // while the cursor is still open.
                            removePosition(id, type);
                        }
                    } while (cursor.moveToPrevious());
                }
                return position;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isHasPosition(int id, int type) {
        try {
            String selectAllQuery = "SELECT * FROM " + tableName + " WHERE " + ResumeDB.ITEM_ID + " = " + id + " AND " + ResumeDB.TYPE + " = " + type;
            Cursor cursor = database.rawQuery(selectAllQuery, null);
            try {
                // The empty loop only walks the cursor; any row at all means true.
                if (cursor.moveToLast()) {
                    do {

                    } while (cursor.moveToPrevious());
                    return true;
                } else {
                    return false;
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void removePosition(int id, int type) {
        try {
            if (isHasPosition(id, type)) {
                // Both keys go into the WHERE clause, so rows for the same item id with another
                // type are kept.
                String whereClause = ResumeDB.ITEM_ID + " = " + id + " AND " + ResumeDB.TYPE + " = " + type;
                database.delete(tableName, whereClause, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setPosition(int id, long position, int type) {
        try {
            // Positions from 0 to 10000, and values below -1, are neither saved nor removed, so
            // any stored entry stays as it was.
            if (position > 10000) {
                // getPosition deletes a stored row at or below 10000, so in that case this falls
                // through to a fresh insert; a row above the threshold is updated in place.
                if (getPosition(id, type) > 10000) {
                    //update
                    database.update(tableName, toContentValues(id, position, type), ResumeDB.ITEM_ID + " = " + id + " AND " + ResumeDB.TYPE + " = " + type, null);
                } else {
                    //insert
                    database.insert(tableName, null, toContentValues(id, position, type));
                }

            }
            // -1 is the only value that clears an entry.
            if (position == -1) {
                removePosition(id, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ContentValues toContentValues(int id, long position, int type) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ResumeDB.ITEM_ID, id);
            contentValues.put(ResumeDB.POSITION, position);
            contentValues.put(ResumeDB.TYPE, type);
            // DATE records the time of each insert or update.
            contentValues.put(ResumeDB.DATE, System.currentTimeMillis());
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
