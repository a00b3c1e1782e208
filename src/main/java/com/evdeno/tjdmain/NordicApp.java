package com.evdeno.tjdmain;

import android.app.Application;

/**
 * The application the watch link works in: it binds the link service and keeps the bound
 * watch's address.
 */
public class NordicApp {

    private static Application mApp;

    public static void setApp(Application app) {
        mApp = app;
    }

    public static Application getApp() {
        return mApp;
    }
}
