/*
 * Handles file messages of content type 6000. It renders them with to and from file items, and
 * summarises them as the type's tip text followed by the "f_name" extension. createViewModel
 * reuses getDescription for the summary. Messages built by CustomFileMessageBuilder carry type
 * 6003 or 6008 and a "fileName" key, so this processor does not claim them.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_file_msg_processor")
open class FileMessageProcessor : BaseMessageProcessor() {

    companion object {
    }

    override fun getTypeName(): String {
        return "FileMessageProcessorPlugin"
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo) {
            ToFileItem()
        } else FromFileItem()
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        // The base result is discarded, and the incoming list is returned, so only changes the
        // base makes in place take effect.
        super.buildDisplayItems(message, menus)
        return menus
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 6000
    }

    /**
     * 消息摘要
     */
    override fun getDescription(message: Message): String {
        // The cast relies on messages of type 6000 carrying custom content.
        val customMessageContent = message.messageContent() as MessageContent.CustomMessageContent
        val fileName = customMessageContent.extension()["f_name"]
        var messageSummary: String = DingMessageUtils.getMessageTipText(message.messageContent().type())
        // A null or empty name leaves the tip text alone; otherwise the name is appended directly,
        // with no separator.
        if (!TextUtils.isEmpty(fileName)) {
            messageSummary = messageSummary + fileName
        }
        return messageSummary
    }

    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getDescription(message)
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }
}
