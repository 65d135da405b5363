/*
 * Holds the reply to the opening request: a transaction id, a sticky info string and a sendBytes
 * count. decode sets each by field index and leaves wrong-typed values null.
 */
package com.alibaba.android.dingtalkbase.translate.model

import com.laiwang.idl.FieldId
import taurus.FieldDecoder

class PreResponseModel : FieldDecoder {

    @FieldId(1)
    var transactionId: String? = null

    @FieldId(2)
    var stickyInfo: String? = null

    @FieldId(3)
    var sendBytes: Int? = null

    override fun decode(idx: Int, value: Any?) {
        when (idx) {
            1 -> {
                transactionId = value as? String
            }
            2 -> {
                stickyInfo = value as? String
            }
            3 -> {
                sendBytes = value as? Int
            }
        }
    }
}
