/*
 * Reads app settings from the "app_config" namespace of the ConfigService that TaurusSdk provides,
 * and can convert them to Boolean or Int. getBoolean and getInt both call getString with their
 * default written as text, then parse the result and keep the default when the text is empty or
 * cannot be parsed.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService

object ConfigUtil {
    private val TAG: String? = "ConfigUtil"

    /**
     * @param key Config中的Key
     * @param defaultValue 默认值
     * @return Config中Key对应的Value，ConfigService不可用时返回空字符串
     */
    fun getString(key: String, defaultValue: String): String {
        val configService = TaurusSdk.getService(
            ConfigService::class.java!!
        )
        // When no ConfigService is available the result is the empty string, not defaultValue;
        // getBoolean and getInt treat that empty string as a cue to return their own default.
        var value: String = ""
        if (configService != null) {
            // 读config
            value = configService.getString("app_config", key, defaultValue)
            SecretLog.debug(TAG, "key = $key, valueConfig = $value")
        }
        return value
    }

    /**
     * @param key Config中的Key
     * @param defaultValue 默认值
     * @return Config中Key对应的Value，取不到时返回defaultValue
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val value = getString(key, defaultValue.toString())
        var booleanValue = defaultValue
        if (value != null && !TextUtils.isEmpty(value)) {
            // String.toBoolean never throws: only "true", in any letter case, gives true, so a
            // value such as "yes" gives false rather than the default.
            try {
                // 转成boolean
                booleanValue = value.toBoolean()
            } catch (e: Exception) {
            }
        }
        return booleanValue
    }

    /**
     * @param key Config中的Key
     * @param defaultValue 默认值
     * @return Config中Key对应的Value，取不到或解析失败时返回defaultValue
     */
    fun getInt(key: String, defaultValue: Int): Int {
        val value = getString(key, defaultValue.toString())

        var intValue = defaultValue
        if (value != null && !TextUtils.isEmpty(value)) {
            // toInt throws NumberFormatException for text such as "12a" or for numbers beyond the
            // Int range, and the catch then keeps defaultValue.
            try {
                // 转成int
                intValue = value.toInt()
            } catch (e: Exception) {
            }
        }
        return intValue
    }
}
