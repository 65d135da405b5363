package taurus;

/**
 * The message assistant conversation: the single chat of the current user with itself, which the
 * conversation lists show as the assistant entry.
 */
public final class AssistantConversations {

    private AssistantConversations() {
    }

    /** The assistant conversation's id: the single cid of the current user with itself. */
    public static String getAssistantId() {
        long uid = AppContext2.getInstance().getAppDelegate().getCurrentUid();
        return ConversationUtils2.buildSingleCid(uid, uid);
    }
}
