package taurus;

/**
 * A member to add to a conversation, named by uid.
 */
public class MemberUid {
    public long uid;

    public MemberUid(long uid) {
        this.uid = uid;
    }
}
