/*
 * Relays the read-status reply for MessageDelegate.unreadMembers: the reply becomes a
 * MessageReceiver list through MessageConverter2.convert, the same conversion
 * MessageReadStatusListener uses, and failures go through AccountManager.reportError.
 */
package com.alibaba.wukong.im.adapter

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMsgListMsgsReadStatus
import com.alibaba.android.ark.AIMMsgReadStatus
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.MessageReceiver
import taurus.AccountManager
import taurus.MessageConverter2

internal class MessageUnreadMembersListener constructor(private val callback: Callback<List<MessageReceiver>>?) : AIMMsgListMsgsReadStatus {

    override fun OnFailure(error: AIMError?) {
        AccountManager.reportError(callback, error)
    }

    override fun OnSuccess(messageReadStatus: AIMMsgReadStatus?) {
        CallbackUtils.onSuccess(callback, MessageConverter2.convert(messageReadStatus))
    }
}
