package com.jieli.jl_rcsp.interfaces;

import com.jieli.jl_rcsp.model.base.BaseError;

/**
 * Stand-in for the chip SDK's operation callback (not served).
 */
public interface OnOperationCallback<T> {
    void onSuccess(T result);

    void onFailed(BaseError error);
}
