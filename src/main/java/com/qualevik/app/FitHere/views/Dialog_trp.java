package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;

/**
 * The countdown before a run starts: a big number counting down once a second from the seconds
 * set in the sport settings (3 when none are set). At zero the dialog closes and calls the end
 * callback with 0. Closing it earlier (back key) stops the countdown without the callback.
 */
public class Dialog_trp extends Vw_Dialog_Base {
    private static final int DEFAULT_SECONDS = 3;

    private final TextView tv_dlg_count;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCount;
    private Itf_EndCB mEndCB;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCount--;
            if (mCount > 0) {
                tv_dlg_count.setText(String.valueOf(mCount));
                mHandler.postDelayed(this, 1000);
            } else {
                dismiss();
                if (mEndCB != null) {
                    mEndCB.endcbFunc(0);
                }
            }
        }
    };

    public Dialog_trp(Context context) {
        super(context, R.layout.dialog_vw_countdown);
        setCanceledOnTouchOutside(false);
        mCount = DEFAULT_SECONDS;
        String seconds = new SharedPreferenceUtil(context).getReciprocal();
        if (!TextUtils.isEmpty(seconds)) {
            try {
                mCount = Math.max(1, Integer.parseInt(seconds.trim()));
            } catch (NumberFormatException e) {
                mCount = DEFAULT_SECONDS;
            }
        }
        tv_dlg_count = findViewById(R.id.tv_dlg_count);
        tv_dlg_count.setText(String.valueOf(mCount));
    }

    public void set_EndCB(Itf_EndCB endCB) {
        mEndCB = endCB;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mTick);
    }

    public interface Itf_EndCB {
        void endcbFunc(int value);
    }
}
