/*
 * Describes one navigation entry that fastjson builds through the annotated constructor, copying
 * each argument into a mutable property. The icon URL passes through
 * MediaIdManager.transferToHttpUrl once, at construction; later writes to iconUrl are stored as
 * given. Equality and hashing use every property except aiAgentExtensions.
 */
package com.alibaba.taurus.home.viewmodel

import com.alibaba.fastjson.annotation.JSONCreator
import com.laiwang.protocol.media.MediaIdManager

import java.io.Serializable
import java.util.HashMap

class NavigatorItemData @JSONCreator
        /**
         * Only id, name and type are required. deletableFromMainTab, enableShowNav and both
         * enableMoveTo flags default to true, every other Boolean to false, and the nullable
         * strings to null.
         */
        constructor(id: String,
                    name: String,
                    type: String,
                    iconUrl: String? = null,
                    deletable: Boolean = false,
                    deletableFromMainTab: Boolean = true,
                    url: String? = null,
                    appId: String? = null,
                    schema: String? = null,
                    needVPN: Boolean = false,
                    enableShowNav: Boolean = true,
                    defaultSelected: Boolean = false,
                    enableMoveToDefaultNavigation: Boolean = true,
                    enableMoveToExtendsNavigation: Boolean = true,
                    aiAgent: Boolean = false,
                    aiAgentExtensions: HashMap<String, String> = HashMap()): Serializable {
    var id = id //唯一标识
    var name = name //名称
    var type = type
    // The stored value is whatever transferToHttpUrl returns for the raw argument, whether it is
    // null or not.
    var iconUrl: String? = MediaIdManager.transferToHttpUrl(iconUrl)
    var deletable = deletable //是否可以删除
    var deletableFromMainTab = deletableFromMainTab
    // The instance keeps the map it was given, so callers holding the same map see each other's
    // changes. Each construction without one gets its own empty map.
    var aiAgentExtensions: HashMap<String, String> = aiAgentExtensions //ai智能体扩展
    var enableShowNav = enableShowNav
    var enableMoveToExtendsNavigation = enableMoveToExtendsNavigation
    var enableMoveToDefaultNavigation = enableMoveToDefaultNavigation
    var url = url
    var appId = appId
    var schema = schema
    var needVPN = needVPN
    var defaultSelected = defaultSelected //是否默认选择
    var aiAgent: Boolean = aiAgent

    // Two items whose fifteen compared fields match are equal even when their aiAgentExtensions
    // differ.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NavigatorItemData

        if (id != other.id) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (iconUrl != other.iconUrl) return false
        if (deletable != other.deletable) return false
        if (url != other.url) return false
        if (appId != other.appId) return false
        if (schema != other.schema) return false
        if (needVPN != other.needVPN) return false
        if (deletableFromMainTab != other.deletableFromMainTab) return false
        if (enableShowNav != other.enableShowNav) return false
        if (defaultSelected != other.defaultSelected) return false
        if (enableMoveToDefaultNavigation != other.enableMoveToDefaultNavigation) return false
        if (enableMoveToExtendsNavigation != other.enableMoveToExtendsNavigation) return false
        if (aiAgent != other.aiAgent) return false

        return true
    }

    // Mixes the same fields as equals, in the same order, with the multiplier 31, and a null
    // string adds 0, so equal items hash alike. All these fields are vars, so changing one after
    // the item is stored in a HashSet or used as a HashMap key leaves it under its old hash.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + deletable.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + (schema?.hashCode() ?: 0)
        result = 31 * result + needVPN.hashCode()
        result = 31 * result + deletableFromMainTab.hashCode()
        result = 31 * result + enableShowNav.hashCode()
        result = 31 * result + defaultSelected.hashCode()
        result = 31 * result + enableMoveToDefaultNavigation.hashCode()
        result = 31 * result + enableMoveToExtendsNavigation.hashCode()
        result = 31 * result + aiAgent.hashCode()
        return result
    }


}
