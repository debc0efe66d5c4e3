// Stand-in for the push SDK's core class (com.onesignal), which no reachable registry serves:
// only the members that ApplicationHelper and SdkInitTask call.
package com.onesignal

import android.content.Context
import android.util.Log
import unnamed.LogSeverity
import unnamed.TokenStore

object v {
    /** Subscribable status. */
    var k = 1
    /** Registration id. */
    var H: String? = null
    /** Registration done. */
    var J = false
    /** Application context, set by SdkInitTask. */
    var b_2: Context? = null
    private val subscriptionState = OSSubscriptionState()

    fun b(level: LogSeverity, message: String, throwable: Throwable?) {
        when (level) {
            LogSeverity.ERROR -> Log.e("OneSignal", message, throwable)
            LogSeverity.WARN -> Log.w("OneSignal", message, throwable)
            LogSeverity.DEBUG -> Log.d("OneSignal", message, throwable)
            LogSeverity.VERBOSE -> Log.v("OneSignal", message, throwable)
        }
    }

    fun p(context: Context?) = subscriptionState

    /** Registers the user: the registration id becomes the stored push token. */
    fun d() {
        TokenStore.getInstance().token = H
    }
}
