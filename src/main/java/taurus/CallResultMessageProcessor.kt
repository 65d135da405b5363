/*
 * Processor for call-result messages of types 6101 and 6102, where each type is accepted only
 * under its own meeting-module condition. canHandle records the message it was last asked about,
 * and getDisplayConfig chooses the layout from that recorded message. The display config therefore
 * depends on which message went through canHandle most recently. Summaries come from a ConfStateDo
 * already attached to the message, and the menu is the base menu without FORWARD.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.telebase.models.ConfStateDo
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.tele.api.DTMeetingModuleInterface
import com.alibaba.wukong.im.Message

/**
 * 音视频通话结果消息
 */
@RegisterPlugin("chat_message_call_result_msg_processor")
open class CallResultMessageProcessor : BaseMessageProcessor() {

    /**
     * Written by canHandle and read by getDisplayConfig; it stays null until canHandle first runs.
     */
    private var lastMessage: Message? = null

    override fun canHandle(message: Message): Boolean {
        lastMessage = message
        return if (message.messageContent() == null) {
            false
        } else message.messageContent().type() == MSG_TYPE_MULTI_PATH_AUDIO_CALL_RESULT && MeetingModuleInterface.getImpl()?.isMultiPathAudioEnabled() == true
                || message.messageContent().type() == MSG_TYPE_CONFERENCE_RESULT && DTMeetingModuleInterface.isInitializing()
    }

    override fun getDisplayConfig(msgDisplayType: MsgDisplayType): DisplayConfig {
        lastMessage?.let {
            if (it.messageContent()?.type() == MSG_TYPE_CONFERENCE_RESULT) {
                // A recorded type-6101 message uses the titled items, and isTo selects the sent
                // variant.
                return if (msgDisplayType.isTo) SentTitledItem() else ReceivedTitledItem()
            }
        }

        lastMessage?.let {
            if (it.messageContent()?.type() == MSG_TYPE_MULTI_PATH_AUDIO_CALL_RESULT) {
                return if (msgDisplayType.isTo) SentMeetingCallItem() else ReceivedMeetingCallItem()
            }
        }
        // When no message is recorded, or the recorded one has another type, the meeting-call
        // items are used.
        return (if (msgDisplayType.isTo) SentMeetingCallItem() else ReceivedMeetingCallItem())
    }

    override fun createViewModel(message: Message): MessageViewModel {
        val viewModel = MessageViewModel()
        viewModel.summary = getDescription(message)
        viewModel.fromOthersInGroup = isFromOthersInGroup(message)
        return viewModel
    }

    override fun getDescription(message: Message): String {
        val desc = getCallSummary(message)
        return if (desc != null && !TextUtils.isEmpty(desc)) desc else ""
    }

    private fun getCallSummary(message: Message): String {
        // Reads the object attached to the message instead of parsing the extension. If that
        // object is not a ConfStateDo, the summary is empty.
        val content = MessageExtras.getThirdPartyDo(message)
        if (content is ConfStateDo) {
            val state = content.type
            when (state) {
                // States 0 and 1 append the message's text to the voice or video label, and states
                // 2 and 3 give fixed labels. Any other state yields an empty string.
                0 -> return StringUtils.getAppendString(ResourceUtils.getString(AppResources.StringIds.dt_im_lst_msg_voip), MessageUtils2.getTextContent(message))
                1 -> return StringUtils.getAppendString(ResourceUtils.getString(AppResources.StringIds.dt_im_lst_msg_video), MessageUtils2.getTextContent(message))
                2 -> return ResourceUtils.getString(AppResources.StringIds.dt_conference_bizcall_histovry_type)
                3 -> return ResourceUtils.getString(AppResources.StringIds.dt_conference_syscall_histovry_type)
            }
        }

        return ""
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        super.buildDisplayItems(message, menus)
        // A new list is returned, so the caller's list still holds FORWARD while the result does
        // not.
        val result = ArrayList<MenuItem2>()
        for (mmi in menus) {
            if (mmi != ChatMenuBuilder.MenuItems.FORWARD) {
                result.add(mmi)
            }
        }
        return result
    }

    companion object {
        const val MSG_TYPE_CONFERENCE_RESULT = 6101
        const val MSG_TYPE_MULTI_PATH_AUDIO_CALL_RESULT = 6102
    }

    override fun getTypeName(): String {
        return "AVCallMessageProcessorPlugin"
    }
}
