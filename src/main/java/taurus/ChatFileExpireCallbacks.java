/*
 * Defines the two callback interfaces of the file-expiry feature: one receives a loaded expiry
 * object, and the other lets a chat screen ask whether to remind and then add reminder messages.
 */
package taurus;

import com.alibaba.android.dingtalkim.fileexpire.FileExpireObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class ChatFileExpireCallbacks {

    public interface FileExpireObjectCallback {
        void onExpireObjectLoaded(FileExpireObject object);
    }

    public interface FileExpireRemindListener {
        void onConversationLoaded(Conversation conversation);

        boolean shouldRemind();

        void appendRemindMessages(Conversation conversation, List<Message> messages);
    }
}
