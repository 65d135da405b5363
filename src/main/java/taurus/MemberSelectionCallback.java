package taurus;

/**
 * The host of a member list in select mode: told when a member is checked or unchecked, when all
 * are to be selected, and when the selection changed. It listens on the list's ConvSelection:
 * a uid picked or dropped there is a member added or removed, refreshed data a changed selection.
 */
public interface MemberSelectionCallback extends ConversationListener {

    void onMemberAdded(long id);

    void onMemberRemoved(long id);

    void selectAllMembers();

    void onSelectionChanged();

    @Override
    default void onUidAdded(long uid) {
        onMemberAdded(uid);
    }

    @Override
    default void onUidRemoved(long uid) {
        onMemberRemoved(uid);
    }

    @Override
    default void onDataRefreshed() {
        onSelectionChanged();
    }

    @Override
    default void onStatusRefreshed() {
    }

    @Override
    default void onConversationChanged(String cid) {
    }
}
