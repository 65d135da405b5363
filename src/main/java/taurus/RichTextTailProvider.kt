package taurus

import com.alibaba.android.dingtalkim.chat.msgtail.bean.MsgTailObject
import com.alibaba.android.dingtalkim.chat.msgtail.bean.TailTypeEnum
import com.alibaba.wukong.im.Message

/**
 * The hide check runs first, so a conversation where chat features may not show (special or burn
 * chats) shows no rich-text tail. The tail has a null URL because clicking opens a dialog.
 */
class RichTextTailProvider : MsgTailProvider {
    override fun getTailObject(message: Message?): MsgTailObject? {
        if (message != null) {
            if (!ConversationFilter.isEligible(message.conversation())) {
                return null
            }
            if (MessageUtils2.isRichTextMessage(message)) {
                return MsgTailObject(TailTypeEnum.RichText, null)
            }
        }
        return null
    }
}
