package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.view.View;

import com.qualevik.app.FitHere.R;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the dialogs that pick from a wheel: a title, one wheel of choices and, when given, a
 * second narrower wheel (e.g. units), with OK and cancel. OK closes the dialog and hands the row
 * index of each wheel to onPicked.
 */
public abstract class Vw_Dialog_Wheel extends Vw_Dialog_Base {
    private int mFirst;
    private int mSecond;

    protected Vw_Dialog_Wheel(Context context, String title) {
        super(context, R.layout.dialog_vw_wheel);
        setTitleText(title);
    }

    /** Fills the first wheel and puts it on the row at index. */
    protected void setFirstItems(List<String> items, int index) {
        mFirst = setWheel(R.id.pv_dlg_first, items, index, true);
    }

    /** Fills and shows the second wheel and puts it on the row at index. */
    protected void setSecondItems(String[] items, int index) {
        mSecond = setWheel(R.id.pv_dlg_second, Arrays.asList(items), index, false);
    }

    private int setWheel(int id, final List<String> items, int index, final boolean first) {
        PickerView wheel = findViewById(id);
        wheel.setVisibility(View.VISIBLE);
        wheel.setData(items);
        int start = Math.max(0, Math.min(index, items.size() - 1));
        wheel.setSelected(start);
        wheel.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (first) {
                    mFirst = items.indexOf(text);
                } else {
                    mSecond = items.indexOf(text);
                }
            }
        });
        return start;
    }

    @Override
    protected void onOK() {
        dismiss();
        onPicked(mFirst, mSecond);
    }

    /** OK was pressed with these rows of the first and second wheel (0 when there is no second). */
    protected abstract void onPicked(int first, int second);
}
