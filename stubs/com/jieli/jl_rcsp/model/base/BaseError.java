package com.jieli.jl_rcsp.model.base;

/**
 * Stand-in for the chip SDK's error (not served): a code and a message.
 */
public class BaseError {
    private final int subCode;
    private final String message;

    public BaseError(int subCode, String message) {
        this.subCode = subCode;
        this.message = message;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{subCode=" + subCode + ", message='" + message + "'}";
    }
}
