package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.interfaces.watch.OnUpdateResourceCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the chip SDK's watch operations (the watch's file system is a device, not
 * rebuilt), on the watch the subclass names in getConnectedDevice. The watch holds no files until
 * createWatchFile writes one: the file it is handed is kept under its upper-case name, and the
 * other operations list, select, enable or delete those files; a resource package is taken entry
 * by entry, none of them firmware. A connection the link tells of reaches the registered
 * callbacks (a watch coming up with its system up). Results come at once; with no watch every
 * operation fails.
 */
public abstract class WatchOpImpl extends RcspOpImpl {
    private static final int ERROR = 1;

    private final List<OnWatchCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<FatFile> files = new ArrayList<>();
    private final DeviceInfo deviceInfo = new DeviceInfo();

    public void registerOnWatchCallback(OnWatchCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterOnWatchCallback(OnWatchCallback callback) {
        callbacks.remove(callback);
    }

    /** status 1: the watch is connected, 0: it is gone. */
    public void notifyBtDeviceConnection(BluetoothDevice device, int status) {
        for (OnWatchCallback callback : callbacks) {
            callback.onConnectStateChange(device, status);
            if (status == 1) {
                callback.onWatchSystemInit(0);
            }
        }
    }

    /** What the watch tells of itself; null for no watch. */
    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : deviceInfo;
    }

    public void listWatchList(OnWatchOpCallback<ArrayList<FatFile>> callback) {
        if (getConnectedDevice() == null) {
            callback.onFailed(new BaseError(ERROR, "no watch"));
        } else {
            callback.onSuccess(new ArrayList<>(files));
        }
    }

    public void createWatchFile(String path, boolean flag, OnFatFileProgressListener listener) {
        File file = new File(path);
        listener.onStart(path);
        if (getConnectedDevice() == null || !file.isFile()) {
            listener.onStop(ERROR);
            return;
        }
        listener.onProgress(100f);
        files.remove(find(file.getName()));
        files.add(new FatFile(file.getName().toUpperCase(Locale.US)));
        listener.onStop(0);
    }

    public void deleteWatchFile(String path, OnFatFileProgressListener listener) {
        listener.onStart(path);
        listener.onStop(getConnectedDevice() != null && files.remove(find(path)) ? 0 : ERROR);
    }

    /** Makes the dial at this path ("/NAME") the shown one. */
    public void setCurrentWatchInfo(String path, OnWatchOpCallback<FatFile> callback) {
        answer(find(path), callback);
    }

    /** Makes the picture at this path ("/NAME") the dial's background. */
    public void enableCustomWatchBg(String path, OnWatchOpCallback<FatFile> callback) {
        answer(find(path), callback);
    }

    public void restoreWatchSystem(OnFatFileProgressListener listener) {
        listener.onStart("/");
        listener.onStop(getConnectedDevice() == null ? ERROR : 0);
    }

    public void updateWatchResource(String zipPath, OnUpdateResourceCallback callback) {
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (!entry.isDirectory()) {
                    names.add(entry.getName());
                }
            }
        } catch (IOException e) {
            callback.onError(ERROR, e.getMessage());
            return;
        }
        if (getConnectedDevice() == null) {
            callback.onError(ERROR, "no watch");
            return;
        }
        callback.onStart(zipPath, names.size());
        for (int i = 0; i < names.size(); i++) {
            callback.onProgress(i, names.get(i), 100f);
        }
        callback.onStop(null);
    }

    /** Forgets the registered callbacks. */
    public void release() {
        callbacks.clear();
    }

    private FatFile find(String path) {
        String name = new File(path).getName();
        for (FatFile file : files) {
            if (file.getName().equalsIgnoreCase(name)) {
                return file;
            }
        }
        return null;
    }

    private void answer(FatFile file, OnWatchOpCallback<FatFile> callback) {
        if (getConnectedDevice() == null || file == null) {
            callback.onFailed(new BaseError(ERROR, "no such file on the watch"));
        } else {
            callback.onSuccess(file);
        }
    }

    /** What the watch tells of itself: its SDK type and whether it keeps two firmware copies. */
    public static class DeviceInfo {
        public int sdkType;
        public boolean supportDoubleBackup;

        public int getSdkType() {
            return sdkType;
        }

        public boolean isSupportDoubleBackup() {
            return supportDoubleBackup;
        }
    }
}
