/*
 * Callbacks for conversation-list events: a full refresh, one conversation changing by its id, and
 * a clear.
 */
package taurus;

public interface ConversationListener2 {
    void onRefresh();

    void onConversationChanged(String cid);

    void onClear();
}
