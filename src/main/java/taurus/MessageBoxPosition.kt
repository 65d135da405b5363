/*
 * Event carrying one position's unread count, posted with thread mode 2.
 */
package taurus

/**
 * 消息盒位置
 */
class MessageBoxPosition(val messageBoxPos: String, val unreadCount: Int) : // 未读数
        Event2 {
    override fun getThreadMode(): Int {
        return 2
    }
}
