package com.selvalio.smart.controller;

import android.content.Context;

import com.selvalio.smart.Dev;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood oxygen: the watch's records of type 4 and its measurement (Watch_HeartBldPrs decodes
 * both; new records are broadcast as "Ui_PageData_BldOxyGen").
 */
public class Health_BldoxyGen {

    public interface BldOxyGenListener extends Watch_HeartBldPrs.MeasureListener {
    }

    public static class BldOxyGenPageData {
        /** The day's last value, percent, "0" when none. */
        public String BldOxyGen;
        /** The newest first. */
        public List<BldOxyGenDiz> mBldOxyGenDiz;
    }

    public static class BldOxyGenDiz {
        /** "yyyy-MM-dd". */
        public String mDate;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String mMsrTime;
        public String mBldOxyGen;
    }

    /** A measurement's listener of an earlier page is dropped. */
    public static void InitData() {
        Watch_HeartBldPrs.Drop(4);
    }

    public static BldOxyGenPageData GetBodOxyGenPageData(Context context, String mac, String day) {
        BldOxyGenPageData o = new BldOxyGenPageData();
        o.mBldOxyGenDiz = new ArrayList<>();
        for (String[] r : Watch_HeartBldPrs.Records(mac, 4, day)) {
            BldOxyGenDiz d = new BldOxyGenDiz();
            d.mDate = r[0].substring(0, 10);
            d.mMsrTime = r[0];
            d.mBldOxyGen = r[1];
            o.mBldOxyGenDiz.add(d);
        }
        o.BldOxyGen = o.mBldOxyGenDiz.isEmpty() ? "0" : o.mBldOxyGenDiz.get(0).mBldOxyGen;
        return o;
    }

    public static void Get_BldOxyGenMeasureResult(BldOxyGenListener listener) {
        Watch_HeartBldPrs.Measure(4, Dev.IsFunction(1), listener);
    }

    public static void ForceClose_BldOxyGenMeasure() {
        Watch_HeartBldPrs.Stop(4, "Close");
    }

    public static void ForceEnd_BldOxyGenMeasure() {
        Watch_HeartBldPrs.Stop(4, "End");
    }
}
