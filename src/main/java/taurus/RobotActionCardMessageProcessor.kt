/*
 * Handles robot action cards of content type 1201, which isHidden always reports as hidden. The
 * description is the content's title when the content is a RobotMarkdownContent and empty
 * otherwise; it is then passed with the message to MessageUtils.buildDescription, and the view
 * model reuses that result. Outgoing display types get MarkdownOutgoingItem and others get
 * MarkdownIncomingItem.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin(
    value = "chat_message_robot_actioncard_msg_processor",
    description = "ActionCard消息插件"
)
open class RobotActionCardMessageProcessor : BaseMessageProcessor() {

    override fun isHidden(message: Message?): Boolean {
        return true
    }

    override fun canHandle(message: Message?): Boolean {
        // A null message or null content is rejected before type() is read.
        return message != null && message.messageContent() != null
                && message.messageContent().type() == 1201
    }

    override fun getDescription(message: Message?): String? {
        val messageContent = message?.messageContent()
        val description: String? = if (messageContent is MessageContent.RobotMarkdownContent) {
            messageContent.title()
        } else ""
        // The message may be null here and is passed through as is.
        return MessageUtils.buildDescription(message, description)
    }

    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getDescription(message)
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {

        return if (msgDisplayType.isTo) {
            MarkdownOutgoingItem()
        } else {
            MarkdownIncomingItem()
        }
    }

    override fun getTypeName(): String {
        return "RobotActionCardMessageProcessorPlugin"
    }
}
