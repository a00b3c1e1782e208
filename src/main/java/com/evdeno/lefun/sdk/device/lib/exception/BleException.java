package com.evdeno.lefun.sdk.device.lib.exception;

/**
 * Why a scan, connect, notify or write on the BLE link failed: the GATT status (or -1 when the
 * link refused before asking the stack) and a description.
 */
public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
