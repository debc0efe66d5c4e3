// Stand-in for the push SDK's subscription state (com.onesignal), which no reachable registry serves.
package com.onesignal

class OSSubscriptionState {
    /** Push token. */
    var i: String? = null
    /** Observers of this state. */
    val c = Observable()

    class Observable {
        private val observers = mutableListOf<(OSSubscriptionState) -> Unit>()

        fun add(observer: (OSSubscriptionState) -> Unit) = observers.add(observer)

        fun a(state: OSSubscriptionState) = observers.forEach { it(state) }
    }
}
