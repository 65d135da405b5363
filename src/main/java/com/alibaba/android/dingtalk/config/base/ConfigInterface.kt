/*
 * Fallback configuration reader registered as plugin module_config. Each getter returns the
 * caller's default, or false or an empty string when no default is passed, and orgId is ignored.
 * Callers reach the active implementation through interfaceImpl, which asks ConfigManager3 on
 * every access instead of keeping a copy.
 */
package com.alibaba.android.dingtalk.config.base

import com.alibaba.android.dingtalk.config.base.constant.ConfigKey
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

import kotlin.jvm.JvmStatic

import taurus.ConfigManager3

@RegisterPlugin("module_config")
open class ConfigInterface {

    open fun getLemonBooleanValue(configKey: ConfigKey, defValue: Boolean): Boolean {
        return defValue
    }

    open fun getLemonBooleanValue(configKey: ConfigKey): Boolean {
        return false
    }

    open fun getLemonBooleanValue(configKey: ConfigKey, orgId: Long, defValue: Boolean): Boolean {
        return defValue
    }

    open fun getLemonStringValue(configKey: ConfigKey, defValue: String): String {
        return defValue
    }

    open fun getLemonStringValue(configKey: ConfigKey): String {
        return ""
    }

    open fun getLemonStringValue(configKey: ConfigKey, orgId: Long, defValue: String): String {
        return defValue
    }

    open fun clearMemoryCache() {
    }

    companion object {
        /**
         * JvmStatic gives Java callers a static getter on ConfigInterface.
         */
        @JvmStatic
        val interfaceImpl: ConfigInterface
            /**
             * 获取配置接口
             */
            get() = ConfigManager3.instance.getConfig()
    }
}
