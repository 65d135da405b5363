package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.plusonescene.config.MessageSameIdentify;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads what a chat message carries beside its text, such as the link card of a text mixed with a
 * link (stored by MixTextLinkConverter under "linkCardInfo").
 */
public class ChatSameIdentifyParser {

    private static final String KEY_LINK_CARD_INFO = "linkCardInfo";
    private static final String KEY_TAG_CODES = "tagCodes";
    private static final String KEY_SAME_IDENTIFY = "sameIdentify";

    private ChatSameIdentifyParser() {
    }

    /**
     * A text message that carries a link card, that is text with an article link in it. The card
     * filled in later sits in the local extras; before that only the extension holds it.
     */
    public static boolean isTextArticle(Message message) {
        return !TextUtils.isEmpty(getLinkCardInfo(message));
    }

    /**
     * The stored link card JSON of a text mixed with a link, local extras first; null when the
     * message is no text or has none.
     */
    public static String getLinkCardInfo(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.TextContent)) {
            return null;
        }
        Map<String, String> localExtras = message.localExtras();
        String info = localExtras != null ? localExtras.get(KEY_LINK_CARD_INFO) : null;
        if (TextUtils.isEmpty(info)) {
            info = message.extension(KEY_LINK_CARD_INFO);
        }
        return info;
    }

    /**
     * The codes of the global tags the message carries, a JSON array of strings in the extension
     * "tagCodes"; empty when it has none or the text is no array.
     */
    public static List<String> parseTagCodes(Message message) {
        List<String> codes = new ArrayList<String>();
        String json = message == null ? null : message.extension(KEY_TAG_CODES);
        if (TextUtils.isEmpty(json)) {
            return codes;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String code = array.optString(i, null);
                if (!TextUtils.isEmpty(code)) {
                    codes.add(code);
                }
            }
        } catch (JSONException e) {
            codes.clear();
        }
        return codes;
    }

    /**
     * What makes the message "the same" as others for combining: the extension "sameIdentify", a
     * JSON object {"sameIdentify": text, "sameIdentifyType": number}; null when it has none or the
     * text is no such object.
     */
    public static MessageSameIdentify parseSameIdentify(Message message) {
        String json = message == null ? null : message.extension(KEY_SAME_IDENTIFY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            MessageSameIdentify info = new MessageSameIdentify();
            info.sameIdentify = object.optString("sameIdentify", null);
            info.sameIdentifyType = object.optInt("sameIdentifyType", 0);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
