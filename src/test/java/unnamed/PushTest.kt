/*
 * Tests token registration through ApplicationHelper against the v object. All of this state is
 * process-wide, so each test first resets the subscribable status, stored token and subscription
 * token and installs a fresh ApplicationHelper, and afterwards clears the registered flag.
 */
package unnamed

import android.app.Application
import android.util.Log
import com.onesignal.v
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTest {
    /**
     * v.p ignores its context and always returns one shared state, so null is enough here.
     */
    private val state = v.p(null)

    @Before
    fun reset() {
        v.k = 1
        state.i = null
        TokenStore.getInstance().token = null
        ApplicationHelper.instance = ApplicationHelper()
    }

    @After
    fun clearRegistration() {
        ApplicationHelper.tokenRegistered = false
    }

    @Test
    fun tokenFromPushServiceIsRegisteredAndObserversSeeChangesOnly() {
        var calls = 0
        // Counting notifications lets the test tell a real change from a repeated one.
        state.c.add { calls++ }
        ApplicationHelper.retryRegistration("token-1")
        assertTrue(ApplicationHelper.isTokenRegistered())
        assertEquals("token-1", state.i)
        assertEquals("token-1", TokenStore.getInstance().getStoredToken())
        assertEquals(1, calls)
        // Registering the same token again must not notify observers a second time.
        ApplicationHelper.onPushTokenRegistered("token-1", 1)
        assertEquals(1, calls)
    }

    @Test
    fun tokenWithoutInstanceIsDropped() {
        ApplicationHelper.instance = null
        ApplicationHelper.retryRegistration("token-2")
        assertFalse(ApplicationHelper.isTokenRegistered())
        assertNull(TokenStore.getInstance().getStoredToken())
    }

    @Test
    fun failedStatusReplacesSubscribableStatusOnlyWithoutStoredToken() {
        // A failure code overwrites status 1 only while TokenStore holds no token. With "stored"
        // present, the status stays 1.
        ApplicationHelper.onPushTokenRegistered(null, -3)
        assertEquals(-3, v.k)
        v.k = 1
        TokenStore.getInstance().token = "stored"
        ApplicationHelper.onPushTokenRegistered(null, -3)
        assertEquals(1, v.k)
    }

    @Test
    fun logGoesToAndroidLogAtItsLevel() {
        ApplicationHelper.logWarn("warned")
        val entry = ShadowLog.getLogs().last()
        assertEquals(Log.WARN, entry.type)
        assertEquals("warned", entry.msg)
    }
}
