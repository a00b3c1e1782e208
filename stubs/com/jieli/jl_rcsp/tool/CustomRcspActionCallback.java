package com.jieli.jl_rcsp.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.IHandleResult;
import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.base.CommandBase;

/**
 * Replacement for the chip SDK's reply-to-result adapter (not served): a reply the reader finds a
 * result in goes to onSuccess, any other reply or an error to onFailed (a reply without result
 * as an error named after the operation, with the reader's code).
 */
public class CustomRcspActionCallback<R, T extends CommandBase> implements RcspCommandCallback<T> {
    private final String name;
    private final OnOperationCallback<R> callback;
    private final IHandleResult<R, T> handler;

    public CustomRcspActionCallback(String name, OnOperationCallback<R> callback, IHandleResult<R, T> handler) {
        this.name = name;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void onCommandResponse(BluetoothDevice device, T command) {
        int code = handler.hasResult(device, command);
        if (code != 0) {
            onErrCode(device, new BaseError(code, name + ": no result"));
        } else if (callback != null) {
            callback.onSuccess(handler.handleResult(device, command));
        }
    }

    @Override
    public void onErrCode(BluetoothDevice device, BaseError error) {
        if (callback != null) {
            callback.onFailed(error);
        }
    }
}
