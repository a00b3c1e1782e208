/*
 * Carries one on/off flag for each of eight watch screens, with no logic and nothing set beyond
 * Java's default false.
 */
package com.selvalio.smart.controller;

/**
 * Which screens the watch shows (command 0x07).
 */
public class WatchUISet {

    public static class UISetData {
        public boolean mSW_step;
        public boolean mSW_dis;
        public boolean mSW_kal;
        public boolean mSW_hear;
        public boolean mSW_pree;
        public boolean mSW_find;
        public boolean mSW_mac;
        public boolean mSW_shut;
    }
}
