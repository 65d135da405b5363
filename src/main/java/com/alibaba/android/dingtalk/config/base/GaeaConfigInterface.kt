/*
 * Fallback reader and writer for Gaea configuration, registered as plugin module_gaeaConfig and
 * reached through interfaceImpl, which asks ConfigManager3 on each access. Keys come either as a
 * GaeaConfigKey or as a module and key string pair, optionally scoped by orgId. In this class
 * every getter returns the passed default, or false or an empty string for the deprecated forms
 * that take none. The update, mock and listener methods do nothing here, so their effects depend
 * entirely on the implementation that ConfigManager3 returns.
 */
package com.alibaba.android.dingtalk.config.base

import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.gaea.config.ConfigChangeListener
import com.alibaba.dingtalk.gaea.config.ConfigUpdateResultListener

import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

import taurus.ConfigManager3

@RegisterPlugin("module_gaeaConfig")
open class GaeaConfigInterface {

    /**
     * 这个方法废弃
     */
    @Deprecated(message = "这个方法废弃", replaceWith = ReplaceWith("请使用传defValue的方法"))
    open fun getStringValue(gaeaConfigKey: GaeaConfigKey): String {
        // Returns an empty string whatever the key; the defValue overloads let the caller choose
        // the fallback instead.
        return ""
    }

    /**
     * 这个方法废弃，请使用传defValue的方法
     */
    @Deprecated(message = "这个方法废弃，请使用传defValue的方法", replaceWith = ReplaceWith("请使用传defValue的方法"))
    open fun getStringValue(gaeaConfigKey: GaeaConfigKey, orgId: Long): String {
        return ""
    }

    /**
     * 全局单例/当前orgID下获取
     */
    open fun getStringValue(gaeaConfigKey: GaeaConfigKey, orgId: Long, defValue: String): String {
        return defValue
    }

    /**
     * 全局单例下获取
     */
    open fun getStringValue(gaeaConfigKey: GaeaConfigKey, defValue: String): String {
        return defValue
    }

    /**
     * 通过这个接口传入的变量要注意统一的命名，否则后续很难维护，得去检索多个key进行对比
     */
    @JvmOverloads
    open fun getStringValue(model: String?, key: String?, orgId: Long, defValue: String, isConstant: Boolean = false): String {
        // JvmOverloads gives Java a variant without isConstant, which then defaults to false; here
        // model, key, orgId and isConstant are all ignored.
        return defValue
    }

    /**
     * 通过这个接口传入的变量要注意统一的命名，否则后续很难维护，得去检索多个key进行对比
     */
    @JvmOverloads
    open fun getStringValue(model: String?, key: String?, defValue: String, isConstant: Boolean = false): String {
        return defValue
    }

    /**
     * 这个方法废弃
     */
    @Deprecated(message = "这个方法废弃", replaceWith = ReplaceWith("请使用传defValue的方法"))
    open fun getBooleanValue(gaeaConfigKey: GaeaConfigKey): Boolean {
        return false
    }

    /**
     * 这个方法废弃
     */
    @Deprecated(message = "这个方法废弃", replaceWith = ReplaceWith("请使用传defValue的方法"))
    open fun getBooleanValue(gaeaConfigKey: GaeaConfigKey, orgId: Long): Boolean {
        return false
    }

    /**
     * 全局单例/当前orgID下获取
     */
    open fun getBooleanValue(gaeaConfigKey: GaeaConfigKey, orgId: Long, defValue: Boolean): Boolean {
        return defValue
    }

    /**
     * 全局单例下获取
     */
    open fun getBooleanValue(gaeaConfigKey: GaeaConfigKey, defValue: Boolean): Boolean {
        return defValue
    }

    /**
     * 通过这个接口传入的变量要注意统一的命名，否则后续很难维护，得去检索多个key进行对比
     */
    @JvmOverloads
    open fun getBooleanValue(model: String?, key: String?, orgId: Long, defValue: Boolean, isConstant: Boolean = false): Boolean {
        return defValue
    }

    /**
     * 通过这个接口传入的变量要注意统一的命名，否则后续很难维护，得去检索多个key进行对比
     */
    @JvmOverloads
    open fun getBooleanValue(model: String?, key: String?, defValue: Boolean, isConstant: Boolean = false): Boolean {
        return defValue
    }

    /**
     * Reports no key as constant in this base class.
     */
    open fun isConstantKey(model: String?, key: String?, orgId: Long?, defValue: Any): Boolean {
        return false
    }

    /**
     * The listener is never called here, so a caller waiting on an update result gets no callback
     * from this base class.
     */
    open fun updateBoolean(module: String, key: String?, value: Boolean?, listener: ConfigUpdateResultListener?) {

    }

    open fun updateString(module: String?, key: String?, value: String?, listener: ConfigUpdateResultListener?) {

    }

    open fun setMockConfig(mockConfig: MockConfig?) {

    }

    /**
     * No listener is stored here, so a registered ConfigChangeListener never fires unless a
     * subclass keeps it.
     */
    open fun addConfigChangeListener(gaeaConfigKey: GaeaConfigKey?, listener: ConfigChangeListener?) {

    }

    open fun removeConfigChangeListener(gaeaConfigKey: GaeaConfigKey?, listener: ConfigChangeListener?) {

    }

    open fun addConfigChangeListener(module: String?, key: String?, listener: ConfigChangeListener?) {

    }

    open fun removeConfigChangeListener(module: String?, key: String?, listener: ConfigChangeListener?) {

    }

    open fun clearMemoryCache() {

    }


    /**
     * Marker type with no members; setMockConfig accepts it, and this class ignores it.
     */
    interface MockConfig

    companion object {
        val interfaceImpl: GaeaConfigInterface
            /**
             * JvmStatic on the getter exposes it to Java as a static method.
             */
            @JvmStatic get() = ConfigManager3.instance.getGaeaConfig()
    }
}
