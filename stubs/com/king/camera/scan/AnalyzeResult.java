package com.king.camera.scan;

/**
 * Replacement for the camera-scan library's result (com.github.jenly1314:camera-scan needs
 * CameraX, not served): what an analyzer found in a frame.
 */
public class AnalyzeResult<T> {
    private final T result;

    public AnalyzeResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
