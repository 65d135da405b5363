/*
 * Reports exposure of a message tail to ExposeManager. The expose key is the message id, checked
 * against the view tag that MsgTailManager.bindExposure sets, so a recycled view now showing
 * another message reports nothing. The event goes to Chat_Detail with the conversation's common
 * tracking args.
 */
package taurus

import android.view.View
import com.alibaba.android.dingtalkim.chat.msgtail.bean.TailTypeEnum
import com.alibaba.wukong.im.Message

class MsgTailExposure(private val view: View, private val message: Message, private val tte: TailTypeEnum?) : ExposeCallback {
    override fun getExposeKey(): String? {
        // Only expose while the view is visible and still bound to this message
        if (view.visibility == View.VISIBLE) {
            val tag = view.tag
            return if (tag is Message && message.messageId() == tag.messageId()) {
                message.messageId().toString()
            } else null
        }
        return null
    }

    override fun createExposeEvent(exposeContext: ExposeContext): ExposeEvent {
        var spmId = ""
        var exposeId = ""
        // Only the two clock-in types get an spm value and an event id. Any other type, including
        // null, still returns an event, with an empty id and an empty spm-url.
        if (tte == TailTypeEnum.ClockInTogether) {
            spmId = ReplyTracker.getSpmUrl("a2o5v.12290095", "msg_tail_clock_in_together")
            exposeId = "Expose-msg_tail_clock_in_together"
        } else if (tte == TailTypeEnum.WatermarkClockIn) {
            spmId = ReplyTracker.getSpmUrl("a2o5v.12290095", "msg_tail_watermark_clock_in")
            exposeId = "Expose-msg_tail_watermark_clock_in"
        }
        val commonArgMap = ReplyTracker.getUtInfo(message.conversation())
        commonArgMap["spm-url"] = spmId
        return ExposeEvent("Chat_Detail", exposeId, commonArgMap)
    }
}
