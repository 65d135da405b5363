package com.alibaba.dingtalk.holmes

import com.alibaba.dingtalk.holmesinterface.HolmesContext

/**
 * Called by the native recorder when a subscription has records to submit; receiptId is handed
 * back with holmesReceiptDetectingSubmit once the submission is handled.
 */
interface OnSubmitCallback {
    fun onSubmit(
        handle: Long,
        detectiveId: Long,
        type: Int,
        content: String?,
        contentSize: Long,
        finish: Boolean,
        holmesContext: HolmesContext?,
        forceSubmit: Boolean,
        receiptId: Int
    )
}
