package com.evdeno.lefun.sdk.device.jieli.watch;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.lib.data.BleDevice;
import com.jieli.jl_rcsp.impl.WatchOpImpl;

/**
 * The JL chip's watch operations on the watch the SDK's link holds; one for the SDK, with a
 * main-thread handler its users post their delayed results on.
 */
public class WatchManager extends WatchOpImpl {
    private static final WatchManager instance = new WatchManager();

    public final Handler mHandler = new Handler(Looper.getMainLooper());

    public static WatchManager getInstance() {
        return instance;
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        BleDevice device = LefunSdk.INSTANCE.getConnectedDevice();
        return device == null ? null : device.getDevice();
    }
}
