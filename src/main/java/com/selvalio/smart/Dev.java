package com.selvalio.smart;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The watch: what its device-info reply says it can do, the pages to redraw when its data is
 * stored, the scan for watches and the connect to one.
 *
 * The device-info reply (command 0x00, kept across starts): [3] and [4] support flags
 * (IsSupportFunc bits 0..15: 2 heart rate, 3 blood pressure, 15 dial push), [5] branch flags
 * (bit 2 temperature), [6] function flags, a bit 0 when the watch has it (bit n-1 for function n:
 * 1 blood oxygen, 2 weather, 4 wallpaper, 6 contacts, 7 built-in dial background), [7..10] type
 * code, [11..12] and [13..14] hardware and software version (major, minor), [15..18] vendor code,
 * and, when the reply is longer, [19] and [20] the type-0 and type-1 flags (bit 2 weather, bit 4
 * rectangular and square wallpaper). The screen reply (0x39): [3] shape, 2 round.
 */
public class Dev {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static byte[] mInfo;
    private static byte[] mScreen;

    // ------------------------------------------------------------------ device info

    /** Keeps a device-info (0x00) or screen (0x39) reply from the watch. */
    public static void SetInfo(byte[] frame) {
        if (frame[2] == 0x00 && frame.length >= 20) {
            mInfo = frame;
            ICC_APPData.GetInstance().setStringData("DevInfo", Hex.Bytes2HexStr_f(frame));
        } else if (frame[2] == 0x39 && frame.length >= 5) {
            mScreen = frame;
            ICC_APPData.GetInstance().setStringData("DevScreen", Hex.Bytes2HexStr_f(frame));
        }
    }

    /** The replies of the watch last connected. */
    static void Restore() {
        String info = ICC_APPData.GetInstance().getStringData("DevInfo");
        String screen = ICC_APPData.GetInstance().getStringData("DevScreen");
        mInfo = info.isEmpty() ? null : Hex.HexChars2Bytes(info.toCharArray());
        mScreen = screen.isEmpty() ? null : Hex.HexChars2Bytes(screen.toCharArray());
    }

    /** Forgets the device info (the watch restarts after a dial install and tells it again). */
    public static void ResetSyn() {
        mInfo = null;
        ICC_APPData.GetInstance().setStringData("DevInfo", "");
    }

    public static boolean IsSynInfo() {
        return mInfo != null;
    }

    public static boolean IsSupportFunc(int code) {
        return ((Info(3) | Info(4) << 8) >> code & 1) == 1;
    }

    public static boolean IsFunction(int function) {
        return IsSynInfo() && (Info(6) >> (function - 1) & 1) == 0;
    }

    public static boolean IsFunction_Branch(int bit) {
        return (Info(5) >> bit & 1) == 1;
    }

    public static boolean IsFunction_Type0(int bit) {
        return (Info(19) >> bit & 1) == 1;
    }

    public static boolean IsFunction_Type1(int bit) {
        return (Info(20) >> bit & 1) == 1;
    }

    /** Dials go in by the chip maker's OTA (type codes of that platform start with "4D"). */
    public static boolean isDFU() {
        return get_TypeCode().startsWith("4D");
    }

    public static boolean IsWallCircle() {
        return mScreen != null && mScreen[3] == 2;
    }

    /** 8 hex digits, "00000000" until known. */
    public static String get_TypeCode() {
        return Code(7);
    }

    public static String get_VendorCode() {
        return Code(15);
    }

    /** "major.minor", "0.0" until known. */
    public static String get_HWVerCode() {
        return Info(11) + "." + Info(12);
    }

    public static String get_SWVerCode() {
        return Info(13) + "." + Info(14);
    }

    static int SWMajor() {
        return Info(13);
    }

    /** Byte i of the device info, 0 when there is none (the last byte is the CRC). */
    private static int Info(int i) {
        byte[] info = mInfo;
        return info != null && i < info.length - 1 ? info[i] & 0xFF : 0;
    }

    private static String Code(int i) {
        return String.format(Locale.US, "%02X%02X%02X%02X", Info(i), Info(i + 1), Info(i + 2), Info(i + 3));
    }

    // ------------------------------------------------------------------ page refresh

    public interface UpdateUiListenerImpl {
        void UpdateUi(int what, String info);
    }

    /** Listener → enabled; a page name may have several listeners. */
    private static final Map<UpdateUiListenerImpl, Boolean> mPages = new LinkedHashMap<>();

    /** pageName only names the page ("Ui_PageData_Today", ...); the listener starts enabled. */
    public static synchronized void SetUpdateUiListener(String pageName, UpdateUiListenerImpl listener) {
        mPages.put(listener, true);
    }

    public static synchronized void EnUpdateUiListener(UpdateUiListenerImpl listener, int on) {
        mPages.put(listener, on == 1);
    }

    /** Tells the enabled pages, on the main looper, that new data is stored. */
    public static void PostUpdateUi(final int what, final String info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<UpdateUiListenerImpl, Boolean> pages;
                synchronized (Dev.class) {
                    pages = new LinkedHashMap<>(mPages);
                }
                for (Map.Entry<UpdateUiListenerImpl, Boolean> page : pages.entrySet())
                    if (page.getValue())
                        page.getKey().UpdateUi(what, info);
            }
        });
    }

    // ------------------------------------------------------------------ scan

    public interface BTScanCB {
        /** mac: the watch's address. */
        void onLeScan(BluetoothDevice device, int rssi, byte[] record, String mac);

        void onScanErr(int errCode);

        void onStartedScan();

        void onStoppedScan();
    }

    /** Name prefixes a watch must start with, by slot; none set lets every named device through. */
    private static final SparseArray<String[]> mFilters = new SparseArray<>();
    /** Names seen in the scan, by address. */
    private static final Map<String, String> mNames = new HashMap<>();
    private static BluetoothLeScanner mScanner;
    private static BTScanCB mScanCB;

    public static void SetScanFilterLi(int slot, String[] prefixes) {
        mFilters.put(slot, prefixes);
    }

    public static void SetScanFilter(int slot, String prefix) {
        mFilters.put(slot, new String[]{prefix});
    }

    /** The adapter, null when the phone has no Bluetooth LE. */
    public static BluetoothAdapter FastCheckAdapter(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return null;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    /** Asks the user to turn Bluetooth on; the answer comes to onActivityResult, request code 1. */
    public static void BTCheckOn_AskResult(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    /** Scans for timeoutMs; each watch the filters let through goes to cb.onLeScan. */
    public static void StartScan(Context context, BTScanCB cb, int timeoutMs) {
        StopScan();
        BluetoothAdapter adapter = FastCheckAdapter(context);
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            cb.onScanErr(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        mScanner = scanner;
        mScanCB = cb;
        cb.onStartedScan();
        try {
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
        } catch (SecurityException e) {
            cb.onScanErr(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            StopScan();
            return;
        }
        mHandler.postDelayed(mStopScan, timeoutMs);
    }

    public static void StopScan() {
        BTScanCB cb = mScanCB;
        if (cb == null)
            return;
        mScanCB = null;
        mHandler.removeCallbacks(mStopScan);
        try {
            mScanner.stopScan(mScanCallback);
        } catch (RuntimeException e) {
            // Bluetooth went off or the permission was taken back: the scan is over already
        }
        cb.onStoppedScan();
    }

    private static final Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            StopScan();
        }
    };

    private static final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BTScanCB cb = mScanCB;
            BluetoothDevice device = result.getDevice();
            String name = Name(device, result.getScanRecord());
            if (cb == null || !Passes(name))
                return;
            mNames.put(device.getAddress(), name);
            ScanRecord record = result.getScanRecord();
            cb.onLeScan(device, result.getRssi(), record != null ? record.getBytes() : null, device.getAddress());
        }

        @Override
        public void onScanFailed(int errorCode) {
            BTScanCB cb = mScanCB;
            if (cb != null)
                cb.onScanErr(errorCode);
            StopScan();
        }
    };

    private static boolean Passes(String name) {
        if (mFilters.size() == 0)
            return name != null;
        for (int i = 0; i < mFilters.size(); i++)
            for (String prefix : mFilters.valueAt(i))
                if (name != null && name.startsWith(prefix))
                    return true;
        return false;
    }

    /** The advertised name, else the device's; null when neither is known. */
    private static String Name(BluetoothDevice device, ScanRecord record) {
        if (record != null && record.getDeviceName() != null)
            return record.getDeviceName();
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ connect

    public interface ConnectReslutCB {
        /** needSwitch: a watch is connected (or connecting), so the user is asked first. */
        void OnConnectReslut(boolean needSwitch, BluetoothDevice device);

        void OnNewDev(String name, String mac);
    }

    /** With a watch connected or connecting, asks back; else binds and connects this one. */
    public static void Try_Connect(BluetoothDevice device, String info, ConnectReslutCB cb) {
        if (L4M.Get_Connect_flag() != 0) {
            cb.OnConnectReslut(true, device);
            return;
        }
        boolean isNew = !device.getAddress().equalsIgnoreCase(DevicePara.getDeviceAddress());
        Cache_Connect(device, info);
        if (isNew)
            cb.OnNewDev(L4M.GetConnecteddName(), device.getAddress());
        cb.OnConnectReslut(false, device);
    }

    /** Binds the watch (its address and name are kept) and connects to it; info: its address. */
    public static void Cache_Connect(BluetoothDevice device, String info) {
        String mac = device.getAddress();
        String name = mNames.get(mac);
        if (name == null)
            name = Name(device, null);
        DevicePara.setDeviceAddress(mac);
        ICC_APPData.GetInstance().setStringData("BindName", name != null ? name : "");
        BTManager.getInstance().connect(mac);
    }

    /** The user closes the link. */
    public static void RemoteDev_CloseManual() {
        BTManager.getInstance().close();
    }
}
