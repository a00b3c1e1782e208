package com.selvalio.smart.contrs;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Installs a dial file on the watch: size command 0x28, chunks 0x29 (see PushManager).
 */
public class DialPushManager extends PushManager {

    /** The screens' mark of the push they started (0). */
    public static int pushType;

    public interface OnDialPushListener extends OnPushListener {
    }

    public DialPushManager(Context context) {
        super("28", "29");
    }

    /** A file that cannot be read fails the push ("File"). */
    public void startDialPush(String filePath, OnDialPushListener listener) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                bytes.write(buf, 0, n);
        } catch (IOException e) {
            listener.OnFail("File");
            return;
        }
        Push(bytes.toByteArray(), listener);
    }
}
