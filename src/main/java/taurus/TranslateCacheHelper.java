package taurus;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.VoiceTranslateManager;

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
}
