package com.alibaba.wukong.im.adapter.message.object;

import java.util.List;
import java.util.Map;

/**
 * The JSON body of a custom message content (AIMMsgCustomContent.binaryData): its attachments,
 * each with a url and a string extension. Content classes read the first attachment.
 */
public class CustomExtensionObject {

    private List<AttachmentObject> attachments;

    public List<AttachmentObject> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentObject> attachments) {
        this.attachments = attachments;
    }

    /**
     * One attachment: the media url and the extension carrying the content's fields.
     */
    public static class AttachmentObject {

        private String url;
        private Map<String, String> extension;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Map<String, String> getExtension() {
            return extension;
        }

        public void setExtension(Map<String, String> extension) {
            this.extension = extension;
        }
    }
}
