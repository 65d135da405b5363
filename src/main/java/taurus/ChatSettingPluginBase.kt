/*
 * Gives IChatSettingPlugin fixed default answers so a subclass overrides only the checks it needs:
 * null for manager settings and false from both member checks.
 */
package taurus

import com.alibaba.android.dingtalkim.plugin.extension.IChatSettingPlugin

abstract class ChatSettingPluginBase : IChatSettingPlugin {
    override fun queryManagerSetting(host: ChatHost, settingItem: IChatSettingPlugin.ManagerSettingItem): Boolean? {
        return null
    }

    override fun checkMembers(host: ChatHost, list: List<Long>): Boolean {
        return false
    }

    override fun checkMembersWithReason(host: ChatHost, list: List<Long>, reason: String): Boolean {
        return false
    }

}
