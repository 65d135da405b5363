package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

/**
 * Reads what a chat message carries beside its text, such as the link card of a text mixed with a
 * link (stored by MixTextLinkConverter under "linkCardInfo").
 */
public class ChatSameIdentifyParser {

    private static final String KEY_LINK_CARD_INFO = "linkCardInfo";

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
}
