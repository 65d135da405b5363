/*
 * Status for voice messages: an ear icon with listened or not-listened text.
 */
package taurus

import com.alibaba.wukong.im.Message

/**
 * 展示语音是否播放过的状态
 */
internal class ListeningStatus(message: Message?) : MessageStatusBase(message) {
    override val iconRes: Int
        get() = R.string.icon_ear_line

    override fun getStatusText(checked: Boolean): String? {
        return if (checked) context.getString(R.string.dt_im_msg_listening) else context.getString(
            R.string.dt_im_msg_not_listening
        )
    }

    /**
     * In a group the count fills the format as a string, e.g. 4 as "4"; outside groups the count
     * is ignored.
     */
    override fun getGroupStatusText(checkedCount: Int): String? {
        return if (isGroupChat) context.getString(
            R.string.dt_im_msg_group_view_listening,
            checkedCount.toString()
        ) else context.getString(R.string.dt_im_msg_listening)
    }
}
