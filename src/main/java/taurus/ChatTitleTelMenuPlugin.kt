/*
 * Shows the meeting button in the chat title bar and hands taps to the add-menu entry of type 0.
 * isVisible calls canShowAddMenu, which also caches that entry in chatAddMenu. onAddMenuClicked
 * therefore depends on isVisible having run first; otherwise the entry is null and no handler is
 * called.
 */
package taurus

import android.app.Activity
import com.alibaba.android.dingtalk.extension.action.MenuObject
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.base.plugin.ChatAddMenu

/**
 * 发起会议.
 */
@RegisterPlugin("chat_title_tel_menu")
open class ChatTitleTelMenuPlugin : BaseChatMenuPlugin() {

    /**
     * Filled by canShowAddMenu, and null until then or when no type 0 entry exists.
     */
    private var chatAddMenu: ChatAddMenu? = null

    override fun getMenuObject(): MenuObject {
        val menuObject = MenuObject()
        menuObject.icon = getIconDrawable(BaseResources.AltStringIds.icon_videomeeting, false)
        menuObject.title = TaurusManager.getApplication().getString(BaseResources.AltStringIds.dt_accessibility_make_call)
        return menuObject
    }

    override fun isVisible(): Boolean {
        // Visible only with a type 0 entry, a conversation, and calls not disabled for it.
        // canShowAddMenu runs before the early return, so the entry is cached even when the button
        // ends up hidden.
        val visible = canShowAddMenu() && null != getConversation()
        if (ConversationUtils5.isCallDisabled(getConversation())) return false
        return visible
    }

    override fun attach(activity: Activity?) {
        setActivity(activity)
        onAddMenuClicked()
    }

    private fun canShowAddMenu(): Boolean {
        var result = false
        chatAddMenu = ChatMenuHelper.findChatAddMenuByType(0)
        if (chatAddMenu != null) {
            // Hidden for a chat whose peer is the current user, for external conversations and for
            // special-tag conversations.
            result = (getConversation()?.peerId != AccountManager.getCurrentUid()
                && !ConversationUtils2.isExternalConversation(getConversation())
                && !ConversationUtil.isSpecialTag(getConversation()))
        }
        return result
    }

    private fun onAddMenuClicked() {
        // For a type 0 entry, the tap stops here when showMeetingBannedTip returns true. The !!
        // throws if either the conversation or the activity is null.
        if (chatAddMenu?.type == 0
            && getConversation()?.let { getActivity()?.let { it1 -> ImConversationGuard.showMeetingBannedTip(it, it1) } }!!
        ) {
            return
        }
        chatAddMenu?.clickHandler?.onChatAddMenuClick(getActivity(), chatAddMenu, getConversation())
    }
}
