package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Replacement for the background library's LinearLayout (com.noober.background, not served): a
 * plain LinearLayout; its bl_* drawing attributes are not read, so layouts set a background.
 */
public class BLLinearLayout extends LinearLayout {
    public BLLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
