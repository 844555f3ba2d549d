// Stand-in for Cobblemon's reactive observables (SettableObservable, EventObservable, CancelableObservable).
package com.cobblemon.mod.common.api.reactive

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.Cancelable

class SettableObservable<T>(private var value: T) { fun get() = value; fun set(v: T) { value = v } }

open class EventObservable<T> {
    private val handlers = ArrayList<Pair<Priority, (T) -> Unit>>()
    fun subscribe(priority: Priority = Priority.NORMAL, handler: (T) -> Unit) { handlers += priority to handler; handlers.sortBy { it.first.ordinal } }
    /** host side: runs the subscribers, highest priority first. */
    open fun post(event: T) { for (h in handlers.toList()) h.second(event) }
}

class CancelableObservable<T : Cancelable> : EventObservable<T>() {
    /** host side: runs every subscriber, then ifSucceeded unless one cancelled; true when not cancelled. */
    fun post(event: T, ifSucceeded: (T) -> Unit): Boolean { super.post(event); if (!event.isCanceled) ifSucceeded(event); return !event.isCanceled }
}
