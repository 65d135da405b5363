package taurus;

/**
 * Business types a URL ding carries in its bizType.
 */
public final class MessageType {

    /** A ding made from a group announcement. */
    public static final String LINK_TYPE_GROUP_ANNOUNCEMENT = "group_announcement";

    private MessageType() {
    }
}
