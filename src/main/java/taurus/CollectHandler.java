/*
 * Handles the collect action from a chat message menu. It needs an Activity context and records a
 * click for the conversation. It then refuses encrypted messages with a toast, or passes the
 * message to FavoriteUtils.addFavorite.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class CollectHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long actionId, ChatMenuParams params, MenuItem2 menuItem) {
        if (!(context instanceof Activity)) {
            return;
        }
        ReplyTracker.track(conversation, "more_collect_click");
        if (MessageUtils2.isEncryptMessage(message)) {
            ActivityUtils.showToast(ResourceUtils.getString(ResourceIds.AltStringIds.dt_encrypt_message_can_not_favorite));
        } else {
            FavoriteUtils.addFavorite((Activity) context, message);
        }
    }
}
