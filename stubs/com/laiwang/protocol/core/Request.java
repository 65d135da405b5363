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
}
