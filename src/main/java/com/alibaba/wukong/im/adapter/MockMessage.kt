package com.alibaba.wukong.im.adapter

import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgContent
import com.alibaba.wukong.im.Message

/**
 * A placeholder message with no conversation, message id or local id: a delegate over an empty
 * AIM message, so it answers like any message that was never stored.
 */
class MockMessage private constructor(private val delegate: MessageDelegate) : Message by delegate {

    constructor() : this(MessageDelegate.createDelegate(emptyMessage()))

    override fun equals(other: Any?): Boolean = other is MockMessage && delegate == other.delegate

    override fun hashCode(): Int = delegate.hashCode()

    private companion object {
        fun emptyMessage(): AIMMessage {
            val message = AIMMessage()
            message.content = AIMMsgContent()
            return message
        }
    }
}
