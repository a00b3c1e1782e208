package com.jieli.jl_rcsp.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.IHandleResult;
import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.base.CommandBase;

/**
 * Replacement for the chip SDK's done-or-not adapter (not served): a reply with status 0 gives
 * true, any other status fails with that status as code.
 */
public class BooleanRcspActionCallback extends CustomRcspActionCallback<Boolean, CommandBase> {

    public BooleanRcspActionCallback(String name, OnOperationCallback<Boolean> callback) {
        super(name, callback, new IHandleResult<Boolean, CommandBase>() {
            @Override
            public int hasResult(BluetoothDevice device, CommandBase reply) {
                return reply.getStatus();
            }

            @Override
            public Boolean handleResult(BluetoothDevice device, CommandBase reply) {
                return true;
            }
        });
    }
}
