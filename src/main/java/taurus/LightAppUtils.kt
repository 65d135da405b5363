/*
 * Holds helpers that read asset text, recognize http and taurus URIs against configured scheme,
 * host and path strings, and read numeric remote config.
 */
package taurus

import android.net.Uri
import android.text.TextUtils

import com.alibaba.taurus.config.ConfigService

object LightAppUtils {

    private const val TAG = "LightAppUtils"

    /**
     * Sizes the buffer from available() and reads once. Any Throwable yields an empty string.
     */
    fun readAssetText(fileName: String): String {
        try {
            val assetManager = TaurusManager.getApplication().assets
            val input = assetManager.open(fileName)
            val length = input.available()
            val buffer = ByteArray(length)
            input.read(buffer)
            input.close()
            return String(buffer)
        } catch (e: Throwable) {
            e.printStackTrace()
            LightAppLog.logError("TaurusRuntimeDownloader", "ReadJSFile getPluginJs onException: :" + e)
        }
        return ""
    }


    @JvmStatic
    fun isHttpUrl(url: String?): Boolean {
        return if (url != null && !TextUtils.isEmpty(url)) {
            url.startsWith("http://") || url.startsWith("https://")
        } else false
    }

    /**
     * The scheme may match the configured one or the literal "taurus". Host and path must equal
     * the configured values, ignoring case.
     */
    @JvmStatic
    fun isTaurusSchemeUri(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val uri = Uri.parse(url)
        val scheme = SettingUtil.getString(R.string.taurus_scheme)
        val host = SettingUtil.getString(R.string.taurus_host)
        val path = SettingUtil.getString(R.string.taurus_path)
        return (scheme.equals(uri.scheme, ignoreCase = true) || "taurus".equals(uri.scheme, ignoreCase = true)) && host.equals(
                uri.host,
                ignoreCase = true
        ) && path.equals(uri.path, ignoreCase = true)
    }

    /**
     * Differs from isTaurusSchemeUri only in the path rule: the path must start with the
     * configured action prefix, and this check is case-sensitive.
     */
    @JvmStatic
    fun isTaurusActionUri(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val uri = Uri.parse(url)
        val scheme = SettingUtil.getString(R.string.taurus_scheme)
        val host = SettingUtil.getString(R.string.taurus_host)
        val pathStart = SettingUtil.getString(R.string.taurus_path_action)
        return (scheme.equals(uri.scheme, ignoreCase = true) || "taurus".equals(uri.scheme, ignoreCase = true)) && host.equals(
                uri.host,
                ignoreCase = true
        ) && !TextUtils.isEmpty(
                uri.path
        ) && uri.path!!.startsWith(pathStart)
    }

    /**
     * Tenant config wins, and app config is read only when the tenant value is empty. For example,
     * tenant "" and app "30" give 30, while app "abc" fails toLong and leaves def.
     */
    fun getLongRemoteConfig(key: String, def: Long): Long {
        var longV = def
        val service = TaurusSdk.getService(ConfigService::class.java)
        if (service != null) {
            var config = service.getRemoteConfig("tenant_config", key, "")
            LightAppLog.logDebug(TAG, "valueConfig tenant $key = $config")
            if (config == null || TextUtils.isEmpty(config)) {
                config = service.getRemoteConfig("app_config", key, "")
                LightAppLog.logDebug(TAG, "valueConfig app $key = $config")
            }
            try {
                if (!TextUtils.isEmpty(config)) {
                    longV = config.toLong()
                }
            } catch (e: Exception) {
                LightAppLog.logVerbose(TAG, "getLongRemoteConfig exception", e)
            }
        }
        return longV
    }

}
