/*
 * Opens a ModuleSharedPrefs whose file name joins a user id and a module name. It rejects
 * encryption and the reserved words used as defaults.
 */
package taurus

import android.content.Context

object SharedPrefsFactory {

    /** The object itself, for Java callers that read it as SharedPrefsFactory.instance. */
    @JvmField
    val instance: SharedPrefsFactory = this

    fun open(
            context: Context,
            userId: String? = null,
            moduleName: String? = null,
            encrypt: Boolean = false
    ): ModuleSharedPrefs {
        if (encrypt) {
            throw RuntimeException("not support encrypt yet")
        }
        // Global and Default replace null arguments below, so passing them explicitly would
        // collide with the default file names.
        if ("Global" == userId) {
            throw RuntimeException("userId can not be Global")
        }
        if ("Default" == moduleName) {
            throw RuntimeException("moduleName can not be Default")
        }
        // Example: userId "u1" with no module gives "u1_Default", and no arguments give
        // "Global_Default".
        val sb = StringBuilder()
        if (userId != null) {
            sb.append(userId)
            sb.append("_")
        } else {
            sb.append("Global")
            sb.append("_")
        }
        if (moduleName != null) {
            sb.append(moduleName)
        } else {
            sb.append("Default")
        }

        val prefs = ModuleSharedPrefs(context, sb.toString(), encrypt)
        return prefs
    }
}
