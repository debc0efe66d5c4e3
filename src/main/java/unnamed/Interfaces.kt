/*
 * Declares the narrow contracts the app's helper fulfils, one method each, with parameters limited
 * to platform, library or package types. The tests in this package call these methods directly on
 * ApplicationHelper.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import androidx.preference.Preference
import com.google.crypto.tink.Key
import com.google.crypto.tink.internal.Serialization
import java.io.IOException
import java.io.InputStream
import org.json.JSONObject

interface SdkInitializer {
    fun startInit(context: Context, appID: String?, helper: ApplicationHelper?)
}

interface RemoteCallback {
    fun onRequestFailed(call: RemoteCall, e: IOException)
    /**
     * Unlike in onRequestFailed, call may be null here, so an implementation cannot rely on it to
     * identify the request.
     */
    fun applyRemoteConfig(call: RemoteCall?, response: RemoteResponse)
}

interface SummarySource {
    fun getSummary(preference: Preference): CharSequence?
}

interface MenuCallback {
    fun onChanged(menu: MenuModel?, z: Boolean)
    fun canHandle(menu: MenuModel): Boolean
}

interface ErrorConverter {
    fun convertError(error: Any?): Any
}

interface EmptyKeyProvider {
    fun createEmptyKey(): KeyEntry?
}

interface OpenHelperFactory {
    /**
     * The config may be null, yet a helper must always be returned.
     */
    fun createFromConfig(config: OpenHelperConfig?): SQLiteOpenHelper
}

interface JsonStreamFactory {
    fun toInputStream(json: JSONObject): InputStream
}

interface AliasResolver {
    /**
     * Both arguments and the result are nullable, so callers must handle a missing alias.
     */
    fun resolveAlias(key: String?, default: String?): String?
}

interface FlagValueSupplier {
    fun getLongValue(): Long
}

interface ComponentCreator {
    fun getComponents(componentContainer: ComponentLookup): Any?
}

interface ViewBinder {
    fun bindView(view: Any?, flags: BindingFlags?)
}

interface ExtractorsSource {
    fun createExtractors(uri: Uri?, responseHeaders: Map<*, *>?): Array<ContainerExtractor>
}

interface MessageTransform {
    fun processRemoteMessage(data: Any?): ResultTask
}

interface AttachListener {
    fun onAttach()
}

interface IndexedEventListener {
    fun onEvent(i: Int, obj: Any?)
}

interface ErrorEventDispatcher {
    fun setDefaultValues(callback: Any?)
}

interface KeyParametersParser {
    fun parseParameters(serialization: Serialization): Key?
}

interface PrimitiveCreator {
    fun createPrimitive(key: Key?): Any
}

interface DetachListener {
    fun onDetach()
}

interface CodecScorer {
    /**
     * The tests expect ApplicationHelper to return 1 for software decoders and 0 for all others.
     */
    fun getCodecPriority(obj: Any?): Int
}

interface HostResolver
