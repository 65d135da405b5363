/*
 * Value object for one message box, holding its position, key, unread count and mute flag; equals
 * and hashCode both use all four fields, so two items match only when every field does.
 */
package taurus

/**
 * 消息盒
 */
class MessageBoxItem(val messageBoxPos: String, val messageBoxKey: String, val unreadCount: Int, //未读个数
                     val isMute: Boolean //是否免打扰
) {

    override fun equals(o: Any?): Boolean {
        if (o is MessageBoxItem) {
            val item: MessageBoxItem = o
            return item.messageBoxPos == messageBoxPos && item.messageBoxKey == messageBoxKey && item.unreadCount == unreadCount && item.isMute == isMute
        }
        return false
    }

    override fun hashCode(): Int {
        val result = messageBoxKey.hashCode()
        val result1 = 31 * result + messageBoxPos.hashCode()
        val result2 = 31 * result1 + unreadCount
        return 31 * result2 + isMute.hashCode()
    }

    override fun toString(): String {
        // Joins the fields with '#', so position "home", key "k1", 3 unread and muted gives
        // home#k1#3#true.
        return "$messageBoxPos#$messageBoxKey#$unreadCount#$isMute"
    }

}
