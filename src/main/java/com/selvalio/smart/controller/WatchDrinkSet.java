package com.selvalio.smart.controller;

/**
 * The drink reminder's interval (command 0x0C): set as allminutes, read back as hour and minute.
 */
public class WatchDrinkSet {

    public static class DrinkSetData {
        public int allminutes;
        public int hour;
        public int minute;
    }
}
