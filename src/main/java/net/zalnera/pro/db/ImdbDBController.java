/*
 * Stores and reads network records in the imdb table of ImdbDB. Each insert stamps the row with
 * the current time in milliseconds, and the getNetwork overloads filter on that stamp using a day
 * offset. The read methods walk their cursor backwards from its last row. Each controller opens
 * its own writable database from ConfigApplication.CONTEXT, so that context must already be set.
 * Every read returns null rather than an empty list when no row matches.
 */
package net.zalnera.pro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.zalnera.pro.config.ConfigApplication;

public class ImdbDBController {
    private final SQLiteDatabase database;
    private final String tableName = ImdbDB.TABLE_NAME;

    public ImdbDBController() {
        ImdbDB imdbDB = new ImdbDB(ConfigApplication.CONTEXT);
        // getWritableDatabase may create or upgrade the file, so constructing a controller can run
        // ImdbDB.onCreate or onUpgrade.
        database = imdbDB.getWritableDatabase();
    }


    /**
     * Each call adds a new row; repeated network and ip pairs are stored again, not merged.
     */
    public void addNetworks(String network,String ip) {
        ContentValues contentValues = toContentValues(network,ip);
        database.insert(tableName, null, contentValues);
    }

    public List<String> getDBNetwork() {
        try {
            String selectAllQuery = "SELECT * FROM " + tableName;
            Cursor cursor = database.rawQuery(selectAllQuery, null);
            List<String> items = new ArrayList<>();
            try {
                // An empty table returns null from this branch; the finally block still closes the
                // cursor.
                if (cursor.moveToLast()) {
                    do {
                        // Each entry joins net and ip with " : "; a row with net X and no ip
                        // yields "X : null" because string concatenation prints null.
                        items.add(cursor.getString(cursor.getColumnIndex(ImdbDB.NET))
                                +" : "+cursor.getString(cursor.getColumnIndex(ImdbDB.IP)));
                    } while (cursor.moveToPrevious());
                } else {
                    return null;
                }
                return items;
            } finally {
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught; other errors from the query reach the
            // caller.
            e.printStackTrace();
            return null;
        }
    }

    public List<String> getNetwork(int day) {
        long current = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(current));
        // Adding to DAY_OF_WEEK shifts the time by whole days, so day = -7 gives a cutoff one week
        // before now and only rows stored after it match; day = 0 or more matches nothing stored
        // before this moment.
        cal.add(Calendar.DAY_OF_WEEK, day);
        Long preDate = cal.getTimeInMillis();
        try {
            String selectAllQuery = "SELECT * FROM " + tableName + " WHERE " + ImdbDB.DATE + " > " + preDate;
            Cursor cursor = database.rawQuery(selectAllQuery, null);
            List<String> items = new ArrayList<>();
            try {
                if (cursor.moveToLast()) {
                    do {
                        items.add(cursor.getString(cursor.getColumnIndex(ImdbDB.NET)));
                    } while (cursor.moveToPrevious());
                } else {
                    return null;
                }
                return items;
            } finally {
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

 public List<String> getNetwork(String ip,int day) {
        long current = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(current));
        cal.add(Calendar.DAY_OF_WEEK, day);
        Long preDate = cal.getTimeInMillis();
        try {
            // AND binds tighter than OR, so this reads (date > cutoff AND ip = ?) OR ip IS NULL,
            // and rows with a NULL ip match at any age.
            String selectAllQuery = "SELECT * FROM " + tableName + " WHERE " + ImdbDB.DATE + " > " + preDate+" AND "+ImdbDB.IP+" == ?"+" OR "+ImdbDB.IP+" is null";
            // String.valueOf turns a null ip into the text "null", which matches only rows whose
            // ip literally reads null, not rows with SQL NULL.
            Cursor cursor = database.rawQuery(selectAllQuery, new String[]{String.valueOf(ip)});
            List<String> items = new ArrayList<>();
            try {
                if (cursor.moveToLast()) {
                    do {
                        items.add(cursor.getString(cursor.getColumnIndex(ImdbDB.NET)));
                    } while (cursor.moveToPrevious());
                } else {
                    return null;
                }
                return items;
            } finally {
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }


    public ContentValues toContentValues(String networks,String ip) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ImdbDB.NET, networks);
            // The insert time in milliseconds, which is the value the getNetwork cutoffs compare
            // against.
            contentValues.put(ImdbDB.DATE, System.currentTimeMillis());
            contentValues.put(ImdbDB.IP, ip);
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
