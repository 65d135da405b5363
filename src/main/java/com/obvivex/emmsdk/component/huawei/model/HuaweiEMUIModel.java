package com.obvivex.emmsdk.component.huawei.model;

import java.util.List;
import java.util.Map;

/**
 * The Huawei EMUI part of a fence policy, parsed from its JSON with Gson: the conversation and
 * message switches and the GPS allow and force-open switches (0 forbids, any other value allows),
 * and the apps allowed while the fence is in force, one map of attributes each.
 */
public class HuaweiEMUIModel {
    public int conversation;
    public int message;
    public int allowGPS;
    public int forceOpenGPS;
    public List<Map<String, String>> appWhiteList;
}
