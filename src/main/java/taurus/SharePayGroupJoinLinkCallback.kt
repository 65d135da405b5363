/*
 * Turns the service reply of the share-join-link call into a PayGroupJoinLinkResult for the
 * caller's DataCallback2, through ConvertingCallback's convertDo hook.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.paygroup.idl.models.SharePayGroupJoinLinkRspModel

class SharePayGroupJoinLinkCallback(callback: DataCallback2<PayGroupJoinLinkResult?>) : ConvertingCallback<SharePayGroupJoinLinkRspModel?, PayGroupJoinLinkResult?>(callback) {
    override fun convertDo(model: SharePayGroupJoinLinkRspModel?): PayGroupJoinLinkResult? {
        return convertJoinLink(model)
    }

    fun convertJoinLink(model: SharePayGroupJoinLinkRspModel?): PayGroupJoinLinkResult? {
        return PayGroupJoinLinkResult.fromModel(model)
    }
}
