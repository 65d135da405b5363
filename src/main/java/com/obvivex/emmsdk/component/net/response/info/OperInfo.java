package com.obvivex.emmsdk.component.net.response.info;

/**
 * The OperID part of a server reply: the client id it answers, the flow number, the server's
 * time zone, the result (1 is success) and the server's message.
 */
public class OperInfo {
    public String uid;
    public int flowNum;
    public int timeZone;
    public int result;
    public String message;

    @Override
    public String toString() {
        return "OperInfo{uid=" + uid + ", flowNum=" + flowNum + ", timeZone=" + timeZone
                + ", result=" + result + ", message=" + message + "}";
    }
}
