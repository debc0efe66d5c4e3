/*
 * Tests ApplicationHelper's handling of remote config replies and a few small callbacks under
 * Robolectric. Each test starts with a fetch in progress and a next fetch time of 123, so any
 * change is visible. Replies are RemoteResponses with a Content-Type header and a body of four
 * comma-separated numbers that map onto RemoteConfig.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.connector.internal.AnalyticsConnector
import java.io.IOException
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteTest {
    private val helper = ApplicationHelper()
    private val call = object : RemoteCall {}

    private fun reply(code: Int, type: String, body: String) =
        helper.applyRemoteConfig(call, RemoteResponse(code, mapOf("Content-Type" to type), StringReader(body)))

    @Before
    fun reset() {
        RemoteConfig.primaryValue = 0
        RemoteConfig.nextFetchTime = 123
        RemoteConfig.fetchInProgress = true
    }

    @Test
    fun jsonReplyAppliesConfig() {
        // In 5,30,2,10 the second field is in minutes (30 gives 1,800,000 ms) and the fourth in
        // seconds (10 gives 10,000 ms). A successful apply also schedules the next fetch in the
        // future.
        reply(200, "application/json;charset=utf-8", "5,30,2,10")
        assertEquals(5, RemoteConfig.primaryValue)
        assertEquals(1_800_000, RemoteConfig.intervalMillis)
        assertEquals(2, RemoteConfig.secondaryValue)
        assertEquals(10_000L, RemoteConfig.delayMillis)
        assertTrue(RemoteConfig.nextFetchTime > System.currentTimeMillis())
        assertFalse(RemoteConfig.fetchInProgress)
    }

    @Test
    fun otherRepliesOnlyEndTheFetch() {
        // A wrong content type, a 500 code and an empty body each end the fetch without touching
        // the values or the schedule.
        for ((code, type, body) in listOf(Triple(200, "text/plain", "5,30,2,10"), Triple(500, "application/json;charset=utf-8", "5,30,2,10"), Triple(200, "application/json;charset=utf-8", ""))) {
            RemoteConfig.fetchInProgress = true
            reply(code, type, body)
            assertFalse(RemoteConfig.fetchInProgress)
        }
        assertEquals(0, RemoteConfig.primaryValue)
        assertEquals(123L, RemoteConfig.nextFetchTime)
    }

    @Test
    fun nonNumericFieldClearsScheduleOnly() {
        // A non-numeric second field still keeps the first value, but it zeroes the next fetch
        // time.
        reply(200, "application/json;charset=utf-8", "5,x,2,10")
        assertEquals(5, RemoteConfig.primaryValue)
        assertEquals(0L, RemoteConfig.nextFetchTime)
        assertFalse(RemoteConfig.fetchInProgress)
    }

    @Test
    fun failedRequestClearsScheduleAndFlag() {
        // A transport failure acts like a bad reply: the schedule is reset and the flag cleared.
        helper.onRequestFailed(call, IOException())
        assertEquals(0L, RemoteConfig.nextFetchTime)
        assertFalse(RemoteConfig.fetchInProgress)
    }

    @Test
    fun remoteMessageAndStatusCallback() {
        val messenger = Bundle().apply { putString("google.messenger", "x") }
        val other = Bundle().apply { putString("k", "v") }
        // A bundle holding google.messenger yields a null result, while any other bundle comes
        // back as the same object.
        assertNull(helper.processRemoteMessage(messenger).result)
        assertSame(other, helper.processRemoteMessage(other).result)
        var code = 0
        helper.setDefaultValues(object : StatusCallback {
            override fun onStatus(status: ResultTask) { code = status.statusCode }
        })
        // setDefaultValues reports status 11 to the callback straight away.
        assertEquals(11, code)
    }

    @Test
    fun analyticsComponentUsesContainerContext() {
        val context = RuntimeEnvironment.getApplication()
        val container = object : ComponentLookup {
            // For the Context request, the container returns the application, which the connector
            // must keep.
            override fun <T> get(type: Class<T>): T = type.cast(context)
        }
        assertSame(context, (helper.getComponents(container) as AnalyticsConnector).context)
    }

    @Test
    fun longFlagFollowsSystemProperty() {
        // The property is cleared first so that the default is read, and cleared again in finally
        // so that no value leaks into other tests.
        System.clearProperty(FlagValues.LONG_VALUE.name)
        assertEquals(FlagValues.LONG_VALUE.default, helper.getLongValue())
        System.setProperty(FlagValues.LONG_VALUE.name, "42")
        try {
            assertEquals(42L, helper.getLongValue())
        } finally {
            System.clearProperty(FlagValues.LONG_VALUE.name)
        }
    }
}
