package com.selvalio.smart.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.evdeno.tjdmain.NordicApp;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.db.database.HealthDaoImpl;
import com.selvalio.smart.utils.DatesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Heart rate and blood pressure (and blood oxygen, Health_BldoxyGen's): the records the watch
 * keeps and the measurement the phone starts.
 *
 * Records (reply 0x11, a frame a record): [3] type 1 heart rate, 2 blood pressure, 4 blood
 * oxygen, [4] records, [5] this record's number (both 0: none), [6..11] year - 2000, month, day,
 * hour, minute, second, [12] the value, [13] the low pressure. Measurement: request 0x0F [3]
 * type, [4] 1 start or 0 stop, answered 0x0F [3] type, [4] 1 when it started; the result 0x10
 * [3] type, [4] the value, [5] the low pressure (0: no result), kept as a record of now.
 */
public class Watch_HeartBldPrs {

    /** The listener of a measurement's stages. */
    public interface MeasureListener {
        /** ("Start", "NotSuppport") or ("Connect", "WrongConnection" | "AreSynchronized" | "ConnectLater"). */
        void OnErr(String stage, String reason);

        /** "OpenStart" asked, "OpenOK" the watch measures. */
        void OnOpen(String state);

        /** "Close" stopped or failed to start, "End" over. */
        void OnClose(String state);

        /** ("ResultData", the value) or ("Fail", ""). */
        void OnData(String cmd, String data);
    }

    public interface HeartResultListener extends MeasureListener {
    }

    public interface BldPrsResultListener extends MeasureListener {
    }

    public static class HeartPageData {
        /** The day's last heart rate, "0" when none. */
        public String HeartRate;
        /** The newest first. */
        public List<HrtDiz> mHrtDiz;
    }

    public static class HrtDiz {
        public String mMsrTime;
        public String mHrtRate;
    }

    public static class BloodPrsData {
        /** The day's last "high/low", "0/0" when none. */
        public String BloodPrs;
        public List<BldPrsDiz> mBldPrsDiz;
    }

    public static class BldPrsDiz {
        public String mMsrTime;
        public String mHPress;
        public String mLPress;
    }

    private static int mType;
    private static MeasureListener mListener;

    public static void Decode(byte[] f) {
        int cmd = f[2] & 0xFF;
        int type = L4Command.U(f, 3);
        String mac = L4M.GetConnectedMAC();
        if (mac == null || (cmd != 0x0F && cmd != 0x10 && cmd != 0x11))
            return;
        MeasureListener l = type == mType ? mListener : null;
        if (cmd == 0x0F && l != null) {
            if (L4Command.U(f, 4) == 1) {
                l.OnOpen("OpenOK");
            } else {
                mListener = null;
                l.OnClose("Close");
            }
        } else if (cmd == 0x10) {
            int value = L4Command.U(f, 4);
            if (value != 0)
                Save(mac, type, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), value, L4Command.U(f, 5));
            if (l != null) {
                mListener = null;
                l.OnData(value != 0 ? "ResultData" : "Fail", value != 0 ? String.valueOf(value) : "");
                l.OnClose("End");
            }
            if (value != 0)
                Stored(type);
        } else if (cmd == 0x11) {
            int total = L4Command.U(f, 4);
            int index = L4Command.U(f, 5);
            L4Command.Part(total, index);
            if (total != 0)
                Save(mac, type, L4Command.Time(f, 6, 6), L4Command.U(f, 12), L4Command.U(f, 13));
            if (index >= total)
                Stored(type);
        }
    }

    static void Save(String mac, int type, String time, int v1, int v2) {
        ContentValues v = new ContentValues();
        v.put("mac", mac);
        v.put("type", type);
        v.put("time", time);
        v.put("v1", v1);
        v.put("v2", v2);
        HealthDaoImpl.getInstance().Save("Measure", v);
    }

    /** Redraws the pages of this type's records. */
    private static void Stored(int type) {
        Dev.PostUpdateUi(type, type == 1 ? "Ui_PageData_Heartrate" : type == 2 ? "Ui_PageData_Bloodpress" : "Ui_PageData_BldOxyGen");
        if (type == 4)
            NordicApp.getApp().sendBroadcast(new Intent("Ui_PageData_BldOxyGen").setPackage(NordicApp.getApp().getPackageName()));
    }

    /** Time, value and low value of the day's records of a type, the newest first. */
    static List<String[]> Records(String mac, int type, String day) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = HealthDaoImpl.getInstance().Query("SELECT time, v1, v2 FROM Measure WHERE mac=? AND type=? AND time LIKE ?"
                + " ORDER BY time DESC", mac, String.valueOf(type), DatesUtils.getDate_1to01(day) + "%")) {
            while (c.moveToNext())
                rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
        }
        return rows;
    }

    /** A page's data is read anew: a measurement's listener of an earlier page is dropped. */
    public static void InitData() {
        Drop(1);
    }

    public static void InitBPData() {
        Drop(2);
    }

    static void Drop(int type) {
        if (mType == type)
            mListener = null;
    }

    public static HeartPageData GetHeart_Data(String mac, String day) {
        HeartPageData h = new HeartPageData();
        h.mHrtDiz = new ArrayList<>();
        for (String[] r : Records(mac, 1, day)) {
            HrtDiz d = new HrtDiz();
            d.mMsrTime = r[0];
            d.mHrtRate = r[1];
            h.mHrtDiz.add(d);
        }
        h.HeartRate = h.mHrtDiz.isEmpty() ? "0" : h.mHrtDiz.get(0).mHrtRate;
        return h;
    }

    public static BloodPrsData GetBloodPrs_Data(String mac, String day) {
        BloodPrsData b = new BloodPrsData();
        b.mBldPrsDiz = new ArrayList<>();
        for (String[] r : Records(mac, 2, day)) {
            BldPrsDiz d = new BldPrsDiz();
            d.mMsrTime = r[0];
            d.mHPress = r[1];
            d.mLPress = r[2];
            b.mBldPrsDiz.add(d);
        }
        b.BloodPrs = b.mBldPrsDiz.isEmpty() ? "0/0" : b.mBldPrsDiz.get(0).mHPress + "/" + b.mBldPrsDiz.get(0).mLPress;
        return b;
    }

    public static void Get_HeartrateMeasureResult(HeartResultListener listener) {
        Measure(1, Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate), listener);
    }

    public static void Get_BldPrsMeasureResult(BldPrsResultListener listener) {
        Measure(2, Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP), listener);
    }

    /** The watch did not start in time: stops asking. */
    public static void ForceEnd_HeartrateMeasure() {
        Stop(1, "End");
    }

    /** The measurement took too long: stops it. */
    public static void ForceClose_HeartrateMeasure() {
        Stop(1, "Close");
    }

    public static void ForceEnd_BldPrsMeasure() {
        Stop(2, "End");
    }

    public static void ForceClose_BldPrsMeasure() {
        Stop(2, "Close");
    }

    /** Asks the watch to measure type; one measurement at a time, a new one replaces the last. */
    static void Measure(int type, boolean supported, MeasureListener listener) {
        if (!supported) {
            listener.OnErr("Start", "NotSuppport");
            return;
        }
        String ret = L4Command.Check();
        if (!ret.equals("OK")) {
            listener.OnErr("Connect", ret.equals("AreSynchronized") ? ret : "WrongConnection");
            return;
        }
        if (L4Command.Send("0F", String.format(Locale.US, "%02X01", type)) != 0) {
            listener.OnErr("Connect", "ConnectLater");
            return;
        }
        mType = type;
        mListener = listener;
        listener.OnOpen("OpenStart");
    }

    static void Stop(int type, String state) {
        MeasureListener l = mListener;
        if (type != mType || l == null)
            return;
        mListener = null;
        L4Command.Send("0F", String.format(Locale.US, "%02X00", type));
        l.OnClose(state);
    }
}
