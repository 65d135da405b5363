/*
 * Presents ding messages, content type 6007, in the chat list and in summaries. canHandle claims
 * them, getDisplayConfig picks a holder by direction, and buildDisplayItems removes reply and
 * forward from the menu. Both getSenderOrigin and getDescription take decrypted text from the
 * "text" local extra and put it into the ding summary format together with the ding alias. When no
 * text is available, they fall back to the parse-error tip. For the sender's own ding messages,
 * getSenderOrigin can also add a read-status label.
 */
package taurus

import android.text.SpannableString
import android.text.TextUtils
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.base.dingvo.AttachmentDing
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_ding_msg_processor")
open class DingMessageProcessor : BaseMessageProcessor() {

    companion object {
    }

    override fun getTypeName(): String {
        return "DingMessageProcessorPlugin"
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo) {
            ToDingAttachmentHolder()
        } else FromNameCardHolder2()
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        val displayItems = super.buildDisplayItems(message, menus)
        val list = displayItems as MutableList<MenuItem2>
        // If an item is not in the list, remove leaves the list unchanged, so menus without reply
        // or forward still work.
        list.remove(ChatMenuBuilder.MenuItems.REPLY)
        list.remove(ChatMenuBuilder.MenuItems.FORWARD)
        return list
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 6007
    }

    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getSenderOrigin(message)
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }

    fun getSenderOrigin(message: Message): CharSequence {
        val isDecrypted = message.localExtras()["isDecrypt"]
        // A message that is not decrypted is only logged; the code goes on with whatever text is
        // present.
        if ("1" != isDecrypted) {
            ImLog.logError("DingMessageProcessorPlugin", "message(" + message.messageId() + " has not decrypted")
        }
        val plainText = message.localExtras()["text"] as? String
        val context = TaurusManager.getApplication()
        val format = context.getString(AppResources9.StringIds.ding_message_summary_format)
        val senderName = DingMessageUtils.getDingAlias()
        val map = message.privateExtension()
        try {
            // With no private extension, the whole block is skipped and the fallback at the end
            // returns the plain text or the tip.
            if (map != null) {
                val formattedText: String
                // The order of sources is local text first, then the text of an AttachmentDing
                // built from the message, then the parse-error tip as the formatted argument.
                if (!TextUtils.isEmpty(message.localExtras()["text"])) {
                    formattedText = java.lang.String.format(format, senderName, plainText)
                } else {
                    val vo = DingMessageUtils.buildDingVo(message)
                    if (vo is AttachmentDing && !TextUtils.isEmpty(vo.text)) {
                        formattedText = java.lang.String.format(format, senderName, vo.text)
                    } else {
                        formattedText = java.lang.String.format(format, senderName, context.getString(AppResources9.StringIds.msg_parse_error_tip))
                    }
                }
                // A read-status label is only considered when the conversation supports read
                // status and the sender id, as a string, equals the current user id.
                if (message.conversation() != null &&
                    ConversationUtils2.supportsReadStatus(message.conversation().conversationId())) {
                    if (message.senderId().toString() == SessionManager.getInstance().getUserId()) {
                        // Own messages whose msgType is not "ding" return the unformatted local
                        // text.
                        if ("ding" == map["msgType"]) {
                            val notReadNum = DingMessageUtils.getUnreadReadCount(message)
                            ImLog.logError("DingMessageProcessorPlugin", "ding message unreand num:$notReadNum")
                            // For example, an unread count of 3 gives the label with true, and a
                            // count of 0 gives it with false.
                            return if (notReadNum > 0) {
                                DingMessageUtils.getReadStatusLabel(formattedText, true)
                            } else {
                                DingMessageUtils.getReadStatusLabel(formattedText, false)
                            }
                        } else {
                            return SpannableString(plainText)
                        }
                    } else {
                        // Messages from other users get the formatted summary with no read label.
                        return SpannableString(formattedText)
                    }
                } else {
                    return SpannableString(formattedText)
                }
            }
        } catch (e: Exception) {
            // Any exception raised while building the summary is logged, and control then falls
            // through to the plain-text fallback.
            ImLog.logError("DingMessageProcessorPlugin", "ding message unreand excepiton:" + e.message)
        }
        return if (TextUtils.isEmpty(plainText)) {
            context.getString(AppResources9.StringIds.msg_parse_error_tip)
        } else {
            plainText!!
        }
    }

    /**
     * 消息摘要
     */
    override fun getDescription(message: Message): String {
        val isDecrypted = message.localExtras()["isDecrypt"]
        if ("1" != isDecrypted) {
            ImLog.logError("DingMessageProcessorPlugin", "message(" + message.messageId() + " has not decrypted")
        }
        val plainText = message.localExtras()["text"] as? String
        val context = TaurusManager.getApplication()
        val format = context.getString(AppResources9.StringIds.ding_message_summary_format)
        val senderName = DingMessageUtils.getDingAlias()
        val map = message.privateExtension()
        // Unlike getSenderOrigin, formatting requires msgType "ding" and never consults the built
        // VO, so a ding without local text shows the alias with the parse-error tip.
        if (map != null
            && TextUtils.equals(map["msgType"], "ding")
        ) {
            val description: String
            if (!TextUtils.isEmpty(message.localExtras()["text"])) {
                description = java.lang.String.format(format, senderName, plainText)
            } else {
                description = java.lang.String.format(format, senderName, context.getString(AppResources9.StringIds.msg_parse_error_tip))
            }
            return description
        } else {
            return if (!TextUtils.isEmpty(plainText)) {
                plainText!!
            } else {
                context.getString(AppResources9.StringIds.msg_parse_error_tip)
            }
        }
    }
}
