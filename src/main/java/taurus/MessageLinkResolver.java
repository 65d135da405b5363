package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.TranslateRequest;
import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.alibaba.android.dingtalkim.models.idl.service.ConversationTranslateIService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.laiwang.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Translation of message text through the translate service: the menu's translate of one
 * message, and the plain request that the send-time translation uses.
 */
public class MessageLinkResolver {

    private MessageLinkResolver() {
    }

    /**
     * Translates the message's text into the app language. The result is kept in the message's
     * local extras ("translate" and "MsgTranslateResult", with "translate_status" "1" so it is
     * shown, and the languages under "trans_from"/"trans_to"), then handed to the callback (may be
     * null). Empty text fails with code "400".
     */
    public static void translate(final Message message, String text, final Callback<TranslateResult> callback) {
        if (message == null || TextUtils.isEmpty(text) || message.conversation() == null) {
            if (callback != null) {
                callback.onException("400", "message or text is empty");
            }
            return;
        }
        final String to = ActivityUtils.getAppLanguage();
        requestTranslate(message.conversation().conversationId(), message.messageId(), text, null, to,
                "chat_menu", "menu_tranx", new DataCallback2<TranslateResult>() {
                    @Override
                    public void onDataReceived(TranslateResult result) {
                        if (result != null && !TextUtils.isEmpty(result.result)) {
                            Map<String, String> extras = message.localExtras();
                            Map<String, String> updated = extras == null ? new HashMap<String, String>() : extras;
                            updated.put("translate", result.result);
                            updated.put("MsgTranslateResult", result.result);
                            updated.put("translate_status", "1");
                            updated.put("trans_from", result.from);
                            updated.put("trans_to", result.to != null ? result.to : to);
                            message.updateLocalExtras(updated);
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }

                    @Override
                    public void onProgress(TranslateResult data, int progress) {
                    }
                });
    }

    /**
     * Sends one translate request for a message's text. from may be null for the service to
     * detect it; scene and type tell where the request comes from.
     */
    public static void requestTranslate(String cid, long messageId, String text, String from, String to,
                                        String scene, String type, DataCallback2<TranslateResult> callback) {
        TranslateRequest request = new TranslateRequest();
        request.query = text;
        request.from = from;
        request.to = to;
        request.scene = scene;
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("cid", cid);
        attributes.put("msgId", String.valueOf(messageId));
        attributes.put("type", type);
        request.attributes = attributes;
        ServiceFactory.get(ConversationTranslateIService.class).translate(request,
                new ForwardingCallback<TranslateResult>(callback) {});
    }

    /**
     * The first web link in the text, with the message's link card as extra; null when the text
     * holds no link.
     */
    public static MessageLinkInfo resolve(android.app.Activity activity, Message message, String text) {
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher matcher = android.util.Patterns.WEB_URL.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        MessageLinkInfo info = new MessageLinkInfo();
        info.url = matcher.group();
        info.extra = message == null ? null
                : com.alibaba.android.dingtalkim.link.linkcardv2.model.MixTextLinkCardObject.fromMessage(message);
        return info;
    }
}
