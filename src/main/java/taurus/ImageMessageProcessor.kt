/*
 * Handles image messages of content type 2. Pictures use to and from picture items, and the menu
 * list passes through after the base processing. The summary is the fixed picture tip. The
 * overrides at the end give a layout id chosen by direction, a hidden flag read from settings, and
 * copyable true.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_image_msg_processor")
open class ImageMessageProcessor : BaseMessageProcessor() {

    companion object {
    }

    override fun getTypeName(): String {
        return "ImageMessageProcessorPlugin"
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo) {
            ToPictureItem()
        } else FromPictureItem()
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        super.buildDisplayItems(message, menus)
        // The incoming list is returned, so only changes the base makes in place take effect.
        return menus
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent() != null && message.messageContent().type() == 2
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
        return TaurusManager.getApplication().getString(AppResources9.StringIds.lst_msg_tip_pic)
    }

    /**
     * Returns a layout resource id, the to or from picture layout, as chosen by
     * MessageUtils2.isToMessage for the possibly null message.
     */
    override fun getSpanSize(message: Message?): Int {
        return if (MessageUtils2.isToMessage(message)) {
            AppResources9.LayoutIds.chatting_item_to_picture
        } else {
            AppResources9.LayoutIds.chatting_item_from_picture
        }
    }

    override fun isHidden(message: Message?): Boolean {
        // The answer depends only on the enable_msg_reply setting, which defaults to true when
        // unset; the message argument is not read.
        return SettingUtil.getBoolean(AppResources9.StringIds.enable_msg_reply, true)
    }

    override fun isCopyable(message: Message?): Boolean {
        return true
    }
}
