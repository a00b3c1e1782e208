package com.realsil.sdk.dfu.utils;

import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

/**
 * Stand-in for the chip maker's DFU link (a device): the base of the adapters and the callback
 * they report to. The callback's methods do nothing; callers override them and call super.
 */
public abstract class BaseDfuAdapter {

    public abstract static class DfuHelperCallback {
        /** 258 ready, 1024 connected, 2049 disconnected. */
        public void onStateChanged(int state) {
        }

        public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
        }

        public void onError(int type, int code) {
        }

        /** 514 image transfer started, 258 image transfer done. */
        public void onProcessStateChanged(int state, Throughput throughput) {
        }

        public void onProgressChanged(DfuProgressInfo progressInfo) {
        }
    }
}
