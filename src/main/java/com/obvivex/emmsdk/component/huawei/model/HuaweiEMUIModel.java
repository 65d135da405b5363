package com.obvivex.emmsdk.component.huawei.model;

import java.util.List;
import java.util.Map;

/**
 * The Huawei EMUI part of a fence policy, parsed from its JSON with Gson: the conversation and
 * message switches, the GPS allow and force-open values (the policy's text), and the apps allowed
 * while the fence is in force, one map of attributes each.
 */
public class HuaweiEMUIModel {
    public String conversation;
    public String message;
    public String allowGPS;
    public String forceOpenGPS;
    public List<Map<String, String>> appWhiteList;
}
