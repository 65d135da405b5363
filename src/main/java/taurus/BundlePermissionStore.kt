/*
 * Persists per-bundle permission status integers in the private SharedPreferences file "_bundle".
 * Until BundleManager has an application, reads return the given default and writes are silently
 * skipped.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences

object BundlePermissionStore {

    private fun getPreferences(): SharedPreferences? {
        val context = BundleManager.instance.application
        return context?.getSharedPreferences("_bundle", Context.MODE_PRIVATE)
    }

    fun getPermissionStatus(bundleId: String, permission: String, defaultValue: Int): Int {
        val pref = getPreferences()
        // Key format example: bundle "test" and permission "X" give "@P@test@X"; a missing key
        // yields defaultValue.
        return pref?.getInt("@P@${bundleId}@${permission}", defaultValue) ?: defaultValue
    }

    fun setPermissionStatus(bundleId: String, permission: List<String>, status: Int) {
        val pref = getPreferences()
        if (pref != null) {
            val editor = pref.edit()
            for (name in permission) {
                editor.putInt("@P@${bundleId}@${name}", status)
            }
            // All statuses are batched in one editor and committed asynchronously by apply.
            editor.apply()
        }
    }

}
