/*
 * Holds the fields of a request to share a pay group join link and copies them into a
 * SharePayGroupJoinLinkReqModel.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.paygroup.idl.models.SharePayGroupJoinLinkReqModel

class PayGroupJoinLinkParams {
    //会话Cid
    var cid: String? = null

    var shareConversationIds: List<String>? = null

    var invitees: List<Long>? = null

    var rpcUuid: String? = null

    companion object {
        /**
         * A null input gives null, and the two lists are assigned by reference rather than copied.
         */
        fun toRequestModel(params: PayGroupJoinLinkParams?): SharePayGroupJoinLinkReqModel? {
            if (params != null) {
                val requestModel = SharePayGroupJoinLinkReqModel()
                requestModel.cid = params.cid
                requestModel.shareConversationIds = params.shareConversationIds
                requestModel.invitees = params.invitees
                requestModel.rpcUuid = params.rpcUuid
                return requestModel
            }
            return null
        }
    }
}
