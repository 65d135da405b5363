/*
 * Status for text and article messages: the base signal icon and check texts, with
 * article-specific group and single read texts.
 */
package taurus

import com.alibaba.wukong.im.Message

/**
 * message status for msg type: text,article
 */
internal class TextArticleMessageStatus(message: Message?) : MessageStatusBase(message) {
    override val iconRes: Int
        get() = R.string.icon_signal

    // 子类复写自定义状态
    override fun getStatusText(checked: Boolean): String? {
        return if (checked) context.getString(R.string.dt_messagestatus_onlyone_check) else context.getString(
            R.string.dt_messagestatus_onlyone_uncheck
        )
    }

    override fun getGroupStatusText(checkedCount: Int): String? {
        // The count is used only in group chats; in other chats the single viewed text is returned
        // for any count.
        return if (isGroupChat) context.getString(
            R.string.dt_im_msg_group_view_text_article,
            checkedCount.toString()
        ) else context.getString(R.string.dt_im_msg_view_text_article)
    }
}
