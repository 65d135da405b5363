package taurus

import com.alibaba.wukong.im.Message
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the mutual-translation pages which message the user picked and when a message changed.
 */
object MessageObserver {

    interface Listener {
        fun onMessageSelected(message: Message)

        fun onMessageUpdated(message: Message)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun notifyMessageSelected(message: Message) {
        listeners.forEach { it.onMessageSelected(message) }
    }

    @JvmStatic
    fun notifyMessageUpdated(message: Message) {
        listeners.forEach { it.onMessageUpdated(message) }
    }
}
