/*
 * Pushes a watch-face file to the connected device, choosing the transfer by its IC platform
 * string. A caller sets one PushCallback on the lazily created singleton and then calls startPush
 * with the file path. On Jieli "JL2" devices the file has its header cut and is sent through the
 * Jieli service. Several other platform labels go through the TJD dial install tool for the
 * connecting MAC, while "RTL" and unlisted labels report failure at once.
 */
package com.evdeno.lefun.sdk.other.helper;

import android.content.Context;

import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.jieli.JieLiServiceImpl;
import com.evdeno.lefun.sdk.device.work.utils.DialUtils;
import com.evdeno.lefun.sdk.other.DeviceInfoUtils;
import com.evdeno.lefun.sdk.other.LefunPrint;
import com.evdeno.lefun.sdk.other.callback.DevicePushCallBack;
import com.evdeno.lefun.sdk.other.callback.PushCallback;
import com.evdeno.lefun.sdk.other.tools.DialInstallTool;

import java.io.File;

/**
 * 封装表盘推送
 */
public class DialPushHelper {
    private static final String TAG = "DialPushHelper";

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating separate instances.
     */
    private static DialPushHelper instance = null;

    private PushCallback pushCallback = null;

    public static synchronized DialPushHelper getInstance() {
        if (null == instance) {
            instance = new DialPushHelper();
        }
        return instance;
    }

    public void setPushCallback(PushCallback callback) {
        pushCallback = callback;
    }


    public void startPush(Context context, String filePath) {
        String devIcPlatform = DeviceInfoUtils.INSTANCE.getDevIcPlatform();
        // Platform labels are matched exactly, and each case runs one branch with no fall-through.
        switch (devIcPlatform) {
            case "JL2" -> {
                pushWithJL(filePath);
            }
            case "ZK4", "Jl1", "JL3", "ONM", "PHY" -> {
                pushTjdDial(filePath);
            }
            case "RTL" -> {
                pushWithRtk(context);
            }
            default -> {
                if (pushCallback != null) {
                    pushCallback.onFailure();
                }
            }
        }
    }


    /**
     * 推送杰里表盘
     */
    private void pushWithJL(String filePath) {
        LefunPrint.i(TAG, "杰里推送");
        // cutJieLiWatchHeader yields the path of a rewritten file, or null, which ends the push as
        // a failure.
        String newFile = DialUtils.cutJieLiWatchHeader(new File(filePath));
        if (newFile == null) {
            pushCallback.onFailure();
            return;
        }

        // The caller's callback goes straight to the Jieli service, so progress and results bypass
        // this class.
        JieLiServiceImpl.INSTANCE.startPushDial(newFile, pushCallback);
    }

    /**
     * 推送瑞昱表盘: this SDK has no Realtek dial transfer, so the push fails.
     */
    private void pushWithRtk(Context context) {
        LefunPrint.i(TAG, "瑞昱推送");
        pushCallback.onFailure();
    }

    private void pushTjdDial(String filePath) {
        LefunPrint.i(TAG, "TJD推送 filePath = " + filePath);
        String connectingMac = LefunSdk.INSTANCE.getConnectingMac();
        // Passes type 0 to the shared install tool, where WallpaperPushHelper passes 1.
        DialInstallTool.Companion.getInstance().startPush(filePath, connectingMac, 0, new DevicePushCallBack() {
            @Override
            public void onProgress(float progress) {
                LefunPrint.i(TAG, "表盘推送 进度 = " + progress);
                if (pushCallback != null) {
                    pushCallback.onProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
                LefunPrint.i(TAG, "安装成功");
                if (pushCallback != null) {
                    pushCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                LefunPrint.i(TAG, msg);
                if (pushCallback != null) {
                    pushCallback.onFailure();
                }
            }
        });
    }

}
