/*
 * Plugin contract registered under type "chat_setting". It declares a manager-setting query and
 * two member checks against a ChatHost, plus enums naming the settings.
 */
package com.alibaba.android.dingtalkim.plugin.extension

import com.alibaba.android.dingtalk.plugin.annotation.Plugin
import taurus.ChatHost
import taurus.PluginInterface

@Plugin(type = "chat_setting")
interface IChatSettingPlugin : PluginInterface  {
    enum class ManagerSettingItem {
        GroupCanBeSearched,
        GroupValidate,
        GroupEnterType,
    }

    /**
     * The Boolean? return lets an implementation give no answer besides true or false.
     */
    fun queryManagerSetting(chatHost: ChatHost, item: ManagerSettingItem): Boolean?

    fun checkMembers(chatHost: ChatHost, members: List<Long>): Boolean

    /**
     * Same check as checkMembers, with a caller-supplied reason string passed along.
     */
    fun checkMembersWithReason(chatHost: ChatHost, members: List<Long>, reason: String): Boolean

    enum class SettingItem {
        QrCode,
    }
}
