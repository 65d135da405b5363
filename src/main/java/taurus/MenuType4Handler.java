package taurus;

import android.content.Context;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Resend (menu type 4): sends a message that failed to go out once more, to its own
 * conversation. A failure shows the engine's reason.
 */
public class MenuType4Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (message == null || message.status() != Message.MessageStatus.OFFLINE) {
            return;
        }
        Conversation target = message.conversation() != null ? message.conversation() : conversation;
        if (target == null) {
            return;
        }
        message.resend(target, new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showToast(code, reason);
            }

            @Override
            public void onProgress(Message data, int progress) {
            }
        });
    }
}
