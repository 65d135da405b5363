package taurus;

import java.io.Serializable;

/**
 * One sender of messages: the name, avatar and tags sent along with a message.
 */
public class SenderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    /**
     * Version of the sender's profile.
     */
    public long tag;

    public int userType;

    public String avatarMediaId;

    /**
     * JSON of the org id and the employee entry version, set only in org conversations.
     */
    public String extTag;

    public long senderId;
}
