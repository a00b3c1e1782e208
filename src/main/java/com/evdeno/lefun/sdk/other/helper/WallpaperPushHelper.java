/*
 * Pushes a wallpaper image to the connected watch and reports through one PushCallback. The image
 * is a file path or a Bitmap set beforehand on the eager singleton. startPush routes by platform:
 * Jieli devices on "JL2" use the Jieli wallpaper service after a size check. Other Jieli devices
 * and all non-Jieli devices use the TJD install tool, and the other Jieli devices get the swap
 * flag set first. The size check reads the stored screen parameters for the connecting MAC from
 * DeviceInfoDao. If the image is smaller than the screen in either dimension, it is scaled and
 * saved to a cache file on a background thread before the push.
 */
package com.evdeno.lefun.sdk.other.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.jieli.JieLiServiceImpl;
import com.evdeno.lefun.sdk.device.work.utils.BitmapUtils;
import com.evdeno.lefun.sdk.other.DeviceInfoDao;
import com.evdeno.lefun.sdk.other.DeviceInfoUtils;
import com.evdeno.lefun.sdk.other.LefunPrint;
import com.evdeno.lefun.sdk.other.callback.DevicePushCallBack;
import com.evdeno.lefun.sdk.other.callback.PushCallback;
import com.evdeno.lefun.sdk.other.model.WristbandScreenPara;
import com.evdeno.lefun.sdk.other.tools.AppPath;
import com.evdeno.lefun.sdk.other.tools.DialInstallTool;

import java.io.File;

/**
 * 封装壁纸推送
 */
public class WallpaperPushHelper {
    private static final String TAG = "WallpaperPushHelper";
    private PushCallback pushCallback = null;
    /**
     * Read by both paths; the Jieli path uses only this path and ignores bitmap.
     */
    private String filePath;
    /**
     * When set, the TJD path sends this bitmap instead of filePath.
     */
    private Bitmap bitmap;

    private static WallpaperPushHelper wallpaperPushHelper = new WallpaperPushHelper();

    private WallpaperPushHelper() {
    }

    public static WallpaperPushHelper getInstance() {
        return wallpaperPushHelper;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPushCallback(PushCallback callback) {
        pushCallback = callback;
    }


    public void startPush() {
        String devIcPlatform = DeviceInfoUtils.INSTANCE.getDevIcPlatform();
        //需要转换
        boolean isJieli = DeviceInfoUtils.INSTANCE.isJieli() && !devIcPlatform.equals("JL2");
        boolean jieli = DeviceInfoUtils.INSTANCE.isJieli();

        LefunPrint.i(TAG, "isJieli_1 = " + isJieli);
        LefunPrint.i(TAG, "isJieli = " + !jieli);

        // Reached only when the device is Jieli and the platform is "JL2".
        if (!isJieli && jieli) {
            //如果是杰里走杰里协议
            pushWithJL();
        } else {
            //其他走tjd协议
            if (isJieli) {
                // Non-Jieli devices reach pushTjdWallpaper without this call.
                DialInstallTool.Companion.getInstance().setNeedSwap(true);
            }
            pushTjdWallpaper();
        }

    }


    /**
     * 推送杰里帖纸
     */
    private void pushWithJL() {
        switchBitmapWH(filePath);
    }



    /**
     * 屏幕参数缺失或图片不小于屏幕时直接推送，否则先缩放到屏幕尺寸再推送
     */
    private void switchBitmapWH(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            notifyFailure();
            return;
        }
        File file = new File(filePath);
        // Missing and zero-length files fail before any decoding is attempted.
        if (!file.exists() || file.length() < 1) {
            notifyFailure();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            notifyFailure();
            return;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Screen size comes from the model saved by DeviceInfoDao. When no screen parameters are
        // saved for this MAC, there is no scaling.
        final WristbandScreenPara para = DeviceInfoDao.getWristbandScreenPara(LefunSdk.INSTANCE.getConnectingMac());
        if (para == null) {
            //获取不到屏幕参数，直接使用原图
            JieLiServiceImpl.INSTANCE.startPushWallpaper(filePath, pushCallback);
            return;
        }
        // Both dimensions must reach the screen size to skip scaling. Example: with a 240x280
        // screen, a 480x480 image is pushed as is. A 240x240 image is short in height, so it is
        // first passed to BitmapUtils.scale with 240 and 280.
        if (bitmapWidth >= para.getScreenWidth() && bitmapHeight >= para.getScreenHeight()) {
            JieLiServiceImpl.INSTANCE.startPushWallpaper(filePath, pushCallback);
            return;
        } else {
            Bitmap scaleBitmap = BitmapUtils.scale(bitmap, para.getScreenWidth(), para.getScreenHeight());
            // A fixed name in the image cache, so each scaled push overwrites the previous file.
            String saveFile = AppPath.getAppImageCache() + "wallpapers.png";
            // Saving runs on a single background thread. The push starts only after the save
            // reports true; if it returns false, the push fails.
            ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    return ImageUtils.save(scaleBitmap, saveFile, Bitmap.CompressFormat.JPEG);
                }

                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        LefunPrint.i(TAG, "图片 - 保存成功" + saveFile);
                        JieLiServiceImpl.INSTANCE.startPushWallpaper(saveFile, pushCallback);
                    } else {
                        notifyFailure();
                    }
                }
            });
        }
    }

    private void notifyFailure() {
        if (pushCallback != null) {
            pushCallback.onFailure();
        }
    }

    /**
     * 推送TJD自有协议壁纸
     */
    private void pushTjdWallpaper() {
        LefunPrint.i(TAG, "使用TJD自有协议推送壁纸");
        // Starts from filePath, then a non-null bitmap takes its place. With neither set, the push
        // fails.
        Object resourcePath = (Object) filePath;
        if (filePath == null) {
            resourcePath = null;
        }
        if (bitmap != null) {
            resourcePath = bitmap;
        }
        if (resourcePath == null) {
            if (pushCallback != null) {
                pushCallback.onFailure();
            }
            return;
        }

        String connectingMac = LefunSdk.INSTANCE.getConnectingMac();
        // Type 1 here, against 0 in DialPushHelper, on the same install tool.
        DialInstallTool.Companion.getInstance().startPush(resourcePath, connectingMac, 1, new DevicePushCallBack() {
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
