/*
 * Base screen for the app. On create it adds itself to Applct's activity list, hands itself to
 * SyncBleDataHelper and tints the status bar. Each resume marks the app as shown and makes this
 * screen the target of CameraHelper's open-camera callback and of the watch's control commands. An
 * open-camera request asks for camera and storage permission, then either opens CameraActivity or
 * sends CameraOff to the device. The class also hides the soft keyboard on a tap outside the
 * focused EditText, and it offers two loading dialogs that are always shown and cancelled on the
 * UI thread.
 */
package com.qualevik.app.FitHere.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selvalio.smart.controller.L4Command;
import com.qualevik.app.FitHere.Applct;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.fix.SyncBleDataHelper;
import com.qualevik.app.FitHere.utils.CameraHelper;
import com.qualevik.app.FitHere.utils.StatusBarUtils;
import com.qualevik.app.FitHere.views.dialog.LoadingDialog;
import com.qualevik.app.FitHere.wearable.subActiity.CameraActivity;
import com.evdeno.tjdmain.devices.fix.PatchCommandListenHelper;

import libs.tjd_module_base.activity.TjdCheckPermissionOldActivity;
import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;
import libs.tjd_module_base.permission.utils.ResUtils;

/**
 * 作用：activity 基类
 */
public class BaseActivity extends TjdCheckPermissionOldActivity {

    /**
     * Kept apart from loadingDialog so that a data-sync spinner and a general spinner can be shown
     * and cancelled independently.
     */
    private LoadingDialog syncLoadingDialog = null;
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the list holds only screens that have not
        // been destroyed.
        Applct.getInstance().addActivity(this);
        SyncBleDataHelper.getInstance().setBaseActivity(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_green_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true here and false in onPause. Going from screen A to screen B runs A's pause
        // before B's resume, so the flag ends up true while any BaseActivity is in front.
        Applct.getInstance().setShow(true);
        // Set again on every resume so that an open-camera request shows its permission dialog and
        // starts CameraActivity from the screen the user is looking at.
        setCameraStateHand();
        // The watch's open-camera and take-photo commands reach CameraHelper from here on. Not
        // turned off in onPause: the camera screen in front is no BaseActivity and takes the
        // watch's shutter through it; the next activity's resume sets it again.
        registerPatchCommandListen(true);
        // Repeated here so that, after returning from another screen, the helper points at this
        // screen again and not at the one shown before.
        SyncBleDataHelper.getInstance().setBaseActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Applct.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Applct.getInstance().setShow(false);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN: if the focus is an EditText and the press lands
        // outside it, the keyboard is hidden, and the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Any other event goes to the window's views first and falls back to onTouchEvent only
        // when no view consumes it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only for a focused EditText when the touch is outside its on-screen rectangle.
     * The comparisons are strict, so a touch on the edge counts as outside. For example, a field
     * at left 100, top 200, size 300x80 keeps the keyboard for x in (100,400) and y in (200,280),
     * but a touch at x=400 hides it. Null or non-EditText views return false.
     */
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }


    public void finish(int inAnim, int out) {
        super.finish();
        overridePendingTransition(inAnim, out);
    }

    /**
     * Holds only the title and button texts; callers add the message and the permission group
     * before requesting.
     */
    protected TJDPermissionInfo createPermissionStencilInfo() {
        TJDPermissionInfo tjdPermissionInfo = new TJDPermissionInfo();
        tjdPermissionInfo.setTitle(ResUtils.getString(this, R.string.permision_title_friendly));
        tjdPermissionInfo.setAgreeText(ResUtils.getString(this, R.string.permission_agree));
        tjdPermissionInfo.setDisAgreeText(ResUtils.getString(this, R.string.permission_disAgree));
        return tjdPermissionInfo;
    }

    protected void setCameraStateHand() {
        CameraHelper.getInstance().setCameraCallback(cameraCallback);
    }


    /**
     * 设备端请求打开相机时的回调
     */
    CameraHelper.CameraCallback cameraCallback = new CameraHelper.CameraCallback() {

        // Posts its work to the UI thread, because it builds a permission dialog and may start an
        // activity.
        @Override
        public void onOpenCamera(boolean needOpenDeviceCameraUI) {
            TJDLog.log("是否需要设备打开拍照界面：" + needOpenDeviceCameraUI + " , " + this);
            TJDLog.log("isDestroyed：" + isDestroyed());
            TJDLog.log("isFinishing：" + isFinishing());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 申请权限
                    TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
                    tjdPermissionInfo.setMessage(getResources().getString(R.string.camera_storage_permission_for_camera));
                    tjdPermissionInfo.setPermissionGroup(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    );
                    // The permission info must be set on the shared basePermissionService before
                    // the request, because the request reads its texts and permissions from that
                    // service.
                    basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
                    ActivityPermissionManager.requestPermission(basePermissionService, getActivity(), new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean isAllSuccess) {
                            // Succeeds only when all three permissions are granted. Then
                            // CameraActivity opens, and the watch is switched to camera mode only
                            // if it asked for the device-side camera screen.
                            if (isAllSuccess) {
                                // 打开拍照页面
                                Intent intent =new Intent();
                                intent.setClass(BaseActivity.this,CameraActivity.class);
                                startActivity(intent);
                                if (needOpenDeviceCameraUI) {
                                    // 设备切换到相机模式
                                    L4Command.CameraOn();
                                }
                            } else {
                                // 关闭相机
                                L4Command.CameraOff();
                            }
                        }

                        @Override
                        public void onDisagree() {
                            // 关闭相机
                            L4Command.CameraOff();
                        }
                    });
                }
            });
        }

        @Override
        public void onSave(String imagePath) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onTakePhoto() {

        }

    };


    /**
     * 注册设备端拍照 打开APP监听连接
     */
    public void registerPatchCommandListen(boolean isReg) {

        // With isReg false the listener is cleared as well as disabled, so device commands no
        // longer reach this screen.
        PatchCommandListenHelper.getInstance().setEnableListen(isReg);
        if (isReg) {
            PatchCommandListenHelper.getInstance().setListener(commandControlListener);
        } else {
            PatchCommandListenHelper.getInstance().setListener(null);
        }


    }

    /**
     * 设备端控制命令监听
     */
    PatchCommandListenHelper.CommandControlListener commandControlListener = new PatchCommandListenHelper.CommandControlListener() {


        @Override
        public void onControlCommand(int command_id) {

            /**
             * 1 打开相机
             * 2 拍照
             */
            switch (command_id) {
                // Any command id other than 1 or 2 is ignored.
                case 1:
                    TJDLog.log("打开相机");
                    CameraHelper.getInstance().openCamera(false);
                    break;
                case 2:
                    TJDLog.log("拍照");
                    CameraHelper.getInstance().takePhoto();
                    break;


            }

        }
    };


    /**
     * Cancels any earlier sync dialog before creating a new one, so repeated calls leave a single
     * dialog with the sync text. The call may be made from any thread, because the work is posted
     * to the UI thread.
     */
    public void showSyncLoading() {

            runOnUiThread(() -> {

                if (syncLoadingDialog != null) {
                    syncLoadingDialog.cancel();
                }
                syncLoadingDialog = new LoadingDialog(getActivity());
                syncLoadingDialog.showDialog();
                syncLoadingDialog.updateText(getResources().getString(R.string.is_sync_data));


            });

    }

    /**
     * The cancel is posted to the UI thread. The field keeps the old dialog, and the next
     * showSyncLoading cancels that dialog again before replacing it.
     */
    public void cancelSyncLoading() {

        runOnUiThread(() -> {
            if (syncLoadingDialog != null) {
                syncLoadingDialog.cancel();
            }

        });
    }

    /**
     * Follows the same replace-then-show pattern as showSyncLoading, but with an empty text line.
     */
    public void showLoadingDialog() {


        runOnUiThread(() -> {

            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.showDialog();
            loadingDialog.updateText("");

        });

    }

    /**
     * Does nothing when no loading dialog has been shown yet.
     */
    public void cancelLoadingDialog() {

        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }

        });
    }


}
