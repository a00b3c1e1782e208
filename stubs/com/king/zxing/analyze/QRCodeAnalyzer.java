package com.king.zxing.analyze;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.DecodeConfig;

/**
 * Replacement for zxing-lite's QR analyzer (not served): decodes the configured part of a frame
 * with zxing's QR reader.
 */
public class QRCodeAnalyzer implements Analyzer<Result> {
    private final DecodeConfig config;
    private final QRCodeReader reader = new QRCodeReader();

    public QRCodeAnalyzer(DecodeConfig config) {
        this.config = config;
    }

    @Override
    public AnalyzeResult<Result> analyze(byte[] luminance, int width, int height) {
        int left = 0;
        int top = 0;
        int areaWidth = width;
        int areaHeight = height;
        if (!config.isFullAreaScan()) {
            int size = (int) (Math.min(width, height) * config.getAreaRectRatio());
            left = Math.max(0, Math.min(width - size, (width - size) / 2 + config.getAreaRectHorizontalOffset()));
            top = Math.max(0, Math.min(height - size, (height - size) / 2 + config.getAreaRectVerticalOffset()));
            areaWidth = size;
            areaHeight = size;
        }
        // The frame is decoded in the orientation it is handed in; zxing-lite's analyzer takes a
        // CameraX image and rotates portrait frames before decoding.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                left, top, areaWidth, areaHeight, false);
        try {
            return new AnalyzeResult<>(reader.decode(new BinaryBitmap(new HybridBinarizer(source)), config.getHints()));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
