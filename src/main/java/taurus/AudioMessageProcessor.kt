/*
 * Plugin that claims every message whose content is audio. It gives a fixed localized summary and
 * builds a view model from that summary and the base class's group-sender check. It picks the
 * outgoing or incoming audio holder by the display type's isTo flag, and it leaves menu building
 * to BaseMessageProcessor.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

/**
 * 音频消息的处理插件
 */
@RegisterPlugin("chat_message_audio_msg_processor")
open class AudioMessageProcessor : BaseMessageProcessor() {
    override fun canHandle(message: Message): Boolean {
        return message.messageContent() is MessageContent.AudioContent
    }

    override fun getDescription(message: Message): String {
        return TaurusManager.getApplication().getString(AppResources.StringIds.ding_audio_summary)
    }

    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getDescription(message)
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        return if (msgDisplayType.isTo) ToAudioHolder() else FromAudioHolder()
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        // The base call edits the given list in place, so returning that same list carries all of
        // its changes.
        super.buildDisplayItems(message, menus)
        return menus
    }

    override fun getTypeName(): String {
        return "AudioMessageProcessorPlugin"
    }
}
