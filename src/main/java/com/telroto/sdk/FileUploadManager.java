package com.telroto.sdk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Uploads a file (a dial) to the watch: the link's large-data channel carries it whole. Without a
 * link, or when the file cannot be read, the upload fails.
 */
public final class FileUploadManager {

    public interface OnFileUploadListener {
        /** percent 0 to 100. */
        void onProgress(int percent);

        void onSuccess();

        void onFailure();
    }

    private FileUploadManager() {
    }

    public static void startUpload(String path, OnFileUploadListener listener) {
        TelroToBleManager.Link link = TelroToBleManager.getLink();
        byte[] data;
        try {
            data = link == null ? null : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            data = null;
        }
        if (data == null) {
            listener.onFailure();
            return;
        }
        listener.onProgress(0);
        link.sendDataToDevice(data);
        listener.onProgress(100);
        listener.onSuccess();
    }
}
