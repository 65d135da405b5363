/*
 * Handles content type 6002. The summary is the tip text for that type, with the folder name from
 * the content's "f_name" extension appended when present. Outgoing and incoming display types get
 * the folder renderers, and menu building adds nothing beyond the base class.
 */
package taurus

import android.text.TextUtils

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl

@RegisterPlugin("chat_message_space_folder_msg_processor")
open class SpaceFolderMessageProcessor : BaseMessageProcessor() {

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent()
            .type() == 6002
    }

    override fun getDescription(message: Message): String {
        // The cast targets the concrete CustomContentImpl, so any other content implementation
        // throws here.
        val customMsgContent = message.messageContent() as CustomContentImpl
        val folderName = customMsgContent.extension()["f_name"]
        var messageSummary = DingMessageUtils.getMessageTipText(message.messageContent().type())
        if (!TextUtils.isEmpty(folderName)) {
            // Example: an "f_name" of "Docs" gives the tip text with "Docs" appended directly. An
            // empty or missing name leaves the tip unchanged.
            messageSummary = messageSummary + folderName
        }
        return messageSummary
    }

    override fun createViewModel(message: Message): MessageViewModel {
        return MessageViewModel().also {
            it.summary = getDescription(message)
            it.fromOthersInGroup = isFromOthersInGroup(message)
        }
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo()) {
            SpaceFolderToRenderer()
        } else {
            SpaceFolderFromRenderer()
        }
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        super.buildDisplayItems(message, menus)
        return menus
    }

    override fun getTypeName(): String {
        return "SpaceFolderMessageProcessorPlugin"
    }

}
