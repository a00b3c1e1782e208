package com.evdeno.lefun.sdk.device.work

import com.evdeno.lefun.sdk.device.OnEventListener

/**
 * Hands device events to the listeners registered for their type.
 */
object DeviceEventMgr {

    private val listeners = LinkedHashMap<OnEventListener, Set<EventType>>()

    /** No types: the listener gets every event. */
    fun register(listener: OnEventListener, types: Array<out EventType>) {
        listeners[listener] = if (types.isEmpty()) EventType.values().toSet() else types.toSet()
    }

    fun unregister(listener: OnEventListener) {
        listeners.remove(listener)
    }

    /** Listeners may unregister (or register) while an event is handed out. */
    fun send(type: EventType, code: Int = 0, obj: Any? = null) {
        for ((listener, types) in listeners.entries.toList()) {
            if (type in types) {
                listener.onEvent(type, code, obj)
            }
        }
    }

    @JvmStatic
    fun sendState(state: Int) {
        send(EventType.TYPE_DEVICE_STATE, state)
    }
}
