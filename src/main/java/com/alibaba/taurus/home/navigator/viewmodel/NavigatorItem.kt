/*
 * Serializable data holder for one navigation entry: its id, name, optional icon, flags for
 * deleting it and for moving it between default and expanded navigation, and AI agent data.
 * equals, hashCode and toString are overridden so that aiAgentExtensions plays no part in any of
 * them.
 */
package com.alibaba.taurus.home.navigator.viewmodel

import java.io.Serializable
import java.util.HashMap

data class NavigatorItem(
    var id: String,
    var name: String,
    var iconUrl: String? = null,
    var deletable: Boolean = false,
    var deletableFromMainTab: Boolean = true,
    var enableMoveToDefaultNavigation: Boolean = true,
    var enableMoveToExpandNavigation: Boolean = true,
    var aiAgent: Boolean = false,
    var aiAgentExtensions: HashMap<String, String> = HashMap()
) : Serializable {

    /**
     * Compares every property except aiAgentExtensions. Two items that differ only in their
     * extension maps are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Returns false for null or for any other class before the cast below.
        if (javaClass != other?.javaClass) return false
        other as NavigatorItem
        if (id != other.id) return false
        if (name != other.name) return false
        if (iconUrl != other.iconUrl) return false
        if (deletable != other.deletable) return false
        if (deletableFromMainTab != other.deletableFromMainTab) return false
        if (enableMoveToExpandNavigation != other.enableMoveToExpandNavigation) return false
        if (enableMoveToDefaultNavigation != other.enableMoveToDefaultNavigation) return false
        if (aiAgent != other.aiAgent) return false
        return true
    }

    /**
     * Mixes the same eight properties that equals compares, with multiplier 31, so equal items
     * always hash equally. A null iconUrl contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + deletable.hashCode()
        result = 31 * result + deletableFromMainTab.hashCode()
        result = 31 * result + enableMoveToExpandNavigation.hashCode()
        result = 31 * result + enableMoveToDefaultNavigation.hashCode()
        result = 31 * result + aiAgent.hashCode()
        return result
    }

    override fun toString(): String {
        return "NavigatorItem(" +
                "id='$id', " +
                "name='$name', " +
                "iconUrl=$iconUrl, " +
                "deletable=$deletable, " +
                "deletableFromMainTab=$deletableFromMainTab, " +
                "enableMoveToExpandNavigation=$enableMoveToExpandNavigation, " +
                "enableMoveToDefaultNavigation=$enableMoveToDefaultNavigation, " +
                "aiAgent=$aiAgent)"
    }
}
