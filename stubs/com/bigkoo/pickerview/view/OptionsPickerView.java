package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Replacement for the pickerview library's options picker (not served): up to three independent
 * columns of items (shown with toString()), each a NumberPicker with its label. Confirm passes
 * the chosen row of each column to the OnOptionsSelectListener, -1 for a column that is absent or
 * has no items. A selected index outside a column is clamped into it.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items, options2Items, options3Items;
    private int option1, option2, option3;
    private NumberPicker picker1, picker2, picker3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /** One column. */
    public void setPicker(List<T> optionsItems) {
        setNPicker(optionsItems, null, null);
    }

    /** Up to three columns that do not depend on each other; null leaves a column out. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        picker1 = addItemsColumn(row, options1Items, option1, mPickerOptions.label1);
        picker2 = addItemsColumn(row, options2Items, option2, mPickerOptions.label2);
        picker3 = addItemsColumn(row, options3Items, option3, mPickerOptions.label3);
    }

    @Override
    protected void onSubmit(View v) {
        option1 = picker1 == null ? -1 : picker1.getValue();
        option2 = picker2 == null ? -1 : picker2.getValue();
        option3 = picker3 == null ? -1 : picker3.getValue();
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(option1, option2, option3, v);
        }
    }

    private NumberPicker addItemsColumn(LinearLayout row, List<T> items, int selected, String label) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        NumberPicker picker = addColumn(row, label);
        picker.setDisplayedValues(texts);
        setRange(picker, 0, texts.length - 1, selected);
        return picker;
    }
}
