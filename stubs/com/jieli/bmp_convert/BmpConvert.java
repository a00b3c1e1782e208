package com.jieli.bmp_convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Replacement for the chip SDK's picture converter (not served): decodes the picture at the
 * input path and writes its raw pixels, row by row, to the output path, as 16-bit RGB565 (type 0)
 * or 32-bit ARGB (any other type), low byte first. The listener hears the start and the outcome.
 */
public class BmpConvert {

    public void bitmapConvert(int type, String inPath, String outPath, OnConvertListener listener) {
        listener.onStart(inPath);
        Bitmap bitmap = BitmapFactory.decodeFile(inPath);
        if (bitmap == null) {
            listener.onStop(false, outPath);
            return;
        }
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        int size = type == 0 ? 2 : 4;
        byte[] bytes = new byte[pixels.length * size];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int value = type == 0 ? (c >> 8 & 0xF800) | (c >> 5 & 0x07E0) | (c >> 3 & 0x001F) : c;
            for (int b = 0; b < size; b++) {
                bytes[i * size + b] = (byte) (value >> (8 * b));
            }
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            out.write(bytes);
        } catch (IOException e) {
            listener.onStop(false, outPath);
            return;
        }
        listener.onStop(true, outPath);
    }
}
