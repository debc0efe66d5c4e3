/*
 * Checks ApplicationHelper's parsing of Tink AES-GCM-SIV keys under Robolectric. One helper builds
 * a protobuf key of a chosen size and version, and another wraps it in a ProtoKeySerialization
 * that each test feeds to parseParameters. The tests cover a round trip through the created Aead,
 * the ID requirement kept for TINK output, each rejection path with its exception type and
 * message, and UTF-8 JSON streaming.
 */
package unnamed

import com.google.crypto.tink.Aead
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.proto.AesGcmSivKey
import com.google.crypto.tink.proto.KeyData.KeyMaterialType
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.protobuf.ByteString
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoTest {
    private val helper = ApplicationHelper()
    private val typeUrl = "type.googleapis.com/google.crypto.tink.AesGcmSivKey"

    /**
     * The key bytes count 0, 1, 2 and so on, so size alone sets the key length, and version
     * defaults to 0.
     */
    private fun proto(size: Int, version: Int = 0) = AesGcmSivKey.newBuilder()
        .setVersion(version).setKeyValue(ByteString.copyFrom(ByteArray(size) { it.toByte() })).build().toByteString()

    /**
     * The defaults are RAW output with no ID requirement, and a test passes TINK with ID 7 to
     * check that the ID survives parsing.
     */
    private fun serialized(value: ByteString, prefix: OutputPrefixType = OutputPrefixType.RAW, id: Int? = null, url: String = typeUrl) =
        ProtoKeySerialization.create(url, value, KeyMaterialType.SYMMETRIC, prefix, id)

    @Test
    fun rawKeyGivesWorkingAead() {
        val key = helper.parseParameters(serialized(proto(16)))
        val aead = helper.createPrimitive(key) as Aead
        val plain = "secret".toByteArray()
        // Decrypting what was just encrypted, with null associated data, shows that the parsed key
        // drives a working primitive.
        assertArrayEquals(plain, aead.decrypt(aead.encrypt(plain, null), null))
    }

    @Test
    fun tinkKeyKeepsIdRequirement() {
        assertEquals(7, helper.parseParameters(serialized(proto(32), OutputPrefixType.TINK, 7))!!.idRequirementOrNull)
    }

    @Test
    fun invalidKeysAreRejected() {
        // Each of these three lines breaks one thing: the type URL, the key version (1), or the
        // key size (20 bytes, which is neither 16 nor 32).
        assertThrows(IllegalArgumentException::class.java) { helper.parseParameters(serialized(proto(16), url = "type.googleapis.com/Other")) }
        assertThrows(GeneralSecurityException::class.java) { helper.parseParameters(serialized(proto(16, 1))) }
        assertThrows(InvalidAlgorithmParameterException::class.java) { helper.parseParameters(serialized(proto(20))) }
        val unknown = assertThrows(GeneralSecurityException::class.java) {
            helper.parseParameters(serialized(proto(16), OutputPrefixType.UNKNOWN_PREFIX, 1))
        }
        assertEquals("Unable to parse OutputPrefixType: UNKNOWN_PREFIX", unknown.message)
        val notProto = assertThrows(GeneralSecurityException::class.java) {
            helper.parseParameters(serialized(ByteString.copyFromUtf8("not a proto")))
        }
        assertEquals("Parsing AesGcmSivKey failed", notProto.message)
    }

    @Test
    fun jsonStreamIsUtf8Text() {
        // The é is not ASCII, so the strings are equal only if the stream is UTF-8.
        val json = JSONObject().put("name", "café")
        assertEquals(json.toString(), String(helper.toInputStream(json).readBytes(), Charsets.UTF_8))
    }
}
