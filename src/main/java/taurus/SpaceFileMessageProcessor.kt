/*
 * Handles content types 6003 and 6008, whose content is custom content carrying file details. The
 * summary is the tip text for the content type followed by a file name, preferring the
 * message-level "fileName" extension over the one inside the content. Hiding follows the
 * enable_msg_reply setting. Messages not in SENT status lose the delete and save-to-drive menu
 * entries, and getSpanSize returns a layout chosen by whether the current user sent the message.
 */
package taurus

import android.text.TextUtils

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_space_file_msg_processor")
open class SpaceFileMessageProcessor : BaseMessageProcessor() {

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null &&
                (message.messageContent().type() == 6003
                        || message.messageContent().type() == 6008)
    }

    override fun isHidden(message: Message?): Boolean {
        // Defaults to true when the setting has no stored value.
        return SettingUtil.getBoolean(R.string.enable_msg_reply, true)
    }

    override fun getDescription(message: Message): String {
        // Throws ClassCastException if a handled type carries any other content.
        val customMessageContent = message.messageContent() as MessageContent.CustomMessageContent
        val contentFileName = customMessageContent.extension()["fileName"]
        //文件名分两套字段, 一个是消息体extra字段,一个是messageContent中的
        val msgFileName = message.extension("fileName")
        // Example: with a message extension fileName of "a.pdf", the result is the tip text
        // immediately followed by "a.pdf", with no separator. If neither name is set, only the tip
        // is returned.
        var messageSummary = DingMessageUtils.getMessageTipText(message.messageContent().type())
        if (!TextUtils.isEmpty(msgFileName)) {
            messageSummary = messageSummary + msgFileName
        } else if (!TextUtils.isEmpty(contentFileName)) {
            messageSummary = messageSummary + contentFileName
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
            SpaceFileToRenderer()
        } else {
            FromMessageViewHolder()
        }
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        super.buildDisplayItems(message, menus)
        if (message.status() != Message.MessageStatus.SENT) {
            // DELETE is matched by equality but SAVE_TO_DRIVE by id, so any item sharing that id
            // is dropped. The filtered result is a new list, and this method does not remove
            // anything from menus itself.
            val craftMenus = menus.filter {
                it != ChatMenuBuilder.MenuItems.DELETE
                        && it.id != ChatMenuBuilder.MenuItems.SAVE_TO_DRIVE.id
            }
            return craftMenus.toMutableList()
        }
        return menus
    }

    override fun getTypeName(): String {
        return "SpaceFileMessageProcessorPlugin"
    }

    override fun isCopyable(message: Message?): Boolean {
        return true
    }

    override fun getSpanSize(message: Message?): Int {
        return if (MessageUtils2.isSentByMe(message)) {
            R.layout.chatting_ding_item_to_space_file
        } else {
            R.layout.chatting_ding_item_from_space_file
        }
    }
}
