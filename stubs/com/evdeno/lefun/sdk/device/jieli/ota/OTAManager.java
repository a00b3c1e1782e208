package com.evdeno.lefun.sdk.device.jieli.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.OnEventListener;
import com.evdeno.lefun.sdk.device.jieli.watch.WatchManager;
import com.evdeno.lefun.sdk.device.work.EventType;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JL chip's firmware update link (a device, not rebuilt), on the watch the SDK's
 * link holds: startOTA reports the firmware file the option names going out (start, 100 %, stop),
 * or an error with no watch or no such file; events come at once. The link's ups and downs (state
 * 3 and 0) reach the registered callbacks as onConnection(watch, 1 or 0).
 */
public class OTAManager {
    private final List<BtEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final BluetoothOption option = new BluetoothOption();
    private boolean ota;

    private final OnEventListener linkListener = (type, code, obj) -> {
        if (code == 3 || code == 0) {
            for (BtEventCallback callback : callbacks) {
                callback.onConnection(getConnectedDevice(), code == 3 ? 1 : 0);
            }
        }
    };

    public OTAManager(Context context) {
        LefunSdk.INSTANCE.registerDeviceListener(linkListener, EventType.TYPE_DEVICE_STATE);
    }

    public void registerBluetoothCallback(BtEventCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterBluetoothCallback(BtEventCallback callback) {
        callbacks.remove(callback);
    }

    public void release() {
        callbacks.clear();
        LefunSdk.INSTANCE.unRegisterDeviceListener(linkListener);
    }

    public BluetoothDevice getConnectedDevice() {
        return WatchManager.getInstance().getConnectedDevice();
    }

    public boolean isOTA() {
        return ota;
    }

    public BluetoothOption getBluetoothOption() {
        return option;
    }

    public void startOTA(IUpgradeCallback callback) {
        String path = option.getFirmwareFilePath();
        if (getConnectedDevice() == null || path == null || !new File(path).isFile()) {
            callback.onError(new BaseError(1, getConnectedDevice() == null ? "no watch" : "no such file: " + path));
            return;
        }
        ota = true;
        callback.onStartOTA();
        callback.onProgress(0, 100f);
        ota = false;
        callback.onStopOTA();
    }

    /** What the update is made with: the firmware file. */
    public static class BluetoothOption {
        private String firmwareFilePath;

        public String getFirmwareFilePath() {
            return firmwareFilePath;
        }

        public void setFirmwareFilePath(String firmwareFilePath) {
            this.firmwareFilePath = firmwareFilePath;
        }
    }
}
