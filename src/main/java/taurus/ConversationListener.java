package taurus;

/**
 * Told of changes to one member list: a uid picked or dropped in its ConvSelection, its data or
 * its members' status refreshed, and (through ConversationListenerManager) a conversation whose
 * members changed on the IM side.
 */
public interface ConversationListener {

    void onUidAdded(long uid);

    void onUidRemoved(long uid);

    void onDataRefreshed();

    void onStatusRefreshed();

    void onConversationChanged(String cid);
}
