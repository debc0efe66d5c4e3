// Stand-in for androidx Preference and EditTextPreference, which no reachable registry serves.
package androidx.preference

import android.content.Context

open class Preference(val context: Context)

class EditTextPreference(context: Context) : Preference(context) {
    /**
     * This is a plain field, whereas androidx persists the text and notifies listeners.
     */
    var text: String? = null
}
