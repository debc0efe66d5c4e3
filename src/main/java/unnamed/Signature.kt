/*
 * Gathers the distinct signers of a JAR or APK in first-seen order and returns each one as its
 * X.509 certificate chain. Every file outside META-INF must be signed, or UnsignedPackageException
 * stops the scan.
 */
package unnamed

import java.security.CodeSigner
import java.security.cert.X509Certificate
import java.util.jar.JarFile

class UnsignedPackageException(message: String) : Exception(message)

object ApkCertificateReader {
    fun readCertificates(path: String): Array<Array<X509Certificate>> {
        val signers = LinkedHashSet<CodeSigner>()
        JarFile(path, true).use { jar ->
            for (entry in jar.entries()) {
                if (entry.isDirectory || entry.name.startsWith("META-INF/")) continue
                // JarFile verifies an entry only once it has been read to the end, and before that
                // codeSigners stays null.
                jar.getInputStream(entry).use { it.readBytes() }
                val entrySigners = entry.codeSigners ?: throw UnsignedPackageException("${entry.name} has no signer")
                signers.addAll(entrySigners)
            }
        }
        return signers.map { signer -> signer.signerCertPath.certificates.map { it as X509Certificate }.toTypedArray() }.toTypedArray()
    }
}
