package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Project (menu type 33): turns a message into a project item.
 */
public class MenuType33Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        // The code holds no project module or page to hand the message to, so nothing opens.
    }
}
