/*
 * Asks the plugin registered for the host conversation's business code whether it takes over
 * chat-setting actions. Each method rebuilds the business code from the host's current
 * conversation on every call. With no plugin, the checks return false. showMemberBadge returns
 * null without binding an avatar, and it also returns null when the watermark setting is false or
 * null.
 */
package taurus

import android.view.View
import android.widget.ImageView
import com.alibaba.android.dingtalk.plugin.biz.Module
import com.alibaba.android.dingtalkim.plugin.extension.IChatSettingPlugin

class ChatSettingChecker(private val mHost: ChatHost) {
    /**
     * Returns the plugin's verdict unchanged. Null members and a null reason become an empty list
     * and an empty string first, so the plugin never sees null. False, when no plugin exists, is
     * what AddChatMemberHelper reads as unhandled.
     */
    fun addMembersWithPlugin(members: MutableList<Long>?, reason: String?): Boolean {
        val bizCode = ConversationBizCode.fromConversation(mHost.getConversation3())
        val plugin: IChatSettingPlugin? = PluginManager.getInstance().getModule(Module.IM).getPlugin(bizCode, IChatSettingPlugin::class.java)
        plugin?.let {
            return it.checkMembersWithReason(mHost, members.orEmpty(), reason.orEmpty())
        }
        return false
    }

    fun addMembersWithPlugin(members: MutableList<Long>?): Boolean {
        val bizCode = ConversationBizCode.fromConversation(mHost.getConversation3())
        val plugin: IChatSettingPlugin? = PluginManager.getInstance().getModule(Module.IM).getPlugin(bizCode, IChatSettingPlugin::class.java)
        plugin?.let {
            return it.checkMembers(mHost, members.orEmpty())
        }
        return false
    }

    /**
     * A null answer from queryManagerSetting counts as not handled: the anchor keeps its current
     * visibility and false is returned. A true answer shows the anchor and a false answer hides
     * it, and either way the method returns true.
     */
    fun applyManagerSetting(item: IChatSettingPlugin.ManagerSettingItem, anchor: View): Boolean {
        val bizCode = ConversationBizCode.fromConversation(mHost.getConversation3())
        val plugin: IChatSettingPlugin? = PluginManager.getInstance().getModule(Module.IM).getPlugin(bizCode, IChatSettingPlugin::class.java)
        plugin?.let {
            it.queryManagerSetting(mHost, item)?.let {
                if (it) {
                    anchor.visibility = View.VISIBLE
                } else {
                    anchor.visibility = View.GONE
                }
                return true
            }
        }
        return false
    }

    fun showMemberBadge(avatarView: ImageView?): ImageView? {
        var imageView: ImageView? = null
        val chatGroup = mHost.getConversation3()
        val bizCode = ConversationBizCode.fromConversation(chatGroup)
        val plugin: WaterMarkSettingPlugin? = PluginManager.getInstance().getModule(Module.IM).getPlugin(bizCode, WaterMarkSettingPlugin::class.java)
        val haveWaterMarkSetting = if (plugin == null) false else plugin.getWaterMarkSetting(mHost) ?: false
        if (!haveWaterMarkSetting) {
            return imageView
        }
        imageView = AvatarHelper.bindAvatar(mHost.getActivity3(), avatarView, ConversationUtils2.getPeerUid(chatGroup?.conversationId()), true)
        return imageView
    }
}
