package com.realsil.sdk.dfu.model;

/**
 * Stand-in for the chip maker's DFU link (a device): the settings of one OTA run, with getters
 * so tests can read what the screen asked for.
 */
public class DfuConfig {
    private String address;
    private String filePath;
    private int otaWorkMode;
    private int protocolType;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getOtaWorkMode() {
        return otaWorkMode;
    }

    public void setOtaWorkMode(int otaWorkMode) {
        this.otaWorkMode = otaWorkMode;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }
}
