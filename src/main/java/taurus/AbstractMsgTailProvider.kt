/*
 * Builds a message tail from the tailType, tailUrl and tailOriginalMsgId keys of a message's
 * extension map, and leaves the final accept or reject to the subclass's matchesTail. A null
 * message, a missing map or an unknown tail type gives null.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.msgtail.bean.MsgTailObject
import com.alibaba.android.dingtalkim.chat.msgtail.bean.TailTypeEnum
import com.alibaba.wukong.im.Message

abstract class AbstractMsgTailProvider : MsgTailProvider {
    override fun getTailObject(message: Message?): MsgTailObject? {
        if (message != null) {
            val map = message.extension()
            if (map != null) {
                val tailType = map["tailType"]
                val tailUrl = map["tailUrl"]
                // The id arrives as a map string and is converted here, so subclasses can compare
                // it with message ids directly.
                val tailOriginalMsgId = NumberUtils.parseLong(map["tailOriginalMsgId"])
                val tte: TailTypeEnum? = TailTypeEnum.fromType(tailType)
                if (tte != null && matchesTail(tte, tailType, tailUrl, tailOriginalMsgId, message)) {
                    return MsgTailObject(tte, tailUrl)
                }
            }
        }
        return null
    }

    abstract fun matchesTail(tte: TailTypeEnum, tailType: String?, tailUrl: String?, tailOriginalMsgId: Long, message: Message): Boolean
}
