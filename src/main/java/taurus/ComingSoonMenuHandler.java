/*
 * Handles a chat menu action by showing a short coming-soon toast, ignoring the conversation,
 * message, mode, parameters and item it receives.
 */
package taurus;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class ComingSoonMenuHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, final Conversation conversation, final Message message, long mode, final ChatMenuParams params, MenuItem2 item) {
        Toast.makeText(context, ResourceIds.altStringIds.coming_soon, Toast.LENGTH_SHORT).show();
    }
}
