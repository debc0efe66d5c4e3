/*
 * Wires SQLite opening to a pluggable callback. OpenHelperCallback supplies the schema version and
 * the create and upgrade steps, and OpenHelperConfig bundles it with the context, file name and
 * options. DefaultOpenHelper forwards its SQLiteOpenHelper hooks to that callback.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.File

abstract class OpenHelperCallback(val version: Int) {
    abstract fun onCreate(db: SQLiteDatabase)
    abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
}

class OpenHelperConfig(
    val context: Context, val name: String?, val callback: OpenHelperCallback,
    val useNoBackupDirectory: Boolean = false, val allowDataLossOnRecovery: Boolean = false
)

/**
 * A named database with useNoBackupDirectory set goes to a file under noBackupFilesDir. A null
 * name, which SQLiteOpenHelper opens in memory, passes through unchanged.
 */
class DefaultOpenHelper(
    context: Context, name: String?, val callback: OpenHelperCallback,
    val useNoBackupDirectory: Boolean, val allowDataLossOnRecovery: Boolean
) : SQLiteOpenHelper(
    context, if (useNoBackupDirectory && name != null) File(context.noBackupFilesDir, name).path else name, null, callback.version
) {
    override fun onCreate(db: SQLiteDatabase) = callback.onCreate(db)
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = callback.onUpgrade(db, oldVersion, newVersion)
}

class RestoredState(val values: Map<String, Any?> = emptyMap())

class SharedRegistry {
    companion object {
        var instance: SharedRegistry? = null
    }
}
