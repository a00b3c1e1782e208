package com.jieli.jl_rcsp.tool;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;

/**
 * Replacement for the chip SDK's done-or-not adapter of the prepare command (not served): the
 * same reading as BooleanRcspActionCallback.
 */
public class BooleanNfcActionCallback extends BooleanRcspActionCallback {

    public BooleanNfcActionCallback(String name, OnOperationCallback<Boolean> callback) {
        super(name, callback);
    }
}
