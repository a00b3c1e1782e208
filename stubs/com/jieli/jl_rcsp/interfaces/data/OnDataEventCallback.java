package com.jieli.jl_rcsp.interfaces.data;

import com.jieli.jl_rcsp.model.base.BaseError;

/**
 * Stand-in for the chip SDK's data-send callback (not served).
 */
public interface OnDataEventCallback {
    void onBegin(int way);

    void onProgress(float progress);

    void onStop(int type, byte[] data);

    void onError(BaseError error);
}
