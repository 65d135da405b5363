/*
 * Relays the engine's delete result to a caller callback: failures go through
 * AccountManager.reportError, and success delivers null. MessageDelegate.delete creates one per
 * delete call.
 */
package com.alibaba.wukong.im.adapter

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMsgDeleteMsgListener
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import taurus.AccountManager

internal class MessageDeleteListener constructor(private val callback: Callback<Void>?) : AIMMsgDeleteMsgListener {

    override fun OnFailure(error: AIMError?) {
        AccountManager.reportError(callback, error)
    }

    override fun OnSuccess() {
        CallbackUtils.onSuccess(callback, null)
    }
}
