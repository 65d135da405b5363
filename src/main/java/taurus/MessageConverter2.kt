package taurus

import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgReadStatus
import com.alibaba.android.ark.AIMNewMessage
import com.alibaba.android.ark.AIMMsgSendStatus
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageReceiver
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.im.adapter.message.`object`.MessageReceiverImpl

/**
 * Turns engine messages, send states and read states into the app's message types.
 */
object MessageConverter2 {

    /**
     * A message that is only kept locally or failed to go out is OFFLINE, so it can be sent again.
     */
    fun convert(status: AIMMsgSendStatus?): Message.MessageStatus {
        return when (status) {
            AIMMsgSendStatus.SEND_STATUS_SENDING -> Message.MessageStatus.SENDING
            AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS -> Message.MessageStatus.SENT
            AIMMsgSendStatus.SEND_STATUS_CACHED, AIMMsgSendStatus.SEND_STATUS_SENT_FAIL -> Message.MessageStatus.OFFLINE
            else -> Message.MessageStatus.UNKNOWN
        }
    }

    /**
     * Each engine message wrapped as a Message, in the same order.
     */
    fun convert(messages: List<AIMMessage>?): List<Message> {
        val result = ArrayList<Message>()
        if (messages == null) {
            return result
        }
        for (message in messages) {
            result.add(MessageDelegate.createDelegate(message))
        }
        return result
    }

    fun convertMessages(messages: List<AIMMessage>?): List<Message> = convert(messages)

    /**
     * The message of each new-message entry, wrapped the same way.
     */
    fun toNewMessages(messages: List<AIMNewMessage>?): List<Message> = convert(messages?.map { it.msg })

    /**
     * The readers first, then those who have not read.
     */
    fun convert(readStatus: AIMMsgReadStatus?): List<MessageReceiver> {
        val result = ArrayList<MessageReceiver>()
        if (readStatus == null) {
            return result
        }
        for (uid in readStatus.readUids) {
            result.add(MessageReceiverImpl(uid, true))
        }
        for (uid in readStatus.unreadUids) {
            result.add(MessageReceiverImpl(uid, false))
        }
        return result
    }
}
