package com.evdeno.lefun.sdk.other.model;

/**
 * An alarm read from the watch: its time and the days it repeats (Monday first).
 */
public class AlarmClockModel {
    public int hour;
    public int minute;
    public boolean[] values;
}
