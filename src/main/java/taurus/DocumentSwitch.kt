/*
 * Gathers helpers for the document viewer: remote switches read from ConfigService, labels chosen
 * by operation type code, WebView cookie syncing, and an edit check run as script in either the
 * system or the UC WebView. Most lookups try "tenant_config" first and fall back to "app_config".
 * All the type helpers share one mapping: codes 215 and 216 select video strings, 214 selects
 * image strings, and every other code selects file strings. On each check, checkScript is replaced
 * by the "doc_check_script" remote value, with the current script as the default, so the last
 * fetched script persists when the lookup finds nothing.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebView
import com.alibaba.taurus.config.ConfigService
import java.net.HttpCookie

object DocumentSwitch {

    /** This object, for callers that reach it through an instance. */
    @JvmStatic
    val instance: DocumentSwitch
        get() = this

    /**
     * Default script: it sets document.domain to the last two host labels and asks the iframe with
     * id office-iframe whether the document is modified. If it is, the script posts a
     * web_save_version message to that iframe, and it evaluates to the modified flag, which
     * reaches the checkFileEdit callback.
     */
    private var checkScript = "function sendToIframe(eventName,data){var iframe=document.querySelector('#office-iframe');const sendData=JSON.stringify({eventName:eventName,data:data});iframe.contentWindow.postMessage(sendData,'*')}function isModified(){return document.querySelector('#office-iframe').contentWindow.woapi_ismodified()}document.domain=document.domain.split('.').slice(-2).join('.');var isModified=isModified();if(isModified){sendToIframe('web_save_version')}isModified;"

    /**
     * Each cookie is set as a bare name=value pair for the url, so HttpCookie attributes such as
     * path, domain and expiry are dropped; by default, session cookies are removed first.
     */
    fun syncCookies(context: Context, url: String, cookies: List<HttpCookie>, clearSessionCookies: Boolean = true) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (clearSessionCookies) {
            cookieManager.removeSessionCookie()
        }
        for (httpCookie in cookies) {
            cookieManager.setCookie(url, "" + httpCookie.name + "=" + httpCookie.value)
        }
        // sync pushes the queued cookie changes to persistent storage.
        CookieSyncManager.getInstance().sync()
    }

    fun getOperatorDownloadLogName(type: Int): String {
        return if (type == 215 || type == 216) {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_log_download_video)
        } else if (type == 214) {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_log_download_image)
        } else {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_log_download_file)
        }
    }

    fun getOperatorTypeName(type: Int): String {
        return if (type == 215 || type == 216) {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_type_video_download)
        } else if (type == 214) {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_type_image_download)
        } else {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_type_file_download)
        }
    }

    /**
     * The remote value is in seconds: for example, 1.5 becomes 1500 ms, while a missing,
     * unparseable, zero or negative value gives 3000 ms.
     */
    fun getProgressIntervalMillis(): Long {
        val doubleRemoteConfig = getDoubleRemoteConfig("doc_progress_interval")
        return if (doubleRemoteConfig > 0.0) {
            (doubleRemoteConfig * 1000.0).toLong()
        } else 3000
    }

    /**
     * Parses a whole-number string to Long; empty or unparseable text gives defaultValue, so
     * "12.5" logs the error and returns 0.
     */
    private fun getLongRemoteConfig(value: String, defaultValue: Long = 0L): Long {
        var result = defaultValue
        if (!TextUtils.isEmpty(value)) {
            try {
                result = value.toLong()
            } catch (e: Exception) {
                CDocumentsLogger.logVerbose("Utils", "", e)
            }
        }
        return result
    }

    /**
     * A non-empty tenant value wins; otherwise app_config is queried with the default's text as
     * its fallback. parseBoolean maps anything other than a case-insensitive "true" to false,
     * including null.
     */
    fun getBooleanRemoteConfig(key: String, defaultValue: Boolean): Boolean {
        var result = defaultValue
        val configService = TaurusSdk.getService(ConfigService::class.java) ?: return result
        var value = configService.getRemoteConfig("tenant_config", key, "")
        CDocumentsLogger.logDebug("CDocumentSwitch", "valueConfig tenant $key = $value")
        if (value == null || TextUtils.isEmpty(value)) {
            value = configService.getRemoteConfig("app_config", key, java.lang.Boolean.toString(defaultValue))
            CDocumentsLogger.logDebug("CDocumentSwitch", "valueConfig app $key = $value")
        }
        try {
            result = java.lang.Boolean.parseBoolean(value)
        } catch (e: Exception) {
            CDocumentsLogger.logVerbose("CDocumentSwitch", "getBooleanRemoteConfig exception", e)
        }

        return result
    }

    /**
     * Uses the same tenant-then-app order as getBooleanRemoteConfig, and returns defaultValue when
     * both give null or an empty string.
     */
    fun getStringRemoteConfig(key: String, defaultValue: String): String {
        val configService = TaurusSdk.getService(ConfigService::class.java) ?: return defaultValue
        var value = configService.getRemoteConfig("tenant_config", key, "")
        CDocumentsLogger.logDebug("CDocumentSwitch", "valueConfig tenant $key = $value")
        if (value == null || TextUtils.isEmpty(value)) {
            value = configService.getRemoteConfig("app_config", key, defaultValue)
            CDocumentsLogger.logDebug("CDocumentSwitch", "valueConfig app $key = $value")
        }
        return if (value != null && !TextUtils.isEmpty(value)) value else defaultValue
    }

    /**
     * Returns without action for a null activity or an empty target; otherwise the MIME type is
     * looked up from uri and passed to DialogUtil together with a not-found message.
     */
    fun openAppOrNotify(activity: Activity?, uri: String?, target: String?) {
        if (activity == null || TextUtils.isEmpty(target)) {
            return
        }
        val mimeType = FileIconHelper.getMimeType(uri!!, "")!!
        DialogUtil.openFileWithApp(activity, target!!, mimeType, activity.resources.getString(AppResource.ResourceStrings.cdocument_open_app_not_found))
    }

    fun getOperatorTypeTag(type: Int): String {
        return if (type == 215 || type == 216) {
            "video"
        } else if (type == 214) {
            "image"
        } else {
            "file"
        }
    }

    fun getOperatorPreviewName(type: Int): String {
        return if (type == 215 || type == 216) {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_type_video_preview)
        } else if (type == 214) {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_type_image_preview)
        } else {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_type_file_preview)
        }
    }

    fun getOperatorPreviewLogName(type: Int): String {
        return if (type == 215 || type == 216) {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_log_preview_video)
        } else if (type == 214) {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_log_preview_image)
        } else {
            TaurusManager.getApplication().getString(AppResource.ResourceStrings.user_operator_log_preview_file)
        }
    }

    /**
     * Only a non-null activity that is neither finishing nor destroyed counts as alive.
     */
    fun isActivityAlive(activity: Activity?): Boolean {
        return if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            true
        } else {
            false
        }
    }

    // Files above 200 MB count as oversized
    fun isOversized(size: String): Boolean {
        // The size text is parsed as a byte count, so 209715201 is oversized while 209715200 is
        // not; empty or non-numeric text parses to 0 and is never oversized.
        return getLongRemoteConfig(size) > 209715200
    }

    /**
     * The useSystemWebView_user value is either "*", which enables every user, or a
     * comma-separated list compared exactly with the current session user id. Entries are not
     * trimmed, so "a, b" does not match "b". Any exception yields false.
     */
    fun isUcWebViewEnabledForUser(): Boolean {
        var enabled = false
        try {
            val configService = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                val users = configService.getRemoteConfig("app_config", "useSystemWebView_user", "")
                CDocumentsLogger.logDebug("CDocumentSwitch", "valueConfig useSystemWebView user = $users")
                if (!TextUtils.isEmpty(users)) {
                    if ("*" == users) {
                        enabled = true
                    } else {
                        for (user in users.split(",")) {
                            if (user == SessionManager.getInstance().userId) {
                                enabled = true
                                break
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            CDocumentsLogger.logError("CDocumentSwitch", "getUseUCWebViewSwitchForUser exception")
            enabled = false
        }

        return enabled
    }

    /**
     * The user_config string only supplies the parsed default for configService.getBoolean on
     * "useSystemWebView_common", and the result of that call is what gets returned.
     */
    fun isSystemWebViewEnabled(defaultValue: Boolean): Boolean {
        var result = defaultValue
        val configService = TaurusSdk.getService(ConfigService::class.java)
        if (configService != null) {
            val value = configService.getRemoteConfig("user_config", "useSystemWebView", java.lang.Boolean.toString(defaultValue))
            CDocumentsLogger.logDebug("CDocumentSwitch", "valueConfig useSystemWebView = $value")
            result = configService.getBoolean("useSystemWebView_common", java.lang.Boolean.parseBoolean(value))
            CDocumentsLogger.logDebug("CDocumentSwitch", "gray value useSystemWebView = $result")
        }
        return result
    }

    /**
     * Unlike the other lookups, this one reads only tenant_config, with the default's string form
     * as the fallback; for example, default 0.0 yields "0.0" when the key is unset.
     */
    fun getDoubleRemoteConfig(key: String, defaultValue: Double = 0.0): Double {
        var result = defaultValue
        val configService = TaurusSdk.getService(ConfigService::class.java) ?: return result
        val value = configService.getRemoteConfig("tenant_config", key, java.lang.Double.toString(defaultValue))
        CDocumentsLogger.logDebug("CDocumentSwitch", "valueConfig $key = $value")
        if (!TextUtils.isEmpty(value)) {
            try {
                result = value.toDouble()
            } catch (e: Exception) {
                CDocumentsLogger.logVerbose("CDocumentSwitch", "getIntRemoteConfig exception", e)
            }

        }
        return result
    }

    /**
     * A system WebView or UC WebView runs the script and reports back through a logging wrapper.
     * If evaluateJavascript throws, the callback gets "false". Any other view, including null,
     * gets "true" at once.
     */
    fun checkFileEdit(view: View?, valueCallback: ValueCallback<String>?) {
        CDocumentsLogger.logVerbose("checkFileEdit", "start checkFileEdit")
        checkScript = getStringRemoteConfig("doc_check_script", checkScript)
        if (view is WebView) {
            try {
                view.evaluateJavascript("javascript:$checkScript", WebViewValueCallback(valueCallback))
            } catch (e: Exception) {
                CDocumentsLogger.logVerbose("checkFileEdit", "webview evaluateJavascript exception", e)
                if (valueCallback != null) {
                    valueCallback.onReceiveValue("false")
                }
            }

        } else if (view is com.uc.webview.export.WebView) {
            try {
                view.evaluateJavascript("javascript:$checkScript", UcWebViewValueCallback(valueCallback))
            } catch (e2: Exception) {
                CDocumentsLogger.logVerbose("checkFileEdit", "uc webview evaluateJavascript exception", e2)
                if (valueCallback != null) {
                    valueCallback.onReceiveValue("false")
                }
            }

        } else if (valueCallback != null) {
            valueCallback.onReceiveValue("true")
        }
    }

    /**
     * Logs the script result and forwards it to the caller's callback, dropping it when that
     * callback is null.
     */
    private class WebViewValueCallback(private val callback: ValueCallback<String>?) : ValueCallback<String> {

        override fun onReceiveValue(value: String) {
            deliverValue(value)
        }

        private fun deliverValue(value: String) {
            CDocumentsLogger.logVerbose("checkFileEdit", "webview value = $value")
            if (callback != null) {
                callback.onReceiveValue(value)
            }
        }
    }

    /**
     * Does the same forwarding as WebViewValueCallback but for UC WebView results, differing only
     * in its log text.
     */
    private class UcWebViewValueCallback(private val callback: ValueCallback<String>?) : ValueCallback<String> {

        override fun onReceiveValue(value: String) {
            deliverValue(value)
        }

        private fun deliverValue(value: String) {
            CDocumentsLogger.logVerbose("checkFileEdit", "uc webview value = $value")
            if (callback != null) {
                callback.onReceiveValue(value)
            }
        }
    }
}
