/*
 * Swaps in image-specific opened and not-opened texts for a single message; icon and group text
 * stay the base defaults.
 */
package taurus

import com.alibaba.wukong.im.Message

/**
 * 展示图片消息阅读状态
 */
internal class ImageMessageStatus(message: Message?) : MessageStatusBase(message) {
    // 子类复写，自定义状态
    override fun getStatusText(checked: Boolean): String? {
        return if (checked) context.getString(R.string.dt_image_msg_open_state_true) else context.getString(
            R.string.dt_image_msg_open_state_false
        )
    }
}
