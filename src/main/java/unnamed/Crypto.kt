package unnamed

import com.google.crypto.tink.Aead
import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.Key
import com.google.crypto.tink.aead.AesGcmSivKey
import com.google.crypto.tink.aead.AesGcmSivParameters
import com.google.crypto.tink.aead.subtle.AesGcmSiv
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.internal.Serialization
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.util.SecretBytes
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.InvalidProtocolBufferException

typealias SerializedKey = Serialization
typealias ProtoSerializedKey = ProtoKeySerialization
typealias CryptoKey = Key
typealias SivKey = AesGcmSivKey
typealias AesGcmSivKeyProto = com.google.crypto.tink.proto.AesGcmSivKey
typealias SivVariant = AesGcmSivParameters.Variant
typealias ProtoParseException = InvalidProtocolBufferException

object ProtoRegistry {
    val EMPTY: ExtensionRegistryLite = ExtensionRegistryLite.getEmptyRegistry()
}

object PrefixTypes {
    fun ordinalOf(type: OutputPrefixType) = type.ordinal
}

object PrefixTypeNames {
    fun nameOf(type: OutputPrefixType) = type.name
}

object SecretData {
    fun copyOf(bytes: ByteArray): SecretBytes = SecretBytes.copyFrom(bytes, InsecureSecretKeyAccess.get())
}

val ProtoKeySerialization.idRequirement: Int? get() = idRequirementOrNull

fun SivParameters(keySize: Int, variant: SivVariant): AesGcmSivParameters =
    AesGcmSivParameters.builder().setKeySizeBytes(keySize).setVariant(variant).build()

class KeyBuilder(val tag: Int) {
    var parameters: AesGcmSivParameters? = null
    var keyBytes: SecretBytes? = null
    var idRequirement: Int? = null

    fun build(): AesGcmSivKey =
        AesGcmSivKey.builder().setParameters(parameters).setKeyBytes(keyBytes).setIdRequirement(idRequirement).build()
}

class SivAead(key: SivKey) : Aead by AesGcmSiv.create(key)
