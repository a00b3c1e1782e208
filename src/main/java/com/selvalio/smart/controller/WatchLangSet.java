package com.selvalio.smart.controller;

/**
 * Time format and units as the watch has them (reply to command 0x02).
 */
public class WatchLangSet {

    /** mTimeUnit: 0 = 24 h, else 12 h; mDisUnit: 0 metric, else imperial. */
    public static class LangSetData {
        public int mTimeUnit;
        public int mDisUnit;
    }
}
