/*
 * Adds the voice-to-text entry to a message's menu. buildMenuItem offers either a show item or a
 * hide item, depending on the message's translation state. getMenuHandler maps the chosen item's
 * id back to the matching handler object.
 */
package taurus

import android.app.Activity

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

@RegisterPlugin(description = "专有钉语音转文字-服务端整体翻译后返回", value = "im_chat_menu_voice_translate_message_gb")
open class VoiceTranslateMenuPlugin : MessageMenuBase() {

    companion object {
        /**
         * These ids link the two methods: the id given to a MenuItem2 in buildMenuItem selects its
         * handler in getMenuHandler and also looks up its sort position.
         */
        const val TYPE_VOICE_TO_MESSAGE_SHOW = 80
        const val TYPE_VOICE_TO_MESSAGE_HIDE = 81
    }

    override fun buildMenuItem(context: Activity, conversation: Conversation, message: Message): MenuItem2? {
        // The feature check and the conversation check must both pass before any item is built.
        if (!VoiceTranslateUtils2.isSpeechToTextEnabled()) {
            return null
        }

        if (!VoiceTranslateUtils2.supportsTranslation(conversation)) {
            return null
        }

        val translateManager = AudioTranslateTaskManager.getInstance().translateManager

        // Null when no translate manager exists; the null state is still passed to both checks
        // below.
        val messageState = translateManager?.getTranslateState(message)

        var menuItem: MenuItem2? = null

        // The show check wins when both checks would pass; when neither passes, no item is
        // offered.
        when {
            VoiceTranslateUtils2.canTranslateMessage(message, messageState) -> {
                menuItem = MenuItem2(TYPE_VOICE_TO_MESSAGE_SHOW,
                        R.string.message_more_voice_translate_show,
                        "VOICE_TO_MESSAGE_SHOW",
                        EmotionItemWrapper(R.string.icon_voice_to_text),
                        false,
                        getMenuSortIndex(TYPE_VOICE_TO_MESSAGE_SHOW))
            }
            VoiceTranslateUtils2.shouldTranslateMessage(message, messageState) -> {
                menuItem = MenuItem2(TYPE_VOICE_TO_MESSAGE_HIDE,
                        R.string.message_more_voice_translate_hide,
                        "VOICE_TO_MESSAGE_HIDE",
                        EmotionItemWrapper(R.string.icon_packup_text),
                        false,
                        getMenuSortIndex(TYPE_VOICE_TO_MESSAGE_HIDE))
            }
        }

        return menuItem
    }

    override fun getMenuHandler(menuObject: MenuItem2): MenuActionHandler? {
        return when (menuObject.id) {
            TYPE_VOICE_TO_MESSAGE_SHOW -> ShowTranslationHandler
            TYPE_VOICE_TO_MESSAGE_HIDE -> HideTranslationHandler
            else -> {
                null
            }
        }
    }
}
