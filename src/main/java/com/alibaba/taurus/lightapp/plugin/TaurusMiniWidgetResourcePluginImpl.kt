/*
 * Fetches a plugin package by RPC: it sets the request's bundle id from settings, resolves a
 * source domain, builds the three cross-domain headers and posts the request as packed data.
 * PluginPackageCallback relays the result to the caller's callback. The source domain is cached on
 * the instance. The environment config's dd_domain fills it only while it is empty, and a
 * non-empty session token domain then overrides it. The settings value replaces it when it is
 * still empty or when the flavor flag forces it.
 */
package com.alibaba.taurus.lightapp.plugin

import android.text.TextUtils
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadRequest
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadResult
import com.alibaba.lightapp.runtime.module.ModuleManifest
import com.alibaba.lightapp.runtime.module.plugin.widget.MiniWidgetResourcePlugin
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition
import taurus.FieldDecoder
import taurus.R
import taurus.RpcRequester
import taurus.ServiceCallback
import taurus.SessionManager
import taurus.SettingUtil
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.LightAppLog
import java.util.HashMap

class TaurusMiniWidgetResourcePluginImpl : MiniWidgetResourcePlugin(), ModuleManifest.Builder {

    /**
     * Kept across calls, so the environment config is consulted only while this is empty.
     */
    private var srcDomain: String? = ""

    override fun build(): Any {
        return asResourcePlugin()
    }

    override fun getPluginPackage(
      request: MiniAppAriverPluginPackageDownloadRequest?,
      callback: ServiceCallback<MiniAppAriverPluginPackageDownloadResult?>?
    ): Boolean {
        LightAppLog.logDebug("TaurusMiniWidgetResourcePluginImpl", "getPluginPackage")
        request?.bundleId = SettingUtil.getString2(R.string.taurus_mini_bundleId)
        val hnd = TaurusSdk.getService(RpcRequester::class.java)

        val headerMap = HashMap<String, String>()

        if(TextUtils.isEmpty(srcDomain)){
            var configService  = TaurusSdk.getService(ConfigService::class.java)
            var envConfig = configService?.getEnvConfig()
            // Becomes null when the config service, its env config or the dd_domain key is
            // missing.
            srcDomain = envConfig?.getConfig()?.getString("dd_domain")?:null
        }

        var tokenInfo =  SessionManager.getInstance().tokenInfo
        // The token is checked on every call, so a domain from a later session replaces the cached
        // value.
        if (!TextUtils.isEmpty(tokenInfo?.dd_domain)) {
            tokenInfo =   SessionManager.getInstance().tokenInfo
            srcDomain = tokenInfo?.dd_domain ?: null
        }
        // For example, env "a" and token "b" with the flag false leave "b"; with the flag true the
        // settings value wins.
        if (TextUtils.isEmpty(srcDomain) ||
          SettingUtil.getBoolean(R.string.lightapp_src_domain_use_flavor_config, false)) {
            srcDomain = SettingUtil.getString2(R.string.lightapp_src_domain)
        }
        // All three headers are rebuilt on every call; only the source header depends on the
        // resolved domain.
        headerMap["x-cors-dst-domain"] = TaurusManager.getApplication().getString(R.string.lightapp_dst_domain)
        headerMap["x-cors-src-domain"] = srcDomain!!
        headerMap["x-cors-dst-appname"] = TaurusManager.getApplication().getString(R.string.lightapp_dst_appname)
        // With no RpcRequester no request is sent and the callback is never called, yet true is
        // still returned.
        hnd?.requestLegacy(RpcRequestCondition.RequestBuilder()
          .setPath("/r/Adaptor/MiniAppExtI/getPluginPackage")
          .setDataType(RpcDataType.PACK).setRequestMarshal(request as FieldDecoder?)
          .setRequestHeaderMap(headerMap)
          .build(), MiniAppAriverPluginPackageDownloadResult::class.java, PluginPackageCallback(callback))
        return true
    }

    fun asResourcePlugin(): MiniWidgetResourcePlugin {
        return this
    }

}
