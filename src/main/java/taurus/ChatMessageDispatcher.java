package taurus;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.wukong.im.Message;

/**
 * Tells the open chat screens that a message changed, by the app's message-update broadcast.
 */
public class ChatMessageDispatcher {

    public static final String ACTION_MSG_UPDATE = "com.workapp.msg.update";
    public static final String EXTRA_MESSAGE_ID = "message_id";

    private static final ChatMessageDispatcher INSTANCE = new ChatMessageDispatcher();

    private ChatMessageDispatcher() {
    }

    public static ChatMessageDispatcher getInstance() {
        return INSTANCE;
    }

    /** Broadcasts the update of the message; a null message sends nothing. */
    public void dispatch(Message message) {
        if (message == null) {
            return;
        }
        Context context = AppContext2.getInstance().getApplication();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_MSG_UPDATE);
        intent.putExtra(EXTRA_MESSAGE_ID, message.messageId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
