package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the chip SDK's device authentication (the exchange is the chip link's, a device
 * not rebuilt): it sends and reads no auth data; startAuth reports the device it is handed as
 * authenticated, on the main looper as a watch's answer would come, unless stopAuth comes first.
 */
public class RcspAuth {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnRcspAuthListener listener;

    public RcspAuth(IRcspAuthOp authOp, OnRcspAuthListener listener) {
        this.listener = listener;
    }

    public void handleAuthData(BluetoothDevice device, byte[] data) {
    }

    public void startAuth(BluetoothDevice device) {
        handler.post(() -> listener.onAuthSuccess(device));
    }

    public void stopAuth(BluetoothDevice device, boolean notify) {
        handler.removeCallbacksAndMessages(null);
    }

    /** Sends auth data to the watch; true when it went out. */
    public interface IRcspAuthOp {
        boolean sendAuthDataToDevice(BluetoothDevice device, byte[] data);
    }

    public interface OnRcspAuthListener {
        void onInitResult(boolean isSuccess);

        void onAuthSuccess(BluetoothDevice device);

        void onAuthFailed(BluetoothDevice device, int code, String message);
    }
}
