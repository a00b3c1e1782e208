/*
 * Drives a single link through idle, scanning, connecting, discovering and connected, and the
 * state field decides which calls are accepted at each step. The current BluetoothGatt and the
 * current ScanCallback act as identity tokens: a callback whose gatt or scan object no longer
 * matches belongs to a closed link or a stopped scan and is dropped. Every write and notify
 * depends on the gatt that connect opens and on state having reached connected. Both connectFailed
 * and linkLost go through closeGatt, which fails every queued write before the outcome is passed
 * to the connect caller's callback.
 */
package com.evdeno.lefun.sdk.device.lib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.evdeno.lefun.sdk.device.lib.callback.BleGattCallback;
import com.evdeno.lefun.sdk.device.lib.callback.BleNotifyCallback;
import com.evdeno.lefun.sdk.device.lib.callback.BleScanAndConnectCallback;
import com.evdeno.lefun.sdk.device.lib.callback.BleWriteCallback;
import com.evdeno.lefun.sdk.device.lib.data.BleDevice;
import com.evdeno.lefun.sdk.device.lib.exception.BleException;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.UUID;

/**
 * The SDK's BLE client, one watch at a time, over Android's GATT API: scans for a MAC, connects,
 * finds the watch's data service, opens its notify characteristic and writes commands one at a
 * time (the next goes out once the watch has acknowledged the last). Every callback arrives on
 * the main thread.
 */
@SuppressLint("MissingPermission")
public class BleManager {
    /** The watch's data service: commands go to WRITE_UUID, replies come on NOTIFY_UUID. */
    public static final UUID SERVICE_UUID = UUID.fromString("000018d0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("00002d00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("00002d01-0000-1000-8000-00805f9b34fb");
    /**
     * This is the standard Client Characteristic Configuration descriptor: writing
     * ENABLE_NOTIFICATION_VALUE to it asks the watch to start sending notifications.
     */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Link states; 1 to 3 mean a connection attempt is in progress. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_DISCOVERING = 3;
    /**
     * getConnectedDevice returns a device only in this state, so write and notify refuse until
     * service discovery has found the watch's service.
     */
    public static final int STATE_CONNECTED = 4;

    /**
     * 10 s, in milliseconds.
     */
    private static final long SCAN_TIMEOUT = 10 * 1000;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile BleManager instance;

    /**
     * Scan and GATT callbacks are re-posted here, so every field below is read and written only on
     * the main thread and no locking is needed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Pair<byte[], BleWriteCallback>> writes = new ArrayDeque<>();
    /**
     * The write waiting for its onCharacteristicWrite. While it is non-null, new writes only join
     * the queue; onWritten moves the queue on.
     */
    private Pair<byte[], BleWriteCallback> writing;
    private Context context;
    private int state = STATE_IDLE;
    private BleDevice device;
    /**
     * Events are compared against this object; once closeGatt sets it to null, late callbacks from
     * the old link are ignored.
     */
    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    private BleNotifyCallback notifyCallback;
    /**
     * Set by disconnect and cleared by each connect, so onDisConnected can tell a requested drop
     * from a lost link.
     */
    private boolean activeDisconnect;
    private ScanCallback scanCallback;
    private Runnable scanTimeout;

    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    /** Called once at start: the link starts without a watch. */
    public void init(Context context) {
        // The application context is kept, so an Activity passed in is not held for as long as
        // this singleton lives.
        this.context = context.getApplicationContext();
        // This also fails any queued writes with "link closed".
        closeGatt();
        device = null;
        scanCallback = null;
        state = STATE_IDLE;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        // context is set by init, so init must run before any other call that reaches the adapter.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public int getAutoConnectSate() {
        return state;
    }

    public static String analysisAutoState(int state) {
        switch (state) {
            case STATE_SCANNING:
                return "scanning";
            case STATE_CONNECTING:
                return "connecting";
            case STATE_DISCOVERING:
                return "discovering services";
            case STATE_CONNECTED:
                return "connected";
            default:
                return "idle";
        }
    }

    /** The connected watch, or null. */
    public BleDevice getConnectedDevice() {
        // During scanning, connecting and discovering, device is already set but null is returned
        // here.
        return state == STATE_CONNECTED ? device : null;
    }

    public BleDevice getConnectedDevice(String mac) {
        BleDevice connected = getConnectedDevice();
        // With a null mac, equalsIgnoreCase returns false and the result is null.
        return connected != null && connected.getMac().equalsIgnoreCase(mac) ? connected : null;
    }

    public String getCurrentDeviceMac() {
        BleDevice connected = getConnectedDevice();
        return connected == null ? null : connected.getMac();
    }

    /**
     * Connects directly with no scan and no scan record. Unlike scanAndConnect it does not check
     * state, because the private connect closes any current link first. With no adapter, nothing
     * happens and the callback is never called.
     */
    public void connect(String mac, BleGattCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            connect(new BleDevice(adapter.getRemoteDevice(mac), null), callback);
        }
    }

    /**
     * Scans for the watch with this MAC and connects to it; the scan gives up after 10 s.
     */
    public void scanAndConnect(String mac, BleScanAndConnectCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // Any state other than idle refuses, including an existing connection.
        if (scanner == null || state != STATE_IDLE) {
            callback.onScanStarted(false);
            return;
        }
        state = STATE_SCANNING;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                mainHandler.post(() -> {
                    // After stopScan or the timeout has cleared scanCallback, queued results fail
                    // this check, so only the first match connects.
                    if (scanCallback != this || !result.getDevice().getAddress().equalsIgnoreCase(mac)) {
                        return;
                    }
                    // stopScan puts state back to idle and cancels the timeout before connect
                    // moves state on to connecting.
                    stopScan(scanner);
                    BleDevice found = new BleDevice(result.getDevice(),
                            result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                    callback.onScanning(found);
                    callback.onScanFinished(found);
                    // The scan callback extends BleGattCallback, so it also receives the connect
                    // outcome.
                    connect(found, callback);
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                mainHandler.post(() -> {
                    if (scanCallback == this) {
                        stopScan(scanner);
                        callback.onScanFinished(null);
                    }
                });
            }
        };
        // When it fires, scanCallback becomes null, so any result still queued afterwards is
        // ignored at the check above.
        scanTimeout = () -> {
            stopScan(scanner);
            callback.onScanFinished(null);
        };
        // setDeviceAddress accepts only a valid address in upper-case form and throws
        // IllegalArgumentException for anything else.
        ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(mac).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(Collections.singletonList(filter), settings, scanCallback);
        callback.onScanStarted(true);
        mainHandler.postDelayed(scanTimeout, SCAN_TIMEOUT);
    }

    /**
     * The scanner is stopped with the same callback object it was started with, so scanCallback is
     * cleared only after the stop.
     */
    private void stopScan(BluetoothLeScanner scanner) {
        scanner.stopScan(scanCallback);
        scanCallback = null;
        mainHandler.removeCallbacks(scanTimeout);
        state = STATE_IDLE;
    }

    private void connect(BleDevice bleDevice, BleGattCallback callback) {
        closeGatt();
        device = bleDevice;
        gattCallback = callback;
        activeDisconnect = false;
        state = STATE_CONNECTING;
        // This is reported before the adapter check, so a failure with Bluetooth off is still
        // preceded by a start.
        callback.onStartConnect(bleDevice);
        if (!getBluetoothAdapter().isEnabled()) {
            connectFailed(-1, "bluetooth is off");
            return;
        }
        // autoConnect false asks for a direct connect. TRANSPORT_LE keeps a dual-mode watch on LE.
        gatt = bleDevice.getDevice().connectGatt(context, false, gattEvents, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            connectFailed(-1, "connectGatt refused");
        }
    }

    /** Opens the watch's notify characteristic; its values then go to the callback. */
    public void notify(BleDevice bleDevice, BleNotifyCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(NOTIFY_UUID);
        BluetoothGattDescriptor ccc = characteristic == null ? null : characteristic.getDescriptor(CCC_UUID);
        // setCharacteristicNotification only routes notifications locally; the descriptor write
        // below is what turns them on at the watch. A null ccc also covers a missing gatt or
        // service.
        if (getConnectedDevice(bleDevice.getMac()) == null || ccc == null
                || !gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(bleDevice.getMac(), new BleException(-1, "notify characteristic unavailable"));
            return;
        }
        // This is set before the descriptor write so onDescriptorWrite finds it, and it is cleared
        // again if the stack refuses the write.
        notifyCallback = callback;
        ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(ccc)) {
            notifyCallback = null;
            callback.onNotifyFailure(bleDevice.getMac(), new BleException(-1, "writeDescriptor refused"));
        }
    }

    /** Queues one write; writes go out in order, each after the watch acknowledged the last. */
    public void write(BleDevice bleDevice, byte[] data, BleWriteCallback callback) {
        // This failure is reported synchronously, while failures of queued writes are reported
        // later from the main handler.
        if (getConnectedDevice(bleDevice.getMac()) == null) {
            callback.onWriteFailure(new BleException(-1, "not connected"));
            return;
        }
        writes.add(new Pair<>(data, callback));
        if (writing == null) {
            writeNext();
        }
    }

    private void writeNext() {
        writing = writes.poll();
        if (writing == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = characteristic(WRITE_UUID);
        boolean sent = false;
        if (characteristic != null) {
            characteristic.setValue(writing.first);
            // A default (acknowledged) write makes onCharacteristicWrite wait for the watch's
            // response, and that callback is what paces the queue.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            sent = gatt.writeCharacteristic(characteristic);
        }
        if (!sent) {
            // The failure is posted rather than called directly, so the caller of write sees it
            // later. onWritten then moves to the next item; for example, three queued writes with
            // no write characteristic fail one per post, in order.
            mainHandler.post(() -> onWritten(-1));
        }
    }

    private void onWritten(int status) {
        Pair<byte[], BleWriteCallback> done = writing;
        // A null here is a stray or late callback, for example after closeGatt has failed the
        // write.
        if (done == null) {
            return;
        }
        writing = null;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            done.second.onWriteSuccess(done.first);
        } else {
            done.second.onWriteFailure(new BleException(status, "write failed"));
        }
        // the callback may have started the next write already
        if (writing == null) {
            writeNext();
        }
    }

    /** Ends the link to this watch; a connect still in progress is cancelled as failed. */
    public void disconnect(BleDevice bleDevice) {
        // A request for a different watch is ignored. While scanning, gatt is null, so the scan is
        // not stopped here.
        if (gatt == null || bleDevice == null || !device.getMac().equalsIgnoreCase(bleDevice.getMac())) {
            return;
        }
        activeDisconnect = true;
        // When connected, the outcome arrives through onConnectionStateChange and then linkLost
        // with activeDisconnect true. Otherwise connectFailed closes the gatt at once, and later
        // events from it fail the identity check.
        if (state == STATE_CONNECTED) {
            gatt.disconnect();
        } else {
            connectFailed(-1, "connect cancelled");
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // Pending writes are copied and the queue is cleared before any callback runs, so a
        // callback that touches the queue cannot disturb this loop. The in-flight write goes
        // first, keeping the failures in send order.
        ArrayDeque<Pair<byte[], BleWriteCallback>> pending = new ArrayDeque<>(writes);
        if (writing != null) {
            pending.addFirst(writing);
        }
        writes.clear();
        writing = null;
        notifyCallback = null;
        for (Pair<byte[], BleWriteCallback> p : pending) {
            p.second.onWriteFailure(new BleException(-1, "link closed"));
        }
    }

    /**
     * The device is captured before it is cleared, and state is set to idle before the callback,
     * so the callback can start a new scanAndConnect at once.
     */
    private void connectFailed(int status, String why) {
        BleDevice failed = device;
        closeGatt();
        device = null;
        state = STATE_IDLE;
        gattCallback.onConnectFail(failed, new BleException(status, why));
    }

    private void linkLost(BluetoothGatt lostGatt, int status) {
        BleDevice lost = device;
        closeGatt();
        device = null;
        state = STATE_IDLE;
        gattCallback.onDisConnected(activeDisconnect, lost, lostGatt, status);
    }

    /** The stack's callbacks come on a binder thread: each is handled on the main thread. */
    private final BluetoothGattCallback gattEvents = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            mainHandler.post(() -> {
                if (g != gatt) {
                    return;
                }
                // A connected event with a non-success status matches neither branch and is
                // ignored.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    // Only the first connected event moves on to discovery; repeats in later
                    // states are ignored.
                    if (state == STATE_CONNECTING) {
                        state = STATE_DISCOVERING;
                        if (!g.discoverServices()) {
                            connectFailed(-1, "discoverServices refused");
                        }
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (state == STATE_CONNECTED) {
                        linkLost(g, status);
                    } else {
                        connectFailed(status, "connect failed");
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mainHandler.post(() -> {
                // The state check drops a discovery result that arrives after the link is already
                // connected.
                if (g != gatt || state != STATE_DISCOVERING) {
                    return;
                }
                // Only the service is checked here; notify and write look up their characteristics
                // when they are used.
                if (status == BluetoothGatt.GATT_SUCCESS && g.getService(SERVICE_UUID) != null) {
                    state = STATE_CONNECTED;
                    gattCallback.onConnectSuccess(device, g, status);
                } else {
                    connectFailed(status, "watch service not found");
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            mainHandler.post(() -> {
                BleNotifyCallback callback = notifyCallback;
                if (g != gatt || callback == null || !CCC_UUID.equals(descriptor.getUuid())) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onNotifySuccess(device.getMac());
                } else {
                    notifyCallback = null;
                    callback.onNotifyFailure(device.getMac(), new BleException(status, "enable notify failed"));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The characteristic's value buffer can be overwritten by the next notification before
            // the posted task runs, so the bytes are copied first.
            byte[] data = value.clone();
            mainHandler.post(() -> {
                if (g == gatt && notifyCallback != null && NOTIFY_UUID.equals(characteristic.getUuid())) {
                    notifyCallback.onCharacteristicChanged(data);
                }
            });
        }

        /** Before Android 13 the value comes on the characteristic. */
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // This delegates, so both callback paths share the copy and the checks.
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            mainHandler.post(() -> {
                if (g == gatt) {
                    // The stack's status is passed on unchanged, and only GATT_SUCCESS counts as
                    // success.
                    onWritten(status);
                }
            });
        }
    };
}
