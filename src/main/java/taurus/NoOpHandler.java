package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Used for menu items that need no action. The Activity check has an empty body, so handle has no
 * effect.
 */
public class NoOpHandler implements MenuActionHandler {

    @Override
    public void handle(Context context, Conversation conversation, Message message,
                       long actionId, ChatMenuParams params, MenuItem2 menuItem) {
        if (context instanceof Activity) {
            // because it is no-op action, so it does nothing to track.
        }
    }
}
