/*
 * Accepts only WatermarkClockIn tails that have a URL and a non-zero tailOriginalMsgId equal to
 * this message's id. The tail therefore shows only on the message whose id the extension records.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.chat.msgtail.bean.TailTypeEnum
import com.alibaba.wukong.im.Message

class WatermarkTailProvider : AbstractMsgTailProvider() {
    override fun matchesTail(tte: TailTypeEnum, tailType: String?, tailUrl: String?, tailOriginalMsgId: Long, message: Message): Boolean {
        return tte === TailTypeEnum.WatermarkClockIn && tailOriginalMsgId != 0L && tailOriginalMsgId == message.messageId() && !TextUtils.isEmpty(tailUrl)
    }
}
