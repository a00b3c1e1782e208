package com.evdeno.lefun.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.evdeno.lefun.sdk.device.DeviceServiceImpl;
import com.evdeno.lefun.sdk.device.OnEventListener;
import com.evdeno.lefun.sdk.device.jieli.helper.JieLiBleHelper;
import com.evdeno.lefun.sdk.device.lib.BleManager;
import com.evdeno.lefun.sdk.device.work.EventType;
import com.evdeno.lefun.sdk.other.callback.PushCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A watch played at the GATT callback: it serves the data service on the link the SDK opened,
 * records each frame written to it (acknowledging at once, or when told) and notifies frames.
 * It also records the SDK's events.
 */
public class PlayedWatch {
    public static final String MAC = "C0:11:22:33:44:55";
    private static PlayedWatch current;

    public final List<Object[]> events = new ArrayList<>();
    private final OnEventListener listener = (type, code, obj) -> events.add(new Object[]{type, code, obj});

    /** What a push told its callback: progress values, then "success" or "failure". */
    public final List<Object> pushed = new ArrayList<>();
    public final PushCallback push = new PushCallback() {
        @Override
        public void onProgress(float progress) {
            pushed.add(progress);
        }

        @Override
        public void onSuccess() {
            pushed.add("success");
        }

        @Override
        public void onFailure() {
            pushed.add("failure");
        }
    };

    public final List<byte[]> written = new ArrayList<>();
    public boolean autoAck = true;
    private final ArrayDeque<Runnable> acks = new ArrayDeque<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback link;
    private BluetoothGattCharacteristic notifier;

    public PlayedWatch() {
        LefunSdk.INSTANCE.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        if (current != null) {
            LefunSdk.INSTANCE.unRegisterDeviceListener(current.listener);
        }
        current = this;
        LefunSdk.INSTANCE.registerDeviceListener(listener);
    }

    /** The object of the last event of this type and code, null if none came. */
    public Object event(EventType type, int code) {
        Object found = null;
        for (Object[] e : events) {
            if (e[0] == type && (int) e[1] == code) {
                found = e[2] == null ? "" : e[2];
            }
        }
        return found;
    }

    /** The SDK connects to the watch straight, and the watch comes up. */
    public PlayedWatch connected() {
        new DeviceServiceImpl().autoConnect(MAC);
        comeUp();
        return this;
    }

    public List<BluetoothGatt> gatts() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
    }

    /** Answers the latest GATT the SDK opened. */
    public void comeUp() {
        gatt = gatts().get(gatts().size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BleManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifier = new BluetoothGattCharacteristic(BleManager.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifier.addDescriptor(new BluetoothGattDescriptor(BleManager.CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifier);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifier);
        link = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                link.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                link.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                link.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                written.add(c.getValue().clone());
                acks.add(() -> link.onCharacteristicWrite(g, c, status));
                if (autoAck) {
                    acks.poll().run();
                }
            }
        });
        shadow.notifyConnection(MAC);
        idle();
    }

    public void ack() {
        acks.poll().run();
        idle();
    }

    public void goAway() {
        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
    }

    /**
     * The watch's device info (0x00): heart rate, clock flag set (= no clock), no blood oxygen;
     * model "JL20", hardware 1.2, software 3.10, vendor "LF01".
     */
    public void introduce() {
        introduce("JL20");
    }

    /** The same with another 4-letter model, whose first 3 letters name the chip platform. */
    public void introduce(String model) {
        send(0x5A, 19, 0x00, 0x04, 0x40, 0x00, 0x01, model.charAt(0), model.charAt(1), model.charAt(2), model.charAt(3),
                1, 2, 3, 10, 0x4C, 0x46, 0x30, 0x31);
    }

    /** The JL chip's link authenticates this watch and its watch system comes up. */
    public PlayedWatch chipReady() {
        JieLiBleHelper.getInstance().initJieLi(success -> { });
        later(300);
        return this;
    }

    public void send(int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        link.onCharacteristicChanged(gatt, notifier, bytes);
        idle();
    }

    /** The frames written with this command code. */
    public List<byte[]> written(int cmd) {
        List<byte[]> frames = new ArrayList<>();
        for (byte[] frame : written) {
            if ((frame[2] & 0xFF) == cmd) {
                frames.add(frame);
            }
        }
        return frames;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, delayed posts too, until done holds (for work on other threads); 5 s at most. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            later(100);
        }
    }

    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
