/*
 * Scans QR codes with the camera, turns a recognised URL into a device-add event on the shared
 * observable, and then closes. Decoding is limited to QR format and to a centred area, and
 * analysis stops after the first result. If camera permission is missing after the camera starts,
 * a delayed task slides an explanation banner down from the top of the window. The permission
 * result removes that banner and then either restarts the camera or shows a dialog. The activity
 * is itself the Runnable posted to the main-thread handler, so the same instance can be cancelled
 * when the result arrives.
 */
package com.dorvador.smartbracelet.qrcode;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.qualevik.app.FitHere.R;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.util.PermissionUtils;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.QRCodeAnalyzer;
import com.dorvador.base.extention.function.ContextExtKt;
import com.dorvador.base.observer.DorvadorObservable;
import com.dorvador.base.util.MainThreadHandler;
import com.dorvador.smartbracelet.common.bean.ScanAddDeviceBean;
import com.dorvador.smartbracelet.common.dialog.LocationPermissionExplainDialog;
import com.dorvador.smartbracelet.common.event.ScanAddDeviceEvent;
import com.dorvador.smartbracelet.databinding.LayoutPermissionRequestBinding;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class QRCodeScanActivity extends BarcodeCameraScanActivity implements Runnable {

    private static final String TAG = "QRCodeScanActivity";
    /**
     * Banner explaining camera use. It stays null until run() first inflates it and is then
     * reused.
     */
    private LayoutPermissionRequestBinding mLayoutPermissionRequestBinding;

    @Override
    public void initCameraScan(CameraScan<Result> cameraScan) {
        super.initCameraScan(cameraScan);
        // Plays a beep when a code is decoded.
        cameraScan.setPlayBeep(true);
    }

    @Override
    public Analyzer<Result> createAnalyzer() {
        // Decodes only QR hints inside a centred area set by ratio 0.8 with zero offsets, not the
        // whole frame.
        return new QRCodeAnalyzer(new DecodeConfig()
                .setHints(DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f).setAreaRectVerticalOffset(0).setAreaRectHorizontalOffset(0));
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<Result> result) {
        // Stops analysis so that later frames cannot trigger a second callback while the activity
        // is finishing.
        getCameraScan().setAnalyzeImage(false);
        String resultText = result.getResult().getText();
        Log.d(TAG, "resultText: " + resultText);
        try {
            // Text that is not a URL throws MalformedURLException, which is logged, and the
            // activity finishes without publishing anything.
            URL url = new URL(resultText);
            String query = url.getQuery();
            // A missing or empty query publishes nothing, and the activity still finishes.
            if (TextUtils.isEmpty(query)) {
                finish();
                return;
            }
            // Pipe format, which needs exactly three parts. For example "k=AABBCC|Band|0x0601"
            // gives the first argument "AABBCC", the second "Band" and a flag of true. Any third
            // part other than 0x0601 (in any letter case) gives false.
            if (query.startsWith("k=")) {
                String[] arr = query.split("\\|");
                if (arr.length == 3) {
                    ScanAddDeviceBean bean = new ScanAddDeviceBean(arr[0].substring(2),
                            arr[1], arr[2].equalsIgnoreCase("0x0601"));
                    DorvadorObservable.INSTANCE.update(new ScanAddDeviceEvent(bean));
                }

            } else if (query.startsWith("name=") && query.contains("mac=")) {
                // The parts must be "name=…" then "mac=…" in that order, because substring(5)
                // strips "name=" and substring(4) strips "mac=".
                String[] arr = query.split("&");
                if (arr.length == 2) {
                    String originMac = arr[1].substring(4);
                    int count = originMac.length();
                    StringBuilder macBuilder = new StringBuilder();
                    // Puts a colon before each even index except 0. For example "AABBCCDDEEFF"
                    // becomes "AA:BB:CC:DD:EE:FF", and an odd length leaves a single character at
                    // the end.
                    for (int i = 0; i < count; i++) {
                        if (i != 0 && i % 2 == 0) {
                            macBuilder.append(":");
                        }
                        macBuilder.append(originMac.charAt(i));
                    }
                    ScanAddDeviceBean bean = new ScanAddDeviceBean(
                            macBuilder.toString(),
                            arr[0].substring(5),
                            false);
                    DorvadorObservable.INSTANCE.update(new ScanAddDeviceEvent(bean));
                }
            }

        } catch (MalformedURLException e) {
            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
        }
        // Reached after a published event, after a query that matches neither format, and after a
        // parse failure.
        finish();
    }

    @Override
    public void startCamera() {
        super.startCamera();
        // The permission check runs after the base class has tried to start the camera. The 200 ms
        // delay gives requestCameraPermissionResult a chance to cancel the banner first.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            MainThreadHandler.INSTANCE.postDelayed(this, 200);
        }
    }

    @Override
    public void run() {
        // Inflates the banner once and adds it to the decor view while invisible, so it can be
        // measured before it is shown.
        if (mLayoutPermissionRequestBinding == null) {
            mLayoutPermissionRequestBinding = LayoutPermissionRequestBinding.inflate(getLayoutInflater());
            mLayoutPermissionRequestBinding.tvPermissionTitle
                    .setText(getString(R.string.permission_usage_instruction_666,
                            getString(R.string.permission_camera)));
            mLayoutPermissionRequestBinding.tvPermissionContent
                    .setText(getString(R.string.permission_camera_desc));
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            mLayoutPermissionRequestBinding.getRoot().setVisibility(View.INVISIBLE);
            decorView.addView(mLayoutPermissionRequestBinding.getRoot(),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Posting waits for layout so that getHeight() is real. The banner then starts fully above
        // the top edge (-height) and slides down to the status bar height over 350 ms.
        mLayoutPermissionRequestBinding.getRoot().post(() -> {
            int rootHeight = mLayoutPermissionRequestBinding.getRoot().getHeight();
            mLayoutPermissionRequestBinding.getRoot().setTranslationY(-rootHeight);
            mLayoutPermissionRequestBinding.getRoot().setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mLayoutPermissionRequestBinding.getRoot(),
                    "translationY", -rootHeight, ContextExtKt.getStatusBarHeight(this));
            animator.setDuration(350);
            animator.start();
        });
    }

    @Override
    public void requestCameraPermissionResult(String[] permissions, int[] grantResults) {
        // Cancels the banner task if it has not run yet.
        MainThreadHandler.INSTANCE.remove(this);
        if (mLayoutPermissionRequestBinding != null) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.removeView(mLayoutPermissionRequestBinding.getRoot());
        }
        if (PermissionUtils.requestPermissionsResult(Manifest.permission.CAMERA, permissions, grantResults)) {
            // Starts the camera again now that permission is held, so no banner is scheduled this
            // time.
            startCamera();
        } else { // 显示提示信息
            new LocationPermissionExplainDialog()
                    .show(getSupportFragmentManager(), "LocationPermissionExplainDialog");
        }
    }
}
