/*
 * Accepts any known tail type whose URL is non-empty, without checking the original message id.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.chat.msgtail.bean.TailTypeEnum
import com.alibaba.wukong.im.Message

class UrlTailProvider : AbstractMsgTailProvider() {
    override fun matchesTail(tte: TailTypeEnum, tailType: String?, tailUrl: String?, tailOriginalMsgId: Long, message: Message): Boolean {
        return !TextUtils.isEmpty(tailUrl)
    }
}
