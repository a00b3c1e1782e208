/*
 * Defines the byte codes of a device command protocol and builds its outgoing frames.
 * generateCommand writes a six-byte header and then an optional body. The nested interfaces group
 * the codes for commands, command types, actions and per-command parameter values. A few static
 * predicates test a received byte against those codes. Several action constants share one byte
 * (MESSAGE_PUSH equals SET, MESSAGE_SETTING equals QUERY), so the meaning of an action byte
 * depends on the command it travels with.
 */
package com.telroto.sdk;

import java.nio.ByteBuffer;

public interface TelroToCommandConst {

    /**
     * Builds a frame with no body, which is always six bytes long.
     */
    static byte[] generateCommand(byte command, byte commandType, byte actionCmd) {
        return generateCommand(command, commandType, actionCmd, null);
    }

    static byte[] generateCommand(byte command, byte commandType, byte actionCmd, byte[] bodyBytes) {
        // A null body and an empty body are treated the same and give a length of 0.
        int bodyLength = bodyBytes != null && bodyBytes.length != 0 ? bodyBytes.length : 0;
        // The frame layout is 0x00, command, commandType, 0x00, length, actionCmd, then the body.
        // For example GET_BATTERY, REQUEST and QUERY with no body give {0x00, 0x51, 0x01, 0x00,
        // 0x01, 0x00}.
        byte[] data = new byte[bodyLength + 6];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.put((byte) 0x00);
        buffer.put(command);
        buffer.put(commandType);
        buffer.put((byte) 0x00);
        // The length counts the action byte plus the body. The cast keeps only the low eight bits,
        // so a 255-byte body gives 256, which becomes 0x00.
        buffer.put((byte) (bodyLength + 1)); // body length
        buffer.put(actionCmd);
        if (bodyLength > 0) {
            // Copies into the backing array directly at offset 6. The buffer's position is not
            // used after this point.
            System.arraycopy(bodyBytes, 0, data, 6, bodyLength);
        }
        return data;
    }

    /**
     * Device language codes. UKRAINIAN is listed last but takes 0x17, the value between DANISH
     * (0x16) and SWEDISH (0x18).
     */
    interface Language {
        byte ENGLISH = 0x00;
        byte SIMPLIFIED_CHINESE = 0x01;
        byte ITALIAN = 0x02;
        byte SPANISH = 0x03;
        byte PORTUGUESE = 0x04;
        byte RUSSIAN = 0x05;
        byte JAPANESE = 0x06;
        byte TRADITIONAL_CHINESE = 0x07;
        byte GERMAN = 0x08;
        byte KOREAN = 0x09;
        byte THAI = 0x0A;
        byte ARABIC = 0x0B;
        byte TURKISH = 0x0C;
        byte FRENCH = 0x0D;
        byte VIETNAMESE = 0x0E;
        byte POLISH = 0x0F;
        byte DUTCH = 0x10;
        byte HEBREW = 0x11;
        byte PERSIAN = 0x12;
        byte GREEK = 0x13;
        byte MALAY = 0x14;
        byte BURMESE = 0x15;
        byte DANISH = 0x16;
        byte SWEDISH = 0x18;
        byte INDONESIAN = 0x19;
        byte CZECH = 0x1A;
        byte HUNGARIAN = 0x1B;
        byte ROMANIAN = 0x1C;
        byte BULGARIAN = 0x1D;
        byte CROATIAN = 0x1E;
        byte SLOVAK = 0x1F;
        byte SLOVENIAN = 0x20;
        byte LATVIAN = 0x21;
        byte LITHUANIAN = 0x22;
        byte FINNISH = 0x23;
        byte NORWEGIAN = 0x24;
        byte ESTONIAN = 0x25;
        byte ICELANDIC = 0x26;
        byte UKRAINIAN = 0x17;
    }

    /**
     * Action codes, written as the sixth frame byte. The aliases below reuse the same three values
     * for specific commands.
     */
    interface ActionCmd {
        byte QUERY = 0x00;
        byte SET = 0x01;
        byte MESSAGE_PUSH = SET;
        byte TRANSPORT_DATA = 0x02;
        byte SYNC_WEATHER = TRANSPORT_DATA;
        byte MESSAGE_SETTING = QUERY;

        /**
         * Accepts only SET and QUERY, so TRANSPORT_DATA (0x02) returns false here.
         */
        static boolean isValidActionCmd(byte actionCmd) {
            return actionCmd == ActionCmd.SET || actionCmd == ActionCmd.QUERY;
        }

        static boolean isActionSet(byte actionCmd) {
            return actionCmd == ActionCmd.SET;
        }

        static boolean isActionTransportData(byte actionCmd) {
            return actionCmd == ActionCmd.TRANSPORT_DATA;
        }
    }

    /**
     * Message kinds, written as the third frame byte. Any value outside 0x01–0x03 fails
     * isValidCommandType.
     */
    interface CommandType {
        byte REQUEST = 0x01;
        byte RESPONSE = 0x02;
        byte NOTIFY = 0x03;

        static boolean isValidCommandType(byte commandType) {
            return commandType == CommandType.REQUEST
                    || commandType == CommandType.RESPONSE
                    || commandType == CommandType.NOTIFY;
        }

        static boolean isResponse(byte commandType) {
            return commandType == CommandType.RESPONSE;
        }

        static boolean isNotify(byte commandType) {
            return commandType == CommandType.NOTIFY;
        }
    }

    /**
     * Command codes, written as the second frame byte. Values above 0x7F need a (byte) cast
     * because Java bytes are signed; 0xB0, for example, is stored as -80, and received bytes
     * compare equal only when they are kept as byte.
     */
    interface Command {
        byte SYNC_TIME = 0x50;
        byte GET_BATTERY = 0x51;
        byte SCREEN_BRIGHTNESS = 0x52;
        byte LANGUAGE = 0x53;
        byte DEVICE_UNIT = 0x54;
        byte RESTORE_FACTORY_SETTINGS = 0x55;
        byte SCREEN_TIME = 0x56;
        byte DO_NOT_DISTURB = 0x57;
        byte FIND_DEVICE = 0x58;
        byte FIND_PHONE = 0x59;
        byte WEATHER_UNIT = 0x5A;
        byte TIME_UNIT = 0x5B;
        byte DEVICE_INFO = 0x5C;
        byte PHONE_TYPE = 0x5D;
        byte PERSONAL_INFO = 0x70;
        byte TARGET_SETTING = (byte) 0xB0;
        byte MESSAGE_PUSH = (byte) 0xA0;
        byte WEATHER_PUSH = (byte) 0xA1;
        byte INCOMING_MUTE = (byte) 0xA6;
        byte MUSIC_CONTROL = (byte) 0x90;
        byte REMOTE_PHOTO = (byte) 0x91;
        byte HEART_RATE_DATA = (byte) 0xB9;
        byte SLEEP_DATA = (byte) 0xB5;
        byte SPORTS_DATA = (byte) 0xB3;
        byte HEART_RATE_DATA_DELETE = (byte) 0xB8;
        byte AUTO_HEART_RATE_MONITOR_INTERVAL = (byte) 0xBA;
        byte HEART_RATE_ALARM_RANGE = (byte) 0xBB;
        byte AUTO_SLEEP_MONITOR_TIME = (byte) 0xB6;
        byte HRV_DATA = (byte) 0xBD;
        byte LONG_SIT_REMINDER = (byte) 0xBC;
        byte TIMED_SPORTS_DATA_TOTAL_COUNT = (byte) 0xC0;
        byte LATEST_MEASURE_DATA = (byte) 0xCA;

        byte REALTIME_MEASURE_DATA = (byte) 0xC5;
        byte TIMED_SPORTS_DATA = (byte) 0xC1;
        byte TIMED_SPORTS_DATA_DELETE = (byte) 0xC2;
        byte SLEEP_HISTORY_DATA = (byte) 0xC9;
        byte STEP_COUNT_HISTORY_DATA = (byte) 0xC8;
        byte STEP_COUNT_TOADY_DATA = (byte) 0xC7;
        byte QUICKLY_HEART_RATE_DATA = (byte) 0xBF;
        byte STATIC_CALORIE_SWITCH = (byte) 0xBE;

        byte ALARM = (byte) 0x83;
        byte INTERVAL_REMIND = (byte) 0x85;
        byte SOCIAL_SWITCH_SETTING = (byte) 0x86;
        byte DEVICE_BIND = (byte) 0x81;
        byte DEVICE_BIND_FINISH = (byte) 0x82;
        byte DEVICE_SWITCH_SETTING = (byte) 0x80;
        byte CONTACT_SETTING = (byte) 0xA4;
        byte AUTO_MEASURE_INTERVAL = (byte) 0xC6;
        byte REALTIME_MEASURE_REPORT_SWITCH = (byte) 0xC4;
        byte QRCODE_SETTING = (byte) 0xE3;
        byte DIAL_PUSH = (byte) 0xE0;
        byte CUSTOM_DIAL_PUSH_SETTING = (byte) 0xE1;
    }

    interface ScreenShape {
        byte RECTANGLE = 0x00;
        byte CIRCLE = 0x01;
        byte RING = 0x02;
    }

    interface MeasureType {
        byte HEART_RATE = 0x00;
        byte BLOOD_OXYGEN = 0x01;
        byte BLOOD_PRESSURE = 0x02;
    }

    interface LatestMeasureData {
        byte STEP_CALORIES_DISTANCE = 0x00;
        byte HEART_PRESSURE_OXYGEN = 0x01;
    }

    /**
     * The delete codes differ by data kind: sleep history uses 0x02, sports history 0x01 and timed
     * sports 0x00.
     */
    interface SleepHistoryActionCmd {
        byte QUERY = 0x00;
        byte DELETE = 0x02;
    }

    interface SportsHistoryActionCmd {
        byte QUERY = 0x00;
        byte DELETE = 0x01;
    }

    /**
     * Selects which stored series a HEART_RATE_DATA_DELETE request clears.
     */
    interface HeartRateDataDeleteType {
        byte HEART_RATE_DELETE = 0x00;
        byte HRV_DELETE = 0x01;
    }

    interface TimedSportsDataActionCmd {
        byte DELETE = 0x00;
    }

    interface AutoSleepMonitorCycle {
        byte SPECIAL_TIME_MONITOR = 0x00;
        byte ALL_DAY_MONITOR = 0x01;
    }

    interface IncomingMuteSettingType {
        byte NORMAL = 0x00;
        byte MUTE = 0x01;
    }

    interface ContactSettingType {
        byte ADD = 0x00;
        byte EDIT = 0x01;
        byte DELETE = 0x02;
        byte DELETE_ALL = 0x03;
    }

    /**
     * Sub-queries for contacts: the count, the list, or the next free index for adding a contact.
     */
    interface ContactQueryType {
        byte CONTACT_COUNT = 0x00;
        byte CONTACT_LIST = 0x01;
        byte ADD_CONTACT_INDEX = 0x02;
    }

    interface CameraActionCmd {
        byte REMOTE_PHOTO = 0x00;
        byte EXIT_APP_PHOTO = 0x01;
        byte OPEN_APP_PHOTO = 0x02;
    }

    interface CameraControl {
        byte CLOSE = 0x00;
        byte OPEN = 0x01;
    }

    interface MusicControl {
        byte PAUSE = 0x00;
        byte PLAY = 0x01;
        byte PREVIOUS = 0x02;
        byte NEXT = 0x03;
        byte VOLUME_UP = 0x04;
        byte VOLUME_DOWN = 0x05;
    }

    interface ChargeStatus {
        byte CHARGING = 0x01;
    }

    interface SwitchType {
        byte SOCIAL_SWITCH = 0x00;
    }

    interface IntervalReminderType {
        byte LONG_SIT = 0x00;
        byte DRINK_WATER = 0x01;
        byte HEART_RATE_MEASURE = 0x02;
        byte OVERLOOKING = 0x03;
        byte SPORT = 0x04;
        byte TAKE_MEDICINE = 0x05;
        byte READ = 0x06;
        byte TRAVEL = 0x07;
        byte SLEEP = 0x08;
    }

    /**
     * Alarm query subtypes: the maximum count, the alarm data, or the first unused alarm index.
     */
    interface AlarmType {
        byte ALARM_MAX_COUNT = 0x00;
        byte ALARM_DATA = 0x01;
        byte FIRST_UNUSED_ALARM_INDEX = 0x02;
    }

    interface AlarmSetType {
        byte ADD = 0x00;
        byte EDIT = 0x01;
        byte DELETE = 0x02;
        byte DELETE_ALL = 0x03;
    }

    interface DeviceBindControl {
        byte START_BIND = 0x00;
        byte BIND_COMPLETE = 0x01;
        byte UNBIND = 0x02;
    }

    interface Switch {
        byte SWITCH_OFF = 0x00;
        byte SWITCH_ON = 0x01;
    }

    /**
     * Only 0x00 counts as metric in isMetric, so any other byte reads as imperial.
     */
    interface DeviceUnit {
        byte METRIC = 0x00;
        byte IMPERIAL = 0x01;

        static boolean isMetric(byte deviceUnit) {
            return deviceUnit == METRIC;
        }
    }

    /**
     * A screen time of 0x00 keeps the screen on.
     */
    interface ScreenTime {
        byte FOREVER = 0x00;
    }

    /**
     * Uses the same values as Switch.
     */
    interface DoNotDisturb {
        byte SWITCH_OFF = 0x00;
        byte SWITCH_ON = 0x01;
    }

    interface FindActionCmd {
        byte START_FIND = 0x00;
        byte STOP_FIND = 0x01;
    }

    interface WeatherUnit {
        byte CELSIUS = 0x00;
        byte FAHRENHEIT = 0x01;

        /**
         * Any value other than 0x00 is treated as Fahrenheit.
         */
        static boolean isCelsius(byte weatherUnit) {
            return weatherUnit == CELSIUS;
        }
    }

    interface WeatherType {
        byte NONE = 0x00;
        byte SUNSHINE = 0x01;
        byte CLOUDY = 0x02;
        byte RAIN = 0x03;
        byte SNOW = 0x04;
        byte OVERCAST = 0x05;
    }

    interface WeatherTimeType {
        byte TODAY = 0x00;
        byte TOMORROW = 0x01;
        byte DAY_AFTER_TOMORROW = 0x02;
    }


    interface TimeUnit {
        byte HOUR_12 = 0x00;
        byte HOUR_24 = 0x01;

        /**
         * 0x00 means 12-hour time, so any other value reads as 24-hour.
         */
        static boolean isHour12(byte timeUnit) {
            return timeUnit == HOUR_12;
        }
    }

    /**
     * Selects which device-information field a DEVICE_INFO query returns.
     */
    interface DeviceInfoDataType {
        byte WATCH_TYPE = 0x00;
        byte SUPPORT_LANGUAGE = 0x01;
        byte SERIAL_NO = 0x02;
        byte FIRMWARE_VERSION = 0x03;
    }

    /**
     * The flags overlap. CIRCLE_BRACELET (0x03) passes isCircle and isBracelet but not isWatch,
     * while CIRCLE (0x01) passes isWatch and isCircle.
     */
    interface WatchType {
        byte RECTANGLE = 0x00;
        byte CIRCLE = 0x01;
        byte BRACELET = 0x02;
        byte CIRCLE_BRACELET = 0x03;

        static boolean isWatch(byte watchType) {
            return watchType == RECTANGLE || watchType == CIRCLE;
        }

        static boolean isCircle(byte watchType) {
            return watchType == CIRCLE || watchType == CIRCLE_BRACELET;
        }

        static boolean isBracelet(byte watchType) {
            return watchType == BRACELET || watchType == CIRCLE_BRACELET;
        }
    }

    interface PhoneType {
        byte ANDROID = 0x00;
        byte IPHONE = 0x01;
    }

    /**
     * Subtypes carried with PHONE_TYPE-related requests: the phone type or the screen information.
     */
    interface DataType {
        byte PHONE_TYPE = 0x00;
        byte SCREEN_INFO = 0x01;
    }

    interface Sex {
        byte MALE = 0x00;
        byte FEMALE = 0x01;

        /**
         * Only 0x00 is male, so any other byte reads as not male.
         */
        static boolean isMale(byte sex) {
            return sex == MALE;
        }
    }
}
