/*
 * Creates a ding from a chat message, but only for a message with status SENT whose content is
 * non-null and has a type other than -1. On success it records an event and, when the message
 * knows its conversation, sets the shared "sended_ding_guide" flag.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class DingDingHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long actionId, ChatMenuParams params, MenuItem2 menuItem) {
        if (message == null) {
            return;
        }
        // An unsent message gets the forbidden toast instead; null content or type -1 falls
        // through with no feedback at all.
        if (message.status() != Message.MessageStatus.SENT) {
            ActivityUtils.showToast(ResourceIds.AltStringIds.chat_menu_ding_forbidden);
        } else if (message.messageContent() != null && message.messageContent().type() != -1) {
            CompanionGate.createDing(context, conversation, message, false);
            EventTracker.track("chat_ding_ding");
            if (message.conversation() != null) {
                PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "sended_ding_guide", true);
            }
        }
    }
}
