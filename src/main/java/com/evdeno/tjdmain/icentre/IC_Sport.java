package com.evdeno.tjdmain.icentre;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.evdeno.tjdmain.devices.DevicePara;
import com.selvalio.smart.controller.Watch_FunData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The GPS track the phone records: the live summary and last point the sport page shows, and
 * the stored tracks (tables TrackInfo and TrackHis of IC_Sport.db, one row a track and a point).
 */
public class IC_Sport {

    public static Watch_FunData.TrackInfoDiz mTrackInfo;
    /** The last point, for display. */
    public static Watch_FunData.TrackInfoHisDiz mUsrTrackHis;
    /** GPS signal 0..2. */
    public static int mSignelLevl;
    /** Time since the track started. */
    public static final VtTick mVtUpMTick = new VtTick();

    private static final List<Watch_FunData.TrackInfoHisDiz> mUnsaved = new ArrayList<>();
    private static float mSumMetres;
    private static double mSumHeight;
    private static int mPoints;
    private static SQLiteDatabase mDb;

    public static class VtTick {
        private long mStart = -1;
        private long mStop = -1;

        /** ms since the track started; stands still once it is finished. */
        public long Update() {
            if (mStart < 0)
                return 0;
            return (mStop >= 0 ? mStop : SystemClock.elapsedRealtime()) - mStart;
        }
    }

    public static void Reset() {
        mTrackInfo = null;
        mUsrTrackHis = null;
        mSignelLevl = 0;
        mUnsaved.clear();
        mSumMetres = 0;
        mSumHeight = 0;
        mPoints = 0;
        mVtUpMTick.mStart = -1;
        mVtUpMTick.mStop = -1;
    }

    /** A new track of the bound watch; name null for none. */
    public static void StartTrack(String name) {
        Date now = new Date();
        mTrackInfo = new Watch_FunData.TrackInfoDiz();
        mTrackInfo.mTrackID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now);
        mTrackInfo.mTrackName = name != null ? name : "";
        mTrackInfo.mTrStartTim = Time(now);
        mTrackInfo.mTrEndTim = mTrackInfo.mTrStartTim;
        mTrackInfo.mAvrgSpeed = "0.00";
        mTrackInfo.mAE_DevCode = DevicePara.getDeviceAddress();
        Sum();
        mUsrTrackHis = NewPoint(new BData_Ext.LocalData());
        mVtUpMTick.mStart = SystemClock.elapsedRealtime();
        mVtUpMTick.mStop = -1;
    }

    /** Adds a point of the track and the metres walked since the last one. */
    public static void UpdateTrackHis(String trackId, BData_Ext.LocalData ld, float segMetres) {
        if (mTrackInfo == null || !mTrackInfo.mTrackID.equals(trackId))
            return;
        mUnsaved.add(NewPoint(ld));
        mSumMetres += segMetres;
        mSumHeight += ld.HeightD;
        mPoints++;
        Sum();
    }

    /** The last fix, for display only: it adds no point and no distance. */
    public static void UpdateTrackTemp(String trackId, BData_Ext.LocalData ld, float segMetres) {
        if (mTrackInfo != null && mTrackInfo.mTrackID.equals(trackId))
            mUsrTrackHis = NewPoint(ld);
    }

    public static void SetSignalLevel(int level) {
        mSignelLevl = level;
    }

    /** Stores the points added since the last save. */
    public static void SaveTrackHis() {
        if (mTrackInfo == null)
            return;
        for (Watch_FunData.TrackInfoHisDiz p : mUnsaved) {
            ContentValues v = new ContentValues();
            v.put("TrackID", mTrackInfo.mTrackID);
            v.put("RcdTime", p.mRcdTime);
            v.put("Lon", p.mLon);
            v.put("Lat", p.mLat);
            v.put("Speed", p.mSpeed);
            v.put("Height", p.mHeight);
            v.put("Angle", p.mAngle);
            v.put("StarNum", p.mStarNum);
            Db().insert("TrackHis", null, v);
        }
        mUnsaved.clear();
    }

    /** End time and average speed as of now. */
    public static void UpdateTrackInfo() {
        if (mTrackInfo == null)
            return;
        mTrackInfo.mTrEndTim = Time(new Date());
        float hours = mVtUpMTick.Update() / 3600000f;
        mTrackInfo.mAvrgSpeed = Fmt("%.2f", hours > 0 ? mSumMetres / 1000f / hours : 0);
    }

    /** Stores the track's summary and its last points. */
    public static void SaveTrackInfo() {
        if (mTrackInfo == null)
            return;
        SaveTrackHis();
        ContentValues v = new ContentValues();
        v.put("TrackID", mTrackInfo.mTrackID);
        v.put("TrackName", mTrackInfo.mTrackName);
        v.put("TrStartTim", mTrackInfo.mTrStartTim);
        v.put("TrEndTim", mTrackInfo.mTrEndTim);
        v.put("AvrgSpeed", mTrackInfo.mAvrgSpeed);
        v.put("AvrgHeight", mTrackInfo.mAvrgHeight);
        v.put("SumDist", mTrackInfo.mSumDist);
        v.put("SumEnergy", mTrackInfo.mSumEnergy);
        v.put("TotalPoint", mTrackInfo.mTotalPoint);
        v.put("AE_DevCode", mTrackInfo.mAE_DevCode);
        long id = Db().insertWithOnConflict("TrackInfo", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        mTrackInfo.miID = String.valueOf(id);
    }

    /** Stops the clock; points not saved are dropped. */
    public static void FinishTrack() {
        if (mVtUpMTick.mStart >= 0 && mVtUpMTick.mStop < 0)
            mVtUpMTick.mStop = SystemClock.elapsedRealtime();
        mUnsaved.clear();
    }

    /** Pace for a speed in km/h, as minutes and seconds a km: 12 km/h gives "05'00\"". */
    public static String SpeedToKMSpeepT(float kmh) {
        int sec = kmh > 0 ? Math.round(3600f / kmh) : 0;
        return String.format(Locale.US, "%02d'%02d\"", sec / 60, sec % 60);
    }

    /** Distance in km, energy in kcal (weight kg x km x 1.036), average height in m. */
    private static void Sum() {
        float km = mSumMetres / 1000f;
        String weight = BData_Ext.GetUser_Weight_Fix();
        float kg = weight.isEmpty() ? 60f : Float.parseFloat(weight);
        mTrackInfo.mSumDist = Fmt("%.2f", km);
        mTrackInfo.mSumEnergy = Fmt("%.1f", kg * km * 1.036f);
        mTrackInfo.mAvrgHeight = Fmt("%.1f", mPoints > 0 ? mSumHeight / mPoints : 0);
        mTrackInfo.mTotalPoint = String.valueOf(mPoints);
    }

    private static Watch_FunData.TrackInfoHisDiz NewPoint(BData_Ext.LocalData ld) {
        Watch_FunData.TrackInfoHisDiz p = new Watch_FunData.TrackInfoHisDiz();
        p.mRcdTime = Time(new Date());
        p.mLon = Fmt("%.6f", ld.lngD);
        p.mLat = Fmt("%.6f", ld.latD);
        p.mSpeed = Fmt("%.2f", ld.SpeedF * 3.6f);
        p.mHeight = Fmt("%.1f", ld.HeightD);
        p.mAngle = Fmt("%.1f", ld.AngleF);
        p.mStarNum = String.valueOf(ld.StartNumI);
        return p;
    }

    private static String Time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    private static String Fmt(String format, double value) {
        return String.format(Locale.US, format, value);
    }

    public static SQLiteDatabase Db() {
        if (mDb == null) {
            mDb = ICC_Contents.AppContext().openOrCreateDatabase("IC_Sport.db", Context.MODE_PRIVATE, null);
            mDb.execSQL("CREATE TABLE IF NOT EXISTS TrackInfo (iID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " TrackID TEXT UNIQUE, TrackName TEXT, TrStartTim TEXT, TrEndTim TEXT, AvrgSpeed TEXT,"
                    + " AvrgHeight TEXT, SumDist TEXT, SumEnergy TEXT, TotalPoint TEXT, AE_DevCode TEXT)");
            mDb.execSQL("CREATE TABLE IF NOT EXISTS TrackHis (TrackID TEXT, RcdTime TEXT, Lon TEXT,"
                    + " Lat TEXT, Speed TEXT, Height TEXT, Angle TEXT, StarNum TEXT)");
        }
        return mDb;
    }
}
