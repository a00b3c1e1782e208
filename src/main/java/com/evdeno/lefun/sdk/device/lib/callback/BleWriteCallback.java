package com.evdeno.lefun.sdk.device.lib.callback;

import com.evdeno.lefun.sdk.device.lib.exception.BleException;

/**
 * Result of one write, on the main thread, once the watch has acknowledged it (or it failed).
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
