package com.selvalio.smart.controller;

/**
 * Time format and units to set on the watch (command 0x02).
 */
public class TimeUnitSet {

    /** Sett2: 0 = 24 h, 1 = 12 h, 255 = keep; Sett3: 0 metric, 1 imperial. */
    public static class TimeUnitSetData {
        public int Sett1;
        public int Sett2;
        public int Sett3;
    }
}
