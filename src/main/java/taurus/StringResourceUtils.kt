/*
 * Looks up a string resource by name at runtime. An empty name or a failed lookup yields
 * defaultValue.
 */
package taurus

import android.content.Context
import android.text.TextUtils

object StringResourceUtils {
    fun getString(context: Context, key: String?, defaultValue: String = ""): String {
        if (TextUtils.isEmpty(key)) return defaultValue
        var value: String
        try {
            // An unknown name gives id 0, and getString(0) throws, which falls into the catch.
            value = context.getString(context.resources.getIdentifier(key, "string", context.packageName))
        } catch (e: Exception) {
            AccountLogger.verboseWithThrowable("ResourceUtils", "getString failed.", e)
            value = defaultValue
        }

        return value
    }
}
