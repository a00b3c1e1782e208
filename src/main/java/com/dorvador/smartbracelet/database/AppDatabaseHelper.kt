/*
 * One helper serves the whole process on the application context and opens the file on the first
 * readableDatabase or writableDatabase call. Each DAO binds its arguments as strings, reads rows
 * through the rows extension and closes the cursor with use. A date is stored as separate year,
 * month and day integers, so a lookup must pass the fields it was written with.
 */
package com.dorvador.smartbracelet.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.blankj.utilcode.util.Utils
import com.dorvador.smartbracelet.database.entry.SleepHistoryEntry
import com.dorvador.smartbracelet.database.entry.SleepPartHistoryEntry
import com.dorvador.smartbracelet.database.entry.UsedDialHistoryEntry

/**
 * The screens' database: the dials used on each watch, the watches connected, and each night's
 * sleep (totals per day, and its parts with the hour they began). Months are 1-based.
 */
object AppDatabaseHelper : SQLiteOpenHelper(Utils.getApp(), "smart_bracelet.db", null, 1) {

    /**
     * Runs only when the database file is first created; an existing file keeps the tables it
     * already has.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // No key or uniqueness, so every insert adds a row and queryAll can list the same dial
        // several times.
        db.execSQL("CREATE TABLE used_dial_history (mac TEXT NOT NULL, preview_pic TEXT NOT NULL, time INTEGER NOT NULL)")
        // mac is the primary key, so each watch has at most one row, which deleteDevice removes.
        db.execSQL("CREATE TABLE connected_device_history (mac TEXT PRIMARY KEY, name TEXT)")
        // No unique key on watch and date; query reads only the first matching row, through LIMIT
        // 1.
        db.execSQL(
            "CREATE TABLE sleep_history (mac TEXT NOT NULL, year INTEGER, month INTEGER, day INTEGER," +
                " sum_deep INTEGER, sum_light INTEGER, sum_awake INTEGER)"
        )
        // hour and minute record when each part began; the per-hour lookups filter on hour and
        // sort by minute.
        db.execSQL(
            "CREATE TABLE sleep_part_history (mac TEXT NOT NULL, year INTEGER, month INTEGER, day INTEGER," +
                " hour INTEGER, minute INTEGER, state INTEGER, duration INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private val usedDialHistoryDao = UsedDialHistoryDao()
    private val connectedDeviceHistoryDao = ConnectedDeviceHistoryDao()

    fun getUsedDialHistoryDao() = usedDialHistoryDao

    fun getConnectedDeviceHistoryDao() = connectedDeviceHistoryDao

    val sleepHistoryDao = SleepHistoryDao()

    val sleepPartHistoryDto = SleepPartHistoryDao()

    class UsedDialHistoryDao {
        /** Newest first. */
        fun queryAll(mac: String): List<UsedDialHistoryEntry> =
            readableDatabase.rawQuery(
                "SELECT mac, preview_pic FROM used_dial_history WHERE mac = ? ORDER BY time DESC", arrayOf(mac)
            ).use { cursor -> cursor.rows { UsedDialHistoryEntry(it.getString(0), it.getString(1)) } }

        fun insert(entry: UsedDialHistoryEntry) {
            writableDatabase.insert("used_dial_history", null, ContentValues().apply {
                put("mac", entry.mac)
                put("preview_pic", entry.previewPic)
                // Stamped with the insert time; queryAll sorts on this column.
                put("time", System.currentTimeMillis())
            })
        }
    }

    class ConnectedDeviceHistoryDao {
        fun deleteDevice(mac: String) {
            writableDatabase.delete("connected_device_history", "mac = ?", arrayOf(mac))
        }
    }

    class SleepHistoryDao {
        /**
         * The date fields bind as text, and SQLite applies the columns' integer affinity when
         * comparing, so month 3 bound as "3" matches a stored 3. With no match, firstOrNull gives
         * null.
         */
        fun query(mac: String, year: Int, month: Int, day: Int): SleepHistoryEntry? =
            readableDatabase.rawQuery(
                "SELECT sum_deep, sum_light, sum_awake FROM sleep_history" +
                    " WHERE mac = ? AND year = ? AND month = ? AND day = ? LIMIT 1",
                arrayOf(mac, year.toString(), month.toString(), day.toString())
            ).use { cursor -> cursor.rows { SleepHistoryEntry(it.getInt(0), it.getInt(1), it.getInt(2)) }.firstOrNull() }
    }

    /**
     * Both public lookups run the same query and differ only in the day the caller passes. For a
     * night shown on day 9, the evening hours use day 8 and the morning hours use day 9.
     */
    class SleepPartHistoryDao {
        /** The parts that began in this hour of the night's first day (the evening). */
        fun queryLastDayPerHour(mac: String, year: Int, month: Int, day: Int, hour: Int) =
            queryPerHour(mac, year, month, day, hour)

        /** The parts that began in this hour of the selected day (the morning). */
        fun queryCurrentDayPerHour(mac: String, year: Int, month: Int, day: Int, hour: Int) =
            queryPerHour(mac, year, month, day, hour)

        /**
         * An hour with no parts gives an empty list; sorting by minute keeps the parts in time
         * order within the hour.
         */
        private fun queryPerHour(mac: String, year: Int, month: Int, day: Int, hour: Int): List<SleepPartHistoryEntry> =
            readableDatabase.rawQuery(
                "SELECT state, duration FROM sleep_part_history" +
                    " WHERE mac = ? AND year = ? AND month = ? AND day = ? AND hour = ? ORDER BY minute",
                arrayOf(mac, year.toString(), month.toString(), day.toString(), hour.toString())
            ).use { cursor -> cursor.rows { SleepPartHistoryEntry(it.getInt(0), it.getInt(1)) } }
    }

    /**
     * Builds one item per row by calling read at each cursor position; a fresh cursor starts
     * before the first row, so none is skipped.
     */
    private fun <T> Cursor.rows(read: (Cursor) -> T): List<T> {
        val list = ArrayList<T>(count)
        while (moveToNext()) {
            list.add(read(this))
        }
        return list
    }
}
