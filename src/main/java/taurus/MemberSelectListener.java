package taurus;

/**
 * The host of a member list (its ConvSelection's selectListeners), told of the picks made in the
 * list: one member picked or unpicked, all picked or all unpicked, and a member taken out of the
 * group.
 */
public interface MemberSelectListener {

    void onMemberSelected(long uid);

    void onMemberUnselected(long uid);

    void onSelectAll();

    void onClearSelection();

    /** The member left the group (was removed from it), not just the selection. */
    void onMemberRemoved(long uid);
}
