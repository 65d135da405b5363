package taurus

import com.alibaba.android.dingtalkim.chat.msgtail.bean.MsgTailObject
import com.alibaba.android.dingtalkim.chat.msgtail.bean.TailTypeEnum
import com.alibaba.wukong.im.Message

/**
 * The hide check runs first, so a conversation that suppresses rich-text tails shows none. The
 * tail has a null URL because clicking opens a dialog.
 */
class RichTextTailProvider : MsgTailProvider {
    override fun getTailObject(message: Message?): MsgTailObject? {
        if (message != null) {
            if (ConversationUtils2.shouldHideRichTextTail(message.conversation())) {
                return null
            }
            if (MessageUtils2.isRichTextMessage(message)) {
                return MsgTailObject(TailTypeEnum.RichText, null)
            }
        }
        return null
    }
}
