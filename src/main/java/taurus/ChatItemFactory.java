package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

/**
 * Makes the chat row (holder) for a message's display type; the adapter inflates it once and
 * reuses it for later messages of the same type. A combined message (a CombineBox that the
 * combiners built) gets its card: keyword, red packet, or repeated text. Every other type gets
 * the plain text row on its side (sent or received); the row leaves the content empty for
 * messages that are not text.
 */
public final class ChatItemFactory {

    private ChatItemFactory() {
    }

    public static DisplayConfig create(Message message, MsgDisplayType type) {
        if (type == MsgDisplayType.CombinedKeyword) {
            return new CombineKeywordViewHolder();
        }
        if (type == MsgDisplayType.CombinedRedPacketMsg) {
            return new CombineRedPacketViewHolderV2();
        }
        if (type == MsgDisplayType.CombinedDupTextMsg || type == MsgDisplayType.CombinedDupTextMsgRealTime) {
            return new DupTextCombinedMsgViewHolder();
        }
        return new TextChatItem(type != null && type.isTo());
    }
}
