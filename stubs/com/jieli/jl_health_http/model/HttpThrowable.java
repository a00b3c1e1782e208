package com.jieli.jl_health_http.model;

/**
 * Replacement for the chip vendor's HTTP error type (its health-server SDK is not served): an
 * error with a numeric code beside its message.
 */
public class HttpThrowable extends Throwable {
    private final int code;

    public HttpThrowable(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
