package com.evdeno.lefun.sdk.device.lib.data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * A watch as the link sees it: the Bluetooth device and, when it was found by a scan, its
 * advertising record.
 */
public class BleDevice {
    private final BluetoothDevice device;
    private final byte[] scanRecord;

    public BleDevice(BluetoothDevice device, byte[] scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @SuppressLint("MissingPermission")
    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
