/*
 * Chat settings for groups with the parent business code. The member check opens the student
 * chooser through ClassmateAddHelper, and group search is turned off.
 */
package taurus

import com.alibaba.android.dingtalk.plugin.annotation.Customized
import com.alibaba.android.dingtalkim.plugin.extension.IChatSettingPlugin

@Customized(bizCode = "parent")
class ParentChatSettingPlugin : ChatSettingPluginBase() {
    companion object {
    }

    /**
     * Delegates to ClassmateAddHelper with the current uids and always returns true.
     */
    override fun checkMembersWithReason(host: ChatHost, uids: List<Long>, from: String): Boolean {
        val activity = host.activity3
        ClassmateAddHelper.addStudents(activity, host.getConversation3(), uids, from)
        return true
    }

    /**
     * Answers false for GroupCanBeSearched and null for every other setting item.
     */
    override fun queryManagerSetting(host: ChatHost, settingItem: IChatSettingPlugin.ManagerSettingItem): Boolean? {
        return when (settingItem) {
            IChatSettingPlugin.ManagerSettingItem.GroupCanBeSearched -> false
            else -> null
        }
    }
}
