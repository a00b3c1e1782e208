package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

/**
 * Stand-in for the chip OTA library's upgrade callback (not served).
 */
public interface IUpgradeCallback {
    void onStartOTA();

    void onNeedReconnect(String address, boolean isNeedChange);

    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
