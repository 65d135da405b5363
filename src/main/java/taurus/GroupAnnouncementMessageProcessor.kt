/*
 * Handles group announcement messages of content type 6001. It picks a holder by direction and
 * reduces the long-press menu to a short allow-list. The summary is always the same announcement
 * string, whatever the message holds.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_group_announcement_msg_processor")
open class GroupAnnouncementMessageProcessor : BaseMessageProcessor() {
    companion object {
    }

    override fun getTypeName(): String {
        return "GroupAnnouncementMessageProcessorPlugin"
    }


    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo) {
            GroupAnnouncementToHolder()
        } else FromItemViewHolder()
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        super.buildDisplayItems(message, menus)
        // A new list is built, so the caller's menus list keeps all its items, and the kept items
        // stay in their original order.
        val filterItems = ArrayList<MenuItem2>()

        // Only these menu items are kept for announcements
        menus.forEach {
            // DELETE and MULTIPLE_CHOICE are matched by equality, and the debug entry is matched
            // by its title. RECALL and SHIELD are matched by id, so any item carrying the same id
            // passes as well.
            if (it == ChatMenuBuilder.MenuItems.DELETE
                    || it == ChatMenuBuilder.MenuItems.MULTIPLE_CHOICE
                    || it.title == "DEBUG_MENU_NAME"
                    || it.id == ChatMenuBuilder.MenuItems.RECALL.id
                    || it.id == ChatMenuBuilder.MenuItems.SHIELD.id) {
                filterItems.add(it)
            }
        }
        return filterItems
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent().type() == 6001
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
        // The message content is not read, so every announcement shows the same text.
        return TaurusManager.getApplication().getString(AppResources9.StringIds.taurus_im_group_announcement_summary)
    }
}
