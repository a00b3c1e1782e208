package com.evdeno.comm.utils;

import android.os.CountDownTimer;

/**
 * A count-down that tells its listener when the time is up (on the thread that started it).
 */
public class CDownTimer extends CountDownTimer {

    public interface OnFinishListener {
        void OnEnd();
    }

    private OnFinishListener mListener;

    public CDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (mListener != null)
            mListener.OnEnd();
    }
}
