/*
 * Reads values from the "app_config" namespace of the ConfigService obtained from TaurusSdk,
 * returning an empty string when the service is absent or throws. The Boolean variant passes its
 * default's text as the type argument and returns that default when the result is empty.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService

object ConfigUtil3 {
    private const val TAG = "ConfigUtil"

    @JvmStatic
    fun getRemoteConfig(name: String, type: String): String {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        if (configService != null) {
            try {
                val value = configService.getRemoteConfig("app_config", name, type)
                DingguardLog.debug(TAG, "key = $name, valueConfig = $value")
                return value
            } catch (e: Exception) {
                DingguardLog.logException(TAG, "getRemoteConfig", e)
            }
        }
        return ""
    }

    @JvmStatic
    fun getBooleanRemoteConfig(name: String, type: Boolean): Boolean {
        var broleanStr = getRemoteConfig(name, type.toString())
        if (broleanStr != null && !TextUtils.isEmpty(broleanStr)) {
            // Kotlin's toBoolean compares case-insensitively with "true", so "TRUE" gives true
            // while "yes" gives false rather than the default.
            try {
                return broleanStr.toBoolean()
            } catch (e: Exception) {
            }
        }
        return type
    }
}
