// Stand-in for the Laiwang protocol (LWP) response: its message id, status and payload.
package com.laiwang.protocol.core;

public class Response {

    private final MessageID messageID;

    private final Constants.Status status;

    private byte[] payload;

    public Response(String messageId, int statusCode) {
        this.messageID = new MessageID(messageId);
        this.status = Constants.Status.valueOf(statusCode);
    }

    public Response(String messageId, int statusCode, byte[] payload) {
        this(messageId, statusCode);
        this.payload = payload;
    }

    public byte[] payload() {
        return payload;
    }

    public MessageID getMessageID() {
        return messageID;
    }

    public Constants.Status status() {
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
}
