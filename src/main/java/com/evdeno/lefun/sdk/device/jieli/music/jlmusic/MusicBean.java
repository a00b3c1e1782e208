package com.evdeno.lefun.sdk.device.jieli.music.jlmusic;

/**
 * A song on the phone to put on the watch.
 */
public class MusicBean {
    public String path;
}
