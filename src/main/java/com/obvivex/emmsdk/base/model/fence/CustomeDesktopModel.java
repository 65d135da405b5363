package com.obvivex.emmsdk.base.model.fence;

import java.util.List;
import java.util.Map;

/**
 * The custom-desktop part of a fence policy, parsed from its JSON with Gson: the apps shown on
 * the desktop, one map of attributes each, and the contact, conversation and message switches.
 */
public class CustomeDesktopModel {
    public List<Map<String, String>> apps;
    public String contact;
    public String conversation;
    public String message;
}
