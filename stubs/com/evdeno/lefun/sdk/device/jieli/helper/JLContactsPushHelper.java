package com.evdeno.lefun.sdk.device.jieli.helper;

import android.content.Context;

import com.evdeno.lefun.sdk.device.jieli.watch.WatchManager;
import com.evdeno.lefun.sdk.other.model.ContactBean;
import com.jieli.jl_rcsp.task.SimpleTaskListener;

import java.util.List;

/**
 * Stand-in for the JL chip's phone-book transfer (the chip link writes the watch's contacts file,
 * a device link not rebuilt): with the watch connected it reports the contacts it is handed going
 * out one by one (begin, progress in percent, finish); without, an error. Events come at once.
 */
public class JLContactsPushHelper {
    private static final JLContactsPushHelper instance = new JLContactsPushHelper();

    public static JLContactsPushHelper getInstance() {
        return instance;
    }

    public void startPush(Context context, List<ContactBean> contacts, SimpleTaskListener listener) {
        if (WatchManager.getInstance().getConnectedDevice() == null) {
            listener.onError(1, "no watch");
            return;
        }
        listener.onBegin();
        for (int i = 1; i <= contacts.size(); i++) {
            listener.onProgress(i * 100 / contacts.size());
        }
        listener.onFinish();
    }
}
