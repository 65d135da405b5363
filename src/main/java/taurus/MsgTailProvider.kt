/*
 * One source of message tails, which returns null when it has no tail for the message.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.msgtail.bean.MsgTailObject
import com.alibaba.wukong.im.Message

interface MsgTailProvider {
    fun getTailObject(message: Message?): MsgTailObject?
}
