/*
 * Carries a message box's key, unread count and mute flag as an Event2, dispatched with a fixed
 * thread mode of 2.
 */
package taurus

class MessageBoxEntry(
    private val messageBoxPos: String,
    private val messageBoxKey: String,
    private val unreadCount: Int,
    private val isMute: Boolean
) : Event2 {
    fun getMessageBoxKey(): String {
        return messageBoxKey
    }

    fun getUnreadCount(): Int {
        return unreadCount
    }

    fun getIsMute(): Boolean {
        return isMute
    }

    // thread mode id expected by the event dispatcher
    override fun getThreadMode(): Int {
        return 2
    }
}
