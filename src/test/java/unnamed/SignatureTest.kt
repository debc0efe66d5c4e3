/*
 * Tests ApplicationHelper.verifySignature on packages built during the test. These are an unsigned
 * one-entry zip, a text file that is not a zip, and the same zip signed with a freshly generated
 * RSA key by the running JDK's keytool and jarsigner.
 */
package unnamed

import java.io.File
import java.security.GeneralSecurityException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignatureTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * One non-directory entry outside META-INF is enough for the signer check to inspect.
     */
    private fun zip(): File = folder.newFile("app.apk").also { file ->
        ZipOutputStream(file.outputStream()).use { it.putNextEntry(ZipEntry("classes.dex")); it.write(1) }
    }

    private fun run(tool: String, vararg args: String) {
        val bin = File(System.getProperty("java.home"), "bin/$tool").path
        // The tools come from java.home/bin, so they belong to the JDK running the test, and a
        // non-zero exit fails it.
        assertEquals(0, ProcessBuilder(bin, *args).inheritIO().start().waitFor())
    }

    @Test
    fun unsignedOrBrokenPackagesAreRejected() {
        val unsigned = assertThrows(GeneralSecurityException::class.java) { ApplicationHelper.verifySignature(zip()) }
        assertEquals("Package is not signed", unsigned.message)
        val text = folder.newFile("text.apk").apply { writeText("not a zip") }
        val broken = assertThrows(GeneralSecurityException::class.java) { ApplicationHelper.verifySignature(text) }
        assertEquals("Failed to verify signatures", broken.message)
    }

    @Test
    fun packageSignedWithAnotherKeyFails() {
        val apk = zip()
        val store = File(folder.root, "test.p12").path
        run("keytool", "-genkeypair", "-keystore", store, "-storepass", "password", "-alias", "test",
            "-keyalg", "RSA", "-dname", "CN=Test", "-validity", "2")
        run("jarsigner", "-keystore", store, "-storepass", "password", apk.path, "test")
        // A valid signature from a key other than the expected one gives false, not an exception.
        assertFalse(ApplicationHelper.verifySignature(apk))
    }
}
