/*
 * Carries a send result back to the caller of MessageDelegate.sendTo. Unlike a resend, success
 * hands the callback a fresh delegate built from the engine's message, while the sending delegate
 * is also switched to that message. Progress is posted to the UI thread as whole percentages, and
 * failures go through AccountManager.reportError.
 */
package com.alibaba.wukong.im.adapter

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgSendMsgListener
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import taurus.AccountManager

internal class MessageSendListener(private val messageDelegate: MessageDelegate, private val callback: Callback<Message>?, private val conversation: Conversation?) : AIMMsgSendMsgListener {

    override fun OnFailure(error: AIMError?) {
        AccountManager.reportError(callback, error)
    }

    override fun OnSuccess(message: AIMMessage?) {
        if (message != null) {
            messageDelegate.mAIMMessage = message
            // createDelegate rebuilds the content and the at map from the returned message and
            // runs the hook. The lines after it then replace the content with the sender's own
            // instance and carry over push info, conversation, creator type, the video compressor
            // and the memory cache, which is the same map object, shared by both delegates.
            val newMessageDelegate = MessageDelegate.createDelegate(message)
            newMessageDelegate.mContent = messageDelegate.mContent
            newMessageDelegate.xpnInfo = messageDelegate.xpnInfo
            newMessageDelegate.mConversation = conversation
            newMessageDelegate.createType = messageDelegate.createType
            newMessageDelegate.mMemoryCache = messageDelegate.mMemoryCache
            newMessageDelegate.mVideoCompressor = messageDelegate.mVideoCompressor
            CallbackUtils.onSuccess(callback, newMessageDelegate)
        } else {
            CallbackUtils.onSuccess(callback, messageDelegate)
        }
    }

    override fun OnProgress(progress: Double) {
        if (callback != null) {
            CallbackUtils.runOnUiThread(SendProgressRunnable(callback, this@MessageSendListener, progress))
        }
    }

    /**
     * Reports the engine's progress (0 to 1) to the callback as a percentage, with the message.
     */
    private class SendProgressRunnable(private val callback: Callback<Message>, private val listener: MessageSendListener,
                     private val progress: Double) : Runnable {
        override fun run() {
            CallbackUtils.onProgress(callback, listener.messageDelegate, (progress * 100).toInt())
        }
    }
}
