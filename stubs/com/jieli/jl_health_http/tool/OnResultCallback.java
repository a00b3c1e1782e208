package com.jieli.jl_health_http.tool;

/**
 * Replacement for the chip vendor's health-server result listener (not served).
 */
public interface OnResultCallback<T> {
    void onResult(T result);

    void onError(int code, String message);
}
