/*
 * Handles content type 6004, whose summary is the message-level "biz_custom_content" extension, or
 * an empty string when that extension is absent. It picks update-specific renderers by direction
 * and leaves forwarding out of the returned menu.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_space_file_update_msg_processor")
open class SpaceFileUpdateMessageProcessor : BaseMessageProcessor() {

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent()
            .type() == 6004
    }

    override fun getDescription(message: Message): String {
        val customContent = message.extension()["biz_custom_content"]
        return customContent ?: ""
    }

    override fun createViewModel(message: Message): MessageViewModel {
        return MessageViewModel().also {
            it.summary = getDescription(message)
            it.fromOthersInGroup = isFromOthersInGroup(message)
        }
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo()) {
            SpaceFileUpdateToRenderer()
        } else {
            SpaceFileUpdateFromRenderer()
        }
    }

    override fun getTypeName(): String {
        return "SpaceFileUpdateMessageProcessorPlugin"
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        super.buildDisplayItems(message, menus)
        // Returns a new list without FORWARD instead of editing menus in place, so callers must
        // use the returned list.
        return menus.filter { menu -> menu != ChatMenuBuilder.MenuItems.FORWARD }.toMutableList()
    }
}
