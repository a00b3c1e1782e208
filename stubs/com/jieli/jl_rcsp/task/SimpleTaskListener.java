package com.jieli.jl_rcsp.task;

/**
 * Stand-in for the chip SDK's task listener base (not served): every event ignored until
 * overridden.
 */
public class SimpleTaskListener implements TaskListener {
    @Override
    public void onBegin() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onCancel(int reason) {
    }
}
