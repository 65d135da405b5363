// Stand-in for the Laiwang protocol (LWP) response: its message id and status code.
package com.laiwang.protocol.core;

public class Response {

    private final MessageID messageID;

    private final Status status;

    public Response(String messageId, int statusCode) {
        this.messageID = new MessageID(messageId);
        this.status = new Status(statusCode);
    }

    public MessageID getMessageID() {
        return messageID;
    }

    public Status status() {
        return status;
    }

    public static class MessageID {

        private final String id;

        public MessageID(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static class Status {

        private final int code;

        public Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
