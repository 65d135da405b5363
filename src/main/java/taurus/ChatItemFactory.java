package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

/**
 * Makes the chat row (holder) for a message's display type; the adapter inflates it once and
 * reuses it for later messages of the same type. A recalled message gets the centred tip row. A
 * combined message (a CombineBox that the combiners built) gets its card: keyword, red packet, or
 * repeated text. Every other type gets
 * the row of the message processor that handles it, else the plain text row on its side (sent or
 * received).
 */
public final class ChatItemFactory {

    private ChatItemFactory() {
    }

    public static DisplayConfig create(Message message, MsgDisplayType type) {
        if (type == MsgDisplayType.Recalled) {
            return new SystemMessageViewHolder();
        }
        if (type == MsgDisplayType.CombinedKeyword) {
            return new CombineKeywordViewHolder();
        }
        if (type == MsgDisplayType.CombinedRedPacketMsg) {
            return new CombineRedPacketViewHolderV2();
        }
        if (type == MsgDisplayType.CombinedDupTextMsg || type == MsgDisplayType.CombinedDupTextMsgRealTime) {
            return new DupTextCombinedMsgViewHolder();
        }
        // The message processor that handles the message draws its row (a file's card, ...).
        for (MessageDisplayHandler processor : MessageViewModelProvider.getInstance().getProcessors()) {
            if (processor.canHandle(message)) {
                DisplayConfig row = processor.getDisplayConfig(type);
                if (row != null) {
                    return row;
                }
                break;
            }
        }
        return new TextChatItem(type != null && type.isTo());
    }
}
