/*
 * Checks that the Robolectric application is MainApplication and that start-up leaves helper and
 * instance as the same object. The start may finish later, so the test polls every 10 ms for up to
 * 5 seconds until v has the context and the token is registered.
 */
package unnamed

import com.onesignal.v
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startCreatesHelperAndRegistersStoredToken() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertSame(ApplicationHelper.helper, ApplicationHelper.instance)
        val deadline = System.currentTimeMillis() + 5000
        while (!(v.b_2 === app && ApplicationHelper.isTokenRegistered()) && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertSame(app, v.b_2)
        assertTrue(ApplicationHelper.isTokenRegistered())
    }
}
