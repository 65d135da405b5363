/*
 * Reads boolean flags from ConfigService and falls back to def whenever the service is not
 * registered.
 */
package taurus

import com.alibaba.taurus.config.ConfigService
import kotlin.jvm.JvmStatic

internal object ConfigFlags2 {

    @JvmStatic
    fun getAppConfigBoolean(key: String, def: Boolean): Boolean {
        var ret = def
        TaurusSdk.getService(ConfigService::class.java)?.let {
            val result = it.getConfig("app_config", key, def.toString())
            if (result != null) {
                // Any non-null value other than "true", ignoring case, yields false, even when def
                // is true.
                ret = result.toBoolean()
            }
        }
        return ret
    }

    @JvmStatic
    fun getServiceBoolean(key: String, def: Boolean): Boolean {
        return TaurusSdk.getService(ConfigService::class.java)?.getBoolean(key, def) ?: def
    }
}
