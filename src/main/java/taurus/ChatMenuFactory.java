package taurus;

import android.app.Activity;

/**
 * Makes the message menu popup of a chat screen.
 */
public final class ChatMenuFactory {

    private ChatMenuFactory() {
    }

    public static ChatMenuPopup create(Activity activity, long conversationId) {
        return new ChatMenuHandler(activity, conversationId);
    }
}
