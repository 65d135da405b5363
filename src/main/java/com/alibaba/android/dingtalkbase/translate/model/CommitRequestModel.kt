/*
 * Carries a commit's transaction id and last sequence number. decode sets each by field index, and
 * a wrong-typed value leaves that field null.
 */
package com.alibaba.android.dingtalkbase.translate.model

import com.laiwang.idl.FieldId
import taurus.FieldDecoder

class CommitRequestModel : FieldDecoder {

    @FieldId(1)
    var transactionId: String? = null

    @FieldId(2)
    var lastSequence: Int? = null

    override fun decode(idx: Int, value: Any?) {
        when (idx) {
            1 -> {
                transactionId = value as? String
            }
            2 -> {
                lastSequence = value as? Int
            }
        }
    }
}
