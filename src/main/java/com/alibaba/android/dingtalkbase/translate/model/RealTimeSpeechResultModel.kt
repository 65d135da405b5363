/*
 * Holds one speech result decoded from fields 1 to 8: sentence index, text so far, sentence end
 * and timing values, transaction id, a completion flag and a push sequence. Every property stays
 * nullable, so an absent or mismatched field reads as null, whereas RealTimeSpeechResultObject
 * holds the same eight values with non-null defaults.
 */
package com.alibaba.android.dingtalkbase.translate.model

import com.laiwang.idl.FieldId
import taurus.FieldDecoder

class RealTimeSpeechResultModel : FieldDecoder {

    /* 当前句子序号，表示第几句话 */
    @FieldId(1)
    var sentenceIndex: Int? = null

    /* 当前已处理的文本 */
    @FieldId(2)
    var text: String? = null

    @FieldId(3)
    var isSentenceEnd: Boolean? = null

    @FieldId(4)
    var sentenceTime: Int? = null

    /* 当前句子相对于全局的时间 */
    @FieldId(5)
    var sentenceBeginTime: Int? = null

    @FieldId(6)
    var transactionId: String? = null

    @FieldId(7)
    var isComplete: Boolean? = null

    @FieldId(8)
    var pushSequence: Int? = null


    override fun decode(idx: Int, value: Any?) {
        when (idx) {
            1 -> {
                sentenceIndex = value as? Int
            }
            2 -> {
                text = value as? String
            }
            3 -> {
                isSentenceEnd = value as? Boolean
            }
            4 -> {
                sentenceTime = value as? Int
            }
            5 -> {
                sentenceBeginTime = value as? Int
            }
            6 -> {
                transactionId = value as? String
            }
            7 -> {
                isComplete = value as? Boolean
            }
            8 -> {
                pushSequence = value as? Int
            }
        }
    }
}
