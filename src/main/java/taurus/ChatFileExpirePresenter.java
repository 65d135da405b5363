/*
 * Keeps the expiry object fetched for a conversation and answers the chat screen's reminder
 * questions from it. onConversationLoaded fetches the object asynchronously, stores it, and passes
 * it to the callback given to the constructor. shouldRemind and appendRemindMessages only read the
 * stored object, so until a fetch succeeds they return false and add nothing.
 */
package taurus;

import com.alibaba.android.dingtalkim.fileexpire.FileExpireObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class ChatFileExpirePresenter implements ChatFileExpireCallbacks.FileExpireRemindListener {
    private ChatFileExpireCallbacks.FileExpireObjectCallback listener;
    /**
     * Stays null until a fetch returns a non-null object; a null result leaves any earlier value
     * in place.
     */
    private FileExpireObject expireObject;

    public ChatFileExpirePresenter(ChatFileExpireCallbacks.FileExpireObjectCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldRemind() {
        return FileExpireMessageHelper.isBottomRemindEnabled(expireObject);
    }

    @Override
    public void appendRemindMessages(Conversation conversation, List<Message> messages) {
        if (messages != null
                && expireObject != null && expireObject.mediaMsgExpireRemindMsg != null) {
            Message expireMsg = FileExpireMessageHelper.buildRemindMessage(conversation,
                    expireObject.mediaMsgExpireRemindMsg);
            if (expireMsg != null) {
                messages.add(expireMsg);
                // Clearing the preference flag after adding the message makes later shouldRemind
                // calls return false, so the reminder is appended at most once.
                FileExpireMessageHelper.clearBottomRemind();
            }
        }
    }

    @Override
    public void onConversationLoaded(final Conversation conversation) {
        // conversation must be non-null because its id is read here; fetch errors are only logged,
        // and the listener is not called.
        FileExpireManager.getInstance().fetchFileExpireObject(conversation.conversationId(), new DataCallback3<FileExpireObject>() {
            @Override
            public void onException(String code, String reason) {
                Logger3.error("ChatFileExpirePresenter", "loadFileExpiredObject exception code=", code, ", reason=", reason);
            }

            @Override
            public void onSuccess(FileExpireObject data) {
                if (data != null) {
                    expireObject = data;
                    listener.onExpireObjectLoaded(expireObject);
                }
            }
        });
    }
}
