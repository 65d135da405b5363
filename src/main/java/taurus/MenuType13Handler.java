package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Hide voice text (menu type 13): folds the text shown under a voice message away again. Only the
 * chat screen shows such text, so any other context does nothing.
 */
public class MenuType13Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (message == null || !(context instanceof ChatMsgBaseActivity)) {
            return;
        }
        ((ChatMsgBaseActivity) context).getVoiceTranslateManager().hide(message);
    }
}
