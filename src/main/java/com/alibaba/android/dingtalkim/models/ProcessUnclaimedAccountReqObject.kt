/*
 * Serializable request holder for processing unclaimed accounts: a conversation id, staff ids and
 * an RPC uuid. toIdl copies all three fields into the IDL model.
 */
package com.alibaba.android.dingtalkim.models

import com.alibaba.android.dingtalkim.models.idl.ProcessUnclaimedAccountReqModel
import java.io.Serializable

class ProcessUnclaimedAccountReqObject : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization compatible when the class changes.
         */
        private const val serialVersionUID = -3434359446371341400L
    }

    var cid: String? = null

    var staffIds: MutableList<String>? = null

    var rpcUuid: String? = null

    fun toIdl(): ProcessUnclaimedAccountReqModel {
        val idl = ProcessUnclaimedAccountReqModel()
        idl.cid = cid
        idl.staffIds = staffIds
        idl.rpcUuid = rpcUuid
        return idl
    }
}
