package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Menu handler that answers the picked message's sender: it looks the sender's profile up and
 * hands it, with the message and the menu's id as seed, to showCommentResponse. No display-name
 * entry is known here, so content is null and subclasses fall back to the profile.
 */
public abstract class BaseMenuHandler implements MenuActionHandler {

    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (context == null || message == null) {
            return;
        }
        UserProfileObject user = ContactInterface.getInterfaceImpl().getUserProfile(message.senderId());
        showCommentResponse(context, null, user, message, id);
    }

    protected abstract void showCommentResponse(Context context, PatchEntry content, UserProfileObject user,
                                                Message selectedMessage, long seed);
}
