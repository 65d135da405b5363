// Stand-in for the Laiwang protocol (LWP) request: the URI it asks for and the times it was
// queued (pendTime) and answered (endTime), in milliseconds.
package com.laiwang.protocol.core;

public class Request {

    private final String url;

    private long pendTime;

    private long endTime;

    public Request(String url) {
        this.url = url;
        this.pendTime = System.currentTimeMillis();
    }

    public String url() {
        return url;
    }

    public long getPendTime() {
        return pendTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Per-call options of a request, such as its timeout and extra headers, set by the caller's callback. */
    public static class Builder {

        private int timeoutMs;
        private final java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();

        public Builder timeout(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** The extra headers set, by name. */
        public java.util.Map<String, String> getHeaders() {
            return headers;
        }

        /** The timeout in milliseconds; 0 when none was set. */
        public int getTimeout() {
            return timeoutMs;
        }
    }
}
