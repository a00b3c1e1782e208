package com.realsil.sdk.dfu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the chip maker's DFU link (a device, not rebuilt): it has no watch unless a test
 * hands one in through setTarget. With one, startOtaProcedure reads the image at the config's
 * path and reports the transfer of its bytes (process 514, progress 0..100, process 258); all
 * callbacks arrive on the main looper. abort drops the events not yet reported; close also drops
 * the callback, until initialize sets one again.
 */
public class GattDfuAdapter extends BaseDfuAdapter {
    private static final int PACKET_SIZE = 512;

    private static GattDfuAdapter mInstance;
    private static volatile OtaDeviceInfo mTarget;

    private DfuHelperCallback mCallback;
    /** Events posted before the last abort or close are not reported. */
    private int mRun;

    public static synchronized GattDfuAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GattDfuAdapter();
        }
        return mInstance;
    }

    /** For tests: the watch that answers as OTA target, or null for none. */
    public static void setTarget(OtaDeviceInfo target) {
        mTarget = target;
    }

    public boolean initialize(DfuHelperCallback callback) {
        mCallback = callback;
        if (callback != null) {
            post(() -> callback.onStateChanged(258));
        }
        return true;
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return mTarget;
    }

    public boolean connectDevice(ConnectParams params) {
        final DfuHelperCallback callback = mCallback;
        final OtaDeviceInfo target = mTarget;
        if (target == null || params == null || TextUtils.isEmpty(params.getAddress())) {
            if (callback != null) {
                post(() -> callback.onStateChanged(2049));
            }
            return false;
        }
        if (callback != null) {
            post(() -> {
                callback.onTargetInfoChanged(target);
                callback.onStateChanged(1024);
            });
        }
        return true;
    }

    public boolean startOtaProcedure(DfuConfig config) {
        if (mTarget == null || config == null || TextUtils.isEmpty(config.getFilePath())) {
            return false;
        }
        final byte[] image;
        try {
            image = Files.readAllBytes(new File(config.getFilePath()).toPath());
        } catch (IOException | RuntimeException e) {
            return false;
        }
        final DfuHelperCallback callback = mCallback;
        if (image.length == 0 || callback == null) {
            return false;
        }
        post(() -> callback.onProcessStateChanged(514, null));
        int last = -1;
        int sent = 0;
        while (true) {
            final int percent = (int) ((long) sent * 100 / image.length);
            if (percent != last) {
                post(() -> callback.onProgressChanged(new DfuProgressInfo(percent)));
                last = percent;
            }
            if (sent == image.length) {
                break;
            }
            sent = Math.min(sent + PACKET_SIZE, image.length);
        }
        post(() -> callback.onProcessStateChanged(258, null));
        return true;
    }

    public void abort() {
        mRun++;
    }

    public void close() {
        mRun++;
        mCallback = null;
    }

    private void post(Runnable event) {
        final int run = mRun;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (run == mRun) {
                event.run();
            }
        });
    }
}
