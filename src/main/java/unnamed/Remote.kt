/*
 * Holds the data a remote config fetch works with. RemoteResponse wraps a reply, RemoteConfig is
 * global mutable state that the reply handler writes and tests reset, and ResultFactory builds
 * ResultTasks.
 */
package unnamed

import java.io.Reader
import java.util.function.Supplier

interface RemoteCall

class RemoteResponse(val code: Int, val headers: Map<String, String>, val body: Reader?) {
    /**
     * Only codes 200 to 299 count as success, so 199 and 304 do not.
     */
    fun isSuccessful() = code in 200..299
    fun header(name: String, default: String) = headers[name] ?: default
}

object RemoteConfig {
    var primaryValue = 0
    var intervalMillis = 0
    var secondaryValue = 0
    var delayMillis = 0L
    var nextFetchTime = 0L
    var fetchInProgress = false
}

class ResultTask(val result: Any?, val statusCode: Int = 0, val message: String? = null)

object ResultFactory {
    fun completed(result: Any?) = ResultTask(result)
    fun errorOf(code: Int, message: String?, resolution: Any?) = ResultTask(null, code, message)
}

interface StatusCallback {
    fun onStatus(status: ResultTask)
}

interface ComponentLookup {
    fun <T> get(type: Class<T>): T
}

object FlagsHolder {
    val SUPPLIER = Supplier<Any> { FlagValues }
}

object FlagValues {
    val LONG_VALUE = Flag("unnamed.long_value", 0L)
}

class Flag(val name: String, val default: Long) {
    /**
     * Reads the JVM system property called name and falls back to default when the property is
     * unset or is not a valid long.
     */
    fun getValue(): Long = java.lang.Long.getLong(name, default)
}
