/*
 * Handles merge-forwarded chat records of content type 6005. It picks to and from holders, returns
 * the menu list after base processing, and summarises every record with the same chat-record
 * attachment string.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_merge_forward_msg_processor")
open class MergeForwardMessageProcessor : BaseMessageProcessor() {

    companion object {
    }

    override fun getTypeName(): String {
        return "MergeForwardMessageProcessorPlugin"
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo) {
            ToMergeForwardHolder()
        } else FromMergeForwardHolder()
    }

    override fun canHandle(message: Message): Boolean {
        return message.messageContent().type() == 6005
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        super.buildDisplayItems(message, menus)
        // The incoming list is returned, so only changes the base makes in place take effect.
        return menus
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

        // The record's content is not read; every merged forward shares this summary.
        return TaurusManager.getApplication().resources.getString(AppResources9.StringIds.dt_attachment_type_chat_record)
    }
}
