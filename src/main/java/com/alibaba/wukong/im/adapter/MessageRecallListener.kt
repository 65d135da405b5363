package com.alibaba.wukong.im.adapter

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMsgRecallMsgListener
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import taurus.AccountManager

/**
 * Recall errors go through AccountManager.reportError; success marks the recalled message itself
 * recalled (so whoever holds it sees its new state) and reports null.
 */
internal class MessageRecallListener constructor(private val callback: Callback<Void>?,
                                                 private val message: MessageDelegate) : AIMMsgRecallMsgListener {

    override fun OnFailure(error: AIMError?) {
        AccountManager.reportError(callback, error)
    }

    override fun OnSuccess() {
        message.updateLocalRecallStatus(1)
        CallbackUtils.onSuccess(callback, null)
    }
}
