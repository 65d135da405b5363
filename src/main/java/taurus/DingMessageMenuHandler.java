/*
 * Sends a Ding for the selected message through CompanionGate after recording a more_ding_click
 * event. Only messages in SENT status proceed, with a toast otherwise. Missing content or content
 * of type -1 is ignored silently.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class DingMessageMenuHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message selectedMessage,
                       long seed, ChatMenuParams chatMenuParams , MenuItem2 item) {
        if (selectedMessage == null) {
            return;
        }
        ReplyTracker.trackClick(conversation, "more_ding_click");
        if (selectedMessage.status() != Message.MessageStatus.SENT) {
            ActivityUtils.showToast(ResourceIds.AltStringIds.chat_menu_ding_forbidden);
            return;
        }
        if (selectedMessage.messageContent() == null || selectedMessage.messageContent().type() == -1) {
            return;
        }
        CompanionGate.sendDing(context, conversation, selectedMessage);
        // The sended_ding_guide flag is set after sendDing, and only when the message has a
        // conversation.
        if (selectedMessage.conversation() != null) {
            PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "sended_ding_guide", true);
        }
    }
}
