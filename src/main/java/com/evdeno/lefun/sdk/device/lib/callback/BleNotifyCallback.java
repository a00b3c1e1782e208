package com.evdeno.lefun.sdk.device.lib.callback;

import com.evdeno.lefun.sdk.device.lib.exception.BleException;

/**
 * Opening the watch's notify characteristic, then every value it notifies, on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess(String mac);

    public abstract void onNotifyFailure(String mac, BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
