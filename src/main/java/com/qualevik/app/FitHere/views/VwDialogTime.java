package com.qualevik.app.FitHere.views;

import android.app.Activity;

import com.qualevik.app.FitHere.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks what the custom dial shows above or below the time: 0 nothing, 1 the date, 2 sleep,
 * 3 heart rate, 4 steps. OK hands the value and its label to the OK listener.
 */
public class VwDialogTime extends Vw_Dialog_Wheel {
    private final List<String> mLabels = new ArrayList<String>();
    private OnOKClickListener mOnOKClickListener;

    public VwDialogTime(Activity context, String title, int current) {
        this(context, title, new int[]{R.string.vw_content_off, R.string.vw_content_date,
                R.string.vw_content_sleep, R.string.vw_content_heartrate,
                R.string.vw_content_steps}, current);
    }

    /** A wheel of these labels, valued 0, 1, 2... in their order. */
    protected VwDialogTime(Activity context, String title, int[] labels, int current) {
        super(context, title);
        for (int label : labels) {
            mLabels.add(context.getString(label));
        }
        setFirstItems(mLabels, current);
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        mOnOKClickListener = listener;
    }

    @Override
    protected void onPicked(int first, int second) {
        if (mOnOKClickListener != null) {
            mOnOKClickListener.click(first, mLabels.get(first));
        }
    }

    public interface OnOKClickListener {
        void click(int value, String label);
    }
}
