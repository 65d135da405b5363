package com.obvivex.emmsdk.component.net.response.info;

/**
 * One message of a MsgList reply, each value as the server's text.
 */
public class MsgInfo {
    public String id;
    public String date;
    public String from;
    public String body;
    public String status;
    public String resourceUri;
    public String uuid;
}
