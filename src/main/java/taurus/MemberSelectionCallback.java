package taurus;

/**
 * The host of a member list in select mode: told when a member is checked or unchecked, when all
 * are to be selected, and when the selection changed.
 */
public interface MemberSelectionCallback {

    void onMemberAdded(long id);

    void onMemberRemoved(long id);

    void selectAllMembers();

    void onSelectionChanged();
}
