/*
 * Fills each run row of a day's list from the eight strings of a HistoryData. The base list
 * adapter inflates item_vw_history and calls bind for each row, and bind writes each string into
 * its own text view through setText. The labels travel inside each item next to their values.
 */
package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.view.View;

import com.qualevik.app.FitHere.R;

import java.util.LinkedList;

/** The runs of a day: start time and kind, then duration, distance and energy with labels. */
public class HistoryAdapter extends Vw_ListAdapter<HistoryAdapter.HistoryData> {

    public HistoryAdapter(LinkedList<HistoryData> data, Context context) {
        super(data, context, R.layout.item_vw_history);
    }

    @Override
    protected void bind(View row, int position, HistoryData item) {
        setText(row, R.id.tt_start_time, item.mStartTime);
        setText(row, R.id.tt_name, item.mName);
        // Labels and values are written in pairs, duration, then distance, then energy, each label
        // view set beside its value view.
        setText(row, R.id.tt_long_lbl, item.mDurationLbl);
        setText(row, R.id.tt_hour_time, item.mTotalTime);
        setText(row, R.id.tt_dist_lbl, item.mDistLbl);
        setText(row, R.id.tt_distance_st, item.mSumDist);
        setText(row, R.id.tt_consume_lbl, item.mConsumeLbl);
        setText(row, R.id.tt_num, item.mSumEnergy);
    }

    /**
     * Holds only text that is already formatted. The fields are final, so a changed run needs a
     * new item.
     */
    public static class HistoryData {
        final String mStartTime, mName, mDurationLbl, mDistLbl, mConsumeLbl;
        final String mTotalTime, mSumDist, mSumEnergy;

        /**
         * The argument order differs from the row's order: the three labels come before the three
         * values, so swapping two arguments puts a value where a label belongs.
         */
        public HistoryData(String startTime, String name, String durationLbl, String distLbl,
                           String consumeLbl, String totalTime, String sumDist, String sumEnergy) {
            mStartTime = startTime;
            mName = name;
            mDurationLbl = durationLbl;
            mDistLbl = distLbl;
            mConsumeLbl = consumeLbl;
            mTotalTime = totalTime;
            mSumDist = sumDist;
            mSumEnergy = sumEnergy;
        }

        /** The run's distance, a number as text. */
        public String getTradeDistanceSt() {
            return mSumDist;
        }

        /** The run's energy. */
        public String getTradeNum() {
            return mSumEnergy;
        }

        /** The run's duration, "HH:mm:ss". */
        public String getTradeHourTime() {
            return mTotalTime;
        }
    }
}
