package com.selvalio.smart.controller;

/**
 * One of the watch's five alarms (command 0x05).
 */
public class WatchAlarmClock {

    /** clockId_int 0..4; interval: snooze minutes; weeks[0..6]: Sunday..Saturday, 1 = on. */
    public static class AlarmClockData {
        public int clockId_int;
        public int clock_switch;
        public int interval;
        public int hours;
        public int minutes;
        public byte[] weeks;
    }
}
