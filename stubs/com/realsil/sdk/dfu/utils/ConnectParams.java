package com.realsil.sdk.dfu.utils;

/**
 * Stand-in for the chip maker's DFU link (a device): the address GattDfuAdapter.connectDevice
 * connects to. The stand-in connects at once, so the retry count is accepted and not used.
 */
public class ConnectParams {
    private final String address;

    private ConnectParams(String address) {
        this.address = address;
    }

    String getAddress() {
        return address;
    }

    public static class Builder {
        private String address;

        public Builder() {
        }

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder reconnectTimes(int times) {
            return this;
        }

        public ConnectParams build() {
            return new ConnectParams(address);
        }
    }
}
