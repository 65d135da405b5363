/*
 * Handles content type 1205, which isHidden always reports as hidden. The summary is the reply
 * content rendered by SessionSpanRenderer together with the message's at-mentioned open ids and
 * custom role ids. The forward menu entry is dropped when the app config disallows forwarding
 * replies. Outgoing display types use ReplyToRenderer and the rest use FromReplyMarkdownHolder.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_reply_msg_processor")
open class ReplyMessageProcessor : BaseMessageProcessor() {

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null
                && (message.messageContent().type() == 1205)
    }

    override fun isHidden(message: Message?): Boolean {
        return true
    }

    override fun getDescription(message: Message): String {
        // The dimension is resolved in pixels, converted to Float, and passed as both size
        // arguments of renderReplyContent.
        val textSize: Float = TaurusManager.getApplication().resources
                .getDimensionPixelSize(R.dimen.text_size_17_in_sp).toFloat()
        // The cast is to a nullable type, so null content passes through, while content of another
        // class throws ClassCastException.
        return SessionSpanRenderer.getInstance().renderReplyContent(
                message.messageContent() as MessageContent.ReplyMessageContent?,
                textSize,
                textSize,
                message.atOpenIds(),
                message.atCustomRoleIds()).toString()
    }

    override fun createViewModel(message: Message): MessageViewModel {
        return MessageViewModel().apply {
            val textSize: Float = TaurusManager.getApplication().resources
                    .getDimensionPixelSize(R.dimen.text_size_17_in_sp).toFloat()
            // Unlike getDescription, the rendered result is stored here without the toString call.
            this.summary = SessionSpanRenderer.getInstance().renderReplyContent(
                    message.messageContent() as MessageContent.ReplyMessageContent?,
                    textSize,
                    textSize,
                    message.atOpenIds(),
                    message.atCustomRoleIds())
            fromOthersInGroup = isFromOthersInGroup(message)
        }
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        // The base class handles menus first. The removal below then works on that same list,
        // which is also the one returned.
        super.buildDisplayItems(message, menus)
        if (!AppConfig2.isImReplyMsgSupportForward()) {
            menus.remove(ChatMenuBuilder.MenuItems.FORWARD)
        }
        return menus
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo()) {
            ReplyToRenderer()
        } else {
            FromReplyMarkdownHolder()
        }
    }

    override fun getTypeName(): String {
        return "ReplyMessageProcessorPlugin"
    }
}
