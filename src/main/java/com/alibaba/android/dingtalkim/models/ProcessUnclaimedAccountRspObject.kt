/*
 * Serializable response holder for processing unclaimed accounts, carrying only the display text.
 * fromIdl builds it from the IDL model.
 */
package com.alibaba.android.dingtalkim.models

import com.alibaba.android.dingtalkim.models.idl.ProcessUnclaimedAccountRspModel
import java.io.Serializable

class ProcessUnclaimedAccountRspObject : Serializable {
    companion object {
        private const val serialVersionUID = -7317110976633453387L

        /**
         * A null idl still yields an object, with displayText null, so callers never receive null.
         */
        fun fromIdl(idl: ProcessUnclaimedAccountRspModel?): ProcessUnclaimedAccountRspObject {
            val rspObject = ProcessUnclaimedAccountRspObject()
            rspObject.displayText = idl?.displayText

            return rspObject
        }
    }

    var displayText: String? = null
}
