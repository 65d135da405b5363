/*
 * Batch handler for encrypted conversations that passes the tag checks. It inserts a local,
 * system-created text message carrying the encryption tip at the front of the message list. The
 * tip is marked with a SystemLinkDo and its display type is updated through MessageExtras.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.SystemLinkDo
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder

@RegisterPlugin("chat_system_tips_message_plugin")
open class ConversationEncryptionTipsPlugin : MessageBatchHandler{
    override fun handleBatch(list: MutableList<Message>?, c: Conversation?) {
        // Null list or conversation is a no-op. The tip is added only for conversations passing
        // ConversationEncryptChecker.isEncrypted that have tag other than 4 and no special tag.
        if (list != null && c != null && ConversationEncryptChecker.getInstance().isEncrypted(c, true) && c.tag().toInt() != 4
                && !ConversationUtil.isSpecialTag(c)) {
            // The tip takes the first message's creation time, or the current timestamp when the
            // list is empty. A config flag that defaults to true chooses between that time and one
            // unit earlier, for example 1000 or 999.
            val firstMessage = if (list.size > 0) list[0] else null
            var messageTime: Long = ActivityUtils.getTimestamp()
            if (firstMessage != null) {
                val db = TaurusSdk.getService(ConfigService::class.java)?.getBoolean("enable_fix_bug_43356905", true) ?: true;
                messageTime = if (db) firstMessage.createdAt() else (firstMessage.createdAt() - 1)
            }
            try {
                val encryptionTips = ResourceUtils.getString(ResourceIds.AltStringIds.im_conversation_gb_encryption_tips)
                // The builder steps run in order: build the text, mark it as system-created, then
                // assign a local id. Display data is attached only after these steps.
                val tipsMessage = IMEngine.getIMService(MessageBuilder::class.java).buildTextMessage(StringUtils.getAppendString(encryptionTips), messageTime)
                IMEngine.getIMService(MessageBuilder::class.java).appendAttributes(tipsMessage, Message.CreatorType.SYSTEM)
                IMEngine.getIMService(MessageBuilder::class.java).appendLocalId(tipsMessage)

                val link = SystemLinkDo()
                link.type = 9999
                link.style = 100
                MessageExtras.setThirdPartyDo(tipsMessage, link)

                MessageExtras.updateDisplayType(tipsMessage)
                // Index 0 puts the tip ahead of every loaded message. An exception in any earlier
                // step skips this add and leaves the list unchanged.
                list.add(0, tipsMessage)
            } catch (e: Exception) {
            }
        }
    }
}
