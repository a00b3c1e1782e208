package com.telroto.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.telroto.sdk.model.DeviceSwitch;
import com.telroto.sdk.model.IntervalReminder;

/**
 * Sends the watch's commands as TelroToCommandConst frames over the watch link, and hands the
 * frames the watch sends back to the registered listeners. Without a link nothing is sent.
 */
public final class TelroToBleManager {

    /** The watch link; TelroToBluetoothManager's JieLi link is the one the code has. */
    public interface Link {
        void sendDataToDevice(byte[] data);

        void disconnectDevice();
    }

    public interface OnDeviceResponseListener {
        void onDeviceResponse(byte command, byte commandType, byte actionCmd, byte[] body);
    }

    private static volatile Link sLink;
    private static final List<OnDeviceResponseListener> sListeners = new CopyOnWriteArrayList<>();

    private TelroToBleManager() {
    }

    /** Set by the link when a watch is connected and ready, null when it is gone. */
    public static void setLink(Link link) {
        sLink = link;
    }

    public static Link getLink() {
        return sLink;
    }

    public static void registerOnDeviceResponseListener(OnDeviceResponseListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterOnDeviceResponseListener(OnDeviceResponseListener listener) {
        sListeners.remove(listener);
    }

    /** A frame from the watch (the generateCommand layout): its parts go to every listener. */
    public static void onReceiveData(byte[] data) {
        if (data == null || data.length < 6 || (data[4] & 0xFF) < 1 || data.length < 5 + (data[4] & 0xFF)) {
            return;
        }
        byte[] body = new byte[(data[4] & 0xFF) - 1];
        System.arraycopy(data, 6, body, 0, body.length);
        for (OnDeviceResponseListener listener : sListeners) {
            listener.onDeviceResponse(data[1], data[2], data[5], body);
        }
    }

    /** Body: type, switch, start hour, start minute, end hour, end minute, weeks (bit 0 Monday), period. */
    public static void setIntervalReminder(IntervalReminder reminder) {
        byte weeks = 0;
        boolean[] days = reminder.getWeeks();
        for (int i = 0; i < days.length && i < 7; i++) {
            weeks |= (byte) (days[i] ? 1 << i : 0);
        }
        send(TelroToCommandConst.Command.INTERVAL_REMIND, TelroToCommandConst.ActionCmd.SET, new byte[]{
                reminder.getType(), (byte) (reminder.getSwitch() ? 1 : 0),
                (byte) reminder.getStartHour(), (byte) reminder.getStartMinute(),
                (byte) reminder.getEndHour(), (byte) reminder.getEndMinute(), weeks, (byte) reminder.getPeriod()});
    }

    /** type: a TelroToCommandConst.IntervalReminderType. */
    public static void getIntervalReminder(byte type) {
        send(TelroToCommandConst.Command.INTERVAL_REMIND, TelroToCommandConst.ActionCmd.QUERY, new byte[]{type});
    }

    /** Body: the raise-to-wake switch. */
    public static void setDeviceSwitchSetting(DeviceSwitch deviceSwitch) {
        send(TelroToCommandConst.Command.DEVICE_SWITCH_SETTING, TelroToCommandConst.ActionCmd.SET,
                new byte[]{(byte) (deviceSwitch.getRaiseHandBrightenScreenSwitch() ? 1 : 0)});
    }

    public static void getDeviceSwitchSetting() {
        send(TelroToCommandConst.Command.DEVICE_SWITCH_SETTING, TelroToCommandConst.ActionCmd.QUERY, null);
    }

    /** The watch's shake-to-shoot: it opens the phone's camera mode. */
    public static void startRemotePhoto() {
        send(TelroToCommandConst.Command.REMOTE_PHOTO, TelroToCommandConst.CameraActionCmd.OPEN_APP_PHOTO, null);
    }

    public static void stopRemotePhoto() {
        send(TelroToCommandConst.Command.REMOTE_PHOTO, TelroToCommandConst.CameraActionCmd.EXIT_APP_PHOTO, null);
    }

    public static void unbindDevice() {
        send(TelroToCommandConst.Command.DEVICE_BIND, TelroToCommandConst.ActionCmd.SET,
                new byte[]{TelroToCommandConst.DeviceBindControl.UNBIND});
    }

    private static void send(byte command, byte actionCmd, byte[] body) {
        Link link = sLink;
        if (link != null) {
            link.sendDataToDevice(TelroToCommandConst.generateCommand(command,
                    TelroToCommandConst.CommandType.REQUEST, actionCmd, body));
        }
    }
}
