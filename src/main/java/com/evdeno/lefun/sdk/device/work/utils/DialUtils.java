package com.evdeno.lefun.sdk.device.work.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Dial files of the JL chip.
 */
public class DialUtils {
    /** A JL dial file starts with this many bytes naming the dial's file on the watch (ASCII, zero-padded). */
    private static final int JIELI_HEADER_SIZE = 16;

    /**
     * Writes the watch file a JL dial file carries, without its header, beside it under the name
     * the header gives; its path, or null when the file is no JL dial file or cannot be read or
     * written.
     */
    public static String cutJieLiWatchHeader(File dialFile) {
        try {
            byte[] bytes = Files.readAllBytes(dialFile.toPath());
            if (bytes.length <= JIELI_HEADER_SIZE) {
                return null;
            }
            String name = new String(bytes, 0, JIELI_HEADER_SIZE, StandardCharsets.US_ASCII).trim();
            if (name.isEmpty() || name.contains("/")) {
                return null;
            }
            File watchFile = new File(dialFile.getAbsoluteFile().getParentFile(), name);
            Files.write(watchFile.toPath(), Arrays.copyOfRange(bytes, JIELI_HEADER_SIZE, bytes.length));
            return watchFile.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
