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

    /** Per-call options of a request, such as its timeout, set by the caller's callback. */
    public static class Builder {

        private int timeoutMs;

        public Builder timeout(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        /** The timeout in milliseconds; 0 when none was set. */
        public int getTimeout() {
            return timeoutMs;
        }
    }
}
