package com.jieli.jl_bt_ota.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

/**
 * Stand-in for the chip OTA library's device status store (not served): it holds what the watch
 * reported about itself, and the stand-in link receives no such report, so it knows no device.
 */
public class DeviceStatusManager {
    private static final DeviceStatusManager instance = new DeviceStatusManager();

    public static DeviceStatusManager getInstance() {
        return instance;
    }

    /** null: no report from this device. */
    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        return null;
    }
}
