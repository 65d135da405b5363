/*
 * Handles interactive card messages of content type 2950 that were not created by the system. It
 * picks to and from card holders, passes the menu through, and summarises the card with its title,
 * or with the type's tip text when there is no title.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_interactivecard_msg_processor")
open class InteractiveCardMessageProcessor : BaseMessageProcessor() {

    companion object {
    }

    override fun getTypeName(): String {
        return "InteractiveCardMessageProcessorPlugin"
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo) {
            ToInteractiveCardHolder()
        } else FromInteractiveCardHolder()
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        super.buildDisplayItems(message, menus)
        return menus
    }

    override fun canHandle(message: Message): Boolean {
        // Cards of the same type whose creator type is SYSTEM are not claimed here.
        return message.messageContent() != null && message.messageContent().type() == 2950 && message.creatorType() != Message.CreatorType.SYSTEM
    }

    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getDescription(message)
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }

    /**
     * 消息摘要
     */
    override fun getDescription(message: Message): String {
        var title: String? = MessageUtils2.getInteractiveCardSummary(message)
        // Only null triggers the fallback; an empty summary string is returned as it is.
        if (title == null) {
            return DingMessageUtils.getMessageTipText(message.messageContent().type())
        }
        return title
    }
}
