package com.obvivex.emmsdk.component.net.response.info;

/**
 * The License part of a server reply: the licence text and whether to show it on registering.
 */
public class License {
    public boolean showOnRegister;
    public String content;
}
