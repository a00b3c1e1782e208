package com.selvalio.smart.controller;

/**
 * The sedentary reminder's interval (command 0x0B): set as allminutes, read back as hour and
 * minute.
 */
public class WatchSedentarySet {

    public static class SedentarySetData {
        public int allminutes;
        public int hour;
        public int minute;
    }
}
