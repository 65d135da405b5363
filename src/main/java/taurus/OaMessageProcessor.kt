/*
 * Accepts messages with content type 300 or 301 and summarizes them with a fixed tip string passed
 * through formatWithExtras together with the message. It chooses DefaultChattingPlugin for
 * outgoing display types and ChattingTitlePlugin otherwise.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message

@RegisterPlugin("chat_message_oa_msg_processor")
open class OaMessageProcessor : BaseMessageProcessor() {

    override fun canHandle(message: Message): Boolean {
        // Both type checks read messageContent() again after the null check. Any type other than
        // 300 or 301 is rejected.
        return message.messageContent() != null &&
                (message.messageContent().type() == 300
                        || message.messageContent().type() == 301)
    }

    override fun getDescription(message: Message): String {
        return MessageExtraPropertiesUtils.formatWithExtras(TaurusManager.getApplication().getString(R.string.lst_msg_tip_oa), message)
    }

    override fun createViewModel(message: Message): MessageViewModel {
        // The summary is the same string getDescription returns, so changing the description also
        // changes the list preview.
        return MessageViewModel().also {
            it.summary = getDescription(message)
            it.fromOthersInGroup = isFromOthersInGroup(message)
        }
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo()) {
            DefaultChattingPlugin()
        } else {
            ChattingTitlePlugin()
        }
    }

    override fun getTypeName(): String {
        return "OAMessageProcessorPlugin"
    }
}
