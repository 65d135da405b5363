/*
 * Handles messages whose content type is 600. It accepts them, picks the outgoing or incoming
 * name-card holder for a display type, and builds the list summary from a localized tip.
 * createViewModel reuses getDescription for the summary, so both show the same text, and adds
 * whether the message came from another member in a group.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_namecard_msg_processor")
open class NameCardMessageProcessor : BaseMessageProcessor() {

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        // isTo() selects ToNameCardHolder; any other display type gets FromNameCardHolder.
        return if (msgDisplayType.isTo()) ToNameCardHolder() else FromNameCardHolder()
    }

    override fun canHandle(message: Message): Boolean {
        // messageContent() is checked before type(), so a message without content returns false
        // instead of throwing.
        return message.messageContent() != null && message.messageContent().type() == 600
    }

    override fun createViewModel(message: Message): MessageViewModel {
        return MessageViewModel().also {
            it.summary = getDescription(message)
            it.fromOthersInGroup = isFromOthersInGroup(message)
        }
    }

    /**
     * The tip gets the "name" extension of the custom content, or of the first content of a
     * MultiMessageContent. For any other content, or a missing name, the argument is "".
     */
    override fun getDescription(message: Message): String {
        val messageContent: MessageContent? = message.messageContent()
        var customMessageContent: MessageContent.CustomMessageContent? = null
        if (messageContent is MessageContent.MultiMessageContent) {
            // Only the first element is read. An empty list, or a first element that is not custom
            // content, makes this line throw.
            val firstMessage: MessageContent.CustomMessageContent = messageContent.contents()[0] as MessageContent.CustomMessageContent
            customMessageContent = firstMessage
        } else if (messageContent is MessageContent.CustomMessageContent) {
            customMessageContent = messageContent
        }
        return AppContext2.getInstance().application.resources.getString(R.string.dt_im_trans_to_multiple_namecard_tip, customMessageContent?.extension?.get("name") ?: "")
    }

    override fun getTypeName(): String {
        return "NameCardMessageProcessorPlugin"
    }

}
