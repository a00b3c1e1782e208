package com.alibaba.aliagentsdk;

import android.content.Context;

import com.alibaba.aliagentsdk.api.IAliAgent;
import com.alibaba.aliagentsdk.api.IJustDataTransportAliBt;
import com.alibaba.aliagentsdk.callback.IConnectCallback;
import com.alibaba.aliagentsdk.callback.IFgsStateCheckCallback;

/**
 * Stand-in for the IoT agent SDK (a remote service, not served): after init its agent takes the
 * app's transport and connection callback, passes the certificate check, and reports its server
 * link up on connectLp and down on disconnectLp. It sends nothing to the watch.
 */
public class AliAgentSdk {
    private static final AliAgentSdk instance = new AliAgentSdk();

    private IAliAgent agent;

    public static AliAgentSdk getInstance() {
        return instance;
    }

    public void init(Context context, boolean debug) {
        agent = new Agent();
    }

    /** null before init. */
    public IAliAgent getAgent() {
        return agent;
    }

    private static class Agent implements IAliAgent {
        private IConnectCallback connectCallback;

        @Override
        public void customBtImpl(IJustDataTransportAliBt transport) {
        }

        @Override
        public void setLpConnectedCallback(IConnectCallback callback) {
            connectCallback = callback;
        }

        @Override
        public void checkFgsState(IFgsStateCheckCallback callback) {
            callback.onFgsCheckSuccess();
        }

        @Override
        public void connectLp() {
            if (connectCallback != null) {
                connectCallback.onIotConnected();
            }
        }

        @Override
        public void disconnectLp() {
            if (connectCallback != null) {
                connectCallback.onIotDisconnected();
            }
        }
    }
}
