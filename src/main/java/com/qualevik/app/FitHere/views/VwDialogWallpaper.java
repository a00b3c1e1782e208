package com.qualevik.app.FitHere.views;

import android.app.Activity;

import com.qualevik.app.FitHere.R;

/**
 * Asks before a wallpaper is sent to the watch, then shows the push's progress. Its cancel button
 * closes it and calls its own cancel listener (the screen then restores the previous preview).
 */
public class VwDialogWallpaper extends Vw_Dialog_Push {
    private OnCancelListener mOnCancelListener;

    public VwDialogWallpaper(Activity context) {
        super(context, context.getString(R.string.vw_wallpaper_title));
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    @Override
    protected void onCancelClick() {
        dismiss();
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
