package com.king.camera.scan.analyze;

import com.king.camera.scan.AnalyzeResult;

/**
 * Replacement for the camera-scan library's analyzer (CameraX, not served): looks at one camera
 * frame, given as its luminance plane (one byte a pixel, rows of width), and returns what it found
 * or null.
 */
public interface Analyzer<T> {
    AnalyzeResult<T> analyze(byte[] luminance, int width, int height);
}
