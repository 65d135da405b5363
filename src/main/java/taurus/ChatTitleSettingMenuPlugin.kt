/*
 * Builds the chat title-bar settings button and opens the matching settings page when it is
 * tapped. getMenuObject picks the icon and title from the conversation type, its tag and the
 * peer's profile. attach calls openChatSettings, which either opens the profile's settings scheme
 * in a web view or reports the click and navigates to a settings URL. getMenuObject relies on
 * bindNavBar having stored a conversation and throws if it has not, while openChatSettings simply
 * returns.
 */
package taurus

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.action.MenuObject
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import java.util.HashMap

/**
 * 聊天设置顶部按钮.
 */
@RegisterPlugin("chat_title_setting_menu")
open class ChatTitleSettingMenuPlugin : BaseChatMenuPlugin() {

    override fun getMenuObject(): MenuObject {
        // Looks up the profile of the peer derived from the conversation ID. It is used only by
        // the second branch, to check for an official account.
        val profile = ContactInterface.getInterfaceImpl()
            .getUserProfile(ConversationUtils2.getPeerUid(getConversation()!!.conversationId()))
        val menuObject = MenuObject()
        // Type 2 with any tag other than 24 gets the more icon and the group-info title. A type 2
        // conversation with tag 24 falls through to the later branches.
        if (getConversation()!!.type() == 2
            && getConversation()!!.tag() != 24L
        ) {
            menuObject.icon = getIconDrawable(BaseResources.AltStringIds.icon_more, false)
            menuObject.title = TaurusManager.getApplication().getString(BaseResources.AltStringIds.dt_accessibility_conversation_group_chat_info)
        } else if (!ConversationUtils2.isFileHelper(getConversation()) && getConversation()!!.tag() != 5L &&
            getConversation()!!.tag() != 24L && UserProfileUtils.hasOfficialAccount(profile)
        ) {
            menuObject.icon = getIconDrawable(BaseResources.AltStringIds.icon_servicewindow_line, false)
            menuObject.title = TaurusManager.getApplication().getString(BaseResources.AltStringIds.conversation_setting_OTO)
        } else {
            // Every remaining case uses the more icon with the same one-to-one settings title as
            // the branch above.
            menuObject.icon = getIconDrawable(BaseResources.AltStringIds.icon_more, false)
            menuObject.title = TaurusManager.getApplication().getString(BaseResources.AltStringIds.conversation_setting_OTO)
        }

        return menuObject
    }

    override fun isVisible(): Boolean {
        return true
    }

    /**
     * The passed activity is not stored, so openChatSettings uses the one saved by bindNavBar.
     */
    override fun attach(activity: Activity) {
        openChatSettings()
    }

    protected open fun openChatSettings() {
        val conv = getConversation() ?: return
        if (!ConversationUtils2.isSingleChat(conv.conversationId())) {
            // Add control tracker.
            UserTracker.getInstance().ctrlClicked("GroupSetting_Click", null)
        }

        var profile: UserProfileObject? = null
        // Only type 1 conversations look up a peer profile, so for any other type getSettingScheme
        // receives null.
        if (conv.type() == 1) {
            profile = ContactInterface.getInterfaceImpl().getUserProfile(
                ConversationUtils2.getPeerUid(conv.conversationId())
            )
        }
        val scheme = UserProfileUtils.getSettingScheme(profile)

        //若有scheme , 使用 scheme跳转
        if (!TextUtils.isEmpty(scheme)) {
            val bundle = Bundle()
            bundle.putString("url", scheme)
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(getActivity(), bundle)
            return
        }
        val reportParams = HashMap<String, String>()
        // Reports whether the current user manages the group, as "1" or "0".
        reportParams["is_group_manager"] = if (ConversationPermissions.isGroupManager(conv)) "1" else "0"
        ReplyTracker.report(conv, "chat_detailset_click", reportParams)
        var url = ConversationUtils2.getSettingUrl(conv)
        // Only the first matching branch replaces the default URL. A file helper with native
        // settings enabled therefore falls through to the tag checks. Tags 5, 24 and 12 all get
        // the public settings page.
        if (ConversationUtils2.isFileHelper(conv) && !ConversationUtils2.isNativeSettingEnabled()) {
            url = "https://qr.chatapp.example/fileshelper/settings.html"
        } else if (conv.tag() == 5L || conv.tag() == 24L) {
            url = "https://qr.chatapp.example/conversation/public_settings.html"
        } else if (conv.tag() == 12L) {
            url = "https://qr.chatapp.example/conversation/public_settings.html"
        }

        val bundle = Bundle()
        // The nav-bar timestamp is passed as the menu seed, or 0 when no params were bound.
        bundle.putLong(
            "intent_key_menu_seed",
            getPluginContext()?.timestamp ?: 0L
        )

        ConversationSettingsNavigator.navigate(getActivity(), url, conv, bundle)
    }
}
