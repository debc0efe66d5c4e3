/*
 * Starts the push SDK at launch: MainApplication creates one ApplicationHelper, publishes it and
 * asks it to initialize, passing the package name as the app id. SdkInitTask then gives v the
 * application context and retries registration with the token held by TokenStore, a process-wide
 * singleton.
 */
package unnamed

import android.app.Application
import android.content.Context
import com.onesignal.v

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        val helper = ApplicationHelper()
        ApplicationHelper.helper = helper
        helper.startInit(this, packageName, helper)
    }
}

class SdkInitTask(val initializer: SdkInitializer, val context: Context, val helper: ApplicationHelper?, val index: Int) : Runnable {
    override fun run() {
        v.b_2 = context.applicationContext
        ApplicationHelper.retryRegistration(TokenStore.getInstance().getStoredToken())
    }
}

enum class LogSeverity { ERROR, WARN, DEBUG, VERBOSE }

class TokenStore {
    var token: String? = null

    fun getStoredToken(): String? = token

    companion object {
        private val instance = TokenStore()
        fun getInstance() = instance
    }
}
