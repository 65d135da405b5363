/*
 * Answers tenant config lookups through ConfigService under the tenant_config namespace and falls
 * back to the default when the service is missing. Two boolean keys are answered by local checks
 * instead. getLong parses the string value and returns the default when the value is not a whole
 * number.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService

class TenantConfigProvider : ConfigService2 {
    override fun getString(key: String, defaultValue: String): String {
        val s = TaurusSdk.getService(ConfigService::class.java)
            ?.getString("tenant_config", key, defaultValue)
        return if (s == null) defaultValue else s;
    }

    override fun getBoolean(key: String, defVal: Boolean): Boolean {
        if (TextUtils.equals(key, "taopai_sdk_upgrade_for_shooting_v3_enable")) {
            return ImGrayConfig.isTaopaiCameraSupported()
        }
        if (TextUtils.equals(key, "enable_upload_im_msg_monitor")) {
            return IMFullLinkManager.shouldUpload()
        }
        return TaurusSdk.getService(ConfigService::class.java)
            ?.getBoolean("tenant_config", key, defVal) ?: defVal
    }

    override fun getLong(key: String, defVal: Long): Long {
        val s = getString(key, defVal.toString())
        val i = s.toLongOrNull()
        return i?.toLong() ?: defVal
    }
}
