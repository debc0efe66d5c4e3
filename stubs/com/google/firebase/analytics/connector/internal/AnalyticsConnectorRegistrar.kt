// Stand-in for Firebase analytics' component registrar, which no reachable registry serves:
// it makes a small analytics connector from the container's Context.
package com.google.firebase.analytics.connector.internal

import android.content.Context
import unnamed.ComponentLookup

class AnalyticsConnector(val context: Context)

object AnalyticsConnectorRegistrar {
    /**
     * The real registrar also takes FirebaseApp and a Subscriber from the container.
     */
    @JvmStatic
    fun `_lambda$getComponents$0`(container: ComponentLookup) = AnalyticsConnector(container.get(Context::class.java))
}
