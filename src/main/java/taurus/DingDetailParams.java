package taurus;

/**
 * What a ding detail screen hands to DingMessageUtils.openMessageAttachment to open an attachment:
 * the source conversation (sourceId) and message id of the ding, and the file as the ding shows it.
 */
public class DingDetailParams {
    /** Conversation id the ding was sent from. */
    public String sourceId;
    public String msgId;
    public String fileName;
    public long fileSize;
    public String path;
    public String url;
    public String spaceId;
    public String dentryId;
    /** The ding's content type, for example "picture" or "file". */
    public String contentType;
}
