/*
 * Handles the hide-translation menu action by asking the shared translate manager to cancel
 * translation of the tapped message; it does nothing when no manager exists.
 */
package taurus

import android.content.Context

import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

/**
 * 收起（隐藏）翻译菜单的实现Handler
 */
object HideTranslationHandler : MenuActionHandler {
    override fun handle(context: Context?, conversation: Conversation?, message: Message, menuId: Long, contextParam: ChatMenuParams?, menuObject: MenuItem2) {
        AudioTranslateTaskManager.getInstance().translateManager?.cancelTranslate(message)
    }
}
