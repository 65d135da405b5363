/*
 * Describes the opening request of a transaction, from business type and id through the audio
 * codes, sync type and extra data; decode maps field indexes 1 to 9 onto these properties.
 */
package com.alibaba.android.dingtalkbase.translate.model

import com.laiwang.idl.FieldId
import taurus.FieldDecoder

class PreRequestModel : FieldDecoder {

    @FieldId(1)
    var bizType: String? = null

    @FieldId(2)
    var bizId: String? = null

    @FieldId(3)
    var isFirst: Boolean? = null

    @FieldId(4)
    var transactionId: String? = null

    //16000采样率
    @FieldId(5)
    var sampleRate: Int? = null

    //格式代码2 表示opus
    @FieldId(6)
    var inputFormat: Int? = null

    @FieldId(7)
    var cid: String? = null

    @FieldId(8)
    var syncType: Int? = null

    @FieldId(9)
    var extendData: String? = null


    /**
     * Safe casts mean a mismatched type, like a String for isFirst, stores null instead of
     * throwing; an index outside 1..9 changes nothing.
     */
    override fun decode(idx: Int, value: Any?) {
        when (idx) {
            1 -> {
                bizType = value as? String
            }
            2 -> {
                bizId = value as? String
            }
            3 -> {
                isFirst = value as? Boolean
            }
            4 -> {
                transactionId = value as? String
            }
            5 -> {
                sampleRate = value as? Int
            }
            6 -> {
                inputFormat = value as? Int
            }
            7 -> {
                cid = value as? String
            }
            8 -> {
                syncType = value as? Int
            }
            9 -> {
                extendData = value as? String
            }
        }
    }

    /**
     * INPUT_FORMAT_OPUS and SAMPLE_RATE_CODE_16K share the value 2, so only the field they go in
     * tells them apart; SYNC_PUSH and SYNC_PARA are named like the Push and Para sources of
     * IVoiceTranslateListener.
     */
    companion object {
        const val INPUT_FORMAT_OPUS = 2
        const val SAMPLE_RATE_CODE_16K = 2

        const val SYNC_PUSH = 1
        const val SYNC_PARA = 2
    }
}
