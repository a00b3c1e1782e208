/*
 * Holds one interval reminder's settings as plain mutable fields. setIntervalReminder casts each
 * int to a byte and packs weeks into a bitmask, so hours, minutes and period must fit in a byte to
 * reach the watch unchanged.
 */
package com.telroto.sdk.model;

/**
 * A reminder the watch repeats every period minutes within a daily window on the chosen days
 * (weeks, Monday first); type is a TelroToCommandConst.IntervalReminderType.
 */
public class IntervalReminder {
    /**
     * Set only by the constructor, with no setter, so a reminder of another type needs a new
     * object.
     */
    private byte type;
    private boolean isSwitch;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Seven flags with index 0 as Monday. setIntervalReminder reads at most the first 7, so a
     * shorter array leaves the later days off. getWeeks returns this array itself, so changing the
     * returned array changes the reminder.
     */
    private boolean[] weeks = new boolean[7];
    private int period;

    public IntervalReminder(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public boolean getSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean on) {
        isSwitch = on;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public boolean[] getWeeks() {
        return weeks;
    }

    public void setWeeks(boolean[] weeks) {
        this.weeks = weeks;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
