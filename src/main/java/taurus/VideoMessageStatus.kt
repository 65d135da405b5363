/*
 * Gives video messages their own opened and not-opened texts; icon and group text are inherited
 * from the base.
 */
package taurus

import com.alibaba.wukong.im.Message

internal class VideoMessageStatus(message: Message?) : MessageStatusBase(message) {
    // 子类复写，自定义状态
    override fun getStatusText(checked: Boolean): String? {
        return if (checked) context.getString(R.string.dt_video_msg_open_state_true) else context.getString(
            R.string.dt_video_msg_open_state_false
        )
    }
}
