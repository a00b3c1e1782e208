/*
 * Drives the JieLi watch link and the pushing of dial and wallpaper files. initJieLi builds an
 * RcspAuth object that sends its packets through sendDataToDevice and receives device bytes
 * through onReceiveData until authentication passes. When authentication succeeds, WatchManager is
 * told of the connection, and the registered watch callback later reports system init to the
 * InitCallback. A dial push lists the files on the device and either switches to the dial or
 * creates it first. A wallpaper push converts the bitmap, replaces any existing wallpaper file and
 * enables it as the custom background. pathString, pushDialName, pushDialNameList and pushCallback
 * are shared across these asynchronous steps, so a push started before the previous one ends
 * overwrites them.
 */
package com.evdeno.lefun.sdk.device.jieli.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.GsonUtils;
import com.jieli.bmp_convert.BmpConvert;
import com.jieli.bmp_convert.OnConvertListener;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.impl.RcspAuth;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.jieli.AppUtil;
import com.evdeno.lefun.sdk.device.jieli.watch.WatchManager;
import com.evdeno.lefun.sdk.device.lib.data.BleDevice;
import com.evdeno.lefun.sdk.device.lib.utils.BtUtil;
import com.evdeno.lefun.sdk.other.LefunPrint;
import com.evdeno.lefun.sdk.other.callback.InitCallback;
import com.evdeno.lefun.sdk.other.callback.PushCallback;
import com.evdeno.lefun.sdk.other.tools.AppCommonTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 静态单例，切换设备时通过 setAuthPass 释放单例
 */
public class JieLiBleHelper {
    /**
     * Static singleton. setAuthPass(false) drops it, so the next getInstance builds a fresh
     * helper with MTU 20 and no auth state.
     */
    private static final String TAG = "JieLiBleHelper";

    //设备要切换表盘路径
    private String pathString = null;
    /**
     * Assigned in initJieLi. onReceiveData and setAuthPass check it for null but the push paths do
     * not, so initJieLi must run before any push.
     */
    private WatchManager mWatchManager;
    //设备连接后的MTU值，默认20字节
    private int MTU = 20;
    /**
     * Built in initJieLi. onReceiveData feeds it incoming bytes and initCode restarts
     * authentication through it.
     */
    private RcspAuth mRcspAuth = null;
    /**
     * Holds the callback from the latest push. Progress, success and failure from the whole
     * asynchronous chain go to it, and it stays set after the push ends.
     */
    private PushCallback pushCallback;
    /**
     * 推送表盘的文件名称
     */
    private static String pushDialName = "";

    /**
     * 要推送的自定义表盘的名称
     */
    private static final String pushWallPaperName = "BGP_W001";

    /**
     * Refilled by isExists on each listing. switchJLWatch takes its last entry as the dial to
     * delete after a newly pushed dial is switched in.
     */
    private List<String> pushDialNameList = new ArrayList<>();

    /**
     * Synchronized, so concurrent first calls get the same helper.
     */
    public static synchronized JieLiBleHelper getInstance() {
        if (instance == null) {
            instance = new JieLiBleHelper();
        }
        return instance;
    }

    private static volatile JieLiBleHelper instance;

    /**
     * 认证是否完成
     * true 认证完成
     * false 没有认证完成
     */
    private boolean isAuthPass;

    public boolean isAuthPass() {
        return isAuthPass;
    }

    /**
     * false unregisters the watch callback and clears the singleton; true keeps this helper, so
     * the passed device keeps receiving init events on it.
     */
    public void setAuthPass(boolean authPass) {
        if (!authPass) {
            // Unregistering first means this helper's onWatchCallback no longer posts init results
            // once the instance is dropped.
            if (mWatchManager != null)
                mWatchManager.unregisterOnWatchCallback(onWatchCallback);
            instance = null;
        }
        isAuthPass = authPass;
    }

    /**
     * 接收到数据的时候，
     * 通过 JL 的认证接口，去做认证
     *
     * @param data 接收到的数据
     */
    public void onReceiveData(byte[] data) {
        // While an OTA runs, incoming bytes are not passed to authentication at all.
        if (AppCommonTool.Companion.getInstance().isOtaIng()) {
            LefunPrint.i(TAG, "正在OTA不进行数据发送");
            return;
        }

        // Bytes are routed to RcspAuth only until authentication passes. The device handed over is
        // WatchManager's connected device.
        if (mWatchManager != null && !isAuthPass) {
            mRcspAuth.handleAuthData(mWatchManager.getConnectedDevice(), data);
        }
    }

    /**
     * 杰理认证流程需要发送数据，按mtu拆包发送，
     * 小于mtu就直接发送
     */
    public boolean sendDataToDevice(BluetoothDevice device, byte[] bytes) {
        LefunPrint.i(TAG, "mtu = " + MTU + ",bytes = " + bytes.length + " ,需要拆分的数据=====>>>>" + BtUtil.byte2HexStr(bytes));
        int packetSize = bytes.length;
        int num = MTU;
        // The packet count is rounded up. For example, 45 bytes with MTU 20 give 45 / 20 = 2, plus
        // 1 for the remainder, which makes 3 packets.
        int packetNum = packetSize / num;
        if (packetSize % num != 0) {
            packetNum++;
        }
        int offset = 0;
        for (int i = 0; i < packetNum; i++) {
            // Each packet takes MTU bytes except the last, which takes what is left. Continuing
            // the example, the packets are 20, 20 and 5 bytes.
            int length = Math.min(packetSize - (num * i), num);
            byte[] data = new byte[length];
            System.arraycopy(bytes, offset + (num * i), data, 0, length);
            // Each chunk is sent on its own, in order. The method returns true whatever happens to
            // the sends.
            LefunSdk.INSTANCE.sendJieli(data);
        }
        return true;
    }


    /**
     * 切换至某个表盘
     *
     * @param dialName             要切换的表盘名称
     * @param isNeedDeleteLastFile 是否需要删除最后一个文件
     */
    private void switchJLWatch(String dialName, boolean isNeedDeleteLastFile) {
        LefunPrint.i(TAG, "切换到：" + dialName + ",isNeedDelete = " + isNeedDeleteLastFile);
        // The device path is the name with a leading "/", for example "/WATCH001".
        mWatchManager.setCurrentWatchInfo("/" + dialName, new OnWatchOpCallback<FatFile>() {
            @Override
            public void onSuccess(FatFile result) {
                LefunPrint.i(TAG, "切换表盘成功:///" + GsonUtils.getGson().toJson(pushDialNameList));
                // After a freshly inserted dial, the last dial name from the earlier listing is
                // deleted, and that delete's callback reports success. For example, with
                // ["WATCH001","WATCH002"] listed, WATCH002 is removed. With no deletion requested,
                // or an empty list, the push ends here.
                if (isNeedDeleteLastFile && pushDialNameList != null && pushDialNameList.size() > 0) {
                    String name = pushDialNameList.get(pushDialNameList.size() - 1);
                    LefunPrint.i(TAG, "即将删除的表盘:" + name);
                    deleteWatchOrWallPaperFile(name, true);
                } else {
                    LefunPrint.i(TAG, "杰理表盘推送完成");
                    successCode();
                }
            }

            @Override
            public void onFailed(BaseError error) {
                LefunPrint.i(TAG, "切换表盘失败:" + error);
                failureCode();
            }
        });
    }

    /**
     * 激活自定义的背景表盘
     */
    private void enableCustomWatchBg() {
        // Enables the fixed wallpaper file "/BGP_W001" as the custom background, and this ends the
        // wallpaper push.
        mWatchManager.enableCustomWatchBg("/" + pushWallPaperName, new OnWatchOpCallback<FatFile>() {
            @Override
            public void onSuccess(FatFile result) {
                LefunPrint.i(TAG, "----激活自定义表盘----结果: 成功，路径" + GsonUtils.getGson().toJson(result));
                onPushSuccess();
            }

            @Override
            public void onFailed(BaseError error) {
                LefunPrint.i(TAG, "----激活自定义表盘----结果: 失败，发送异常" + GsonUtils.getGson().toJson(error));
                onPushFailure();
            }
        });

    }

    /**
     * 获取当前可推送的表盘
     *
     * @param isDial
     */
    private void browseWatchOrWallPaper(boolean isDial) {
        //获取设备上的表盘文件列表
        mWatchManager.listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> fatFiles) {
                // Both push kinds continue from the listing. A failed listing fails the push.
                isExists(fatFiles, isDial);
            }

            @Override
            public void onFailed(BaseError error) {
                LefunPrint.i(TAG, error.getMessage());
                onPushFailure();
            }
        });
    }

    /**
     * 获取表盘的索引文件列表
     *
     * @param files 获取出来的表盘文件夹
     * @param isDial
     */
    private void isExists(ArrayList<FatFile> files, boolean isDial) {
        LefunPrint.i(TAG, "当前设备文件有:" + GsonUtils.getGson().toJson(files));
        // Cleared so that the list reflects only this listing.
        pushDialNameList.clear();

        if (!isDial) {
            for (FatFile fatFiles : files) {
                String name = fatFiles.getName();
                if (name.equalsIgnoreCase(pushWallPaperName)) {
                    LefunPrint.i(TAG, "已经有该壁纸了，先删除" + this);
                    // The delete's callback inserts the new wallpaper when its stop code is 0, so
                    // an old copy is always replaced, never kept.
                    deleteWatchOrWallPaperFile(pushWallPaperName, false);
                    return;
                }
            }
            LefunPrint.i(TAG, "设备没有该壁纸，先推送");
            insertDialOrWallpaper(false);
        } else {
            for (FatFile fatFiles : files) {
                String name = fatFiles.getName();
                // Only index entries are kept: names with no dot that start with "WATCH" and have
                // at least 8 characters, or that start with "WH". So "WATCH001" and "WH12" are
                // kept, while "WATCH1" and "WATCH001.BIN" are dropped.
                if (!name.contains(".") && ((name.startsWith("WATCH") && name.length() >= 8) || name.startsWith("WH"))) {
                    //是表盘的索引文件
                    //先添加进入表盘文件列表中
                    pushDialNameList.add(name);
                }
            }
            LefunPrint.i(TAG, "pushDialNameList = " + GsonUtils.getGson().toJson(pushDialNameList));
            //是否存在
            if (pushDialNameList.contains(pushDialName)) {
                // The match is exact and case-sensitive against the upper-cased file name set in
                // startPushDial.
                LefunPrint.i(TAG, "已经有该表盘了，直接切换就行了" + pushDialName);
                // Nothing new was written, so nothing is deleted after switching.
                switchJLWatch(pushDialName, false);
            } else {
                LefunPrint.i(TAG, "设备没有该表盘，先推送");
                insertDialOrWallpaper(true);
            }
        }


    }

    /**
     * For a dial, the delete ends the push through successCode whatever the stop code. For the
     * wallpaper, stop code 0 goes on to insert the new file and any other code fails the push.
     */
    private void deleteWatchOrWallPaperFile(String name, boolean isDial) {
        LefunPrint.i(TAG, "删除 = " + name);

        mWatchManager.deleteWatchFile("/" + name, new OnFatFileProgressListener() {
            @Override
            public void onStart(String s) {

            }

            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onStop(int i) {
                LefunPrint.i(TAG, "删除" + (isDial ? "表盘" : "壁纸") + "成功");
                if (isDial) successCode();
                else {
                    if (i == 0)
                        insertDialOrWallpaper(isDial);
                    else
                        onPushFailure();
                }
            }
        });
    }

    /**
     * 插入表盘/壁纸
     *
     * @param isDial
     */
    private void insertDialOrWallpaper(boolean isDial) {
        LefunPrint.i(TAG, "insertDialOrWallpaper = " + pathString);
        // Writes the file at pathString, which is the dial file or the converted wallpaper.
        mWatchManager.createWatchFile(pathString, true, new OnFatFileProgressListener() {
            @Override
            public void onStart(String s) {
                LefunPrint.i(TAG, "开始 插入表盘/壁纸 onStart = " + pathString);
            }

            @Override
            public void onProgress(float v) {
                LefunPrint.i(TAG, "插入表盘/壁纸 onProgress = " + v);
                // Device progress is divided by 100 before it is passed on, so 50 becomes 0.5.
                if (pushCallback != null)
                    pushCallback.onProgress(v / 100.0f);
            }

            @Override
            public void onStop(int i) {
                // Stop code 0 means the file was written. Any other code fails the push.
                if (i == 0) {
                    LefunPrint.i(TAG, "插入表盘/壁纸 成功");
                    //切换表盘
                    if (isDial) {
                        // true here makes the switch also delete the last dial from the earlier
                        // listing.
                        switchJLWatch(pushDialName, true);
                    } else {
                        enableCustomWatchBg();
                    }
                } else {
                    LefunPrint.i(TAG, "插入表盘/壁纸 失败:" + i);
                    onPushFailure();
                }
            }
        });
    }

    /**
     * 开始推送表盘
     *
     * @param dialFile     表盘路径
     * @param pushCallback 推送回调
     */
    public void startPushDial(String dialFile, PushCallback pushCallback) {
        // Without authentication the push fails at once, and the stored pushCallback is left as it
        // was.
        if (!isAuthPass) {
            pushCallback.onFailure();
            return;
        }
        this.pathString = dialFile;
        this.pushCallback = pushCallback;
        File tmpFile = new File(dialFile);
        // The upper-cased file name is both the name searched for on the device and the switch
        // path. For example, "dials/watch001" gives "WATCH001".
        pushDialName = tmpFile.getName().toUpperCase(Locale.US);
        LefunPrint.i(TAG, "dialFile = " + tmpFile.getName());
        browseWatchOrWallPaper(true);
    }

    /**
     * 开始推送壁纸
     *
     * @param wallPaperFile 壁纸路径
     * @param pushCallback  推送回调
     */
    public void startPushWallpaper(String wallPaperFile, PushCallback pushCallback) {
        // Without authentication the push fails at once, before any conversion.
        if (!isAuthPass) {
            pushCallback.onFailure();
            return;
        }
        this.pushCallback = pushCallback;
        BmpConvert mBmpConvertTool = new BmpConvert();
        File dir = AppUtil.getWallpaperDir(LefunSdk.INSTANCE.getContext());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The output always carries the fixed name BGP_W001, so isExists can find the device's
        // copy and replace it.
        File outFile = new File(dir, pushWallPaperName);
        String outPath = outFile.getPath();
        LefunPrint.i(TAG, "壁纸保存路径:" + outPath);
        int type = 0;
        try {
            // A device reporting SDK type 0x09 gets conversion type 1; any other device gets 0. An
            // exception while reading the device info fails the push without converting.
            if (mWatchManager.getDeviceInfo(mWatchManager.getConnectedDevice()).getSdkType() == 0x09) {
                type = 1;
            }
        } catch (Exception e) {
            onPushFailure();
            e.printStackTrace();
            return;
        }

        LefunPrint.i(TAG, "type = " + type);
        mBmpConvertTool.bitmapConvert(type, wallPaperFile /* 待转换的bmp路径*/, outPath /* 输出路径 */, new OnConvertListener() {
            @Override
            public void onStart(String inPath) {
                LefunPrint.i(TAG, "BmpConvert开始转换-> inPath = " + inPath);
            }

            @Override
            public void onStop(boolean isConvertSuccess, String resultPath) {
                LefunPrint.i(TAG, "BmpConvert onStop-> isSuccess = " + isConvertSuccess + ",resultPath = " + resultPath);
                // pathString is set even when conversion fails, but it is used only on the success
                // branch.
                pathString = resultPath;
                if (isConvertSuccess) {
                    browseWatchOrWallPaper(false);
                } else {
                    onPushFailure();
                }
            }
        });
    }

    /**
     * 成功
     */
    private void successCode() {
        // Clears every pending message on WatchManager's shared handler, including any pending
        // init report, then reports success after 200 ms.
        mWatchManager.mHandler.removeCallbacksAndMessages(null);
        mWatchManager.mHandler.postDelayed(this::onPushSuccess, 200);
    }

    /**
     * 失败
     */
    private void failureCode() {
        // Same as successCode, but the delayed report is a failure.
        mWatchManager.mHandler.removeCallbacksAndMessages(null);
        mWatchManager.mHandler.postDelayed(this::onPushFailure, 200);
    }

    public void initCode() {
        // Raises the packet size so authentication data goes out in chunks of up to 256 bytes.
        MTU = 256;
        String mac = LefunSdk.INSTANCE.getConnectingMac();
        // The device is taken from the MAC address currently being connected, not from the
        // RcspAuth callback.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        if (device != null) {
            LefunPrint.i("JieLiBleHelper", "isAuthPass = " + isAuthPass);
            if (!isAuthPass) {
                LefunPrint.i("JieLiBleHelper", "开始走认证流程");
                // Stopping before starting restarts any authentication already running for this
                // device.
                mRcspAuth.stopAuth(device, false);
                mRcspAuth.startAuth(device);
            }
        }
    }


    private InitCallback initCallback;

    /**
     * Order matters: RcspAuth must exist before the SDK is asked to authenticate, because the
     * replies reach onReceiveData.
     */
    public void initJieLi(InitCallback initCallback) {
        this.initCallback = initCallback;
        mWatchManager = WatchManager.getInstance();
        // Every outgoing authentication packet is split to MTU by sendDataToDevice.
        mRcspAuth = new RcspAuth((device, sendData) -> {
            LefunPrint.i("JieLiBleHelper", "发送验证数据：" + BtUtil.byte2HexStr(sendData));
            return sendDataToDevice(device, sendData);
        }, new RcspAuth.OnRcspAuthListener() {
            @Override
            public void onInitResult(boolean isSuccess) {
                LefunPrint.i("JieLiBleHelper", "onInitResult  result = " + isSuccess);
            }

            @Override
            public void onAuthSuccess(BluetoothDevice device) {
                LefunPrint.i("JieLiBleHelper", "JIELI 认证成功 device = " + device.getAddress());
                isAuthPass = true;
                // Once authentication passes, the connection is handed to WatchManager.
                // onReceiveData then stops forwarding bytes to RcspAuth.
                mWatchManager.notifyBtDeviceConnection(device, 1);
            }

            @Override
            public void onAuthFailed(BluetoothDevice device, int code, String message) {
                LefunPrint.i("JieLiBleHelper", "onAuthFailed  device = " + device.getAddress() + "message = " + message + "////" + code);

                isAuthPass = false;
                LefunPrint.i("JieLiBleHelper", "杰理认证失败");
            }
        });
        // Reset so that incoming bytes go to the newly built RcspAuth.
        isAuthPass = false;
        LefunPrint.i(TAG, "启动杰理的认证流程");
        BleDevice device = LefunSdk.INSTANCE.getConnectedDevice();
        LefunSdk.INSTANCE.authJieli(device);
        // Registered last, after WatchManager and RcspAuth exist.
        mWatchManager.registerOnWatchCallback(onWatchCallback);
    }

    private final OnWatchCallback onWatchCallback = new OnWatchCallback() {
        @Override
        public void onWatchSystemInit(int errorCode) {
            super.onWatchSystemInit(errorCode);

            LefunPrint.i(TAG, "=====================================");
            LefunPrint.i(TAG, "                                    ");
            LefunPrint.i(TAG, "      全杰理 手表初始化 " + (errorCode == 0 ? "成功" : "失败         = " + errorCode));
            LefunPrint.i(TAG, "                                    ");
            LefunPrint.i(TAG, "=====================================");
            // kept for a firmware update made later, which starts at once on a watch that is up
            BluetoothHelper.getInstance().setWatchSysInitSuccess(errorCode == 0);

            // Clears pending handler work, including a queued push result, then delivers the init
            // result after 300 ms.
            mWatchManager.mHandler.removeCallbacksAndMessages(null);
            mWatchManager.mHandler.postDelayed(() -> {
                if (initCallback != null) {
                    initCallback.onInit(errorCode == 0);
                    // Nulled so the init result reaches the caller at most once per initJieLi.
                    initCallback = null;
                }
            }, 300);
        }
    };

    /**
     * Null-safe: no push callback means the result is dropped.
     */
    private void onPushFailure() {
        if (pushCallback != null)
            pushCallback.onFailure();
    }

    private void onPushSuccess() {
        if (pushCallback != null)
            pushCallback.onSuccess();
    }
}
