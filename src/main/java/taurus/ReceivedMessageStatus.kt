/*
 * Status for receipt messages: an eye icon with received or not-received texts.
 */
package taurus

import com.alibaba.wukong.im.Message

/**
 * 展示消息接收状态
 */
internal class ReceivedMessageStatus(message: Message?) : MessageStatusBase(message) {
    override val iconRes: Int
        get() = R.string.icon_eye

    override fun getStatusText(checked: Boolean): String? {
        return if (checked) context.getString(R.string.dt_messagestatus_onlyone_received) else context.getString(
            R.string.dt_messagestatus_onlyone_unreceived
        )
    }

    /**
     * Group chats put the count into the received format, e.g. 2 as "2"; other chats show the
     * single received text whatever the count.
     */
    override fun getGroupStatusText(checkedCount: Int): String? {
        return if (isGroupChat) {
            context.getString(
                R.string.dt_messagestatus_received,
                checkedCount.toString()
            )
        } else {
            context.getString(R.string.dt_messagestatus_onlyone_received)
        }
    }
}
