package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Carries out the action of a chat message menu item that the user picked.
 */
public interface MenuActionHandler {

    /**
     * @param context  the screen that shows the menu
     * @param id       the conversation id or other number the menu passes along (0 when none)
     * @param params   the menu's parameters, null when the menu has none
     * @param menuItem the item that was picked
     */
    void handle(Context context, Conversation conversation, Message message, long id,
                ChatMenuParams params, MenuItem2 menuItem);
}
