/*
 * Holds a rich-text ding as a text string plus the current attachment list, keeps a second list
 * named oldattachments, and renders the current attachments into a summary string.
 */
package com.alibaba.taurus.im.base.dingvo;

import java.io.Serializable;
import java.util.List;

import taurus.Marker2;

/**
 * 富文本ding
 *
 */
public class AttachmentDing implements Serializable,Marker2 {
    public String text;
    public List<DingAttachment> attachments;
    public List<DingAttachment> oldattachments;

    public AttachmentDing(String text, List<DingAttachment> attachments) {
        this.text = text;
        this.attachments = attachments;
    }

    public AttachmentDing() {
    }

    /**
     * Concatenates each attachment's toString with no separator; a null or empty list yields just
     * "attachments=".
     */
    public String attachmentsToString() {
        StringBuffer sb = new StringBuffer();
        if (this.attachments != null && this.attachments.size() > 0) {
            for (DingAttachment attachment : attachments) {
                sb.append(attachment.toString());
            }
        }
        return "attachments=" + sb.toString();
    }

}
