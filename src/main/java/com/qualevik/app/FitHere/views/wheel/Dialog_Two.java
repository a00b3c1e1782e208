package com.qualevik.app.FitHere.views.wheel;

import android.content.Context;

import com.qualevik.app.FitHere.views.Vw_Dialog_Wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a whole number from min to max on one wheel, with its unit on a second wheel. OK hands
 * the number and the unit to the OK listener. The third, sixth and seventh arguments are not used
 * by this dialog (its callers pass -1, 0 and 0).
 */
public class Dialog_Two extends Vw_Dialog_Wheel {
    private final int mMin;
    private final String[] mUnits;
    private OnOKClickListener mOnOKClickListener;

    public Dialog_Two(Context context, String title, int unused3, int min, int max, int unused6,
                      int unused7, int index, int unitIndex, String[] units) {
        super(context, title);
        mMin = min;
        mUnits = units;
        List<String> values = new ArrayList<String>();
        for (int i = min; i <= max; i++) {
            values.add(String.valueOf(i));
        }
        setFirstItems(values, index);
        setSecondItems(units, unitIndex);
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        mOnOKClickListener = listener;
    }

    @Override
    protected void onPicked(int first, int second) {
        if (mOnOKClickListener != null) {
            mOnOKClickListener.click(mMin + first, mUnits[second]);
        }
    }

    public interface OnOKClickListener {
        void click(int value, String key);
    }
}
