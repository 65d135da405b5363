package com.obvivex.emmsdk.component.net.response.info;

/**
 * The PushInfo part of a server reply: which push channel to use and how to reach its server.
 */
public class PushInfo {
    public int pushType;
    public String appId;
    public String userName;
    public String userPassword;
    public String pnServer;
    public int pnPort;
    public int pnPortNumber;
    public int pnTcpPort;
    public int andriodPushType;
}
