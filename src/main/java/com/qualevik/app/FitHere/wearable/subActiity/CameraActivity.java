/*
 * Keeps the phone's camera open only while the screen is resumed, and releases it in onPause.
 * Either the camera or the preview surface can become ready first, so the preview starts only once
 * both exist. The shutter button asks CameraHelper for a photo, and the watch's commands arrive
 * through the callback that is registered in onResume. A shot hands its JPEG bytes to
 * CameraHelper.savePhoto and then restarts the preview. onSave shows a reduced copy of the saved
 * file.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.utils.CameraHelper;
import com.qualevik.app.FitHere.utils.StatusBarUtils;

/**
 * The remote-camera screen the watch opens: the phone's camera preview, shot from the shutter
 * button or from the watch's "take photo" command (through CameraHelper); the last photo is shown
 * in the corner.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends Activity implements SurfaceHolder.Callback, CameraHelper.CameraCallback {

    private static final String TAG = "CameraActivity";

    /**
     * Null while the screen is paused or when opening failed; every use checks it first.
     */
    private Camera camera;
    private SurfaceHolder previewHolder;
    private ImageView iv_camera_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_green_title);
        SurfaceView preview = (SurfaceView) findViewById(R.id.sv_camera_preview);
        preview.getHolder().addCallback(this);
        iv_camera_photo = (ImageView) findViewById(R.id.iv_camera_photo);
        findViewById(R.id.iv_camera_shutter).setOnClickListener(v -> CameraHelper.getInstance().takePhoto());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, the watch's shutter comes here.
        CameraHelper.getInstance().setCameraCallback(this);
        try {
            // Throws RuntimeException when the camera is busy or missing; the camera then stays
            // null and no preview is started.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "no camera", e);
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the callback cleared, watch commands no longer reach a paused screen. Releasing the
        // camera frees it for other apps, and setting it to null turns startPreview and
        // onTakePhoto into no-ops.
        CameraHelper.getInstance().setCameraCallback(null);
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated. Only the later of the two calls finds both
        // the camera and the holder set.
        if (camera == null || previewHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(previewHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "preview not started", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the holder is forgotten here; the camera is released in onPause.
        previewHolder = null;
    }

    @Override
    public void onOpenCamera(boolean needOpenDeviceCameraUI) {
        // Already open.
    }

    @Override
    public void onTakePhoto() {
        // The watch's command comes from the BLE thread.
        runOnUiThread(() -> {
            if (camera == null) {
                return;
            }
            try {
                // This third argument is the JPEG callback. The preview stops after a shot, so it
                // is restarted here, unless onPause released the camera in the meantime.
                camera.takePicture(null, null, (data, shot) -> {
                    CameraHelper.getInstance().savePhoto(this, data);
                    if (camera != null) {
                        camera.startPreview();
                    }
                });
            } catch (RuntimeException e) {
                Log.e(TAG, "photo not taken", e);
            }
        });
    }

    @Override
    public void onSave(String imagePath) {
        runOnUiThread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/8 of the width and height: a 4000x3000 photo becomes 500x375, which is
            // enough for the corner thumbnail and uses 1/64 of the memory.
            options.inSampleSize = 8;
            iv_camera_photo.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
        });
    }
}
