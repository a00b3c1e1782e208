package com.evdeno.comm.utils;

import android.os.CountDownTimer;

/**
 * TEMPORARY COPY, for issue 8's branch to compile: the SDK's countdown with a finish listener is
 * written in a parallel branch, whose version replaces this file when the branches are merged.
 * Counts down like android.os.CountDownTimer and calls the finish listener at the end.
 */
public class CDownTimer extends CountDownTimer {
    private OnFinishListener mOnFinishListener;

    public CDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (mOnFinishListener != null) {
            mOnFinishListener.OnEnd();
        }
    }

    public interface OnFinishListener {
        void OnEnd();
    }
}
