/*
 * Starts the documents module. On start it registers the documents service and reads remote config
 * for extension-to-icon mappings and for previewable and editable formats. It then subscribes to
 * mode events so that WebView cookies are cleared on logout, clears the space cache and adds a
 * route interceptor provider to the service registry. lazyInit and stop do nothing. Each config
 * step catches its own parse errors, so a malformed value only logs and does not stop the later
 * steps.
 */
package com.alibaba.taurus.cdocuments.core

import android.text.TextUtils
import android.webkit.CookieManager
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.cdocuments.model.RemoteDocExtensions
import taurus.CDocumentsLogger
import taurus.CDocumentsService
import taurus.CDocumentsServiceImpl
import taurus.DocumentSwitch
import taurus.Event2
import taurus.EventListener2
import taurus.FileIconHelper
import taurus.ModeValue
import taurus.RouteInterceptor
import taurus.ServiceLifecycle
import taurus.ServiceRegistry2
import taurus.SpaceCacheManager
import taurus.SpaceFilePreviewRouter
import taurus.TaurusSdk

public class CDocumentsActivator : ServiceLifecycle() {
    private val TAG = "CDocumentsActivator"

    override fun start(param: Map<String, Any?>?) {
        TaurusSdk.registerService(CDocumentsService::class.java, CDocumentsServiceImpl())
        getRemoteFileExtensions()
        // 获取可预览/可编辑的配置
        getAllPreviewEditFormatConfig()
        // 注册登出事件监听，登出清除cookie
        initLogoutListener()
        SpaceCacheManager.clearCache()
        val serviceLoader = TaurusSdk.getService(ServiceRegistry2::class.java)
        // If the registry service lookup returns null, the interceptor provider is simply not
        // registered.
        serviceLoader?.registerProvider(RouteInterceptor::class.java, SpaceFilePreviewRouter())
    }

    override fun lazyInit() {}

    override fun stop() {}

    // 从配置中获取文档支持的格式
    private fun getRemoteFileExtensions() {
        // 云文档的支持的类型
        val docs = DocumentSwitch.instance.getStringRemoteConfig("online_doc_extensions", "")
        CDocumentsLogger.logInfo(TAG, "docs = $docs")
        // An empty or missing config leaves the icon helper untouched; default icons are
        // registered only when the parse below throws.
        if (docs != null && !TextUtils.isEmpty(docs)) {
            try {
                val extensions = JSON.parseObject(docs, RemoteDocExtensions::class.java)
                // The cache is reset only when at least one of the five listed types is present.
                // An object that carries only ofd registers nothing, because the ofd line sits
                // inside this check.
                if (extensions != null && (extensions.excel != null || extensions.pdf != null || extensions.word != null || extensions.ppt != null || extensions.txt != null)) {
                    FileIconHelper.clearIconCache()
                    FileIconHelper.registerImageIcons()

                    extensions.word?.let { FileIconHelper.registerExtensionsForType("word", *it) }
                    extensions.excel?.let { FileIconHelper.registerExtensionsForType("excel", *it) }
                    extensions.ppt?.let { FileIconHelper.registerExtensionsForType("ppt", *it) }
                    extensions.pdf?.let { FileIconHelper.registerExtensionsForType("pdf", *it) }
                    extensions.txt?.let { FileIconHelper.registerExtensionsForType("txt", *it) }
                    extensions.ofd?.let { FileIconHelper.registerExtensionsForType("ofd", *it) }

                }
            } catch (e: Exception) {
                CDocumentsLogger.logVerbose("CDocumentsActivator", "getRemoteFileExtensions", e)
                FileIconHelper.registerDefaultIcons()
            }
        }
    }

    /**
     * 获取可预览和可编辑的文件后缀配置
     */
    private fun getAllPreviewEditFormatConfig() {
        // Both keys are expected to hold JSON string arrays, for example ["pdf","docx"]. Each is
        // parsed separately, so a bad preview value still lets the edit list apply.
        val previewFormats = DocumentSwitch.instance.getStringRemoteConfig("all_can_online_preview", "")
        val editFormats = DocumentSwitch.instance.getStringRemoteConfig("all_can_online_edit", "")
        CDocumentsLogger.logInfo(TAG, "previewFormats = $previewFormats")
        CDocumentsLogger.logInfo(TAG, "editFormats = $editFormats")
        if (!TextUtils.isEmpty(previewFormats)) {
            try {
                val list = JSON.parseArray(previewFormats, String::class.java)
                if (list != null) {
                    FileIconHelper.setPreviewFormats(list.toTypedArray())
                }
            } catch (e: Exception) {
                // The failure is only logged, and whatever preview formats were set before stay in
                // place.
                CDocumentsLogger.logVerbose(TAG, "getAllPreviewEditFormatConfig previewFormats", e)
            }
        }
        if (!TextUtils.isEmpty(editFormats)) {
            try {
                val list = JSON.parseArray(editFormats, String::class.java)
                if (list != null) {
                    FileIconHelper.setSupportedFormats(list.toTypedArray())
                }
            } catch (e: Exception) {
                CDocumentsLogger.logVerbose(TAG, "getAllPreviewEditFormatConfig editFormats", e)
            }
        }
    }

    private fun initLogoutListener() {
        // A new listener is added every time start runs, and none is removed here.
        TaurusSdk.addEventListener(ModeValue::class.java, object : EventListener2<ModeValue> {
            override fun onMessage(event: ModeValue?) {
                handleLogout(event)
            }

            fun handleLogout(modeValue: ModeValue?) {
                // Only mode value 3, the case this code logs as logout, clears cookies; a null
                // event or any other value is ignored.
                if (modeValue != null && modeValue.getValue() == 3) {
                    CDocumentsLogger.logDebug(TAG, "logout, clear cookie")
                    try {
                        // removeAllCookies with a null callback gives no completion notice, and
                        // flush then writes the cookie store to persistent storage; any exception
                        // is logged and swallowed.
                        CookieManager.getInstance().removeAllCookies(null)
                        CookieManager.getInstance().flush()
                    } catch (e: Exception) {
                        CDocumentsLogger.logVerbose(TAG, "logout crash", e)
                    }
                }
            }
        })
    }
}
