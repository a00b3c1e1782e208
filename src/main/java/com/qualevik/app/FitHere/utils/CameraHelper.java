package com.qualevik.app.FitHere.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bridge from the watch's camera commands to the activity in front: that activity sets its
 * callback on resume; "open camera" asks it to open the camera screen, "take photo" asks the
 * camera screen to shoot, and the photo it took is stored here and reported with onSave(path).
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";
    private static final CameraHelper instance = new CameraHelper();

    private volatile CameraCallback cameraCallback;

    public static CameraHelper getInstance() {
        return instance;
    }

    public void setCameraCallback(CameraCallback callback) {
        cameraCallback = callback;
    }

    /**
     * @param needOpenDeviceCameraUI true when the watch is to be switched to its camera mode too
     */
    public void openCamera(boolean needOpenDeviceCameraUI) {
        CameraCallback callback = cameraCallback;
        if (callback != null) {
            callback.onOpenCamera(needOpenDeviceCameraUI);
        }
    }

    public void takePhoto() {
        CameraCallback callback = cameraCallback;
        if (callback != null) {
            callback.onTakePhoto();
        }
    }

    /**
     * Stores a JPEG the camera screen took in the app's pictures folder and reports its path.
     */
    public void savePhoto(Context context, byte[] jpeg) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            Log.e(TAG, "photo not saved", e);
            return;
        }
        CameraCallback callback = cameraCallback;
        if (callback != null) {
            callback.onSave(file.getPath());
        }
    }

    public interface CameraCallback {
        void onOpenCamera(boolean needOpenDeviceCameraUI);

        void onSave(String imagePath);

        void onTakePhoto();
    }
}
