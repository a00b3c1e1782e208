package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Replacement for the background library's TextView (com.noober.background, not served): a plain
 * TextView; its bl_* drawing attributes are not read, so layouts set a background.
 */
public class BLTextView extends AppCompatTextView {
    public BLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
