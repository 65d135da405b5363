package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

/**
 * Makes the chat row (holder) for a message's display type; the adapter inflates it once and
 * reuses it for later messages of the same type. Every type gets the plain text row on its side
 * (sent or received); the row leaves the content empty for messages that are not text.
 */
public final class ChatItemFactory {

    private ChatItemFactory() {
    }

    public static DisplayConfig create(Message message, MsgDisplayType type) {
        return new TextChatItem(type != null && type.isTo());
    }
}
