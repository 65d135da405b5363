/*
 * Serializable speech result that reaches IVoiceTranslateListener.onTranslate; JSONField binds
 * each property to the JSON key of the same name.
 */
package com.alibaba.android.dingtalkbase.translate.obj

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * Numbers default to 0 and flags to false, so, unlike in RealTimeSpeechResultModel, an unset value
 * cannot be told from a real zero or false.
 */
class RealTimeSpeechResultObject : Serializable {
    /* 当前句子序号，表示第几句话 */
    @JSONField(name = "sentenceIndex")
    var sentenceIndex: Int = 0

    /* 当前已处理的文本 */
    @JSONField(name = "text")
    var text: String? = null

    @JSONField(name = "isSentenceEnd")
    var isSentenceEnd: Boolean = false

    @JSONField(name = "sentenceTime")
    var sentenceTime: Int = 0

    @JSONField(name = "sentenceBeginTime")
    var sentenceBeginTime: Int = 0

    @JSONField(name = "transactionId")
    var transactionId: String? = null

    @JSONField(name = "isComplete")
    var isComplete: Boolean = false

    @JSONField(name = "pushSequence")
    var pushSequence: Int = 0

    companion object
}
