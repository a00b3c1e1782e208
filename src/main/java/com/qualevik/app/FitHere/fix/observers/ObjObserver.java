package com.qualevik.app.FitHere.fix.observers;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide relay of link, sync and settings notices to the pages that show them.
 * Notices come from BLE threads as well as the UI thread; each callback runs on the notifying
 * thread, and receivers that touch views go to the UI thread themselves.
 */
public class ObjObserver {

    private static final ObjObserver instance = new ObjObserver();

    // Copy-on-write: a callback may register or unregister while a notice is being delivered.
    private final CopyOnWriteArrayList<ObjCallback> callbacks = new CopyOnWriteArrayList<>();

    public static ObjObserver getInstance() {
        return instance;
    }

    public void registerCallback(ObjCallback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void unRegisterCallback(ObjCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyObj(ObjType type) {
        notifyObj(type, null);
    }

    public void notifyObj(ObjType type, Object obj) {
        for (ObjCallback callback : callbacks) {
            callback.onObserver(type, obj);
        }
    }

    public interface ObjCallback {
        void onObserver(ObjType type, Object obj);
    }
}
