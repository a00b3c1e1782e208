package com.evdeno.lefun.sdk.device.jieli.iot;

import android.bluetooth.BluetoothDevice;

import com.evdeno.lefun.sdk.device.jieli.watch.WatchManager;
import com.jieli.jl_rcsp.interfaces.data.OnDataEventCallback;
import com.jieli.jl_rcsp.model.base.BaseError;

/**
 * Stand-in for the JL chip's IoT data channel (a device link, not rebuilt): data for the watch
 * is reported sent whole (begin, 100 %, stop with the data) while the watch is connected, an
 * error without. The stand-in channel brings no IoT data from the watch, so the listener, kept
 * until destroy, is not called.
 */
public class BtDataProcessor {
    private final WatchManager watchManager;
    private OnIotDataListener listener;

    public BtDataProcessor(WatchManager watchManager, OnIotDataListener listener) {
        this.watchManager = watchManager;
        this.listener = listener;
    }

    public void writeAliIotData(byte[] data, OnDataEventCallback callback) {
        if (watchManager.getConnectedDevice() == null) {
            callback.onError(new BaseError(1, "no watch"));
            return;
        }
        callback.onBegin(0);
        callback.onProgress(100f);
        callback.onStop(0, data);
    }

    public void destroy() {
        listener = null;
    }

    /** IoT data from the watch. */
    public interface OnIotDataListener {
        void onIotData(BluetoothDevice device, int type, byte[] data);
    }
}
