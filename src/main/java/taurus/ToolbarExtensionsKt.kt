/*
 * Adds read-only properties to ToolbarItemObject that decode JSON stored in its extension map. A
 * missing map, a missing key or an empty string yields null. The JVM class name is pinned so Java
 * callers see ToolbarExtensionsKt.
 */
@file:JvmName("ToolbarExtensionsKt")

package taurus

import com.alibaba.android.dingtalkim.base.shortcut.`object`.ToolbarItemObject
import com.alibaba.android.dingtalkim.chat.toolbar.bean.LeftIconAnimInfo
import com.alibaba.android.dingtalkim.chat.toolbar.bean.ToolbarInteractStatusInfo
import com.alibaba.fastjson.TypeReference

internal val ToolbarItemObject.interactPluginStatus: Map<String, ToolbarInteractStatusInfo?>?
    get() {
        if (extension != null) {
            val statusStr = extension["interactPluginStatus"]
            return if (statusStr.isNullOrEmpty())
                null
            else
                JsonUtils.parseTypedObject(statusStr, object : TypeReference<Map<String, ToolbarInteractStatusInfo>>() {

                })
        }

        return null
    }

internal val ToolbarItemObject.leftIconAnim: LeftIconAnimInfo?
    get() {
        if (extension != null) {
            val leftIconAnimJson = extension["leftIconAnim"]
            return if (leftIconAnimJson.isNullOrEmpty())
                null
            else
                JsonUtils.parseTypedObject(leftIconAnimJson, object : TypeReference<LeftIconAnimInfo>() {

                })
        }

        return null
    }
