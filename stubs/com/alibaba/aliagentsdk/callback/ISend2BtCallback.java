package com.alibaba.aliagentsdk.callback;

/**
 * Stand-in for the IoT agent SDK's send callback (not served): whether data reached the watch.
 */
public interface ISend2BtCallback {
    void onSendSuccess();

    void onSendFailed(String message, int code);
}
