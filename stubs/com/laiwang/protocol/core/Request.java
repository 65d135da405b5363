// Stand-in for the Laiwang protocol (LWP) request: the URI it asks for and the times it was
// queued (pendTime) and answered (endTime), in milliseconds, with its headers and payload.
package com.laiwang.protocol.core;

import java.util.HashMap;
import java.util.Map;

public class Request {

    private final String url;

    private long pendTime;

    private long endTime;

    private final Map<String, String> headers = new HashMap<>();

    private byte[] payload;

    private int timeoutMs;

    /** A builder of a request for the uri. */
    public static Builder request(String uri) {
        return new Builder(uri);
    }

    public Request(String url) {
        this.url = url;
        this.pendTime = System.currentTimeMillis();
    }

    public String url() {
        return url;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public byte[] payload() {
        return payload;
    }

    /** The timeout in milliseconds; 0 when none was set. */
    public int timeout() {
        return timeoutMs;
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
        private String uri;

        private final Map<String, String> headers = new HashMap<>();

        private byte[] payload;

        public Builder() {
        }

        public Builder(String uri) {
            this.uri = uri;
        }

        public Builder timeout(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        /** The timeout in milliseconds, capped to the int range. */
        public Builder timeout(long timeoutMs) {
            return timeout((int) Math.min(Integer.MAX_VALUE, Math.max(0L, timeoutMs)));
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** The extra headers set, by name. */
        public java.util.Map<String, String> getHeaders() {
            return headers;
        }

        public Builder payload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public Request build() {
            Request request = new Request(uri);
            request.headers.putAll(headers);
            request.payload = payload;
            request.timeoutMs = timeoutMs;
            return request;
        }

        /** The timeout in milliseconds; 0 when none was set. */
        public int getTimeout() {
            return timeoutMs;
        }
    }
}
