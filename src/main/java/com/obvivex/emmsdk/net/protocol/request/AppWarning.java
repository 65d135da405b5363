package com.obvivex.emmsdk.net.protocol.request;

/**
 * One application warning carried in a report request. The request writes one item per warning,
 * numbered in list order.
 */
public class AppWarning {
    public String straName;
    public String name;
    public String packageName;
}
