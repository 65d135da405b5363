/*
 * Wraps one private SharedPreferences file named by the caller, reading strings and ints directly
 * and writing through a chained Editor. The constructor opens the file through the application
 * context when one exists, else through the given context. Each edit() call returns a new
 * EditorImpl holding its own platform editor, so puts stay pending until commit() or apply() is
 * called on that same Editor.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences

class ModuleSharedPrefs(context: Context, moduleName: String, encrypt: Boolean) {

    internal class EditorImpl(private val sharePreference: SharedPreferences, private val encrypted: Boolean) : Editor {
        private val editor: SharedPreferences.Editor

        init {
            // One platform editor per EditorImpl, so every chained put lands in the same pending
            // batch.
            editor = sharePreference.edit()
        }

        override fun putString(key: String, value: String): Editor {
            editor.putString(key, value)
            return this
        }

        override fun putInt(key: String, value: Int): Editor {
            editor.putInt(key, value)
            return this
        }

        /**
         * commit writes synchronously and returns whether it succeeded, while apply below queues
         * the write and returns at once.
         */
        override fun commit(): Boolean {
            return editor.commit()
        }

        override fun apply() {
            editor.apply()
        }
    }

    private val encrypted: Boolean

    private val prefs: SharedPreferences

    init {
        this.prefs =
                if (context.applicationContext == null) {
                    context.getSharedPreferences(
                            moduleName,
                            Context.MODE_PRIVATE
                    )
                } else context.applicationContext.getSharedPreferences(
                        moduleName,
                        Context.MODE_PRIVATE
                )

        this.encrypted = encrypt
    }

    fun getString(key: String, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    fun edit(): Editor {
        return EditorImpl(prefs, encrypted)
    }

    interface Editor {
        fun putString(key: String, value: String): Editor
        fun putInt(key: String, value: Int): Editor
        fun commit(): Boolean
        fun apply()
    }
}
