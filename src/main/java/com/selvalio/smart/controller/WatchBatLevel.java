package com.selvalio.smart.controller;

/**
 * The watch's battery (command 0x03).
 */
public class WatchBatLevel {

    /** Percent. */
    public static class BatLevel {
        public int batlevel;
    }
}
