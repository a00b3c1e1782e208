package com.jieli.jl_rcsp.task;

/**
 * Stand-in for the chip SDK's task listener (not served): progress in percent.
 */
public interface TaskListener {
    void onBegin();

    void onProgress(int progress);

    void onFinish();

    void onError(int code, String message);

    void onCancel(int reason);
}
