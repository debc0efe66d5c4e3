/*
 * Exercises ApplicationHelper's database helpers under Robolectric. The tests cover opening
 * through createFromConfig with the no-backup option, binding typed arguments to a compiled
 * statement, trigger names and parenthesized patterns, restoring state from Bundles, and reuse of
 * the shared instance.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    @Test
    fun helperCreatesSchemaAndBoundArgumentsAreStored() {
        val context = RuntimeEnvironment.getApplication()
        val callback = object : OpenHelperCallback(1) {
            // There is one column per bound type, so each value's stored form can be read back by
            // its index.
            override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE t (s TEXT, l INTEGER, d REAL, b BLOB, f INTEGER, n TEXT)")
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // The fourth config argument is useNoBackupDirectory, so the file must land under
        // noBackupFilesDir.
        val db = ApplicationHelper().createFromConfig(OpenHelperConfig(context, "app.db", callback, true)).writableDatabase
        assertTrue(db.path.startsWith(context.noBackupFilesDir.path))
        val insert = db.compileStatement("INSERT INTO t VALUES (?, ?, ?, ?, ?, ?)")
        // Kotlin true is expected back as the integer 1, and null as SQL NULL.
        ApplicationHelper.bindArgs(insert, arrayOf("text", 5L, 1.5, byteArrayOf(1, 2), true, null))
        insert.executeInsert()
        db.rawQuery("SELECT * FROM t", null).use {
            assertTrue(it.moveToFirst())
            assertEquals("text", it.getString(0))
            assertEquals(5L, it.getLong(1))
            assertEquals(1.5, it.getDouble(2), 0.0)
            assertArrayEquals(byteArrayOf(1, 2), it.getBlob(3))
            assertEquals(1L, it.getLong(4))
            assertTrue(it.isNull(5))
        }
        // Any() is not a bindable type, and the message names the second element as index 2,
        // matching SQLite's 1-based bind positions.
        val error = assertThrows(IllegalArgumentException::class.java) { ApplicationHelper.bindArgs(insert, arrayOf("a", Any())) }
        assertTrue(error.message!!.contains("at index 2"))
    }

    @Test
    fun triggerNameAndPatterns() {
        assertEquals("`room_table_modification_trigger_user_INSERT`", ApplicationHelper.triggerName("user", "INSERT"))
        // Only a single outer pair of parentheses matches, with spaces inside allowed. The loop
        // below shows that nested pairs, two groups and empty input all fail.
        assertTrue(ApplicationHelper.matchesPattern("(abc)", "abc"))
        assertTrue(ApplicationHelper.matchesPattern("( abc )", "abc"))
        for (current in listOf("((abc))", "(a)(b)", "")) assertFalse(current, ApplicationHelper.matchesPattern(current, "abc"))
    }

    @Test
    fun restoredStateKeepsSavedOrderOrTakesSecondBundle() {
        val saved = Bundle().apply {
            putStringArrayList("keys", arrayListOf("b", "a"))
            putStringArrayList("values", arrayListOf("2", "1"))
        }
        // The saved keys and values lists are zipped in their saved order, b before a, not sorted.
        assertEquals(listOf("b" to "2", "a" to "1"), ApplicationHelper.restoreState(saved, null).values.toList())
        val second = Bundle().apply { putInt("x", 1) }
        // With no saved bundle, the second bundle's entries become the map.
        assertEquals(mapOf("x" to 1), ApplicationHelper.restoreState(null, second).values)
        saved.putStringArrayList("values", arrayListOf("2"))
        // Lists of different lengths are an error rather than a shortened zip.
        assertThrows(IllegalStateException::class.java) { ApplicationHelper.restoreState(saved, null) }
    }

    @Test
    fun sharedInstanceIsReused() {
        assertSame(ApplicationHelper.getSharedInstance(), ApplicationHelper.getSharedInstance())
    }
}
