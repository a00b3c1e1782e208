package com.realsil.sdk.dfu.model;

/**
 * Stand-in for the chip maker's DFU link (a device): the OTA target a test hands to
 * GattDfuAdapter.setTarget, with the protocol type it reports.
 */
public class OtaDeviceInfo {
    private final int protocolType;

    public OtaDeviceInfo(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getProtocolType() {
        return protocolType;
    }
}
