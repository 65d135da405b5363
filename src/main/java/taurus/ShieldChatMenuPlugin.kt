/*
 * Offers the shield (admin recall) item (id 16) and maps that id to ShieldMenuAction. The item
 * needs the tenant switch enabled, a conversation that is not blocked, and the Ding recall
 * condition not holding. It also requires the message to be sent, the current user to be owner or
 * admin, the message to fall within the configured shield window, and a type-specific recall check
 * to pass.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(value = "im_chat_msg_menu_shield", description = "管理员或子管理员撤回消息")
open class ShieldChatMenuPlugin : MessageMenuBase() {
    override fun buildMenuItem(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        // A missing config service or null value defaults to "true"; any value other than exactly
        // "true" hides the item.
        val enabled: String = TaurusSdk.getService(ConfigService::class.java)?.getConfig(
            "tenant_config",
            "enable_shield_msg",
            "true"
        ) ?: "true"
        if (enabled != "true") {
            return null
        }

        if (ConversationUtils2.isBlockedConversation(conversation)) {
            return null
        }

        // The item is only considered when this Ding condition fails. For example, a
        // Ding-recallable message in a conversation tagged 5 satisfies it and gets null. In a tag
        // 4 conversation with no unread count, it fails, so recall is checked.
        if (!(DingMessageUtils.canRecallDing(message)
                && (conversation.tag() == 4L && message.unReadCount() > 0 || conversation.tag() != 16L))
        ) {
            return if (isRecallable(message, conversation)) {
                MenuItem2(
                    16,
                    StringIds.dt_message_shield_tip,
                    null,
                    EmotionItemWrapper(StringIds.icon_recover),
                    false,
                    getMenuSortIndex(16)
                )
            } else null
        } else {
            return null
        }
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        return if (menuObject.id == 16) ShieldMenuAction() else null
    }

    /**
     * Checks run in order: null message, status other than SENT, then neither owner nor admin.
     * Each of these returns false before any time window is considered.
     */
    private fun isRecallable(message: Message?, conversation: Conversation): Boolean {
        return if (message == null) {
            false
        } else if (message.status() != Message.MessageStatus.SENT) {
            false
        } else {
            // Only the group owner or an admin may shield messages
            val currentUserId: Long = AccountManager.currentUserId()
            // Admin membership is matched against the user id converted to a string, so the admins
            // collection must hold ids as strings.
            if (conversation.getOwnerId() != currentUserId
                && (conversation.getAdmins() == null || !conversation.getAdmins().contains(currentUserId.toString()))
            ) {
                false
            } else  if (CombineMsgUtils.hasCombineBox(message)) {
                val box: CombineBox = CombineMsgUtils.getCombineBox(message)
                val normalMessages: List<Message> = box.getNormalMessages()
                val firstMessage: Message? = CollectionUtils8.firstItem(normalMessages)
                // A combined message is timed from its first normal message. With no normal
                // messages, 0 is used, so the age is measured from the epoch.
                if (!isWithinShieldWindow(if (firstMessage != null) firstMessage.createdAt() else 0L)) {
                    false;
                } else {
                 MessageUtils2.checkRecallable(message)
                }

            } else if (!isWithinShieldWindow(message.createdAt())) {
                false;
            } else {
                DingMessageUtils.isRecallableDingType(message)
            }
        }
    }

    private fun isWithinShieldWindow(createdAt: Long): Boolean {
        // For example, a duration of 60 seconds gives 60000 ms, so a message created 61000 ms ago
        // is outside the window.
        return ImageUrlUtils.nowMillis() - createdAt <= getShieldDurationMs()
    }

    private fun getShieldDurationMs(): Long {
        val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
        // The default 9223372036854775 seconds times 1000 is 9223372036854775000 ms, just below
        // Long.MAX_VALUE, so the default effectively never expires. An unparseable config value
        // keeps this default.
        var durationSeconds: Long = 9223372036854775L
        if (configService != null) {
            val configured = configService.getConfig("tenant_config", "msg_shield_duration", "9223372036854775")
            if (configured != null) {
                val parsed = configured.toLongOrNull()
                if (parsed != null) {
                    durationSeconds = parsed.toLong()
                }
            }
        }

        return durationSeconds * 1000L
    }
}
