package com.jieli.jl_rcsp.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the chip SDK's reply reader (not served): hasResult 0 when the reply holds a
 * result, which handleResult takes out.
 */
public interface IHandleResult<R, T> {
    int hasResult(BluetoothDevice device, T reply);

    R handleResult(BluetoothDevice device, T reply);
}
