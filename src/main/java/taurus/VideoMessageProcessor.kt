/*
 * Handles every message whose content is VideoContent. It gives each one the same localized
 * summary and picks one of four item types based on message direction and an ImGrayConfig switch.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

@RegisterPlugin("chat_message_video_msg_processor")
open class VideoMessageProcessor : BaseMessageProcessor() {
    
    override fun canHandle(message: Message): Boolean {
        return message.messageContent() is MessageContent.VideoContent
    }
    
    override fun getDescription(message: Message): String {
        // The message is never read here, so every video message shows the same text.
        val summary = TaurusManager.getApplication().getString(
            AppResources9.StringIds.ding_video_summary
        )
        return summary
    }
    
    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getDescription(message)
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }
    
    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        // When this check returns true, the new sent and received items are used; otherwise the
        // legacy view holders are. In both cases isTo selects the sent-side item.
        val useNewVideoItem = ImGrayConfig.isTaopaiCameraSupported()
        
        return if (useNewVideoItem) {
            if (msgDisplayType.isTo()) {
                SentVideoItem() as DisplayConfig
            } else {
                ReceivedVideoItem() as DisplayConfig
            }
        } else {
            if (msgDisplayType.isTo()) {
                VideoViewHolderToLegacy() as DisplayConfig
            } else {
                VideoViewHolderFromLegacy() as DisplayConfig
            }
        }
    }
    
    override fun buildDisplayItems(message: Message, items: MutableList<MenuItem2>): MutableList<MenuItem2> {
        // The base class fills the items, and nothing video-specific is added.
        super.buildDisplayItems(message, items)
        return items
    }
    
    override fun isHidden(message: Message?): Boolean {
        // Returns the enable_msg_reply setting read through SettingUtil, with true passed as the
        // default.
        return SettingUtil.getBoolean(AppResources9.StringIds.enable_msg_reply, true)
    }
    
    override fun getTypeName(): String {
        return "VideoMessageProcessorPlugin"
    }

    companion object
}
