package taurus;

import android.app.Activity;

import com.alibaba.taurus.im.unread.ReadUnReadListParams;
import com.alibaba.wukong.im.Message;

/**
 * The chat's unread-count click plugin ("im_chat_unread_click"): bound to a message, then asked
 * for the clicking activity. Its checks are the guard entry's, forwarded to the delegate; for the
 * clicking activity it opens the bound message's read and unread list (the navigation hook's
 * "msg_unread_member" page).
 */
public class ChatUnreadClickPlugin extends DelegatingEntry {

    /** The sent message whose readers and non-readers the list shows. */
    private Message message;

    public ChatUnreadClickPlugin() {
    }

    public ChatUnreadClickPlugin(ActionGuard delegate) {
        super(delegate);
    }

    @Override
    public void bindMessage(Message message) {
        this.message = message;
        super.bindMessage(message);
    }

    /**
     * Opens the read and unread list of the bound message from the activity; the list page reads
     * the message itself as "DingSourceMessage" (a DING message gets its reminder bar there).
     */
    @Override
    public boolean isAvailableFor(Activity activity) {
        if (activity == null || message == null || message.conversation() == null) {
            return super.isAvailableFor(activity);
        }
        ReadUnReadListParams.Builder builder = new ReadUnReadListParams.Builder()
                .setMessageId(message.conversation().conversationId(), String.valueOf(message.messageId()));
        builder.setMsgType(message.messageContent() == null ? 0 : message.messageContent().type());
        Router.getInstance().build("/message/readUnreadList.html")
                .withParcelable("ImReadUnReadListParams", builder.build())
                .withSerializable("DingSourceMessage", message)
                .navigation(activity);
        return true;
    }
}
