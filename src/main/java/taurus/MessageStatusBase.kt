/*
 * Base status provider: a subclass picks the icon and texts while the base holds the application
 * context and whether the message belongs to a group conversation.
 */
package taurus

import android.content.Context
import com.alibaba.wukong.im.Message

/**
 * 基类，根据不同msg决定不同的状态显示
 * @see MessageStatusFactory
 */
abstract class MessageStatusBase(message: Message?) {
    protected val context: Context
    private var message: Message?
    // 是否群聊
    protected var isGroupChat: Boolean
        private set

    init {
        this.context = AppContext2.getInstance().application
        this.message = message
        // Computed once here; a null message passes a null conversation to isGroupConversation.
        this.isGroupChat = ConversationUtils2.isGroupConversation(message?.conversation())
    }

    // 子类复写传自定义状态图标
    open val iconRes: Int
        get() = R.string.icon_signal

    // 子类复写自定义状态
    open fun getStatusText(checked: Boolean): String? {
        return if (checked) context.getString(R.string.dt_messagestatus_onlyone_check) else context.getString(
            R.string.dt_messagestatus_onlyone_uncheck
        )
    }

    // 子类复写，自定义群状态
    open fun getGroupStatusText(checkedCount: Int): String? {
        // Only group chats use the count; a one-to-one chat shows the plain checked text for any
        // count.
        return if (isGroupChat) {
            context.getString(
                R.string.dt_im_msg_group_view_article,
                checkedCount.toString()
            )
        } else {
            context.getString(R.string.dt_messagestatus_onlyone_check)
        }
    }
}
