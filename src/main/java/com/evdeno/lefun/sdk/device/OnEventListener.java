package com.evdeno.lefun.sdk.device;

import com.evdeno.lefun.sdk.device.work.EventType;

/**
 * Receives the device events it was registered for, on the main thread.
 */
public interface OnEventListener {
    void onEvent(EventType type, int code, Object obj);
}
