/*
 * Sets up the light-app runtime at startup and settles how long plugins stay cached. init
 * registers a handler and a reverse-call service, initializes the light-app and JSI layers, and
 * binds three widget plugin interfaces to their implementations. The cache time starts at ten
 * minutes and, in debug builds, may be replaced by a value stored on the device. That value is
 * written to shared preferences under "pluginCacheTime", and a nonzero remote config value then
 * overwrites it there. The in-memory pluginCacheTime keeps the default or debug value even when
 * the remote value wins in preferences.
 */
package com.alibaba.taurus.lightapp

import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import com.alibaba.lightapp.runtime.module.ModuleManifest
import com.alibaba.lightapp.runtime.module.plugin.widget.MiniWidgetPlugin
import com.alibaba.lightapp.runtime.module.plugin.widget.MiniWidgetReportPlugin
import com.alibaba.lightapp.runtime.module.plugin.widget.MiniWidgetResourcePlugin
import com.alibaba.taurus.lightapp.plugin.InteractiveCardEventPluginImpl
import com.alibaba.taurus.lightapp.plugin.TaurusMiniWidgetReportPluginImpl
import com.alibaba.taurus.lightapp.plugin.TaurusMiniWidgetResourcePluginImpl

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceSharedPref

import kotlin.jvm.JvmStatic

import taurus.AppContext2
import taurus.ServiceLocator
import taurus.LightAppInitializer
import taurus.LightAppLog
import taurus.LightAppUtils
import taurus.TaurusManager
import taurus.JSIManager

object LightAppManager {

    private const val TAG = "LightAppManager"
    private const val LIGHTAPP_KEY_PLUGIN_CACHE_TIME = "lightapp_plugin_cache_time"

    //for debug
    const val DEBUG_LIGHTAPP_KEY_PLUGIN_CACHE_TIME = "debug_lightapp_plugin_cache_time"

    /**
     * Milliseconds: 10 * 60 * 1000 = 600000. It is a var so that the debug branch in init can
     * replace it.
     */
    var pluginCacheTime = 10 * 60 * 1000L //默认10分钟

    @JvmStatic
    fun init() {
        //register
        AppContext2.getInstance()
            .registerHandler(SmartWorkInterface::class.java.name, SmartWorkImpl())

        //注册前后端通信服务
        ServiceLocator.getInstance().register(
            LightAppRuntimeReverseInterface::class.java.name,
            TaurusLightAppInterfaceImpl()
        )
        //初始化lightapp
        LightAppInitializer.initLightApp()
        //初始化TaurusManager
        JSIManager.instance.init()
        //注册扩展点
        ModuleManifest.regProxyBuilder(
            MiniWidgetPlugin::class.java,
            InteractiveCardEventPluginImpl()
        )
        ModuleManifest.regProxyBuilder(
            MiniWidgetReportPlugin::class.java,
            TaurusMiniWidgetReportPluginImpl()
        )
        ModuleManifest.regProxyBuilder(
            MiniWidgetResourcePlugin::class.java,
            TaurusMiniWidgetResourcePluginImpl()
        )
        //for debug,debug模式下读取本地设置的缓存时间
        if (TaurusManager.isDebug()) {
            // The current value is the fallback, so an unset debug key leaves 600000 in place.
            pluginCacheTime =
                NXResourceSharedPref.readLong(DEBUG_LIGHTAPP_KEY_PLUGIN_CACHE_TIME, pluginCacheTime)
        }
        LightAppLog.logVerbose(TAG, "pluginCacheTime = $pluginCacheTime")

        // Written before the remote lookup, so the preference holds a value even when no remote
        // config exists; the remote step can only overwrite it.
        NXResourceSharedPref.putLong("pluginCacheTime", pluginCacheTime)
        this.getRemotePluginCacheTime()
    }

    /**
     * 读取远端插件缓存配置
     */
    private fun getRemotePluginCacheTime() {
        //获取远程配置
        val remoteCacheTime = LightAppUtils.getLongRemoteConfig(LIGHTAPP_KEY_PLUGIN_CACHE_TIME, 0L)
        // Zero is the lookup's default, so a missing remote key keeps the value init wrote; a
        // remote value of exactly zero can never be applied.
        if (remoteCacheTime != 0L) {
            LightAppLog.logVerbose(TAG, "set cache time = $remoteCacheTime")
            NXResourceSharedPref.putLong("pluginCacheTime", remoteCacheTime)
        }
    }
}
