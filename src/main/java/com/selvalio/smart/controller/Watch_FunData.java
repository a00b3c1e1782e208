package com.selvalio.smart.controller;

/**
 * Sport track records: a track's summary and its points, as the live track (IC_Sport) and the
 * stored tracks hold them. All figures are text.
 */
public class Watch_FunData {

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
