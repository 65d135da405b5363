package taurus;

/**
 * Setter-only holder with the same four ids as SpFileInfo, plus the message id; each stays null until set.
 */
public class SpaceSaveRequest {

    private String spaceId;
    private String dentryId;
    private String parentId;
    private String filePathMd5;
    private String messageId;

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setFilePathMd5(String filePathMd5) {
        this.filePathMd5 = filePathMd5;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
