package com.king.camera.scan;

import com.king.camera.scan.analyze.Analyzer;

/**
 * Stand-in for the camera-scan library's camera (CameraX, not served; the camera is a device):
 * no camera runs on this host. Frames come from whoever plays the camera, through onFrame; while
 * analysis is on, each goes to the analyzer, and the first result goes to the result callback
 * (analysis stays on until the callback turns it off). The scan beep is a flag only: the host has
 * no speaker.
 */
public class CameraScan<T> {

    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);
    }

    private Analyzer<T> analyzer;
    private OnScanResultCallback<T> callback;
    private boolean analyzeImage = true;
    private boolean playBeep;
    private boolean started;

    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public CameraScan<T> setAnalyzeImage(boolean analyzeImage) {
        this.analyzeImage = analyzeImage;
        return this;
    }

    public CameraScan<T> setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public void startCamera() {
        started = true;
    }

    public void release() {
        started = false;
    }

    /** A frame of the started camera; returns whether it gave a result. */
    public boolean onFrame(byte[] luminance, int width, int height) {
        if (!started || !analyzeImage || analyzer == null) {
            return false;
        }
        AnalyzeResult<T> result = analyzer.analyze(luminance, width, height);
        if (result == null) {
            return false;
        }
        if (callback != null) {
            callback.onScanResultCallback(result);
        }
        return true;
    }
}
