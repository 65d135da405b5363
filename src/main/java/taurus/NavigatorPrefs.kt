/*
 * Stores a boolean per id in the private Navigator shared preferences, but only for three
 * hard-coded ids. Writes for any other id are ignored, and reads for them return false.
 */
package taurus

import android.content.Context
import android.text.TextUtils

object NavigatorPrefs {
    fun setNavigatorEnabled(id: String, enabled: Boolean) {
        if (!TextUtils.isEmpty(id) && (id == "e-gdt-dingdoc" || id == "mpaas-task" || id == "gdt-base-task")) {
            // The key is Navigator_ followed by the id, and apply() writes asynchronously without
            // reporting failure.
            TaurusManager.getApplication().getSharedPreferences("Navigator", Context.MODE_PRIVATE).edit().putBoolean("Navigator_$id", enabled).apply()
        }
    }

    fun isNavigatorEnabled(id: String): Boolean {
        if (!TextUtils.isEmpty(id) && (id == "e-gdt-dingdoc" || id == "mpaas-task" || id == "gdt-base-task")) {
            // A tracked id with no stored value reads true, so it counts as enabled until it is
            // set to false.
            return TaurusManager.getApplication().getSharedPreferences("Navigator", Context.MODE_PRIVATE).getBoolean("Navigator_$id", true)
        }
        return false
    }
}
