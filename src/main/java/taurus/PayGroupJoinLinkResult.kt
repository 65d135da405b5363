/*
 * Turns any non-null share response into a new empty result that carries no fields from it, and
 * turns null into null.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.paygroup.idl.models.SharePayGroupJoinLinkRspModel

class PayGroupJoinLinkResult {
    companion object {
        fun fromModel(responseModel: SharePayGroupJoinLinkRspModel?): PayGroupJoinLinkResult? {
            if (responseModel != null) {
                return PayGroupJoinLinkResult()
            }
            return null
        }
    }
}
