/*
 * Handles robot markdown messages of content type 1400 or 1200. Unlike the other processors in
 * this document, it resolves its own display type from DisplayTypeRegistry with a key that
 * includes the content type. Its summary falls back from the title to the markdown text stripped
 * of formatting with commonmark. Outgoing display types use the bubble items.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import org.commonmark.parser.Parser
import org.commonmark.renderer.text.TextContentRenderer

@RegisterPlugin(
    value = "chat_message_robot_markdown_msg_processor",
    description = "markdown消息插件"
)
open class RobotMarkdownMessageProcessor : BaseMessageProcessor() {

    override fun isHidden(message: Message?): Boolean {
        return true
    }

    override fun canHandle(message: Message?): Boolean {
        // && binds tighter than ||, so this reads as (content non-null and type 1400) or (message
        // and content non-null and type 1200).
        return if (message?.messageContent() != null
            && message.messageContent().type() == 1400
            || message != null && message.messageContent() != null
            && message.messageContent().type() == 1200
        ) true else false
    }

    override fun getDisplayType(message: Message): MsgDisplayType? {
        // For a type-1200 message sent by the current user, the key is
        // "RobotMarkdownMessageProcessorPlugin_1200true". With null content the tag ends in
        // "_null", which has no registry entry.
        return DisplayTypeRegistry.getDisplayType(getTypeName() + "_" + message.messageContent()
            ?.type(), AccountManager.getCurrentUserId() == message.senderId())
    }

    override fun getDescription(message: Message?): String? {
        val messageContent = message?.messageContent()
        // Only RobotMarkdownContent supplies a title, else its text without the marks in one line;
        // anything else gives an empty description before buildDescription.
        val description: String? = if (messageContent is MessageContent.RobotMarkdownContent) {
            // A null or empty title falls back to the text rendered as plain text. After trimming,
            // every remaining newline becomes a space, so the summary stays on one line.
            messageContent.title().orEmpty().ifEmpty { TextContentRenderer.builder().build()
                .render(Parser.builder().build().parse(messageContent.text().orEmpty())).trim().replace('\n', ' ') }
        } else ""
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
            MarkdownOutgoingBubbleItem()
        } else {
            MarkdownIncomingBubbleItem()
        }
    }

    override fun getTypeName(): String {
        return "RobotMarkdownMessageProcessorPlugin"
    }
}
