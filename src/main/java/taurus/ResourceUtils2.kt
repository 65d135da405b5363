/*
 * Looks up drawables and strings by resource name in the app's own package, falling back to a
 * default when the name is empty or the lookup fails.
 */
package taurus

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils

object ResourceUtils2 {

    fun getDrawableByName(context: Context, name: String?, defaultDrawable: Drawable? = null): Drawable? {
        if (TextUtils.isEmpty(name)) {
            return defaultDrawable
        }

        var drawable = defaultDrawable
        try {
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws. The
            // exception is logged and the default is returned.
            val drawableId = context.resources.getIdentifier(name, "drawable", context.packageName)
            drawable = context.getDrawable(drawableId)
        } catch (e: Exception) {
            AccountLogger.info("ResourceUtils", "getDrawable failed." + e.message)
        }

        return drawable
    }

    fun getStringByName(context: Context, name: String?, defaultValue: String = ""): String {
        if (TextUtils.isEmpty(name)) {
            return defaultValue
        }

        var text = defaultValue
        try {
            // Same pattern as above: an unknown name gives id 0, getString throws, and the caller
            // gets defaultValue, which is "" unless given.
            val strId = context.resources.getIdentifier(name, "string", context.packageName)
            text = context.getString(strId)
        } catch (e: Exception) {
            AccountLogger.info("ResourceUtils", "getString failed." + e.message)
        }

        return text
    }
}
