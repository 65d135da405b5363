package taurus;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConvServiceCompleteListener;
import com.alibaba.android.ark.AIMError;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Unread-count helpers for conversations.
 */
public final class ConversationUtils4 {

    private static final String TAG = "ConversationUtils4";

    private ConversationUtils4() {
    }

    /**
     * Clears the conversation's unread count in the engine, then in the conversation object.
     */
    public static void resetUnreadCount(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if (service == null) {
            ErrorLogger.error(TAG, "AIMConvService is null");
            return;
        }
        service.ClearRedPoint(conversation.conversationId(), new AIMConvServiceCompleteListener() {
            @Override
            public void OnSuccess() {
                conversation.setUnreadCount(0);
            }

            @Override
            public void OnFailure(AIMError error) {
                ErrorLogger.error(TAG, "resetUnreadCount " + conversation.conversationId() + " failed: "
                        + (error != null ? error.code + "," + error.reason : "null"));
            }
        });
    }

    /**
     * False only when the conversation's latest message is still encrypted; a conversation with
     * no latest message counts as decrypted.
     */
    public static boolean isDecrypted(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        Message latest = conversation.latestMessage();
        return latest == null || latest.isDecrypted();
    }

    /** Whether robots are off in the conversation: none is known, or it is a burn-after-reading chat. */
    public static boolean isRobotDisabled(Conversation conversation) {
        return conversation == null || ConversationFilter.isBurnChat(conversation);
    }
}
