package com.selvalio.smart.controller;

import android.database.Cursor;

import com.evdeno.tjdmain.icentre.IC_Sport;

import java.util.ArrayList;
import java.util.List;

/**
 * Sport track records: a track's summary and its points, as the live track (IC_Sport) and the
 * stored tracks hold them. All figures are text.
 */
public class Watch_FunData {

    /** The stored tracks of a watch, the oldest first. */
    public static List<TrackInfoDiz> userInList(String mac) {
        List<TrackInfoDiz> list = new ArrayList<>();
        try (Cursor c = IC_Sport.Db().rawQuery("SELECT iID, TrackID, TrackName, TrStartTim, TrEndTim, AvrgSpeed, AvrgHeight,"
                + " SumDist, SumEnergy, TotalPoint, AE_DevCode FROM TrackInfo WHERE AE_DevCode=? ORDER BY TrStartTim", new String[]{mac})) {
            while (c.moveToNext()) {
                TrackInfoDiz t = new TrackInfoDiz();
                t.miID = c.getString(0);
                t.mTrackID = c.getString(1);
                t.mTrackName = c.getString(2);
                t.mTrStartTim = c.getString(3);
                t.mTrEndTim = c.getString(4);
                t.mAvrgSpeed = c.getString(5);
                t.mAvrgHeight = c.getString(6);
                t.mSumDist = c.getString(7);
                t.mSumEnergy = c.getString(8);
                t.mTotalPoint = c.getString(9);
                t.mAE_DevCode = c.getString(10);
                list.add(t);
            }
        }
        return list;
    }

    /** The stored points of a track, in their order. */
    public static List<TrackInfoHisDiz> inList(String trackId) {
        List<TrackInfoHisDiz> list = new ArrayList<>();
        try (Cursor c = IC_Sport.Db().rawQuery("SELECT RcdTime, Lon, Lat, Speed, Height, Angle, StarNum FROM TrackHis"
                + " WHERE TrackID=? ORDER BY rowid", new String[]{trackId})) {
            while (c.moveToNext()) {
                TrackInfoHisDiz p = new TrackInfoHisDiz();
                p.mRcdTime = c.getString(0);
                p.mLon = c.getString(1);
                p.mLat = c.getString(2);
                p.mSpeed = c.getString(3);
                p.mHeight = c.getString(4);
                p.mAngle = c.getString(5);
                p.mStarNum = c.getString(6);
                list.add(p);
            }
        }
        return list;
    }

    /** mSumDist in km, times "yyyy-MM-dd HH:mm:ss"; mTrackName "@NULL" = points not yet synced. */
    public static class TrackInfoDiz {
        public String miID;
        public String mTrackID;
        public String mTrackName;
        public String mTrStartTim;
        public String mTrEndTim;
        public String mAvrgSpeed;
        public String mAvrgHeight;
        public String mSumDist;
        public String mSumEnergy;
        public String mTotalPoint;
        public String mAE_DevCode;
    }

    /** One point: mSpeed in km/h, mHeight in m. */
    public static class TrackInfoHisDiz {
        public String mRcdTime;
        public String mLon;
        public String mLat;
        public String mSpeed;
        public String mHeight;
        public String mAngle;
        public String mStarNum;
    }
}
