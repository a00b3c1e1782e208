/*
 * Keeps one row per watch and alarm number in a single SQLite helper shared across the app. Any of
 * the five SaveClockN_Data methods writes or replaces a row through Save, and GetClock_Data reads
 * one back by watch and number. onUpgrade does nothing, so the table stays as onCreate made it at
 * version 1.
 */
package com.selvalio.smart.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The five alarms of each watch as last set (table Clock of AlarmClock.db, one row a watch's
 * alarm): switch, repeat, snooze minutes, days (8 bytes, [0..6] Sunday..Saturday), hour, minute.
 */
public class AlarmClockDaoImpl extends SQLiteOpenHelper {

    /**
     * Shared by all callers and created lazily by getInstance.
     */
    private static AlarmClockDaoImpl mInstance;

    private AlarmClockDaoImpl(Context context) {
        super(context, "AlarmClock.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot each build a helper; keeping the application context
     * stops the static instance from holding on to a screen's context.
     */
    public static synchronized AlarmClockDaoImpl getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AlarmClockDaoImpl(context.getApplicationContext());
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key (mac, clockId) lets each watch hold one row per alarm number; weeks is the only
        // BLOB, and every other value is stored as text.
        db.execSQL("CREATE TABLE Clock (mac TEXT, clockId TEXT, switch TEXT, repeat TEXT, interval TEXT,"
                + " weeks BLOB, hour TEXT, minute TEXT, PRIMARY KEY (mac, clockId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The five SaveClockN_Data methods behave the same: the clockId argument, not the digit in the
     * method's name, picks the row.
     */
    public void SaveClock0_Data(String mac, String clockId, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        Save(mac, clockId, sw, repeat, interval, weeks, hour, minute);
    }

    public void SaveClock1_Data(String mac, String clockId, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        Save(mac, clockId, sw, repeat, interval, weeks, hour, minute);
    }

    public void SaveClock2_Data(String mac, String clockId, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        Save(mac, clockId, sw, repeat, interval, weeks, hour, minute);
    }

    public void SaveClock3_Data(String mac, String clockId, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        Save(mac, clockId, sw, repeat, interval, weeks, hour, minute);
    }

    public void SaveClock4_Data(String mac, String clockId, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        Save(mac, clockId, sw, repeat, interval, weeks, hour, minute);
    }

    /** Replaces the watch's alarm clockId. */
    private void Save(String mac, String clockId, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        ContentValues v = new ContentValues();
        v.put("mac", mac);
        v.put("clockId", clockId);
        v.put("switch", sw);
        v.put("repeat", repeat);
        v.put("interval", interval);
        v.put("weeks", weeks);
        v.put("hour", hour);
        v.put("minute", minute);
        // CONFLICT_REPLACE drops the row with the same mac and clockId before inserting, so saving
        // alarm 2 twice keeps only the second set of values.
        getWritableDatabase().insertWithOnConflict("Clock", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The watch's alarm clockId (the columns of Save), null when it was never set. */
    public ContentValues GetClock_Data(String mac, int clockId) {
        // clockId is matched as text, so 3 finds a row saved with clockId "3" but not one saved as
        // "03"; the key allows at most one row, and try-with-resources closes the cursor on every
        // return.
        try (Cursor c = getReadableDatabase().query("Clock", null, "mac=? AND clockId=?",
                new String[]{String.valueOf(mac), String.valueOf(clockId)}, null, null, null)) {
            if (!c.moveToFirst())
                return null;
            // The result holds the five text columns and weeks, without mac and clockId.
            ContentValues v = new ContentValues();
            for (String column : new String[]{"switch", "repeat", "interval", "hour", "minute"})
                v.put(column, c.getString(c.getColumnIndexOrThrow(column)));
            v.put("weeks", c.getBlob(c.getColumnIndexOrThrow("weeks")));
            return v;
        }
    }
}
