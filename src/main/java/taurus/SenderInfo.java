package taurus;

import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.List;

/**
 * One sender of messages: the name, avatar and tags sent along with a message, and, for the
 * senders of a combined (merged-forward) message, the sender's messages in it.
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

    /**
     * The sender's message the entry was made from.
     */
    public Message message;

    /**
     * The message a tap on the sender navigates to.
     */
    public Message navMessage;

    public List<Message> senderMessages;
}
