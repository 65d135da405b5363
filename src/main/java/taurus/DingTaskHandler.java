/*
 * Creates a ding task from a sent chat message via CompanionGate.createDingTask, using the same
 * SENT and content-type checks as the other ding handlers. On success it logs an event and records
 * a click that carries the message id. It also sets the shared "sended_ding_guide" flag when the
 * message knows its conversation.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class DingTaskHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long actionId, ChatMenuParams params, MenuItem2 menuItem) {
        if (message == null) {
            return;
        }
        if (message.status() != Message.MessageStatus.SENT) {
            ActivityUtils.showToast(ResourceIds.AltStringIds.chat_menu_ding_forbidden);
        } else if (message.messageContent() != null && message.messageContent().type() != -1) {
            CompanionGate.createDingTask(context, conversation, message);
            EventTracker.track("chat_ding_task");
            Map<String, String> trackArgs = new HashMap<>();
            // The id is sent as a decimal string, so id 123 becomes "123".
            trackArgs.put("msgId", String.valueOf(message.messageId()));
            ReplyTracker.track(conversation, "more_task_click", trackArgs);
            if (message.conversation() != null) {
                PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "sended_ding_guide", true);
            }
        }
    }
}
