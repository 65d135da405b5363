/*
 * Supplies click handlers for configured external chat message menus but never builds a menu item
 * itself. When asked for a handler, it reads the chat plugin's message menu list from the config
 * fetcher. It picks the first type-1 entry whose plugin menu id equals the clicked item's id. The
 * returned handler opens that entry's mobile action URL with the conversation id and message id
 * appended as query parameters. For custom messages of content type 6003, it also appends the
 * extension's dentryId and spaceId.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.modular.config.model.ChatMessageMenu
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

import java.util.HashMap

@RegisterPlugin(value = "im_chat_menu_external", description = "插件配置菜单")
open class ExternalChatMenuPlugin : MessageMenuBase() {

    /**
     * Always returns null, so this plugin only contributes handlers for items created elsewhere.
     */
    override fun buildMenuItem(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        return null
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        val configFetcher = ConfigFetcherHolder.getConfigFetcher()
        var matchedMenu: ChatMessageMenu? = null
        // A null at any step of this chain leaves the list null, so no handler is returned.
        val chatMessageMenuList = configFetcher?.appPluginConfig?.chatPlugin?.getMessageMenuPlugin()

        // First configured menu of type 1 whose plugin menu id matches the clicked item
        if (chatMessageMenuList != null) {
            for (menu in chatMessageMenuList) {
                if (menu.getPluginMenuId() == menuObject.id && menu.getType() == 1) {
                    matchedMenu = menu
                    break
                }
            }
        }

        if (matchedMenu == null) {
            return null
        }

        return object : MenuActionHandler {
            override fun handle(context: Context, conversation: Conversation, message: Message, extra: Long, params: ChatMenuParams, menuItem: MenuItem2) {
                // For example, a configured URL with conversation "c1" and message 42 gains cid=c1
                // and mid=42; the extension parameters are appended after these.
                val builder = Uri.parse(matchedMenu!!.getAction().getMobileAction().getUrl()).buildUpon().appendQueryParameter("cid", conversation.conversationId()).appendQueryParameter("mid", message.messageId().toString())
                val extensionParams = this@ExternalChatMenuPlugin.buildExtensionParams(message)
                // The map is empty for any message whose content type is not 6003, so only cid and
                // mid are added then.
                for ((key, value) in extensionParams) {
                    builder.appendQueryParameter(key, value)
                }
                TaurusSdk.getService(UriOpener::class.java)?.open(context, builder.build())
            }
        }
    }

    /**
     * For content type 6003, both keys are always present; a missing extension value becomes an
     * empty string, so the URL gets dentryId= rather than omitting the key.
     */
    private fun buildExtensionParams(message: Message): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(4)
        if (message.messageContent().type() == 6003) {
            val content = message.messageContent() as MessageContent.CustomMessageContent
            val extension = content.extension()
            val dentryId = extension.get("dentryId")
            params["dentryId"] = if (dentryId != null) dentryId else ""
            val spaceId = extension.get("spaceId")
            params["spaceId"] = if (spaceId != null) spaceId else ""
        }

        return params
    }
}
