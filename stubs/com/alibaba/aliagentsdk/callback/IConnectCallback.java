package com.alibaba.aliagentsdk.callback;

/**
 * Stand-in for the IoT agent SDK's connection callback (not served): the agent's link to its server.
 */
public interface IConnectCallback {
    void onIotDisconnected();

    void onIotConnected();

    void onIotConnectFailure(String message, int code);
}
