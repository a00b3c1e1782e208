/*
 * Observers are kept once each in a copy-on-write list, so adding or removing one during delivery
 * never disturbs the loop already running. A call from another thread posts itself to the main
 * looper, and the events are delivered there.
 */
package com.dorvador.base.observer

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The screens' event bus: update(arg) hands arg to every registered observer on the main thread.
 */
object DorvadorObservable {

    fun interface Observer {
        fun update(arg: Any)
    }

    private val observers = CopyOnWriteArrayList<Observer>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addObserver(observer: Observer) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    fun update(arg: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observers.forEach { it.update(arg) }
        } else {
            mainHandler.post { update(arg) }
        }
    }
}
