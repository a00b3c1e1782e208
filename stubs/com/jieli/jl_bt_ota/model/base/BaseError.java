package com.jieli.jl_bt_ota.model.base;

/**
 * Stand-in for the chip OTA library's error (not served): a code and a message.
 */
public class BaseError {
    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", message='" + message + "'}";
    }
}
