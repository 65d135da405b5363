package taurus;

/**
 * Server calls on a conversation's shared state: the message pinned to its top.
 */
public interface ChatContextRemote {
    void pinMessage(String conversationId, long messageId, DataCallback2<Void> callback);

    void unpinMessage(String conversationId, long messageId, DataCallback2<Void> callback);
}
