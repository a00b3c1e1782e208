package com.alibaba.aliagentsdk.api;

import com.alibaba.aliagentsdk.callback.IConnectCallback;
import com.alibaba.aliagentsdk.callback.IFgsStateCheckCallback;

/**
 * Stand-in for the IoT agent SDK's agent (not served).
 */
public interface IAliAgent {
    void customBtImpl(IJustDataTransportAliBt transport);

    void setLpConnectedCallback(IConnectCallback callback);

    void checkFgsState(IFgsStateCheckCallback callback);

    void connectLp();

    void disconnectLp();
}
