/*
 * Fills the shared record row from temperature entries: the head reading goes in the value column
 * and the wrist reading in the extra column, each with one unit sign.
 */
package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.view.View;

import java.util.LinkedList;

/** The temperature page's measurements: time, head and wrist temperature (unit 0 °C, 1 °F). */
public class Vw_TemptAdapter extends Vw_RecordAdapter<Vw_TemptAdapter.ContentData> {

    public Vw_TemptAdapter(LinkedList<ContentData> data, Context context) {
        super(data, context);
    }

    @Override
    protected void bind(View row, int position, ContentData item) {
        // A unit of 1 picks ℉ and any other value picks ℃, so a head of "36.5" with unit 0 shows
        // as "36.5℃".
        String unit = item.mUnit == 1 ? "\u2109" : "\u2103";
        showRecord(row, item.mTime, item.mHead + unit, item.mWrist + unit);
    }

    public static class ContentData {
        final String mTime, mHead, mWrist;
        final int mUnit;

        public ContentData(String time, String head, String wrist, int unit) {
            mTime = time;
            mHead = head;
            mWrist = wrist;
            mUnit = unit;
        }
    }
}
