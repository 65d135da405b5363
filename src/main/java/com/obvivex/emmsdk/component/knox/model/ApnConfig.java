package com.obvivex.emmsdk.component.knox.model;

/**
 * An APN pushed in a Samsung safe policy, as read from the policy's "sam-s-*" keys.
 */
public class ApnConfig {
    public String name;
    public String apn;
    public int authType;
    public String mcc;
    public String mnc;
    public String mmsc;
    public String mmsProxy;
    public String mmsPort;
    public String password;
    public int port;
    public String proxy;
    public String server;
    public String type;
    public String user;
}
