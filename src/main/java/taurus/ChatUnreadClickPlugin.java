package taurus;

/**
 * The chat's unread-count click plugin ("im_chat_unread_click"): bound to a message, then asked
 * for the clicking activity. Its checks are the guard entry's, forwarded to the delegate.
 */
public class ChatUnreadClickPlugin extends DelegatingEntry {

    public ChatUnreadClickPlugin() {
    }

    public ChatUnreadClickPlugin(ActionGuard delegate) {
        super(delegate);
    }
}
