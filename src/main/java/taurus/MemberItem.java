package taurus;

/**
 * One receiver of a message in the unread-members list: the user's id, whether the message
 * mentioned (@) the user, whether the user clicked the mention, whether the read @ tag shows, and
 * the contact the list shows once loaded.
 */
public class MemberItem {

    public final long uid;
    public boolean isAt;
    public boolean isMentioned;
    public boolean showAtTag;
    public SelectedUser contact;

    public MemberItem(long uid) {
        this.uid = uid;
    }
}
