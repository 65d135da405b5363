package taurus;

/**
 * Links a space file (dentry) to the chat message that carries it, so the file can be found from
 * the message. Looked up through TaurusSdk.
 */
public interface SpaceMessageService {

    /** Records on the server that the dentry is carried by the message messageId. */
    void bindWithMessage(String dentryId, String messageId);
}
