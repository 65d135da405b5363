package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Multiple choice (menu type 6): marks the pressed message selected in the chat screen's
 * selection, from which the multi-select actions (MessageSelectHandler) go on. Only the chat
 * screen holds such a selection, so any other context does nothing.
 */
public class MenuType6Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (message == null || !(context instanceof ChatMsgBaseActivity)) {
            return;
        }
        ChatContext2 chatContext = ((ChatMsgBaseActivity) context).getChatContext();
        if (chatContext == null || chatContext.isSelected(message)) {
            return;
        }
        chatContext.setSelected(message, true, null);
    }
}
