package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.base.CommandBase;

/**
 * Stand-in for the chip SDK's command link (a device, not rebuilt) to the watch a subclass names:
 * a command to a watch comes back at once as its own reply (status 0, no data); with no watch the
 * callback gets an error.
 */
public abstract class RcspOpImpl {

    /** The watch the link talks to, or null. */
    public abstract BluetoothDevice getConnectedDevice();

    public BluetoothDevice getTargetDevice() {
        return getConnectedDevice();
    }

    public <T extends CommandBase> void sendRcspCommand(BluetoothDevice device, T command, RcspCommandCallback<? super T> callback) {
        if (device == null) {
            callback.onErrCode(null, new BaseError(1, "no watch"));
        } else {
            callback.onCommandResponse(device, command);
        }
    }
}
