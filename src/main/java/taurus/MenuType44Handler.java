package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * To hot news (menu type 44): posts a message to the hot news feed.
 */
public class MenuType44Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        // The code holds no hot news module or page to hand the message to, so nothing opens.
    }
}
