package com.alibaba.aliagentsdk.callback;

/**
 * Stand-in for the IoT agent SDK's certificate-check callback (not served).
 */
public interface IFgsStateCheckCallback {
    void onFgsCheckSuccess();

    void onFgsCheckError(String message, int code);
}
