package com.selvalio.smart.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdeno.tjdmain.NordicApp;

/**
 * The health data the watches sent, by watch (mac), in Health.db: StepDay (a day's steps, metres
 * and kcal), StepHour (steps an hour), Sleep (the sleep state from each time on) and Measure (the
 * records of type 1 heart rate, 2 blood pressure high and low, 4 blood oxygen, 64 temperature of
 * head and wrist in tenths of a degree). Dates "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss".
 */
public class HealthDaoImpl extends SQLiteOpenHelper {

    private static HealthDaoImpl mInstance;
    private final Context mApp;

    private HealthDaoImpl(Context app) {
        super(app, "Health.db", null, 1);
        mApp = app;
    }

    /** The store of the running app. */
    public static synchronized HealthDaoImpl getInstance() {
        Context app = NordicApp.getApp();
        if (mInstance == null || mInstance.mApp != app)
            mInstance = new HealthDaoImpl(app);
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE StepDay (mac TEXT, date TEXT, steps INTEGER, metres INTEGER, kcal INTEGER,"
                + " PRIMARY KEY (mac, date))");
        db.execSQL("CREATE TABLE StepHour (mac TEXT, date TEXT, hour INTEGER, steps INTEGER, PRIMARY KEY (mac, date, hour))");
        db.execSQL("CREATE TABLE Sleep (mac TEXT, time TEXT, state INTEGER, PRIMARY KEY (mac, time))");
        db.execSQL("CREATE TABLE Measure (mac TEXT, type INTEGER, time TEXT, v1 INTEGER, v2 INTEGER,"
                + " PRIMARY KEY (mac, type, time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the row, replacing the one of the same key. */
    public void Save(String table, ContentValues row) {
        getWritableDatabase().insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The day's steps an hour (24, hours without steps are not kept) in place of those stored. */
    public void SaveHours(String mac, String date, int[] steps) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("StepHour", "mac=? AND date=?", new String[]{mac, date});
            for (int hour = 0; hour < steps.length; hour++) {
                if (steps[hour] == 0)
                    continue;
                ContentValues v = new ContentValues();
                v.put("mac", mac);
                v.put("date", date);
                v.put("hour", hour);
                v.put("steps", steps[hour]);
                db.insert("StepHour", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The rows of a query whose values are its args; the caller closes the cursor. */
    public Cursor Query(String sql, String... args) {
        return getReadableDatabase().rawQuery(sql, args);
    }
}
