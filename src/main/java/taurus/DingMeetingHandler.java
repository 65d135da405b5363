/*
 * Creates a ding meeting from a chat message via CompanionGate.createDingMeeting, only for a SENT
 * message whose content is non-null with a type other than -1. Success also records an event and
 * sets the shared "sended_ding_guide" flag when the message knows its conversation.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class DingMeetingHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long actionId, ChatMenuParams params, MenuItem2 menuItem) {
        if (message == null) {
            return;
        }
        // An unsent message gets the forbidden toast; null content or type -1 ends silently.
        if (message.status() != Message.MessageStatus.SENT) {
            ActivityUtils.showToast(ResourceIds.AltStringIds.chat_menu_ding_forbidden);
        } else if (message.messageContent() != null && message.messageContent().type() != -1) {
            CompanionGate.createDingMeeting(context, conversation, message);
            EventTracker.track("chat_ding_meeting");
            if (message.conversation() != null) {
                PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "sended_ding_guide", true);
            }
        }
    }
}
