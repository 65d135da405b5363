/*
 * Handles system-created messages whose cached thirdPartyDo is a SystemLinkDo with type 9999 and
 * style 100, and shows them through SystemMessageViewHolder with the message text as the summary.
 * canHandle also copies that object into MessageExtras, so calling it has a side effect beyond
 * returning true or false.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_system_msg_processor")
open class SystemMessageProcessor : BaseMessageProcessor() {
    
    override fun canHandle(message: Message): Boolean {
        if (message.creatorType() == Message.CreatorType.SYSTEM) {
            // Only the message's memory cache is read; if nothing is cached under this key, the
            // message is not handled.
            val extraObj = message.getMemoryCache<Any>("thirdPartyDo")
            if (extraObj is SystemLinkDo) {
                val link = extraObj as SystemLinkDo
                if (link.type == 9999 && link.style == 100) {
                    MessageExtras.setThirdPartyDo(message, extraObj)
                    return true
                }
            }
        }
        return false
    }
    
    override fun getDescription(message: Message): String {
        if (message.messageContent() is MessageContent.TextContent) {
            val content = message.messageContent() as MessageContent.TextContent
            return content.text()
        }
        // Content that is not text gives an empty description, and so an empty summary.
        return ""
    }
    
    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getDescription(message)
        return viewModel
    }
    
    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return SystemMessageViewHolder()
    }
    
    override fun getTypeName(): String {
        return "SystemMessageProcessorPlugin"
    }
    
    /**
     * Always false, so system messages are never treated as coming from another group member.
     */
    override fun isFromOthersInGroup(message: Message): Boolean {
        return false
    }

    companion object
}
