/*
 * Offers a copy-link message menu item, id 22, for messages whose content type is 102, and maps
 * that id to LinkCopyMenuHandler.
 */
package taurus

import android.app.Activity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(description = "复制链接菜单", value = "im_chat_menu_copy_link_gb")
open class CopyLinkMenu : MessageMenuBase() {

    override fun buildMenuItem(activity: Activity, conversation: Conversation, message: Message): MenuItem2? {
        if (102 == message.messageContent().type()) {
            // Id 22 shares the "copy" slot in getMenuSortIndex, so it sorts together with the
            // plain copy item.
            return MenuItem2(22, R.string.dt_im_copy_link, null, EmotionItemWrapper(R.string.icon_copy), false, getMenuSortIndex(22))
        }
        return null
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        return if (22 == menuObject.id) LinkCopyMenuHandler() else null
    }
}
