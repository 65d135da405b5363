package com.alibaba.notification;

import java.io.Serializable;

/**
 * A ding notification as it reaches the device: who sent it, from where, and its body (type,
 * content, and whether the content is ciphertext). The ding body fields carry a richer body that
 * replaces the plain one when present.
 */
public class DingNotificationVO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String dingId;
    public String senderName;
    /** "text", "voice", "picture", "attachment", "URL", "video", "file", "spaceFile", ... */
    public String bodyType;
    /** The body: JSON text for text, attachment and URL bodies, possibly ciphertext. */
    public String content;
    /** "ciphertext" when content is encrypted. */
    public String textType;
    public String dingBodyContent;
    public String dingBodyContentType;
    public String dingBodyTextType;
    /** Where the ding was sent from; null when it has no source. */
    public Source source;

    /** The conversation a ding came from. */
    public static class Source implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The conversation id. */
        public String sourceId;
        public String sourceName;
        /** JSON with the "msgId" of the message the ding was made from. */
        public String ext;
    }
}
