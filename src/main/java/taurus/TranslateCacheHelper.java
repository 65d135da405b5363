package taurus;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.VoiceTranslateManager;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Map;

/**
 * Reads the translation a message keeps in its local extras: "MsgTranslateResult" holds the text,
 * and it counts only while "translate_status" is "1" (translated and shown).
 */
public class TranslateCacheHelper {

    /** The shown translation of the message, or null. */
    public static String getCachedText(Message message) {
        if (message == null) {
            return null;
        }
        Map<String, String> extras = message.localExtras();
        if (extras == null || !"1".equals(extras.get("translate_status"))) {
            return null;
        }
        String text = extras.get("MsgTranslateResult");
        return TextUtils.isEmpty(text) ? null : text;
    }

    /**
     * What the page that rates a voice message's text is opened with: the message, its
     * conversation and the text the manager shows for it.
     */
    public static Bundle buildUserGuideTask(VoiceTranslateManager manager, Message message) {
        Bundle task = new Bundle();
        if (message == null) {
            return task;
        }
        task.putLong("message_id", message.messageId());
        if (message.conversation() != null) {
            task.putString("cid", message.conversation().conversationId());
        }
        VoiceTranslateManager.TranslateStatus status = manager == null ? null : manager.getTranslateStatus(message);
        if (status != null && !TextUtils.isEmpty(status.text)) {
            task.putString("text", status.text);
        }
        return task;
    }

    /**
     * Shows the translation the message already holds when it was made into this language: the
     * text under "translate" becomes the shown result and true is returned; false when there is
     * none for that language.
     */
    public static boolean applyCachedTranslation(Message message, String language) {
        if (message == null || TextUtils.isEmpty(language)) {
            return false;
        }
        Map<String, String> extras = message.localExtras();
        if (extras == null || !language.equals(extras.get("trans_to"))) {
            return false;
        }
        String text = extras.get("translate");
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        extras.put("MsgTranslateResult", text);
        extras.put("translate_status", "1");
        message.updateLocalExtras(extras);
        return true;
    }

    /** Whether messages received in the conversation are translated on their own: its "receive_msg_auto_translate" private extension is "1". */
    public static boolean isReceiveMsgAutoTranslateOn(Conversation conversation) {
        return conversation != null && "1".equals(conversation.privateExtension("receive_msg_auto_translate"));
    }

    /** Whether messages sent in the conversation are translated on their own: its "send_msg_auto_translate" private extension is "1". */
    public static boolean isSendMsgAutoTranslateOn(Conversation conversation) {
        return conversation != null && "1".equals(conversation.privateExtension("send_msg_auto_translate"));
    }
}
