/*
 * ApplicationHelper implements many single-method callback interfaces. One class covers SDK
 * start-up, remote-config fetch results, Tink AES-GCM-SIV key parsing and primitive creation,
 * media extractor and codec ranking, view reflection helpers, card shadow padding, SQLite argument
 * binding and APK signer checks. Several overrides are empty or return fixed values. The companion
 * object holds state shared by every instance: the registered helper, the token flag, cached
 * reflective handles and the digests that verifySignature compares against. startInit must run
 * before retryRegistration does anything, because that method returns early while the companion
 * instance is null.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.TextUtils
import android.text.method.KeyListener
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.cardview.widget.CardView
import androidx.preference.EditTextPreference
import androidx.preference.Preference

import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.Key
import com.google.crypto.tink.aead.AesGcmSivKey
import com.google.crypto.tink.aead.AesGcmSivParameters
import com.google.crypto.tink.aead.subtle.AesGcmSiv
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.internal.Serialization
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.util.SecretBytes
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.onesignal.OSSubscriptionState
import com.onesignal.v

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Arrays

import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.InvalidProtocolBufferException
import org.json.JSONObject

class ApplicationHelper() : SdkInitializer, RemoteCallback, SummarySource, MenuCallback, ErrorConverter, EmptyKeyProvider,
    OpenHelperFactory, JsonStreamFactory, AliasResolver, FlagValueSupplier, ComponentCreator, ViewBinder, ExtractorsSource,
    MessageTransform, AttachListener, IndexedEventListener, ErrorEventDispatcher, KeyParametersParser, PrimitiveCreator,
    DetachListener, CodecScorer, HostResolver {

    /**
     * The argument is ignored; this only delegates to the no-argument constructor.
     */
    constructor(o: Any?) : this()

    /**
     * The companion instance is assigned before the thread starts, so retryRegistration can act as
     * soon as this returns. appID is not used.
     */
    override fun startInit(context: Context, appID: String?, helper: ApplicationHelper?) {
        instance = helper
        Thread(SdkInitTask(this, context, helper, 0)).start()
    }

    /**
     * A non-Exception argument fails the cast and throws. Otherwise the same constant is returned
     * whatever the error was.
     */
    override fun convertError(error: Any?): Any {
        val e = error as Exception
        return ""
    }

    override fun onChanged(menu: MenuModel?, z: Boolean) {
    }

    override fun canHandle(menu: MenuModel): Boolean {
        return false
    }

    /**
     * The cast is the only effect: a view that is not a BindingTarget throws ClassCastException,
     * and any other view is left untouched.
     */
    override fun bindView(view: Any?, flags: BindingFlags?) {
        val target: BindingTarget = view as BindingTarget
    }

    override fun resolveAlias(key: String?, default: String?): String? {
        return null
    }

    override fun createEmptyKey(): KeyEntry? {
        return null
    }

    /**
     * A null config throws on the !! before any helper is built. Its five fields are passed to
     * DefaultOpenHelper unchanged.
     */
    override fun createFromConfig(config: OpenHelperConfig?): SQLiteOpenHelper {
        return DefaultOpenHelper(config!!.context, config.name, config.callback, config.useNoBackupDirectory, config.allowDataLossOnRecovery)
    }

    /**
     * On a transport failure this writes the same values as the parse-failure path in
     * applyRemoteConfig: nextFetchTime is set to 0 and the in-progress flag is cleared.
     */
    override fun onRequestFailed(call: RemoteCall, e: IOException){
        RemoteConfig.nextFetchTime = 0
        RemoteConfig.fetchInProgress = false
    }

    override fun applyRemoteConfig(call: RemoteCall?, response: RemoteResponse) {
        // A missing body yields null here, which fails the isNullOrEmpty test below, so nothing is
        // applied.
        val value = response.body?.readText()
        // Only a successful reply whose Content-Type is exactly this string and whose body is
        // non-empty is applied; any reply ends the fetch.
        if (response.isSuccessful() && response.header("Content-Type", "") == "application/json;charset=utf-8" && !value.isNullOrEmpty()) {
            try {
                // The body is a comma-separated list of integers, for example "5,30,2,10". That
                // gives primaryValue 5, intervalMillis 30*60*1000 = 1,800,000, secondaryValue 2,
                // delayMillis 10,000, and nextFetchTime set to now plus 1,800,000.
                val array = value.split(",")
                // Fewer than four fields leaves every value unchanged, including nextFetchTime.
                // Fields after the fourth are ignored.
                if (array.size > 3) {
                    RemoteConfig.primaryValue = array[0].toInt()
                    RemoteConfig.intervalMillis = (array[1].toInt() * 60 * 1000)
                    RemoteConfig.secondaryValue = array[2].toInt()
                    RemoteConfig.delayMillis = (array[3].toInt() * 1000).toLong()
                    RemoteConfig.nextFetchTime = System.currentTimeMillis() + RemoteConfig.intervalMillis
                }
            } catch (e: Exception) {
                // A non-integer field lands here. Values assigned before the failing field keep
                // their new contents; only nextFetchTime is reset.
                RemoteConfig.nextFetchTime = 0;
            }
        }
        RemoteConfig.fetchInProgress = false
    }

    /**
     * A null or empty text shows the not_set string resource. Any other text is shown as entered.
     */
    override fun getSummary(preference: Preference): CharSequence? {
        val editTextPreference = preference as EditTextPreference
        return if (TextUtils.isEmpty(editTextPreference.text)) editTextPreference.context.getString(com.bestcarpictures.bcw.R.string.not_set) else editTextPreference.text
    }

    /**
     * The type URL, then the version, then the key length are checked in that order, and each
     * throws on mismatch. For example, a TINK-prefixed 32-byte version-0 key yields parameters
     * with 32-byte size and the TINK variant.
     */
    override fun parseParameters(serialization: Serialization): Key? {
        val serialized = serialization as ProtoKeySerialization
        if (serialized.typeUrl != "type.googleapis.com/google.crypto.tink.AesGcmSivKey") {
            throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
        }
        try {
            val keyProto = com.google.crypto.tink.proto.AesGcmSivKey.parseFrom(serialized.value, ExtensionRegistryLite.getEmptyRegistry())
            if (keyProto.getVersion() != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            var variant = AesGcmSivParameters.Variant.NO_PREFIX
            val keySize = keyProto.getKeyValue().size()
            if (keySize != 16 && keySize != 32) {
                throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                    keySize))
            }
            val outputPrefixType = serialized.outputPrefixType
            // TINK gives TINK, LEGACY and CRUNCHY give CRUNCHY, and RAW keeps NO_PREFIX. Any other
            // prefix type throws.
            when (outputPrefixType) {
                OutputPrefixType.TINK -> variant = AesGcmSivParameters.Variant.TINK
                OutputPrefixType.LEGACY -> variant = AesGcmSivParameters.Variant.CRUNCHY
                OutputPrefixType.RAW -> {}
                OutputPrefixType.CRUNCHY -> variant = AesGcmSivParameters.Variant.CRUNCHY
                else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + outputPrefixType.name)
            }
            // keySize can only be 16 or 32 here, because other lengths threw above.
            val parameters = AesGcmSivParameters.builder().setKeySizeBytes(keySize).setVariant(variant).build()
            val builder = AesGcmSivKey.builder()
            builder.setParameters(parameters)
            // The raw key bytes are wrapped as SecretBytes. The InsecureSecretKeyAccess token is
            // what Tink requires to handle secret key material.
            builder.setKeyBytes(SecretBytes.copyFrom(keyProto.getKeyValue().toByteArray(), InsecureSecretKeyAccess.get()))
            // The id requirement comes straight from the serialization, so prefixed and raw keys
            // keep whatever the serialized entry carried.
            builder.setIdRequirement(serialized.idRequirementOrNull)
            return builder.build()
        } catch (e: InvalidProtocolBufferException) {
            throw GeneralSecurityException("Parsing AesGcmSivKey failed")
        }
    }

    override fun onEvent(i: Int, obj: Any?)  {
    }

    /**
     * The JSON text is encoded with Kotlin's default charset for toByteArray, which is UTF-8.
     */
    override fun toInputStream(json: JSONObject): InputStream {
        return ByteArrayInputStream(json.toString().toByteArray())
    }

    /**
     * The uri and headers are ignored. Each call returns a new array holding the same three
     * extractors in this fixed order.
     */
    override fun createExtractors(uri: Uri?, responseHeaders: Map<*, *>?): Array<ContainerExtractor> {
        return arrayOf<ContainerExtractor>(
            FragmentExtractor(), ElementaryStreamExtractor(), TransportExtractor()
        )
    }

    /**
     * A bundle with the "google.messenger" key completes with null. Any other bundle, and a null
     * input, completes with the bundle itself.
     */
    override fun processRemoteMessage(data: Any?): ResultTask {
        val bundle: Bundle? = data as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger")) ResultFactory.completed(null) else ResultFactory.completed(
            bundle
        )
    }

    /**
     * filterKeyListener, hasSpans, wrapInputConnection and setEnabled are pass-throughs: they
     * return their input, false, their input, and nothing respectively.
     */
    fun filterKeyListener(keyListener: KeyListener?):  KeyListener?{
        return keyListener;
    }

    fun hasSpans(cs: Spannable) :Boolean{
        return false;
    }
    fun wrapInputConnection(ic:InputConnection?, outAttrs: EditorInfo) :InputConnection?{
        return ic;
    }

    fun setEnabled(enabled: Boolean) {}

    /**
     * This pairs with parseParameters, which builds AesGcmSivKey instances. Any other Key subtype
     * fails the cast with ClassCastException.
     */
    override fun createPrimitive(key: Key?): Any {
        return AesGcmSiv.create(key as AesGcmSivKey)
    }

    override fun getComponents(componentContainer: ComponentLookup): Any? {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(componentContainer)
    }

    /**
     * The supplier's result is only cast and then discarded, so a value of another type throws
     * here. The returned number is read from FlagValues.LONG_VALUE.
     */
    override fun getLongValue(): Long {
        FlagsHolder.SUPPLIER.get() as FlagValues
        return FlagValues.LONG_VALUE.getValue()
    }

    override fun onDetach() {

    }

    override fun getCodecPriority(obj: Any?): Int {
        val codec: CodecInfo = obj as CodecInfo

        val name: String = codec.name
        // Traces: "OMX.google.aac.decoder" returns 1 on any release. On API 26 and above, any
        // other name returns 0. Below API 26, "OMX.MTK.AUDIO.DECODER.RAW" returns -1 and every
        // other name returns 0.
        var priority = 1
        // Software codecs from Google and Android rank first; the raw MTK audio decoder ranks last on older releases.
        if (!name.startsWith("OMX.google") && !name.startsWith("c2.android")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (name != "OMX.MTK.AUDIO.DECODER.RAW") {
                    return 0
                }
                priority = -1
            } else {
                priority = 0
            }
        }
        return priority
    }

    /**
     * The callback receives errorOf(11, null, null) synchronously, before this method returns.
     */
    override fun setDefaultValues(callback: Any?) {
        val statusCallback = callback as StatusCallback
        statusCallback.onStatus(ResultFactory.errorOf(11, null, null));
    }
    override fun onAttach() {

    }

    /**
     * Zero addresses give an empty list, one gives a single-element list, and more give a mutable
     * copy of the array.
     */
    fun lookupHost(hostname: String): List<InetAddress> {
        try {
            return InetAddress.getAllByName(hostname).let { addresses ->
                when (addresses.size) {
                    0 -> emptyList()
                    1 -> listOf(addresses[0])
                    else -> addresses.toMutableList()
                }
            }
        } catch (npe: NullPointerException) {
            // A NullPointerException from the platform lookup is rethrown as UnknownHostException
            // with the original as its cause, so callers only need to handle the checked lookup
            // failure.
            val exception = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            exception.initCause(npe)
            throw exception
        }
    }

    /**
     * The reflective lookup runs at most once per process because its flag and handle live in the
     * companion object. If the method cannot be found, every later call does nothing.
     */
    fun setViewFrame(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (!setFrameMethodFetched) {
            try {
                val intType = Int::class.javaPrimitiveType
                setFrameMethod = View::class.java.getDeclaredMethod(
                    "setFrame",
                    intType,
                    intType,
                    intType,
                    intType
                )
                    .apply {
                        isAccessible = true
                    }
            } catch (e: NoSuchMethodException) {
                Log.i("ViewUtilsBase", "Failed to retrieve setFrame method", e)
            }
            // The flag is set even when the lookup failed, so a missing method is not searched for
            // again on each call.
            setFrameMethodFetched = true
        }
        val method = setFrameMethod
        if (method != null) {
            try {
                method.invoke(view, left, top, right, bottom)
            } catch (e: IllegalAccessException) {
                // This should not happen, as method should be accessible.
            } catch (e: InvocationTargetException) {
                // An exception thrown inside setFrame is rethrown unchecked with the underlying
                // cause rather than the reflection wrapper.
                throw RuntimeException(e.cause)
            }
        }
    }

    /**
     * The drawable is only updated and invalidated when the padding, compat-padding or
     * corner-overlap setting differs from what it already holds. That avoids redundant bounds
     * recalculation.
     */
    fun updateCardRadius(holder: CardShadowHost, padding: Float) {
        val shadowDrawable: ShadowDrawable = holder.shadowDrawable as ShadowDrawable
        val useCompatPadding: Boolean = (holder.cardView as CardView).useCompatPadding
        val preventCornerOverlap: Boolean = holder.cardView.preventCornerOverlap
        if (
            padding != shadowDrawable.padding ||
            shadowDrawable.useCompatPadding != useCompatPadding ||
            shadowDrawable.preventCornerOverlap != preventCornerOverlap
        ) {
            shadowDrawable.padding = padding
            shadowDrawable.useCompatPadding = useCompatPadding
            shadowDrawable.preventCornerOverlap = preventCornerOverlap
            shadowDrawable.updateBounds(null)
            shadowDrawable.invalidateSelf()
        }
        // Without compat padding, no shadow inset is applied on any side.
        if (!useCompatPadding) {
            holder.setShadowPadding(0, 0, 0, 0)
        } else {
            val shadowSize = shadowDrawable.padding
            val cornerRadius = shadowDrawable.radius
            // When preventCornerOverlap is false, the inset is just the shadow size; for example,
            // 3.2 rounds up to 4 below. When it is true, part of the corner radius is added on
            // top.
            val horizontalPadding: Float = if (preventCornerOverlap) {
                ((1.0 - ShadowMetrics.CORNER_FACTOR) * cornerRadius + shadowSize).toFloat()
            } else {
                shadowSize
            }
            // Both offsets are rounded up with ceil, so a fractional shadow never gets less space
            // than it draws. The same values are used for left/right and top/bottom.
            val horizontalOffset = Math.ceil(horizontalPadding.toDouble()).toInt()
            val verticalOffset = Math.ceil(
                ShadowMetrics.verticalPadding(
                    shadowSize,
                    cornerRadius,
                    preventCornerOverlap
                ).toDouble()
            ).toInt()
            holder.setShadowPadding(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset)
        }
    }

    /**
     * This uses the same fetch-once caching as setViewFrame, with its own flag and handle in the
     * companion object.
     */
    fun setViewVisibility(view: View, visibility: Int) {
        if (!mViewFlagsFieldFetched) {
            try {
                mViewFlagsField = View::class.java.getDeclaredField("mViewFlags").apply {
                    isAccessible = true
                }
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }

            mViewFlagsFieldFetched = true
        }
        val field = mViewFlagsField
        if (field != null) {
            try {
                val mViewFlags = field.getInt(view)
                // Replace the visibility bits, keep all other flags.
                field.setInt(view, visibility or (mViewFlags and 0xc.inv()))
            } catch (e: IllegalAccessException) {
            }
        }
    }

    /**
     * Everything here is shared by every ApplicationHelper instance and is not tied to any one of
     * them.
     */
    companion object {

        var mViewFlagsFieldFetched = false
        var helper : ApplicationHelper? = null

    /**
     * This is set by startInit; retryRegistration is a no-op while it is null.
     */
    var instance : ApplicationHelper? = null
    val instanceE = ApplicationHelper()
    val instanceF = ApplicationHelper()
    val instanceG = ApplicationHelper()
    val instanceH = ApplicationHelper()
    val instanceI = ApplicationHelper()
    val instanceJ = ApplicationHelper()
    val instanceK = ApplicationHelper()
    val instanceL = ApplicationHelper()
    val instanceM = ApplicationHelper()
    val instanceN = ApplicationHelper()
    val instanceO = ApplicationHelper()

    /**
     * This is a 32-byte SHA-256 value that verifySignature compares with the digest of the APK's
     * signing certificate.
     */
    val signatureDigest: ByteArray = byteArrayOf(
        61, 122, 18, 35, 1, -102, -93, -99, -98, -96, -29, 67, 106, -73, -64, -119, 107, -5, 79, -74, 121, -12, -34, 95, -25,
        -62, 63, 50, 108, -113, -103, 74)
    /**
     * This is a second accepted digest, which verifySignature only honours when Build.TYPE is not
     * "user".
     */
    val altSignatureDigest: ByteArray = byteArrayOf(
        -110, -13, -34, 70, -83, 43, 97, 21, -44, 16, -54, -125, -28, -57, -125, -127, -7, 17, 102, -69, 116, -121, -79, 43, -13, 120, 58,
        55, -29, -108, 95, 83)

    val instanceR = ApplicationHelper()
    val instanceS = ApplicationHelper()
    val instanceT = ApplicationHelper()
    val instanceU = ApplicationHelper()
    val instanceV = ApplicationHelper()
    val instanceW = ApplicationHelper()

    /**
     * Status 1 sends onPushTokenRegistered down its success branch, where v.k changes only if it
     * is below -6.
     */
    fun retryRegistration(token: String?) {
        if (instance == null) return
        tokenRegistered = true
        onPushTokenRegistered(token, 1)
    }

    /**
     * This is only set by retryRegistration and read by isTokenRegistered.
     */
    var tokenRegistered = false

    /**
     * logError, logVerbose, logWarn and logDebug each forward to v.b with their severity and a
     * null throwable. logErrorWithException passes its exception instead.
     */
    fun logError(message: String) {
        v.b(LogSeverity.ERROR, message, null as Throwable?)
    }

    /**
     * This is the cached setFrame lookup used by setViewFrame; the flag distinguishes "not tried"
     * from "tried and not found".
     */
    var setFrameMethodFetched = false
    var setFrameMethod: Method? = null

    /**
     * The registry is created on the first call and the same object is returned afterwards.
     */
    fun getSharedInstance(): SharedRegistry {
        if (SharedRegistry.instance == null) {
            SharedRegistry.instance = SharedRegistry()
        }
        return SharedRegistry.instance!!
    }

    /**
     * For example, ("user", "INSERT") gives `room_table_modification_trigger_user_INSERT`, with
     * the backticks enclosing the whole name so it can be used as a quoted SQL identifier.
     */
    fun triggerName(tableName: String, triggerType: String): String {

        return "`room_table_modification_trigger_$tableName" +
                "_$triggerType`"
    }

    var mViewFlagsField: Field? = null

    fun logVerbose(message: String) {
        v.b(LogSeverity.VERBOSE, message, null as Throwable?)
    }

    fun logWarn(message: String) {
        v.b(LogSeverity.WARN, message, null as Throwable?)
    }

    fun logDebug(message: String) {
        v.b(LogSeverity.DEBUG, message, null as Throwable?)
    }

    /**
     * Also matches when [current] is [format] wrapped in one enclosing pair of parentheses.
     */
    fun matchesPattern(current: String, format: String?): Boolean {
        // A null format never matches, because neither comparison can equal null.
        if (current == format) return true

        // An empty current string fails at once. A non-empty one must start with '(' and may only
        // return to depth zero at its last character. For example, "(a)(b)" fails at index 2.
        var surrounded = current.isNotEmpty()
        var pEnclosed = 0
        var i = 0

        while (surrounded && i < current.length) {
            val ch = current[i]
            if (i == 0 && ch != '(') {
                surrounded = false
            } else if (ch == '(') {
                pEnclosed++
            } else if (ch == ')') {
                pEnclosed--

                if (pEnclosed == 0 && i != current.length - 1) surrounded = false
            }
            i += 1
        }
        // Unbalanced input such as "((a)" ends at depth 1 and is rejected.
        if (pEnclosed != 0) surrounded = false

        if (!surrounded) {
           return false
        }

        // Only one layer is removed: "((x))" is compared as "(x)", so it does not match "x".
        val cur = current.substring(1, current.length - 1)

        // The trim lets inner padding match: "( abc )" matches "abc".
        return cur.trim() == format
   }

    /**
     * SQLite parameters are 1-based, so args[0] binds to index 1. A null array binds nothing.
     * Booleans become 1 or 0, and Float is widened to double.
     */
    fun bindArgs(statement: SQLiteProgram, args: Array<Any?>?) {
        if (args == null) return
        for (k in args.indices) {
            val index = k + 1
            when (val arg = args[k]) {
                null -> statement.bindNull(index)
                is ByteArray -> statement.bindBlob(index, arg)
                is Float -> statement.bindDouble(index, arg.toDouble())
                is Double -> statement.bindDouble(index, arg)
                is Long -> statement.bindLong(index, arg)
                is Int -> statement.bindLong(index, arg.toLong())
                is Short -> statement.bindLong(index, arg.toLong())
                is Byte -> statement.bindLong(index, arg.toLong())
                is String -> statement.bindString(index, arg)
                is Boolean -> statement.bindLong(index, if (arg) 1L else 0L)
                else -> throw IllegalArgumentException("Cannot bind " + arg + " at index " + index +
                        " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String")
            }
        }
    }

    fun logErrorWithException(message: String, exception: Exception) {
        v.b(LogSeverity.ERROR, message, exception)
    }

    /**
     * A failing status (below 1) overwrites v.k only when no token is stored and v.k is 1 or below
     * -6. A success overwrites it only when v.k is below -6. For example, v.k -7 with status 1
     * becomes 1, while v.k -3 stays -3.
     */
    fun onPushTokenRegistered(id: String?, status: Int) {
        logDebug("registerForPushToken completed with id: $id status: $status")

        if (status < 1) {
            if (TokenStore.getInstance().getStoredToken() == null) {
                if (v.k == 1 || v.k < -6) {
                    v.k = status
                }
            }
        } else if (v.k < -6) {
            v.k = status
        }

        // v.H and v.J are assigned whatever the status was, including a null id.
        v.H = id
        v.J = true

        val subscriptionState: OSSubscriptionState = v.p(v.b_2)

        // Observers are notified through c.a only when a non-null id differs from the one already
        // stored. Repeating the same id changes nothing.
        if (id != null) {
            val changed = id != subscriptionState.i
            subscriptionState.i = id
            if (changed) {
                subscriptionState.c.a(subscriptionState)
            }
        }

        v.d()
    }

    /**
     * Without a saved bundle, the defaults are copied into a HashMap, so their key order is not
     * kept; with no defaults either, an empty state is returned. A saved bundle must hold parallel
     * "keys" and "values" lists of equal size.
     */
    fun restoreState(stateBundle: Bundle?, defaultState: Bundle?): RestoredState {
        if (stateBundle == null) {
            return if (defaultState == null) {
                RestoredState()
            } else {
                val map = HashMap<String, Any?>()
                for (key in defaultState.keySet()) {
                    map[key] = defaultState[key]
                }
                RestoredState(map)
            }
        } else {
            val keys: ArrayList<*>? = stateBundle.getParcelableArrayList<Parcelable>("keys")
            val values: ArrayList<*>? = stateBundle.getParcelableArrayList<Parcelable>("values")
            if (!(keys == null || values == null) ) {
                if (!(keys.size != values.size) ) {
                    // A LinkedHashMap keeps the saved key order. A duplicated key keeps its later
                    // value, and a non-String key throws ClassCastException.
                    val map = LinkedHashMap<String, Any?>()
                    for (k in keys.indices) {
                        map[keys[k] as String] = values[k]
                    }
                    return RestoredState(map)
                }
            }
            // This is reached when either list is missing or their sizes differ.
            throw IllegalStateException("Invalid bundle passed as restored state")
        }
    }

    fun isTokenRegistered() : Boolean {
        return tokenRegistered
    }

    /**
     * Read failures of three kinds are wrapped as GeneralSecurityException with their cause, so
     * callers handle one exception type.
     */
    @Throws(GeneralSecurityException::class)
    fun verifySignature(file: File): Boolean {
        val pathToApkFile = file.absolutePath
        val certificates: Array<Array<X509Certificate>>
        try {
            certificates = ApkCertificateReader.readCertificates(pathToApkFile)
        } catch (e: UnsignedPackageException) {
            throw GeneralSecurityException("Package is not signed", e)
        } catch (e: IOException) {
            throw GeneralSecurityException("Failed to verify signatures", e)
        } catch (e: RuntimeException) {
            throw GeneralSecurityException("Failed to verify signatures", e)
        }
        // Exactly one signer is accepted.
        if (certificates.size != 1) throw GeneralSecurityException("APK has more " +
                "than one signature.")

        // Only the first certificate of the single signer's chain is hashed.
        val certificate: X509Certificate = certificates[0][0]

        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
        // The digest covers the certificate's encoded form, which must equal signatureDigest byte
        // for byte.
        val sig: ByteArray = digest.digest(certificate.encoded)
        return if (Arrays.equals(signatureDigest, sig)) {
            true
        } else {
            // The alternative digest is only accepted on non-user builds.
            Build.TYPE != "user" && Arrays.equals(altSignatureDigest, sig)
        }
    }

    }
}
