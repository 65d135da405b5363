/*
 * Wraps a user id and a read flag as a MessageReceiver. The constructor turns the uid into a
 * UserImpl and the flag into READ or UNREAD, and the getters only return those fixed values.
 */
package com.alibaba.wukong.im.adapter.message.`object`

import com.alibaba.android.ark.AIMUserId
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageReceiver
import com.alibaba.wukong.im.User
import com.alibaba.wukong.im.adapter.user.UserImpl

class MessageReceiverImpl : MessageReceiver {

    private val mUser: UserImpl
    private val mReadStatus: Message.ReadStatus

    constructor(aimUserId: AIMUserId, isRead: Boolean) {
        mUser = UserImpl(aimUserId.uid.toLong())
        mReadStatus = if (isRead) Message.ReadStatus.READ else Message.ReadStatus.UNREAD
    }

    override fun readStatus(): Message.ReadStatus {
        return mReadStatus
    }

    override fun clickStatus(): Message.ClickStatus {
        // Ignores how the receiver was built and gives UNDELIVERED for every instance.
        return Message.ClickStatus.UNDELIVERED
    }

    override fun user(): User {
        return mUser;
    }
}
