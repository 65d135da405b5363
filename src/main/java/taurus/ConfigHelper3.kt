/*
 * Returns a config string, or the default when the config service or its value is null.
 */
package taurus

import com.alibaba.wukong.im.context.IMModule

object ConfigHelper3 {
    @JvmStatic
    fun getConfigValue(key: String, defaultValue: String): String {
        val config = IMModule.getInstance().getService(ConfigService2::class.java)?.getString(key, defaultValue)
        return config ?: defaultValue
    }
}
