/*
 * Reads a boolean from the ConfigService found through TaurusSdk, returning the given default when
 * no such service is available.
 */
package taurus

import com.alibaba.taurus.config.ConfigService

object ConfigUtil2 {

    @JvmStatic
    fun getConfigBoolean(key: String, def: Boolean): Boolean {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        return if (null == configService) {
            def
        } else configService.getBoolean(key, def)
    }
}
