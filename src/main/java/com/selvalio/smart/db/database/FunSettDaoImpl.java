/*
 * Stores the last function switches of each watch in a single SQLite helper shared across the app.
 * SaveFunSett_Data writes or replaces a watch's row, and GetFunSett_Data reads it back as
 * FunctionSettData. onUpgrade changes nothing, so the schema stays as created at version 1.
 */
package com.selvalio.smart.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvalio.smart.db.enity.FunctionSettData;

import java.util.ArrayList;
import java.util.List;

/**
 * The function switches of each watch (table FunSett of FunSett.db, one row a watch's MAC).
 */
public class FunSettDaoImpl extends SQLiteOpenHelper {

    private static FunSettDaoImpl mInstance;

    private FunSettDaoImpl(Context context) {
        super(context, "FunSett.db", null, 1);
    }

    /**
     * Lazy and synchronized; the application context keeps no screen alive through the static
     * instance.
     */
    public static synchronized FunSettDaoImpl getInstance(Context context) {
        if (mInstance == null)
            mInstance = new FunSettDaoImpl(context.getApplicationContext());
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mac as the primary key leaves one row per watch.
        db.execSQL("CREATE TABLE FunSett (mac TEXT PRIMARY KEY, manage TEXT, sed TEXT, drink TEXT,"
                + " camera TEXT, antilost TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces the watch's row. */
    public void SaveFunSett_Data(String mac, String manage, String sed, String drink, String camera, String antilost) {
        ContentValues v = new ContentValues();
        v.put("mac", mac);
        v.put("manage", manage);
        v.put("sed", sed);
        v.put("drink", drink);
        v.put("camera", camera);
        v.put("antilost", antilost);
        // Replacing on conflict means a later save for the same mac overwrites all five switches
        // at once.
        getWritableDatabase().insertWithOnConflict("FunSett", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The watch's row, none when nothing is stored. */
    public List<FunctionSettData> GetFunSett_Data(String mac) {
        List<FunctionSettData> list = new ArrayList<>();
        // The projection's order fixes indices 0 to 4 read below, which must follow the
        // FunctionSettData constructor's order; with mac as the key the list holds zero or one
        // element.
        try (Cursor c = getReadableDatabase().query("FunSett", new String[]{"manage", "sed", "drink", "camera", "antilost"},
                "mac=?", new String[]{mac}, null, null, null)) {
            while (c.moveToNext())
                list.add(new FunctionSettData(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        return list;
    }
}
