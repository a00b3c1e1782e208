package com.selvalio.smart.controller;

/**
 * The wallpaper dial's layout on the watch (command 0x2E): where the time stands, its colour,
 * the dial chosen and whether the default background is used.
 */
public class WallPaperSet {

    public static class WallPaperSetData {
        public int timePosition;
        public int timeTop;
        public int timeBottom;
        public int ContentColor;
        public int DialSelect;
        public int DefaultBg;
    }
}
