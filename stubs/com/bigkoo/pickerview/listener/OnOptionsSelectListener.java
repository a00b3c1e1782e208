package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Replacement for the pickerview library's options listener (not served): called when the user
 * confirms an OptionsPickerView, with the chosen row of each column (-1 for a column the picker
 * does not have) and the confirm button.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
