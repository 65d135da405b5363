/*
 * Carries the result of a resend back to the caller. On success the delegate that asked for the
 * resend takes the engine's returned message and is itself passed to the callback, so callers keep
 * the same object. Progress updates are posted to the UI thread as whole percentages, and failures
 * go through AccountManager.reportError.
 */
package com.alibaba.wukong.im.adapter

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgReSendMsgListener
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.Message
import taurus.AccountManager

internal class MessageResendListener(private val messageDelegate: MessageDelegate, private val callback: Callback<Message>?) : AIMMsgReSendMsgListener {

    override fun OnFailure(error: AIMError?) {
        AccountManager.reportError(callback, error)
    }

    override fun OnSuccess(message: AIMMessage?) {
        if (message != null) {
            messageDelegate.mAIMMessage = message
        }
        CallbackUtils.onSuccess(callback, messageDelegate)
    }

    override fun OnProgress(progress: Double) {
        if (callback != null) {
            // Each progress event posts its own runnable; nothing is posted when there is no
            // callback.
            CallbackUtils.runOnUiThread(ResendProgressRunnable(callback, this@MessageResendListener, progress))
        }
    }

    /**
     * Reports the engine's progress (0 to 1) to the callback as a percentage, with the message.
     */
    private class ResendProgressRunnable(private val callback: Callback<Message>, private val listener: MessageResendListener,
                     private val progress: Double) : Runnable {
        override fun run() {
            CallbackUtils.onProgress(callback, listener.messageDelegate, (progress * 100).toInt())
        }
    }
}
