/*
 * Receives message-change events from the ark engine, skips null or empty batches, converts the
 * AIMMessage list to Message objects with MessageConverter2 and posts a Runnable to the UI thread
 * through CallbackUtils. Each Runnable first calls onChanged on every MessageListener and then the
 * event's own method on every MessageChangeListener, both lists read from MessageListenerManager
 * when the task runs. Recall events also record sender recalls of shielded messages in shared
 * preferences before the task is posted. Unread-count and read-status events pass on only the
 * current user's own messages and audio messages.
 */
package taurus

import android.content.Context
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgChangeListener
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgRecallType
import com.alibaba.android.ark.AIMMsgSendMediaProgress
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.adapter.MessageDelegate

class MessageChangeDispatcher : AIMMsgChangeListener {
    /**
     * Listeners are looked up inside run, so the lists are those registered when the UI thread
     * executes the task, not when the event arrived; the other tasks below follow the same
     * two-step order.
     */
    private class SendStatusChangedTask(private val messages: List<Message>?) : Runnable {
        override fun run() {
            for (messageListener in MessageListenerManager.getInstance().getMessageListeners()) {
                messageListener.onChanged(messages)
            }
            for (messageChangeListener in MessageListenerManager.getInstance().getMessageChangeListeners()) {
                messageChangeListener.onSendStatusChanged(messages)
            }
        }
    }

    private class RecallStatusChangedTask(private val messages: List<Message>?) : Runnable {
        override fun run() {
            for (messageListener in MessageListenerManager.getInstance().getMessageListeners()) {
                messageListener.onChanged(messages)
            }
            for (messageChangeListener in MessageListenerManager.getInstance().getMessageChangeListeners()) {
                messageChangeListener.onRecallStatusChanged(messages)
            }
        }
    }

    private class PrivateExtensionChangedTask(private val messages: List<Message>?) : Runnable {
        override fun run() {
            for (messageListener in MessageListenerManager.getInstance().getMessageListeners()) {
                messageListener.onChanged(messages)
            }
            for (messageChangeListener in MessageListenerManager.getInstance().getMessageChangeListeners()) {
                messageChangeListener.onPrivateExtensionChanged(messages)
            }
        }
    }

    private class ReadStatusChangedTask(private val messages: List<Message>?) : Runnable {
        override fun run() {
            for (messageListener in MessageListenerManager.getInstance().getMessageListeners()) {
                messageListener.onChanged(messages)
            }
            for (messageChangeListener in MessageListenerManager.getInstance().getMessageChangeListeners()) {
                messageChangeListener.onReadStatusChanged(messages)
            }
        }
    }

    /**
     * Change listeners learn of unread-count updates through onReadStatusChanged, the same call
     * ReadStatusChangedTask makes, so they cannot tell the two events apart.
     */
    private class UnreadCountChangedTask(private val messages: List<Message>?) : Runnable {
        override fun run() {
            for (messageListener in MessageListenerManager.getInstance().getMessageListeners()) {
                messageListener.onChanged(messages)
            }
            for (messageChangeListener in MessageListenerManager.getInstance().getMessageChangeListeners()) {
                messageChangeListener.onReadStatusChanged(messages)
            }
        }
    }

    private class LocalExtensionChangedTask(private val messages: List<Message>?) : Runnable {
        override fun run() {
            for (messageListener in MessageListenerManager.getInstance().getMessageListeners()) {
                messageListener.onChanged(messages)
            }
            for (messageChangeListener in MessageListenerManager.getInstance().getMessageChangeListeners()) {
                messageChangeListener.onLocalExtensionChanged(messages)
            }
        }
    }

    private class ExtensionChangedTask(private val messages: List<Message>?) : Runnable {
        override fun run() {
            for (messageListener in MessageListenerManager.getInstance().getMessageListeners()) {
                messageListener.onChanged(messages)
            }
            for (messageChangeListener in MessageListenerManager.getInstance().getMessageChangeListeners()) {
                messageChangeListener.onExtensionChanged(messages)
            }
        }
    }

    /**
     * Media send progress is received but not passed to any listener.
     */
    override fun OnMsgSendMediaProgressChanged(progress: AIMMsgSendMediaProgress?) {

    }

    override fun OnMsgStatusChanged(messages: ArrayList<AIMMessage>?) {
        // A null or empty batch returns here, so no task is posted and listeners are never called
        // with an empty list.
        if (messages.isNullOrEmpty()) {
            return
        }
        // Conversion runs on the thread that delivered the event; only the listener calls move to
        // the UI thread.
        val result = MessageConverter2.convert(messages)
        CallbackUtils.runOnUiThread(SendStatusChangedTask(result))
    }

    override fun OnMsgRecalled(messages: ArrayList<AIMMessage>?) {
        if (messages.isNullOrEmpty()) {
            return
        }
        val result = MessageConverter2.convert(messages)
        // Shield records are written synchronously, before the task is queued.
        saveRecallShields(result)
        CallbackUtils.runOnUiThread(RecallStatusChangedTask(result))
    }

    override fun OnMsgUnreadCountChanged(messages: ArrayList<AIMMessage>?) {
        if (messages.isNullOrEmpty()) {
            return
        }

        // only messages sent by the current user, or audio messages
        val selected = messages.filter {
            (it.sender.uid == AccountManager.getUserId().toString() && it.sender.domain == AccountManager.getDomain())
                    || it.content.contentType == AIMMsgContentType.CONTENT_TYPE_AUDIO
        }
        // Example: a batch holding a text message and an audio message, both from another user,
        // keeps only the audio message; a batch of only other users' text messages stops here and
        // posts nothing.
        if (selected.isEmpty()) return


        // The cast holds because Kotlin's filter builds its result in an ArrayList.
        val result = MessageConverter2.convert(selected as ArrayList<AIMMessage>)
        CallbackUtils.runOnUiThread(UnreadCountChangedTask(result))
    }

    override fun OnMsgReadStatusChanged(messages: ArrayList<AIMMessage>?) {
        if (messages.isNullOrEmpty()) {
            return
        }

        // Same selection as for unread counts: the sender must match both the current user id,
        // compared as a string, and the current domain, unless the message is audio.
        val selected = messages.filter {
            (it.sender.uid == AccountManager.getUserId().toString() && it.sender.domain == AccountManager.getDomain())
                    ||  it.content.contentType == AIMMsgContentType.CONTENT_TYPE_AUDIO
        }
        if (selected.isEmpty()) return

        val result = MessageConverter2.convert(selected as ArrayList<AIMMessage>)
        CallbackUtils.runOnUiThread(ReadStatusChangedTask(result))
    }

    override fun OnMsgExtensionChanged(messages: ArrayList<AIMMessage>?) {
        if (messages.isNullOrEmpty()) {
            return
        }
        val result = MessageConverter2.convert(messages)
        CallbackUtils.runOnUiThread(ExtensionChangedTask(result))
    }

    override fun OnMsgLocalExtensionChanged(messages: ArrayList<AIMMessage>?) {
        if (messages.isNullOrEmpty()) {
            return
        }
        val result = MessageConverter2.convert(messages)
        CallbackUtils.runOnUiThread(LocalExtensionChangedTask(result))
    }


    /**
     * User extension changes reach change listeners as onPrivateExtensionChanged.
     */
    override fun OnMsgUserExtensionChanged(messages: ArrayList<AIMMessage>?) {
        if (messages.isNullOrEmpty()) {
            return
        }
        val result = MessageConverter2.convert(messages)
        CallbackUtils.runOnUiThread(PrivateExtensionChangedTask(result))
    }

    /**
     * Marks messages that have shieldStatus 1 and were recalled by their sender, storing 1 in the
     * sp_message_shield preferences under conversationId_messageId_userId; for conversation c1,
     * message 42 and user 7 the key is c1_42_7. A message with no conversation produces a key
     * starting with null.
     */
    private fun saveRecallShields(result: List<Message>) {
        val shieldedPreference = AppContext3.context.getSharedPreferences("sp_message_shield", Context.MODE_PRIVATE)
        val editor =shieldedPreference.edit()
        var isChanged = false
        for (message in result) {
            if (message.shieldStatus() == 1) {
                // The cast throws ClassCastException for any Message that isn't a MessageDelegate,
                // which ends the loop before commit.
                val recallType = (message as MessageDelegate).mAIMMessage.recallFeature.operatorType
                if (recallType == AIMMsgRecallType.RECALL_TYPE_SENDER) {
                    val key = "${message.conversation()?.conversationId()}_${message.messageId()}_${AccountManager.getUserId()}"
                    editor.putInt(key, 1)
                    isChanged = true
                }
            }
        }
        // commit writes synchronously on this thread, and is skipped when no message qualified.
        if (isChanged) editor.commit()
    }
}
