package com.selvalio.smart.controller;

/**
 * The wearer's figures the watch counts with (command 0x06).
 */
public class WatchUserParaSet {

    /** Height in cm, weight in kg, age in years, gender 1 male / 0 female. */
    public static class UserParaSetData {
        public int mHeight;
        public int mWeight;
        public int mAge;
        public int mGender;
    }
}
