/*
 * Handles the show-translation menu action: it first marks the message read if it is not already,
 * then asks the translate manager, when one exists, to translate it.
 */
package taurus

import android.content.Context

import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

/**
 * 展示翻译菜单的实现Handler
 */
object ShowTranslationHandler : MenuActionHandler {
    override fun handle(context: Context?, conversation: Conversation?, message: Message, menuId: Long, contextParam: ChatMenuParams?, menuObject: MenuItem2) {
        if (!message.iHaveRead()) {
            message.read()
        }
        AudioTranslateTaskManager.getInstance().translateManager?.translate(message)
    }
}
