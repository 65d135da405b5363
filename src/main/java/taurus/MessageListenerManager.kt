/*
 * Keeps one process-wide registry of message listeners and message-change listeners in
 * copy-on-write lists, so callers on other threads can iterate a stable snapshot while
 * registrations change. Adding skips a listener already present by equals, removing drops it, and
 * the getters hand out the live lists typed as read-only List.
 */
package taurus

import com.alibaba.wukong.im.MessageChangeListener
import com.alibaba.wukong.im.MessageListener
import java.util.concurrent.CopyOnWriteArrayList

class MessageListenerManager private constructor() {
    private val messageListeners = CopyOnWriteArrayList<MessageListener>()
    private val messageChangeListeners = CopyOnWriteArrayList<MessageChangeListener>()

    companion object {
        // Java sees the property getter as instance() on the companion, and getInstance() is
        // exposed as a static method; the synchronized lazy builds the object on first access.
        @get:JvmName("instance")
        val instance: MessageListenerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MessageListenerManager()
        }

        @JvmStatic
        fun getInstance(): MessageListenerManager = instance
    }

    fun getMessageListeners(): List<MessageListener> {
        return messageListeners
    }

    fun getMessageChangeListeners(): List<MessageChangeListener> {
        return messageChangeListeners
    }

    fun addMessageListener(listener: MessageListener) {
        messageListeners.addIfAbsent(listener)
    }

    fun addMessageChangeListener(listener: MessageChangeListener) {
        messageChangeListeners.addIfAbsent(listener)
    }

    fun removeMessageListener(listener: MessageListener) {
        messageListeners.remove(listener)
    }

    fun removeMessageChangeListener(listener: MessageChangeListener) {
        messageChangeListeners.remove(listener)
    }
}
