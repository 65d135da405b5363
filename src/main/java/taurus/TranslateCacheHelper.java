package taurus;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.VoiceTranslateManager;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.LinkedHashMap;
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

    private static final String SEND_STATE = "send_msg_auto_translate";
    private static final String RECEIVE_STATE = "receive_msg_auto_translate";

    /** Whether messages received in the conversation are translated on their own: its "receive_msg_auto_translate" private extension is "1". */
    public static boolean isReceiveMsgAutoTranslateOn(Conversation conversation) {
        return conversation != null && "1".equals(conversation.privateExtension(RECEIVE_STATE));
    }

    /** Whether messages sent in the conversation are translated on their own: its "send_msg_auto_translate" private extension is "1". */
    public static boolean isSendMsgAutoTranslateOn(Conversation conversation) {
        return conversation != null && "1".equals(conversation.privateExtension(SEND_STATE));
    }

    private static final String LANGUAGE_SUFFIX = "_language";
    private static final String SHOW_TYPE_SUFFIX = "_show_type";
    /** Show type "1": source and target; "2": target only (see AutoTranslateUtil.getShowTypeText). */
    private static final String DEFAULT_SHOW_TYPE = "1";

    /** Caches the send state in the conversation before any remote sync. */
    public static void setSendMsgAutoTranslateState(String cid, boolean on) {
        updatePrivateExtension(cid, settingValues(SEND_STATE, on, null, null), null);
    }

    /** Whether a target language or a show type was chosen for sent messages. */
    public static boolean hasSendMsgSetting(Conversation conversation) {
        return hasSetting(conversation, SEND_STATE);
    }

    public static boolean hasReceiveMsgSetting(Conversation conversation) {
        return hasSetting(conversation, RECEIVE_STATE);
    }

    /** The chosen target language of sent messages, "" when none is chosen. */
    public static String getSendMsgLanguage(Conversation conversation) {
        return getValue(conversation, SEND_STATE + LANGUAGE_SUFFIX, "");
    }

    public static String getReceiveMsgLanguage(Conversation conversation) {
        return getValue(conversation, RECEIVE_STATE + LANGUAGE_SUFFIX, "");
    }

    /** The chosen show type of sent messages, "1" (source and target) when none is chosen. */
    public static String getSendMsgShowType(Conversation conversation) {
        return getValue(conversation, SEND_STATE + SHOW_TYPE_SUFFIX, DEFAULT_SHOW_TYPE);
    }

    public static String getReceiveMsgShowType(Conversation conversation) {
        return getValue(conversation, RECEIVE_STATE + SHOW_TYPE_SUFFIX, DEFAULT_SHOW_TYPE);
    }

    /** Writes the send state with its language and show type (each left as it is when null). */
    public static void syncSendMsgAutoTranslate(String cid, boolean on, String language, String showType, DataCallback2<Void> callback) {
        updatePrivateExtension(cid, settingValues(SEND_STATE, on, language, showType), callback);
    }

    public static void syncReceiveMsgAutoTranslate(String cid, boolean on, String language, String showType, DataCallback2<Void> callback) {
        updatePrivateExtension(cid, settingValues(RECEIVE_STATE, on, language, showType), callback);
    }

    public static void syncSendMsgAutoTranslateState(String cid, boolean on, DataCallback2<Void> callback) {
        updatePrivateExtension(cid, settingValues(SEND_STATE, on, null, null), callback);
    }

    public static void syncReceiveMsgAutoTranslateState(String cid, boolean on, DataCallback2<Void> callback) {
        updatePrivateExtension(cid, settingValues(RECEIVE_STATE, on, null, null), callback);
    }

    /** Writes both states in one update: showTarget for received messages, showSource for sent ones. */
    public static void syncAutoTranslateState(String cid, boolean showTarget, boolean showSource, DataCallback2<Void> callback) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put(RECEIVE_STATE, showTarget ? "1" : "0");
        values.put(SEND_STATE, showSource ? "1" : "0");
        updatePrivateExtension(cid, values, callback);
    }

    public static void syncSendMsgLanguage(String cid, String language, DataCallback2<Void> callback) {
        updatePrivateExtension(cid, single(SEND_STATE + LANGUAGE_SUFFIX, language), callback);
    }

    public static void syncReceiveMsgLanguage(String cid, String language, DataCallback2<Void> callback) {
        updatePrivateExtension(cid, single(RECEIVE_STATE + LANGUAGE_SUFFIX, language), callback);
    }

    public static void syncSendMsgShowType(String cid, String showType, DataCallback2<Void> callback) {
        updatePrivateExtension(cid, single(SEND_STATE + SHOW_TYPE_SUFFIX, showType), callback);
    }

    public static void syncReceiveMsgShowType(String cid, String showType, DataCallback2<Void> callback) {
        updatePrivateExtension(cid, single(RECEIVE_STATE + SHOW_TYPE_SUFFIX, showType), callback);
    }

    private static boolean hasSetting(Conversation conversation, String stateKey) {
        return conversation != null
                && (!TextUtils.isEmpty(conversation.privateExtension(stateKey + LANGUAGE_SUFFIX))
                || !TextUtils.isEmpty(conversation.privateExtension(stateKey + SHOW_TYPE_SUFFIX)));
    }

    private static String getValue(Conversation conversation, String key, String defaultValue) {
        String value = conversation != null ? conversation.privateExtension(key) : null;
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private static Map<String, String> settingValues(String stateKey, boolean on, String language, String showType) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put(stateKey, on ? "1" : "0");
        if (language != null) {
            values.put(stateKey + LANGUAGE_SUFFIX, language);
        }
        if (showType != null) {
            values.put(stateKey + SHOW_TYPE_SUFFIX, showType);
        }
        return values;
    }

    private static Map<String, String> single(String key, String value) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put(key, value);
        return values;
    }

    /**
     * Loads the conversation and writes each value into its private extension; the callback (may
     * be null) gets the result.
     */
    private static void updatePrivateExtension(String cid, final Map<String, String> values, final DataCallback2<Void> callback) {
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    onException("conversation_not_found", "no conversation");
                    return;
                }
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    conversation.updatePrivateExtension(entry.getKey(), entry.getValue());
                }
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, cid);
    }
}
