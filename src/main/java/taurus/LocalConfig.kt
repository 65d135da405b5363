/*
 * Reads app_config values cached in the "config_sp" shared preferences under keys built by
 * ConfigUtils.buildPrefKey, and exposes the crash-bandage and security-key switches on top of
 * them.
 */
package taurus

import android.content.Context

object LocalConfig {

    @JvmStatic
    fun getBooleanConfig(key: String, defaultValue: Boolean): Boolean {
        val prefKey = ConfigUtils.buildPrefKey("app", "app_config", key)
        val sp = TaurusManager.getApplication()
            .getSharedPreferences("config_sp", Context.MODE_PRIVATE)

        val stringValue = sp.getString(prefKey, defaultValue.toString())
        // Only the exact lowercase string "true" counts as enabled, so a stored "TRUE" or any
        // other text reads as false; a missing key falls back to the default's text.
        return "true" == stringValue
    }

    @JvmStatic
    fun getStringConfig(key: String, value: String): String {
        val prefKey = ConfigUtils.buildPrefKey("app", "app_config", key)
        val sp = TaurusManager.getApplication()
            .getSharedPreferences("config_sp", Context.MODE_PRIVATE)
        return sp.getString(prefKey, value) ?: ""
    }


    @JvmStatic
    fun getCrashBandageSettings(): String {
        return getStringConfig("crash_bandage_settings", "")
    }

    @JvmStatic
    fun isCrashBandageEnabled(): Boolean {
        return getBooleanConfig("crash_bandage_settings", true)
    }

    @JvmStatic
    fun isSecurityKeyFixEnabled(): Boolean {
        return getBooleanConfig("fix_security_key_empty_exception", true)
    }
}
