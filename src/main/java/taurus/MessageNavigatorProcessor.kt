package taurus

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.taurus.im.fragment.MessageFragment

/**
 * 消息Processor: shows MessageFragment; its badge is the message window's unread count, which
 * the IM activator posts as MsgWindowCountMessage.
 */
class MessageNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {
    private var messageFragment: MessageFragment? = null
    private var unreadCount = MessageBoxRepository.getUnreadCount("messageWindow")

    private val countListener: EventListener2<MsgWindowCountMessage> = object : EventListener2<MsgWindowCountMessage> {
        override fun onMessage(message: MsgWindowCountMessage) {
            unreadCount = message.getmCount()
            listener?.onCountChanged(unreadCount)
        }
    }

    init {
        TaurusSdk.addEventListener(MsgWindowCountMessage::class.java, countListener)
    }

    override fun getFragment(): Fragment? {
        if (messageFragment == null) {
            messageFragment = MessageFragment()
        }
        return messageFragment
    }

    override fun getUnreadCount(): Int = unreadCount

    override fun onClick(context: Context) {
    }

    override fun onDestroy() {
        super.onDestroy()
        TaurusSdk.removeEventListener(MsgWindowCountMessage::class.java, countListener)
    }
}
