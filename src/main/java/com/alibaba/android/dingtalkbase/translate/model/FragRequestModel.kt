/*
 * Holds one fragment of a transaction: its byte content, sequence number and transaction id, each
 * set by decode from its field index.
 */
package com.alibaba.android.dingtalkbase.translate.model

import com.laiwang.idl.FieldId
import taurus.FieldDecoder

class FragRequestModel : FieldDecoder {

    @FieldId(1)
    var transactionId: String? = null

    @FieldId(2)
    var content: ByteArray? = null

    @FieldId(3)
    var sequence: Int? = null

    /**
     * A wrong-typed value, such as a Long for sequence, leaves that field null.
     */
    override fun decode(idx: Int, value: Any?) {
        when (idx) {
            1 -> {
                transactionId = value as? String
            }
            2 -> {
                content = value as? ByteArray
            }
            3 -> {
                sequence = value as? Int
            }
        }
    }
}
