/*
 * Answers the MessageFilter questions by forwarding each one unchanged to the SpaceBlockChecker
 * singleton. These cover selecting, deleting, hiding, summarizing, display type, support and
 * security of messages, and space visibility. The conversation check is the only one answered
 * here, and it accepts every conversation.
 */
package taurus

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

internal class ChatMessageDelegate :MessageFilter() {

    override fun isMessageSelectable(msg: Message): Boolean {
        return SpaceBlockChecker.getInstance().isMessageSelectable(msg)
    }

    override fun isSpaceVisible(space: SpaceDo): Boolean {
        return SpaceBlockChecker.getInstance().isSpaceVisible(space)
    }

    override fun isMessageDeletable(message: Message): Boolean {
        return SpaceBlockChecker.getInstance().isMessageDeletable(message)
    }

    override fun isMessageHidden(message: Message): Boolean {
        return SpaceBlockChecker.getInstance().isMessageHidden(message)
    }

    override fun getMessageSummary(message: Message): String {
        return SpaceBlockChecker.getInstance().getMessageSummary(message)
    }

    /**
     * isForOpenAPI is passed through as is, so the checker alone decides how display differs in
     * that case.
     */
    override fun getDisplayType(message: Message, isForOpenAPI: Boolean): MsgDisplayType {
        return SpaceBlockChecker.getInstance().getDisplayType(message, isForOpenAPI)
    }

    override fun isMessageSupported(message: Message): Boolean {
        return SpaceBlockChecker.getInstance().isMessageSupported(message)
    }

    override fun isMessageSecure(message: Message): Boolean {
        return SpaceBlockChecker.getInstance().isMessageSecure(message)
    }

    /**
     * Returns true for any conversation and never consults SpaceBlockChecker.
     */
    override fun isConversationSupported(conv: Conversation): Boolean {
        //默认支持所有会话的收发
        return true
    }
}
