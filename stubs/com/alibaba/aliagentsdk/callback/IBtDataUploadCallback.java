package com.alibaba.aliagentsdk.callback;

/**
 * Stand-in for the IoT agent SDK's upload callback (not served): data from the watch for the agent.
 */
public interface IBtDataUploadCallback {
    void onDataUpload(byte[] data);
}
