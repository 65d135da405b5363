/*
 * Offers the copy item, id 1, on a message's long-press menu and maps id 1 to CopyMenuHandler. A
 * message qualifies when its content is copyable by type, has card text to extract, passes the
 * optimized-copy gray switch, or can be copied through voice translation.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(description = "复制菜单", value = "im_chat_menu_copy_gb")
open class CopyMenu : MessageMenuBase() {

    override fun buildMenuItem(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        // Messages with no content never get a copy item.
        if (null == message.messageContent()) {
            return null
        }
        val messageType = message.messageContent().type()
        // Any one condition is enough. The optimized-copy path needs three things together: the
        // gray switch on, support for the message, and no exclusion.
        if (MessageUtils2.isCopyableType(messageType) ||
                3100 == messageType ||
                !TextUtils.isEmpty(CardTextExtractor.extractText(message)) ||
                ImGrayConfig.isChatLongClickMenuOptimizeEnabled() && MessageUtils2.supportsOptimizedCopy(message) && !MessageUtils2.isCopyExcluded(message) ||
                MessageUtils2.isCopyable(message)) {
            return MenuItem2(1, R.string.chat_menu_copy, null, EmotionItemWrapper(R.string.icon_copy), false, getMenuSortIndex(1))
        }

        // Translation status is read only inside a ChatMsgBaseActivity; elsewhere
        // canCopyWithTranslation receives null.
        val translateResult = if (activity is ChatMsgBaseActivity) activity.getVoiceTranslateManager().getTranslateStatus(message) else null
        if (MessageUtils2.canCopyWithTranslation(message, translateResult)) {
            return MenuItem2(1, R.string.chat_menu_copy, null, EmotionItemWrapper(R.string.icon_copy), false, getMenuSortIndex(1))
        }
        return null
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        return if (1 == menuObject.id) CopyMenuHandler() else null
    }
}
