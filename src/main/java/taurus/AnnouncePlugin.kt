/*
 * Group-settings entry that opens a page built by AnnouncementUrls. It is enabled only for
 * conversations of type 2 that ConversationUtils2 does not mark as restricted. Its visible flag is
 * always false. On bind it records a click, works out whether the current user is a manager (a
 * listed admin or the owner), and opens the resulting URL through the UriOpener service.
 */
package taurus

import android.net.Uri
import android.text.TextUtils
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(value = "im_conversationSetting_announce_plugin", cacheType = PluginCacheType.NO_CACHE, description = "群设置里面的群公告功能插件")
open class AnnouncePlugin : AbstractChatEntry() {
    override fun isEnabledFlag(): Boolean {
        return conversation != null && conversation?.type() == 2 && !ConversationUtils2.isRestrictedConversation(
            conversation
        )
    }

    override fun isVisibleFlag(): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return AppResources9.StringIds.icon_inform
    }

    override fun getTitleRes(): Int {
        return AppResources9.StringIds.announce_group
    }

    override fun bindView() {
        // The click is tracked before any check, so it is recorded even when nothing is opened.
        UserTracker.getInstance().ctrlClicked("Announcement_GroupSetting_Click")
        val opener = TaurusSdk.getService(
            UriOpener::class.java
        )
        val currentConversation = conversation
        // If the conversation or the UriOpener service is missing, the bind does nothing beyond
        // tracking.
        if (currentConversation != null && opener != null) {
            // The owner check compares the owner id, turned into a string, with the session user
            // id, so both must use the same textual form to match.
            val isManager = currentConversation.getAdmins().contains(SessionManager.getInstance().userId) ||
                    TextUtils.equals(
                        currentConversation.getOwnerId().toString(),
                        SessionManager.getInstance().userId
                    )
            opener.open(
                activity, Uri.parse(
                    AnnouncementUrls.buildUrl(
                        currentConversation.conversationId(), currentConversation.getOwnerId().toString(), isManager
                    ).toString()
                )
            )
        }
    }
}
